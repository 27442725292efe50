/*
 * Runs a camera-driven point-of-sale scan screen: a barcode read by the camera is looked up in the
 * stock tables, checked against hold, archive, sale-group, airtime, scale and return-document
 * rules, and turned into a trolley line that the cashier confirms in a quantity dialog. Confirmed
 * lines go through ValidateTrolleyStock on an I/O thread, which reprices, applies the
 * negative-stock rule, writes to the local trolley store and reruns variant and combo promotions
 * before RefreshMethod reloads the list and total on the main thread. Deleting a line or a combo
 * component follows the same background-then-refresh path. Session objects arrive as intent extras
 * in DB_INI, which must run before the header and list controls are built, and every child screen
 * reports back through the single launchActivity callback. When enabled, a TerminalDisplayActivity
 * presentation is kept on a second attached display.
 */
package za.co.melsania.standalonetill.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.mlkit.vision.barcode.ZoomSuggestionOptions;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.model.PriceGrid;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCompany;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.model.TrolleyItemSubs;
import za.co.melsania.genesissystems.views.SettingsActivity;
import za.co.melsania.genesissystems.views.selects.SelectDebtorActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.genesissystems.widgets.mlkit.barcodescanner.BarcodeScannerProcessor;
import za.co.melsania.genesissystems.widgets.mlkit.vision.CameraSource;
import za.co.melsania.genesissystems.widgets.mlkit.vision.CameraSourcePreview;
import za.co.melsania.genesissystems.widgets.mlkit.vision.GraphicOverlay;
import za.co.melsania.genesissystems.widgets.mlkit.vision.preference.PreferenceUtils;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.selects.SelectDocumentActivity;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.TerminalDisplayActivity;
import za.co.melsania.standalonetill.views.widgets.ImageAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerComboItemsAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerTrolleyAdapter;
import za.co.melsania.standalonetill.views.widgets.StockItemAdapter2;

/**
 * Also acts as the listener for a front/back camera toggle: onCheckedChanged switches CameraSource
 * facing and restarts the preview. Most fields are set once in onCreate or DB_INI. The camera,
 * tone generator, display listener and printer are released in onDestroy, while the preview and
 * presentation are stopped in onPause and brought back in onResume.
 */
public class ScanTerminalActivity extends MyAppActivity implements CompoundButton.OnCheckedChangeListener  {

    /**
     * Set to this in onCreate and used as the Context for the database helpers, dialogs, intents
     * and preference lookups, including inside lambdas that run on RxJava I/O threads.
     */
    private MyAppActivity curActivity = null;

    // Sqlite DB
    private SQLliteDB sDB;
    private hubDB myDB;
    private accountDB ACCDB;
    private stockDB STKDB;
    private documentDB DOCDB;

    private GenesisDialog dialog_view;
    private GenesisDialog dialog_browser;
    private LOCAL_SESSION session;
    private MyPrinter myPrinter;

    /**
     * curTill comes from GENESIS.TILL_PROFILE in DB_INI; the remaining session objects are copied
     * from intent extras of the same names and stay null when the launcher leaves an extra out.
     * ScanRecords allows a null curTill, but curDocument, curTxTp, curPOSTill and curUserGroup are
     * dereferenced without checks once the screen is running.
     */
    private SysTillReg curTill;
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;
    private SysUser curUser;
    /**
     * The open document being built. Its TXTP picks the header colour, the return-document lookup
     * and whether stock may go negative, and its VATIndicator is handed to the pricing helpers and
     * list adapters.
     */
    private DOCHeader curDocument;
    private DEBMaster curDebtor,curDebtorDefault;
    private SysSalesRep curRep;
    private SYSWH curWH;
    private SysTxTp curTxTp;
    private SysBranch curBranch;
    private SysCompany curCompany;
    private DEBBalance curDEBBalance;

    private RecyclerView listDoc;
    TextView txtLogo;
    private TextView MessageEmpty;
    private TextView txtTotal;
    private View HeaderView;
    private View EmptyView;

    Date TODAY_DATE = new Date();

    private static final String TAG = "ML KIT SCANNER";
    /**
     * Request code shared by the permission request in onResume and the check in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 1001;

    private CameraSourcePreview preview;
    private GraphicOverlay graphicOverlay;
    private ToneGenerator toneGenerator;


    //GEN Param
    final boolean wait_scan = false;
    private final String gHUnAllocated = "N";
    private final String gHReturnInvoice = "";
    /**
     * Stays empty unless RefreshMethod finds RETURN in the transaction type description, in which
     * case it becomes "POSCSR"; ScanRecords passes it to getDOCDetail when checking that a
     * returned item appears on a document.
     */
    private String gHReturnTxTp = "";
    /**
     * Read from system settings 900 and 901 on the I/O thread in SetupPage before its onNext calls
     * RefreshMethod, so the trolley adapter is built with the loaded values. ForceValidateInputs
     * also stops a tap on a line from opening the edit dialog.
     */
    private boolean ForceLineInput, ForceValidateInputs;
    /**
     * Price code for new lines when the session has no account price code; DB_INI replaces this
     * default with branch parameter 6 unless that value is empty.
     */
    private String PRICECODE = "01";
    /**
     * Keeps the deal user of the first DDEAL grid row met while re-adding combo components; later
     * deals leave it unchanged because it is only filled while empty.
     */
    private String gDSupervisor2 = "";
    private final double MaxQty = 0;
    private final double OPEN_TO_BUY = 0;
    /**
     * Supervisor code taken from the SUPERVISOR extra and forwarded unchanged to the scale
     * activity.
     */
    private String gHSupervisor = "";

    /**
     * The trolley rows loaded by RefreshMethod. It is replaced, not updated, on each refresh, and
     * its size decides whether the list or the empty view is shown.
     */
    private List<TrolleyItem> resultItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scan_terminal);

        try {

            Binding();
            curActivity = this;

            // The session must exist before DB_INI, which reads its APP_ID and APP_MODULE when
            // GENESIS needs a restart.
            session = new LOCAL_SESSION(curActivity);
            // DB_INI runs before any view setup because loadHeader_Controls reads curDocument and
            // the sales and return type lists that DB_INI fills.
            DB_INI();
            sDB = new SQLliteDB(curActivity);
            myDB = new hubDB(curActivity);
            ACCDB = new accountDB(curActivity);
            STKDB = new stockDB(curActivity);
            DOCDB = new documentDB(curActivity);

            myPrinter = new MyPrinter(curActivity);

            // Setting 904 equal to Y, in any case, turns the secondary display on; this replaces
            // the field's true default before SetupSecondaryDisplay reads it.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,904).equalsIgnoreCase("Y");

            SetupSecondaryDisplay();

            // Order matters: the empty-state and header views must be looked up before
            // loadMain_Controls, whose SetupPage ends in RefreshMethod and ShowRecords, which
            // write to txtLogo, HeaderView, EmptyView and MessageEmpty.
            loadEmpty_Controls();
            loadHeader_Controls();
            loadMain_Controls();

        }catch (Exception e) {
            // Any failure during setup is reported in an error dialog, and the activity stays open
            // with whatever was initialised before the exception.
            e.fillInStackTrace();
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Does nothing when the feature is off. Otherwise it takes the current display list, registers
     * a listener that reruns updateDisplays on every add, remove or change, and calls
     * updateDisplays once so a screen already attached is used at once; onDestroy unregisters the
     * listener.
     */
    void SetupSecondaryDisplay() {
        if(activate_secondary_screen ) {
            displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
            displays = displayManager.getDisplays(); // Get all available displays

            displayListener = new DisplayManager.DisplayListener() {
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

            // With a null Handler, DisplayManager delivers the callbacks on the calling thread's
            // looper, here the main thread, so updateDisplays can work with the presentation
            // directly.
            displayManager.registerDisplayListener(displayListener, null);
            updateDisplays();
        }
    }

    /**
     * Keeps at most one TerminalDisplayActivity. With two or more displays it shows one on the
     * display at index 1, creating it on first use; with a single display it dismisses it and
     * drops the reference, so the next added display gets a new one.
     */
    private void updateDisplays() {
        if(activate_secondary_screen) {
            displays = displayManager.getDisplays();

            if (displays.length > 1) {
                // Use the secondary display
                Display secondaryDisplay = displays[1]; // Assuming the second display is the secondary one
                if (presentation == null) {
                    presentation = new TerminalDisplayActivity(this, secondaryDisplay);
                    presentation.show();
                } else {
                    // When the display at index 1 is now a different display, the old presentation
                    // is dismissed and a new one is built for the new display; an unchanged
                    // display id keeps the existing presentation as it is.
                    if (presentation.getDisplay().getDisplayId() != secondaryDisplay.getDisplayId()) {
                        presentation.dismiss();
                        presentation = new TerminalDisplayActivity(this, secondaryDisplay);
                        presentation.show();
                    }
                }
            } else {
                // No secondary display available, handle accordingly
                if (presentation != null) {
                    presentation.dismiss();
                    presentation = null;
                }
            }
        }
    }

    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    private Display[] displays;
    private TerminalDisplayActivity presentation;
    /**
     * Overwritten in onCreate from setting 904 before any display code runs.
     */
    private boolean activate_secondary_screen = true;


    /**
     * Leaves the screen with RESULT_OK and Status "0"; used by the Back button, the back key and
     * DB_INI when no profile is loaded. Process is the other exit and returns Status "DONE"
     * instead.
     */
    void Out() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "0");
        setResult(Activity.RESULT_OK, returnIntent);
        curActivity.finish();
    }

    /**
     * Transaction type codes compared against curDocument.TXTP after upper-casing: a match in
     * transReturns colours the header red, a match in transSales green, and any other code leaves
     * the layout's own colour.
     */
    private final List<String> transSales = new ArrayList<>();
    private final List<String> transReturns = new ArrayList<>();

    void DB_INI(){

        // Cleared first because the launcher's "xx" status calls DB_INI again; without this each
        // rerun would append the same codes a second time.
        transSales.clear();
        transReturns.clear();

        transSales.addAll(Arrays.asList("POSCSH", "POSASL"));
        transReturns.addAll(Arrays.asList("POSCSR", "POSART"));

        // Each extra is copied only when its key is present, so a rerun from the "xx" status keeps
        // earlier values for keys the intent lacks. The intent read here is still the one that
        // started the activity.
        Bundle extras_confirm = getIntent().getExtras();
        if (extras_confirm != null) {

            if (extras_confirm.containsKey("POSTILL"))   curPOSTill = (POSTillMaster) extras_confirm.get("POSTILL");
            if (extras_confirm.containsKey("USERGROUP")) curUserGroup = (SysUserGroup) extras_confirm.get("USERGROUP");
            if (extras_confirm.containsKey("USER")) curUser = (SysUser) extras_confirm.get("USER");
            if (extras_confirm.containsKey("DOCUMENT")) curDocument = (DOCHeader) extras_confirm.get("DOCUMENT");
            if (extras_confirm.containsKey("ACCOUNT")) curDebtor = (DEBMaster) extras_confirm.get("ACCOUNT");
            if (extras_confirm.containsKey("REP")) curRep = (SysSalesRep) extras_confirm.get("REP");
            if (extras_confirm.containsKey("WH")) curWH = (SYSWH) extras_confirm.get("WH");
            if (extras_confirm.containsKey("TXTP")) curTxTp = (SysTxTp) extras_confirm.get("TXTP");
            if (extras_confirm.containsKey("BRANCH")) curBranch = (SysBranch) extras_confirm.get("BRANCH");
            if (extras_confirm.containsKey("COMPANY")) curCompany = (SysCompany) extras_confirm.get("COMPANY");
            if (extras_confirm.containsKey("SUPERVISOR")) gHSupervisor = extras_confirm.getString("SUPERVISOR");
            if (extras_confirm.containsKey("TILLUSER")) TillUser = extras_confirm.getString("TILLUSER");
        }

        // When GENESIS reports that it needs a restart, its static state is rebuilt from the
        // session before CurrentProfile, TILL_PROFILE and the parameter maps are read below.
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity,session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }

        // With no current profile the screen returns to its caller at once through Out.
        if(GENESIS.CurrentProfile == null){
            Out();
            return;
        }
        curTill = GENESIS.TILL_PROFILE;

        // Branch parameter 6 gives the default price code, and an empty value falls back to "01".
        // The session's ACCOUNT_PRICECODE still takes priority wherever a line's PriceCode is set.
        PRICECODE = Utils.Number_Map_String(GENESIS.BR_Param,6);
        if(PRICECODE.isEmpty()) PRICECODE = "01";

    }
    /**
     * Till user code from the TILLUSER extra, forwarded unchanged to the scale activity.
     */
    private String TillUser;

    /**
     * Wires Done to Process and Back to Out, and colours the header from the document type.
     * RefreshMethod repeats the same colouring each time it runs.
     */
    void loadHeader_Controls(){

        HeaderView = findViewById(R.id.pageTop);
        txtLogo = findViewById(R.id.txtHeader);

        Button btnDone = findViewById(R.id.btnDone);
        btnDone.setOnClickListener(view -> Process());

        Button btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(view -> Out());

        // Requires curDocument and its TXTP to be non-null; a TXTP found in neither list keeps the
        // layout colours.
        if(transReturns.contains(curDocument.TXTP.toUpperCase())){
            HeaderView.setBackgroundColor(getResources().getColor(R.color.colorRed));
            txtLogo.setTextColor(getResources().getColor(R.color.colorWhite));
        }else {
            if(transSales.contains(curDocument.TXTP.toUpperCase())){
                HeaderView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                txtLogo.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }

    }

    /**
     * Looks up the empty-state views used by ShowRecords and loads the image at
     * GENESIS.Full_IMAGE_URL_360 into the empty-state picture.
     */
    void loadEmpty_Controls(){
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);

        ImageView image = findViewById(R.id.imgEmpty);
        Utils.DisplayImage(curActivity, GENESIS.Full_IMAGE_URL_360, image);

    }

    /**
     * Shows exactly one of the trolley list and the empty view; the empty message is reset on
     * every call, whichever branch runs.
     */
    private void ShowRecords(boolean show){
        MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
        if(show){
            listDoc.setVisibility(View.VISIBLE);

            EmptyView.setVisibility(View.GONE);
        }else {
            listDoc.setVisibility(View.GONE);

            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created by createCameraSource and reused until onDestroy releases it, or until a failed
     * start in startCameraSource releases and clears it.
     */
    private CameraSource cameraSource = null;

    /**
     * Binds the list, total, camera preview, overlay and refresh control, creates the beep tone,
     * then starts SetupPage, which loads parameters on an I/O thread before the first
     * RefreshMethod. The camera preview itself is started in onResume, not here.
     */
    void loadMain_Controls(){
        Button btnEdit = findViewById(R.id.btnEdit);

        listDoc = findViewById(R.id.lstEvents);
        txtTotal = findViewById(R.id.txtTotal);

        swipeRefreshLayout = findViewById(R.id.swiperefresh);

        preview = findViewById(R.id.preview_view);

        // A missing preview or overlay is only logged here; startCameraSource, onCheckedChanged
        // and onPause later call preview methods directly.
        if (preview == null) Log.d(TAG, "Preview is null");

        graphicOverlay = findViewById(R.id.graphic_overlay);

        if (graphicOverlay == null) Log.d(TAG, "graphicOverlay is null");

        //Sound
        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100); // Max volume

        btnEdit.setOnClickListener(view -> DocMenu());

        // RefreshMethod attaches a new adapter on every refresh, so the layout manager and
        // animator are set once here.
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The spinner is stopped at once because RefreshMethod reloads the trolley synchronously
        // on the main thread; there is no background work to wait for.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod();
        });

        SetupPage();
    }

    /**
     * Lists the components of the line's combo promotion. The bottom button removes the whole
     * combo line; a row's delete removes only that component, re-adding the other components as
     * separate trolley lines through DeleteTrolleyCombo. Either action closes the dialog.
     */
    protected void ComboDialog(TrolleyItem trolleyItem){
        List<PROMO_COMBO_PRICE> list = null;
        try{

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_combo_items);

            TextView title   = dialog.findViewById(R.id.title);

            Button button   = dialog.findViewById(R.id.button);
            TextView message = dialog.findViewById(R.id.message);

            ListView listView = dialog.findViewById(R.id.lstItems);

            message.setText(Utils.fromHtml(trolleyItem.Description1));

            // Components are looked up by the current profile's company and branch and the line's
            // PromotionNo, so lines sharing a promotion number show the same list.
            list = STKDB.getPROMO_COMBO_PRICE(GENESIS.CurrentProfile.CO,
                    GENESIS.CurrentProfile.BRANCH,
                    trolleyItem.PromotionNo);

            RecyclerComboItemsAdapter adapter = new RecyclerComboItemsAdapter(dialog.getContext(), list, curDocument.VATIndicator);
            listView.setAdapter(adapter);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());
            
            // An effectively final copy of the list so the row listener below can capture it; row
            // positions index into this list.
            List<PROMO_COMBO_PRICE> finalList1 = list;
            // Passing a null combo makes DeleteTrolleyCombo delete the combo line outright without
            // rebuilding any component lines.
            button.setOnClickListener(v -> {
                try{
                    DeleteTrolleyCombo(trolleyItem,null);
                    dialog.dismiss();
                }catch (Exception e){
                    dlg.ErrorDialog(e.getMessage());
                    dialog.dismiss();
                }
            });

            adapter.setOnManipulationClickListner(new RecyclerComboItemsAdapter.ManipulationClickListener() {
                @Override
                public void onDeleteClick(View v, int position) {
                    PROMO_COMBO_PRICE combo = null;
                    try {
                        // A position outside the list raises an exception here, which is shown as
                        // an error and stops the delete before anything is changed.
                        combo = finalList1.get(position);
                    } catch (Exception e) {
                        dlg.ErrorDialog(e.getMessage());
                        return;
                    }

                    try {
                        if(combo != null){
                            DeleteTrolleyCombo(trolleyItem,combo);

                            dialog.dismiss();
                        }else{
                            dlg.ErrorDialog("Combo Item Can Not be Zero!!");
                        }
                    } catch (Exception e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onUpdateClick(View v, int position, double quantity, int ROW_ID) {

                }
            });

            title.setText(Utils.fromHtml("Combo: <b>"+trolleyItem.PromotionNo+"</b>"));

            // Asks for the soft keyboard to be visible when the dialog window opens.
            Objects.requireNonNull(dialog.getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            dialog.setOnDismissListener(dialog1 -> {
            });
            dialog.show();

        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }

    }

    /**
     * Shows a menu with settings and document import, plus a summary of till, cashier, document
     * and account built from curDocument and curPOSTill; both must be non-null, or the exception
     * ends in the error dialog below.
     */
    protected void DocMenu(){
        try{

            CalculatePoints();

            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_terminal_menu);

            TextView title    = dialog.findViewById(R.id.title);
            TextView message  = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btnAccount = dialog.findViewById(R.id.btnAccount);
            Button btnSettings = dialog.findViewById(R.id.btnSettings);
            Button btngImport = dialog.findViewById(R.id.btnImport);

            btnAccount.setVisibility(View.GONE);

            btnAccount.setOnClickListener(view -> {
                try{
                    dialog.dismiss();

                    if(curDebtor == null) return;
                    Intent i = new Intent(curActivity, SelectDebtorActivity.class);
                    i.putExtra("RECORD",curDebtor);

                    launchActivity.launch(i);

                }catch (Exception e){
                    Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            // Settings opens with the session's user code and the reset option; its result comes
            // back through launchActivity like every other child screen started here.
            btnSettings.setOnClickListener(view -> {
                try{
                    dialog.dismiss();

                    Intent i = new Intent(curActivity, SettingsActivity.class);
                    i.putExtra("USERCODE",session.USERCODE);
                    i.putExtra("SHOW_RESET", true);

                    launchActivity.launch(i);

                }catch (Exception e){
                    Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            // Dismisses this menu before opening the import chooser, so only one dialog is on
            // screen at a time.
            btngImport.setOnClickListener(view -> {
                try{
                    dialog.dismiss();

                    DocImport();

                }catch (Exception e){
                    Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            StringBuilder msg = new StringBuilder();

            msg.append("Till No / Cashier: <b>")
               .append(curDocument.TillNo)
               .append(" / ")
               .append(curPOSTill.NAME)
               .append("</b><br>");

            msg.append("Document No: <b>")
                    .append(curDocument.DocNo)
                    .append("</b><br>");

            msg.append("Account: <b>")
                    .append(curDocument.Account)
                    .append(" [")
                    .append(curDocument.Name)
                    .append("]</b><br>");

            // Only for these two transaction types an Open To Buy line is added; the figure shown
            // is the formatted constant 0.0.
            if(curDocument.TXTP.equalsIgnoreCase("POSASL") || curDocument.TXTP.equalsIgnoreCase("POSART")){
                msg.append("Open To Buy: <b>")
                        .append(Utils.formatDecimal(0.0))
                        .append("</b><br>");
            }

            message.setText(Utils.fromHtml(msg.toString()));
            message.setVisibility(View.VISIBLE);

            title.setText(Utils.fromHtml("<b>"+curDocument.Details+"</b>"));
            dialog.show();

        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }

    }

    /**
     * Offers three ways to pull an existing document into the terminal. Each button dismisses the
     * dialog and opens SelectDocumentActivity with the user code, SHOW_RESET and a DOC_TYPE of
     * ORDER_QUOT, PARK or INVOICE; the chosen document comes back through launchActivity.
     */
    protected void DocImport(){
        try{

            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_import_headers);

            TextView title    = dialog.findViewById(R.id.title);
            TextView message  = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btnQuotations = dialog.findViewById(R.id.btnOrder);
            Button btnPackSales = dialog.findViewById(R.id.btnPackSale);
            Button btnInvoices = dialog.findViewById(R.id.btnInvoice);

            // Module access entry 48 must be Y for the PARK button to be shown and enabled; any
            // other value hides and disables it.
            String str_style36 = Utils.Number_Map_String(GENESIS.USER_MOD_Access,48);

            if(str_style36.equalsIgnoreCase("Y")){
                btnPackSales.setVisibility(View.VISIBLE);
                btnPackSales.setEnabled(true);
            }else{
                btnPackSales.setVisibility(View.GONE);
                btnPackSales.setEnabled(false);
            }

            btnQuotations.setOnClickListener(view -> {
                try{
                    dialog.dismiss();

                    Intent i = new Intent(curActivity, SelectDocumentActivity.class);
                    i.putExtra("USERCODE",session.USERCODE);
                    i.putExtra("SHOW_RESET", true);
                    i.putExtra("DOC_TYPE","ORDER_QUOT");

                    launchActivity.launch(i);

                }catch (Exception e){
                    Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            btnPackSales.setOnClickListener(view -> {
                try{
                    dialog.dismiss();

                    Intent i = new Intent(curActivity, SelectDocumentActivity.class);
                    i.putExtra("USERCODE",session.USERCODE);
                    i.putExtra("SHOW_RESET", true);
                    i.putExtra("DOC_TYPE","PARK");

                    launchActivity.launch(i);

                }catch (Exception e){
                    Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            btnInvoices.setOnClickListener(view -> {
                try{
                    dialog.dismiss();

                    Intent i = new Intent(curActivity, SelectDocumentActivity.class);
                    i.putExtra("USERCODE",session.USERCODE);
                    i.putExtra("SHOW_RESET", true);
                    i.putExtra("DOC_TYPE","INVOICE");

                    launchActivity.launch(i);

                }catch (Exception e){
                    Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            StringBuilder msg = new StringBuilder();

            msg.append("Till No / Cashier: <b>")
                    .append(curDocument.TillNo)
                    .append(" / ")
                    .append(curPOSTill.NAME)
                    .append("</b><br>");


            message.setText(Utils.fromHtml(msg.toString()));
            message.setVisibility(View.VISIBLE);

            title.setText(Utils.fromHtml("<b>Import Document</b>"));
            dialog.show();

        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
        }

    }

    /**
     * Rebuilds the screen from the local trolley store: sets the header, recolours it, reloads all
     * lines, recomputes the total and attaches a fresh adapter with the current listeners. Called
     * after setup, after every successful edit or delete, after most child results and on
     * swipe-to-refresh.
     */
    protected void RefreshMethod(){

        // Without a sales rep the screen cannot continue: it returns Status "1" with a message to
        // the caller and finishes before touching any view. ValidateTrolleyStock also copies
        // curRep.RepCode onto each saved line.
        if(curRep == null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Status", "1");
            returnIntent.putExtra("MSG", "Please Select Valid Rep.");
            setResult(Activity.RESULT_OK, returnIntent);
            curActivity.finish();
            return;
        }

        // Update Header
        txtLogo.setText("#"+curDocument.DocNo);

        // A transaction type whose description contains RETURN, in any case, makes later
        // return-document lookups in ScanRecords use "POSCSR"; otherwise gHReturnTxTp keeps its
        // previous value.
        if(curTxTp.TxTpDesc.toUpperCase().contains("RETURN") ){
            gHReturnTxTp = "POSCSR";
        }

        if(transReturns.contains(curDocument.TXTP.toUpperCase())){
            HeaderView.setBackgroundColor(getResources().getColor(R.color.colorRed));
            txtLogo.setTextColor(getResources().getColor(R.color.colorWhite));
        }else {
            if(transSales.contains(curDocument.TXTP.toUpperCase())){
                HeaderView.setBackgroundColor(getResources().getColor(R.color.colorGreen));
                txtLogo.setTextColor(getResources().getColor(R.color.colorWhite));
            }
        }

        // Rows are read back from the SQLite trolley, so changes written by the background edit
        // and delete jobs appear here after they finish.
        resultItems = sDB.getTrolleyItems("DESC",false);

        // The total is the plain sum of every LineTotal with no extra rounding: lines of 10.50 and
        // 4.25 give 14.75 before formatting.
        double total = 0;
        for(TrolleyItem item :resultItems){
            total = total + item.LineTotal;
        }

        txtTotal.setText(Utils.formatDecimal(total));

        // A new adapter each time, carrying the document type, the VAT indicator and the two force
        // flags loaded in SetupPage.
        RecyclerTrolleyAdapter adapter = new RecyclerTrolleyAdapter(curActivity, resultItems, curDocument.TXTP, curDocument.VATIndicator,ForceLineInput,ForceValidateInputs);
        listDoc.setAdapter(adapter);

        adapter.setOnItemClickListener(new RecyclerTrolleyAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, TrolleyItem stk_temp) {
                // Placeholder rows with no stock code are ignored for taps, quantity updates and
                // deletes alike.
                if (stk_temp == null) return;
                if(stk_temp.StockCode.isEmpty()) return;

                // Lines of stock type H, and voucher lines carrying a PIN, cannot be opened for
                // editing from the list.
                if(stk_temp.StockType.equalsIgnoreCase("H")) {
                    dlg.ErrorDialog("Item Cannot be Edited!!");
                    return;
                }

                if(!stk_temp.Pin.isEmpty()) {
                    dlg.ErrorDialog("You can not edit Voucher!!");

                }else {
                    // With forced input validation on, a tap only shows a prompt to scan the
                    // item's barcode instead of opening the edit dialog.
                    if(ForceValidateInputs){
                        dlg.ErrorDialog("Scan Item Barcode!",new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() { }

                            @Override
                            public void onError(Throwable throwable) { }
                        });

                    }else{
                        EditItem(stk_temp, true);
                    }
                }

            }

            @Override
            public void onUpdateClick(View v, TrolleyItem stk_temp, double Quantity, int NoOfBox) {
                try {
                    if (stk_temp == null) return;
                    if(stk_temp.StockCode.isEmpty()) return;

                    // The adapter's new quantity and box count are written onto the row object and
                    // saved through ValidateTrolleyStock in edit mode, so the stock, promotion-cap
                    // and combo rules run exactly as they do for the edit dialog.
                    stk_temp.Quantity = Quantity;
                    stk_temp.NOOFBOX = NoOfBox;

                    ValidateTrolleyStock(stk_temp,true);

                } catch (Exception ex) {
                    ex.fillInStackTrace();

                    dlg.ErrorDialog(ex.getMessage());
                }
            }

            @Override
            public void onDeleteClick(View v, TrolleyItem stk_temp) {

                try {
                    if (stk_temp == null) return;
                    if(stk_temp.StockCode.isEmpty()) return;

                    // Delete removes a single unit: DeleteTrolley lowers the quantity by one and
                    // drops the row only when nothing is left.
                    DeleteTrolley(stk_temp, false);

                } catch (Exception ex) {
                    ex.fillInStackTrace();

                    dlg.ErrorDialog(ex.getMessage());
                }
            }

            @Override
            public void onInfoClick(View v, TrolleyItem trolley) {
                if (trolley == null) return;

                try {
                    ComboDialog(trolley);
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }
        });

        // An empty trolley shows the empty view instead of the list.
        ShowRecords(resultItems.size() > 0);

    }

    /**
     * Registered as a field initialiser, which meets the rule that launchers be registered before
     * the activity is started. The callback decodes a Status and message from any child screen's
     * result; only RESULT_OK with extras is acted on, so a cancelled child changes nothing here.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // The session is re-read so values such as ACCOUNT_PRICECODE, used below when building
            // a line, reflect anything stored while the child screen was open.
            session = new LOCAL_SESSION(curActivity);
            if (result.getResultCode() == Activity.RESULT_OK) {

                Bundle extras = null;

                Intent returnIntent = result.getData();
                session = new LOCAL_SESSION(curActivity); //Restore
                if (returnIntent != null) extras =  returnIntent.getExtras();

                if (extras != null) {
                    String status = "";
                    String msg = "";
                    // MSG is read after Message, so when a result carries both, MSG wins. Both
                    // default to an empty string when absent.
                    if (extras.containsKey("Status"))  status = extras.getString("Status");
                    if (extras.containsKey("Message"))  msg = extras.getString("Message");
                    if (extras.containsKey("MSG"))  msg   =   extras.getString("MSG");

                    // The status is lower-cased before matching, so X, XX or PAID match as well;
                    // any status not listed is ignored.
                    switch (Objects.requireNonNull(status).toLowerCase()){
                        case "x":
                            curActivity.finish();
                            break;

                        case "xx":
                            // "xx" re-reads this activity's original intent extras and the GENESIS
                            // profile without rebuilding any views.
                            DB_INI();
                            break;

                        case "0":
                            // A status of "0" that carries a STKMASTER is turned into a trolley
                            // line and opened in the edit dialog; the message and refresh below
                            // run whether or not a stock record was present.
                            if (extras.containsKey("STKMASTER")) {
                                STKMaster m_STKMaster = (STKMaster) extras.get("STKMASTER");
                                if(m_STKMaster != null){

                                    TrolleyItem less_item = null;
                                    double OnTrolley = 0;
                                    // Scale items skip the lookup of an existing editable line, so
                                    // their starting quantity is 0; other items start from the
                                    // quantity of the editable line already on the trolley.
                                    if (!(m_STKMaster.SCALEITEM.equalsIgnoreCase("Y"))) {
                                        less_item = sDB.getTrolleyItemEditable(m_STKMaster.STOCKCODE, m_STKMaster.LINKCODE,m_STKMaster.BARCODE,m_STKMaster.SplitCode,"");
                                        if (less_item != null && less_item.recID > 0) OnTrolley = less_item.Quantity;
                                    }

                                    TrolleyItem item = Utils.GetTrolleyItem(myDB, m_STKMaster, Utils.Number_Map_String(GENESIS.CO_Param,3), curDocument.VATIndicator,curDocument.TXTP, OnTrolley);
                                    if (item.WH.isEmpty()) item.WH = curWH.WH;

                                    // Preserve Editability
                                    if(less_item != null && less_item.recID > 0) item.Editable = less_item.Editable;
                                    // Quantity starts at the existing line's total, not as an
                                    // increment: with 2 already on the trolley the dialog opens at
                                    // 2, and at 1 when nothing is there, because EditItem shows 1
                                    // for any quantity of 0 or less.
                                    item.Quantity = OnTrolley;
                                    if (session.ACCOUNT_PRICECODE.isEmpty()) item.PriceCode = PRICECODE;
                                    else item.PriceCode = session.ACCOUNT_PRICECODE;

                                    // Retain old price
                                    item.OldIncl  = m_STKMaster.DEFAULT_INCL;
                                    // The stock master's default prices are recorded as both the
                                    // old price and price 01 before EditItem reprices the line.
                                    item.OldExcl  = m_STKMaster.DEFAULT_EXCL;
                                    item.Incl01  = m_STKMaster.DEFAULT_INCL;
                                    item.Excl01  = m_STKMaster.DEFAULT_EXCL;

                                    EditItem(item, false);

                                }
                            }

                            if (!Objects.requireNonNull(msg).isEmpty()) dlg.SuccessDialog(msg);
                            RefreshMethod();
                            break;

                        case "1":
                            if (!Objects.requireNonNull(msg).isEmpty()) dlg.ErrorDialog(msg);
                            break;

                        // "x-1" passes the message up to this screen's own caller with Status "0"
                        // and closes the terminal.
                        case "x-1":
                            Intent returnIntent2 = new Intent();
                            returnIntent2.putExtra("Status", "0");
                            returnIntent2.putExtra("MSG", msg);
                            setResult(Activity.RESULT_OK, returnIntent2);
                            curActivity.finish();
                            break;

                        // "paid" is handled like "0" without a stock record: show the message when
                        // there is one, then refresh.
                        case "paid":
                            if (!Objects.requireNonNull(msg).isEmpty()) dlg.SuccessDialog(msg);
                            RefreshMethod();
                            break;
                    }
                }
            }
        }
    });


    /**
     * Edits one trolley line in two stages: prices are loaded on an I/O thread, then on the main
     * thread a dialog shows description, barcode, on-hand, price, the best price-grid deal and,
     * for tile items, the box count. Confirming with the button or the keyboard's Done action
     * checks quantity and price and hands the line to ValidateTrolleyStock, with editing passed
     * through so it chooses between the editable-row update and the general trolley write.
     */
    protected void EditItem(final TrolleyItem stk_temp, final boolean editing){
        dlg.StatusView(true,"Please Wait...");

        Observable.fromCallable(() -> {
            final SparseArray<String> resultList = new SparseArray<>();

            try{

                // The current warehouse overrides the line's own warehouse whenever one is
                // selected and its code is not empty.
                if(curWH != null)
                    if(!curWH.WH.isEmpty()) stk_temp.WH = curWH.WH;

                // Stock prices are loaded for the selected debtor; GENESIS.PRICEGRID, tested on
                // the main thread below, must be non-empty for the dialog to open.
                GENESIS.LoadStockPrice(curActivity, myDB, STKDB, stk_temp,curDebtor);

                // Index 0 holds the result code, "0" for success or "E-0006" for an exception, and
                // index 1 the message; the other background jobs in this activity use the same
                // layout.
                resultList.put(0, "0");
                resultList.put(1, "Done!!");

                return resultList;

            } catch (Exception e) {
                e.fillInStackTrace();

                resultList.put(0, "E-0006");
                resultList.put(1, e.getMessage());
                return resultList;
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> resultList) {
                        dlg.StatusView(false,"");
                        try{

                            String ResultCode = Utils.Number_Map_String(resultList,0);
                            String ResultMessage = Utils.Number_Map_String(resultList,1);

                            // An empty code means no result code was produced, and whatever
                            // message sits at index 1 is shown as the error.
                            if(ResultCode.isEmpty()){
                                dlg.ErrorDialog(ResultMessage);
                                return;
                            }

                            if(ResultCode.equalsIgnoreCase("0")){

                                // onNext already runs on the main thread; posting moves dialog
                                // construction to a later main-loop message, after the status view
                                // has been closed above.
                                final Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(() -> {
                                    try{
                                        if (stk_temp == null) {
                                            dlg.ErrorDialog("Invalid Stock Selected");
                                            dlg.StatusView(false,"");
                                            return;
                                        }

                                        // Without a price grid no price can be picked, so the
                                        // dialog is refused.
                                        if (GENESIS.PRICEGRID.isEmpty()) {
                                            dlg.ErrorDialog("Invalid Stock Prices");
                                            dlg.StatusView(false,"");
                                            return;
                                        }

                                        // Prices are refreshed from the trolley store in the
                                        // document's VAT mode; the returned item is the one edited
                                        // and saved below, while the notes and description fields
                                        // start from the original stk_temp.
                                        TrolleyItem item = TILL_UTIL.UpdatePricing(sDB, stk_temp, curDocument.VATIndicator);

                                        // Pick the lowest price from the price grid
                                        PriceGrid M_PriceGrid = Utils.spg_PickLowestPrice(-1.0, 0.0);

                                        // The title shows the link code when there is one,
                                        // otherwise the stock code.
                                        String CODE = item.StockCode;
                                        if(item.LinkCode != null) {
                                            if (!item.LinkCode.isEmpty()) CODE = item.LinkCode;
                                        }

                                        StringBuilder sb = new StringBuilder();
                                        sb.append("<b>").append(item.Description1).append("</b><br>");

                                        final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog.setContentView(R.layout.dialog_qty_box);

                                        TextView title = dialog.findViewById(R.id.title);
                                        EditText txtQty = dialog.findViewById(R.id.txtQty);
                                        EditText txtBox = dialog.findViewById(R.id.txtBox);

                                        ImageButton btnBoxAdd   = dialog.findViewById(R.id.btnBoxAdd);
                                        ImageButton btnBoxMinus = dialog.findViewById(R.id.btnBoxMinus);

                                        ImageButton btnQtyAdd   = dialog.findViewById(R.id.btnQtyAdd);
                                        ImageButton btnQtyMinus = dialog.findViewById(R.id.btnQtyMinus);

                                        ImageButton btnClose   = dialog.findViewById(R.id.btnClose);

                                        View vwBox = dialog.findViewById(R.id.vwBox);
                                        TextView message = dialog.findViewById(R.id.message);

                                        TextInputEditText edtNotes = dialog.findViewById(R.id.edtNotes);
                                        TextInputEditText edtDescription = dialog.findViewById(R.id.edtDesc);

                                        dialog.findViewById(R.id.vwNotes);
                                        View vwDescription = dialog.findViewById(R.id.vwDesc);

                                        if(!item.Barcode.isEmpty()) sb.append("<br/>Barcode <b>").append(item.Barcode).append("</b>");
                                        // On hand is rounded to a whole number and labelled with
                                        // the current warehouse name, so curWH must be set when
                                        // the dialog is built.
                                        sb.append("<br/>On Hand: <b>").append(Math.round(item.onHand)).append("</b> [").append(curWH.WHNAME).append("]<br/>")
                                                .append("Price: <b>").append(Utils.formatDecimal(item.Price)).append("</b>");

                                        if(M_PriceGrid != null){

                                            sb.append("<h2><b>").append(M_PriceGrid.Description).append("</b></h2>");
                                            // Deal wording appears only for a grid row with a
                                            // promotion number. When FromQty equals ToQty it is a
                                            // fixed bundle and the shown price is the bundle
                                            // total, for example ToQty 3 at PriceIncl 10 shows
                                            // "Qty. 3 For" the formatted 30; otherwise it shows
                                            // the quantity range and the unit price.
                                            if(!M_PriceGrid.PromoNo.isEmpty()){
                                                if(M_PriceGrid.FromQty == M_PriceGrid.ToQty){
                                                    sb.append("Deal: Qty. <b>").append(Math.round(M_PriceGrid.ToQty)).append("</b> For <b>").append(Utils.formatDecimal(M_PriceGrid.PriceIncl * M_PriceGrid.ToQty)).append("<b>");
                                                }else{
                                                    sb.append("Deal: Qty <b>").append(Math.round(M_PriceGrid.FromQty)).append("</b> - <b>").append(Math.round(M_PriceGrid.ToQty)).append("</b> For <b>").append(Utils.formatDecimal(M_PriceGrid.PriceIncl)).append("<b> each.");
                                                }
                                            }
                                        }

                                        // Only tile items show the box row; it is prefilled with
                                        // the line's box count, and a count above zero is also
                                        // repeated in the message.
                                        if(item.TileItem.equalsIgnoreCase("Y")){
                                            vwBox.setVisibility(View.VISIBLE);
                                            if(item.NOOFBOX > 0) sb.append("<br/><h2>Trolley No. Of Box <b>").append(item.NOOFBOX).append("</b></h2>");
                                            txtBox.setText(String.valueOf(item.NOOFBOX));
                                        }else{
                                            vwBox.setVisibility(View.GONE);
                                        }

                                        btnClose.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.dismiss();
                                            }
                                        });

                                        message.setText(Utils.fromHtml(sb.toString()));

                                        Button button = dialog.findViewById(R.id.button);

                                        // Description and notes start from the item passed in; on
                                        // confirm their edited text is written onto the repriced
                                        // item that gets saved.
                                        edtDescription.setText(stk_temp.Description1);
                                        edtNotes.setText(stk_temp.LineNotes);

                                        // The description field is shown only for stock types S
                                        // and M; other types hide it but still copy its prefilled
                                        // text back on confirm.
                                        if(item.StockType.equalsIgnoreCase("S") || item.StockType.equalsIgnoreCase("M")){
                                            vwDescription.setVisibility(View.VISIBLE);
                                        }else {
                                            vwDescription.setVisibility(View.GONE);
                                        }

                                        // A line not yet on the trolley arrives with quantity 0
                                        // and is shown as 1; an existing quantity such as 2.5 is
                                        // shown as it is, formatted as a weight.
                                        String QtyToSet = Utils.formatWeight(item.Quantity <= 0 ? 1 : item.Quantity);
                                        txtQty.setText(QtyToSet);
                                        txtQty.setSelectAllOnFocus(true);
                                        txtQty.setOnFocusChangeListener((view, b) -> {
                                            if (b) {
                                                txtQty.selectAll();
                                            }
                                        });

                                        // The plus and minus buttons step the typed value by
                                        // exactly 1 and do not clamp, so minus can reach 0 or
                                        // below; a non-positive quantity is caught when the line
                                        // is confirmed.
                                        btnQtyAdd.setOnClickListener(view -> {
                                            try{
                                                double qty = 0;
                                                qty = Utils.String2Float(Objects.requireNonNull(txtQty.getText()).toString());
                                                txtQty.setText(String.valueOf(qty + 1));
                                            }catch (Exception e){
                                                dlg.ErrorDialog(e.getMessage());
                                            }
                                        });

                                        btnQtyMinus.setOnClickListener(view -> {
                                            try{
                                                double qty = 0;
                                                qty = Utils.String2Float(Objects.requireNonNull(txtQty.getText()).toString());
                                                txtQty.setText(String.valueOf(qty - 1));
                                            }catch (Exception e){
                                                dlg.ErrorDialog(e.getMessage());
                                            }
                                        });

                                        // The box buttons work the same way on the box count; for
                                        // tile items a non-zero quantity still overrides the box
                                        // count on confirm.
                                        btnBoxAdd.setOnClickListener(view -> {
                                            try{
                                                double qty = 0;
                                                qty = Utils.String2Float(Objects.requireNonNull(txtBox.getText()).toString());
                                                txtBox.setText(String.valueOf(qty + 1));
                                            }catch (Exception e){
                                                dlg.ErrorDialog(e.getMessage());
                                            }
                                        });

                                        btnBoxMinus.setOnClickListener(view -> {
                                            try{
                                                double qty = 0;
                                                qty = Utils.String2Float(Objects.requireNonNull(txtBox.getText()).toString());

                                                txtBox.setText(String.valueOf(qty - 1));
                                            }catch (Exception e){
                                                dlg.ErrorDialog(e.getMessage());
                                            }
                                        });

                                        message.setText(Utils.fromHtml(sb.toString()));



                                                    // Confirm path: copy the edited texts, convert tile
                                                    // quantities, choose the price code, require a
                                                    // positive quantity, recompute price and line total,
                                                    // then save. A missing quantity leaves the dialog
                                                    // open with a field error, a zero price shows an
                                                    // error and also leaves it open, and an exception
                                                    // closes it.
                                                    button.setOnClickListener(view -> {

                                                        try{
                                                            item.LineNotes = Objects.requireNonNull(edtNotes.getText()).toString();
                                                            item.Description1 = Objects.requireNonNull(edtDescription.getText()).toString();

                                                            double QTY = 0, NOBOX = 0;

                                                            QTY = Utils.String2Float(txtQty.getText().toString());
                                                            NOBOX = Utils.String2Int(txtBox.getText().toString());

                                                            // For tile items a non-zero quantity always wins:
                                                            // the box count is rebuilt from it as whole boxes,
                                                            // and the quantity is then recomputed from those
                                                            // boxes, rounded to three places. For example,
                                                            // quantity 2.5 with SQMBOX 1.44 gives 1.736, which
                                                            // becomes 2 boxes, and the quantity becomes 2 × 1.44
                                                            // = 2.88. Only when the quantity is 0 does a typed
                                                            // box count drive the quantity.
                                                            if(item.TileItem.equalsIgnoreCase("Y")){
                                                                double SQMBOX = item.SQMBOX;
                                                                if(QTY != 0){
                                                                    NOBOX = (int)Math.ceil(QTY / SQMBOX);
                                                                    QTY   = Utils.sg_RoundTo(NOBOX*SQMBOX,3);

                                                                }else if(NOBOX != 0 ){
                                                                    QTY   = Utils.sg_RoundTo(NOBOX*SQMBOX,3);
                                                                }
                                                            }

                                                            // The account's price code, when the session has
                                                            // one, takes priority over the branch default held
                                                            // in PRICECODE.
                                                            if (session.ACCOUNT_PRICECODE.isEmpty())
                                                                item.PriceCode = PRICECODE;
                                                            else
                                                                item.PriceCode = session.ACCOUNT_PRICECODE;

                                                            item.Quantity = QTY;
                                                            item.NOOFBOX = (int) NOBOX;

                                                            // The negated test also rejects NaN, not only zero
                                                            // and negative quantities.
                                                            if(!(item.Quantity > 0)){
                                                                txtQty.setError("Please Enter Quantity!");
                                                                return;
                                                            }

                                                            // Recalculate Price
                                                            TILL_UTIL.CalculatePrice(item);
                                                            TILL_UTIL.CalculateLineTotal(item);

                                                        }catch (Exception e){
                                                            dlg.ErrorDialog(e.getMessage());
                                                            dialog.dismiss();
                                                            return;
                                                        }

                                                        try{
                                                            // Only a line priced above zero is saved; the status
                                                            // shown here is cleared when ValidateTrolleyStock
                                                            // reports back on the main thread.
                                                            if(item.Price > 0){
                                                                dlg.StatusView(true,"Re-Valuate Trolley");
                                                                ValidateTrolleyStock(item,editing);

                                                                // The dialog closes as soon as the save starts; if
                                                                // validation later fails, the error dialog from
                                                                // ValidateTrolleyStock reopens this editor with the
                                                                // same item.
                                                                dialog.dismiss();
                                                            }else{
                                                                dlg.ErrorDialog("Price Can Not Be ZERO!");
                                                            }

                                                        }catch (Exception e){
                                                            dlg.ErrorDialog(e.getMessage());
                                                            dialog.dismiss();
                                                        }
                                                    });

                                        // The keyboard's Done action repeats the button's confirm
                                        // logic on the box field for tile items and on the
                                        // quantity field for all other items.
                                        if(item.TileItem.equalsIgnoreCase("Y")) {
                                            txtBox.setOnEditorActionListener((v, actionId, event) -> {
                                                if (actionId == EditorInfo.IME_ACTION_DONE) {

                                                    try {
                                                        item.LineNotes = Objects.requireNonNull(edtNotes.getText()).toString();
                                                        item.Description1 = Objects.requireNonNull(edtDescription.getText()).toString();

                                                        double QTY = 0, NOBOX = 0;

                                                        QTY = Utils.String2Float(txtQty.getText().toString());
                                                        NOBOX = Utils.String2Int(txtBox.getText().toString());

                                                        // Same tile conversion as the confirm button: 2.5
                                                        // with SQMBOX 1.44 gives 2 boxes and 2.88.
                                                        if (item.TileItem.equalsIgnoreCase("Y")) {
                                                            double SQMBOX = item.SQMBOX;
                                                            if (QTY != 0) {
                                                                NOBOX = (int) Math.ceil(QTY / SQMBOX);
                                                                QTY = Utils.sg_RoundTo(NOBOX * SQMBOX, 3);

                                                            } else if (NOBOX != 0) {
                                                                QTY = Utils.sg_RoundTo(NOBOX * SQMBOX, 3);
                                                            }
                                                        }

                                                        if (session.ACCOUNT_PRICECODE.isEmpty())
                                                            item.PriceCode = PRICECODE;
                                                        else
                                                            item.PriceCode = session.ACCOUNT_PRICECODE;

                                                        item.Quantity = QTY;
                                                        item.NOOFBOX = (int) NOBOX;

                                                        if (!(item.Quantity > 0)) {
                                                            txtQty.setError("Please Enter Quantity!");
                                                            // Returning true consumes the Done action, including
                                                            // after a failed check.
                                                            return true;
                                                        }

                                                        // Recalculate Price
                                                        TILL_UTIL.CalculatePrice(item);
                                                        TILL_UTIL.CalculateLineTotal(item);

                                                    } catch (Exception e) {
                                                        dlg.ErrorDialog(e.getMessage());
                                                        dialog.dismiss();
                                                        return true;
                                                    }

                                                    try {
                                                        if (item.Price > 0) {
                                                            dlg.StatusView(true, "Re-Valuate Trolley");
                                                            ValidateTrolleyStock(item, editing);

                                                            dialog.dismiss();
                                                        } else {
                                                            dlg.ErrorDialog("Price Can Not Be ZERO!");
                                                        }

                                                    } catch (Exception e) {
                                                        dlg.ErrorDialog(e.getMessage());
                                                        dialog.dismiss();
                                                    }

                                                    return true;
                                                } else {
                                                    // Other editor actions fall through to the default
                                                    // handling.
                                                    return false;
                                                }
                                            });
                                        } else {
                                            txtQty.setOnEditorActionListener((v, actionId, event) -> {
                                                if (actionId == EditorInfo.IME_ACTION_DONE) {

                                                    try{
                                                        item.LineNotes = Objects.requireNonNull(edtNotes.getText()).toString();
                                                        item.Description1 = Objects.requireNonNull(edtDescription.getText()).toString();

                                                        double QTY = 0, NOBOX = 0;

                                                        QTY = Utils.String2Float(txtQty.getText().toString());
                                                        NOBOX = Utils.String2Int(txtBox.getText().toString());

                                                        // Same tile conversion as the confirm button: 2.5
                                                        // with SQMBOX 1.44 gives 2 boxes and 2.88.
                                                        if(item.TileItem.equalsIgnoreCase("Y")){
                                                            double SQMBOX = item.SQMBOX;
                                                            if(QTY != 0){
                                                                NOBOX = (int)Math.ceil(QTY / SQMBOX);
                                                                QTY   = Utils.sg_RoundTo(NOBOX*SQMBOX,3);

                                                            }else if(NOBOX != 0 ){
                                                                QTY   = Utils.sg_RoundTo(NOBOX*SQMBOX,3);
                                                            }
                                                        }

                                                        if (session.ACCOUNT_PRICECODE.isEmpty())
                                                            item.PriceCode = PRICECODE;
                                                        else
                                                            item.PriceCode = session.ACCOUNT_PRICECODE;

                                                        item.Quantity = QTY;
                                                        item.NOOFBOX = (int) NOBOX;

                                                        if(!(item.Quantity > 0)){
                                                            txtQty.setError("Please Enter Quantity!");
                                                            return true;
                                                        }

                                                        // Recalculate Price
                                                        TILL_UTIL.CalculatePrice(item);
                                                        TILL_UTIL.CalculateLineTotal(item);

                                                    }catch (Exception e){
                                                        dlg.ErrorDialog(e.getMessage());
                                                        dialog.dismiss();
                                                        return true;
                                                    }

                                                    try{
                                                        if(item.Price > 0){
                                                            dlg.StatusView(true,"Re-Valuate Trolley");
                                                            ValidateTrolleyStock(item,editing);

                                                            dialog.dismiss();
                                                        }else{
                                                            dlg.ErrorDialog("Price Can Not Be ZERO!");
                                                        }

                                                    }catch (Exception e){
                                                        dlg.ErrorDialog(e.getMessage());
                                                        dialog.dismiss();
                                                    }

                                                    return true;
                                                } else {
                                                    return false;
                                                }
                                            });
                                        }

                                        title.setText(Utils.fromHtml("CODE: "+ CODE));

                                        // Clears the wait indicator left from the start of
                                        // EditItem before the dialog is shown.
                                        dlg.StatusView(false,"");

                                        // Show soft keyboard for the quantity field
                                        dialog.setOnShowListener(dialogInterface -> Utils.showKeyboardFrom(curActivity, txtQty));

                                        dialog.show();


                                    }catch (Exception e){
                                        dlg.ErrorDialog(e.getMessage());
                                        dlg.StatusView(false,"");
                                    }
                                });

                            }else {
                                // A non-zero code from the pricing job, such as E-0006, is shown
                                // and no dialog opens.
                                dlg.ErrorDialog(ResultMessage);
                            }
                        } catch (Exception e) {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        // Errors not caught inside the callable arrive here and are shown in an
                        // error dialog.
                        dlg.ErrorDialog(throwable.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Shown when a scan matches more than one stock record. Browsing needs user till parameter 40
     * set to Y or the super card code on the user; otherwise the cashier is told to type a full
     * code. Picking a row applies hold, archive, airtime and scale checks, then builds a line and
     * opens EditItem.
     */
    protected void StockBrowser(final List<STKMaster> resultlist, String ScannedCode){

        try{
            String strAllowDebtorSearch = Utils.Number_Map_String(GENESIS.USER_TIL_Param, 40);
            if(!strAllowDebtorSearch.equalsIgnoreCase("Y") && !curUser.SUPERCARDNO.equalsIgnoreCase("&&SUPER&&")){
                dlg.ErrorDialog("Multiple Result Found With '"+ScannedCode+"', Please enter full stock/link code, you are not allowed to browse Stock.");
                return;
            }


            // The browser dialog is created once and reused; setContentView and a new adapter
            // replace its previous content on each call.
            if(dialog_browser == null) dialog_browser = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog_browser.setContentView(R.layout.dialog_list);

            TextView title = dialog_browser.findViewById(R.id.title);

            ListView listView = dialog_browser.findViewById(R.id.lstResults);

            ImageButton btnClose = dialog_browser.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog_browser.dismiss());

            // The adapter is given the current warehouse code, so curWH must be set before
            // browsing.
            StockItemAdapter2 adapter = new StockItemAdapter2(curActivity, myDB, STKDB, curWH.WH, resultlist,false,true );
            listView.setAdapter(adapter);

            adapter.setOnBtnClickListener((v, position) -> {
                try{
                    STKMaster m_STKMaster = resultlist.get(position);
                    if(m_STKMaster == null) return;
                    if (m_STKMaster.STOCKCODE.isEmpty()) return;

                    // Every check below runs and may show its own error, so one item can raise
                    // several dialogs; OK_TO_DO only records whether any check refused it.
                    boolean OK_TO_DO = true;

                    if (m_STKMaster.STATUS.equalsIgnoreCase("H")){
                        dlg.ErrorDialog( "The Stock Item[" + m_STKMaster.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                        OK_TO_DO = false;
                    }
                    if (m_STKMaster.STATUS.equalsIgnoreCase("X")){
                        dlg.ErrorDialog( "The Stock Item[" + m_STKMaster.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                        OK_TO_DO = false;
                    }

                    // When branch parameter 101 is Y, the stock code stored in branch parameter
                    // 107 is reserved and cannot be added from here.
                    String blockAirtime = Utils.Number_Map_String(GENESIS.BR_Param,101);

                    if (blockAirtime.equalsIgnoreCase("Y")){
                        String airtimeStockCode = Utils.Number_Map_String(GENESIS.BR_Param,107);
                        if(airtimeStockCode.equalsIgnoreCase(m_STKMaster.STOCKCODE)){
                            dlg.ErrorDialog( "This Item Code is reserved for AIRTIME Sales ONLY");
                            OK_TO_DO = false;
                        }
                    }

                    if (m_STKMaster.SCALEITEM.equalsIgnoreCase("Y") && m_STKMaster.SCALETYPE.equalsIgnoreCase("P")){
                        dlg.ErrorDialog("The Item is Marked As a SCALE Item, Please SCAN its Barcode!!"); OK_TO_DO = false;
                    }

                    // Scale items of type P or W are handed to TrolleyScaleActivity with the full
                    // session, and the weighed line returns through launchActivity instead of
                    // EditItem. Unlike ScanRecords, this path does not consult the till's
                    // AttachScale flag.
                    if (m_STKMaster.SCALEITEM.equalsIgnoreCase("Y") &&
                            (m_STKMaster.SCALETYPE.equalsIgnoreCase("P") || m_STKMaster.SCALETYPE.equalsIgnoreCase("W")
                            ))
                    {
                        OK_TO_DO = false;
                             Intent intent = new Intent(curActivity, TrolleyScaleActivity.class);
                             intent.putExtra("POSTILL", curPOSTill);
                             intent.putExtra("USERGROUP", curUserGroup);
                             intent.putExtra("USER", curUser);
                             intent.putExtra("ACCOUNT", curDebtor);
                             intent.putExtra("REP", curRep);
                             intent.putExtra("WH", curWH);
                             intent.putExtra("TXTP", curTxTp);
                             intent.putExtra("UPDATEORDER", false);
                             intent.putExtra("IMPORTCSV", false);
                             intent.putExtra("BRANCH", curBranch);
                             intent.putExtra("COMPANY", curCompany);
                             intent.putExtra("STKMaster",m_STKMaster);
                             intent.putExtra("SUPERVISOR",gHSupervisor);
                             intent.putExtra("TILLUSER",TillUser);

                             launchActivity.launch(intent);

                        }

                    if (OK_TO_DO){

                        TrolleyItem less_item = null;
                        double OnTrolley = 0;

                        if (!(m_STKMaster.SCALEITEM.equalsIgnoreCase("Y"))) {

                            // Split code 0 is used for the existing-line lookup here, where
                            // ScanRecords passes the stock record's own SplitCode.
                            less_item = sDB.getTrolleyItemEditable(m_STKMaster.STOCKCODE, m_STKMaster.LINKCODE,m_STKMaster.BARCODE,0,"");
                            if (less_item != null && less_item.recID > 0) {
                                OnTrolley = less_item.Quantity;
                            }
                        }

                        // The line is built with curTxTp's type and the document's VAT indicator;
                        // its quantity then starts from the existing editable line, if there is
                        // one.
                        TrolleyItem item = Utils.GetTrolleyItem(myDB, m_STKMaster,
                                Utils.Number_Map_String(GENESIS.CO_Param,3), curDocument.VATIndicator,curTxTp.TxTp, OnTrolley);

                        // Preserve Editability
                        if(less_item != null && less_item.recID > 0) item.Editable = less_item.Editable;
                        item.Quantity = OnTrolley;
                        if (session.ACCOUNT_PRICECODE.isEmpty()) item.PriceCode = PRICECODE;
                        else item.PriceCode = session.ACCOUNT_PRICECODE;

                        // Retain old price
                        item.OldIncl  = m_STKMaster.DEFAULT_INCL;
                        item.OldExcl  = m_STKMaster.DEFAULT_EXCL;
                        item.Incl01  = m_STKMaster.DEFAULT_INCL;
                        item.Excl01  = m_STKMaster.DEFAULT_EXCL;

                        // The browser is closed before the edit dialog opens.
                        dialog_browser.dismiss();
                        EditItem(item, false);
                        }
                    }catch (Exception e){e.fillInStackTrace(); dlg.ErrorDialog(e.getMessage());}
            });

            title.setText(Utils.fromHtml("Stocks: <b>"+ScannedCode+"</b>"));

            dlg.StatusView(false,"");

            dialog_browser.show();

        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
            dlg.StatusView(false,"");
        }

    }

    /**
     * Leaves with Status "DONE", which differs from the Status "0" returned by Out, so the caller
     * receives a distinct result for a finished trolley.
     */
    void Process(){

        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "DONE");

        setResult(Activity.RESULT_OK, returnIntent);

        curActivity.finish();
    }

    /**
     * The back key takes the same route as the Back button and returns Status "0" through Out.
     */
    @Override
    public void onBackPressed() {

        Out();
    }

    /**
     * Every key event other than the two volume keys passes to the default dispatch; an exception
     * while inspecting the event is shown as a toast and the event is still dispatched normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        try {
            event.getAction();
            final int keyCode = event.getKeyCode();

            // Volume keys are consumed
            switch (keyCode) {

                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    return true;

                default:
                    return super.dispatchKeyEvent(event);
            }

        } catch (Exception e) {
            Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Only the camera request made in onResume is handled: a grant starts the preview, while a
     * denial or an empty result ends the screen with RESULT_CANCELED.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCameraSource();
            } else {
                setResult(RESULT_CANCELED, getIntent());
                finish();
            }
        }
    }

    // Call the following function when a barcode is scanned
    private void playSystemBeep() {
        // Plays a short beep on the notification stream at the volume set in loadMain_Controls;
        // nothing plays when the generator is absent.
        if (toneGenerator != null) toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
    }

    /**
     * Switches between the front and back camera, then stops and restarts the preview so the
     * change takes effect. With no camera source only the restart is attempted, and
     * startCameraSource does nothing without one.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "Set facing");
        if (cameraSource != null) {
            if (isChecked) {
                cameraSource.setFacing(CameraSource.CAMERA_FACING_FRONT);
            } else {
                cameraSource.setFacing(CameraSource.CAMERA_FACING_BACK);
            }
        }
        preview.stop();
        startCameraSource();
    }

    /**
     * Builds the camera source once and attaches a newly built barcode processor on each call;
     * both onResume and SetupPage call it. The processor's callback turns every non-empty barcode
     * into a stock search in the current warehouse.
     */
    private void createCameraSource() {
        // If there's no existing cameraSource, create one.
        if (cameraSource == null) cameraSource = new CameraSource(this, graphicOverlay);

        try {
            // Beep if required
            boolean sEnabled = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,22).equalsIgnoreCase("Y");

            Log.i(TAG, "Using Barcode Detector Processor");

            ZoomSuggestionOptions.ZoomCallback zoomCallback = null;
            // Auto-zoom is wired only when the preference allows it; the callback lets the
            // detector set the camera zoom.
            if (PreferenceUtils.shouldEnableAutoZoom(this)) {
                zoomCallback = scale -> cameraSource.setZoom(scale);
            }

            BarcodeScannerProcessor processor = new BarcodeScannerProcessor(this, "", zoomCallback);
            processor.setOnResultCallback( (result_status, result_message, result_code) -> {
                // Empty decode results are ignored, so only a real barcode triggers a lookup.
                if(!result_message.isEmpty()) {

                    // System setting 22 equal to Y makes each decoded barcode beep; the value is
                    // read when the processor is built, so a change applies from the next
                    // createCameraSource call.
                    if (sEnabled) playSystemBeep();

                    // Scanning needs a selected warehouse; without one the code is not searched
                    // and an error is shown.
                    if(curWH != null){
                        dlg.StatusView(true,"Getting Stock Details..");
                        ScanRecords(curWH.WH,result_message);
                    }else{
                        dlg.ErrorDialog("Please Select valid Warehouse!");
                    }
                }
            });

            cameraSource.setMachineLearningFrameProcessor(processor);

        } catch (RuntimeException e) {
            dlg.ErrorDialog( e.getMessage());
        }
    }

    /**
     * Starts the preview only when a camera source exists. If starting fails with an IOException,
     * the source is released and cleared so the next createCameraSource builds a fresh one.
     */
    private void startCameraSource() {
        if (cameraSource != null) {
            try {
                if (preview == null) {
                    Log.d(TAG, "resume: Preview is null");
                }
                if (graphicOverlay == null) {
                    Log.d(TAG, "resume: graphOverlay is null");
                }
                preview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
    }

    @Override
    public void  onResume() {
        super.onResume();

        try {
            // IN_TRANSACTION is set to true in preferences named after the app on every resume and
            // back to false in onDestroy, so it stays true for as long as the activity exists
            // after its first resume; apply writes it asynchronously.
            SharedPreferences prefs = this.getSharedPreferences(
                    curActivity. getResources().getString(R.string.app_name), MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IN_TRANSACTION", true);
            editor.apply();
            }catch (Exception e){e.fillInStackTrace();}

        // The same restart check as DB_INI, repeated on every resume; any failure here is ignored
        // and resuming continues.
        try{

            // Restart needed??
            if (GENESIS.NeedsRestart()) {

                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                GENESIS.LoadLocalParameters(curActivity);
            }
        }catch (Exception e){e.fillInStackTrace();}

        try {
            Log.d(TAG, "onResume");

            // A presentation dismissed in onPause is shown again; a null one means no secondary
            // display is attached or the feature is off.
            if(presentation != null) presentation.show();

            // The camera needs the CAMERA permission: with it granted the preview starts now;
            // otherwise the permission is requested and onRequestPermissionsResult either starts
            // the preview or closes the screen.
            createCameraSource();

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCameraSource();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            }
        }catch (Exception e){e.fillInStackTrace();}
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera preview stops and any presentation is hidden while the screen is paused;
        // onResume starts both again.
        preview.stop();

        if(presentation != null) presentation.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            // Marks the transaction as no longer in progress in the same preferences file that
            // onResume writes.
            SharedPreferences prefs = this.getSharedPreferences(
                    curActivity. getResources().getString(R.string.app_name), MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IN_TRANSACTION", false);
            editor.apply();
        }catch (Exception e){e.fillInStackTrace();}

        // The camera source may be null here, for example when the screen never resumed or a start
        // failed, so each resource is checked before release.
        if (cameraSource != null) {
            cameraSource.release();
        }

        // Cleared as well, so a scan result that arrives late plays no tone on a released generator.
        if (toneGenerator != null) { toneGenerator.release(); toneGenerator = null; }

        if (displayManager != null && displayListener != null) displayManager.unregisterDisplayListener(displayListener);

        try {
            if (myPrinter != null) myPrinter.closeAll();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Loads local parameters and the two force flags on an I/O thread, then on the main thread
     * either builds the camera source and performs the first RefreshMethod, or on a non-zero
     * result shows the error and, when it is closed, finishes with Status "1" and an empty
     * DEBMaster.
     */
    private void SetupPage(){

        dlg.StatusView(true,"Please Wait...");

        Observable.fromCallable(() -> {

            SparseArray<String> resultList = new SparseArray<>();

            try{
                dlg.publishStatus("Getting Parameters...");

                // LoadLocalParameters returns the result map itself, with the code at index 0 and
                // the message at index 1, as with the other background jobs here.
                resultList = GENESIS.LoadLocalParameters(curActivity);

                ForceLineInput = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,900).equalsIgnoreCase("Y");
                ForceValidateInputs = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,901).equalsIgnoreCase("Y");

             return resultList;
            } catch (Exception e) {
                e.fillInStackTrace();

                resultList.put(0, "E-0006");
                resultList.put(1, e.getMessage());
                return resultList;
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> resultList) {
                        dlg.StatusView(false,"");
                        try{

                            String ResultCode = Utils.Number_Map_String(resultList,0);
                            String ResultMessage = Utils.Number_Map_String(resultList,1);

                            // An empty result code shows the message but leaves the screen open
                            // without a refresh or camera setup.
                            if(ResultCode.isEmpty()){
                                dlg.ErrorDialog(ResultMessage);
                                return;
                            }

                            if(ResultCode.equalsIgnoreCase("0")){

                                createCameraSource();

                                RefreshMethod();

                            }else {
                                dlg.ErrorDialog(ResultMessage, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("Status", "1");
                                        returnIntent.putExtra("DEBMASTER", new DEBMaster());

                                        curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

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
     * Searches stock for a scanned code on an I/O thread, then on the main thread decides the
     * outcome: one match is checked and opened in EditItem or sent to the scale screen, several
     * matches open StockBrowser, and none gives a not-found message.
     */
    private void ScanRecords(String WH, String Word) {
        dlg.StatusView(true, "Please Wait...");
        long start_time = System.currentTimeMillis();

        Observable.fromCallable(() -> {

            List<STKMaster> STOCKLIST = new ArrayList<>();
            try {

                dlg.publishStatus("Searching '" + Word + "'...");

                final HashMap<String, String> data = new HashMap<>();
                // The search uses the session's company, branch and default warehouse with the
                // current warehouse and price code; on an exception the list is returned as it
                // stands, empty, which ends in the not-found message.
                STOCKLIST = STKDB.searchSTKMasters(false, false, session.CO, session.BRANCH, PRICECODE, session.DEFWH, curWH.WH, data, Word, new String[]{}, 0, 0);

                return STOCKLIST;

            } catch (Exception e) {
                e.fillInStackTrace();

                return STOCKLIST;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKMaster>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<STKMaster> resultlist) {
                        dlg.StatusView(false,"");
                        try{

                            // A null result hides the trolley list and reports a retrieval
                            // problem.
                            if(resultlist == null){
                                ShowRecords(false);
                                dlg.StatusView(false,"");
                                dlg.ErrorDialog("Oops,Record not found!!" + "<br>Retrieving Issue.");
                                return;
                            }

                            resultlist.size();
                            if (resultlist.size() == 1) {
                                STKMaster m_STKMaster = resultlist.get(0);
                                boolean OK_TO_DO = true;

                                if (m_STKMaster.STATUS.equalsIgnoreCase("H")){
                                    dlg.ErrorDialog( "The Stock Item[" + m_STKMaster.DESCRIPTION1 + "] is on HOLD. Cannot be Sold!!");
                                    OK_TO_DO = false;
                                }
                                if (m_STKMaster.STATUS.equalsIgnoreCase("X")){
                                    dlg.ErrorDialog( "The Stock Item[" + m_STKMaster.DESCRIPTION1 + "] is ARCHIVED. Cannot be Sold!!");
                                    OK_TO_DO = false;
                                }

                                // Sale-group rule: an item whose SaleGroup differs from the user
                                // group's AllowSaleGroup is refused, unless AllowSaleGroup is
                                // empty, which allows any group.
                                if (!(m_STKMaster.SaleGroup.equalsIgnoreCase(curUserGroup.AllowSaleGroup))) {
                                    if (!curUserGroup.AllowSaleGroup.isEmpty()) {
                                        dlg.ErrorDialog("Sales to this Sale Group is BLOCKED'+#13+'Allowed Sales Only to Group : "+curUserGroup.AllowSaleGroup+"!!");
                                        OK_TO_DO = false;
                                    }
                                }

                                String blockAirtime = Utils.Number_Map_String(GENESIS.BR_Param,101);

                                if (blockAirtime.equalsIgnoreCase("Y")){
                                    String airtimeStockCode = Utils.Number_Map_String(GENESIS.BR_Param,107);
                                    if(airtimeStockCode.equalsIgnoreCase(m_STKMaster.STOCKCODE)){
                                        dlg.ErrorDialog( "This Item Code is reserved for AIRTIME Sales ONLY");
                                        OK_TO_DO = false;
                                    }
                                }

                                // check scale
                                if ((curTill == null || !curTill.AttachScale.equalsIgnoreCase("Y"))
                                        && m_STKMaster.SCALEITEM.equalsIgnoreCase("Y") && m_STKMaster.SCALETYPE.equalsIgnoreCase("P")){
                                    // Reached when the till has no attached scale, or there is no
                                    // till profile, and the item is a type P scale item: the
                                    // cashier must scan its barcode instead.
                                    dlg.ErrorDialog( "The Item is Marked As a SCALE Item, Please SCAN its Barcode!!"); OK_TO_DO = false;
                                }

                                // With a scale attached, type P and W scale items go to
                                // TrolleyScaleActivity with the full session; the weighed result
                                // returns through launchActivity, and OK_TO_DO keeps them off the
                                // normal edit path.
                                if (m_STKMaster.SCALEITEM.equalsIgnoreCase("Y") && curTill!= null &&
                                        curTill.AttachScale.equalsIgnoreCase("Y") &&
                                        (m_STKMaster.SCALETYPE.equalsIgnoreCase("P") || m_STKMaster.SCALETYPE.equalsIgnoreCase("W")))
                                {
                                    OK_TO_DO = false;
                                    Intent intent = new Intent(curActivity, TrolleyScaleActivity.class);
                                    intent.putExtra("POSTILL", curPOSTill);
                                    intent.putExtra("USERGROUP", curUserGroup);
                                    intent.putExtra("USER", curUser);
                                    intent.putExtra("ACCOUNT", curDebtor);
                                    intent.putExtra("REP", curRep);
                                    intent.putExtra("WH", curWH);
                                    intent.putExtra("TXTP", curTxTp);
                                    intent.putExtra("UPDATEORDER", false);
                                    intent.putExtra("IMPORTCSV", false);
                                    intent.putExtra("BRANCH", curBranch);
                                    intent.putExtra("COMPANY", curCompany);
                                    intent.putExtra("STKMaster",m_STKMaster);
                                    intent.putExtra("SUPERVISOR",gHSupervisor);
                                    intent.putExtra("TILLUSER",TillUser);

                                    launchActivity.launch(intent);
                                }

                                // Check if its part of return Document
                                if (curDocument.TXTP.equalsIgnoreCase("POSCSR") ||
                                        curDocument.TXTP.equalsIgnoreCase("POSART")
                                ){
                                    DOCDetails docPOS =  null;

                                   // For return documents the item must appear on a document of
                                   // type gHReturnTxTp, looked up by link code or, without one,
                                   // stock code. blockingLast runs the lookup on an I/O thread but
                                   // holds the main thread until it returns.
                                   docPOS = Observable.fromCallable(() -> {
                                        dlg.publishStatus("Searching '" + Word + "'...");
                                        return DOCDB.getDOCDetail(session.CO, session.BRANCH, gHReturnTxTp, "",(m_STKMaster.LINKCODE.isEmpty()? m_STKMaster.STOCKCODE:m_STKMaster.LINKCODE) );
                                    }).subscribeOn(Schedulers.io())
                                            .blockingLast();

                                    if(docPOS == null) {
                                        dlg.ErrorDialog("Stock ["+m_STKMaster.STOCKCODE+"/"+m_STKMaster.LINKCODE+"] Not Found On Document[/"+gHReturnTxTp+"]!!");
                                        OK_TO_DO = false;
                                    }
                                }

                                if (OK_TO_DO){

                                    TrolleyItem less_item = null;
                                    double OnTrolley = 0;

                                    if (!(m_STKMaster.SCALEITEM.equalsIgnoreCase("Y"))) {

                                        less_item = sDB.getTrolleyItemEditable(m_STKMaster.STOCKCODE, m_STKMaster.LINKCODE,m_STKMaster.BARCODE,m_STKMaster.SplitCode,"");
                                        if (less_item != null && less_item.recID > 0) {
                                            OnTrolley = less_item.Quantity;
                                        }
                                    }

                                    // This path passes "I" as the VAT indicator and curTxTp's type
                                    // to GetTrolleyItem; quantity then starts from the existing
                                    // editable line found with the stock record's SplitCode.
                                    TrolleyItem item = Utils.GetTrolleyItem(myDB, m_STKMaster, Utils.Number_Map_String(GENESIS.CO_Param,3), "I",curTxTp.TxTp, OnTrolley);

                                    // Preserve Editability
                                    if(less_item != null && less_item.recID > 0) item.Editable = less_item.Editable;
                                    item.Quantity = OnTrolley;

                                    if (session.ACCOUNT_PRICECODE.isEmpty()) item.PriceCode = PRICECODE;
                                    else item.PriceCode = session.ACCOUNT_PRICECODE;

                                    // Retain old price
                                    item.OldIncl  = m_STKMaster.DEFAULT_INCL;
                                    item.OldExcl  = m_STKMaster.DEFAULT_EXCL;
                                    item.Incl01  = m_STKMaster.DEFAULT_INCL;
                                    item.Excl01  = m_STKMaster.DEFAULT_EXCL;

                                    EditItem(item, false);

                                }
                            } else {
                                if (resultlist.size() > 1) {
                                    StockBrowser(resultlist, Word);
                                } else
                                    dlg.ErrorDialog("Sorry, Product[" + Word + "] Not Found!!");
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
     * Saves one trolley line after checks on an I/O thread: revalue multi-contract lines, refresh
     * pricing, apply the negative-stock rule, recompute price and line total, stamp the rep and
     * the promotion cap, then write the row and rerun variant and combo promotions. On success the
     * screen refreshes; on failure, closing the error dialog reopens EditItem with the same line
     * and mode.
     */
    private void ValidateTrolleyStock(final TrolleyItem temp_, final boolean EDITING){
        dlg.StatusView(true,"Please Wait...");
        long start_time = System.currentTimeMillis();
        Observable.fromCallable(() -> {

            final SparseArray<String> resultList = new SparseArray<>();

            try{

                if(temp_.StockType.equalsIgnoreCase("K")){
                    Utils.isNetworkConnected(curActivity);
                }

                TILL_UTIL.Revalue_MultiContractLines(sDB,temp_,"I");
                TILL_UTIL.UpdatePricing(sDB,temp_,curDocument.VATIndicator);

                // Returns, quotes and sales orders may take stock negative
                if ( (!curDocument.TXTP.equalsIgnoreCase("POSCSR") &&
                        !curDocument.TXTP.equalsIgnoreCase("POSART") &&
                        !curDocument.TXTP.equalsIgnoreCase("DEBQOT") &&
                        !curDocument.TXTP.equalsIgnoreCase("DEBSOR"))
                        &&
                        Utils.Number_Map_String(GENESIS.USER_TIL_Param,13).equalsIgnoreCase("N") &&
                        temp_.NegativeQty.equalsIgnoreCase("N")
                ) {
                    // Applies only when the document type is not one of the four listed, user till
                    // parameter 13 is N and the item's NegativeQty is N. Available stock is onHand
                    // minus quantity times units: 5 on hand with 2 packs of 3 gives 5 − 6 = −1,
                    // which is refused before anything is written.
                    double avail = temp_.onHand - (temp_.Quantity * temp_.Units);
                    if(avail < 0){
                        resultList.put(0, "E-0006");
                        resultList.put(1, "The Net Result of the Quantity is not Allowed to be Negative.");
                        return resultList;
                    }
                }

                // Recalculate Price
                TILL_UTIL.CalculatePrice(temp_);
                Utils.CalculateLineTotal_LITE(temp_);

                // Success is recorded before the rep and promotion cap are stamped; a later
                // database failure overwrites these entries with E-0006.
                resultList.put(0, "0");
                resultList.put(1, "Done!!");

               temp_.SalesRep = curRep.RepCode;

                // A cap above 0 and below 999999 locks the line once its quantity reaches it: with
                // a cap of 6, a quantity of 6 or more sets Editable to N. A cap of 0, or 999999
                // and above, applies no limit.
                if (temp_.PromoMaxQuantity > 0 && temp_.PromoMaxQuantity < 999999) {
                    if(temp_.Quantity >= temp_.PromoMaxQuantity) {
                        temp_.Editable = "N";
                    }
                }

            } catch (Exception e) {
                e.fillInStackTrace();

                resultList.put(0, "E-0006");
                resultList.put(1, e.getMessage());
                return resultList;
            }

            try{
                //update Tables
                if(EDITING) {
                    // Edits coming from the list or a reopened editor use the editable-row update;
                    // new lines go through updateTrolleyItem, whose result code must be "0" or its
                    // message becomes this job's error.
                    sDB.updateTrolleyItem_Editable(temp_);
                }else {
                    SparseArray<String> rList = sDB.updateTrolleyItem(temp_,true,true);
                    if(!Utils.Number_Map_String(rList,0).equalsIgnoreCase("0")){
                        resultList.put(0, "E-0006");
                        resultList.put(1, Utils.Number_Map_String(rList,1));
                        return resultList;
                    }
                }

                // Process Variants
                if (!temp_.Variant.isEmpty()) {
                    // Variant promotions are added for variant lines unless the promotion code is
                    // DDEAL or PriceChange is Y.
                    if(!temp_.PromotionCode.equalsIgnoreCase("DDEAL")&&!temp_.PriceChange.equalsIgnoreCase("Y")) {
                        TILL_UTIL.svp_Process_VariantPromo("PLUS",temp_,sDB,STKDB,curDocument.VATIndicator);
                    }
                }

                // Process Combos
                TILL_UTIL.Process_ComboLines(sDB,STKDB,curDocument.VATIndicator);

                // Combo processing is handed only the trolley store, not this line, so it runs
                // over the trolley after every save whether or not this line belongs to a combo.
                return resultList;

            } catch (Exception e) {
                e.fillInStackTrace();

                resultList.put(0, "E-0006");
                resultList.put(1, e.getMessage());
                return resultList;
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> resultList) {
                        dlg.StatusView(false,"");
                        try{

                            if(resultList == null) {
                                dlg.ErrorDialog("Null Result!!");
                                dlg.StatusView(false,"");
                                return;
                            }

                            String ResultCode = Utils.Number_Map_String(resultList,0);

                            if(ResultCode.equalsIgnoreCase("0")){

                                dlg.StatusView(false,"");

                                RefreshMethod();

                            }else {
                                // Closing the error reopens the edit dialog for the same line and
                                // mode, so the refused quantity can be corrected.
                                dlg.ErrorDialog(Utils.Number_Map_String(resultList,1), new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        EditItem(temp_,EDITING);
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {

                                    }
                                });
                                dlg.StatusView(false,"");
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
     * Removes one unit of a line, or the whole row when DELETE_ALL is set, on an I/O thread, then
     * revalues multi-contract lines and removes variant promotions before rerunning combos and
     * refreshing the screen.
     */
    private void DeleteTrolley(final TrolleyItem item, final boolean DELETE_ALL){
        dlg.StatusView(true,"Please Wait...");
        long start_time = System.currentTimeMillis();
        Observable.fromCallable(() -> {

            final SparseArray<String> resultList = new SparseArray<>();

            try{
                // Reload Price
                GENESIS.LoadStockPrice(curActivity, myDB, STKDB, item,curDebtor);

                item.Editable = "Y";
                // The line is repriced for its reduced quantity and made editable again: a
                // quantity of 3 becomes 2 and is saved by id, while 1 becomes 0 and the row is
                // deleted.
                item.Quantity = item.Quantity - 1;
                TILL_UTIL.UpdatePricing(sDB,item,curDocument.VATIndicator);

                // Recalculate Prices
                TILL_UTIL.CalculatePrice(item);
                Utils.CalculateLineTotal_LITE(item);
                }catch (Exception e) {
                e.fillInStackTrace();

                resultList.put(0, "E-0006");
                resultList.put(1, e.getMessage());
                return resultList;
            }

            //Update Database
            try {
                // DELETE_ALL deletes the row whatever the remaining quantity; the list's delete
                // action passes false.
                if(DELETE_ALL) {
                    sDB.deleteTrolley(item.recID);
                } else {
                    if(item.Quantity > 0){
                        sDB.updateTrolleyItem_ID(item,true,true);
                    } else {
                        sDB.deleteTrolley(item.recID);
                    }
                }

            } catch (Exception e) {
                e.fillInStackTrace();

                resultList.put(0, "E-0006");
                resultList.put(1, e.getMessage());
                return resultList;
            }

            try{

                // These follow-up steps run only after the row has been written or deleted, so
                // they work on the trolley without the removed unit.
                TILL_UTIL.Revalue_MultiContractLines(sDB,item,curDocument.VATIndicator);

                // Process Variants Remove
                if (!item.Variant.isEmpty()) {
                    if (!item.PromotionCode.equalsIgnoreCase("DDEAL") && !item.PriceChange.equalsIgnoreCase("Y")) {
                        TILL_UTIL.svp_Process_VariantPromo("MINUS",item,sDB,STKDB,curDocument.VATIndicator);
                    }
                }
                // Process Combos
                TILL_UTIL.Process_ComboLines(sDB,STKDB,curDocument.VATIndicator);

                resultList.put(0, "0");
                return resultList;

            } catch (Exception e) {
                e.fillInStackTrace();

                resultList.put(0, "E-0006");
                resultList.put(1, e.getMessage());
                return resultList;
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> resultList) {
                        dlg.StatusView(false,"");
                        try{

                            if(resultList == null) {
                                dlg.ErrorDialog("Null Result!!");
                                dlg.StatusView(false,"");
                                return;
                            }

                            String ResultCode = Utils.Number_Map_String(resultList,0);

                            if(ResultCode.equalsIgnoreCase("0")){
                                dlg.StatusView(false,"");
                                RefreshMethod();

                            }else {
                                dlg.ErrorDialog(Utils.Number_Map_String(resultList,1));
                                dlg.StatusView(false,"");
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
     * Removes a combo line. With a null combo only the line is deleted. With a component given,
     * every other component is re-added to the trolley as a normally priced line, the combo rows
     * are reset and then the combo line is deleted; any lookup or write error returns before the
     * reset and deletion.
     */
    private void DeleteTrolleyCombo(final TrolleyItem item, final PROMO_COMBO_PRICE combo) {
        dlg.StatusView(true,"Deleting Combo: <b>"+item.PromotionNo+"</b>...");

        Observable.fromCallable(() -> {
            final SparseArray<String> resultList = new SparseArray<>();

            try{
                if (combo != null){

                    // Get Combo Items
                    List<PROMO_COMBO_PRICE> list = STKDB.getPROMO_COMBO_PRICE(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH, item.PromotionNo);

                    // Rebuilt lines are collected first and written only after the whole component
                    // list has been processed.
                    List<TrolleyItem> tempList = new ArrayList<>();

                    // Errors from all components are gathered into one HTML message rather than
                    // stopping at the first.
                    StringBuilder errMsg = new StringBuilder();

                    // Start recalculating other lines,removing the Current Item
                    for (PROMO_COMBO_PRICE comboPrice : list){

                        // A component is skipped only when its link, stock and variant codes all
                        // match the removed one, ignoring case; a difference in any one of the
                        // three keeps it.
                        if( ! (comboPrice.LINKCODE.equalsIgnoreCase(combo.LINKCODE)) ||
                                ! (comboPrice.STOCKCODE.equalsIgnoreCase(combo.STOCKCODE)) ||
                                ! (comboPrice.VARIANTCODE.equalsIgnoreCase(combo.VARIANTCODE))
                        ) {
                            String SCode = comboPrice.STOCKCODE;
                            String LCode = comboPrice.LINKCODE;

                            // A component with no stock or link code is a variant slot: its codes
                            // come from the trolley sub-item stored under this line's UUID and
                            // variant code. If none is found an error is noted and the lookup
                            // below runs with the empty codes.
                            if(SCode.isEmpty() && LCode.isEmpty()){

                                TrolleyItemSubs var = sDB.getTrolleyItemSub_UUID(item.UUID,comboPrice.VARIANTCODE);

                                if(var != null){
                                    SCode = var.STOCKCODE;
                                    LCode = var.LINKCODE;
                                }else{
                                    errMsg.append("Failed To Find Variant Item: <b>").append(comboPrice.VARIANTCODE).append(" On ")
                                            .append(comboPrice.COMBONO)
                                            .append(" </b><br>");
                                }

                            }

                            // The stock record is read for the session's company and branch; a
                            // missing record adds an error for this component and skips it.
                            STKMaster M_STK = STKDB.getSTKMaster(session.CO,session.BRANCH, SCode,LCode);

                            if(M_STK != null) {

                                TrolleyItem less_item = null;
                                double OnTrolley = 0;

                                if (!(M_STK.SCALEITEM.equalsIgnoreCase("Y"))) {

                                    less_item = sDB.getTrolleyItemEditable(M_STK.STOCKCODE, M_STK.LINKCODE,M_STK.BARCODE,0,"");
                                    if (less_item != null && less_item.recID > 0) {
                                        OnTrolley = less_item.Quantity;
                                    }
                                }

                                // The new quantity adds the component's quantity to the existing
                                // editable line: 2 already on the trolley plus a component
                                // quantity of 1 gives 3. Scale items start from the component
                                // quantity alone.
                                OnTrolley = OnTrolley + comboPrice.QUANTITY;

                                if (!(M_STK.SCALEITEM.equalsIgnoreCase("Y"))) {

                                    less_item = sDB.getTrolleyItemEditable(M_STK.STOCKCODE, M_STK.LINKCODE,M_STK.BARCODE,0,"");
                                    if (less_item != null && less_item.recID > 0) {
                                        OnTrolley = less_item.Quantity + comboPrice.QUANTITY;
                                    }
                                }

                                TrolleyItem new_item = Utils.GetTrolleyItem(myDB, M_STK,
                                        Utils.Number_Map_String(GENESIS.CO_Param, 3), curDocument.VATIndicator, curTxTp.TxTp, OnTrolley);

                                // Preserve Editability
                                if(less_item != null && less_item.recID > 0) new_item.Editable = less_item.Editable;
                                new_item.Quantity = OnTrolley;

                                if (session.ACCOUNT_PRICECODE.isEmpty()) new_item.PriceCode = PRICECODE;
                                else new_item.PriceCode = session.ACCOUNT_PRICECODE;

                                // Retain old price
                                new_item.OldIncl  = M_STK.DEFAULT_INCL;
                                new_item.OldExcl  = M_STK.DEFAULT_EXCL;
                                new_item.Incl01  = M_STK.DEFAULT_INCL;
                                new_item.Excl01  = M_STK.DEFAULT_EXCL;

                                // Prices for this stock item and debtor are loaded before a grid
                                // row is picked.
                                GENESIS.LoadStockPrice(curActivity, myDB, STKDB, new_item,curDebtor);

                                // The grid pick receives the line quantity and a cumulative
                                // quantity, the value of svp_Sum_Item_Quantity plus this line's
                                // own quantity; 4 plus 3 gives 7.
                                double cumilitive = sDB.svp_Sum_Item_Quantity(new_item) + new_item.Quantity;

                                // Get Price
                                PriceGrid M_PriceGrid = Utils.spg_PickLowestPrice(new_item.Quantity, cumilitive);

                                if(M_PriceGrid != null){
                                    new_item.Incl = M_PriceGrid.PriceIncl;
                                    new_item.Excl = M_PriceGrid.PriceExcl;

                                    // The price follows the document's VAT mode: E takes the
                                    // exclusive price, any other value the inclusive one.
                                    if(curDocument.VATIndicator.equalsIgnoreCase("E")) {
                                        new_item.Price = new_item.Excl;
                                    }else{
                                        new_item.Price = new_item.Incl;
                                    }

                                    new_item.DEBDeal = M_PriceGrid.DebDeal;
                                    new_item.PromotionNo = M_PriceGrid.PromoNo;
                                    new_item.PromotionCode = M_PriceGrid.Code;
                                    new_item.FreeStockCode = M_PriceGrid.FreeStCode;
                                    new_item.FreeLinkCode = M_PriceGrid.FreeLCode;
                                    new_item.FreeDescription01 = M_PriceGrid.FreeDescr;
                                    new_item.FreePerQty = M_PriceGrid.FreePer;
                                    new_item.FreeQuantity = M_PriceGrid.FreeQty;
                                    // Promotion starts as N, then the promotion code sets the
                                    // type: exactly DDEAL gives D, a CONT prefix C, exactly PROMO
                                    // P, a SELL prefix S, a CSTP prefix T, a DEP prefix E and an
                                    // ITM prefix I, all ignoring case. Each hit also sets
                                    // Promotion to Y; a code matching none stays N.
                                    new_item.Promotion = "N";

                                    // Negotiated Deal
                                    if (new_item.PromotionCode.equalsIgnoreCase("DDEAL")){
                                        new_item.PromotionType = "D";
                                        new_item.Promotion = "Y";
                                        if (gDSupervisor2.isEmpty()){
                                            gDSupervisor2 = M_PriceGrid.DealUser;
                                        }
                                    }

                                    // Contract Deals
                                    if (new_item.PromotionCode.regionMatches(true, 0, "CONT", 0, 4)){
                                        new_item.PromotionType = "C";
                                        new_item.Promotion = "Y";}

                                    // Promotion
                                    if (new_item.PromotionCode.equalsIgnoreCase("PROMO")){
                                        new_item.PromotionType = "P";
                                        new_item.Promotion = "Y";}

                                    // Best Selling Items
                                    if (new_item.PromotionCode.regionMatches(true, 0, "SELL", 0, 4)){
                                        new_item.PromotionType = "S";
                                        new_item.Promotion = "Y";}

                                    // Contract Storepacks
                                    if (new_item.PromotionCode.regionMatches(true, 0, "CSTP", 0, 4)){
                                        new_item.PromotionType = "T";
                                        new_item.Promotion = "Y";}

                                    if (new_item.PromotionCode.regionMatches(true, 0, "DEP", 0, 3)){
                                        new_item.PromotionType = "E";
                                        new_item.Promotion = "Y";}

                                    if (new_item.PromotionCode.regionMatches(true, 0, "ITM", 0, 3)){
                                        new_item.PromotionType = "I";
                                        new_item.Promotion = "Y";
                                    }

                                }else {
                                    // Without a grid row the line is priced at zero.
                                    new_item.Incl = 0; new_item.Excl = 0; new_item.Price = 0;
                                }

                                // Recalculate Prices
                                TILL_UTIL.CalculatePrice(new_item);
                                TILL_UTIL.CalculateLineTotal(new_item);

                                tempList.add( new_item);

                            }else{
                                errMsg.append("Failed To Find Stock Item: <b>").append(comboPrice.DESCRIPTION).append(" </b><br>");
                            }
                        }
                    }
                    // Update Database
                    for(TrolleyItem trolleyItem : tempList){
                        // Each rebuilt line is written as a new-line update; a result code other
                        // than "0" adds its message to the errors, and lines written before a
                        // failure stay written.
                        SparseArray<String> rList = sDB.updateTrolleyItem(trolleyItem, true, true);
                        if(!Utils.Number_Map_String(rList,0).equalsIgnoreCase("0")){
                            errMsg.append("ERR| ").append(Utils.Number_Map_String(rList,1)).append("<br>");
                        }
                    }

                    // Any collected error returns E-0003 with all messages and leaves the combo
                    // rows and the combo line untouched.
                    if(!errMsg.toString().isEmpty()) {
                        resultList.put(0, "E-0003");
                        resultList.put(1, errMsg.toString());
                        return resultList;
                    }

                    // Reset Combo Quantities
                    for(PROMO_COMBO_PRICE comboPrice : list){
                        // Every component row, the removed one included, has its GRIDQTY zeroed
                        // and STATUS cleared in STKDB.
                        comboPrice.GRIDQTY = 0;
                        comboPrice.STATUS = "";
                        STKDB.updatePROMO_COMBO_PRICE(comboPrice);
                    }

                    // Delete Trolley
                    if(sDB.deleteTrolley(item.recID) > 0) {
                        // A positive delete count is success; zero rows deleted is reported as a
                        // failure.
                        resultList.put(0, "0");
                        resultList.put(1, "Done!!");
                        return resultList;
                    } else {
                        resultList.put(0, "E-0003");
                        resultList.put(1, "Failed To Delete Combo!!");
                        return resultList;
                    }

                } else {
                    // Delete Trolley
                    if(sDB.deleteTrolley(item.recID) > 0) {
                        resultList.put(0, "0");
                        resultList.put(1, "Done!!");
                        return resultList;
                    } else {
                        resultList.put(0, "E-0003");
                        resultList.put(1, "Failed To Delete Combo!!");
                        return resultList;
                    }

                }
            } catch (Exception e) {
                e.fillInStackTrace();

                resultList.put(0, "E-0006");
                resultList.put(1, e.getMessage());
                return resultList;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> stringSparseArray) {
                        dlg.StatusView(false,"");
                        try{

                            String ResultCode = Utils.Number_Map_String(stringSparseArray, 0);
                            String ResultMessage = Utils.Number_Map_String(stringSparseArray, 1);

                            if(ResultCode.isEmpty()){
                                dlg.ErrorDialog(ResultMessage);
                                return;
                            }

                            if(ResultCode.equalsIgnoreCase("0")){

                                // After the delete, variant promotions for this line are removed
                                // and combos reprocessed, here on the main thread, before the
                                // screen refreshes.
                                if (!item.Variant.isEmpty()) {
                                    if (!item.PromotionCode.equalsIgnoreCase("DDEAL") && !item.PriceChange.equalsIgnoreCase("Y")) {
                                        TILL_UTIL.svp_Process_VariantPromo("MINUS",item,sDB,STKDB,curDocument.VATIndicator);
                                    }
                                }

                                // Process Combos
                                TILL_UTIL.Process_ComboLines(sDB,STKDB,curDocument.VATIndicator);

                                RefreshMethod();

                            }else{
                                dlg.ErrorDialog(ResultMessage);
                            }

                        }catch (Exception e){
                                dlg.ErrorDialog(e.getMessage());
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

    private void ViewStockImages(String STK, String LnC) {
        dlg.StatusView(true, "Loading <b>Images</b>...");

        Observable.fromCallable(() -> {

            List<String> images = new ArrayList<>();

            try{
                if(Utils.isNetworkConnected(curActivity)) { return GENESIS.connection.GetStockImages_URL(STK,LnC,800);
                }else { return images; }

            } catch (Exception e) {
                e.fillInStackTrace();
                return images;
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<String> images) {
                        dlg.StatusView(false,"");
                        try{
                            if(!images.isEmpty()) {
                                final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                dialog.setContentView(R.layout.dialog_imageslider);

                                TextView title = dialog.findViewById(R.id.title);

                                ViewPager page = dialog.findViewById(R.id.viewPage);

                                ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                btnClose.setOnClickListener(v -> dialog.dismiss());

                                ImageAdapter imgAdapt = new ImageAdapter(curActivity, images);
                                page.setAdapter(imgAdapt);

                                if(!LnC.isEmpty()) {
                                    title.setText(Utils.fromHtml("CODE: "+ LnC));
                                }else{
                                    title.setText(Utils.fromHtml("CODE: "+ STK));
                                }

                                dialog.show();
                            }else{
                                dlg.ErrorDialog("No Images Found!!");
                            }

                        }catch (Exception e){
                            dlg.ErrorDialog(e.getMessage());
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



    private void CalculatePoints(){

    }

    private void StockInfo(final TrolleyItem item) {

    }
}
