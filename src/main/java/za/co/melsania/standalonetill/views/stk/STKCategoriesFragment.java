/*
 * Shows one of five locally stored stock lists (category levels 0, 1 and 2, departments and
 * brands) as a paged RecyclerView, with a spinner to pick the list and a keyword box to filter it,
 * and can rebuild those local tables from the server. onCreateView creates the stockDB and hubDB
 * helpers and wires the header, the empty view and the main controls. Every search, spinner
 * change, swipe or page button ends in RefreshMethod, which reads one page on an io thread and
 * rebuilds the adapter and page buttons on the main thread. The import, started from the menu
 * dialog, empties the local tables and refills them in pages of 1000 rows from SQL queries sent
 * through GENESIS.connection. query_keyword, query_type and last_page are the state these paths
 * share, and myDB must be open while loads and imports run.
 */
package za.co.melsania.standalonetill.views.stk;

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
import androidx.annotation.NonNull;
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
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKCategory1;
import za.co.melsania.genesissystems.model.STKCategory2;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKSUBDEPT;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKBRANDAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKCAT0Adapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKCAT1Adapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKCAT2Adapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKDEPTAdapter;

/**
 * Fragment that expects a MyAppActivity host: onCreateView casts getActivity() to that type, and
 * every progress, error and success message goes through that activity's dlg field.
 */
public class STKCategoriesFragment extends Fragment {
    //views
    private MyAppActivity curActivity;
    /**
     * Row of page buttons; the ShowPagination methods empty it and rebuild it after each completed
     * load.
     */
    private LinearLayout vwPager;
    private TextInputEditText edtWords;
    /**
     * Text inside the empty view; ShowRecords sets it to the same message on every call, whether
     * or not records were found.
     */
    private TextView MessageEmpty;
    /**
     * Picks which list is shown; the selected item's text, passed through Utils.StripCode, becomes
     * query_type.
     */
    private Spinner spType;
    /**
     * Pull-to-refresh wrapper around the list; a pull reloads the page in last_page rather than
     * page 1.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listDoc;
    private View EmptyView;
    /**
     * Page most recently passed to RefreshMethod, so a swipe-to-refresh reloads the page the user
     * is on instead of jumping back to page 1.
     */
    int last_page=1;
    /**
     * Number of rows per page passed to every local search call; the import uses its own fixed
     * page size of 1000 rows for remote reads.
     */
    final int page_max=10;
    TextView txtFooter;
    /**
     * query_keyword starts as null and RefreshMethod turns it into an empty string; query_type
     * starts empty, and RefreshMethod loads nothing until it holds one of CAT0, CAT1, CAT2, DEPT
     * or BRANDS.
     */
    String query_keyword, query_type="";
    /**
     * Local stock store used by both the import writes and the paged searches; the pager also
     * reads its TOTAL_PAGES and PAGE_NUM fields, and the load callbacks read DBERROR, as they
     * stand after the search.
     */
    stockDB myDB;
    /**
     * Created in onCreateView and closed by CloseAllDB; nothing else in this class reads or writes
     * through it.
     */
    hubDB mDB;
    /**
     * One adapter field per list type; each load replaces the field for its own type with a new
     * adapter over the page just read, and the other fields keep their old adapters.
     */
    RecyclerSTKCAT0Adapter objAdapterCAT0;
    RecyclerSTKCAT1Adapter objAdapterCAT1;
    RecyclerSTKCAT2Adapter objAdapterCAT2;
    RecyclerSTKBRANDAdapter objAdapterBRAND;
    RecyclerSTKDEPTAdapter objAdapterDEPT;
    /**
     * Registered as a field initialiser, so registration happens while the fragment is
     * constructed, which the AndroidX Activity Result API requires before the fragment is created.
     * The callback reads Status and Message from the returned extras and turns them into a dialog
     * or into finishing the host activity.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            String status, msg;
                            // A child activity that returns anything other than RESULT_OK, or
                            // returns no Intent, is ignored with no dialog.
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                if (data != null) {
                                    Bundle extras = data.getExtras();
                                    // Reset to empty so that a reply with no extras, or with no
                                    // Status key, matches none of the switch cases below and
                                    // nothing happens.
                                    status = ""; msg = "";
                                    if (extras != null) {
                                        // The Text value is read but not stored, so it has no
                                        // effect on what follows.
                                        if (extras.containsKey("Text")) {
                                            extras.getString("Text");
                                        }
                                        if (extras.containsKey("Status")) {
                                            status = extras.getString("Status");
                                        }
                                        if (extras.containsKey("Message")) {
                                            msg = extras.getString("Message");
                                        }
                                        // MSG is read after Message, so when a reply carries both
                                        // keys the MSG value is the one shown.
                                        if (extras.containsKey("MSG")) {
                                            msg = extras.getString("MSG");
                                        }
                                    }
                                    // Status 1 shows msg as an error, 0 shows it as a success, and
                                    // either shows nothing when msg is empty; XX closes the host
                                    // activity. Any other status is ignored.
                                    switch (Objects.requireNonNull(status).trim()) {
                                        // Error reply from the child screen: only a non-empty
                                        // message produces an error dialog, so a bare status 1 is
                                        // silent.
                                        case "1":
                                            //error: Return
                                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                                curActivity.dlg.ErrorDialog(msg);
                                            }
                                            break;
                                        // Success reply from the child screen: the success dialog
                                        // appears only when the child sent a message.
                                        case "0":
                                            //success: Return
                                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                               curActivity.dlg.SuccessDialog(msg);
                                            }
                                            break;
                                        // XX is passed on to the host's caller: the host activity
                                        // returns RESULT_OK with Status XX and an empty Message,
                                        // then finishes, which also removes this fragment.
                                        case "XX":
                                            Intent resultIntent = new Intent();
                                            resultIntent.putExtra("Status", "XX");
                                            resultIntent.putExtra("Message", "");
                                            curActivity.setResult(Activity.RESULT_OK, resultIntent);
                                            curActivity.finish();
                                            break;

                                    }
                                }
                            }
                        }
                    });
    /**
     * Pops the most recent transaction off the parent fragment manager's back stack; it is the
     * action of the header's power button.
     */
    void Out(){
        getParentFragmentManager().popBackStack();
    }
    /**
     * Reads the header text from the activity title, so it relies on onCreateView having set that
     * title to Stock Categories before calling it. Utils.fromHtml renders any markup in the title.
     */
    void loadHeader_Controls(View v){
        ImageView btnPower = v.findViewById(R.id.btnPower);
        TextView txtHeader = v.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        // The power button leaves this screen through Out rather than finishing the activity.
        btnPower.setOnClickListener(v1 -> {
            Out();
        });
    }
    /**
     * Must run before any load completes, because ShowRecords, called from the load callbacks,
     * switches EmptyView on and off and writes MessageEmpty.
     */
    void loadEmpty_Controls(View v){
        EmptyView = v.findViewById(R.id.EmptyForm);
        MessageEmpty = v.findViewById(R.id.txtEmpty);
    }
    /**
     * Finds the list, search box, spinner, pager and footer, attaches their listeners and asks for
     * the first page. An exception while wiring skips the remaining steps and is reported only by
     * a long toast, so listeners set after the failing step stay unset.
     */
    void loadMain_Controls(View v) {
        try{
            // The menu button opens PageOptions, which is the only way to reach the import.
            ImageButton menu = v.findViewById(R.id.btnMenu);
            menu.setOnClickListener(v1 -> PageOptions());
            edtWords = v.findViewById(R.id.edtWords);
            listDoc = v.findViewById(R.id.lstEvents);
            swipeRefreshLayout = v.findViewById(R.id.swiperefresh);
            vwPager = v.findViewById(R.id.pagePager);
            txtFooter = v.findViewById(R.id.txtFooter);
            // This id comes from the standalonetill R class, while the other ids in this method
            // come from the genesissystems R class imported at the top; the spinner lives in this
            // app's own layout resources.
            spType = v.findViewById(za.co.melsania.standalonetill.R.id.spType);
            // A RecyclerView without a layout manager shows no rows, so this is set before any
            // adapter is attached by RefreshMethod.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());
            swipeRefreshLayout.setOnRefreshListener(() -> {
                // reload the last shown page
                swipeRefreshLayout.setRefreshing(false);
                // The pull spinner is stopped at once; progress for the reload is shown instead by
                // the status view that RefreshMethod opens.
                RefreshMethod(last_page);
            });
            edtWords.setOnKeyListener((v12, keyCode, event) -> {
                // Only the key-down event of Enter, numpad Enter or Search starts a search, so one
                // press does not run the query twice on down and up. Returning true consumes the
                // key; other keys return false and reach the text box as usual.
                if((event.getAction()==KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) ||
                                (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)||
                                (keyCode == KeyEvent.KEYCODE_SEARCH))){
                    // The keyword is trimmed here, and query_type is taken from the spinner at the
                    // same moment so the search applies to the list currently picked.
                    query_keyword= Objects.requireNonNull(edtWords.getText()).toString().trim();
                    query_type= Utils.StripCode(spType.getSelectedItem().toString());
                    // A new search always restarts at page 1, because the page the user was on may
                    // not exist in the filtered result.
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });
            // Puts the last keyword back when the view is rebuilt; on first creation query_keyword
            // is still null, which leaves the box empty.
            edtWords.setText(query_keyword);
            edtWords.setOnClickListener(view -> {
                try{
                    // Tapping the box opens the app's full on-screen keyboard; its callback
                    // returns code, message and text at keys 0, 1 and 2 of a SparseArray, read
                    // with Utils.Number_Map_String.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String code=Utils.Number_Map_String(results,0);
                            String msg=Utils.Number_Map_String(results,1);
                            String Text=Utils.Number_Map_String(results,2);
                            // Code 0 means the user confirmed text: it is copied into the box and
                            // into query_keyword, and page 1 of the current list is loaded. Any
                            // other code shows the returned message as an error and keeps the
                            // previous search.
                            if(code.equalsIgnoreCase("0")){
                                edtWords.setText(Text);
                                query_keyword=Text;
                                query_type= Utils.StripCode(spType.getSelectedItem().toString());
                                RefreshMethod(1);
                                // Focus is returned to the box after the search so hardware Enter
                                // presses reach its key listener again.
                                edtWords.requestFocus();
                            }else{
                                curActivity.dlg.ErrorDialog(msg);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            // Failures inside the keyboard helper are shown with the exception's
                            // message; a null message reaches ErrorDialog as is.
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            // Choosing a different list type reloads from page 1 using whatever keyword is in the
            // box, so the keyword carries over between list types.
            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // Unlike the Enter-key path, the keyword is taken untrimmed here, so
                        // leading or trailing spaces in the box reach the search as typed.
                        query_keyword= Objects.requireNonNull(edtWords.getText()).toString();
                        query_type= Utils.StripCode(spType.getSelectedItem().toString());
                        RefreshMethod(1);
                    }catch (Exception ex){
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) { }
            });
            // First load request. While query_type is still empty, RefreshMethod matches no case
            // and shows nothing; a list appears once the spinner listener or a search sets
            // query_type.
            RefreshMethod(1);
            // Focus goes to the search box so a hardware Enter or Search key triggers the listener
            // above without first tapping the box.
            edtWords.requestFocus();
        }catch (Exception ex){
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Error: "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds the menu from the shared four-button task dialog layout; only the second button is
     * shown, relabelled as Import Categories. Errors while inflating or wiring the dialog are
     * shown through the activity's error dialog.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            TextView txtTitle = dlg.findViewById(R.id.title);
            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v1 -> dlg.dismiss());
            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);

            // The first, third and fourth buttons of the shared layout are hidden, leaving one
            // action.
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn2.setText(Utils.fromHtml("Import Categories"));
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            // The menu is dismissed before the import starts so the import's status view is not
            // covered by it.
            btn2.setOnClickListener(v1 -> {
                dlg.dismiss();
                actImportRecord();
            });

            // The title markup is rendered through Utils.fromHtml, so the b tags show as bold
            // rather than as text.
            txtTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dlg.show();
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Replaces six local tables (category levels 0, 1 and 2, departments, sub-departments and
     * brands) with the rows for the current profile's CO read from the server. The work runs in an
     * Observable on an io thread and yields a SparseArray with a code at key 0 and a message at
     * key 1, which onNext turns into a success or error dialog on the main thread.
     */
    void actImportRecord(){
        try {
            // Opens the status view before the background work starts; the per-page calls below
            // replace its text and onNext closes it.
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                //var
                SparseArray<String> res = new SparseArray<>();
                // Everything in the callable is inside this try, so a thrown exception becomes
                // code E-0006 with the exception's message instead of reaching the observer's
                // onError.
                try {
                    // Without a current profile there is no CO to filter by, so the import reports
                    // the app as not registered and changes nothing locally.
                    if (GENESIS.CurrentProfile != null) {
                        // The current API_LICENSE_SKIP value is kept and the flag is set to Y for
                        // the remote queries; the kept value is written back after the last table
                        // has been imported.
                        String reg_bkp = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP="Y";
                        // CO is upper-cased once and used both in the WHERE filter and as the
                        // value given to any imported row that arrives with an empty CO.
                        String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                        StringBuilder error_sb = new StringBuilder();
                        StringBuilder msg_sb = new StringBuilder();
                        int iPages = 0, iTotal = 0;
                        // Without a network connection the import stops here with E-0006 and the
                        // local tables are left untouched, since the deletes below have not run
                        // yet.
                        if (Utils.isNetworkConnected(curActivity)) {
                            //clear local records before import
                            myDB.deleteSTKCategory0s();
                            // All five delete calls run before any remote read, so after the
                            // import the local tables hold only what this run wrote; a table whose
                            // fetch returns nothing ends up empty. No sub-department delete is
                            // called here, so those rows are only updated.
                            myDB.deleteSTKCategory1s();
                            myDB.deleteSTKCategory2s();
                            myDB.deleteSTKDEPTs();
                            myDB.deleteSTKBrands();

                            //we get cat0 category records
                            String sql = "";
                            // An empty CO gives no WHERE clause, so the count and page queries
                            // then read every row of the table. The same filter text is rebuilt in
                            // the same way before each table.
                            if (!CO.isEmpty()) {
                                sql += " WHERE [CO]=" + Utils.QuotedStr(CO) + " ";
                            }
                            // Counts the matching rows first so the number of 1000-row pages is
                            // known before fetching; a count reply whose CODE is not 0, or a null
                            // reply, leaves iTotal at 0 and no page of this table is fetched.
                            JsonObject JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   " +
                                    "FROM [STKCategory0] WITH(NOLOCK)" + sql, "T");
                            if (JSON_DATA != null) {
                                //success
                                if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                    if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                        JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                        // The count query returns a single row; if more rows came
                                        // back, the TOT of the last one would be kept.
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            JsonObject jItem = RESULT.get(i).getAsJsonObject();
                                            if (jItem != null) {
                                                iTotal = Utils.JSON_Int(jItem, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            // Pages are the total divided by 1000, rounded up: 2500 rows gives 2.5
                            // and then 3 pages, 1000 rows gives exactly 1, and 0 rows gives 0, so
                            // the page loop does not run.
                            double dResult = ((double) iTotal / 1000d);
                            iPages = (int) Math.ceil(dResult);
                            // Pages are numbered from 1 so that the OFFSET expression below starts
                            // at row 0.
                            for (int iPag = 1; iPag <= iPages; iPag++) {
                                // The progress text shows the table, the page being fetched out of
                                // the total and the page size, for example page 2 of 3 with 1000;
                                // the markup is passed to the status view as is.
                                curActivity.dlg.StatusView(true, "Importing <strong>Stock Categories #0[" + iPag + "/" + iPages + "]*" + 1000 + "</strong>...");
                                // The expression (iPag-1)*1000 is written into the SQL text for
                                // the server to evaluate: for page 3 it reads OFFSET (3-1)*1000
                                // ROWS, skipping 2000 rows, and FETCH NEXT takes the following
                                // 1000. SQL Server requires ORDER BY for OFFSET, and ordering by
                                // RECID keeps the pages from overlapping.
                                JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT " +
                                        " [CO], [CATEGORY0], [DESCRIPTION], [GLACCNO],[GLSUBACCNO], [GLPOSTGROUPCODE] " +
                                        " FROM [STKCategory0] WITH(NOLOCK)" + sql +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + iPag + "-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;", "T");
                                // A null reply from the connection skips this page silently:
                                // nothing is written, and neither a message nor an error is
                                // recorded for it.
                                if (JSON_DATA != null) {
                                    if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                        if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                            JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                            for (int iRow = 0; iRow < RESULT.size(); iRow++) {
                                                JsonObject jItem = RESULT.get(iRow).getAsJsonObject();
                                                if (jItem != null) {
                                                    STKCategory0 curRecord = JSONObjectConvert.JSON2STKCAT(jItem);
                                                    // Rows whose Category0 key is empty are not written,
                                                    // since the local record would have no key; they are
                                                    // still counted in the message below.
                                                    if (!curRecord.Category0.isEmpty()) {
                                                        // A row with an empty CO takes the profile's
                                                        // upper-cased CO, so every stored record has a
                                                        // company value even when the server row lacks one.
                                                        if (curRecord.CO.isEmpty()) {
                                                            curRecord.CO = CO;
                                                        }
                                                        // The update call is expected to write the record
                                                        // into the local table that the delete calls emptied
                                                        // at the start of the import.
                                                        myDB.updateSTKCategory0(curRecord);
                                                    }
                                                }
                                            }
                                            // The count appended is the number of rows in this
                                            // page's reply, including rows skipped for an empty
                                            // key; a table of three pages adds three lines to the
                                            // success message.
                                            msg_sb.append("Stock Categories<strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        // The server's MESSAGE is appended with no separator
                                        // between messages, and any text in error_sb turns the
                                        // whole import result into code X even if other pages
                                        // succeeded.
                                        error_sb.append(Utils.JSON_String(JSON_DATA, "MESSAGE"));
                                    }
                                }
                            }

                            //we get cat1 category records
                            sql = "";
                            // Both the filter and the total are reset before each table, so a
                            // failed count for this table cannot reuse the previous table's row
                            // total.
                            iTotal = 0;
                            if (!CO.isEmpty()) {
                                sql += " WHERE [CO]=" + Utils.QuotedStr(CO) + " ";
                            }
                            JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   " +
                                    "FROM [STKCategory1] WITH(NOLOCK)" + sql, "T");
                            if (JSON_DATA != null) {
                                //success
                                if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                    if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                        JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            JsonObject jItem = RESULT.get(i).getAsJsonObject();
                                            if (jItem != null) {
                                                iTotal = Utils.JSON_Int(jItem, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            dResult = ((double) iTotal / 1000d);
                            iPages = (int) Math.ceil(dResult);
                            for (int iPag = 1; iPag <= iPages; iPag++) {
                                curActivity.dlg.StatusView(true, "Importing <strong>Stock Categories #1[" + iPag + "/" + iPages + "]*" + 1000 + "</strong>...");
                                // Level 1 rows carry CO, CATEGORY1, FOODLINK and DESCRIPTION,
                                // converted by JSON2STKCAT1; the same 1000-row paging and RECID
                                // ordering as level 0 apply.
                                JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT " +
                                        " [CO], [CATEGORY1],[FOODLINK], [DESCRIPTION] " +
                                        "  FROM [STKCategory1] WITH(NOLOCK)" + sql +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + iPag + "-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;", "T");
                                if (JSON_DATA != null) {
                                    if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                        if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                            JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                            for (int iRow = 0; iRow < RESULT.size(); iRow++) {
                                                JsonObject jItem = RESULT.get(iRow).getAsJsonObject();
                                                if (jItem != null) {
                                                    STKCategory1 curRecord = JSONObjectConvert.JSON2STKCAT1(jItem);
                                                    // Category1 is the key for level 1; an empty value
                                                    // skips the row in the same way as level 0.
                                                    if (!curRecord.Category1.isEmpty()) {
                                                        if (curRecord.CO.isEmpty()) {
                                                            curRecord.CO = CO;
                                                        }
                                                        myDB.updateSTKCategory1(curRecord);
                                                    }
                                                }
                                            }
                                            msg_sb.append("Stock Categories #1<strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        error_sb.append(Utils.JSON_String(JSON_DATA, "MESSAGE"));
                                    }
                                }

                            }
                            //we get cat2 category records
                            sql = "";
                            // Reset before level 2 so that this table's page count depends only on
                            // its own count query.
                            iTotal = 0;
                            if (!CO.isEmpty()) {
                                sql += " WHERE [CO]=" + Utils.QuotedStr(CO) + " ";
                            }
                            JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   " +
                                    "FROM [STKCategory2] WITH(NOLOCK)" + sql, "T");
                            if (JSON_DATA != null) {
                                //success
                                if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                    if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                        JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            JsonObject jItem = RESULT.get(i).getAsJsonObject();
                                            if (jItem != null) {
                                                iTotal = Utils.JSON_Int(jItem, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            dResult = ((double) iTotal / 1000d);
                            iPages = (int) Math.ceil(dResult);
                            for (int iPag = 1; iPag <= iPages; iPag++) {
                                curActivity.dlg.StatusView(true, "Importing <strong>Stock Categories #2[" + iPag + "/" + iPages + "]*" + 1000 + "</strong>...");
                                // Level 2 rows also carry CATEGORY1, which relates each level 2
                                // category to its level 1 parent; rows are written with no check
                                // that the parent exists locally.
                                JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT " +
                                        " [CO], [CATEGORY2], [DESCRIPTION], [CATEGORY1] " +
                                        " FROM [STKCategory2] WITH(NOLOCK)" + sql +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + iPag + "-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;", "T");
                                if (JSON_DATA != null) {
                                    if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                        if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                            JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                            for (int iRow = 0; iRow < RESULT.size(); iRow++) {
                                                JsonObject jItem = RESULT.get(iRow).getAsJsonObject();
                                                if (jItem != null) {
                                                    STKCategory2 curRecord = JSONObjectConvert.JSON2STKCAT2(jItem);
                                                    // Category2 is the key for level 2 rows; rows with
                                                    // an empty key are skipped but still counted.
                                                    if (!curRecord.Category2.isEmpty()) {
                                                        if (curRecord.CO.isEmpty()) {
                                                            curRecord.CO = CO;
                                                        }
                                                        myDB.updateSTKCategory2(curRecord);
                                                    }
                                                }
                                            }
                                            msg_sb.append("Stock Categories #2<strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        error_sb.append(Utils.JSON_String(JSON_DATA, "MESSAGE"));
                                    }
                                }

                            }
                            //we get DEPT category records
                            sql = "";
                            // Reset before the department table; the filter is rebuilt from the
                            // same upper-cased CO.
                            iTotal = 0;
                            if (!CO.isEmpty()) {
                                sql += " WHERE [CO]=" + Utils.QuotedStr(CO) + " ";
                            }
                            JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   " +
                                    "FROM [STKDEPT] WITH(NOLOCK)" + sql, "T");
                            if (JSON_DATA != null) {
                                //success
                                if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                    if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                        JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            JsonObject jItem = RESULT.get(i).getAsJsonObject();
                                            if (jItem != null) {
                                                iTotal = Utils.JSON_Int(jItem, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            dResult = ((double) iTotal / 1000d);
                            iPages = (int) Math.ceil(dResult);
                            for (int iPag = 1; iPag <= iPages; iPag++) {
                                curActivity.dlg.StatusView(true, "Importing <strong>Stock Departments[" + iPag + "/" + iPages + "]*" + 1000 + "</strong>...");
                                // Department rows carry CO, DEPTCODE, DESCRIPTION, DEFGP,
                                // GLSUBACCNO and PRICEROUNDING, converted by JSON2STKDEPT.
                                JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT " +
                                        " [CO], [DEPTCODE], [DESCRIPTION], [DEFGP],[GLSUBACCNO], [PRICEROUNDING] " +
                                        " FROM [STKDEPT] WITH(NOLOCK)" + sql +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + iPag + "-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;", "T");
                                if (JSON_DATA != null) {
                                    if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                        if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                            JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                            for (int iRow = 0; iRow < RESULT.size(); iRow++) {
                                                JsonObject jItem = RESULT.get(iRow).getAsJsonObject();
                                                if (jItem != null) {
                                                    STKDEPT curRecord = JSONObjectConvert.JSON2STKDEPT(jItem);
                                                    // DEPTCODE is the key for departments; rows without
                                                    // one are not stored.
                                                    if (!curRecord.DEPTCODE.isEmpty()) {
                                                        if (curRecord.CO.isEmpty()) {
                                                            curRecord.CO = CO;
                                                        }
                                                        myDB.updateSTKDEPT(curRecord);
                                                    }
                                                }
                                            }
                                            msg_sb.append("Stock Departments<strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        error_sb.append(Utils.JSON_String(JSON_DATA, "MESSAGE"));
                                    }
                                }
                            }
                            //we get SUBDEPT category records
                            sql = "";
                            // Reset before the sub-department table. Sub-departments are imported
                            // here but are not one of the list types RefreshMethod can show.
                            iTotal = 0;
                            if (!CO.isEmpty()) {
                                sql += " WHERE [CO]=" + Utils.QuotedStr(CO) + " ";
                            }
                            JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   " +
                                    "FROM [STKSUBDEPT] WITH(NOLOCK)" + sql, "T");
                            if (JSON_DATA != null) {
                                //success
                                if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                    if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                        JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            JsonObject jItem = RESULT.get(i).getAsJsonObject();
                                            if (jItem != null) {
                                                iTotal = Utils.JSON_Int(jItem, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            dResult = ((double) iTotal / 1000d);
                            iPages = (int) Math.ceil(dResult);
                            for (int iPag = 1; iPag <= iPages; iPag++) {
                                curActivity.dlg.StatusView(true, "Importing <strong>Stock Sub Departments[" + iPag + "/" + iPages + "]*" + 1000 + "</strong>...");
                                // Sub-department rows carry their parent DEPTCODE together with
                                // SUBDEPT and DESCRIPTION.
                                JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT " +
                                        " [CO], [DEPTCODE], [DESCRIPTION], [SUBDEPT] " +
                                        " FROM [STKSUBDEPT] WITH(NOLOCK)" + sql +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + iPag + "-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;", "T");
                                if (JSON_DATA != null) {
                                    if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                        if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                            JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                            for (int iRow = 0; iRow < RESULT.size(); iRow++) {
                                                JsonObject jItem = RESULT.get(iRow).getAsJsonObject();
                                                if (jItem != null) {
                                                    STKSUBDEPT curRecord = JSONObjectConvert.JSON2STKSUBDEPT(jItem);
                                                    // SUBDEPT, not DEPTCODE, decides whether a
                                                    // sub-department row is stored.
                                                    if (!curRecord.SUBDEPT.isEmpty()) {
                                                        if (curRecord.CO.isEmpty()) {
                                                            curRecord.CO = CO;
                                                        }
                                                        myDB.updateSTKSUBDEPT(curRecord);
                                                    }
                                                }
                                            }
                                            msg_sb.append("Stock Sub Departments<strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        error_sb.append(Utils.JSON_String(JSON_DATA, "MESSAGE"));
                                    }
                                }
                            }
                            //we get brand records
                            sql = "";
                            // Reset before the brand table, the last of the six.
                            iTotal = 0;
                            if (!CO.isEmpty()) {
                                sql += " WHERE [CO]=" + Utils.QuotedStr(CO) + " ";
                            }
                            JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   " +
                                    "FROM [STKBrands] WITH(NOLOCK)" + sql, "T");
                            if (JSON_DATA != null) {
                                //success
                                if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                    if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                        JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            JsonObject jItem = RESULT.get(i).getAsJsonObject();
                                            if (jItem != null) {
                                                iTotal = Utils.JSON_Int(jItem, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            dResult = ((double) iTotal / 1000d);
                            iPages = (int) Math.ceil(dResult);
                            for (int iPag = 1; iPag <= iPages; iPag++) {
                                curActivity.dlg.StatusView(true, "Importing <strong>Stock Brands[" + iPag + "/" + iPages + "]*" + 1000 + "</strong>...");
                                // Brand rows carry CO, BRANDID, BRANDNAME and PARENTID, converted
                                // by JSON2STKBRAND.
                                JSON_DATA = GENESIS.connection.GetSQLResultJson("SELECT " +
                                        " [CO], [BRANDID], [BRANDNAME], [PARENTID]  " +
                                        " FROM [STKBrands] WITH(NOLOCK)" + sql +
                                        " ORDER BY [RECID] " +
                                        " OFFSET (" + iPag + "-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;", "T");
                                if (JSON_DATA != null) {
                                    if (Utils.JSON_String(JSON_DATA, "CODE").equalsIgnoreCase("0")) {
                                        if (JSON_DATA.get("RESULT") instanceof JsonArray) {
                                            JsonArray RESULT = JSON_DATA.getAsJsonArray("RESULT");
                                            for (int iRow = 0; iRow < RESULT.size(); iRow++) {
                                                JsonObject jItem = RESULT.get(iRow).getAsJsonObject();
                                                if (jItem != null) {
                                                    STKBrand curRecord = JSONObjectConvert.JSON2STKBRAND(jItem);
                                                    // BrandID is the key for brands; a row with an empty
                                                    // BrandID is skipped.
                                                    if (!curRecord.BrandID.isEmpty()) {
                                                        if (curRecord.CO.isEmpty()) {
                                                            curRecord.CO = CO;
                                                        }
                                                        myDB.updateSTKBrands(curRecord);
                                                    }
                                                }
                                            }
                                            msg_sb.append("Stock Brands<strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        error_sb.append(Utils.JSON_String(JSON_DATA, "MESSAGE"));
                                    }
                                }
                            }
                            // The flag goes back to the value saved before the imports, after the
                            // last table and before the result is built.
                            GENESIS.API_LICENSE_SKIP=reg_bkp;
                            //finally set result
                            if (!error_sb.toString().isEmpty()) {
                                // Any recorded server error gives code X with all error texts
                                // joined, and the success messages gathered for other tables are
                                // dropped from the result.
                                res.put(0, "X");
                                res.put(1, error_sb.toString());
                            } else {
                                //:: CODE #0:: success
                                res.put(0, "0");
                                // With no errors and no pages fetched, for example when every
                                // count was 0, the result is still code 0, with a message saying
                                // nothing was found.
                                if (msg_sb.toString().isEmpty()) {
                                    res.put(1, "Done, nothing Found To Imported");
                                } else {
                                    res.put(1, msg_sb.toString());
                                }
                            }
                        } else {
                            // No network: code E-0006, set before any local table was changed.
                            res.put(0, "E-0006");
                            res.put(1, "Sorry, No Network Connection Found!");
                        }
                    } else {
                        // No current profile: the same E-0006 code with a message saying the app
                        // is not registered.
                        res.put(0, "E-0006");
                        res.put(1, "Sorry, App is Not Registered!");
                    }
                } catch (Exception ex) {
                    // The exception is swallowed here; fillInStackTrace only resets its stack
                    // trace and reports nothing, and the message is returned under E-0006.
                    ex.fillInStackTrace();
                    res.put(0, "E-0006");
                    res.put(1, ex.getMessage());
                    res.put(2, "");
                }
                return res;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> itemSparseArray) {
                            // Runs on the main thread because of observeOn; it closes the status
                            // view first so the result dialog is not hidden behind it.
                            try {
                                curActivity.dlg.StatusView(false, "");
                                String code = Utils.Number_Map_String(itemSparseArray, 0);
                                String msg = Utils.Number_Map_String(itemSparseArray, 1);
                                if (!code.isEmpty()) {
                                    // Only code 0 counts as success; X, E-0006 and an empty code
                                    // all show the message as an error.
                                    if (code.equalsIgnoreCase("0")) {
                                        // After a successful import, closing the success dialog,
                                        // or a failure inside it, reloads page 1 of the current
                                        // list so the new local rows are shown.
                                        curActivity.dlg.SuccessDialog(msg, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                RefreshMethod(1);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                RefreshMethod(1);
                                            }
                                        });
                                    } else {
                                        curActivity.dlg.ErrorDialog(msg);
                                    }
                                } else {
                                    // An empty code means the callable returned no result code,
                                    // which is also reported as an error with whatever message is
                                    // present.
                                    curActivity.dlg.ErrorDialog(msg);
                                }
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // Reached only if the Observable itself fails, since the callable
                            // catches its own exceptions.
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }
    /**
     * Shows the list and hides the empty view when records exist, and the reverse otherwise; the
     * empty-view text is set on every call whichever way it goes.
     */
    private void ShowRecords(boolean bShow){
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if(bShow) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Builds the footer and the page buttons for the department list from myDB.TOTAL_PAGES and
     * myDB.PAGE_NUM as they stand after the search. For page 3 of 5 the row is: <<, 2, the
     * highlighted 3, 4, >>. When TOTAL_PAGES is 0 the footer shows the record count of pageData
     * and no buttons.
     */
    private void ShowPaginationDept(int pageNum, List<STKDEPT> pageData){
        // The footer shows PAGE_NUM over TOTAL_PAGES in bold, for example 3/5; it uses PAGE_NUM
        // from myDB rather than the pageNum argument.
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM+"/"+myDB.TOTAL_PAGES+"</b>"));
            // Old buttons are removed first, otherwise each load would add another row of buttons
            // after the previous one.
            vwPager.removeAllViews();
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            // No buttons are built when there is a single page, or when the requested page is past
            // the last one; in both cases the footer text above still shows.
            if(myDB.TOTAL_PAGES>0 && myDB.TOTAL_PAGES!=1 && pageNum<=myDB.TOTAL_PAGES) {
                boolean just_one=true;
                // LastPg is one past the last page number shown after the current page, so at most
                // one following page button appears: for page 3 the next-page loop covers only
                // page 4.
                int LastPg = pageNum+2;
                // Pages after the first get a << button tagged 1 and one button for the previous
                // page; on page 1 neither appears and just_one stays true.
                if(pageNum>1){
                    just_one=false;
                    //at least we already have a first page to show
                    Button btnFirst = new Button(curActivity);
                    // Each button carries its target page as an Integer tag, and its click
                    // listener unboxes that tag and passes it to RefreshMethod, which reloads the
                    // current list type at that page.
                    btnFirst.setLayoutParams(lp);
                    btnFirst.setTag(1);
                    btnFirst.setText("<<"); //de-facto standard
                    btnFirst.setHint("First Page");
                    btnFirst.setOnClickListener((v) -> {
                        int tag = ((int) v.getTag());
                        RefreshMethod(tag);
                    });
                    vwPager.addView(btnFirst);
                    //we must view button for page before the current one
                    for(int p=pageNum-1; p<pageNum; p++) {
                        // The loop runs once, for pageNum-1; the p>0 test cannot fail here because
                        // this block is only reached when pageNum is above 1.
                        if(p>0) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(lp);
                            btn.setTag(p);
                            btn.setText(String.valueOf(p));
                            btn.setHint("Page "+p);
                            btn.setOnClickListener((v) -> {
                                int tag = ((int) v.getTag());
                                RefreshMethod(tag);
                            });
                            vwPager.addView(btn);
                        }
                    }
                }
                //add a button for current page
                int style = za.co.melsania.standalonetill.R.style.buttonAccent;
                // The current page is drawn with the buttonAccent style through a
                // ContextThemeWrapper and has no click listener, so tapping it does nothing; every
                // branch below builds that same button.
                if(just_one) {
                    Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btn.setLayoutParams(lp);
                    btn.setTag(pageNum);
                    btn.setText(String.valueOf(pageNum));
                    btn.setHint("Page "+pageNum);
                    vwPager.addView(btn);
                }else{
                    if(pageNum==myDB.TOTAL_PAGES) {
                        Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btn.setLayoutParams(lp);
                        btn.setTag(pageNum);
                        btn.setText(String.valueOf(pageNum));
                        btn.setHint("Page " + pageNum);
                        vwPager.addView(btn);
                    }else{
                        Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btn.setLayoutParams(lp);
                        btn.setTag(pageNum);
                        btn.setText(String.valueOf(pageNum));
                        btn.setHint("Page " + pageNum);
                        vwPager.addView(btn);
                    }
                }

                // Adds the next page button only when it exists: on page 5 of 5 the loop checks
                // page 6, which fails p<TOTAL_PAGES+1, so nothing is added.
                for(int p=pageNum+1; p<LastPg; p++){
                    if(p<myDB.TOTAL_PAGES+1){
                        Button btn =new Button(curActivity);
                        btn.setLayoutParams(lp);
                        btn.setTag(p);
                        btn.setText(String.valueOf(p));
                        btn.setHint("Page "+p);
                        btn.setOnClickListener((v) -> {
                            int tag = ((int) v.getTag());
                            RefreshMethod(tag);
                        });
                        vwPager.addView(btn);
                    }
                }
                // The >> button appears on every page but the last and is tagged with TOTAL_PAGES,
                // so on page 1 of 5 the row is: 1, 2, >>.
                if (pageNum < myDB.TOTAL_PAGES) {
                    //we have more pages
                    Button btnLast = new Button(curActivity);
                    btnLast.setLayoutParams(lp);
                    btnLast.setTag(myDB.TOTAL_PAGES);
                    btnLast.setText(">>"); //de-facto standard
                    btnLast.setHint("Last Page");
                    btnLast.setOnClickListener((v) -> {
                        int tag = ((int) v.getTag());
                        RefreshMethod(tag);
                    });
                    vwPager.addView(btnLast);
                }
            }
        }else{
            // Used when the search reports no page count; the footer then shows only how many
            // records came back, such as Records 7.
            txtFooter.setText(Utils.fromHtml("Records <b>"+pageData.size()+"</b>"));
            vwPager.removeAllViews();
        }
    }
    /**
     * Same pager logic as for departments, applied to level 0 categories. On page 1 of 2 the row
     * is the highlighted 1, then 2, then >> tagged 2.
     */
    private void ShowPaginationCat0(int pageNum, List<STKCategory0> pageData){
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM+"/"+myDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            if(myDB.TOTAL_PAGES>0 && myDB.TOTAL_PAGES!=1 && pageNum<=myDB.TOTAL_PAGES) {
                boolean just_one=true;
                int LastPg = pageNum+2;
                if(pageNum>1){
                    just_one=false;
                    //at least we already have a first page to show
                    Button btnFirst = new Button(curActivity);
                    btnFirst.setLayoutParams(lp);
                    btnFirst.setTag(1);
                    btnFirst.setText("<<"); //de-facto standard
                    btnFirst.setHint("First Page");
                    btnFirst.setOnClickListener((v) -> {
                        int tag = ((int) v.getTag());
                        RefreshMethod(tag);
                    });
                    vwPager.addView(btnFirst);
                    //we must view button for page before the current one
                    for(int p=pageNum-1; p<pageNum; p++) {
                        if(p>0) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(lp);
                            btn.setTag(p);
                            btn.setText(String.valueOf(p));
                            btn.setHint("Page "+p);
                            btn.setOnClickListener((v) -> {
                                int tag = ((int) v.getTag());
                                RefreshMethod(tag);
                            });
                            vwPager.addView(btn);
                        }
                    }
                }
                //add a button for current page
                int style = za.co.melsania.standalonetill.R.style.buttonAccent;
                if(just_one) {
                    Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btn.setLayoutParams(lp);
                    btn.setTag(pageNum);
                    btn.setText(String.valueOf(pageNum));
                    btn.setHint("Page "+pageNum);
                    vwPager.addView(btn);
                }else{
                    // Both branches build the same highlighted button, so the current page looks
                    // the same whether or not it is the last one.
                    if(pageNum==myDB.TOTAL_PAGES) {
                        Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btn.setLayoutParams(lp);
                        btn.setTag(pageNum);
                        btn.setText(String.valueOf(pageNum));
                        btn.setHint("Page " + pageNum);
                        vwPager.addView(btn);
                    }else{
                        Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btn.setLayoutParams(lp);
                        btn.setTag(pageNum);
                        btn.setText(String.valueOf(pageNum));
                        btn.setHint("Page " + pageNum);
                        vwPager.addView(btn);
                    }
                }

                for(int p=pageNum+1; p<LastPg; p++){
                    if(p<myDB.TOTAL_PAGES+1){
                        Button btn =new Button(curActivity);
                        btn.setLayoutParams(lp);
                        btn.setTag(p);
                        btn.setText(String.valueOf(p));
                        btn.setHint("Page "+p);
                        btn.setOnClickListener((v) -> {
                            int tag = ((int) v.getTag());
                            RefreshMethod(tag);
                        });
                        vwPager.addView(btn);
                    }
                }
                if (pageNum < myDB.TOTAL_PAGES) {
                    //we have more pages
                    Button btnLast = new Button(curActivity);
                    btnLast.setLayoutParams(lp);
                    btnLast.setTag(myDB.TOTAL_PAGES);
                    btnLast.setText(">>"); //de-facto standard
                    btnLast.setHint("Last Page");
                    btnLast.setOnClickListener((v) -> {
                        int tag = ((int) v.getTag());
                        RefreshMethod(tag);
                    });
                    vwPager.addView(btnLast);
                }
            }
        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>"+pageData.size()+"</b>"));
            vwPager.removeAllViews();
        }
    }
    /**
     * Same pager logic for level 1 categories. On page 2 of 2 the row is: << tagged 1, 1, the
     * highlighted 2; there is no next page and no >> button.
     */
    private void ShowPaginationCat1(int pageNum, List<STKCategory1> pageData){
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM+"/"+myDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            if(myDB.TOTAL_PAGES>0 && myDB.TOTAL_PAGES!=1 && pageNum<=myDB.TOTAL_PAGES) {
                boolean just_one=true;
                int LastPg = pageNum+2;
                if(pageNum>1){
                    just_one=false;
                    //at least we already have a first page to show
                    Button btnFirst = new Button(curActivity);
                    btnFirst.setLayoutParams(lp);
                    btnFirst.setTag(1);
                    btnFirst.setText("<<"); //de-facto standard
                    btnFirst.setHint("First Page");
                    btnFirst.setOnClickListener((v) -> {
                        int tag = ((int) v.getTag());
                        RefreshMethod(tag);
                    });
                    vwPager.addView(btnFirst);
                    //we must view button for page before the current one
                    for(int p=pageNum-1; p<pageNum; p++) {
                        if(p>0) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(lp);
                            btn.setTag(p);
                            btn.setText(String.valueOf(p));
                            btn.setHint("Page "+p);
                            btn.setOnClickListener((v) -> {
                                int tag = ((int) v.getTag());
                                RefreshMethod(tag);
                            });
                            vwPager.addView(btn);
                        }
                    }
                }
                //add a button for current page
                int style = za.co.melsania.standalonetill.R.style.buttonAccent;
                if(just_one) {
                    Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btn.setLayoutParams(lp);
                    btn.setTag(pageNum);
                    btn.setText(String.valueOf(pageNum));
                    btn.setHint("Page "+pageNum);
                    vwPager.addView(btn);
                }else{
                    if(pageNum==myDB.TOTAL_PAGES) {
                        Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btn.setLayoutParams(lp);
                        btn.setTag(pageNum);
                        btn.setText(String.valueOf(pageNum));
                        btn.setHint("Page " + pageNum);
                        vwPager.addView(btn);
                    }else{
                        Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btn.setLayoutParams(lp);
                        btn.setTag(pageNum);
                        btn.setText(String.valueOf(pageNum));
                        btn.setHint("Page " + pageNum);
                        vwPager.addView(btn);
                    }
                }

                for(int p=pageNum+1; p<LastPg; p++){
                    if(p<myDB.TOTAL_PAGES+1){
                        Button btn =new Button(curActivity);
                        btn.setLayoutParams(lp);
                        btn.setTag(p);
                        btn.setText(String.valueOf(p));
                        btn.setHint("Page "+p);
                        btn.setOnClickListener((v) -> {
                            int tag = ((int) v.getTag());
                            RefreshMethod(tag);
                        });
                        vwPager.addView(btn);
                    }
                }
                if (pageNum < myDB.TOTAL_PAGES) {
                    //we have more pages
                    Button btnLast = new Button(curActivity);
                    btnLast.setLayoutParams(lp);
                    btnLast.setTag(myDB.TOTAL_PAGES);
                    btnLast.setText(">>"); //de-facto standard
                    btnLast.setHint("Last Page");
                    btnLast.setOnClickListener((v) -> {
                        int tag = ((int) v.getTag());
                        RefreshMethod(tag);
                    });
                    vwPager.addView(btnLast);
                }
            }
        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>"+pageData.size()+"</b>"));
            vwPager.removeAllViews();
        }
    }
    /**
     * Same pager logic for level 2 categories. With TOTAL_PAGES at 1 only the footer changes and
     * the button row stays empty.
     */
    private void ShowPaginationCat2(int pageNum, List<STKCategory2> pageData){
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM+"/"+myDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            if(myDB.TOTAL_PAGES>0 && myDB.TOTAL_PAGES!=1 && pageNum<=myDB.TOTAL_PAGES) {
                boolean just_one=true;
                int LastPg = pageNum+2;
                if(pageNum>1){
                    just_one=false;
                    //at least we already have a first page to show
                    Button btnFirst = new Button(curActivity);
                    btnFirst.setLayoutParams(lp);
                    btnFirst.setTag(1);
                    btnFirst.setText("<<"); //de-facto standard
                    btnFirst.setHint("First Page");
                    btnFirst.setOnClickListener((v) -> {
                        int tag = ((int) v.getTag());
                        RefreshMethod(tag);
                    });
                    vwPager.addView(btnFirst);
                    //we must view button for page before the current one
                    for(int p=pageNum-1; p<pageNum; p++) {
                        if(p>0) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(lp);
                            btn.setTag(p);
                            btn.setText(String.valueOf(p));
                            btn.setHint("Page "+p);
                            btn.setOnClickListener((v) -> {
                                int tag = ((int) v.getTag());
                                RefreshMethod(tag);
                            });
                            vwPager.addView(btn);
                        }
                    }
                }
                //add a button for current page
                int style = za.co.melsania.standalonetill.R.style.buttonAccent;
                if(just_one) {
                    Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btn.setLayoutParams(lp);
                    btn.setTag(pageNum);
                    btn.setText(String.valueOf(pageNum));
                    btn.setHint("Page "+pageNum);
                    vwPager.addView(btn);
                }else{
                    if(pageNum==myDB.TOTAL_PAGES) {
                        Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btn.setLayoutParams(lp);
                        btn.setTag(pageNum);
                        btn.setText(String.valueOf(pageNum));
                        btn.setHint("Page " + pageNum);
                        vwPager.addView(btn);
                    }else{
                        Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btn.setLayoutParams(lp);
                        btn.setTag(pageNum);
                        btn.setText(String.valueOf(pageNum));
                        btn.setHint("Page " + pageNum);
                        vwPager.addView(btn);
                    }
                }

                for(int p=pageNum+1; p<LastPg; p++){
                    if(p<myDB.TOTAL_PAGES+1){
                        Button btn =new Button(curActivity);
                        btn.setLayoutParams(lp);
                        btn.setTag(p);
                        btn.setText(String.valueOf(p));
                        btn.setHint("Page "+p);
                        btn.setOnClickListener((v) -> {
                            int tag = ((int) v.getTag());
                            RefreshMethod(tag);
                        });
                        vwPager.addView(btn);
                    }
                }
                if (pageNum < myDB.TOTAL_PAGES) {
                    //we have more pages
                    Button btnLast = new Button(curActivity);
                    btnLast.setLayoutParams(lp);
                    btnLast.setTag(myDB.TOTAL_PAGES);
                    btnLast.setText(">>"); //de-facto standard
                    btnLast.setHint("Last Page");
                    btnLast.setOnClickListener((v) -> {
                        int tag = ((int) v.getTag());
                        RefreshMethod(tag);
                    });
                    vwPager.addView(btnLast);
                }
            }
        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>"+pageData.size()+"</b>"));
            vwPager.removeAllViews();
        }
    }
    /**
     * Same pager logic for brands. On page 4 of 9 the row is: << tagged 1, 3, the highlighted 4,
     * 5, >> tagged 9.
     */
    private void ShowPaginationBrand(int pageNum, List<STKBrand> pageData){
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM+"/"+myDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            if(myDB.TOTAL_PAGES>0 && myDB.TOTAL_PAGES!=1 && pageNum<=myDB.TOTAL_PAGES) {
                boolean just_one=true;
                int LastPg = pageNum+2;
                if(pageNum>1){
                    just_one=false;
                    //at least we already have a first page to show
                    Button btnFirst = new Button(curActivity);
                    btnFirst.setLayoutParams(lp);
                    btnFirst.setTag(1);
                    btnFirst.setText("<<"); //de-facto standard
                    btnFirst.setHint("First Page");
                    btnFirst.setOnClickListener((v) -> {
                        int tag = ((int) v.getTag());
                        RefreshMethod(tag);
                    });
                    vwPager.addView(btnFirst);
                    //we must view button for page before the current one
                    for(int p=pageNum-1; p<pageNum; p++) {
                        if(p>0) {
                            Button btn = new Button(curActivity);
                            btn.setLayoutParams(lp);
                            btn.setTag(p);
                            btn.setText(String.valueOf(p));
                            btn.setHint("Page "+p);
                            btn.setOnClickListener((v) -> {
                                int tag = ((int) v.getTag());
                                RefreshMethod(tag);
                            });
                            vwPager.addView(btn);
                        }
                    }
                }
                //add a button for current page
                int style = za.co.melsania.standalonetill.R.style.buttonAccent;
                if(just_one) {
                    Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btn.setLayoutParams(lp);
                    btn.setTag(pageNum);
                    btn.setText(String.valueOf(pageNum));
                    btn.setHint("Page "+pageNum);
                    vwPager.addView(btn);
                }else{
                    if(pageNum==myDB.TOTAL_PAGES) {
                        Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btn.setLayoutParams(lp);
                        btn.setTag(pageNum);
                        btn.setText(String.valueOf(pageNum));
                        btn.setHint("Page " + pageNum);
                        vwPager.addView(btn);
                    }else{
                        Button btn = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                        btn.setLayoutParams(lp);
                        btn.setTag(pageNum);
                        btn.setText(String.valueOf(pageNum));
                        btn.setHint("Page " + pageNum);
                        vwPager.addView(btn);
                    }
                }

                for(int p=pageNum+1; p<LastPg; p++){
                    if(p<myDB.TOTAL_PAGES+1){
                        Button btn =new Button(curActivity);
                        btn.setLayoutParams(lp);
                        btn.setTag(p);
                        btn.setText(String.valueOf(p));
                        btn.setHint("Page "+p);
                        btn.setOnClickListener((v) -> {
                            int tag = ((int) v.getTag());
                            RefreshMethod(tag);
                        });
                        vwPager.addView(btn);
                    }
                }
                if (pageNum < myDB.TOTAL_PAGES) {
                    //we have more pages
                    Button btnLast = new Button(curActivity);
                    btnLast.setLayoutParams(lp);
                    btnLast.setTag(myDB.TOTAL_PAGES);
                    btnLast.setText(">>"); //de-facto standard
                    btnLast.setHint("Last Page");
                    btnLast.setOnClickListener((v) -> {
                        int tag = ((int) v.getTag());
                        RefreshMethod(tag);
                    });
                    vwPager.addView(btnLast);
                }
            }
        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>"+pageData.size()+"</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Called from the level 0 list's edit action; the overload is chosen by the record type passed
     * in, and departments use EditItemDept instead.
     */
    void EditItem(STKCategory0 item){

    }
    void EditItem(STKCategory1 item){

    }
    void EditItem(STKCategory2 item){

    }
    void EditItem(STKBrand item){

    }
    void EditItemDept(STKDEPT item){

    }
    /**
     * Closes both helpers; each close has its own try so a failure closing myDB still lets mDB be
     * closed. Exceptions are swallowed, since fillInStackTrace reports nothing.
     */
    void CloseAllDB(){
        try{
            if(myDB!=null) {
                myDB.close();
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        try{
            if(mDB!=null) {
                mDB.close();
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }
    /**
     * Loads one page of the list named by query_type and, on the main thread, rebuilds the pager,
     * the adapter and the empty view. Every case follows the same path: open the status view,
     * search myDB on an io thread with the profile's CO, the keyword, page and page_max, then hand
     * the list to onNext. A query_type that matches no case does nothing, not even updating the
     * views.
     */
    private void RefreshMethod(int page){
        //start
        last_page=page;
        // RefreshMethod can run before any keyword was entered, when query_keyword is still null;
        // it is turned into an empty string before it reaches a search.
        if(query_keyword==null){
            query_keyword="";
        }
        // The case labels must match the codes Utils.StripCode extracts from the spinner items
        // exactly, including case.
        switch (query_type) {
            case "CAT0":
                curActivity.dlg.StatusView(true, "Loading Categories...");
                // Each case builds its own Observable, so two quick requests run in parallel and
                // the one whose onNext runs last decides what the list shows.
                Observable.fromCallable(() -> {
                    //define var
                    List<STKCategory0> listData=new ArrayList<>();
                    // A failed search, including a missing current profile, is swallowed here and
                    // the empty list is returned, which shows the empty view with no error dialog
                    // unless myDB.DBERROR has text.
                    try{
                        //list records now
                        listData=myDB.searchSTKCategory0(GENESIS.CurrentProfile.CO, query_keyword,page, page_max);
                    }catch (Exception ex){
                        ex.fillInStackTrace();
                    }
                    return listData;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<STKCategory0>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull List<STKCategory0> result) {
                                // The status view is closed before the views are updated, so it
                                // closes even if building the page fails below.
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    //setup pagination
                                    ShowPaginationCat0(page, result);
                                    // The pager is built before the adapter is set; each load
                                    // makes a new adapter over the page just read and keeps it in
                                    // this type's adapter field.
                                    objAdapterCAT0 = new RecyclerSTKCAT0Adapter(result);
                                    listDoc.setAdapter(objAdapterCAT0);
                                    objAdapterCAT0.setOnClickListener(new RecyclerSTKCAT0Adapter.ClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position) {

                                        }

                                        @Override
                                        public void onEditClick(View v, int position) {
                                            // position indexes into the result list captured for
                                            // this load, which is the same list the adapter
                                            // displays, so the item tapped is the record edited.
                                            STKCategory0 data = result.get(position);
                                            if (data != null) {
                                                //We now edit item
                                                try {
                                                    EditItem(data);
                                                } catch (Exception ex) {
                                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDeleteClick(View v, int position) {
                                        }

                                        @Override
                                        public void onPrintClick(View v, int position) {
                                        }

                                        @Override
                                        public void onUpdateClick(View v, int position, DOCHeader curRecord) {
                                        }
                                    });
                                    // An empty page shows the empty view, for example a keyword
                                    // that matches nothing or a page number past the end.
                                    ShowRecords(!result.isEmpty());
                                    // DBERROR is read from the shared stockDB after the search, so
                                    // an error text left there by the search is shown even when
                                    // some rows were returned.
                                    if (!myDB.DBERROR.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                                    }

                                }catch (Exception ex) {
                                    // Any failure while building the page hides the list before
                                    // showing the error, so rows from an earlier load are not left
                                    // visible.
                                    ShowRecords(false);
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // Only reached if the Observable itself fails; in that case the
                                // status view opened for this load is not closed here.
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                break;
            // Level 1 search; unlike level 0 it passes an extra empty string before the keyword,
            // and the rest of the path matches level 0.
            case "CAT1":
                curActivity.dlg.StatusView(true, "Loading Categories...");
                Observable.fromCallable(() -> {
                    //define var
                    List<STKCategory1> listData=new ArrayList<>();
                    try{
                        //list records now
                        listData=myDB.searchSTKCategory1(GENESIS.CurrentProfile.CO, "", query_keyword,page, page_max);
                    }catch (Exception ex){
                        ex.fillInStackTrace();
                    }
                    return listData;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<STKCategory1>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull List<STKCategory1> result) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    //setup pagination
                                    ShowPaginationCat1(page, result);
                                    objAdapterCAT1 = new RecyclerSTKCAT1Adapter(result);
                                    listDoc.setAdapter(objAdapterCAT1);
                                    objAdapterCAT1.setOnClickListener(new RecyclerSTKCAT1Adapter.ClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position) {

                                        }

                                        @Override
                                        public void onEditClick(View v, int position) {
                                            STKCategory1 data = result.get(position);
                                            if (data != null) {
                                                //We now edit item
                                                try {
                                                    EditItem(data);
                                                } catch (Exception ex) {
                                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDeleteClick(View v, int position) {
                                        }

                                        @Override
                                        public void onPrintClick(View v, int position) {
                                        }

                                        @Override
                                        public void onUpdateClick(View v, int position, DOCHeader curRecord) {
                                        }
                                    });
                                    ShowRecords(!result.isEmpty());
                                    if (!myDB.DBERROR.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                                    }

                                }catch (Exception ex) {
                                    ShowRecords(false);
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                break;
            // Level 2 search; it takes the same extra empty argument as level 1 and uses its own
            // adapter and pager method.
            case "CAT2":
                curActivity.dlg.StatusView(true, "Loading Categories...");
                Observable.fromCallable(() -> {
                    //define var
                    List<STKCategory2> listData=new ArrayList<>();
                    try{
                        //list records now
                        listData=myDB.searchSTKCategory2(GENESIS.CurrentProfile.CO, "", query_keyword,page, page_max);
                    }catch (Exception ex){
                        ex.fillInStackTrace();
                    }
                    return listData;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<STKCategory2>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull List<STKCategory2> result) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    //setup pagination
                                    ShowPaginationCat2(page, result);
                                    objAdapterCAT2 = new RecyclerSTKCAT2Adapter(result);
                                    listDoc.setAdapter(objAdapterCAT2);
                                    objAdapterCAT2.setOnClickListener(new RecyclerSTKCAT2Adapter.ClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position) {

                                        }

                                        @Override
                                        public void onEditClick(View v, int position) {
                                            STKCategory2 data = result.get(position);
                                            if (data != null) {
                                                //We now edit item
                                                try {
                                                    EditItem(data);
                                                } catch (Exception ex) {
                                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDeleteClick(View v, int position) {
                                        }

                                        @Override
                                        public void onPrintClick(View v, int position) {
                                        }

                                        @Override
                                        public void onUpdateClick(View v, int position, DOCHeader curRecord) {
                                        }
                                    });
                                    ShowRecords(!result.isEmpty());
                                    if (!myDB.DBERROR.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                                    }

                                }catch (Exception ex) {
                                    ShowRecords(false);
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                break;
            // Department list; the status text and the edit target differ from the category cases,
            // with edits going to EditItemDept.
            case "DEPT":
                curActivity.dlg.StatusView(true, "Loading Departments...");
                Observable.fromCallable(() -> {
                    //define var
                    List<STKDEPT> listData=new ArrayList<>();
                    try{
                        //list records now
                        listData=myDB.searchSTKDEPT(GENESIS.CurrentProfile.CO, query_keyword,page, page_max);
                    }catch (Exception ex){
                        ex.fillInStackTrace();
                    }
                    return listData;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<STKDEPT>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull List<STKDEPT> result) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    //setup pagination
                                    ShowPaginationDept(page, result);
                                    objAdapterDEPT = new RecyclerSTKDEPTAdapter(result);
                                    listDoc.setAdapter(objAdapterDEPT);
                                    objAdapterDEPT.setOnClickListener(new RecyclerSTKDEPTAdapter.ClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position) {

                                        }

                                        @Override
                                        public void onEditClick(View v, int position) {
                                            STKDEPT data = result.get(position);
                                            if (data != null) {
                                                //We now edit item
                                                try {
                                                    // Departments use a separately named edit method
                                                    // rather than another EditItem overload.
                                                    EditItemDept(data);
                                                } catch (Exception ex) {
                                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDeleteClick(View v, int position) {
                                        }

                                        @Override
                                        public void onPrintClick(View v, int position) {
                                        }

                                        @Override
                                        public void onUpdateClick(View v, int position, DOCHeader curRecord) {
                                        }
                                    });
                                    ShowRecords(!result.isEmpty());
                                    if (!myDB.DBERROR.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                                    }

                                }catch (Exception ex) {
                                    ShowRecords(false);
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                break;
            // Brand list; its edit action uses the EditItem overload that takes a brand.
            case "BRANDS":
                curActivity.dlg.StatusView(true, "Loading Brands...");
                Observable.fromCallable(() -> {
                    //define var
                    List<STKBrand> listData=new ArrayList<>();
                    try{
                        //list records now
                        listData=myDB.searchSTKBrands(GENESIS.CurrentProfile.CO, query_keyword,page, page_max);
                    }catch (Exception ex){
                        ex.fillInStackTrace();
                    }
                    return listData;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<STKBrand>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull List<STKBrand> result) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    //setup pagination
                                    ShowPaginationBrand(page, result);
                                    objAdapterBRAND = new RecyclerSTKBRANDAdapter(result);
                                    listDoc.setAdapter(objAdapterBRAND);
                                    objAdapterBRAND.setOnClickListener(new RecyclerSTKBRANDAdapter.ClickListener() {
                                        @Override
                                        public void onItemClick(View v, int position) {

                                        }

                                        @Override
                                        public void onEditClick(View v, int position) {
                                            STKBrand data = result.get(position);
                                            if (data != null) {
                                                //We now edit item
                                                try {
                                                    EditItem(data);
                                                } catch (Exception ex) {
                                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                                }
                                            }
                                        }

                                        @Override
                                        public void onDeleteClick(View v, int position) {
                                        }

                                        @Override
                                        public void onPrintClick(View v, int position) {
                                        }

                                        @Override
                                        public void onUpdateClick(View v, int position, DOCHeader curRecord) {
                                        }
                                    });
                                    ShowRecords(!result.isEmpty());
                                    if (!myDB.DBERROR.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(myDB.DBERROR);
                                    }

                                }catch (Exception ex) {
                                    ShowRecords(false);
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

                break;
        }

    }


    /**
     * Nothing is set up here; the database helpers and views are created in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout, checks that the host is a non-null MyAppActivity, then sets the title,
     * replaces the activity's dialog helper, opens both database helpers and wires the controls in
     * a fixed order. Without a host the views stay unwired and only a toast is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_s_t_k_categories, container, false);
        //get activity
        curActivity = (MyAppActivity)getActivity();
        // callback if not null
        if(curActivity!=null) {
            // The title must be set before loadHeader_Controls runs, because the header text is
            // copied from it.
            curActivity.setTitle("Stock Categories");
            //we set views
            curActivity.dlg = new DialogUtils(curActivity);
            // The helpers are created before loadMain_Controls, since that method asks for the
            // first page, and each rebuild of the view creates new helper instances.
            myDB = new stockDB(curActivity);
            mDB = new hubDB(curActivity);
            // The order matters: the header reads the title, the empty view must exist before
            // loads finish, and the main controls start loading last.
            loadHeader_Controls(v);
            loadEmpty_Controls(v);
            loadMain_Controls(v);
        }else{
            // Shown when getActivity() returns null or the host's dlg and title are unavailable;
            // the inflated view is still returned, with no listeners attached.
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        // Closes the helpers again when the fragment is destroyed; CloseAllDB checks for null and
        // catches close failures, so a second close after onPause is tolerated.
        super.onDestroy();
        //then close db
        CloseAllDB();
    }

    @Override
    public void onPause() {
        // The helpers are closed every time the fragment leaves the foreground; this class reopens
        // them only in onCreateView.
        super.onPause();
        //first close connection to db
        CloseAllDB();
    }
}
