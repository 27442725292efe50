package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;

public class ServerImportActivity extends CoreActivity {
    //Controls
    private TextView lblInfo;
    private TextView vwCompany;
    private TextView vwUsers;
    private TextView vwAccess;
    private TextView vwAccounts;
    private TextView vwStocks;
    private TextView vwOthers;

    TextView lblSubTitle;
    documentDB DOCDB;
    stockDB STKDB;
    accountDB accDB;

    MyPrinter mPRINT;


    private boolean isAllChecked = true;

    final String[] import_items = {"Company And Branches", "Users", "Parameters And Access", "GL", "GL History", "VIP", "VIP History",
            "Debtors", "Debtor History", "Creditors", "Creditor History", "Stocks", "Stock History", "Warehouse",
            "Stock Quick Menu", "Transaction Types", "Tax", "Tenders", "Card Devices", "Code Master", "Sales Reps.", "Cashiers",
            "Till Masters", "Documents"};
    /**
     * Parallel to import_items: checked_imports[i] is the tick state for import_items[i]. Both
     * have 24 entries, and new booleans start false.
     */
    final boolean[] checked_imports = new boolean[import_items.length];

    boolean optCompanyAndBranches, optUsers, optParametersAndAccess, optGL, optGLHistory, optVIP, optVIPHistory,
            optDebtors, optDebtorHistory, optCreditors, optCreditorHistory, optStocks, optStockHistory, optWarehouse,
            optStockQuickMenu, optTransactionTypes, optTax, optTenders, optCardDevices, optCodeMaster, optSalesReps,
            optCashiers, optTillMasters, optDocuments;

    boolean remove_old_data = false;
    boolean close_after_import = false;
    boolean IMPORT_ALL_BRANCHES = false;


    boolean busy_importing = false;

    private Drawable success=null;
    private Drawable error=null;

    /**
     * Empty means nothing to report for that section. The click handlers test emptiness, so these
     * must never be null.
     */
    String company_success_msg="", company_error_msg="";
    String user_success_msg="", user_error_msg="";
    String access_success_msg="", access_error_msg="";
    String other_success_msg="", other_error_msg="";

    String accounts_success_msg="", accounts_error_msg="";
    String stocks_success_msg="", stocks_error_msg="";

    boolean has_errors=false;

    @Override
    public void Out() {
        Intent intent = new Intent();
        // The caller gets RESULT_OK with a Status extra of "707" whenever the power button closes
        // this screen.
        intent.putExtra("Status","707");
        curActivity.setResult(Activity.RESULT_OK,intent);
        curActivity.finish();
    }
    void INI(){
        Bundle params = getIntent().getExtras();
        // The extras bundle may be absent. A missing key leaves its flag at the default of false.
        if(params!=null){
            if(params.containsKey("CLOSE_AFTER_IMPORT"))
                close_after_import = params.getBoolean("CLOSE_AFTER_IMPORT");
            if(params.containsKey("IMPORT_ALL_BRANCHES"))
                IMPORT_ALL_BRANCHES = params.getBoolean("IMPORT_ALL_BRANCHES");
        }

        // Rebuilds the shared GENESIS setup and local parameters only when each reports it is
        // needed, so entering this screen does not always reload them.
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
        if(GENESIS.CurrentProfile != null){
            String co = GENESIS.CurrentProfile.CO;
            String branch = GENESIS.CurrentProfile.BRANCH;
            String user = GENESIS.CurrentProfile.Name;
            // An empty branch adds no brackets. BRANCH must not be null, or isEmpty throws.
            if(!branch.isEmpty()) user +="["+branch+"]";
            // An asterisk marks an import covering all branches. It appears when the profile group
            // is GENESIS (any case) or when IMPORT_ALL_BRANCHES was set. Example: Name "U1" and
            // BRANCH "B2" give "U1[B2]*". IMPORT_ALL_BRANCHES is only read in INI, so INI must run
            // before this for the flag to count.
            lblSubTitle.setText(Utils.fromHtml("Import: <strong>"+((GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS") || IMPORT_ALL_BRANCHES) ? user+"*" : user)+"</strong>"));
        }
        else lblSubTitle.setText(Utils.fromHtml("Imports"));
    }
    void loadMain_Controls(){
        lblInfo = (TextView) findViewById(R.id.lblInfo);
        // Each section view opens its own pair of success and error messages when tapped.
        vwCompany = (TextView) findViewById(R.id.vwCompany);vwUsers = (TextView) findViewById(R.id.vwUsers);
        vwAccess = (TextView) findViewById(R.id.vwAccess);vwOthers = (TextView) findViewById(R.id.vwOthers);
        vwAccounts = (TextView) findViewById(R.id.vwAccounts);vwStocks = (TextView) findViewById(R.id.vwStocks);
        vwNetworkStatus = (TextView) findViewById(R.id.vwNetworkStatus);
        FloatingActionButton btnRefresh = findViewById(R.id.btnRefresh);

        btnRefresh.setOnClickListener(view -> PromptOptions());

        vwCompany.setOnClickListener(view -> {
            // When a section has both an error and a success message, the success dialog opens
            // only from the error dialog's onClose, so the two never stack. With only one message,
            // only that dialog is shown. With neither, a click does nothing. The other five
            // section handlers follow the same rule.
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
        // IniStatus runs before the options prompt opens. The prompt then shows as soon as the
        // controls load, and the refresh button reopens the same prompt.
        IniStatus();
        PromptOptions();
    }

}
