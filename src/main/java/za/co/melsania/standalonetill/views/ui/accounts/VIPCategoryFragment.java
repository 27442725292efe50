/*
 * Shows a paged, searchable list of VIP categories from the local account database, and can pull
 * every category of the shared branch company from the remote connection into that database.
 * onCreateView sets up the dialog helper and both databases, then wires the header, the empty view
 * and the main controls. Wiring the main controls triggers the first RefreshMethod(1).
 * RefreshMethod reads one page on an IO thread and, back on the main thread, rebuilds the pager
 * through ShowPagination, installs a fresh adapter and toggles the empty view. The query text,
 * last_page and page_max are shared by search, swipe-refresh and the pager buttons, and both
 * databases are closed in onDestroyView.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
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
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.VIPCategory;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerVIPCategoryAdapter;

/**
 * The host must be a MyAppActivity: onCreateView casts getActivity() to it, and every dialog and
 * status view here goes through that activity's dlg field.
 */
public class VIPCategoryFragment extends Fragment {
    /**
     * Assigned in onCreateView and null before then, so any method that touches it must run after
     * the view has been created.
     */
    private MyAppActivity curActivity;
    /**
     * Local store that both serves the page searches and receives imported categories; after a
     * search its TOTAL_PAGES, PAGE_NUM and DBERROR fields are read to draw the pager and report
     * problems.
     */
    accountDB myDB;
    /**
     * Opened and closed alongside myDB; in this class its only read is TOTAL_PAGES inside
     * ShowPagination.
     */
    hubDB mDB;
    /**
     * Container that ShowPagination empties and refills with page buttons on every load.
     */
    private LinearLayout vwPager;
    TextView txtFooter;
    RecyclerVIPCategoryAdapter objAdapter;
    private RecyclerView listDoc;
    private TextInputEditText edtWords;
    private View EmptyView ;
    private TextView MessageEmpty;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page most recently requested through RefreshMethod; swipe-to-refresh reloads this page
     * instead of going back to page 1.
     */
    int last_page = 1;
    /**
     * Rows per page for the local list. actImportRecord declares its own local page_max of 1000
     * for remote batches, which hides this field inside that method.
     */
    final int page_max=10;
    /**
     * Current trimmed search text. RefreshMethod resets a null value to empty, so the search call
     * is never handed null.
     */
    String query ="";
    /**
     * Registered while the fragment is being constructed, because the Activity Result API requires
     * registration before the fragment is started. The callback acts on RESULT_OK results only.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult (ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                // Both the returned Intent and its extras must be present;
                                // otherwise nothing happens.
                                if (result.getData() != null
                                        && result.getData().getExtras() != null) {
                                    Bundle bundle = result.getData().getExtras();
                                    // Both default to empty, so a missing key leaves nothing to
                                    // show in the 0 and 1 branches.
                                    String Status = "";
                                    String MESSAGE = "";

                                    if (bundle.containsKey("Text")) {
                                        bundle.getString("Text");
                                    }

                                    if (bundle.containsKey("Status")) {
                                        Status = bundle.getString("Status");
                                    }

                                    if (bundle.containsKey("Message")) {
                                        MESSAGE = bundle.getString("Message");
                                    }

                                    // MSG is read after Message, so when a result carries both
                                    // keys the MSG text is the one shown.
                                    if (bundle.containsKey("MSG")) {
                                        MESSAGE = bundle.getString("MSG");
                                    }


                                    // requireNonNull throws if Status was stored with a null
                                    // value, because getString returns null for it. Any status
                                    // other than 0, 1 or XX is ignored.
                                    switch (Objects.requireNonNull(Status).trim()) {

                                        case "0":
                                            if (!Objects.requireNonNull(MESSAGE).isEmpty())
                                                curActivity.dlg.SuccessDialog(MESSAGE);
                                            break;
                                        case "1":
                                            if (!Objects.requireNonNull(MESSAGE).isEmpty())
                                                curActivity.dlg.ErrorDialog(MESSAGE);
                                            break;
                                        // XX is passed upward: the host activity returns RESULT_OK
                                        // with Status XX and an empty Message to its own caller
                                        // and then finishes.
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
                        }
                    });
    /**
     * The framework recreates fragments through a public no-argument constructor, so all setup
     * happens in onCreateView instead.
     */
    public VIPCategoryFragment() {
        // Required empty public constructor

    }

    /**
     * Pops this fragment off the parent manager's back stack; it is bound to the header's power
     * button.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View view) {

        ImageView btnPower = (ImageView) view.findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) view.findViewById(R.id.txtHeader);
        // onCreateView sets the title to the VIP categories string before this runs, so the header
        // shows that text; fromHtml lets the title carry markup.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        //...................Button Events
        btnPower.setOnClickListener(v -> Out());
    }

    /**
     * Must run before the first RefreshMethod result arrives, because ShowRecords writes to
     * MessageEmpty and EmptyView.
     */
    void loadEmpty_Controls(View view) {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }

    /**
     * A failure while finding or wiring any view is caught and shown as a long toast, leaving the
     * fragment on screen with whatever had been wired up to that point.
     */
    void loadMain_Controls(View view) {
        try {
            ImageButton btnMenu =  view.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(v ->PageOptions());

            edtWords = view.findViewById(R.id.edtWords);
            listDoc = view.findViewById(R.id.lstEvents);

            swipeRefreshLayout =  view.findViewById(R.id.swiperefresh);
            vwPager =  view.findViewById(R.id.pagePager);

            txtFooter =  view.findViewById(R.id.txtFooter);

            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());


            // implement setOnRefreshListener event on SwipeRefreshLayout
            swipeRefreshLayout.setOnRefreshListener(
                    () -> {
                        // The swipe spinner is stopped at once because RefreshMethod shows its own
                        // loading status; the reload keeps the current page.
                        swipeRefreshLayout.setRefreshing(false);
                        RefreshMethod(last_page);
                    }
            );

            // Enter, numpad Enter and Search on key-down commit the trimmed text as the new query,
            // restart at page 1 and consume the event. Every other key returns false, so normal
            // typing goes through.
            edtWords.setOnKeyListener((v, keyCode, event) -> {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Check if the Enter Key Pressed was for the EditText
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode ==  KeyEvent.KEYCODE_SEARCH)) {
                        query =  Objects.requireNonNull(edtWords.getText()).toString().trim();
                        RefreshMethod(1);
                        return true;
                    }
                }

                return false;
            });
            // Puts any query kept by this fragment instance back into the field when the view is
            // rebuilt; on a fresh fragment it is empty.
            edtWords.setText(query);
            // Tapping the field opens the full on-screen keyboard. Its callback returns a
            // SparseArray holding a code at key 0, a message at key 1 and the typed text at key 2.
            edtWords.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String CODE = Utils.Number_Map_String(data, 0);
                            String MSG = Utils.Number_Map_String(data, 1);
                            String TEXT = Utils.Number_Map_String(data, 2);
                            // Code 0 means text came back: it becomes the query and the list
                            // reloads from page 1. Any other code shows the message from key 1 as
                            // an error.
                            if (CODE.equalsIgnoreCase("0")) {

                                edtWords.setText(TEXT);
                                query =  Objects.requireNonNull(edtWords.getText()).toString().trim();
                                RefreshMethod(1);

                                edtWords.requestFocus();

                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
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

            // First load of the list. Every view field used by RefreshMethod and ShowPagination
            // must already be assigned at this point.
            RefreshMethod(1);


            edtWords.requestFocus();
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Builds the menu from a shared four-button dialog layout. Only the import button is made
     * visible, so the New entry and its click handler exist but cannot be reached from the screen.
     */
    protected void PageOptions() {
        try {
            Button btn1, btn2, btn3,btn4;
            TextView title;
            ImageButton btnClose;
            GenesisDialog genesisDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            genesisDialog.setContentView(R.layout.dlg_profile_tasks);
            title = (TextView) genesisDialog.findViewById(R.id.title);

            btnClose = (ImageButton) genesisDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> genesisDialog.dismiss());
            //......................................................................
            btn1 = (Button) genesisDialog.findViewById(R.id.btn1);
            btn2 = (Button) genesisDialog.findViewById(R.id.btn2);
            btn3 = (Button)
                    genesisDialog.findViewById(R.id.btn3);
            btn4 = (Button)
                    genesisDialog.findViewById(R.id.btn4);
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("New "+getString(za.co.melsania.standalonetill.R.string.vip_categories)));
            btn2.setText(Utils.fromHtml("Import "+getString(za.co.melsania.standalonetill.R.string.vip_categories)));

            // Both buttons get the same icon, placed above their text.
            Drawable myIcon1 = Utils.getDrawable(curActivity, R.drawable.open_link_50);
            btn1.setCompoundDrawablesWithIntrinsicBounds( null, myIcon1, null, null);
            Drawable myIcon2 = Utils.getDrawable(curActivity, R.drawable.open_link_50);
            btn2.setCompoundDrawablesWithIntrinsicBounds( null, myIcon2, null, null);
            //.................................................
            btn1.setOnClickListener(v -> {
                genesisDialog.dismiss();
                EditItem(null);
            });
            btn2.setOnClickListener(v -> {
                genesisDialog.dismiss();
                actImportRecord();
            });


            title.setText(Utils.fromHtml("<b>Menu</b>"));

            genesisDialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Copies every VIP category of the shared branch company from the remote database into the
     * local one, in batches of 1000 rows, on an IO thread. The worker returns a SparseArray with a
     * status at key 0 (0 for success, X when any step failed, or an error code) and an HTML
     * message at key 1. onNext shows that message and, after a success dialog, reloads page 1.
     */
    void actImportRecord() {
        try {


            // The busy indicator shown here is cleared in onNext.
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable<SparseArray<String>> myTask = Observable.fromCallable(() -> {
                SparseArray<String> result = new SparseArray<String>();

                try {
                    // Without a registered profile there is no company to stamp on imported rows,
                    // so the import stops before any network check or query.
                    if (GENESIS.CurrentProfile == null) {
                        result.put(0, "E-0006");
                        result.put(1, "Sorry, App is Not Registered!");
                        return result;
                    }

                    String CO ="",ErrMSG ="",SuccessMSG ="";
                    // The global skip flag is saved, set to Y while the remote queries run, and
                    // written back after the batch loop.
                    String OLDGENESIS_SERVICE_SKIP = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP ="Y";
                    // Upper-cased profile company, used to fill CO on imported rows that arrive
                    // without one.
                    CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    if (!Utils.isNetworkConnected(curActivity)) {
                        result.put(0, "E-0006");
                        result.put(1, "Sorry, No Network Connection Found!");
                        return result;
                    }

                    // Filters on the shared branch's VIP company; the value passes through
                    // QuotedStr before being placed in the SQL text.
                    String At_WHERE = " WHERE 1=1 "
                            +" AND T0.[CO]="+Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHVIPCO)+" ";
                    // The first query counts the matching rows so the number of batches is known
                    // in advance.
                    JsonObject JSONCount = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' "
                            + "  FROM [POSVIPCategory] T0 WITH(NOLOCK)" + At_WHERE, "T");
                    int rawPOSTillPages =0;
                    if (JSONCount != null) {
                        // A CODE other than 0 appends the server's MESSAGE to the error text and
                        // leaves the count at 0, so no batches are fetched.
                        if (Utils.JSON_String(JSONCount, "CODE").equalsIgnoreCase("0")) {
                            if (JSONCount.get("RESULT") instanceof JsonArray) {
                                JsonArray JResult = JSONCount.getAsJsonArray("RESULT");
                                // If the result holds several rows, the TOT of the last one is
                                // kept.
                                for (int i = 0; i < JResult.size(); i++) {
                                    JsonObject rawJSON = JResult.get(i).getAsJsonObject();
                                    if (rawJSON != null) {
                                        rawPOSTillPages = Utils.JSON_Int(rawJSON, "TOT");
                                    }
                                }
                            }
                        } else
                            ErrMSG += Utils.JSON_String(JSONCount, "MESSAGE");
                    }else{
                        rawPOSTillPages =0;
                        ErrMSG += "Failed to count VIP Categories!<br/>";
                    }
                    int page_max =1000;

                    // The batch count rounds up: 2500 rows gives ceil(2500/1000) = 3 batches,
                    // while 0 rows gives 0 and the loop is skipped.
                    int TOT_PAGES =(int) Math.ceil((double) rawPOSTillPages / (double) page_max);
                    for (int x =1;  x<=TOT_PAGES; x++) {

                        // OFFSET is (x-1)*1000, so batch 1 starts at row 0 and batch 3 at row
                        // 2000. Ordering by RECID keeps the batches from overlapping as long as
                        // the table does not change during the run.
                        JsonObject doc_Objs = GENESIS.connection.GetSQLResultJson("SELECT   "
                                +" T0.[RECID], T0.[CO], T0.[VIPCATCODE], T0.[DESCRIPTION], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID] "
                                + "  FROM [POSVIPCategory] T0 WITH(NOLOCK)"
                                + At_WHERE
                                + " ORDER BY T0.[RECID] "
                                +" OFFSET ("+x+"-1)*"+page_max+" ROWS FETCH NEXT "+page_max+" ROWS ONLY;", "T");

                        if (doc_Objs != null) {
                            if (Utils.JSON_String(doc_Objs, "CODE").equalsIgnoreCase("0")) {
                                if (doc_Objs.get("RESULT") instanceof JsonArray) {
                                    JsonArray JResult = doc_Objs.getAsJsonArray("RESULT");
                                    for (int i = 0; i < JResult.size(); i++) {
                                        {
                                            JsonObject rawJSON = JResult.get(i).getAsJsonObject();
                                            if (rawJSON != null) {
                                                VIPCategory model = JSONObjectConvert.JSON2VIPCAT(rawJSON);

                                                // Rows with an empty VIPCatCode are skipped without
                                                // any message.
                                                if (!model.VIPCatCode.isEmpty()) {
                                                    if (model.CO.isEmpty())
                                                        model.CO = CO;

                                                    // Each row is saved on its own. A failed save
                                                    // appends a line naming the category, and the loop
                                                    // carries on with the next row.
                                                    if (!myDB.updateVIPCategory(model))
                                                        ErrMSG += "Failed Local Save <strong>" + model.Description + "(" + model.VIPCatCode + ")</strong>!<br/>";
                                                    else
                                                        SuccessMSG += "VIP Category <b>"+ model.VIPCatCode +"</b> updated.<br/>";

                                                }

                                            }
                                        }
                                    }
                                }
                            } else
                                ErrMSG += Utils.JSON_String(doc_Objs, "MESSAGE");
                        } else
                            ErrMSG += "Failed to fetch VIP Categories page " + x + "!<br/>";
                    }

                    GENESIS.API_LICENSE_SKIP =OLDGENESIS_SERVICE_SKIP;

                    // Any error text at all makes the whole run report X, even when some rows
                    // saved; the success lines are then left out of the result.
                    if (ErrMSG.isEmpty()) {
                        result.put(0, "0");
                        if (SuccessMSG.isEmpty())
                            result.put(1, "Done");
                        else
                            result.put(1, SuccessMSG);
                        return result;
                    } else {
                        result.put(0, "X");
                        result.put(1, ErrMSG);
                        return result;
                    }

                } catch (Exception e) {
                    // Exceptions thrown inside the worker are turned into an error result here, so
                    // they reach onNext rather than onError.
                    e.fillInStackTrace();
                    result.put(0, "E-0006");
                    result.put(1, e.getMessage());
                    result.put(2, "");
                    return result;
                }


            });


            myTask.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> srvResp) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                // Number_Map_String reads keys 0 and 1. An empty status is handled
                                // the same way as a failure.
                                String Key = Utils.Number_Map_String(srvResp, 0);
                                String Data = Utils.Number_Map_String(srvResp, 1);

                                if (!Key.isEmpty()) {
                                    if (Key.equalsIgnoreCase("0")) {
                                        // The list is reloaded from page 1 once the success dialog
                                        // closes or reports an error, so newly imported rows
                                        // appear after the user dismisses the message.
                                        curActivity.dlg.SuccessDialog(Data, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                RefreshMethod(1);

                                            }

                                            @Override
                                            public void onError(Throwable error) {
                                                RefreshMethod(1);
                                            }
                                        });
                                    } else {
                                        curActivity.dlg.ErrorDialog(Data);
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(Data);
                                }
                            } catch (Exception e) {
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
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Switches between the list and the empty view. The empty-view text is set again on every call
     * from the VIP categories string.
     */
    private void ShowRecords(boolean isShow) {

         MessageEmpty.setText(Utils.fromHtml("No " + getString(za.co.melsania.standalonetill.R.string.vip_categories) + " Found!!"));

        if (isShow) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);

        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Rebuilds the footer and page buttons after each load, using the totals myDB holds after the
     * search. With more than one page it draws << to page 1, then the previous page when pageNo >
     * 1, then the current page in accent style, then the next page if one exists, then >> to the
     * last page. Page 3 of 5 gives << 2 3 4 >>, and page 1 of 5 gives 1 2 >>.
     */
    private void ShowPagination(int pageNo, List<VIPCategory> obj) {

        if (myDB.TOTAL_PAGES > 0) {
            // The footer shows PAGE_NUM/TOTAL_PAGES, for example 3/5.
            txtFooter.setText(Utils.fromHtml( "<b>"+myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            myLayoutParams.setMargins(5, 5, 5, 5);
            // A single page gets only the footer text and no buttons.
            if (!(myDB.TOTAL_PAGES <= 0 || myDB.TOTAL_PAGES == 1)) {
                if (pageNo <= myDB.TOTAL_PAGES) {
                    boolean isFirstDraw = false;

                    // end is exclusive, so the forward loop adds at most one button, for pageNo +
                    // 1.
                    int end = pageNo + 2;

                    if (pageNo > 1) {
                        Button btn_1 = new Button(curActivity);
                        btn_1.setLayoutParams(myLayoutParams);
                        // Each button carries its target page in its tag, and the click handler
                        // reads that tag back to choose the page to load.
                        btn_1.setTag(1);
                        btn_1.setText("<<");
                        btn_1.setHint("First Page");
                        btn_1.setOnClickListener(v -> {
                            int page = (int) v.getTag();
                            RefreshMethod(page);

                        });
                        vwPager.addView(btn_1);
                        // The loop body runs once, for pageNo - 1; the i > 0 check always holds
                        // here because pageNo is above 1.
                        for (int i = pageNo - 1; i < pageNo; i++) {
                            if (i > 0) {
                                Button btn_next = new Button(curActivity);
                                btn_next.setLayoutParams(myLayoutParams);
                                btn_next.setTag(i);
                                btn_next.setText(String.valueOf(i));
                                btn_next.setHint("Page " + i);
                                btn_next.setOnClickListener(v -> {
                                    int page = (int) v.getTag();
                                    RefreshMethod(page);

                                });
                                vwPager.addView(btn_next);

                            }
                        }
                    } else
                        isFirstDraw = true;

                    // The current-page button uses the buttonAccent style and gets no click
                    // listener, so tapping it does nothing.
                    if (isFirstDraw) {
                        Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        btn.setLayoutParams(myLayoutParams);
                        btn.setTag(pageNo );
                        btn.setText(String.valueOf(pageNo));
                        btn.setHint("Page " + pageNo);
                        vwPager.addView(btn);
                    } else {
                        if (pageNo == mDB.TOTAL_PAGES) {
                            Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            btn.setLayoutParams(myLayoutParams);
                            btn.setTag(pageNo );
                            btn.setText(String.valueOf(pageNo));
                            btn.setHint("Page " + pageNo);
                            vwPager.addView(btn);
                        } else {

                            Button btn = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            btn.setLayoutParams(myLayoutParams);
                            btn.setTag(pageNo );
                            btn.setText(String.valueOf(pageNo));
                            btn.setHint("Page " + pageNo);
                            vwPager.addView(btn);
                        }
                    }

                    for (int i = pageNo + 1; i < end; i++) {

                        if (i <= myDB.TOTAL_PAGES) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(myLayoutParams);
                            btn.setTag(i);
                            btn.setText(String.valueOf(i));
                            btn.setHint("Page " + i);
                            btn.setOnClickListener(v -> {
                                int page = (int) v.getTag();
                                RefreshMethod(page);

                            });
                            vwPager.addView(btn);
                        }
                    }

                    // >> appears only when a later page exists; its tag is TOTAL_PAGES.
                    if (pageNo < myDB.TOTAL_PAGES) {
                        Button btn2 = new Button(curActivity);
                        btn2.setLayoutParams(myLayoutParams);
                        btn2.setTag(myDB.TOTAL_PAGES);
                        btn2.setText(">>");
                        btn2.setHint("Last Page");
                        btn2.setOnClickListener(v -> {
                            int page = (int) v.getTag();
                            RefreshMethod(page);

                        });
                        vwPager.addView(btn2);
                    }
                }
            }

        } else {
            // With no pages reported, the footer shows how many records came back and the pager is
            // emptied.
            txtFooter.setText(Utils.fromHtml("Records <b>" +obj.size()+"</b>"));
            vwPager.removeAllViews();
        }
    }
    /**
     * Loads one page of local results for the profile company and the current query on an IO
     * thread, then updates the UI on the main thread. pageNo is stored in last_page before loading
     * so that swipe-refresh repeats it.
     */
    private void RefreshMethod(int pageNo) {
        last_page = pageNo;

        if(query==null)
            query ="";

        curActivity.dlg.StatusView(true, "Loading Records...");


        Observable<List<VIPCategory>> myTask = Observable.fromCallable(() -> {

            List<VIPCategory> ITEM_DATA = new ArrayList<>();
            // Any exception during the search, including one from a missing profile, is swallowed
            // and yields an empty list, which brings up the empty view.
            try {

                ITEM_DATA = myDB.searchVIPCategory(GENESIS.CurrentProfile.CO,query, pageNo,page_max);

            }catch (Exception ex){
                ex.fillInStackTrace();
            }
            return ITEM_DATA;

        });

        myTask.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<VIPCategory>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(List<VIPCategory> result) {
                        // The busy indicator is cleared before the list is drawn.
                        curActivity.dlg.StatusView(false, "");
                        try {

                            ShowPagination(pageNo,result);

                            // A new adapter is built on every load, so the click handlers capture
                            // this page's result list and the positions they receive index into
                            // it.
                            objAdapter = new RecyclerVIPCategoryAdapter(false,result);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener (new RecyclerVIPCategoryAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View v, int position) {

                                }



                                @Override
                                public void onItemLongClick(View v, int position) {
                                }

                                @Override
                                public void onEditClick(View v, int position) {

                                    // position indexes the list captured from this load, not the
                                    // whole table.
                                    VIPCategory model = result.get(position);
                                    if (model != null) {
                                        try {
                                            EditItem(model);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }

                                    }
                                }

                                @Override
                                public void onClick01(View v, VIPCategory model) {
                                    // Only a non-null model opens the ledger; a failure to launch
                                    // is swallowed without any message.
                                    if (model != null) {
                                        try {
                                            // GL transactions carry no VIP category, so the
                                            // ledger opens unfiltered. The opened screen reports
                                            // back through launchActivity, which handles its
                                            // Status and Message.
                                            Intent intent = new Intent(curActivity, GLTxansActivity.class);
                                            launchActivity.launch(intent);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }

                                    }
                                }

                                @Override
                                public void onClick02(View v, VIPCategory model) {

                                }

                                @Override
                                public void onClick03(View v, VIPCategory model) {


                                }


                                @Override
                                public void onDeleteClick(View v, int position) {

                                }

                            });
                            // An empty page shows the empty view in place of the list.
                            ShowRecords(!result.isEmpty());

                            // Any text left in myDB.DBERROR after the search is shown as an error
                            // on top of the drawn list.
                            if (!myDB.DBERROR.isEmpty()) {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }

                        } catch (Exception ex) {
                            // A failure while drawing hides the list and shows the message.
                            ShowRecords(false);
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
    void EditItem(VIPCategory Model) {
    }
    /**
     * Closes both databases in separate try blocks, so a failure closing one still lets the other
     * close.
     */
    void CloseAllDB()
    {
        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        try {
            if (mDB != null) {
                mDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_v_i_p_category, container, false);

        // The cast assumes the host is a MyAppActivity. When getActivity() is null, the bare
        // layout is returned with no controls wired and no databases opened.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity == null) {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
            return view;
        }

        curActivity.setTitle( getString(za.co.melsania.standalonetill.R.string.vip_categories));
        // A new DialogUtils replaces the activity's dlg, and every dialog and status view in this
        // class goes through it.
        curActivity.dlg = new DialogUtils(curActivity);
        myDB = new accountDB(curActivity);
        mDB = new hubDB(curActivity);

        // Order matters: loadMain_Controls fires the first load, which relies on the header, the
        // empty view and both databases already being in place.
        loadHeader_Controls(view);
        loadEmpty_Controls(view);
        loadMain_Controls(view);
            return view;
    }

    @Override
    public void onDestroyView() {
        // Both databases are closed together with the view, since onCreateView opens new ones
        // whenever the view is rebuilt.
        CloseAllDB();
        super.onDestroyView();
    }


}
