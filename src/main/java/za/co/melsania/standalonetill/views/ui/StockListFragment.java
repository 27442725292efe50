package za.co.melsania.standalonetill.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServerSTKConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKBrand;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.spSTKBrandsAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKCategory0Adapter;
import za.co.melsania.genesissystems.widgets.adapter.spSTKDEPTAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.GridStockAdapter;
import za.co.melsania.standalonetill.views.widgets.SysWHAdapter;

/**
 * Paged grid of stock items, filtered by brand, category, department, warehouse and free text or
 * barcode. Activities launched from here report back through launchActivity, which can attach an
 * image, add a quick-menu button, or close the host.
 */
public class StockListFragment extends Fragment {

    final ServerSTKConnection conSTK = new ServerSTKConnection();
    final DocumentUtil documentUtil = new DocumentUtil();
    private final ServerSTKConnection serverSTKConnection = new ServerSTKConnection();
    LOCAL_SESSION session;
    STKMaster SELECTED_STK;
    stockDB myDB;
    hubDB mDB;
    TemplateStore mTEMPLATE;

    private MyAppActivity curActivity;

    private View EmptyView;
    private TextView MessageEmpty;

    private Spinner spBrand;
    private Spinner spCat0;
    private Spinner spDEPT;
    private Spinner spWH;
    private TextInputEditText edtWords;
    private GridView listDoc;
    private LinearLayout vwPager;
    // Image Width, Height and Quality
    final int COMPRESS_QUALITY = 90; // (0 - 100)
    final int PHOTO_WIDTH = 1920;
    final int PHOTO_HEIGHT = 1080;
    // Boolean Check For Compression
    boolean COMPRESS_IMAGE = false;
    GridStockAdapter objAdapter;
    GenesisDialog dialog_new;

    TextView txtFooter;

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * fragment is created. Every returning activity lands here, whatever its result code. Inputs
     * are tried in a fixed order: the IMAGE bytes first, then FILE_IMAGE, then the Status switch.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // The grid is reloaded on every return, including RESULT_CANCELED, and it
                    // stays on the page the user was viewing rather than jumping back to page 1.
                    RefreshMethod(last_page, true);
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extra = data.getExtras();
                            // Status defaults to empty, so a result without a Status key reaches
                            // the default branch, which looks for a camera bitmap or a content
                            // URI.
                            String Status = "";
                            String Message = "";
                            // This starts as an empty array, not null, so the length check below
                            // skips the byte path when no IMAGE key is present.
                            byte[] image_byte = new byte[0];
                            File image_file = null;
                            if (extra != null) {
                                if (extra.containsKey("Status"))
                                    Status = extra.getString("Status");
                                if (extra.containsKey("Message"))
                                    Message = extra.getString("Message");
                                // If both keys are sent, MSG wins over Message because it is read
                                // last.
                                if (extra.containsKey("MSG"))
                                    Message = extra.getString("MSG");

                                if (extra.containsKey("IMAGE")) {
                                    image_byte = extra.getByteArray("IMAGE");
                                }
                                if (extra.containsKey("FILE_IMAGE")) {
                                    image_file = (File) extra.get("FILE_IMAGE");
                                }
                            }

                            // The null check is needed because getByteArray can return null even
                            // when the key exists.
                            if (image_byte != null && image_byte.length > 0) {
                                String UNIQUEID = "";

                                Log.e("FILE_BYTE", image_byte.length + " SIZE");

                                Bitmap bmp = BitmapFactory.decodeByteArray(image_byte, 0, image_byte.length);

                                // System setting 51 set to "Y" turns on resizing to PHOTO_WIDTH x
                                // PHOTO_HEIGHT for byte images only. The file and camera paths use
                                // the COMPRESS_IMAGE field instead.
                                String ImageDefSize = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 51);
                                if (ImageDefSize.equalsIgnoreCase("Y")) {
                                    // Resize and recompress the image
                                    Bitmap resizedBitmap = Utils.resizeImage(bmp, PHOTO_WIDTH, PHOTO_HEIGHT);
                                    //convert new bitmap to byte array
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, byteArrayOutputStream);
                                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                                    bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                                }

                                // extra is always non-null here, because image_byte can only be
                                // non-empty if extra was read.
                                if (extra.containsKey("TITLE")) {
                                    UNIQUEID = extra.getString("TITLE");
                                }

                                ManipulateImage(bmp, UNIQUEID);
                            } else if (image_file != null) {
                                String UNIQUEID = "";

                                Log.e("FILE_PATH", image_file.getAbsolutePath());

                                Bitmap bmp = null;
                                bmp = BitmapFactory.decodeFile(image_file.getAbsolutePath());

                                if (COMPRESS_IMAGE) {
                                    Bitmap resizedBitmap = Utils.resizeImage(bmp, PHOTO_WIDTH, PHOTO_HEIGHT);
                                    //convert new bitmap to byte array
                                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, byteArrayOutputStream);
                                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                                    bmp = BitmapFactory.decodeStream(new ByteArrayInputStream(byteArray));
                                }

                                try {
                                    // Same as above: image_file is only set when extra is
                                    // non-null, so containsKey is reached with a non-null extra.
                                    if (extra.containsKey("TITLE")) {
                                        UNIQUEID = extra.getString("TITLE");
                                    }
                                } catch (Exception ex) {
                                    throw new RuntimeException(ex);
                                }

                                ManipulateImage(bmp, UNIQUEID);
                            } else {
                                // This throws if the Status key was present but held null. In that
                                // case extra.getString returned null and replaced the "" default.
                                switch (Objects.requireNonNull(Status).trim()) {
                                    case "1":
                                        if (!Objects.requireNonNull(Message).isEmpty())
                                            curActivity.dlg.ErrorDialog(Message);
                                        break;

                                    // Status "0" means extra held a Status key, so extra is
                                    // non-null throughout this case.
                                    case "0": {
                                        if (!Objects.requireNonNull(Message).isEmpty())
                                            curActivity.dlg.SuccessDialog(Message);

                                        // A quick-menu button is added only when both the menu and
                                        // the stock item come back together. Having just one of
                                        // them does nothing beyond the success message.
                                        if (extra.containsKey("STKQUICKSCAN") && extra.containsKey("STKMASTER")) {
                                            STKQuickScan mQuickScan = (STKQuickScan) extra.get("STKQUICKSCAN");
                                            STKMaster stkMaster = (STKMaster) extra.get("STKMASTER");
                                            if (mQuickScan != null && stkMaster != null) {
                                                STKQuickScan builtSubMenu = new STKQuickScan();
                                                builtSubMenu.CO = stkMaster.CO;
                                                builtSubMenu.BRANCH = stkMaster.BRANCH;
                                                // The new button goes after the last one in the
                                                // menu. For example, if the highest BUTTONSEQ is 4,
                                                // this button gets 5. The sequence is looked up with
                                                // the current profile's CO and BRANCH, but the
                                                // record itself is stamped with the stock item's CO
                                                // and BRANCH.
                                                builtSubMenu.BUTTONSEQ = myDB.LAST_STKQuickScanSubMenu_SEQ(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, mQuickScan.MENUCODE);
                                                builtSubMenu.BUTTONSEQ++;
                                                builtSubMenu.QUANTITY = 1.0;
                                                builtSubMenu.STOCKCODE = stkMaster.STOCKCODE;
                                                builtSubMenu.LINKCODE = stkMaster.LINKCODE;
                                                builtSubMenu.MENUCODE = mQuickScan.MENUCODE;
                                                builtSubMenu.ShortName = stkMaster.DESCRIPTION1;
                                                builtSubMenu.DESCRIPTION1 = stkMaster.DESCRIPTION1;
                                                builtSubMenu.ITEMTYPE = "S";

                                                // The app trigger is written only after the local
                                                // save succeeds. Success and failure dialogs both
                                                // refresh the grid when they close or fail.
                                                if (myDB.updateSTKQuickScanSubMenu(builtSubMenu, false)) {
                                                    mDB.createAppTrigger(builtSubMenu.CO, builtSubMenu.BRANCH, "STKQCKMENUSUB", "UPDATE", "", "", builtSubMenu.STOCKCODE, builtSubMenu.LINKCODE, builtSubMenu.MENUCODE, "", "");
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

                                    // "XX" is passed up to the hosting activity with an empty
                                    // message, and that activity is closed. Any refresh started
                                    // above is then moot.
                                    case "XX": {
                                        Intent intent = new Intent();
                                        intent.putExtra("Status", "XX");
                                        intent.putExtra("Message", "");
                                        curActivity.setResult(Activity.RESULT_OK, intent);
                                        curActivity.finish();
                                        break;
                                    }

                                    // Handles a camera result that carries a "data" thumbnail
                                    // bitmap, or a picker result that carries a content URI.
                                    default:
                                        try {
                                            // When extras exist but hold no "data" bitmap, the URI
                                            // branch is not tried, so such a result is ignored.
                                            if (data.getExtras() != null) {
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
                                                    String UNIQUEID = "";
                                                    if (extra != null)
                                                        if (extra.containsKey("TITLE")) {
                                                            UNIQUEID = extra.getString("TITLE");
                                                        }
                                                    ManipulateImage(bitmap, UNIQUEID);
                                                }
                                            } else if (Objects.requireNonNull(data).getData() != null) {
                                                // openInputStream can throw for an unreadable URI.
                                                // The catch below absorbs that, and a null decode is
                                                // skipped.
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
                                                    ManipulateImage(bitmap, UNIQUEID);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            // Any failure in this branch is dropped silently. The
                                            // user sees only the refresh that already ran.
                                            ex.fillInStackTrace();
                                        }
                                }
                            }
                        }
                    }
                }
            });

    /**
     * Pages count from 1. RefreshMethod(1, ...) restarts paging after any filter or search change.
     */
    int last_page = 1;
    final int page_max = 25;
    /**
     * query holds the last search text or scanned code. It is restored into edtWords when the view
     * is rebuilt.
     */
    String query = "", WH = "";
    String DEF_CAT0;
    String DEF_WH, DEF_DEPT, DEF_BRAND = "", PRICECODE;

    boolean searching = false;


    void Out() {
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View UI) {
        ImageView btnPower = UI.findViewById(R.id.btnPower);
        TextView txtHeader = UI.findViewById(R.id.txtHeader);
        // The activity title is rendered as HTML, so markup in it shows as formatting.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnPower.setOnClickListener(v -> {
            Out();
        });
    }

    void loadEmpty_Controls(View UI) {
        EmptyView = UI.findViewById(R.id.EmptyForm);
        MessageEmpty = UI.findViewById(R.id.txtEmpty);
    }

    void loadMain_Controls(View UI) {
        try {
            ImageButton btnMenu = UI.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(v -> {
                PageOptions();
            });

            // Some views come from the standalonetill R and some from the genesissystems R. Each
            // id must stay in the package of the layout that defines it.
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

            // The template store is read from the profile's TEMPLATE_CO and TEMPLATE_BRANCH, not
            // from CO and BRANCH.
            mTEMPLATE = mDB.getTemplateStore(GENESIS.CurrentProfile.TEMPLATE_CO, GENESIS.CurrentProfile.TEMPLATE_BRANCH);

            // A barcode scan replaces the typed search and restarts at page 1. The search box text
            // is not updated to match.
            curActivity.setOnScanListener((scanData, symbology) -> {
                query = scanData;
                RefreshMethod(1, false);
            });

            edtWords.setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_DOWN is handled, so one Enter press does not search twice on both
                // down and up. Returning true consumes the key so it does not also move focus.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1, false);
                    return true;
                }
                return false;
            });

            edtWords.setText(query);
            edtWords.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> data) {
                            String responseCode = Utils.Number_Map_String(data, 0);
                            String responseMsg = Utils.Number_Map_String(data, 1);
                            String edtData = Utils.Number_Map_String(data, 2);

                            // The callback fills slot 0 with the response code, slot 1 with a
                            // message and slot 2 with the entered text. "0" means the text was
                            // accepted.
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

            // All four spinners behave the same. Any selection re-reads the search box and
            // restarts at page 1. A Spinner also reports its initial selection after setAdapter,
            // so these listeners fire on first display as well, since they are set before the
            // adapters below.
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


            // Warehouse choices depend on setting 948. When it is not "Y", or for the ADM group,
            // everyone gets every warehouse plus an "All" entry with an empty code at position 0.
            // Otherwise other users see only their own default warehouse.
            List<SYSWH> sysWHS = new ArrayList<>();

            if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y")) {
                sysWHS = mDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                sysWHS.add(0, new SYSWH("", "All"));
            } else {
                if (!session.USERGROUP.equalsIgnoreCase("ADM")) {
                    sysWHS.add(0, new SYSWH(session.DEFWH, "My Warehouse(" + session.DEFWH + ")"));
                } else {
                    sysWHS = mDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    sysWHS.add(0, new SYSWH("", "All"));
                }
            }

            // Each filter list gets an "All" entry with an empty code at index 0, so the default
            // selection means no filter on that field.
            List<STKDEPT> stkdepts = myDB.searchSTKDEPT(GENESIS.CurrentProfile.CO, "", 0, 0);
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

            SysWHAdapter Size_ADPT = new SysWHAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, sysWHS);
            spWH.setAdapter(Size_ADPT);


            // Non-admins cannot change warehouse while setting 948 is "Y". Admins always keep the
            // spinner enabled.
            if (!session.USERGROUP.equalsIgnoreCase("ADM"))
                spWH.setEnabled(!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"));

            edtWords.requestFocus();
        } catch (Exception ex) {
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
