/*
 * Shows the pages of one stock-take batch in a grid and handles the work on them: adding, renaming
 * and deleting pages, opening a page for counting, and moving a page's counts to and from CSV
 * files. On creation the batch header is loaded in the background from the batch number kept in
 * LOCAL_SESSION, and the page list is loaded only after that header is found, so nearly every
 * action depends on curHDR being set first. Finishing the batch saves it with status O, or
 * authorizes it with status A, through DocumentUtil, clears the stored batch number, then offers a
 * slip, a PDF, a queued email or a WhatsApp message before the screen closes. Results from child
 * screens and the file picker all come back through one launcher callback, which imports a picked
 * CSV into the page held in SELECTED_PAGE_NO and reloads the grid. The network label in the header
 * is driven by broadcasts while the screen is resumed and system setting 70 is Y.
 */
package za.co.melsania.standalonetill.views.stk;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.opencsv.CSVReader;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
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
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPAGES;
import za.co.melsania.genesissystems.model.STKSTakeCounts;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.MainDisplayActivity;
import za.co.melsania.standalonetill.views.widgets.GridPageTrolleyAdapter;

/**
 * Relies on MyAppActivity for dlg, the helper used here for status overlays and error dialogs, and
 * for Binding(), since neither is declared in this class.
 */
public class TerminalSTKPagesActivity extends MyAppActivity {
    /**
     * Set to this at the start of onCreate and never reassigned; the lambdas and anonymous
     * callbacks below reach the activity through it.
     */
    private MyAppActivity curActivity;
    private TextView txtHeader,vwNetworkStatus;
    private TextView MessageEmpty;
    private View EmptyView;
    GenesisDialog dialog_view;
    /**
     * myDB, DOCDB and STKDB are opened together in onCreate and passed as a set to
     * DocumentUtil.SaveStockTake; onDestroy closes myDB.
     */
    hubDB myDB;
    private GridView listDoc;
    private GridPageTrolleyAdapter objAdapter;
    private DocumentUtil docUtil;
    private Button btnDone;
    private LOCAL_SESSION session;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Batch header loaded by SetupPage from the session batch number. It stays null until that
     * background load succeeds, and RefreshMethod, NewPage, DocDone, the CSV methods and page
     * deletes all read it, so they assume SetupPage has already finished.
     */
    private STKSTakeHead curHDR;
    private DisplayManager displayManager;
    private Display[] displays;
    /**
     * The presentation shown on the second display; updateDisplays keeps at most one alive and
     * replaces it when the display behind index 1 changes.
     */
    private MainDisplayActivity presentation;
    documentDB DOCDB;
    stockDB STKDB;
    private View pageDone;
    private TextView lblInfo;
    private MyPrinter myPrinter;
    /**
     * Slips waiting to print, keyed by job id. A LinkedHashMap keeps insertion order, which
     * PrintLoop follows when it builds the jobs. PrintingSale clears it before each build, so only
     * the current batch slip is held.
     */
    final LinkedHashMap<String, StringBuilder> mySlips = new LinkedHashMap<>();
    /**
     * Filled from system settings 30 and 40 in SetupPage; before that has run the printer device
     * is empty and the cut prompt is off.
     */
    private String PRINTER_DEVICE = "";
    private boolean ASK_TO_CUT_SLIP = false;

    /**
     * One launcher serves every screen this activity starts: the counts screen, the CSV file
     * picker and the file viewer handed to Utils.OpenFile by exportToCSV. A RESULT_OK result with
     * data is decoded from its extras and any returned Uri is imported as a CSV; whatever the
     * outcome, the grid is reloaded at the end.
     */
    final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                session = new LOCAL_SESSION(curActivity);
                Bundle extras = data.getExtras();
                Uri uri = data.getData();
                String status = "";
                String msg = "";
                if (extras != null) {
                    if (extras.containsKey("Status")) {
                        status = extras.getString("Status");
                    }
                    // MSG is read after Message, so when a result carries both keys the MSG text
                    // is the one shown.
                    if (extras.containsKey("Message")) {
                        msg = extras.getString("Message");
                    }
                    if (extras.containsKey("MSG")) {
                        msg = extras.getString("MSG");
                    }
                }
                // A returned file is a CSV picked for import into the selected page
                if (uri != null) {
                    taskImportCSV(uri);
                }
                // status is lower-cased first, so a returned X also closes this screen. Code 0
                // shows a non-empty message as success and reloads, 1 shows a non-empty message as
                // an error, and any other value, including the empty default when no Status extra
                // came back, does nothing more here.
                switch (Objects.requireNonNull(status).toLowerCase()) {
                    case "0":
                        if (!msg.isEmpty()) {
                            dlg.SuccessDialog(msg);
                        }
                        RefreshMethod();
                        break;
                    case "1":
                        if (!Objects.requireNonNull(msg).isEmpty()) {
                            dlg.ErrorDialog(msg);
                        }
                        break;
                    case "x":
                        curActivity.finish();
                        break;
                    default:
                        break;
                }
            }
        }
        // Also runs for cancelled results, such as a dismissed file picker, so returning from any
        // launched screen reloads the page list for curHDR.
        RefreshMethod();
    });

    /**
     * Registers for display add, remove and change events, each of which re-runs updateDisplays,
     * then runs it once for the displays present now. A null handler makes the listener run on the
     * looper of the thread that registered it.
     */
    void SetupSecondaryDisplay() {
        displayManager = (DisplayManager) getSystemService(DISPLAY_SERVICE);
        displays = displayManager.getDisplays();

        DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
                updateDisplays();
            }

            @Override
            public void onDisplayRemoved(int displayId) {
                updateDisplays();
            }

            @Override
            public void onDisplayChanged(int displayId) {
                updateDisplays();
            }
        };

        displayManager.registerDisplayListener(displayListener, null);

        updateDisplays();
    }

    /**
     * Treats the entry at index 1 of getDisplays() as the second screen. With displays 0 and 2
     * attached, a presentation is shown on 2; if 3 later takes index 1, the one on 2 is dismissed
     * and a new one built on 3; with a single display left, any presentation is dismissed and the
     * field cleared.
     */
    private void updateDisplays() {
        displays = displayManager.getDisplays();
        if (displays.length > 1) {
            Display secondaryDisplay = displays[1];
            if (presentation == null) {
                presentation = new MainDisplayActivity(this, secondaryDisplay);
                presentation.show();
            } else if (presentation.getDisplay().getDisplayId() != secondaryDisplay.getDisplayId()) {
                // Rebuilding only when the display id differs keeps the same presentation across
                // onDisplayChanged events for an unchanged screen.
                presentation.dismiss();
                presentation = new MainDisplayActivity(this, secondaryDisplay);
                presentation.show();
            }
        } else if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
    }
    /**
     * Reacts only to broadcasts whose action matches network_status ignoring case, reading the
     * connected and server_reachable extras, both false when absent. No network shows Offline
     * whatever reachability says; a network without a reachable server shows Connected; both true
     * show Online. Nothing changes while vwNetworkStatus is null, and exceptions are swallowed.
     */
    private final BroadcastReceiver networkStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected;
            boolean isServerReachable;
            try {
                if (intent != null && intent.getAction() != null&&intent.getAction().equalsIgnoreCase("network_status")) {
                    isConnected = intent.getBooleanExtra("connected", false);
                    isServerReachable = intent.getBooleanExtra("server_reachable", false);
                    if(vwNetworkStatus==null)return;
                    if (!isConnected) {
                        vwNetworkStatus.setText("Offline");
                        vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                        vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.cloud_error_32), null, null);
                    } else {
                        if (isServerReachable) {
                            vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.cloud_ok_32), null, null);
                            vwNetworkStatus.setText("* Online *");
                            vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                        } else {
                            vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.cloud_32), null, null);
                            vwNetworkStatus.setText("Connected");
                            vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                        }
                    }
                }

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
    };

    /**
     * Works out the same three states as the receiver without waiting for a broadcast. The
     * background call returns 2 when the network is up and GENESIS.connection reports online, 1
     * when only the network is up, 0 with no network and -1 if the check throws; on the main
     * thread 1 shows Connected, 2 shows Online, and both 0 and -1 show Offline.
     */
    void IniStatus() {
        if(vwNetworkStatus==null)return;
        Observable.fromCallable(() -> {
            try{
                // IsOnline() is only reached when connection is non-null, so with no connection
                // object yet a live network reports 1 instead of failing.
                if(Utils.isNetworkConnected(curActivity)){
                    if(GENESIS.connection!=null&&GENESIS.connection.IsOnline()){
                        return 2;
                    }else return 1;
                }else return 0;
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
            return -1;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        //DO NOTHING
                    }
                    @Override
                    public void onNext(Integer i) {
                        // Clears any status overlay before the label is updated.
                        curActivity.dlg.StatusView(false,"");
                        try{
                            if(i==1){
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.cloud_32), null, null);
                                vwNetworkStatus.setText("Connected");
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorAccent));
                            }else if(i==2){
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.cloud_ok_32), null, null);
                                vwNetworkStatus.setText("* Online *");
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                            }else {
                                vwNetworkStatus.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.cloud_error_32), null, null);
                                vwNetworkStatus.setText("Offline");
                                vwNetworkStatus.setTextColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                            }

                        }catch (Exception ex){
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        //DO NOTHING
                    }
                });
    }

    /**
     * Back is routed through Out, so leaving always passes through the closing choice instead of
     * finishing directly.
     */
    @Override
    public void onBackPressed() {
        Out();
    }

    /**
     * Asks how to leave. The button labelled suspend (btnNo) finishes at once and leaves
     * CURRENT_BATCHNO stored; the button labelled cancel (btnYes) first writes an empty
     * CURRENT_BATCHNO and then finishes. The close icon only dismisses the dialog, so the user
     * stays on this screen.
     */
    void Out(){
        try{
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_query);
            TextView txtMessage2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            TextView message = dialog.findViewById(za.co.melsania.standalonetill.R.id.message);
            ImageButton button = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            button.setOnClickListener(v -> dialog.dismiss());
            Button btnYes = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnYes);
            Button btnNo = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnNo);

            btnNo.setOnClickListener(v -> {
                dialog.dismiss();
                curActivity.finish();
            });

            btnYes.setOnClickListener(v -> {
                try {
                    String AppName = curActivity.getResources().getString(za.co.melsania.standalonetill.R.string.app_name);
                    // The preference file is named by the app_name string, the same file DocDone
                    // clears after a save, so both paths reset one stored batch number.
                    SharedPreferences preferences = getSharedPreferences(AppName, MODE_PRIVATE);
                    SharedPreferences.Editor pref = preferences.edit();
                    pref.putString("CURRENT_BATCHNO","");
                    pref.apply();
                    session = new LOCAL_SESSION(curActivity);
                curActivity.finish();
                } catch (Exception ex) {
                    Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
            });

            btnNo.setText(getString(za.co.melsania.standalonetill.R.string.suspend));
            btnYes.setText(getString(za.co.melsania.standalonetill.R.string.cancel));
            txtMessage2.setText(Utils.fromHtml("Closing"));
            // PAGES holds whatever RefreshMethod loaded last, so the warning appears whenever the
            // batch has at least one page, whether or not it has counts.
            if (PAGES.isEmpty()) {
                message.setText(Utils.fromHtml("Select Closing Method:"));
            }else message.setText(Utils.fromHtml("<h2><font color='#ff0000'>YOU HAVE UNFINISHED COUNT</font></h2><br/><br/>Select Closing Method:"));
            dialog.show();

        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }
    /**
     * GENESIS.ini runs only when SYSTEM_SETTINGS is empty. With no CurrentProfile the activity is
     * asked to finish; the return ends INI only, and onCreate still goes on to build the controls.
     */
    void INI(){

        if (GENESIS.SYSTEM_SETTINGS.size() == 0) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
        if(GENESIS.CurrentProfile==null){
          curActivity.finish();
            return;
        }
    }

    /**
     * Takes the header views from the genesissystems R class, while the rest of the layout uses
     * the standalonetill R class. The header button becomes New Page, and the title shows the
     * batch number from session, so session must be built before this runs.
     */
    void loadHeader_Controls() {

        Button BtnBack = findViewById(R.id.btnBack);
        btnDone = findViewById(R.id.btnDone);
        btnDone.setText(Utils.fromHtml("New Page"));
        btnDone.setCompoundDrawablesWithIntrinsicBounds(null,null,Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.add_user_32),null);
        btnDone.setOnClickListener(v -> NewPage());

        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Batch <b>"+ session.CURRENT_BATCHNO+"</b> Pages"));
        BtnBack.setOnClickListener(v -> Out());
    }

    /**
     * These must be bound before the first ShowRecords call, which RefreshMethod makes once a page
     * list arrives.
     */
    void loadEmpty_Controls() {

        EmptyView = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
        MessageEmpty = findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);

    }

    /**
     * Shows the grid when result is true and the empty panel otherwise; the empty-panel text is
     * set again on every call.
     */
    private void ShowRecords(boolean result) {
        MessageEmpty.setText(Utils.fromHtml("No Page Found!!"));
        if (result) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Binds the grid and pull-to-refresh, then starts SetupPage last, so the grid exists before
     * the background header load can trigger RefreshMethod.
     */
    void loadMain_Controls() {

        // btnDone was the header New Page button until here; from now on the field refers to the
        // complete button, while the header button keeps the listener set in loadHeader_Controls.
        // Swapping the order of the two loaders would change which button the field ends up
        // holding.
        btnDone = findViewById(za.co.melsania.standalonetill.R.id.btnComplete);
        listDoc = findViewById(za.co.melsania.standalonetill.R.id.lstRecords);
        swipeRefreshLayout =findViewById(za.co.melsania.standalonetill.R.id.swiperefresh);
        registerForContextMenu(listDoc);

        // The pull spinner is stopped at once; RefreshMethod shows its own Loading overlay
        // instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod();
        });

        btnDone.setOnClickListener(v -> DocDone());
        SetupPage();
    }

    /**
     * Order matters: the databases, session and printer are created before INI and the loaders,
     * loadHeader_Controls needs session for the batch number, and loadMain_Controls ends by
     * starting SetupPage. Any exception during set-up is shown in an error dialog and the screen
     * stays open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(za.co.melsania.standalonetill.R.layout.activity_terminal_stkpages);
        try {
            curActivity = this;
            myDB = new hubDB(curActivity);
            DOCDB=new documentDB(curActivity);
            STKDB=new stockDB(curActivity);
            docUtil = new DocumentUtil();

            Binding();
            session = new LOCAL_SESSION(curActivity);
            myPrinter = new MyPrinter(curActivity);
            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();

        }catch (Exception ex){
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * The network receiver and service are started on every resume and stopped in onPause, so
     * status updates only arrive while the screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        RegisterNetworkCheck();
    }
    /**
     * Does nothing unless system setting 70 is Y. From TIRAMISU onward registerReceiver needs an
     * export flag, so the three-argument form is used there and the two-argument form before it;
     * NetworkCheckService is started alongside the receiver.
     */
    void RegisterNetworkCheck() {
        try{
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y")) {
                IntentFilter filter = new IntentFilter("network_status");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    registerReceiver(networkStatusReceiver, filter, Context.RECEIVER_EXPORTED);
                }else  registerReceiver(networkStatusReceiver, filter);
                startService(new Intent(this, NetworkCheckService.class));
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }
    /**
     * Checks the same setting 70 so unregistering and stopping pair with what onResume did; if the
     * setting changed in between, unregisterReceiver throws IllegalArgumentException for a
     * receiver that was never registered, and the catch absorbs it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try{
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,70).equalsIgnoreCase("Y")){
                unregisterReceiver(networkStatusReceiver);
                stopService(new Intent(this, NetworkCheckService.class));
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }
    /**
     * Closes the hubDB connection after the superclass tear-down; a failure while closing is
     * swallowed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{

            myDB.close();
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Last page list for the batch, replaced by RefreshMethod on a background thread; Out reads it
     * to decide whether to warn about an unfinished count.
     */
    List<STKPAGES> PAGES = new ArrayList<>();
    /**
     * Per-page menu opened by a long press in the grid. Count opens TerminalSTKCountsActivity
     * through launchActivity, so the grid reloads when counting returns; the other four buttons
     * pass the same page to EditItem, importFromCSV, exportToCSV and deleteItem, and every button
     * closes the menu after starting its action.
     */
    protected void DocOptions(STKPAGES DOC) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView txtMessage2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton  imgBtnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            imgBtnClose.setOnClickListener(v -> dialog.dismiss());
            Button btn1 =  dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btn5 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);
            btn5.setVisibility(View.VISIBLE);
            btn1.setText(Utils.fromHtml("Count"));
            btn2.setText(Utils.fromHtml("Edit"));
            btn3.setText(Utils.fromHtml("Import CSV"));
            btn4.setText(Utils.fromHtml("Export CSV"));
            btn5.setText(Utils.fromHtml("Delete"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.delete_50), null, null);
            btn1.setOnClickListener(v -> {
                Intent intent = new Intent(curActivity, TerminalSTKCountsActivity.class);
                // PAGENO carries PAGE while the title shows PAGE_NAME; NewPage and EditItem write
                // both with the same text.
                intent.putExtra("PAGENO",DOC.PAGE);
                launchActivity.launch(intent);
                dialog.dismiss();
            });
            btn2.setOnClickListener(v -> {
                EditItem(DOC);
                dialog.dismiss();
            });
            btn3.setOnClickListener(v -> {
                importFromCSV(DOC);
                dialog.dismiss();
            });
            btn4.setOnClickListener(v -> {
                exportToCSV(DOC);
                dialog.dismiss();
            });
            // Delete acts at once, with no confirmation, and removes the page's counts as well as
            // the page row.
            btn5.setOnClickListener(v -> {
                deleteItem(DOC);
                dialog.dismiss();
            });


            txtMessage2.setText(Utils.fromHtml("Page <b>#"+ DOC.PAGE_NAME+"</b>"));
            dialog.show();
        }
        catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Batch completion dialog. Save (btnPark) is always offered; Authorize (btnPay) is shown only
     * when the user's STK access for number 71 is Y or S. Each choice asks for confirmation in a
     * second dialog, and on success both clear the stored batch number and go to PromptPrint,
     * which ends by closing this screen.
     */
    protected void DocDone() {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_terminal_done );
            TextView txtMessage2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            TextView message = dialog.findViewById(za.co.melsania.standalonetill.R.id.message);
            ImageButton button = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            button.setOnClickListener(v -> dialog.dismiss());
            Button btnPark = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnPark);
            Button btnPay = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnPay);
            Button btnNoSlipPay = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnNoSlipPay);

            btnPark.setVisibility(View.VISIBLE);
            btnPark.setText(Utils.fromHtml(getString(za.co.melsania.standalonetill.R.string.save)));
            btnPay.setText(Utils.fromHtml(getString(za.co.melsania.standalonetill.R.string.authorize)));
            btnPark.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.check_48), null, null);
            btnPay.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.check_double_48), null, null);
            // The no-slip button is hidden; only Save and Authorize apply to a stock take.
            btnNoSlipPay.setVisibility(View.GONE);
            if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("Y")
            ||Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("S")) {
                btnPay.setVisibility(View.VISIBLE);
            }else btnPay.setVisibility(View.GONE);

            btnPark.setOnClickListener(v -> {
                GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                dialog_view.setContentView(R.layout.dialog_query);
                TextView txtTitle = dialog_view.findViewById(R.id.title);
                TextView txtQuery = dialog_view.findViewById(R.id.message);
                ImageButton btnCloseQuery = dialog_view.findViewById(R.id.btnClose);
                btnCloseQuery.setOnClickListener(v2 -> dialog_view.dismiss());
                Button btnYes2 = dialog_view.findViewById(R.id.btnYes);
                Button btnNo = dialog_view.findViewById(R.id.btnNo);
                btnNo.setOnClickListener(v2 -> dialog_view.dismiss());

                btnYes2.setOnClickListener(v2 -> {
                    try {
                        // Every count of the batch, across all pages, is read fresh from
                        // documentDB when Yes is pressed, so counts entered since the dialog
                        // opened are included.
                        List<STKSTakeCounts> _LINES=DOCDB.getSTKSTakeCountss(curHDR.CO,curHDR.BRANCH,curHDR.BatchNo);
                        // The header is stamped with the current date, time, session user and
                        // device id and given status O before saving; SaveStockTake returns a map
                        // whose key 0 is 0 on success and whose key 1 carries the error text
                        // otherwise.
                        curHDR.DTODate= GENESIS.dateFormat.format(new Date());
                        curHDR.DTOTime= GENESIS.timeFormat.format(new Date());
                        curHDR.DTOUser=session.USERCODE;
                        curHDR.DTOMacID=GENESIS.DEVICE_ID;
                        curHDR.Status="O";
                        SparseArray<String> result =docUtil.SaveStockTake(myDB,DOCDB,STKDB,curHDR,_LINES,session.USERCODE,GENESIS.DEVICE_ID);
                        // Only on success is the completion dialog closed and CURRENT_BATCHNO
                        // cleared; a failure leaves the batch stored and the dialog open so the
                        // user can try again.
                        if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                            dialog.dismiss();
                            String AppName = curActivity.getResources().getString(za.co.melsania.standalonetill.R.string.app_name);
                            SharedPreferences preferences = getSharedPreferences(AppName, MODE_PRIVATE);
                            SharedPreferences.Editor pref = preferences.edit();
                    pref.putString("CURRENT_BATCHNO","");
                    pref.apply();
                    session = new LOCAL_SESSION(curActivity);
                            PromptPrint(curHDR);
                        }else {
                            dlg.ErrorDialog(Utils.Number_Map_String(result,1));
                        }
                    } catch (Exception ex) {
                        Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                btnNo.setText(getString(za.co.melsania.standalonetill.R.string.no));
                btnYes2.setText(getString(za.co.melsania.standalonetill.R.string.yes));
                txtTitle.setText(Utils.fromHtml(getString(za.co.melsania.standalonetill.R.string.save)));
                txtQuery.setText(Utils.fromHtml("You have chosen to <b>"+getString(za.co.melsania.standalonetill.R.string.save)+"</b> the stock take. This will send the count to Server and it cannot be undone. Continue?"));
             dialog_view.show();
            });

            btnPay.setOnClickListener(v -> {
                GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                dialog_view.setContentView(R.layout.dialog_query);
                TextView txtTitle = dialog_view.findViewById(R.id.title);
                TextView txtQuery = dialog_view.findViewById(R.id.message);
                ImageButton btnCloseQuery = dialog_view.findViewById(R.id.btnClose);
                btnCloseQuery.setOnClickListener(v2 -> dialog_view.dismiss());
                Button btnYes2 = dialog_view.findViewById(R.id.btnYes);
                Button btnNo = dialog_view.findViewById(R.id.btnNo);
                btnNo.setOnClickListener(v2 -> dialog_view.dismiss());

                btnYes2.setOnClickListener(v2 -> {
                    try {
                        // Authorize saves directly with status A when either the user's or the
                        // current supervisor's access 71 is Y. A user whose access is S needs a
                        // supervisor to sign in first; anyone else gets an access error naming the
                        // user group, user code, module STK and number 71.
                        if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("Y")
                                ||Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 71).equalsIgnoreCase("Y")){
                            List<STKSTakeCounts> _LINES=DOCDB.getSTKSTakeCountss(curHDR.CO,curHDR.BRANCH,curHDR.BatchNo);
                            curHDR.DTODate= GENESIS.dateFormat.format(new Date());
                            curHDR.DTOTime= GENESIS.timeFormat.format(new Date());
                            curHDR.DTOUser=session.USERCODE;
                            curHDR.DTOMacID=GENESIS.DEVICE_ID;
                            curHDR.Status="A";
                            SparseArray<String> result =docUtil.SaveStockTake(myDB,DOCDB,STKDB,curHDR,_LINES,session.USERCODE,GENESIS.DEVICE_ID);
                            if(Utils.Number_Map_String(result,0).equalsIgnoreCase("0")){
                                dialog.dismiss();
                                String AppName = curActivity.getResources().getString(za.co.melsania.standalonetill.R.string.app_name);
                                SharedPreferences preferences = getSharedPreferences(AppName, MODE_PRIVATE);
                                SharedPreferences.Editor pref = preferences.edit();
                                pref.putString("CURRENT_BATCHNO","");
                                pref.apply();
                                session = new LOCAL_SESSION(curActivity);
                                PromptPrint(curHDR);
                            }else {
                                dlg.ErrorDialog(Utils.Number_Map_String(result,1));
                            }
                            // Here the completion dialog closes after the attempt whatever the
                            // outcome, unlike Save, which keeps it open on failure.
                            dialog.dismiss();
                        }else if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("S")){
                            // Supervisor must sign in to authorise
                            GENESIS.SupervisorSignIn(curActivity,myDB, "","STK",71, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    // After a good sign-in the save happens only if
                                    // SUPERVISOR_STK_Access now holds Y for 71; otherwise the
                                    // callback ends without a message. A failed sign-in shows its
                                    // text prefixed with [Supervisor]::.
                                    if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                                        if(Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 71).equalsIgnoreCase("Y")){
                                            List<STKSTakeCounts> _LINES=DOCDB.getSTKSTakeCountss(curHDR.CO,curHDR.BRANCH,curHDR.BatchNo);
                                            curHDR.DTODate= GENESIS.dateFormat.format(new Date());
                                            curHDR.DTOTime= GENESIS.timeFormat.format(new Date());
                                            // The header is stamped with session.USERCODE here as
                                            // well, not with the supervisor who signed in.
                                            curHDR.DTOUser=session.USERCODE;
                                            curHDR.DTOMacID=GENESIS.DEVICE_ID;
                                            curHDR.Status="A";
                                            SparseArray<String> result_local =docUtil.SaveStockTake(myDB,DOCDB,STKDB,curHDR,_LINES,session.USERCODE,GENESIS.DEVICE_ID);
                                            if(Utils.Number_Map_String(result_local,0).equalsIgnoreCase("0")){
                                                dialog.dismiss();
                                                String AppName = curActivity.getResources().getString(za.co.melsania.standalonetill.R.string.app_name);
                                                SharedPreferences preferences = getSharedPreferences(AppName, MODE_PRIVATE);
                                                SharedPreferences.Editor pref = preferences.edit();
                                                pref.putString("CURRENT_BATCHNO","");
                                                pref.apply();
                                                session = new LOCAL_SESSION(curActivity);
                                                PromptPrint(curHDR);
                                            }else {
                                                dlg.ErrorDialog(Utils.Number_Map_String(result_local,1));
                                            }
                                            dialog.dismiss();
                                            return;
                                        }

                                    } else
                                        dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(result, 1));
                                }

                                @Override
                                public void onActionError(Throwable e) {
                                    dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                                }
                            });

                        }else {
                            String err = "You Don't Have Access Rights For <b>Stock Take -  Batch Process</b><br/>" +
                                    "<h2>Access Error</h2>Usergroup: <strong>"+ session.USERGROUP+"</strong><br/>" +
                                    "Usercode: <strong>"+ session.USERCODE+"</strong><br/>" +
                                    "Module: <strong>STK</strong><br/>" +
                                    "Number: <strong>71</strong><br/>";
                            dlg.ErrorDialog(err);
                        }

                    } catch (Exception ex) {
                        Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                btnNo.setText(getString(za.co.melsania.standalonetill.R.string.no));
                btnYes2.setText(getString(za.co.melsania.standalonetill.R.string.yes));
                txtTitle.setText(Utils.fromHtml(getString(za.co.melsania.standalonetill.R.string.authorize)));
                txtQuery.setText(Utils.fromHtml("You have chosen to <b>"+getString(za.co.melsania.standalonetill.R.string.authorize)+"</b> the stock take. The counted quantities will now be updated. This cannot be undone. Continue?"));
                dialog_view.show();
            });

            // The body shows the header's Details and the title its batch number; curHDR must
            // already be loaded, or the catch below reports the failure instead of showing the
            // dialog.
            message.setText(Utils.fromHtml("<b>"+ curHDR.Details+"</b><br>"));
            message.setVisibility(View.VISIBLE);

            txtMessage2.setText(Utils.fromHtml("Batch <b>"+ curHDR.BatchNo+"</b>"));

            dialog.show();
        }
        catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Asks for a page name and stores a new STKPAGES row for the current batch: CO and BRANCH from
     * curHDR, TXTP STKSTB, DOCNO the batch number as text, and the typed text as both PAGE and
     * PAGE_NAME. OK, Enter, numpad Enter and Search all run the same save; success reloads the
     * grid and closes the dialog, failure shows the error on the input and keeps it open.
     */
    void NewPage() {

        GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_view.setContentView(za.co.melsania.standalonetill.R.layout.dialog_input);
        TextView txtMessage = dialog_view.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextView message = dialog_view.findViewById(za.co.melsania.standalonetill.R.id.message);
        message.setText("Please Enter New Page!!");
        TextInputEditText txtInput = dialog_view.findViewById(za.co.melsania.standalonetill.R.id.txtInput);
        ImageButton button = dialog_view.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        button.setOnClickListener(v -> dialog_view.dismiss());
        Button btnOk = dialog_view.findViewById(za.co.melsania.standalonetill.R.id.button);

        txtInput.setInputType(InputType.TYPE_CLASS_TEXT);
        btnOk.setOnClickListener(v -> {
            String pageName=Objects.requireNonNull(txtInput.getText()).toString();
            // Only a completely empty name is refused; unlike EditItem the text is not trimmed, so
            // a name made of spaces is saved as typed.
            if (pageName.isEmpty()) {
                txtInput.setError("Please Enter Valid Page");
                txtInput.requestFocus();
            } else {
                STKPAGES page = new STKPAGES();
                page.CO=curHDR.CO;
                page.BRANCH= curHDR.BRANCH;
                page.TXTP="STKSTB";
                // Batch 15 becomes DOCNO "15", the same text RefreshMethod passes to getSTKPAGES,
                // so the new page appears in this batch's list.
                page.DOCNO=String.valueOf(curHDR.BatchNo);
                page.PAGE=pageName;
                page.PAGE_NAME=pageName;
                if(DOCDB.updateSTKPAGES(page)){
                    RefreshMethod();
                    dialog_view.dismiss();
                }else {
                    txtInput.setError(":( Failed To Save Page");
                    txtInput.requestFocus();
                }

            }
        });
        txtInput.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER
                        || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                        || keyCode == KeyEvent.KEYCODE_SEARCH) {
                    String pageName=Objects.requireNonNull(txtInput.getText()).toString();
                    if (pageName.isEmpty()) {
                        txtInput.setError("Please Enter Valid Page");
                        txtInput.requestFocus();
                    } else {
                        STKPAGES page = new STKPAGES();
                        page.CO=curHDR.CO;
                        page.BRANCH= curHDR.BRANCH;
                        page.TXTP="STKSTB";
                        page.DOCNO=String.valueOf(curHDR.BatchNo);
                        page.PAGE=pageName;
                        page.PAGE_NAME=pageName;
                        if(DOCDB.updateSTKPAGES(page)){
                            RefreshMethod();
                            dialog_view.dismiss();
                        }else {
                            txtInput.setError(":( Failed To Save Page");
                            txtInput.requestFocus();
                        }
                    }
                    // Returning true consumes the key, so the Enter press is not handled again by
                    // the field.
                    return true;
                }
            }
            return false;
        });
        // Tapping the field opens the app's full keyboard; when it reports code 0 the value under
        // key 2 is copied in and OK is clicked, so one keyboard confirmation saves the page.
        txtInput.setOnClickListener(v -> {
        try {

            Utils.OpenFullKeyboard(curActivity, txtInput, true, new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> result) {
                    String err=Utils.Number_Map_String(result,0);
                    String msg=Utils.Number_Map_String(result,1);
                    String Val=Utils.Number_Map_String(result,2);
                    if(err.equalsIgnoreCase("0")){
                        txtInput.setText(Val);
                        btnOk.performClick();
                    }else {
                        curActivity.dlg.ErrorDialog(msg);
                    }
                }

                @Override
                public void onActionError(Throwable e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    });
        txtMessage.setText(Utils.fromHtml("New Page"));
        dialog_view.show();
        // The programmatic click opens that keyboard as soon as the dialog appears.
        txtInput.requestFocus();
        txtInput.performClick();
    }

    /**
     * Renames a page. The dialog is built in a task posted to the main looper, so callers on any
     * thread can use it. The page row is saved first; only if that succeeds are the batch's counts
     * moved from the old name to the new one, and if it fails the in-memory PAGE and PAGE_NAME are
     * restored so the grid item stays as it was.
     */
    void EditItem(STKPAGES PAGE) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> {
            try {
                if (PAGE != null) {
                    GenesisDialog dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog_view.setContentView(za.co.melsania.standalonetill.R.layout.dialog_input);
                    TextView txtMessage = dialog_view.findViewById(za.co.melsania.standalonetill.R.id.title);
                    TextView message = dialog_view.findViewById(za.co.melsania.standalonetill.R.id.message);
                    message.setText("Please Enter Page!!");
                    TextInputEditText txtInput =  dialog_view.findViewById(za.co.melsania.standalonetill.R.id.txtInput);
                    ImageButton button =  dialog_view.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
                    button.setOnClickListener(v -> dialog_view.dismiss());
                    txtInput.setText(PAGE.PAGE);
                    Button btnOk = dialog_view.findViewById(za.co.melsania.standalonetill.R.id.button);
                    txtInput.setOnClickListener(v -> {
                        try {

                            Utils.OpenFullKeyboard(curActivity, txtInput, true, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String err=Utils.Number_Map_String(result,0);
                                    String msg=Utils.Number_Map_String(result,1);
                                    String Val=Utils.Number_Map_String(result,2);
                                    if(err.equalsIgnoreCase("0")){
                                        txtInput.setText(Val);
                                        btnOk.performClick();
                                    }else {
                                        curActivity.dlg.ErrorDialog(msg);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            });
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });


                    btnOk.setOnClickListener(v -> {
                        String pageNote = Objects.requireNonNull(txtInput.getText()).toString().trim();
                        if (pageNote.trim().isEmpty()) {
                            txtInput.setError("Field can't be empty");
                            txtInput.requestFocus();
                        }else {
                            // Example: renaming A1 to B2 saves the row as B2, then
                            // updateSTKSTakeCount_Page moves every count of this batch filed under
                            // A1 to B2, keeping the counts attached to the renamed page.
                            String OldPage=PAGE.PAGE;
                            String OldName=PAGE.PAGE_NAME;
                            PAGE.PAGE=pageNote;
                            PAGE.PAGE_NAME=pageNote;
                            if(DOCDB.updateSTKPAGES(PAGE)){
                                DOCDB.updateSTKSTakeCount_Page(PAGE.CO,PAGE.BRANCH,curHDR.BatchNo,OldPage,PAGE.PAGE);
                                RefreshMethod();
                                dialog_view.dismiss();
                            }else {
                                PAGE.PAGE=OldPage;
                                PAGE.PAGE_NAME=OldName;
                                txtInput.setError(":( Failed To Save Page");
                                txtInput.requestFocus();
                            }
                        }

                    });


                    txtInput.setOnKeyListener((v, keyCode, event) -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (keyCode == KeyEvent.KEYCODE_ENTER
                                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                                    || keyCode == KeyEvent.KEYCODE_SEARCH) {
                                String pageNote = Objects.requireNonNull(txtInput.getText()).toString().trim();
                                if (pageNote.trim().isEmpty()) {
                                    txtInput.setError("Field can't be empty");
                                    txtInput.requestFocus();
                                }else {
                                    String OldPage=PAGE.PAGE;
                                    String OldName=PAGE.PAGE_NAME;
                                    PAGE.PAGE=pageNote;
                                    PAGE.PAGE_NAME=pageNote;
                                    if(DOCDB.updateSTKPAGES(PAGE)){
                                        DOCDB.updateSTKSTakeCount_Page(PAGE.CO,PAGE.BRANCH,curHDR.BatchNo,OldPage,PAGE.PAGE);
                                        RefreshMethod();
                                        dialog_view.dismiss();
                                    }else {
                                        PAGE.PAGE=OldPage;
                                        PAGE.PAGE_NAME=OldName;
                                        txtInput.setError(":( Failed To Save Page");
                                        txtInput.requestFocus();
                                    }
                                }

                                return true;
                            }
                        }
                        return false;
                    });
                    txtMessage.setText(Utils.fromHtml("Edit Page Number:"));
                    dialog_view.show();
                }else {
                    dlg.ErrorDialog("Invalid Page");
                    dlg.StatusView(false,"");
                }
            } catch (Exception ex) {
                dlg.ErrorDialog(ex.getMessage());
                dlg.StatusView(false,"");
            }
        });
    }

    /**
     * Deletes the page row by RECID, then every count in the current batch filed under that page
     * name, then reloads. A null page is ignored. If the first delete throws, the counts are left
     * untouched and the error is shown.
     */
    void deleteItem(STKPAGES l) {
        if(l!=null){
            try{
                DOCDB.deleteSTKPAGES(l.RECID);
                DOCDB.deleteSTKSTakeCount_Page(l.CO,l.BRANCH,curHDR.BatchNo,l.PAGE);
                RefreshMethod();

            } catch (Exception any){
                dlg.ErrorDialog(any.getMessage());
            }
        }
    }


    /**
     * Empties a page without removing it: only this batch's counts under the page name are
     * deleted, and the page row stays in the grid.
     */
    void clearCounts(STKPAGES l) {
        if(l!=null){
            try{
                DOCDB.deleteSTKSTakeCount_Page(l.CO,l.BRANCH,curHDR.BatchNo,l.PAGE);
                RefreshMethod();

            } catch (Exception any){
                dlg.ErrorDialog(any.getMessage());
            }
        }
    }

    /**
     * Writes a page's counts to a CSV in GENESIS.EXPORTS_DIR and hands the file to Utils.OpenFile
     * with launchActivity. The header names four columns, CODE, QUANTITY, SIZE and DESCRIPTION, so
     * a file written here is read back by the four-column branch of taskImportCSV, which also
     * skips the CODE header row.
     */
    void exportToCSV(STKPAGES l){
        if(l!=null){
            try{
                // Parts are joined with underscores: counter name C1, batch 15, counter id 7 and
                // page A give C1_15_7_A.csv, so a later export of the same page reuses the name.
                String csvFileName = session.CURRENT_COUNTERNAME+"_"+ session.CURRENT_BATCHNO + "_" + session.CURRENT_COUNTER_ID+"_"+l.PAGE+".csv";
                StringBuilder csv=new StringBuilder();
                csv.append("CODE").append(',');
                csv.append("QUANTITY").append(',');
                csv.append("SIZE").append(',');
                csv.append("DESCRIPTION").append('\n');
                List<STKSTakeCounts> counts=DOCDB.getSTKSTakeCounts_Page(l.CO,l.BRANCH,curHDR.BatchNo,l.PAGE);

                for (STKSTakeCounts count:counts) {
                    // The quantity is rounded by Utils.RoundTo with 0 places and then cast to int,
                    // so each row carries a whole number with no decimal part.
                    csv
                            .append(count.StockCode)
                            .append(',')
                            .append(String.valueOf((int) Utils.RoundTo(count.CountQty, 0)).replace(",", "."))
                            .append(',')
                            .append(count.SizeCode)
                            .append(',')
                            .append(count.Description1)
                            .append('\n');
                }

                // FileWriter without the append flag replaces any existing file of that name;
                // flush and close come before the exists check, so the file is complete when it is
                // opened.
                File myFile = new File(GENESIS.EXPORTS_DIR, csvFileName);
                FileWriter fileWriter;
                fileWriter = new FileWriter(myFile);
                fileWriter.append(csv.toString());
                fileWriter.flush();
                fileWriter.close();
                // An empty error string from OpenFile counts as success; any other text is shown
                // as an error.
                if(myFile.exists()){
                    String Err=Utils.OpenFile(curActivity, myFile.getAbsolutePath(), "." + "csv", launchActivity);
                    if(!Err.isEmpty()){
                        curActivity.dlg.ErrorDialog(Err);
                    }
                }else {dlg.ErrorDialog("Failed To Save CSV on <b>"+myFile.getAbsolutePath()+"</b>");}

            } catch (Exception any){
                dlg.ErrorDialog(any.getMessage());
            }
        }
    }

    /**
     * Opens the system picker for any openable file. The picker result comes back later through
     * launchActivity, which carries no page, so the target page is kept in SELECTED_PAGE_NO until
     * taskImportCSV reads it.
     */
    void importFromCSV(STKPAGES l){
        if(l!=null){
            try{
                SELECTED_PAGE_NO=l.PAGE;
                // A page whose PAGE is empty cannot be a target, so the picker is not opened for
                // it.
                if(!SELECTED_PAGE_NO.isEmpty()){
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    launchActivity.launch(intent);
                }else {
                    dlg.ErrorDialog("PLease Select Valid Page");
                }


            } catch (Exception any){
                dlg.ErrorDialog(any.getMessage());
            }
        }
    }
    /**
     * Starts empty, so a Uri arriving before any Import CSV choice is refused with the page error.
     * It is not cleared after an import, so it keeps the last chosen page.
     */
    private String SELECTED_PAGE_NO="";
    /**
     * Loads counts from a picked CSV into SELECTED_PAGE_NO. Each row is matched to stock by its
     * first column. Rows naming unknown stock codes, empty codes or the header words "CODE" and
     * "STOCKCODE" (any case) are skipped. Rows with fewer than three columns are ignored. Errors
     * are logged and shown, and the list is refreshed after one.
     */
    private void taskImportCSV(Uri uri){
        try{

            if(!SELECTED_PAGE_NO.isEmpty()){
                String CODE,SIZE;float QTY;
                STKMaster stk;
                STKSTakeCounts sst;
                ContentValues values = new ContentValues();
                // Try-with-resources closes the stream, reader and parser whether the loop ends
                // normally or throws.
                try (InputStream inputStream=getContentResolver().openInputStream(uri); // We are creating the InputStream instance here.
                     InputStreamReader csvStreamReader = new InputStreamReader(inputStream);
                     CSVReader reader = new CSVReader(csvStreamReader)) {
                String[] nextLine;
                while ((nextLine = reader.readNext()) != null) {
                    // Rows of four or more columns are read as code, quantity and size, so an
                    // exported file comes back with its sizes; the description and any later
                    // columns are not read.
                    if (nextLine.length>=4){
                        CODE=nextLine[0];
                        // The quantity is parsed before the code is checked; a header row is still
                        // skipped by the CODE and STOCKCODE test below.
                        QTY=Utils.String2Float(nextLine[1]);
                        SIZE=nextLine[2];

                        if(!CODE.isEmpty()&&!(CODE.equalsIgnoreCase("STOCKCODE"))&&!(CODE.equalsIgnoreCase("CODE"))){
                            // The code is looked up in stockDB for curHDR's CO and BRANCH; a code
                            // with no match adds nothing.
                            stk=STKDB.getSTKMaster(curHDR.CO,curHDR.BRANCH,CODE);
                            if(stk!=null){
// save counts
                                sst=Utils.GetSTKSTakeCount(myDB,stk,Utils.Number_Map_String(GENESIS.CO_Param,3));
                                // The count row comes from Utils.GetSTKSTakeCount for this stock
                                // item and company parameter 3, then is overwritten with the
                                // imported quantity, this batch, the selected page, the current
                                // user and the scan time.
                                sst.CountQty=QTY;
                                // CountLinkQty scales the count by the item's UNITS: 2 counted
                                // with UNITS 12 stores 24.
                                sst.CountLinkQty=QTY*stk.UNITS;
                                sst.SizeCode=SIZE;
                                sst.BatchNo=curHDR.BatchNo;
                                sst.PageNo=SELECTED_PAGE_NO;
                                sst.CountName=GENESIS.CURRENT_USERCODE;
                                sst.CounterID=Utils.String2Int(GENESIS.CURRENT_USERID);
                                // Each imported row is tagged with ScannerFile ANDROID and the
                                // current time formatted by GENESIS.DTO.
                                sst.ScannerFile="ANDROID";
                                sst.ScannerDTO=GENESIS.DTO.format(new Date());
                                DOCDB.updateSTKSTakeCount(sst);
                            }
                        }
                    }else if (nextLine.length>=3){
                        // Three-column rows carry no size. When the second column gives zero the
                        // third is used as the quantity, so a row ABC,0,5 stores 5 while ABC,2,5
                        // stores 2.
                        CODE=nextLine[0];
                        QTY=Utils.String2Float(nextLine[1]);
                        if(QTY==0){
                            QTY=Utils.String2Float(nextLine[2]);
                        }

                        if(!CODE.isEmpty()&&!(CODE.equalsIgnoreCase("STOCKCODE"))&&!(CODE.equalsIgnoreCase("CODE"))){
                            stk=STKDB.getSTKMaster(curHDR.CO,curHDR.BRANCH,CODE);
                            if(stk!=null){
// save counts
                                sst=Utils.GetSTKSTakeCount(myDB,stk,Utils.Number_Map_String(GENESIS.CO_Param,3));
                                sst.CountQty=QTY;
                                sst.CountLinkQty=QTY*stk.UNITS;
                                sst.BatchNo=curHDR.BatchNo;
                                sst.PageNo=SELECTED_PAGE_NO;
                                sst.CountName=GENESIS.CURRENT_USERCODE;
                                sst.CounterID=Utils.String2Int(GENESIS.CURRENT_USERID);
                                sst.ScannerFile="ANDROID";
                                sst.ScannerDTO=GENESIS.DTO.format(new Date());
                                DOCDB.updateSTKSTakeCount(sst);
                            }
                        }
                    }
                    values.clear();
                }

                reader.close();
                }
                // The grid is reloaded once after the whole file, not after each row.
                RefreshMethod();
            }else {
                dlg.ErrorDialog("PLease Select Valid Page");
            }

        } catch (Exception any){
            Log.e("TAG", any.toString());
            dlg.ErrorDialog(any.getMessage());
            RefreshMethod();
        }
    }

    /**
     * Loads what the screen needs in the background: GENESIS.ini if no profile is loaded, printer
     * settings 30 and 40, then the batch header for the session batch number. The result map holds
     * a code under key 0 and a message under key 1: 0 for a header with BatchNo above zero, X with
     * no profile, E-0013 when no header is found and E-0006 for an exception.
     */
    private void SetupPage(){

        // The overlay stays up until onNext clears it.
        dlg.StatusView(true,"Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                if (GENESIS.CurrentProfile == null) {
                    GENESIS.ini(curActivity,session.APP_ID, session.APP_MODULE);
                }

                if (GENESIS.CurrentProfile == null) {
                    result.put(0, "X");
                    result.put(1, "App Profile NOT FOUND");
                    return result;
                }
                PRINTER_DEVICE= Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30);
                ASK_TO_CUT_SLIP=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,40).equalsIgnoreCase("Y");
                dlg.publishStatus("Loading Header...");
                // The stored batch number is text and is converted with Utils.String2Int; a header
                // whose BatchNo is zero or below is treated as not found.
                curHDR=DOCDB.getSTKSTakeHead(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH, Utils.String2Int(session.CURRENT_BATCHNO));
                if(curHDR!=null&&curHDR.BatchNo>0){
                    result.put(0, "0");
                    result.put(1, "Done");
                    return result;
                }else {
                    result.put(0, "E-0013");
                    result.put(1, "Header["+session.CURRENT_BATCHNO+"] Record Was Not Found!!");
                    return result;
                }



            }catch (Exception ex){
                ex.fillInStackTrace();
                result.put(0, "E-0006");
                result.put(1, ex.getMessage());
            }
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        dlg.StatusView(false,"");
                        try {
                            String error=Utils.Number_Map_String(result,0);
                            String msg =Utils.Number_Map_String(result,1);
                            if(error.isEmpty()){
                                dlg.ErrorDialog(msg);
                            }else if (error.equalsIgnoreCase("0")){
                                RefreshMethod();
                            }else {
                                // Any other code closes the screen once the error is dismissed,
                                // returning RESULT_OK with Status 1 and an empty DEBMaster under
                                // DEBMASTER, so a caller reading Status sees a failure.
                                dlg.ErrorDialog(msg, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        DEBMaster DEB =new DEBMaster();
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "1");
                                        intent.putExtra("DEBMASTER", DEB);
                                        curActivity.setResult(RESULT_OK, intent);
                                        curActivity.finish();
                                        return;
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            }
                        }catch (Exception ex){
                            dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Reloads the batch's pages in the background and rebuilds the grid on the main thread. Pages
     * are looked up by curHDR's CO and BRANCH, TXTP STKSTB and the batch number as text, matching
     * what NewPage writes. If the lookup throws, including while curHDR is still null, the
     * previous PAGES list is returned and shown again.
     */
    private void RefreshMethod(){
        dlg.StatusView(true,"Loading...");
        Observable.fromCallable(() -> {
            try{
                 PAGES=DOCDB.getSTKPAGES(curHDR.CO,curHDR.BRANCH,"STKSTB",String.valueOf(curHDR.BatchNo));
            }catch (Exception ex){
                ex.fillInStackTrace();
            }
            return PAGES;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKPAGES>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        //DO NOTHING
                    }

                    @Override
                    public void onNext(List<STKPAGES> PAGE) {
                        dlg.StatusView(false,"");
                        try {

                            if (PAGE != null) {
                                // A new adapter is made on each reload, and the listeners below
                                // capture the same PAGE list, so a grid position always maps to
                                // the page the adapter is showing.
                                objAdapter = new GridPageTrolleyAdapter(curActivity,PAGE,DOCDB);
                                listDoc.setAdapter(objAdapter);
                                // A tap opens counting for that page through launchActivity, so
                                // the grid reloads when counting returns.
                                listDoc.setOnItemClickListener((parent, view, position, id) -> {
                                    try {
                                        STKPAGES page = PAGE.get(position);
                                        if (page != null) {
                                                Intent intent = new Intent(curActivity, TerminalSTKCountsActivity.class);
                                                intent.putExtra("PAGENO",page.PAGE);
                                                launchActivity.launch(intent);
                                        }
                                    } catch (Exception ex) {
                                        dlg.ErrorDialog(ex.getMessage());
                                    }
                                });
                                // A long press opens DocOptions; returning true consumes the
                                // press, so the tap listener does not also fire.
                                listDoc.setOnItemLongClickListener((parent, view, position, id) -> {

                                    try {
                                        STKPAGES page = PAGE.get(position);

                                            if (page != null) {
                                                DocOptions(page);
                                            }


                                    } catch (Exception ex) {
                                        dlg.ErrorDialog(ex.getMessage());
                                    }
                                    return true;
                                });
                                ShowRecords(!PAGE.isEmpty());
                                // Even after a good load, any error text left in myDB.DBERROR is
                                // shown.
                                if(!myDB.DBERROR.isEmpty()){
                                    dlg.ErrorDialog(myDB.DBERROR);
                                }
                            } else {
                                ShowRecords(false);
                                dlg.StatusView(false,"");
                                dlg.ErrorDialog("Oops,Record not found!!<br>Retrieving Issue.");
                            }

                        } catch (Exception ex) {
                            dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        //DO NOTHING
                    }
                });
    }

    /**
     * Runs after a successful save or authorize, and every path through it ends by finishing this
     * screen, whether output succeeded, failed or was skipped. With system setting 911 at Y it
     * first asks whether to print: No and the close icon finish at once, Slip prints through
     * PrintingSale and Other opens PrintOptions. Otherwise PrintOptions opens directly.
     */
    void PromptPrint(STKSTakeHead head) {

        try {
            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,911).equalsIgnoreCase("Y")){
                final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                dialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_query);
                TextView Title = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
                TextView message = dialog.findViewById(za.co.melsania.standalonetill.R.id.message);
                ImageButton button = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
                button.setOnClickListener(v -> {

                    dialog.dismiss();
                    curActivity.finish();
                });
                Button btnYes = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnYes);
                Button btnNo = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnNo);
                Button btnMoreOptions =  dialog.findViewById(za.co.melsania.standalonetill.R.id.btnMore);

                btnNo.setOnClickListener(v -> {
                    dialog.dismiss();
                    curActivity.finish();
                });


                btnYes.setOnClickListener(v -> {
                    try {

                        // The query closes as soon as printing starts; the callback then finishes
                        // the screen, after an error dialog when the result code is not 0.
                        PrintingSale(head, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String err=Utils.Number_Map_String(result,0);
                                String msgg=Utils.Number_Map_String(result,1);
                                if(err.equalsIgnoreCase("0")){
                                    curActivity.finish();
                                }else {
                                    curActivity.dlg.ErrorDialog(msgg, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                            return;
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

                                } else  curActivity.finish();

                            }
                        });
                    } catch (Exception ex) {
                        // If PrintingSale throws before its work starts, a toast shows the message
                        // and the screen closes.
                        Toast.makeText(curActivity, "EX " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        curActivity.finish();
                    }
                    dialog.dismiss();
                });

                btnMoreOptions.setOnClickListener(v -> {
                    try {

                        PrintOptions(head, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String err=Utils.Number_Map_String(result,0);
                                String msgg=Utils.Number_Map_String(result,1);
                                if(err.equalsIgnoreCase("0")){
                                    curActivity.finish();
                                }else {
                                    curActivity.dlg.ErrorDialog(msgg, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            curActivity.finish();
                                            return;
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

                                } else  curActivity.finish();
                            }
                        });

                    } catch (Exception ex) {
                        Toast.makeText(curActivity, "EX " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        curActivity.finish();
                    }
                    dialog.dismiss();
                });
                btnNo.setText(getString(za.co.melsania.standalonetill.R.string.no));
                btnYes.setText(getString(za.co.melsania.standalonetill.R.string.slip));
                btnMoreOptions.setText(getString(za.co.melsania.standalonetill.R.string.other));
                btnMoreOptions.setVisibility(View.VISIBLE);

                btnNo.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.no_print_32),null,null);
                btnYes.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.print_32),null,null);
                btnMoreOptions.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.view_more_30),null,null);
                Title.setText(Utils.fromHtml("Receipt"));
                message.setText(Utils.fromHtml("Do you want receipt <strong>Print-Out</strong>?"));

                dialog.show();
            }else {
                // Without the query, an empty result code is treated like any other failure: its
                // message is shown and the screen closes when that dialog goes.
                PrintOptions(head, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String err = Utils.Number_Map_String(result, 0);
                        String msgg = Utils.Number_Map_String(result, 1);
                        if (!err.isEmpty()) {
                            if (err.equalsIgnoreCase("0")) {
                                curActivity.finish();
                            } else {
                                curActivity.dlg.ErrorDialog(msgg, new DialogUtils.DialogListenerCallback() {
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
                            curActivity.dlg.ErrorDialog(msgg, new DialogUtils.DialogListenerCallback() {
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

                        } else curActivity.finish();
                    }
                });
            }
        } catch (Exception ex){
            ex.fillInStackTrace();
            curActivity.finish();
        }
    }

    /**
     * Offers output formats for the saved batch and reports back through activity. Slip and PDF
     * are always shown; eMail only when company parameter 58 is not empty, and Whatsapp only when
     * system parameter 197 is Y. The close icon reports X with Cancelled, while Slip, eMail and
     * Whatsapp forward their own results unchanged.
     */
    protected void PrintOptions(STKSTakeHead head, ActionListenerCallback activity) {

        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView txtMessage2 = dialog.findViewById(R.id.title);
            ImageButton  imgBtnClose = dialog.findViewById(R.id.btnClose);
            imgBtnClose.setOnClickListener(v -> {
                SparseArray<String> result1 = new SparseArray<>();
                result1.put(0, "X");
                result1.put(1, "Cancelled");
                activity.onActionComplete(result1);
                dialog.dismiss();
            });

            Button btn1 =  dialog.findViewById(R.id.btn1);
            Button btn2 = dialog.findViewById(R.id.btn2);
            Button btn3 = dialog.findViewById(R.id.btn3);
            Button btn4 = dialog.findViewById(R.id.btn4);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ?View.GONE:View.VISIBLE);
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ?View.VISIBLE:View.GONE);
            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.whatsapp_50), null, null);
            btn1.setOnClickListener(v -> {
                PrintingSale(head, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        activity.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        activity.onActionError(e);
                    }
                });
                dialog.dismiss();
            });
            // PDF builds the file in the background from the branch, the WH record and the batch
            // summary, with an empty path, and opens it through Utils.OpenPDF. It leaves this menu
            // open and reports nothing to activity, so the user can still choose another format or
            // close.
            btn2.setOnClickListener(v -> {
                curActivity.dlg.StatusView(true,"Generating file...");
                Observable.fromCallable(() -> {
                    try {
                        SysBranch branch = myDB.getSysBranch(head.CO, head.BRANCH);
                        SYSWH WH=myDB.getSysWH(head.CO,head.BRANCH,head.WH);
                        List<STKSTakeSummary> SUM=DOCDB.getSTKSTakeSummary(head.CO,head.BRANCH,head.BatchNo);
                        return PrintUtil.GenerateSTKTAKE_PDF(curActivity,branch,"",head,WH, SUM);
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    // A null return from fromCallable is signalled by RxJava 3 as an error, so a
                    // failed build shows Failed to generate file.
                    return null;
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                //DO NOTHING
                            }

                            @Override
                            public void onNext(File file) {

                                curActivity.dlg.StatusView(false , "");
                                if(file!=null){
                                    try {
                                        Utils.OpenPDF(curActivity,file);
                                    }catch (Exception ex){
                                        dlg.ErrorDialog(ex.getMessage());
                                    }
                                }


                            }

                            @Override
                            public void onError(Throwable e) {
                                dlg.ErrorDialog("Failed to generate file");
                            }

                            @Override
                            public void onComplete() {
                                //DO NOTHING
                            }
                        });

            });
            // eMail and Whatsapp close this menu before opening their own dialog.
            btn3.setOnClickListener(v -> {

                dialog.dismiss();
                Email_Document(head, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        activity.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        activity.onActionError(e);
                    }
                });
            });
            btn4.setOnClickListener(v -> {

                dialog.dismiss();
                WhatsApp_Document(head, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        activity.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        activity.onActionError(e);
                    }
                });
            });
            txtMessage2.setText(Utils.fromHtml("Print <b>#" + head.BatchNo + "</b>"));
            dialog.show();

        } catch (Exception ex) {
            activity.onActionError(ex);
        }
    }

    /**
     * Collects address, subject and body, pre-filled with the branch's BREmail, the header's
     * Details and a fixed body line, and shows the header's status and values. Sending mails
     * nothing directly: it builds the PDF, records a MailTrigger for task STKTAKE with status 0
     * and zero tries, then registers background mail work.
     */
    private void Email_Document(STKSTakeHead head,final ActionListenerCallback activity) {
        try {
            SysBranch branch = myDB.getSysBranch(head.CO, head.BRANCH);
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView txtMessage = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton button = dialog.findViewById(R.id.btnClose);
            button.setOnClickListener(v -> {
                SparseArray<String> result1 = new SparseArray<>();
                result1.put(0, "X");
                result1.put(1, "Cancelled");
                activity.onActionComplete(result1);
                dialog.dismiss();
            });
            final NoImeEditText txtTo  =  dialog.findViewById(R.id.txtTo);
            // Each field opens the full keyboard with false as the third argument, where the
            // WhatsApp fields pass true; on code 0 the value under key 2 replaces the field text.
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String err = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Val = Utils.Number_Map_String(result, 2);
                            if (err.equalsIgnoreCase("0")) {
                                txtTo.setText(Val);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

            });
            final NoImeEditText txtSubject = dialog.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = dialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String err = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Val = Utils.Number_Map_String(result, 2);
                            if (err.equalsIgnoreCase("0")) {
                                txtSubject.setText(Val);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            final NoImeEditText txtMessage2 = dialog.findViewById(R.id.txtMessage);
                    txtMessage2.setOnClickListener(v -> {
                try {

                    Utils.OpenFullKeyboard(curActivity, txtMessage2, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String err = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Val = Utils.Number_Map_String(result, 2);
                            if (err.equalsIgnoreCase("0")) {
                                txtMessage2.setText(Val);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            Button btnYes = dialog.findViewById(R.id.button);
            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder html;
            html = new StringBuilder();
            // Status codes map to labels: O OPEN, C Counting, P Pending Adjustment and A Adjusted
            // (Closed); any other code is shown as stored. A null Status throws here and is
            // reported through activity.onActionError.
            String aStatus = head.Status.toUpperCase();
            switch (aStatus) {
                case "O":
                    html.append("Status: <b>OPEN</b><br>");
                    break;
                case "C":
                    html.append("Status: <b>Counting</b><br>");
                    break;
                case "P":
                    html.append("Status: <b>Pending Adjustment</b><br>");
                    break;
                case "A":
                    html.append("Status: <b>Adjusted (Closed)</b><br>");
                    break;
                default:
                    html.append("Status: <b>").append(head.Status).append("</b><br>");
            }
            // Values are formatted to two decimals by Utils.format2Decimal; BatchDate is shown as
            // stored.
            html.append("<br>Count Value: <b>").append(Utils.format2Decimal(head.CountValue)).append("</b>");
            html.append("<br>Stock Value: <b>").append(Utils.format2Decimal(head.StockValue)).append("</b>");
            html.append("<br>Adjust Value: <b>").append(Utils.format2Decimal(head.AdjustValue)).append("</b>");
            html.append("<br>Batch Date: <b>").append(head.BatchDate).append("</b>");
            String aDescription = html.toString();
            message.setText(Utils.fromHtml(aDescription));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(branch.BREmail);
            txtSubject.setText(head.Details);
            txtMessage2.setText("Please find attached document.");
            btnYes.setOnClickListener(v -> {
                final String TO_ = Objects.requireNonNull(txtTo.getText()).toString();
                final String BODY_ = Objects.requireNonNull(txtMessage2.getText()).toString();
                final String SUBJECT_ = Objects.requireNonNull(txtSubject.getText()).toString();
                // Fields are checked in the order to, subject, body, and only the first empty one
                // gets an error; nothing is queued until all three have text.
                if (TO_.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                } else if (SUBJECT_.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                } else if (BODY_.isEmpty()) {
                    txtMessage2.setError("Please enter message body");
                }else {
                    curActivity.dlg.StatusView(true,"Generating file(s)...");
                    Observable.fromCallable(() -> {
                        SparseArray<String> result =new SparseArray<>();
                        try {
                            MailTrigger MT =new MailTrigger();
                            MT.CO=head.CO;
                            MT.BRANCH=head.BRANCH;
                            MT.TASK_ACTION="";
                            MT.TRIES=0;
                            MT.TASK="STKTAKE";
                            MT.MAIL_TO=TO_;
                            MT.MAIL_BODY=BODY_;
                            MT.MAIL_SUBJECT=SUBJECT_;
                            MT.TXTP="STKTAKE";
                            MT.DOCNO=String.valueOf(head.BatchNo);
                            MT.REQ_DATE= GENESIS.dateFormat.format(new java.util.Date());
                            MT.REQ_TIME= GENESIS.timeFormat.format(new Date());
                            MT.REQ_USER=GENESIS.CURRENT_USERCODE;
                            MT.STATUS="0";
                            MT.STOCKCODE="";
                            MT.LINKCODE="";
                            MT.ACCOUNT="";
                            SYSWH WH=myDB.getSysWH(head.CO,head.BRANCH,head.WH);
                            List<STKSTakeSummary> SUM=DOCDB.getSTKSTakeSummary(head.CO,head.BRANCH,head.BatchNo);

                            // The PDF is always named COUNT_ plus the batch number in
                            // GENESIS.PDF_DIR, so batch 15 gives COUNT_15.pdf; an earlier file of
                            // that name is deleted first so the attachment is built fresh.
                            String fileName = "COUNT_"+ head.BatchNo + ".pdf";
                            File myFile_ = new File(GENESIS.PDF_DIR, fileName);
                            try {
                                if (myFile_.exists()) {
                                    myFile_.delete();
                                }
                            }catch (Exception ex){
                                ex.fillInStackTrace();
                            }
                            File myFile= PrintUtil.GenerateSTKTAKE_PDF(curActivity,branch,myFile_.getPath(),head,WH, SUM);
                            // When no file comes back PARAM_1 is left unset, and the trigger is
                            // still saved.
                            if(myFile!=null){
                               MT.PARAM_1=myFile.getAbsolutePath();
                            }
                            if(myDB.updateMailTrigger(MT)){
                                result.put(0,"0");
                                result.put(1,"Mail Trigger Saved");

                            }else{
                                result.put(0,"X");
                                result.put(1,"Failed to create Mail trigger");}

                        }catch (Exception ex){
                            ex.fillInStackTrace();
                            result.put(0,"X");
                            result.put(1,ex.getMessage());
                        }
                        return result;
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    ///DO NOTHING
                                }

                                @Override
                                public void onNext(SparseArray<String> result) {

                                    curActivity.dlg.StatusView(false , "");
                                    try {
                                        // Mail work is registered under
                                        // MAIL_SERVER_GENESIS-SYSTEMS- plus the app id after every
                                        // run, whether or not the trigger was saved, and the
                                        // result map then goes to activity.
                                        Utils.RegisterMailWork(curActivity,"MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                        activity.onActionComplete(result);
                                    }catch (Exception ex){
                                        activity.onActionError(ex);
                                    }


                                }

                                @Override
                                public void onError(Throwable e) {
                                    activity.onActionError(e);
                                }

                                @Override
                                public void onComplete() {
                                    //DO NOTHING
                                }
                            });
                    // The dialog closes as soon as the background work starts, before its result
                    // is known; the status overlay covers the wait.
                    dialog.dismiss();
                }

            });

            txtMessage.setText(Utils.fromHtml("eMail <b>#" + head.BatchNo + "</b>"));

            dialog.show();

        } catch (Exception ex) {
            ex.fillInStackTrace();
            activity.onActionError(ex);
        }
    }

    /**
     * Uses the same dialog as email but with no subject field shown: the recipient is pre-filled
     * with the branch's BRTel and the body with a fixed line. Sending checks that a profile is
     * loaded and the prepaid account can pay, builds COUNT_ plus the batch number as a PDF and
     * passes it with caption Stock Taking # plus the batch number to GenChatUtil.SendPrepaidPDF,
     * whose result map goes to activity.
     */
    private void WhatsApp_Document(STKSTakeHead head,final ActionListenerCallback activity) {
        try {
            SysBranch branch = myDB.getSysBranch(head.CO, head.BRANCH);
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView txtMessage = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton button = dialog.findViewById(R.id.btnClose);
            button.setOnClickListener(v -> {
                SparseArray<String> result1 = new SparseArray<>();
                result1.put(0, "X");
                result1.put(1, "Cancelled");
                activity.onActionComplete(result1);
                dialog.dismiss();
            });
            final NoImeEditText txtTo  =  dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String err = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Val = Utils.Number_Map_String(result, 2);
                            if (err.equalsIgnoreCase("0")) {
                                txtTo.setText(Val);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

            });
            final NoImeEditText txtMessage2 = dialog.findViewById(R.id.txtMessage);
            txtMessage2.setOnClickListener(v -> {
                try {

                    Utils.OpenFullKeyboard(curActivity, txtMessage2, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String err = Utils.Number_Map_String(result, 0);
                            String msg = Utils.Number_Map_String(result, 1);
                            String Val = Utils.Number_Map_String(result, 2);
                            if (err.equalsIgnoreCase("0")) {
                                txtMessage2.setText(Val);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            Button btnYes = dialog.findViewById(R.id.button);
            StringBuilder html;
            html = new StringBuilder();
            String aStatus = head.Status.toUpperCase();
            switch (aStatus) {
                case "O":
                    html.append("Status: <b>OPEN</b><br>");
                    break;
                case "C":
                    html.append("Status: <b>Counting</b><br>");
                    break;
                case "P":
                    html.append("Status: <b>Pending Adjustment</b><br>");
                    break;
                case "A":
                    html.append("Status: <b>Adjusted (Closed)</b><br>");
                    break;
                default:
                    html.append("Status: <b>").append(head.Status).append("</b><br>");
            }
            html.append("<br>Count Value: <b>").append(Utils.format2Decimal(head.CountValue)).append("</b>");
            html.append("<br>Stock Value: <b>").append(Utils.format2Decimal(head.StockValue)).append("</b>");
            html.append("<br>Adjust Value: <b>").append(Utils.format2Decimal(head.AdjustValue)).append("</b>");
            html.append("<br>Batch Date: <b>").append(head.BatchDate).append("</b>");
            String aDescription = html.toString();
            message.setText(Utils.fromHtml(aDescription));
            message.setVisibility(View.VISIBLE);
            txtTo.setText(branch.BRTel);
            txtMessage2.setText("Please find attached document.");
            btnYes.setOnClickListener(v -> {
                final String TO_ = Objects.requireNonNull(txtTo.getText()).toString();
                final String BODY_ = Objects.requireNonNull(txtMessage2.getText()).toString();

                        curActivity.dlg.StatusView(true,"Sending...");
                        Observable.fromCallable(() -> {
                            SparseArray<String> result =new SparseArray<>();
                            try {
                                if(GENESIS.CurrentProfile!=null){
                                    genChatPrepaid CAccount=GenChatUtil.getAccount();
                                    if(CAccount!=null&&!CAccount.ACCOUNT.isEmpty()) {
                                        // The balance left after one message must still cover
                                        // another: balance 5 at rate 2 leaves 3, which passes;
                                        // balance 3 leaves 1, below 2, and is refused.
                                        if ((CAccount.BALANCE - CAccount.CHAT_RATE) < CAccount.CHAT_RATE) {
                                            result.put(0, "E-0006");
                                            result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                            return result;
                                        } else {
                                            final String CAPTION_ = "Stock Taking #"+head.BatchNo;
                                            SYSWH WH=myDB.getSysWH(head.CO,head.BRANCH,head.WH);
                                            List<STKSTakeSummary> SUM=DOCDB.getSTKSTakeSummary(head.CO,head.BRANCH,head.BatchNo);
                                            String fileName = "COUNT_"+ head.BatchNo + ".pdf";
                                            File myFile_ = new File(GENESIS.PDF_DIR, fileName);
                                            try {
                                                if (myFile_.exists()) {
                                                    myFile_.delete();
                                                }
                                            }catch (Exception ex){
                                                ex.fillInStackTrace();
                                            }

                                            File myFile= PrintUtil.GenerateSTKTAKE_PDF(curActivity,branch,myFile_.getPath(),head,WH, SUM);
                                            result = GenChatUtil.SendPrepaidPDF(TO_, CAPTION_, BODY_, myFile);
                                            return result;
                                        }
                                    }else{
                                        // An account that is missing or has an empty ACCOUNT is
                                        // reported as not found.
                                        result.put(0, "E-0006");
                                        result.put(1, "Sorry, genChat Account not found!");
                                    }
                                }else {
                                    // With no CurrentProfile loaded the app is reported as not
                                    // registered.
                                    result.put(0, "E-0006");
                                    result.put(1, "Sorry, App is Not Registered!");
                                }

                            }catch (Exception ex){
                                ex.fillInStackTrace();
                                result.put(0, "E-0006");
                                result.put(1, ex.getMessage());
                                result.put(2, "");
                            }
                            return result;
                        }).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        ///DO NOTHING
                                    }

                                    @Override
                                    public void onNext(SparseArray<String> result) {
                                        try {
                                            curActivity.dlg.StatusView(false, "");
                                            activity.onActionComplete(result);
                                        }catch (Exception ex){
                                            activity.onActionError(ex);
                                        }


                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        activity.onActionError(e);
                                    }

                                    @Override
                                    public void onComplete() {
                                        //DO NOTHING
                                    }
                                });
                        // As with email, the dialog closes right after sending starts, and the
                        // overlay covers the wait.
                        dialog.dismiss();

                }
            );

            txtMessage.setText(Utils.fromHtml("WhatsApp <b>#" + head.BatchNo + "</b>"));

            dialog.show();

        } catch (Exception ex) {
            ex.fillInStackTrace();
            activity.onActionError(ex);
        }
    }

    /**
     * Builds the batch slip in the background and prints it on the main thread through PrintLoop.
     * With a null head the result is still code 0 and PrintLoop runs with no jobs.
     */
    private void PrintingSale(STKSTakeHead head,ActionListenerCallback activity){

        curActivity.dlg.StatusView(true,"Printing The Slip...");
        // Clearing first means a slip from an earlier call is never printed again.
        mySlips.clear();
        Observable.fromCallable(() -> {
            SparseArray<String> result =new SparseArray<>();
            try {
                if (head != null) {
                    Bitmap BITMAP = null;
                    try {
                        // With system setting 956 at Y an image is fetched from the server URL for
                        // the current app id at height 100, with client, co and branch taken from
                        // the current profile; any failure leaves BITMAP null and the slip is
                        // built without it.
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956).equalsIgnoreCase("Y")){

                            String IMG="IMAGESMALL";
                            String url = GENESIS.connection.ServerURL+"V2/LOCAL-IMAGE/"+GENESIS.CURRENT_APPID+"/"+IMG+"?h=100";
                            BITMAP = Utils.getBitmapFromURL(url+"&client="+GENESIS.CurrentProfile.ServerCode+"&co="+GENESIS.CurrentProfile.CO+"&branch="+GENESIS.CurrentProfile.BRANCH);
                        }

                    }catch (Exception exception){
                        exception.fillInStackTrace();
                    }

                    //Receipt
                    SysBranch branch=myDB.getSysBranch(head.CO,head.BRANCH);
                    SYSWH WH=myDB.getSysWH(head.CO,head.BRANCH,head.WH);
                    List<STKSTakeSummary> SUM=DOCDB.getSTKSTakeSummary(head.CO,head.BRANCH,head.BatchNo);
                    StringBuilder slip =PrintUtil.STKTAKE_Slip(BITMAP,branch,head,WH,SUM,"3");
                    // Stored under BATCH_ plus the batch number, which PrintLoop uses as the print
                    // job id.
                    mySlips.put("BATCH_" + head.BatchNo,slip);
                }

                result.put(0, "0");
                result.put(1, "Ready");
            }catch (Exception ex){
                ex.fillInStackTrace();
                result.put(0, "E-PRINT");
                result.put(1, "Exception: "+ex.getMessage());
            }
            return result;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ///DO NOTHING
                    }

                    @Override
                    public void onNext(SparseArray<String> result) {

                        curActivity.dlg.StatusView(false , "");
                        try {
                            String err=Utils.Number_Map_String(result,0);
                            // Only code 0 goes on to printing; an E-PRINT result from the builder
                            // goes straight to activity.
                            if(err.equalsIgnoreCase("0")){
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> result_) {
                                        activity.onActionComplete(result_);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        activity.onActionError(e);
                                    }
                                });
                            }else {
                                activity.onActionComplete(result);
                            }
                        }catch (Exception ex){
                            activity.onActionError(ex);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.onActionError(e);
                    }

                    @Override
                    public void onComplete() {
                        //DO NOTHING
                    }
                });

    }

    /**
     * Turns each stored slip into a MyPrintJob in insertion order and sends them all in one
     * PrintUtil.PrintJobs call to PRINTER_DEVICE. It runs on the main thread, from PrintingSale's
     * onNext, and any exception goes to callback.onActionError.
     */
    private void PrintLoop(ActionListenerCallback callback){
        try {
            List<MyPrintJob> jobs =new ArrayList<>();
            MyPrintJob job;
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                job =new MyPrintJob();
                job.JOB_ID=entry.getKey();
                job.PRINT_BODY=entry.getValue().toString();
                jobs.add(job);
            }
            // The printer is created on demand if onCreate did not get to make one.
            if (myPrinter == null) {
                myPrinter = new MyPrinter(curActivity);
            }
            // PrintJobs returns a map whose key 0 is 0 on success; that same map reaches callback
            // in every branch below.
            SparseArray<String> result =PrintUtil.PrintJobs(curActivity,myDB,myPrinter,PRINTER_DEVICE,jobs);
            String err=Utils.Number_Map_String(result,0);
            if(err.equalsIgnoreCase("0")){
                // After a successful print with ASK_TO_CUT_SLIP on, the callback waits until the
                // cut prompt is dismissed by OK, the close icon or any other dismissal; otherwise
                // the result goes straight to callback.
                if(ASK_TO_CUT_SLIP){
                    GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dialog_icon_button1);
                    TextView message =  dialog.findViewById(R.id.message);
                    TextView Title = dialog.findViewById(R.id.title);
                    ImageButton button = dialog.findViewById(R.id.btnClose);
                    Button btnYes = dialog.findViewById(R.id.btnYes);
                    btnYes.setText(getString(za.co.melsania.standalonetill.R.string.ok));
                    button.setOnClickListener(v -> dialog.dismiss());
                    btnYes.setOnClickListener(v -> dialog.dismiss());
                    Title.setText(Utils.fromHtml("Receipt!!" ));
                    message.setText(Utils.fromHtml("Please Cut The Receipt!!"));
                    dialog.setOnDismissListener(dialog1 -> {
                        callback.onActionComplete(result);
                    });

                    dialog.show();
                }else {
                    callback.onActionComplete(result);
                }
            }else {
                callback.onActionComplete(result);
            }

        }catch (Exception ex){
            callback.onActionError(ex);
        }
    }

}
