/*
 * Lets the user pick which kinds of records to copy from the server database into the device's
 * local databases, runs that copy off the main thread and shows the result for each category.
 * onCreate builds the local database helpers and status icons, reads launch flags in INI, and then
 * loadMain_Controls opens the checklist dialog from PromptOptions. The checklist's OK button turns
 * the checked entries into opt flags and starts server_import. server_import runs on an io thread,
 * pulls each selected table in pages through ImportTable and reports six result groups through
 * StatusUpdate, which posts to the main thread to store messages and repaint the status rows.
 * busy_importing stops the checklist from opening during a run, and has_errors decides whether the
 * screen closes itself afterward when the CLOSE_AFTER_IMPORT extra was set.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.adapter.SpAppProfiles;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

import java.util.List;

import androidx.annotation.RequiresApi;

/**
 * Fields used here but not declared, such as myDB, dlg, curActivity, vwNetworkStatus and
 * activate_secondary_screen, belong to the CoreActivity base.
 */
public class ServerImportActivity extends CoreActivity {
    //Controls
    private TextView lblInfo;
    /**
     * The six result rows. StatusUpdate sets each row's right-hand icon to the success or error
     * drawable, and tapping a row shows the messages stored for it.
     */
    private TextView vwCompany;
    private TextView vwUsers;
    private TextView vwAccess;
    private TextView vwAccounts;
    private TextView vwStocks;
    private TextView vwOthers;

    /**
     * Set in loadHeader_Controls and written again when the checklist OK button picks a profile.
     */
    TextView lblSubTitle;
    /**
     * Created in onCreate only when still null. server_import writes GL rows through DOCDB, stock
     * rows through STKDB, and debtor, creditor and VIP rows through accDB.
     */
    documentDB DOCDB;
    stockDB STKDB;
    accountDB accDB;

    MyPrinter mPRINT;


    /**
     * Select-all state that is kept between openings of the checklist. Each opening applies it to
     * every entry except Documents, so after Deselect All the next opening starts with nothing
     * checked.
     */
    private boolean isAllChecked = true;

    /**
     * Labels shown in the checklist, in display order. PromptOptions matches these exact labels,
     * ignoring case, to set the opt flags, so renaming an entry here without changing that match
     * leaves its flag false.
     */
    final String[] import_items = {"Company And Branches", "Users", "Parameters And Access", "GL", "GL History", "VIP", "VIP History",
            "Debtors", "Debtor History", "Creditors", "Creditor History", "Stocks", "Stock History", "Warehouse",
            "Stock Quick Menu", "Transaction Types", "Tax", "Tenders", "Card Devices", "Code Master", "Sales Reps.", "Cashiers",
            "Till Masters", "Documents"};
    /**
     * Parallel to import_items by index. Tapping position i in the list view flips
     * checked_imports[i].
     */
    final boolean[] checked_imports = new boolean[import_items.length];

    /**
     * Rebuilt from checked_imports each time OK is pressed, then read by server_import on the io
     * thread.
     */
    boolean optCompanyAndBranches, optUsers, optParametersAndAccess, optGL, optGLHistory, optVIP, optVIPHistory,
            optDebtors, optDebtorHistory, optCreditors, optCreditorHistory, optStocks, optStockHistory, optWarehouse,
            optStockQuickMenu, optTransactionTypes, optTax, optTenders, optCardDevices, optCodeMaster, optSalesReps,
            optCashiers, optTillMasters, optDocuments;

    /**
     * Taken from the dialog switch on OK. When true, server_import clears local branches before
     * the company import and clears local parameters for the company before the parameter import.
     */
    boolean remove_old_data = false;
    /**
     * Both come from launch extras in INI. IMPORT_ALL_BRANCHES drops the BRANCH filter from the
     * branch-scoped tables and adds a * to the header subtitle.
     */
    boolean close_after_import = false;
    boolean IMPORT_ALL_BRANCHES = false;


    /**
     * True from the start of server_import until onNext or onError runs. PromptOptions refuses to
     * open the checklist while it is set.
     */
    boolean busy_importing = false;

    /**
     * Right-hand status icons, loaded in onCreate before any import can report.
     */
    private Drawable success=null;
    private Drawable error=null;

    /**
     * HTML fragments whose lines end in <br/>. StatusUpdate stores them per result row and that
     * row's click listener shows them; an empty text means there is nothing to show.
     */
    String company_success_msg="", company_error_msg="";
    String user_success_msg="", user_error_msg="";
    String access_success_msg="", access_error_msg="";
    String other_success_msg="", other_error_msg="";

    String accounts_success_msg="", accounts_error_msg="";
    String stocks_success_msg="", stocks_error_msg="";

    /**
     * Recomputed over all six rows on every StatusUpdate. onNext closes the screen only when
     * close_after_import is set and this is false.
     */
    boolean has_errors=false;

    @Override
    public void Out() {
        Intent intent = new Intent();
        intent.putExtra("Status","707");
        curActivity.setResult(Activity.RESULT_OK,intent);
        curActivity.finish();
    }
    void INI(){
        // Both extras are optional; a missing key leaves its field at the default of false.
        Bundle params = getIntent().getExtras();
        if(params!=null){
            if(params.containsKey("CLOSE_AFTER_IMPORT"))
                close_after_import = params.getBoolean("CLOSE_AFTER_IMPORT");
            if(params.containsKey("IMPORT_ALL_BRANCHES"))
                IMPORT_ALL_BRANCHES = params.getBoolean("IMPORT_ALL_BRANCHES");
        }

        // Reinitialises the GENESIS state and reloads local parameters when those checks say so,
        // before the header reads GENESIS.CurrentProfile.
        if(GENESIS.NeedsRestart())GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        if(GENESIS.NeedsParamRestart())GENESIS.LoadLocalParameters(curActivity);

    }
    @Override
    public void loadHeader_Controls(){
        ImageView btnPower = (ImageView) findViewById(R.id.btnPower);
        TextView vwHeader = (TextView) findViewById(R.id.txtHeader);
        lblSubTitle = (TextView) findViewById(R.id.lblSubTitle);

        vwHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
        btnPower.setOnClickListener(view -> Out());
        // A * is appended when the profile group equals GENESIS, ignoring case, or when
        // IMPORT_ALL_BRANCHES is set. For example, Name "Till" with BRANCH "B2" and all branches
        // gives "Till[B2]*", and an empty BRANCH gives "Till*".
        if(GENESIS.CurrentProfile != null){
            String co = GENESIS.CurrentProfile.CO;
            String branch = GENESIS.CurrentProfile.BRANCH;
            String user = GENESIS.CurrentProfile.Name;
            if(!branch.isEmpty()) user +="["+branch+"]";
            lblSubTitle.setText(Utils.fromHtml("Import: <strong>"+((GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS") || IMPORT_ALL_BRANCHES) ? user+"*" : user)+"</strong>"));
        }
        else lblSubTitle.setText(Utils.fromHtml("Imports"));
    }
    void loadMain_Controls(){
        lblInfo = (TextView) findViewById(R.id.lblInfo);
        vwCompany = (TextView) findViewById(R.id.vwCompany);vwUsers = (TextView) findViewById(R.id.vwUsers);
        vwAccess = (TextView) findViewById(R.id.vwAccess);vwOthers = (TextView) findViewById(R.id.vwOthers);
        vwAccounts = (TextView) findViewById(R.id.vwAccounts);vwStocks = (TextView) findViewById(R.id.vwStocks);
        vwNetworkStatus = (TextView) findViewById(R.id.vwNetworkStatus);
        FloatingActionButton btnRefresh = findViewById(R.id.btnRefresh);

        // The floating button reopens the checklist; PromptOptions itself blocks this while an
        // import is running.
        btnRefresh.setOnClickListener(view -> PromptOptions());

        // Every row listener follows this pattern. With both an error and a success text, the
        // error dialog comes first and the success dialog opens when it closes; with only one
        // text, that one shows; with neither, a tap does nothing.
        vwCompany.setOnClickListener(view -> {
            if(!company_error_msg.isEmpty() && !company_success_msg.isEmpty()){
                dlg.ErrorDialog(true, company_error_msg, new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onClose() {
                        dlg.SuccessDialog(company_success_msg);
                    }
                });
            }else{
                if(!company_error_msg.isEmpty())dlg.ErrorDialog(company_error_msg);
                if(!company_success_msg.isEmpty()) dlg.SuccessDialog(company_success_msg);
            }
        });
        vwUsers.setOnClickListener(view -> {
            if(!user_error_msg.isEmpty() && !user_success_msg.isEmpty()){
                dlg.ErrorDialog(true, user_error_msg, new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onClose() {
                        dlg.SuccessDialog(user_success_msg);
                    }
                });
            }else{
                if(!user_error_msg.isEmpty())dlg.ErrorDialog(user_error_msg);
                if(!user_success_msg.isEmpty()) dlg.SuccessDialog(user_success_msg);
            }
        });

        vwAccess.setOnClickListener(view -> {
            if(!access_error_msg.isEmpty() && !access_success_msg.isEmpty()){
                dlg.ErrorDialog(true, access_error_msg, new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onClose() {
                        dlg.SuccessDialog(access_success_msg);
                    }
                });
            }else{
                if(!access_error_msg.isEmpty())dlg.ErrorDialog(access_error_msg);
                if(!access_success_msg.isEmpty()) dlg.SuccessDialog(access_success_msg);
            }
        });

        // Shows the messages from StatusUpdate option 5, the remaining tables such as tenders,
        // cashiers and tills.
        vwOthers.setOnClickListener(view -> {
            if(!other_error_msg.isEmpty() && !other_success_msg.isEmpty()){
                dlg.ErrorDialog(true, other_error_msg, new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onClose() {
                        dlg.SuccessDialog(other_success_msg);
                    }
                });
            }else{
                if(!other_error_msg.isEmpty())dlg.ErrorDialog(other_error_msg);
                if(!other_success_msg.isEmpty()) dlg.SuccessDialog(other_success_msg);
            }
        });
        // Shows the messages from StatusUpdate option 3, the combined debtor, creditor, VIP and GL
        // group.
        vwAccounts.setOnClickListener(view -> {
            if(!accounts_error_msg.isEmpty() && !accounts_success_msg.isEmpty()){
                dlg.ErrorDialog(true, accounts_error_msg, new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onClose() {
                        dlg.SuccessDialog(accounts_success_msg);
                    }
                });
            }else{
                if(!accounts_error_msg.isEmpty())dlg.ErrorDialog(accounts_error_msg);
                if(!accounts_success_msg.isEmpty()) dlg.SuccessDialog(accounts_success_msg);
            }
        });
        // Shows the messages from StatusUpdate option 4, which covers stocks, prices, barcodes and
        // warehouses.
        vwStocks.setOnClickListener(view -> {
            if(!stocks_error_msg.isEmpty() && !stocks_success_msg.isEmpty()){
                dlg.ErrorDialog(true, stocks_error_msg, new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onClose() {
                        dlg.SuccessDialog(stocks_success_msg);
                    }
                });
            }else{
                if(!stocks_error_msg.isEmpty())dlg.ErrorDialog(stocks_error_msg);
                if(!stocks_success_msg.isEmpty()) dlg.SuccessDialog(stocks_success_msg);
            }
        });
        IniStatus();
        // The checklist opens straight away on entering the screen.
        PromptOptions();
    }


    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void StatusUpdate(int option,String error_msg,String success_msg){
        // This is called from the io thread, so the work is posted to the main looper. option
        // chooses which row's messages to replace (0 company, 1 users, 2 parameters, 3 accounts, 4
        // stocks, 5 others); any other value changes no messages but still repaints every row.
        try{
         new Handler(Looper.getMainLooper()).post(() -> {
             try{
                 // Cleared here and set again by each row that does not pass. A row shows success
                 // only when its error text is empty and its success text is not. For example, a
                 // row never imported has both texts empty, so it gets the error icon and sets
                 // has_errors.
                 has_errors = false;
                 switch (option) {
                  case 0: {
                   company_success_msg = success_msg;
                   company_error_msg = error_msg;
                   break;
                  } case 1: {
                   user_success_msg = success_msg;
                   user_error_msg = error_msg;
                   break;
                  } case 2: {
                   access_success_msg = success_msg;
                   access_error_msg = error_msg;
                   break;
                  } case 3: {
                     accounts_success_msg = success_msg;
                     accounts_error_msg = error_msg;
                     break;
                  } case 4: {
                     stocks_success_msg = success_msg;
                     stocks_error_msg = error_msg;
                     break;
                   }
                     case 5: {
                      other_success_msg = success_msg;
                      other_error_msg = error_msg;
                      break;
                     }
                 }

                 // Each row keeps its own left icon and swaps only the right-hand one.
                 if(company_error_msg.isEmpty() && !company_success_msg.isEmpty()){
                     vwCompany.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.company_icon) , null,success , null);
                 }else{
                     has_errors = true;
                     vwCompany.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.company_icon) , null,error , null);
                 }

                 if(user_error_msg.isEmpty() && !user_success_msg.isEmpty()){
                     vwUsers.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.users),null,success , null);
                 }else{
                     has_errors = true;
                     vwUsers.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.users),null,error , null);
                 }

                 if(access_error_msg.isEmpty() && !access_success_msg.isEmpty()){
                     vwAccess.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.authorisation),null,success , null);
                 }else{
                     has_errors = true;
                     vwAccess.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.authorisation),null,error , null);
                 }

                 if(other_error_msg.isEmpty() && !other_success_msg.isEmpty()){
                     vwOthers.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.cloud_dev) , null,success , null);
                 }else{
                     has_errors = true;
                     vwOthers.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.cloud_dev) , null,error , null);
                 }

                 if(accounts_error_msg.isEmpty() && !accounts_success_msg.isEmpty()){
                     vwAccounts.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.accounts) , null,success , null);
                 }else{
                     has_errors = true;
                     vwAccounts.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.accounts) , null,error , null);
                 }

                 if(stocks_error_msg.isEmpty() && !stocks_success_msg.isEmpty()){
                     vwStocks.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.warehouse) , null,success , null);
                 }else{
                     has_errors = true;
                     vwStocks.setCompoundDrawablesWithIntrinsicBounds(Utils.getDrawable(curActivity,R.drawable.warehouse) , null,error , null);
                 }

             }catch (Throwable ex){
                 ex.fillInStackTrace();
             }
         });

        }catch (Throwable ex){
            ex.fillInStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    void PromptOptions(){
        // A new dialog is built on every call. Only one run is allowed at a time, so while
        // busy_importing is set an error is shown instead.
        if(!busy_importing) {
            curActivity.dlg.StatusView(false, "");
            GenesisDialog pd = new GenesisDialog(curActivity, Gravity.CENTER);
            pd.setContentView(R.layout.dialog_import_check);
            TextView title = pd.findViewById(R.id.title);
            ListView vwListChecklist = pd.findViewById(R.id.listViewChecklist);
            ImageButton btnClose = pd.findViewById(R.id.btnClose);
            Spinner spProfiles = pd.findViewById(R.id.spProfiles);
            View vwProfiles = pd.findViewById(R.id.vwProfiles);

            btnClose.setOnClickListener(v -> pd.dismiss());

            Switch swtCheck = pd.findViewById(R.id.swtCheck);

            Button btnOk = pd.findViewById(R.id.btnOk);
            Button btnSelectAll = pd.findViewById(R.id.btnSelectAll);

            btnOk.setOnClickListener(v -> {
                // An empty profile list leaves no selection, so ap is null and the current profile
                // stays in place.
                AppProfile ap = (AppProfile) spProfiles.getSelectedItem();
                if (ap != null) {
                    GENESIS.CurrentProfile = ap;
                }

                // Unlike loadHeader_Controls, this subtitle never carries the * marker.
                if(GENESIS.CurrentProfile != null){
                    String co = GENESIS.CurrentProfile.CO;
                    String branch = GENESIS.CurrentProfile.BRANCH;
                    String appName = GENESIS.CurrentProfile.Name;
                    // The branch is appended only when BRANCH is non-empty; for example, Name "Till"
                    // with CO "01" and BRANCH "B2" gives "Till[B2]".
                    if(!branch.isEmpty())
                        appName += "["+branch+"]";
                    lblSubTitle.setText(Utils.fromHtml("Import: <strong>"+appName+"</strong>"));
                }else{
                    lblSubTitle.setText(Utils.fromHtml("Imports"));
                }

                pd.dismiss();
                // Every flag is cleared first so that entries unchecked since the last run do not
                // carry over.
                optCompanyAndBranches = false;
                optUsers = false;
                optParametersAndAccess = false;
                optDebtors = false;
                optDebtorHistory = false;
                optCreditors = false;
                optCreditorHistory = false;
                optStocks = false;
                optStockHistory = false;
                optWarehouse = false;
                optStockQuickMenu = false;
                optTransactionTypes = false;
                optTax = false;
                optTenders = false;
                optCardDevices = false;
                optCodeMaster = false;
                optSalesReps = false;
                optCashiers = false;
                optTillMasters = false;
                optGL = false;
                optGLHistory = false;
                optVIP = false;
                optVIPHistory = false;
                optDocuments = false;

                // Each checked index is matched by its label, not its position; a label with no
                // branch in this chain sets no flag.
                for(int i=0;i<checked_imports.length;i++){
                    if(checked_imports[i]){
                        if(import_items[i].equalsIgnoreCase("Company And Branches")){
                            optCompanyAndBranches = true;
                        }else if(import_items[i].equalsIgnoreCase("Users")){
                           optUsers = true;
                        }else if(import_items[i].equalsIgnoreCase("Parameters And Access")){
                           optParametersAndAccess = true;
                        }else if(import_items[i].equalsIgnoreCase("Debtors")){
                           optDebtors = true;
                        }else if(import_items[i].equalsIgnoreCase("Debtor History")){
                           optDebtorHistory = true;
                        }else if(import_items[i].equalsIgnoreCase("GL")){
                            optGL = true;
                        }else if(import_items[i].equalsIgnoreCase("GL History")){
                            optGLHistory = true;
                        }else if(import_items[i].equalsIgnoreCase("VIP")){
                            optVIP = true;
                        }else if(import_items[i].equalsIgnoreCase("VIP History")){
                            optVIPHistory = true;
                        }else if(import_items[i].equalsIgnoreCase("Documents")){
                            optDocuments = true;
                        }else if(import_items[i].equalsIgnoreCase("Creditors")){
                           optCreditors = true;
                        }else if(import_items[i].equalsIgnoreCase("Creditor History")){
                           optCreditorHistory = true;
                        }else if(import_items[i].equalsIgnoreCase("Stocks")){
                           optStocks = true;
                        }else if(import_items[i].equalsIgnoreCase("Stock History")){
                           optStockHistory = true;
                        }else if(import_items[i].equalsIgnoreCase("Warehouse")){
                           optWarehouse = true;
                        }else if(import_items[i].equalsIgnoreCase("Stock Quick Menu")){
                           optStockQuickMenu = true;
                        }else if(import_items[i].equalsIgnoreCase("Transaction Types")){
                           optTransactionTypes = true;
                        }else if(import_items[i].equalsIgnoreCase("Tax")){
                           optTax = true;
                        }else if(import_items[i].equalsIgnoreCase("Tenders")){
                           optTenders = true;
                        }else if(import_items[i].equalsIgnoreCase("Card Devices")){
                           optCardDevices = true;
                        }else if(import_items[i].equalsIgnoreCase("Code Master")){
                           optCodeMaster = true;
                        }else if(import_items[i].equalsIgnoreCase("Sales Reps.")){
                           optSalesReps = true;
                        }else if(import_items[i].equalsIgnoreCase("Cashiers")){
                           optCashiers = true;
                        }else if(import_items[i].equalsIgnoreCase("Till Masters")){
                           optTillMasters = true;
                        }
                    }
                }
                remove_old_data = swtCheck.isChecked();
                // The import starts after the dialog is dismissed and uses the profile chosen
                // above.
                server_import();
            });

                // The profiles offered are those stored locally for the current app id.
                List<AppProfile> listProfiles = myDB.getAppProfiles(GENESIS.CURRENT_APPID);
                SpAppProfiles adapterApps = new SpAppProfiles(curActivity, R.layout.combo_item, R.id.txtTitle, listProfiles);
                spProfiles.setAdapter(adapterApps);

                // With one profile the spinner is hidden and its only entry is selected; with
                // several, the user picks one.
                if (listProfiles.size() > 1) {
                    vwProfiles.setVisibility(View.VISIBLE);
                } else {
                    spProfiles.setSelection(0);

                    vwProfiles.setVisibility(View.GONE);
                }

                // Checked state is held in two places, the ListView and checked_imports. The click
                // listener and the loops below keep them in step.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_list_item_multiple_choice, import_items);
                vwListChecklist.setAdapter(adapter);
                vwListChecklist.setOnItemClickListener((parent, view, position, id) -> {
                    checked_imports[position] = !checked_imports[position];
                });

                title.setText(Utils.fromHtml("Import Checklist"));

                // Flips the shared state and applies it to every entry, Documents included.
                // Starting from true, the first press clears everything and relabels the button
                // Select All.
                btnSelectAll.setOnClickListener(v -> {
                    isAllChecked = !isAllChecked;
                    for (int i = 0; i < checked_imports.length; i++) {
                        checked_imports[i] = isAllChecked;
                        vwListChecklist.setItemChecked(i, isAllChecked);
                    }

                    btnSelectAll.setText((isAllChecked)  ? "Deselect All" : "Select All");
                });

                // Documents start unchecked; everything else follows isAllChecked
                for (int i = 0; i < checked_imports.length; i++) {
                    if(import_items[i].equalsIgnoreCase("Documents")) {
                        checked_imports[i] = false;
                        vwListChecklist.setItemChecked(i, false);
                    }else {
                        checked_imports[i] = isAllChecked;
                        vwListChecklist.setItemChecked(i, isAllChecked);
                    }
                }

            btnSelectAll.setText((isAllChecked)  ? "Deselect All" : "Select All");
            pd.setOnShowListener(dialog -> {
                curActivity.dlg.StatusView(false, "");

            });

            pd.show();
            curActivity.dlg.StatusView(false, "");

        }else{
            dlg.ErrorDialog("Busy Importing...");
        }
    }

    /** One server row into the local store. */
    interface RowImport {
        /**
         * Returns true when the row was stored. A false is logged as a failed save and an
         * exception as an error; in both cases the remaining rows still run.
         */
        boolean save(JsonObject row) throws Exception;
    }

    /** Reads a server table page by page and saves each row; the counts go to messages, failures to errors. */
    void ImportTable(String label, String table, String where, RowImport saver, StringBuilder messages, StringBuilder errors) {
        // Rows come in pages of 2000 ordered by RECID, and the next page is requested only when
        // the last one was full. For example, 4500 rows take pages 1, 2 and 3 (2000, 2000, 500),
        // while exactly 4000 rows take a third, empty page before stopping.
        int saved = 0, page = 1, rows;
        do {
            curActivity.dlg.StatusView(true, "Importing <strong>" + label + "[" + page + "]</strong>...");
            // where must be empty or start with a space, because it is appended right after
            // WITH(NOLOCK). The offset (page-1)*2000 is evaluated by the server, so page 3 skips
            // 4000 rows.
            JsonObject res = GENESIS.connection.GetSQLResultJson("SELECT * FROM [" + table + "] WITH(NOLOCK)" + where
                    + " ORDER BY [RECID] OFFSET (" + page + "-1)*2000 ROWS FETCH NEXT 2000 ROWS ONLY;", "T");
            // A missing reply, a CODE other than "0" or a RESULT that is not an array ends this
            // table at once. It writes one error line and no Imported line, so rows saved from
            // earlier pages go unreported.
            if (res == null || !Utils.JSON_String(res, "CODE").equalsIgnoreCase("0") || !(res.get("RESULT") instanceof JsonArray)) {
                errors.append(label).append(": ").append(res == null ? "No reply" : Utils.JSON_String(res, "MESSAGE")).append("<br/>");
                return;
            }
            JsonArray jArray = res.getAsJsonArray("RESULT");
            rows = jArray.size();
            for (int i = 0; i < rows; i++) {
                try {
                    // The row number in a failed-save line is the row's index within the current
                    // page, not across the whole table.
                    if (saver.save(jArray.get(i).getAsJsonObject())) saved++;
                    else errors.append("Failed Local Save <strong>").append(label).append("</strong> row ").append(i).append("<br/>");
                } catch (Exception e) {
                    errors.append(label).append(": ").append(e.getMessage()).append("<br/>");
                }
            }
            page++;
        } while (rows == 2000);
        // saved counts successful saves across all pages of this table.
        messages.append(label).append(" <strong>").append(saved).append("</strong> Imported!<br/>");
    }

    /** Imports what the chosen options name from the server into the local databases. */
    void server_import() {
        // Checked before the background work starts, so a missing profile or connection shows an
        // error and leaves busy_importing unset.
        if (GENESIS.CurrentProfile == null || GENESIS.connection == null) {
            dlg.ErrorDialog("No App Profile!!");
            return;
        }
        busy_importing = true;
        // All table work runs on an io thread, and StatusUpdate carries the results back to the
        // main thread.
        Observable.fromCallable(() -> {
            final String CO = GENESIS.CurrentProfile.CO;
            final String BRANCH = GENESIS.CurrentProfile.BRANCH;
            // When IMPORT_ALL_BRANCHES is unset, byBranch adds an AND [BRANCH] clause to the
            // company filter; when it is set, the two filters are the same.
            final String byCO = " WHERE [CO]=" + Utils.QuotedStr(CO);
            final String byBranch = IMPORT_ALL_BRANCHES ? byCO : byCO + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH);
            // ok and err collect the HTML lines for one result row. They are passed to
            // StatusUpdate as strings and then emptied, so the next row does not repeat earlier
            // lines.
            StringBuilder ok = new StringBuilder(), err = new StringBuilder();
            if (optCompanyAndBranches) {
                // Only branches are cleared here. Companies are written over by updateSysCompany,
                // and their saver always reports success.
                if (remove_old_data) myDB.clearSysBranch();
                ImportTable("Companies", "SysCompany", byCO, r -> { myDB.updateSysCompany(JSONObjectConvert.JSON2COMPANY(r)); return true; }, ok, err);
                ImportTable("Branches", "SysBranch", byCO, r -> myDB.updateSysBranch(JSONObjectConvert.JSON2BRANCH(r)), ok, err);
                StatusUpdate(0, err.toString(), ok.toString());
                ok.setLength(0); err.setLength(0);
            }
            if (optUsers) {
                // Fetches users whose DEFCO is this company or empty, and sets an empty DEFCO to
                // CO before the local save.
                ImportTable("Users", "SYSUser", " WHERE [DEFCO] IN (" + Utils.QuotedStr(CO) + ",'')", r -> {
                    SysUser user = JSONObjectConvert.JSON2USER(r);
                    if (user.DEFCO.isEmpty()) user.DEFCO = CO;
                    return myDB.updateSysUser(user);
                }, ok, err);
                StatusUpdate(1, err.toString(), ok.toString());
                ok.setLength(0); err.setLength(0);
            }
            if (optParametersAndAccess) {
                if (remove_old_data) myDB.clearSysParams(CO);
                // Parameters come through LoadParameters rather than ImportTable. Its result holds
                // "0" at key 0 on success, and otherwise the error text at key 1.
                SparseArray<String> res = GENESIS.connection.LoadParameters(myDB, GENESIS.CURRENT_USERCODE, CO, BRANCH, null);
                if (Utils.Number_Map_String(res, 0).equalsIgnoreCase("0")) ok.append("Parameters And Access Imported!<br/>");
                else err.append(Utils.Number_Map_String(res, 1));
                StatusUpdate(2, err.toString(), ok.toString());
                ok.setLength(0); err.setLength(0);
            }
            // Debtors, creditors, VIP members and GL accounts share result row 3, which is updated
            // only when at least one of them was chosen.
            if (optDebtors) ImportTable("Debtors", "DEBMaster", byCO, r -> accDB.updateDEBMaster(JSONObjectConvert.JSON2DEBMASTER(r)), ok, err);
            if (optCreditors) ImportTable("Creditors", "CRDMaster", byCO, r -> accDB.updateCRDMaster(JSONObjectConvert.JSON2CRDMASTER(r)), ok, err);
            if (optVIP) ImportTable("VIP", "POSVIPMembers", byCO, r -> accDB.updateVIPMember(JSONObjectConvert.JSON2VIPMEMBER(r)), ok, err);
            if (optGL) ImportTable("GL", "GLGAccMaster", byCO, r -> DOCDB.updateGLGAccMaster(JSONObjectConvert.JSON2GLACC(r), true), ok, err);
            if (optDebtors || optCreditors || optVIP || optGL) {
                StatusUpdate(3, err.toString(), ok.toString());
                ok.setLength(0); err.setLength(0);
            }
            if (optStocks) {
                // The stock filter ignores IMPORT_ALL_BRANCHES. It uses the share branch's SHSTK
                // when GENESIS.SHARE_BRANCH is set and the profile branch otherwise; prices and
                // barcodes use the same filter.
                String stkBranch = " WHERE [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH != null ? GENESIS.SHARE_BRANCH.SHSTK : BRANCH);
                ImportTable("Stocks", "STKMaster", stkBranch, r -> STKDB.updateSTKMaster(JSONObjectConvert.JSON2STOCK(r)), ok, err);
                ImportTable("Prices", "STKPrice", stkBranch, r -> STKDB.updateSTKPrice(JSONObjectConvert.JSON2STOCKPRICE(r)), ok, err);
                ImportTable("Barcodes", "STKAltBarcodes", stkBranch, r -> STKDB.updateSTKAltBarcodes(JSONObjectConvert.JSON2ALTBARCDOE(r)), ok, err);
            }
            // Warehouses follow byBranch and share result row 4 with the stock tables.
            if (optWarehouse) ImportTable("Warehouses", "SYSWH", byBranch, r -> myDB.updateSysWH(JSONObjectConvert.JSON2WH(r)), ok, err);
            if (optStocks || optWarehouse) {
                StatusUpdate(4, err.toString(), ok.toString());
                ok.setLength(0); err.setLength(0);
            }
            // The remaining tables feed row 5; company-wide tables use byCO and per-branch tables
            // use byBranch.
            if (optTransactionTypes) ImportTable("Transaction Types", "SysTxTp", byCO, r -> myDB.updateSysTxtp(JSONObjectConvert.JSON2TXTP(r)), ok, err);
            if (optTenders) ImportTable("Tenders", "SysTender", byCO, r -> myDB.updateSysTender(JSONObjectConvert.JSON2SYSTENDER(r)), ok, err);
            if (optCardDevices) ImportTable("Card Devices", "SysCardDevices", byBranch, r -> myDB.updateSysCardDevice(JSONObjectConvert.JSON2CARDDEVICE(r)), ok, err);
            if (optCodeMaster) ImportTable("Code Master", "SysCodeMaster", byCO, r -> myDB.updateSysCodeMaster(JSONObjectConvert.JSON2CODEMASTER(r)), ok, err);
            if (optSalesReps) ImportTable("Sales Reps.", "SysSalesReps", byBranch, r -> myDB.updateSalesRep(JSONObjectConvert.JSON2REPS(r)), ok, err);
            if (optCashiers) ImportTable("Cashiers", "POSCashiers", byBranch, r -> myDB.updatePOSCashier(JSONObjectConvert.JSON2CASHIER(r)), ok, err);
            // Each till from the server is merged through Utils.SyncTill with the locally stored
            // till that has the same CO, Branch and TILLNO, and the result is saved.
            if (optTillMasters) ImportTable("Till Masters", "POSTillMaster", byBranch, r -> {
                POSTillMaster till = JSONObjectConvert.JSON2TILL(r);
                return myDB.updatePOSTillMaster(Utils.SyncTill(till, myDB.getPOSTillMaster(till.CO, till.Branch, till.TILLNO)));
            }, ok, err);
            // Row 5 is updated even when none of its tables was chosen. With both texts empty it
            // then shows the error icon and sets has_errors.
            StatusUpdate(5, err.toString(), ok.toString());
            return true;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull Boolean done) {
                // Runs on the main thread once the callable returns. The screen closes only when
                // close_after_import was passed and has_errors is false.
                busy_importing = false;
                curActivity.dlg.StatusView(false, "");
                if (close_after_import && !has_errors) Out();
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // Any exception that escapes the callable lands here. Clearing busy_importing lets
                // the checklist open again.
                busy_importing = false;
                curActivity.dlg.StatusView(false, "");
                dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_import);

        try {
            // curActivity is set first because the helpers, drawables and dialogs below all use
            // it.
            curActivity = this;

            // myDB may already exist, so each helper is created only when it is null.
            if(myDB == null){
                myDB = new hubDB(curActivity);
            }

            if(accDB == null){
                accDB = new accountDB(curActivity);
            }

            if(STKDB == null){
                STKDB = new stockDB(curActivity);
            }

            if(DOCDB == null){
                DOCDB = new documentDB(curActivity);
            }

            // Loaded before loadMain_Controls so the status icons exist before any import can
            // report.
            success = Utils.getDrawable(curActivity, R.drawable.system_information);
            error = Utils.getDrawable(curActivity, R.drawable.system_report);

            mPRINT = new MyPrinter(curActivity);
            Binding();

            // INI runs before the header so that IMPORT_ALL_BRANCHES and any GENESIS
            // reinitialisation are in place when the subtitle is built.
            INI();

            // activate_secondary_screen is true only when system setting 904 equals "Y", ignoring
            // case; SetupSecondaryDisplay runs right after.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();

            loadHeader_Controls();
            // loadMain_Controls ends by opening the checklist, so this call comes last.
            loadMain_Controls();

        }catch (Exception e){
            // Any setup failure skips the rest of this block and is shown as an error dialog.
            curActivity.dlg.ErrorDialog(e.getMessage());
        }

        RegisterRabbitMQ();

        try {
            // The back callback dispatcher exists only from API 33, which is why the version check
            // is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Out handles back navigation on this screen.
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }
}
