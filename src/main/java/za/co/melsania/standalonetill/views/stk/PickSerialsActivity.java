/*
 * Records the serial numbers picked for one pick slip line, which is passed in the intent extras
 * under "LINE". onCreate builds the database helpers, reads the line, wires the views and ends
 * with SetupPage. SetupPage reloads local parameters off the main thread and, when they load,
 * calls RefreshMethod to rebuild the list of saved serials and the count still to pick. Typed
 * entry (Enter or Search) and scanner events both go to ScanRecords. It checks the code against
 * the order's serials, saves a new pick slip serial row, and refreshes on success. Background
 * results travel as a SparseArray: key 0 holds "0" for success or an error code, and key 1 holds
 * the message shown on failure.
 */
package za.co.melsania.standalonetill.views.stk;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipSerials;
import za.co.melsania.genesissystems.model.TempSerials;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.widgets.RecyclerSlipSerialsAdapter;

public class PickSerialsActivity extends MyAppActivity {

    /**
     * Assigned to this in onCreate and used both as the database context and as the activity that
     * Out and back navigation finish.
     */
    private MyAppActivity curActivity = null;
    private RecyclerView listDoc;
    /**
     * Replaced on each RefreshMethod; the delete listener indexes into it by the adapter position,
     * so the list and the adapter must come from the same refresh.
     */
    private List<ORDPickSlipSerials> resultSerials = new ArrayList<>();
    private TextView MessageEmpty, txtTotal;
    private TextInputEditText edtStockcode;
    private documentDB DOCDB;
    private stockDB STKDB;
    private hubDB myDB;
    private View EmptyView;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView txtLogo;
    /**
     * Stays null when the extras lack "LINE", in which case RefreshMethod closes the screen;
     * ScanRecords reads it without a null check.
     */
    private ORDPickSlipDet LINE;
    private String query = "";
    private LOCAL_SESSION session;

    void Out() {curActivity.finish();}
    /**
     * Runs last in loadMain_Controls, so RefreshMethod only runs after every view it touches has
     * been found.
     */
    void DB_Connect(){SetupPage();}

    void DB_INI() {
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // The raw extra is cast, so a value of another type throws ClassCastException, which
            // onCreate's catch turns into an error dialog.
            if(extras.containsKey("LINE")){ LINE =  (ORDPickSlipDet) extras.get("LINE");}
        }

        if(GENESIS.NeedsRestart()){
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE );
            GENESIS.LoadLocalParameters(curActivity);
        }

        // finish only schedules closing; this method still returns normally, so onCreate goes on
        // to wire the controls.
        if(GENESIS.CurrentProfile == null){
            curActivity.finish();
        }

    }

    void loadHeader_Controls(){
        txtLogo = findViewById(R.id.txtHeader);
        Button btnBack = findViewById(R.id.btnBack);

        btnBack.setOnClickListener(view -> {Out();});
        // This header text is replaced by RefreshMethod once the serials load.
        if(LINE != null) {txtLogo.setText(Utils.fromHtml(LINE.Description1 + "'s Serials"));}
    }

    void loadEmpty_Controls(){
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
    }

    @SuppressLint("SetTextI18n")
    private void ShowRecords(boolean status){

        // The empty message is set on every call, whichever view ends up visible.
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));

        if(status) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    void RefreshMethod(){
        if(LINE != null) {
            txtLogo.setText(Utils.fromHtml("Serials: #<b>" + LINE.Description1 + "</b>"));
            resultSerials = DOCDB.getORDPickSlipSerials(LINE.CO, LINE.BRANCH, LINE.PickSlipNo, LINE.StockCode, LINE.LinkCode);
            // Remaining count is the line's PickQty minus the saved serials, rounded: PickQty 5
            // with 3 serials shows "2 Left", and extra serials give a negative count.
            int cnt = Math.toIntExact(Math.round(LINE.PickQty - resultSerials.size()));
            txtTotal.setText(cnt + " Left");
            RecyclerSlipSerialsAdapter adapter = new RecyclerSlipSerialsAdapter(curActivity, resultSerials);
            // Deleting removes the row by RECID and then calls RefreshMethod, which reloads
            // resultSerials and replaces this adapter.
            adapter.setOnDeleteClickListner((view, position) -> {
                ORDPickSlipSerials  row = resultSerials.get(position);
                if(row != null){
                    DOCDB.deleteORDPickSlipSerials(row.RECID);
                    RefreshMethod();
                }
            });


            adapter.setOnEditClickListner((view, position) -> {
            });

            listDoc.setAdapter(adapter);
            ShowRecords(!resultSerials.isEmpty());
            // Focus returns to the entry field so the next code can be typed or scanned at once.
            edtStockcode.requestFocus();

        }else {Out();}

    }

    void loadMain_Controls(){
        listDoc = findViewById(R.id.lstEvents);
        Button btnBack = findViewById(R.id.btnBack);
        txtTotal = findViewById(R.id.txtTotal);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);

        // A second listener on the same button replaces the one set in loadHeader_Controls; both
        // close the screen.
        btnBack.setOnClickListener(view -> {curActivity.finish();});

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        edtStockcode = findViewById(R.id.edtStockcode);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is stopped at once because RefreshMethod reloads synchronously on the
            // main thread.
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod();
        });

        edtStockcode.setOnKeyListener((view, keyCode, keyEvent) -> {
            // Only the key-down of Enter or Search triggers a lookup and is consumed; other keys
            // return false so they still type into the field.
            if((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH))) {

                // requireNonNull throws if the field returns no Editable. Unlike the scanner path,
                // an empty entry is still looked up.
                query = Objects.requireNonNull(edtStockcode.getText()).toString().trim();
                dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                ScanRecords(query);
                return true;
            }else return false;
        });

        // Scanner input bypasses the key listener; the field is cleared and an empty code is
        // ignored.
        setOnScanListener((scancode, barcode) -> {
            query = scancode;
            edtStockcode.setText("");
            if(!query.isEmpty()){
                dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                ScanRecords(query);
            }
        });

        DB_Connect();
        edtStockcode.requestFocus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_serials);

        try {
            // Binding() runs before curActivity is assigned.
            Binding();

            // curActivity must be set before the databases, which take it as their context, and
            // with session before DB_INI, which reads session.APP_ID and passes it to GENESIS.ini.
            curActivity = this;
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);

            session = new LOCAL_SESSION(this);
            DB_INI();
            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();

        } catch (Exception ex) {
            // Any setup failure is shown in a dialog instead of letting the activity crash.
            ex.fillInStackTrace();
            dlg.ErrorDialog(ex.getMessage());
        }

    }

    @Override
    public void onBackPressed() {
        curActivity.finish();
    }

    private void SetupPage() {

        Handler handler = new Handler(Looper.getMainLooper());
        // Posts to the main looper, then runs LoadLocalParameters on an io thread and delivers its
        // SparseArray back on the main thread.
        handler.post(() -> Observable.fromCallable(() -> {

            return GENESIS.LoadLocalParameters(curActivity);

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> result) {

                        // Hides the status view shown during scanning, whichever way the load
                        // ended.
                        dlg.StatusView(false, "");

                        boolean success;
                        try {

                            // Key 0 equal to "0" (case ignored) means the parameters loaded;
                            // otherwise key 1 carries the message to show.
                            success = (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0"));
                            if(success){
                                RefreshMethod();
                            }else dlg.ErrorDialog(Utils.Number_Map_String(result,1));

                        } catch (Exception ex) {
                            dlg.ErrorDialog(ex.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {dlg.ErrorDialog(e.getMessage());}

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void ScanRecords(String key) {

        // Clears the field before the lookup so the next scan starts empty, whatever the result.
        edtStockcode.setText("");

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> Observable.fromCallable(() -> {

            // The serial must be one of the order line's serials; it is then added as a row of the
            // pick slip line, once, where the list and PickTerminalActivity read it.
            SparseArray<String> result = new SparseArray<>();
            // Defaults to failure; key 0 becomes "0" only when a matching serial is found and is
            // on the slip or saved.
            result.put(0, "E-0001");
            result.put(1,"Serial Number Not Found!!");
            // Candidates are the order's serials for the line's company, branch, transaction type
            // and document number.
            for (TempSerials serial : DOCDB.getORDSerials(LINE.CO, LINE.BRANCH, LINE.TxTp, LINE.DocNo)) {
                // Serial number, stock code and link code must all match, ignoring case.
                if (serial.SerialNo.equalsIgnoreCase(key) && serial.STOCKCODE.equalsIgnoreCase(LINE.StockCode)
                        && serial.LINKCODE.equalsIgnoreCase(LINE.LinkCode)) {
                    ORDPickSlipSerials picked = new ORDPickSlipSerials();
                    picked.CO = LINE.CO;
                    picked.BRANCH = LINE.BRANCH;
                    picked.Account = LINE.Account;
                    picked.PickSlipNo = LINE.PickSlipNo;
                    picked.TxTp = LINE.TxTp;
                    picked.DocNo = LINE.DocNo;
                    picked.StockCode = LINE.StockCode;
                    picked.LinkCode = LINE.LinkCode;
                    picked.SerialNo = serial.SerialNo;
                    boolean onSlip = false;
                    // The line's saved serials are reread here, so scanning a serial already on
                    // the slip counts as success without adding a duplicate row.
                    for (ORDPickSlipSerials row : DOCDB.getORDPickSlipSerials(LINE.CO, LINE.BRANCH, LINE.PickSlipNo, LINE.StockCode, LINE.LinkCode)) {
                        if (serial.SerialNo.equalsIgnoreCase(row.SerialNo)) onSlip = true;
                    }
                    // If the insert returns false, key 0 keeps "E-0001" and the user sees the
                    // not-found message.
                    if (onSlip || DOCDB.createORDPickSlipSerials(picked)) result.put(0, "0");
                    // Stops at the first matching serial.
                    break;
                }
            }

            return( result);

        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

                .subscribe(new Observer<>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(SparseArray<String> RC) {

                        dlg.StatusView(false, "");
                        boolean success;

                        try {
                            // Same result convention as SetupPage: success triggers a refresh,
                            // anything else shows the key 1 message.
                            success = (Utils.Number_Map_String(RC, 0).equalsIgnoreCase("0"));

                            if(success){ RefreshMethod();}
                            else { dlg.ErrorDialog(Utils.Number_Map_String(RC,1));}

                        } catch (Exception ex) {
                            // On an exception the list is hidden, the error is shown and focus
                            // returns to the entry field for another try.
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(ex.getMessage());
                            edtStockcode.requestFocus();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {dlg.ErrorDialog(e.getMessage());}

                    @Override
                    public void onComplete() {
                    }
                }));
    }

}
