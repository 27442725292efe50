/*
 * Shows a sales report screen for the current company and branch. It fills two sets of HTML
 * labels, one with today's branch totals and one with this device's totals, and draws two tender
 * pie charts, hour and weekday line charts with matching tables, and ranked tables of stock,
 * debtors, creditors, VIP members and GL accounts. onCreate builds the database helpers and
 * session, runs DB_INI, then calls loadHeader_Controls and loadMain_Controls. loadMain_Controls
 * binds the views, wires two buttons that open server report pages in WebActivity, checks REP
 * module access and ends with RefreshMethod. RefreshMethod then calls PieTender and GenericStats,
 * which read CurrentProfile without checking it, so they rely on RefreshMethod's null check.
 * Shared state is the static GENESIS values, such as CurrentProfile, the parameter maps and the
 * user code, plus the fields assigned in onCreate.
 */
package za.co.melsania.genesissystems.views;

import static za.co.melsania.genesissystems.GENESIS.BR_Param;
import static za.co.melsania.genesissystems.GENESIS.CO_Param;
import static za.co.melsania.genesissystems.GENESIS.CURRENT_APPID;
import static za.co.melsania.genesissystems.GENESIS.CURRENT_MODULE;
import static za.co.melsania.genesissystems.GENESIS.CURRENT_USERCODE;
import static za.co.melsania.genesissystems.GENESIS.CurrentProfile;
import static za.co.melsania.genesissystems.GENESIS.NeedsRestart;
import static za.co.melsania.genesissystems.GENESIS.SYSTEM_SETTINGS;
import static za.co.melsania.genesissystems.GENESIS.USER_CRD_Access;
import static za.co.melsania.genesissystems.control.Utils.String2Date;
import static za.co.melsania.genesissystems.control.Utils.format2Decimal;
import static za.co.melsania.genesissystems.control.Utils.formatDecimalSmart;
import static za.co.melsania.genesissystems.control.Utils.fromHtml;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;
import lecho.lib.hellocharts.view.PieChartView;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.URLParamEncoder;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.CRDMasterSum;
import za.co.melsania.genesissystems.model.DEBMasterSum;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.GLGAccMasterSum;
import za.co.melsania.genesissystems.model.STKMasterSum;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.VIPMemberSum;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.componets.tableview.SortableTableView;
import za.co.melsania.genesissystems.widgets.componets.tableview.toolkit.SimpleTableDataAdapter;
import za.co.melsania.genesissystems.widgets.componets.tableview.toolkit.SimpleTableHeaderAdapter;

/**
 * Screen built on CoreActivity. It uses curActivity, myDB, imgLogo and dlg, which are not declared
 * here, so those must be assigned, as onCreate and loadHeader_Controls do, before any report
 * method runs.
 */
public class ReportsActivity extends CoreActivity {

    /**
     * Database helpers created in onCreate from curActivity. Every query below goes through them,
     * so no refresh method may run before onCreate has assigned them.
     */
    documentDB DOCDB;
    stockDB STKDB;
    accountDB ACCDB;
    private LineChartView pnlHourChart;
    private LineChartView pnlWeekChart;
    private PieChartView pnlPieTenderValue;
    private TextView lblTotalSalesValue;
    private TextView lblTotalSales;
    private TextView lblTotalAccPaymentValue;
    private TextView lblTotalSalesReturnValue;
    private TextView lblTotalProfits;
    private TextView lblTotalVAT;
    private TextView lblTotalPayoutsValue;
    private TextView lblAccountSalesValue;
    private TextView lblTotalDiscount;
    private TextView lblTotalVIPPoints;
    private TextView lblTotalTransportFee;
    private TextView lblDeviceTotalSalesValue;
    private TextView lblDeviceTotalSales;
    private TextView lblDeviceTotalAccPaymentValue;
    private TextView lblDeviceTotalSalesReturnValue;
    private TextView lblDeviceTotalProfits;
    private TextView lblDeviceTotalVAT;
    private TextView lblDeviceTotalPayoutsValue;
    private TextView lblDeviceAccountSalesValue;
    private TextView lblDeviceTotalDiscount;
    private TextView lblDeviceTotalVIPPoints;
    private TextView lblDeviceTotalTransportFee;
    private PieChartView pnlDevicePieTenderValue;
    /**
     * Two-column tables filled with String[] rows by GenericStats. Each is given a header adapter
     * and a data adapter on every refresh, replacing what was shown before.
     */
    private SortableTableView<String[]> tblHours;
    private SortableTableView<String[]> tblWeekDays;
    private SortableTableView<String[]> tblBestSelling;
    private SortableTableView<String[]> tblTopBuyerDEB;
    private SortableTableView<String[]> tblTopBuyerVIP;
    private SortableTableView<String[]> tblTopSellerCRD;
    private SortableTableView<String[]> tblTopGLAccounts;
    /**
     * Local session created in onCreate. GenericStats reads its DEFWH as the user's default
     * warehouse.
     */
    private LOCAL_SESSION session;
    /**
     * REP module access flags keyed by number. The map stays empty when there is no profile, and
     * flag 1 decides in loadMain_Controls whether a user other than ROOT or DEVUSER may stay on
     * the screen.
     */
    SparseArray<String> USER_MOD_Access = new SparseArray<String>();
    /**
     * Containers around the VIP and GL tables. The code shows or hides the container as a whole
     * rather than the table inside it.
     */
    private View vwTopBuyerVIP;
    private View vwTopGLAccounts;

    /**
     * Query suffix added to both web report URLs. It starts empty and gets the two colour
     * parameters in loadMain_Controls, and each further call of that method would append them
     * again.
     */
    private String PAGE_URL_SETUP = "";
    /**
     * Declared as a field initializer because AndroidX requires result launchers to be registered
     * before the activity is started. The callback does nothing with what WebActivity returns.
     */
    final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

            });

    /**
     * Reinitialises the global GENESIS state for this app and module when NeedsRestart says so,
     * then calls Out if there is still no profile. Out does not stop onCreate, which is why the
     * later methods still check CurrentProfile for null.
     */
    void DB_INI(){
        if(NeedsRestart())GENESIS.ini(curActivity, CURRENT_APPID, CURRENT_MODULE);
        if (CurrentProfile == null) Out();
    }

    /**
     * Sets the header title through fromHtml and binds the power button to Out. imgLogo is
     * assigned before NetStatus is called.
     */
    @Override
    public void loadHeader_Controls() {
        ImageButton btnPower= findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Reports"));
        btnPower.setOnClickListener(view -> Out());
        imgLogo = findViewById(R.id.imgLogo);
        NetStatus();
    }


    /**
     * Must run after onCreate's setup, because the web buttons, the access check and RefreshMethod
     * all read CurrentProfile, myDB and the database helpers. Every view is found here before
     * RefreshMethod is allowed to draw into it.
     */
    void loadMain_Controls() {
        // Both colour values go through URLParamEncoder because they are sent as query parameters.
        // They are appended after the fixed parameters in the URLs built by the buttons.
        PAGE_URL_SETUP = PAGE_URL_SETUP + "&primary_color=" + URLParamEncoder.encode(Utils.getColorHex(curActivity, R.color.colorPrimary));
        PAGE_URL_SETUP = PAGE_URL_SETUP + "&page_color=" + URLParamEncoder.encode(Utils.getColorHex(curActivity, R.color.colorBackground));
        // Buttons
        CardView btnDailyUpdates = findViewById(R.id.btnDailyUpdates);
        CardView btnWebDashboard = findViewById(R.id.btnWebDashboard);

        pnlHourChart = findViewById(R.id.pnlHourChart);
        pnlWeekChart = findViewById(R.id.pnlWeekChart);

        vwTopBuyerVIP = findViewById(R.id.vwTopBuyerVIP);
        vwTopGLAccounts = findViewById(R.id.vwTopGLAccounts);

        pnlPieTenderValue = findViewById(R.id.pnlPieTenderValue);
        lblTotalProfits = findViewById(R.id.lblTotalProfits);
        lblTotalSalesValue = findViewById(R.id.lblTotalSalesValue);
        lblTotalSales = findViewById(R.id.lblTotalSales);
        lblTotalVAT = findViewById(R.id.lblTotalVAT);
        lblTotalPayoutsValue = findViewById(R.id.lblTotalPayoutsValue);
        lblAccountSalesValue = findViewById(R.id.lblAccountSalesValue);
        lblTotalSalesReturnValue = findViewById(R.id.lblTotalSalesReturnValue);
        lblTotalAccPaymentValue = findViewById(R.id.lblTotalAccPaymentValue);
        lblTotalDiscount = findViewById(R.id.lblTotalDiscount);
        lblTotalVIPPoints = findViewById(R.id.lblTotalVIPPoints);
        lblTotalTransportFee = findViewById(R.id.lblTotalTransportFee);
        pnlDevicePieTenderValue = findViewById(R.id.pnlDevicePieTenderValue);
        lblDeviceTotalProfits = findViewById(R.id.lblDeviceTotalProfits);
        lblDeviceTotalSalesValue = findViewById(R.id.lblDeviceTotalSalesValue);
        lblDeviceTotalSales = findViewById(R.id.lblDeviceTotalSales);
        lblDeviceTotalVAT = findViewById(R.id.lblDeviceTotalVAT);
        lblDeviceTotalPayoutsValue = findViewById(R.id.lblDeviceTotalPayoutsValue);
        lblDeviceAccountSalesValue = findViewById(R.id.lblDeviceAccountSalesValue);
        lblDeviceTotalSalesReturnValue = findViewById(R.id.lblDeviceTotalSalesReturnValue);
        lblDeviceTotalAccPaymentValue = findViewById(R.id.lblDeviceTotalAccPaymentValue);
        lblDeviceTotalDiscount = findViewById(R.id.lblDeviceTotalDiscount);
        lblDeviceTotalVIPPoints = findViewById(R.id.lblDeviceTotalVIPPoints);
        lblDeviceTotalTransportFee = findViewById(R.id.lblDeviceTotalTransportFee);

        tblHours = findViewById(R.id.tblHours);
        tblWeekDays = findViewById(R.id.tblWeekDays);
        tblBestSelling = findViewById(R.id.tblBestSelling);
        tblTopBuyerDEB = findViewById(R.id.tblTopBuyerDEB);
        tblTopBuyerVIP = findViewById(R.id.tblTopBuyerVIP);
        tblTopSellerCRD = findViewById(R.id.tblTopSellerCRD);
        tblTopGLAccounts = findViewById(R.id.tblTopGLAccounts);

        // Builds the URL from the profile's protocol and host, then adds the Reports path with
        // appid, client, co and branch, followed by PAGE_URL_SETUP. The page opens in WebActivity
        // with VIEW_TOOLS false. A click with no profile does nothing, and any throwable is shown
        // as a long toast with its message.
        btnWebDashboard.setOnClickListener(view -> {
            // Open Web Activity
            try {
                if (CurrentProfile !=  null) {
                    // Construct Url
                    String NewURL = CurrentProfile.ServerProtocol + CurrentProfile.ServerHost ;
                    NewURL = NewURL + "/Reports?appid=" + CURRENT_APPID + "&client=" + CurrentProfile.ServerCode + "&co=" + CurrentProfile.CO + "&branch=" + CurrentProfile.BRANCH;
                    NewURL = NewURL + PAGE_URL_SETUP;

                    Intent intent = new Intent(curActivity, WebActivity.class);
                    intent.putExtra("URL", NewURL);
                    intent.putExtra("VIEW_TOOLS", false);
                    launchActivity.launch(intent);
                }
            } catch (Throwable e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        // Same URL construction and launch as the dashboard button, but pointing at the
        // DailyUpdates path under Reports.
        btnDailyUpdates.setOnClickListener( view -> {
            // Open Web Activity
            try {
                if (CurrentProfile !=  null) {
                    // Construct Url
                    String NewURL = CurrentProfile.ServerProtocol + CurrentProfile.ServerHost ;
                    NewURL = NewURL + "/Reports/DailyUpdates?appid=" + CURRENT_APPID + "&client=" + CurrentProfile.ServerCode + "&co=" + CurrentProfile.CO + "&branch=" + CurrentProfile.BRANCH;
                    NewURL = NewURL + PAGE_URL_SETUP;

                    Intent intent = new Intent(curActivity, WebActivity.class);
                    intent.putExtra("URL", NewURL);
                    intent.putExtra("VIEW_TOOLS", false);
                    launchActivity.launch(intent);
                }
            } catch (Throwable e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Without a profile, both web buttons are hidden and USER_MOD_Access keeps its empty
        // default. With a profile, the REP flags for this company, branch and user are loaded from
        // the hub database.
        if (CurrentProfile == null) {
            btnWebDashboard.setVisibility(View.GONE);
            btnDailyUpdates.setVisibility(View.GONE);
        }else{
            USER_MOD_Access = myDB.getSysUserAccess(CurrentProfile.CO, CurrentProfile.BRANCH,CURRENT_USERCODE,"REP");
        }
        // Access passes for the user codes ROOT and DEVUSER, compared ignoring case, or when REP
        // flag 1 is Y. Any other user gets an error dialog.
        if (!(CURRENT_USERCODE.equalsIgnoreCase("ROOT") || CURRENT_USERCODE.equalsIgnoreCase("DEVUSER") || Utils.Number_Map_String(USER_MOD_Access, 1).equalsIgnoreCase("Y"))){
            // The user record is looked up only when there is a profile. When a record is found,
            // the message names the user group and user code; otherwise it shows the bare
            // CURRENT_USERCODE.
            SysUser USER = CurrentProfile == null ? null : myDB.getSysUser(CurrentProfile.CO, CurrentProfile.BRANCH, CURRENT_USERCODE);
            String strMessage;
            if(USER != null) {
                strMessage = "You Don't Have Access Rights For Reports Module";
                strMessage = strMessage + "<br/><h2>Access Error</h2>Usergroup: <strong>" + USER.USERGROUP + "</strong><br/>";
                strMessage = strMessage + "Usercode: <strong>" + USER.USERCODE + "</strong><br/>";
            }else{
                strMessage = "You Don't Have Access Rights For Reports Module";
                strMessage = strMessage + "<br/><h2>Access Error</h2>Usercode: <strong>" + CURRENT_USERCODE + "</strong><br/>";
            }
            strMessage = strMessage + "Module: <strong>REP</strong><br/>";
            strMessage = strMessage + "Number: <strong>1</strong><br/>";
            strMessage = strMessage + "<br/><p>**TIP**<br>Sync user records!</p>";
            // The dialog does not block this method. Setting the VIP container and RefreshMethod
            // still run, and the screen closes only when the dialog's onClose or onError calls
            // Out.
            curActivity.dlg.ErrorDialog(strMessage, new DialogUtils.DialogListenerCallback() {
                @Override
                public void onClose() {Out();}
                @Override
                public void onError(Throwable e) {Out();}
            });
        }
        // Company parameter 73 set to Y, in any letter case, shows the VIP container. Any other
        // value hides it. The VIP table is still filled by GenericStats either way.
        boolean VIP_ENABLED = Utils.Number_Map_String(CO_Param,73).equalsIgnoreCase("Y");
        if (VIP_ENABLED){
            vwTopBuyerVIP.setVisibility(View.VISIBLE);
        }else{
            vwTopBuyerVIP.setVisibility(View.GONE);
        }
        RefreshMethod();
    }

    /**
     * Fills both label sets from documentDB sums and then draws the charts and tables. Nothing
     * happens without a profile. An exception at any query or label stops the rest of this block,
     * including PieTender and GenericStats.
     */
    void RefreshMethod(){
        try{
            if (CurrentProfile !=  null) {
                // Today's totals for the branch
                Date today = new Date();
                // The value sums differ only in the document type codes in their first array. The
                // count, profit, VAT and payout calls pass two empty arrays, and every today query
                // shares the same Date taken once above.
                int Total_DOCHeaders = DOCDB.Total_DOCHeaders_Today(0, CurrentProfile.CO, CurrentProfile.BRANCH,new String[]{},new String[]{}, today);
                double Total_DOCHeaders_Value_Account_Sales = DOCDB.Total_DOCHeaders_Today_Value(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{"POSASL","POSART"},new String[]{}, today);
                double Total_DOCHeaders_Value_Sales_Return = DOCDB.Total_DOCHeaders_Today_Value(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{"POSCSR","POSART"},new String[]{}, today);
                double Total_DOCHeaders_Value_Cash_Sales_Payment = DOCDB.Total_DOCHeaders_Today_Value(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{"POSCSH","POSASL","POSCSR","POSART"},new String[]{}, today);
                // The account payment sum is negated here. For example, a stored sum of -250
                // becomes 250, which Revenue then adds with its sign flipped relative to the
                // stored value.
                double Total_DOCHeaders_Value_Account_Payment = DOCDB.Total_DOCHeaders_Today_Value(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{"DEBPMX","POSASL","DEBPMT","DEBPMR"},new String[]{}, today) * -1;
                double Total_DOCHeaders_Profit = DOCDB.Total_DOCHeaders_Today_Profit(CurrentProfile.CO, CurrentProfile.BRANCH,new String[]{},new String[]{}, today);
                double Total_DOCHeaders_VAT = DOCDB.Total_DOCHeaders_Today_VAT(CurrentProfile.CO, CurrentProfile.BRANCH,new String[]{},new String[]{}, today);
                double Total_DOCHeaders_Payouts = DOCDB.Total_POSPayouts_Today_Value(CurrentProfile.CO, CurrentProfile.BRANCH,new String[]{},new String[]{}, today);
                double Total_DOCHeaders_Discounts = DOCDB.Total_Invoice_Discounts_Today(CurrentProfile.CO, CurrentProfile.BRANCH, today);
                double Total_DOCHeaders_VIPPoints = DOCDB.Total_Invoice_VIPPoints_Today(CurrentProfile.CO, CurrentProfile.BRANCH, today);
                double Total_DOCHeaders_TransportFee = DOCDB.Total_TransportFee_Today(CurrentProfile.CO, CurrentProfile.BRANCH, today);

                // Totals for this device
                int Total_DOCHeaders_THIS_DEVICE = DOCDB.Total_DOCHeaders_Device(0, CurrentProfile.CO, CurrentProfile.BRANCH,new String[]{},new String[]{});
                // The device totals take no date, unlike the today totals above. They reuse the
                // same type code sets and the same negation of the account payment sum.
                double Total_DOCHeaders_Value_Account_Sales_THIS_DEVICE = DOCDB.Total_DOCHeaders_Device_Value(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{"POSASL","POSART"},new String[]{});
                double Total_DOCHeaders_Value_Sales_Return_THIS_DEVICE = DOCDB.Total_DOCHeaders_Device_Value(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{"POSCSR","POSART"},new String[]{});
                double Total_DOCHeaders_Value_Cash_Sales_Payment_THIS_DEVICE = DOCDB.Total_DOCHeaders_Device_Value(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{"POSCSH","POSASL","POSCSR","POSART"},new String[]{});
                double Total_DOCHeaders_Value_Account_Payment_THIS_DEVICE = DOCDB.Total_DOCHeaders_Device_Value(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{"DEBPMX","POSASL","DEBPMT","DEBPMR"},new String[]{}) * -1;
                double Total_DOCHeaders_Profit_THIS_DEVICE = DOCDB.Total_DOCHeaders_Device_Profit(CurrentProfile.CO, CurrentProfile.BRANCH,new String[]{},new String[]{});
                double Total_DOCHeaders_VAT_THIS_DEVICE = DOCDB.Total_DOCHeaders_Device_VAT(CurrentProfile.CO, CurrentProfile.BRANCH,new String[]{},new String[]{});
                double Total_DOCHeaders_Payouts_THIS_DEVICE = DOCDB.Total_POSPayouts_Device_Value(CurrentProfile.CO, CurrentProfile.BRANCH,new String[]{},new String[]{});
                double Total_DOCHeaders_Discounts_THIS_DEVICE = DOCDB.Total_Invoice_Discounts_Device(CurrentProfile.CO, CurrentProfile.BRANCH);
                double Total_DOCHeaders_VIPPoints_THIS_DEVICE = DOCDB.Total_Invoice_VIPPoints_Device(CurrentProfile.CO, CurrentProfile.BRANCH);
                double Total_DOCHeaders_TransportFee_THIS_DEVICE = DOCDB.Total_TransportFee_Device(CurrentProfile.CO, CurrentProfile.BRANCH);

                // Each label is HTML: a caption followed by the figure in an h2 heading, turned
                // into styled text by fromHtml. The slip count is an int and is shown unformatted.
                lblTotalSales.setText(fromHtml("Slips<h2>"+Total_DOCHeaders+"</h2>"));
                // Revenue is the cash sales payment sum plus the negated account payment. For
                // example, 1000 plus a stored account sum of -250 shows 1250.
                lblTotalSalesValue.setText(fromHtml("Revenue<h2>"+format2Decimal(Total_DOCHeaders_Value_Cash_Sales_Payment + Total_DOCHeaders_Value_Account_Payment) +"</h2>"));
                lblTotalPayoutsValue.setText(fromHtml("Payouts<h2>"+format2Decimal(Total_DOCHeaders_Payouts) +"</h2>"));
                // The profit shown is net of payouts. For example, a profit sum of 1200 with
                // payouts of 200 shows 1000.
                lblTotalProfits.setText(fromHtml("Profit<h2>" + format2Decimal(Total_DOCHeaders_Profit - Total_DOCHeaders_Payouts) +"</h2>"));
                lblTotalVAT.setText(fromHtml("V.A.T<h2>" + format2Decimal(Total_DOCHeaders_VAT) +"</h2>"));
                lblAccountSalesValue.setText(fromHtml("Account Sales<h2>"+format2Decimal(Total_DOCHeaders_Value_Account_Sales ) +"</h2>"));
                lblTotalSalesReturnValue.setText(fromHtml("Sales Return<h2>" + format2Decimal(Total_DOCHeaders_Value_Sales_Return ) +"</h2>"));
                // Multiplying by -1 a second time undoes the earlier negation, so this label shows
                // the stored sum itself, -250 in the example above.
                lblTotalAccPaymentValue.setText(fromHtml("Account Payment<h2>"+ format2Decimal(Total_DOCHeaders_Value_Account_Payment*-1) +"</h2>"));
                lblTotalDiscount.setText(fromHtml("Discounts<h2>" + format2Decimal(Total_DOCHeaders_Discounts) +"</h2>"));
                lblTotalVIPPoints.setText(fromHtml("VIP Points<h2>" + format2Decimal(Total_DOCHeaders_VIPPoints) +"</h2>"));
                lblTotalTransportFee.setText(fromHtml("Transport Fee<h2>" + format2Decimal(Total_DOCHeaders_TransportFee ) +"</h2>"));


                // The device labels use exactly the same formulas as the branch labels above, fed
                // from the device sums.
                lblDeviceTotalSales.setText(fromHtml("Slips<h2>"+Total_DOCHeaders_THIS_DEVICE +"</h2>"));
                lblDeviceTotalSalesValue.setText(fromHtml("Revenue<h2>"+format2Decimal(Total_DOCHeaders_Value_Cash_Sales_Payment_THIS_DEVICE + Total_DOCHeaders_Value_Account_Payment_THIS_DEVICE) +"</h2>"));
                lblDeviceTotalPayoutsValue.setText(fromHtml("Payouts<h2>"+ format2Decimal(Total_DOCHeaders_Payouts_THIS_DEVICE) +"</h2>"));
                lblDeviceTotalProfits.setText(fromHtml("Profit<h2>" + format2Decimal(Total_DOCHeaders_Profit_THIS_DEVICE - Total_DOCHeaders_Payouts_THIS_DEVICE)+"</h2>"));
                lblDeviceTotalVAT.setText(fromHtml("V.A.T<h2>" + format2Decimal(Total_DOCHeaders_VAT_THIS_DEVICE) +"</h2>"));
                lblDeviceAccountSalesValue.setText(fromHtml("Account Sales<h2>"+format2Decimal(Total_DOCHeaders_Value_Account_Sales_THIS_DEVICE)+"</h2>" ));
                lblDeviceTotalSalesReturnValue.setText(fromHtml("Sales Return<h2>" + format2Decimal(Total_DOCHeaders_Value_Sales_Return_THIS_DEVICE)+"</h2>" ));
                lblDeviceTotalAccPaymentValue.setText(fromHtml("Account Payment<h2>"+format2Decimal(Total_DOCHeaders_Value_Account_Payment_THIS_DEVICE * -1)+"</h2>"));
                lblDeviceTotalDiscount.setText(fromHtml("Discounts<h2>" + format2Decimal(Total_DOCHeaders_Discounts_THIS_DEVICE) +"</h2>"));
                lblDeviceTotalVIPPoints.setText(fromHtml("VIP Points<h2>" + format2Decimal(Total_DOCHeaders_VIPPoints_THIS_DEVICE) +"</h2>"));
                lblDeviceTotalTransportFee.setText(fromHtml("Transport Fee<h2>" + format2Decimal(Total_DOCHeaders_TransportFee_THIS_DEVICE) +"</h2>"));

                // Both calls run only after every label is set and only while CurrentProfile is
                // not null. They read CO and BRANCH without checking for null themselves.
                PieTender();
                GenericStats();
            }
        }catch (Exception ex){
            // Only fillInStackTrace is called, so the failure is neither logged nor shown. Labels
            // set before the failing step keep their new text.
            ex.fillInStackTrace();
        }
    }

    void PieTender(){
        // Draws two tender doughnut charts, first today's branch totals and then this device's.
        // Each chart sits in its own try, so a failure in the first still lets the second be
        // drawn.
        try{
            // Generate data for pie chart
            float Tender1 = DOCDB.Total_DOCHeaders_Today_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "CASH");
            float Tender2 = DOCDB.Total_DOCHeaders_Today_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "CHEQUES");
            float Tender3 = DOCDB.Total_DOCHeaders_Today_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "CREDITCARDS");
            float Tender4 = DOCDB.Total_DOCHeaders_Today_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "VOUCHERS");
            float Tender5 = DOCDB.Total_DOCHeaders_Today_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "TRANSAFERS");
            float Tender6 = DOCDB.Total_DOCHeaders_Today_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "TENDERAMOUNT1");
            float Tender7 = DOCDB.Total_DOCHeaders_Today_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "TENDERAMOUNT2");
            float Tender8 = DOCDB.Total_DOCHeaders_Today_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "TENDERAMOUNT3");
            float Tender9 = DOCDB.Total_DOCHeaders_Today_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "TENDERAMOUNT4");

            // Nine tender keys are queried. A total becomes a slice only when it is above zero, so
            // zero and negative totals are left out, and a day without tenders gives an empty list
            // and an empty chart.
            List<SliceValue> pieData = new ArrayList<>();
            // Each tender keeps a fixed caption and colour, so both charts use the same colour
            // key. The label shows the amount formatted by format2Decimal inside brackets.
            if (Tender1 > 0) pieData.add(new SliceValue(Tender1).setLabel("Cash(" + format2Decimal(Tender1)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorGreen)));
            if (Tender2 > 0) pieData.add(new SliceValue(Tender2).setLabel("Cheques(" + format2Decimal(Tender2)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorRed)));
            if (Tender3 > 0) pieData.add(new SliceValue(Tender3).setLabel("Cards(" + format2Decimal(Tender3)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorAccent)));
            if (Tender4 > 0) pieData.add(new SliceValue(Tender4).setLabel("Vouchers(" + format2Decimal(Tender4)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorVARPromo)));
            if (Tender5 > 0) pieData.add(new SliceValue(Tender5).setLabel("Transfers(" + format2Decimal(Tender5)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorCPRPromo)));
            if (Tender6 > 0) pieData.add(new SliceValue(Tender6).setLabel("Tender #1(" + format2Decimal(Tender6)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorOrange)));
            if (Tender7 > 0) pieData.add(new SliceValue(Tender7).setLabel("Tender #2(" + format2Decimal(Tender7)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorBlue)));
            if (Tender8 > 0) pieData.add(new SliceValue(Tender8).setLabel("Tender #3(" + format2Decimal(Tender8)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorYellow)));
            if (Tender9 > 0) pieData.add(new SliceValue(Tender9).setLabel("Tender #4(" + format2Decimal(Tender9)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorYellowLight)));

            // Value labels are turned on at size 12 with automatic label backgrounds. Axes are set
            // on the data as well.
            PieChartData pieChartData = new PieChartData(pieData);
            pieChartData.setHasLabels(true).setValueLabelTextSize(12);
            Axis xAxis = new Axis();
            Axis yAxis = new Axis().setHasLines(true);

            pieChartData.setAxisXBottom(xAxis);
            pieChartData.setAxisYLeft(yAxis);

            pieChartData.setValueLabelBackgroundAuto(true);
            // The centre circle carries the caption Tender Types. Its colour is the button text
            // colour, read as a hex string and turned back into an int by Color.parseColor.
            pieChartData.setHasCenterCircle(true).setCenterText1("Tender Types").setCenterText1FontSize(14).setCenterText1Color(Color.parseColor(Utils.getColorHex(curActivity,R.color.colorTextBtn)));
            pnlPieTenderValue.setPieChartData(pieChartData);
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
        // Same build as above, but the sums come from the device tender query and the chart is
        // drawn into pnlDevicePieTenderValue.
        try{
            // Generate data for pie chart
            float Tender1 = DOCDB.Total_DOCHeaders_Device_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "CASH");
            float Tender2 = DOCDB.Total_DOCHeaders_Device_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "CHEQUES");
            float Tender3 = DOCDB.Total_DOCHeaders_Device_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "CREDITCARDS");
            float Tender4 = DOCDB.Total_DOCHeaders_Device_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "VOUCHERS");
            float Tender5 = DOCDB.Total_DOCHeaders_Device_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "TRANSAFERS");
            float Tender6 = DOCDB.Total_DOCHeaders_Device_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "TENDERAMOUNT1");
            float Tender7 = DOCDB.Total_DOCHeaders_Device_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "TENDERAMOUNT2");
            float Tender8 = DOCDB.Total_DOCHeaders_Device_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "TENDERAMOUNT3");
            float Tender9 = DOCDB.Total_DOCHeaders_Device_Tender(CurrentProfile.CO, CurrentProfile.BRANCH, new String[]{}, new String[]{}, "TENDERAMOUNT4");

            List<SliceValue> pieData = new ArrayList<>();
            if (Tender1 > 0) pieData.add(new SliceValue(Tender1).setLabel("Cash(" + format2Decimal(Tender1)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorGreen)));
            if (Tender2 > 0) pieData.add(new SliceValue(Tender2).setLabel("Cheques(" + format2Decimal(Tender2)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorRed)));
            if (Tender3 > 0) pieData.add(new SliceValue(Tender3).setLabel("Cards(" + format2Decimal(Tender3)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorAccent)));
            if (Tender4 > 0) pieData.add(new SliceValue(Tender4).setLabel("Vouchers(" + format2Decimal(Tender4)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorVARPromo)));
            if (Tender5 > 0) pieData.add(new SliceValue(Tender5).setLabel("Transfers(" + format2Decimal(Tender5)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorCPRPromo)));
            if (Tender6 > 0) pieData.add(new SliceValue(Tender6).setLabel("Tender #1(" + format2Decimal(Tender6)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorOrange)));
            if (Tender7 > 0) pieData.add(new SliceValue(Tender7).setLabel("Tender #2(" + format2Decimal(Tender7)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorBlue)));
            if (Tender8 > 0) pieData.add(new SliceValue(Tender8).setLabel("Tender #3(" + format2Decimal(Tender8)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorYellow)));
            if (Tender9 > 0) pieData.add(new SliceValue(Tender9).setLabel("Tender #4(" + format2Decimal(Tender9)+")").setColor(ContextCompat.getColor(curActivity, R.color.colorYellowLight)));

            PieChartData pieChartData = new PieChartData(pieData);
            pieChartData.setHasLabels(true).setValueLabelTextSize(12);
            Axis xAxis = new Axis();
            Axis yAxis = new Axis().setHasLines(true);

            pieChartData.setAxisXBottom(xAxis);
            pieChartData.setAxisYLeft(yAxis);

            pieChartData.setValueLabelBackgroundAuto(true);
            pieChartData.setHasCenterCircle(true).setCenterText1("Tender Types").setCenterText1FontSize(14).setCenterText1Color(Color.parseColor(Utils.getColorHex(curActivity,R.color.colorTextBtn)));
            pnlDevicePieTenderValue.setPieChartData(pieChartData);
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Gathers POS document values by hour of day and by weekday, and collects top stock, debtor,
     * creditor, VIP and GL totals into TreeMaps. It then fills each table and chart in its own
     * try, so a failing section leaves the other sections drawn.
     */
    void GenericStats(){
        // TreeMaps keep their keys in ascending order. The positional key lookups below and the
        // row order of the hour and day tables depend on this.
        TreeMap<Integer,Float> HoursArray = new TreeMap<>();
        TreeMap<Integer,Float> DaysArray = new TreeMap<>();
        TreeMap<String,Float> StocksArray = new TreeMap<>();
        TreeMap<String,Float> DebtorsArray = new TreeMap<>();
        TreeMap<String,Float> CreditorsArray = new TreeMap<>();
        TreeMap<String,Float> VIPMembersArray = new TreeMap<>();
        TreeMap<String,Float> GLAccountsArray = new TreeMap<>();
        
        try{
            // Primary and user warehouse
            String WHS = Utils.Number_Map_String(BR_Param,6);
            // The primary warehouse is branch parameter 6, falling back to 01 when empty. The user
            // warehouse is the session default, then branch parameter 1, then 01.
            if (WHS.isEmpty()) WHS = "01";
            String UserWH = session.DEFWH;
            if (UserWH.isEmpty()) UserWH = Utils.Number_Map_String(BR_Param,1);
            if (UserWH.isEmpty()) UserWH = "01";

            // Init
            for (int a1 = 0; a1 < 24; a1++) {
                // Seeding hours 0 to 23 with zero makes every hour appear in the table and chart
                // even when it had no sales. It also makes position f in the key set hold key f.
                HoursArray.put(a1, (float) 0);
            }
            
            // Days use Calendar numbering, 1 for Sunday through 7 for Saturday. They are seeded
            // with zero for the same reason as the hours.
            for (int a1 = 1; a1 <= 7; a1++) {
                DaysArray.put(a1, (float) 0);
            }

            Calendar calendar = Calendar.getInstance();
            // POS sales documents
            List<DOCHeader> LST = DOCDB.searchDOCHeaders(CurrentProfile.CO,new String[]{"POSCSH","POSASL","POSCSR","POSART"},new String[]{},"",new HashMap<>(),0,0);
            // Only the company and the four POS document type codes narrow this search; the
            // remaining arguments are passed as empty or zero. Each document has separate tries
            // for its hour and its day, so a bad time or date drops its share from one map without
            // stopping the loop.
            for (DOCHeader DH:LST){
                try{
                    // Hours
                    int f = Utils.getHour(DH.TranTime);
                    // Position f in the seeded key set holds key f. An hour outside 0 to 23 throws
                    // an index error, which is caught at the end of this try.
                    Integer key = (Integer) HoursArray.keySet().toArray()[f];
                    float v = HoursArray.get(key);
                    float n;
                    // Documents with DrCr D, in any case, add TotalIncl, and any other DrCr
                    // subtracts it. For example, a D slip of 100 and a C slip of 30 in hour 9
                    // leave 70 there.
                    if (DH.DrCr.equalsIgnoreCase("D"))
                        n = v + (float) DH.TotalIncl;
                    else {
                        n = v - (float) DH.TotalIncl;
                    }

                    HoursArray.put(key, n);
                }catch (Exception ex){ex.fillInStackTrace();}
                try{
                    // The same Calendar instance is reused for every document. TranDate is parsed
                    // with the yyyy/MM/dd pattern before its weekday is read.
                    calendar.setTime(String2Date("yyyy/MM/dd",DH.TranDate));
                    int f = calendar.get(Calendar.DAY_OF_WEEK);
                    // DAY_OF_WEEK runs from 1 to 7, so position f-1 of the seeded key set is key
                    // f. For example, a Monday gives f 2 and updates key 2.
                    Integer key = (Integer) DaysArray.keySet().toArray()[f-1];
                    float v = DaysArray.get(key);
                    float n;
                    if (DH.DrCr.equalsIgnoreCase("D"))
                        n = v + (float) DH.TotalIncl;
                    else {
                        n = v - (float) DH.TotalIncl;
                    }

                    DaysArray.put(key, n);
                }catch (Exception ex){ex.fillInStackTrace();}
            }

            // Best selling stock
            for (STKMasterSum SM : STKDB.bestSellingSTKMasters(CurrentProfile.CO, CurrentProfile.BRANCH, WHS, UserWH, UserWH, "", "", 0)) {
                try{
                    // Best sellers are keyed by DESCRIPTION1, so two stock items sharing a
                    // description keep only the total put last. A null description throws inside
                    // the TreeMap, and only that item is skipped.
                    StocksArray.put(SM.DESCRIPTION1, (float) SM.TOTAL);
                }catch (Exception ex){ex.fillInStackTrace();}
            }

            // Top debtors
            for (DEBMasterSum DM : ACCDB.topBuyerDEBMasters(CurrentProfile.CO, CurrentProfile.BRANCH, "", "", "")) {
                try{
                    // Debtors, creditors and VIP members are keyed by Name, and GL accounts by
                    // Description. The same rule applies to them: the last duplicate wins and a
                    // null key skips that entry.
                    DebtorsArray.put(DM.Name, (float) DM.TOTAL);
                }catch (Exception ex){ex.fillInStackTrace();}
            }

            // Top creditors
            for (CRDMasterSum CM : ACCDB.topSellerCRDMasters(CurrentProfile.CO, CurrentProfile.BRANCH, "", "")) {
                try{
                    CreditorsArray.put(CM.Name, (float) CM.TOTAL);
                }catch (Exception ex){ex.fillInStackTrace();}
            }

            // Top VIP members
            for (VIPMemberSum VM : ACCDB.topBuyerVIPMembers(CurrentProfile.CO, CurrentProfile.BRANCH, "", "")) {
                try{
                    VIPMembersArray.put(VM.Name, (float) VM.TOTAL);
                }catch (Exception ex){ex.fillInStackTrace();}
            }

            // Top GL accounts
            for (GLGAccMasterSum GM : DOCDB.topGLGAccMasters(CurrentProfile.CO, CurrentProfile.BRANCH, "", "")) {
                try{
                    GLAccountsArray.put(GM.Description, (float) GM.TOTAL);
                }catch (Exception ex){ex.fillInStackTrace();}
            }
        }catch (Exception ex){
            // A failure anywhere above leaves the maps with whatever was filled up to that point.
            // The table and chart sections below still run on those maps; for example, a failure
            // before seeding gives empty hour and day tables.
            ex.fillInStackTrace();
        }

        // Populate Hours
        try{
            // Create Table Data
            String[] Head = {"Hours","Value"};
            // Rows are sized from the map, and b walks them in ascending key order, so hour 0 is
            // the first row.
            String[][] Lines = new String[HoursArray.size()][2];
            int b = 0;
            for (Map.Entry<Integer, Float> entry : HoursArray.entrySet()) {
                // Each row spans from one hour to the next, with both numbers padded to two
                // digits. Key 9 gives 09H00 - 10H00, and key 23 gives 23H00 - 24H00.
                int key = entry.getKey() + 1;

                String key1 = String.valueOf(entry.getKey()), key2 = String.valueOf(key);

                if (key1.trim().length()==1) key1 = "0" + key1;
                if (key2.trim().length()==1) key2 = "0" + key2;

                Lines[b][0] = key1 + "H00"+" - "+key2 + "H00";
                Lines[b][1] = "<b>" + format2Decimal(entry.getValue()) + "</b>";

                b = b + 1;
            }
            // Populate Table
            tblHours.setColumnCount(2);
            SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(ReportsActivity.this, Head);
            SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(ReportsActivity.this, Lines);

            tblHours.setHeaderAdapter(simpleTableHeaderAdapter);
            tblHours.setDataAdapter(simpleTableDataAdapter);
        }catch (Exception ex) {ex.fillInStackTrace();}
        // Populate Hours Graph
        try{
            List<AxisValue> axisValues = new ArrayList<>();
            List<PointValue> values = new ArrayList<>();
            for (Map.Entry<Integer, Float> entry : HoursArray.entrySet()) {
                String key1 = String.valueOf(entry.getKey());
                if (key1.trim().length()==1) key1 = "0" + key1;
                // The x position is the hour number and the axis label is the same padded hour, so
                // each point sits under its own label.
                values.add(new PointValue(entry.getKey(), entry.getValue()));
                axisValues.add(new AxisValue(entry.getKey()).setLabel(key1 + "H00"));
            }
            Line line = new Line(values);
            line.setColor(ChartUtils.COLOR_GREEN).setCubic(true);

            List<Line> lines = new ArrayList<>();
            lines.add(line);

            LineChartData lineChartData = new LineChartData(lines);
            lineChartData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
            lineChartData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(3));


            pnlHourChart.setLineChartData(lineChartData);
            pnlHourChart.setInteractive(true);
            pnlHourChart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
            pnlHourChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        }catch (Exception ex) {ex.fillInStackTrace();}

        // Populate Week Days
        try{
            // Create Table Data
            String[] Head = {"Day","Value"};
            // One row per seeded day, in Calendar order from Sunday to Saturday.
            String[][] Lines = new String[DaysArray.size()][2];
            int b = 0;
            for (Map.Entry<Integer, Float> entry : DaysArray.entrySet()) {
                // DateFormatSymbols.getWeekdays is indexed by the Calendar day constants and
                // leaves index 0 empty. Key 1 therefore gives the default locale's name for Sunday
                // and key 7 the name for Saturday.
                String s = new DateFormatSymbols().getWeekdays()[entry.getKey()];

                Lines[b][0] = s;
                Lines[b][1] = "<b>" + format2Decimal(entry.getValue()) + "</b>";

                b = b + 1;
            }
            // Populate Table
            tblWeekDays.setColumnCount(2);
            SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(ReportsActivity.this, Head);
            SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(ReportsActivity.this, Lines);

            tblWeekDays.setHeaderAdapter(simpleTableHeaderAdapter);
            tblWeekDays.setDataAdapter(simpleTableDataAdapter);
        }catch (Exception ex) {ex.fillInStackTrace();}
        // Populate Week Days Graph
        try{
            List<AxisValue> axisValues = new ArrayList<>();
            List<PointValue> values = new ArrayList<>();
            for (Map.Entry<Integer, Float> entry : DaysArray.entrySet()) {
                String key1 = new DateFormatSymbols().getWeekdays()[entry.getKey()];
                // Points sit at x from 1 to 7 and are labelled with the same locale weekday names
                // used in the table.
                values.add(new PointValue(entry.getKey(), entry.getValue()));
                axisValues.add(new AxisValue(entry.getKey()).setLabel(key1));
            }
            Line line = new Line(values);
            line.setColor(ChartUtils.COLOR_GREEN).setCubic(true);

            List<Line> lines = new ArrayList<>();
            lines.add(line);

            LineChartData lineChartData = new LineChartData(lines);
            lineChartData.setAxisXBottom(new Axis(axisValues).setHasLines(true));
            lineChartData.setAxisYLeft(new Axis().setHasLines(true).setMaxLabelChars(3));

            pnlWeekChart.setLineChartData(lineChartData);
            pnlWeekChart.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
            pnlWeekChart.setInteractive(true);
            pnlWeekChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        }catch (Exception ex) {ex.fillInStackTrace();}

        // Populate Best Selling
        try{
            // Create Table Data
            String[] Head = {"Stock","Quantity"};
            // Row order is the iteration order of the map that Utils.sortMap returns when called
            // with true. The TreeMap's alphabetical key order is not used here.
            Map<String, Float> sortedByValues = Utils.sortMap(StocksArray,true);
            String[][] Lines = new String[sortedByValues.size()][2];
            int b = 0;
            for (Map.Entry<String, Float> entry : sortedByValues.entrySet()) {
                String key1 = entry.getKey();

                Lines[b][0] = key1;
                // Stock quantities are formatted with formatDecimalSmart, while the account tables
                // format their money values with format2Decimal.
                Lines[b][1] = "<b>" + formatDecimalSmart(entry.getValue()) + "</b>";

                b = b + 1;
            }
            // Populate Table
            tblBestSelling.setColumnCount(2);
            SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(ReportsActivity.this, Head);
            SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(ReportsActivity.this, Lines);

            tblBestSelling.setHeaderAdapter(simpleTableHeaderAdapter);
            tblBestSelling.setDataAdapter(simpleTableDataAdapter);
        }catch (Exception ex) {ex.fillInStackTrace();}

        // Populate Top Creditor
        try{
            // Create Table
            String[] Head = {"Account","Value"};
            // Creditors, debtors and VIP members all use this same two-column build, each ordered
            // by Utils.sortMap with true.
            Map<String, Float> sortedByValues = Utils.sortMap(CreditorsArray,true);
            String[][] Lines = new String[sortedByValues.size()][2];
            int b = 0;
            for (Map.Entry<String, Float> entry : sortedByValues.entrySet()) {
                String key1 = entry.getKey();

                Lines[b][0] = key1;
                Lines[b][1] = "<b>" + format2Decimal(entry.getValue()) + "</b>";

                b = b + 1;
            }
            // Populate Table
            tblTopSellerCRD.setColumnCount(2);
            SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(ReportsActivity.this, Head);
            SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(ReportsActivity.this, Lines);

            tblTopSellerCRD.setHeaderAdapter(simpleTableHeaderAdapter);
            tblTopSellerCRD.setDataAdapter(simpleTableDataAdapter);
        }catch (Exception ex) {ex.fillInStackTrace();}

        // Populate Top Debtor
        try{
            // Create Table
            String[] Head = {"Account","Value"};
            Map<String, Float> sortedByValues = Utils.sortMap(DebtorsArray,true);
            String[][] Lines = new String[sortedByValues.size()][2];
            int b = 0;
            for (Map.Entry<String, Float> entry : sortedByValues.entrySet()) {
                String key1 = entry.getKey();

                Lines[b][0] = key1;
                Lines[b][1] = "<b>" + format2Decimal(entry.getValue()) + "</b>";

                b = b + 1;
            }
            // Populate Table
            tblTopBuyerDEB.setColumnCount(2);
            SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(ReportsActivity.this, Head);
            SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(ReportsActivity.this, Lines);

            tblTopBuyerDEB.setHeaderAdapter(simpleTableHeaderAdapter);
            tblTopBuyerDEB.setDataAdapter(simpleTableDataAdapter);
        }catch (Exception ex) {ex.fillInStackTrace();}
        
        // Populate Top VIP Members
        try{
            // Create Table
            String[] Head = {"Account","Value"};
            // The VIP table is filled even when the container is hidden because company parameter
            // 73 is not Y.
            Map<String, Float> sortedByValues = Utils.sortMap(VIPMembersArray,true);
            String[][] Lines = new String[sortedByValues.size()][2];
            int b = 0;
            for (Map.Entry<String, Float> entry : sortedByValues.entrySet()) {
                String key1 = entry.getKey();

                Lines[b][0] = key1;
                Lines[b][1] = "<b>" + format2Decimal(entry.getValue()) + "</b>";

                b = b + 1;
            }
            // Populate Table
            tblTopBuyerVIP.setColumnCount(2);
            SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(ReportsActivity.this, Head);
            SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(ReportsActivity.this, Lines);

            tblTopBuyerVIP.setHeaderAdapter(simpleTableHeaderAdapter);
            tblTopBuyerVIP.setDataAdapter(simpleTableDataAdapter);
        }catch (Exception ex) {ex.fillInStackTrace();}

        // Populate GL Accounts
        try{
            // The GL table is filled and its container shown only when USER_CRD_Access entry 45 is
            // Y. Otherwise the container is hidden and the table left as it was, even though the
            // GL totals were still read above.
            if(Utils.Number_Map_String(USER_CRD_Access,45).equalsIgnoreCase("Y")){
                // Create Table
                String[] Head = {"Account","Value"};
                Map<String, Float> sortedByValues = Utils.sortMap(GLAccountsArray,true);
                String[][] Lines = new String[sortedByValues.size()][2];
                int b = 0;
                for (Map.Entry<String, Float> entry : sortedByValues.entrySet()) {
                    String key1 = entry.getKey();

                    Lines[b][0] = key1;
                    Lines[b][1] = "<b>" + format2Decimal(entry.getValue()) + "</b>";

                    b = b + 1;
                }
                // Populate Table
                tblTopGLAccounts.setColumnCount(2);
                SimpleTableHeaderAdapter simpleTableHeaderAdapter = new SimpleTableHeaderAdapter(ReportsActivity.this, Head);
                SimpleTableDataAdapter simpleTableDataAdapter = new SimpleTableDataAdapter(ReportsActivity.this, Lines);

                tblTopGLAccounts.setHeaderAdapter(simpleTableHeaderAdapter);
                tblTopGLAccounts.setDataAdapter(simpleTableDataAdapter);
                vwTopGLAccounts.setVisibility(View.VISIBLE);
            }else {
                vwTopGLAccounts.setVisibility(View.GONE);
            }
        }catch (Exception ex) {ex.fillInStackTrace();}
    }

    /**
     * The layout is set first, so every later findViewById call finds its views. Setup then runs
     * in a fixed order, and any exception stops the remaining setup steps and shows its message as
     * a long toast.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);

        try {
            Binding();
            // curActivity is assigned before the helpers and the session are built, because each
            // is constructed with it. It is also assigned before DB_INI, which passes it to
            // GENESIS.ini.
            curActivity = this;
            DOCDB = new documentDB(curActivity);
            STKDB = new stockDB(curActivity);
            myDB = new hubDB(curActivity);
            ACCDB = new accountDB(curActivity);
            session = new LOCAL_SESSION(curActivity);
            // DB_INI runs before the header and main controls are loaded, so CurrentProfile is
            // already restored when loadMain_Controls reads it.
            DB_INI();
            // System setting 904 set to Y turns on activate_secondary_screen. The flag is set just
            // before SetupSecondaryDisplay is called.
            activate_secondary_screen = Utils.Number_Map_String(SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();
            loadHeader_Controls();
            loadMain_Controls();
        }catch (Exception e){Toast.makeText(this,e.getMessage(), Toast.LENGTH_LONG).show();}
        // This registration sits outside the setup try, so it still runs when an earlier setup
        // step threw.
        RegisterRabbitMQ();
        try{
            // The back callback is registered only on API 33 and later, where
            // OnBackInvokedDispatcher exists. Older versions register nothing here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The back gesture leaves the screen through Out().
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,   this::Out  );
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
}
