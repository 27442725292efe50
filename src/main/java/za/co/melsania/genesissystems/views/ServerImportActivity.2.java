package za.co.melsania.genesissystems.views;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import java.util.List;

import androidx.annotation.RequiresApi;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.adapter.SpAppProfiles;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

@RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
public class ServerImportActivity extends CoreActivity {
 
    documentDB DOCDB;
    stockDB STKDB;
    accountDB accDB;
    MyPrinter mPRINT;
    boolean optCompanyAndBranches = false;
    boolean optParametersAndAccess = false;
    boolean optDebtors = false;
    boolean optDebtorHistory = false;
    boolean optCreditors = false;
    boolean optCreditorHistory = false;
    boolean optStocks = false;
    boolean optStockHistory = false;
    boolean optWarehouse = false;
    boolean optStockQuickMenu = false;
    boolean optTransactionTypes = false;
    boolean optTax = false;
    boolean optTenders = false;
    boolean optCardDevices = false;
    boolean optCodeMaster = false;
    boolean optSalesReps = false;
    boolean optCashiers = false;
    boolean optUsers = false;
    boolean optVIP = false;
    boolean optVIPHistory = false;
    boolean optDocuments = false;
    boolean optGL = false;
    boolean optGLHistory = false;
    boolean optTillMasters  = false;
    private TextView vwCompany;
    private TextView vwUsers;
    private TextView vwAccess;
    private TextView vwOthers;
    private TextView vwAccounts;
    private TextView vwStocks;
    private boolean isAllChecked = true;

    /**
     * Index i matches position i of import_items in the checklist, so both must keep the same
     * length and order.
     */
    final boolean[] checked_imports = new boolean[import_items.length];
    boolean remove_old_data = false;
    /**
     * While true, PromptOptions shows "Busy Importing..." instead of reopening the checklist.
     */
    boolean busy_importing = false;
    private Drawable success = null;
    private Drawable error = null;
    TextView lblSubTitle;

    String company_success_msg = "";
    String company_error_msg = "";
    String user_success_msg = "";
    String user_error_msg = "";
    String access_success_msg = "";
    String access_error_msg = "";
    String other_success_msg = "";
    String other_error_msg = "";
    String accounts_success_msg = "";
    String accounts_error_msg = "";
    String stocks_success_msg = "";
    String stocks_error_msg = "";
    boolean has_errors = false;

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void StatusUpdate(int option,String error_msg,String success_msg){
        try{
         // Posting to the main looper lets import work on any thread report progress while only
         // the UI thread touches the views and message fields below.
         new Handler(Looper.getMainLooper()).post(() -> {
             try{
                 // has_errors is rebuilt from all six categories on every call, so it reflects the
                 // whole screen and not just the category passed in.
                 has_errors = false;
                 // Options 0 to 5 map to company, users, access, accounts, stocks and others. Any
                 // other value changes no message but still repaints all six icons.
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

                 // A category turns green only when its error message is empty and its success
                 // message is not. A category that has not reported yet (both empty) shows the
                 // error icon and sets has_errors.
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
                 // Failures while repainting are swallowed so one bad view cannot stop the posted
                 // update.
                 ex.fillInStackTrace();
             }
         });

        }catch (Throwable ex){
            ex.fillInStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    void PromptOptions(){
        // The guard blocks a second import from being configured while one is still running.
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
                // With an empty profile list nothing is selected, so the previous
                // GENESIS.CurrentProfile is kept.
                AppProfile ap = (AppProfile) spProfiles.getSelectedItem();
                if (ap != null) {
                    GENESIS.CurrentProfile = ap;
                }

                if(GENESIS.CurrentProfile != null){
                    String co = GENESIS.CurrentProfile.CO;
                    String branch = GENESIS.CurrentProfile.BRANCH;
                    String appName = GENESIS.CurrentProfile.Name;
                    // The branch is appended only when CO is non-empty; for example, Name "Till"
                    // with CO "01" and BRANCH "B2" gives "Till[B2]".
                    if(!co.isEmpty())
                        appName += "["+branch+"]";
                    lblSubTitle.setText(Utils.fromHtml("Import: <strong>"+appName+"</strong>"));
                }else{
                    lblSubTitle.setText(Utils.fromHtml("Imports"));
                }

                pd.dismiss();
                // Every flag is cleared first so an option unticked since the last run does not
                // stay enabled.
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

                // Flags are set by matching the display label, ignoring case. Renaming a label in
                // import_items without changing this chain means that option is never imported,
                // and an unmatched label sets nothing.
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
                // This is read before server_import so the import sees the switch state at the
                // moment OK was pressed.
                remove_old_data = swtCheck.isChecked();
                server_import();
            });

                List<AppProfile> listProfiles = myDB.getAppProfiles(GENESIS.CURRENT_APPID);
                SpAppProfiles adapterApps = new SpAppProfiles(curActivity, R.layout.combo_item, R.id.txtTitle, listProfiles);
                spProfiles.setAdapter(adapterApps);

                // With one profile or none the picker is hidden and the first entry, if any, is
                // the one used.
                if (listProfiles.size() > 1) {
                    vwProfiles.setVisibility(View.VISIBLE);
                } else {
                    spProfiles.setSelection(0);

                    vwProfiles.setVisibility(View.GONE);
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_list_item_multiple_choice, import_items);
                vwListChecklist.setAdapter(adapter);
                // The ListView keeps its own check marks, and this toggle keeps checked_imports in
                // step with them. Both must change together, or the dialog shows one selection and
                // imports another.
                vwListChecklist.setOnItemClickListener((parent, view, position, id) -> {
                    checked_imports[position] = !checked_imports[position];
                });

                title.setText(Utils.fromHtml("Import Checklist"));

                btnSelectAll.setOnClickListener(v -> {
                    // isAllChecked starts true, so the first press deselects everything. Unlike
                    // the initial pass, this also ticks or unticks Documents.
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
            // StatusView is hidden again once the dialog is actually on screen, as well as before
            // and after show().
            pd.setOnShowListener(dialog -> {
                curActivity.dlg.StatusView(false, "");

            });

            pd.show();
            curActivity.dlg.StatusView(false, "");

        }else{
            dlg.ErrorDialog("Busy Importing...");
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_import);

        try {
            // curActivity is set first because the database helpers, drawables and dialogs below
            // are all built from it.
            curActivity = this;

            // Each handle is created only when null, so an existing instance is reused rather than
            // replaced.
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

            // StatusUpdate needs these icons, so they must be loaded before any import can report.
            success = Utils.getDrawable(curActivity, R.drawable.system_information);
            error = Utils.getDrawable(curActivity, R.drawable.system_report);

            mPRINT = new MyPrinter(curActivity);
            Binding();

            INI();

            // activate_secondary_screen must be set before SetupSecondaryDisplay reads it. It is
            // true only when system setting 904 equals "Y", ignoring case.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();

            loadHeader_Controls();
            loadMain_Controls();

        }catch (Exception e){
            // A failure anywhere in setup is shown as an error dialog, and the remaining setup
            // steps in this block are skipped.
            curActivity.dlg.ErrorDialog(e.getMessage());
        }

        // This runs outside the try block, so it is reached even when the setup above failed.
        RegisterRabbitMQ();

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Priority 0 is the default back-callback priority, and Out handles back
                // navigation on this screen.
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(0, this::Out);
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }
}
