/*
 * Shows one level of a stock quick-scan menu as a paged, searchable grid of buttons and lets the
 * user open, edit, delete or add them. With no extra it lists top-level buttons. With an
 * STKQuickScan under STKQUICKMENU it lists that parent's sub-menu, and a sub-menu button
 * relaunches this same activity one level deeper through the one result launcher. RefreshMethod
 * queries stockDB on the io scheduler and rebuilds the pager, grid and empty view on the main
 * thread. Each change writes to stockDB, records an app trigger in hubDB and reloads last_page.
 * New local stock is saved by UpdateStock, which also adds it as a button, and picks from
 * SelectStockActivity are added in the launcher callback.
 */
package za.co.melsania.standalonetill.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CheckItem;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.spVATadapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.views.selects.SelectStockActivity;
import za.co.melsania.standalonetill.views.widgets.GridQuickMenuAdapter;

/**
 * Relies on the inherited dlg helper for status overlays and error and success dialogs.
 * curActivity is set to this in onCreate, so dlg and curActivity.dlg name the same helper.
 */
public class QuickStkSubMenuActivity  extends MyAppActivity {

    /**
     * Assigned to this at the start of onCreate. Every dialog, intent, keyboard and drawable
     * lookup goes through it, so no other method may run before onCreate has set it.
     */
    private MyAppActivity curActivity;
    /**
     * Source of company, branch, user code, default warehouse and price code. It is created in
     * onCreate before DB_INI, which reads its app id and module when GENESIS needs a restart.
     */
    LOCAL_SESSION session;

    /**
     * Stock database used for the quick-menu search, save and delete, for stock master and price
     * reads and writes, and for stock-code checks.
     */
    stockDB myDB;
    /**
     * Hub database used for app triggers after each change, for generated stock numbers, and for
     * the VAT tax list and rates.
     */
    hubDB mDB;
    /**
     * Local store read only by the STKMASTERS import, which takes its checked items as the list of
     * stock to add as buttons.
     */
    private SQLliteDB sDB;
    /**
     * Replaced on every successful load. The grid's click listener reads items from whichever
     * adapter is current, so a tap always maps to the row on screen.
     */
    GridQuickMenuAdapter objAdapter;

    private View EmptyView;

    private ImageView imgLogo;
    private GridView listDoc;
    private TextView MessageEmpty;
    private LinearLayout vwPager;
    private TextInputEditText edtWords;
    TextView txtFooter;

    /**
     * Page most recently passed to RefreshMethod. Edits, deletes, imports and new stock reload
     * this page, so the user stays on the page they were viewing.
     */
    int last_page=1;
    /**
     * Rows per page passed to the sub-menu search together with the page number.
     */
    final int page_max=50;

    /**
     * Price code that UpdateStock writes the default price under. loadMain_Controls sets it once
     * by falling back from the session value to branch parameter 6 and then to 01.
     */
    String PRICECODE;
    String WH="";

    final DocumentUtil documentUtil = new DocumentUtil();

    /**
     * Search text sent with every RefreshMethod call. It stays empty until the user enters a
     * search, and it is kept across page changes.
     */
    String query="";
    /**
     * Parent menu button read from the STKQUICKMENU extra, or null on the top-level screen. Its
     * MENUCODE scopes searches, new buttons and sequence numbers, and an empty code stands in
     * wherever it is null.
     */
    STKQuickScan PARENT_MENU;

    /**
     * Works out connectivity on the io scheduler and sets the cloud icon on the main thread. 0
     * means no network, 1 a network without an online GENESIS.connection, 2 online, and -1 an
     * exception during the check. It does nothing while imgLogo is unbound, so it must follow the
     * lookup in loadHeader_Controls.
     */
    void NetStatus() {
        if(imgLogo != null) {
            Observable.fromCallable(() -> {
                try {
                    int status = 0;
                    if(Utils.isNetworkConnected(curActivity)) {
                        status = 1;
                        // Checked only once a network is present, so status 2 also implies the
                        // condition for status 1.
                        if(GENESIS.connection != null && GENESIS.connection.IsOnline()) {
                            status = 2;
                        }
                    }

                    return status;
                } catch (Exception e) {
                    e.fillInStackTrace();
                    return -1;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {
                 @Override
                 public void onSubscribe(Disposable d) {
                 }

                 @Override
                 public void onNext(Integer status) {
                     // Clears any status overlay before the icon is changed.
                     curActivity.dlg.StatusView(false, "");
                     try {
                         Drawable img=null;
                         // Example: a network with the connection offline gives 1 and the plain
                         // cloud. Both 0 and -1 fall to the error cloud, which matches the icons
                         // the broadcast receiver picks.
                         switch (status){
                             case 1:
                                 img= ContextCompat.getDrawable(curActivity, R.drawable.cloud_32);
                                break;
                             case 2:
                                 img= ContextCompat.getDrawable(curActivity, R.drawable.cloud_ok_32);
                                break;
                             default:
                                 img= ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);
                                 break;
                         }
                         imgLogo.setImageDrawable(img);
                     } catch (Exception e) {
                         curActivity.dlg.ErrorDialog(e.getMessage());
                     }
                 }

                 @Override
                 public void onError(Throwable e) {
                 }

                 @Override
                 public void onComplete() {
                 }
             });
        }
    }

    /**
     * Finishes without setting a result; the power button and Back both use it. Only the XX result
     * path sets a result before finishing.
     */
    void Out() {
        curActivity.finish();
    }

    /**
     * Reads the parent menu from the launch extras and re-initialises GENESIS when it asks for a
     * restart. It needs session to exist and must run before the control loaders, because the
     * header title and every query read PARENT_MENU.
     */
    void DB_INI(){
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            if(extras.containsKey("STKQUICKMENU")){
                // This key is set only when DocOptions opens a sub-menu button, which passes the
                // tapped item as the parent.
                PARENT_MENU=(STKQuickScan) extras.get("STKQUICKMENU");
            }
        }
        // Reloads GENESIS and its local parameters before anything reads the branch and company
        // parameters, the current profile or the system settings through it.
        if(GENESIS.NeedsRestart()){
            GENESIS.ini(curActivity,session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }
    }

    /**
     * Titles the screen with the parent's short name or a generic title, then wires the power
     * button to close the screen. imgLogo is bound before NetStatus is called, because NetStatus
     * does nothing while imgLogo is null.
     */
    void loadHeader_Controls() {
        TextView txtHeader = (TextView) findViewById(za.co.melsania.standalonetill.R.id.txtHeader);
        if(PARENT_MENU!=null){
            txtHeader.setText(Utils.fromHtml(PARENT_MENU.ShortName+"'s Menu"));
        }else{
            txtHeader.setText(Utils.fromHtml("Stock Quick Menu"));
        }

        ImageButton btnPower = (ImageButton) findViewById(za.co.melsania.standalonetill.R.id.btnPower);
        btnPower.setOnClickListener(v -> {
            Out();
        });
        imgLogo=(ImageView) findViewById(za.co.melsania.standalonetill.R.id.imgLogo);
        NetStatus();
    }

    /**
     * Binds the empty-state view and its message. It must run before loadMain_Controls, whose
     * first refresh calls ShowRecords on these views.
     */
    void loadEmpty_Controls() {
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = (TextView) findViewById(R.id.txtEmpty);
    }

    /**
     * Binds the search field, grid, pager and footer, wires search input, resolves PRICECODE and
     * WH, then loads page 1. An exception here ends setup with a toast, and any view not yet bound
     * stays null.
     */
    void loadMain_Controls() {
        try{
            ImageButton btnMenu = (ImageButton) findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(v -> {
                PageOptions();
            });
            edtWords = (TextInputEditText) findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            listDoc = (GridView) findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
            vwPager = (LinearLayout) findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = (TextView) findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

            edtWords.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Enter, Search and numeric-keypad Enter run the trimmed search from
                        // page 1. Acting on key down only gives one reload per press, and
                        // returning true consumes the key.
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            return true;
                    }
                }
                return false;
            });
            edtWords.setText(query);
            // Tapping the field opens the full on-screen keyboard. A reply with status 0 puts its
            // text into the field and into query, reloads from page 1 and returns focus to the
            // field. Any other status shows the reply's message instead.
            edtWords.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            // Keyboard replies carry the status at key 0, the message at key 1 and
                            // the text at key 2. The same layout is read by every keyboard
                            // callback in this class.
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String data = Utils.Number_Map_String(response, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                edtWords.setText(data);
                                query = data;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // Example: with an empty session price code and an empty branch parameter 6, PRICECODE
            // ends as 01. The warehouse falls back only to branch parameter 1 and has no final
            // default, so it can stay empty.
            PRICECODE=session.PRICECODE;
            WH=session.DEFWH;

            if(PRICECODE.isEmpty()){
                PRICECODE= Utils.Number_Map_String(GENESIS.BR_Param, 6);
            }
            if(PRICECODE.isEmpty()){
                PRICECODE= "01";
            }
            if(WH.isEmpty()){
                WH= Utils.Number_Map_String(GENESIS.BR_Param, 1);
            }

            // First load of the screen. It needs the empty view from loadEmpty_Controls and the
            // views bound above, because the refresh callback writes to all of them.
            RefreshMethod(1);
            edtWords.requestFocus();
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(this, "Window Error: "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    protected void PageOptions(){
        try{
            // Uses the shared four-button task dialog with two buttons in use. Each button
            // dismisses this dialog before opening the next step, so only one dialog is on screen
            // at a time.
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
            ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                dialog.dismiss();
            });

            Button btn01 = (Button) dialog.findViewById(R.id.btn1);
            Button btn02 = (Button) dialog.findViewById(R.id.btn2);
            Button btn03 = (Button) dialog.findViewById(R.id.btn3);
            Button btn04 = (Button) dialog.findViewById(R.id.btn4);

            // The layout always holds four buttons, so the unused ones are hidden explicitly.
            btn01.setVisibility(View.VISIBLE);
            btn02.setVisibility(View.VISIBLE);
            btn03.setVisibility(View.GONE);
            btn04.setVisibility(View.GONE);

            btn01.setText(Utils.fromHtml("New Local Stock"));
            btn02.setText(Utils.fromHtml("Select Stock"));

            btn01.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn02.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            btn01.setOnClickListener(v -> {
                dialog.dismiss();
                NewStockOptions();
            });

            btn02.setOnClickListener(v -> {
                dialog.dismiss();
                SelectStock();
            });

            txtTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Switches between the grid and the empty view. The empty message is reset on every call, so
     * it reads the same on every screen.
     */
    private void ShowRecords(boolean Status) {
        MessageEmpty.setText(Utils.fromHtml("No stock found!!"));
        if(Status) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the pager row from myDB.TOTAL_PAGES and myDB.PAGE_NUM as left by the last search.
     * The footer shows page/total, or the record count when no page total was reported. Buttons
     * appear only when there is more than one page and curPage is within range: first, previous,
     * the accented current page, next and last.
     */
    private void ShowPagination(int curPage, List<STKQuickScan> data) {
        double pages_start, pages_end;
        Button btnPage;
        String PageHint;
        int cur_page=0;
        // Cleared first so that buttons from the previous page never remain in the row.
        vwPager.removeAllViews();

        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>" + data.size() + "</b>"));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);

        // Example: page 3 of 10 gives << 2 [3] 4 >>, page 1 of 10 gives [1] 2 >>, and page 10 of
        // 10 gives << 9 [10]. A single page, or a total of zero, shows no buttons.
        if((myDB.TOTAL_PAGES > 0) && (myDB.TOTAL_PAGES != 1) && (curPage <= myDB.TOTAL_PAGES)) {

            boolean DisplayZero = false;

            // The window runs from one page before to one page after curPage. pages_end is
            // exclusive, so curPage + 2 stops after the next page.
            pages_end = curPage + 2;
            cur_page = curPage;

            if(curPage > 1){
                pages_start = cur_page - 1;
                pages_end = cur_page + 2;

                btnPage = new Button(curActivity);
                btnPage.setLayoutParams(params);
                // Each tag holds the page to load. The click handlers unbox the tag back to int
                // and pass it to RefreshMethod.
                btnPage.setTag(1);
                btnPage.setText(String.valueOf("<<"));
                PageHint = "First Page";

                btnPage.setHint(PageHint);
                btnPage.setOnClickListener(v -> {
                    int firstPage = (int) v.getTag();
                    RefreshMethod(firstPage);
                });
                vwPager.addView(btnPage);

                // With curPage 2 this adds only page 1. The i > 0 test guards the lower end of the
                // window.
                for (int i = (int) pages_start; i < cur_page; i++) {
                    if (i > 0) {
                        btnPage = new Button(curActivity);
                        btnPage.setLayoutParams(params);
                        btnPage.setTag(i);
                        btnPage.setText(String.valueOf(i));
                        PageHint = "Page " + i;

                        btnPage.setHint(PageHint);
                        btnPage.setOnClickListener(v -> {
                            int prevPage = (int) v.getTag();
                            RefreshMethod(prevPage);
                        });
                        vwPager.addView(btnPage);
                    }
                }

            }else{
                DisplayZero = true;
            }

            // The current page uses the accent style and has no click listener, so tapping it does
            // nothing. All three branches below build the same button.
            int buttonAccent = za.co.melsania.standalonetill.R.style.buttonAccent;
            if (DisplayZero) {
                btnPage = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                btnPage.setLayoutParams(params);
                btnPage.setTag(cur_page);
                btnPage.setText(String.valueOf(cur_page));

                PageHint = "Page " + cur_page;
                btnPage.setHint(PageHint);
                vwPager.addView(btnPage);
            }else if(cur_page == myDB.TOTAL_PAGES){
                btnPage = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                btnPage.setLayoutParams(params);
                btnPage.setTag(cur_page);
                btnPage.setText(String.valueOf(cur_page));

                PageHint = "Page " + cur_page;
                btnPage.setHint(PageHint);
                vwPager.addView(btnPage);
            } else {
                btnPage = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                btnPage.setLayoutParams(params);
                btnPage.setTag(cur_page);
                btnPage.setText(String.valueOf(cur_page));

                PageHint = "Page " + cur_page;
                btnPage.setHint(PageHint);
                vwPager.addView(btnPage);
            }

            // Pages beyond TOTAL_PAGES are skipped, so fewer next buttons appear near the end.
            for (int h = cur_page + 1; h < pages_end; h++) {
                if (h <= myDB.TOTAL_PAGES) {
                    btnPage = new Button(curActivity);
                    btnPage.setLayoutParams(params);
                    btnPage.setTag(h);
                    btnPage.setText(String.valueOf(h));
                    PageHint = "Page " + h;

                    btnPage.setHint(PageHint);
                    btnPage.setOnClickListener(v -> {
                        int nextPage = (int) v.getTag();
                        RefreshMethod(nextPage);
                    });
                    vwPager.addView(btnPage);
                }
            }

            // cur_page is reused to hold TOTAL_PAGES as the last button's tag and is not read
            // again afterwards.
            if(curPage < myDB.TOTAL_PAGES){
                cur_page=myDB.TOTAL_PAGES;
                btnPage = new Button(curActivity);
                btnPage.setLayoutParams(params);
                btnPage.setTag(cur_page);
                btnPage.setText(String.valueOf(">>"));
                PageHint = "Last Page";

                btnPage.setHint(PageHint);
                btnPage.setOnClickListener(v -> {
                    int lastPage = (int) v.getTag();
                    RefreshMethod(lastPage);
                });
                vwPager.addView(btnPage);
            }
        }
    }

    /**
     * Loads one page of the current menu's buttons on the io scheduler and rebinds the grid on the
     * main thread. The page is stored in last_page first so later reloads return to it, and the
     * loading status shown here is hidden in onNext.
     */
    private void RefreshMethod(final int page) {
        last_page=page;

        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            List<STKQuickScan> data = new ArrayList<>();
            try {
                String PriceCode= session.PRICECODE;
                if(PriceCode.isEmpty()){
                    PriceCode= Utils.Number_Map_String(GENESIS.BR_Param, 6);
                }
                String MenuCode="";
                // The top-level screen searches with an empty menu code, while a sub-menu searches
                // under its parent's MENUCODE.
                if(PARENT_MENU!=null){
                    MenuCode=PARENT_MENU.MENUCODE;
                }

                // Searches with the current profile's company and branch, the session's default
                // warehouse, the shared search text, the page and page_max.
                data = myDB.searchSTKQuickScanSubMenu(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, MenuCode, query, page, page_max);
            } catch (Exception e) {
                // Rethrown so that a query failure reaches onError, which shows its message.
                throw e;
            }

            return data;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<STKQuickScan>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(List<STKQuickScan> data) {
                curActivity.dlg.StatusView(false, "");
                try {
                    // Pagination is drawn from the totals this search left in myDB, before the
                    // grid is rebound.
                    ShowPagination(page, data);

                    objAdapter = new GridQuickMenuAdapter(curActivity, data);
                    listDoc.setAdapter(objAdapter);
                    // The listener is set again with each new adapter. A tap opens the item's
                    // action dialog, a null item shows an error, and exceptions from the tap are
                    // swallowed.
                    listDoc.setOnItemClickListener((adapterView, view, i, l) -> {
                        try {
                            STKQuickScan item = objAdapter.getItem(i);
                            if (item != null) {
                                DocOptions(item);
                            } else {
                                curActivity.dlg.ErrorDialog("Invalid Quick Menu");
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    });

                    ShowRecords(!data.isEmpty());

                    // An error text left in myDB is shown even when rows were returned.
                    if (!myDB.DBERROR.isEmpty()) {
                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                    }
                } catch (Exception e) {
                    // Any failure while binding hides the grid, shows the empty view and reports
                    // the message.
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Action dialog for one grid button: open, edit or delete. A button with a stock code opens
     * the stock view. A button without one is a sub-menu, and it relaunches this activity with
     * itself as the parent, so menus nest level by level through launchActivity.
     */
    protected void DocOptions(STKQuickScan doc){
        try{
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView txtTitle = (TextView) dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = (ImageButton) dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                dialog.dismiss();
            });

            Button btn01 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn02 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn03 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn04 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);

            btn01.setVisibility(View.VISIBLE);
            btn02.setVisibility(View.VISIBLE);
            btn03.setVisibility(View.VISIBLE);
            btn04.setVisibility(View.GONE);

            // The first button's label follows the same stock-code test that its click handler
            // uses.
            if(!doc.STOCKCODE.isEmpty()){
                btn01.setText(Utils.fromHtml("Stock View"));
            }else{
                btn01.setText(Utils.fromHtml("Sub Menu"));
            }
            btn02.setText(Utils.fromHtml("Edit"));
            btn03.setText(Utils.fromHtml("Delete"));

            btn01.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn02.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.edit_50), null, null);
            btn03.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.delete_50), null, null);

            btn01.setOnClickListener(v -> {
                if(!doc.STOCKCODE.isEmpty()){
                    // The master is looked up with the session's company and branch plus the
                    // button's stock and link codes.
                    STKMaster objResult = myDB.getSTKMaster(session.CO, session.BRANCH, doc.STOCKCODE, doc.LINKCODE);

                    Intent intent = new Intent(curActivity, StockViewActivity.class);
                    intent.putExtra("STKMASTER", objResult);
                    launchActivity.launch(intent);
                }else{
                    Intent intent = new Intent(curActivity, QuickStkSubMenuActivity.class);
                    intent.putExtra("STKQUICKMENU", doc);
                    launchActivity.launch(intent);
                }

                dialog.dismiss();
            });

            btn02.setOnClickListener(v -> {
                DocEdit(doc);
                dialog.dismiss();
            });

            btn03.setOnClickListener(v -> {
                // Deletes by RECID. On success a REMOVE trigger carries the record id as text and
                // the list reloads last_page. The dialog closes whether or not the delete worked.
                if(myDB.deleteSTKQuickScanSubMenus(doc.RECID)){
                    mDB.createAppTrigger(doc.CO, doc.BRANCH, "STKQCKMENUSUB", "REMOVE", "", "", doc.STOCKCODE, doc.LINKCODE, doc.MENUCODE, String.valueOf(doc.RECID), "");
                    RefreshMethod(last_page);
                }else{
                    curActivity.dlg.ErrorDialog("Whoops, Failed To Remove Quick Menu!");
                }

                dialog.dismiss();
            });

            // The title prefers LINKCODE, then STOCKCODE, then MENUCODE. A button whose stock and
            // link codes are both empty is titled by its menu code.
            String HEADER=doc.STOCKCODE;
            if(!doc.LINKCODE.isEmpty()){
                HEADER=doc.LINKCODE;
            }
            if(HEADER.isEmpty() && !doc.MENUCODE.isEmpty()){
                HEADER=doc.MENUCODE;
            }

            txtTitle.setText(Utils.fromHtml("<b>#"+ HEADER +"</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Edit dialog for a button. With a null doc, saving builds a new item of type M for the
     * session's company and branch. The menu code and type rows are hidden: in a sub-menu the
     * parent's MENUCODE always replaces the field, and at top level the field keeps the prefilled
     * code.
     */
    protected void DocEdit(STKQuickScan doc){
        try{
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_quickscan);
            TextView txtTitle = (TextView) dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = (ImageButton) dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                dialog.dismiss();
            });

            Button btnCreate = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.button);

            View vwLinkCode = dialog.findViewById(za.co.melsania.standalonetill.R.id.vwLinkCode);
            View vwStockCode = dialog.findViewById(za.co.melsania.standalonetill.R.id.vwStockCode);
            View vwMenuCode = dialog.findViewById(za.co.melsania.standalonetill.R.id.vwMenuCode);
            View vwQuantity = dialog.findViewById(za.co.melsania.standalonetill.R.id.vwQuantity);
            View vwDescription1 = dialog.findViewById(za.co.melsania.standalonetill.R.id.vwDescription1);
            View vwType = dialog.findViewById(za.co.melsania.standalonetill.R.id.vwType);

            TextInputEditText edtQuantity = (TextInputEditText) dialog.findViewById(za.co.melsania.standalonetill.R.id.edtQuantity);
            TextInputEditText edtShortName = (TextInputEditText) dialog.findViewById(za.co.melsania.standalonetill.R.id.edtShortName);
            TextInputEditText edtDescription1 = (TextInputEditText) dialog.findViewById(za.co.melsania.standalonetill.R.id.edtDescription1);
            TextInputEditText edtMenuCode = (TextInputEditText) dialog.findViewById(za.co.melsania.standalonetill.R.id.edtMenuCode);
            TextInputEditText edtLinkCode = (TextInputEditText) dialog.findViewById(za.co.melsania.standalonetill.R.id.edtLinkCode);
            TextInputEditText edtStockCode = (TextInputEditText) dialog.findViewById(za.co.melsania.standalonetill.R.id.edtStockCode);
            TextInputEditText edtSeq = (TextInputEditText) dialog.findViewById(za.co.melsania.standalonetill.R.id.edtSeq);
            Spinner spType = (Spinner) dialog.findViewById(za.co.melsania.standalonetill.R.id.spType);

            vwLinkCode.setVisibility(View.VISIBLE);
            vwStockCode.setVisibility(View.VISIBLE);
            vwMenuCode.setVisibility(View.GONE);
            vwQuantity.setVisibility(View.VISIBLE);
            vwDescription1.setVisibility(View.VISIBLE);
            vwType.setVisibility(View.GONE);

            btnCreate.setOnClickListener(v -> {
                // The passed item is edited in place, so the object in the grid holds the typed
                // values even when the later save fails.
                STKQuickScan objSTKQuickScan=doc;
                try{
                    if(objSTKQuickScan==null){
                        objSTKQuickScan=new STKQuickScan();
                        objSTKQuickScan.CO=session.CO;
                        objSTKQuickScan.BRANCH=session.BRANCH;

                        objSTKQuickScan.ITEMTYPE="M";
                    }
                    // All fields are read into the item before any check is made.
                    objSTKQuickScan.BUTTONSEQ=Utils.String2Int(Objects.requireNonNull(edtSeq.getText()).toString());

                    objSTKQuickScan.QUANTITY=Utils.String2Float(Objects.requireNonNull(edtQuantity.getText()).toString());
                    objSTKQuickScan.STOCKCODE=Objects.requireNonNull(edtStockCode.getText()).toString();
                    objSTKQuickScan.LINKCODE=Objects.requireNonNull(edtLinkCode.getText()).toString();
                    objSTKQuickScan.MENUCODE=Objects.requireNonNull(edtMenuCode.getText()).toString();

                    if(PARENT_MENU!=null){
                        objSTKQuickScan.MENUCODE=PARENT_MENU.MENUCODE;
                    }

                    objSTKQuickScan.ShortName=Objects.requireNonNull(edtShortName.getText()).toString();
                    objSTKQuickScan.DESCRIPTION1=Objects.requireNonNull(edtDescription1.getText()).toString();

                    // A sequence of zero or less asks the database for the last sequence in this
                    // menu and adds one. For example, a last sequence of 7 gives 8.
                    if(objSTKQuickScan.BUTTONSEQ <=0){
                        objSTKQuickScan.BUTTONSEQ=myDB.LAST_STKQuickScanSubMenu_SEQ(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PARENT_MENU!=null ? PARENT_MENU.MENUCODE : "");
                        objSTKQuickScan.BUTTONSEQ++;
                    }

                    // The stock must exist under its stock and link codes. When it does not, the
                    // handler returns before the dismiss below and leaves the dialog open for
                    // correction.
                    STKMaster objSTKMaster=myDB.getSTKMaster(objSTKQuickScan.CO, objSTKQuickScan.BRANCH, objSTKQuickScan.STOCKCODE, objSTKQuickScan.LINKCODE);
                    if(objSTKMaster==null){
                        curActivity.dlg.ErrorDialog("Whoops, Stock["+ objSTKQuickScan.STOCKCODE +"/"+ objSTKQuickScan.LINKCODE +"] Not Found!");
                        return;
                    }
                    // Saves through updateSTKQuickScanSubMenu_ID, then writes an UPDATE trigger
                    // and reloads last_page. A failed save only shows an error.
                    if(myDB.updateSTKQuickScanSubMenu_ID(objSTKQuickScan, false)){
                        mDB.createAppTrigger(objSTKQuickScan.CO, objSTKQuickScan.BRANCH, "STKQCKMENUSUB", "UPDATE", "", "", objSTKQuickScan.STOCKCODE, objSTKQuickScan.LINKCODE, objSTKQuickScan.MENUCODE, "", "");
                        RefreshMethod(last_page);
                    }else{
                        curActivity.dlg.ErrorDialog("Whoops, Failed To Save Quick Menu!");
                    }
                }catch (Exception e){
                    // The exception message is shown, and the dialog still closes below.
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
                dialog.dismiss();
            });

            // Text fields open the full keyboard and copy a status-0 reply into the field. Unlike
            // the new-stock dialog, they do not move on to another field.
            edtDescription1.setOnClickListener(v ->{
                try{
                    Utils.OpenFullKeyboard(curActivity, edtDescription1, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String data = Utils.Number_Map_String(response, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                edtDescription1.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                         @Override
                         public void onActionError(Throwable e) {
                             curActivity.dlg.ErrorDialog(e.getMessage());
                         }
                     });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            edtShortName.setOnClickListener(v ->{
                try{
                    Utils.OpenFullKeyboard(curActivity, edtShortName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String data = Utils.Number_Map_String(response, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                edtShortName.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            edtMenuCode.setOnClickListener(v ->{
                try{
                    Utils.OpenFullKeyboard(curActivity, edtMenuCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String data = Utils.Number_Map_String(response, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                edtMenuCode.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            edtLinkCode.setOnClickListener(v ->{
                try{
                    Utils.OpenFullKeyboard(curActivity, edtLinkCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String data = Utils.Number_Map_String(response, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                edtLinkCode.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            edtStockCode.setOnClickListener(v ->{
                try{
                    Utils.OpenFullKeyboard(curActivity, edtStockCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String data = Utils.Number_Map_String(response, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                edtStockCode.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            edtSeq.setOnClickListener(v ->{
                try{
                    // The sequence and quantity fields use the number keyboard, seeded with the
                    // field's hint and its current text parsed as a float.
                    Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(edtSeq.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(edtSeq.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String data = Utils.Number_Map_String(response, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                edtSeq.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            edtQuantity.setOnClickListener(v ->{
                try{
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtQuantity.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(edtQuantity.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String Status = Utils.Number_Map_String(response, 0);
                            String Message = Utils.Number_Map_String(response, 1);
                            String data = Utils.Number_Map_String(response, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                edtQuantity.setText(data);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // Prefill for an existing button. The quantity goes through Utils.formatWeight and the
            // sequence is shown as its integer text.
            if(doc!=null){
                String HEADER=doc.STOCKCODE;
                if(!doc.LINKCODE.isEmpty()){
                    HEADER=doc.LINKCODE;
                }
                if(HEADER.isEmpty() && !doc.MENUCODE.isEmpty()){
                    HEADER=doc.MENUCODE;
                }

                txtTitle.setText(Utils.fromHtml("EDIT <b>#"+ HEADER +"</b>"));

                edtQuantity.setText(Utils.formatWeight(doc.QUANTITY));
                edtShortName.setText(doc.ShortName);
                edtDescription1.setText(doc.DESCRIPTION1);
                edtMenuCode.setText(doc.MENUCODE);
                edtLinkCode.setText(doc.LINKCODE);
                edtStockCode.setText(doc.STOCKCODE);
                edtSeq.setText(String.valueOf(doc.BUTTONSEQ));
            }else{
                txtTitle.setText(Utils.fromHtml("<b>NEW</b>"));
            }
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Opens SelectStockActivity with the codes already in this menu marked to ignore. The pick
     * returns through launchActivity as STKMASTER or STKMASTERS. The menu is read on the main
     * thread, passing 0 for both page and page size, unlike the paged grid.
     */
    protected void SelectStock() {
        String MenuCode="";
        if(PARENT_MENU!=null){
            MenuCode=PARENT_MENU.MENUCODE;
        }
        List<STKQuickScan> data = myDB.searchSTKQuickScanSubMenu(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, MenuCode, "", 0, 0);

        List<String> Codes=new ArrayList<>();
        // Sub-menu buttons have no stock code and are skipped. A button with a link code
        // contributes that code in place of its stock code.
        for(STKQuickScan rec: data){
            if(!rec.STOCKCODE.isEmpty()){
                String StockCode=rec.STOCKCODE;
                if(!rec.LINKCODE.isEmpty()){
                    StockCode=rec.LINKCODE;
                }
                Codes.add(StockCode);
            }
        }

        Intent intent = new Intent(curActivity, SelectStockActivity.class);
        intent.putExtra("USERCODE", session.USERCODE);
        intent.putExtra("SELECTABLE", true);
        intent.putExtra("IGNORE_CODES", Codes.toArray(new String[0]));
        launchActivity.launch(intent);
    }

    /**
     * Asks whether the new local stock is Normal (type N) or Empty (type E) and passes that type
     * to EditStock after closing this dialog.
     */
    protected void NewStockOptions(){
        try{
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView txtTitle = (TextView) dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = (ImageButton) dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                dialog.dismiss();
            });

            Button btn01 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn02 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn03 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn04 = (Button) dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);

            btn01.setVisibility(View.VISIBLE);
            btn02.setVisibility(View.VISIBLE);
            btn03.setVisibility(View.GONE);
            btn04.setVisibility(View.GONE);

            btn01.setText(Utils.fromHtml("Normal"));
            btn02.setText(Utils.fromHtml("Empty"));

            btn01.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.product_64), null, null);
            btn02.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.used_product_64), null, null);

            btn01.setOnClickListener(v -> {
                dialog.dismiss();
                EditStock("N");
            });

            btn02.setOnClickListener(v -> {
                dialog.dismiss();
                EditStock("E");
            });

            txtTitle.setText(Utils.fromHtml("<b>New</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Kept in a field so that UpdateStock can dismiss the new-stock dialog after a successful
     * save.
     */
    GenesisDialog dialog_new;
    /**
     * UpdateStock clears this at its start and sets it only when both master and price are saved.
     * The create handler reads it after UpdateStock returns to decide whether to book opening
     * stock.
     */
    private boolean stockSaved;
    /**
     * Builds the new local stock dialog. The VAT spinner is filled with hubDB taxes Z, S and C,
     * the scale switch shows or hides the scale type row, and keyboard replies chain description,
     * units, price, cost and on hand. The create button validates the input, saves through
     * UpdateStock and books any opening quantity.
     */
    void EditStock(String stockType) {
        dialog_new=new GenesisDialog(curActivity,Gravity.CENTER);
        dialog_new.setContentView(za.co.melsania.standalonetill.R.layout.dialog_new_stock_local);

        TextView txtTitle=(TextView) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtPrice=(TextInputEditText) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtPrice);
        TextInputEditText txtCost=(TextInputEditText) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtCost);
        TextInputEditText txtDescription=(TextInputEditText) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtDescription);
        TextInputEditText txtUnits=(TextInputEditText) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtUnits);
        TextInputEditText txtCode=(TextInputEditText) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtCode);
        Spinner cbVAT=(Spinner) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.spVAT);
        Spinner spScaleType=(Spinner) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.spScaleType);
        View vwScaleType=dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwScaleType);
        TextInputEditText txtOnHand=(TextInputEditText) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtOnHand);

        Switch swtScaleItem = (Switch) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.swtScaleItem);

        List<SysTax> taxes = mDB.getSysTAXes(new String[]{"Z", "S", "C"});
        spVATadapter objspAdapter=new spVATadapter(curActivity, R.layout.combo_item, R.id.txtTitle, taxes);
        cbVAT.setAdapter(objspAdapter);

        ImageButton btnClose = (ImageButton) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        btnClose.setOnClickListener(v -> {
            dialog_new.dismiss();
        });

        Button btnCreate = (Button) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.button);

        // The scale type row is shown only while the switch is on; its value is ignored otherwise.
        swtScaleItem.setOnCheckedChangeListener((v, b) -> {
            if(b) {
                vwScaleType.setVisibility(View.VISIBLE);
            } else {
                vwScaleType.setVisibility(View.GONE);
            }
        });

        btnCreate.setOnClickListener(v -> {
            try {
                // The on-hand value is parsed as a double.
                double OnHand=Utils.String2Double(Objects.requireNonNull(txtOnHand.getText()).toString());
                // With no selection vatType is null, and the VAT code later falls back to Z.
                SysTax vatType=(SysTax) cbVAT.getSelectedItem();    //Set Vat Code
                String StockCode=Objects.requireNonNull(txtCode.getText()).toString();
                String Description=Objects.requireNonNull(txtDescription.getText()).toString();
                int Units=Utils.String2Int(Objects.requireNonNull(txtUnits.getText()).toString());    //Set Units
                double SellingPrice=Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());    //Set Selling Price
                double Cost=Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());    //Set Cost Price
                // The scale type comes from the spinner text through Utils.StripCode and becomes N
                // whenever the switch is off, which is always the case for Empty stock.
                String ScaleType = Utils.StripCode(spScaleType.getSelectedItem().toString());
                if(!swtScaleItem.isChecked()){
                    ScaleType = "N";
                }

                // A blank code is replaced by generated STK document numbers until one is found
                // that is not used in this company and branch.
                if(StockCode.isEmpty()){
                    do{
                        StockCode= mDB.GenerateDocNo(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKMST", "STK", 1000);
                    }while (myDB.checkSTKMasterCode(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, StockCode));
                }
                // A code that is still blank means generation returned nothing. The dialog stays
                // open with the error shown on the field.
                if(StockCode.isEmpty()){
                    txtCode.setError("Failed to generate Code");
                    curActivity.dlg.ErrorDialog("Failed to generate Code!");
                    return;
                }
                if(Description.isEmpty()){
                    txtDescription.setError("Missing Description");
                    curActivity.dlg.ErrorDialog("Missing Description!");
                    return;
                }

                STKMaster objSTKMaster=new STKMaster();
                objSTKMaster.CO= GENESIS.CurrentProfile.CO;
                objSTKMaster.BRANCH= GENESIS.CurrentProfile.BRANCH;

                // The type is N or E from NewStockOptions, and an empty type becomes N.
                objSTKMaster.STOCKTYPE=stockType;
                if(objSTKMaster.STOCKTYPE.isEmpty()){
                    objSTKMaster.STOCKTYPE="N";}

                objSTKMaster.VATCODE=vatType != null ? vatType.taxCode : "Z";
                objSTKMaster.STOCKCODE=StockCode;

                objSTKMaster.SCALEITEM = "N";
                if(swtScaleItem.isChecked())
                    objSTKMaster.SCALEITEM = "Y";
                objSTKMaster.SCALETYPE = ScaleType;

                // Clears any earlier error first. A typed code that already exists stops here with
                // the dialog open, whereas a generated code has just passed this same check.
                txtCode.setError(null);
                if(myDB.checkSTKMasterCode(objSTKMaster.CO, objSTKMaster.BRANCH, objSTKMaster.STOCKCODE)){
                    txtCode.setError("Stock Code Already Exists!");
                    curActivity.dlg.ErrorDialog("Stock Code Already Exists!");
                    return;
                }

                objSTKMaster.DESCRIPTION1=Description;
                objSTKMaster.UNITS=Units;
                objSTKMaster.DEFAULT_INCL=SellingPrice;
                objSTKMaster.LastCostIncl=Cost;

                // UpdateStock changes this same object. It sets company and branch from the
                // session, forces units to at least 1, and fills the excl and average cost fields
                // that the document lines below read.
                UpdateStock(objSTKMaster);

                // Once the stock is saved, an opening quantity above zero books a completed STKADJ
                // document with one STKADD line into the warehouse from branch parameter 2. Zero
                // or less books nothing.
                if(stockSaved && OnHand >0){
                    STKDocHdr objSTKDocHdr=new STKDocHdr();
                    objSTKDocHdr.CO=GENESIS.CurrentProfile.CO;
                    objSTKDocHdr.BRANCH=GENESIS.CurrentProfile.BRANCH;

                    // Both sides of the adjustment use the same branch and the same warehouse,
                    // which is branch parameter 2.
                    objSTKDocHdr.FromBranch=objSTKDocHdr.BRANCH;
                    objSTKDocHdr.ToBranch=objSTKDocHdr.BRANCH;

                    objSTKDocHdr.FromWH=Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    objSTKDocHdr.ToWH=objSTKDocHdr.FromWH;

                    objSTKDocHdr.TxTp= "STKADJ";
                    objSTKDocHdr.Details="Stock Adjustment";
                    objSTKDocHdr.Status="C";
                    objSTKDocHdr.StockTake="N";

                    objSTKDocHdr.AdjReason="STOCKITEM";

                    objSTKDocHdr.TranDate= GENESIS.dateFormat.format(new Date());
                    // The accounting period is today's APFormat text parsed as an integer.
                    objSTKDocHdr.AP= Utils.String2Int(GENESIS.APFormat.format(new Date()));

                    objSTKDocHdr.CreateDate=GENESIS.dateFormat.format(new Date());
                    objSTKDocHdr.CreateTime=GENESIS.timeFormat.format(new Date());

                    objSTKDocHdr.CreateUser=session.USERCODE;
                    objSTKDocHdr.CreateMacID=GENESIS.DEVICE_ID;

                    List<STKDocDet> objSTKDocDetLines=new ArrayList<>();

                    STKDocDet objSTKDocDet=new STKDocDet();
                    objSTKDocDet.CO=objSTKDocHdr.CO;
                    objSTKDocDet.BRANCH=objSTKDocHdr.BRANCH;

                    objSTKDocDet.StockCode=objSTKMaster.STOCKCODE;
                    objSTKDocDet.LinkCode=objSTKMaster.LINKCODE;

                    objSTKDocDet.AdjustType="A";
                    objSTKDocDet.CaptureType="A";

                    objSTKDocDet.TxTp="STKADD";
                    objSTKDocDet.Status="9";

                    objSTKDocDet.VATCode=objSTKMaster.VATCODE;
                    objSTKDocDet.VATRate= Utils.sld_GetVATRate(mDB, objSTKDocDet.VATCode);

                    objSTKDocDet.Description1=objSTKMaster.DESCRIPTION1;
                    objSTKDocDet.Description2=objSTKMaster.DESCRIPTION2;

                    objSTKDocDet.BarCode=objSTKMaster.BARCODE;

                    // The line price is the entered cost, not the selling price.
                    objSTKDocDet.Price=objSTKMaster.LastCostIncl;
                    objSTKDocDet.Quantity=OnHand;
                    objSTKDocDet.CaptureQty=OnHand;
                    objSTKDocDet.Units=objSTKMaster.UNITS;

                    objSTKDocDet.LineNo = 1;

                    // Units of zero or less count as 1, so LinkQty is never zero for a positive
                    // quantity. For example, on hand 5 with 12 units gives LinkQty 60.
                    if (objSTKDocDet.Units <= 0) {
                        objSTKDocDet.Units=1;
                    }

                    objSTKDocDet.LinkQty=objSTKDocDet.Quantity*objSTKDocDet.Units;

                    objSTKDocDet.Onhand = 0;
                    objSTKDocDet.Onhand2 = 0;

                    objSTKDocDet.LastCostExcl=objSTKMaster.LastCostExcl;
                    objSTKDocDet.LastCostIncl=objSTKMaster.LastCostIncl;

                    // Example: a cost of 10.00 incl with on hand 5 gives TotalIncl 50.00.
                    // TotalExcl comes from Utils.CalculateExcl with the line's VAT rate, and
                    // TotalVAT is the difference.
                    objSTKDocDet.TotalIncl=objSTKDocDet.LastCostIncl*objSTKDocDet.Quantity;
                    objSTKDocDet.TotalExcl=Utils.CalculateExcl(objSTKDocDet.TotalIncl, objSTKDocDet.VATRate);
                    objSTKDocDet.TotalVAT=objSTKDocDet.TotalIncl-objSTKDocDet.TotalExcl;

                    objSTKDocDet.AvgCostExcl=objSTKMaster.AvgCostExcl;
                    objSTKDocDet.AvgCostIncl=objSTKMaster.AvgCostIncl;

                    objSTKDocDet.SuppCode=objSTKMaster.SUPPCODE;
                    objSTKDocDet.StockType=objSTKMaster.STOCKTYPE;

                    objSTKDocDet.Sqmbox=objSTKMaster.SQMBOX;

                    objSTKDocDet.RebAmnt=objSTKMaster.LastRebateExcl;
                    objSTKDocDet.LineibtRebate=objSTKMaster.LastRebateExcl;
                    objSTKDocDet.Rebavgamnt=objSTKMaster.AvgRebateExcl;
                    objSTKDocDet.Virtualcard=objSTKMaster.VirtualCard;

                    objSTKDocDet.IBTType="N";

                    objSTKDocDet.SizeItem=objSTKMaster.SIZEITEM;
                    objSTKDocDet.SerialTrack=objSTKMaster.SERIALTRACK;
                    objSTKDocDet.TileItem=objSTKMaster.TILEITEM;
                    objSTKDocDet.TileBatchTrack=objSTKMaster.TileBatchTrack;

                    objSTKDocDetLines.add(objSTKDocDet);

                    // There is a single line, so the header totals copy that line's totals.
                    objSTKDocHdr.DetailLines=objSTKDocDetLines.size();

                    objSTKDocHdr.TotalIncl=objSTKDocDet.TotalIncl;
                    objSTKDocHdr.TotalExcl=objSTKDocDet.TotalExcl;
                    objSTKDocHdr.DocVAT=objSTKDocDet.TotalVAT;
                    objSTKDocHdr.Reference="NEW ITEM";

                    // Saved through DocumentUtil with a new documentDB and both the stock and hub
                    // databases.
                    documentUtil.SaveSTKDoc(mDB, new documentDB(curActivity), myDB, objSTKDocHdr, objSTKDocDetLines, session.USERCODE);
                }

                // Closes the dialog whether or not UpdateStock saved anything, since UpdateStock
                // already reported any failure. Only an exception in this handler leaves the
                // dialog open.
                dialog_new.dismiss();
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Empty stock hides and clears the scale switch, so it is always saved as a non-scale item
        // with scale type N.
        if(stockType.equalsIgnoreCase("E")){
            txtTitle.setText(Utils.fromHtml("New Empty Stock"));

            swtScaleItem.setVisibility(View.GONE);
            swtScaleItem.setChecked(false);

        }else{
            swtScaleItem.setVisibility(View.VISIBLE);
            txtTitle.setText(Utils.fromHtml("New Normal Stock"));
        }

        // Each keyboard reply with status 0 fills its field and clicks the next field to open that
        // field's keyboard. Code leads to description, then units, price, cost and on hand, which
        // ends the chain.
        txtCode.setOnClickListener(v -> {
            try{
                Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String data = Utils.Number_Map_String(response, 2);

                        if (Status.equalsIgnoreCase("0")) {
                            txtCode.setText(data);
                            txtDescription.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            }catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtDescription.setOnClickListener(v -> {
            try{
                Utils.OpenFullKeyboard(curActivity, txtDescription, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String data = Utils.Number_Map_String(response, 2);

                        if (Status.equalsIgnoreCase("0")) {
                            txtDescription.setText(data);
                            txtUnits.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            }catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtPrice.setOnClickListener(v -> {
            try{
                // Price, cost, units and on hand use the number keyboard, seeded with the field's
                // hint and its current text parsed as a double.
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtPrice.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String data = Utils.Number_Map_String(response, 2);

                        if (Status.equalsIgnoreCase("0")) {
                            txtPrice.setText(data);
                            txtCost.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            }catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtCost.setOnClickListener(v -> {
            try{
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtCost.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String data = Utils.Number_Map_String(response, 2);

                        if (Status.equalsIgnoreCase("0")) {
                            txtCost.setText(data);
                            txtOnHand.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            }catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtUnits.setOnClickListener(v -> {
            try{
                Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(txtUnits.getHint()).toString(), true,  Utils.String2Double(Objects.requireNonNull(txtUnits.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String data = Utils.Number_Map_String(response, 2);

                        if (Status.equalsIgnoreCase("0")) {
                            txtUnits.setText(data);
                            txtPrice.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            }catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtOnHand.setOnClickListener(v -> {
            try{
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtOnHand.getHint()).toString(), true,  Utils.String2Double(Objects.requireNonNull(txtOnHand.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        String Status = Utils.Number_Map_String(response, 0);
                        String Message = Utils.Number_Map_String(response, 1);
                        String data = Utils.Number_Map_String(response, 2);

                        if (Status.equalsIgnoreCase("0")) {
                            txtOnHand.setText(data);
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            }catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // The dialog opens straight into the description keyboard. The code field is prompted only
        // when tapped, and a blank code is generated on create.
        dialog_new.show();
        txtDescription.performClick();
    }

    /**
     * Saves the stock master and its default price, writes a trigger, then adds the item as a
     * button in the current menu. Failures are reported through dialogs; an exception ends the
     * save with an error dialog. A description is required.
     */
    void UpdateStock(STKMaster objSTKMaster){
        // Cleared first so that a failed or aborted save never lets the caller book opening stock.
        stockSaved = false;
        try{
            // Company and branch always come from the session and replace whatever the caller set.
            objSTKMaster.CO=session.CO;
            objSTKMaster.BRANCH=session.BRANCH;

            if(objSTKMaster.UNITS<=0){
                objSTKMaster.UNITS=1;
            }

            if(objSTKMaster.PACKSIZE.isEmpty()){
                objSTKMaster.PACKSIZE="EACH";
            }

            // Stops with an error before any write, and stockSaved stays false.
            if(objSTKMaster.DESCRIPTION1.isEmpty()){
                curActivity.dlg.ErrorDialog("Whoops, Stock Description Missing!");
                return;
            }

            // VAT rate for the master's code, used for every excl value and for the price
            // calculation.
            double vatRate = Utils.sld_GetVATRate(mDB, objSTKMaster.VATCODE);

            //New Items
            if(objSTKMaster.STOCKCODE.isEmpty()){
                // Reached only for a master with no stock code. It sets the sale, purchase,
                // inventory, negative-quantity and change-selling flags, the default integration
                // flags and decimals, and a generated code. EditStock always passes a code, so its
                // items skip this branch.
                objSTKMaster.SALEITEM="Y";
                objSTKMaster.NegativeQty="Y";
                objSTKMaster.PURCHASEITEM="Y";
                objSTKMaster.INVENTORYITEM="Y";

                objSTKMaster.ChangeSelling="Y";
                if(objSTKMaster.IntegrationFlags.isEmpty()){
                    objSTKMaster.IntegrationFlags="NNNNNNNNNNNNNNY";
                }

                objSTKMaster.COSTDECIMAL=5;

                // Decimals come from company parameters 41 (selling), 40 (cost) and 39 (quantity).
                // A parameter of zero or less falls back to 2, 5 and 5 respectively.
                int ItemTotal=Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 41));
                if(ItemTotal <= 0){
                    ItemTotal=2;
                }
                int SellDecimal=ItemTotal;

                ItemTotal=Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 40));
                if(ItemTotal <= 0){
                    ItemTotal=5;
                }
                int CostDecimal=ItemTotal;

                ItemTotal=Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 39));
                if(ItemTotal <= 0){
                    ItemTotal=5;
                }
                int QtyDecimal=ItemTotal;

                objSTKMaster.SELLDECIMAL=SellDecimal;
                objSTKMaster.COSTDECIMAL=CostDecimal;
                objSTKMaster.QTYDECIMAL=QtyDecimal;

                // Generates STK numbers until one is found that is not used in this company and
                // branch.
                do{
                    objSTKMaster.STOCKCODE=mDB.GenerateDocNo(session.CO, session.BRANCH, "STKMST", "STK", 30000);
                }while (myDB.checkSTKMasterCode(objSTKMaster.CO, objSTKMaster.BRANCH, objSTKMaster.STOCKCODE));
            }

            // A zero average cost takes the last cost. For example, a new item entered at a cost
            // of 10.00 starts with an average of 10.00.
            if(objSTKMaster.AvgCostIncl==0){
                objSTKMaster.AvgCostIncl=objSTKMaster.LastCostIncl;
            }

            // Each excl cost is derived from its incl value with the master's VAT rate.
            objSTKMaster.AvgCostExcl=Utils.CalculateExcl(objSTKMaster.AvgCostIncl, vatRate);
            objSTKMaster.LastCostExcl=Utils.CalculateExcl(objSTKMaster.LastCostIncl, vatRate);
            objSTKMaster.BuyCostExcl=Utils.CalculateExcl(objSTKMaster.BuyCostIncl, vatRate);
            objSTKMaster.ListCostExcl=Utils.CalculateExcl(objSTKMaster.ListCostIncl, vatRate);

            // Decimals are set again for every item, existing or new, from the same parameters.
            // Selling decimals below 2 are then raised to 2.
            int ItemTotal=Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 41));
            if(ItemTotal <= 0){
                ItemTotal=2;
            }
            int SellDecimal=ItemTotal;

            ItemTotal=Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 40));
            if(ItemTotal <= 0){
                ItemTotal=5;
            }
            int CostDecimal=ItemTotal;

            ItemTotal=Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 39));
            if(ItemTotal <= 0){
                ItemTotal=5;
            }
            int QtyDecimal=ItemTotal;

            objSTKMaster.SELLDECIMAL=SellDecimal;
            objSTKMaster.COSTDECIMAL=CostDecimal;
            objSTKMaster.QTYDECIMAL=QtyDecimal;

            if(objSTKMaster.SELLDECIMAL<=2){
                objSTKMaster.SELLDECIMAL=2;
            }

            // With no stock code nothing is saved and an error is shown.
            if(!objSTKMaster.STOCKCODE.isEmpty()){
                boolean blnUpdated = false;
                boolean error = false;

                // Updates the first existing price row for PRICECODE or starts a new one, filling
                // only blank fields: today's FROMDATE, rule I, rounding 0 and a default
                // description.
                List<STKPrice> prices = myDB.getSTKPrices(objSTKMaster.CO, objSTKMaster.BRANCH, objSTKMaster.STOCKCODE, objSTKMaster.LINKCODE, PRICECODE);
                STKPrice objSTKPrice = null;
                if(!prices.isEmpty()){
                    objSTKPrice=prices.get(0);
                }
                if(objSTKPrice==null){
                    objSTKPrice=new STKPrice();
                }
                if(objSTKPrice.FROMDATE.isEmpty()){
                    objSTKPrice.FROMDATE=GENESIS.dateFormat.format(new Date());
                }
                if(objSTKPrice.PriceRule.isEmpty()){
                    objSTKPrice.PriceRule="I";
                }
                if(objSTKPrice.Rounding.isEmpty()){
                    objSTKPrice.Rounding="0";
                }

                objSTKPrice.CO=objSTKMaster.CO;
                objSTKPrice.BRANCH=objSTKMaster.BRANCH;
                objSTKPrice.STOCKCODE=objSTKMaster.STOCKCODE;
                objSTKPrice.LINKCODE=objSTKMaster.LINKCODE;

                objSTKPrice.PRICECODE=PRICECODE;

                // Prices are rounded to SELLDECIMAL places before Utils.CalculateSTKPrice works
                // out the row from the VAT rate and the last cost.
                objSTKPrice.INCL=Utils.sg_RoundTo(objSTKMaster.DEFAULT_INCL, objSTKMaster.SELLDECIMAL);
                objSTKPrice.EXCL= Utils.sg_RoundTo(objSTKMaster.DEFAULT_EXCL, objSTKMaster.SELLDECIMAL);

                if(objSTKPrice.DESCRIPTION.isEmpty()){
                    objSTKPrice.DESCRIPTION="DEFAULT PRICE";
                }

                if(objSTKMaster.UNITS<=0){
                    objSTKMaster.UNITS=1;
                }

                Utils.CalculateSTKPrice(objSTKPrice, vatRate, objSTKMaster.LastCostIncl);
                // The master is written before the price. stockSaved becomes true only when both
                // writes succeed, and each failed write names itself in the error.
                if(myDB.updateSTKMaster(objSTKMaster)){
                    if(myDB.updateSTKPrice(objSTKPrice)){
                        blnUpdated = true;
                        stockSaved = true;
                    }else{
                        error = true;
                        curActivity.dlg.ErrorDialog("Failed To Save Stock Price!");
                    }
                }else{
                    error = true;
                    curActivity.dlg.ErrorDialog("Failed To Save Stock File!");
                }

                // The STKMST UPDATE trigger is written only after both saves. A trigger failure
                // counts as an error and stops the menu button from being added.
                if(blnUpdated){
                    if(!mDB.createAppTrigger(objSTKMaster.CO,objSTKMaster.BRANCH,"STKMST","UPDATE","STKMST", "", objSTKMaster.STOCKCODE,objSTKMaster.LINKCODE,objSTKMaster.DESCRIPTION1, "N", "")){
                        error = true;
                        curActivity.dlg.ErrorDialog("Failed To Save Trigger!");
                    }
                }

                // On success the method shows a summary dialog, closes the new-stock dialog, then
                // adds the item as a button in the current menu.
                if (!error) {
                    StringBuilder objMsg = new StringBuilder();
                    objMsg.append("Stock Saved As Follows:<br><br>");
                    objMsg.append("Stock code: <b>");
                    objMsg.append(objSTKMaster.STOCKCODE);
                    objMsg.append("</b>");
                    if (!objSTKMaster.DESCRIPTION1.isEmpty()) {
                        objMsg.append("<br>Description: <b>");
                        objMsg.append(objSTKMaster.DESCRIPTION1);
                        objMsg.append("</b>");
                    }

                    curActivity.dlg.SuccessDialog(objMsg.toString());
                    if (dialog_new != null) {
                        dialog_new.dismiss();
                    }

                    String MenuCode = PARENT_MENU != null ? PARENT_MENU.MENUCODE : "";

                    // The new button gets quantity 1 and type M, takes its name from the
                    // description, and is placed after the menu's last sequence.
                    STKQuickScan objSTKQuickScan=new STKQuickScan();
                    objSTKQuickScan.CO= session.CO;
                    objSTKQuickScan.BRANCH=session.BRANCH;

                    objSTKQuickScan.QUANTITY=1;
                    objSTKQuickScan.STOCKCODE=objSTKMaster.STOCKCODE;
                    objSTKQuickScan.LINKCODE=objSTKMaster.LINKCODE;
                    objSTKQuickScan.MENUCODE=MenuCode;
                    objSTKQuickScan.ShortName=objSTKMaster.DESCRIPTION1;
                    objSTKQuickScan.DESCRIPTION1=objSTKMaster.DESCRIPTION1;
                    objSTKQuickScan.ITEMTYPE="M";
                    objSTKQuickScan.BUTTONSEQ=myDB.LAST_STKQuickScanSubMenu_SEQ(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, MenuCode);
                    objSTKQuickScan.BUTTONSEQ++;

                    // Re-reads the saved master to confirm it exists before the button is added. A
                    // missing master returns early and skips the server-work registration.
                    objSTKMaster=myDB.getSTKMaster(objSTKQuickScan.CO, objSTKQuickScan.BRANCH, objSTKQuickScan.STOCKCODE, objSTKQuickScan.LINKCODE);
                    if(objSTKMaster==null){
                        curActivity.dlg.ErrorDialog("Whoops, Stock["+ objSTKQuickScan.STOCKCODE +"/"+ objSTKQuickScan.LINKCODE +"] Not Found!");
                        return;
                    }
                    // A failed button save is reported, but server work is still registered below.
                    if(myDB.updateSTKQuickScanSubMenu(objSTKQuickScan, false)){
                        mDB.createAppTrigger(objSTKQuickScan.CO, objSTKQuickScan.BRANCH, "STKQCKMENUSUB", "UPDATE", "", "", objSTKQuickScan.STOCKCODE, objSTKQuickScan.LINKCODE, objSTKQuickScan.MENUCODE, "", "");
                        RefreshMethod(last_page);
                    }else{
                        curActivity.dlg.ErrorDialog("Whoops, Failed To Save Quick Menu!");
                    }

                    // Registers one-off server work under a name built from the current app id.
                    Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-"+ GENESIS.CURRENT_APPID);
                }
            }else{
                curActivity.dlg.ErrorDialog("Stock Code Missing!");
            }
        }catch (Exception e){
            e.fillInStackTrace();
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * The single launcher for stock view, sub-menus and stock selection. Results are handled only
     * for RESULT_OK with data. It is registered in a field initialiser, so it exists before the
     * activity starts, as the result API requires.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if(result.getResultCode() == Activity.RESULT_OK){
            Intent data = result.getData();
            if(data!=null){
                Bundle extras = data.getExtras();

                String Text="";
                String Status="";
                String Message="";

                if(extras != null){
                    // Reads Text, Status and Message from the result. MSG, when present, replaces
                    // Message.
                    if(extras.containsKey("Text")){
                        Text = extras.getString("Text");
                    }
                    if(extras.containsKey("Status")){
                        Status= extras.getString("Status");
                    }
                    if(extras.containsKey("Message")){
                        Message = extras.getString("Message");
                    }

                    if(extras.containsKey("MSG")){
                        Message = extras.getString("MSG");
                    }
                }
                // Status 0 is success, 1 shows the message as an error, and XX passes the result
                // up. Any other status is ignored.
                switch (Objects.requireNonNull(Status).trim()) {
                    case "0":
                        if (!Objects.requireNonNull(Message).isEmpty()) {
                            curActivity.dlg.SuccessDialog(Message);
                        }

                        // A single chosen master becomes a new button in this menu, with quantity
                        // 1 and placed after the menu's last sequence, followed by an UPDATE
                        // trigger and a reload.
                        if(extras.containsKey("STKMASTER")){
                            STKMaster objSTKMaster = (STKMaster) extras.get("STKMASTER");
                            if(objSTKMaster!=null){
                                STKQuickScan objSTKQuickScan=new STKQuickScan();
                                objSTKQuickScan.CO= GENESIS.CurrentProfile.CO;
                                objSTKQuickScan.BRANCH=GENESIS.CurrentProfile.BRANCH;

                                objSTKQuickScan.STOCKCODE=objSTKMaster.STOCKCODE;
                                objSTKQuickScan.LINKCODE=objSTKMaster.LINKCODE;
                                objSTKQuickScan.DESCRIPTION1=objSTKMaster.DESCRIPTION1;
                                objSTKQuickScan.ShortName=objSTKMaster.DESCRIPTION1;

                                objSTKQuickScan.QUANTITY=1;

                                // At top level MENUCODE keeps the new object's value.
                                if(PARENT_MENU!=null){
                                    objSTKQuickScan.MENUCODE=PARENT_MENU.MENUCODE;
                                }

                                objSTKQuickScan.ITEMTYPE="M";

                                if(objSTKQuickScan.BUTTONSEQ <=0){
                                    objSTKQuickScan.BUTTONSEQ=myDB.LAST_STKQuickScanSubMenu_SEQ(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PARENT_MENU!=null ? PARENT_MENU.MENUCODE : "");
                                    objSTKQuickScan.BUTTONSEQ++;
                                }

                                if(myDB.updateSTKQuickScanSubMenu(objSTKQuickScan, false)){
                                    mDB.createAppTrigger(objSTKQuickScan.CO, objSTKQuickScan.BRANCH, "STKQCKMENUSUB", "UPDATE", "", "", objSTKQuickScan.STOCKCODE, objSTKQuickScan.LINKCODE, objSTKQuickScan.MENUCODE, "", "");
                                    RefreshMethod(last_page);
                                }else{
                                    curActivity.dlg.ErrorDialog("Whoops, Failed To Save Quick Menu!");
                                }
                            }
                        }else if(extras.containsKey("STKMASTERS")){
                            // For a multiple selection, the checked items stored in SQLliteDB are
                            // added as buttons on the io scheduler while an importing status is
                            // shown.
                            dlg.StatusView(true, "Importing...");
                            try {
                                Observable.fromCallable(() -> {
                                    SparseArray<String> objResponse = new SparseArray<>();
                                    try {
                                        List<CheckItem> objCheckItems=sDB.getCheckedItems();

                                        // Masters are read with branch parameter 6 as the price
                                        // code (01 when empty), the session's default warehouse,
                                        // and branch parameter 2 as a second warehouse.
                                        String PriceCode = Utils.Number_Map_String(GENESIS.BR_Param, 6);
                                        if(PriceCode.isEmpty()){
                                            PriceCode="01";
                                        }

                                        String WH=Utils.Number_Map_String(GENESIS.BR_Param, 2);

                                        // Masters that are not found are skipped and failed saves
                                        // are ignored. The sequence is read again for each item
                                        // after the previous save. An exception ends the loop, and
                                        // the rows already added remain.
                                        for(CheckItem objCheckItem: objCheckItems){
                                            STKMaster objSTKMaster = myDB.getSTKMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PriceCode, session.DEFWH, WH, objCheckItem.STOCKCODE, objCheckItem.LINKCODE);
                                            if(objSTKMaster!=null){
                                                STKQuickScan objSTKQuickScan=new STKQuickScan();
                                                objSTKQuickScan.CO= GENESIS.CurrentProfile.CO;
                                                objSTKQuickScan.BRANCH=GENESIS.CurrentProfile.BRANCH;

                                                objSTKQuickScan.STOCKCODE=objSTKMaster.STOCKCODE;
                                                objSTKQuickScan.LINKCODE=objSTKMaster.LINKCODE;
                                                objSTKQuickScan.DESCRIPTION1=objSTKMaster.DESCRIPTION1;
                                                objSTKQuickScan.ShortName=objSTKMaster.DESCRIPTION1;

                                                objSTKQuickScan.QUANTITY=1;

                                                if(PARENT_MENU!=null){
                                                    objSTKQuickScan.MENUCODE=PARENT_MENU.MENUCODE;
                                                }

                                                objSTKQuickScan.ITEMTYPE="M";

                                                if(objSTKQuickScan.BUTTONSEQ <=0){
                                                    objSTKQuickScan.BUTTONSEQ=myDB.LAST_STKQuickScanSubMenu_SEQ(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PARENT_MENU!=null ? PARENT_MENU.MENUCODE : "");
                                                    objSTKQuickScan.BUTTONSEQ++;
                                                }

                                                if(myDB.updateSTKQuickScanSubMenu(objSTKQuickScan, false)){
                                                    mDB.createAppTrigger(objSTKQuickScan.CO, objSTKQuickScan.BRANCH, "STKQCKMENUSUB", "UPDATE", "", "", objSTKQuickScan.STOCKCODE, objSTKQuickScan.LINKCODE, objSTKQuickScan.MENUCODE, "", "");
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    return objResponse;
                                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                                     @Override
                                     public void onSubscribe(Disposable d) {
                                     }

                                     @Override
                                     public void onNext(SparseArray<String> response) {
                                         try {
                                             // Reloads the current page once after the whole
                                             // import and hides the status. dlg is the same helper
                                             // as curActivity.dlg, because curActivity is this.
                                             RefreshMethod(last_page);
                                         } catch (Exception e) {
                                             dlg.ErrorDialog(e.getMessage());
                                         }
                                         dlg.StatusView(false, "");
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         dlg.ErrorDialog(e.getMessage());
                                     }

                                     @Override
                                     public void onComplete() {
                                     }
                                 });
                            } catch (Exception e) {
                                dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        break;
                    case "1":
                        if (!Objects.requireNonNull(Message).isEmpty()) {
                            curActivity.dlg.ErrorDialog(Message);
                        }
                        break;
                    // A child, such as a nested sub-menu, returned XX. This screen sets the same
                    // result and finishes, so each nested menu level closes in turn and passes XX
                    // up.
                    case "XX":
                        Intent intent = new Intent();
                        intent.putExtra("Status", "XX");
                        intent.putExtra("Message", "");
                        curActivity.setResult(Activity.RESULT_OK, intent);
                        curActivity.finish();
                        break;
                }
            }
        }
    });

    /**
     * Order matters here. curActivity, session and the databases must exist before DB_INI, DB_INI
     * must set PARENT_MENU before the loaders, and loadEmpty_Controls must come before
     * loadMain_Controls, which runs the first refresh. Any setup exception shows a toast and
     * leaves the screen partly set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_quick_stk_sub_menu);
        try {
            Binding();
            curActivity = this;

            session =new LOCAL_SESSION(this);
            sDB=new SQLliteDB(curActivity);
            myDB = new stockDB(curActivity);
            mDB = new hubDB(curActivity);

            //Initialize Database & load data objects
            DB_INI();

            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();

        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(this, "Window Error: "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Back finishes without a result, the same as the power button.
     */
    @Override
    public void onBackPressed() {
        Out();
    }

    /**
     * Receives network_status broadcasts while the screen is resumed. No connection shows the
     * error cloud, a connection with a reachable server shows the OK cloud, and a connection alone
     * shows the plain cloud. Missing extras read as false.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean serverAvailable = intent.getBooleanExtra("server_reachable", false);
                    boolean networkAvailable = intent.getBooleanExtra("connected", false);

                    Drawable img = ContextCompat.getDrawable(context, R.drawable.cloud_error_32);
                    if (!networkAvailable) {
                        img = ContextCompat.getDrawable(context, R.drawable.cloud_error_32);
                    } else {
                        if (serverAvailable) {
                            img = ContextCompat.getDrawable(context, R.drawable.cloud_ok_32);
                        } else {
                            img = ContextCompat.getDrawable(context, R.drawable.cloud_32);
                        }
                    }

                    imgLogo.setImageDrawable(img);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    };

    @Override
    protected void onResume() {
        // Registers on every resume, and onPause undoes the registration under the same setting.
        super.onResume();
        RegisterNetworkCheck();
    }

    /**
     * Runs only when system setting 70 is Y. From TIRAMISU onwards registration takes an export
     * flag, so RECEIVER_EXPORTED is passed there. NetworkCheckService is started after the
     * receiver is registered, and any exception is swallowed.
     */
    void RegisterNetworkCheck(){
        try {
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                IntentFilter filter = new IntentFilter("network_status");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(networkStatusReceiver, filter);
                }

                startService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // Unregisters the receiver and stops the service under the same setting test as
        // RegisterNetworkCheck, so the calls pair up. Any exception, including one from
        // unregistering, is swallowed.
        super.onPause();
        try {
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
