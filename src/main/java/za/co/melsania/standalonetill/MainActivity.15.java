package za.co.melsania.standalonetill;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.ServerSTKConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.selects.SelectSupplierInvoiceActivity;
import za.co.melsania.standalonetill.views.stk.GRVTerminalActivity;
import za.co.melsania.standalonetill.views.stk.NewGRVActivity;
import za.co.melsania.standalonetill.views.ui.docs.DOCLinesActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

/**
 * Till main screen. This part starts the GRV and stock return flows for a chosen supplier.
 */
public class MainActivity extends GlobalActivity {

    /**
     * Starts null and is passed as it stands in the terminal screen extras.
     */
    private POSTillMaster curPOSTill=null;
    private SysUserGroup curUserGroup=null;
    /**
     * Used for the park invoiced GRV server call.
     */
    final ServerSTKConnection SRV_STK = new ServerSTKConnection();

    /**
     * Starts every screen opened from these menus.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;


    /**
     * Opens the GRV or stock return flow for the supplier grvMASTER under transaction type
     * sysTxTp.
     */
    protected void StartGRVOptions(CRDMaster grvMASTER, SysTxTp sysTxTp) {
        try{
            // A stock return (TxTp "STKRTD", any case) follows its own path. Every other type gets
            // the GRV menu below.
            if(sysTxTp.TxTp.equalsIgnoreCase("STKRTD")){

                // When system setting 938 is "Y" (any case), the user chooses between Unallocated
                // and Allocated. Otherwise an unallocated return is saved and opened directly.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 938)
                        .equalsIgnoreCase("Y")){
                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dlg_profile_tasks);

                    TextView title = dialog.findViewById(R.id.title);
                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener(view -> dialog.dismiss());

                    final Button btnUnAllocatedGRV = dialog.findViewById(R.id.btn1);
                    final Button btnAllocatedGRV = dialog.findViewById(R.id.btn2);
                    final Button btn3 = dialog.findViewById(R.id.btn3);
                    final Button btnUnUsed = dialog.findViewById(R.id.btn4);

                    btnAllocatedGRV.setVisibility(View.VISIBLE);

                    String USER_COLLECTIONS=
                            Utils.Number_Map_String(GENESIS.USER_TIL_Access, 52);

                    // Allocated is always offered. Unallocated appears only when till access entry
                    // 52 is "Y" for the user.
                    if(USER_COLLECTIONS.equalsIgnoreCase("Y"))
                        btnUnAllocatedGRV.setVisibility(View.VISIBLE);
                    else
                        btnUnAllocatedGRV.setVisibility(View.GONE);


                    // The shared layout has four buttons, and a return needs only two.
                    btn3.setVisibility(View.GONE);
                    btnUnUsed.setVisibility(View.GONE);

                    btnUnAllocatedGRV.setText(Utils.fromHtml("Unallocated"));
                    btnAllocatedGRV.setText(Utils.fromHtml("Allocated"));

                    btnUnAllocatedGRV.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.returns_64), null, null);
                    btnAllocatedGRV.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.returns_64), null, null);

                    btnUnAllocatedGRV.setOnClickListener(v ->{


                        STKGRVHEAD GRV=new STKGRVHEAD();
                        GRV.CO=grvMASTER.CO;
                        GRV.Branch=grvMASTER.Branch;
                        GRV.Account=grvMASTER.Account;
                        GRV.Name=grvMASTER.Name;
                        GRV.DOCTYPE=grvMASTER.GRVDocType;
                        GRV.TXTP=sysTxTp.TxTp;



                        // If the supplier has no GRV document type, stock parameter 107 is used.
                        if(GRV.DOCTYPE.isEmpty()){
                            GRV.DOCTYPE=Utils.Number_Map_String(GENESIS.STK_Param, 107);
                        }

                        GRV.TAXINDICATOR=grvMASTER.GRVVATInd;
                        // If the supplier has no GRV VAT indicator, stock parameter 13 is used.
                        if(GRV.TAXINDICATOR.isEmpty()){
                            GRV.TAXINDICATOR=Utils.Number_Map_String(GENESIS.STK_Param, 13);
                        }

                        // The stock location falls back in order: the session default warehouse,
                        // then stock parameter 104, then branch parameter 2. If all three are
                        // empty, GRV.WH keeps the value STKGRVHEAD was constructed with.
                        String DEFAULT_STOCK_LOCATION = session.DEFWH;
                        if(DEFAULT_STOCK_LOCATION.isEmpty())
                            DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.STK_Param, 104);
                        if(DEFAULT_STOCK_LOCATION.isEmpty())
                            DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.BR_Param, 2);
                        if(!DEFAULT_STOCK_LOCATION.isEmpty())
                            GRV.WH=DEFAULT_STOCK_LOCATION;

                        // Runs before CO and Branch are replaced with the current profile's values
                        // further down, so the detail lookup uses the supplier record's company
                        // and branch, and whatever GRVNO the new header holds at this point.
                        List<STKGRVDETL> lstGRVDETLs = DOCDB.getSTKGRVDETLs(GRV.CO,GRV.Branch,GRV.TXTP,GRV.GRVNO);

                        // Audit fields are stamped only when CREATEDATE is empty, so an existing
                        // creation stamp is never overwritten.
                        if(GRV.CREATEDATE.isEmpty()){
                            GRV.CREATEDATE=GENESIS.dateFormat.format(new Date());
                            GRV.CREATETIME=GENESIS.timeFormat.format(new Date());
                            GRV.CREATEUSER=session.USERCODE;
                            GRV.CREATEMACID=GENESIS.DEVICE_ID;
                        }

                        // This is a chained assignment: INVDATE takes DOCDATE, then DUEDATE takes
                        // INVDATE, so all three dates end up equal.
                        GRV.DUEDATE=GRV.INVDATE=GRV.DOCDATE;

                        // An empty GRVDATE is treated as a new document: it is dated today, given
                        // status "O", and its TXTP is set again from sysTxTp.
                        if(GRV.GRVDATE.isEmpty())
                        {
                            GRV.GRVDATE=GENESIS.dateFormat.format(new Date());
                            GRV.GRVSTATUS="O";
                            GRV.TXTP = sysTxTp.TxTp;

                        }

                        // Whatever the supplier record says, the saved header is always filed
                        // under the current profile's company and branch.
                        GRV.CO = GENESIS.CurrentProfile.CO;
                        GRV.Branch = GENESIS.CurrentProfile.BRANCH;




                        // SaveGRV's result is read at key 0, and only "0" counts as success. Only
                        // then are the preferences written and the terminal opened. On any other
                        // result the status view is still cleared and the dialog closed, with
                        // nothing else done.
                        if(Utils.Number_Map_String(documentUtil.SaveGRV(myDB, DOCDB, STKDB, ACCDB,
                                grvMASTER,GENESIS.TILL_PROFILE.TillNo,GRV,lstGRVDETLs,session.USERCODE),0).equalsIgnoreCase("0"))
                        {
                            // The saved GRV's number and type go to the preferences file named
                            // after the app, with PROCESS_TYPE "GRV". apply() updates memory at
                            // once and writes to disk in the background.
                            SharedPreferences prefs = curActivity.getSharedPreferences(
                                    curActivity.getString(R.string.app_name), MODE_PRIVATE);

                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("GRV_NO", GRV.GRVNO);
                            editor.putString("GRV_TXTP", GRV.TXTP);
                            editor.putString("PROCESS_TYPE", "GRV");
                            editor.apply();

                            // The unallocated flow passes UNALLOCATE true and no SUPPLIER extra.
                            // The allocated flow below passes the supplier and UNALLOCATE false
                            // instead.
                            Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("UNALLOCATE", true);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TXTP", sysTxTp);
                            launchActivity.launch(intent);
                        }
                        // Runs whether or not the save succeeded.
                        dlg.StatusView(false,"");
                        dialog.dismiss();
                    });

                    // Nothing is saved here. The terminal screen gets the supplier and works from
                    // there.
                    btnAllocatedGRV.setOnClickListener(v ->{

                        Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);
                        intent.putExtra("TXTP", sysTxTp);
                        intent.putExtra("SUPPLIER", grvMASTER);
                        intent.putExtra("UNALLOCATE", false);
                        launchActivity.launch(intent);
                        dlg.StatusView(false,"");
                        dialog.dismiss();
                    });

                    title.setText(Utils.fromHtml("<b>"+getString(R.string.stock_return)+"</b>"));
                    dialog.show();
                    // The caller's status view is cleared once the choice dialog is on screen.
                    dlg.StatusView(false,"");

                }
                else{

                    // This is the same save-and-open sequence as the Unallocated button, run
                    // without asking, for when setting 938 is not "Y".
                    STKGRVHEAD GRV=new STKGRVHEAD();
                    GRV.CO=grvMASTER.CO;
                    GRV.Branch=grvMASTER.Branch;
                    GRV.Account=grvMASTER.Account;
                    GRV.Name=grvMASTER.Name;
                    GRV.DOCTYPE=grvMASTER.GRVDocType;
                    GRV.TXTP=sysTxTp.TxTp;

                    if(GRV.DOCTYPE.isEmpty()){
                        GRV.DOCTYPE=Utils.Number_Map_String(GENESIS.STK_Param, 107);
                    }

                    GRV.TAXINDICATOR=grvMASTER.GRVVATInd;
                    if(GRV.TAXINDICATOR.isEmpty()){
                        GRV.TAXINDICATOR=Utils.Number_Map_String(GENESIS.STK_Param, 13);
                    }

                    String DEFAULT_STOCK_LOCATION = session.DEFWH;
                    if(DEFAULT_STOCK_LOCATION.isEmpty())
                        DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.STK_Param, 104);
                    if(DEFAULT_STOCK_LOCATION.isEmpty())
                        DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    if(!DEFAULT_STOCK_LOCATION.isEmpty())
                        GRV.WH=DEFAULT_STOCK_LOCATION;

                    List<STKGRVDETL> lstGRVDETLs = DOCDB.getSTKGRVDETLs(GRV.CO,GRV.Branch,GRV.TXTP,GRV.GRVNO);

                    if(GRV.CREATEDATE.isEmpty()){
                        GRV.CREATEDATE=GENESIS.dateFormat.format(new Date());
                        GRV.CREATETIME=GENESIS.timeFormat.format(new Date());
                        GRV.CREATEUSER=session.USERCODE;
                        GRV.CREATEMACID=GENESIS.DEVICE_ID;
                    }

                    GRV.DUEDATE=GRV.INVDATE=GRV.DOCDATE;

                    if(GRV.GRVDATE.isEmpty())
                    {
                        GRV.GRVDATE=GENESIS.dateFormat.format(new Date());
                        GRV.GRVSTATUS="O";
                        GRV.TXTP = sysTxTp.TxTp;

                    }

                    GRV.CO = GENESIS.CurrentProfile.CO;
                    GRV.Branch = GENESIS.CurrentProfile.BRANCH;


                    if(Utils.Number_Map_String(documentUtil.SaveGRV(myDB, DOCDB, STKDB, ACCDB,
                            grvMASTER,GENESIS.TILL_PROFILE.TillNo,GRV,lstGRVDETLs,session.USERCODE),0).equalsIgnoreCase("0"))
                    {

                        SharedPreferences prefs = curActivity.getSharedPreferences(
                                curActivity.getString(R.string.app_name), MODE_PRIVATE);

                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("GRV_NO", GRV.GRVNO);
                        editor.putString("GRV_TXTP", GRV.TXTP);
                        editor.putString("PROCESS_TYPE", "GRV");
                        editor.apply();

                        Intent intent = new Intent(curActivity, GRVTerminalActivity.class);
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);
                        intent.putExtra("UNALLOCATE", true);
                        intent.putExtra("USERGROUP", curUserGroup);
                        intent.putExtra("TXTP", sysTxTp);
                        launchActivity.launch(intent);
                    }
                    dlg.StatusView(false,"");
                }

            }
            else {

                // This menu takes its layout, ids and drawables from the genesissystems library R,
                // not from the app's R.
                final GenesisDialog dialogMenu = new GenesisDialog(curActivity, Gravity.CENTER);
                dialogMenu.setContentView(za.co.melsania.genesissystems.R.layout.dlg_profile_tasks);

                TextView title = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.title);
                ImageButton btnClose = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
                btnClose.setOnClickListener(view -> dialogMenu.dismiss());

                final Button btnManualGRV = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btn1);
                final Button btnParkInvoicedGRV = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btn2);
                final Button btnGRVTasks = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btn3);
                final Button btn4 = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btn4);
                final Button btn5 = dialogMenu.findViewById(za.co.melsania.genesissystems.R.id.btn5);

                btnManualGRV.setVisibility(View.VISIBLE);
                btn4.setVisibility(View.GONE);
                btn5.setVisibility(View.GONE);

                btnManualGRV.setText(Utils.fromHtml("Manual GRV"));
                btnParkInvoicedGRV.setText(Utils.fromHtml("Park Invoiced GRV"));
                btnGRVTasks.setText(Utils.fromHtml("Supplier Invoices"));
                // Only three menu entries are used. btn4 and btn5 are hidden and given empty
                // labels.
                btn4.setText(Utils.fromHtml(""));
                btn5.setText(Utils.fromHtml(""));


                btnManualGRV.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.open_link_50), null, null);
                btnParkInvoicedGRV.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.open_link_50), null, null);
                btnGRVTasks.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.open_link_50), null, null);

                // A manual GRV is not saved here. Only a prefilled header goes to NewGRVActivity,
                // with VALIDATE_LINES false. No creation stamp or profile company and branch is
                // applied on this path.
                btnManualGRV.setOnClickListener(v ->{

                    // The menu is closed before the manual GRV screen opens.
                    dialogMenu.dismiss();

                    STKGRVHEAD GRV=new STKGRVHEAD();
                    GRV.CO=grvMASTER.CO;
                    GRV.Branch=grvMASTER.Branch;
                    GRV.Account=grvMASTER.Account;
                    GRV.Name=grvMASTER.Name;
                    GRV.DOCTYPE=grvMASTER.GRVDocType;
                    GRV.TXTP=sysTxTp.TxTp;

                    if(GRV.DOCTYPE.isEmpty()){
                        GRV.DOCTYPE=Utils.Number_Map_String(GENESIS.STK_Param, 107);
                    }

                    GRV.TAXINDICATOR=grvMASTER.GRVVATInd;
                    if(GRV.TAXINDICATOR.isEmpty()){
                        GRV.TAXINDICATOR=Utils.Number_Map_String(GENESIS.STK_Param, 13);
                    }

                    String DEFAULT_STOCK_LOCATION = session.DEFWH;
                    if(DEFAULT_STOCK_LOCATION.isEmpty())
                        DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.STK_Param, 104);
                    if(DEFAULT_STOCK_LOCATION.isEmpty())
                        DEFAULT_STOCK_LOCATION=Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    if(!DEFAULT_STOCK_LOCATION.isEmpty())
                        GRV.WH=DEFAULT_STOCK_LOCATION;


                    Intent intent = new Intent(curActivity, NewGRVActivity.class);
                    intent.putExtra("HEADER", GRV);
                    intent.putExtra("VALIDATE_LINES", false);
                    launchActivity.launch(intent);

                });

                btnParkInvoicedGRV.setOnClickListener(v ->{
                    try{

                        final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                        dialog.setContentView(R.layout.dialog_park_invoiced_grv);

                        TextView title2 = dialog.findViewById(R.id.title);

                        TextInputEditText txtAccount = dialog.findViewById(R.id.txtAccount);
                        TextInputEditText txtGenesisClient = dialog.findViewById(R.id.txtGenesisClient);
                        TextInputEditText txtGenesisShopCode = dialog.findViewById(R.id.txtGenesisShopCode);
                        TextInputEditText txtGenesisCO = dialog.findViewById(R.id.txtGenesisCO);
                        TextInputEditText txtGenesisBranch = dialog.findViewById(R.id.txtGenesisBranch);
                        TextInputEditText txtInvoiceNum = dialog.findViewById(R.id.txtInvoiceNum);
                        SwitchCompat swtEnroll = dialog.findViewById(R.id.swtEnroll);
                        SwitchCompat swtBackground = dialog.findViewById(R.id.swtBackground);

                        // With a null supplier the park dialog is never shown and the tap does
                        // nothing.
                        if(grvMASTER!=null){

                            // Either an API client or a shop code is enough. Only when both are
                            // missing is the dialog refused.
                            if(grvMASTER.GENESIS_API_CLIENT.isEmpty() &&
                                    grvMASTER.GENESIS_API_SHOPCODE.isEmpty()){
                                curActivity.dlg.ErrorDialog("Missing Genesis API Settings On Supplier");
                                return;
                            }

                            txtAccount.setText(grvMASTER.Account);
                            txtGenesisClient.setText(grvMASTER.GENESIS_API_CLIENT);
                            txtGenesisShopCode.setText(grvMASTER.GENESIS_API_SHOPCODE);
                            txtGenesisCO.setText(grvMASTER.GENESIS_API_CO);
                            txtGenesisBranch.setText(grvMASTER.GENESIS_API_BRANCH);

                            title2.setText(Utils.fromHtml("Park GRV From <strong>"+grvMASTER.Name+"</strong>"));
                            ImageButton btnCloseDLG = dialog.findViewById(R.id.btnClose);
                            btnCloseDLG.setOnClickListener(view -> dialog.dismiss());

                            Button btnPark = dialog.findViewById(R.id.button);
                            btnPark.setOnClickListener(view -> {
                                try{

                                    // If any field returns null text, requireNonNull throws. The
                                    // catch below then reports it through the error dialog.
                                    String Account = Objects.requireNonNull(txtAccount.getText()).toString();
                                    String GenesisClient = Objects.requireNonNull(txtGenesisClient.getText()).toString();
                                    String GenesisShopCode = Objects.requireNonNull(txtGenesisShopCode.getText()).toString();
                                    String GenesisCO = Objects.requireNonNull(txtGenesisCO.getText()).toString();
                                    String GenesisBranch = Objects.requireNonNull(txtGenesisBranch.getText()).toString();
                                    String InvoiceNum= Objects.requireNonNull(txtInvoiceNum.getText()).toString();

                                    // The switches are passed to the server as "Y"/"N".
                                    String Enroll = swtEnroll.isChecked()?"Y":"N";
                                    String Background = swtBackground.isChecked()?"Y":"N";

                                    // Fields are checked in order, each error cleared before its
                                    // check. The first failing field gets the error and the rest
                                    // are not checked, so at most one error shows.
                                    txtAccount.setError(null);
                                    if(Account.isEmpty()){
                                        txtAccount.setError("Please enter Supplier's Account Number");
                                        return;
                                    }

                                    txtGenesisClient.setError(null);
                                    // As with the supplier record, a client number or a shop code
                                    // alone passes.
                                    if(GenesisClient.isEmpty() && GenesisShopCode.isEmpty()){
                                        txtGenesisClient.setError("Please enter Supplier's Client Number Or Shop Code");
                                        return;
                                    }

                                    txtGenesisCO.setError(null);
                                    if(GenesisCO.isEmpty()){
                                        txtGenesisCO.setError("Please enter Supplier's Company Code");
                                        return;
                                    }

                                    txtGenesisBranch.setError(null);
                                    if(GenesisBranch.isEmpty()){
                                        txtGenesisBranch.setError("Please enter Supplier's Branch Code");
                                        return;
                                    }

                                    txtInvoiceNum.setError(null);
                                    if(InvoiceNum.isEmpty()){
                                        txtInvoiceNum.setError("Please enter Invoice Number");
                                        return;
                                    }

                                    // The duplicate check uses the current profile's company and
                                    // branch and the fixed type "STKGRV", whatever sysTxTp is. It
                                    // matches on the supplier record's account and the typed
                                    // invoice number, not on the Account typed into the dialog.
                                    STKGRVHEAD GRVHead =  DOCDB.getSTKGRVHEAD_DOC(GENESIS.CurrentProfile.CO,
                                            GENESIS.CurrentProfile.BRANCH, "STKGRV", grvMASTER.Account, InvoiceNum);

                                    // A GRV for this invoice already exists: offer to open it instead
                                    if(GRVHead!=null && GRVHead.GRVNO!=null && !GRVHead.GRVNO.isEmpty()){

                                        final GenesisDialog dlgQuery  = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dlgQuery.setContentView(R.layout.dialog_query);
                                        TextView TitleLabel = dlgQuery.findViewById(R.id.title);
                                        TextView MessageLabel = dlgQuery.findViewById(R.id.message);

                                        ImageButton btnCloseQuery = dlgQuery.findViewById(R.id.btnClose);
                                        btnCloseQuery.setOnClickListener(view14 -> dlgQuery.dismiss());

                                        Button btnRight = dlgQuery.findViewById(R.id.btnYes);
                                        Button btnLeft = dlgQuery.findViewById(R.id.btnNo);

                                        btnLeft.setOnClickListener(view15 -> dlgQuery.dismiss());
                                        btnRight.setOnClickListener(view12 -> {

                                            try{
                                                // The existing GRV header found by the lookup is
                                                // opened in DOCLinesActivity.
                                                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                                                intent.putExtra("STKGRVHEAD", GRVHead);
                                                launchActivity.launch(intent);
                                            }
                                            catch(Exception ex){
                                                Toast.makeText(curActivity,"Button Close: "+ ex.getMessage(),Toast.LENGTH_LONG).show();}
                                            dlgQuery.dismiss();
                                        });


                                        String TITLE = "Existing Document";
                                        String QUESTION="<h2><font color='#ff0000'>GRV WITH INVOICE ALREADY EXISTS</font></h2><br/><br/>Do you want to view it:";


                                        btnLeft.setText(getString(R.string.no));
                                        btnRight.setText(getString(R.string.yes));

                                        TitleLabel.setText(Utils.fromHtml(TITLE));
                                        MessageLabel.setText(Utils.fromHtml(QUESTION));
                                        dlgQuery.show();

                                        // An existing GRV stops the park. The user can only view
                                        // the existing document or back out.
                                        return;
                                    }

                                    // The status view stays up until onNext clears it.
                                    curActivity.dlg.StatusView(true,"Park <b>GRV</b> From Invoice <b>"+ InvoiceNum+"</b>..");

                                    // The park call runs on the io scheduler and its result is
                                    // handled on the main thread. The result map holds the code at
                                    // key 0, the message at 1 and the document number at 2.
                                    Observable.fromCallable(() -> {

                                        SparseArray<String> ActionResult = new SparseArray<>();
                                        try {

                                            // Without a current profile the server is not called
                                            // and an "E-0006" result is returned.
                                            if (GENESIS.CurrentProfile != null ){

                                                ActionResult =
                                                        SRV_STK.ParkInvoicedGRV_GENESIS(DOCDB, GenesisClient, GenesisShopCode, GenesisCO, GenesisBranch,
                                                                Account, InvoiceNum, Background, Enroll);
                                            }
                                            else{
                                                ActionResult.put(0,"E-0006");
                                                ActionResult.put(1,"Sorry, App is Not Registered!");
                                            }
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                            ActionResult.put(0,"E-0006");
                                            ActionResult.put(1,e.getMessage());
                                            ActionResult.put(2,"");
                                        }
                                        return ActionResult;

                                    })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {}

                                        @Override
                                        public void onNext(SparseArray<String> actionResult) {
                                            try {
                                                curActivity.dlg.StatusView(false,"");

                                                String ActionResult = Utils.Number_Map_String(actionResult,0);
                                                String Message = Utils.Number_Map_String(actionResult,1);
                                                String DocumentNo = Utils.Number_Map_String(actionResult,2);


                                                // An empty code and any code other than "0" are both
                                                // shown as errors. The park and menu dialogs stay
                                                // open, so the user can correct the input and try
                                                // again.
                                                if(ActionResult.isEmpty())
                                                    curActivity.dlg.ErrorDialog(Message);
                                                else if(!ActionResult.equalsIgnoreCase("0")){
                                                    curActivity.dlg.ErrorDialog(Message);
                                                }
                                                else {

                                                    // On success with no document number, only the
                                                    // message is shown. With a number, the parked GRV is
                                                    // opened under sysTxTp's type. Both dialogs are
                                                    // closed only on this success path.
                                                    boolean isEmpty = DocumentNo.isEmpty();

                                                    try{
                                                        if(isEmpty)
                                                             curActivity.dlg.SuccessDialog(Message);
                                                        else{
                                                            ViewGRV(sysTxTp.TxTp, DocumentNo);
                                                        }
                                                        // The park dialog and the menu are closed together
                                                        // once parking succeeds.
                                                        dialog.dismiss();
                                                        dialogMenu.dismiss();
                                                    }
                                                    catch(Exception e){
                                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                                    }

                                                }

                                            } catch (Exception e) {
                                                curActivity.dlg.ErrorDialog(e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }


                                        @Override public void onComplete() {
                                        }
                                    });

                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }

                            });

                            // Each field opens the full keyboard. A result code of "0" copies the
                            // entered text (key 2) into the field, and any other code shows the
                            // message from key 1.
                            txtAccount.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtAccount, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtAccount.setText(Data);
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            txtGenesisClient.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtGenesisClient, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtGenesisClient.setText(Data);
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            txtGenesisShopCode.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtGenesisShopCode, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtGenesisShopCode.setText(Data);
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            txtGenesisCO.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtGenesisCO, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtGenesisCO.setText(Data);
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            txtGenesisBranch.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtGenesisBranch, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtGenesisBranch.setText(Data);
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            txtInvoiceNum.setOnClickListener(v1 -> {
                                try{

                                    Utils.OpenFullKeyboard(curActivity, txtInvoiceNum, true, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> ActionResult) {
                                            String Result = Utils.Number_Map_String(ActionResult,0);
                                            String Message = Utils.Number_Map_String(ActionResult,1);
                                            String Data = Utils.Number_Map_String(ActionResult,2);
                                            if(!Result.equalsIgnoreCase("0"))
                                                curActivity.dlg.ErrorDialog(Message);
                                            else{
                                                txtInvoiceNum.setText(Data);
                                                // A successful invoice number entry submits the form
                                                // at once. Validation and the duplicate check run
                                                // the same as a tap on Park.
                                                btnPark.performClick();
                                            }
                                        }

                                        @Override
                                        public void onActionError(Throwable throwable) {
                                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                                        }
                                    });
                                }
                                catch(Exception e){
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });

                            dialog.show();

                        }

                    }
                    catch (Exception e){
                        e.fillInStackTrace();
                    }



                });

                // This lists the supplier's invoices in SelectSupplierInvoiceActivity in
                // "PARK_GRV" mode.
                btnGRVTasks.setOnClickListener(v ->{
                    dialogMenu.dismiss();
                    Intent intent = new Intent(curActivity, SelectSupplierInvoiceActivity.class);
                    intent.putExtra("SUPPLIER", grvMASTER);
                    intent.putExtra("DOC_TYPE", "PARK_GRV");
                    launchActivity.launch(intent);

                });

                // Without Genesis API settings only a manual GRV is possible
                if(grvMASTER.GENESIS_API_CLIENT.isEmpty() &&
                        grvMASTER.GENESIS_API_SHOPCODE.isEmpty()){
                    btnParkInvoicedGRV.setVisibility(View.GONE);
                    btnGRVTasks.setVisibility(View.GONE);
                    // With no API client and no shop code, this click opens the manual GRV screen
                    // straight away and the menu is never shown. The manual handler's dismiss then
                    // acts on a dialog that was never opened.
                    btnManualGRV.performClick();
                }
                else{
                    btnParkInvoicedGRV.setVisibility(View.VISIBLE);

                    // Supplier Invoices is offered only when the supplier has a SUPPACC.
                    if(!grvMASTER.SUPPACC.isEmpty())
                        btnGRVTasks.setVisibility(View.VISIBLE);
                    else
                        btnGRVTasks.setVisibility(View.GONE);

                    // The title is set and the menu shown only when the supplier has API settings.
                    title.setText(Utils.fromHtml("<b>Menu</b>"));
                    dialogMenu.show();
                }
            }
        }
        catch(Exception e){
            // This catches only errors raised while the dialogs are being set up. Button handlers
            // run later and rely on their own catches.
            curActivity.dlg.ErrorDialog(e.getMessage());
        }

    }




}
