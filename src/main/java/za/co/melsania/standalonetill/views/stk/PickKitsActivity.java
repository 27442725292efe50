/*
 * Shows the kit component rows of one pick-slip line and lets the user scan or type a stock code
 * to find a component and enter how many were picked. onCreate creates the database helpers and
 * reads HEADER and LINE from the intent extras. It then wires the controls, and SetupPage loads
 * parameters on an io thread before calling RefreshMethod on the main thread. RefreshMethod and
 * the success path of AddTrolley both reload the kit rows, total their picked quantities and write
 * the parent line's PickQty back. Quantity edits from the adapter go through AddTrolley, and scans
 * go through ScanRecords, which finds the matching kit row and focuses its quantity field.
 */
package za.co.melsania.standalonetill.views.stk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItems;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.widgets.RecyclerSlipKitsAdapter;

public class PickKitsActivity extends MyAppActivity {

    /**
     * Price code passed to searchSTKMasters on every scan.
     */
    private final String PRICECODE = "01";
    private TextView MessageEmpty;
    private View EmptyView;
    private RecyclerView listDoc;
    private LOCAL_SESSION session;
    private documentDB DOCDB;
    private stockDB STKDB;
    private hubDB myDB;
    private ORDPickSlipDet LINE;
    private ORDPickSlipHdr HEADER;
    private SwipeRefreshLayout swipeRefreshLayout;
    private MyAppActivity curActivity = null;
    private TextInputEditText edtStockcode;
    RecyclerSlipKitsAdapter objAdapter;

    private TextView txtTotal;

    /**
     * Set in SetupPage when branch parameter 183 equals "Y"; starts false until that background
     * load finishes.
     */
    boolean CHECK_ONHAND = false;
    /**
     * Set in SetupPage when branch parameter 187 equals "Y". When true, a matched scan goes to
     * EditItem instead of focusing the row's quantity field.
     */
    boolean VALIDATE_BARCODE = false;

    /**
     * Rows currently loaded for LINE, replaced by each reload. ScanRecords looks up a scanned
     * row's list position here with indexOf.
     */
    private List<ORDPickSlipKitItems> resultSerials = new ArrayList<>();

    TextView txtLogo;
    /**
     * Last code taken from the text field or the scanner, passed to ScanRecords.
     */
    private String query = "";

    /**
     * Finishes through curActivity, so it only works once onCreate has assigned that field.
     */
    void Out() {
        curActivity.finish();
    }

    void DB_Connect() {
        SetupPage();
    }

    /**
     * Reads the pick-slip header and line passed in the extras and closes the activity if either
     * is missing. It reads session.APP_ID and APP_MODULE, so onCreate must create session before
     * calling this. GENESIS is re-initialised and its local parameters reloaded when NeedsRestart
     * reports true; a missing CurrentProfile also closes the activity.
     */
    void DB_INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("LINE")) {
                LINE = (ORDPickSlipDet) extras.get("LINE");
            }
            if (extras.containsKey("HEADER")) {
                HEADER = (ORDPickSlipHdr) extras.get("HEADER");
            }
        }

        if (HEADER == null) {
            Out();
        }

        if (LINE == null) {
            Out();
        }

        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }
        if (GENESIS.CurrentProfile == null) {
            curActivity.finish();
        }
    }

    /**
     * Sets the title from the line's description. RefreshMethod later replaces it with the
     * "Serials: #" form.
     */
    void loadHeader_Controls() {
        txtLogo = findViewById(R.id.txtHeader);
        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(v -> Out());
        if (LINE != null) {
            txtLogo.setText(Utils.fromHtml(LINE.Description1 + "'s Kit Items"));
        }
    }

    void loadEmpty_Controls() {
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
    }

    /**
     * Switches between the list and the empty panel; the empty message is set on every call,
     * whichever side is shown.
     */
    private void ShowRecords(boolean display) {
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if (display) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads the line's kit rows from documentDB, totals their picked quantities and decides the
     * parent line's PickQty. It then binds a new adapter and returns focus to the stock code
     * field. It runs on the main thread, from SetupPage and from a swipe refresh.
     */
    void RefreshMethod() {
        if (LINE == null) {
            Out();
            return;
        }
        txtLogo.setText(Utils.fromHtml("Serials: #" + "<b>" + LINE.Description1 + "</b>"));
        boolean AllPicked = true;
        float totpick = 0;
        // Rows are keyed by company, branch, pick slip number and the parent line's stock and link
        // codes.
        resultSerials = DOCDB.getORDPickSlipKitItems(LINE.CO, LINE.BRANCH, LINE.PickSlipNo, LINE.StockCode, LINE.LinkCode);
        for (ORDPickSlipKitItems ks : resultSerials) {
            totpick += ks.PickQty;
            // Any row with quantity still outstanding clears AllPicked. An empty list leaves
            // AllPicked true, so the line still gets its full remaining quantity.
            if ((ks.OrdQty - ks.PickQty) > 0) {
                AllPicked = false;
            }
        }
        // Example: rows ordered 2 and 3 with 2 and 3 picked give a total of 5 and AllPicked true.
        // With LINE.OrdQty 5 and AlreadyPicked 1, PickQty becomes 4. If one row had only 1 picked,
        // PickQty would be 0.
        if (AllPicked) {
            LINE.PickQty = LINE.OrdQty - LINE.AlreadyPicked;
        } else {
            LINE.PickQty = 0;
        }
        // The parent line is saved on every refresh, so its PickQty always follows the current
        // state of its kit rows.
        DOCDB.updateORDPickSlipDet_ID(LINE);
        txtTotal.setText(String.valueOf(Utils.formatDecimal(totpick, 4)));

        // A fresh adapter and listener are built on each refresh, so positions given to the
        // listener index the resultSerials loaded just above.
        objAdapter = new RecyclerSlipKitsAdapter(curActivity, resultSerials);
        objAdapter.setOnItemClickListener(new RecyclerSlipKitsAdapter.ItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

            }

            // Called with the quantity typed into a row. A null row or one with an empty
            // KitStockCode is ignored.
            @Override
            public void onUpdateClick(View view, int position, float qty) {
                ORDPickSlipKitItems stk = resultSerials.get(position);
                if (stk == null) {

                } else if (stk.KitStockCode.isEmpty()) {

                } else {
                    // The entered quantity may not exceed the row's OrdQty. Example: with OrdQty
                    // 3, qty 3 is saved and qty 4 shows the error dialog.
                    if ((stk.OrdQty - qty) >= 0) {
                        // PickQty is set on the in-memory row first, so AddTrolley saves it and
                        // the adapter can refresh from the same object.
                        stk.PickQty = qty;
                        AddTrolley(stk);
                    } else {
                        dlg.ErrorDialog("Sorry, Only <b>" + Utils.formatDecimal(stk.OrdQty, 4) + "</b> Needed For <strong>" + stk.Description1 + "</strong>",
                                new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        edtStockcode.requestFocus();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        edtStockcode.requestFocus();
                                    }
                                });
                    }
                }
            }

            @Override
            public void onDeleteClick(View view, int position) {

            }
        });
        listDoc.setAdapter(objAdapter);
        ShowRecords(!resultSerials.isEmpty());
        edtStockcode.requestFocus();
    }

    /**
     * Finds and wires the list, total, refresh, text field and scanner. DB_Connect is called last
     * so the controls RefreshMethod uses exist before loading starts.
     */
    void loadMain_Controls() {
        listDoc = findViewById(R.id.lstEvents);

        Button btnBack = findViewById(R.id.btnBack);
        txtTotal = findViewById(R.id.txtTotal);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        btnBack.setOnClickListener(v -> {
            curActivity.finish();
        });

        // A vertical linear layout is needed before findViewHolderForAdapterPosition in
        // ScanRecords can return laid-out rows.
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        edtStockcode = findViewById(R.id.edtStockcode);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is cleared at once because RefreshMethod runs synchronously on the main
            // thread.
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod();
        });

        // Enter or search key starts a scan of the typed code
        edtStockcode.setOnKeyListener((v, keyCode, event) -> {
            // Only ACTION_DOWN is handled, so one press starts one scan rather than one for the
            // down and one for the up event. Returning true consumes the key.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_SEARCH:
                    case KeyEvent.KEYCODE_ENTER:
                        query = Objects.requireNonNull(edtStockcode.getText()).toString().trim();
                        dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                        ScanRecords(query);
                        return true;
                    default:
                        break;
                }
            }
            return false;
        });

        // Hardware scanner path: the field is cleared before searching, and an empty barcode is
        // ignored without showing a status.
        setOnScanListener((barcode, status) -> {
            query = barcode;
            edtStockcode.setText("");
            if (!query.isEmpty()) {
                dlg.StatusView(true, "Scanning <strong>" + query + "</strong>..");
                ScanRecords(query);
            }
        });
        DB_Connect();
        edtStockcode.requestFocus();
    }

    /**
     * The order matters. curActivity must be set before the helpers that receive it, session
     * before DB_INI, and the empty and header controls before loadMain_Controls starts loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_kits);
        try {

            Binding();
            curActivity = this;
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);

            session = new LOCAL_SESSION(this);

            DB_INI();

            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();

        } catch (Exception e) {
            e.fillInStackTrace();
            dlg.ErrorDialog(e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        curActivity.finish();
    }

    /**
     * Posts to the main looper so it can be called from any thread. For a null row it shows an
     * error and clears the status view.
     */
    void EditItem(final ORDPickSlipKitItems _RCX) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (_RCX == null) {
                    dlg.ErrorDialog("Invalid Stock Selected");
                    dlg.StatusView(false, "");
                    return;
                }
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
                dlg.StatusView(false, "");
            }
        });
    }

    /**
     * Saves one kit row on an io thread and reports the outcome in a SparseArray: key 0 holds "0"
     * on success or "E-0006" on failure, and key 1 holds "Done" or the exception message. The
     * array is the one returned by LoadLocalParameters, with keys 0 and 1 overwritten. On success
     * the main thread refreshes that row in the adapter, reloads all rows and recomputes the total
     * and the parent line's PickQty as RefreshMethod does.
     */
    private void AddTrolley(final ORDPickSlipKitItems stk) {
        // The status shown here is cleared in onNext, onError and onComplete.
        dlg.StatusView(true, "Update..." + stk.Description1);
        Observable.fromCallable(() -> {

            SparseArray<String> sres = GENESIS.LoadLocalParameters(curActivity);

            try {
                DOCDB.updateORDPickSlipKitItems_ID(stk);
                sres.put(0, "0");
                sres.put(1, "Done");
            } catch (Exception e) {
                e.fillInStackTrace();
                sres.put(0, "E-0006");
                sres.put(1, e.getMessage());
            }
            return sres;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> value) {
                        dlg.StatusView(false, "");
                        try {
                            // Only code "0" counts as success. Any other code shows the message
                            // stored at key 1.
                            String EC = Utils.Number_Map_String((value), 0);
                            if (EC.equalsIgnoreCase("0")) {
                                edtStockcode.setText("");
                                if (objAdapter != null) {
                                    objAdapter.updateItem(stk);
                                }
                                // Reloading from the database ensures the total and AllPicked
                                // reflect every saved row, not just the one edited here.
                                resultSerials = DOCDB.getORDPickSlipKitItems(LINE.CO, LINE.BRANCH, LINE.PickSlipNo, LINE.StockCode, LINE.LinkCode);
                                boolean AllPicked = true;
                                float totpick = 0;
                                for (ORDPickSlipKitItems ks : resultSerials) {
                                    totpick += ks.PickQty;
                                    if ((ks.OrdQty - ks.PickQty) > 0) {
                                        AllPicked = false;
                                    }
                                }
                                if (AllPicked) {
                                    LINE.PickQty = LINE.OrdQty - LINE.AlreadyPicked;
                                } else {
                                    LINE.PickQty = 0;
                                }
                                DOCDB.updateORDPickSlipDet_ID(LINE);
                                txtTotal.setText(String.valueOf(Utils.formatDecimal(totpick, 4)));
                                edtStockcode.requestFocus();
                            } else {
                                // On failure focus goes back to the stock code field once the
                                // dialog closes or fails.
                                dlg.ErrorDialog(Utils.Number_Map_String(value, 1), new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        edtStockcode.requestFocus();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        edtStockcode.requestFocus();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Errors while handling the result, such as a failed reload or save of
                            // the parent line, are reported the same way.
                            dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    edtStockcode.requestFocus();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    edtStockcode.requestFocus();
                                }
                            });
                        }
                    }

                    // Reached if the callable itself throws, for example in LoadLocalParameters,
                    // because only the row save is inside its own try block.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.StatusView(false, "");
                        dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                edtStockcode.requestFocus();
                            }

                            @Override
                            public void onError(Throwable e) {
                                edtStockcode.requestFocus();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        dlg.StatusView(false, "");
                    }
                });
    }

    /**
     * Loads local parameters on an io thread. When the result code at key 0 is "0", it fetches the
     * branch share record if it is missing or its SHSTK is empty, and reads the two branch flags.
     * Back on the main thread, code "0" triggers RefreshMethod and any other code shows the
     * message at key 1. Posting to the main looper first defers the work until onCreate has
     * finished.
     */
    private void SetupPage() {
        new Handler(Looper.getMainLooper()).post(() -> Observable.fromCallable(() -> {

                    SparseArray<String> sres = GENESIS.LoadLocalParameters(curActivity);
                    if (Utils.Number_Map_String(sres, 0).equalsIgnoreCase("0")) {
                        if (GENESIS.SHARE_BRANCH == null || GENESIS.SHARE_BRANCH.SHSTK == null || GENESIS.SHARE_BRANCH.SHSTK.isEmpty()) {
                            GENESIS.SHARE_BRANCH = myDB.getSysBrShare(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                        }

                        // Both flags compare case-insensitively with "Y"; any other value,
                        // including a missing one, leaves them false.
                        VALIDATE_BARCODE = Utils.Number_Map_String(GENESIS.BR_Param, 187).equalsIgnoreCase("Y");
                        CHECK_ONHAND = Utils.Number_Map_String(GENESIS.BR_Param, 183).equalsIgnoreCase("Y");

                    }

                    return sres;
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> value) {
                        dlg.StatusView(false, "");
                        try {
                            String EC = Utils.Number_Map_String((value), 0);

                            if (EC.equalsIgnoreCase("0")) {
                                RefreshMethod();
                            } else {
                                dlg.ErrorDialog(Utils.Number_Map_String(value, 1));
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
                }));
    }


    /**
     * Searches stock masters for the barcode using the profile's company and branch, PRICECODE,
     * the session default warehouse and the header's warehouse. It then looks for the matching kit
     * row of this line. One match is checked directly, several matches take the first that is on
     * the kit, and no match shows "Not Found".
     */
    private void ScanRecords(String barcode) {
        new Handler(Looper.getMainLooper()).post(() -> Observable.fromCallable(() -> {
                    return STKDB.searchSTKMasters(true, false, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, PRICECODE, session.DEFWH, HEADER.WH, new HashMap<>(), barcode, new String[0], 0, 0);
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMaster>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull final List<STKMaster> result) {
                        dlg.StatusView(false, "");
                        try {
                            if (result.size() == 1) {
                                STKMaster stk = result.get(0);
                                // The kit row is looked up by the header's keys, the parent line's
                                // stock and link codes and the scanned item's own stock and link
                                // codes.
                                final ORDPickSlipKitItems _RCX = DOCDB.getORDPickSlipKitItems(HEADER.CO, HEADER.BRANCH, HEADER.PickSlipNo, HEADER.TxTp, HEADER.DocNo, LINE.StockCode, LINE.LinkCode, stk.STOCKCODE, stk.LINKCODE);
                                if (_RCX != null) {
                                    // The list position comes from indexOf on resultSerials, so it
                                    // depends on how ORDPickSlipKitItems defines equality with
                                    // this freshly loaded object.
                                    int index = resultSerials.indexOf(_RCX);
                                    listDoc.scrollToPosition(index);
                                    edtStockcode.setText("");
                                    // With barcode validation on, the row goes to EditItem;
                                    // otherwise its quantity field is focused for input.
                                    if (VALIDATE_BARCODE) {
                                        EditItem(_RCX);
                                    } else {
                                        // Waits for the next layout pass so the scrolled-to row
                                        // has a ViewHolder. The listener removes itself so it runs
                                        // only once.
                                        listDoc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                            listDoc.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            // Find the ViewHolder for the position
                                            RecyclerView.ViewHolder viewHolder = listDoc.findViewHolderForAdapterPosition(index);

                                            if (viewHolder != null) {
                                                // Access the views within the ViewHolder
                                                TextInputEditText txtQtyInput = viewHolder.itemView.findViewById(R.id.txtQtyInput);

                                                // Modify the views as needed
                                                if (txtQtyInput != null) {
                                                    // Enables, focuses and selects the row's quantity so
                                                    // the next typed number replaces it. This runs after
                                                    // the focus request at the end of onNext, so the
                                                    // quantity field keeps focus.
                                                    txtQtyInput.setEnabled(true);
                                                    // Set focus to the control
                                                    txtQtyInput.requestFocus();
                                                    txtQtyInput.selectAll();
                                                }
                                            }
                                            }
                                        });
                                    }
                                } else {
                                    edtStockcode.setText("");
                                    // A stock item that exists but has no row on this kit gets its
                                    // own message, separate from the "Not Found" case.
                                    dlg.ErrorDialog("Sorry, Product[" + stk.DESCRIPTION1 + "] Is Not On The Kit!!");
                                }
                            } else if (result.size() > 1) {
                                // Results with no kit row are skipped and the loop breaks after
                                // the first that has one. If none do, no dialog is shown and the
                                // text field keeps its contents.
                                for (STKMaster stk : result) {
                                    final ORDPickSlipKitItems _RCX = DOCDB.getORDPickSlipKitItems(HEADER.CO, HEADER.BRANCH, HEADER.PickSlipNo, HEADER.TxTp, HEADER.DocNo, LINE.StockCode, LINE.LinkCode, stk.STOCKCODE, stk.LINKCODE);
                                    if (_RCX == null) continue;
                                    int index = resultSerials.indexOf(_RCX);
                                    listDoc.scrollToPosition(index);
                                    edtStockcode.setText("");
                                    if (VALIDATE_BARCODE) {
                                        EditItem(_RCX);
                                    } else {
                                        listDoc.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                            @Override
                                            public void onGlobalLayout() {
                                            listDoc.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                                            // Find the ViewHolder for the position
                                            RecyclerView.ViewHolder viewHolder = listDoc.findViewHolderForAdapterPosition(index);

                                            if (viewHolder != null) {
                                                // Access the views within the ViewHolder
                                                TextInputEditText txtQtyInput = viewHolder.itemView.findViewById(R.id.txtQtyInput);

                                                // Modify the views as needed
                                                if (txtQtyInput != null) {
                                                    txtQtyInput.setEnabled(true);
                                                    // Set focus to the control
                                                    txtQtyInput.requestFocus();
                                                    txtQtyInput.selectAll();
                                                }
                                            }
                                            }
                                        });
                                    }
                                    break;
                                }
                            } else {
                                // No stock master matched the code, so the field is cleared and
                                // the code is named in the error.
                                edtStockcode.setText("");
                                dlg.ErrorDialog("Sorry, Product[" + barcode + "] Not Found!!", new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        edtStockcode.requestFocus();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        edtStockcode.requestFocus();
                                    }
                                });
                            }
                            // Focus returns to the stock code field after each outcome so the next
                            // scan lands there.
                            edtStockcode.requestFocus();
                        } catch (Exception e) {
                            // On an exception the list is hidden and the empty panel shown until
                            // the next refresh.
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    edtStockcode.requestFocus();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    edtStockcode.requestFocus();
                                }
                            });
                            edtStockcode.requestFocus();
                        }
                    }

                    // Reached when the stock search itself throws on the io thread.
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage(), new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                edtStockcode.requestFocus();
                            }

                            @Override
                            public void onError(Throwable e) {
                                edtStockcode.requestFocus();
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

}
