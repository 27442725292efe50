/*
 * Shows a paged, searchable list of tender types from the local hubDB database, and lets the user
 * add, edit, delete, reorder and import them. onCreateView sets up the host activity's dialog
 * helper and the database, then wires the controls. loadMain_Controls picks the spinner code list
 * from the profile group and starts the first RefreshMethod. RefreshMethod reads one page on an IO
 * thread, then on the main thread rebuilds the pager buttons and a new adapter with its row
 * handlers. Each write (save, delete, reorder, import) runs on Schedulers.io and returns a
 * SparseArray with a status code at key 0 ("0" means success) and a message at key 1; on success
 * the list is reloaded. query, last_page and TYPES are shared between the refreshes and the edit
 * dialog.
 */
package za.co.melsania.genesissystems.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerTenderTypeAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Needs a host that is a MyAppActivity, because every status view and dialog goes through that
 * activity's dlg field. Views are found in onCreateView and kept in fields, so the helpers below
 * assume onCreateView has already run.
 */
public class TenderTypesFragment extends Fragment
{
    /**
     * Host activity, cast in onCreateView. It is null if the fragment is not attached, and then no
     * controls are wired.
     */
    private MyAppActivity curActivity;
    /**
     * Adapter for the page on screen. Each refresh replaces it, and the delete and move handlers
     * read rows from it by position, so those positions always refer to the latest loaded page.
     */
    RecyclerTenderTypeAdapter objAdapter;
    /**
     * Local database. It is created once per fragment instance, even when the view is rebuilt. Its
     * TOTAL_PAGES and PAGE_NUM fields are read by ShowPagination after each searchSysTenders call,
     * and it is closed in onDestroy.
     */
    hubDB myDB;
    /**
     * Shown in place of the list when a page has no rows.
     */
    private View EmptyView;

    /**
     * Entries for the edit dialog's code spinner, each written as "CODE - Description". It is
     * empty until loadMain_Controls fills it for the current profile group, and EditItem builds
     * its spinner adapter from it.
     */
    private String [] TYPES = new String[]{};

    private RecyclerView listDoc;

    /**
     * Text inside the empty view. ShowRecords sets it every time it runs.
     */
    private TextView MessageEmpty;
    TextView txtFooter;
    /**
     * Holds the page-number buttons that ShowPagination clears and rebuilds on each load.
     */
    private LinearLayout vwPager;

    /**
     * Page most recently requested from RefreshMethod. Swipe refresh and the reloads after save,
     * delete and move reuse it, so the user stays on the same page.
     */
    int last_page = 1;
    /**
     * Number of rows per page passed to searchSysTenders. The page count in myDB depends on it.
     */
    final int page_max = 10;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextInputEditText edtWords;
    /**
     * Current search text. It is a field, so it lives as long as the fragment instance;
     * loadMain_Controls puts it back into the search box when the view is recreated.
     */
    String query = "";

    public TenderTypesFragment() {}

    /**
     * Pops the back stack, which takes the user back to the previous fragment.
     */
    void Out()
    {
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View rootView)
    {
        ImageView btnPower = rootView.findViewById(R.id.btnPower);
        TextView txtHeader = rootView.findViewById(R.id.txtHeader);

        // The header shows the activity title, which onCreateView sets just before this call,
        // rendered through fromHtml.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        // The power button closes this screen.
        btnPower.setOnClickListener(view ->
        {
            Out();
        });

    }

    /**
     * Finds the empty view and its message. This must run before any RefreshMethod result arrives,
     * because ShowRecords uses both.
     */
    void loadEmpty_Controls(View rootView)
    {
        EmptyView = rootView.findViewById(R.id.EmptyForm);
        MessageEmpty = rootView.findViewById(R.id.txtEmpty);
    }

    /**
     * Wires the search box, the list, swipe refresh and the menu button, fills TYPES for the
     * profile group, and loads page 1. Any exception while wiring is shown as a toast, and the
     * rest of the setup after that point is skipped.
     */
    void loadMain_Controls(View rootView)
    {
        try
        {
            ImageButton btnMenu = rootView.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(view -> PageOptions());

            edtWords = rootView.findViewById(R.id.edtWords);
            listDoc = rootView.findViewById(R.id.lstEvents);
            swipeRefreshLayout = rootView.findViewById(R.id.swiperefresh);

            vwPager = rootView.findViewById(R.id.pagePager);
            txtFooter = rootView.findViewById(R.id.txtFooter);

            // The list needs a layout manager before it can show the adapters that RefreshMethod
            // sets.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The swipe spinner is stopped at once because RefreshMethod shows its own status
            // view. The reload uses last_page and the current query, so the list stays where the
            // user was.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            // Handles hardware and IME keys. Enter, numpad enter and search commit the typed text
            // as the query. Returning false for every other key, and for key-up events, lets the
            // edit text handle them as usual.
            edtWords.setOnKeyListener((v, keyCode, event) -> {

                // Only ACTION_DOWN is acted on, so one press does not run the search twice (once
                // for down and once for up).
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                            // A new search goes back to page 1, because the new result may have
                            // fewer pages than the page that was open.
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            return true;
                    }
                }

                return false;
            });
            // Restores the earlier query after the view is recreated. The text is set here, after
            // the key listener is attached.
            edtWords.setText(query);

            // Tapping the box opens the app's full keyboard. Its callback returns a status code at
            // key 0, a message at key 1 and the entered text at key 2.
            edtWords.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> mSparseArray) {
                            String sCode = Utils.Number_Map_String(mSparseArray,0);
                            String sMessage = Utils.Number_Map_String(mSparseArray,1);
                            String sResult = Utils.Number_Map_String(mSparseArray,2);

                            // Code "0" means the text was accepted. The box and query are updated
                            // together, and the search restarts at page 1. Any other code shows
                            // the keyboard's message.
                            if (sCode.equalsIgnoreCase("0"))
                            {
                                edtWords.setText(sResult);
                                query = sResult;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            }
                            else
                                curActivity.dlg.ErrorDialog(sMessage);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }
                catch (Exception e)
                {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // Chooses the code list by profile group. "S2S" gets seven entries, ending with SS.
            // The four other named groups share the same six entries, UN to CQ. Any other group
            // gets eight entries, adding SS and AP. A null group makes the string switch throw;
            // the catch below then shows a toast, and no records are loaded.
            switch (GENESIS.CurrentProfile.PROFILE_GROUP)
            {
                case "S2S":
                    TYPES = new String[] {"UN - Unknown", "CA - Cash", "CR - Credit Card",
                            "VC - Voucher", "TR - Transfer", "CQ - Cheques", "SS - Shop2Shop"};
                    break;
                case "NEDBANK":
                    TYPES = new String[]{"UN - Unknown","CA - Cash", "CR - Credit Card",
                            "VC - Voucher", "TR - Transfer", "CQ - Cheques"};
                    break;
                case "CAPITEC":
                    TYPES = new String[]{"UN - Unknown","CA - Cash", "CR - Credit Card",
                            "VC - Voucher", "TR - Transfer", "CQ - Cheques"};
                    break;
                case "THRIVE":
                    TYPES = new String[]{"UN - Unknown","CA - Cash", "CR - Credit Card",
                            "VC - Voucher", "TR - Transfer", "CQ - Cheques"};
                    break;
                case "FNB":
                    TYPES = new String[]{"UN - Unknown","CA - Cash", "CR - Credit Card",
                            "VC - Voucher", "TR - Transfer", "CQ - Cheques"};
                    break;
                default:
                    TYPES = new String[]{"UN - Unknown","CA - Cash", "CR - Credit Card",
                            "VC - Voucher", "TR - Transfer", "CQ - Cheques", "SS - Shop2Shop", "AP - AddPay"};
                    break;
            }

            // The first load happens only after TYPES is set, so an edit opened from the list
            // always finds a filled spinner list.
            RefreshMethod(1);
            edtWords.requestFocus();
        }
        catch (Exception ex)
        {
            // Any wiring failure is reported as a "Window Error:" toast instead of through dlg,
            // because dlg may not be usable at that point.
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the shared four-button task dialog with only the first two buttons visible: one for a
     * new tender type and one for an import. Failures are shown through dlg.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dialog =  new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            TextView title  =   dialog.findViewById(R.id.title);
            ImageButton btnClose   =   dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btn1  =   dialog.findViewById(R.id.btn1);
            Button btn2  =   dialog.findViewById(R.id.btn2);
            Button btn3  =   dialog.findViewById(R.id.btn3);
            Button btn4  =   dialog.findViewById(R.id.btn4);

            // The dlg_profile_tasks layout has four buttons. The last two are hidden because this
            // screen offers only two actions.
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("New Tender Type"));
            btn2.setText(Utils.fromHtml("Import Tender Types"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            // The menu is dismissed first, so the edit dialog opens alone. The null argument makes
            // EditItem create a new record.
            btn1.setOnClickListener(v -> {
                dialog.dismiss();
                EditItem(null);
            });

            // The menu closes before the import starts, and the import shows its own status view.
            btn2.setOnClickListener(v -> {
                dialog.dismiss();
                actImportRecord();
            });

            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        }
        catch (Exception ex)
        {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Imports tender rows from the remote connection into the local database. It shows a status
     * view, runs the query on an IO thread, saves each row with updateSysTender, and then shows a
     * success or error dialog on the main thread. A success reloads page 1.
     */
    void actImportRecord()
    {
        try
        {
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {

                SparseArray<String> mSparseArray = new SparseArray<>();

                try
                {
                    // Without a current profile there is no company to import for, so the result
                    // is E-0006 with a not-registered message.
                    if (GENESIS.CurrentProfile!=null)
                    {
                        // Save Condition
                        String sCurSkip = GENESIS.API_LICENSE_SKIP;

                        // The license-skip flag is set to "Y" for the remote query. The earlier
                        // value, saved just above, is put back after the results are processed.
                        GENESIS.API_LICENSE_SKIP = "Y";

                        // Both values are upper-cased before use. BRANCH is used only to decide
                        // whether the company filter is added.
                        String sCO = GENESIS.CurrentProfile.CO.toUpperCase();
                        String sBRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                        StringBuilder sbBuild = new StringBuilder();
                        StringBuilder sbSuccess = new StringBuilder();
                        JsonObject jsonResults;

                        curActivity.dlg.StatusView(true,"Importing <strong>System Tenders</strong>...");

                        StringBuilder sbSQL =   new StringBuilder("SELECT " +
                                "T0.[CO], " +
                                "T0.[TENDERTYPE], " +
                                "T0.[TENDERDESC], " +
                                "T0.[ALLOWSUBTYPES], " +
                                "T0.[GLACNO], " +
                                "T0.[CODETYPE], " +
                                "T0.[DISPLAYSEQ], " +
                                "T0.[TENDERFORM]   " +
                                "FROM " +
                                "[SYSTENDER] T0 WITH(NOLOCK) ");

                        // The company filter is added only when both CO and BRANCH are non-empty.
                        // Otherwise the query reads SYSTENDER rows for every company.
                        if (!sCO.isEmpty() && !sBRANCH.isEmpty())
                            sbSQL.append(" WHERE T0.[CO]=").append(Utils.QuotedStr(sCO)).append(" ");

                        jsonResults          =   GENESIS.connection.GetSQLResultJson
                                (sbSQL.toString(), "T");

                        if (jsonResults!=null)
                        {
                            // A CODE of "0" means the query succeeded. Any other code adds the
                            // server's MESSAGE to the failure text, which makes the outcome an
                            // error.
                            String sCode = Utils.JSON_String(jsonResults,"CODE");

                            if (sCode.equalsIgnoreCase("0"))
                            {
                                // RESULT must be a JSON array. If it is not, neither text builder
                                // gets anything, and the outcome is the "nothing found" success
                                // message.
                                if (jsonResults.get("RESULT") instanceof JsonArray)
                                {
                                    JsonArray jsonTrans	=	jsonResults.getAsJsonArray("RESULT");

                                    for (int i = 0; i < jsonTrans.size(); i++)
                                    {
                                        JsonObject jsonTRansfer	=	jsonTrans.get(i).getAsJsonObject();

                                        // Array elements that convert to null are skipped.
                                        if (jsonTRansfer!=null)
                                        {
                                            SysTender objRec	=	JSONObjectConvert.JSON2SYSTENDER(jsonTRansfer);

                                            // Rows with an empty TENDERTYPE are skipped. Rows with
                                            // an empty CO are given the profile's company, so they
                                            // are saved under it.
                                            if (!objRec.TENDERTYPE.isEmpty())
                                            {
                                                if (objRec.CO.isEmpty())
                                                    objRec.CO   =   sCO;

                                                // A failed local save adds one HTML line naming that
                                                // row, and the loop goes on with the next row, so
                                                // one bad row does not stop the import.
                                                if (!myDB.updateSysTender(objRec))
                                                    sbBuild.append("Failed Local Save <strong>").
                                                            append(objRec.TENDERDESC).
                                                            append("(").
                                                            append(objRec.TENDERTYPE).
                                                            append(")").
                                                            append("</strong>!<br/>");
                                            }
                                        }
                                    }
                                    // The count is jsonTrans.size(), which counts every array
                                    // element, including rows that were skipped or failed to save.
                                    // For example, 5 rows with one blank type still read "5
                                    // Imported".
                                    sbSuccess.append("System Tenders <strong>").append(jsonTrans.size()).append("</strong> Imported!<br/>");
                                }
                            }
                            else
                                sbBuild.append(Utils.JSON_String(jsonResults,"MESSAGE"));
                            }

                        // Restore Condition
                        GENESIS.API_LICENSE_SKIP = sCurSkip;

                        // If there is no failure text, the code is "0", with either the success
                        // count or the nothing-found message. If there is any failure text, the
                        // code is "X" with every failure line. For example, 3 rows with one failed
                        // save give "X" and one line.
                        if (sbBuild.toString().isEmpty())
                        {
                            mSparseArray.put(0,"0");

                            if (sbSuccess.toString().isEmpty())
                                mSparseArray.put(1,"Done, nothing Found To Imported");
                            else
                                mSparseArray.put(1,sbSuccess.toString());
                        }
                        else
                        {
                            mSparseArray.put(0,"X");
                            mSparseArray.put(1,sbBuild.toString());
                        }
                    }
                    else
                    {
                        // This is the code used for the missing-profile case.
                        mSparseArray.put(0,"E-0006");
                        mSparseArray.put(1,"Sorry, App is Not Registered!");
                    }
                }
                catch (Exception ex)
                {
                    // Any exception in the import also gives E-0006, with the exception message,
                    // and an empty key 2.
                    ex.fillInStackTrace();
                    mSparseArray.put(0,"E-0006");
                    mSparseArray.put(1,ex.getMessage());
                    mSparseArray.put(2,"");
                }

                return mSparseArray;
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe( new Observer<SparseArray<String>>() {
                        @Override public void onSubscribe(Disposable d) {}

                        @Override
                        public void onNext(SparseArray<String> mSparseArray) {
                            try
                            {
                                // The status view is hidden before any dialog is shown, so the two
                                // never overlap.
                                curActivity.dlg.StatusView(false, "");

                                String sCode = Utils.Number_Map_String(mSparseArray,0);
                                String sMessage = Utils.Number_Map_String(mSparseArray,1);

                                // An empty code is treated as an error as well, and the message is
                                // shown.
                                if (!sCode.isEmpty())
                                {
                                    if (sCode.equalsIgnoreCase("0"))
                                    {
                                        // The list reloads from page 1 whether the success dialog
                                        // closes normally or reports an error, so newly imported
                                        // rows show from the start.
                                        curActivity.dlg.SuccessDialog(sMessage, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                RefreshMethod(1);
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                RefreshMethod(1);
                                            }
                                        });
                                    }
                                    else
                                        curActivity.dlg.ErrorDialog(sMessage);
                                }
                                else
                                    curActivity.dlg.ErrorDialog(sMessage);
                            }
                            catch (Exception ex)
                            {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors that escape the callable, or that the chain itself raises,
                            // arrive here instead of in onNext.
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
        catch (Exception ex)
        {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Switches between the list and the empty view. true shows the list and false shows the empty
     * view. The empty message is reset on every call.
     */
    private void ShowRecords(boolean bType) {
        MessageEmpty.setText(Utils.fromHtml("No tender types found!!"));
        if (bType) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the footer text and the page buttons from the counts that the last searchSysTenders
     * call left in myDB. Page 3 of 5 gives "<<" (tag 1), "2", an accent "3", "4" and ">>" (tag 5).
     * Page 1 of 5 gives an accent "1", "2" and ">>". Page 5 of 5 gives "<<", "4" and an accent
     * "5". Each button's tag holds its target page, and a click passes that tag to RefreshMethod.
     */
    private void ShowPagination(int page, List<SysTender> curRecords)
    {
        if (myDB.TOTAL_PAGES > 0) {
            // The footer shows "PAGE_NUM/TOTAL_PAGES" in bold, for example "2/4".
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();

            LinearLayout.LayoutParams lParams;
            lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // setMargins takes pixels, so the gap between buttons does not scale with screen
            // density.
            lParams.setMargins(5, 5, 5, 5);

            // Buttons are built only when there is more than one page and the requested page is
            // within range. A single page keeps just the footer, with an empty pager.
            if (myDB.TOTAL_PAGES > 0 && myDB.TOTAL_PAGES != 1 && page <= myDB.TOTAL_PAGES)
            {
                // MAX is exclusive in the loop after the current page, so at most one following
                // page button is added (page + 1).
                int MAX = page + 2;
                int MIN = 1;
                boolean NeedsNormal = true;

                // Past page 1, a first-page button and a button for the page before are added, and
                // NeedsNormal is cleared.
                if (page > MIN)
                {
                    Button btnMain = new Button(curActivity);

                    btnMain.setLayoutParams(lParams);
                    btnMain.setTag(1);
                    btnMain.setText("<<");
                    btnMain.setHint("First Page");

                    btnMain.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(btnMain);

                    // Fill In Before the Current Page - 1

                    for (int c = page - 1; c < page; c++)
                    {
                        // The loop covers only page - 1, and this check keeps page 0 from becoming
                        // a button.
                        if (c > 0)
                        {
                            Button btnLoop = new Button(curActivity);
                            btnLoop.setLayoutParams(lParams);
                            btnLoop.setTag(c);
                            btnLoop.setText(String.valueOf(c));
                            btnLoop.setHint("Page " + c);

                            btnLoop.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                            vwPager.addView(btnLoop);
                        }
                    }

                    NeedsNormal = false;
                }

                // Current page button, accent styled and without a click action
                if (NeedsNormal)
                {
                    // The style is given both through the theme wrapper and as defStyleRes, so its
                    // attributes apply to this button in particular.
                    Button btnMain = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);

                    btnMain.setLayoutParams(lParams);
                    btnMain.setTag(page);
                    btnMain.setText(String.valueOf(page));
                    btnMain.setHint("Page " + page);
                    vwPager.addView(btnMain);
                }
                else
                {
                    // Both branches add the same accent button for the current page.
                    if (page == myDB.TOTAL_PAGES)
                    {
                        Button btnMain = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);

                        btnMain.setLayoutParams(lParams);
                        btnMain.setTag(page);
                        btnMain.setText(String.valueOf(page));
                        btnMain.setHint("Page " + page);

                        vwPager.addView(btnMain);
                    }
                    else
                    {
                        Button btnMain = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);

                        btnMain.setLayoutParams(lParams);
                        btnMain.setTag(page);
                        btnMain.setText(String.valueOf(page));
                        btnMain.setHint("Page " + page);

                        vwPager.addView(btnMain);
                    }
                }

                // Fill In after the Current Page
                for (int c = page + 1; c < MAX; c++)
                {
                    // Page numbers past TOTAL_PAGES are skipped, so the last page gets no
                    // following button.
                    if (c <= myDB.TOTAL_PAGES)
                    {
                        Button btnLoop = new Button(curActivity);
                        btnLoop.setLayoutParams(lParams);
                        btnLoop.setTag(c);
                        btnLoop.setText(String.valueOf(c));
                        btnLoop.setHint("Page " + c);

                        btnLoop.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                        vwPager.addView(btnLoop);
                    }
                }

                // The last-page button is added only before the last page. Its tag is TOTAL_PAGES,
                // for example 5, which jumps straight to the end.
                if (page < myDB.TOTAL_PAGES)
                {
                    Button btnMain = new Button(curActivity);

                    btnMain.setLayoutParams(lParams);
                    btnMain.setTag(myDB.TOTAL_PAGES);
                    btnMain.setText(">>");
                    btnMain.setHint("Last Page");

                    btnMain.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(btnMain);
                }
            }
        }
        else
        {
            // With no page count, the footer shows the number of rows returned instead (for
            // example "Records 7"), and the pager is cleared.
            txtFooter.setText(Utils.fromHtml("Records <b>"+curRecords.size()+"</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Loads one page of tender types for the current company and query. last_page is set first, so
     * later reloads reuse this page. The read runs on Schedulers.io, and the pager, adapter and
     * row handlers are rebuilt on the main thread.
     */
    private void RefreshMethod(int page)
    {
        last_page   =   page;

        curActivity.dlg.StatusView(true, "Loading Records...");

        Observable.fromCallable(() -> {
            List<SysTender> mResults    =   new ArrayList<>();

            try {
                // Any exception here, including a null CurrentProfile, is passed on to onError,
                // which shows it.
                mResults = myDB.searchSysTenders(GENESIS.CurrentProfile.CO, query, page, page_max);
            }
            catch (Exception ex)
            {
                ex.fillInStackTrace();
                // The exception is thrown again so it reaches onError, which shows its message.
                // The status view is not hidden on that path.
                throw ex;
            }

            return mResults;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( new Observer<List<SysTender>>() {
                    @Override public void onSubscribe(Disposable e) {}

                    @Override
                    public void onNext(List<SysTender> result) {
                        // The status view is hidden before the UI is rebuilt, so an exception
                        // while rebuilding still leaves it closed.
                        curActivity.dlg.StatusView(false, "");

                        try
                        {
                            // The pager is drawn from the totals that searchSysTenders just stored
                            // in myDB, so it must use this load's result before any other read
                            // changes them.
                            ShowPagination(page, result);

                            // A new adapter is created for each load, and the handlers below close
                            // over this page's result list.
                            objAdapter	=	new RecyclerTenderTypeAdapter(result);
                            listDoc.setAdapter(objAdapter);

                            objAdapter.setOnClickListener(new RecyclerTenderTypeAdapter.ClickListener() {
                                // Tapping a row does nothing. Editing goes through the edit
                                // button.
                                @Override
                                public void onItemClick(View v, int position) {}

                                @Override
                                public void onEditClick(View v, int position) {

                                    // position indexes the same list that was given to the
                                    // adapter, so this is the row that was tapped.
                                    SysTender objRec	=	result.get(position);
                                    if (objRec!=null)
                                    {
                                        try
                                        {
                                            EditItem(objRec);
                                        }
                                        catch (Exception ex)
                                        {
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onDeleteClick(View v, int position) {
                                    // The delete starts at once, with no confirmation step in this
                                    // handler. The row is read from the adapter by position.
                                    SysTender objRec	=	objAdapter.getItem(position);

                                    curActivity.dlg.StatusView(true, "Please Wait...");

                                    Observable.fromCallable(() -> {

                                        SparseArray<String> mSparseArray  = new SparseArray<>();

                                        try
                                        {
                                            // Deletes by RecID. Only when that succeeds is a
                                            // "REMOVE" trigger written, carrying the company, the
                                            // tender type and the GL account.
                                            if (myDB.deleteSysTender(objRec.RecID))
                                            {
                                                myDB.createAppTrigger(objRec.CO,
                                                        "",
                                                        "TENDERTYPE",
                                                        "REMOVE",
                                                        "",
                                                        objRec.TENDERTYPE,
                                                        "",
                                                        "",
                                                        "",
                                                        objRec.GLACNO,
                                                        "");

                                                // append is used with keys 0 then 1 in rising order,
                                                // so it behaves like put here.
                                                mSparseArray.append(0, "0");
                                                mSparseArray.append(1,"Done");
                                            }
                                            else
                                            {
                                                mSparseArray.append(0, "EX");
                                                mSparseArray.append(1,"Failed To Update Tender Type!");
                                            }
                                        }
                                        catch (Exception ex)
                                        {
                                            mSparseArray.append(0, "EX");
                                            mSparseArray.append(1,ex.getMessage());
                                        }

                                        return mSparseArray;
                                    })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe( new Observer<SparseArray<String>>() {
                                                @Override public void onSubscribe(Disposable d) {}

                                                @Override
                                                public void onNext(SparseArray<String> mSparseArray) {
                                                    curActivity.dlg.StatusView(false, "");

                                                    try
                                                    {
                                                        String sCode = Utils.Number_Map_String(mSparseArray,0);
                                                        String sMessage = Utils.Number_Map_String(mSparseArray,1);

                                                        if (!sCode.isEmpty())
                                                        {
                                                            if (sCode.equalsIgnoreCase("0"))
                                                            {
                                                                try
                                                                {
                                                                    // Reloads the same page, so the deleted row
                                                                    // disappears while the user stays where they were.
                                                                    RefreshMethod(last_page);
                                                                }
                                                                catch (Exception ex)
                                                                {
                                                                    ex.fillInStackTrace();
                                                                }
                                                            }
                                                            else
                                                                curActivity.dlg.ErrorDialog(sMessage);
                                                        }
                                                        else
                                                            curActivity.dlg.ErrorDialog(sMessage);
                                                    }
                                                    catch (Exception ex)
                                                    {
                                                        curActivity.dlg.ErrorDialog(ex.getMessage());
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

                                @Override
                                public void onMovedItem(int fromPos, int toPos) {

                                    SysTender objRecTargeted	=	objAdapter.getItem(fromPos);
                                    SysTender objRecSource      =	objAdapter.getItem(toPos);

                                    int iTempSEQ = objRecTargeted.DisplaySeq;

                                    objRecTargeted.DisplaySeq = objRecSource.DisplaySeq;
                                    objRecSource.DisplaySeq = iTempSEQ;

                                    // If both rows had the same sequence, the swap changes
                                    // nothing, so nothing is saved and no status view is shown.
                                    // For example, 3 and 3 stay 3 and 3.
                                    if (objRecSource.DisplaySeq!=objRecTargeted.DisplaySeq)
                                    {
                                        curActivity.dlg.StatusView(true, "Please Wait...");

                                        Observable.fromCallable(() -> {

                                            SparseArray<String> mSparseArray  = new SparseArray<>();

                                            try
                                            {
                                                // The targeted row is saved first, and the source
                                                // row is saved only if that succeeds. Each
                                                // successful save writes its own "UPDATE" trigger.
                                                // If the second save fails, the first row's new
                                                // sequence stays in the database and the error is
                                                // shown.
                                                if (myDB.updateSysTender(objRecTargeted))
                                                {
                                                    myDB.createAppTrigger(objRecTargeted.CO,
                                                            "",
                                                            "TENDERTYPE",
                                                            "UPDATE",
                                                            "",
                                                            objRecTargeted.TENDERTYPE,
                                                            "",
                                                            "",
                                                            "",
                                                            "",
                                                            "");

                                                    if (myDB.updateSysTender(objRecSource))
                                                    {
                                                        myDB.createAppTrigger(objRecSource.CO,
                                                                "",
                                                                "TENDERTYPE",
                                                                "UPDATE",
                                                                "",
                                                                objRecSource.TENDERTYPE,
                                                                "",
                                                                "",
                                                                "",
                                                                "",
                                                                "");

                                                        mSparseArray.append(0, "0");
                                                        mSparseArray.append(1,"Done");
                                                    }
                                                    else
                                                    {
                                                        mSparseArray.append(0, "EX");
                                                        mSparseArray.append(1,"Failed To Update Tender Type!");
                                                    }
                                                }
                                                else
                                                {
                                                    mSparseArray.append(0, "EX");
                                                    mSparseArray.append(1,"Failed To Update Tender Type!");
                                                }
                                            }
                                            catch (Exception ex)
                                            {
                                                mSparseArray.append(0, "EX");
                                                mSparseArray.append(1,ex.getMessage());
                                            }

                                            return mSparseArray;
                                        })
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe( new Observer<SparseArray<String>>() {
                                                    @Override public void onSubscribe(Disposable d) {}

                                                    @Override
                                                    public void onNext(SparseArray<String> mSparseArray) {
                                                        curActivity.dlg.StatusView(false, "");

                                                        try
                                                        {
                                                            String sCode = Utils.Number_Map_String(mSparseArray,0);
                                                            String sMessage = Utils.Number_Map_String(mSparseArray,1);

                                                            if (!sCode.isEmpty())
                                                            {
                                                                if (sCode.equalsIgnoreCase("0"))
                                                                {
                                                                    try
                                                                    {
                                                                        // Reloads the current page from the database, so the
                                                                        // list reflects the saved sequences.
                                                                        RefreshMethod(last_page);
                                                                    }
                                                                    catch (Exception ex)
                                                                    {
                                                                        ex.fillInStackTrace();
                                                                    }
                                                                }
                                                                else
                                                                    curActivity.dlg.ErrorDialog(sMessage);
                                                            }
                                                            else
                                                                curActivity.dlg.ErrorDialog(sMessage);
                                                        }
                                                        catch (Exception ex)
                                                        {
                                                            curActivity.dlg.ErrorDialog(ex.getMessage());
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

                                }
                            });

                            ShowRecords(!result.isEmpty());
                        }
                        catch (Exception ex)
                        {
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override public void onError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override public void onComplete() {

                    }
                });

    }

    /**
     * Shows the tender edit dialog. A null objRec means a new record, while an existing record
     * pre-fills the form and is updated in place on save. The save is written on an IO thread,
     * followed by an "UPDATE" trigger and a reload of last_page.
     */
    void EditItem(SysTender objRec)
    {
        try
        {
            GenesisDialog dialog =  new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_edit_tender_type);

            TextView title  = dialog.findViewById(R.id.title);
            ImageButton btnClose   = dialog.findViewById(R.id.btnClose);
            Button Button  	=   dialog.findViewById(R.id.button);
            Spinner spCode = dialog.findViewById(R.id.spCode);
            TextInputEditText txtDesc	=	dialog.findViewById(R.id.txtDesc);
            // Tapping the description opens the full keyboard. A status code of "0" puts the
            // returned text into the field, and any other code shows the message.
            txtDesc.setOnClickListener(view -> {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtDesc, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> mSparseArray) {
                            String sCode = Utils.Number_Map_String(mSparseArray,0);
                            String sMessage = Utils.Number_Map_String(mSparseArray,1);
                            String sResult = Utils.Number_Map_String(mSparseArray,2);

                            if (sCode.equalsIgnoreCase("0"))
                            {
                                txtDesc.setText(sResult);
                            }
                            else
                                curActivity.dlg.ErrorDialog(sMessage);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }
                catch (Exception ex)
                {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            Spinner 		spForm	    	=	 dialog.findViewById(R.id.spForm);
            TextInputEditText txtGLAccount	=	dialog.findViewById(R.id.txtGLAccount);
            // The GL account field uses the same full keyboard flow as the description.
            txtGLAccount.setOnClickListener(view -> {
                try
                {
                    Utils.OpenFullKeyboard(curActivity, txtGLAccount, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> mSparseArray) {
                            String sCode = Utils.Number_Map_String(mSparseArray,0);
                            String sMessage = Utils.Number_Map_String(mSparseArray,1);
                            String sResult = Utils.Number_Map_String(mSparseArray,2);

                            if (sCode.equalsIgnoreCase("0"))
                            {
                                txtGLAccount.setText(sResult);
                            }
                            else
                                curActivity.dlg.ErrorDialog(sMessage);
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }
                catch (Exception ex)
                {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            TextInputEditText txtDisplaySeq	=	dialog.findViewById(R.id.txtDisplaySeq);
            txtDisplaySeq.setOnClickListener(view -> {
                try
                {
                    // The display sequence uses the number keyboard, seeded with the field's
                    // current text parsed by String2Double. Its returned text replaces the field
                    // when the status code is "0".
                    Utils.OpenNumberKeyboard(curActivity, 4,
                            txtDisplaySeq.getHint().toString(),
                            false,
                            Utils.String2Double(txtDisplaySeq.getText().toString()),
                            new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> mSparseArray) {
                                    String sCode = Utils.Number_Map_String(mSparseArray,0);
                                    String sMessage = Utils.Number_Map_String(mSparseArray,1);
                                    String sResult = Utils.Number_Map_String(mSparseArray,2);

                                    if (sCode.equalsIgnoreCase("0"))
                                    {
                                        txtDisplaySeq.setText(sResult);
                                    }
                                    else
                                        curActivity.dlg.ErrorDialog(sMessage);
                                }

                                @Override
                                public void onActionError(Throwable e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });
                }
                catch (Exception ex)
                {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            // The form spinner is enabled only when the selected code is "CR". Any other code
            // resets the form spinner to its first entry and disables it, so only that code can
            // keep a form.
            spCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    String sCode            =   Utils.StripCode(spCode.getSelectedItem().toString());
                    String sDescription     =   Utils.StripDescription(spCode.getSelectedItem().toString());

                    if (sCode.equalsIgnoreCase("CR"))
                        spForm.setEnabled(true);
                    else
                    {
                        spForm.setSelection(0);
                        spForm.setEnabled(false);
                    }

                    // Picking a type overwrites the description with that entry's description
                    // part, unless that part is empty or the type is the record's stored type.
                    if (!sDescription.isEmpty() && (objRec == null || !sCode.equalsIgnoreCase(objRec.TENDERTYPE)))
                        txtDesc.setText(sDescription);
                }
                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            btnClose.setOnClickListener(v -> dialog.dismiss());

            // Creating adapter for spinner
            ArrayAdapter<String> tenderTypes = new ArrayAdapter<>(curActivity,
                    android.R.layout.simple_spinner_item, TYPES);

            // Drop down layout styles
            tenderTypes.setDropDownViewResource
                    (android.R.layout.simple_spinner_dropdown_item);

            // attaching data adapter to spinner
            spCode.setAdapter(tenderTypes);

            // For an existing record, the form is selected first and then the code. The code
            // listener runs when that selection is applied, and for any code other than "CR" it
            // resets the form to its first entry.
            if (objRec!=null)
            {
                // A stored form of "CR" selects entry 1 of the form spinner, and any other value
                // selects entry 0.
                if (objRec.TenderForm.equals("CR"))
                    spForm.setSelection(1);
                else
                    spForm.setSelection(0);

                txtDesc.setText(objRec.TENDERDESC);
                // ArrayIndex_Start finds the TYPES entry for the stored type, so the spinner shows
                // the matching "CODE - Description" line.
                spCode.setSelection(Utils.ArrayIndex_Start(TYPES, objRec.TENDERTYPE));

                txtGLAccount.setText(objRec.GLACNO);
                // The stored sequence is shown as text. Saving parses it back with String2Int.
                txtDisplaySeq.setText(String.valueOf(objRec.DisplaySeq));
            }

            // On save, objSave is the same object as objRec when editing. The fields below
            // therefore change that row in the current page's list before the database write.
            Button.setOnClickListener(v -> {
                SysTender objSave = objRec;

                if (objSave == null)
                    objSave = new SysTender();

                // The company always comes from the current profile, whatever the record had
                // before.
                objSave.CO = GENESIS.CurrentProfile.CO;
                objSave.TENDERDESC = Objects.requireNonNull(txtDesc.getText()).toString();
                objSave.TENDERTYPE = Utils.StripCode(spCode.getSelectedItem().toString());
                objSave.GLACNO = Objects.requireNonNull(txtGLAccount.getText()).toString();
                objSave.DisplaySeq = Utils.String2Int(Objects.requireNonNull(txtDisplaySeq.getText()).toString());
                objSave.TenderForm = Utils.StripCode(spForm.getSelectedItem().toString());

                // A sequence of zero or less means "place last". iLastSeq ends as the DisplaySeq
                // of the final row that getSysTenders returns, plus one. For example, rows
                // returned with 1, 2 and 7 give 8. This lookup runs on the click itself, not on an
                // IO thread.
                if (objSave.DisplaySeq<=0)
                {
                    int iLastSeq = 0;

                    for (SysTender objLast:myDB.getSysTenders(GENESIS.CurrentProfile.CO))
                        iLastSeq = objLast.DisplaySeq;

                    objSave.DisplaySeq = iLastSeq + 1;
                }

                // Form values "None" and "N/A" (compared ignoring case) are stored as an empty
                // form.
                if (objSave.TenderForm.equalsIgnoreCase("None") || objSave.TenderForm.equalsIgnoreCase("N/A"))
                    objSave.TenderForm = "";

                // The type is checked before the description. On either error the dialog stays
                // open, so the user can correct the field.
                if (objSave.TENDERTYPE.isEmpty())
                    curActivity.dlg.ErrorDialog("Please Select Tender Type");
                else if (objSave.TENDERDESC.isEmpty())
                    curActivity.dlg.ErrorDialog("Please Enter Tender Description");
                else
                {
                    curActivity.dlg.StatusView(true, "Please Wait...");

                    // objSave is reassigned above, so it cannot be captured by the lambda. This
                    // final copy is captured instead.
                    SysTender objToSave = objSave;

                    Observable.fromCallable(() -> {

                        SparseArray<String> mSparseArray  = new SparseArray<>();

                        try
                        {
                            // New and existing records both go through updateSysTender. On
                            // success, an "UPDATE" trigger is written with the record's RecID as
                            // text.
                            if (myDB.updateSysTender(objToSave))
                            {
                                myDB.createAppTrigger(objToSave.CO,
                                        "",
                                        "TENDERTYPE",
                                        "UPDATE",
                                        "",
                                        objToSave.TENDERTYPE,
                                        "",
                                        "",
                                        "",
                                        String.valueOf(objToSave.RecID),
                                        "");

                                mSparseArray.append(0, "0");
                                mSparseArray.append(1,"Done");
                            }
                            else
                            {
                                mSparseArray.append(0, "EX");
                                mSparseArray.append(1,"Failed To Update Tender Type!");
                            }
                        }
                        catch (Exception ex)
                        {
                            mSparseArray.append(0, "EX");
                            mSparseArray.append(1,ex.getMessage());
                        }

                        return mSparseArray;
                    })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe( new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(SparseArray<String> mSparseArray) {
                                    curActivity.dlg.StatusView(false, "");

                                    try
                                    {
                                        String sCode = Utils.Number_Map_String(mSparseArray,0);
                                        String sMessage = Utils.Number_Map_String(mSparseArray,1);

                                        if (!sCode.isEmpty())
                                        {
                                            if (sCode.equalsIgnoreCase("0"))
                                            {
                                                try
                                                {
                                                    RefreshMethod(last_page);
                                                }
                                                catch (Exception ex)
                                                {
                                                    ex.fillInStackTrace();
                                                }
                                            }
                                            else
                                                curActivity.dlg.ErrorDialog(sMessage);
                                        }
                                        else
                                            curActivity.dlg.ErrorDialog(sMessage);
                                    }
                                    catch (Exception ex)
                                    {
                                        curActivity.dlg.ErrorDialog(ex.getMessage());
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
                    // The dialog closes as soon as the save is started. Its outcome then appears
                    // through the activity's status view and dialogs, followed by the reload.
                    dialog.dismiss();
                }
            });

            // The title shows the description that was stored before this edit, or "New Tender"
            // for a new record.
            if (objRec!=null)
                title.setText(Utils.fromHtml("Edit Tender: "+objRec.TENDERDESC));
            else
                title.setText(Utils.fromHtml("New Tender"));


            dialog.show();
        }
        catch (Exception ex)
        {
            // The status view is hidden in case it was shown before the failure, so it is not left
            // on screen behind the error.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Registered as a field initializer, so registration happens while the fragment is being
     * created, before it starts. The callback reads the Text, Status and Message extras from a
     * successful result. An "MSG" extra replaces "Message" when both are present.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // Cancelled results, or results without data, are ignored.
                    if (result.getResultCode() == Activity.RESULT_OK)
                    {
                        Intent mIntent 	= result.getData();
                        if (mIntent!=null)
                        {
                            String sResult 			="",
                                    sStatus= "",
                                    sMessage="";

                            Bundle bParams = mIntent.getExtras();

                            if (bParams!=null)
                            {
                                if (bParams.containsKey("Text"))
                                    sResult     = bParams.getString("Text");

                                if (bParams.containsKey("Status"))
                                    sStatus     = bParams.getString("Status");

                                if (bParams.containsKey("Message"))
                                    sMessage     = bParams.getString("Message");

                                if (bParams.containsKey("MSG"))
                                    sMessage     = bParams.getString("MSG");
                            }

                            // Status "XX" finishes the host activity with RESULT_OK and the same
                            // status. "0" shows a success dialog and "1" an error dialog, each
                            // only when the message is not empty. Any other status does nothing.
                            switch (Objects.requireNonNull(sStatus).trim())
                            {
                                case "XX":

                                    Intent intent= new Intent();
                                    intent.putExtra("Status", "XX");
                                    intent.putExtra("Message", "");

                                    // The result is set before finish, so it reaches whatever
                                    // started the host activity.
                                    curActivity.setResult(Activity.RESULT_OK, intent);
                                    curActivity.finish();

                                    break;
                                case "0":

                                    if (!Objects.requireNonNull(sMessage).isEmpty())
                                        curActivity.dlg.SuccessDialog(sMessage);

                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(sMessage).isEmpty())
                                        curActivity.dlg.ErrorDialog(sMessage);
                                    break;
                            }
                        }
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView   =   inflater.inflate(R.layout.fragment_tender_types, container, false);

        // The cast throws if the host is not a MyAppActivity. A null host skips all setup and
        // shows a toast, and the view is still returned.
        curActivity     =   (MyAppActivity) this.getActivity();
        if (curActivity!=null)
        {
            curActivity.setTitle("Tender Types");

            // The activity's dlg is created on each view creation, and the local database once per
            // fragment. myDB is closed in onDestroy.
            curActivity.dlg  =   new DialogUtils(curActivity);
            // The null check keeps one database instance across view recreation. It is closed only
            // in onDestroy.
            if (myDB == null)
                myDB    =   new hubDB(curActivity);

            // Local parameters are reloaded when GENESIS.NeedsParamRestart reports it. This comes
            // before the controls are wired, because loadMain_Controls reads CurrentProfile.
            if (GENESIS.NeedsParamRestart())
                GENESIS.LoadLocalParameters(curActivity);

            // The main controls are wired last, because they start RefreshMethod, whose results
            // use the empty view from loadEmpty_Controls.
            loadHeader_Controls(rootView);
            loadEmpty_Controls(rootView);
            loadMain_Controls(rootView);
        }
        else
            Toast.makeText(getContext(), "Invalid Parent Activity",
                    Toast.LENGTH_LONG).show();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try
        {
            // The database is closed here, not in onDestroyView, to match its once-per-fragment
            // creation. Any failure while closing, including a null myDB when setup was skipped,
            // is caught.
            myDB.close();
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
        }
    }
}
