/*
 * Drives the capture screen for one stock document whose header is named by the session's
 * LOCAL_TXTP and LOCAL_DOCNO. SetupPage loads that header and the decimal and printer settings off
 * the main thread, then RefreshMethod reads the stored detail lines into resultItems and redraws
 * the totals. A typed, scanned or picked code goes through ScanRecords or StockBrowser into
 * EditItem's quantity dialog, and ValidateTrolleyStock prices the line with CalculateLineTotal and
 * writes it back before the list is reloaded. DocDone totals resultItems, stamps and saves the
 * header, and passes it to PromptPrint for slip, PDF, mail or chat delivery, after which the
 * screen closes.
 */
package za.co.melsania.standalonetill.views.stk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.selects.SelectStockActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;
import za.co.melsania.standalonetill.views.widgets.RecyclerTrolleyStockDetAdapter;
import za.co.melsania.standalonetill.views.widgets.StockItemAdapter2;

/**
 * Shared state such as session, dlg, myDB, STKDB, DOCDB, docUtil, myPrinter, mySlips, edtStockcode
 * and the decimal and printer settings is inherited rather than declared here. The document state
 * held in this class is curHEADER and resultItems. Almost every handler reads curHEADER, so they
 * all depend on SetupPage having loaded it first.
 */
public class DOCTerminalActivity extends GlobalTerminal {

    /**
     * Shows the document's detail lines. RefreshMethod replaces its adapter on every reload
     * instead of updating the old one, so positions reported by the adapter always index the
     * current resultItems list.
     */
    private RecyclerView listDoc;
    private TextView txtGridEmpty;
    private View EmptyGridForm;
    private GridView lstMenu;
    private final boolean ForceValidateInputs =false;
    /**
     * Read from system setting 900 in SetupPage ("Y" gives true). RefreshMethod passes it to the
     * line adapter, so it only takes effect on the first reload after SetupPage finishes.
     */
    private boolean ForceLineInput;
    /**
     * The open document's header. It is null until SetupPage's background load succeeds. If that
     * load fails, the activity finishes. DocDone changes its totals and status fields in place
     * before saving.
     */
    private STKDocHdr curHEADER;
    /**
     * Holds the last code entered by the Enter key, the scanner or the on-screen keyboard. Each of
     * those paths overwrites it before calling ScanRecords, so it never carries a value from one
     * search to the next.
     */
    private String query ="";
    /**
     * Replaced as a whole by RefreshMethod with the lines stored in DOCDB, not edited item by
     * item. DocDone sums it and saves it, and Out checks it for emptiness. A change made in the
     * database becomes visible here only after the next RefreshMethod.
     */
    private List<STKDocDet> resultItems = new ArrayList<>();
    // Result of the stock selection screen and other launched screens
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        // Rebuilt first so the session values are read afresh after the launched screen returns,
        // before any branch below uses them.
        session = new LOCAL_SESSION(curActivity);
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent resultData = result.getData();
            Bundle extras = resultData != null ? resultData.getExtras() : null;
            if (extras != null) {
                // Missing keys default to the empty string. When both keys are present, "MSG"
                // takes priority over "Message". For example, extras holding Message "a" and MSG
                // "b" show "b".
                String Status = extras.containsKey("Status") ? extras.getString("Status") : "";
                String Message = extras.containsKey("Message") ? extras.getString("Message") : "";
                if (extras.containsKey("MSG")) {
                    Message = extras.getString("MSG");
                }
                // Status is lowercased, so "X" and "x" reach the same branch. requireNonNull
                // throws only if the key is present with a null value. "0" brings a picked stock
                // item, "1" is an error, "x" closes, "xx" re-initialises the globals, "x-1"
                // forwards the message to this screen's caller, "done" completes and "paid" only
                // reports.
                switch (Objects.requireNonNull(Status).toLowerCase()) {
                    case "0":
                        // Applies the same hold, archive and airtime checks as StockBrowser and
                        // ScanRecords. Each check runs on its own, so an item failing two of them
                        // raises two error dialogs, and any one failure stops the item from
                        // reaching EditItem.
                        if (extras.containsKey("STKMASTER")) {
                            STKMaster stk = (STKMaster) extras.get("STKMASTER");
                            if (stk != null && !stk.STOCKCODE.isEmpty()) {
                                boolean PROCEED = true;
                                if (stk.STATUS.equalsIgnoreCase("H")) {
                                    PROCEED = false;
                                    edtStockcode.setText("");
                                    dlg.ErrorDialog("The Stock Item[" + stk.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                }
                                if (stk.STATUS.equalsIgnoreCase("X")) {
                                    PROCEED = false;
                                    edtStockcode.setText("");
                                    dlg.ErrorDialog("The Stock Item[" + stk.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                }
                                // Branch parameter 101 set to "Y" turns the airtime reservation
                                // on. Parameter 107 holds the reserved stock code, and the
                                // comparison ignores case. With 101 not "Y", the reserved code is
                                // never consulted.
                                if (Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")) {
                                    String AIRTIME_STOCK = Utils.Number_Map_String(GENESIS.BR_Param, 107);
                                    if (AIRTIME_STOCK.equalsIgnoreCase(stk.STOCKCODE)) {
                                        PROCEED = false;
                                        edtStockcode.setText("");
                                        dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                    }
                                }
                                if (PROCEED) {
                                    // Get if it already in the list
                                    STKDocDet STK_DET = null;
                                    // A non-scale item is looked up among the document's existing
                                    // lines by stock and link code, so picking it again reopens
                                    // that line with its captured quantity instead of adding a
                                    // duplicate. Scale items skip the lookup and always get a
                                    // fresh detail.
                                    if (!stk.SCALEITEM.equalsIgnoreCase("Y")) {
                                        STK_DET = DOCDB.getSTKDocDet(curHEADER.CO, curHEADER.BRANCH, curHEADER.TxTp, curHEADER.DocNo, stk.STOCKCODE, stk.LINKCODE);
                                        if (STK_DET != null && STK_DET.RecID > 0) {
                                            double nQuantity = STK_DET.CaptureQty;
                                        }
                                    }
                                    // Reached when no stored line matched or the item is a scale
                                    // item. The new detail built from the master record has no
                                    // database row until ValidateTrolleyStock writes it.
                                    if (STK_DET == null) {
                                        //Add new Stock to the List
                                        STK_DET = Utils.GetDocDetail(myDB, stk);
                                    }
                                    // The browser dialog can still be open when a result arrives.
                                    // Closing it keeps the quantity dialog from opening behind it.
                                    if (dialog_browser != null && dialog_browser.isShowing()) {
                                        dialog_browser.dismiss();
                                    }
                                    EditItem(STK_DET, false);
                                }
                            }
                        }
                        // The success message is shown, and the list is reloaded, whether or not a
                        // stock item came back in the extras.
                        if (!Objects.requireNonNull(Message).isEmpty()) {
                            dlg.SuccessDialog(Message);
                        }
                        RefreshMethod();
                        break;
                    case "1":
                        if (!Objects.requireNonNull(Message).isEmpty()) {
                            dlg.ErrorDialog(Message);
                        }
                        break;
                    case "x":
                        curActivity.finish();
                        break;
                    case "xx":
                        DB_INI();
                        break;
                    // Reports success upward: this screen's own caller receives Status "0" with
                    // the launched screen's message, and then this screen closes.
                    case "x-1":
                        Intent intent = new Intent();
                        intent.putExtra("Status", "0");
                        intent.putExtra("MSG", Message);
                        setResult(Activity.RESULT_OK, intent);
                        curActivity.finish();
                        break;
                    // The lines are reloaded first so DocDone totals what is stored in DOCDB
                    // rather than a stale resultItems.
                    case "done":
                        RefreshMethod();
                        DocDone();
                        break;
                    case "paid":
                        if (!Objects.requireNonNull(Message).isEmpty()) {
                            dlg.SuccessDialog(Message);
                        }
                        RefreshMethod();
                        break;
                    default:
                        break;
                }
            }
        }
    });

    /**
     * Binds the header bar. Done routes to DocDone's completion prompt and Back routes to Out's
     * closing prompt. No other header control has a handler.
     */
    void loadHeader_Controls() {
        HeaderView = findViewById(R.id.pageTop);
        txtLogo = findViewById(R.id.txtHeader);
        Button btn_Done = findViewById(R.id.btnDone);
        Button btn_Back = findViewById(R.id.btnBack);

        btn_Done.setOnClickListener(v->{
           DocDone();
        });
        btn_Back.setOnClickListener(v -> {
            Out();
        });
    }
    /**
     * Binds the empty-list placeholder and its message, which ShowRecords toggles against the line
     * list.
     */
    void loadEmpty_Controls(){
        try{
            EmptyView=findViewById(R.id.EmptyForm);
            MessageEmpty=findViewById(R.id.txtEmpty);
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Shows either the line list or the placeholder, never both. Focus always returns to the code
     * box afterwards, so the next hardware scan or keystroke lands there.
     */
    private void ShowRecords(boolean visible){
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if (visible){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
        edtStockcode.requestFocus();
    }
    /**
     * Does nothing unless both txtGridEmpty and EmptyGridForm have been assigned. When they have,
     * it toggles lstMenu against the grid placeholder in the same way ShowRecords toggles the line
     * list.
     */
    private void ShowGridRecords(boolean visible){
        if (txtGridEmpty!=null&&EmptyGridForm!=null){
            txtGridEmpty.setText(Utils.fromHtml("No Grid Menu!!"));
            if (visible){
                lstMenu.setVisibility(View.VISIBLE);
                EmptyGridForm.setVisibility(View.GONE);
            }
            else {
                lstMenu.setVisibility(View.GONE);
                EmptyGridForm.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * Wires every input route into one search: the Enter or Search key, the scanner callback and
     * the on-screen keyboard all end in ScanRecords or in the stock selection screen. SetupPage
     * runs last because its result calls RefreshMethod, which writes into the views bound above.
     */
    void loadMain_Controls() {
        Button btnEdit = findViewById(R.id.btnEdit);
        FloatingActionButton btnScanner = findViewById(R.id.btnScanner);
        edtStockcode = findViewById(R.id.edtStockcode);
        listDoc = findViewById(R.id.lstEvents);
        txtTotal = findViewById(R.id.txtTotal);
        txtSubTotal = findViewById(R.id.txtSubTotal);

        // Lays the lines out as a vertical list with the default add and remove animations.
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        btnEdit.setOnClickListener(v->{
            DocMenu();
        });
        // Only the key-down of Enter or Search is handled and consumed. Every other key returns
        // false, so ordinary typing still reaches the box. The box is cleared before searching, so
        // typing "123" and Enter leaves it empty and calls ScanRecords("123").
        edtStockcode.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction()==KeyEvent.ACTION_DOWN&&(keyCode==KeyEvent.KEYCODE_ENTER||keyCode==KeyEvent.KEYCODE_SEARCH)){
               query= Objects.requireNonNull(edtStockcode.getText()).toString().trim();
               edtStockcode.setText("");
               if (!query.isEmpty()){
                   // A lone "?" or "." opens SelectStockActivity in selectable mode with the user,
                   // price code and the header's source warehouse. Its chosen item comes back
                   // through launchActivity with Status "0".
                   if (query.equalsIgnoreCase("?")||query.equalsIgnoreCase(".")){
                       Intent dbIntent = new Intent(curActivity, SelectStockActivity.class);
                       dbIntent.putExtra("USERCODE",session.USERCODE);
                       dbIntent.putExtra("SELECTABLE",true);
                       dbIntent.putExtra("PRICECODE",PRICECODE);
                       dbIntent.putExtra("WH",curHEADER.FromWH);
                       launchActivity.launch(dbIntent);
                   }
                   else {
                       // The status overlay stays up until ScanRecords' result handler or error
                       // dialog clears it.
                       dlg.StatusView(true, "Scanning <strong>"+query+"</strong>..");
                       ScanRecords(query);
                   }
               }
               return true;
            }
            return false;
        });
        btnScanner.setOnClickListener(v -> {
            OpenScanner();
        });
        // Hardware and camera scans skip the "?" shortcut: any non-empty scanned value goes
        // straight to ScanRecords.
        setOnScanListener((ScannedEAN, ScanningFormat) -> {
            query=ScannedEAN;
            edtStockcode.setText("");
            if (!query.isEmpty()){
                dlg.StatusView(true, "Scanning <strong>"+query+"</strong>..");
                ScanRecords(query);
            }
        });
        // The on-screen keyboard reports its status in slot 0, a message in slot 1 and the typed
        // text in slot 2. Only status "0" continues, and any other status shows the slot-1 message
        // as an error.
        edtStockcode.setOnClickListener(view->{
            try{
                Utils.OpenFullKeyboard(curActivity, edtStockcode, false, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String Status = Utils.Number_Map_String(data,0);
                        String Message = Utils.Number_Map_String(data,1);
                        String Data = Utils.Number_Map_String(data,2);
                        if (Status.equalsIgnoreCase("0")) {
                            query=Data;
                            if (!query.isEmpty()){
                                if (query.equalsIgnoreCase("?")||query.equalsIgnoreCase(".")){
                                    Intent dbIntent = new Intent(curActivity, SelectStockActivity.class);
                                   dbIntent.putExtra("USERCODE",session.USERCODE);
                                   dbIntent.putExtra("SELECTABLE",true);
                                   dbIntent.putExtra("PRICECODE",PRICECODE);
                                   dbIntent.putExtra("WH",curHEADER.FromWH);
                                   launchActivity.launch(dbIntent);
                                }
                                else {
                                    dlg.StatusView(true, "Scanning <strong>"+query+"</strong>..");
                                    ScanRecords(query);
                                }
                                // Cleared only after a non-empty entry has been dispatched. An
                                // empty entry leaves the box as it was.
                                edtStockcode.setText("");
                            }
                        } else {
                            dlg.ErrorDialog(Message);
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) {
                        Toast.makeText(curActivity,e.getMessage(),Toast.LENGTH_LONG).show();
                    }
                });
            }
            catch (Exception e){
                Toast.makeText(curActivity,e.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
        SetupPage();
    }
    /**
     * Offers two exits, plus the close icon, which only dismisses the dialog. The suspend button
     * finishes with the stored document keys left in place. The cancel button blanks LOCAL_DOCNO
     * and LOCAL_TXTP first. Neither button touches the document's lines in DOCDB, so the only
     * difference is whether the stored keys point at this document.
     */
    @Override
    public void Out() {
        try{
            GenesisDialog callDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            callDialog.setContentView(R.layout.dialog_query);

            TextView title = callDialog.findViewById(R.id.title);
            TextView mMessage = callDialog.findViewById(R.id.message);
            ImageButton btnClose = callDialog.findViewById(R.id.btnClose);
            Button btnYes = callDialog.findViewById(R.id.btnYes);
            Button btnNo = callDialog.findViewById(R.id.btnNo);

            btnNo.setOnClickListener(v -> {
                callDialog.dismiss();
                curActivity.finish();
            });
            btnClose.setOnClickListener(v -> {
                callDialog.dismiss();
            });
            btnYes.setOnClickListener(v -> {
                try{
                    // These are the same preferences file and keys that DocDone blanks after a
                    // save. Mode 0 is the private mode.
                    SharedPreferences sharedPreferences = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), 0);
                    SharedPreferences.Editor storage = sharedPreferences.edit();
                    storage.putString("LOCAL_DOCNO", "");
                    storage.putString("LOCAL_TXTP", "");
                    storage.apply();
                    // Rebuilt so the in-memory session stops carrying the document keys that were
                    // just blanked.
                    session = new LOCAL_SESSION(curActivity);
                    curActivity.finish();
                }
                catch (Exception e){
                    Toast.makeText(curActivity,"Button Close: "+e.getMessage(),Toast.LENGTH_LONG).show();
                }
                callDialog.dismiss();
            });
            btnNo.setText(getString(R.string.suspend));
            btnYes.setText(getString(R.string.cancel));
            title.setText(Utils.fromHtml("Closing"));
            // Reflects the lines from the last RefreshMethod. A non-empty list switches the prompt
            // to the red unfinished-transaction warning.
            if (resultItems.isEmpty()){
                mMessage.setText(Utils.fromHtml("Select Closing Method:"));
            }
            else {
                mMessage.setText(Utils.fromHtml("<h2><font color='#ff0000'>YOU HAVE UNFINISHED TRANSACTION</font></h2><br/><br/>Select Closing Method:"));
            }
            callDialog.show();
        }
        catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Re-initialises the shared globals and reloads the local parameters only when GENESIS reports
     * that a restart is needed. A missing CurrentProfile closes the screen. finish() only
     * schedules the close, so code after the call still runs.
     */
    void DB_INI() {
        if (GENESIS.NeedsRestart()){
            GENESIS.ini(curActivity,session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }
        if (GENESIS.CurrentProfile == null) {
            curActivity.finish();
        }
    }


    /**
     * The totals are worked out before the question is asked, so curHEADER carries them in memory
     * even if the user answers No. Lines keep cost_decimal precision and the header rounds to 2.
     * For example, lines with TotalIncl 115 and 57.50 and TotalVAT 15 and 7.50 give TotalIncl
     * 172.50, DocVAT 22.50 and TotalExcl 150.00.
     */
    protected void DocDone() {
        try{
            double Total=0d,TotalVAT=0d;
            for (STKDocDet doc:resultItems) {
                Total=Total+doc.TotalIncl;
                TotalVAT=TotalVAT+doc.TotalVAT;
            }
            // DetailLines counts lines, not quantities. Three lines of 5 items each give 3.
            curHEADER.DetailLines =resultItems.size();
            curHEADER.TotalIncl = Utils.sg_RoundTo(Total, 2);
            curHEADER.TotalExcl = Utils.sg_RoundTo(Total - TotalVAT, 2);
            curHEADER.DocVAT= Utils.sg_RoundTo(TotalVAT, 2);

            GenesisDialog callDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            callDialog.setContentView(R.layout.dialog_query);

            TextView title = callDialog.findViewById(R.id.title);
            TextView mMessage = callDialog.findViewById(R.id.message);
            ImageButton btnClose = callDialog.findViewById(R.id.btnClose);
            Button btnYes = callDialog.findViewById(R.id.btnYes);
            Button btnNo = callDialog.findViewById(R.id.btnNo);

            btnNo.setOnClickListener(v -> {
                callDialog.dismiss();
            });
            btnClose.setOnClickListener(v -> {
                callDialog.dismiss();
            });
            btnYes.setOnClickListener(v -> {
                try{
                    // Stamps authorisation date, time, user and device and sets status "C" before
                    // the save, using GENESIS's shared date and time formats. These fields also
                    // appear in the status block of the mail and chat dialogs.
                    curHEADER.AuthDate= GENESIS.dateFormat.format(new Date());
                    curHEADER.Authtime=GENESIS.timeFormat.format(new Date());
                    curHEADER.AuthUser=session.USERCODE;
                    curHEADER.AuthMacID=GENESIS.DEVICE_ID;
                    curHEADER.Status="C";
                    // SaveSTKDoc receives the header and the lines as loaded. It reports status in
                    // slot 0 and a message in slot 1, and only "0" counts as saved.
                    SparseArray<String> data = docUtil.SaveSTKDoc(myDB, DOCDB, STKDB, curHEADER, resultItems, session.USERCODE);
                    // After a save, the stored keys are blanked and the session rebuilt before
                    // printing, so a later start does not reopen the saved document. On any other
                    // status the screen stays open with the slot-1 error, and curHEADER keeps the
                    // stamped fields in memory.
                    if (Utils.Number_Map_String(data, 0).equalsIgnoreCase("0")) {
                        SharedPreferences sharedPreferences = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), 0);
                        SharedPreferences.Editor storage = sharedPreferences.edit();
                        storage.putString("LOCAL_DOCNO", "");
                        storage.putString("LOCAL_TXTP", "");
                        storage.apply();
                        session = new LOCAL_SESSION(curActivity);
                        PromptPrint(curHEADER);
                    } else {
                        dlg.ErrorDialog(Utils.Number_Map_String(data, 1));
                    }
                }
                catch (Exception e){
                    dlg.ErrorDialog(e.getMessage());
                }
                // Runs after the save attempt and any error dialog, so the completion prompt
                // always closes, whatever the outcome.
                callDialog.dismiss();
            });
            btnNo.setText("[No]");
            btnYes.setText("[Yes]");
            title.setText(Utils.fromHtml("Complete"));
            mMessage.setText(Utils.fromHtml("Are you sure you want to complete transaction?"));
            callDialog.show();
        }
        catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Opens the camera scanner only when a camera is present. Its result arrives through the scan
     * listener set in loadMain_Controls. The volume keys reach this method as well.
     */
    void OpenScanner(){
        if (!Utils.isCameraAvailable(curActivity)) {
            dlg.ErrorDialog("Whoops, no camera found on the device!");
            return;
        }
        ScanBarcode();
    }

    /**
     * The background step always reports status "0", so the visible effect is a reload of the
     * lines behind the wait overlay. An empty or non-zero status would show the message instead.
     */
    protected void CleanTransaction() {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
                    SparseArray<String> data = new SparseArray<>();
                    try {

                        data.put(0, "0");
                        data.put(1, "Ready");
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        data.put(0, "E-0006");
                        data.put(1, e.getMessage());
                    }
                    return data;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onNext(@NonNull SparseArray<String> data) {
                        dlg.StatusView(false, "");
                        try {
                            String Status = Utils.Number_Map_String(data,0);
                            String Message = Utils.Number_Map_String(data,1);
                            if (Status.isEmpty()) {
                                dlg.ErrorDialog(Message);
                                return;
                            }
                            if (Status.equalsIgnoreCase("0")) {
                                RefreshMethod();
                            }
                            else {
                                dlg.ErrorDialog(Message);
                            }
                        }
                        catch (Exception e){
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    /**
     * Rebuilds the whole screen from the database. It reads the lines for the header's company,
     * branch, type and number, sums TotalIncl and Quantity, then updates the title, totals, line
     * count and adapter. For example, lines of Quantity 2 and 0.5 with TotalIncl 20 and 5 show
     * total 25, "Lines: 2" and "Items: 2.5".
     */
    protected void RefreshMethod() {
        try {
            txtLogo.setText(Utils.fromHtml("Document: <strong>#"+curHEADER.DocNo+"</strong>"));
            HeaderView.setBackgroundColor(getResources().getColor(R.color.colorBackgroundTop));
            // Runs on whichever thread calls it. Every caller here reaches it on the main thread,
            // so this read is not moved to a background thread.
            resultItems = DOCDB.getSTKDocDets(curHEADER.CO, curHEADER.BRANCH, curHEADER.TxTp, curHEADER.DocNo);
            double Total=0d,l_Items=0d;
            for (STKDocDet doc:resultItems) {
                Total=Total+doc.TotalIncl;
                l_Items=l_Items+doc.Quantity;
            }
            txtTotal.setText(Utils.formatDecimal(Total));
            txtSubTotal.setText(Utils.fromHtml("Lines: <strong>"+resultItems.size()+"</strong>  |  Items:  <strong>"+Utils.formatWeight(l_Items)+"</strong> "));
            // The total goes to lcd as two text lines, a label and the formatted amount, so it
            // matches txtTotal.
            curActivity.lcd.SetLCDTextLines(new String[]{"Total:",Utils.formatDecimal(Total)});

            // The adapter receives resultItems itself, so each position it reports indexes the
            // same list the handlers below read from.
            RecyclerTrolleyStockDetAdapter adapter = new RecyclerTrolleyStockDetAdapter(curActivity, resultItems,ForceLineInput,false);
            listDoc.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecyclerTrolleyStockDetAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Lines whose StockType is "H" cannot be reopened for editing. Every other
                    // line goes back through EditItem with its stored capture quantity and adjust
                    // type.
                    STKDocDet stk_ = resultItems.get(position);
                    if (stk_ != null && !stk_.StockCode.isEmpty()) {
                        if (!stk_.StockType.equalsIgnoreCase("H")){
                            EditItem(stk_,true);
                        }
                        else {
                            dlg.ErrorDialog("Item Cannot be Edited!!");
                        }
                    }
                }

                @Override
                public void onUpdateClick(View v, int position, double NewQuantity, int Decimals) {
                    try {
                        STKDocDet stk_ = resultItems.get(position);
                        if (stk_ != null && !stk_.StockCode.isEmpty()) {
                            if (NewQuantity<=0d){
                                DeleteTrolley(stk_,true);
                            }else {
                                stk_.CaptureQty=NewQuantity;
                                ValidateTrolleyStock(stk_);
                            }

                        }
                    }
                    catch (Exception e){
                        e.fillInStackTrace();
                        dlg.ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onDeleteClick(View v, int position) {
                    try{
                        STKDocDet stk_ = resultItems.get(position);
                        if (stk_ != null && !stk_.StockCode.isEmpty()) {
                            DeleteTrolley(stk_,false);

                        }
                    }
                    catch (Exception e){
                        e.fillInStackTrace();
                        dlg.ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onInfoClick(View v, int position) {
                    try {
                        STKDocDet stk_ = resultItems.get(position);

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            });
            // Chooses list or placeholder from the freshly loaded lines, so deleting the last line
            // brings the placeholder back.
            ShowRecords(!resultItems.isEmpty());
            edtStockcode.findFocus();
        }
        catch (Exception e){
            e.fillInStackTrace();
            Intent intent = new Intent();
            intent.putExtra("Status","1");
            intent.putExtra("MSG", e.getMessage());
            setResult(Activity.RESULT_OK, intent);
            curActivity.finish();
        }
    }
    /**
     * The only blocking work is the stock balance read, done on an io thread. The balance for the
     * profile's company and branch in the header's source warehouse is divided by the line's Units
     * to give on-hand in line units. For example, 24 on hand with Units 6 gives Onhand 4. A
     * missing balance leaves Onhand unchanged.
     */
    protected void EditItem(STKDocDet stk_temp, boolean Editing) {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
                    SparseArray<String> data = new SparseArray<>();
                    try {
                        STKBalance recSTK = STKDB.getSTKBalance(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,stk_temp.StockCode,curHEADER.FromWH);
                        if (recSTK != null) {
                            stk_temp.Onhand=recSTK.Onhand/stk_temp.Units;
                        }
                        // Reports "0" even when no balance row was found, so the dialog still
                        // opens, showing whatever Onhand the detail already held.
                        data.put(0, "0");
                        data.put(1, "Done!!");
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        data.put(0, "E-0006");
                        data.put(1, e.getMessage());
                    }
                    return data;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onNext(@NonNull SparseArray<String> data) {
                        dlg.StatusView(false, "");
                        try {
                            String Status = Utils.Number_Map_String(data,0);
                            String Message = Utils.Number_Map_String(data,1);
                            if (Status.isEmpty()) {
                                dlg.ErrorDialog(Message);
                                return;
                            }
                            if (Status.equalsIgnoreCase("0")) {
                                // The observer already runs on the main thread. Posting defers
                                // building the dialog until the current message has finished,
                                // after the status overlay has been cleared.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (stk_temp!= null) {
                                                String StockCode = stk_temp.StockCode;
                                                String Barcode="";
                                                // The title shows the link code when the line has
                                                // one and falls back to the stock code otherwise.
                                                if (stk_temp.LinkCode != null && !stk_temp.LinkCode.isEmpty()) {
                                                    Barcode = stk_temp.LinkCode;
                                                }else {
                                                    Barcode = StockCode;
                                                }
                                                StringBuilder msgInfo = new StringBuilder();
                                                msgInfo.append("<b>").append(stk_temp.Description1).append("</b>");
                                                // On-hand above zero is shown in green, and zero or
                                                // negative is shown in red.
                                                if (stk_temp.Onhand > 0d) {
                                                    msgInfo.append("<br/>OnHand: <font color='").append(Utils.getColorHex(curActivity, R.color.colorGreen)).append("'><b>").append(stk_temp.Onhand).append("</b></font>");
                                                } else {
                                                    msgInfo.append("<br/>OnHand: <font color='").append(Utils.getColorHex(curActivity, R.color.colorRed)).append("'><b>").append(stk_temp.Onhand).append("</b></font>");
                                                }
                                                GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                                dialog.setContentView(R.layout.dialog_qty_adjust);
                                                TextView title = dialog.findViewById(R.id.title);
                                                EditText txtQty = dialog.findViewById(R.id.txtQty);
                                                Spinner spAdjustType = dialog.findViewById(R.id.spAdjustType);
                                                ImageButton btnQtyAdd = dialog.findViewById(R.id.btnQtyAdd);
                                                ImageButton btnQtyMinus = dialog.findViewById(R.id.btnQtyMinus);
                                                TextView mMessage = dialog.findViewById(R.id.message);
                                                TextView msgAdjust = dialog.findViewById(R.id.msgAdjust);
                                                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                                btnClose.setOnClickListener(v -> {
                                                    dialog.dismiss();
                                                });
                                                mMessage.setText(Utils.fromHtml(msgInfo.toString()));
                                                Button btnEnter = dialog.findViewById(R.id.button);
                                                // A new line, or one with no positive capture,
                                                // starts at 1. An existing line starts at its
                                                // captured quantity, so reopening a line with 2.5
                                                // shows 2.5.
                                                if (stk_temp.CaptureQty <= 0d) {
                                                    txtQty.setText(Utils.formatWeight(1d));
                                                } else {
                                                    txtQty.setText(Utils.formatWeight(stk_temp.CaptureQty));
                                                }
                                                txtQty.setSelectAllOnFocus(true);
                                                spAdjustType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                    @Override
                                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                                        // StripCode reduces the selected spinner entry to
                                                        // its code. Only "A", "S" and "R" produce an
                                                        // explanatory note. Any other code sets an empty
                                                        // note, which clears the previous one.
                                                        String txAdjType = Utils.StripCode(spAdjustType.getSelectedItem().toString());
                                                        StringBuilder spMessage = new StringBuilder();
                                                        switch (txAdjType) {
                                                            case "A":
                                                                spMessage.append("NOTE: New onhand will be  <b>").append(Utils.formatWeight(stk_temp.Onhand)).append(" + QTY</b>.");
                                                                break;
                                                            case "S":
                                                                spMessage.append("NOTE: New onhand will be  <b>").append(Utils.formatWeight(stk_temp.Onhand)).append(" - QTY</b>.");
                                                                break;
                                                            case "R":
                                                                spMessage.append("NOTE: New onhand will be added with <b>QTY</b>. If <b>").append(Utils.formatWeight(stk_temp.Onhand)).append("</b> is less than <b>QTY</b>, then <b>QTY + ").append(Utils.formatWeight(stk_temp.Onhand)).append("</b> will be added to Onhand else <b> ").append(Utils.formatWeight(stk_temp.Onhand)).append(" - QTY</b> will be subtracted from Onhand.");
                                                                break;
                                                        }
                                                        msgAdjust.setText(Utils.fromHtml(spMessage.toString()));
                                                    }

                                                    @Override
                                                    public void onNothingSelected(AdapterView<?> parent) {

                                                    }
                                                });
                                                // Preselects the spinner from the line's current
                                                // type by fixed position: "A" is position 1, "S" is
                                                // 2, "U" is 3, and anything else is 0. A null
                                                // AdjustType makes the String switch throw, and the
                                                // outer catch turns that into an error dialog.
                                                String txAdjustType = stk_temp.AdjustType;
                                                switch (txAdjustType) {
                                                    case "S":
                                                        spAdjustType.setSelection(2);
                                                        break;
                                                    case "U":
                                                        spAdjustType.setSelection(3);
                                                        break;
                                                    case "A":
                                                        spAdjustType.setSelection(1);
                                                        break;
                                                    default:
                                                        spAdjustType.setSelection(0);
                                                        break;
                                                }
                                                // Selecting the whole value on focus lets the first
                                                // digit typed replace the prefilled quantity.
                                                txtQty.setOnFocusChangeListener((v, hasFocus) -> {
                                                    if (hasFocus) {
                                                        txtQty.selectAll();
                                                    }
                                                });
                                                txtQty.setOnClickListener(v -> {
                                                    try {
                                                        // Tapping the field opens the numeric keyboard.
                                                        // Status "0" copies the slot-2 text into the field,
                                                        // and any other status shows the slot-1 message.
                                                        Utils.OpenNumberKeyboard(curActivity, 18, "Enter Quantity", false, 0.0d, new ActionListenerCallback() {
                                                            @Override
                                                            public void onActionComplete(SparseArray<String> data) {
                                                                String Status = Utils.Number_Map_String(data, 0);
                                                                String Message = Utils.Number_Map_String(data, 1);
                                                                String Data = Utils.Number_Map_String(data, 2);
                                                                if (Status.equalsIgnoreCase("0")) {
                                                                    txtQty.setText(Data);
                                                                } else {
                                                                    dlg.ErrorDialog(Message);
                                                                }
                                                            }

                                                            @Override
                                                            public void onActionError(Throwable e) {
                                                                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                                                    }
                                                });
                                                btnQtyAdd.setOnClickListener(v -> {
                                                    try {
                                                        // Adds one to whatever the field holds. "2.5"
                                                        // becomes "3.5" because String.valueOf prints the
                                                        // double.
                                                        double NewQuantity = Utils.String2Double(Objects.requireNonNull(txtQty.getText()).toString()) + 1;
                                                        txtQty.setText(String.valueOf(NewQuantity));
                                                    } catch (Exception e) {
                                                        dlg.ErrorDialog(e.getMessage());
                                                    }
                                                });
                                                btnQtyMinus.setOnClickListener(v -> {
                                                    try {
                                                        // Subtracts one but never goes below zero. "0.5"
                                                        // would become -0.5, so it is left as it was.
                                                        double NewQuantity = Utils.String2Double(Objects.requireNonNull(txtQty.getText()).toString()) - 1;
                                                        if (NewQuantity >= 0) {
                                                            txtQty.setText(String.valueOf(NewQuantity));
                                                        }
                                                    } catch (Exception e) {
                                                        dlg.ErrorDialog(e.getMessage());
                                                    }
                                                });
                                                mMessage.setText(Utils.fromHtml(msgInfo.toString()));
                                                btnEnter.setOnClickListener(v -> {
                                                    try {
                                                        // Zero or less marks the field with an error and
                                                        // keeps the dialog open. A positive value is rounded
                                                        // to qty_decimal, so 2.3456 with qty_decimal 2 is
                                                        // stored as 2.35.
                                                        double soh = Utils.String2Double(txtQty.getText().toString());
                                                        String txAdjType = Utils.StripCode(spAdjustType.getSelectedItem().toString());
                                                        if (soh > 0d) {
                                                            stk_temp.CaptureQty = Utils.sg_RoundTo(soh,qty_decimal);
                                                            // The spinner's code becomes both AdjustType and
                                                            // CaptureType, and CalculateLineTotal switches on
                                                            // AdjustType.
                                                            stk_temp.AdjustType = txAdjType;
                                                            stk_temp.CaptureType = txAdjType;
                                                            // Copies the header's key, period and transaction
                                                            // date onto the line so the stored row belongs to
                                                            // this document even when it was built from a stock
                                                            // master.
                                                            stk_temp.CO = curHEADER.CO;
                                                            stk_temp.BRANCH = curHEADER.BRANCH;
                                                            stk_temp.DocNo = curHEADER.DocNo;
                                                            stk_temp.AP = curHEADER.AP;
                                                            stk_temp.TranDate = curHEADER.TranDate;
                                                            // This overlay is cleared by ValidateTrolleyStock's
                                                            // result handler, not by this dialog.
                                                            dlg.StatusView(true, "Re-Valuate Trolley");
                                                            ValidateTrolleyStock(stk_temp);
                                                            dialog.dismiss();
                                                        } else {
                                                            txtQty.setError("Please Enter Quantity..");
                                                        }
                                                    } catch (Exception e) {
                                                        dlg.ErrorDialog(e.getMessage());
                                                        dialog.dismiss();
                                                    }
                                                });
                                                title.setText(Utils.fromHtml("CODE: " + Barcode));
                                                dlg.StatusView(false, "");
                                                // However the dialog closes, focus goes back to the
                                                // code box for the next scan.
                                                dialog.setOnDismissListener(dialog1 -> {
                                                    edtStockcode.requestFocus();
                                                });
                                                dialog.setOnShowListener(dialog12 -> Utils.showKeyboardFrom(curActivity,txtQty));
                                                dialog.show();
                                            } else {
                                                dlg.ErrorDialog("Invalid Stock Selected");
                                                dlg.StatusView(false, "");
                                            }
                                        } catch (Exception e) {
                                            dlg.ErrorDialog(e.getMessage());
                                            dlg.StatusView(false, "");
                                        }
                                    }
                                });
                            }else {
                                dlg.ErrorDialog(Message);
                            }
                        }
                        catch (Exception e){
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    /**
     * Reuses one dialog_browser instance and resets its content on each call, so only one browser
     * is ever shown. The list adapter is given the header's source warehouse. Picking a row
     * applies the same hold, archive and airtime checks as the other entry paths. The browser
     * closes only when the pick passes them, so a rejected pick leaves it open for another choice.
     */
    protected void StockBrowser(List<STKMaster> RESULTS, String Word) {
        try {
            edtStockcode.setText("");
            if (dialog_browser == null) {
                dialog_browser = new GenesisDialog(curActivity, Gravity.CENTER);
            }
            dialog_browser.setContentView(R.layout.dialog_list);
            TextView title = dialog_browser.findViewById(R.id.title);
            ListView lstList = dialog_browser.findViewById(R.id.lstResults);
            ImageButton btnClose = dialog_browser.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                dialog_browser.dismiss();
            });
            StockItemAdapter2 adapter = new StockItemAdapter2(curActivity, myDB, STKDB, curHEADER.FromWH,RESULTS, true,true);
            lstList.setAdapter(adapter);
            adapter.setOnBtnClickListener((v, Selected) -> {
                    try {
                        // Selected is a position in RESULTS, the same list handed to the adapter.
                        STKMaster stk = RESULTS.get(Selected);
                        if (stk != null && !stk.STOCKCODE.isEmpty()) {
                            boolean PROCEED = true;
                            if (stk.STATUS.equalsIgnoreCase("H")) {
                                PROCEED = false;
                                edtStockcode.setText("");
                                dlg.ErrorDialog("The Stock Item[" + stk.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                            }
                            if (stk.STATUS.equalsIgnoreCase("X")) {
                                PROCEED = false;
                                edtStockcode.setText("");
                                dlg.ErrorDialog("The Stock Item[" + stk.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                            }
                            if (Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")) {
                                String AIRTIME_STOCK = Utils.Number_Map_String(GENESIS.BR_Param, 107);
                                if (AIRTIME_STOCK.equalsIgnoreCase(stk.STOCKCODE)) {
                                    PROCEED = false;
                                    edtStockcode.setText("");
                                    dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                }
                            }
                            if (PROCEED) {
                                // Get if it already in the list
                                STKDocDet STK_DET=null;
                                // As in the other entry paths, a non-scale item reopens its
                                // existing line, while a scale item always starts a new detail.
                                if (!stk.SCALEITEM.equalsIgnoreCase("Y")){
                                    STK_DET = DOCDB.getSTKDocDet(curHEADER.CO, curHEADER.BRANCH, curHEADER.TxTp,curHEADER.DocNo, stk.STOCKCODE, stk.LINKCODE);
                                    if (STK_DET != null && STK_DET.RecID > 0) {
                                        double nQuantity = STK_DET.CaptureQty;
                                    }
                                }

                                if (STK_DET==null){
                                    //Add new Stock to the List
                                    STK_DET=Utils.GetDocDetail(myDB,stk);
                                }
                                if (dialog_browser != null && dialog_browser.isShowing()) {
                                    dialog_browser.dismiss();
                                }
                                EditItem(STK_DET,false);
                            }
                        }
                    }
                    catch (Exception e){
                        e.fillInStackTrace();
                        dlg.ErrorDialog(e.getMessage());
                    }
            });
            title.setText(Utils.fromHtml("Stocks: <b>" + Word + "</b>"));
            dlg.StatusView(false, "");
            dialog_browser.show();
            edtStockcode.requestFocus();

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
            dlg.StatusView(false, "");
            edtStockcode.requestFocus();
        }
    }
    /**
     * The order matters. curActivity and session must exist before DB_INI. The database helpers
     * must exist before loadMain_Controls, because that method ends by starting SetupPage, which
     * reads DOCDB and the session keys. Any exception here leaves the screen open with an error
     * dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_docterminal);
        try {
            Binding();
            iniSunmiScanner();

            curActivity = this;
            session = new LOCAL_SESSION(curActivity);
            // Runs before the database helpers are built, so the shared globals are ready when
            // SetupPage reads CurrentProfile and the parameter maps.
            DB_INI();
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);
            docUtil= new DocumentUtil();
            myPrinter = new MyPrinter(curActivity);
            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
            e.fillInStackTrace();
        }
    }
    /**
     * Both volume keys are turned into a scan trigger and swallowed on down and up, so the volume
     * never changes on this screen. The scanner opens only on key-up, so one press opens it once.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            int action = event.getAction();
            int keyCode = event.getKeyCode();
            if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
                if (action == KeyEvent.ACTION_UP) {
                   OpenScanner();
                }
                return true;
            }
            return super.dispatchKeyEvent(event);
        } catch (Exception e) {
            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            return super.dispatchKeyEvent(event);
        }
    }
    /**
     * Closes the three database helpers opened in onCreate. Each close is tried even if another
     * one throws.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (DOCDB != null) {
                DOCDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (STKDB != null) {
                STKDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Everything the rest of the screen depends on is read here, on an io thread. On status "0"
     * the main thread reloads the lines. On any other status an error dialog is shown, and closing
     * it returns Status "1" with an empty DEBMaster to the caller and finishes.
     */
    private void SetupPage(){
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(new Callable<SparseArray<String>>() {
            @Override
            public SparseArray<String> call() {
                SparseArray<String> data = new SparseArray<>();
                try {
                    // Company parameters 41, 40 and 39 give the sell, cost and quantity decimals.
                    // Sell and cost fall back to 2 and 5 when the value is zero or less: "0" gives
                    // sell_decimal 2, and "4" keeps 4. The quantity decimals keep whatever is
                    // read, including zero.
                    sell_decimal = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 41));
                    if (sell_decimal <= 0) {
                        sell_decimal = 2;
                    }
                    cost_decimal = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 40));
                    if (cost_decimal <= 0) {
                        cost_decimal = 5;
                    }
                    qty_decimal = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 39));
                    // System settings 30, 40 and 900 give the printer device, whether to ask for
                    // the slip to be cut, and forced line input. The last two count as on only for
                    // "Y".
                    PRINTER_DEVICE=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30);
                    ASK_TO_CUT_SLIP=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,40).equalsIgnoreCase("Y");
                    ForceLineInput=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,900).equalsIgnoreCase("Y");
                    dlg.publishStatus("Loading Header...");
                    // The header is keyed by the profile's company and branch and the session's
                    // stored type and number. The number string is converted to a long. A null
                    // header or a DocNo of 0 is reported as E-0013, naming the stored number.
                    curHEADER = DOCDB.getSTKDocHdr(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,session.LOCAL_TXTP,Utils.String2Long(session.LOCAL_DOCNO));
                    if (curHEADER==null||curHEADER.DocNo==0){
                        data.put(0, "E-0013");
                        data.put(1,"Header["+session.LOCAL_DOCNO+"] Record Was Not Found!!");
                        return data;
                    }
                    data.put(0, "0");
                    data.put(1,"Done");
                } catch (Exception e) {
                    e.fillInStackTrace();
                    data.put(0, "E-0006");
                    data.put(1, e.getMessage());
                }
                return data;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onNext(@NonNull SparseArray<String> data) {
                        dlg.StatusView(false, "");
                        try {
                            String Status = Utils.Number_Map_String(data,0);
                            String Message = Utils.Number_Map_String(data,1);
                            if (Status.isEmpty()) {
                                dlg.ErrorDialog(Message);
                                return;
                            }
                            if (Status.equalsIgnoreCase("0")) {
                                RefreshMethod();
                            }
                            else {
                                // The close callback is what ends the screen on a failed load.
                                // Until the error dialog is dismissed, the activity stays visible
                                // with no header loaded.
                                dlg.ErrorDialog(Message, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status","1");
                                        intent.putExtra("DEBMASTER", new DEBMaster());
                                        curActivity.setResult(Activity.RESULT_OK, intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {


                                    }
                                });
                            }
                        }
                        catch (Exception e){
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
    /**
     * The search runs on an io thread. One match goes straight to the quantity dialog after the
     * hold, archive and airtime checks. Several matches open the browser, and none shows a
     * not-found message. A search that throws shows its error instead.
     */
    private void ScanRecords(String Word) {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
                    List<STKMaster> RESULTS = new ArrayList<>();
                    try {

                        dlg.publishStatus("Searching '" + Word + "'...");
                        HashMap<String, String> filter = new HashMap<>();
                        // The empty filter map and the trailing empty array and zeros are passed
                        // unchanged. The search uses the price code, the session's default
                        // warehouse and the header's source warehouse.
                        RESULTS = STKDB.searchSTKMasters(false,false, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE,session.DEFWH,curHEADER.FromWH, filter, Word, new String[] {}, 0, 0);

                    } catch (Exception e) {
                        // Rethrowing sends the failure to onError below, whose dialog returns
                        // focus to the code box when it closes.
                        e.fillInStackTrace();
                        throw e;
                    }
                    return RESULTS;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMaster>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onNext(@NonNull List<STKMaster> RESULTS) {
                        dlg.StatusView(false, "");
                        try {
                            if (RESULTS == null) {
                                ShowRecords(false);
                                dlg.StatusView(false, "");
                                dlg.ErrorDialog("Oops,Record not found!!<br>Retrieving Issue.");
                            } else if (RESULTS.size() == 1) {
                                STKMaster stk = RESULTS.get(0);
                                if (stk != null && !stk.STOCKCODE.isEmpty()) {
                                    boolean PROCEED = true;
                                    if (stk.STATUS.equalsIgnoreCase("H")) {
                                        PROCEED = false;
                                        edtStockcode.setText("");
                                        dlg.ErrorDialog("The Stock Item[" + stk.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                    }
                                    if (stk.STATUS.equalsIgnoreCase("X")) {
                                        PROCEED = false;
                                        edtStockcode.setText("");
                                        dlg.ErrorDialog("The Stock Item[" + stk.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                    }

                                    if (Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")) {
                                        String AIRTIME_STOCK = Utils.Number_Map_String(GENESIS.BR_Param, 107);
                                        if (AIRTIME_STOCK.equalsIgnoreCase(stk.STOCKCODE)) {
                                            PROCEED = false;
                                            edtStockcode.setText("");
                                            dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                        }
                                    }

                                    if (PROCEED) {
                                        // Get if it already in the list
                                        STKDocDet STK_DET=null;
                                        // One exact hit goes through the same duplicate-line
                                        // lookup as the other paths, so scanning a barcode already
                                        // on the document reopens that line with its quantity.
                                        if (!stk.SCALEITEM.equalsIgnoreCase("Y")){
                                            STK_DET = DOCDB.getSTKDocDet(curHEADER.CO, curHEADER.BRANCH, curHEADER.TxTp,curHEADER.DocNo, stk.STOCKCODE, stk.LINKCODE);
                                            if (STK_DET != null && STK_DET.RecID > 0) {
                                                double nQuantity = STK_DET.CaptureQty;
                                            }
                                        }

                                        if (STK_DET==null){
                                            //Add new Stock to the List
                                            STK_DET=Utils.GetDocDetail(myDB,stk);
                                        }
                                        if (dialog_browser != null && dialog_browser.isShowing()) {
                                            dialog_browser.dismiss();
                                        }
                                        EditItem(STK_DET,false);
                                    }
                                }
                            } else if (RESULTS.size() > 1) {
                                StockBrowser(RESULTS, Word);
                                edtStockcode.requestFocus();
                            } else {
                                edtStockcode.setText("");
                                dlg.ErrorDialog("Sorry, Product["+Word+"] Not Found!!");
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                        // Runs after every branch, including caught errors, so the next scan
                        // always lands in the code box.
                        edtStockcode.requestFocus();
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                edtStockcode.requestFocus();
                            }

                            @Override
                            public void onError(Throwable e) {

                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Pricing runs on an io thread. The line is tied to the header's company, branch and number,
     * then CalculateLineTotal fills its quantity, type and totals. The database write and the
     * reload happen afterwards on the main thread, and only when the computation reported "0".
     */
    private void ValidateTrolleyStock(STKDocDet temp) {
        Observable.fromCallable(() -> {
                    SparseArray<String> data = new SparseArray<>();
                    try {
                        temp.CO = curHEADER.CO;
                        temp.BRANCH = curHEADER.BRANCH;
                        temp.DocNo = curHEADER.DocNo;
                        CalculateLineTotal(temp);
                        data.put(0, "0");
                        data.put(1, "Done!!");
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        data.put(0, "E-0006");
                        data.put(1, e.getMessage());
                    }
                    return data;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }
                    @Override
                    public void onNext(@NonNull SparseArray<String> data) {
                        dlg.StatusView(false, "");
                        try {
                            // The background step sets both slots on every path, so slot 0 is
                            // present here.
                            String Status = data.get(0);
                            String Message = data.get(1);
                            if (Status.equalsIgnoreCase("0")) {
                                // The computed line is written through updateSTKDocDet_ID, and
                                // RefreshMethod then rereads every line from the database, so the
                                // screen shows what was stored rather than the in-memory object.
                                DOCDB.updateSTKDocDet_ID(temp);
                                RefreshMethod();
                            } else {
                                dlg.ErrorDialog(Message);
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Removes the row by RecID on an io thread and reloads the list on success. The failure path
     * alone fills slot 1, so that message is read only when the status is not "0".
     */
    private void DeleteTrolley(STKDocDet STKDocDET, boolean Prompt) {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
                    SparseArray<String> data = new SparseArray<>();
                    try {
                        DOCDB.deleteSTKDocDet(STKDocDET.RecID);
                        data.put(0, "0");
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        data.put(0, "E-0006");
                        data.put(1, e.getMessage());
                    }
                    return data;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> data) {
                        dlg.StatusView(false, "");
                        try {
                            if (data == null) {
                                dlg.ErrorDialog("Null Result!!");
                                dlg.StatusView(false, "");
                            } else {
                                String Status = Utils.Number_Map_String(data,0);
                                if (Status.equalsIgnoreCase("0")) {
                                    dlg.StatusView(false, "");
                                    RefreshMethod();
                                } else {
                                    String Message = Utils.Number_Map_String(data,1);
                                    dlg.ErrorDialog(Message);
                                    dlg.StatusView(false, "");
                                }
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    //STOCK FUNCTIONS
    void CalculateLineTotal(STKDocDet stkDocDet) {
        // Turns the typed CaptureQty into the line's Quantity and picks the transaction type.
        // "A" and "S" move the typed quantity in or out; any other type (Replace) stores the count,
        // and SaveSTKDoc posts its variance against the on-hand. With Onhand 10 and CaptureQty 3,
        // "S" gives Quantity 3 as STKADC, "A" gives 3 as STKADD and "R" gives 3 as STKADC. "U"
        // gives Onhand as STKADD and moves nothing.
        switch (stkDocDet.AdjustType) {
            case "S":
                stkDocDet.Quantity = stkDocDet.CaptureQty;
                stkDocDet.TxTp = "STKADC";
                break;
            case "A":
                stkDocDet.Quantity = stkDocDet.CaptureQty;
                stkDocDet.TxTp = "STKADD";
                break;
            case "U":
                stkDocDet.Quantity = stkDocDet.Onhand;
                stkDocDet.TxTp = "STKADD";
                break;
            default:
                stkDocDet.Quantity = stkDocDet.CaptureQty;
                stkDocDet.TxTp = stkDocDet.CaptureQty > stkDocDet.Onhand ? "STKADD" : "STKADC";
                break;

        }
        // Rounding happens after the switch, so a "U" line's on-hand is rounded too. With
        // qty_decimal 2, an on-hand of 3.456 becomes 3.46.
        stkDocDet.Quantity = Utils.sg_RoundTo(stkDocDet.Quantity, qty_decimal);
        // LinkQty converts the line quantity to base units. Quantity 3 with Units 6 gives 18.
        stkDocDet.LinkQty = Utils.sg_RoundTo(stkDocDet.Quantity * stkDocDet.Units, qty_decimal);
        // The price multiplies the line quantity, not LinkQty, and is rounded to the cost
        // decimals. Price 10 and Quantity 3 give TotalExcl 30.
        stkDocDet.TotalExcl = Utils.sg_RoundTo(stkDocDet.Price * stkDocDet.Quantity, cost_decimal);
        // CalculateIncl applies the line's VATRate to the exclusive total. The result keeps
        // cost_decimal precision.
        stkDocDet.TotalIncl = Utils.sg_RoundTo(Utils.CalculateIncl(stkDocDet.TotalExcl, stkDocDet.VATRate), cost_decimal);
        // VAT is taken as the difference, so the three totals always reconcile. For example,
        // TotalIncl 34.5 over TotalExcl 30 gives TotalVAT 4.5.
        stkDocDet.TotalVAT = Utils.sg_RoundTo(stkDocDet.TotalIncl - stkDocDet.TotalExcl, cost_decimal);
    }
    void DocMenu(){

    }
    /**
     * Runs after a successful save, and every path through it ends by finishing the activity.
     * System setting 911 set to "Y" first asks whether to print: No and the close icon finish at
     * once, Slip prints directly, and Other opens PrintOptions. Without that setting it goes
     * straight to PrintOptions. Callback results with a non-"0" status, and errors, finish only
     * after their error dialog is closed.
     */
    void PromptPrint(STKDocHdr hdr) {
        try {
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 911).equalsIgnoreCase("Y")) {
                GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                dialog.setContentView(R.layout.dialog_query);
                TextView title = dialog.findViewById(R.id.title);
                TextView mMessage = dialog.findViewById(R.id.message);
                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                Button btnYes = dialog.findViewById(R.id.btnYes);
                Button btnNo = dialog.findViewById(R.id.btnNo);
                Button btnMore = dialog.findViewById(R.id.btnMore);
                btnClose.setOnClickListener(v -> {
                    dialog.dismiss();
                    curActivity.finish();
                });
                btnNo.setOnClickListener(v -> {
                    dialog.dismiss();
                    curActivity.finish();
                });
                btnYes.setOnClickListener(v -> {
                    try{
                        // The slip is built and printed asynchronously. The dialog below is
                        // dismissed straight away, and the callback finishes the screen once
                        // printing reports back.
                        PrintingSale(hdr, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> data) {
                                String status = Utils.Number_Map_String(data,0);
                                String message = Utils.Number_Map_String(data,1);
                                // Only "0" finishes at once. Any other status, including an empty
                                // one, shows message first and finishes when that dialog is closed.
                                if (!status.isEmpty()) {
                                    if (status.equalsIgnoreCase("0")) {
                                        curActivity.finish();
                                    } else {
                                        curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                curActivity.finish();
                                            }
                                        });
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            curActivity.finish();
                                        }
                                    });
                                }
                            }
                            @Override
                            public void onActionError(Throwable e) {
                                if (e != null) {
                                    curActivity.dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            curActivity.finish();
                                        }
                                    });
                                } else {
                                    curActivity.finish();
                                }
                            }
                        });
                    }
                    catch (Exception e){
                        // If starting the print throws, the error is shown as a toast, which stays
                        // on screen after the activity closes.
                        Toast.makeText(curActivity,"EX "+e.getMessage(),Toast.LENGTH_LONG).show();
                        curActivity.finish();
                    }
                    dialog.dismiss();
                });
                btnMore.setOnClickListener(v -> {
                    try{
                        PrintOptions(hdr, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> data) {
                                String status = Utils.Number_Map_String(data,0);
                                String message = Utils.Number_Map_String(data,1);
                                // Same status handling as the Slip callback: "0" finishes at once,
                                // and any other or empty status shows its message and finishes
                                // when that dialog closes.
                                if (!status.isEmpty()) {
                                    if (status.equalsIgnoreCase("0")) {
                                        curActivity.finish();
                                    } else {
                                        curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                curActivity.finish();
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                curActivity.finish();
                                            }
                                        });
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            curActivity.finish();
                                        }
                                    });
                                }
                            }
                            @Override
                            public void onActionError(Throwable e) {
                                if (e != null) {
                                    curActivity.dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            curActivity.finish();
                                        }
                                    });
                                } else {
                                    curActivity.finish();
                                }
                            }
                        });
                    }
                    catch (Exception e){
                        Toast.makeText(curActivity,"EX "+e.getMessage(),Toast.LENGTH_LONG).show();
                        curActivity.finish();
                    }
                    dialog.dismiss();
                });
                btnNo.setText(getString(R.string.no));
                btnYes.setText(getString(R.string.slip));
                btnMore.setText(getString(R.string.other));
                btnMore.setVisibility(View.VISIBLE);
                btnNo.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.no_print_32), null, null);
                btnYes.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.print_32), null, null);
                btnMore.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.view_more_30), null, null);
                title.setText(Utils.fromHtml("Receipt"));
                mMessage.setText(Utils.fromHtml("Do you want receipt <strong>Print-Out</strong>?"));
                dialog.show();
            } else {
                // Without the print question, the delivery choices come up directly. Closing
                // PrintOptions' own dialog with its close icon fires no callback, so in that case
                // the activity stays open.
                PrintOptions(hdr, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String status = Utils.Number_Map_String(data,0);
                        String message = Utils.Number_Map_String(data,1);
                        // Same rule as the other delivery callbacks: only status "0" finishes
                        // without first showing a message.
                        if (!status.isEmpty()) {
                            if (status.equalsIgnoreCase("0")) {
                                curActivity.finish();
                            } else {
                                curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        curActivity.finish();
                                    }
                                });
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    curActivity.finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    curActivity.finish();
                                }
                            });
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) {
                        if (e != null) {
                            curActivity.dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    curActivity.finish();
                                }
                                @Override
                                public void onError(Throwable e) {
                                    curActivity.finish();
                                }
                            });
                        } else {
                            curActivity.finish();
                        }
                    }
                });
            }
        }
        catch (Exception e){
            // A failure while building the prompt still closes the screen, so the saved document
            // cannot be reopened here.
            e.fillInStackTrace();
            curActivity.finish();
        }

    }
    /**
     * Offers up to four delivery routes for a saved header. Slip and PDF are always shown. The
     * mail button appears only when company parameter 58 is non-empty, and the chat button only
     * when system parameter 197 is "Y". Slip, mail and chat forward their results to the caller's
     * callback. PDF only opens a viewer, leaving this dialog up for another choice.
     */
    protected void PrintOptions(STKDocHdr doc_hdr, ActionListenerCallback callback) {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.genesissystems.R.layout.dlg_profile_tasks);
            final TextView title = dialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());
            Button btn1 = dialog.findViewById(za.co.melsania.genesissystems.R.id.btn1);
            Button btn2 = dialog.findViewById(za.co.melsania.genesissystems.R.id.btn2);
            Button btn3 = dialog.findViewById(za.co.melsania.genesissystems.R.id.btn3);
            Button btn4 = dialog.findViewById(za.co.melsania.genesissystems.R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.whatsapp_50), null, null);

        // The slip's outcome is passed straight to the caller. The dialog is dismissed right after
        // the print starts, not when it ends.
        btn1.setOnClickListener(v -> {
            PrintingSale(doc_hdr, new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> data) {
                    callback.onActionComplete(data);
                }
                @Override
                public void onActionError(Throwable e) {
                    callback.onActionError(e);
                }
            });
            dialog.dismiss();
        });
        // Builds the PDF off the main thread from the branch record and the stored lines, then
        // opens it. This route never calls the caller's callback, so choosing it alone does not
        // finish the activity.
        btn2.setOnClickListener(v -> {
            curActivity.dlg.StatusView(true, "Generating file...");
            Observable.fromCallable(() -> {
                        try {
                            SysBranch BRANCH = myDB.getSysBranch(doc_hdr.CO, doc_hdr.BRANCH);
                            List<STKDocDet> Details = DOCDB.getSTKDocDets(doc_hdr.CO, doc_hdr.BRANCH, doc_hdr.TxTp, doc_hdr.DocNo);
                            return PrintUtil.GenerateSTKDOC_PDF(curActivity, BRANCH, "", doc_hdr, Details);
                        }
                        catch (Exception e){
                            e.fillInStackTrace();
                            // Returning null from fromCallable makes RxJava signal a
                            // NullPointerException instead of emitting, so a failed build ends in
                            // onError's "Failed to generate file" dialog.
                            return  null;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<File>() {

                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull File data) {
                            curActivity.dlg.StatusView(false, "");
                            if (data != null) {
                                try {
                                    Utils.OpenPDF(curActivity, data);
                                } catch (Exception e) {
                                    dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        }
                        @Override
                        public void onError(@NonNull Throwable e) {
                            dlg.ErrorDialog("Failed to generate file");
                        }
                        @Override
                        public void onComplete() {

                        }
                    });
        });
        // The dialog closes before the mail form opens. The form's result, including "X" with
        // "Cancelled" from its close icon, reaches the caller unchanged.
        btn3.setOnClickListener(v -> {
            dialog.dismiss();
            Email_Document(doc_hdr, new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> data) {
                    callback.onActionComplete(data);
                }
                @Override
                public void onActionError(Throwable e) {
                    callback.onActionError(e);
                }
            });
        });
        btn4.setOnClickListener(v -> {
            dialog.dismiss();
            WhatsApp_Document(doc_hdr, new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> data) {
                    callback.onActionComplete(data);
                }
                @Override
                public void onActionError(Throwable e) {
                    callback.onActionError(e);
                }
            });
        });
        title.setText(Utils.fromHtml("Print <b>#" + doc_hdr.TxTp + "/" + doc_hdr.DocNo + "</b>"));
        dialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }
    /**
     * Collects recipient, subject and body, then queues the mail instead of sending it. A
     * MailTrigger row pointing at a freshly generated PDF is saved, and mail work is registered to
     * process it. The caller's callback receives status "0" when the row was saved, or "X" with a
     * reason otherwise.
     */
    private void Email_Document(STKDocHdr doc_hdr,ActionListenerCallback callback){
        try{
            SysBranch BRANCH = myDB.getSysBranch(doc_hdr.CO, doc_hdr.BRANCH);
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_send_message);
            final TextView title = dialog.findViewById(za.co.melsania.genesissystems.R.id.title);
            final TextView mMessage = dialog.findViewById(za.co.melsania.genesissystems.R.id.message);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            final NoImeEditText txtTo = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtTo);
            final NoImeEditText txtSubject = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtSubject);
            final TextInputLayout vwSubject = dialog.findViewById(za.co.melsania.genesissystems.R.id.vwSubject);
            final NoImeEditText txtMessage = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtMessage);
            Button btnEnter = dialog.findViewById(za.co.melsania.genesissystems.R.id.button);
            // Closing counts as a completed action with status "X", so PromptPrint shows
            // "Cancelled" and finishes the screen.
            btnClose.setOnClickListener( v-> {
                SparseArray<String> data = new SparseArray<>();
                data.put(0, "X");
                data.put(1, "Cancelled");
                callback.onActionComplete(data);
                dialog.dismiss();
            });
            // Each field opens the full on-screen keyboard. Status "0" copies the slot-2 text into
            // the field, and any other status shows slot 1. Errors from the keyboard are ignored.
            txtTo.setOnClickListener(v-> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String status = Utils.Number_Map_String(data,0);
                            String message = Utils.Number_Map_String(data,1);
                            String text = Utils.Number_Map_String(data,2);
                            if (status.equalsIgnoreCase("0")) {
                                txtTo.setText(text);
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                }
                catch (Exception e){
                    e.fillInStackTrace();
                }

            });
            txtSubject.setOnClickListener(v-> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String status = Utils.Number_Map_String(data,0);
                            String message = Utils.Number_Map_String(data,1);
                            String text = Utils.Number_Map_String(data,2);
                            if (status.equalsIgnoreCase("0")) {
                                txtSubject.setText(text);
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                }
                catch (Exception e){
                    e.fillInStackTrace();
                }
            });
            txtMessage.setOnClickListener(v-> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String status = Utils.Number_Map_String(data,0);
                            String message = Utils.Number_Map_String(data,1);
                            String text = Utils.Number_Map_String(data,2);
                            if (status.equalsIgnoreCase("0")) {
                                txtMessage.setText(text);
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e) {
                        }
                    });
                }
                catch (Exception e){
                    e.fillInStackTrace();
                }
            });
            //Set visibility
                vwSubject.setVisibility(View.VISIBLE);
            StringBuilder msgInfo = new StringBuilder();
            // The summary lists the adjustment reason and reference only when they are non-empty,
            // followed by the line count and a readable status.
            if (!doc_hdr.AdjReason.isEmpty()) {
                msgInfo.append("Adj. Reason: <b>").append(doc_hdr.AdjReason).append("</b><br>");
            }
            if (!doc_hdr.Reference.isEmpty()) {
                msgInfo.append("Reference : <b>").append(doc_hdr.Reference).append("</b><br>");
            }
            msgInfo.append("Line(s): <b>").append(doc_hdr.DetailLines).append("</b>");
            // Both "0" and "O" read as OPEN. A code not listed is shown as stored, so a status "Q"
            // displays "Q".
            switch (doc_hdr.Status.toUpperCase()) {
                case "0":
                case "O":
                    msgInfo.append("<br>Status: <b>OPEN</b>");
                    break;
                case "S":
                    msgInfo.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "T":
                    msgInfo.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "R":
                    msgInfo.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "W":
                    msgInfo.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case "P":
                    msgInfo.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "V":
                    msgInfo.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case "C":
                    msgInfo.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                case "X":
                    msgInfo.append("<br>Status: <b>PARKED</b>");
                    break;
                default:
                    msgInfo.append("<br>Status: <b>").append(doc_hdr.Status).append("</b>");
                    break;
            }
            // The authorisation line appears only once AuthDate is set, which DocDone does before
            // saving, so a completed document always shows it.
            if (!doc_hdr.AuthDate.isEmpty()) {
                msgInfo.append("<br>Auth Time: <b>").append(doc_hdr.AuthDate).append(" ");
                msgInfo.append(doc_hdr.Authtime).append(" BY: ").append(doc_hdr.AuthUser).append("</b><br>");
            }
            mMessage.setText(Utils.fromHtml(msgInfo.toString()));
            mMessage.setVisibility(View.VISIBLE);
            // The recipient defaults to the branch's own email address, the subject to the
            // document's Details, and the body to a fixed sentence. All three can be edited before
            // sending.
            txtTo.setText(BRANCH.BREmail);
            txtSubject.setText(doc_hdr.Details);
            txtMessage.setText("Please find attached document.");
            btnEnter.setOnClickListener(v-> {
                String to = Objects.requireNonNull(txtTo.getText()).toString();
                String message =  Objects.requireNonNull(txtMessage.getText()).toString();
                String Subject =  Objects.requireNonNull(txtSubject.getText()).toString();
                // Fields are checked in order To, Subject, Body. Only the first empty one gets an
                // error, and nothing is queued until all three are filled.
                if (to.isEmpty()){
                    txtTo.setError("Please enter to address(s)");
                    return;
                }
                if (Subject.isEmpty()){
                    txtSubject.setError("Please enter subject");
                    return;
                }
                if (message.isEmpty()){
                    txtMessage.setError("Please enter message body");
                    return;
                }
                curActivity.dlg.StatusView(true, "Generating file(s)...");
                Observable.fromCallable(() -> {
                    SparseArray<String> data = new SparseArray<>();
                    try {
                        // Describes the queued job: task STKDOC, status "0", no tries yet, the
                        // requesting user and the current date and time. Stock code, link code and
                        // account stay blank.
                        MailTrigger trig = new MailTrigger();
                        trig.CO = doc_hdr.CO;
                        trig.BRANCH = doc_hdr.BRANCH;
                        trig.TASK_ACTION = "";
                        trig.TRIES = 0;
                        trig.TASK = "STKDOC";
                        trig.MAIL_TO = to;
                        trig.MAIL_BODY = message;
                        trig.MAIL_SUBJECT = Subject;
                        trig.TXTP = String.valueOf(doc_hdr.TxTp);
                        trig.DOCNO = String.valueOf(doc_hdr.DocNo);
                        trig.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        trig.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        trig.REQ_USER = GENESIS.CURRENT_USERCODE;
                        trig.STATUS = "0";
                        trig.STOCKCODE = "";
                        trig.LINKCODE = "";
                        trig.ACCOUNT = "";
                        List<STKDocDet> Details = DOCDB.getSTKDocDets(doc_hdr.CO, doc_hdr.BRANCH, doc_hdr.TxTp, doc_hdr.DocNo);
                        // The attachment name is the type and number joined by an underscore. For
                        // example, type ADJ and number 42 give ADJ_42.pdf in GENESIS.PDF_DIR. An
                        // existing file of that name is deleted first, and a failed delete is
                        // ignored.
                        String fileName = doc_hdr.TxTp + "_" + doc_hdr.DocNo + ".pdf";
                        File file = new File(GENESIS.PDF_DIR, fileName);
                        try {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        catch (Exception e){
                            e.fillInStackTrace();
                        }
                        // PARAM_1 receives the attachment's absolute path only when a file was
                        // produced. Otherwise the trigger is saved without one.
                        file = PrintUtil.GenerateSTKDOC_PDF(curActivity, BRANCH, file.getPath(), doc_hdr, Details);
                        if (file != null) {
                            trig.PARAM_1 = file.getAbsolutePath();
                        }
                        // updateMailTrigger's boolean alone decides between status "0" and "X".
                        if (myDB.updateMailTrigger(trig)){
                            data.put(0, "0");
                            data.put(1, "Mail Trigger Saved");
                        }
                        else {
                            data.put(0, "X");
                            data.put(1, "Failed to create Mail trigger");
                        }

                    } catch (Exception e) {
                        e.fillInStackTrace();
                        data.put(0, "X");
                        data.put(1, e.getMessage());
                    }
                    return data;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> data) {
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    // The mail work is registered under a name built from the app
                                    // id whatever the trigger status, and the result is then
                                    // forwarded unchanged.
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(data);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // The form closes as soon as queuing starts. The callback fires later from the
                // background result.
                dialog.dismiss();
            });

            title.setText(Utils.fromHtml("eMail <b>#" + doc_hdr.TxTp + "/" + doc_hdr.DocNo + "</b>"));
            dialog.show();
        }
        catch (Exception e){
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }
    /**
     * Sends the document PDF as a chat message through GenChatUtil's prepaid account. It uses the
     * same form layout without a subject field, with the recipient prefilled from the branch
     * telephone number. Unlike the mail form, Enter applies no empty-field checks. The send
     * outcome, or the reason it was refused, goes to the caller's callback.
     */
    private void WhatsApp_Document(STKDocHdr doc_hdr,ActionListenerCallback callback){
    try{
        SysBranch BRANCH = myDB.getSysBranch(doc_hdr.CO, doc_hdr.BRANCH);
        final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_send_message);
        final TextView title = dialog.findViewById(za.co.melsania.genesissystems.R.id.title);
        final TextView mMessage = dialog.findViewById(za.co.melsania.genesissystems.R.id.message);
        ImageButton btnClose = dialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
        final NoImeEditText txtTo = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtTo);
        final NoImeEditText txtMessage = dialog.findViewById(za.co.melsania.genesissystems.R.id.txtMessage);
        Button btnEnter = dialog.findViewById(za.co.melsania.genesissystems.R.id.button);
        btnClose.setOnClickListener( v-> {
            SparseArray<String> data = new SparseArray<>();
            data.put(0, "X");
            data.put(1, "Cancelled");
            callback.onActionComplete(data);
            dialog.dismiss();
        });
        txtTo.setOnClickListener(v-> {
            try{
                // Opens the full keyboard with its flag set to true, where the mail form passes
                // false. The returned text handling is the same.
                Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String status = Utils.Number_Map_String(data,0);
                        String message = Utils.Number_Map_String(data,1);
                        String text = Utils.Number_Map_String(data,2);
                        if (status.equalsIgnoreCase("0")) {
                            txtTo.setText(text);
                        } else {
                            curActivity.dlg.ErrorDialog(message);
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) {

                    }
                });
            }
            catch (Exception e){
                e.fillInStackTrace();
            }

        });
        txtMessage.setOnClickListener(v-> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> data) {
                        String status = Utils.Number_Map_String(data,0);
                        String message = Utils.Number_Map_String(data,1);
                        String text = Utils.Number_Map_String(data,2);
                        if (status.equalsIgnoreCase("0")) {
                            txtMessage.setText(text);
                        } else {
                            curActivity.dlg.ErrorDialog(message);
                        }
                    }
                    @Override
                    public void onActionError(Throwable e) {

                    }
                });
            }
            catch (Exception e){
                e.fillInStackTrace();
            }
        });
        StringBuilder msgInfo = new StringBuilder();
        if (!doc_hdr.AdjReason.isEmpty()) {
            msgInfo.append("Adj. Reason: <b>").append(doc_hdr.AdjReason).append("</b><br>");
        }
        if (!doc_hdr.Reference.isEmpty()) {
            msgInfo.append("Reference : <b>").append(doc_hdr.Reference).append("</b><br>");
        }
        msgInfo.append("Line(s): <b>").append(doc_hdr.DetailLines).append("</b>");
        switch (doc_hdr.Status.toUpperCase()) {
            case "0":
            case "O":
                msgInfo.append("<br>Status: <b>OPEN</b>");
                break;
            case "S":
                msgInfo.append("<br>Status: <b>SCANNING</b>");
                break;
            case "T":
                msgInfo.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                break;
            case "R":
                msgInfo.append("<br>Status: <b>READY.Auth</b>");
                break;
            case "W":
                msgInfo.append("<br>Status: <b>WAITING PINS</b>");
                break;
            case "P":
                msgInfo.append("<br>Status: <b>PIN IMPORTED</b>");
                break;
            case "V":
                msgInfo.append("<br>Status: <b>PIN VERIFIED</b>");
                break;
            case "C":
                msgInfo.append("<br>Status: <b>AUTHORIZED</b>");
                break;
            case "X":
                msgInfo.append("<br>Status: <b>PARKED</b>");
                break;
            default:
                msgInfo.append("<br>Status: <b>").append(doc_hdr.Status).append("</b>");
                break;
        }
        if (!doc_hdr.AuthDate.isEmpty()) {
            msgInfo.append("<br>Auth Time: <b>").append(doc_hdr.AuthDate).append(" ");
            msgInfo.append(doc_hdr.Authtime).append(" BY: ").append(doc_hdr.AuthUser).append("</b><br>");
        }
        mMessage.setText(Utils.fromHtml(msgInfo.toString()));
        mMessage.setVisibility(View.VISIBLE);
        txtTo.setText(BRANCH.BRTel);
        txtMessage.setText("Please find attached document.");
        btnEnter.setOnClickListener(v-> {
            String to = Objects.requireNonNull(txtTo.getText()).toString();
            String message =  Objects.requireNonNull(txtMessage.getText()).toString();
            curActivity.dlg.StatusView(true, "Sending...");
            Observable.fromCallable(() -> {
                SparseArray<String> data = new SparseArray<>();
                try {
                    // Sending needs a loaded profile and a prepaid account with a non-empty
                    // ACCOUNT. Each missing condition produces its own E-0006 message.
                    if (GENESIS.CurrentProfile!=null) {
                        genChatPrepaid RECORD = GenChatUtil.getAccount();
                        if (RECORD != null && !RECORD.ACCOUNT.isEmpty()) {
                            // One message's rate is subtracted first, and what remains must still
                            // cover another, so the account needs at least twice CHAT_RATE. With
                            // CHAT_RATE 0.40, a BALANCE of 1.00 leaves 0.60 and sends, while 0.70
                            // leaves 0.30 and is refused.
                            double Balance = RECORD.BALANCE - RECORD.CHAT_RATE;
                            if (Balance >= RECORD.CHAT_RATE) {
                                String Subject = doc_hdr.Details;
                                List<STKDocDet> Details = DOCDB.getSTKDocDets(doc_hdr.CO, doc_hdr.BRANCH, doc_hdr.TxTp, doc_hdr.DocNo);
                                // Uses the same file name and delete-then-generate steps as the
                                // mail route, so both routes overwrite one shared PDF per
                                // document.
                                String fileName = doc_hdr.TxTp + "_" + doc_hdr.DocNo + ".pdf";
                                File file = new File(GENESIS.PDF_DIR, fileName);
                                try {
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                }
                                catch (Exception e){
                                    e.fillInStackTrace();
                                }
                                file = PrintUtil.GenerateSTKDOC_PDF(curActivity, BRANCH, file.getPath(), doc_hdr, Details);
                                // The sender's reply replaces the whole result array, so its slots
                                // reach the caller as returned. The document's Details serve as
                                // the subject.
                                data = GenChatUtil.SendPrepaidPDF(to, Subject, message, file);
                            } else {
                                data.put(0, "E-0006");
                                data.put(1, "Sorry, insufficient funds to send WhatsApp!");

                            }
                        } else {
                            data.put(0, "E-0006");
                            data.put(1, "Sorry, genChat Account not found!");

                        }
                    }
                    else {
                        data.put(0, "E-0006");
                        data.put(1, "Sorry, App is Not Registered!");
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    data.put(0, "E-0006");
                    data.put(1, e.getMessage());
                    // On an exception slot 2 is cleared as well, so a caller reading it gets an
                    // empty string.
                    data.put(2,"");
                }
                return data;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }
                        @Override
                        public void onNext(@NonNull SparseArray<String> data) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                callback.onActionComplete(data);
                            }
                            catch (Exception e){
                                callback.onActionError(e);
                            }
                        }
                        @Override
                        public void onError(@NonNull Throwable e) {
                            callback.onActionError(e);
                        }
                        @Override
                        public void onComplete() {
                        }
                    });
            dialog.dismiss();
        });

        title.setText(Utils.fromHtml("WhatsApp <b>#" + doc_hdr.TxTp + "/" + doc_hdr.DocNo + "</b>"));
        dialog.show();
    }
    catch (Exception e){
        e.fillInStackTrace();
        callback.onActionError(e);
    }
    }
    // -------------------------------------------------------
    private void PrintingSale(STKDocHdr doc_hdr, ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        // Cleared before building, so PrintLoop sends only this document's slip and nothing left
        // from an earlier call.
        mySlips.clear();
        Observable.fromCallable(new Callable<SparseArray<String>>() {
            @Override
            public SparseArray<String> call() {
                SparseArray<String> data = new SparseArray<>();
                try {
                    if (doc_hdr!=null) {
                        Bitmap logoBitmap = null;
                        try {
                            // When system setting 956 is "Y", a small logo is fetched from the
                            // server, with the app id, client code, company and branch in the
                            // request. Any failure leaves logoBitmap null, and the slip prints
                            // without a logo.
                            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956).equalsIgnoreCase("Y")){
                                String url=GENESIS.connection.ServerURL+ "V2/LOCAL-IMAGE/"+GENESIS.CURRENT_APPID+"/IMAGESMALL?h=100";
                                url=url+"&client="+GENESIS.CurrentProfile.ServerCode+"&co="+GENESIS.CurrentProfile.CO+"&branch="+GENESIS.CurrentProfile.BRANCH;
                                logoBitmap=Utils.getBitmapFromURL(url);
                            }
                        }
                        catch (Exception e){
                            e.fillInStackTrace();
                        }
                        // The slip is built from the stored lines, not resultItems, so it matches
                        // what the save wrote.
                        SysBranch BRANCH = myDB.getSysBranch(doc_hdr.CO, doc_hdr.BRANCH);
                        List<STKDocDet> Details = DOCDB.getSTKDocDets(doc_hdr.CO, doc_hdr.BRANCH, doc_hdr.TxTp, doc_hdr.DocNo);
                        StringBuilder job = PrintUtil.STKDOC_Slip(logoBitmap, BRANCH, doc_hdr, Details,"3");
                        // Keyed by type and number joined with no separator. For example, ADJ and
                        // 42 give "ADJ42". A null header adds no entry, but the status is still
                        // "0", so PrintLoop runs with no jobs.
                        mySlips.put(doc_hdr.TxTp + doc_hdr.DocNo, job);
                    }
                    data.put(0, "0");
                    data.put(1, "Ready");
                } catch (Exception e) {
                    e.fillInStackTrace();
                    data.put(0, "E-PRINT");
                    data.put(1, "Exception: " + e.getMessage());
                }
                return data;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> data) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            String Status = Utils.Number_Map_String(data, 0);
                            if (Status.equalsIgnoreCase("0")) {
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> data) {
                                        callback.onActionComplete(data);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        callback.onActionError(e);
                                    }
                                });
                            } else {
                                callback.onActionComplete(data);
                            }
                        } catch (Exception e) {
                            callback.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
    /**
     * Turns each mySlips entry into a MyPrintJob, with the key as job id and the slip text as
     * body, and prints them all in one PrintJobs call. The printer is created on demand if none
     * exists. Every path reports exactly once to Callback, through onActionComplete or, on an
     * exception, onActionError.
     */
    private void PrintLoop(ActionListenerCallback Callback) {
        try {
            List<MyPrintJob> jobs = new ArrayList<>();
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob job = new MyPrintJob();
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                jobs.add(job);
            }
            if (myPrinter == null) {
                myPrinter = new MyPrinter(curActivity);
            }
            // PrintJobs runs on the calling thread, which here is the main thread reached from
            // PrintingSale's observer. It returns status in slot 0.
            SparseArray<String> data = PrintUtil.PrintJobs(curActivity, myDB, myPrinter, PRINTER_DEVICE, jobs);
            String Status = Utils.Number_Map_String(data, 0);
            if (Status.equalsIgnoreCase("0")){
                // When the cut prompt is enabled, the result is held back until that dialog is
                // dismissed, whether by OK, the close icon or any other dismissal. The screen
                // therefore stays open until the operator has acknowledged it.
                if (ASK_TO_CUT_SLIP){
                    GenesisDialog callDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    callDialog.setContentView(za.co.melsania.genesissystems.R.layout.dialog_icon_button1);

                    TextView mMessage = callDialog.findViewById(za.co.melsania.genesissystems.R.id.message);
                    TextView title = callDialog.findViewById(za.co.melsania.genesissystems.R.id.title);
                    ImageButton btnClose = callDialog.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
                    Button btnYes = callDialog.findViewById(za.co.melsania.genesissystems.R.id.btnYes);

                    btnYes.setText(getString(R.string.ok));
                    btnClose.setOnClickListener(v -> {
                        callDialog.dismiss();
                    });
                    btnYes.setOnClickListener(v -> {
                        callDialog.dismiss();
                    });
                    title.setText(Utils.fromHtml("Receipt!!"));
                    mMessage.setText(Utils.fromHtml("Please Cut The Receipt!!"));
                    callDialog.setOnDismissListener(dialog -> {
                        Callback.onActionComplete(data);
                    });
                    callDialog.show();
                }
                else {
                    Callback.onActionComplete(data);
                }

            }
            else {
                // A non-"0" print status is passed on as returned, with no cut prompt.
                Callback.onActionComplete(data);
            }
        }
        catch (Exception e){
            Callback.onActionError(e);
        }

    }

}
