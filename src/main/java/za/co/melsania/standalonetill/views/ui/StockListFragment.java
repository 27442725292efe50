/*
 * Shows a paged, filterable grid of local stock masters and hosts the stock actions around it:
 * creating, importing, exporting, deleting and photographing items. The scanner, the keyword box,
 * the four filter spinners, the pager buttons and most dialog callbacks all end in RefreshMethod.
 * RefreshMethod copies the spinner selections on the main thread, queries stockDB on an io thread
 * through RxJava, then rebuilds the adapter and pager on the main thread. A numeric code that
 * matches no local record goes to CheckGlobal, which leads to NewStock, UpdateStock or the
 * NewStockActivity screen. Child screens and image pickers all return through the single
 * launchActivity callback, which refreshes the grid and sends images to ManipulateImage for
 * upload. The stockDB and hubDB handles are opened in onCreateView and closed in onPause and
 * onDestroy, and fields such as query, WH, PRICECODE, last_page, searching and stockSaved are
 * shared across these paths.
 */
package za.co.melsania.standalonetill.views.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServerSTKConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.BitmapDesc;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKAltStockCode;
import za.co.melsania.genesissystems.model.STKAltSuppliers;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKDailyStats;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKKitSales;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKMstSize;
import za.co.melsania.genesissystems.model.STKMstSplitCode;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.STKTxan;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.spSTKBrandsAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKCategory0Adapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKDEPTAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spVATadapter;
import za.co.melsania.genesissystems.widgets.camera.Camera2Activity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.StockViewActivity;
import za.co.melsania.standalonetill.views.selects.SelectSTKQuickScanActivity;
import za.co.melsania.standalonetill.views.stk.NewStockActivity;
import za.co.melsania.standalonetill.views.stk.SplitCodesActivity;
import za.co.melsania.standalonetill.views.widgets.GridStockAdapter;
import za.co.melsania.genesissystems.widgets.adapter.SpSysWHAdapter;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import static za.co.melsania.genesissystems.control.Utils.JSON_Int;
import static za.co.melsania.genesissystems.control.Utils.JSON_String;
import static za.co.melsania.genesissystems.control.Utils.Number_Map_String;
import static za.co.melsania.genesissystems.control.Utils.QuotedStr;
import static za.co.melsania.genesissystems.control.Utils.isNetworkConnected;

/**
 * Depends on a MyAppActivity host: onCreateView casts getActivity() to it, and every dialog,
 * status view and scanner call goes through curActivity and its dlg field. Nearly every background
 * task here has the same shape. Observable.fromCallable does the work on Schedulers.io() and
 * returns a SparseArray with a status code in key 0 and a message in key 1. An Observer on the
 * main thread then closes the status view and shows a success or error dialog, where code "0"
 * means success.
 */
public class StockListFragment extends Fragment {

    /**
     * Server connection used only by CheckGlobal, for the stock master and GSM master lookups. The
     * long-press export in DocOptions uses the separate serverSTKConnection instance declared
     * below.
     */
    final ServerSTKConnection conSTK = new ServerSTKConnection();
    /**
     * Saves the one-line stock adjustment documents that EditStock and NewStock create when an
     * opening on-hand quantity is entered.
     */
    final DocumentUtil documentUtil = new DocumentUtil();
    private final ServerSTKConnection serverSTKConnection = new ServerSTKConnection();
    /**
     * Created in onCreateView from the fragment's context. It supplies the CO, BRANCH, DEFWH,
     * PRICECODE, USERCODE and USERGROUP values read throughout. A USERGROUP other than ADM narrows
     * searches, exports and imports to the user's DEFWH in several places.
     */
    LOCAL_SESSION session;
    /**
     * Item that an uploaded image belongs to. DocOptions clears it each time the options dialog
     * opens and sets it only when Upload Image is tapped. ManipulateImage's Save uploads nothing
     * while it is null.
     */
    STKMaster SELECTED_STK;
    /**
     * Local stock tables: masters, prices, barcodes, balances, transactions, and the page totals
     * that ShowPagination reads after each search. Opened in onCreateView and closed by
     * CloseAllDB.
     */
    stockDB myDB;
    /**
     * Shared local tables used here for templates, warehouses, tax codes, document numbers and the
     * app triggers that queue changes for the server. Opened and closed together with myDB.
     */
    hubDB mDB;
    /**
     * Template loaded in loadMain_Controls. A non-zero MaxStock caps how many masters may exist
     * before PageOptions hides the new-stock buttons and NewStock refuses to open; null disables
     * that check.
     */
    TemplateStore mTEMPLATE;

    /**
     * Host activity captured in onCreateView. When it is null none of the controls below are bound
     * and only a Toast is shown.
     */
    private MyAppActivity curActivity;

    private View EmptyView;
    /**
     * Shows the "No Stock Found" text, which ShowRecords rebuilds from the current query on every
     * load.
     */
    private TextView MessageEmpty;

    private Spinner spBrand;
    private Spinner spCat0;
    private Spinner spDEPT;
    /**
     * Warehouse filter. Its first entry normally has an empty code meaning no filter, and it is
     * disabled for non-ADM users when system setting 948 is "Y".
     */
    private Spinner spWH;
    /**
     * Keyword box. RefreshMethod clears it after each load, while the query field keeps the value
     * that was searched.
     */
    private TextInputEditText edtWords;
    private GridView listDoc;
    /**
     * Holds the pager buttons that ShowPagination removes and rebuilds after each load.
     */
    private LinearLayout vwPager;
    // Image Width, Height and Quality
    final int COMPRESS_QUALITY = 90; // (0 - 100)
    /**
     * Target size handed to Utils.resizeImage whenever an incoming photo is resized before the
     * user edits it.
     */
    final int PHOTO_WIDTH = 1920;
    final int PHOTO_HEIGHT = 1080;
    // Boolean Check For Compression
    boolean COMPRESS_IMAGE = false;
    /**
     * Replaced on every successful load. The grid's click listener reads the tapped STKMaster from
     * whichever adapter is current.
     */
    GridStockAdapter objAdapter;
    /**
     * Dialog slot shared by PromptBarcode, EditStock and NewStock, so opening one of them replaces
     * the reference to the previous one. UpdateStock dismisses whatever it holds after a
     * successful save.
     */
    GenesisDialog dialog_new;

    /**
     * Footer that shows either "page/total" or a record count, set by ShowPagination.
     */
    TextView txtFooter;

    /**
     * Single result handler for every screen launched from here: stock view, quick-menu selection,
     * transactions, split codes, NewStockActivity, the internal camera, the system camera and the
     * image picker. It is registered in a field initializer because registerForActivityResult must
     * be called before the fragment is created; registering later throws.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Runs first for every result, cancelled or not, so changes made in the child
                    // screen show in the grid. It is dropped if a load is already running, because
                    // RefreshMethod returns at once while searching is true.
                    RefreshMethod(last_page, true);
                    // Only RESULT_OK results are inspected further. A cancelled result stops after
                    // the refresh above.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        // A RESULT_OK result that carries no Intent also ends after the refresh.
                        if (data != null) {
                            Bundle extra = data.getExtras();
                            // Defaults chosen so that absent keys fall through: an empty Status
                            // reaches the default branch of the switch, and an empty byte array
                            // skips the image-bytes branch.
                            String Status = "";
                            String Message = "";
                            byte[] image_byte = new byte[0];
                            File image_file = null;
                            if (extra != null) {
                                // Keys are read only when present, so a child screen may send any
                                // subset of Status, Message, MSG, IMAGE, FILE_IMAGE, TITLE and the
                                // quick-menu extras.
                                if (extra.containsKey("Status"))
                                    Status = extra.getString("Status");
                                if (extra.containsKey("Message"))
                                    Message = extra.getString("Message");
                                // Read after Message, so when a result carries both keys the MSG
                                // text wins.
                                if (extra.containsKey("MSG"))
                                    Message = extra.getString("MSG");

                                if (extra.containsKey("IMAGE")) {
                                    image_byte = extra.getByteArray("IMAGE");
                                }
                                if (extra.containsKey("FILE_IMAGE")) {
                                    // The file is stored as a Serializable extra, so it comes back
                                    // through the generic get and a cast.
                                    image_file = (File) extra.get("FILE_IMAGE");
                                }
                            }

                            // Branch order sets priority: raw image bytes first, then an image
                            // file, and only when neither is present does the Status code decide
                            // what happens. This branch needs extras to be present, since
                            // image_byte stays empty otherwise.
                            if (image_byte != null && image_byte.length > 0) {
                                String UNIQUEID = "";

                                Log.e("FILE_BYTE", image_byte.length + " SIZE");

                                // decodeByteArray returns null for bytes it cannot decode. When
                                // setting 51 is not "Y", that null reaches ManipulateImage, whose
                                // Save skips the upload for a null bitmap.
                                Bitmap bmp = BitmapFactory.decodeByteArray(image_byte, 0, image_byte.length);

                                // System setting 51 set to "Y" sends incoming image bytes through
                                // the same resize and re-encode step used for files. Any other
                                // value keeps the decoded bitmap as it is.
                                String ImageDefSize = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 51);
                                if (ImageDefSize.equalsIgnoreCase("Y")) {
                                    // Resize and recompress the image
                                    Bitmap resizedBitmap = Utils.resizeImage(bmp, PHOTO_WIDTH, PHOTO_HEIGHT);
                                    //convert new bitmap to byte array
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    // PNG is lossless, so Bitmap.compress ignores COMPRESS_QUALITY
                                    // here. The round trip through the byte stream yields a fresh
                                    // bitmap decoded from the resized image.
                                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, byteArrayOutputStream);
                                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                                    bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                                }

                                // The TITLE extra becomes the description shown, and editable, in
                                // ManipulateImage. Without it the description box starts empty.
                                if (extra.containsKey("TITLE")) {
                                    UNIQUEID = extra.getString("TITLE");
                                }

                                ManipulateImage(bmp, UNIQUEID);
                            } else if (image_file != null) {
                                String UNIQUEID = "";

                                Log.e("FILE_PATH", image_file.getAbsolutePath());

                                Bitmap bmp = null;
                                // decodeFile returns null when the file cannot be read or decoded.
                                bmp = BitmapFactory.decodeFile(image_file.getAbsolutePath());

                                if (COMPRESS_IMAGE) {
                                    Bitmap resizedBitmap = Utils.resizeImage(bmp, PHOTO_WIDTH, PHOTO_HEIGHT);
                                    //convert new bitmap to byte array
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, byteArrayOutputStream);
                                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                                    bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                                }

                                // extra is never null here, because image_file is only assigned
                                // from it. Any exception while reading TITLE is rethrown unchecked
                                // and is not caught inside this callback.
                                try {
                                    if (extra.containsKey("TITLE")) {
                                        UNIQUEID = extra.getString("TITLE");
                                    }
                                } catch (Exception ex) {
                                    throw new RuntimeException(ex);
                                }

                                ManipulateImage(bmp, UNIQUEID);
                            } else {
                                // Status is "" unless the result set it, which sends the switch to
                                // default. requireNonNull throws only when the key exists with a
                                // null value, because containsKey was checked before getString.
                                switch (Objects.requireNonNull(Status).trim()) {
                                    // Code "1" reports a failure from the child screen; an empty
                                    // message shows nothing at all.
                                    case "1":
                                        if (!Objects.requireNonNull(Message).isEmpty())
                                            curActivity.dlg.ErrorDialog(Message);
                                        break;

                                    // Code "0" reports success. When the quick-menu selection
                                    // screen also returns the chosen menu and stock item, the item
                                    // is appended to that menu here.
                                    case "0": {
                                        if (!Objects.requireNonNull(Message).isEmpty())
                                            curActivity.dlg.SuccessDialog(Message);

                                        // Both extras must be present, and both non-null, before
                                        // anything is added to a menu. A plain success only shows
                                        // its message.
                                        if (extra.containsKey("STKQUICKSCAN") && extra.containsKey("STKMASTER")) {
                                            STKQuickScan mQuickScan = (STKQuickScan) extra.get("STKQUICKSCAN");
                                            STKMaster stkMaster = (STKMaster) extra.get("STKMASTER");
                                            if (mQuickScan != null && stkMaster != null) {
                                                // Builds the sub-menu entry from the chosen stock
                                                // item: quantity 1, item type "S", and the item's
                                                // description as both its short name and its
                                                // description.
                                                STKQuickScan builtSubMenu = new STKQuickScan();
                                                builtSubMenu.CO = stkMaster.CO;
                                                builtSubMenu.BRANCH = stkMaster.BRANCH;
                                                // The next button slot follows the menu's highest
                                                // sequence: if LAST_STKQuickScanSubMenu_SEQ returns
                                                // 4, the new button gets 5. The sequence lookup uses
                                                // the current profile's CO and BRANCH, while the
                                                // entry itself takes them from the stock item.
                                                builtSubMenu.BUTTONSEQ = myDB.LAST_STKQuickScanSubMenu_SEQ(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, mQuickScan.MENUCODE);
                                                builtSubMenu.BUTTONSEQ++;
                                                builtSubMenu.QUANTITY = 1.0;
                                                builtSubMenu.STOCKCODE = stkMaster.STOCKCODE;
                                                builtSubMenu.LINKCODE = stkMaster.LINKCODE;
                                                builtSubMenu.MENUCODE = mQuickScan.MENUCODE;
                                                builtSubMenu.ShortName = stkMaster.DESCRIPTION1;
                                                builtSubMenu.DESCRIPTION1 = stkMaster.DESCRIPTION1;
                                                builtSubMenu.ITEMTYPE = "S";

                                                // The STKQCKMENUSUB trigger is queued only after a
                                                // successful local save, so the server is told only
                                                // about a change that exists on the device.
                                                if (myDB.updateSTKQuickScanSubMenu(builtSubMenu, false)) {
                                                    mDB.createAppTrigger(builtSubMenu.CO, builtSubMenu.BRANCH, "STKQCKMENUSUB", "UPDATE", "", "", builtSubMenu.STOCKCODE, builtSubMenu.LINKCODE, builtSubMenu.MENUCODE, "", "");
                                                    // Both the close and the error callback refresh the
                                                    // grid, so the list reloads whichever way the dialog
                                                    // ends.
                                                    curActivity.dlg.SuccessDialog("Stock[" + stkMaster.DESCRIPTION1 + "] added to <strong>Quick Menu[" + mQuickScan.ShortName + "]</strong>!", new DialogUtils.DialogListenerCallback() {
                                                        @Override
                                                        public void onClose() {
                                                            RefreshMethod(last_page, true);
                                                        }

                                                        @Override
                                                        public void onError(Throwable t) {
                                                            RefreshMethod(last_page, true);
                                                        }
                                                    });

                                                } else
                                                    curActivity.dlg.ErrorDialog("Whoops, Failed To Save Quick Menu!", new DialogUtils.DialogListenerCallback() {
                                                        @Override
                                                        public void onClose() {
                                                            RefreshMethod(last_page, true);
                                                        }

                                                        @Override
                                                        public void onError(Throwable t) {
                                                            RefreshMethod(last_page, true);
                                                        }
                                                    });
                                            }
                                        }
                                        break;
                                    }

                                    // Status "XX" is passed up instead of handled: the host
                                    // activity returns the same status with an empty message and
                                    // finishes, closing this screen too.
                                    case "XX": {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "XX");
                                        intent.putExtra("Message", "");
                                        // The host's result is RESULT_OK with Status "XX", set
                                        // before finish so the caller of the host receives it.
                                        curActivity.setResult(Activity.RESULT_OK, intent);
                                        curActivity.finish();
                                        break;
                                    }

                                    // Any other status, including none, is treated as a camera or
                                    // picker result. A capture intent without an output file
                                    // returns a small thumbnail bitmap in the "data" extra, while
                                    // a picker returns a content Uri from getData.
                                    default:
                                        try {
                                            // Extras take priority over the Uri, so a result that
                                            // carries both is read as a thumbnail. extra is the
                                            // same Bundle, and TITLE is looked up in it below.
                                            if (data.getExtras() != null) {
                                                // The capture thumbnail is small; with
                                                // COMPRESS_IMAGE on it is passed through resizeImage
                                                // with PHOTO_WIDTH and PHOTO_HEIGHT before editing.
                                                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                                                if (bitmap != null) {
                                                    if (COMPRESS_IMAGE) {
                                                        Bitmap resizedBitmap = Utils.resizeImage(bitmap, PHOTO_WIDTH, PHOTO_HEIGHT);
                                                        //convert new bitmap to byte array
                                                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                                        resizedBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, byteArrayOutputStream);
                                                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                                                        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                                                    }
                                                    // Camera and picker results normally carry no TITLE,
                                                    // so the description usually starts empty here.
                                                    String UNIQUEID = "";
                                                    if (extra != null)
                                                        if (extra.containsKey("TITLE")) {
                                                            UNIQUEID = extra.getString("TITLE");
                                                        }
                                                    // Opens the preview with the description found
                                                    // above, ready to rotate and save.
                                                    ManipulateImage(bitmap, UNIQUEID);
                                                }
                                            } else if (Objects.requireNonNull(data).getData() != null) {
                                                // Reads the picked image through the
                                                // ContentResolver. A Uri that cannot be opened
                                                // throws and ends in the catch below.
                                                Bitmap bitmap = BitmapFactory.decodeStream(curActivity.getContentResolver().openInputStream(data.getData()));
                                                if (bitmap != null) {
                                                    if (COMPRESS_IMAGE) {
                                                        Bitmap resizedBitmap = Utils.resizeImage(bitmap, PHOTO_WIDTH, PHOTO_HEIGHT);
                                                        //convert new bitmap to byte array
                                                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                                        resizedBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, byteArrayOutputStream);
                                                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                                                        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                                                    }
                                                    String UNIQUEID = "";
                                                    if (extra != null)
                                                        if (extra.containsKey("TITLE")) {
                                                            UNIQUEID = extra.getString("TITLE");
                                                        }
                                                    // Same hand-off as the thumbnail branch, so both
                                                    // picker and camera images reach the same preview
                                                    // dialog.
                                                    ManipulateImage(bitmap, UNIQUEID);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            // Any decode or stream failure ends here with no
                                            // message to the user, and the image dialog is not
                                            // opened.
                                            ex.fillInStackTrace();
                                        }
                                }
                            }
                        }
                    }
                }
            });

    /**
     * Page requested by the latest RefreshMethod call. Result callbacks and dialogs reload with it
     * so the user stays on the same page. It is updated even when that call is dropped by the
     * searching guard.
     */
    int last_page = 1;
    /**
     * Records per page passed to searchSTKMasters; changing it changes how many grid items each
     * pager button covers.
     */
    final int page_max = 25;
    /**
     * query holds the active keyword or scanned code, and RefreshMethod may overwrite it with a
     * code cut from a longer barcode. WH is the warehouse resolved by the latest load or CSV
     * export, and it is written from a background thread.
     */
    String query = "", WH = "";
    /**
     * Filter codes copied from the spinners on the main thread before each load, so the background
     * search never reads the views. An empty string means that filter is not applied.
     */
    String DEF_CAT0;
    /**
     * PRICECODE is resolved by RefreshMethod and actExportCSVRecord. UpdateStock, CheckGlobal and
     * the export triggers reuse whatever value the latest of those left.
     */
    String DEF_WH, DEF_DEPT, DEF_BRAND = "", PRICECODE;

    /**
     * Set just before a load starts and cleared when it returns or fails. While it is true,
     * RefreshMethod returns at once, so overlapping requests are dropped rather than queued.
     */
    boolean searching = false;


    /**
     * Leaves the stock list by popping the parent fragment back stack, returning to whatever
     * screen added this fragment.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Shows the host activity's title as HTML. onCreateView sets that title before calling this,
     * so the header reads "Stock List".
     */
    void loadHeader_Controls(View UI) {
        // The power button acts as this fragment's back button.
        ImageView btnPower = UI.findViewById(R.id.btnPower);
        TextView txtHeader = UI.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnPower.setOnClickListener(v -> {
            Out();
        });
    }

    /**
     * Both views are used only by ShowRecords, to switch between the grid and the empty message.
     */
    void loadEmpty_Controls(View UI) {
        EmptyView = UI.findViewById(R.id.EmptyForm);
        MessageEmpty = UI.findViewById(R.id.txtEmpty);
    }

    /**
     * Binds the search controls, filters and scanner. mDB, myDB and session must already exist,
     * since the template, warehouse, department, category and brand lists are read here;
     * onCreateView creates them first. Any failure stops binding at that point, and only a Toast
     * reports it.
     */
    void loadMain_Controls(View UI) {
        try {
            ImageButton btnMenu = UI.findViewById(R.id.btnMenu);
            // Opens the list menu with the new, import and export actions.
            btnMenu.setOnClickListener(v -> {
                PageOptions();
            });

            Button btnReset = UI.findViewById(za.co.melsania.standalonetill.R.id.btnReset);
            btnReset.setOnClickListener(v -> {
                ResetSearch();
            });

            spBrand = UI.findViewById(za.co.melsania.standalonetill.R.id.spBrand);
            spCat0 = UI.findViewById(za.co.melsania.standalonetill.R.id.spCat0);
            spWH = UI.findViewById(za.co.melsania.standalonetill.R.id.spWH);
            spDEPT = UI.findViewById(za.co.melsania.standalonetill.R.id.spDEPT);
            edtWords = UI.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            listDoc = UI.findViewById(R.id.lstEvents);
            FloatingActionButton btnScanner = UI.findViewById(za.co.melsania.standalonetill.R.id.btnScanner);
            btnScanner.setOnClickListener(v -> {
                OpenScanner();
            });


            vwPager = UI.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = UI.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

            // Reads the template for the profile's template company and branch. A null template
            // leaves the stock-count limit unchecked.
            mTEMPLATE = mDB.getTemplateStore(GENESIS.CurrentProfile.TEMPLATE_CO, GENESIS.CurrentProfile.TEMPLATE_BRANCH);

            // A scan replaces the query and reloads page 1 with ignore_new false, so an unknown
            // numeric barcode falls through to the global lookup in CheckGlobal.
            curActivity.setOnScanListener((scanData, symbology) -> {
                query = scanData;
                RefreshMethod(1, false);
            });

            edtWords.setOnKeyListener((v, keyCode, event) -> {
                // Only the key-down half of Enter, numpad Enter or Search starts a search, so one
                // press does not search twice. Returning true consumes those keys.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1, false);
                    return true;
                }
                return false;
            });

            // Restores the last query when the view is rebuilt, for example after returning from
            // the back stack.
            edtWords.setText(query);
            edtWords.setOnClickListener(v -> {
                try {
                    // Opens the app's full on-screen keyboard. Its result array carries a status
                    // in key 0 (where "0" means accepted), a message in key 1 and the typed text
                    // in key 2. Every keyboard and number-pad callback in this file reads the same
                    // layout.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String responseCode = Utils.Number_Map_String(data, 0);
                            String responseMsg = Utils.Number_Map_String(data, 1);
                            String edtData = Utils.Number_Map_String(data, 2);

                            // Only an accepted keyboard result searches. Anything else shows the
                            // keyboard's message and leaves the query alone.
                            if (responseCode.equalsIgnoreCase("0")) {
                                edtWords.setText(edtData);
                                query = edtData;
                                RefreshMethod(1, false);
                                edtWords.requestFocus();
                            } else
                                curActivity.dlg.ErrorDialog(responseMsg);
                        }

                        @Override
                        public void onActionError(Throwable t) {
                            curActivity.dlg.ErrorDialog(t.getMessage());
                        }
                    });
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            // Each filter change reloads page 1 with the keyword currently typed. ignore_new is
            // true when the box is empty, and RefreshMethod only tries the global lookup for a
            // non-empty query anyway. Android reports a spinner's initial selection after its
            // adapter is set, so these handlers can also start the first load; any that arrive
            // while a load runs are dropped.
            spBrand.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1, query.isEmpty());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spDEPT.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1, query.isEmpty());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spCat0.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1, query.isEmpty());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spWH.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1, query.isEmpty());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            List<SYSWH> sysWHS = new ArrayList<>();

            // System setting 948 decides warehouse scope. Unless it is "Y", every user may pick
            // any warehouse or "All". When it is "Y", ADM users still get the full list and
            // everyone else gets only their default warehouse.
            if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")) {
                sysWHS = mDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                // The "All" entry carries an empty code, which RefreshMethod treats as no
                // warehouse filter. Inserting it at index 0 is what lets ResetSearch pick it with
                // setSelection(0).
                sysWHS.add(0, new SYSWH("", "All"));
            } else {
                if (!session.USERGROUP.equalsIgnoreCase("ADM")) {
                    // Non-ADM users under setting 948 see one entry, their DEFWH, so position 0 is
                    // their own warehouse rather than "All".
                    sysWHS.add(0, new SYSWH(session.DEFWH, "My Warehouse(" + session.DEFWH + ")"));
                } else {
                    sysWHS = mDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    sysWHS.add(0, new SYSWH("", "All"));
                }
            }

            List<STKDEPT> stkdepts = myDB.searchSTKDEPT(GENESIS.CurrentProfile.CO, "", 0, 0);
            // Each filter list gets an "All" row at index 0 with an empty code. RefreshMethod
            // skips empty codes, and ResetSearch relies on index 0 being that row.
            stkdepts.add(0, new STKDEPT(GENESIS.CurrentProfile.CO, "", "All"));

            List<STKCategory0> stkCategory0s = myDB.searchSTKCategory0(GENESIS.CurrentProfile.CO, "", 0, 0);
            stkCategory0s.add(0, new STKCategory0(GENESIS.CurrentProfile.CO, "", "All"));

            List<STKBrand> stkBrands = myDB.searchSTKBrands(GENESIS.CurrentProfile.CO, "", 0, 0);
            stkBrands.add(0, new STKBrand(GENESIS.CurrentProfile.CO, "", "All"));

            spSTKDEPTAdapter Room_ADPT = new spSTKDEPTAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, stkdepts);
            spDEPT.setAdapter(Room_ADPT);

            spSTKCategory0Adapter Host_ADPT = new spSTKCategory0Adapter(curActivity, R.layout.combo_item, R.id.txtTitle, stkCategory0s);
            spCat0.setAdapter(Host_ADPT);

            spSTKBrandsAdapter Family_ADPT = new spSTKBrandsAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, stkBrands);
            spBrand.setAdapter(Family_ADPT);

            SpSysWHAdapter Size_ADPT = new SpSysWHAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, sysWHS);
            spWH.setAdapter(Size_ADPT);


            // ADM users always keep the warehouse spinner enabled. For others it is disabled
            // exactly when setting 948 is "Y", locking them to their single warehouse.
            if (!session.USERGROUP.equalsIgnoreCase("ADM"))
                spWH.setEnabled(!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"));

            edtWords.requestFocus();
        } catch (Exception ex) {
            // Any failure while binding lands here; controls after the failing statement stay
            // unbound.
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears the keyword, moves every filter to its first row and reloads page 1. Selection
     * callbacks raised by setSelection that arrive while that load runs are dropped by the
     * searching guard.
     */
    protected void ResetSearch(){
        try {
            query = "";
            edtWords.setText("");
            // Every spinner returns to index 0: its "All" row or, for a restricted user, their own
            // warehouse.
            spDEPT.setSelection(0);
            spBrand.setSelection(0);
            spCat0.setSelection(0);
            spWH.setSelection(0);
            RefreshMethod(1,false);
        }catch(Exception e){e.fillInStackTrace();}
    }

    /**
     * Builds the list-level menu from the shared task layout: new stock by barcode, new local
     * stock, bulk import, CSV export and server export.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            TextView title = (TextView) dlg.findViewById(R.id.title);
            ImageButton btnClose = (ImageButton) dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dlg.dismiss());
            Button btn1 = (Button) dlg.findViewById(R.id.btn1);
            Button btn2 = (Button) dlg.findViewById(R.id.btn2);
            Button btn3 = (Button) dlg.findViewById(R.id.btn3);
            Button btn4 = (Button) dlg.findViewById(R.id.btn4);
            Button btn5 = (Button) dlg.findViewById(R.id.btn5);

            // All five buttons start visible. The checks below hide the two new-stock buttons when
            // the user lacks access or the template limit is passed.
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);
            btn5.setVisibility(View.VISIBLE);

            // Stock access flag 37 must be "Y" for either new-stock button to appear.
            if(!Utils.Number_Map_String(GENESIS.USER_STK_Access,37).equalsIgnoreCase("Y")){
                btn1.setVisibility(View.GONE);
                btn2.setVisibility(View.GONE);
            }

            btn1.setText(Utils.fromHtml("New Stock"));
            btn2.setText(Utils.fromHtml("New Local Stock"));
            btn3.setText(Utils.fromHtml("Import Stock"));
            btn4.setText(Utils.fromHtml("Export To CSV"));
            btn5.setText(Utils.fromHtml("Export To Server"));

            // A non-zero template MaxStock hides both new-stock buttons once the local master
            // count exceeds it. The test is strict: with MaxStock 100, a count of 100 keeps the
            // buttons and 101 hides them.
            if(mTEMPLATE != null) {
                if (mTEMPLATE.MaxStock != 0) {
                    // Counts masters for the current profile's company and branch.
                    int count = myDB.Total_STKMasters(0, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", new String[0]);
                    if (mTEMPLATE.MaxStock < count) {
                        btn1.setVisibility(View.GONE);
                        btn2.setVisibility(View.GONE);
                    }
                }
            }

            btn1.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null, null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,R.drawable.open_link_50),null, null);

            // New Stock starts from a barcode (PromptBarcode, then CheckGlobal). New Local Stock
            // starts from a typed form (NewStockOptions, then EditStock).
            btn1.setOnClickListener(v -> {
                dlg.dismiss();
                PromptBarcode();
            });
            btn2.setOnClickListener(v -> {
                dlg.dismiss();
                NewStockOptions();
            });
            btn3.setOnClickListener(v -> {
                dlg.dismiss();
                actImportRecord();
            });
            btn4.setOnClickListener(v -> {
                dlg.dismiss();
                actExportCSVRecord();
            });
            btn5.setOnClickListener(v -> {
                dlg.dismiss();
                DocAllOptions();
            });
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dlg.show();

        }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
    }

    /**
     * Queues server-export triggers for every local stock master instead of sending data itself.
     * "Stock (Only)" writes STKMST triggers with flag "N". "Stock (Family)" writes NEWSTKMST
     * triggers with flag "Y", the same pair UpdateStock writes when the include-family switch is
     * on in NewStock.
     */
    protected void DocAllOptions() {
        try {
            GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView title = (TextView) dlg.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = (ImageButton) dlg.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dlg.dismiss());
            Button btn1 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = (Button) dlg.findViewById(za.co.melsania.standalonetill.R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            // Only two of the layout's buttons are used here; the others are hidden.
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("Stock\n(Only)"));
            btn2.setText(Utils.fromHtml("Stock\n(Family)"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.open_link_50),null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity,za.co.melsania.standalonetill.R.drawable.open_link_50),null, null);

            // Both buttons run the same background pattern and differ only in the second search
            // flag, the trigger name and the trigger flag.
            btn1.setOnClickListener(v -> {
                try{
                    // The status view stays up until onNext or onError replaces it.
                    curActivity.dlg.StatusView(true,"Creating triggers to export...");
                    // The whole list is read and every trigger written on the io thread, so a
                    // large stock file does not block the screen.
                    Observable.fromCallable(() -> {
                        SparseArray<String> result_arr = new SparseArray<>();
                        try {
                            if(GENESIS.CurrentProfile != null) {

                                HashMap<String,String> mapEXTRA=new HashMap<>();
                                String STORE = "";
                                // Non-ADM users export only the masters visible for their default
                                // warehouse, the same location restriction RefreshMethod applies.
                                if(!session.USERGROUP.equalsIgnoreCase("ADM")) { STORE = session.DEFWH; }

                                // Page arguments 0, 0 are passed where RefreshMethod passes a page
                                // number and page size. PRICECODE and WH are the values left by
                                // the latest load.
                                List<STKMaster> mList = myDB.searchSTKMasters(true,false, session.CO, session.BRANCH, PRICECODE, STORE, WH, mapEXTRA , "", new String[]{ }, 0, 0);
                                for(STKMaster mRec :  mList){
                                    // One UPDATE trigger per record, keyed by stock and link code
                                    // with the description alongside. Nothing is sent to the
                                    // server here.
                                    mDB.createAppTrigger(mRec.CO, mRec.BRANCH, "STKMST", "UPDATE", "STKMST", "", mRec.STOCKCODE, mRec.LINKCODE, mRec.DESCRIPTION1, "N", "");
                                }

                                // Code "0" reloads the current page; any other code shows its
                                // message.
                                result_arr.put(0, "0");
                                result_arr.put(1, "Done");
                                return result_arr;
                            }else{
                                // E-0006 is the code this file uses both for an unregistered app
                                // and for exceptions caught inside background work.
                                result_arr.put(0,"E-0006");
                                result_arr.put(1,"Sorry, App is Not Registered!");
                                return result_arr;
                            }
                        }catch(Exception e){
                            e.fillInStackTrace();
                            result_arr.put(0,"E-0006");
                            result_arr.put(1,e.getMessage());
                            result_arr.put(2,"");
                            return result_arr;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) { }
                        @Override
                        public void onNext(SparseArray<String> result) {
                            try{
                                curActivity.dlg.StatusView(false,"");
                                String Code = Utils.Number_Map_String(result,0);
                                String Msg = Utils.Number_Map_String(result,1);
                                // An empty code is treated as an error, and whatever message came
                                // back is shown.
                                if(Code.isEmpty()){ curActivity.dlg.ErrorDialog(Msg); return;}

                                boolean SUCCESS =  Code.equalsIgnoreCase("0");

                                if (SUCCESS) {
                                    // Reload the current page.
                                    RefreshMethod(last_page, true);
                                } else {
                                    //Notify Error
                                    curActivity.dlg.ErrorDialog(Msg);
                                }

                            }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
                        }
                        @Override public void onError(Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }
                        @Override public void onComplete() {}
                    });

                }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
            });

            btn2.setOnClickListener(v -> {
                try{
                    curActivity.dlg.StatusView(true,"Creating triggers to export...");
                    Observable.fromCallable(() -> {
                        SparseArray<String> result_arr = new SparseArray<>();
                        try {
                            if(GENESIS.CurrentProfile != null) {

                                HashMap<String,String> mapEXTRA=new HashMap<>();
                                String STORE = "";
                                if(!session.USERGROUP.equalsIgnoreCase("ADM")) { STORE = session.DEFWH; }

                                // Same search as the Only export but with the second flag true,
                                // which is the only difference in what is fetched.
                                List<STKMaster> mList = myDB.searchSTKMasters(true,true, session.CO, session.BRANCH, PRICECODE, STORE, WH, mapEXTRA , "", new String[]{ }, 0, 0);
                                for(STKMaster mRec :  mList){
                                    // NEWSTKMST triggers carry flag "Y", the pair UpdateStock
                                    // writes for stock imported with its family switch on.
                                    mDB.createAppTrigger(mRec.CO, mRec.BRANCH, "NEWSTKMST", "UPDATE", "STKMST", "", mRec.STOCKCODE, mRec.LINKCODE, mRec.DESCRIPTION1, "Y", "");
                                }

                                result_arr.put(0, "0");
                                result_arr.put(1, "Done");
                                return result_arr;
                            }else{
                                result_arr.put(0,"E-0006");
                                result_arr.put(1,"Sorry, App is Not Registered!");
                                return result_arr;
                            }
                        }catch(Exception e){
                            e.fillInStackTrace();
                            result_arr.put(0,"E-0006");
                            result_arr.put(1,e.getMessage());
                            result_arr.put(2,"");
                            return result_arr;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) { }
                        @Override
                        public void onNext(SparseArray<String> result) {
                            try{
                                curActivity.dlg.StatusView(false,"");
                                String Code = Utils.Number_Map_String(result,0);
                                String Msg = Utils.Number_Map_String(result,1);
                                if(Code.isEmpty()){ curActivity.dlg.ErrorDialog(Msg); return;}

                                boolean SUCCESS =  Code.equalsIgnoreCase("0");

                                if (SUCCESS) {
                                    // Reload the current page.
                                    RefreshMethod(last_page, true);
                                } else {
                                    //Notify Error
                                    curActivity.dlg.ErrorDialog(Msg);
                                }

                            }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
                        }
                        @Override public void onError(Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }
                        @Override public void onComplete() {}
                    });
                }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
            });
            title.setText(Utils.fromHtml("Export <b>Stock</b>"));
            dlg.show();

        }catch(Exception e){ curActivity.dlg.ErrorDialog(e.getMessage()); }
    }

    /**
     * Opens the host's barcode scanner when a camera is present. The scanned value comes back
     * through the scan listener set in loadMain_Controls.
     */
    void OpenScanner(){
        // Posted to the UI thread so it can also be called from a background callback.
        curActivity.runOnUiThread(() -> {
            try{
                boolean AVAILABLE = Utils.isCameraAvailable(curActivity);
                if(AVAILABLE){
                    curActivity.ScanBarcode();
                }else{
                    curActivity.dlg.ErrorDialog("Whoops, no camera found on the device!");
                }
            }catch(Throwable e){
                e.fillInStackTrace();
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
    }

    /**
     * The empty message is rebuilt from the current query on every call, even when records are
     * shown, so it always names the keyword of the latest load.
     */
    private void ShowRecords(boolean SHOW){
        MessageEmpty.setText(Utils.fromHtml("No Stock Found..Keyword <b>"+ query +"</b>!!"));
        if(SHOW){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the footer and pager for the page just loaded. It reads PAGE_NUM and TOTAL_PAGES
     * from myDB, so it must run after searchSTKMasters has returned, as it does in RefreshMethod's
     * onNext.
     */
    private void ShowPagination(int pageNumber, List<STKMaster> mList) {
        int TOTAL_PAGES = myDB.TOTAL_PAGES;
        if(TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));

        }else{
            // With no page total, the footer shows the count of records in this load, for example
            // "Records 12", and the pager is emptied.
            txtFooter.setText(Utils.fromHtml("Records <b>" + mList.size() + "</b>"));
            vwPager.removeAllViews();
            return;
        }

        vwPager.removeAllViews();
        // Every pager button shares these wrap-content params with a margin of 5 on each side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(5,5,5,5);

        if (myDB.TOTAL_PAGES > 0) {
            // A single page needs no buttons; the footer above still shows the page count.
            if(myDB.TOTAL_PAGES == 1) {
                return;
            }

            // Show the current page and up to one page on either side of it
            int PAGE_TO = pageNumber + 2;

            // Worked example with 5 pages: page 3 gives "<<", 2, 3 (highlighted), 4, ">>"; page 1
            // gives 1, 2, ">>"; page 5 gives "<<", 4, 5. PAGE_TO is exclusive, so only the one
            // following page is added. A page number beyond the total adds no buttons at all.
            if(pageNumber <= myDB.TOTAL_PAGES) {
                if(pageNumber > 1) {
                    // Shown only from page 2 onward.
                    Button btnFirstPage = new Button(curActivity);
                    btnFirstPage.setLayoutParams(params);
                    btnFirstPage.setTag(1);
                    btnFirstPage.setText("<<");
                    btnFirstPage.setHint("First Page");
                    // The target page is stored in the button tag and read back on click, so the
                    // lambda does not need to capture anything.
                    btnFirstPage.setOnClickListener(v -> RefreshMethod((int) v.getTag(),true));
                    vwPager.addView(btnFirstPage);
                }

                // Runs once, for the page just before the current one. On page 1 that index is 0
                // and is skipped.
                for(int i = (pageNumber - 1); i < pageNumber; i++) {
                    if(i > 0) {
                        Button btnSelectPage = new Button(curActivity);
                        btnSelectPage.setLayoutParams(params);
                        btnSelectPage.setTag(i);
                        btnSelectPage.setText(String.valueOf(i));
                        btnSelectPage.setHint("Page " + i);
                        btnSelectPage.setOnClickListener(v -> RefreshMethod((int) v.getTag(),true));
                        vwPager.addView(btnSelectPage);
                    }
                }

                // The current page is highlighted and has no click action
                if(pageNumber > 1){
                    if(pageNumber == myDB.TOTAL_PAGES) {
                        // Built with the buttonAccent style through a ContextThemeWrapper. No
                        // click listener is set, so tapping the current page does nothing.
                        Button btnSelectPage = new Button(new ContextThemeWrapper(curActivity,za.co.melsania.standalonetill.R.style.buttonAccent), null,za.co.melsania.standalonetill.R.style.buttonAccent);
                        btnSelectPage.setLayoutParams(params);
                        btnSelectPage.setTag(pageNumber);
                        btnSelectPage.setText(String.valueOf(pageNumber));
                        btnSelectPage.setHint("Page " + pageNumber);
                        vwPager.addView(btnSelectPage);
                    }else{
                        Button btnSelectPage = new Button(new ContextThemeWrapper(curActivity,za.co.melsania.standalonetill.R.style.buttonAccent), null,za.co.melsania.standalonetill.R.style.buttonAccent);
                        btnSelectPage.setLayoutParams(params);
                        btnSelectPage.setTag(pageNumber);
                        btnSelectPage.setText(String.valueOf(pageNumber));
                        btnSelectPage.setHint("Page " + pageNumber);
                        vwPager.addView(btnSelectPage);
                    }
                }else{
                    // On page 1 the current page is still drawn, highlighted, as the first button.
                    Button btnSelectPage = new Button(new ContextThemeWrapper(curActivity,za.co.melsania.standalonetill.R.style.buttonAccent), null,za.co.melsania.standalonetill.R.style.buttonAccent);
                    btnSelectPage.setLayoutParams(params);
                    btnSelectPage.setTag(pageNumber);
                    btnSelectPage.setText(String.valueOf(pageNumber));
                    btnSelectPage.setHint("Page " + pageNumber);
                    vwPager.addView(btnSelectPage);
                }

                for(int i = (pageNumber + 1); i < PAGE_TO; i++) {
                    // Stops at the last page, so on the final page no following button is added.
                    if(i <= myDB.TOTAL_PAGES) {
                        Button btnSelectPage = new Button(curActivity);
                        btnSelectPage.setLayoutParams(params);
                        btnSelectPage.setTag(i);
                        btnSelectPage.setText(String.valueOf(i));
                        btnSelectPage.setHint("Page " + i);
                        btnSelectPage.setOnClickListener(v -> RefreshMethod((int) v.getTag(),true));
                        vwPager.addView(btnSelectPage);
                    }

                }
                // The ">>" button jumps straight to the last page and appears on every page but
                // the last.
                if(pageNumber < myDB.TOTAL_PAGES) {
                    Button btnLastPage = new Button(curActivity);
                    btnLastPage.setLayoutParams(params);
                    // Tagged with the last page number so the click loads it.
                    btnLastPage.setTag(myDB.TOTAL_PAGES);
                    btnLastPage.setText(">>");
                    btnLastPage.setHint("Last Page");
                    btnLastPage.setOnClickListener(v -> RefreshMethod((int) v.getTag(),true));
                    vwPager.addView(btnLastPage);
                }

            }

        }
    }

    /**
     * This method refreshes the data in the grid (listDoc). It loads a
     * specific page of data from the database and updates the adapter accordingly.
     *
     * @param page       The page of data to load in the grid.
     * @param ignore_new Whether to skip the global barcode lookup when nothing is found.
     */
    private void RefreshMethod(final int page, final boolean ignore_new) {
        // Recorded before the guard below, so a dropped call still changes which page later
        // refreshes reload.
        last_page = page;

        // If we're not in a search state...
        if (!searching) {
            // Initialize four string variables to empty strings.
            DEF_WH = "";
            // Cleared before each load, so a spinner with no valid selection means no filter
            // rather than the previous one.
            DEF_DEPT = "";
            DEF_CAT0 = "";
            DEF_BRAND = "";

            // If the selected item in the spinner "spWH" is not null...
            if (spWH.getSelectedItem() != null) {
                // Get the selected item from the spinner and check if it's not null.
                SYSWH wh = (SYSWH) spWH.getSelectedItem();
                // The null checks cover an empty adapter and model entries without a code; either
                // way the filter stays empty.
                if (wh != null && wh.WH != null) {
                    // If it's valid, set the first string variable to the value of the selected item.
                    DEF_WH = wh.WH;
                }
            }

            // If the selected item in the spinner "spDEPT" is not null...
            if (spDEPT.getSelectedItem() != null) {
                // Get the selected item from the spinner and check if it's not null.
                STKDEPT dept = (STKDEPT) spDEPT.getSelectedItem();
                if (dept != null && dept.DEPTCODE != null) {
                    // If it's valid, set the second string variable to the value of the selected item.
                    DEF_DEPT = dept.DEPTCODE;
                }
            }

            // If the selected item in the spinner "spCat0" is not null...
            if (spCat0.getSelectedItem() != null) {
                // Get the selected item from the spinner and check if it's not null.
                STKCategory0 cat = (STKCategory0) spCat0.getSelectedItem();
                if (cat != null && cat.Category0 != null) {
                    // If it's valid, set the third string variable to the value of the selected item.
                    DEF_CAT0 = cat.Category0;
                }
            }

            // If the selected item in the spinner "spBrand" is not null...
            if (spBrand.getSelectedItem() != null) {
                // Get the selected item from the spinner and check if it's not null.
                STKBrand brand = (STKBrand) spBrand.getSelectedItem();
                if (brand != null && brand.BrandID != null) {
                    // If it's valid, set the fourth string variable to the value of the selected item.
                    DEF_BRAND = brand.BrandID;
                }
            }

            Log.e("SEARCH", "PAGE");
            // Show a loading indicator with the text "Loading Records..." using the "curActivity.dlg" object.
            curActivity.dlg.StatusView(true, "Loading Records...");
            // Marked here, before the background step, so the spinners' first selections skip while this load runs.
            searching = true;

            // Use an RxJava Observable to perform the search operation in the background.
            Observable.fromCallable(() -> {
                // Initialize a list to store the search results.
                List<STKMaster> records = new ArrayList<>();
                try {
                    // Get the necessary values for the search query from the session object.
                    PRICECODE = session.PRICECODE;
                    WH = session.DEFWH;

                    // If PRICECODE is empty, use a default value from the GENESIS object.
                    if (PRICECODE.isEmpty()) {
                        PRICECODE = Utils.Number_Map_String(GENESIS.BR_Param, 6);
                    }

                    // If PRICECODE is still empty, use the default value of "01".
                    if (PRICECODE.isEmpty()) {
                        PRICECODE = "01";
                    }

                    // If WH is empty, use a default value from the GENESIS object.
                    if (WH.isEmpty()) {
                        WH = Utils.Number_Map_String(GENESIS.BR_Param, 1);
                    }

                    // Create a search query map and add the selected values from the spinners to it.
                    HashMap<String, String> sQRY = new HashMap<>();

                    // A warehouse chosen in the spinner overrides the session default. The "All"
                    // row's empty code keeps the default, so WH is empty only when both the
                    // session and branch parameter 1 are empty.
                    if (DEF_WH != null && !DEF_WH.isEmpty()) {
                        WH = DEF_WH;
                    }
                    if (DEF_DEPT != null && !DEF_DEPT.isEmpty()) {
                        // Keys read by searchSTKMasters from the sQRY map. Empty codes are left
                        // out, so "All" adds no condition.
                        sQRY.put("DEPTCODE", DEF_DEPT);
                    }
                    if (DEF_CAT0!= null && !DEF_CAT0.isEmpty()) {
                        sQRY.put("CATEGORY0", DEF_CAT0);
                    }
                    if (DEF_BRAND!= null && !DEF_BRAND.isEmpty()) {
                        sQRY.put("BrandID", DEF_BRAND);
                    }

                    // A code starting with the prefix in stock parameter 164 or 165 is cut down to
                    // an inner code before searching. Example, if parameter 164 is "A", start is 2
                    // and length 5: "A12345678" has length 9, above 2 and above 6, so substring(1,
                    // 6) gives "12345". A query too short for the cut keeps its value, and a start
                    // of 0 makes substring throw, caught below with the query unchanged.
                    try {
                        // If a query was provided...
                        if (!query.isEmpty()) {
                            // If the first character of the query matches the prefix in stock parameter 164 (or 165),
                            // extract the code using the start position (parameter 151) and length (parameter 152).
                            if (!Utils.Number_Map_String(GENESIS.STK_Param, 164).isEmpty() && query.substring(0, 1).equalsIgnoreCase(Utils.Number_Map_String(GENESIS.STK_Param, 164))) {
                                // Convert the start position and length values to integers.
                                int _lenfrom = Utils.String2Int(Utils.Number_Map_String(GENESIS.STK_Param, 151));
                                int _lento = Utils.String2Int(Utils.Number_Map_String(GENESIS.STK_Param, 152));
                                String _new_query = query.length() > _lenfrom ? (query.length() > (_lenfrom + _lento - 1) ? query.substring((_lenfrom - 1), (_lenfrom + _lento - 1)) : "") : "";
                                if (!_new_query.isEmpty()) {
                                    // The shared query field itself is replaced, so the
                                    // empty-result message, the global lookup and later loads all
                                    // use the extracted code.
                                    query = _new_query;
                                }
                            } else if (!Utils.Number_Map_String(GENESIS.STK_Param, 165).isEmpty() && query.substring(0, 1).equalsIgnoreCase(Utils.Number_Map_String(GENESIS.STK_Param, 165))) {
                                // Convert the start position and length values to integers.
                                int _lenfrom = Utils.String2Int(Utils.Number_Map_String(GENESIS.STK_Param, 151));
                                int _lento = Utils.String2Int(Utils.Number_Map_String(GENESIS.STK_Param, 152));
                                String _new_query = query.length() > _lenfrom ? (query.length() > (_lenfrom + _lento - 1) ? query.substring((_lenfrom - 1), (_lenfrom + _lento - 1)) : "") : "";
                                if (!_new_query.isEmpty()) {
                                    query = _new_query;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    String sLocation = "";

                    // Non-ADM users only see stock for their default warehouse through the
                    // location argument. WH is also handed to the adapter below.
                    if (!session.USERGROUP.equalsIgnoreCase("ADM")) {
                        sLocation = session.DEFWH;
                    }

                    // Call the "searchSTKMasters" method of the "myDB" object to perform the search.
                    records = myDB.searchSTKMasters(true, false, session.CO, session.BRANCH, PRICECODE, sLocation, WH, sQRY, query, new String[0], page, page_max);
                } catch (Exception e) {
                    // A failure here returns whatever list was built, normally empty, so onNext
                    // shows the empty view.
                    e.fillInStackTrace();
                }
                return records;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<STKMaster>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(List<STKMaster> _recordsDB) {
                    // Cleared first, so refreshes started from dialogs raised below, such as the
                    // save path after CheckGlobal, are not dropped.
                    searching = false;
                    curActivity.dlg.StatusView(false, "");
                    try {
                        // Runs right after the search so myDB's page totals still belong to this
                        // load.
                        ShowPagination(page, _recordsDB);

                        // The adapter gets the resolved WH, so the grid is built for the filtered
                        // or default warehouse.
                        objAdapter = new GridStockAdapter(true, myDB, curActivity, WH, _recordsDB);
                        // A new adapter is set on each load rather than updating the old one.
                        listDoc.setAdapter(objAdapter);

                        // When an item in the grid is clicked, call the "DocOptions" method to show quick options.
                        listDoc.setOnItemClickListener((parent, view, position, id) -> {
                            STKMaster curSearch;
                            try {
                                // The position is looked up in the current adapter; any lookup
                                // failure ignores the tap.
                                curSearch = objAdapter.getItem(position);
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                return;
                            }
                            try {
                                if (curSearch != null) {
                                    // Show the quick options for the selected stock item.
                                    try {
                                        // DocOptions reports its own failures through an error
                                        // dialog.
                                        DocOptions(curSearch);
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                } else {
                                    // If no stock item was found, display an error dialog.
                                    curActivity.dlg.ErrorDialog("Invalid Quick Menu");
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                        });
                        ShowRecords(!_recordsDB.isEmpty());
                        // Cleared after every load so the next scan or keystroke starts fresh.
                        // query keeps the searched value for the empty message.
                        edtWords.setText("");
                        // The global lookup runs only when the local search raised no database
                        // error, found nothing, was not asked to skip, and the query is numeric. A
                        // scanned "6001234567890" with no local match goes to CheckGlobal, while
                        // "soap" never does.
                        if (myDB.DBERROR.isEmpty()) {
                            if (!query.isEmpty() && _recordsDB.isEmpty() && !ignore_new && Utils.isNumber(query)) {
                                CheckGlobal(query);
                            }
                        } else {
                            // A database error is shown instead of trying the global lookup.
                            curActivity.dlg.ErrorDialog(myDB.DBERROR);
                        }
                    } catch (Exception e) {
                        // A failure while building the grid shows the empty view along with the
                        // message.
                        ShowRecords(false);
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // If there was an error while retrieving data, display an error dialog and reset the "searching" flag to false.
                    curActivity.dlg.ErrorDialog(e.getMessage());
                    searching = false;
                }

                @Override
                public void onComplete() {

                }
            });

        }
    }

    /**
     * This method checks global stock information for a given input.
     *
     * @param input A string value representing the input to search for in the global stock database.
     */
    void CheckGlobal(final String input){
        // Shows a status view that onNext or onError closes. The lookup runs on the io thread and
        // changes the process-wide GENESIS.API_LICENSE_SKIP and CURRENT_USERCODE, so any other
        // background work running at the same moment sees the swapped values until the finally
        // block restores them.
        curActivity.dlg.StatusView(true, "Looking For Stock <strong>"+input+"</strong>");
        Observable.fromCallable(() -> {
            STKMaster stk = null;
            // The original values are captured before the swap so the finally block can restore
            // them.
            String _skip= GENESIS.API_LICENSE_SKIP;
            String _QUSER= GENESIS.CURRENT_USERCODE;
            try {
                // The license skip flag and user code are swapped for the lookup and put back
                // on every path, found or not. "T" is used only when no current user code is set.
                GENESIS.API_LICENSE_SKIP = "Y";

                if(_QUSER.isEmpty()){
                    GENESIS.CURRENT_USERCODE = "T";
                }
                // The stock master is searched first, with the price code left by the latest load.
                // The GSM master is consulted only when that search returns null.
                stk = conSTK.SearchStkMaster(input,PRICECODE);
                if(stk == null){
                    stk = conSTK.SearchGSMMaster(input,PRICECODE);
                    // The GSM flag routes the item to NewStock in onNext, which imports it with
                    // its alternative barcodes, instead of saving it straight away.
                    stk.GSM = true;
                }

            } catch (Exception e) {
                // An exception leaves stk null, which onNext treats the same as not found.
                e.fillInStackTrace();
            } finally {
                GENESIS.API_LICENSE_SKIP = _skip;
                GENESIS.CURRENT_USERCODE = _QUSER;
            }
            // null means the item was found on neither master.
            return stk;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<STKMaster>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(STKMaster stkMaster) {
                // The status view closes before any follow-up dialog or screen opens.
                curActivity.dlg.StatusView(false, "");
                try {
                    edtWords.setText("");
                    // Nothing was found anywhere, so the barcode is handed to NewStockActivity for
                    // the user to create the item.
                    if(stkMaster == null){
                        QueryStock(input);
                        edtWords.setText("");
                        edtWords.requestFocus();
                    }else{
                        // The result is bound to the current profile and to the barcode that was
                        // looked up, whatever the server record carried.
                        stkMaster.CO = GENESIS.CurrentProfile.CO;
                        stkMaster.BRANCH = GENESIS.CurrentProfile.BRANCH;
                        stkMaster.BARCODE = input;
                        if (stkMaster.GSM) {
                            NewStock(stkMaster);
                        }else{
                            // A master found on the server is saved directly, with an STKMST
                            // trigger and save flag false.
                            UpdateStock(stkMaster,"STKMST",false);
                        }
                    }
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                curActivity.dlg.StatusView(false, "");
                // A failed lookup is treated as not found and opens the new-stock screen for the
                // barcode.
                QueryStock(input);
                edtWords.setText("");
                edtWords.requestFocus();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * This method opens the new stock screen for the given barcode.
     *
     * @param input The barcode to pass to the new stock screen.
     */
    void QueryStock(String input){
        // The result returns through launchActivity, which refreshes the grid and shows any Status
        // and Message the screen sends back.
        Intent intent = new Intent(
                curActivity,
                NewStockActivity.class);
        // The new-stock screen receives the barcode as its BARCODE extra.
        intent.putExtra("BARCODE", input);
        launchActivity.launch(intent);
    }

    /**
     * This method prompts the user to enter a barcode and looks the input up as stock.
     */
    void PromptBarcode(){
        // Create a new GenesisDialog for collecting barcode input.
        dialog_new = new GenesisDialog(curActivity, Gravity.CENTER);
        // Uses the shared dialog_new slot, which the OK handler dismisses before the lookup
        // starts.
        dialog_new.setContentView(R.layout.dialog_input);

        TextView title = dialog_new.findViewById(R.id.title);
        TextView message = dialog_new.findViewById(R.id.message);
        TextInputLayout vwInput = dialog_new.findViewById(R.id.vwInput);
        final TextInputEditText txtInput = dialog_new.findViewById(R.id.txtInput);


        ImageButton btnClose = dialog_new.findViewById(R.id.btnClose);
        // This listener dismisses the dialog when the Close button is clicked.
        btnClose.setOnClickListener(v -> dialog_new.dismiss());

        Button btnOk = dialog_new.findViewById(R.id.button);
        // Hide the message view.
        {
            message.setVisibility(View.GONE);
        }

        // The message line is hidden and the input hint serves as the prompt.
        vwInput.setHint("Barcode");

        // Create a click listener for the OK button, which validates the input and closes the dialog.
        btnOk.setOnClickListener(v -> {
            try {
                String barcode = Objects.requireNonNull(txtInput.getText()).toString();
                // An empty barcode keeps the dialog open with an error. Anything else is passed to
                // CheckGlobal untrimmed.
                if (barcode.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Barcode missing!!");
                    return;
                } else {
                    // Close the dialog and look the barcode up.
                    dialog_new.dismiss();
                    CheckGlobal(barcode);
                }
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Set the dialog title.

        title.setText(Utils.fromHtml("Check Barcode"));

        // Set a click listener for the text input, which opens a full keyboard for data entry.
        txtInput.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtInput, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String _code = Utils.Number_Map_String(result, 0);
                        String _msg = Utils.Number_Map_String(result, 1);
                        String _cur = Utils.Number_Map_String(result, 2);
                        if (_code.equalsIgnoreCase("0")) {
                            // The keyboard result only fills the box; the lookup still waits for
                            // OK.
                            txtInput.setText(_cur);
                        } else {
                            curActivity.dlg.ErrorDialog(_msg);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        dialog_new.show();
        txtInput.requestFocus();
    }

    /**
     * Collects a locally created item of the given stock type (N, E, X or M) and saves it through
     * UpdateStock. It then posts an opening stock adjustment when a positive on-hand quantity was
     * entered. The field pads chain into each other, walking the user through description, units,
     * price, cost and on-hand in turn.
     */
    void EditStock(String StockType) {
        dialog_new = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_new.setContentView(za.co.melsania.standalonetill.R.layout.dialog_new_stock_local);

        // Build ref objects
        TextView dlgTitle = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.title);
        TextInputEditText txtPrice = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtPrice);
        TextInputEditText txtCost = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtCost);
        TextInputEditText txtDescription = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtDescription);
        TextInputEditText txtUnits = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtUnits);
        TextInputEditText txtCode = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtCode);
        Spinner spVAT = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.spVAT);
        Spinner spScaleType = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.spScaleType);
        View vwScaleType = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwScaleType);
        TextInputEditText txtOnHand = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.txtOnHand);
        View vwOnHand = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwOnHand);
        dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwCost);
        dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwPrice);
        View vwUnits = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.vwUnits);
        // Scale switch: while it is on, the scale-type picker is shown and its value is saved.
        Switch swtScaleItem = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.swtScaleItem);

        // Only tax codes Z, S and C are offered. With no selection the item falls back to Z below.
        List<SysTax> sysTaxes = mDB.getSysTAXes(new String[]{"Z", "S", "C"});
        spVAT.setAdapter(new spVATadapter(curActivity, R.layout.combo_item, R.id.txtTitle, sysTaxes));

        // Setup actions
        ((ImageButton) dialog_new.findViewById(za.co.melsania.standalonetill.R.id.btnClose)).setOnClickListener(v -> dialog_new.dismiss());
        Button btnSave = dialog_new.findViewById(za.co.melsania.standalonetill.R.id.button);
        // The scale-type row is shown only while the scale switch is on.
        swtScaleItem.setOnCheckedChangeListener((buttonView, isChecked) -> vwScaleType.setVisibility(isChecked ? View.VISIBLE : View.GONE));
        btnSave.setOnClickListener(v -> {
            try {
                // Parsed as a double, so a fractional opening quantity is kept.
                double nOnHand = Utils.String2Double(Objects.requireNonNull(txtOnHand.getText()).toString());
                SysTax sysTax = ((SysTax) spVAT.getSelectedItem());
                // The code is optional; an empty one is generated below.
                String CRD1 = Objects.requireNonNull(txtCode.getText()).toString();
                String DESC1 = Objects.requireNonNull(txtDescription.getText()).toString();
                // Units are read as a whole number; zero or negative becomes 1 further down.
                int nUnits = Utils.String2Int(Objects.requireNonNull(txtUnits.getText()).toString());
                double dPrice = Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());
                double dCost = Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());
                // Read even when the switch is off, then replaced with "N" below.
                String scaleType = Utils.StripCode(spScaleType.getSelectedItem().toString());

                if (!swtScaleItem.isChecked()) {
                    scaleType = "N";
                }

                // An empty code is generated from the STKMST document sequence, drawing numbers
                // until one is not already a stock code, so a code taken by an imported item is
                // skipped.
                if (CRD1.isEmpty()) {// If no code was added
                    String cur_code;
                    do {
                        cur_code = mDB.GenerateDocNo(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKMST", "STK", 1000);
                    } while (myDB.checkSTKMasterCode(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, cur_code));
                    CRD1 = cur_code;
                }

                // Catches a generator that returned an empty code; the dialog stays open.
                if (CRD1.isEmpty()) {
                    txtCode.setError("Failed to generate Code");
                    curActivity.dlg.ErrorDialog("Failed to generate Code!");
                    return;
                }

                // Validation returns keep the dialog open so the user can correct the field.
                if (DESC1.isEmpty()) {
                    txtDescription.setError("Missing Description");
                    curActivity.dlg.ErrorDialog("Missing Description!");
                    return;
                }

                STKMaster theItem = new STKMaster();
                // The master takes company and branch from the profile here, but UpdateStock
                // replaces them with the session's.
                theItem.CO = GENESIS.CurrentProfile.CO;
                theItem.BRANCH = GENESIS.CurrentProfile.BRANCH;
                theItem.STOCKTYPE = StockType;
                // An empty type is stored as normal stock, "N".
                if (theItem.STOCKTYPE.isEmpty()) {
                    theItem.STOCKTYPE = "N";
                }

                // With no tax selected the item is saved with VAT code Z.
                theItem.VATCODE = (sysTax != null) ? sysTax.taxCode : "Z";

                theItem.STOCKCODE = CRD1;
                // Stored as "Y" or "N" from the switch.
                theItem.SCALEITEM = swtScaleItem.isChecked() ? "Y" : "N";
                theItem.SCALETYPE = scaleType;
                // New items take the user's default warehouse.
                theItem.DEFAULTWH = session.DEFWH;

                txtCode.setError(null);
                // Rejects a typed code that already exists. Generated codes already passed this
                // check in the loop above.
                if (myDB.checkSTKMasterCode(theItem.CO, theItem.BRANCH, theItem.STOCKCODE)) {
                    txtCode.setError("Stock Code Already Exists!");
                    curActivity.dlg.ErrorDialog("Stock Code Already Exists!");
                    return;
                }

                theItem.DESCRIPTION1 = DESC1;
                theItem.UNITS = nUnits;
                // Units are kept at 1 or more, matching UpdateStock's own rule.
                if (theItem.UNITS <= 0) theItem.UNITS = 1;

                // Miscellaneous and service stock are not inventory items
                if (theItem.STOCKTYPE.equalsIgnoreCase("M") || theItem.STOCKTYPE.equalsIgnoreCase("X")) {
                    theItem.INVENTORYITEM = "N";
                } else {
                    theItem.INVENTORYITEM = "Y";
                }

                // The entered price and cost are inclusive amounts. UpdateStock derives the
                // exclusive costs and the price record from them.
                theItem.DEFAULT_INCL = dPrice;
                theItem.LastCostIncl = dCost;

                // STOCKCODE is always filled by now, so UpdateStock skips its new-item block of
                // default flags and generated code and goes straight to costs, decimals and the
                // price record. It runs synchronously and sets stockSaved before returning.
                UpdateStock(theItem, "STKMST", false);

                // The adjustment is posted only when the master and price were saved; a quantity
                // of 0 or less posts nothing.
                if (stockSaved && nOnHand > 0) {
                    // Create a stock adjustment for the opening quantity
                    STKDocHdr WriteHdr = new STKDocHdr();
                    // Header and line both belong to the current profile's company and branch.
                    WriteHdr.CO = GENESIS.CurrentProfile.CO;
                    WriteHdr.BRANCH = GENESIS.CurrentProfile.BRANCH;
                    WriteHdr.FromBranch = WriteHdr.BRANCH;
                    WriteHdr.ToBranch = WriteHdr.BRANCH;
                    WriteHdr.FromWH = session.DEFWH;
                    // Falls back to branch parameter 2 when the user has no default warehouse.
                    // Both ends of the adjustment are that same warehouse.
                    if (WriteHdr.FromWH.isEmpty()) WriteHdr.FromWH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                    WriteHdr.ToWH = WriteHdr.FromWH;
                    // An STKADJ header with status "C" and adjustment reason STOCKITEM; the line
                    // below is an STKADD addition.
                    WriteHdr.TxTp = "STKADJ";
                    WriteHdr.Details = "Stock Adjustment";
                    WriteHdr.Status = "C";
                    WriteHdr.StockTake = "N";
                    WriteHdr.AdjReason = "STOCKITEM";
                    WriteHdr.TranDate = GENESIS.dateFormat.format(new Date());
                    // AP is today's date formatted with GENESIS.APFormat and converted to an int.
                    WriteHdr.AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                    WriteHdr.CreateDate = GENESIS.dateFormat.format(new Date());
                    WriteHdr.CreateTime = GENESIS.timeFormat.format(new Date());
                    WriteHdr.CreateUser = session.USERCODE;
                    WriteHdr.CreateMacID = GENESIS.DEVICE_ID;

                    List<STKDocDet> mDetails = new ArrayList<>();
                    STKDocDet detLine = new STKDocDet();
                    detLine.CO = WriteHdr.CO;
                    detLine.BRANCH = WriteHdr.BRANCH;
                    detLine.StockCode = theItem.STOCKCODE;
                    detLine.LinkCode = theItem.LINKCODE;
                    detLine.AdjustType = "A";
                    detLine.CaptureType = "A";
                    detLine.TxTp = "STKADD";
                    detLine.Status = "9";

                    detLine.VATCode = theItem.VATCODE;
                    // The VAT rate is looked up from the item's VAT code and used to split the
                    // line total below.
                    detLine.VATRate = Utils.sld_GetVATRate(mDB, detLine.VATCode);
                    detLine.Description1 = theItem.DESCRIPTION1;
                    detLine.Description2 = theItem.DESCRIPTION2;
                    detLine.BarCode = theItem.BARCODE;
                    // The line is valued at cost, not at selling price.
                    detLine.Price = theItem.LastCostIncl;

                    detLine.CaptureQty = nOnHand;
                    detLine.Quantity = nOnHand;
                    detLine.Units = theItem.UNITS;
                    // The single line is numbered 1.
                    detLine.LineNo = 1;
                    if (detLine.Units <= 0) detLine.Units = 1;
                    // Worked example: 4 on hand with 6 units gives a LinkQty of 24, and a cost of
                    // 11.50 gives TotalIncl 46.00. TotalVAT is whatever CalculateExcl leaves
                    // between TotalIncl and TotalExcl.
                    detLine.LinkQty = detLine.Quantity * detLine.Units;
                    detLine.Onhand = 0;
                    detLine.Onhand2 = 0;
                    detLine.LastCostExcl = theItem.LastCostExcl;
                    detLine.LastCostIncl = theItem.LastCostIncl;
                    detLine.TotalIncl = detLine.LastCostIncl * detLine.Quantity;
                    detLine.TotalExcl = Utils.CalculateExcl(detLine.TotalIncl, detLine.VATRate);
                    detLine.TotalVAT = (detLine.TotalIncl - detLine.TotalExcl);
                    detLine.AvgCostExcl = theItem.AvgCostExcl;
                    detLine.AvgCostIncl = theItem.AvgCostIncl;
                    detLine.SuppCode = theItem.SUPPCODE;
                    detLine.StockType = theItem.STOCKTYPE;
                    detLine.Sqmbox = theItem.SQMBOX;
                    detLine.RebAmnt = theItem.LastRebateExcl;
                    detLine.LineibtRebate = theItem.LastRebateExcl;
                    detLine.Rebavgamnt = theItem.AvgRebateExcl;
                    detLine.Virtualcard = theItem.VirtualCard;
                    detLine.IBTType = "N";
                    detLine.SizeItem = theItem.SIZEITEM;
                    detLine.SerialTrack = theItem.SERIALTRACK;
                    detLine.TileItem = theItem.TILEITEM;
                    detLine.TileBatchTrack = theItem.TileBatchTrack;

                    mDetails.add(detLine);

                    // The header totals copy the single line, since there is only one.
                    WriteHdr.DetailLines = mDetails.size();
                    WriteHdr.TotalIncl = detLine.TotalIncl;
                    WriteHdr.TotalExcl = detLine.TotalExcl;
                    WriteHdr.DocVAT = detLine.TotalVAT;
                    // EditStock and NewStock both use the reference NEW ITEM for this adjustment.
                    WriteHdr.Reference = "NEW ITEM";

                    // Opens its own documentDB for the save and passes both shared databases
                    // along.
                    documentUtil.SaveSTKDoc(mDB, new documentDB(curActivity), myDB, WriteHdr, mDetails, session.USERCODE);
                }

                // Reached after UpdateStock whether or not it saved, so the form closes in both
                // cases. Only the validation returns above keep it open.
                dialog_new.dismiss();
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // M= Misc, E= Empty, X = Service, N = Normal
        if (StockType.equalsIgnoreCase("E")) {
            // Empty stock keeps the quantity and units pads but never offers the scale switch.
            dlgTitle.setText(Utils.fromHtml("New Empty Stock"));
            swtScaleItem.setVisibility(View.GONE);
            swtScaleItem.setChecked(false);
        } else if (StockType.equalsIgnoreCase("M")) {
            dlgTitle.setText(Utils.fromHtml("New Miscellaneous Stock"));
            vwOnHand.setVisibility(View.GONE);//Hide quantity pad
            vwUnits.setVisibility(View.GONE);//Hide Units pad
            swtScaleItem.setVisibility(View.GONE);
            swtScaleItem.setChecked(false);
        } else if (StockType.equalsIgnoreCase("X")) {
            dlgTitle.setText(Utils.fromHtml("New Service Stock"));
            vwOnHand.setVisibility(View.GONE);//Hide qty pad
            vwUnits.setVisibility(View.GONE);//Hide Units pad
            swtScaleItem.setVisibility(View.GONE);
            swtScaleItem.setChecked(false);
        } else {
            // Only normal stock can be flagged as a scale item.
            swtScaleItem.setVisibility(View.VISIBLE);
            dlgTitle.setText(Utils.fromHtml("New Normal Stock"));
        }

        // Code
        txtCode.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String code = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            txtCode.setText(code);
                            // Accepting the code moves straight on to the description pad.
                            txtDescription.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Description
        txtDescription.setOnClickListener(view -> {
            try {

                Utils.OpenFullKeyboard(curActivity, txtDescription, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String desc = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            txtDescription.setText(desc);
                            if (StockType.equalsIgnoreCase("M") || StockType.equalsIgnoreCase("X")) {
                                // Units are hidden for miscellaneous and service stock
                                txtPrice.performClick();
                            } else {
                                txtUnits.performClick();
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // User Price
        txtPrice.setOnClickListener(view -> {
            try {
                // Opens the numeric pad prefilled with the field's current value and labelled with
                // its hint. Accepting a price moves on to cost.
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtPrice.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String returned = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            txtPrice.setText(returned);
                            txtCost.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Cost Price
        txtCost.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtCost.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String returned = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            txtCost.setText(returned);
                            // On-hand entry follows cost only for types that show the quantity
                            // pad.
                            if (!StockType.equalsIgnoreCase("M") && !StockType.equalsIgnoreCase("X")) {
                                txtOnHand.performClick();
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtUnits.setOnClickListener(view -> {
            try {
                // Units accepted here lead on to the price pad.
                Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(txtUnits.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtUnits.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String returned = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            txtUnits.setText(returned);
                            txtPrice.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        txtOnHand.setOnClickListener(view -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtOnHand.getHint()).toString(), true, Utils.String2Double(Objects.requireNonNull(txtOnHand.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String ans0 = Utils.Number_Map_String(results, 0);
                        String ans1 = Utils.Number_Map_String(results, 1);
                        String returned = Utils.Number_Map_String(results, 2);
                        if (ans0.equalsIgnoreCase("0")) {
                            // On-hand is the last pad in the chain; saving is left to the user.
                            txtOnHand.setText(returned);
                        } else {
                            curActivity.dlg.ErrorDialog(ans1);
                        }
                    }

                    @Override
                    public void onActionError(Throwable throwable) {
                        curActivity.dlg.ErrorDialog(throwable.getMessage());
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        // Show the dialog
        dialog_new.show();

        // open the first dialog item
        txtDescription.performClick();

    }

    /**
     * Imports an item found in a global master. It shows the item's codes and description and lets
     * the user set price, cost, an opening quantity and the include-family switch. On confirm it
     * posts the opening adjustment and copies the item's alternative barcodes, then saves the
     * master through UpdateStock with a NEWSTKMST trigger.
     */
    void NewStock(STKMaster CURMST) {
        //Check Records Count
        if (mTEMPLATE != null && mTEMPLATE.MaxStock != 0){
            // Same strict limit as PageOptions: with MaxStock 100 the dialog still opens at a
            // count of 100 and is refused at 101.
            int totstk = myDB.Total_STKMasters(0, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", new String[0]);
            if (mTEMPLATE.MaxStock < totstk){
                curActivity.dlg.ErrorDialog("Maximum Records Reached!");
                return;
            }
        }

        // Opens in the shared dialog_new slot, which UpdateStock dismisses after a successful
        // save.
        dialog_new = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_new.setContentView(R.layout.dialog_new_stock);

        TextView title = dialog_new.findViewById(R.id.title);
        TextView message = dialog_new.findViewById(R.id.message);
        TextInputEditText txtPrice = dialog_new.findViewById(R.id.txtPrice);
        TextInputEditText txtCost = dialog_new.findViewById(R.id.txtCost);
        TextInputEditText txtOnHand = dialog_new.findViewById(R.id.txtOnHand);
        Switch swtIncludeFam = dialog_new.findViewById(R.id.swtIncludeFam);
        ImageButton btnClose = dialog_new.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(v->{
            dialog_new.dismiss();
        });

        Button button = dialog_new.findViewById(R.id.button);
        StringBuilder sb = new StringBuilder();

        // With a null CURMST the dialog opens empty, and confirming reports that the stock was not
        // found.
        if (CURMST != null){
            sb.append("Stock Code: <b>").append(CURMST.STOCKCODE).append("</b><br>");
            if (!CURMST.LINKCODE.isEmpty()){
                sb.append("Link Code: <b>").append(CURMST.LINKCODE).append("</b><br>");
            }
            if (!CURMST.BARCODE.isEmpty()){
                sb.append("Barcode: <b>").append(CURMST.BARCODE).append("</b><br>");
            }
            // The description line is shown last and in bold.
            sb.append("<b>").append(CURMST.DESCRIPTION1).append("</b>");

            message.setText(Utils.fromHtml(sb.toString()));
            // Price and cost start from the global record and may be changed before confirming;
            // the typed values win.
            txtPrice.setText(Utils.formatDecimal(CURMST.DEFAULT_INCL));
            txtCost.setText(Utils.formatDecimal(CURMST.LastCostIncl));
        }
        button.setOnClickListener(v->{
            try{
                // Parsed on the main thread before the background work starts, so the values are
                // fixed at the moment of the tap.
                double NumOnHand = Utils.String2Double(Objects.requireNonNull(txtOnHand.getText()).toString());
                double NumPrice = Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());
                double NumCost = Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());
                // The status view stays up until onNext or onError.
                curActivity.dlg.StatusView(true,"Importing Stock...");
                Observable<SparseArray<String>> observable = Observable.fromCallable(()->{
                    SparseArray<String> arrayData = new SparseArray<>();
                    // The license skip flag is set for the server calls below and put back after
                    // the try, on both the normal and the exception path.
                    String API_SKIP = GENESIS.API_LICENSE_SKIP;
                    try{
                        GENESIS.API_LICENSE_SKIP = "Y";
                        int Total_SQL = 0;

                        // Upper-cased codes are stamped on every imported alternative barcode.
                        String uCO = GENESIS.CurrentProfile.CO.toUpperCase();
                        String uBR = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                        //Check If Stock Found
                        if (CURMST != null){

                            //Stock Adjust Qty
                            if (NumOnHand > 0){
                                //Save Document Header
                                STKDocHdr docHdr = new STKDocHdr();
                                // Builds the same single-line STKADJ adjustment as EditStock, from
                                // the global record's costs and codes. It is written here, before
                                // onNext saves the master through UpdateStock.
                                docHdr.CO = GENESIS.CurrentProfile.CO;
                                docHdr.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                docHdr.FromBranch = docHdr.BRANCH;
                                docHdr.ToBranch = docHdr.BRANCH;
                                docHdr.FromWH = session.DEFWH;
                                // Falls back to branch parameter 2 when the user has no default
                                // warehouse.
                                if (docHdr.FromWH.isEmpty()) docHdr.FromWH = Utils.Number_Map_String(GENESIS.BR_Param,2);
                                docHdr.ToWH = docHdr.FromWH;

                                docHdr.TxTp = "STKADJ";
                                docHdr.Details = "Stock Adjustment";
                                docHdr.Status = "C";
                                docHdr.StockTake = "N";
                                docHdr.AdjReason = "STOCKITEM";

                                docHdr.TranDate = GENESIS.dateFormat.format(new Date());
                                docHdr.AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                                docHdr.CreateDate = GENESIS.dateFormat.format(new Date());
                                docHdr.CreateTime = GENESIS.timeFormat.format(new Date());
                                docHdr.CreateUser = session.USERCODE;
                                docHdr.CreateMacID = GENESIS.DEVICE_ID;

                                List<STKDocDet> ListDetails = new ArrayList<>();

                                STKDocDet docDet = new STKDocDet();
                                docDet.Quantity = NumOnHand;
                                docDet.CO = docHdr.CO;
                                docDet.BRANCH = docHdr.BRANCH;

                                docDet.StockCode = CURMST.STOCKCODE;
                                docDet.LinkCode = CURMST.LINKCODE;

                                docDet.AdjustType = "A";
                                docDet.CaptureType = "A";
                                docDet.TxTp = "STKADD";
                                docDet.Status = "9";
                                docDet.VATCode = CURMST.VATCODE;
                                docDet.VATRate = Utils.sld_GetVATRate(mDB, docDet.VATCode);
                                docDet.Description1 = CURMST.DESCRIPTION1;
                                docDet.Description2 = CURMST.DESCRIPTION2;
                                docDet.BarCode = CURMST.BARCODE;
                                docDet.Price = CURMST.LastCostIncl;
                                docDet.CaptureQty = NumOnHand;
                                docDet.Units = CURMST.UNITS;
                                docDet.LineNo = 1;
                                if (docDet.Units <= 0) docDet.Units = 1;
                                // Example: an opening quantity of 3 with 12 units gives a LinkQty
                                // of 36.
                                docDet.LinkQty = (docDet.Quantity * docDet.Units);
                                docDet.Onhand = 0;
                                docDet.Onhand2 = 0;
                                docDet.LastCostExcl = CURMST.LastCostExcl;
                                docDet.LastCostIncl = CURMST.LastCostIncl;
                                docDet.TotalIncl = (docDet.LastCostIncl * docDet.Quantity);
                                docDet.TotalExcl = Utils.CalculateExcl(docDet.TotalIncl, docDet.VATRate);
                                docDet.TotalVAT = (docDet.TotalIncl - docDet.TotalExcl);

                                docDet.AvgCostExcl = CURMST.AvgCostExcl;
                                docDet.AvgCostIncl = CURMST.AvgCostIncl;
                                docDet.SuppCode = CURMST.SUPPCODE;
                                docDet.StockType = CURMST.STOCKTYPE;
                                docDet.Sqmbox = CURMST.SQMBOX;
                                docDet.RebAmnt = CURMST.LastRebateExcl;
                                docDet.LineibtRebate = CURMST.LastRebateExcl;
                                docDet.Rebavgamnt = CURMST.AvgRebateExcl;
                                docDet.Virtualcard = CURMST.VirtualCard;

                                //Default
                                docDet.IBTType = "N";

                                docDet.SizeItem = CURMST.SIZEITEM;
                                docDet.SerialTrack = CURMST.SERIALTRACK;
                                docDet.TileItem = CURMST.TILEITEM;
                                docDet.TileBatchTrack = CURMST.TileBatchTrack;

                                ListDetails.add(docDet);

                                docHdr.DetailLines = 1;
                                docHdr.TotalIncl = docDet.TotalIncl;
                                docHdr.TotalExcl = docDet.TotalExcl;
                                docHdr.DocVAT = docDet.TotalVAT;
                                docHdr.Reference = "NEW ITEM";

                                documentDB docDB = new documentDB(curActivity);
                                documentUtil.SaveSTKDoc(mDB, docDB, myDB, docHdr, ListDetails, session.USERCODE);
                            }

                            //AltBarcodes -------------------------------------------------------------------------------------
                            StringBuilder stringBuilder = new StringBuilder();
                            // Restricts GSMALTBARCODES to this stock and link code, and only while
                            // a matching GSMMASTER row exists. The codes are quoted through
                            // Utils.QuotedStr.
                            stringBuilder.append(" WHERE ").append("EXISTS(SELECT S0.[RECID] FROM [GSMMASTER] S0 WITH(NOLOCK) WHERE S0.[STOCKCODE]=T0.[STOCKCODE] AND S0.[LINKCODE]=T0.[LINKCODE] )");

                            stringBuilder.append("  AND ").append("T0.[STOCKCODE]=").append(Utils.QuotedStr(CURMST.STOCKCODE));
                            stringBuilder.append(" AND ").append("T0.[LINKCODE]=").append(Utils.QuotedStr(CURMST.LINKCODE));

                            stringBuilder.append("  ");

                            // Counts matching barcodes first so they can be fetched in pages. A
                            // failed count leaves Total_SQL at 0, and no pages are fetched.
                            JsonObject jsonObject = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [GSMALTBARCODES] T0 WITH(NOLOCK)" + stringBuilder,"T");
                            if (jsonObject != null){
                                if (Utils.JSON_String(jsonObject, "CODE").equalsIgnoreCase("0")){
                                    JsonElement results = jsonObject.get("RESULT");
                                    if (results instanceof JsonArray){
                                        JsonArray jsonArray = jsonObject.getAsJsonArray("RESULT");
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JsonObject data = jsonArray.get(i).getAsJsonObject();
                                            if (data != null){
                                                Total_SQL = Utils.JSON_Int(data, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            // Barcodes are fetched 1,000 at a time.
                            int nLimit = 1000;
                            // Ceiling division: 2,350 barcodes give 3 pages, 1,000 give 1, and 0
                            // give none.
                            int total_pages = (int) Math.ceil((double)Total_SQL/nLimit);
                            // Fetch the alternative barcodes page by page
                            for (int i = 1; i <= total_pages; i++) {
                                // The progress text counts pages, for example "[2/3]*1000".
                                curActivity.dlg.StatusView(true,"Importing <strong>Alternative Barcodes[" + i +"/" + total_pages + "]*1000</strong>...");
                                // The server computes the offset: page 3 sends OFFSET (3-1)*1000,
                                // skipping 2,000 rows. Ordering by RECID keeps the pages from
                                // overlapping.
                                jsonObject = GENESIS.connection.GetSQLResultJson("SELECT  T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1]   FROM [GSMALTBARCODES] T0 WITH(NOLOCK)" + stringBuilder + " ORDER BY T0.[RECID]  OFFSET (" + (i) + "-1)*" + nLimit + " ROWS FETCH NEXT " + nLimit + " ROWS ONLY;","T");
                                if (jsonObject != null){
                                    if (Utils.JSON_String(jsonObject, "CODE").equalsIgnoreCase("0")){
                                        JsonElement results = jsonObject.get("RESULT");
                                        if (results instanceof JsonArray){
                                            JsonArray jsonArray = jsonObject.getAsJsonArray("RESULT");
                                            for (int y = 0; y < jsonArray.size(); y++) {
                                                JsonObject data = jsonArray.get(y).getAsJsonObject();
                                                if (data != null){
                                                    STKAltBarcode mBarcode = JSONObjectConvert.JSON2ALTBARCDOE(data);
                                                    // Rows with an empty barcode are skipped. The rest
                                                    // are saved under the current profile's upper-cased
                                                    // company and branch.
                                                    if (!mBarcode.BARCODE.isEmpty()){
                                                        mBarcode.CO = uCO;
                                                        mBarcode.BRANCH = uBR;
                                                        myDB.updateSTKAltBarcodes(mBarcode);
                                                    }
                                                }
                                            }
                                            if (jsonArray.size() < nLimit){
                                            }
                                        }
                                    } else {
                                        // A failed page stores its server message in key 2 without
                                        // stopping the import; a later failed page replaces an
                                        // earlier one's message.
                                        arrayData.put(2, Utils.JSON_String(jsonObject, "MESSAGE"));
                                    }
                                }
                            }
                            //-------------------------------------------------------------------------------------------------
                            //Result
                            arrayData.append(0,"0");
                            arrayData.append(1,"Done");
                        } else {
                            // Code "X" marks a missing global record, which onNext shows as an
                            // error.
                            arrayData.append(0,"X");
                            arrayData.append(1, "Whoops, Stock Not Found From Global...Contact Administrator!");
                        }
                    } catch (Exception ex){
                        ex.fillInStackTrace();
                        arrayData.append(0,"EX");
                        arrayData.append(1,ex.getMessage());
                    }
                    GENESIS.API_LICENSE_SKIP = API_SKIP;
                    return arrayData;
                });
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> arrayData) {
                                curActivity.dlg.StatusView(false,"");
                                try{
                                    String ErrorCode = Utils.Number_Map_String(arrayData,0);
                                    // Any code other than "0" stops here with the background
                                    // message, and the master is not saved.
                                    if (!ErrorCode.equalsIgnoreCase("0")){
                                        curActivity.dlg.ErrorDialog(Utils.Number_Map_String(arrayData,1));
                                        return;
                                    }
                                    //Check If Stock Found
                                    if (CURMST == null){
                                        curActivity.dlg.ErrorDialog("Whoops, Stock Not Found From Global...Contact Administrator!");
                                        return;
                                    }
                                    // The record is bound to the current profile and takes the
                                    // price and cost typed in the dialog.
                                    CURMST.CO = GENESIS.CurrentProfile.CO;
                                    CURMST.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    CURMST.DEFAULT_INCL = NumPrice;
                                    CURMST.LastCostIncl = NumCost;

                                    if (CURMST.DESCRIPTION1.isEmpty()){
                                        curActivity.dlg.ErrorDialog("Whoops, Stock Description Missing!");
                                        return;
                                    }

                                    // The include-family switch becomes the trigger's save flag,
                                    // "Y" or "N".
                                    UpdateStock(CURMST, "NEWSTKMST", swtIncludeFam.isChecked());
                                    // A failed page of alternative barcodes is reported once the item is saved.
                                    if (stockSaved && !Utils.Number_Map_String(arrayData,2).isEmpty()) curActivity.dlg.ErrorDialog(Utils.Number_Map_String(arrayData,2));

                                } catch (Exception ex){
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A stream error only closes the status view; no message is shown.
                                curActivity.dlg.StatusView(false,"");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
            }

        });
        title.setText(Utils.fromHtml("Import Stock"));

        txtPrice.setOnClickListener(v->{
            try{
                // The price, cost and on-hand pads each fill only their own field. Unlike
                // EditStock they do not chain to the next one.
                Utils.OpenNumberKeyboard(
                        curActivity
                        ,18
                        , Objects.requireNonNull(txtPrice.getHint()).toString()
                        ,true
                        ,Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString())
                        ,new ActionListenerCallback(){

                            @Override
                            public void onActionComplete(SparseArray<String> arrayData) {
                                String ErrorCode = Utils.Number_Map_String(arrayData, 0);
                                String ErrorDesc = Utils.Number_Map_String(arrayData, 1);
                                String ReturnData = Utils.Number_Map_String(arrayData, 2);
                                if (ErrorCode.equalsIgnoreCase("0")){
                                    txtPrice.setText(ReturnData);
                                    return;
                                }
                                curActivity.dlg.ErrorDialog(ErrorDesc);
                            }

                            @Override
                            public void onActionError(Throwable th) {
                                curActivity.dlg.ErrorDialog(th.getMessage());
                            }
                        });
            } catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        txtCost.setOnClickListener(v->{
            try{
                Utils.OpenNumberKeyboard(
                        curActivity
                        ,18
                        , Objects.requireNonNull(txtCost.getHint()).toString()
                        ,true
                        ,Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString())
                        ,new ActionListenerCallback(){

                            @Override
                            public void onActionComplete(SparseArray<String> arrayData) {
                                String ErrorCode = Utils.Number_Map_String(arrayData, 0);
                                String ErrorDesc = Utils.Number_Map_String(arrayData, 1);
                                String ReturnData = Utils.Number_Map_String(arrayData, 2);
                                if (ErrorCode.equalsIgnoreCase("0")){
                                    txtCost.setText(ReturnData);
                                    return;
                                }
                                curActivity.dlg.ErrorDialog(ErrorDesc);
                            }

                            @Override
                            public void onActionError(Throwable th) {
                                curActivity.dlg.ErrorDialog(th.getMessage());
                            }
                        });
            } catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        txtOnHand.setOnClickListener(v->{
            try{
                Utils.OpenNumberKeyboard(
                        curActivity
                        ,18
                        , Objects.requireNonNull(txtOnHand.getHint()).toString()
                        ,true
                        ,Utils.String2Double(Objects.requireNonNull(txtOnHand.getText()).toString())
                        ,new ActionListenerCallback(){

                            @Override
                            public void onActionComplete(SparseArray<String> arrayData) {
                                String ErrorCode = Utils.Number_Map_String(arrayData, 0);
                                String ErrorDesc = Utils.Number_Map_String(arrayData, 1);
                                String ReturnData = Utils.Number_Map_String(arrayData, 2);
                                if (ErrorCode.equalsIgnoreCase("0")){
                                    txtOnHand.setText(ReturnData);
                                    return;
                                }
                                curActivity.dlg.ErrorDialog(ErrorDesc);
                            }

                            @Override
                            public void onActionError(Throwable th) {
                                curActivity.dlg.ErrorDialog(th.getMessage());
                            }
                        });
            } catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        dialog_new.show();
        if (CURMST != null){
            // A global item with no default price opens the price pad at once.
            if (CURMST.DEFAULT_INCL <= 0){
                txtPrice.performClick();
            }
        }


    }

    /** Set by UpdateStock once the master and its price are saved. */
    private boolean stockSaved;

    /**
     * Saves a stock master record and its default price, creates the update trigger
     * and reports the result to the user.
     */
    void UpdateStock( STKMaster stk, String TRIGGER, boolean save_flag) {
        // Cleared first, so callers that read stockSaved right after the call (EditStock and
        // NewStock) see true only when this call saved both the master and its price. The method
        // runs synchronously on the calling thread.
        stockSaved = false;

        // Company and branch always come from the session here, overriding the profile values
        // callers may have set.
        stk.CO = session.CO;
        stk.BRANCH = session.BRANCH;
        // Units below 1 become 1, and an empty pack size becomes "EACH".
        if (stk.UNITS <= 0) {
            stk.UNITS = 1;
        }
        if (stk.PACKSIZE.isEmpty()) {
            stk.PACKSIZE = "EACH";
        }

        // Nothing is written when the description is empty.
        if (stk.DESCRIPTION1.isEmpty()) {
            curActivity.dlg.ErrorDialog("Whoops, Stock Description Missing!");
            return;
        }
        // VAT rate from the item's VAT code, used for every exclusive amount and for the price
        // record.
        double VATPCT = Utils.sld_GetVATRate(mDB, stk.VATCODE);

        int _SELLDEC,_COSTDEC,_QTYDEC;

        // A new stock item gets default flags, decimals and a generated unique stock code
        if (stk.STOCKCODE.isEmpty()) {
            // A new item is made saleable, purchasable, an inventory item, allowed negative
            // quantity and allowed a changed selling price, all "Y".
            stk.SALEITEM = "Y";
            stk.NegativeQty = "Y";
            stk.PURCHASEITEM = "Y";
            stk.INVENTORYITEM = "Y";
            stk.ChangeSelling = "Y";
            // An empty IntegrationFlags gets a fixed default string; a value already set is kept.
            if (stk.IntegrationFlags.isEmpty()) {
                stk.IntegrationFlags = "NNNNNNNNNNNNNNY";
            }

            // The decimals are assigned here and again, from the same parameters, after the costs
            // below. The generated code is drawn last in this block.
            _SELLDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 41));
            if (_SELLDEC <= 0) {
                _SELLDEC = 2;
            }

            _COSTDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 40));
            if (_COSTDEC <= 0) {
                _COSTDEC = 5;
            }

            _QTYDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 39));
            if (_QTYDEC <= 0) {
                _QTYDEC = 5;
            }

            stk.SELLDECIMAL = _SELLDEC;
            stk.COSTDECIMAL = _COSTDEC;
            stk.QTYDECIMAL = _QTYDEC;

            // Draws STKMST numbers until one is not already a stock code for the session's company
            // and branch.
            do {
                stk.STOCKCODE = mDB.GenerateDocNo(session.CO, session.BRANCH, "STKMST", "STK", 1000);
            } while (myDB.checkSTKMasterCode(stk.CO, stk.BRANCH, stk.STOCKCODE));
        }

        // A zero average cost is seeded from the last cost, so a new item's average equals its
        // first cost.
        if (stk.AvgCostIncl == 0) {
            stk.AvgCostIncl = stk.LastCostIncl;
        }
        // The exclusive average, last, buy and list costs are recomputed from their inclusive
        // values with the VAT rate on every save.
        stk.AvgCostExcl = Utils.CalculateExcl(stk.AvgCostIncl, VATPCT);
        stk.LastCostExcl = Utils.CalculateExcl(stk.LastCostIncl, VATPCT);
        stk.BuyCostExcl = Utils.CalculateExcl(stk.BuyCostIncl, VATPCT);
        stk.ListCostExcl = Utils.CalculateExcl(stk.ListCostIncl, VATPCT);


        // Decimals come from company parameters 41, 40 and 39 on every save, replacing whatever
        // the record held. Example: parameter 41 of "3" gives 3 selling decimals; an empty value
        // or "0" falls back to 2, and cost and quantity fall back to 5.
        _SELLDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 41));
        if (_SELLDEC <= 0) {
            _SELLDEC = 2;
        }
        _COSTDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 40));
        if (_COSTDEC <= 0) {
            _COSTDEC = 5;
        }
        _QTYDEC = Utils.String2Int(Utils.Number_Map_String(GENESIS.CO_Param, 39));
        if (_QTYDEC <= 0) {
            _QTYDEC = 5;
        }

        stk.SELLDECIMAL = _SELLDEC;
        stk.COSTDECIMAL = _COSTDEC;
        stk.QTYDECIMAL = _QTYDEC;

        // Selling decimals never drop below 2, so the price is rounded to at least two places.
        if (stk.SELLDECIMAL <= 2) {
            stk.SELLDECIMAL = 2;
        }

        // The else branch is reached only when code generation produced an empty code.
        if (!stk.STOCKCODE.isEmpty()) {
            // Reuses the first existing price record for this price code, or starts a new one. A
            // missing from-date, price rule or rounding gets today, "I" or "0".
            List<STKPrice> mPrice = myDB.getSTKPrices(stk.CO, stk.BRANCH, stk.STOCKCODE, stk.LINKCODE, PRICECODE);
            STKPrice prc = null;
            if (!mPrice.isEmpty()) {
                prc = mPrice.get(0);
            }
            if (prc == null) {
                prc = new STKPrice();
            }
            if (prc.FROMDATE.isEmpty()) {
                prc.FROMDATE = GENESIS.dateFormat.format(new Date());
            }
            if (prc.PriceRule.isEmpty()) {
                prc.PriceRule = "I";
            }
            if (prc.Rounding.isEmpty()) {
                prc.Rounding = "0";
            }
            prc.CO = stk.CO;
            prc.BRANCH = stk.BRANCH;
            prc.STOCKCODE = stk.STOCKCODE;
            prc.LINKCODE = stk.LINKCODE;
            // The price is stored under the PRICECODE left by the latest load or CSV export.
            prc.PRICECODE = PRICECODE;
            // Both selling amounts are rounded to SELLDECIMAL places before CalculateSTKPrice
            // completes the record from the VAT rate and the last inclusive cost.
            prc.INCL = Utils.sg_RoundTo(stk.DEFAULT_INCL, stk.SELLDECIMAL);
            prc.EXCL = Utils.sg_RoundTo(stk.DEFAULT_EXCL, stk.SELLDECIMAL);
            // An existing description is kept; new records get DEFAULT PRICE.
            if (prc.DESCRIPTION.isEmpty()) {
                prc.DESCRIPTION = "DEFAULT PRICE";
            }
            if (stk.UNITS <= 0) {
                stk.UNITS = 1;
            }
            Utils.CalculateSTKPrice(prc, VATPCT, stk.LastCostIncl);

            // The master is saved before the price. If the price save then fails, the master stays
            // saved but stockSaved remains false.
            if (!myDB.updateSTKMaster(stk)) {
                curActivity.dlg.ErrorDialog("Failed To Save Stock File!");
                return;
            }
            if (!myDB.updateSTKPrice(prc)) {
                curActivity.dlg.ErrorDialog("Failed To Save Stock Price!");
                return;
            }
            // Set before the trigger is queued, so a failed trigger still counts as saved and the
            // caller goes on to post the opening adjustment.
            stockSaved = true;
            // The trigger carries the caller's name (STKMST or NEWSTKMST) and the save flag as "Y"
            // or "N".
            if (!mDB.createAppTrigger(stk.CO, stk.BRANCH, TRIGGER, "UPDATE", "STKMST", "", stk.STOCKCODE, stk.LINKCODE, stk.DESCRIPTION1, save_flag ? "Y" : "N", "")) {
                curActivity.dlg.ErrorDialog("Failed To Save Trigger!");
                return;
            }

            // NEWSTKMST saves, from NewStock, get the "New Stock" wording; every other trigger
            // gets "Stock Saved".
            if (TRIGGER.equalsIgnoreCase("NEWSTKMST")) {
                StringBuilder msg = new StringBuilder("New Stock Save As Follows:<br><br>Stock code: <b>" + stk.STOCKCODE + "</b>");
                if (!stk.DESCRIPTION1.isEmpty()) {
                    msg.append("<br>Description: <b>").append(stk.DESCRIPTION1).append("</b>");
                }
                curActivity.dlg.SuccessDialog(msg.toString());
            } else {
                StringBuilder msg = new StringBuilder("Stock Saved As Follows:<br><br>Stock code: <b>" + stk.STOCKCODE + "</b>");
                if (!stk.DESCRIPTION1.isEmpty()) {
                    msg.append("<br>Description: <b>").append(stk.DESCRIPTION1).append("</b>");
                }
                curActivity.dlg.SuccessDialog(msg.toString());
            }

            // Closes whichever form is in dialog_new, since a save can come from EditStock,
            // NewStock or the lookup started by PromptBarcode.
            if (dialog_new != null) {
                dialog_new.dismiss();
            }

            // Reloads the page the user was on; the reload is dropped if a load is already
            // running.
            RefreshMethod(last_page, true);

            // Schedules server work through Utils.RegisterOnceServerWork under a name built from
            // the app id.
            Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);

        } else {
            curActivity.dlg.ErrorDialog("Stock Code Missing!");
            return;
        }

    }

    // Pulls stock masters, prices, sizes, splits, kits, barcodes, alternative codes,
    // suppliers, transactions and daily stats from the server in pages and saves them locally.
    void actImportRecord(){
        // Each table follows the same pattern: a COUNT query, then pages of 1,000 rows ordered by
        // RECID, each row converted by JSONObjectConvert and written with the matching update
        // call. Tables are pulled in a fixed order, masters first and daily stats last, and one
        // summary line per fetched page is collected for the final dialog.
        try {
            // The status text is updated from the io thread during the import and closed in
            // onNext.
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> results = new SparseArray<>();

                try {

                    // With no network or no registered profile, the import ends before anything is
                    // deleted or fetched.
                    if (!Utils.isNetworkConnected(curActivity)) {
                        results.put(0, "E-0006");
                        results.put(1, "Sorry, Not Network Connection Found!");
                        return results;
                    }
                    if (GENESIS.CurrentProfile == null) {
                        results.put(0, "E-0006");
                        results.put(1, "Sorry, App is Not Registered!");
                        return results;
                    }

                    // Saved, then set to "Y" for the server calls below; restored after the last
                    // table on the normal path.
                    String API_LICENSE_SKIP_TMP = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";

                    // Upper-cased company and branch fill rows that come back without their own,
                    // and they restrict every query when both are set.
                    String CMPCO = GENESIS.CurrentProfile.CO.toUpperCase();
                    String CMPBR = GENESIS.CurrentProfile.BRANCH.toUpperCase();


                    JsonObject header = null;
                    JsonObject body = null;

                    // message collects server errors and message_summ the per-page import counts.
                    // Which of them is shown is decided at the end.
                    StringBuilder message = new StringBuilder();
                    StringBuilder message_summ = new StringBuilder();

                    // Number of transaction days to keep, at least 3
                    int dateAdjustDays = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 250));
                    // Example: setting 250 of "7" keeps 7 days, while "2", "0" or an empty value
                    // becomes 3.
                    if (dateAdjustDays <= 2)
                        dateAdjustDays = 3;
                    // fromDate is today minus that many days. It bounds both the local delete and
                    // the detailed transactions pulled from the server.
                    Date fromDate = Utils.IncrementDay(new Date(), (dateAdjustDays * -1));
                    // Clears local transactions older than the window before pulling new ones; the
                    // same call runs again just before the transaction pages.
                    myDB.deleteSTKTxan_OldTXAN(CMPCO, CMPBR, fromDate);

                    // Only masters with status "A" are imported. The related tables below accept
                    // any master whose status is not "X".
                    String whereClause = " WHERE ISNULL([STATUS],'')='A'";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause = " WHERE ISNULL([STATUS],'')='A' AND [CO]=" + Utils.QuotedStr(CMPCO) + " AND [BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    // Counts active masters so the pages can be fetched 1,000 at a time.
                    String sql = "SELECT COUNT([RecID]) AS 'TOT'   FROM [STKMaster] WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    int rowCount =0;
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {

                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                    }
                }
                    int queryPageSize = 1000;
                    // Example: 4,321 masters give 5 pages of 1,000.
                    int totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        // Progress text such as "Stocks[2/5]*1000" is updated from the io thread.
                        curActivity.dlg.StatusView(true, "Importing <strong>Stocks[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT [CO], [BRANCH], [STOCKTYPE], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [VATCODE], [DEPTCODE], [SUBDEPT], [CATEGORY1], [CATEGORY2], [CATEGORY3], [CATEGORY4], [SUPPLIER], [SUPPCODE], [BARCODE], [VARIANT], [UNITS], [SINGLES], [PACKCASE], [CASEPALL], [WEIGHT], [BINLOCATION], [ITEMLENGTH], [ITEMBREADTH], [ITEMHEIGHT], [SERIALTRACK], [LINKEDSERIAL], [KITFUNCTION], [NEGATIVEQTY], [PURCHASEITEM], [SALEITEM], [INVENTORYITEM], [PRINTLABEL], [MISCGP], [QTYDECIMAL], [COSTDECIMAL], [SELLDECIMAL], [SCTEMPLATE], [LENGTHCOLOR], [LENGTHSIZE], [DESCRIPTIONS], [FOOD], [KVI], [DIVERTCODE], [SCALETYPE], [STATUS], [WTCASESTART], [WTCASELENGTH], [WTCASEFACTOR], [LASTCOSTEXCL], [LASTCOSTINCL], [AVGCOSTEXCL], [AVGCOSTINCL], [BUYCOSTEXCL], [BUYCOSTINCL], [REBATEAVGEXCL], [REBATELASTEXCL], [COSTCODE], [TILEITEM], [TILEBATCHTRACK], [TILESIZE], [TILEGRADE], [SQMBOX], [PROPERTY01], [PROPERTY02], [PROPERTY03], [PROPERTY04], [PROPERTY05], [PROPERTY06], [PROPERTY07], [PROPERTY08], [PROPERTY09], [PROPERTY10], [PROMFDATE], [PROMTDATE], [PROMFTIME], [PROMTTIME], [PROMMAXQTY], [PROMQTYSOLD], [PROMMCUST], [PROMPERM], [SUGSELL], [MINQTY], [MAXQTY], [REORDERTYPE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CREATEDATE], [CREATETIME], [CREATEUSER], [CREATEMACID], [CUSTOMSGROUP], [CUSTOMSRATE], [DEFAULTWH], [FOREIGNBUYCOST], [FOREIGNCCY], [MANUFACTURER], [LASTCOUNTEDDATE], [LASTSALEDATE], [LEADTIMEDAYS], [GLSALESACC], [GLEXPENSEACC], [PACKSIZE], [PURCARDPRTY], [AVERAGESTK], [COSTPLUSEXCL], [COSTPLUSINCL], [DCITEM], [TDSS], [SEASONCODE], [CHANGESELLING], [PURCARDRULE], [KITPRINT], [KITBUILDPER], [ITEMID], [FREQUENCY], [STOCKTAKEDATE], [ORDCASE], [SCALEITEM], [EXPRESS], [EXPRESSITEM], [IGNOREPALLET], [SELLBELOWCOST], [EXCLGRVDISC], [TEMPLATE], [VERSION], [BCADJFACTOR], [BCADJFROM], [BCADJTO], [BCPRICEINCR], [BASECOSTEXCL], [BASECOSTINCL], [BCADJFACTORPERC], [BCADJFACTORVAL], [DESCRIPTION3], [OUTSESNORD], [DEFAULTGP], [ALLOWRETURNS], [VIRTUALCARD], [KITCOSTDESC1], [KITCOSTDESC2], [KITCOSTDESC3], [KITCOST1], [KITCOST2], [KITCOST3], [KITWASTEPERC], [BINLOCMAX], [BINLOCRATE], [REPORTINGITEM], [SALEGROUP], [LASTRECVSUPP], [AVGSALESQTY], [SCALEPRICE], [KITWEIGHTTOL], [GLPOSTGROUP], [ONLINERANGE], [FABRICITEM], [WEIGHTEDITEM], [BESTBEFORECODE], [PALLETITEM], [SPLITCODEITEM], [TAREWEIGHT], [LOYALTYPNTS], [KITCOSTFACTOR], [SELLBYDAYS], [UNIPIN], [DISPATCHITEM], [DISPATCHWH], [SHELFLIFEDAYS], [LISTCOSTEXCL], [LISTCOSTINCL], [CUSTOMVATRATE], [NOTES], [SIZEITEM], [OEMNUMBER], [WOOID], [ONLINEURL], [AUTOPURORDER], [BOMITEM], [BEVERAGEITEM], [ALCOHOLVOLUME], [BRANDID], [CASINGTEMPLATE], [CONTAINERID], [COUNTRYOFORIGIN], [DEFAULTLANGUAGE], [BRIEFDESCRIPTION], [ISENABLED], [ISHIDDEN], [ISALCOHOLIC], [ISNARCOTIC], [FRIENDLYNAME], [PACKAGEID], [PALLETQUANTITY], [SUBBRANDID], [VARIABLEWEIGHT], [ISVARIANT], [INTEGRATIONFLAGS], [MISCCOSTINPUT], [MISCRESERVED], [FABRICGRAMSSQM], [FABRICWIDTH], [FABRICGRAMSMETER], [FABRICCOREWEIGHT] , [BRANDID] ";
                        sql += "  FROM [STKMaster] WITH(NOLOCK)";
                        sql += whereClause;
                        // Page 1 sends OFFSET (1-1)*1000, page 2 OFFSET (2-1)*1000. Ordering by
                        // RECID keeps consecutive pages from overlapping.
                        sql += " ORDER BY [RECID]  OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        // A failed page adds the server's MESSAGE to message. At the end, any
                        // collected message turns the whole import into an error even when other
                        // tables succeeded.
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKMaster md = JSONObjectConvert.JSON2STOCK(JSONItem);
                                        // Rows without a stock code are skipped, and rows without
                                        // a company take the profile's upper-cased company and
                                        // branch.
                                        if (!md.STOCKCODE.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKMaster(md);
                                        }
                                    }
                                }
                                // One summary line is added per page, so a table fetched in three
                                // pages reports three lines.
                                message_summ.append("Stocks <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }
                    // Prices, and most tables after them, come only for stock codes whose server
                    // master is not marked "X".
                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKPrice] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    // The page count is recomputed from the new rowCount for each table.
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Prices[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[PRICECODE], T0.[DESCRIPTION], T0.[FROMDATE], T0.[TODATE], T0.[EXCL], T0.[INCL], T0.[MUP], T0.[GP], T0.[DISCP], T0.[DISCV], T0.[MAXDISCP], T0.[MAXDISCV], T0.[MINGP], T0.[PRICERULE], T0.[ROUNDING], T0.[DEFAULTMUP], T0.[DEFAULTGP], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[VERSION], T0.[CCYEXCL], T0.[CCYINCL], T0.[CCYCODE], T0.[CCYRATEDATE], T0.[CCYRATE] ";
                        sql += "  FROM [STKPrice] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKPrice md = JSONObjectConvert.JSON2STOCKPRICE(JSONItem);
                                        // Price rows need a price code to be saved.
                                        if (!md.PRICECODE.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKPrice(md);
                                        }
                                    }
                                }
                                message_summ.append("Stock Prices <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }

                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKMstSizes] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Sizes[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[SIZECODE], T0.[SEQ], T0.[QUANTITY], T0.[COSTEXCL], T0.[COSTINCL], T0.[SELLEXCL], T0.[SELLINCL] ";
                        sql += "  FROM [STKMstSizes] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKMstSize md = JSONObjectConvert.JSON2STOCKSIZE(JSONItem);
                                        // Size rows need a size code to be saved.
                                        if (!md.SIZECODE.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                CMPCO = md.CO = CMPCO;
                                                CMPBR = md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKMstSizes(md);
                                        }
                                    }
                                }
                                message_summ.append("Stock Sizes <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }

                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND S0.[LINKCODE]=T0.[LINKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    // Split codes are filtered by the shared-branch stock company and branch from
                    // GENESIS.SHARE_BRANCH rather than by the profile, and that filter is always
                    // added.
                    whereClause += " AND T0.[CO]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTKCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(GENESIS.SHARE_BRANCH.SHSTK) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKMstSplitCodes] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Splits[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[RECID], T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[SPLITCODE], T0.[DESCRIPTION1], T0.[UNITS], T0.[PRICEEXCL], T0.[PRICEINCL], T0.[PROMFDATE], T0.[PROMTDATE], T0.[PROMFTIME], T0.[PROMTTIME], T0.[PROMMAXQTY], T0.[PROMQTYSOLD], T0.[PROMMCUST], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID] ";
                        sql += "  FROM [STKMstSplitCodes] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKMstSplitCode md = JSONObjectConvert.JSON2STOCKSPLIT(JSONItem);
                                        // Split rows need a positive split code.
                                        if (md.SplitCode > 0) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKMstSplitCodes(md);
                                        }
                                    }
                                }
                                message_summ.append("Stock Splits <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }

                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKKitMaster] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Kit Master[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[CO], T0.[Branch], T0.[StockCode], T0.[KitStockCode], T0.[KitLinkCode], T0.[KitQty], T0.[KitLinkQty], T0.[KitUnits], T0.[DTODate], T0.[DTOTime], T0.[DTOUser], T0.[DTOMacID], T0.[KitFixedCost], T0.[KitWaste], T0.[KitProdItem], T0.[KitPrintPrice], T0.[KitPriceExcl], T0.[KitPriceIncl] ";
                        sql += "  FROM [STKKitMaster] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKKitMaster md = JSONObjectConvert.JSON2KITMST(JSONItem);
                                        // Kit rows need a stock code.
                                        if (!md.STOCKCODE.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKKitMaster(md);
                                        }
                                    }
                                }
                                message_summ.append("Stock Kits <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }


                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKAltBarcodes] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Alternative Barcodes[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1] ";
                        sql += "  FROM [STKAltBarcodes] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKAltBarcode md = JSONObjectConvert.JSON2ALTBARCDOE(JSONItem);
                                        // Alternative barcode rows need a barcode.
                                        if (!md.BARCODE.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.BRANCH = CMPBR;
                                            }
                                            myDB.updateSTKAltBarcodes(md);
                                        }
                                    }
                                }
                                message_summ.append("Alternative Barcodes <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }

                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKAltStockCodes] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJson(sql, "T");
                    if (header != null) {
                        if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                            if (header.get("RESULT") instanceof JsonArray) {
                                JsonArray result = header.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null)
                                        rowCount = Utils.JSON_Int(JSONItem, "TOT");
                                }
                            }
                        }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Alternative Stock Codes[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE],T0.[ALTSTOCKCODE], T0.[ALTLINKCODE],T0.[DESCRIPTION1] ";
                        sql += "  FROM [STKAltStockCodes] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (body != null) {
                            if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                                if (body.get("RESULT") instanceof JsonArray) {
                                    JsonArray result = body.getAsJsonArray("RESULT");
                                    for (int i = 0; i < result.size(); i++) {
                                        JsonObject JSONItem = result.get(i).getAsJsonObject();
                                        if (JSONItem != null) {
                                            STKAltStockCode md = JSONObjectConvert.JSON2ALTCDOE(JSONItem);
                                            // Alternative code rows need an alternative code.
                                            if (!md.ALTCODE.isEmpty()) {
                                                if (md.CO.isEmpty()) {
                                                    md.CO = CMPCO;
                                                    md.BRANCH = CMPBR;
                                                }
                                                myDB.updateSTKAltStockCodes(md);
                                            }
                                        }
                                    }
                                    message_summ.append("Alternative Stock Codes<strong>").append(result.size()).append("</strong> Imported!<br/>");
                                }
                            } else
                                message.append(Utils.JSON_String(body, "MESSAGE"));
                        }
                    }

                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                                "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                            whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                        sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKAltSuppliers] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        header = GENESIS.connection.GetSQLResultJson(sql, "T");
                        if (header != null) {
                            if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                                if (header.get("RESULT") instanceof JsonArray) {
                                    JsonArray result = header.getAsJsonArray("RESULT");
                                    for (int i = 0; i < result.size(); i++) {
                                        JsonObject JSONItem = result.get(i).getAsJsonObject();
                                        if (JSONItem != null)
                                            rowCount = Utils.JSON_Int(JSONItem, "TOT");
                                    }
                                }
                            }
                        }
                        totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                        for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Alternative Suppliers[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                            sql = "SELECT  T0.[RECID], T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[ACCOUNT], T0.[NAME], T0.[SUPPCODE], T0.[UNITS], T0.[PACKSIZE], T0.[PACKCASE], T0.[CASEPALL], T0.[REORDERTYPE], T0.[PINRULECODE], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID] ";
                            sql += "  FROM [STKAltSuppliers] T0 WITH(NOLOCK)";
                            sql += whereClause;
                            sql += " ORDER BY T0.[RECID] ";
                            sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                            body = GENESIS.connection.GetSQLResultJson(sql, "T");
                            if (body != null) {
                                if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                                    if (body.get("RESULT") instanceof JsonArray) {
                                        JsonArray result = body.getAsJsonArray("RESULT");
                                        for (int i = 0; i < result.size(); i++) {
                                            JsonObject JSONItem = result.get(i).getAsJsonObject();
                                            if (JSONItem != null) {
                                                STKAltSuppliers md = JSONObjectConvert.JSON2ALTSUPPLIER(JSONItem);
                                                // Supplier rows need a supplier code.
                                                if (!md.SUPPCODE.isEmpty()) {
                                                    if (md.CO.isEmpty()) {
                                                        md.CO = CMPCO;
                                                        md.BRANCH = CMPBR;
                                                    }
                                                    myDB.updateSTKAltSuppliers(md);
                                                }
                                            }
                                        }
                                        message_summ.append("Alternative Suppliers <strong>").append(result.size()).append("</strong> Imported!<br/>");
                                    }
                                } else
                                    message.append(Utils.JSON_String(body, "MESSAGE"));
                            }
                    }

                    // Builds a CTE named STOCK_TXAN from three UNION ALL parts: detailed rows
                    // since fromDate with a warehouse and a non-zero LINKQTY, plus one summed OLD
                    // CREDIT and one summed OLD DEBIT row per stock code and warehouse for older
                    // movements. The CTE text is prefixed to both the count query and the page
                    // queries.
                    whereClause = " WITH STOCK_TXAN AS ( ";
                        sql = "(";
                        sql += " SELECT   '' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[TXTP], T0.[TRANDATE], T0.[AP], T0.[DOCNO], T0.[REFNO], T0.[QTY], T0.[LINKQTY], T0.[PRICE], T0.[AMOUNT], T0.[DRCR], T0.[TAXAMOUNT], T0.[TAXRATE], T0.[TAXINDICATOR], T0.[LASTCOSTEXCL], T0.[LASTCOSTINCL], T0.[AVGCOSTEXCL], T0.[AVGCOSTINCL], T0.[ADJUSTMENT], T0.[DETAILS], T0.[ONHAND], T0.[WH], T0.[REBATEAMNT], T0.[SUPERVISOR], T0.[BATCHNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[KITQTY], T0.[VERSION], T0.[UNITS], T0.[REBATEAVGEXCL], T0.[LINENO], T0.[CASES] ";
                        sql += " FROM [STKTxan] T0 WITH(NOLOCK) ";
                        sql += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                                "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                        // Detailed rows start at fromDate; older ones survive only in the summed
                        // rows below.
                        sql += "  AND T0.[WH] <> '' AND T0.[LINKQTY]<>0 AND T0.[TranDate]>=" + Utils.QuotedStr(GENESIS.dateFormat.format(fromDate)) + " ";
                        if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                            sql += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";
                        // Under setting 948, non-ADM users only get their own warehouse's
                        // movements; the same condition is repeated in each part.
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y") && !session.USERGROUP.equalsIgnoreCase("ADM"))
                            sql += " AND T0.[WH]=" + Utils.QuotedStr(session.DEFWH) + " ";
                        sql += ") ";

                        sql += "UNION ALL";

                        // Older credits are summed per stock code and warehouse: quantities and
                        // link quantities are summed, prices and amounts averaged, and cost fields
                        // set to 0.
                        sql += "(SELECT  'CREDIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'OLD CREDIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE], MAX(T0.[AP]) AS [AP], ' ' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'C' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LASTCOSTEXCL],  0 AS [LASTCOSTINCL],  0 AS [AVGCOSTEXCL],  0 AS [AVGCOSTINCL],' ' AS [ADJUSTMENT], 'OLD CREDIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO], MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VERSION], 0 AS [UNITS],  0 AS [REBATEAVGEXCL],  0 AS [LINENO],  0 AS [CASES] ";
                        sql += " FROM [STKTxan] T0 WITH(NOLOCK) ";
                        sql += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                                "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                        // Only credits dated before fromDate feed this summary, so no movement is
                        // counted both here and in the detailed part.
                        sql += " AND T0.[DRCR]='C'  AND T0.[WH] <> '' AND T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(fromDate)) + " ";
                        if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                            sql += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y") && !session.USERGROUP.equalsIgnoreCase("ADM"))
                            sql += " AND T0.[WH]=" + Utils.QuotedStr(session.DEFWH) + " ";
                        // Grouping drops the link code, so the summary rows carry an empty
                        // LINKCODE. Example: older credits of 40 and 60 for one item in one
                        // warehouse become a single row with LINKQTY 100, and a group summing to 0
                        // is dropped by HAVING.
                        sql += " GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";
                        sql += " HAVING  SUM(T0.[LINKQTY])<>0 ";
                        sql += ") ";

                        sql += "UNION ALL";
                        // The debit summary mirrors the credit one, with DRCR "D".
                        sql += "(SELECT  'DEBIT' AS [LINE],T0.[CO], T0.[BRANCH], T0.[STOCKCODE], '' AS [LINKCODE], 'OLD DEBIT' AS [TXTP], MAX(T0.[TRANDATE]) AS [TRANDATE], MAX(T0.[AP]) AS [AP], ' ' AS [DOCNO], ' ' AS [REFNO], SUM(T0.[QTY]) AS [QTY], SUM(T0.[LINKQTY]) AS [LINKQTY], AVG(T0.[PRICE]) AS [PRICE], AVG(T0.[AMOUNT]) AS [AMOUNT], 'D' AS [DRCR], AVG(T0.[TAXAMOUNT]) AS [TAXAMOUNT], AVG(T0.[TAXRATE]) AS [TAXRATE], ' ' AS [TAXINDICATOR],  0 AS [LASTCOSTEXCL],  0 AS [LASTCOSTINCL],  0 AS [AVGCOSTEXCL],  0 AS [AVGCOSTINCL],' ' AS [ADJUSTMENT], 'OLD DEBIT' AS [DETAILS], 0 AS [ONHAND], T0.[WH], 0 AS [REBATEAMNT], ' ' AS [SUPERVISOR], ' ' AS [BATCHNO],  MAX(T0.[DTODATE]) AS [DTODATE], MAX(T0.[DTOTIME]) AS [DTOTIME], ' ' AS [DTOUSER], ' ' AS [DTOMACID],  0 AS [KITQTY], ' ' AS [VERSION], 0 AS [UNITS],  0 AS [REBATEAVGEXCL],  0 AS [LINENO],  0 AS [CASES]  ";
                        sql += " FROM [STKTxan] T0 WITH(NOLOCK) ";
                        sql += " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                                "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                                "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')='A') ";
                        sql += " AND T0.[DRCR]='D'  AND T0.[WH] <> '' AND T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(fromDate)) + " ";
                        if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                            sql += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y") && !session.USERGROUP.equalsIgnoreCase("ADM"))
                            sql += " AND T0.[WH]=" + Utils.QuotedStr(session.DEFWH) + " ";
                        sql += " GROUP BY T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[WH] ";
                        sql += " HAVING  SUM(T0.[LINKQTY])<>0 ";
                        sql += ") ";

                        sql += ")";
                        whereClause += sql;


                        // The count runs over the whole CTE, summary rows included.
                        sql = " SELECT COUNT(1) AS 'TOT' ";
                        sql += "  FROM [STOCK_TXAN] Z0 WITH(NOLOCK)";

                        // GetSQLResultJsonBody is used from here on, with the CTE text placed in
                        // front of the SELECT.
                        header = GENESIS.connection.GetSQLResultJsonBody(whereClause + sql, "T");
                        if (header != null) {
                        if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                            if (header.get("RESULT") instanceof JsonArray) {
                                JsonArray result = header.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null)
                                        rowCount = Utils.JSON_Int(JSONItem, "TOT");
                                }
                            }
                    }
                        }
                        totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                        // Clear local transactions older than the import window
                        myDB.deleteSTKTxan_OldTXAN(CMPCO, CMPBR, fromDate);

                        for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Transactions[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT Z0.[LINE], Z0.[CO], Z0.[BRANCH], Z0.[STOCKCODE], Z0.[LINKCODE], Z0.[TXTP], Z0.[TRANDATE], Z0.[AP], Z0.[DOCNO], Z0.[REFNO], Z0.[QTY], Z0.[LINKQTY], Z0.[PRICE], Z0.[AMOUNT], Z0.[DRCR], Z0.[TAXAMOUNT], Z0.[TAXRATE], Z0.[TAXINDICATOR], Z0.[LASTCOSTEXCL], Z0.[LASTCOSTINCL], Z0.[AVGCOSTEXCL], Z0.[AVGCOSTINCL], Z0.[ADJUSTMENT], Z0.[DETAILS], Z0.[ONHAND], Z0.[WH], Z0.[REBATEAMNT], Z0.[SUPERVISOR], Z0.[BATCHNO], Z0.[DTODATE], Z0.[DTOTIME], Z0.[DTOUSER], Z0.[DTOMACID], Z0.[KITQTY], Z0.[VERSION], Z0.[UNITS], Z0.[REBATEAVGEXCL], Z0.[LINENO], Z0.[CASES] ";
                        sql += "  FROM [STOCK_TXAN] Z0 WITH(NOLOCK)";
                        // Newest first, by transaction date and then last-change date and time, so
                        // paging walks back in time.
                        sql += " ORDER BY Z0.[TRANDATE] DESC,Z0.[DTODATE] DESC, Z0.[DTOTIME] DESC ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                            body = GENESIS.connection.GetSQLResultJsonBody(whereClause +sql, "T");
                            if (body != null) {
                            if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                                if (body.get("RESULT") instanceof JsonArray) {
                                    JsonArray result = body.getAsJsonArray("RESULT");
                                    for (int i = 0; i < result.size(); i++) {
                                        JsonObject JSONItem = result.get(i).getAsJsonObject();
                                        if (JSONItem != null) {
                                            String Line = Utils.JSON_String(JSONItem, "LINE");
                                            STKTxan md = JSONObjectConvert.JSON2STOCKTXAN(JSONItem);
                                            // Rows without a stock code or warehouse are skipped.
                                            if (!md.STOCKCODE.isEmpty() && !md.WH.isEmpty()) {
                                                if (md.CO.isEmpty()) {
                                                    md.CO = CMPCO;
                                                    md.BRANCH = CMPBR;
                                                }
                                                // Summary rows have a non-empty LINE ("CREDIT" or
                                                // "DEBIT") and are stored with OldTxan "Y"; detailed
                                                // rows get "N".
                                                md.OldTxan = (Line.isEmpty() ? "N" : "Y");

                                                // A missing debit/credit flag is derived from the
                                                // transaction type. POSCSH, POSASL and STKRTD become
                                                // "C"; STKGRV, POSCSR and POSART become "D"; any
                                                // other type keeps it empty.
                                                if (md.DRCR.isEmpty()) {
                                                    if (md.TXTP.equalsIgnoreCase("POSCSH") || md.TXTP.equalsIgnoreCase("POSASL") || md.TXTP.equalsIgnoreCase("STKRTD")) {
                                                        md.DRCR = "C";
                                                    } else if (md.TXTP.equalsIgnoreCase("STKGRV") || md.TXTP.equalsIgnoreCase("POSCSR") || md.TXTP.equalsIgnoreCase("POSART")) {
                                                        md.DRCR = "D";
                                                    }
                                                }

                                                myDB.updateSTKTxan(md);

                                                /////////LOCATION STOCK ////////////
                                                try {
                                                    // Under setting 948, a movement in the user's
                                                    // warehouse ensures a balance row exists there: when
                                                    // CalcSTKBalance returns null, an empty STKBalance
                                                    // for that stock code and warehouse is saved.
                                                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y") && md.WH.equalsIgnoreCase(session.DEFWH)) {
                                                        if (myDB.CalcSTKBalance(md.CO, md.BRANCH, md.STOCKCODE, session.DEFWH) == null) {
                                                            STKBalance RS = new STKBalance();
                                                            RS.STOCKCODE = md.STOCKCODE;
                                                            RS.CO = CMPCO;
                                                            RS.BRANCH = CMPBR;
                                                            RS.WH = session.DEFWH;
                                                            myDB.updateSTKBalance(RS);
                                                        }
                                                    }
                                                } catch (Exception ex) {
                                                    ex.fillInStackTrace();
                                                }
                                                /////////LOCATION STOCK ///////////
                                            }
                                        }
                                    }
                                    message_summ.append("Stock Transactions <strong>").append(result.size()).append("</strong> Imported!<br/>");
                                }
                            } else
                                message.append(Utils.JSON_String(body, "MESSAGE"));
                        }
                    }

                //// STOCK DAILY STATS /////// STOCK DAILY STATS /////// STOCK DAILY STATS ///
                    whereClause = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) " +
                            "WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] " +
                            "AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                    // Daily stats are limited to the current period and to day numbers from today
                    // onward, both formatted from the device date.
                    whereClause += " AND T0.[Period]=" + Utils.QuotedStr(GENESIS.APFormat.format(new Date())) + "  AND T0.[DayNo]>=" + Utils.QuotedStr(GENESIS.dayNoFormat.format(new Date())) + " ";
                    if (!CMPCO.isEmpty() && !CMPBR.isEmpty())
                        whereClause += " AND T0.[CO]=" + Utils.QuotedStr(CMPCO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(CMPBR) + " ";

                    sql = "SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [STKDailyStats] T0 WITH(NOLOCK)";
                    sql += whereClause;
                    header = GENESIS.connection.GetSQLResultJsonBody(sql, "T");
                    if (header != null) {
                    if (Utils.JSON_String(header, "CODE").equalsIgnoreCase("0")) {
                        if (header.get("RESULT") instanceof JsonArray) {
                            JsonArray result = header.getAsJsonArray("RESULT");
                            for (int i = 0; i < result.size(); i++) {
                                JsonObject JSONItem = result.get(i).getAsJsonObject();
                                if (JSONItem != null)
                                    rowCount = Utils.JSON_Int(JSONItem, "TOT");
                            }
                        }
                }
                    }
                    totalPAgeCount = (int) Math.ceil(rowCount / (double) queryPageSize);
                    for (int pageNumber = 1; pageNumber <= totalPAgeCount; pageNumber++) {
                        curActivity.dlg.StatusView(true, "Importing <strong>Stock Daily Stats[" + pageNumber + "/" + totalPAgeCount + "]*" + queryPageSize + "</strong>...");
                        sql = "SELECT  T0.[RecID], T0.[CO], T0.[Branch], T0.[StockCode], T0.[LinkCode], T0.[Period], T0.[DayNo], T0.[SaleQty], T0.[SaleCostex], T0.[SaleExcl], T0.[RebateExcl], T0.[LinkQty], T0.[Onhand], T0.[GrvQty], T0.[GrvLinkQty], T0.[GrvTotalExcl], T0.[GrvRebAmnt], T0.[ReturnQty], T0.[ReturnCostex], T0.[ReturnExcl], T0.[PromoQty], T0.[PromoLinkQty], T0.[PromoCost], T0.[PromoSale], T0.[InterQty], T0.[InterLinkQty], T0.[InterCost], T0.[InterSale], T0.[Units] ";
                        sql += "  FROM [STKDailyStats] T0 WITH(NOLOCK)";
                        sql += whereClause;
                        sql += " ORDER BY T0.[RECID] ";
                        sql += " OFFSET (" + pageNumber + "-1)*" + queryPageSize + " ROWS FETCH NEXT " + queryPageSize + " ROWS ONLY;";

                        body = GENESIS.connection.GetSQLResultJsonBody(sql, "T");
                        if (body != null) {
                        if (Utils.JSON_String(body, "CODE").equalsIgnoreCase("0")) {
                            if (body.get("RESULT") instanceof JsonArray) {
                                JsonArray result = body.getAsJsonArray("RESULT");
                                for (int i = 0; i < result.size(); i++) {
                                    JsonObject JSONItem = result.get(i).getAsJsonObject();
                                    if (JSONItem != null) {
                                        STKDailyStats md = JSONObjectConvert.JSON2DAILYSTATS(JSONItem);
                                        if (!md.StockCode.isEmpty()) {
                                            if (md.CO.isEmpty()) {
                                                md.CO = CMPCO;
                                                md.Branch = CMPBR;
                                            }
                                            myDB.updateSTKDailyStats(md, false);
                                        }
                                    }
                                }
                                message_summ.append("Stock Daily Stats <strong>").append(result.size()).append("</strong> Imported!<br/>");
                            }
                        } else
                            message.append(Utils.JSON_String(body, "MESSAGE"));
                    }
                }
            //// STOCK DAILY STATS /////// STOCK DAILY STATS // STOCK DAILY STATS /////////

                try {
                    // Removes duplicate masters for the current profile once all tables are in. A
                    // failure here does not fail the import.
                    myDB.deleteSTKMasters_Duplicates(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH);
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

                    // Restores the license skip flag before the result is built.
                    GENESIS.API_LICENSE_SKIP = API_LICENSE_SKIP_TMP;
                    // Any collected error wins: the result is code "X" with those messages, and
                    // the summary of what was imported is not shown.
                    if (!message.toString().isEmpty()) {
                        results.put(0, "X");
                        results.put(1, message.toString());
                        return results;
                    }

                    results.put(0, "0");
                    // Code "0" with the per-page summary, or a done message when nothing was
                    // imported.
                    if (message_summ.toString().isEmpty()) {
                        results.put(1, "Done, nothing Found To Imported");
                    } else results.put(1, message_summ.toString());
                    return results;


                } catch (Exception e) {
                    e.fillInStackTrace();
                    results.put(0, "E-0006");
                    results.put(1, e.getMessage());
                    results.put(2, "");
                    return results;
                }

            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> results) {
                            try {
                                // Closes the status view left up by the import.
                                curActivity.dlg.StatusView(false, "");
                                String MsgCode = Utils.Number_Map_String(results, 0);
                                String MSG = Utils.Number_Map_String(results, 1);
                                if (MsgCode.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(MSG);
                                } else if (MsgCode.equalsIgnoreCase("0")) {
                                    curActivity.dlg.SuccessDialog(MSG, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            // After a bulk import the grid goes back to page 1,
                                            // since the old page may no longer exist.
                                            RefreshMethod(1,true);
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            RefreshMethod(1,true);
                                        }
                                    });

                                } else curActivity.dlg.ErrorDialog(MSG);
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    }
            );
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Checks only the write permission; the read permission is requested alongside it but not
     * checked here.
     */
    private boolean hasFilePermission() {
        int writeResult = ContextCompat.checkSelfPermission(curActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return writeResult == PackageManager.PERMISSION_GRANTED;
    }

    void actExportCSVRecord(){
        try{
            // Both permissions are requested together, under code 1.
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

            // Without the permission the request is made and the export stops; the user must pick
            // the menu item again after granting.
            if(!hasFilePermission()){
                Toast.makeText(curActivity,"[FILE] Permission Required",Toast.LENGTH_LONG).show();
                // Request code 1 is shared with StartCamera, so onRequestPermissionsResult handles
                // both the same way.
                ActivityCompat.requestPermissions(curActivity,permissions, 1);
            }else{
                curActivity.dlg.StatusView(true,"Please wait...");
                Observable.fromCallable(() -> {

                    SparseArray<String> Res = new SparseArray<>();
                    try{
                        // Resolves PRICECODE and WH the same way RefreshMethod does, without the
                        // spinner warehouse, and writes the shared fields from the io thread.
                        PRICECODE = session.PRICECODE;
                        WH = session.DEFWH ;

                        if(PRICECODE.isEmpty()){
                            PRICECODE = Utils.Number_Map_String(GENESIS.BR_Param,6);
                        }
                        if(PRICECODE.isEmpty()){
                            PRICECODE = "01" ;
                        }
                        if(WH.isEmpty()){
                            WH = Utils.Number_Map_String(GENESIS.BR_Param,1);
                        }
                        // Non-ADM users pass their default warehouse in this argument, the same
                        // position where the list search takes its location restriction.
                        String strSalesRep = "";
                        if(!session.USERGROUP.equalsIgnoreCase("ADM")){
                            strSalesRep = session.DEFWH;
                        }

                        HashMap<String,String> facets = new HashMap<>();

                         // The export applies no filters, with an empty facet map and empty search
                         // text. The result array follows the usual code and message layout.
                         Res = myDB.exportSTKMastersToCSV(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,PRICECODE, strSalesRep ,WH,facets, "",1000);

                    }catch (Exception e){
                        // A failure returns E-0006 with the message, which onNext shows.
                        e.fillInStackTrace();
                        Res.put(0,"E-0006");
                        Res.put(1,e.getMessage());
                        Res.put(2,"");
                    }

                    return Res;

                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(SparseArray<String> itm) {
                        try{
                            curActivity.dlg.StatusView(false,"");
                            String res = Utils.Number_Map_String(itm,0);
                            String msg = Utils.Number_Map_String(itm,1);

                            // An empty code and any code other than "0" are both shown as errors.
                            if(!res.isEmpty()) {
                                if (res.equalsIgnoreCase("0")) {
                                    curActivity.dlg.SuccessDialog( msg, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            // Whichever way the success dialog closes, the exports
                                            // folder is opened so the user can find the file.
                                            Utils.OpenFolder(curActivity,GENESIS.EXPORTS_DIR.getAbsolutePath());
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            Utils.OpenFolder(curActivity,GENESIS.EXPORTS_DIR.getAbsolutePath());
                                        }
                                    });
                                } else {
                                    curActivity.dlg.ErrorDialog( msg);
                                }
                            } else {
                                curActivity.dlg.ErrorDialog( msg);
                            }
                        }catch (Exception ex){
                            curActivity.dlg.ErrorDialog( ex.getMessage());
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        curActivity.dlg.ErrorDialog( e.getMessage());
                    }
                    @Override
                    public void onComplete() {
                    }
                });
            }
        }catch (Exception e){
            curActivity.dlg.ErrorDialog( e.getMessage());
        }
    }

    //****************************************/
    //**************** IMPORT ****************/
    //****************************************/
    void actImportRecordStock(final STKMaster cursor) {
        // Pulls one stock code from the server: its master, prices, sizes, alternative barcodes,
        // alternative codes, balances and transactions, using the same count-then-page pattern as
        // actImportRecord. Unlike the bulk import, it accepts any master not marked "X", applies
        // no date window to transactions and brings balances. Kits, splits, suppliers and daily
        // stats are not fetched.
        try {
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> message = new SparseArray<>();
                try {
                    if (GENESIS.CurrentProfile == null) {
                        message.put(0, "E-0006");
                        message.put(1, "Sorry, App is Not Registered!");
                        return message;
                    }
                    // The license skip flag is set to "Y" here and restored after the last table
                    // on the normal path.
                    final String BACKUP_SKIP = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    final String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    final String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    StringBuilder errors = new StringBuilder();
                    StringBuilder logs = new StringBuilder();

                    if (!isNetworkConnected(curActivity)) {
                        message.put(0, "E-0006");
                        message.put(1, "Sorry, No Network Connection Found!");
                        return message;
                    }
                    curActivity.dlg.StatusView(true, "Importing <strong>Stock Master</strong>...");
                    // The master filter is the stock code alone, plus company and branch when both
                    // are set. Masters with status "X" are excluded.
                    String SQL_WHERE = " WHERE ISNULL([STATUS],'')<>'X' AND [STOCKCODE]="+QuotedStr(cursor.STOCKCODE);
                    if(!CO.isEmpty() && !BRANCH.isEmpty()){
                        SQL_WHERE += " AND [CO]="+QuotedStr(CO)+" AND [BRANCH]="+QuotedStr(BRANCH)+" ";
                    }
                    // PULL BY PAGE
                        int TOTAL_REC = 0;
                        int LIMIT = 1000;
                        int PAGE = 1;
                        // Counts matching masters. A failed count leaves TOTAL_REC at 0, and no
                        // master page is fetched.
                        JsonObject TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'  "
                                + " FROM [STKMaster] WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        // Same ceiling division as the bulk import: 0 matches means no page is
                        // fetched.
                        int TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT [CO], [BRANCH], [STOCKTYPE], [STOCKCODE], [LINKCODE], [DESCRIPTION1], [DESCRIPTION2], [VATCODE], [DEPTCODE], [SUBDEPT], [CATEGORY1], [CATEGORY2], [CATEGORY3], [CATEGORY4], [SUPPLIER], [SUPPCODE], [BARCODE], [VARIANT], [UNITS], [SINGLES], [PACKCASE], [CASEPALL], [WEIGHT], [BINLOCATION], [ITEMLENGTH], [ITEMBREADTH], [ITEMHEIGHT], [SERIALTRACK], [LINKEDSERIAL], [KITFUNCTION], [NEGATIVEQTY], [PURCHASEITEM], [SALEITEM], [INVENTORYITEM], [PRINTLABEL], [MISCGP], [QTYDECIMAL], [COSTDECIMAL], [SELLDECIMAL], [SCTEMPLATE], [LENGTHCOLOR], [LENGTHSIZE], [DESCRIPTIONS], [FOOD], [KVI], [DIVERTCODE], [SCALETYPE], [STATUS], [WTCASESTART], [WTCASELENGTH], [WTCASEFACTOR], [LASTCOSTEXCL], [LASTCOSTINCL], [AVGCOSTEXCL], [AVGCOSTINCL], [BUYCOSTEXCL], [BUYCOSTINCL], [REBATEAVGEXCL], [REBATELASTEXCL], [COSTCODE], [TILEITEM], [TILEBATCHTRACK], [TILESIZE], [TILEGRADE], [SQMBOX], [PROPERTY01], [PROPERTY02], [PROPERTY03], [PROPERTY04], [PROPERTY05], [PROPERTY06], [PROPERTY07], [PROPERTY08], [PROPERTY09], [PROPERTY10], [PROMFDATE], [PROMTDATE], [PROMFTIME], [PROMTTIME], [PROMMAXQTY], [PROMQTYSOLD], [PROMMCUST], [PROMPERM], [SUGSELL], [MINQTY], [MAXQTY], [REORDERTYPE], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [CREATEDATE], [CREATETIME], [CREATEUSER], [CREATEMACID], [CUSTOMSGROUP], [CUSTOMSRATE], [DEFAULTWH], [FOREIGNBUYCOST], [FOREIGNCCY], [MANUFACTURER], [LASTCOUNTEDDATE], [LASTSALEDATE], [LEADTIMEDAYS], [GLSALESACC], [GLEXPENSEACC], [PACKSIZE], [PURCARDPRTY], [AVERAGESTK], [COSTPLUSEXCL], [COSTPLUSINCL], [DCITEM], [TDSS], [SEASONCODE], [CHANGESELLING], [PURCARDRULE], [KITPRINT], [KITBUILDPER], [ITEMID], [FREQUENCY], [STOCKTAKEDATE], [ORDCASE], [SCALEITEM], [EXPRESS], [EXPRESSITEM], [IGNOREPALLET], [SELLBELOWCOST], [EXCLGRVDISC], [TEMPLATE], [VERSION], [BCADJFACTOR], [BCADJFROM], [BCADJTO], [BCPRICEINCR], [BASECOSTEXCL], [BASECOSTINCL], [BCADJFACTORPERC], [BCADJFACTORVAL], [DESCRIPTION3], [OUTSESNORD], [DEFAULTGP], [ALLOWRETURNS], [VIRTUALCARD], [KITCOSTDESC1], [KITCOSTDESC2], [KITCOSTDESC3], [KITCOST1], [KITCOST2], [KITCOST3], [KITWASTEPERC], [BINLOCMAX], [BINLOCRATE], [REPORTINGITEM], [SALEGROUP], [LASTRECVSUPP], [AVGSALESQTY], [SCALEPRICE], [KITWEIGHTTOL], [GLPOSTGROUP], [ONLINERANGE], [FABRICITEM], [WEIGHTEDITEM], [BESTBEFORECODE], [PALLETITEM], [SPLITCODEITEM], [TAREWEIGHT], [LOYALTYPNTS], [KITCOSTFACTOR], [SELLBYDAYS], [UNIPIN], [DISPATCHITEM], [DISPATCHWH], [SHELFLIFEDAYS], [LISTCOSTEXCL], [LISTCOSTINCL], [CUSTOMVATRATE], [NOTES], [SIZEITEM], [OEMNUMBER], [WOOID], [ONLINEURL], [AUTOPURORDER], [BOMITEM], [BEVERAGEITEM], [ALCOHOLVOLUME], [BRANDID], [CASINGTEMPLATE], [CONTAINERID], [COUNTRYOFORIGIN], [DEFAULTLANGUAGE], [BRIEFDESCRIPTION], [ISENABLED], [ISHIDDEN], [ISALCOHOLIC], [ISNARCOTIC], [FRIENDLYNAME], [PACKAGEID], [PALLETQUANTITY], [SUBBRANDID], [VARIABLEWEIGHT], [ISVARIANT], [INTEGRATIONFLAGS], [MISCCOSTINPUT], [MISCRESERVED], [FABRICGRAMSSQM], [FABRICWIDTH], [FABRICGRAMSMETER], [FABRICCOREWEIGHT] ");
                            SQL.append("  FROM [STKMaster] WITH(NOLOCK)").append(SQL_WHERE);
                            SQL.append(" ORDER BY [RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKMaster objRec = JSONObjectConvert.JSON2STOCK(cRow);
                                                if (!objRec.STOCKCODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKMaster(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Stocks <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        // Child tables repeat the stock-code condition and require a non-"X"
                        // master on the server.
                        SQL_WHERE = "WHERE T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKPrice] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES, "CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Stock Prices[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[PRICECODE], T0.[DESCRIPTION], T0.[FROMDATE], T0.[TODATE], T0.[EXCL], T0.[INCL], T0.[MUP], T0.[GP], T0.[DISCP], T0.[DISCV], T0.[MAXDISCP], T0.[MAXDISCV], T0.[MINGP], T0.[PRICERULE], T0.[ROUNDING], T0.[DEFAULTMUP], T0.[DEFAULTGP], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[VERSION], T0.[CCYEXCL], T0.[CCYINCL], T0.[CCYCODE], T0.[CCYRATEDATE], T0.[CCYRATE] " +
                                    "  FROM [STKPrice] T0 WITH(NOLOCK)"+SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKPrice objRec = JSONObjectConvert.JSON2STOCKPRICE(cRow);
                                                if (!objRec.PRICECODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKPrice(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Stock Prices <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE  T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKMstSizes] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Stock Sizes[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[SIZECODE], T0.[SEQ], T0.[QUANTITY], T0.[COSTEXCL], T0.[COSTINCL], T0.[SELLEXCL], T0.[SELLINCL] ");
                            SQL.append("  FROM [STKMstSizes] T0 WITH(NOLOCK)").append(SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKMstSize objRec = JSONObjectConvert.JSON2STOCKSIZE(cRow);
                                                if (!objRec.SIZECODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKMstSizes(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Stock Sizes <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE  T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKAltBarcodes] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Alternative Barcodes[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1] ");
                            SQL.append("  FROM [STKAltBarcodes] T0 WITH(NOLOCK)").append(SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKAltBarcode objRec = JSONObjectConvert.JSON2ALTBARCDOE(cRow);
                                                if (!objRec.BARCODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKAltBarcodes(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Alternative Barcodes <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE  T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKAltStockCodes] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Alternative Stock Codes[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE],T0.[ALTSTOCKCODE], T0.[ALTLINKCODE],T0.[DESCRIPTION1] " +
                                    "  FROM [STKAltStockCodes] T0 WITH(NOLOCK)"+SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKAltStockCode objRec = JSONObjectConvert.JSON2ALTCDOE(cRow);
                                                if (!objRec.ALTCODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKAltStockCodes(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Alternative Stock Codes<strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE  T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        // Balances are pulled only by this single-item import, not by
                        // actImportRecord.
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKBalance] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Stock Balances[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], " +
                                    "T0.[WH], " +
                                    "T0.[ONHAND], " +
                                    "T0.[SALESORDER], " +
                                    "T0.[PURORDER], " +
                                    "T0.[LAYBYE], " +
                                    "T0.[DISPATCH], " +
                                    "T0.[CONSIGNMENT], " +
                                    "T0.[UNPACKED], " +
                                    "T0.[INTRANSIT], " +
                                    " T0.[DTODATE], " +
                                    "T0.[DTOTIME], " +
                                    "T0.[DAMAGED]," +
                                    "T0.[SPLITQTY]," +
                                    "T0.[CASES], " +
                                    "T0.[WEIGHT], " +
                                    "T0.[LASTQUANTITY], " +
                                    "T0.[LASTCOSTEXCL], " +
                                    "T0.[LASTGRVNO], " +
                                    "T0.[LASTSUPPLIER], " +
                                    "T0.[LASTINVOICENO] " +
                                    "  FROM [STKBalance] T0 WITH(NOLOCK)"+SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKBalance objRec = JSONObjectConvert.JSON2STOCKBAL(cRow);
                                                if (!objRec.STOCKCODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKBalance(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Stock Balance <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }

                    // PULL BY PAGE
                        LIMIT = 1000;
                        SQL_WHERE = "WHERE  T0.[STOCKCODE]="+QuotedStr(cursor.STOCKCODE) +
                                " AND EXISTS(SELECT S0.[RECID] FROM [STKMaster] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] AND S0.[STOCKCODE]=T0.[STOCKCODE] AND ISNULL(S0.[STATUS],'')<>'X') ";
                        if(!CO.isEmpty() && !BRANCH.isEmpty()){
                            SQL_WHERE += " AND T0.[CO]="+QuotedStr(CO)+" AND T0.[BRANCH]="+QuotedStr(BRANCH)+" ";
                        }
                        TMPRES = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'  "
                                + " FROM [STKTxan] T0 WITH(NOLOCK)"+SQL_WHERE, "T");
                        if(TMPRES!=null){
                            if(JSON_String(TMPRES,"CODE").equalsIgnoreCase("0")){
                                if(TMPRES.get("RESULT") instanceof JsonArray){
                                    JsonArray RESULT = TMPRES.getAsJsonArray("RESULT");
                                    for (int i = 0; i < RESULT.size(); i++) {
                                        JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                        if (cRow != null) {
                                            TOTAL_REC = JSON_Int(cRow, "TOT");
                                        }
                                    }
                                }
                            }
                        }
                        TOTAL_PAGE = (int)Math.ceil( TOTAL_REC / (double)LIMIT);
                        for (PAGE = 1; PAGE <= TOTAL_PAGE; PAGE++) {
                            curActivity.dlg.StatusView(true, "Importing <strong>Stock Transactions[" + PAGE + "/" + TOTAL_PAGE + "]*" + LIMIT + "</strong>...");
                            final StringBuilder SQL = new StringBuilder();
                            SQL.append("SELECT  T0.[CO], T0.[BRANCH], T0.[STOCKCODE], T0.[LINKCODE], T0.[TXTP], T0.[TRANDATE], T0.[AP], T0.[DOCNO], T0.[REFNO], T0.[QTY], T0.[LINKQTY], T0.[PRICE], T0.[AMOUNT], T0.[DRCR], T0.[TAXAMOUNT], T0.[TAXRATE], T0.[TAXINDICATOR], T0.[LASTCOSTEXCL], T0.[LASTCOSTINCL], T0.[AVGCOSTEXCL], T0.[AVGCOSTINCL], T0.[ADJUSTMENT], T0.[DETAILS], T0.[ONHAND], T0.[WH], T0.[REBATEAMNT], T0.[SUPERVISOR], T0.[BATCHNO], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[KITQTY], T0.[VERSION], T0.[UNITS], T0.[REBATEAVGEXCL], T0.[LINENO], T0.[CASES] ");
                            SQL.append("  FROM [STKTxan] T0 WITH(NOLOCK)").append(SQL_WHERE);
                            SQL.append(" ORDER BY T0.[RECID] ");
                            SQL.append(" OFFSET (").append(PAGE).append("-1)*").append(LIMIT).append(" ROWS FETCH NEXT ").append(LIMIT).append(" ROWS ONLY;");
                            final JsonObject RESPONSE = GENESIS.connection.GetSQLResultJson(SQL.toString(), "T");
                            if (RESPONSE != null) {
                                if (JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                    if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                        final JsonArray RESULT = RESPONSE.getAsJsonArray("RESULT");
                                        for (int i = 0; i < RESULT.size(); i++) {
                                            final JsonObject cRow = RESULT.get(i).getAsJsonObject();
                                            if (cRow != null) {
                                                STKTxan objRec = JSONObjectConvert.JSON2STOCKTXAN(cRow);
                                                // Transactions are saved without the OldTxan or
                                                // debit/credit derivation that the bulk import
                                                // applies.
                                                if (!objRec.STOCKCODE.isEmpty()) {
                                                    if (objRec.CO.isEmpty()) {
                                                        objRec.CO = CO;
                                                        objRec.BRANCH = BRANCH;
                                                    }
                                                    myDB.updateSTKTxan(objRec);
                                                }
                                            }
                                        }
                                        logs.append("Stock Transactions <strong>").append(RESULT.size()).append("</strong> Imported!<br/>");
                                    }
                                } else {
                                    errors.append(JSON_String(RESPONSE, "MESSAGE"));
                                }
                            }
                        }


                    // Restores the license skip flag before the result is built.
                    GENESIS.API_LICENSE_SKIP = BACKUP_SKIP;
                    // Errors win over the log, as in the bulk import.
                    if (errors.toString().isEmpty()) {
                        message.put(0, "0");
                        if (logs.toString().isEmpty()) {
                            message.put(1, "Done, nothing Found To Imported");
                        } else {
                            message.put(1, logs.toString());
                        }

                        return message;
                    } else {
                        message.put(0, "X");
                        message.put(1, errors.toString());
                        return message;
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    message.put(0, "E-0006");
                    message.put(1, e.getMessage());
                    message.put(2, "");
                    return message;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(SparseArray<String> result) {
                    try {
                        curActivity.dlg.StatusView(false, "");
                        String code = Number_Map_String(result, 0);
                        String message = Number_Map_String(result, 1);
                        if (!code.isEmpty()) {
                            if (code.equalsIgnoreCase("0")) {
                                curActivity.dlg.SuccessDialog(message, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        // The grid reloads the current page so the refreshed item
                                        // shows.
                                        RefreshMethod(last_page, true);
                                    }

                                    @Override
                                    public void onError(Throwable t) {
                                        RefreshMethod(last_page, true);
                                    }
                                });
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(message);
                        }
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

                @Override
                public void onComplete() {
                }
            });
        }catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Closes both databases, each in its own try so a failure closing one does not stop the other.
     * It runs from onPause and onDestroy.
     */
    void CloseAllDB() {
        try {
            // ---Closing the database---
            if (mDB != null) {
                mDB.close();
            }
        } catch (Exception E) {
            E.fillInStackTrace();
        }

        try {
            // ---Closing the database---
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception E) {
            E.fillInStackTrace();
        }

    }

    /**
     * Per-item menu shown when a grid cell is tapped. Each navigation button launches a screen
     * with the item as the STKMASTER extra and returns through launchActivity. Delete and Upload
     * Image are handled here, and a long press on the title exports the item to the server.
     */
    protected void DocOptions(@NonNull STKMaster stkMaster) {
        try {

            // Cleared so an image can only be attached to the item whose Upload Image button was
            // tapped in this dialog.
            SELECTED_STK = null;
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            // Getting access to the Views of the dialog
            TextView title = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btnView = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btnAddToMenu = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btnTransactions = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btnSplitCodes = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btnTakePhoto = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            Button btnDeleteItem = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn6);


            // making buttons visible
            btnView.setVisibility(View.VISIBLE);
            btnAddToMenu.setVisibility(View.VISIBLE);
            btnTransactions.setVisibility(View.VISIBLE);
            btnSplitCodes.setVisibility(View.VISIBLE);
            btnTakePhoto.setVisibility(View.VISIBLE);
            btnDeleteItem.setVisibility(View.VISIBLE);

            // setting button text
            btnView.setText(Utils.fromHtml("View"));
            btnAddToMenu.setText(Utils.fromHtml("Add To Menu"));
            btnTransactions.setText(Utils.fromHtml("Transactions"));
            btnSplitCodes.setText(Utils.fromHtml("Split Codes"));
            btnTakePhoto.setText(Utils.fromHtml("Upload Image"));
            btnDeleteItem.setText(Utils.fromHtml("Delete"));


            //Check for permissions
            if (!Utils.Number_Map_String(GENESIS.USER_STK_Access, 38).equalsIgnoreCase("Y")) {
                btnView.setVisibility(View.GONE);
                btnAddToMenu.setVisibility(View.GONE);
                btnTakePhoto.setVisibility(View.GONE);
            }
            // Stock access flag 64 controls Delete, as flag 38 above controls View, Add To Menu
            // and Upload Image. Transactions and Split Codes are always shown.
            if (!Utils.Number_Map_String(GENESIS.USER_STK_Access, 64).equalsIgnoreCase("Y")) {
                btnDeleteItem.setVisibility(View.GONE);
            }

            // Drawables
            btnView.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btnAddToMenu.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.add_50), null, null);
            btnTransactions.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.transaction), null, null);
            btnDeleteItem.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.delete_50), null, null);
            btnTakePhoto.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.camera), null, null);
            btnSplitCodes.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);

            // Setting on click listeners Events
            btnView.setOnClickListener(v -> {
                Intent intent =
                        new Intent(curActivity, StockViewActivity.class);
                intent.putExtra("STKMASTER", stkMaster);
                launchActivity.launch(intent);
                dialog.dismiss();

            });
            btnAddToMenu.setOnClickListener(v -> {

                Intent intent =
                        new Intent(curActivity, SelectSTKQuickScanActivity.class);
                // The result callback adds this item to a quick menu when the screen returns
                // Status "0" with STKQUICKSCAN and STKMASTER extras.
                intent.putExtra("STKMASTER", stkMaster);
                launchActivity.launch(intent);
                dialog.dismiss();

            });
            btnTransactions.setOnClickListener(v -> {

                Intent intent =
                        new Intent(curActivity, STKTransactionsActivity.class);
                intent.putExtra("STKMASTER", stkMaster);
                launchActivity.launch(intent);
                dialog.dismiss();

            });
            btnSplitCodes.setOnClickListener(v -> {

                Intent intent =
                        new Intent(curActivity, SplitCodesActivity.class);
                intent.putExtra("STKMASTER", stkMaster);
                launchActivity.launch(intent);
                dialog.dismiss();

            });
            btnDeleteItem.setOnClickListener(v -> {
                try {

                    // Only an item without local transactions can be deleted; the count covers
                    // this stock and link code.
                    if (myDB.Total_STKTxan(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE) == 0) {

                        // Asks for confirmation first, naming the stock code and description.
                        final GenesisDialog deleteQuery = new GenesisDialog(curActivity, Gravity.CENTER);
                        deleteQuery.setContentView(R.layout.dialog_query);
                        // Delete dialog items
                        final TextView dialog_renameTitle = deleteQuery.findViewById(R.id.title);
                        final TextView dialog_renameStatement = deleteQuery.findViewById(R.id.message);
                        final ImageButton dialog_renameClose = deleteQuery.findViewById(R.id.btnClose);
                        final Button btnYes = deleteQuery.findViewById(R.id.btnYes);
                        final Button btnNo = deleteQuery.findViewById(R.id.btnNo);
                        // Set up the buttons

                        dialog_renameClose.setOnClickListener(v2 -> deleteQuery.dismiss());

                        btnNo.setOnClickListener(v2 -> deleteQuery.dismiss());

                        btnYes.setOnClickListener(v21 -> {
                            try {

                                // if delete item is successful add a trigger to update to server
                                if (myDB.deleteSTKMaster(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE)) {
                                    // The DELETE trigger is queued only when the local delete
                                    // succeeded. It uses the current profile's company and branch
                                    // rather than the item's.
                                    mDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "STKMST", "DELETE", "", "", stkMaster.STOCKCODE, stkMaster.LINKCODE, "", "", "");
                                }
                                // The grid reloads and both dialogs close whether or not the
                                // delete succeeded.
                                RefreshMethod(last_page, true);

                                // -- close dialogs
                                dialog.dismiss();
                                deleteQuery.dismiss();

                            } catch (Exception E) {
                                Toast.makeText(curActivity, "Button Close: " + E.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        });


                        btnNo.setText(za.co.melsania.standalonetill.R.string.no);
                        btnYes.setText(za.co.melsania.standalonetill.R.string.yes);
                        dialog_renameTitle.setText(Utils.fromHtml("Delete"));
                        dialog_renameStatement.setText(Utils.fromHtml("Are you sure you want to delete Stock <b>" + stkMaster.STOCKCODE + " - " + stkMaster.DESCRIPTION1 + "</b>?"));
                        // show dialog
                        deleteQuery.show();

                    } else {
                        // Items with local transactions are refused outright.
                        curActivity.dlg.ErrorDialog("Sorry, You can not delete item with transactions!");
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            btnTakePhoto.setOnClickListener(view -> {
                try {
                    // Marks the item the photo will be saved to before the capture-or-pick dialog
                    // opens.
                    SELECTED_STK = stkMaster;
                    TakePic();
                } catch (Exception e) {
                    e.fillInStackTrace();
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            // Setting Dialog text
            title.setText(Utils.fromHtml("<b>Stock: " + stkMaster.DESCRIPTION1 + "</b>"));

            // long press on the title exports the stock item to the server
            title.setOnLongClickListener(v -> {

                try {

                    // The status view stays up until onNext or onError.
                    curActivity.dlg.StatusView(true, "Exporting to server...");
                    Observable.fromCallable(() -> {


                        SparseArray<String> resp = new SparseArray<>();

                        // An unregistered app reports E-0006 before anything is read locally.
                        if (GENESIS.CurrentProfile == null) {
                            resp.put(0, "E-0006");
                            resp.put(1, "Sorry, App is Not Registered!");
                            return resp;
                        }


                        try {

                            // Day number and period from the device date select today's kit sales
                            // and daily stats. A formatting failure leaves both at 0.
                            int dayNo = 0, period = 0;
                            // get day no and period
                            try {
                                dayNo = Utils.String2Int(GENESIS.dayNoFormat.format(new Date()));
                                period = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                            } catch (Exception E) {
                                E.fillInStackTrace();
                            }

                            //pack up STK details & export to server
                            List<STKBalance> stkBalances = myDB.getSTKBalances(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE);
                            // check if balance exist for default warehouse
                            // if not then calc balances for default wh
                            if (stkBalances.isEmpty()) {
                                // With no stored balances, one is computed for the item's default
                                // warehouse so the export still carries a balance.
                                stkBalances.add(myDB.CalcSTKBalance(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.DEFAULTWH));
                            }
                            List<STKKitSales> stkKitSales = myDB.searchSTKKitSales(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, period, dayNo, "", 0, 0);
                            List<STKDailyStats> stkDailyStats = myDB.searchSTKDailyStats(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, period, dayNo, "", 0, 0);
                            List<STKKitMaster> stkKitMasters = myDB.searchSTKKitMaster(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, "", 0, 0);

                            List<STKPrice> stkPrices = myDB.getSTKPrices(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE);
                            List<STKAltBarcode> stkBarcodes = myDB.getSTKAltBarcodes(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE);
                            List<STKAltStockCode> stkSuppCodes = myDB.getSTKAltStockCodes(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE);
                            List<STKAltSuppliers> stkSupps = myDB.getSTKAltSuppliers(stkMaster.CO, stkMaster.BRANCH, stkMaster.STOCKCODE, stkMaster.LINKCODE);

                            // Everything gathered for the item goes in one UpdateStkMaster call:
                            // prices, suppliers, barcodes, alternative codes, balances, kit sales,
                            // daily stats and kit masters. Its result array is shown in onNext.
                            resp = serverSTKConnection.UpdateStkMaster(stkMaster.CO, stkMaster.BRANCH, stkMaster, stkPrices, stkSupps, stkBarcodes, stkSuppCodes, stkBalances, stkKitSales, stkDailyStats, stkKitMasters);

                            return resp;
                        } catch (Exception E) {
                            E.fillInStackTrace();
                            resp.put(0, "E-0006");
                            resp.put(1, E.getMessage());
                            resp.put(2, "");
                            return resp;
                        }


                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {

                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> result) {

                                    try {

                                        // Close status
                                        curActivity.dlg.StatusView(false, "");

                                        // get status code
                                        final String status = Utils.Number_Map_String(result, 0);
                                        final String message = Utils.Number_Map_String(result, 1);

                                        // if status code is empty
                                        if (status.isEmpty()) {
                                            // show error dialog
                                            curActivity.dlg.ErrorDialog(message);
                                            return;
                                        }


                                        // Check if status code is 0 = SUCCESS
                                        if (status.equalsIgnoreCase("0")) {

                                            // A successful export reloads the current page when
                                            // the dialog closes.
                                            curActivity.dlg.SuccessDialog(message, new DialogUtils.DialogListenerCallback() {
                                                @Override
                                                public void onClose() {

                                                    RefreshMethod(last_page, true);
                                                }

                                                @Override
                                                public void onError(Throwable E) {
                                                    RefreshMethod(last_page, true);
                                                }
                                            });


                                        } else {
                                            curActivity.dlg.ErrorDialog(message);
                                        }
                                    } catch (Exception E) {

                                        curActivity.dlg.ErrorDialog(E.getMessage());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable throwable) {

                                    curActivity.dlg.ErrorDialog(throwable.getMessage());

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                } catch (Exception E) {
                    curActivity.dlg.ErrorDialog(E.getMessage());
                }


                // Returning false leaves the long press unconsumed; the title has no click
                // listener here, so nothing else runs.
                return false;
            });
            dialog.show();
        } catch (Exception E) {
            curActivity.dlg.ErrorDialog(E.getMessage());

        }
    }

    /**
     * Offers the camera path or an image picker. Either result reaches launchActivity and then
     * ManipulateImage.
     */
    private void TakePic() {

        final GenesisDialog mediaUpload = new GenesisDialog(curActivity, Gravity.CENTER);
        mediaUpload.setContentView(za.co.melsania.standalonetill.R.layout.dialog_browser_options);

        ImageButton btnClose = mediaUpload.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
        TextView title = mediaUpload.findViewById(za.co.melsania.standalonetill.R.id.title);
        Button btnSelect = mediaUpload.findViewById(za.co.melsania.standalonetill.R.id.btnSelect);
        Button btnCapture = mediaUpload.findViewById(za.co.melsania.standalonetill.R.id.btnCapture);

        // setting Dialog Text
        title.setText("Take Photo");

        btnClose.setOnClickListener(view -> mediaUpload.dismiss());
        // Capture closes this dialog first; any permission request comes from StartCamera.
        btnCapture.setOnClickListener(view -> {
            mediaUpload.dismiss();
            try {
                StartCamera();

            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
                e.fillInStackTrace();
            }
        });
        btnSelect.setOnClickListener(arg0 -> {

            mediaUpload.dismiss();
            try {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // setAction replaces the capture action set by the constructor, so the launched
                // intent is a GET_CONTENT picker for openable images.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                launchActivity.launch(intent);
            } catch (Exception E) {
                curActivity.dlg.ErrorDialog(E.getMessage());
            }
        });
        mediaUpload.show();
    }

    /**
     * Previews a photo for SELECTED_STK with rotate, recapture and save. Each rotation closes this
     * dialog and opens a new one with the rotated bitmap and the description as currently typed,
     * so edits survive a turn.
     */
    private void ManipulateImage(final Bitmap bitmap, final String desc){
        final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
        dlg.setContentView(R.layout.dialog_result_image);

        ImageButton btnClose = dlg.findViewById(R.id.btnClose);
        TextView title = dlg.findViewById(R.id.title);
        ImageView imgFile = dlg.findViewById(R.id.imgFile);
        Button btnRecapture = dlg.findViewById(R.id.btnRecapture);
        Button btnSave = dlg.findViewById(R.id.btnSave);
        Button btn90 = dlg.findViewById(R.id.btn90);
        Button btn180 = dlg.findViewById(R.id.btn180);
        Button btn270 = dlg.findViewById(R.id.btn270);

        TextInputEditText edtDesc = dlg.findViewById(R.id.edtDesc);

        title.setText(Utils.fromHtml("Product Image"));
        // The preview shows the bitmap exactly as it will be uploaded.
        imgFile.setImageBitmap(bitmap);
        edtDesc.setText(desc);

        btnClose.setOnClickListener(e -> {
            dlg.dismiss();
        });

        btn90.setOnClickListener(e -> {
            try {
                String desc1 = Objects.requireNonNull(edtDesc.getText()).toString();
                // Example: pressing 90 twice turns the original by 180 in total, because each new
                // dialog starts from the bitmap it was given.
                Bitmap bitmap1 = Utils.RotateBitmap(bitmap, 90);
                dlg.dismiss();

                ManipulateImage(bitmap1, desc1);
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        btn180.setOnClickListener(e -> {
            try {
                String desc1 = Objects.requireNonNull(edtDesc.getText()).toString();
                Bitmap bitmap1 = Utils.RotateBitmap(bitmap, 180);
                dlg.dismiss();

                ManipulateImage(bitmap1, desc1);
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        btn270.setOnClickListener(e -> {
            try {
                String desc1 = Objects.requireNonNull(edtDesc.getText()).toString();
                Bitmap bitmap1 = Utils.RotateBitmap(bitmap, 270);
                dlg.dismiss();

                ManipulateImage(bitmap1, desc1);
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        // Recapture closes the preview and reopens the capture-or-pick choice; the new image
        // replaces this one.
        btnRecapture.setOnClickListener(e -> {
            dlg.dismiss();
            try {
                TakePic();
            }catch (Exception ex){
                Toast.makeText(curActivity, "Button Close: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        btnSave.setOnClickListener(e -> {
            try {
                String newdesc = Objects.requireNonNull(edtDesc.getText()).toString();

                // Nothing is uploaded when no item was chosen through Upload Image or the bitmap
                // is null; the dialog still closes.
                if (SELECTED_STK != null){
                    if (bitmap != null){
                        // The status view is closed in onNext; the preview dialog closes right
                        // after this block.
                        curActivity.dlg.StatusView(true, "Please wait...");

                        io.reactivex.rxjava3.core.Observable<SparseArray<String>> RxStk = io.reactivex.rxjava3.core
                                .Observable
                                .fromCallable(() -> {
                                    SparseArray<String> Result = new SparseArray<>();
                                    try {

                                        // A list holding one image and its description is what
                                        // SaveSTKImages receives here.
                                        List<BitmapDesc> BmpLIst = new ArrayList<>();
                                        BitmapDesc s = new BitmapDesc();
                                        s.DATA = bitmap;
                                        s.DESC = newdesc;
                                        // An empty description is sent as "unknown".
                                        if(s.DESC.isEmpty()){
                                            s.DESC = "unknown";
                                        }
                                        BmpLIst.add(s);

                                        // Uploads the single image for the item's stock and link
                                        // code. The returned array follows the usual code and
                                        // message layout.
                                        return GENESIS.connection.SaveSTKImages(SELECTED_STK.STOCKCODE,
                                                SELECTED_STK.LINKCODE, 0, BmpLIst);

                                    }catch (Exception ex){
                                        // A failure reports E-0006 with the exception message.
                                        ex.fillInStackTrace();
                                        Result.put(0, "E-0006");
                                        Result.put(1, ex.getMessage());
                                    }
                                    return Result;
                                });

                        RxStk
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new io.reactivex.rxjava3.core.Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {

                                    }

                                    @Override
                                    public void onNext(@NonNull SparseArray<String> R) {
                                        curActivity.dlg.StatusView(false, "");
                                        try{
                                            String Status = Utils.Number_Map_String(R,0);
                                            // Only code "0" counts as success; any other code
                                            // shows the returned message.
                                            if (Status.equalsIgnoreCase("0")){
                                                String Msg = Utils.Number_Map_String(R,1);
                                                curActivity.dlg.SuccessDialog(Msg, new DialogUtils.DialogListenerCallback() {
                                                    @Override
                                                    public void onClose() {
                                                        // After a successful upload, the current page
                                                        // reloads.
                                                        RefreshMethod(last_page, true);
                                                    }

                                                    @Override
                                                    public void onError(Throwable t) {
                                                        RefreshMethod(last_page, true);
                                                    }
                                                });
                                            }else{
                                                String Msg = Utils.Number_Map_String(R,1);
                                                curActivity.dlg.ErrorDialog(Msg);
                                            }
                                        }catch (Exception ex){
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                }

                // The dialog closes right away; the upload reports through its own status view and
                // dialogs.
                dlg.dismiss();
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        edtDesc.setOnClickListener(e -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtDesc, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> R) {
                        String Status = Utils.Number_Map_String(R, 0);
                        String Msg = Utils.Number_Map_String(R,1);
                        String txt = Utils.Number_Map_String(R, 2);
                        // An accepted keyboard result replaces the description; otherwise the
                        // keyboard's message is shown.
                        if (Status.equalsIgnoreCase("0")){
                            edtDesc.setText(txt);
                        }else{
                            curActivity.dlg.ErrorDialog(Msg);
                        }
                    }

                    @Override
                    public void onActionError(Throwable t) {
                        curActivity.dlg.ErrorDialog(t.getMessage());
                    }
                });
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        dlg.show();
    }

    /**
     * Requests the camera permission with code 1 and stops if it is missing. With the permission
     * granted, system setting 50 of "INTERNAL" opens the app's Camera2Activity, and any other
     * value opens the system capture intent.
     */
    void StartCamera() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA
        };

        if (!hasPermissions(curActivity, permissions)) {
            // The user must start the capture again after granting; the answer arrives in
            // onRequestPermissionsResult with code 1.
            ActivityCompat.requestPermissions(curActivity, permissions, 1);

        } else {
            String[] storagePermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (!hasPermissions(curActivity, permissions)) {
                ActivityCompat.requestPermissions(curActivity, storagePermissions, 100);
            }else {
                // Both launches return through launchActivity, whose extras decide between the
                // bytes, file and thumbnail branches.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,50).equalsIgnoreCase("INTERNAL")) {
                    Intent it = new Intent(curActivity, Camera2Activity.class);
                    launchActivity.launch(it);
                } else {
                    // The system camera returns a thumbnail in the "data" extra, handled by the
                    // default branch of the result callback.
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    launchActivity.launch(it);
                }
            }
        }
    }

    /**
     * True when every listed permission is granted. A null context or a null permission list also
     * yields true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                // Stops at the first permission that is not granted.
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    // ====================== TAKE PHOTO CODE ===================================

    protected void NewStockOptions(){
        // Maps the four new-item choices to the stock type codes EditStock uses: Normal N, Empty
        // E, Service X, Miscellaneous M.
        try{
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            TextView title = dlg.findViewById(R.id.title);

            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);

            btn1.setText(Utils.fromHtml("Normal"));
            btn2.setText(Utils.fromHtml("Empty"));
            btn3.setText(Utils.fromHtml("Service"));
            btn4.setText(Utils.fromHtml("Miscellaneous"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.product_64), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.used_product_64), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.service_64), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.misc_64), null, null);

            btn1.setOnClickListener(e -> {
                dlg.dismiss();
                EditStock("N");
            });

            btn2.setOnClickListener(e -> {
                dlg.dismiss();
                EditStock("E");
            });

            btn3.setOnClickListener(e -> {
                dlg.dismiss();
                EditStock("X");
            });

            btn4.setOnClickListener(e -> {
                dlg.dismiss();
                EditStock("M");
            });

            btnClose.setOnClickListener(e -> {
                dlg.dismiss();
            });

            title.setText(Utils.fromHtml("<b>New</b>"));

            dlg.show();
        }catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Handles request codes 1 and 100. Each denied permission is listed with a running number, for
     * example "1 - android.permission.CAMERA". Closing the error dialog opens this app's settings
     * page and finishes the host activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if(requestCode == 1 || requestCode == 100) {
            try {
                StringBuilder sb = new StringBuilder();
                int result = 0;
                boolean bReturn = true;
                // Grant results and permission names share indices, so permissions[i] names the
                // denied entry.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        result++;
                        bReturn = false;
                        sb.append(result).append(" - <b>").append(permissions[i]).append("</b><br>");
                    }
                }

                // Only a denial shows the dialog. When everything was granted nothing happens, and
                // the user repeats the action.
                if (!bReturn){
                    curActivity.dlg.ErrorDialog("<h2><font color='#ff0000'>Permission Required!</font></h2><br/>"
                            + sb, new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",  curActivity.getPackageName(), null);
                            intent.setData(uri);
                            // The settings page is started from the fragment, then the host
                            // activity finishes.
                            startActivity(intent);
                            curActivity.finish();
                        }

                        @Override
                        public void onError(Throwable t) {

                        }
                    });
                }

            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        }
    }

    /**
     * Closes the databases when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CloseAllDB();
    }

    @Override
    public void onPause() {
        // The databases are also closed on every pause.
        super.onPause();
        CloseAllDB();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before the host check, so a view is returned even without a
        // MyAppActivity.
        View v = inflater.inflate(R.layout.fragment_stock_list, container, false);

        // The cast throws if the host is another activity type; a null host falls through to the
        // Toast below.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle("Stock List");
            // A fresh DialogUtils is installed on the host before any control is bound, since
            // every handler here reports through curActivity.dlg.
            curActivity.dlg = new DialogUtils(curActivity);

            // Databases and session must exist before loadMain_Controls, which reads templates,
            // warehouses, departments, categories and brands and checks the user group.
            myDB = new stockDB(curActivity);
            mDB = new hubDB(curActivity);
            session = new LOCAL_SESSION(getContext());

            // Header, empty view and main controls are bound in this order. Nothing here calls
            // RefreshMethod directly; the first load comes from the spinners' initial selections.
            loadHeader_Controls(v);
            loadEmpty_Controls(v);
            loadMain_Controls(v);
        }else{
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }

        return v;
    }
}
