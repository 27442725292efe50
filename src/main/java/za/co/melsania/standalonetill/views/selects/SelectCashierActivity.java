/*
 * Presents the current profile's cashiers from the local database as a searchable, paged list and
 * returns the one the user taps to the calling screen. Every reload goes through RefreshMethod,
 * which runs the search on an I/O thread and then, on the main thread, rebuilds the page buttons
 * and the list adapter. The search text and the last page shown are kept in fields, so
 * swipe-to-refresh and saving a new cashier reload the same filter and page. The floating menu
 * opens a dialog that saves a new cashier locally, or imports the profile's cashiers from the
 * remote server into the local table.
 */
package za.co.melsania.standalonetill.views.selects;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.POSCashier;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.spUserGroupAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerCashiersAdapter;

public class SelectCashierActivity extends MyAppActivity{

    /**
     * Set to this activity in onCreate before anything else runs; dialogs, results and finishing
     * all go through it.
     */
    private MyAppActivity curActivity;
    hubDB myDB;
    private TextInputEditText edtWords;
    private LinearLayout vwPager;
    TextView txtFooter;
    private View EmptyView;
    private TextView MessageEmpty;
    private RecyclerView listDoc;
    private RecyclerCashiersAdapter objAdapter;
    /**
     * Current search filter. It is passed to every search, trimmed when entered from the hardware
     * keyboard but not from the on-screen keyboard.
     */
    private String query = "";
    /**
     * Page most recently requested. Swipe-to-refresh and a successful save reload it so the user
     * stays where they were.
     */
    private int last_page = 1;
    /**
     * Rows per page passed to searchPOSCashiers; with 23 matches the database would report 3 pages
     * (10, 10, 3) if it pages by this size.
     */
    private final int pagemax = 10;
    private FloatingActionMenu vwActions;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the load and import subscriptions so onDestroy can cancel them before their callbacks
     * touch views of a finished activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returns Status "0" with no POSCASHIER extra. The back button and the power icon use it, so a
     * caller can tell "left without choosing" from a selection, which carries that extra.
     */
    void Out(){
        Intent res=new Intent();
        res.putExtra("Status","0");
        curActivity.setResult(RESULT_OK, res);
        curActivity.finish();
    }
    /**
     * Re-initialises the GENESIS globals if they report a restart is needed. It closes the screen
     * when no profile is loaded, because the searches and saves below read CO and BRANCH from that
     * profile.
     */
    void INI(){
          if(GENESIS.NeedsRestart()){
               GENESIS.ini(curActivity,GENESIS.CURRENT_APPID,GENESIS.CURRENT_MODULE);
           }
            if(GENESIS.CurrentProfile==null){
               curActivity.finish();
            }
    }
    /**
     * The power icon leaves through Out, the same way as the back button.
     */
    void loadHeader_Controls(){
         ImageView btnPower=findViewById(R.id.btnPower);
        TextView txtheader=findViewById(R.id.txtHeader);
        txtheader.setText(Utils.fromHtml("Cashier"));
        btnPower.setOnClickListener(v -> Out());
    }

    void loadEmpty_Controls(){
        EmptyView=findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = (TextView) findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
    }
    /**
     * The empty message is set on every call so it is in place whenever the empty view appears;
     * true shows the list, false shows only the empty view.
     */
    private void ShowRecords(boolean on_off) {
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if(on_off){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Binds the list, search box, pager and floating actions, wires their listeners and then loads
     * page 1. It must run after loadEmpty_Controls because the load result calls ShowRecords.
     */
    void loadMain_Controls(){
        edtWords=findViewById(za.co.melsania.standalonetill.R.id.edtWords);
        listDoc=findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        vwPager=findViewById(za.co.melsania.standalonetill.R.id.pagePager);
        swipeRefreshLayout=findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        txtFooter=findViewById(za.co.melsania.standalonetill.R.id.txtFooter);


        vwActions=findViewById(za.co.melsania.standalonetill.R.id.vwActions);
        FloatingActionButton subNew=findViewById(za.co.melsania.standalonetill.R.id.subNew);
        FloatingActionButton subImport=findViewById(za.co.melsania.standalonetill.R.id.subImport);
        subNew.setOnClickListener(v->actNewRecord());
        subImport.setOnClickListener(v-> actImportRecord());

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The spinner is stopped at once because the status overlay shown by RefreshMethod stands
        // in as the loading indicator; the reload keeps the current page and filter.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        // Only key-down of Enter or Search triggers a search, so the matching key-up does not fire
        // a second reload. A new filter always restarts at page 1, since the old page number may
        // not exist for the narrower result.
        edtWords.setOnKeyListener((v, keyCode, event) -> {
            boolean res=false;
            if((event.getAction()==KeyEvent.ACTION_DOWN)&&((keyCode==KeyEvent.KEYCODE_ENTER)||(keyCode==KeyEvent.KEYCODE_SEARCH))){
                query=Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
                res=true;
            }
            return res;
        });

        // Shows the retained filter, which is empty on a fresh start.
        edtWords.setText(query);
        // Tapping the box opens the app's full-screen keyboard. Its callback returns a SparseArray
        // with the status code at key 0, a message at key 1 and the typed text at key 2.
        edtWords.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String code = Utils.Number_Map_String(data,0);
                        String message = Utils.Number_Map_String(data,1);
                        String text = Utils.Number_Map_String(data, 2);
                        // Status "0" means the user confirmed text. It becomes both the visible
                        // text and the query, and the list reloads from page 1; any other status
                        // shows the message as an error.
                        if(code.equalsIgnoreCase("0")){
                            edtWords.setText(text);
                            query = text;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        }else{
                            curActivity.dlg.ErrorDialog(message);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        // Initial load of page 1 with the empty query, which lists all cashiers for the profile's
        // company and branch.
        RefreshMethod(1);
        edtWords.requestFocus();
    }

    void CloseActions(){
        vwActions.close(true);
    }

    /**
     * Opens the New Cashier dialog. Its save button builds a POSCashier stamped with the profile's
     * company and branch, writes it on an I/O thread and reloads the current page on success. The
     * dialog closes as soon as the save is started, not when it finishes.
     */
    void actNewRecord() {
        CloseActions();
        GenesisDialog dlgCashier = new GenesisDialog (curActivity,Gravity.CENTER);
        dlgCashier.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_cashier);
        TextView title=dlgCashier.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText edtCode=dlgCashier.findViewById(za.co.melsania.standalonetill.R.id.txtCode);
        TextInputEditText edtName=dlgCashier.findViewById(za.co.melsania.standalonetill.R.id.txtDesc);
        Spinner spUserGroup = dlgCashier.findViewById(za.co.melsania.standalonetill.R.id.spUserGroup);

        ImageButton btnClose=dlgCashier.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        btnClose.setOnClickListener(v -> dlgCashier.dismiss());

        Button btn= dlgCashier.findViewById(za.co.melsania.standalonetill.R.id.button);
        title.setText(Utils.fromHtml("New Cashier"));

        // The user-group spinner offers only the groups of the current profile's company.
        List<SysUserGroup> lstUserGrp = myDB.getSysUserGroups(GENESIS.CurrentProfile.CO);
        spUserGroupAdapter adapter = new spUserGroupAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, lstUserGrp);
        spUserGroup.setAdapter(adapter);

        btn.setOnClickListener( v -> {
             try {
                 POSCashier onCash = new POSCashier();
                 onCash.CO = GENESIS.CurrentProfile.CO;
                 onCash.BRANCH = GENESIS.CurrentProfile.BRANCH;
                 onCash.EMPLNAME = Objects.requireNonNull(edtName.getText()).toString();
                 onCash.EMPLNO = Objects.requireNonNull(edtCode.getText()).toString();
                 // The default user group is set only when the spinner has a selection; an empty
                 // group list leaves DEFUSERGROUP as the new object holds it.
                 if(spUserGroup.getSelectedItem()!=null) {
                     SysUserGroup cUserGrp = (SysUserGroup) spUserGroup.getSelectedItem();
                     if(cUserGrp!=null) {
                         onCash.DEFUSERGROUP = cUserGrp.USERGROUP;
                     }
                 }
                 // A new cashier without a status is saved as "A".
                 if(onCash.STATUS.isEmpty()) onCash.STATUS = "A";
                 curActivity.dlg.StatusView(true, "Please Wait...");
                 // The save runs off the main thread and reports back as a SparseArray: key 0
                 // holds "0" for success or "EX" for failure, and key 1 holds the message.
                 Observable.fromCallable(() -> {
                     SparseArray<String> res=new SparseArray<>();
                     try {
                         boolean update = myDB.updatePOSCashier(onCash);
                         // Only after a successful local save is an app trigger recorded, marking
                         // this cashier (by EMPLNO and RECID) as a CASHIER UPDATE.
                         if(update){
                             myDB.createAppTrigger(onCash.CO,onCash.BRANCH,"CASHIER","UPDATE","",onCash.EMPLNO,"","",
                                     "",String.valueOf(onCash.RECID),"");
                             res.append(0,"0");
                             res.append(1,"Done");
                         }else{
                             res.append(0,"EX");
                             res.append(1,"Failed To Update Cashier!");
                         }
                     }catch (Exception ex){
                         res.append(0,"EX");
                         res.append(1,ex.getMessage());
                     }
                     return res;
                 }).subscribeOn(Schedulers.io())
                         .observeOn(AndroidSchedulers.mainThread())
                         .subscribe(new Observer<SparseArray<String>>() {
                             @Override
                             public void onSubscribe(Disposable d) { }

                             @Override
                             public void onNext(SparseArray<String> data) {
                                 curActivity.dlg.StatusView(false, "");
                                 try {
                                     String code = Utils.Number_Map_String(data,0);
                                     String message = Utils.Number_Map_String(data,1);
                                     // An empty code means the background result carried no
                                     // status, so the message is shown as an error and no reload
                                     // happens.
                                     if(code.isEmpty()) {
                                         curActivity.dlg.ErrorDialog(message);
                                         return;
                                     }
                                     if(code.equalsIgnoreCase("0")) {
                                         try {
                                             // Reloads last_page rather than page 1 so the new row
                                             // appears without losing the user's place; a reload
                                             // failure is swallowed so it cannot mask the
                                             // successful save.
                                             RefreshMethod(last_page);
                                         }catch (Exception ex){
                                             ex.fillInStackTrace();
                                         }
                                     }else{
                                         curActivity.dlg.ErrorDialog(message);
                                     }
                                 }catch (Exception ex){
                                     curActivity.dlg.ErrorDialog(ex.getMessage());
                                 }
                             }
                             @Override
                             public void onError(Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }

                             @Override
                             public void onComplete() {

                             }
                         });

                 // The dialog is dismissed right after the save is subscribed; the result arrives
                 // later through onNext, where the overlay is cleared and the list refreshed.
                 dlgCashier.dismiss();
             }catch (Exception ex){
                 dlg.ErrorDialog(ex.getMessage());
                 dlgCashier.dismiss();
             }
        });
        // Opens the soft keyboard with the dialog so the code field can be typed into at once.
        Objects.requireNonNull(dlgCashier.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dlg.StatusView(false, "");
        dlgCashier.show();
    }

    /**
     * Pulls the cashiers of the current company and branch from the remote database into the local
     * table on an I/O thread, then reports a summary. On success it reloads page 1 once the user
     * closes the success dialog.
     */
    void actImportRecord(){
        CloseActions();
        try {
            dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> response = new SparseArray<>();
                try {
                    if(GENESIS.CurrentProfile!=null){
                        // A licence is released through the connection, and the global
                        // API_LICENSE_SKIP flag is forced to "Y" for the remote query, then put
                        // back to its earlier value once the rows are processed.
                        GENESIS.connection.ReleaseLicenseOld(GENESIS.CurrentProfile,15);
                        String old_api = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";
                        String filtCO = GENESIS.CurrentProfile.CO.toUpperCase();
                        String filtBranch = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                        StringBuilder errors=new StringBuilder();
                        StringBuilder strrsp=new StringBuilder();
                        StringBuilder sql;


                        dlg.StatusView(true,"Importing <strong>Cashiers</strong>...");
                        sql = new StringBuilder();
                        sql.append("SELECT T0.[CO], T0.[BRANCH], T0.[EMPLNO], T0.[NAME], T0.[STATUS], T0.[DEFUSERGROUP], ")
                                .append("T0.[IDNUMBER], T0.[BIOID] FROM [POSCashiers] T0 WITH(NOLOCK) ");
                        // The company/branch filter is added only when both values are non-empty;
                        // if either is blank, every row of the remote table is requested.
                        if(!filtCO.isEmpty()&&!filtBranch.isEmpty()) {
                            sql.append(" WHERE T0.[CO]=");sql.append(Utils.QuotedStr(filtCO));
                            // Rows with a blank branch are included alongside the profile's
                            // branch, so company-wide cashiers are imported too; values are quoted
                            // through Utils.QuotedStr.
                            sql.append(" AND T0.[BRANCH] IN (");sql.append(Utils.QuotedStr(filtBranch));sql.append(",'') ");
                        }
                        JsonObject jsonObject = GENESIS.connection.GetSQLResultJson(sql.toString(),"T");
                        if (jsonObject != null) {
                            String resp = Utils.JSON_String(jsonObject, "CODE");
                            if (resp.equalsIgnoreCase("0")) {
                                if (jsonObject.get("RESULT") instanceof JsonArray) {
                                    JsonArray lstRrsp = jsonObject.getAsJsonArray("RESULT");
                                    // Each result row is converted to a POSCashier and saved
                                    // locally; a failed save adds that cashier's name and number
                                    // to the HTML error text, and the loop carries on with the
                                    // next row.
                                    for (int i = 0; i < lstRrsp.size(); i++) {
                                        JsonObject jsonRrp = lstRrsp.get(i).getAsJsonObject();
                                        if(jsonRrp!=null){
                                            POSCashier mRecord = JSONObjectConvert.JSON2CASHIER(jsonRrp);
                                            // Rows without an employee number are skipped without
                                            // being reported as errors.
                                            if(!mRecord.EMPLNO.isEmpty()){
                                                // A row with no company is given the profile's
                                                // company and branch, both upper-cased, so it
                                                // matches the local search filter.
                                                if(mRecord.CO.isEmpty()){
                                                    mRecord.CO=filtCO;
                                                    mRecord.BRANCH=filtBranch;
                                                }
                                                boolean saved = myDB.updatePOSCashier(mRecord);
                                                if(!saved){
                                                    errors.append("Failed Local Save <strong>")
                                                            .append(mRecord.EMPLNAME).append("(")
                                                            .append(mRecord.EMPLNO).append(")").append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                    }
                                    // The count is the number of rows returned, not the number
                                    // saved: a result of 5 rows with one blank EMPLNO still
                                    // reports 5.
                                    strrsp.append("Cashiers <strong>").append(lstRrsp.size()).append("</strong> Imported!").append("<br/>");
                                }
                            }else{
                                errors.append(Utils.JSON_String(jsonObject, "MESSAGE"));
                            }
                        }

                        GENESIS.API_LICENSE_SKIP = old_api;

                        // With no errors the code is "0". The message is the import summary, or
                        // "nothing Found" when no array result came back (a null response, or one
                        // whose RESULT is not an array). Any collected error turns the code to "X"
                        // with the error text.
                        if(errors.toString().isEmpty()){
                            response.put(0,"0");
                            if(strrsp.toString().isEmpty()){
                                response.put(1,"Done, nothing Found To Imported");
                            }else{
                                response.put(1, strrsp.toString());
                            }
                        }else {
                            response.put(0,"X");
                            response.put(1,errors.toString());
                        }
                    }else{
                        // With no loaded profile, or on any exception, the code is "E-0006"; an
                        // exception carries its own message instead of the registration text.
                        response.put(0,"E-0006");
                        response.put(1,"Sorry, App is Not Registered!");
                    }
                }catch (Exception ex){
                    ex.fillInStackTrace();
                    response.put(0,"E-0006");
                    response.put(1,ex.getMessage());
                    response.put(2,"");
                }
                return response;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) { disposables.add(d); }

                        @Override
                        public void onNext(SparseArray<String> data) {
                            try {
                                curActivity.dlg.StatusView(false,"");
                                String code = Utils.Number_Map_String(data,0);
                                String message = Utils.Number_Map_String(data,1);
                                if(code.isEmpty()){
                                    dlg.ErrorDialog(message);
                                    return;
                                }
                                if (code.equalsIgnoreCase("0")) {
                                    // The list reloads from page 1 whether the success dialog
                                    // closes normally or reports an error, so new rows always
                                    // become visible.
                                    dlg.SuccessDialog(message, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            RefreshMethod(1);
                                        }

                                        @Override
                                        public void onError(Throwable throwable) {
                                            RefreshMethod(1);
                                        }
                                    });
                                }else {
                                    dlg.ErrorDialog(message);
                                }
                            }catch (Exception ex){
                                dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() { }
                    });
        }catch (Exception ex){
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Handles results from screens started through this launcher: the extras Status, Message or
     * MSG, and Text are read, and a missing key leaves the empty default.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>(){
                @Override
                public void onActivityResult(ActivityResult rs) {
                    if (rs.getResultCode() == RESULT_OK) {
                        Intent data=rs.getData();
                        if(data!=null){
                            Bundle resExtra = data.getExtras();
                            String code = "";
                            String message = "";
                            String text="";
                            if(resExtra!=null){
                                if(resExtra.containsKey("Text"))    text = resExtra.getString("Text");
                                if(resExtra.containsKey("Status"))  code = resExtra.getString("Status");
                                if(resExtra.containsKey("Message")) message = resExtra.getString("Message");
                                // MSG is read after Message, so when both are present MSG wins.
                                if(resExtra.containsKey("MSG")) message = resExtra.getString("MSG");
                            }
                            // Status "0" shows a success dialog and "1" an error dialog, each only
                            // when the message is non-empty; any other status is ignored except
                            // "XX".
                            switch (Objects.requireNonNull(code).trim().toUpperCase()) {
                                case "0":
                                    if(!Objects.requireNonNull(message).isEmpty()) dlg.SuccessDialog(message);
                                    break;
                                case "1":
                                    if(!Objects.requireNonNull(message).isEmpty()) dlg.ErrorDialog(message);
                                    break;
                                // "XX" is passed straight back to this screen's own caller with an
                                // empty message, and this screen closes too.
                                case "XX":
                                    Intent res = new Intent().putExtra("Status", "XX").putExtra("Message", "");
                                    curActivity.setResult(RESULT_OK,res);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_select_cashier);
        try{
            this.curActivity=this;
            myDB = new hubDB(curActivity);
            Binding();
            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        }catch (Exception ex){
            dlg.ErrorDialog(ex.getMessage());
        }
    }
    @Override
    public void onBackPressed() {
        Out();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        try {
            myDB.close();
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Rebuilds the footer and pager after a search, reading TOTAL_PAGES and PAGE_NUM from the
     * database object. For page 3 of 5 the pager shows "<<", 2, an accented 3, 4 and ">>"; for
     * page 1 of 5 it shows an accented 1, 2 and ">>".
     */
    private void ShowPagination(int page , List<POSCashier> lstRange) {
        int prenxt = 2;
        // A positive page total means paging applies; otherwise the footer shows the record count
        // and the pager is cleared.
        if(myDB.TOTAL_PAGES>0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams layParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layParam.setMargins(5, 5, 5, 5);

            if ((myDB.TOTAL_PAGES > 0)) {
                // A single page gets only the footer "1/1" and no buttons. A requested page beyond
                // the total also leaves the pager empty.
                if ((myDB.TOTAL_PAGES != 1) && (page <= myDB.TOTAL_PAGES)) {
                    // Page buttons are shown up to (page + prenxt) exclusive
                    int otr = page + prenxt;
                    int mTotPGS = myDB.TOTAL_PAGES;

                    boolean cmd =false;

                    // Past the first page, "<<" jumps to page 1 and cmd records that a
                    // previous-page button precedes the current one.
                    if (page > 1) {
                        cmd=true;
                        Button first = new Button(curActivity);
                        first.setLayoutParams(layParam);
                        first.setTag(1);
                        first.setText("<<");
                        first.setHint("First Page");

                        first.setOnClickListener(v -> {
                            Integer otag=(Integer)v.getTag();
                            RefreshMethod(otag);
                        });
                        vwPager.addView(first);
                        // This loop runs exactly once, for page - 1, and the z > 0 guard keeps a
                        // page 0 button from appearing.
                        for (int z = (page - 1); z < page; z++) {
                            if(z>0) {
                                Button onlynum = new Button(curActivity);
                                onlynum.setLayoutParams(layParam);
                                onlynum.setTag(z);
                                onlynum.setText(String.valueOf(z));
                                onlynum.setHint("Page " + z);

                                onlynum.setOnClickListener(v -> {
                                    Integer otag=(Integer)v.getTag();
                                    RefreshMethod(otag);
                                });
                                vwPager.addView(onlynum);
                            }
                        }
                    }
                    // The current page is drawn with the accent style and given no click listener,
                    // so tapping it does not reload; every branch here produces the same button.
                    if(cmd){
                        Button onlynum = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        onlynum.setLayoutParams(layParam);
                        onlynum.setTag((page));
                        onlynum.setText(String.valueOf(page));
                        onlynum.setHint("Page " + (page));
                        vwPager.addView(onlynum);
                    }else {
                        if(page==myDB.TOTAL_PAGES) {
                            Button onlynum = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            onlynum.setLayoutParams(layParam);
                            onlynum.setTag((page));
                            onlynum.setText(String.valueOf(page));
                            onlynum.setHint("Page " + (page));
                            vwPager.addView(onlynum);
                        }else{
                            Button onlynum = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                            onlynum.setLayoutParams(layParam);
                            onlynum.setTag((page));
                            onlynum.setText(String.valueOf(page));
                            onlynum.setHint("Page " + (page));
                            vwPager.addView(onlynum);
                        }
                    }
                    // Adds the following pages up to, but not including, page + 2. With prenxt at
                    // 2 that is at most one button, and it is skipped when it would pass
                    // TOTAL_PAGES.
                    int nxt =(page + 1);
                    while (nxt < otr) {
                        if (nxt <= myDB.TOTAL_PAGES) {
                            Button onlynum = new Button(curActivity);
                            onlynum.setLayoutParams(layParam);
                            onlynum.setTag(nxt);
                            onlynum.setText(String.valueOf(nxt));
                            onlynum.setHint("Page " + (nxt));
                            onlynum.setOnClickListener(v -> {
                                Integer otag=(Integer)v.getTag();
                                RefreshMethod(otag);
                            });
                            vwPager.addView(onlynum);
                        }
                        nxt = (nxt + 1);
                    }
                    // ">>" is tagged with TOTAL_PAGES so it jumps to the last page, and it only
                    // appears when the current page is not already the last.
                    if (page< mTotPGS) {
                        Button next = new Button(curActivity);
                        next.setLayoutParams(layParam);
                        next.setTag(myDB.TOTAL_PAGES);
                        next.setText(">>");
                        next.setHint("Last Page");
                        next.setOnClickListener(v -> {
                            Integer otag=(Integer)v.getTag();
                            RefreshMethod(otag);
                        });
                        vwPager.addView(next);
                    }
                }
            }
        }else {
            // Without paging the footer shows the size of the returned list, e.g. "Records 7".
            txtFooter.setText(Utils.fromHtml("Records <b>"+(lstRange.size())+"</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Single entry point for loading the list. It records the page for later reloads, runs
     * searchPOSCashiers with the profile's company, branch, query and page size on an I/O thread,
     * and renders the result on the main thread. Repeated calls are not cancelled, so the last
     * result to arrive is the one shown.
     */
    private void RefreshMethod(int page) {
        last_page=page;
        // The query is normalised to empty so the search never receives null.
        if(query==null) query="";
        dlg.StatusView(true,"Loading Records...");
        Observable.fromCallable(()-> myDB.searchPOSCashiers(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, query, page, pagemax))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<POSCashier>>() {
                    @Override
                    public void onSubscribe(Disposable d) { disposables.add(d); }

                    @Override
                    public void onNext(List<POSCashier> result) {
                        dlg.StatusView(false,"");
                        try {
                            // Pagination is drawn before the adapter is replaced because it
                            // depends only on the page counters left on myDB by this search.
                            ShowPagination(page,result);
                            // A new adapter is built for every load, and the click handler indexes
                            // into this call's result list, so the position always matches the
                            // rows on screen.
                            objAdapter = new RecyclerCashiersAdapter(result);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener(new RecyclerCashiersAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view,final int position) {
                                    // Tapping a row returns Status "0" with the chosen POSCashier
                                    // under POSCASHIER and closes the screen; Out returns the same
                                    // status without that extra.
                                    POSCashier oSelect = result.get(position);
                                    if(oSelect!=null){
                                        try {
                                            Intent res = new Intent();
                                            res.putExtra("Status", "0");
                                            res.putExtra("POSCASHIER", oSelect);
                                            setResult(RESULT_OK, res);
                                            curActivity.finish();
                                        } catch (Exception e) {
                                            dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }
                                @Override
                                public void onItemLongClick(View view, int position) {

                                }
                            });
                            // An empty page switches to the "No Record Found!!" view.
                            ShowRecords(!result.isEmpty());
                            // The search reports database problems through DBERROR instead of
                            // throwing, so a non-empty value is shown after the list has been
                            // updated.
                            if(!myDB.DBERROR.isEmpty()) {
                                dlg.ErrorDialog(myDB.DBERROR);
                            }
                        }catch (Exception ex){
                            ShowRecords(false);
                            dlg.StatusView(false,"");
                            dlg.ErrorDialog(ex.getMessage());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                    @Override
                    public void onComplete() { }
                });
    }
}
