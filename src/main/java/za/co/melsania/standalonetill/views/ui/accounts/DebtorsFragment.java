/*
 * Shows a paged, filterable list of debtor accounts from the local accountDB and lets the user
 * add, edit, delete, map and contact them, send or open statements, and pull all debtor data down
 * from the server. onCreateView opens both database helpers, works out a forced sales rep and
 * wires the controls. The list fills through RefreshMethod, which searches on an io thread and
 * rebuilds the adapter and pager on the main thread. Each slow task returns a SparseArray holding
 * a code at key 0 and a message at key 1, and onNext turns that into a success or error dialog.
 * One ActivityResultLauncher serves every child screen.
 */
package za.co.melsania.standalonetill.views.ui.accounts;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.UnsafeOkHttpClient;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.DEBTxan;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.views.MapActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.adapter.SpSaleRepsAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerDebtorAdapter;
import za.co.melsania.standalonetill.views.widgets.spDEBAreaAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DebtorsFragment extends Fragment {

    /**
     * Hub database helper. It supplies the template store, the area and sales rep lists, user
     * records and new account numbers, and records the app triggers written after saves and
     * deletes. It is opened in onCreateView and closed by CloseAllDB on every pause or destroy.
     */
    hubDB mDB;
    /**
     * Debtor database helper. Besides reads and writes, it carries paging state from the last
     * searchDEBMasters call (TOTAL_PAGES, PAGE_NUM) and an error text (DBERROR). ShowPagination
     * and RefreshMethod read these right after a search, so those reads only make sense after a
     * search on the same instance.
     */
    accountDB myDB;
    /**
     * Template row for the current profile, loaded in loadMain_Controls. Its MaxDebtors caps how
     * many debtors may be created. A null template or a cap of 0 turns the check off in both
     * PageOptions and EditItem.
     */
    TemplateStore mTEMPLATE;
    //HELPERS
    private MyAppActivity curActivity;
    private Spinner spArea, spSalesRep;
    private TextInputEditText edtWords;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    /**
     * Coordinate fields of the most recent edit dialog. EditItem assigns them and the activity
     * result handler writes a map pick into them, so they stay null until the first edit dialog
     * opens. A result arriving before then throws inside the handler's own try block, which
     * absorbs it.
     */
    private TextInputEditText txtDEBLatitude, txtDEBLongitude;
    private TextView MessageEmpty;
    private View EmptyView;

    TextView txtFooter;
    /**
     * Area code taken from the area spinner at the start of each RefreshMethod call. It is empty
     * when the All entry, whose code is empty, is chosen.
     */
    String SEL_AREA;
    RecyclerDebtorAdapter objAdapter;
    /**
     * Trimmed search words for the list. They are set from the search box on the Enter or Search
     * keys, on either spinner change and after the full keyboard returns. RefreshMethod turns null
     * into an empty string before searching.
     */
    String query;
    /**
     * Page shown last, counted from 1. RefreshMethod stores every requested page here, so
     * swipe-to-refresh and a successful save reload the same page. Filter changes, import and
     * delete go back to page 1.
     */
    int last_page = 1;
    /**
     * Rows per page passed to searchDEBMasters. The page count in myDB.TOTAL_PAGES that
     * ShowPagination draws is produced by that same search call.
     */
    final int page_max=10;
    /**
     * Sales rep code used by the current search. It starts as the spinner choice, and inside the
     * background search it is replaced by SALE_REP whenever SALE_REP is set.
     */
    String SEL_SALESREP ="";
    /**
     * Sales rep that lists and edits are tied to when setting 959 is Y and the user is not in
     * group ADM. When it is empty, the rep spinners offer every rep of the branch. Otherwise they
     * offer only this code, labelled Default.
     */
    String SALE_REP ="";

    /**
     * Account code read from GENESIS.CO_Param at key 76 in loadMain_Controls. RefreshMethod passes
     * it as the single entry of the first account array given to searchDEBMasters.
     */
    String DEF_CASH_ACCOUNT = "";


    /**
     * Registered as a field initialiser because AndroidX requires registerForActivityResult to be
     * called before the fragment is created. Every child screen opened here (transactions,
     * contacts, map, PDF viewer) reports back through this one callback. It reads Status and
     * Message from the result extras, and MSG wins over Message when both are present.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        public void onActivityResult(final ActivityResult result) {

            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();

                if(data != null) {

                    String Status ="";
                    String Message ="";

                    final Bundle bundle = data.getExtras();

                    if (bundle != null) {
                        // The Text extra is looked up but its value is dropped. Only Status and
                        // the message keys steer what follows.
                        if(bundle.containsKey("Text"))
                        {
                            bundle.getString("Text");
                        }
                        if(bundle.containsKey("Status"))
                        {
                            Status = bundle.getString("Status");
                        }
                        if(bundle.containsKey("Message"))
                        {
                            Message = bundle.getString("Message");
                        }
                        if(bundle.containsKey("MSG"))
                        {
                            Message = bundle.getString("MSG");
                        }
                    }

                    // An absent bundle leaves Status empty, which matches no case, so nothing
                    // happens. Any other unlisted status is ignored the same way.
                    switch (Objects.requireNonNull(Status).trim()) {
                        // XX is passed upward: the hosting activity finishes with a RESULT_OK
                        // result whose Status is XX and whose Message is empty. This closes the
                        // whole screen along with the child.
                        case "XX": {
                            final Intent intent = new Intent();
                            intent.putExtra("Status", "XX");
                            intent.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, intent);
                            curActivity.finish();
                            break;
                        }
                        // Success. A non-empty message is shown first. Then, when the child sent
                        // both LATITUDE and LONGITUDE, the pair is written into the edit dialog's
                        // coordinate fields as decimal text, e.g. -26.2 and 28.04 become "-26.2"
                        // and "28.04". Both keys are needed; one alone is ignored.
                        case "0":
                            if (!Objects.requireNonNull(Message).isEmpty()) {
                                curActivity.dlg.SuccessDialog(Message);
                            }
                            try {

                                if(bundle.containsKey("LATITUDE") && bundle.containsKey("LONGITUDE"))
                                {
                                    final double myLatitude = bundle.getDouble("LATITUDE");
                                    final double myLongitude = bundle.getDouble("LONGITUDE");

                                    txtDEBLatitude.setText(String.valueOf(myLatitude));
                                    txtDEBLongitude.setText(String.valueOf(myLongitude));

                                }

                            } catch (Exception ex)
                            {
                                // Absorbs failures here, such as the coordinate fields still being
                                // null because no edit dialog has been opened yet.
                                ex.fillInStackTrace();
                            }
                            break;
                        // Failure. A non-empty message gives an error dialog; an empty one is
                        // silent.
                        case "1":
                            if (!Objects.requireNonNull(Message).isEmpty()) {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                            break;
                    }

                }

            }

        }
    });

    /**
     * Leaves the screen by popping the parent fragment manager's back stack. It returns to the
     * previous screen only when this fragment's transaction is the top back stack entry.
     */
    void Out()
    {
        FragmentManager fm = getParentFragmentManager();
        fm.popBackStack();
    }

    /**
     * Fills the header title from the activity title and turns the power button into a back action
     * through Out. onCreateView sets that title before calling this, so the order there matters.
     */
    void loadHeader_Controls(final View view)
    {
        final ImageView btnPower = view.findViewById(R.id.btnPower);
        final TextView txtHeader = view.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnPower.setOnClickListener(v->{

            Out();

        });

    }

    /**
     * Caches the empty-state container and its text so ShowRecords can swap between the list and
     * the empty view.
     */
    void loadEmpty_Controls(final View view)
    {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }



    /**
     * Finds the list controls, loads the template, wires every search trigger to RefreshMethod and
     * fills both filter spinners. No direct first search is made here. The list fills when a
     * spinner reports its selection, which Android spinners do for the initial item once laid out.
     * Any failure is shown as a long toast prefixed Window Error rather than a dialog.
     */
    void loadMain_Controls(final View view)
    {

        try {

            final ImageButton btnCommand = view.findViewById(R.id.btnMenu);
            btnCommand.setOnClickListener(v-> PageOptions());
            edtWords = view.findViewById(R.id.edtWords);
            listDoc = view.findViewById(R.id.lstEvents);
            // The two spinner ids come from the app module's R, while the other ids come from the
            // shared library's R. The inflated layout therefore has to carry ids from both.
            spSalesRep = view.findViewById(za.co.melsania.standalonetill.R.id.spSalesRep);
            spArea = view.findViewById(za.co.melsania.standalonetill.R.id.spArea);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(R.id.pagePager);
            txtFooter = view.findViewById(R.id.txtFooter);

            // Looks up the template for the profile's TEMPLATE_CO and TEMPLATE_BRANCH. A null
            // result simply turns off the debtor cap checks.
            mTEMPLATE = mDB.getTemplateStore(GENESIS.CurrentProfile.TEMPLATE_CO, GENESIS.CurrentProfile.TEMPLATE_BRANCH);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            listDoc.setLayoutManager(mLayoutManager);
            listDoc.setItemAnimator(new DefaultItemAnimator());


            // The swipe indicator is cleared at once because RefreshMethod shows its own status
            // view. The swipe reloads last_page rather than page 1, keeping the user's place.
            swipeRefreshLayout.setOnRefreshListener(()->{

                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);

            });

            // Any area change copies the current search text into query and restarts at page 1.
            // The old page number may exceed the page count of the new result.
            spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();

                    RefreshMethod(1);

                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {

                }

            });

            // Same reset as the area spinner: a rep change re-reads the search box and goes back
            // to page 1.
            spSalesRep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {

                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();

                    RefreshMethod(1);

                }

                @Override
                public void onNothingSelected(final AdapterView<?> parent) {

                }

            });

            // Searches only on key down of Enter, numeric keypad Enter or Search. Returning true
            // consumes that key so the field gets no newline; returning false lets every other key
            // reach the edit field.
            edtWords.setOnKeyListener((v, keyCode, event) -> {

                if((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)))
                {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();

                    RefreshMethod(1);

                    return true;
                }

                return false;
            });

            // Puts the previous query back into the box. On first creation query is null and no
            // text is set.
            edtWords.setText(query);
            // Tapping the search box opens the app's full keyboard instead of the system one. Its
            // callback returns the code at key 0, a message at key 1 and the typed text at key 2.
            // Code 0 sets both the box and query and reloads page 1; any other code shows the
            // message.
            edtWords.setOnClickListener(v->{

                try {

                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(final SparseArray<String> inputValues) {

                            final String Status = Utils.Number_Map_String(inputValues, 0);
                            final String Message = Utils.Number_Map_String(inputValues, 1);
                            final String extra = Utils.Number_Map_String(inputValues, 2);

                            if (Status.equalsIgnoreCase("0")) {

                                edtWords.setText(extra);
                                query = extra;

                                RefreshMethod(1);

                                edtWords.requestFocus();

                            }  else {
                                curActivity.dlg.ErrorDialog(Message);
                            }


                        }

                        @Override
                        public void onActionError(final Throwable error) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    });


                } catch (final Exception ex)
                {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }

            });

            DEF_CASH_ACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);

            // The area choices are the profile's areas, with an All entry carrying an empty code
            // placed first. The spinner therefore starts on All, which leaves SEL_AREA empty.
            List<DEBArea> debAreas = mDB.getDEBAreas(GENESIS.CurrentProfile.CO);
            debAreas.add(0, new DEBArea(GENESIS.CurrentProfile.CO, "", "All"));

            List<SysSalesRep> salesReps = new ArrayList<>();

            // With no forced rep, the user may choose any rep of the branch, or All with an empty
            // code. With a forced rep, the list holds only that code labelled Default, so the
            // spinner cannot widen the search.
            if(SALE_REP.isEmpty())
            {
                salesReps = mDB.getSalesReps(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                salesReps.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", "All"));
            }
            else
            {
                salesReps.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, SALE_REP, "Default"));
            }

            spDEBAreaAdapter myAdapter = new spDEBAreaAdapter(curActivity,R.layout.combo_item, R.id.txtTitle, debAreas);
            spArea.setAdapter(myAdapter);

            SpSaleRepsAdapter myAdapter1 = new SpSaleRepsAdapter(curActivity,R.layout.combo_item, R.id.txtTitle, salesReps);
            spSalesRep.setAdapter(myAdapter1);

            // Selects the All area explicitly; the list itself loads through the spinner
            // callbacks.
            spArea.setSelection(0);

            edtWords.requestFocus();

        } catch (final Exception ex)
        {
            // The exception is recorded only; the toast is the user's sole notice.
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Builds the menu from the shared four-button task layout and uses only the first two buttons.
     * New opens EditItem with null, and Import runs actImportRecord. Each button closes the dialog
     * before starting its action.
     */
    protected void PageOptions()
    {
        try {

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            final TextView txtHeaderInfo = dialog.findViewById(R.id.title);
            final ImageButton btnClose = dialog.findViewById(R.id.btnClose);

            final Button btn1 = dialog.findViewById(R.id.btn1);
            final Button btn2 = dialog.findViewById(R.id.btn2);
            final Button btn3 = dialog.findViewById(R.id.btn3);
            final Button btn4 = dialog.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);

            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("New " + getString(za.co.melsania.standalonetill.R.string.debtor)));
            btn2.setText(Utils.fromHtml("Import " + getString(za.co.melsania.standalonetill.R.string.debtors)));

            // Hide "New" once the template's debtor limit has been exceeded
            if(mTEMPLATE != null) {
                // A cap of 0 disables the check. Otherwise it counts debtors for the profile's CO
                // and BRANCH, filtered by SALE_REP. With MaxDebtors 50, a count of 50 keeps New
                // visible and 51 hides it. EditItem repeats the check with an empty rep filter, so
                // the two counts can differ when a rep is forced.
                if(mTEMPLATE.MaxDebtors != 0) {

                    final int _Limit = myDB.Total_DEBMasters(0, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, SALE_REP, new String[]{}, new String[]{});
                    if (mTEMPLATE.MaxDebtors < _Limit) {
                        btn1.setVisibility(View.GONE);
                    }

                }
            }

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null,null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null,null);
            btn1.setOnClickListener(view1 -> {
                dialog.dismiss();
                EditItem(null);
            });
            btn2.setOnClickListener(view1 -> {
                dialog.dismiss();
                actImportRecord();
            });

            btnClose.setOnClickListener(v->{
                dialog.dismiss();
            });

            txtHeaderInfo.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();

        } catch (final Exception ex)
        {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }

    }



    /**
     * Pulls all debtor data for the current profile from the server into the local database on an
     * io thread. Five sections run in fixed order: masters, balances, transactions,
     * pre-authorisations and contacts. Each section asks the server for a row count, fetches 1000
     * rows per page with OFFSET/FETCH, converts each row and saves it locally, adding to a success
     * or error log. The reply code is 0 when the error log stays empty and X otherwise. E-0006
     * means no profile, no network or an exception.
     */
    void actImportRecord(){
        try{
            // The status view opens here on the main thread, and the loops below update it from
            // the io thread for every page.
            curActivity.dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() -> {
                final SparseArray<String> response = new SparseArray<>();
                try{
                    if(GENESIS.CurrentProfile==null){
                        response.put(0,"E-0006");
                        response.put(1,"Sorry, App is Not Registered!");
                        return response;
                    }
                    // Keeps the current API_LICENSE_SKIP value and sets the flag to Y for the
                    // server calls that follow. The kept value is written back once all five
                    // sections have run.
                    String xSysLic = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP ="Y";
                    String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    String Branch = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    String Desc;
                    String SQLSelect;
                    String SQLFrom;
                    String SQLWhere;
                    String SQLGroupBY;
                    String SQLQuery;
                    // The page size is held as a double so TotalRecs / I_PAGESIZE divides without
                    // truncation before Math.ceil. For example, 2500 rows give 2.5, which rounds
                    // up to 3 pages.
                    double I_PAGESIZE= 1000;
                    double I_TOTALPAGE;
                    // Record count of the last successful count query; kept when a later count query fails
                    int TotalRecs = 0;
                    JsonObject responseObject = null;
                    JsonArray JSONArray;
                    boolean rRet = false;
                    StringBuilder ErrorLog;
                    StringBuilder SuccessLog;
                    JsonObject JObj;
                    DEBMaster xDEBMaster;
                    DEBBalance xDEBBal;
                    DEBTxan xDEBTxan;
                    DEBPreAuth xPreAuth;
                    DEBContact xContact;
                    // 250 is both the starting value and the key read from SYSTEM_SETTINGS, and
                    // the stored value replaces it. A result of 2 or less is raised to 3 before
                    // the cutoff date is taken.
                    int TXNTxnDays =  250 ;
                    TXNTxnDays =  Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,TXNTxnDays));
                    if(TXNTxnDays<=2){
                        TXNTxnDays = 3;
                    }
                    // Cutoff for transactions. Rows on or after this date are imported one by one;
                    // older ones come in only as per-account credit and debit totals.
                    Date minTxnDate = Utils.IncrementDay(new Date(),TXNTxnDays * -1);
                    // With no network the import stops before any local data is touched.
                    if(!Utils.isNetworkConnected(curActivity)){
                        response.put(0,"E-0006");
                        response.put(1,"Sorry, No Network Connection Found!");
                        return response;
                    }
                    ErrorLog = new StringBuilder();
                    SuccessLog = new StringBuilder();
                    // Base filter for master rows: status other than X always applies. CO and
                    // BRANCH are added only when both profile values are non-empty; otherwise rows
                    // for every company and branch are fetched.
                    String SQLCompBranchQry = " WHERE T0.[STATUS]<>'X'";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLCompBranchQry = " WHERE T0.[STATUS]<>'X' AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    // Importing DEBMaster
                    Desc = "Debtors";
                    // Count query for masters. A null reply, a non-zero CODE or a non-array RESULT
                    // adds a count failure line to ErrorLog, which later turns the whole reply
                    // into X.
                    SQLQuery = "SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            "  FROM [DEBMaster] T0 WITH(NOLOCK)"+
                            SQLCompBranchQry;
                    responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                    if (responseObject != null && Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")
                            && responseObject.get("RESULT") instanceof JsonArray) {
                        JSONArray = responseObject.getAsJsonArray("RESULT");
                        // Reads TOT from each row. With more than one row the last one wins, and
                        // an empty array leaves TotalRecs unchanged.
                        for (int pos = 0; pos < JSONArray.size(); pos++) {
                            JObj = JSONArray.get(pos).getAsJsonObject();
                            if (JObj != null) {
                                TotalRecs = Utils.JSON_Int(JObj,"TOT");
                            }
                        }
                    } else {
                        ErrorLog.append("Failed To Count ").append(Desc).append(" At Server!<br/>");
                    }
                    // With 0 records I_TOTALPAGE is 0 and the page loop does not run, so no
                    // masters are imported and no success line is written for them.
                    I_TOTALPAGE = Math.ceil(TotalRecs / I_PAGESIZE);
                    for(int dd = 1; dd<= I_TOTALPAGE; dd++){
                        // The progress text names the section and page, e.g. Importing Debtors
                        // [2/3].
                        curActivity.dlg.StatusView(true, "Importing <strong>"+Desc+" ["+dd+"/"+((int)I_TOTALPAGE)+"]</strong>...");
                        SQLSelect = "SELECT    T0.[RECID], T0.[CO], T0.[BRANCH], T0.[ACCOUNT], T0.[DEBTORTYPE], T0.[NAME],  T0.[TRADENAME], "+
                                "T0.[BUSADDRESS1], T0.[BUSADDRESS2], T0.[BUSADDRESS3], T0.[BUSADDRESS4], T0.[BUSPOSTCODE], "+
                                "T0.[POSTADDRESS1], T0.[POSTADDRESS2], T0.[POSTADDRESS3], T0.[POSTADDRESS4], T0.[POSTCODE], "+
                                "T0.[TELEPHONE2], T0.[FAX], T0.[EMAIL], T0.[CELLPHONE], T0.[IDNO],  T0.[CONTACT], "+
                                "T0.[ACCOUNTTYPE], T0.[SALETYPE], T0.[VATINDICATOR], T0.[INTEREST], T0.[STATUS], "+
                                "T0.[MAINACCOUNT], T0.[REASON], T0.[CREDITLIMIT], T0.[LIMITCHK], T0.[TERMCODE], "+
                                "T0.[AREA], T0.[REGION], T0.[ROUTE], T0.[SALESREP], T0.[CATEGORY2], T0.[BALANCE], "+
                                "T0.[PRICECAT], T0.[COSTPLUS], T0.[COSTPLUSF], T0.[ALLOWPROMO], T0.[SELLPLUS], "+
                                "T0.[SELLPLUSPROMO], T0.[SELLMINUS], T0.[SELLMINUSPROMO], T0.[DEPTPRICE], T0.[LASTPRICE], "+
                                "T0.[ALTCODE], T0.[CGSLIMIT], T0.[CGSEXPDT], T0.[CGSFILE], T0.[CREATEDATE], "+
                                "T0.[CREATETIME], T0.[CREATEUSER], T0.[CREATEMACID],  T0.[DTODATE], T0.[DTOTIME], "+
                                "T0.[DTOUSER], T0.[DTOMACID], T0.[NOTEPAD], T0.[TELEPHONE], T0.[VATNUMBER], "+
                                "T0.[GROUPTYPE], T0.[PAYMTHD], T0.[CURRENCY], T0.[CATEGORY], T0.[GROUPCODE], "+
                                " T0.[PARTIALORDERS], T0.[BANKNAME], T0.[BANKBRANCHNAME], T0.[BANKBRANCHCODE], "+
                                "T0.[BANKACCNO],  T0.[BANKACCNAME], T0.[COMMSMTHD], T0.[BANKCHEQLIMIT], T0.[INHOUSE], "+
                                "T0.[VIP], T0.[TERMFROMVALUE], "+
                                " T0.[TERMFROMTYPE], T0.[TERMFROM], T0.[TERMDISCOUNT], T0.[MONTHEND], T0.[DEFBRANCH], "+
                                "T0.[PDCS], T0.[RENTALINCL], T0.[WEBSITE], T0.[DESTCO], T0.[DESTBRANCH], "+
                                "T0.[CRDACCOUNT], T0.[INTERCOMP], "+
                                " T0.[VERSION], T0.[CONSOLIDATE], T0.[ITEMPRICE], T0.[CRMCODE], T0.[MAILIND], "+
                                "T0.[VENDORNO], T0.[CGSLIMGRANTED], T0.[COREGNO], T0.[DEBDEAL], T0.[SMSIND], "+
                                "T0.[BLOCKRETURNS], T0.[ECOMMIND], T0.[STOKVELIND], T0.[STOKVELPSWD], T0.[DISTRIBUTION], "+
                                "T0.[LONGITUDE],T0.[LATITUDE], T0.[GRADING],  T0.[TEMPCRLIMIT], T0.[TEMPCRLIMITDATE], "+
                                "T0.[CRMACCNO], T0.[LICENSENO], T0.[LICENSEEXPDATE], T0.[ECOMMPSWD], T0.[TRAVELDISTANCE], "+
                                "T0.[STMTFREQ], T0.[STMTFREQDOW], T0.[PREAUTHIND], T0.[LICENSEEXPACTION], T0.[COSTPLUSCODE] ";
                        SQLFrom = " FROM [DEBMaster] T0 WITH(NOLOCK)";
                        SQLWhere = SQLCompBranchQry;
                        // The server computes the offset expression: page 3 becomes OFFSET
                        // (3-1)*1000, which skips 2000 rows, then FETCH NEXT 1000. Ordering by
                        // RECID keeps the pages in a fixed order between requests.
                        SQLQuery = SQLSelect + SQLFrom + SQLWhere + " ORDER BY T0.[RECID] "+
                                " OFFSET ("+dd+"-1)*"+((int) I_PAGESIZE)+" ROWS FETCH NEXT "+((int) I_PAGESIZE)+" ROWS ONLY" + ";";
                        responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                        // A null reply for a page is skipped with no error line. Only a reply with
                        // a non-zero CODE appends the server's MESSAGE.
                        if(responseObject !=null) {
                            if (Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")) {
                                if (responseObject.get("RESULT") instanceof JsonArray) {
                                    JSONArray = responseObject.getAsJsonArray("RESULT");
                                    for (int pos = 0; pos < JSONArray.size(); pos++) {
                                        JObj = JSONArray.get(pos).getAsJsonObject();
                                        if (JObj != null) {
                                            xDEBMaster = JSONObjectConvert.JSON2DEBMASTER(JObj);
                                            // Rows with an empty account are dropped. A row
                                            // without a CO takes the profile's upper-cased CO and
                                            // Branch, so it lands under the current profile
                                            // locally.
                                            if (!xDEBMaster.Account.isEmpty()) {
                                                if(xDEBMaster.CO.isEmpty()){
                                                    xDEBMaster.CO = CO;
                                                    xDEBMaster.Branch = Branch;
                                                }
                                                // A failed local save adds one error line naming the
                                                // debtor, and the loop carries on with the next row.
                                                rRet = myDB.updateDEBMaster(xDEBMaster);
                                                if (!rRet) {
                                                    ErrorLog.append("Failed Local Save <strong>")
                                                            .append(xDEBMaster.Name).append("(").append(xDEBMaster.Account).append(")")
                                                            .append("</strong>!<br/>")
                                                    ;
                                                }
                                            }
                                        }
                                    }
                                    // The success line counts every row the page returned,
                                    // including rows skipped for an empty account and rows whose
                                    // local save failed.
                                    SuccessLog.append(Desc).append(" <strong>").append(JSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                ErrorLog.append(Utils.JSON_String(responseObject, "MESSAGE"));
                            }
                        }
                    }//DEBMaster.

                    // Importing DEBBalance
                    myDB.deleteDEBBalance();
                    // All local balances are cleared before the balance count is even attempted,
                    // so a failed count or fetch leaves the local balance table empty.
                    // deleteDEBTxan_OldTXAN is also called with the profile's CO, Branch and the
                    // cutoff before any transaction is fetched.
                    Desc = "Debtor Balance";
                    myDB.deleteDEBTxan_OldTXAN(CO,Branch,minTxnDate);
                    String SQLFromOld;
                    String SQLWhereOld;
                    SQLFromOld = "  FROM [DEBBalance] T0 WITH(NOLOCK)";
                    // Joining to the master on CO, BRANCH and ACCOUNT leaves out balances whose
                    // master has status X, matching the master filter.
                    SQLFromOld += "  JOIN [DEBMaster] T1 WITH(NOLOCK) ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[ACCOUNT]=T1.[ACCOUNT] AND T1.[STATUS]<>'X'" ;
                    // Only balance rows of the current accounting period are fetched, that period
                    // being today's date in GENESIS.APFormat. The CASH account is excluded.
                    SQLWhereOld = " WHERE T0.[ACCOUNT]<>'CASH'  AND T0.[AP]="+Utils.QuotedStr(GENESIS.APFormat.format(new Date()))+" ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLWhereOld += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    SQLQuery = "SELECT COUNT(T0.[RecID]) AS 'TOT' "+
                            SQLFromOld+
                            SQLWhereOld;
                    // This count uses GetSQLResultJsonBody while the page fetch below uses
                    // GetSQLResultJson. Both replies are read the same way.
                    responseObject = GENESIS.connection.GetSQLResultJsonBody(SQLQuery, "T");
                    if (responseObject != null && Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")
                            && responseObject.get("RESULT") instanceof JsonArray) {
                        JSONArray = responseObject.getAsJsonArray("RESULT");
                        for (int pos = 0; pos < JSONArray.size(); pos++) {
                            JObj = JSONArray.get(pos).getAsJsonObject();
                            if (JObj != null) {
                                TotalRecs = Utils.JSON_Int(JObj,"TOT");
                            }
                        }
                    } else {
                        ErrorLog.append("Failed To Count ").append(Desc).append(" At Server!<br/>");
                    }
                    I_TOTALPAGE = Math.ceil(TotalRecs / I_PAGESIZE);
                    for (int dd = 1; dd <= I_TOTALPAGE; dd++) {
                        curActivity.dlg.StatusView(true, new StringBuilder().append("Importing <strong>").append(Desc).append(" [")
                                .append(dd)
                                .append("/")
                                .append(((int) I_TOTALPAGE))
                                .append("]</strong>...")
                                .toString()
                        );
                        SQLSelect = "SELECT    T0.[RECID], T0.[CO], T0.[BRANCH], T0.[DEBTORTYPE], T0.[ACCOUNT], T0.[AP], "+
                                "T0.[DCURR], T0.[D030], T0.[D060], T0.[D090], T0.[D120], T0.[D150], T0.[D180], "+
                                "T0.[DOVER], T0.[PDC], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], "+
                                "T0.[BCURR], T0.[B030], T0.[B060], T0.[B090], T0.[B120], T0.[B150], T0.[B180], "+
                                "T0.[BOVER] ";
                        SQLFrom = SQLFromOld;
                        SQLWhere = SQLWhereOld;
                        SQLQuery = SQLSelect + SQLFrom + SQLWhere + " ORDER BY T0.[RECID] "+
                                " OFFSET ("+dd+"-1)*"+((int) I_PAGESIZE)+" ROWS FETCH NEXT "+((int) I_PAGESIZE)+" ROWS ONLY" + ";";
                        responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                        if(responseObject !=null) {
                            if (Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")) {
                                if (responseObject.get("RESULT") instanceof JsonArray) {
                                    JSONArray = responseObject.getAsJsonArray("RESULT");
                                    for (int pos = 0; pos < JSONArray.size(); pos++) {
                                        JObj = JSONArray.get(pos).getAsJsonObject();
                                        if (JObj != null) {
                                            // Balance rows follow the same account and CO rules as
                                            // masters. A failed save logs the local record id with
                                            // the account.
                                            xDEBBal = JSONObjectConvert.JSON2DEBBAL(JObj);
                                            if (!xDEBBal.Account.isEmpty()) {
                                                if (xDEBBal.CO.isEmpty()){
                                                    xDEBBal.CO = CO;
                                                    xDEBBal.Branch = Branch;
                                                }
                                                rRet = myDB.updateDEBBalance(xDEBBal);
                                                if (!rRet) {
                                                    ErrorLog.append("Failed Local Save <strong>")
                                                            .append(xDEBBal.recID).append("(").append(xDEBBal.Account).append(")")
                                                            .append("</strong>!<br/>")
                                                    ;
                                                }
                                            }
                                        }
                                    }
                                    SuccessLog.append(Desc).append(" <strong>").append(JSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                ErrorLog.append(Utils.JSON_String(responseObject, "MESSAGE"));
                            }
                        }
                    }


                    // Importing DEBTxan
                    //NB; Importing old Balances.
                    Desc = "Debtor Transactions";
                    // Builds a common table expression, ACC_TXAN, from three parts joined by UNION
                    // ALL. The first gives each recent transaction as its own row with an empty
                    // LINE. The second gives one row per account summing older credits, with LINE
                    // CREDIT, and the third does the same for older debits, with LINE DEBIT. The
                    // count and page queries both select from it, so the prefix is built once and
                    // reused.
                    String SQLQueryBase = " WITH ACC_TXAN AS ( ";

                    SQLFromOld = " FROM [DEBTxan] T0 WITH(NOLOCK) ";
                    // Transactions are kept only for masters whose status is not X. A null status
                    // is treated as empty and therefore kept.
                    SQLWhereOld = " WHERE EXISTS (SELECT 1 FROM [DEBMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') " ;

                    SQLSelect = "( SELECT '' AS [LINE],"+
                            "T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],T0.[SUBACCOUNT],T0.[SOURCEBRANCH],"+
                            "T0.[TXNO],T0.[TRANDATE],T0.[AP],T0.[DOCTYPE],T0.[DOCNO],T0.[REFERENCE],"+
                            "T0.[TXTP],T0.[DETAILS],T0.[AMOUNT],T0.[DRCR],T0.[VATAMOUNT],"+
                            "T0.[VATRATE],T0.[VATCODE],T0.[BALANCE],"+
                            "T0.[DCURR],T0.[D030],T0.[D060],T0.[D090],T0.[D120],T0.[D150],T0.[D180],"+
                            "T0.[DOVER],"+
                            "T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],"+
                            "T0.[BASEDOCTYPE],T0.[BASEDOCNO],T0.[BASEDOCDATE],"+
                            "T0.[DISCOUNT],T0.[DISCVATRATE],T0.[DISCVATAMOUNT],T0.[TERMCODE],T0.[PAYMENTDUE],"+
                            "T0.[PAYMENTMETHOD],T0.[PAYMENTREF],T0.[PAIDAMOUNT],"+
                            "T0.[PAYMENTSTATUS],T0.[PREVIOUSPOST],T0.[GLTRACE],"+
                            "T0.[TARGETDOCTYPE],T0.[TARGETDOCNO],T0.[PAYMENTDATE],"+
                            "T0.[NOTEPAD],T0.[PAYMENTBANK],T0.[GLACCNO],T0.[POSTINGDATE],T0.[PRODUCTIONDATE],"+
                            "T0.[REASONCODE],T0.[DEALRANGEDAYS],T0.[GLSUBACCNO] ";
                    SQLQuery = SQLQueryBase + SQLSelect + SQLFromOld + SQLWhereOld;
                    // The recent part takes rows dated on or after the cutoff, and the two summary
                    // parts below take rows strictly before it, so no row is counted twice.
                    SQLQuery += " AND T0.[ACCOUNT]<>'CASH' AND T0.[TranDate]>="+Utils.QuotedStr(GENESIS.dateFormat.format(minTxnDate))+" ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLQuery += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    // Closes the recent part's bracket. The string now ends with UNION ALL, and
                    // the CREDIT part that follows opens its own bracket.
                    SQLQueryBase = SQLQuery +") ";
                    SQLQueryBase += "UNION ALL";
                    // Summary rows carry DRCR C, sums of the amounts, VAT, balance and each ageing
                    // column, the latest TRANDATE, AP, DTO date and time, an average VAT rate, and
                    // empty per-document fields. An account with older credits of 100 and 50
                    // yields one row with AMOUNT 150 and DETAILS OLD CREDIT.
                    SQLSelect = "(SELECT 'CREDIT' AS [LINE],"+
                            "T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],"+
                            "'' AS [TXNO],"+
                            "MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],"+
                            "'' AS [TXTP],'OLD CREDIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'C' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],"+
                            "AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],"+
                            "SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],"+
                            "SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],"+
                            "SUM(T0.[DOVER]) AS [DOVER],"+
                            "MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],"+
                            "'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],"+
                            "SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],"+
                            "'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],"+
                            "SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],"+
                            "'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],"+
                            "'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],"+
                            "'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
                    SQLFrom = SQLFromOld;
                    SQLWhere = SQLWhereOld;
                    SQLQueryBase += SQLSelect + SQLFrom + SQLWhere + " AND T0.[DRCR]='C' AND T0.[ACCOUNT]<>'CASH'  AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(minTxnDate))+" ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLQueryBase += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    // Grouping by CO, BRANCH, ACCOUNT and DEBTORTYPE gives one summary row per
                    // account and debtor type, so an account held under two types gets two CREDIT
                    // rows.
                    SQLGroupBY = " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
                    SQLQueryBase += SQLGroupBY + ") ";
                    SQLQueryBase += "UNION ALL";
                    // Mirrors the CREDIT part for DRCR D rows and produces OLD DEBIT summaries.
                    SQLSelect = "(SELECT 'DEBIT' AS [LINE],"+
                            "T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],"+
                            "'' AS [TXNO],"+
                            "MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],"+
                            "'' AS [TXTP],'OLD DEBIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'D' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],"+
                            "AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],"+
                            "SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],"+
                            "SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],"+
                            "SUM(T0.[DOVER]) AS [DOVER],"+
                            "MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],"+
                            "'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],"+
                            "SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],"+
                            "'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],"+
                            "SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],"+
                            "'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],"+
                            "'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],"+
                            "'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
                    SQLFrom = SQLFromOld;
                    SQLWhere = SQLWhereOld;
                    SQLQueryBase += SQLSelect + SQLFrom + SQLWhere + " AND T0.[DRCR]='D' AND T0.[ACCOUNT]<>'CASH' AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(minTxnDate))+" ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLQueryBase += " AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    SQLGroupBY = " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
                    SQLQueryBase += SQLGroupBY + ") ";

                    // Closes the expression. The count and page queries append their own SELECT
                    // over ACC_TXAN after this.
                    SQLQueryBase += ")";
                    SQLQuery  = SQLQueryBase + " SELECT COUNT(1) AS 'TOT' "+ "  FROM [ACC_TXAN] Z0 WITH(NOLOCK)";
                    responseObject = GENESIS.connection.GetSQLResultJsonBody(SQLQuery, "T");
                    if (responseObject != null && Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")
                            && responseObject.get("RESULT") instanceof JsonArray) {
                        JSONArray = responseObject.getAsJsonArray("RESULT");
                        for (int pos = 0; pos < JSONArray.size(); pos++) {
                            JObj = JSONArray.get(pos).getAsJsonObject();
                            if (JObj != null) {
                                TotalRecs = Utils.JSON_Int(JObj,"TOT");
                            }
                        }
                    } else {
                        ErrorLog.append("Failed To Count ").append(Desc).append(" At Server!<br/>");
                    }
                    // Example: 35 recent rows, plus CREDIT and DEBIT rows for 10 accounts, give 55
                    // rows, so Math.ceil(55 / 1000.0) is one page.
                    I_TOTALPAGE = Math.ceil(TotalRecs / I_PAGESIZE);
                    for (int dd = 1; dd <= I_TOTALPAGE; dd++) {
                        curActivity.dlg.StatusView(true, new StringBuilder().append("Importing <strong>").append(Desc).append(" [")
                                .append(dd)
                                .append("/")
                                .append(((int) I_TOTALPAGE))
                                .append("]</strong>..."
                                ).append("").toString());
                        // Each page query repeats the whole expression and then adds its page
                        // SELECT.
                        SQLQuery = "";
                        SQLQuery += SQLQueryBase;
                        SQLQuery += " SELECT  ";
                        SQLQuery +=
                                "  Z0.[LINE],Z0.[CO],Z0.[BRANCH],Z0.[DEBTORTYPE],Z0.[ACCOUNT],Z0.[SUBACCOUNT],Z0.[SOURCEBRANCH],"+
                                        "Z0.[TXNO],Z0.[TRANDATE],Z0.[AP],Z0.[DOCTYPE],Z0.[DOCNO],Z0.[REFERENCE],"+
                                        "Z0.[TXTP],Z0.[DETAILS],Z0.[AMOUNT],Z0.[DRCR],Z0.[VATAMOUNT],"+
                                        "Z0.[VATRATE],Z0.[VATCODE],Z0.[BALANCE],"+
                                        "Z0.[DCURR],Z0.[D030],Z0.[D060],Z0.[D090],Z0.[D120],Z0.[D150],Z0.[D180],"+
                                        "Z0.[DOVER],"+
                                        "Z0.[DTODATE],Z0.[DTOTIME],Z0.[DTOUSER],Z0.[DTOMACID],"+
                                        "Z0.[BASEDOCTYPE],Z0.[BASEDOCNO],Z0.[BASEDOCDATE],"+
                                        "Z0.[DISCOUNT],Z0.[DISCVATRATE],Z0.[DISCVATAMOUNT],Z0.[TERMCODE],Z0.[PAYMENTDUE],"+
                                        "Z0.[PAYMENTMETHOD],Z0.[PAYMENTREF],Z0.[PAIDAMOUNT],"+
                                        "Z0.[PAYMENTSTATUS],Z0.[PREVIOUSPOST],Z0.[GLTRACE],"+
                                        "Z0.[TARGETDOCTYPE],Z0.[TARGETDOCNO],Z0.[PAYMENTDATE],"+
                                        "Z0.[NOTEPAD],Z0.[PAYMENTBANK],Z0.[GLACCNO],Z0.[POSTINGDATE],Z0.[PRODUCTIONDATE],"+
                                        "Z0.[REASONCODE],Z0.[DEALRANGEDAYS],Z0.[GLSUBACCNO] "+
                                        "" ;
                        SQLQuery +=  "  FROM [ACC_TXAN] Z0 WITH(NOLOCK)";
                        SQLQuery +="";
                        // Pages run newest first by transaction date, then by DTO date and time. A
                        // summary row sorts by the latest date among the rows it sums, which falls
                        // before the cutoff.
                        SQLQuery+=
                                " ORDER BY Z0.[TRANDATE] DESC,"+
                                        "Z0.[DTODATE] DESC, Z0.[DTOTIME] DESC "+
                                        " OFFSET ("+dd+"-1)*"+((int) I_PAGESIZE)+" ROWS FETCH NEXT "+((int) I_PAGESIZE)+" ROWS ONLY" + ";";
                        // Transaction pages are fetched with GetSQLResultJsonBody, the same method
                        // as their count.
                        responseObject = GENESIS.connection.GetSQLResultJsonBody(SQLQuery, "T");
                        if(responseObject !=null) {
                            if (Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")) {
                                if (responseObject.get("RESULT") instanceof JsonArray) {
                                    JSONArray = responseObject.getAsJsonArray("RESULT");
                                    for (int pos = 0; pos < JSONArray.size(); pos++) {
                                        JObj = JSONArray.get(pos).getAsJsonObject();
                                        if (JObj != null) {
                                            // LINE is read before conversion and decides OldTxan.
                                            // An empty LINE marks a recent transaction and gives
                                            // N; CREDIT or DEBIT gives Y, flagging the local row
                                            // as an old-period summary.
                                            String TranLine = Utils.JSON_String(JObj, "LINE");
                                            xDEBTxan = JSONObjectConvert.JSON2DEBTXAN(JObj);
                                            if (!xDEBTxan.Account.isEmpty()) {
                                                if(xDEBTxan.CO.isEmpty()){
                                                    xDEBTxan.CO = CO;
                                                    xDEBTxan.Branch = Branch;
                                                }
                                                xDEBTxan.OldTxan = TranLine.isEmpty()? "N":"Y";
                                                rRet = myDB.updateDEBTxan(xDEBTxan);
                                                if (!rRet) {
                                                    ErrorLog.append("Failed Local Save <strong>")
                                                            .append(xDEBTxan.recID).append("(").append(xDEBTxan.Account).append(")")
                                                            .append("</strong>!<br/>")
                                                    ;
                                                }
                                            }
                                        }
                                    }
                                    SuccessLog.append(Desc).append(" <strong>").append(JSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                ErrorLog.append(Utils.JSON_String(responseObject, "MESSAGE"));
                            }
                        }
                    }
                    // Importing DEBPreAuth
                    Desc = "Debtor  Pre Auth.";
                    // Only pre-authorisations with status O are imported. These queries use bare
                    // column names with no table alias.
                    SQLWhere = " WHERE [STATUS]='O' ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLWhere += " AND [CO]="+Utils.QuotedStr(CO)+" AND [BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    SQLQuery = "SELECT COUNT([RecID]) AS 'TOT' "+ "  FROM [DEBPREAUTH] WITH(NOLOCK)"+ SQLWhere;
                    responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                    if (responseObject != null && Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")
                            && responseObject.get("RESULT") instanceof JsonArray) {
                        JSONArray = responseObject.getAsJsonArray("RESULT");
                        for (int pos = 0; pos < JSONArray.size(); pos++) {
                            JObj = JSONArray.get(pos).getAsJsonObject();
                            if (JObj != null) {
                                TotalRecs = Utils.JSON_Int(JObj,"TOT");
                            }
                        }
                    } else {
                        ErrorLog.append("Failed To Count ").append(Desc).append(" At Server!<br/>");
                    }
                    I_TOTALPAGE = Math.ceil(TotalRecs / I_PAGESIZE);
                    for (int dd = 1; dd <= I_TOTALPAGE; dd++) {
                        // This progress text also shows the page size after an asterisk, e.g.
                        // [2/3]*1000.
                        curActivity.dlg.StatusView(true, new StringBuilder().append("Importing <strong>Debtor Pre Auth.[")
                                .append(dd)
                                .append("/")
                                .append(((int) I_TOTALPAGE))
                                .append("]").append("*").append(((int) I_PAGESIZE)).append("</strong>..."
                                ).append("").toString());
                        SQLSelect =
                                "SELECT [CO], [BRANCH], [TRANDATE], [AUTHNO], [ACCOUNT], [NAME], [CRLIMIT], [BALANCE], [OPENTOBUY], "+
                                        "[CHEQLIMIT], [CHEQUES], [PDC], [TOTALUSED], [HQAUTHNO], [DTODATE], [DTOTIME], [DTOUSER], "+
                                        "[DTOMACID], [STATUS], [TXTP], [UNALLOC], [RETNDOCNO], [OTP] ";
                        SQLFrom = "  FROM [DEBPREAUTH] WITH(NOLOCK)";
                        SQLQuery = SQLSelect + SQLFrom + SQLWhere;
                        SQLQuery += " ORDER BY [RECID] "+
                                " OFFSET ("+dd+"-1)*"+((int) I_PAGESIZE)+" ROWS FETCH NEXT "+((int) I_PAGESIZE)+" ROWS ONLY" + ";";
                        responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                        if(responseObject !=null) {
                            if (Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")) {
                                if (responseObject.get("RESULT") instanceof JsonArray) {
                                    JSONArray = responseObject.getAsJsonArray("RESULT");
                                    for (int pos = 0; pos < JSONArray.size(); pos++) {
                                        JObj = JSONArray.get(pos).getAsJsonObject();
                                        if (JObj != null) {
                                            xPreAuth = JSONObjectConvert.JSON2DEBPREAUTH(JObj);
                                            if (!xPreAuth.Account.isEmpty()) {
                                                if(xPreAuth.CO.isEmpty()){
                                                    xPreAuth.CO = CO;
                                                    xPreAuth.Branch = Branch;
                                                }
                                                myDB.updateDEBPreAuth(xPreAuth);
                                            }
                                        }
                                    }
                                    SuccessLog.append(Desc).append(" <strong>").append(JSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                ErrorLog.append(Utils.JSON_String(responseObject, "MESSAGE"));
                            }
                        }
                    }
                    // Importing DEBContacts
                    Desc = "Debtor Contacts";
                    // Contacts have no status filter. WHERE 1=1 lets the CO and BRANCH condition
                    // be appended with AND whether or not it is present.
                    SQLWhere = " WHERE 1=1 ";
                    if(!CO.isEmpty() && !Branch.isEmpty()){
                        SQLWhere += " AND [CO]="+Utils.QuotedStr(CO)+" AND [BRANCH]="+Utils.QuotedStr(Branch)+" ";
                    }
                    SQLQuery = "SELECT COUNT([RecID]) AS 'TOT' "+ "  FROM [DEBCONTACTS] WITH(NOLOCK)"+ SQLWhere;
                    responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                    if (responseObject != null && Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")
                            && responseObject.get("RESULT") instanceof JsonArray) {
                        JSONArray = responseObject.getAsJsonArray("RESULT");
                        for (int pos = 0; pos < JSONArray.size(); pos++) {
                            JObj = JSONArray.get(pos).getAsJsonObject();
                            if (JObj != null) {
                                TotalRecs = Utils.JSON_Int(JObj,"TOT");
                            }
                        }
                        // Local contacts are cleared after a good count and before the first
                        // page. If there are no pages, the local table is left empty.
                        myDB.deleteDEBContacts();
                    } else {
                        ErrorLog.append("Failed To Count Debtor Contacts At Server!<br/>");
                    }
                    I_TOTALPAGE = Math.ceil(TotalRecs / I_PAGESIZE);
                    for (int dd = 1; dd <= I_TOTALPAGE; dd++) {
                        curActivity.dlg.StatusView(
                                true, new StringBuilder().append("Importing <strong>").append(Desc).append("[")
                                        .append(dd)
                                        .append("/")
                                        .append(((int) I_TOTALPAGE))
                                        .append("]").append("*").append(((int) I_PAGESIZE)).append("</strong>..."
                                        ).append("").toString());
                        SQLSelect =
                                "SELECT [CO], [BRANCH], [DEBTORTYPE], [ACCOUNT], [TITLE], [NAME], [SURNAME], [BIRTHDAY], "+
                                        "[DESIGNATION], [RESTELCODE1], [RESTELPHONE1], [RESTELCODE2], [RESTELPHONE2], [BIZTELCODE1], "+
                                        "[BIZTELPHONE1], [CELLPHONE], [BIZFAXCODE1], [BIZFAX], [DEPARTMENT], [EMAIL], [WEBSITE], "+
                                        "[DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [TELPHONE], [FAX], [MAILSTMT],"+
                                        " [MAILINV], [MAILOTP], [SMSOTP], [STATUS], [PRTYSEQ], [SMSTXANS], [SMSMARKETING], "+
                                        "[WHATSAPPSTMT], [WHATSAPPTXANS], [WHATSAPPOTP], [WHATSAPPMARKETING] ";
                        SQLFrom = "  FROM [DEBCONTACTS] WITH(NOLOCK)";
                        SQLQuery = SQLSelect + SQLFrom + SQLWhere;
                        SQLQuery += " ORDER BY [RECID] "+
                                " OFFSET ("+dd+"-1)*"+((int) I_PAGESIZE)+" ROWS FETCH NEXT "+((int) I_PAGESIZE)+" ROWS ONLY" + ";";
                        responseObject = GENESIS.connection.GetSQLResultJson(SQLQuery, "T");
                        if(responseObject !=null) {
                            if (Utils.JSON_String(responseObject, "CODE").equalsIgnoreCase("0")) {
                                if (responseObject.get("RESULT") instanceof JsonArray) {
                                    JSONArray = responseObject.getAsJsonArray("RESULT");
                                    for (int pos = 0; pos < JSONArray.size(); pos++) {
                                        JObj = JSONArray.get(pos).getAsJsonObject();
                                        if (JObj != null) {
                                            xContact = JSONObjectConvert.JSON2DEBCONTACT(JObj);
                                            if (!xContact.Account.isEmpty()) {
                                                if(xContact.CO.isEmpty()){
                                                    xContact.CO = CO;
                                                    xContact.Branch = Branch;
                                                }
                                                myDB.updateDEBContact(xContact);
                                            }
                                        }
                                    }
                                    SuccessLog.append(Desc).append(" <strong>").append(JSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                ErrorLog.append(Utils.JSON_String(responseObject, "MESSAGE"));
                            }
                        }
                    }

                    // Writes back the flag value saved at the start, before the reply is built.
                    GENESIS.API_LICENSE_SKIP = xSysLic;
                    // Any error line makes the whole reply X, even when most rows imported. The
                    // success log is then dropped and only the errors are shown.
                    if(!ErrorLog.toString().isEmpty()){
                        response.put(0,"X");
                        response.put(1,ErrorLog.toString());
                    }else{
                        response.put(0,"0");
                        // An empty success log with no errors means no page ran in any section.
                        if(SuccessLog.toString().isEmpty()) {
                            response.put(1,"Done, nothing Found To Imported");
                        }else{
                            response.put(1,SuccessLog.toString());
                        }
                    }
                }catch (Exception e){
                    // An exception in any section stops the sections after it. Rows already saved
                    // stay saved.
                    e.fillInStackTrace();
                    response.put(0,"E-0006");
                    response.put(1,e.getMessage());
                    response.put(2,"");
                }
                return response;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }
                @Override
                public void onNext(SparseArray<String> response) {
                    try {
                        curActivity.dlg.StatusView(false, "");
                        String RCode = Utils.Number_Map_String(response, 0);
                        String TAG = Utils.Number_Map_String(response, 1);
                        if (RCode.isEmpty()) {
                            curActivity.dlg.ErrorDialog(TAG);
                            return;
                        }
                        boolean rRet = RCode.equalsIgnoreCase("0");
                        if (rRet) {
                            curActivity.dlg.SuccessDialog(TAG, new DialogUtils.DialogListenerCallback() {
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
                            curActivity.dlg.ErrorDialog(TAG);
                        }
                    } catch (Exception ex) {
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
        }catch(Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Swaps the list and the empty view. The empty text is reset on every call, even when the list
     * is shown.
     */
    private void ShowRecords(boolean show) {
        String addr = "No Customer Found!!";
        MessageEmpty.setText(Utils.fromHtml(addr));
        if (show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the footer and page buttons from myDB.TOTAL_PAGES and myDB.PAGE_NUM, which the search
     * that just finished has set. When TOTAL_PAGES is 0, the footer shows the row count of
     * listdocs instead and no buttons are drawn.
     */
    private void ShowPagination(int current_page_no, List<DEBMaster> listdocs) {
        int int_max_page = myDB.TOTAL_PAGES;
        if (int_max_page > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            // Buttons appear only when there are at least two pages and the current page is in
            // range. Page 4 of 10 gives << 3 [4] 5 >>, page 1 of 10 gives [1] 2 >>, and page 10 of
            // 10 gives << 9 [10]. A single page leaves the row empty after removeAllViews.
            if (myDB.TOTAL_PAGES > 0 && myDB.TOTAL_PAGES != 1 && current_page_no <= myDB.TOTAL_PAGES) {
                boolean first_add = true;
                // end is exclusive, so exactly one following page, current + 1, is offered.
                int end = current_page_no + 2;
                if (current_page_no > 1) {
                    //CREATE FIRST AND PREVIOUS PAGE BUTTONS
                    Button btnPrev = new Button(curActivity);
                    btnPrev.setLayoutParams(params);
                    // The target page is kept in the tag as an Integer and unboxed by the click
                    // handler. Each page button therefore reloads through RefreshMethod with its
                    // own tag.
                    btnPrev.setTag(1);
                    btnPrev.setText("<<");
                    btnPrev.setHint("First Page");
                    btnPrev.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                    vwPager.addView(btnPrev);

                    // Runs once, for the page just before the current one. current_page_no is at
                    // least 2 here, so i is at least 1 and the guard always passes.
                    for (int i = current_page_no - 1; i < current_page_no; i++) {
                        if (i > 0) {
                            Button btnPerv = new Button(curActivity);
                            btnPerv.setLayoutParams(params);
                            btnPerv.setTag(i);
                            btnPerv.setText(String.valueOf(i));
                            btnPerv.setHint("Page " + i);
                            btnPerv.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                            vwPager.addView(btnPerv);
                        }
                    }
                    first_add = false;
                }
                //ADD CURRENT BUTTON
                int style = R.style.buttonAccent;
                // All three branches build the same accent-styled button for the current page,
                // with no click listener, so tapping the current page does nothing.
                if (!first_add) {
                    Button btnCurr = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btnCurr.setLayoutParams(params);
                    btnCurr.setTag(current_page_no);
                    btnCurr.setText(String.valueOf(current_page_no));
                    btnCurr.setHint("Page " + current_page_no);
                    vwPager.addView(btnCurr);
                } else if (current_page_no == myDB.TOTAL_PAGES) {
                    Button btnCurr = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btnCurr.setLayoutParams(params);
                    btnCurr.setTag(current_page_no);
                    btnCurr.setText(String.valueOf(current_page_no));
                    btnCurr.setHint("Page " + current_page_no);
                    vwPager.addView(btnCurr);
                } else {
                    Button btnCurr = new Button(new ContextThemeWrapper(curActivity, style), null, style);
                    btnCurr.setLayoutParams(params);
                    btnCurr.setTag(current_page_no);
                    btnCurr.setText(String.valueOf(current_page_no));
                    btnCurr.setHint("Page " + current_page_no);
                    vwPager.addView(btnCurr);
                }
                for (int i = current_page_no + 1; i < end; i++) {
                    if (i <= myDB.TOTAL_PAGES) {
                        Button btnNext = new Button(curActivity);
                        btnNext.setTag(i);
                        btnNext.setLayoutParams(params);
                        btnNext.setText(String.valueOf(i));
                        btnNext.setHint("Page " + i);
                        btnNext.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                        vwPager.addView(btnNext);
                    }
                }
                //ADD LAST PAGE BUTTON
                if (current_page_no < myDB.TOTAL_PAGES) {
                    Button btnPrev = new Button(curActivity);
                    btnPrev.setLayoutParams(params);
                    btnPrev.setTag(myDB.TOTAL_PAGES);
                    btnPrev.setText(">>");
                    btnPrev.setHint("Last Page");
                    btnPrev.setOnClickListener(view -> RefreshMethod((int) view.getTag()));
                    vwPager.addView(btnPrev);
                }
            }
        } else {
            // For an unpaged result the footer shows the row count, e.g. Records 7.
            txtFooter.setText(Utils.fromHtml("Records <b>" + listdocs.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Closes each helper in its own try, so a failure closing one does not stop the other. It runs
     * from both onPause and onDestroy, so it can run twice for one instance.
     */
    void CloseAllDB() {
        try {
            if (myDB != null) myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (mDB != null) mDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Loads one page of debtors. Spinner selections are read on the calling thread. Then
     * searchDEBMasters runs on an io thread with the shared-branch CO and branch, the rep and area
     * filters, the account array, today's period as an integer, the query, the page and page_max.
     * The result comes back on the main thread to rebuild the pager, adapter and empty view.
     */
    private void RefreshMethod(int page) {
        last_page = page;
        // Both filters are cleared first, so an entry with a null code, or no selection at all,
        // searches without that filter instead of keeping the last value.
        SEL_AREA = SEL_SALESREP = "";
        if (query == null) {
            query = "";
        }
        if (spSalesRep.getSelectedItem() != null) {
            SysSalesRep objSelect = (SysSalesRep) spSalesRep.getSelectedItem();
            if (objSelect != null && objSelect.RepCode != null) {
                SEL_SALESREP = objSelect.RepCode;
            }
        }
        if (spArea.getSelectedItem() != null) {
            DEBArea objSelect = (DEBArea) spArea.getSelectedItem();
            if (objSelect != null && objSelect.AREA != null) {
                SEL_AREA = objSelect.AREA;
            }
        }
        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            List<DEBMaster> main_listdocs = new ArrayList<>();
            try {
                if (!SALE_REP.isEmpty()) {
                    // A forced rep overrides the spinner choice, so even a stale selection cannot
                    // widen the search.
                    SEL_SALESREP = SALE_REP;
                }
                // Today's date is formatted with APFormat and parsed to int by String2Int before
                // it is passed to the search.
                int int_last_date = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                return myDB.searchDEBMasters(true, GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB,
                        SEL_SALESREP, SEL_AREA, "", "", new String[]{DEF_CASH_ACCOUNT}, new String[]{},
                        int_last_date, query, page, page_max);
            } catch (Exception e) {
                // On any exception an empty list is returned, which shows the empty view with no
                // error dialog.
                e.fillInStackTrace();
                return main_listdocs;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<DEBMaster>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull List<DEBMaster> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // Pagination is drawn before the adapter is set, from the page state
                            // of this search.
                            ShowPagination(page, result);
                            // A new adapter is built for every search. Its click callbacks close
                            // over this result list, so positions index into the page just loaded.
                            objAdapter = new RecyclerDebtorAdapter(myDB, true, result);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener(new RecyclerDebtorAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Tapping a row opens DocOptions for it; the edit action goes
                                    // straight to EditItem.
                                    DEBMaster objMaster = result.get(position);
                                    if (objMaster != null) {
                                        try {
                                            DocOptions(objMaster);

                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onItemLongClick(final View view, final int position) {
                                }

                                @Override
                                public void onDeleteClick(View view, int position) {
                                }

                                @Override
                                public void onEditClick(View view, int position) {
                                    DEBMaster objMaster = result.get(position);
                                    if (objMaster != null) {
                                        try {
                                            EditItem(objMaster);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onClick01(View view, DEBMaster objMaster) {
                                    if (objMaster != null) {
                                        try {
                                            // The first extra action opens the transaction screen
                                            // for the chosen debtor, and its reply comes back
                                            // through launchActivity.
                                            Intent transIntent = new Intent(curActivity, AccountTxansActivity.class);
                                            transIntent.putExtra("DEBMASTER", objMaster);
                                            launchActivity.launch(transIntent);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onClick02(View view, DEBMaster objMaster) {

                                }

                                @Override
                                public void onClick03(View view, DEBMaster objMaster) {
                                }

                                @Override
                                public void onClick04(View view, DEBMaster objMaster) {
                                }

                                @Override
                                public void onClick05(View view, DEBMaster objMaster) {
                                }
                            });

                            ShowRecords(!result.isEmpty());
                            // DBERROR is shown after the list is drawn, even when rows were found.
                            if (!myDB.DBERROR.isEmpty()) {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }
                        } catch (Exception e) {
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(e.getMessage());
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
    }

    /**
     * Offers WhatsApp or PDF delivery of a statement for the current accounting period only. The
     * period is today's date in APFormat, parsed to int and passed as both from and to.
     */
    protected void StatementOptions(DEBMaster objMaster) {
        try {
            final GenesisDialog dialog_Options = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_Options.setContentView(R.layout.dlg_profile_tasks);
            TextView title = dialog_Options.findViewById(R.id.title);
            ImageButton btnClose = dialog_Options.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog_Options.dismiss());
            Button btn01 = dialog_Options.findViewById(R.id.btn1);
            Button btn02 = dialog_Options.findViewById(R.id.btn2);
            Button btn03 = dialog_Options.findViewById(R.id.btn3);
            Button btn04 = dialog_Options.findViewById(R.id.btn4);

            btn01.setVisibility(View.VISIBLE);
            btn02.setVisibility(View.VISIBLE);
            btn03.setVisibility(View.GONE);
            btn04.setVisibility(View.GONE);
            btn01.setText(Utils.fromHtml("WhatsApp"));
            btn02.setText(Utils.fromHtml("PDF"));
            btn01.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp), null, null);
            btn02.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn01.setOnClickListener(view ->
            {
                WhatsAppRecord(objMaster, Utils.String2Int(GENESIS.APFormat.format(new Date())), Utils.String2Int(GENESIS.APFormat.format(new Date())));
                dialog_Options.dismiss();
            });

            btn02.setOnClickListener(view ->
            {
                OpenPDFRecord(objMaster, Utils.String2Int(GENESIS.APFormat.format(new Date())), Utils.String2Int(GENESIS.APFormat.format(new Date())));
                dialog_Options.dismiss();
            });
            title.setText(Utils.fromHtml("Statement <b>" + objMaster.Account + "</b>"));
            dialog_Options.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Downloads this debtor's statement for the given periods into GENESIS.PDF_DIR on an io
     * thread. On success it opens the file with Utils.OpenPDF.
     */
    private void OpenPDFRecord(DEBMaster objMaster, int PeriodFrom, int PeriodTo) {
        curActivity.dlg.StatusView(true, "Downloading...");
        // The file name combines the account and both periods; account A1 with period p gives
        // A1_p_p.pdf. A repeat download for the same period writes to the same file.
        File PDFFile = new File(GENESIS.PDF_DIR, objMaster.Account + "_" + PeriodFrom + "_" + PeriodTo + ".pdf");
        Observable.fromCallable(() -> {
                    SparseArray<String> false_result = new SparseArray<>();
                    try {
                        if (GENESIS.CurrentProfile == null) {
                            false_result.put(0, "E-0006");
                            false_result.put(1, "Sorry, App is Not Registered!");
                            return false_result;
                        }
                        // The request path is ServerURL followed by
                        // V2/LOCAL-DEBSTATEMENT/appid/account/from/to. Output D, the user code,
                        // the profile's server code, CO and BRANCH follow as query parameters.
                        String json_url = GENESIS.connection.ServerURL + "V2" + "/"
                                + "LOCAL-DEBSTATEMENT" + "/"
                                + GENESIS.CURRENT_APPID + "/"
                                + objMaster.Account + "/"
                                + PeriodFrom + "/"
                                + PeriodTo+"?output="+"D"+"&usercode="+GENESIS.CURRENT_USERCODE;
                        json_url += "&client=" + GENESIS.CurrentProfile.ServerCode
                                +"&co=" + GENESIS.CurrentProfile.CO
                                +"&branch=" + GENESIS.CurrentProfile.BRANCH;


                        try {
                            // Any earlier file is removed first, so a failed download cannot leave
                            // an older statement to be opened. A failed delete is only logged.
                            if (PDFFile.exists()) {
                                boolean deleted = PDFFile.delete();
                                if (deleted) {
                                     Log.i("GENESIS-SYSTEMS", "file deleted :" + PDFFile.getPath());
                                } else Log.e("GENESIS-SYSTEMS", "file not deleted :" + PDFFile.getPath());
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        Response response;
                        URL url = new URL(json_url);
                        final OkHttpClient client = new OkHttpClient();
                        final okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url);
                        final okhttp3.Request request = builder.build();
                        // This is a blocking call; it runs inside the callable, which the chain
                        // subscribes on an io thread.
                        response = client.newCall(request).execute();

                        // Only status 200 writes the file. The body is copied in 4096-byte chunks,
                        // and both streams close through try-with-resources. Any other status
                        // closes the response and reports its message.
                        if (response.code() == 200) {
                            try (InputStream input = response.body().byteStream();
                                 FileOutputStream output = new FileOutputStream(PDFFile)) {
                                byte[] buffer = new byte[4096];
                                int n;
                                while ((n = input.read(buffer)) != -1) {
                                    output.write(buffer, 0, n);
                                }
                                // Success means only that the file exists after copying. The
                                // message Invoice is never shown, because onNext looks only at the
                                // code.
                                if (PDFFile.exists()) {
                                    false_result.put(0, "0");
                                    false_result.put(1, "Invoice");
                                } else {
                                    false_result.put(0, "1");
                                    false_result.put(1, "Oops, Failed to generate file[Tracker]!!");
                                }
                            } catch (IOException ex) {
                                false_result.put(0, "1");
                                false_result.put(1, "Oops, Error saving file.<br/>" + response.message());
                            }
                            return false_result;
                        } else {
                            //we will return the error message
                            false_result.put(0, "1");
                            false_result.put(1, "Oops, Failed to generate file.<br/>" + response.message());
                            response.close();
                            return false_result;
                        }

                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        false_result.put(0, "E-0006");
                        false_result.put(1, ex.getMessage());
                        false_result.put(2, "");
                        return false_result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            String str_code = Utils.Number_Map_String(result, 0);
                            String str_comment = Utils.Number_Map_String(result, 1);
                            if (str_code.isEmpty()) {
                                curActivity.dlg.ErrorDialog(str_comment);
                                return;
                            }
                            boolean has_error = !str_code.equalsIgnoreCase("0");
                            if (!has_error) {
                                // Hands the file to Utils.OpenPDF together with the shared
                                // launcher, so the viewer's result also passes through
                                // launchActivity.
                                Utils.OpenPDF(curActivity, PDFFile, launchActivity);
                            } else {
                                curActivity.dlg.ErrorDialog(str_comment);
                                return;
                            }
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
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
    }

    /**
     * Opens a send dialog prefilled with the debtor's cellphone and a default message. The dialog
     * also shows an HTML summary of name, trade name, status, promotion and deal flags, credit
     * limit, balance and open-to-buy. Send downloads the statement into the public Downloads
     * folder and hands it to GenChatUtil.SendPrepaidPDF.
     */
    private void WhatsAppRecord(@NonNull DEBMaster row, int PeriodFrom, int PeriodTo) {
try{
    GenesisDialog d = new GenesisDialog(curActivity, Gravity.CENTER);
    d.setContentView(R.layout.dialog_send_message);
    TextView title = d.findViewById(R.id.title);
    TextView message = d.findViewById(R.id.message);
    ImageButton btnClose = d.findViewById(R.id.btnClose);
    btnClose.setOnClickListener(v -> d.dismiss() );

    NoImeEditText txtTo = d.findViewById(R.id.txtTo);
    // Both input fields use the full keyboard. A non-zero code shows its message, while errors
    // reported by the keyboard are dropped.
    txtTo.setOnClickListener((v)->{
        try {
            Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                @Override
                public void onActionComplete(@NonNull SparseArray<String> result) {
                    String code = Utils.Number_Map_String(result,0);
                    String msg = Utils.Number_Map_String(result,1);
                    String rfull = Utils.Number_Map_String(result,2);
                    if(code.equalsIgnoreCase("0"))
                        txtTo.setText(rfull);
                    else curActivity.dlg.ErrorDialog(msg);
                }
                @Override
                public void onActionError(Throwable e) { }
            });
        } catch (Exception e) { e.fillInStackTrace(); }
    });

    NoImeEditText txtMessage = d.findViewById(R.id.txtMessage);
    txtMessage.setOnClickListener((v)->{
        try {
            Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                @Override
                public void onActionComplete(@NonNull SparseArray<String> result) {
                    String code = Utils.Number_Map_String(result,0);
                    String msg = Utils.Number_Map_String(result,1);
                    String rfull = Utils.Number_Map_String(result,2);
                    if(code.equalsIgnoreCase("0"))
                        txtMessage.setText(rfull);
                    else curActivity.dlg.ErrorDialog(msg);
                }
                @Override
                public void onActionError(Throwable e) { }
            });
        } catch (Exception e) { e.fillInStackTrace(); }
    });

    Button btnSend = d.findViewById(R.id.button);
    // Open to buy is the credit limit minus the default balance. A limit of 5000 with a balance of
    // 1200 gives 3800; a balance above the limit gives a negative figure.
    double oToB = row.CreditLimit - row.DEFAULT_BALANCE;
    StringBuilder msg = new StringBuilder("CREDIT  LIMIT: <b>"+ Utils.format2Decimal(row.CreditLimit)+"</b><br>");
    msg.append("BALANCE OWING: <b>"+Utils.format2Decimal(row.DEFAULT_BALANCE)+"</b><br>");
    msg.append("OPEN TO BUY: <b>"+Utils.format2Decimal(oToB)+"</b><br>");

    StringBuilder deb = new StringBuilder();
    if(!row.Name.isEmpty()) deb.append("Name: <b>").append(row.Name).append("</b><br>");
    if(!row.TradeName.isEmpty()) deb.append("Trade Name: <b>").append(row.TradeName).append("</b><br>");
    // Known codes map to a word and colour: X shows REMOVED in red, O shows OPEN in green and H
    // shows ON-HOLD in red. Any other code is printed as-is in black. An empty status prints no
    // status line.
    if(!row.Status.isEmpty()){
        switch (row.Status){
            case "X": deb.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorRed)).append("'>Status: <b>REMOVED</b></font><br>"); break;
            case "O": deb.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorGreen)).append("'>Status: <b>OPEN</b></font><br>"); break;
            case "H": deb.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorRed)).append("'>Status: <b>ON-HOLD</b></font><br>"); break;
            default: deb.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorBlack)).append("'>Status: <b>").append(row.Status).append("</b></font><br>"); break;
        }
    }
    deb.append("Allow Promotion: <b>").append(row.AllowPromo.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b><br>");
    deb.append("Allow Debtor Deals: <b>").append(row.DebDeal.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b><br>");
    deb.append("<br/>");
    deb.append(msg);
    String sMSG = deb.toString();


    message.setText(Utils.fromHtml(sMSG));
    txtTo.setText(row.CellPhone);
    txtMessage.setText("Please find attached document.");

    btnSend.setOnClickListener((v -> {
        // Recipient and message are read on the main thread when Send is tapped, before the work
        // moves to the io thread.
        String to = Objects.requireNonNull(txtTo.getText()).toString();
        String mess = Objects.requireNonNull(txtMessage.getText()).toString();
        curActivity.dlg.StatusView(true, "Sending...");
        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                if (GENESIS.CurrentProfile == null) {
                    result.put(0, "E-0006");
                    result.put(1, "Sorry, App is Not Registered!");
                    return result;
                }
                // A null prepaid account, or one with an empty ACCOUNT, stops the send before
                // anything is downloaded.
                genChatPrepaid pp = GenChatUtil.getAccount();
                if (pp == null || pp.ACCOUNT.isEmpty()) {
                    result.put(0, "E-0006");
                    result.put(1, "Sorry, genChat Account not found!");
                    return result;
                }
                // The balance must cover two chat rates. With a rate of 0.5, a balance of 0.9
                // leaves 0.4, which is below 0.5, so the send is refused. A balance of 1.0 leaves
                // exactly 0.5 and passes.
                double diff = pp.BALANCE - pp.CHAT_RATE;
                if (diff < pp.CHAT_RATE) {
                    //Not enough balance to send a message
                    result.put(0, "E-0006");
                    result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                    return result;
                }

                //Prepare the download folder and the statement URL
                File sdcard = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "GENESIS/PDF");
                // Files go to GENESIS/PDF under the public Downloads directory, which is created
                // when it does not exist.
                if (!sdcard.exists()) sdcard.mkdirs();
                String baseUrl = GENESIS.connection.ServerURL + "V2/LOCAL-DEBSTATEMENT/" + GENESIS.CURRENT_APPID + "/" + row.Account + "/" + PeriodFrom + "/" + PeriodTo + "?output=D&usercode=" + GENESIS.CURRENT_USERCODE;
                String url = baseUrl + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH;
                String fileName = row.Account + "_" + PeriodFrom + "_" + PeriodTo + ".pdf";

                File file = new File(sdcard, fileName);
                try {
                    if (file.exists()) {
                        if (file.delete())
                            Log.i("GENESIS-SYSTEMS", "file deleted :" + file.getPath());
                        else Log.e("GENESIS-SYSTEMS", "file not deleted :" + file.getPath());
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                URL urlD = new URL(url);
                Request request = new Request.Builder().url(urlD).build();
                Response actResponse = UnsafeOkHttpClient.getUnsafeOkHttpClient().newCall(request).execute();
                if(actResponse.code()!=200) {
                    result.put(0, "1");
                    result.put(1, "Oops, Failed to generate file.<br/>" + actResponse.message());
                    actResponse.close();
                    return result;
                }
                try (
                        InputStream is = actResponse.body().byteStream();
                        FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }

                    if(file.exists()){
                        // When the file exists, the reply becomes whatever SendPrepaidPDF returns,
                        // replacing the local array. A file that does not exist gives code 1.
                        result = GenChatUtil.SendPrepaidPDF(to, "Statement", mess, file);
                    }else {
                        result.put(0, "1");
                        result.put(1, "Oops, Failed to generate file[Tracker]!!");
                    }
                } catch (IOException ioException) {
                    result.put(0, "1");
                    result.put(1, "Oops, Error saving file.<br/>" + actResponse.message());
                    return result;
                }
            }catch (Exception e){
                e.fillInStackTrace();
                result.put(0, "E-0006");
                result.put(1, e.getMessage());
                result.put(2, "");
            }
            return result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
            @Override
            public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {}

            @Override
            public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> result) {
                try {
                    curActivity.dlg.StatusView(false, "");
                    String code = Utils.Number_Map_String(result, 0);
                    String msg = Utils.Number_Map_String(result, 1);
                    // Code 0 shows the message as a success. Any other code, empty or not, shows
                    // it as an error.
                    if (!code.isEmpty()) {
                        if (code.equalsIgnoreCase("0"))
                            curActivity.dlg.SuccessDialog(msg);
                        else curActivity.dlg.ErrorDialog(msg);
                    } else
                        curActivity.dlg.ErrorDialog(msg);
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

            @Override
            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }

            @Override
            public void onComplete() {

            }
        });

        // The dialog closes as soon as the send starts; the outcome arrives later in a dialog of
        // its own.
        d.dismiss();
    }));

    title.setText(Utils.fromHtml("WhatsApp <b>" + row.Account + "</b>"));
    d.show();
}catch (Exception e){ e.fillInStackTrace(); }
}

    /**
     * Shows the dialog that edits the given debtor, or creates a new one when OBJ is null.
     */
    void EditItem(final DEBMaster OBJ) {
        // Builds the dialog in three stages. First each field is wired to its keyboard. Then the
        // fields are filled from OBJ, or, for a new record, the debtor cap is checked. Last comes
        // the Save button, which validates, saves on an io thread and refreshes the list.
        try {
            GenesisDialog genesisDialog = new GenesisDialog(curActivity, Gravity.TOP, -1, -2);
            genesisDialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_debtors);
            TextView title = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            Button button = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.button);
            final TextInputEditText txtAccount = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtAccount);
            // Every text field follows one pattern. A tap opens the full keyboard for that field.
            // When key 0 is 0, the callback puts the text from key 2 into the field and refocuses
            // it; otherwise it shows the key 1 message. Errors from the keyboard, or from opening
            // it, become error dialogs.
            txtAccount.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAccount, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtAccount.setText(actionData);
                                txtAccount.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtName = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtName);
            final TextInputEditText txtTradeName = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtTradeName);
            txtTradeName.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTradeName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtTradeName.setText(actionData);
                                txtTradeName.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtContact = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtContact);
            txtContact.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtContact, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtContact.setText(actionData);
                                txtContact.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtCellNo = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtCellNo);
            txtCellNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCellNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtCellNo.setText(actionData);
                                txtCellNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtEmail = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtEmail);
            txtEmail.setOnClickListener(v -> {
                try {
                    // The email field passes false as the third argument, where every other text
                    // field passes true.
                    Utils.OpenFullKeyboard(curActivity, txtEmail, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtEmail.setText(actionData);
                                txtEmail.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtIDno = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtIDno);
            txtIDno.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtIDno, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtIDno.setText(actionData);
                                txtIDno.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtRegNo = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtRegNo);
            txtRegNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtRegNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtRegNo.setText(actionData);
                                txtRegNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtVATNo = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtVATNo);
            txtVATNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtVATNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtVATNo.setText(actionData);
                                txtVATNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtAddress1 = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress1);
            txtAddress1.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress1, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtAddress1.setText(actionData);
                                txtAddress1.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtAddress2 = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress2);
            txtAddress2.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress2, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtAddress2.setText(actionData);
                                txtAddress2.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtAddress3 = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress3);
            txtAddress3.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress3, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtAddress3.setText(actionData);
                                txtAddress3.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtAddress4 = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress4);
            txtAddress4.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress4, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtAddress4.setText(actionData);
                                txtAddress4.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtPostCode = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtPostCode);
            txtPostCode.setOnClickListener(v -> {
                try {
                    // Numeric fields open the number keypad instead, titled with the field's hint
                    // and seeded with the current value. The post code is parsed by String2Int,
                    // and the amount and percentage fields by String2Float. A field with no hint
                    // fails requireNonNull, and the catch turns that into an error dialog.
                    Utils.OpenNumberKeyboard(curActivity, 5, Objects.requireNonNull(txtPostCode.getHint()).toString(), true, Utils.String2Int(Objects.requireNonNull(txtPostCode.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtPostCode.setText(actionData);
                                txtPostCode.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtLimit = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtLimit);
            txtLimit.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtLimit.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtLimit.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtLimit.setText(actionData);
                                txtLimit.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtSellPlus = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtSellPlus);
            txtSellPlus.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 3, Objects.requireNonNull(txtSellPlus.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtSellPlus.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtSellPlus.setText(actionData);
                                txtSellPlus.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtSellMinus = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtSellMinus);
            txtSellMinus.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 3, Objects.requireNonNull(txtSellMinus.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtSellMinus.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtSellMinus.setText(actionData);
                                txtSellMinus.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtCostPlus = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtCostPlus);
            txtCostPlus.setOnClickListener(v -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 3, Objects.requireNonNull(txtCostPlus.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtCostPlus.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtCostPlus.setText(actionData);
                                txtCostPlus.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtCRMAccNo = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtCRMAccNo);
            txtCRMAccNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCRMAccNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtCRMAccNo.setText(actionData);
                                txtCRMAccNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            final TextInputEditText txtBeesAccountID = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtBeesAccountID);
            txtBeesAccountID.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtBeesAccountID, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtBeesAccountID.setText(actionData);
                                txtBeesAccountID.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            // The coordinate fields are assigned to fragment fields rather than locals so that a
            // map pick returned through launchActivity can fill them. Each new dialog replaces the
            // previous pair.
            txtDEBLongitude = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtLongitude);
            txtDEBLongitude.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtDEBLongitude, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtDEBLongitude.setText(actionData);
                                txtDEBLongitude.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            txtDEBLatitude = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.txtLatitude);
            txtDEBLatitude.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtDEBLatitude, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtDEBLatitude.setText(actionData);
                                txtDEBLatitude.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            // The local spSalesRep and spArea shadow the list filter fields of the same names.
            // Inside this method and its lambdas they mean the dialog's spinners, and the list
            // filters are untouched.
            Spinner spCostPlusCode = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.spCostPlusCode);
            Spinner spStatus = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.spStatus);
            Spinner spVAT = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.spVAT);
            Spinner spSalesRep = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.spSalesRep);
            Spinner spArea = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.spArea);


            Switch swtPreAuthInd = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.swtPreAuthInd);
            Switch swtBEESInd = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.swtBEESInd);
            Switch swtAllowDebtorDeals = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.swtAllowDebtorDeals);
            Switch swtAllowPromotion = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.swtAllowPromotion);

            txtName.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> output) {
                            String actionCode = Utils.Number_Map_String(output, 0);
                            String actionMsg = Utils.Number_Map_String(output, 1);
                            String actionData = Utils.Number_Map_String(output, 2);

                            if (actionCode.equalsIgnoreCase("0")) {
                                txtName.setText(actionData);
                                txtName.requestFocus();
                                // A new debtor continues straight on to the cellphone field
                                if (OBJ == null) {
                                    txtCellNo.performClick();
                                }

                            } else {
                                curActivity.dlg.ErrorDialog(actionMsg);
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

            Button btnMyLocation = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.btnMyLocation);
            // Fills the coordinates from GENESIS.LONGITUDE and GENESIS.LATITUDE as decimal text.
            btnMyLocation.setOnClickListener(v -> {
                txtDEBLongitude.setText(String.valueOf(GENESIS.LONGITUDE));
                txtDEBLatitude.setText(String.valueOf(GENESIS.LATITUDE));
            });

            Button btnMapLocation = genesisDialog.findViewById(za.co.melsania.standalonetill.R.id.btnMapLocation);
            // Opens the map in pick mode for a debtor, passing the account code when editing. A
            // result with Status 0 and both coordinates fills these fields through the launcher
            // callback.
            btnMapLocation.setOnClickListener(v -> {
                Intent intent = new Intent(curActivity, MapActivity.class);
                intent.putExtra("ADD_DEBTOR_MAKERS", false);
                intent.putExtra("ADD_STORE_MAKERS", false);
                intent.putExtra("CREATE_NEW_DEBTOR", false);
                intent.putExtra("PICK_TYPE", "DEBTOR");
                if (OBJ != null) {
                    intent.putExtra("PICK_CODE", OBJ.Account);
                }

                launchActivity.launch(intent);
            });

            btnClose.setOnClickListener(v -> genesisDialog.dismiss());

            // The dialog spinners start with N/A, which has an empty code. With a forced rep, only
            // that rep is offered, labelled Default, as in the list filter.
            List<DEBArea> areas = mDB.getDEBAreas(GENESIS.CurrentProfile.CO);
            areas.add(0, new DEBArea(GENESIS.CurrentProfile.CO, "", "N/A"));
            List<SysSalesRep> sales = new ArrayList<>();
            if (SALE_REP.isEmpty()) {
                sales = mDB.getSalesReps(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                sales.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", "N/A"));
            } else {
                sales.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, SALE_REP, "Default"));
            }

            spArea.setAdapter(new spDEBAreaAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, areas));
            spSalesRep.setAdapter(new SpSaleRepsAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, sales));

            // When editing, the account field is locked so the key cannot change, and every field
            // is copied from the debtor.
            if (OBJ != null) {
                txtAccount.setEnabled(false);
                txtAccount.setText(OBJ.Account);
                txtName.setText(OBJ.Name);
                txtTradeName.setText(OBJ.TradeName);
                txtContact.setText(OBJ.Contact);
                txtCellNo.setText(OBJ.CellPhone);
                txtEmail.setText(OBJ.Email);
                txtIDno.setText(OBJ.IdNo);

                txtAddress1.setText(OBJ.BusAddress1);
                txtAddress2.setText(OBJ.BusAddress2);
                txtAddress3.setText(OBJ.BusAddress3);
                txtAddress4.setText(OBJ.BusAddress4);
                txtPostCode.setText(OBJ.BusPostCode);

                txtRegNo.setText(OBJ.CORegNo);
                txtVATNo.setText(OBJ.VATNumber);

                txtBeesAccountID.setText(OBJ.BeesAccountID);
                txtCRMAccNo.setText(OBJ.CRMAccNo);

                txtDEBLongitude.setText(OBJ.Longitude);
                txtDEBLatitude.setText(OBJ.Latitude);

                txtCostPlus.setText(Utils.formatDecimal(OBJ.CostPlus));
                txtSellMinus.setText(Utils.formatDecimal(OBJ.SellMinus));
                txtSellPlus.setText(Utils.formatDecimal(OBJ.SellPlus));

                // Cost-plus code to spinner position: L is 0, B is 1, A is 2 and S is 3. Any other
                // code leaves the spinner at its default position.
                switch (OBJ.CostPlusCode) {
                    case "S":
                        spCostPlusCode.setSelection(3);
                        break;
                    case "A":
                        spCostPlusCode.setSelection(2);
                        break;
                    case "B":
                        spCostPlusCode.setSelection(1);
                        break;
                    case "L":
                        spCostPlusCode.setSelection(0);
                        break;
                }

                txtLimit.setText(Utils.formatDecimal(OBJ.CreditLimit));
                swtAllowDebtorDeals.setChecked(OBJ.DebDeal.equalsIgnoreCase("Y"));
                swtAllowPromotion.setChecked(OBJ.AllowPromo.equalsIgnoreCase("Y"));
                swtBEESInd.setChecked(OBJ.BEESInd.equalsIgnoreCase("Y"));
                swtPreAuthInd.setChecked(OBJ.PreAuthInd.equalsIgnoreCase("Y"));

                // A stub rep, with the debtor's code as both code and name, is matched against the
                // list through SysSalesRep equality. When nothing matches, the stub is appended so
                // indexOf can find it. The area is matched the same way.
                SysSalesRep salesRep = new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, OBJ.Salesrep, OBJ.Salesrep);
                if (!sales.contains(salesRep)) {
                    sales.add(salesRep);
                }

                spSalesRep.setSelection(sales.indexOf(salesRep));

                DEBArea debArea = new DEBArea(GENESIS.CurrentProfile.CO, OBJ.Area, OBJ.Area);
                if (!areas.contains(debArea)) {
                    areas.add(debArea);
                }
                spArea.setSelection(areas.indexOf(debArea));

                // Status O selects position 0 and H selects position 1. Anything else, including
                // X, passes -1 to setSelection.
                if (OBJ.Status.equalsIgnoreCase("O")) {
                    spStatus.setSelection(0);
                } else if (OBJ.Status.equalsIgnoreCase("H")) {
                    spStatus.setSelection(1);
                } else {
                    spStatus.setSelection(-1);
                }

                // VAT indicators I, E and N map to positions 0, 1 and 2; other values pass -1.
                if (OBJ.VATIndicator.equalsIgnoreCase("I")) {
                    spVAT.setSelection(0);
                } else if (OBJ.VATIndicator.equalsIgnoreCase("E")) {
                    spVAT.setSelection(1);
                } else if (OBJ.VATIndicator.equalsIgnoreCase("N")) {
                    spVAT.setSelection(2);
                } else {
                    spVAT.setSelection(-1);
                }


            } else {

                txtAccount.setEnabled(true);

                // For a new debtor the cap is checked again, this time with an empty rep filter.
                // When MaxDebtors is below the count, an error is shown and the method returns
                // before the dialog is shown.
                if (mTEMPLATE != null) {
                    if (mTEMPLATE.MaxDebtors != 0) {
                        if (mTEMPLATE.MaxDebtors < myDB.Total_DEBMasters(0, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", new String[]{}, new String[]{})) {
                            curActivity.dlg.ErrorDialog("Maximum Records Reached!");
                            return;
                        }
                    }
                }

            }

            button.setOnClickListener(view -> {
                // When editing, DEB is the same object as OBJ. The fields set below therefore
                // change the debtor held in the current list even if validation or the save fails
                // afterwards.
                DEBMaster DEB = OBJ;

                if (OBJ == null) {
                    DEB = new DEBMaster();
                }

                // Status defaults to O for a new record, but the status spinner's code replaces it
                // a few statements below.
                if (DEB.Status.isEmpty()) {
                    DEB.Status = "O";
                }

                // The record is saved under the shared-branch CO and branch rather than the
                // profile's, which are the values RefreshMethod searches with.
                DEB.CO = GENESIS.SHARE_BRANCH.SHDEBCO;
                DEB.Branch = GENESIS.SHARE_BRANCH.SHDEB;

                // Text fields are copied as typed, without trimming. requireNonNull guards
                // getText, whose result is nullable in the API.
                DEB.Account = Objects.requireNonNull(txtAccount.getText()).toString();
                DEB.Name = Objects.requireNonNull(txtName.getText()).toString();
                DEB.TradeName = Objects.requireNonNull(txtTradeName.getText()).toString();
                DEB.Contact = Objects.requireNonNull(txtContact.getText()).toString();
                DEB.CellPhone = Objects.requireNonNull(txtCellNo.getText()).toString();
                DEB.Email = Objects.requireNonNull(txtEmail.getText()).toString();
                DEB.IdNo = Objects.requireNonNull(txtIDno.getText()).toString();

                DEB.CORegNo = Objects.requireNonNull(txtRegNo.getText()).toString();
                DEB.VATNumber = Objects.requireNonNull(txtVATNo.getText()).toString();

                DEB.BusAddress1 = Objects.requireNonNull(txtAddress1.getText()).toString();
                DEB.BusAddress2 = Objects.requireNonNull(txtAddress2.getText()).toString();
                DEB.BusAddress3 = Objects.requireNonNull(txtAddress3.getText()).toString();
                DEB.BusAddress4 = Objects.requireNonNull(txtAddress4.getText()).toString();
                DEB.BusPostCode = Objects.requireNonNull(txtPostCode.getText()).toString();

                // The limit and the three percentage fields are parsed with String2Float.
                DEB.CreditLimit = Utils.String2Float(Objects.requireNonNull(txtLimit.getText()).toString());
                DEB.CostPlus = Utils.String2Float(Objects.requireNonNull(txtCostPlus.getText()).toString());
                DEB.SellPlus = Utils.String2Float(Objects.requireNonNull(txtSellPlus.getText()).toString());
                DEB.SellMinus = Utils.String2Float(Objects.requireNonNull(txtSellMinus.getText()).toString());
                // What is stored is each spinner item's text after Utils.StripCode.
                DEB.CostPlusCode = Utils.StripCode(Objects.requireNonNull(spCostPlusCode.getSelectedItem()).toString());
                DEB.Status = Utils.StripCode(Objects.requireNonNull(spStatus.getSelectedItem()).toString());
                DEB.VATIndicator = Utils.StripCode(Objects.requireNonNull(spVAT.getSelectedItem()).toString());

                // Each switch stores Y when on and N when off.
                DEB.AllowPromo = swtAllowPromotion.isChecked() ? "Y" : "N";
                DEB.DebDeal = swtAllowDebtorDeals.isChecked() ? "Y" : "N";
                DEB.BEESInd = swtBEESInd.isChecked() ? "Y" : "N";
                DEB.PreAuthInd = swtPreAuthInd.isChecked() ? "Y" : "N";

                DEB.BeesAccountID = Objects.requireNonNull(txtBeesAccountID.getText()).toString();
                DEB.CRMAccNo = Objects.requireNonNull(txtCRMAccNo.getText()).toString();

                DEB.Longitude = Objects.requireNonNull(txtDEBLongitude.getText()).toString();
                DEB.Latitude = Objects.requireNonNull(txtDEBLatitude.getText()).toString();

                // Keep generating account numbers until one is not yet in use
                if (DEB.Account.isEmpty()) {
                    do {
                        // GenerateDocNo is called with the profile's CO and BRANCH and the
                        // arguments DEBMSA, DEB and 210000. checkDEBMasterNo is asked under the
                        // shared-branch CO, so a number is kept only once it is unused there.
                        DEB.Account = mDB.GenerateDocNo(
                                GENESIS.CurrentProfile.CO,
                                GENESIS.CurrentProfile.BRANCH,
                                "DEBMSA", "DEB", 210000);
                    } while (myDB.checkDEBMasterNo(DEB.CO, DEB.Account));
                }

                // Checks run in order: account, name, cellphone, then sales rep. The first failure
                // shows its message and returns before the dialog is dismissed, so the user can
                // correct the entry.
                if (DEB.Account.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Account Number is required");
                    return;
                }

                if (DEB.Name.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Account Name is required");
                    return;
                }

                if (DEB.CellPhone.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Cellphone is required");
                    return;
                }

                if (spSalesRep.getSelectedItem() != null) {
                    SysSalesRep rep = (SysSalesRep) spSalesRep.getSelectedItem();
                    if (rep != null) {
                        DEB.Salesrep = rep.RepCode;
                    }
                }

                if (spArea.getSelectedItem() != null) {
                    DEBArea rep = (DEBArea) spArea.getSelectedItem();
                    if (rep != null) {
                        DEB.Area = rep.AREA;
                    }
                }

                // The N/A entry has an empty code, so a debtor cannot be saved until a real rep is
                // chosen. The area may stay empty.
                if (DEB.Salesrep == null || DEB.Salesrep.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Salesrep is required");
                    return;
                }

                curActivity.dlg.StatusView(true, "Please Wait...");
                final DEBMaster debtor = DEB;
                // Saves on an io thread. On success, a DEBTOR UPDATE app trigger is recorded with
                // the account and the local record id.
                Observable.fromCallable(() -> {
                            SparseArray<String> response = new SparseArray<>();
                            try {
                                if (myDB.updateDEBMaster(debtor)) {
                                    mDB.createAppTrigger(debtor.CO, debtor.Branch, "DEBTOR", "UPDATE", "", debtor.Account, "", "", debtor.Account, String.valueOf(debtor.recID), "");
                                    response.append(0, "0");
                                    response.append(1, "Done");
                                } else {
                                    response.append(0, "EX");
                                    response.append(1, "Failed To Update Debtor!");
                                }
                            } catch (Exception e) {
                                response.append(0, "EX");
                                response.append(1, e.getMessage());
                            }
                            return response;
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {


                            }

                            @Override
                            public void onNext(SparseArray<String> response) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    String RC = Utils.Number_Map_String(response, 0);
                                    String MSG = Utils.Number_Map_String(response, 1);
                                    if (RC.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(MSG);
                                        return;
                                    }

                                    if (RC.equalsIgnoreCase("0")) {
                                        try {
                                            // Reloads the page the user was on, then registers
                                            // one-off server work named ONCE_GENESIS-SYSTEMS-
                                            // followed by the app id.
                                            RefreshMethod(last_page);
                                            Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }

                                    } else {
                                        curActivity.dlg.ErrorDialog(MSG);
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

                // Reached only after all checks pass; the dialog closes while the save is still
                // running.
                genesisDialog.dismiss();
            });

            if (OBJ != null) {
                title.setText(Utils.fromHtml("Edit Customer: " + OBJ.Name));
            } else {
                title.setText(Utils.fromHtml("New Customer"));
            }

            genesisDialog.show();

            // For a new debtor the name keyboard opens at once. After a name is accepted, the
            // cellphone keyboard follows.
            if (OBJ == null) {
                txtName.performClick();
            }

        } catch (Exception th) {
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(th.getMessage());
        }
    }

    /**
     * Options for a tapped debtor. Statement opens StatementOptions, Map opens MapActivity aimed
     * at the debtor, Contacts opens DEBContactsActivity with the debtor as an extra, and Delete
     * goes to DeleteItem. Each button closes this dialog after acting.
     */
    protected void DocOptions(DEBMaster debMaster){
        try {
            //Build the debtor options dialog
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            TextView view_title = dlg.findViewById(R.id.title);
            ImageButton btnClose = dlg.findViewById(R.id.btnClose); btnClose.setOnClickListener(v->dlg.dismiss());
            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);

            btn1.setText(Utils.fromHtml("Statement"));
            btn2.setText(Utils.fromHtml("Map"));
            btn3.setText(Utils.fromHtml("Contacts"));
            btn4.setText(Utils.fromHtml("Delete"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.delete_50), null, null);

            btn1.setOnClickListener(v->{
                if(debMaster !=null){
                    try {
                        StatementOptions(debMaster);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                dlg.dismiss();
            });
            btn2.setOnClickListener(v2 -> {
                if(debMaster !=null){
                    try {
                        // Joins the non-empty address parts with a comma and space. For example,
                        // 12 Main Rd, an empty second line, Town, an empty fourth line and 0001
                        // give 12 Main Rd, Town, 0001.
                        String address = debMaster.BusAddress1;
                        if(!debMaster.BusAddress2.isEmpty()){
                            if(!address.isEmpty()) address = address + ", ";
                            address = address + debMaster.BusAddress2;
                        }
                        if(!debMaster.BusAddress3.isEmpty()){
                            if(!address.isEmpty()) address = address + ", ";
                            address = address + debMaster.BusAddress3;
                        }
                        if(!debMaster.BusAddress4.isEmpty()){
                            if(!address.isEmpty()) address = address + ", ";
                            address = address + debMaster.BusAddress4;
                        }
                        if(!debMaster.BusPostCode.isEmpty()){
                            if(!address.isEmpty()) address = address + ", ";
                            address = address + debMaster.BusPostCode;
                        }

                        Intent intent = new Intent(curActivity, MapActivity.class);
                        intent.putExtra("ADD_DEBTOR_MAKERS", false);
                        intent.putExtra("ADD_STORE_MAKERS", false);
                        intent.putExtra("CREATE_NEW_DEBTOR", false);
                        intent.putExtra("TARGET_NAME", debMaster.Name);
                        intent.putExtra("ADDRESS",address);
                        intent.putExtra("TARGET_LAT", debMaster.Latitude);
                        intent.putExtra("TARGET_LNG", debMaster.Longitude);
                        launchActivity.launch(intent);
                    } catch (ActivityNotFoundException e) {
                        // ActivityNotFoundException gets its own message; any other failure gets a
                        // general one.
                        curActivity.dlg.ErrorDialog("Whoops, No Map Application Found");
                    }catch (Exception e2){
                        curActivity.dlg.ErrorDialog("Whoops, failed to open location");
                        e2.fillInStackTrace();
                    }
                }
                dlg.dismiss();
            });
            btn3.setOnClickListener(v->{
                if(debMaster !=null){
                    try {
                        Intent intent = new Intent(curActivity, DEBContactsActivity.class);
                        intent.putExtra("DEBMASTER", debMaster);
                        launchActivity.launch(intent);
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                        e.fillInStackTrace();
                    }
                }
                dlg.dismiss();
            });
            btn4.setOnClickListener(v->{
                if(debMaster !=null){
                    try {
                        DeleteItem(debMaster);
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                        e.fillInStackTrace();
                    }
                }
                dlg.dismiss();
            });

            // A null debtor fails here, and the catch shows the error instead of the dialog.
            view_title.setText(Utils.fromHtml("<b>"+ debMaster.Name +"</b>"));
            dlg.show();

        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    //! DELETE PROFILE
    void DeleteItem(DEBMaster myItem)
    {
        try
        {
            // Asks for confirmation, then checks on the server whether the account has any
            // transactions, recent or summarised. The local master is deleted only when it has
            // none. A network connection is required even though the delete itself is local.
            GenesisDialog qDlg=new GenesisDialog(curActivity,Gravity.CENTER);
            qDlg.setContentView(R.layout.dialog_query);

            TextView txtTitle = qDlg.findViewById(R.id.title);
            TextView txtBody = qDlg.findViewById(R.id.message);

            ImageButton btnClose=qDlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> qDlg.dismiss());

            Button btnYes=qDlg.findViewById(R.id.btnYes);
            Button btnNo=qDlg.findViewById(R.id.btnNo);
            btnNo.setOnClickListener(v -> qDlg.dismiss());
            // Yes closes the question first, then starts the check in the background.
            btnYes.setOnClickListener(v -> {
                qDlg.dismiss();
                try
                {
                    curActivity.dlg.StatusView(true,"Please wait...");

                    Observable.fromCallable(() -> {
                        SparseArray<String> ReplyItem=new SparseArray<>();
                        String ErrNum="";
                        try
                        {
                            if (GENESIS.CurrentProfile!=null)
                            {
                                String API_LICENSE_BACKUP=GENESIS.API_LICENSE_SKIP;
                                GENESIS.API_LICENSE_SKIP="Y";

                                String internalSQL="";
                                String myCo=GENESIS.CurrentProfile.CO.toUpperCase();
                                String myBranch=GENESIS.CurrentProfile.BRANCH.toUpperCase();

                                // Uses the same setting and floor as the import: key 250 is read,
                                // a value of 2 or less becomes 3, and the negated value goes to
                                // Utils.IncrementDay to get the cutoff.
                                int runMonths=Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,250));
                                if (runMonths<=2)
                                    runMonths=3;

                                java.util.Date fromDate=Utils.IncrementDay(new Date(),(runMonths*-1));

                                if (Utils.isNetworkConnected(curActivity))
                                {
                                    // Rebuilds the import's ACC_TXAN expression restricted to this
                                    // one account, then counts its rows. A recent transaction, or
                                    // any older credit or debit summary, makes the count positive.
                                    internalSQL=" WITH ACC_TXAN AS (";
                                    internalSQL+=" ( SELECT '' AS [LINE],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],T0.[SUBACCOUNT],T0.[SOURCEBRANCH],T0.[TXNO],T0.[TRANDATE],T0.[AP],T0.[DOCTYPE],T0.[DOCNO],T0.[REFERENCE],T0.[TXTP],T0.[DETAILS],T0.[AMOUNT],T0.[DRCR],T0.[VATAMOUNT],T0.[VATRATE],T0.[VATCODE],T0.[BALANCE],T0.[DCURR],T0.[D030],T0.[D060],T0.[D090],T0.[D120],T0.[D150],T0.[D180],T0.[DOVER],T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],T0.[BASEDOCTYPE],T0.[BASEDOCNO],T0.[BASEDOCDATE],T0.[DISCOUNT],T0.[DISCVATRATE],T0.[DISCVATAMOUNT],T0.[TERMCODE],T0.[PAYMENTDUE],T0.[PAYMENTMETHOD],T0.[PAYMENTREF],T0.[PAIDAMOUNT],T0.[PAYMENTSTATUS],T0.[PREVIOUSPOST],T0.[GLTRACE],T0.[TARGETDOCTYPE],T0.[TARGETDOCNO],T0.[PAYMENTDATE],T0.[NOTEPAD],T0.[PAYMENTBANK],T0.[GLACCNO],T0.[POSTINGDATE],T0.[PRODUCTIONDATE],T0.[REASONCODE],T0.[DEALRANGEDAYS],T0.[GLSUBACCNO]  FROM "+"[DEBTxan]"+" T0 WITH(NOLOCK)  WHERE EXISTS (SELECT 1 FROM "+"[DEBMaster]"+" S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";

                                    internalSQL+=" AND T0.[ACCOUNT]=" + Utils.QuotedStr(myItem.Account)+" ";

                                    internalSQL+=" AND T0.[TranDate]>="+Utils.QuotedStr(GENESIS.dateFormat.format(fromDate))+" ";

                                    // The nested checks add the CO and BRANCH filter only when
                                    // both are non-empty, the same rule the two summary parts use.
                                    if (!myCo.isEmpty())
                                    {
                                        if (!myBranch.isEmpty())
                                            internalSQL+=" AND T0.[CO]="+Utils.QuotedStr(myCo)+" AND T0.[BRANCH]="+Utils.QuotedStr(myBranch)+" ";
                                    }

                                    internalSQL+=") UNION ALL";
                                    internalSQL+="(SELECT 'CREDIT' AS [LINE],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],'' AS [TXTP],'OLD CREDIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'C' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
                                    internalSQL+=" FROM "+"[DEBTxan]"+" T0 WITH(NOLOCK) ";
                                    internalSQL+=" WHERE EXISTS (SELECT 1 FROM "+"[DEBMaster]"+" S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";

                                    internalSQL+=" AND T0.[DRCR]='C' "; //!CUSTOMER CREDIT
                                    internalSQL+=" AND T0.[ACCOUNT]=" + Utils.QuotedStr(myItem.Account)+" ";
                                    internalSQL+=" AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(fromDate))+" ";

                                    if ((!myCo.isEmpty()) && (!myBranch.isEmpty()))
                                        internalSQL+=" AND T0.[CO]="+Utils.QuotedStr(myCo)+" AND T0.[BRANCH]="+Utils.QuotedStr(myBranch)+" ";
                                    internalSQL+=" GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
                                    internalSQL+=") UNION ALL";

                                    internalSQL+="(SELECT 'DEBIT' AS [LINE],T0.[CO],T0.[BRANCH],T0.[DEBTORTYPE],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],MAX(T0.[AP]) AS [AP],'' AS [DOCTYPE],'' AS [DOCNO],'' AS [REFERENCE],'' AS [TXTP],'OLD DEBIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'D' AS [DRCR],SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],AVG(T0.[VATRATE]) AS [VATRATE],'' AS [VATCODE],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],0 AS [DISCVATRATE],0 AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],'' AS [PAYMENTDATE],'' AS [NOTEPAD],'' AS [PAYMENTBANK],'' AS [GLACCNO],'' AS [POSTINGDATE],'' AS [PRODUCTIONDATE],'' AS [REASONCODE],'' AS [DEALRANGEDAYS],'' AS [GLSUBACCNO] ";
                                    internalSQL+=" FROM "+"[DEBTxan]"+" T0 WITH(NOLOCK) ";
                                    internalSQL+=" WHERE EXISTS (SELECT 1 FROM "+"[DEBMaster]"+" S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";

                                    internalSQL+=" AND T0.[DRCR]='D' ";
                                    internalSQL+=" AND T0.[ACCOUNT]=" + Utils.QuotedStr(myItem.Account)+" ";

                                    internalSQL+=" AND T0.[TranDate]<"+Utils.QuotedStr(GENESIS.dateFormat.format(fromDate))+" ";

                                    if ((!myCo.isEmpty()) && (!myBranch.isEmpty()))
                                        internalSQL+=" AND T0.[CO]="+Utils.QuotedStr(myCo)+" AND T0.[BRANCH]="+Utils.QuotedStr(myBranch)+" ";
                                    internalSQL+=" GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT],T0.[DEBTORTYPE] ";
                                    internalSQL+=") )";

                                    //!CHECK IF CUST HAS TRANSACTIONS OR NOT
                                    internalSQL+=" SELECT COUNT(1) AS 'TOT'   FROM [ACC_TXAN] Z0 WITH(NOLOCK)";

                                    JsonObject tempResults = GENESIS.connection.GetSQLResultJsonBody(internalSQL,"T");

                                    if (tempResults!=null)
                                    {
                                        ErrNum= Utils.JSON_String(tempResults,"CODE");

                                        if (ErrNum.equalsIgnoreCase("0"))
                                        {
                                            if (tempResults.get("RESULT") instanceof JsonArray)
                                            {
                                                JsonArray MyResults = tempResults.getAsJsonArray("RESULT");
                                                // Starts at 9999, so a reply whose RESULT array is
                                                // empty counts as having transactions and blocks the
                                                // delete.
                                                int ROWCOUNT=9999;

                                                for (int i1 = 0; i1 < MyResults.size(); i1++)
                                                {
                                                    JsonObject tempResult = MyResults.get(i1).getAsJsonObject();
                                                    if (tempResult!=null)
                                                    {
                                                        ROWCOUNT=Utils.JSON_Int(tempResult, "TOT");
                                                    }
                                                }

                                                // One old credit summary row gives a count of 1, so
                                                // the delete is refused. A count of 0 lets
                                                // deleteDEBMaster run with the debtor's CO and
                                                // account, and a DEBTOR DELETE trigger is recorded
                                                // on success.
                                                if (ROWCOUNT>0)
                                                {
                                                    ReplyItem.put(0, "E-0006");
                                                    ReplyItem.put(1,"Sorry, Profile Has Transactions!");
                                                }
                                                else
                                                {
                                                    //!DELETE ITEM

                                                    if (myDB.deleteDEBMaster(myItem.CO,myItem.Account))
                                                    {
                                                        mDB.createAppTrigger(myItem.CO,myItem.Branch,"DEBTOR","DELETE","",myItem.Account,"","",myItem.Account,"","");
                                                        ReplyItem.put(0, "0");
                                                        ReplyItem.put(1,"Profile Deleted!");
                                                    }
                                                    else
                                                    {
                                                        ReplyItem.append(0, "EX");
                                                        ReplyItem.append(1,"Failed To Delete Profile!");
                                                    }
                                                }
                                            }
                                            else
                                            {
                                                ReplyItem.put(0, "E-0006");
                                                ReplyItem.put(1,"Sorry, Failed To Check Profile Transactions...Try Again!");
                                                return ReplyItem;
                                            }

                                        }
                                        else
                                        {
                                            ReplyItem.put(0, "E-0006");
                                            ReplyItem.put(1,"Sorry, Failed To Check Profile Transactions...Try Again!");
                                            return ReplyItem;
                                        }
                                    }
                                    else
                                    {
                                        ReplyItem.put(0, "E-0006");
                                        ReplyItem.put(1,"Sorry, Failed To Check Profile Transactions...Try Again!");
                                        return ReplyItem;
                                    }
                                }
                                else
                                {
                                    ReplyItem.put(0, "E-0006");
                                    ReplyItem.put(1,"Sorry, No Network Connection Found!");
                                    return ReplyItem;
                                }

                                GENESIS.API_LICENSE_SKIP=API_LICENSE_BACKUP;
                            }
                            else
                            {
                                ReplyItem.put(0, "E-0006");
                                ReplyItem.put(1,"Sorry, App is Not Registered!");
                                return ReplyItem;
                            }
                        }
                        catch (Exception ex)
                        {
                            ex.fillInStackTrace();
                            ReplyItem.put(0, "E-0006");
                            ReplyItem.put(1,ex.getMessage());
                            ReplyItem.put(2,"");
                        }
                        return ReplyItem;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {}

                                @Override
                                public void onNext(@NonNull SparseArray<String> obj) {
                                    try
                                    {
                                        curActivity.dlg.StatusView(false,"");
                                        String ErrNum=Utils.Number_Map_String(obj,0);
                                        String ErrMsg=Utils.Number_Map_String(obj,1);

                                        // Code 0 shows Profile Deleted and reloads page 1 once
                                        // that dialog closes. Every other outcome shows its
                                        // message as an error.
                                        if (!ErrNum.isEmpty())
                                        {
                                            if (ErrNum.equalsIgnoreCase("0"))
                                            {
                                                curActivity.dlg.SuccessDialog(ErrMsg, new DialogUtils.DialogListenerCallback() {
                                                    @Override
                                                    public void onClose() {
                                                        RefreshMethod(1);
                                                    }

                                                    @Override
                                                    public void onError(Throwable err) {
                                                        RefreshMethod(1);
                                                    }
                                                });
                                            }
                                            else
                                            {
                                                curActivity.dlg.ErrorDialog(ErrMsg);
                                            }
                                        }
                                        else
                                        {
                                            curActivity.dlg.ErrorDialog(ErrMsg);
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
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

                }
                catch (Exception ex)
                {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            btnNo.setText(za.co.melsania.standalonetill.R.string.no);
            btnYes.setText(za.co.melsania.standalonetill.R.string.yes);

            txtTitle.setText(Utils.fromHtml("Delete"));
            txtBody.setText(Utils.fromHtml("Are you sure you want to delete Profile <b>"+myItem.Account+" - "+myItem.Name+"</b>?"));
            qDlg.show();

        }
        catch (Exception e)
        {
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    //region " ON_EVENTS "

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sets up in a fixed order. The activity title and dialog helper come first, because the
        // header reads the title. Next come both database helpers, then the forced rep. The
        // controls come last, because loadMain_Controls builds the rep spinner from SALE_REP.
        View view = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_debtors, container, false);

        curActivity=(MyAppActivity)getActivity();
        if (curActivity!=null)
        {
            curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.debtors));

            //!SET DIALOG
            curActivity.dlg=new DialogUtils(curActivity);

            //DB
            myDB=new accountDB(curActivity);
            mDB=new hubDB(curActivity);

            // When setting 959 is Y, a non-ADM user's DEFSALESREP from the hub database becomes
            // the forced rep. If that leaves it null or empty, the session's SALESREP is used for
            // a non-ADM session. ADM users keep SALE_REP empty and see all reps.
            String SalesRepMapped=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,959);
            if (SalesRepMapped.equalsIgnoreCase("Y"))
            {
                LOCAL_SESSION xUser=new LOCAL_SESSION(curActivity);
                SysUser myUser=mDB.getSysUser(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,xUser.USERCODE);
                if (myUser!=null)
                {
                    if (myUser.DEFSALESREP!=null)
                    {
                        if (myUser.USERGROUP!=null)
                        {
                            if (!myUser.USERGROUP.equalsIgnoreCase("ADM"))
                                SALE_REP=myUser.DEFSALESREP;
                        }
                    }
                }

                if (SALE_REP==null || (SALE_REP.isEmpty()))
                {
                    if (!xUser.USERGROUP.equalsIgnoreCase("ADM"))
                        SALE_REP=xUser.SALESREP;
                }
            }

            //HEADER
            loadHeader_Controls(view);

            //! ADD EMPTY PROFILE LAYOUT
            loadEmpty_Controls(view);

            //MAIN
            loadMain_Controls(view);
        }
        else
            Toast.makeText(getContext(),"Invalid Parent Activity",Toast.LENGTH_LONG).show();

        // The view is returned even when getActivity is null. The controls are then left unwired
        // and only a toast is shown.
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes both database helpers when the fragment is destroyed.
        CloseAllDB();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The helpers are closed on every pause as well, not only on destroy.
        CloseAllDB();
    }
}
