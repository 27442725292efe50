/*
 * Counts stock on one page of a stock-take batch, listing the page's count lines and letting the
 * user add, change or delete them. SetupPage loads rounding settings and the batch header off the
 * main thread, then RefreshMethod reloads the lines and rebuilds the list; each save or delete
 * calls it again. Typed, on-screen keyboard and scanner-listener codes go to ScanRecords, while
 * "?" or "." opens SelectStockActivity, whose result arrives in launchActivity. Every chosen item
 * passes hold, archive and airtime checks before EditItem asks for a quantity and
 * ValidateTrolleyStock stores it. curHEADER and PAGENO are shared by all paths, so entry handlers
 * need SetupPage finished first.
 */
package za.co.melsania.standalonetill.views.stk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.selects.SelectStockActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerPageStockDetAdapter;
import za.co.melsania.standalonetill.views.widgets.StockItemAdapter2;

/**
 * Expects a PAGENO extra in its launching intent and a current batch number in LOCAL_SESSION;
 * without a page number DB_INI calls Out, and when the batch header cannot be loaded SetupPage
 * ends the activity with Status "1".
 */
public class TerminalSTKCountsActivity extends MyAppActivity {
    /**
     * Created in onCreate and created again on each launchActivity result, so values such as
     * USERCODE and CURRENT_BATCHNO are reread from LOCAL_SESSION at those points.
     */
    private LOCAL_SESSION session;
    private View HeaderView;
    TextView txtLogo;
    private View EmptyView;
    private TextView MessageEmpty;

    /**
     * Package-private so StockCodeFocusCallback can reach it; the entry paths clear it and request
     * focus again after a lookup so the next code can be entered straight away.
     */
    TextInputEditText edtStockcode;
    private RecyclerView listDoc;
    private TextView txtTotal;
    private TextView txtSubTotal;

    /**
     * Defaults used until SetupPage reads company parameters 41, 40 and 39; sell and cost fall
     * back to 2 and 5 when the parameter gives 0 or less, while qty_decimal keeps whatever is
     * read, 0 included.
     */
    int sell_decimal = 2;
    int cost_decimal = 5;
    int qty_decimal = 0;
    /**
     * Set in SetupPage from system setting 900, true only for "Y", and handed to each new
     * RecyclerPageStockDetAdapter.
     */
    private boolean ForceLineInput;
    private final boolean ForceValidateInputs = false;

     /**
      * Reads and writes stock-take headers and count lines; myDB feeds new count records and the
      * browser adapter, STKDB the stock search, and all three are closed in onDestroy.
      */
     private documentDB DOCDB ;
    private hubDB myDB;
    private stockDB STKDB;
    /**
     * Batch header loaded by SetupPage and null until that background step succeeds. Its CO,
     * BRANCH, BatchNo and WH scope every lookup and save on this screen.
     */
    private STKSTakeHead curHEADER;
    /**
     * Fixed price code passed to both the stock search and SelectStockActivity.
     */
    private final String PRICECODE = "01";
    /**
     * Assigned to this in onCreate; Out, DB_INI, dialogs and keyboards all use it as their
     * context.
     */
    private MyAppActivity curActivity = null;
    /**
     * Created once by StockBrowser and reused; the selection paths dismiss it if it is still
     * showing before the quantity dialog opens.
     */
    private GenesisDialog dialog_browser;
    /**
     * Last code taken from the field, the on-screen keyboard or the scanner listener.
     */
    private String query = "";
    /**
     * Page number from the PAGENO intent extra; combined with the header's batch to load, look up
     * and stamp count lines.
     */
    private String PAGENO = "";
    /**
     * Count lines of the current page, replaced by each RefreshMethod; adapter callbacks index
     * into this field by position, so it must be the list the current adapter was built with.
     */
    private List<STKSTakeCounts> resultItems = new ArrayList<>();

    /**
     * Binds the top bar, hides its edit button and makes Back finish through Out. Must run before
     * the first RefreshMethod, which writes to txtLogo and HeaderView.
     */
    void loadHeader_Controls(){
        HeaderView = findViewById(R.id.pageTop);
        txtLogo = findViewById(R.id.txtHeader);

        Button btnEdit = findViewById(R.id.btnEdit);
        Button btnBack = findViewById(R.id.btnBack);

        btnEdit.setVisibility(View.GONE);
        btnBack.setOnClickListener(v->{
            Out();
        });

    }

    void loadEmpty_Controls(){
        try {
            EmptyView = findViewById(R.id.EmptyForm);
            MessageEmpty = findViewById(R.id.txtEmpty);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows the list when confirm is true and the empty view otherwise; RefreshMethod passes
     * whether the page has lines, and ScanRecords passes false when the search returns null. Focus
     * returns to the code field either way.
     */
    private void ShowRecords(boolean confirm) {
        MessageEmpty.setText(Utils.fromHtml( "No Record Found!!"));
        if(confirm){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
        edtStockcode.requestFocus();
    }

    /**
     * Wires the entry routes: the field's Enter or Search key and the on-screen keyboard send "?"
     * or "." to the stock selector and any other code to ScanRecords, while scanner codes always
     * go to ScanRecords. It ends by starting SetupPage, so every view used later must be bound by
     * then.
     */
    void loadMain_Controls(){
        FloatingActionButton btnScanner = findViewById(R.id.btnScanner);

        edtStockcode = findViewById(R.id.edtStockcode);
        listDoc = findViewById(R.id.lstEvents);
        txtTotal = findViewById(R.id.txtTotal);
        txtSubTotal = findViewById(R.id.txtSubTotal);

        Button btnEdit = findViewById(R.id.btnEdit);


         LinearLayoutManager layoutManager = new LinearLayoutManager(TerminalSTKCountsActivity.this);
        listDoc.setLayoutManager(layoutManager);
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The same button is hidden in loadHeader_Controls, so a tap reaches this listener only if
        // the button is shown again.
        btnEdit.setOnClickListener(v->{
            DocMenu();
        });

        // Handles Enter and Search on key-down only and returns true for them so the keys are
        // consumed; other keys and key-up events fall through to default handling.
        edtStockcode.setOnKeyListener((v,key_code, event)->{
            boolean return_val = false;
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if ((key_code == KeyEvent.KEYCODE_ENTER) || (key_code == KeyEvent.KEYCODE_SEARCH)) {
                    // The text is read into query before the field is cleared; input made only of
                    // spaces trims to empty and is dropped without a message.
                    query = Objects.requireNonNull(edtStockcode.getText()).toString().trim();
                    edtStockcode.setText("");
                    if(!query.isEmpty()){

                        // Opens SelectStockActivity with the user code, price code and header
                        // warehouse; the chosen item comes back through launchActivity. Reads
                        // curHEADER.WH, so it relies on SetupPage having loaded the header.
                        if(query.equalsIgnoreCase("?") || query.equalsIgnoreCase(".")) {
                            Intent intent = new Intent(curActivity, SelectStockActivity.class);
                            intent.putExtra("USERCODE", session.USERCODE);
                            intent.putExtra("SELECTABLE", true);
                            intent.putExtra("PRICECODE", PRICECODE);
                            intent.putExtra("WH", curHEADER.WH);
                            launchActivity.launch(intent);

                        }else{
                            // Shows the code in bold as a scanning status; ScanRecords then
                            // switches to its own wait and search messages.
                            dlg.StatusView(true,"Scanning <strong>"+query+"</strong>..");
                            ScanRecords(query);
                        }
                    }

                    return_val = true;
                }
            }
            return return_val;
        });

        btnScanner.setOnClickListener(v->{
            OpenScanner();
        });
         // Scanner codes skip both the trim and the "?"/"." check applied to typed input, and go
         // straight to ScanRecords.
         setOnScanListener((code, symbology) -> {
            query = code;
            edtStockcode.setText("");
            if(!query.isEmpty()){
                dlg.StatusView(true,"Scanning <strong>"+query+"</strong>..");
                ScanRecords(query);
            }
        });

        // Tapping the field opens the full on-screen keyboard; its result map carries a status at
        // key 0, a message at key 1 and the entered text at key 2.
        edtStockcode.setOnClickListener(v->{
            try {
                Utils.OpenFullKeyboard(curActivity,edtStockcode, false, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String encryptedMsg = Utils.Number_Map_String(result, 0 );
                        String decryptedMsg = Utils.Number_Map_String(result, 1 );
                        String output = Utils.Number_Map_String(result, 2 );

                        // Status "0" means the text is used; any other status shows the key 1
                        // message. Here the field is cleared after routing, and only when the text
                        // is not empty.
                        if (encryptedMsg.equalsIgnoreCase("0")) {
                            query = output;
                            if(!query.isEmpty()){

                                if(query.equalsIgnoreCase("?") || query.equalsIgnoreCase(".")) {
                                    Intent intent = new Intent(curActivity, SelectStockActivity.class);
                                    intent.putExtra("USERCODE", session.USERCODE);
                                    intent.putExtra("SELECTABLE", true);
                                    intent.putExtra("PRICECODE", PRICECODE);
                                    intent.putExtra("WH", curHEADER.WH);
                                    launchActivity.launch(intent);

                                }else{
                                    dlg.StatusView(true,"Scanning <strong>"+query+"</strong>..");
                                    ScanRecords(query);
                                }
                                edtStockcode.setText("");
                            }
                        }else{
                            dlg.ErrorDialog(decryptedMsg);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        Toast.makeText(curActivity, throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

            } catch (Exception e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Kept last, after all listeners are set, because SetupPage's result calls RefreshMethod,
        // which needs every bound view and the database helpers.
        SetupPage();
    }

    /**
     * Finishes without setting a result; used by the header Back button, the system back key and
     * DB_INI when no page number was given.
     */
    void Out(){
        try {
            curActivity.finish();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Reads PAGENO from the intent, calls Out when it is empty, reinitialises GENESIS and its
     * local parameters when it reports a restart is needed, and finishes when there is no current
     * profile. Uses curActivity and session, so onCreate sets both first; the "xx" result status
     * runs it again.
     */
    void DB_INI(){
        Bundle extras = getIntent().getExtras();
        if(extras !=null){
            if(extras.containsKey("PAGENO"))PAGENO= extras.getString("PAGENO");
        }

        if(Objects.requireNonNull(PAGENO).isEmpty())Out();

        if( GENESIS.NeedsRestart()){
            GENESIS.ini(curActivity,session.APP_ID,session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }

        if(GENESIS.CurrentProfile == null)curActivity.finish();

    }

    /**
     * Starts camera scanning only when Utils reports a camera, otherwise shows an error; reached
     * from the scanner button and the volume keys.
     */
    void OpenScanner(){
        if (Utils.isCameraAvailable(curActivity)) {
            ScanBarcode();
        } else {
            dlg.ErrorDialog("Whoops, no camera found on the device!");
        }
    }

    /**
     * The background step puts status "0" and "Ready" in the result when no exception occurs, so
     * the visible effect is a wait status followed by RefreshMethod on the main thread.
     */
    protected void CleanTransaction(){
        dlg.StatusView(true,"Please Wait...");
       Observable ob = Observable.fromCallable(() -> {
            //Background work here
            SparseArray<String> result = new SparseArray<>();

            try {
                result.put(0, "0");
                result.put(1, "Ready");
                return result;

            } catch (Exception e) {
                e.fillInStackTrace();
                result.put(0, "E-0006");
                result.put(1, e.getMessage());
                return result;
            }
        });

        // set up observer response
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        //Response Received!!
                        dlg.StatusView(false,"");
                        String encryptedMsg;
                        String decryptedMsg;
                        try {
                            encryptedMsg = Utils.Number_Map_String(result, 0 );
                            decryptedMsg = Utils.Number_Map_String(result, 1 );
                            // An empty status is handled as an error and shows the message; "0"
                            // reloads the page, and any other status shows the message.
                            if (encryptedMsg.isEmpty()) {
                                dlg.ErrorDialog(decryptedMsg);
                                return;
                            }

                            if (encryptedMsg.equalsIgnoreCase("0")) {
                               RefreshMethod();

                            } else {
                                dlg.ErrorDialog(decryptedMsg);
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        dlg.ErrorDialog(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Rebuilds the page from the database: header text, lines, total, line count, the lcd lines
     * and a new adapter. Runs on the main thread after setup, after each save or delete and after
     * most activity results.
     */
    protected void RefreshMethod(){
        try {
           // Header reads as batch then page, for example batch 12 on page 3 gives "Page: #12/3".
           txtLogo.setText(Utils.fromHtml( "Page: <strong>#" + curHEADER.BatchNo + "/" +PAGENO+ "</strong>"));

            @ColorInt
            int BRAND_COLOR = ContextCompat.getColor(curActivity,R.color.colorBackgroundTop) ;
            HeaderView.setBackgroundColor(BRAND_COLOR);

            // The total is a plain sum of CountQty across the page, for example lines of 2, 3.5
            // and 1 give 6.5, formatted with formatWeight.
            resultItems = DOCDB.getSTKSTakeCounts_Page(curHEADER.CO,curHEADER.BRANCH,curHEADER.BatchNo,PAGENO);
            double total = 0;
            for (STKSTakeCounts tra : resultItems) {
                total += tra.CountQty;
            }
            txtTotal.setText(Utils.formatWeight (total));
            txtSubTotal.setText(Utils.fromHtml("Lines: <strong>"+resultItems.size()+"</strong>  "));

            // Sends two lines to the lcd: the label "Total:" and the same formatted total.
            curActivity.lcd.SetLCDTextLines(new String[]{"Total:", Utils.formatWeight (total)});

            // A new adapter is built on every refresh, so this listener is attached again each
            // time; its callbacks read the resultItems field when they fire.
            RecyclerPageStockDetAdapter adapter = new RecyclerPageStockDetAdapter(curActivity, resultItems, ForceLineInput,false);
            listDoc.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecyclerPageStockDetAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    STKSTakeCounts tra = resultItems.get(position);
                    if(tra !=null && !tra.StockCode.isEmpty()){
                        // Lines with StockType "H" are refused; any other line opens the quantity
                        // dialog with its current count.
                        if(!tra.StockType.equalsIgnoreCase("H")){
                            EditItem(tra,true);
                        } else {
                            dlg.ErrorDialog("Item Cannot be Edited!!");
                        }
                    }
                }

                @Override
                public void onUpdateClick(View view, int position, double qty, int op) {
                    try {
                        STKSTakeCounts tra = resultItems.get(position);
                        if(tra !=null && !tra.StockCode.isEmpty()){
                            // A quantity above zero replaces the count and is saved; zero or less
                            // deletes the line, so setting a line to 0 removes it from the page.
                            if(qty > 0) {
                                tra.CountQty = qty ;
                                ValidateTrolleyStock(tra);
                            }else{
                                DeleteTrolley(tra,true);
                            }
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        dlg.ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onDeleteClick(View view, int position) {
                    try {
                        STKSTakeCounts tra = resultItems.get(position);
                        if(tra !=null && !tra.StockCode.isEmpty()){
                            // Deletes the line by record id and reloads, without asking for
                            // confirmation.
                            DeleteTrolley(tra,false);
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        dlg.ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onInfoClick(View view, int position) {
                    try {
                        STKSTakeCounts tra = resultItems.get(position);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            });

            // An empty page shows the empty view instead of the list.
            ShowRecords(!resultItems.isEmpty());

            edtStockcode.findFocus();

        } catch (Exception e) {
            e.fillInStackTrace();
            // Any failure while loading or binding ends the screen, returning Status "1" with the
            // exception message in MSG to the caller.
            Intent intent = new Intent();
            intent.putExtra("Status", "1");
            intent.putExtra("MSG", e.getMessage());
            setResult(RESULT_OK, intent);
            curActivity.finish();
        }
    }

    /**
     * Shows the quantity dialog for one count line and saves through ValidateTrolleyStock on
     * confirm. The work is posted to the main looper, so it runs after the current callback
     * returns; in the "0" result case the following RefreshMethod therefore runs before the dialog
     * appears.
     */
    protected void EditItem(STKSTakeCounts tra, boolean isProgressive) {
        // Using post() in order to make this run again at the end of the Queue in the UI thread

        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (tra != null) {
                    String Stock_Code = tra.StockCode;
                    // The title shows LinkCode when it is set, otherwise StockCode.
                    if(tra.LinkCode !=null && !tra.LinkCode.isEmpty()) Stock_Code=tra.LinkCode;

                    String Stock_Rates = "<b>"+tra.Description1+"</b>";

                    GenesisDialog dlgQty = new GenesisDialog(curActivity, Gravity.CENTER);
                    dlgQty.setContentView(R.layout.dialog_qty_adjust);

                    TextView title = dlgQty.findViewById(R.id.title);
                    EditText edtQty = dlgQty.findViewById(R.id.txtQty);
                    View vwAdjustment = dlgQty.findViewById(R.id.vwAdjustment);
                    ImageButton btnAdd = dlgQty.findViewById(R.id.btnQtyAdd);
                    ImageButton btnMinus = dlgQty.findViewById(R.id.btnQtyMinus);
                    TextView message = dlgQty.findViewById(R.id.message);
                    ImageButton btnClose = dlgQty.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener(view -> dlgQty.dismiss());
                    message.setText(Utils.fromHtml( Stock_Rates));
                    Button btnPositive = dlgQty.findViewById(R.id.button);
                    // A count of 0 or less is shown as 1, so a line with no count yet starts the
                    // field at 1.
                    edtQty.setText(Utils.formatWeight((tra.CountQty <= 0 ?1:tra.CountQty)));
                    edtQty.setSelectAllOnFocus(true);
                    vwAdjustment.setVisibility(View.GONE);

                    edtQty.setOnFocusChangeListener((v,focus)->{
                        if(focus){
                            edtQty.selectAll();
                        }
                    });

                    // Tapping the quantity opens the number keyboard; on status "0" its text
                    // replaces the field, and the value is parsed only when a button is pressed.
                    edtQty.setOnClickListener(v->{
                        try {
                            Utils.OpenNumberKeyboard(curActivity, 18,  "Enter Quantity", false, 0.0, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String encryptedMsg = Utils.Number_Map_String(result, 0 );
                                    String decryptedMsg = Utils.Number_Map_String(result, 1 );
                                    String output = Utils.Number_Map_String(result, 2 );

                                    if (encryptedMsg.equalsIgnoreCase("0")) {
                                        edtQty.setText(output);

                                    }else{
                                        dlg.ErrorDialog(decryptedMsg);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable throwable) {
                                    Toast.makeText(curActivity, throwable.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });

                        } catch (Exception e) {
                            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    });

                    // Plus adds 1 to the parsed value and writes it back with String.valueOf, so 2
                    // becomes "3.0".
                    btnAdd.setOnClickListener(v -> {
                        try {
                            double qty = Utils.String2Double(Objects.requireNonNull(edtQty.getText()).toString());
                            qty++;
                            edtQty.setText(String.valueOf(qty));
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    });
                    // Minus stops at zero: from 0.5 the result -0.5 is discarded and the field
                    // keeps 0.5.
                    btnMinus.setOnClickListener(v -> {
                        try {
                            double qty = Utils.String2Double(Objects.requireNonNull(edtQty.getText()).toString());
                            qty--;
                            if (qty >= 0) edtQty.setText(String.valueOf(qty));
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    });

                    message.setText(Utils.fromHtml(Stock_Rates));
                    // Only a quantity above zero is accepted. It replaces, not adds to, the line's
                    // CountQty after rounding to qty_decimal places, and the header scope is
                    // copied onto the line before the save.
                    btnPositive.setOnClickListener(v -> {
                        try {
                            double qty = Utils.String2Double(edtQty.getText().toString());
                            if (qty > 0) {
                                tra.CountQty = Utils.sg_RoundTo(qty, qty_decimal);
                                tra.CO = curHEADER.CO;
                                tra.BRANCH = curHEADER.BRANCH;
                                tra.BatchNo = curHEADER.BatchNo;

                                dlg.StatusView(true, "Re-Valuate Page");

                                ValidateTrolleyStock(tra);
                                // The dialog closes after the save; its dismiss listener then
                                // returns focus to the code field. If the save throws, the catch
                                // shows the error and also closes it.
                                dlgQty.dismiss();

                            } else {
                                // Zero or a negative value keeps the dialog open with a field
                                // error.
                                edtQty.setError("Please Enter Quantity..");
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                            dlgQty.dismiss();
                        }
                    });


                    title.setText(Utils.fromHtml( "CODE: "+Stock_Code));

                    // Clears any status left showing by ScanRecords or the caller before the
                    // dialog opens.
                    dlg.StatusView(false, "");
                    dlgQty.setOnDismissListener(dialogInterface -> {
                        edtStockcode.requestFocus();
                    });
                    dlgQty.setOnShowListener(dialogInterface -> {
                        Utils.showKeyboardFrom(curActivity, edtQty);
                    });
                    dlgQty.show();

            } else {
                dlg.ErrorDialog("Invalid Stock Selected");
                dlg.StatusView(false, "");
            }
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
                dlg.StatusView(false, "");
            }
    });

    }

    /**
     * Lists several matching stock items in a dialog; tapping an item's button runs the same hold,
     * archive and airtime checks as a single match and then opens the quantity dialog. The one
     * dialog instance is reused, and setContentView replaces its views, and so their listeners, on
     * each call.
     */
    protected void StockBrowser(List<STKMaster> items, String key ) {
        try {
            edtStockcode.setText("");
            if(dialog_browser == null) {
                dialog_browser = new GenesisDialog(curActivity, Gravity.CENTER);
            }
            dialog_browser.setContentView(R.layout.dialog_list);

            TextView title = dialog_browser.findViewById(R.id.title);
            ListView listView = dialog_browser.findViewById(R.id.lstResults);
            ImageButton btnClose = dialog_browser.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(view -> dialog_browser.dismiss());

            StockItemAdapter2 adapter = new StockItemAdapter2(curActivity, myDB, STKDB,curHEADER.WH,items, false,false);
            listView.setAdapter(adapter);
            adapter.setOnBtnClickListener((v, position) -> {
                try {

                    STKMaster pm = items.get(position);

                    // The checks do not stop at the first failure: each failing check shows its
                    // own error and any failure blocks the edit. The airtime check runs only when
                    // branch parameter 101 is "Y" and compares the code with parameter 107,
                    // ignoring case.
                    if (pm != null && !pm.STOCKCODE.isEmpty()) {
                        boolean is_Operational = true;
                        if (pm.STATUS.equalsIgnoreCase("H")) {
                            edtStockcode.setText("");
                            dlg.ErrorDialog("The Stock Item[" + pm.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                            is_Operational = false;
                        }

                        if (pm.STATUS.equalsIgnoreCase("X")) {
                            edtStockcode.setText("");
                            dlg.ErrorDialog("The Stock Item[" + pm.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                            is_Operational = false;
                        }

                        if (Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")) {
                            String AirTimeStockCode = Utils.Number_Map_String(GENESIS.BR_Param, 107);
                            if (AirTimeStockCode.equalsIgnoreCase(pm.STOCKCODE)) {
                                edtStockcode.setText("");
                                dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                is_Operational = false;
                            }
                        }

                        if(is_Operational) {
                            STKSTakeCounts tra = null;
                            // Scale items skip the lookup and get a record from
                            // Utils.GetSTKSTakeCount; other items first look for a line on this
                            // page with the same stock and link code, so scanning a counted item
                            // again edits its existing count.
                            if(!pm.SCALEITEM.equalsIgnoreCase("Y")){
                                tra = DOCDB.getSTKSTakeCount(curHEADER.CO,curHEADER.BRANCH,curHEADER.BatchNo,PAGENO,pm.STOCKCODE,pm.LINKCODE);
                            }

                            if(tra ==null){
                                tra = Utils.GetSTKSTakeCount(myDB, pm,Utils.Number_Map_String(GENESIS.CO_Param, 3));
                            }

                            // The browser is closed before the quantity dialog is posted.
                            if(dialog_browser != null && dialog_browser.isShowing()) dialog_browser.dismiss();

                            EditItem(tra, false);
                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            title.setText(Utils.fromHtml(  "Stocks: <b>" +key+ "</b>"));

            dlg.StatusView(false,"");
            dialog_browser.show();
            edtStockcode.requestFocus();

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
            dlg.StatusView(false,"");
            edtStockcode.requestFocus();
        }
    }

    /**
     * Order matters: curActivity and session must exist before DB_INI, the database helpers before
     * loadMain_Controls starts SetupPage, and the empty and header views before the first
     * RefreshMethod. Errors here are shown in a dialog and the screen stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terminal_stkcounts);

        try {
            Binding();

            iniSunmiScanner();

            curActivity = this;
            session  = new LOCAL_SESSION(this);
            DB_INI();
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);


            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
            e.fillInStackTrace();
        }
    }

    /**
     * Both volume keys act as a scan trigger: their down and up events are consumed, so the volume
     * is not changed, and the camera opens once per press, on key-up. Other keys go through normal
     * dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Get the key code from the KeyEvent
            int keyCode = event.getKeyCode();
            int action = event.getAction();
            // Check if either volume up or volume down was pressed
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (action == KeyEvent.ACTION_UP) {
                    OpenScanner();
                }
                return true;
            }

            // Pass on other key events
            return super.dispatchKeyEvent(event);
        } catch (Exception ignored) {
            Toast.makeText(curActivity, ignored.getMessage(), Toast.LENGTH_LONG).show();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Back finishes without a result, the same as the header Back button.
     */
    @Override
    public void onBackPressed() {
        Out();
    }

    /**
     * Closes the database helpers after the activity is torn down; a failure closing one does not
     * skip the others.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(myDB !=null)  myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if(DOCDB !=null)  DOCDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if(STKDB !=null)  STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*** ================================================================================
     * Method: Executes for the First time when loading the Activity.
     *================================================================================*/
    private void SetupPage() {
        // Runs once from loadMain_Controls. The background step fills the decimal places,
        // ForceLineInput and curHEADER, and the main thread reads them only from onNext onward,
        // which is where RefreshMethod is first called.
        dlg.StatusView(true,"Please Wait...");
        //Perform Async Operation
        Observable ob = Observable.fromCallable(() -> {
            //Background work here
            SparseArray<String> result = new SparseArray<>();

            try {
                sell_decimal = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 41)) ;
                if(sell_decimal <=0)sell_decimal = 2;

                cost_decimal = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 40)) ;
                if(cost_decimal <=0)cost_decimal = 5;

                qty_decimal = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 39)) ;

                ForceLineInput = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 900).equalsIgnoreCase("Y");

                dlg.publishStatus("Loading Header...");
                // The header is found by the current profile's company and branch and the
                // session's current batch number; a missing header, or one with BatchNo 0, gives
                // E-0013.
                curHEADER = DOCDB.getSTKSTakeHead(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH, Utils.String2Int(session.CURRENT_BATCHNO));
                if(curHEADER == null || curHEADER.BatchNo ==0) {
                    result.put(0, "E-0013");
                    result.put(1, "Header[" + session.CURRENT_BATCHNO + "] Record Was Not Found!!");
                    return result;
                }

                //Done
                result.put(0, "0");
                result.put(1, "Done");
                return result;

            } catch (Exception e) {
                e.fillInStackTrace();
                result.put(0, "E-0006");
                result.put(1, e.getMessage());
                return result;
            }
        });

        // set up observer response
        ob.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        //Response Received!!
                        dlg.StatusView(false,"");
                        String encryptedMsg;
                        String decryptedMsg;
                        try {
                            encryptedMsg = Utils.Number_Map_String(result, 0 );
                            decryptedMsg = Utils.Number_Map_String(result, 1 );
                            if (encryptedMsg.isEmpty()) {
                                dlg.ErrorDialog(decryptedMsg);
                                return;
                            }

                            if (encryptedMsg.equalsIgnoreCase("0")) {
                                RefreshMethod();

                            } else {
                                // Any status other than "0" ends the screen once the error is
                                // closed, returning Status "1" with an empty DEBMaster extra.
                                dlg.ErrorDialog(decryptedMsg, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "1");
                                        intent.putExtra("DEBMASTER", new DEBMaster());
                                        curActivity.setResult(RESULT_OK, intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable t) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        dlg.ErrorDialog(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Searches stock masters for the key on an io thread and decides on the main thread: one match
     * goes straight to the checks and EditItem, several open StockBrowser, none shows a not-found
     * message. A search exception yields an empty list and so reports not found, while a null list
     * reports a retrieval issue.
     */
    private void ScanRecords(String key) {
        dlg.StatusView(true,"Please Wait...");

        Observable<List<STKMaster>> ob = Observable.fromCallable(() -> {
       //Background work here
            List<STKMaster> emptyResult = new ArrayList<>();
        try {

            dlg.publishStatus("Searching '" + key + "'...");
            HashMap<String, String> STR_PARAMS = new HashMap<>();
            // The search is scoped to the profile's company and branch, the fixed price code, the
            // session default warehouse and the header warehouse, with an empty parameter map.
            return STKDB.searchSTKMasters(true, false, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE, session.DEFWH, curHEADER.WH, STR_PARAMS, key, new String[0],  0, 0);

        } catch (Exception e) {
            e.fillInStackTrace();
            return emptyResult;
        }
    });
        // set up observer response
        ob.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<STKMaster>>() {

        @Override
        public void onSubscribe(@NonNull Disposable d) {
        }

        @Override
        public void onNext(@NonNull List<STKMaster> items) {
            //Response Received!!
            dlg.StatusView(false,"");

            try {

                if (items == null) {
                    ShowRecords(false);
                    dlg.StatusView(false,"");
                    dlg.ErrorDialog("Oops,Record not found!!<br>"+"Retrieving Issue.");

                } else {
                    items.size();
                    try {
                        if(items.size() == 1){
                            STKMaster pm = items.get(0);

                            if (pm != null && !pm.STOCKCODE.isEmpty()) {
                                boolean is_Operational = true;
                                if (pm.STATUS.equalsIgnoreCase("H")) {
                                    edtStockcode.setText("");
                                    dlg.ErrorDialog("The Stock Item[" + pm.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                    is_Operational = false;
                                }

                                if (pm.STATUS.equalsIgnoreCase("X")) {
                                    edtStockcode.setText("");
                                    dlg.ErrorDialog("The Stock Item[" + pm.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                    is_Operational = false;
                                }

                                if (Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")) {
                                    String AirTimeStockCode = Utils.Number_Map_String(GENESIS.BR_Param, 107);
                                    if (AirTimeStockCode.equalsIgnoreCase(pm.STOCKCODE)) {
                                        edtStockcode.setText("");
                                        dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                        is_Operational = false;
                                    }
                                }


                                // Same selection path as StockBrowser's button handler and the
                                // selector result in launchActivity.
                                if(is_Operational) {
                                    STKSTakeCounts tra = null;
                                    if(!pm.SCALEITEM.equalsIgnoreCase("Y")){
                                        tra = DOCDB.getSTKSTakeCount(curHEADER.CO,curHEADER.BRANCH,curHEADER.BatchNo,PAGENO,pm.STOCKCODE,pm.LINKCODE);
                                    }

                                    if(tra ==null){
                                        tra = Utils.GetSTKSTakeCount(myDB, pm,Utils.Number_Map_String(GENESIS.CO_Param, 3));
                                    }


                                    if(dialog_browser != null && dialog_browser.isShowing()) dialog_browser.dismiss();

                                    EditItem(tra, false);
                                }
                            }

                        }else  if(items.size() > 1){
                            StockBrowser(items,key);
                            edtStockcode.requestFocus();

                        }else{
                            edtStockcode.setText("");
                            dlg.ErrorDialog("Sorry, Product["+key+"] Not Found!!");
                        }
                    } catch (Exception e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                }

            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }

            // Focus returns to the code field after every outcome, errors included.
            edtStockcode.requestFocus();
        }

        @Override
        public void onError(@NonNull Throwable throwable) {
            // A stream error shows its message and puts focus back on the code field once the
            // dialog is closed.
            dlg.ErrorDialog(throwable.getMessage(), new DialogUtils.DialogListenerCallback() {
                @Override
                public void onClose() {
                    edtStockcode.requestFocus();
                }

                @Override
                public void onError(Throwable t) {

                }
            });
        }

        @Override
        public void onComplete() {
        }
    });

    }

    /**
     * Stamps the line with the header scope, page, current user code and id, "ANDROID" as scanner
     * file and the current time formatted by GENESIS.DTO, then rounds it, saves it and reloads the
     * page. New and existing lines both go through updateSTKSTakeCount.
     */
    private void ValidateTrolleyStock(STKSTakeCounts tra) {

            tra.CO = curHEADER.CO;
            tra.BRANCH = curHEADER.BRANCH;
            tra.BatchNo = curHEADER.BatchNo;
            tra.PageNo = PAGENO;
            tra.CountName = GENESIS.CURRENT_USERCODE;
            tra.CounterID = Utils.String2Int(GENESIS.CURRENT_USERID);
            tra.ScannerFile = "ANDROID";
            tra.ScannerDTO = GENESIS.DTO.format(new Date());

            // Rounding runs before the save so the stored CountLinkQty is derived from the stored
            // CountQty.
            CalculateLineTotal(tra);

            DOCDB.updateSTKSTakeCount(tra);

            dlg.StatusView(false, "");
            RefreshMethod();


    }

    /**
     * Deletes the line by its RecID and reloads the page.
     */
    private void DeleteTrolley(STKSTakeCounts tra, boolean silent) {

        DOCDB.deleteSTKSTakeCounts(tra.RecID);
        RefreshMethod();

    }

    /**
     * CountQty is rounded first, then CountLinkQty is that count times Units, rounded again: a
     * count of 3 with Units 12 gives 36.
     */
    void CalculateLineTotal(STKSTakeCounts tra) {
        tra.CountQty = Utils.sg_RoundTo(tra.CountQty, qty_decimal);
        tra.CountLinkQty = Utils.sg_RoundTo(tra.CountQty * tra.Units, qty_decimal);
    }

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the activity is started. Results are dispatched on the Status extra in
     * lower case, so "Done" and "done" match; result codes other than RESULT_OK are ignored.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                            // The session is rebuilt on every result, whatever its code, so later
                            // steps read fresh session values.
                            session  = new LOCAL_SESSION(curActivity);
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                    // There are no request codes
                                    STKSTakeCounts tra = null;
                                    Intent data = result.getData();

                                    Bundle extras = null;
                                    if (data != null) {
                                            extras = data.getExtras();
                                    }


                                    if (extras != null) {
                                            String encryptedMsg = "";
                                            String decryptedMsg = "";

                                            if (extras.containsKey("Status"))encryptedMsg = extras.getString("Status");

                                            // When both Message and MSG are present, MSG wins
                                            // because it is read last.
                                            if(extras.containsKey("Message"))decryptedMsg = extras.getString("Message");
                                            if(extras.containsKey("MSG"))decryptedMsg = extras.getString("MSG");

                                            // A result without Status leaves the status empty,
                                            // which matches no case and does nothing.
                                            switch(Objects.requireNonNull(encryptedMsg).toLowerCase()){
                                                    // "xx" reruns DB_INI, "x" finishes without a result,
                                                    // and "x-1" finishes while passing Status "0" and
                                                    // the message back to this screen's caller.
                                                    case "xx":
                                                            DB_INI();
                                                            break;

                                                    case "x":
                                                            curActivity.finish();
                                                            break;

                                                    case "x-1":
                                                            Intent intent = new Intent();
                                                            intent.putExtra("Status", "0");
                                                            intent.putExtra("MSG", decryptedMsg);

                                                            setResult(RESULT_OK, intent);
                                                            curActivity.finish();
                                                            break;

                                                    // "0" carries the chosen STKMaster; after the usual
                                                    // checks it opens the quantity dialog, which is
                                                    // posted and so appears after the success message
                                                    // and RefreshMethod below. Without an STKMASTER
                                                    // extra only the message and reload happen.
                                                    case "0":
                                                            boolean is_Operational = true;

                                                            STKMaster pm;
                                                            if(extras.containsKey("STKMASTER")){
                                                                    pm =(STKMaster) extras.get("STKMASTER");
                                                                    if (pm != null && !pm.STOCKCODE.isEmpty()) {
                                                                            if (pm.STATUS.equalsIgnoreCase("H")) {
                                                                                    edtStockcode.setText("");
                                                                                    dlg.ErrorDialog("The Stock Item[" + pm.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                                                                    is_Operational = false;
                                                                            }

                                                                            if (pm.STATUS.equalsIgnoreCase("X")) {
                                                                                    edtStockcode.setText("");
                                                                                    dlg.ErrorDialog("The Stock Item[" + pm.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                                                                    is_Operational = false;
                                                                            }

                                                                            if (Utils.Number_Map_String(GENESIS.BR_Param, 101).equalsIgnoreCase("Y")) {
                                                                                    String AirTimeStockCode = Utils.Number_Map_String(GENESIS.BR_Param, 107);
                                                                                    if (AirTimeStockCode.equalsIgnoreCase(pm.STOCKCODE)) {
                                                                                            edtStockcode.setText("");
                                                                                            dlg.ErrorDialog("This Item Code is reserved for AIRTIME Sales ONLY");
                                                                                            is_Operational = false;
                                                                                    }
                                                                            }


                                                                            if(is_Operational) {

                                                                                    if(!pm.SCALEITEM.equalsIgnoreCase("Y")){
                                                                                            tra = DOCDB.getSTKSTakeCount(curHEADER.CO,curHEADER.BRANCH,curHEADER.BatchNo,PAGENO,pm.STOCKCODE,pm.LINKCODE);
                                                                                    }

                                                                                    if(tra ==null){
                                                                                            tra = Utils.GetSTKSTakeCount(myDB, pm,Utils.Number_Map_String(GENESIS.CO_Param, 3));
                                                                                    }

                                                                                    if(dialog_browser != null && dialog_browser.isShowing()) dialog_browser.dismiss();

                                                                                    EditItem(tra, false);
                                                                            }
                                                                    }

                                                            }


                                                            if (!Objects.requireNonNull(decryptedMsg).isEmpty()) dlg.SuccessDialog(decryptedMsg);
                                                            RefreshMethod();
                                                            break;

                                                    // "done" only reloads; "paid" also shows the message
                                                    // when there is one; "1" shows the message as an
                                                    // error without reloading.
                                                    case "done":
                                                            RefreshMethod();
                                                            break;

                                                    case "paid":
                                                            if (!Objects.requireNonNull(decryptedMsg).isEmpty()) dlg.SuccessDialog(decryptedMsg);
                                                            RefreshMethod();
                                                            break;

                                                    case "1":
                                                            if (!Objects.requireNonNull(decryptedMsg).isEmpty())
                                                                    dlg.ErrorDialog(decryptedMsg);
                                                            break;


                                                    default:
                                                            break;
                                            }
                                    }
                            }
                    }
            }
    );

    void DocMenu( ){}


}
