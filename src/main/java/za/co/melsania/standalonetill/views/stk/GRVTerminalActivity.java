package za.co.melsania.standalonetill.views.stk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.selects.SelectStockActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;

/**
 * Terminal screen that builds an STKGRVHEAD document from scanned or looked-up stock items, and
 * reacts to the "Status" extra returned by the activities it launches.
 */
public class GRVTerminalActivity extends GlobalTerminal {
    private RecyclerView listDoc;
    private final boolean ForceValidateInputs = false;
    private GridView lstMenu;

    private View EmptyGridForm;
    private TextView txtGridEmpty;

    Button btnDone;

    private boolean ForceLineInput;
    private CRDMaster curSUPPLIER;
    private STKGRVHEAD curHEADER;
    private boolean gHUnAllocated = true;

    private String query = "";
    private List<STKGRVDETL> resultItems = new ArrayList<>();
    List<SysTax> TAXES = new ArrayList<>();

    @Override
    public void Out() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_query);
            TextView Title, Message;
            Button btnYes, btnNo;
            Title = dialog.findViewById(R.id.title);
            Message = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            btnYes = dialog.findViewById(R.id.btnYes);
            btnNo = dialog.findViewById(R.id.btnNo);
            btnNo.setOnClickListener(v -> {
                dialog.dismiss();
                curActivity.finish();
            });
            btnYes.setOnClickListener(v -> {
                try {
                    SharedPreferences sharedPref = getSharedPreferences(
                            curActivity.getResources().getString(R.string.app_name)
                            , MODE_PRIVATE);

                    final SharedPreferences.Editor ed = sharedPref.edit();
                    // Cancelling blanks the stored GRV_NO and GRV_TXTP before the session is
                    // rebuilt, whereas Suspend leaves both untouched.
                    ed.putString("GRV_NO", "");
                    ed.putString("GRV_TXTP", "");

                    ed.apply();
                    session = new LOCAL_SESSION(curActivity);
                    curActivity.finish();

                } catch (Exception e) {
                    Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            });
            btnNo.setText(getString(R.string.suspend));
            btnYes.setText(getString(R.string.cancel_trans));

            Title.setText(Utils.fromHtml("Closing"));
            Message.setText(Utils.fromHtml("Select Closing Method:"));
            // Showing a dialog on a destroyed or inactive activity window fails, so the dialog is
            // shown only while this one is alive and focused.
            if (!curActivity.isDestroyed() && curActivity.getWindow().isActive())
                dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Every result from activities launched here comes back through this callback, and only
     * RESULT_OK with a non-null extras bundle is acted on.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            session = new LOCAL_SESSION(curActivity);
            if (result.getResultCode() == RESULT_OK) {
                Intent data;
                data = result.getData();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // Status defaults to "", so a result without a Status key falls through to
                        // the default branch and does nothing.
                        String status = "", msg = "";
                        CRDMaster curChild;
                        STKGRVDETL curSTKGRVDETL = null;
                        STKMaster curSTKMaster;
                        STKGRVHEAD curGRVHEAD;
                        if (extras.containsKey("Status")) {
                            status = extras.getString("Status");
                        }

                        if (extras.containsKey("Message")) {
                            msg = extras.getString("Message");
                        }

                        // When both are present, "MSG" overrides "Message".
                        if (extras.containsKey("MSG")) {
                            msg = extras.getString("MSG");
                        }

                        // A Status key present with a null value makes requireNonNull throw rather
                        // than fall through to default.
                        switch (Objects.requireNonNull(status).toLowerCase()) {
                            case "done":
                                RefreshMethod();
                                DocDone();
                                break;
                            case "paid":
                                if (!Objects.requireNonNull(msg).isEmpty())
                                    dlg.SuccessDialog(msg);
                                RefreshMethod();
                                break;
                            case "x":
                                curActivity.finish();
                                break;
                            case "xx":
                                // "xx" re-reads the launching intent and profile checks without
                                // rebuilding the views.
                                DB_INI();
                                break;
                            // "1" and "0" share a branch, but only "0" applies the returned data;
                            // "1" only shows any message as an error.
                            case "1": case "0":
                                if (status.equalsIgnoreCase("0")) {

                                    // With a stored GRV number the header is re-read from the
                                    // database; otherwise the header already in memory is used.
                                    if (!session.GRV_NO.isEmpty()) {
                                        curHEADER = DOCDB.getSTKGRVHEAD(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                                session.GRV_TXTP, session.GRV_NO);
                                    }

                                    if (curHEADER != null) {
                                        if (extras.containsKey("STKMASTER")) {
                                            curSTKMaster = (STKMaster) extras.get("STKMASTER");

                                            if (curSTKMaster != null && !curSTKMaster.STOCKCODE.isEmpty()) {
                                                boolean proceed = true;

                                                // All three checks run, and each failing one clears
                                                // the stock code field and blocks the item from
                                                // being added.
                                                if (curSTKMaster.STATUS.equalsIgnoreCase("H")) {
                                                    edtStockcode.setText("");
                                                    dlg.ErrorDialog("The Stock Item[" + curSTKMaster.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                                    proceed = false;
                                                }

                                                if (curSTKMaster.STATUS.equalsIgnoreCase("X")) {
                                                    edtStockcode.setText("");
                                                    dlg.ErrorDialog("The Stock Item[" + curSTKMaster.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                                    proceed = false;
                                                }
                                                // When branch parameter 101 is "Y", the stock code
                                                // held in branch parameter 107 is refused here.
                                                if (Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")
                                                        && Utils.Number_Map_String(GENESIS.BR_Param, 107).equalsIgnoreCase(curSTKMaster.STOCKCODE)) {
                                                    edtStockcode.setText("");
                                                    dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                                    proceed = false;
                                                }

                                                if (proceed) {
                                                    double curQty = 0;
                                                    // Scale items never reuse an existing line, so each
                                                    // scale scan starts from a quantity of 0; other
                                                    // items continue from the received quantity already
                                                    // on their line.
                                                    if (!curSTKMaster.SCALEITEM.equalsIgnoreCase("Y")) {
                                                        curSTKGRVDETL = DOCDB.getSTKGRVDETL(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO, curSTKMaster.STOCKCODE, curSTKMaster.LINKCODE);
                                                        if (curSTKGRVDETL != null && curSTKGRVDETL.recID > 0)
                                                            curQty = curSTKGRVDETL.RECVQTY;
                                                    }

                                                    // Only when no line is found is a new one built,
                                                    // seeded with curQty.
                                                    if (curSTKGRVDETL == null) {
                                                        curSTKGRVDETL = TILL_UTIL.GetTrolleyItem(myDB, curSTKMaster, Utils.Number_Map_String(GENESIS.CO_Param, 3), curHEADER.TAXINDICATOR, curQty);
                                                    }

                                                    // Each pick adds exactly one unit, e.g. an existing
                                                    // line with RECVQTY 3 becomes 4.
                                                    curSTKGRVDETL.RECVQTY = curSTKGRVDETL.RECVQTY + 1;

                                                    if (dialog_browser != null)
                                                        if (dialog_browser.isShowing())
                                                            dialog_browser.dismiss();

                                                    EditItem(curSTKGRVDETL, false);
                                                }
                                            }
                                        }

                                        // Choosing a supplier overwrites the header's company,
                                        // branch, account and name with the supplier's values.
                                        if (extras.containsKey("CRDMASTER")) {
                                            curChild = (CRDMaster) extras.get("CRDMASTER");
                                            if (curChild != null && !curChild.Account.isEmpty()) {
                                                curHEADER.CO = curChild.CO;
                                                curHEADER.Branch = curChild.Branch;
                                                curHEADER.Account = curChild.Account;
                                                curHEADER.Name = curChild.Name;

                                                curHEADER.DOCTYPE = curChild.GRVDocType;
                                                // An empty supplier GRV document type falls back to
                                                // stock parameter 107.
                                                if (curHEADER.DOCTYPE.isEmpty())
                                                    curHEADER.DOCTYPE = Utils.Number_Map_String(GENESIS.STK_Param, 107);

                                                curHEADER.TAXINDICATOR = curChild.GRVVATInd;
                                                // An empty supplier VAT indicator falls back to
                                                // stock parameter 13.
                                                if (curHEADER.TAXINDICATOR.isEmpty())
                                                    curHEADER.TAXINDICATOR = Utils.Number_Map_String(GENESIS.STK_Param, 13);
                                            }
                                        }
                                    }

                                    // A returned header with a GRV number is imported instead, and
                                    // the early return skips the success message and refresh
                                    // below.
                                    if (extras.containsKey("STKGRVHEAD")) {
                                        curGRVHEAD = (STKGRVHEAD) extras.get("STKGRVHEAD");
                                        if (curGRVHEAD != null && !curGRVHEAD.GRVNO.isEmpty()) {
                                            ImportReturnDocument(curGRVHEAD);
                                            return;
                                        }
                                    }


                                    if (!Objects.requireNonNull(msg).isEmpty())
                                        dlg.SuccessDialog(msg);
                                    RefreshMethod();
                                } else {
                                    if (!Objects.requireNonNull(msg).isEmpty()) {
                                        dlg.ErrorDialog(msg);
                                    }
                                }
                                break;
                            // "x-1" passes a "0" status and the message on to this activity's own
                            // caller before closing.
                            case "x-1":
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra("Status", "0");
                                resultIntent.putExtra("MSG", msg);
                                setResult(RESULT_OK, resultIntent);

                                curActivity.finish();
                                break;
                            default:
                                break;
                        }

                    }
                }
            }
        }
    });

    void loadHeader_Controls() {
        HeaderView = findViewById(R.id.pageTop);
        txtLogo = findViewById(R.id.txtHeader);
        btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(v -> DocDone());

        Button btnBack;
        btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> Out());
    }

    void loadEmpty_Controls() {
        try {
            EmptyView = findViewById(R.id.EmptyForm);
            MessageEmpty = findViewById(R.id.txtEmpty);

            EmptyGridForm = findViewById(R.id.EmptyGridForm);
            txtGridEmpty = findViewById(R.id.txtGridEmpty);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void ShowRecords(boolean hasRecords) {
        // The empty-view text is reset on every call, whether or not there are records.
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if (hasRecords) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
        // Focus goes back to the stock code field so the next scan or key entry lands there.
        edtStockcode.requestFocus();
    }

    private void ShowGridRecords(boolean hasRecords) {
        // Both grid views are checked for null because their lookups may find nothing in the
        // current layout.
        if (txtGridEmpty != null && EmptyGridForm != null) {
            txtGridEmpty.setText(Utils.fromHtml("No Grid Menu!!"));
            if (hasRecords) {
                this.lstMenu.setVisibility(View.VISIBLE);
                EmptyGridForm.setVisibility(View.GONE);
            } else {
                this.lstMenu.setVisibility(View.GONE);
                EmptyGridForm.setVisibility(View.VISIBLE);
            }
        }
    }

    void loadMain_Controls() {
        FloatingActionButton btnScanner;
        btnScanner = findViewById(R.id.btnScanner);
        edtStockcode = findViewById(R.id.edtStockcode);
        listDoc = findViewById(R.id.lstEvents);
        txtTotal = findViewById(R.id.txtTotal);
        txtSubTotal = findViewById(R.id.txtSubTotal);
        Button btnEdit;
        btnEdit = findViewById(R.id.btnEdit);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        listDoc.setLayoutManager(mLayoutManager);
        listDoc.setItemAnimator(new DefaultItemAnimator());

        btnEdit.setOnClickListener(v -> DocMenu());
        // Only key-down is handled so one press of Enter or Search triggers one scan, and
        // returning true consumes it; other keys return false and type normally.
        edtStockcode.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                    case KeyEvent.KEYCODE_ENTER:
                        query = Objects.requireNonNull(edtStockcode.getText()).toString().trim();
                        // The field is cleared before the lookup or scan so the next entry starts
                        // empty.
                        edtStockcode.setText("");
                        if (!query.isEmpty()) {
                            // "?" or "." opens the stock lookup instead of scanning
                            if (query.equalsIgnoreCase("?") || query.equalsIgnoreCase(".")) {
                                Intent lookUp = new Intent(curActivity, SelectStockActivity.class);
                                lookUp.putExtra("USERCODE", session.USERCODE);
                                lookUp.putExtra("SELECTABLE", true);
                                lookUp.putExtra("SHOW_COSTS", true);
                                lookUp.putExtra("PRICECODE", PRICECODE);
                                lookUp.putExtra("WH", curHEADER.WH);

                                launchActivity.launch(lookUp);
                            } else {
                                dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                                ScanRecords(query);
                            }
                        }
                        return true;
                }
            }
            return false;
        });

        btnScanner.setOnClickListener(v -> OpenScanner());
        // The menu grid is looked up and filled only on tablets, so lstMenu stays null otherwise.
        if (Utils.isTablet(curActivity)) {
            this.lstMenu = findViewById(R.id.lstMenu);

            RefreshMenuGrid();
        }

        // Camera scan results go straight to ScanRecords; unlike typed input, "?" and "." do not
        // open the lookup here.
        setOnScanListener((result, format) -> {
            query = result;
            edtStockcode.setText("");
            if (!query.isEmpty()) {
                dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                ScanRecords(query);
            }
        });
        edtStockcode.setOnClickListener(v12 -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtStockcode, false, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Status;
                        String place;
                        Status = (Utils.Number_Map_String(data, 0)); //"0" means the input was accepted
                        place = (Utils.Number_Map_String(data, 1)); //Error message shown when not accepted
                        // Any status other than "0" shows the returned text as an error and leaves
                        // query unchanged.
                        boolean _status = (Status.equalsIgnoreCase("0"));
                        if (_status) {
                            query = (Utils.Number_Map_String(data, 2)); //Entered text

                            if (!query.isEmpty()) {
                                if (query.equalsIgnoreCase("?") || query.equalsIgnoreCase(".")) {
                                    Intent lookUp = new Intent(curActivity, SelectStockActivity.class);
                                    lookUp.putExtra("USERCODE", session.USERCODE);
                                    lookUp.putExtra("SELECTABLE", true);
                                    lookUp.putExtra("PRICECODE", PRICECODE);
                                    lookUp.putExtra("WH", curHEADER.WH);
                                    lookUp.putExtra("SHOW_COSTS", true);

                                    launchActivity.launch(lookUp);
                                } else {
                                    dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                                    ScanRecords(query);
                                }
                                // Here the field is cleared after the lookup or scan starts, and
                                // only for non-empty input.
                                edtStockcode.setText("");
                            }
                        } else {
                            dlg.ErrorDialog(place);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        Toast.makeText(curActivity, error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception ex) {
                Toast.makeText(curActivity, ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        SetupPage();
    }

    /**
     * Reads the transaction type, supplier and unallocated flag from the launching intent, then
     * ensures parameters and a profile are loaded.
     */
    void DB_INI() {
        Bundle extras;

        extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("TXTP")) {
                curTxTp = (SysTxTp) extras.get("TXTP");
            }

            if (extras.containsKey("SUPPLIER"))
                curSUPPLIER = (CRDMaster) extras.get("SUPPLIER");

            // Without this extra gHUnAllocated stays true.
            if (extras.containsKey("UNALLOCATE"))
                gHUnAllocated = extras.getBoolean("UNALLOCATE");


        }

        if (GENESIS.NeedsRestart()) { //re-initialise and reload the local parameters
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }

        // A missing profile finishes the activity; finish does not return, but nothing follows it
        // here.
        if (GENESIS.CurrentProfile == null) curActivity.finish();


    }
}
