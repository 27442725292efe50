/*
 * Shows a searchable list of promotions for a debtor passed in the launching intent; the user
 * picks a promotion kind in a spinner and filters by typed or scanned text. onCreate sets things
 * up in order: session and stock database first, then DB_INI reads the debtor, then the header,
 * empty-view and list controls. Key presses, scans and spinner selection set query and promo_type
 * and then call RefreshMethod; swipe refresh calls it with the values already stored.
 * RefreshMethod queries stockDB and swaps in a fresh adapter. A cloud icon shows connectivity:
 * NetStatus sets it once, and a broadcast receiver then updates it between onResume and onPause
 * when system setting 70 is "Y".
 */
package za.co.melsania.standalonetill.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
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

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.model.PROMO_CONTRACT_SUPPLIER;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerPromoComboAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerPromoContractAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerPromoSupplierAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerPromoVariantAdapter;

public class PromotionsActivity extends MyAppActivity {

    /**
     * Holds this activity once onCreate has run; it is the context for dialogs, drawables,
     * adapters and the scan listener.
     */
    private MyAppActivity curActivity = null;
    private View EmptyView;
    private TextView MessageEmpty;
    private ImageView imgLogo;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Spinner spTypes;
    private LOCAL_SESSION session;
    private stockDB STKDB;
    private DEBMaster curDebtor;
    private TextInputEditText edtWord;
    /**
     * Both start empty, so a refresh before any listener fills them searches with empty text in
     * the default branch.
     */
    private String query = "";
    private String promo_type = "";

    /**
     * Works out a status code on an io thread: 0 for no network, 1 for network but no online
     * server connection, 2 for server online, and -1 if the check throws. The icon is then set on
     * the main thread. Nothing happens if imgLogo has not been looked up yet.
     */
    void NetStatus() {
        if (imgLogo != null) {
            Observable.fromCallable(() -> {
                        try {
                            if (Utils.isNetworkConnected(curActivity)) {
                                // Check if the server is reachable.
                                if (GENESIS.connection != null && GENESIS.connection.IsOnline())
                                    return 2;
                                else return 1;
                            }
                            return 0;
                        } catch (Exception e) {
                            e.fillInStackTrace();
                            return -1;
                        }
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer status) {

                            // Hides the dialog helper's status view before the icon changes.
                            curActivity.dlg.StatusView(false, "");
                            try {
                                // The error icon is the default, so both status 0 and -1 (which
                                // has no case) show it.
                                Drawable icon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_error_32);
                                switch (status) {
                                    case 0:
                                        break;
                                    case 1:
                                        icon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_32);
                                        break;
                                    case 2:
                                        icon = ContextCompat.getDrawable(curActivity, R.drawable.cloud_ok_32);
                                        break;
                                }
                                imgLogo.setImageDrawable(icon);
                            } catch (Exception e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        // Errors are ignored here; exceptions inside the callable are already
                        // turned into -1.
                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    void Out() {
        curActivity.finish();
    }

    /**
     * If the intent has no DEBTOR extra, curDebtor stays null and every later RefreshMethod call
     * closes the screen. The GENESIS re-initialisation reads the session's app id and module, so
     * session must be created first.
     */
    void DB_INI() {

        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("DEBTOR")) {
                curDebtor = (DEBMaster) b.get("DEBTOR");
            }
        }

        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }
    }

    void loadHeader_Controls() {
        TextView txtHeader = findViewById(za.co.melsania.standalonetill.R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Promotions"));
        ImageButton imgBtn = findViewById(za.co.melsania.standalonetill.R.id.btnPower);
        imgBtn.setOnClickListener(v -> Out());

        imgLogo = findViewById(za.co.melsania.standalonetill.R.id.imgLogo);
        // Must run after imgLogo is assigned above, or NetStatus does nothing.
        NetStatus();
    }

    void loadEmpty_Controls() {
        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);

        ImageView imgEmpty = findViewById(za.co.melsania.standalonetill.R.id.imgEmpty);
        Utils.DisplayImage(curActivity, GENESIS.Full_IMAGE_URL_360, imgEmpty);
    }

    /**
     * Switches between the list and the empty view, so loadEmpty_Controls and loadMain_Controls
     * must both have run first.
     */
    private void ShowRecords(boolean status) {
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if (status) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    void loadMain_Controls() {

        spTypes = findViewById(za.co.melsania.standalonetill.R.id.spTypes);
        edtWord = findViewById(za.co.melsania.standalonetill.R.id.edtWords);
        listDoc = findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
        swipeRefreshLayout = findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        listDoc.setLayoutManager(layoutManager);
        listDoc.setItemAnimator(new DefaultItemAnimator());

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // The spinner is stopped at once because RefreshMethod runs synchronously on the main
            // thread.
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod();
        });

        edtWord.setOnKeyListener((view, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH))) {

                // requireNonNull throws if the field's text is null, instead of searching with
                // empty text.
                query = Objects.requireNonNull(edtWord.getText()).toString().trim();
                // The spinner label goes through Utils.StripCode, and RefreshMethod compares the
                // result against "2", "3" and "4".
                promo_type = Utils.StripCode(spTypes.getSelectedItem().toString());
                RefreshMethod();
                // Returning true consumes the Enter or Search key, so the field gets no newline.
                return true;
            }
            return false;
        });

        // A scan replaces the query with the scanned text rather than the edit field's text; empty
        // scans are ignored.
        curActivity.setOnScanListener((origin, code) -> {
            if (!origin.isEmpty()) {
                query = origin;
                promo_type = Utils.StripCode(spTypes.getSelectedItem().toString());
                RefreshMethod();
            }
        });

        spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                query = Objects.requireNonNull(edtWord.getText()).toString().trim();
                promo_type = Utils.StripCode(spTypes.getSelectedItem().toString());
                RefreshMethod();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
        // onCreate never calls RefreshMethod directly, so the spinner's selection callback is what
        // runs the first search.
        spTypes.setSelection(0);
    }

    /**
     * Queries the database on the calling thread and builds a new adapter each time. With "2", for
     * example, it runs the variant price search for the session's company and branch. A missing
     * debtor closes the activity instead.
     */
    void RefreshMethod() {

        if (curDebtor != null) {

            switch (promo_type) {
                case "2":
                    List<PROMO_VARIANT_PRICE> PVList = STKDB.getPROMO_VARIANT_PRICE_SEARCH(session.CO,
                            session.BRANCH, query);
                    RecyclerPromoVariantAdapter pvAdapter = new RecyclerPromoVariantAdapter(curActivity, PVList, false);
                    listDoc.setAdapter(pvAdapter);
                    ShowRecords(!PVList.isEmpty());

                    break;
                case "3":
                    // Combo promotions use the company and branch from GENESIS.CurrentProfile,
                    // while the variant and supplier searches use the session's.
                    List<PROMO_COMBO_PRICE> PCList = STKDB.getPROMO_COMBO_PRICE_SEARCH(GENESIS.CurrentProfile.CO,
                            GENESIS.CurrentProfile.BRANCH, query);
                            RecyclerPromoComboAdapter pcAdapter = new RecyclerPromoComboAdapter(curActivity, PCList, false);
                    listDoc.setAdapter(pcAdapter);
                    ShowRecords(!PCList.isEmpty());

                    break;
                case "4":
                    List<PROMO_CONTRACT_SUPPLIER> PSList = STKDB.getPROMO_CONTRACT_SUPPLIERS_SEARCH(session.CO,
                            session.BRANCH, query);
                            RecyclerPromoSupplierAdapter psAdapter = new RecyclerPromoSupplierAdapter(curActivity, PSList);
                    listDoc.setAdapter(psAdapter);
                    ShowRecords(!PSList.isEmpty());

                    break;
                default:
                    // Any other code, including the empty initial promo_type, runs the contract
                    // price search, which takes only the query text.
                    List<STKCprDet> stockList = STKDB.getPROMO_CONTRACT_PRICE_SEARCH(query);
                    RecyclerPromoContractAdapter Adapter = new RecyclerPromoContractAdapter(curActivity, stockList, false);
                    listDoc.setAdapter(Adapter);
                    ShowRecords(!stockList.isEmpty());

                    break;
            }
        } else {
            Out();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_promotions);

        // Any setup failure is shown as a toast, and the activity stays open with only the steps
        // that finished before it.
        try {
            Binding();
            curActivity = this;
            // Must come before DB_INI, which reads session.APP_ID and session.APP_MODULE.
            session = new LOCAL_SESSION(this);
            STKDB = new stockDB(curActivity);

            DB_INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();

        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(this, "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration happens on every resume and is undone in onPause, so the receiver is only
        // active while the screen is in front.
        RegisterNetworkCheck();
    }

    void RegisterNetworkCheck() {
        try {
            // The receiver and service are used only when settings entry 70 is "Y"; onPause runs
            // the same check so that unregistering matches registering.
            String network_ping = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70);
            if (network_ping.equalsIgnoreCase("Y")) {
                // Register the network status receiver
                IntentFilter filter = new IntentFilter("network_status");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33, receivers need an explicit export flag. RECEIVER_EXPORTED lets
                    // broadcasts from outside the app with this action reach it.
                    registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    registerReceiver(networkStatusReceiver, filter);
                }

                // start the network check service
                startService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    // Broadcast Receiver to receive network status updates
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null && intent.getAction().equalsIgnoreCase("network_status")) {
                    boolean isNetworkConnected = intent.getBooleanExtra("connected", false);
                    boolean serverRespond = intent.getBooleanExtra("server_reachable", false);

                    // Uses the same mapping as NetStatus: the error icon unless connected,
                    // cloud_32 when connected but the server is unreachable, and cloud_ok_32 when
                    // both are true. Missing extras default to false, which gives the error icon.
                    Drawable icon = ContextCompat.getDrawable(context, R.drawable.cloud_error_32);
                    if (isNetworkConnected) {
                        if (serverRespond) {
                            icon = ContextCompat.getDrawable(context, R.drawable.cloud_ok_32);
                        } else {
                            icon = ContextCompat.getDrawable(context, R.drawable.cloud_32);
                        }
                    }
                    imgLogo.setImageDrawable(icon);
                }
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();

        try {
            String network_ping = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70);
            if (network_ping.equalsIgnoreCase("Y")) {
                // Unregister the network status receiver
                unregisterReceiver(networkStatusReceiver);
                // Stop the network check service
                stopService(new Intent(this, NetworkCheckService.class));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Closes the database opened in onCreate; if setup failed before STKDB was assigned,
            // the exception is caught here.
            STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
