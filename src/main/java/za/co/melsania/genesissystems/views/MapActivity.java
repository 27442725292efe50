/*
 * Shows a MapLibre map centred on the device, the user's branch or a target passed in by the
 * launching screen, with markers for the branch store and every debtor that has coordinates.
 * onCreate reads the intent extras and global settings, opens the hub and account databases and
 * loads the branch, then builds the header and map controls. RefreshData calls LoadMap, whose
 * style callback registers the marker icons, rebuilds the SymbolManager and calls loadMarkers.
 * Tapping a marker opens viewSymbolMarker and a long-press opens dropPin; both can lead to
 * EditDebtor, which saves on a background thread and then reloads the markers. A picked point or a
 * chosen sale action goes back to the launching screen through setResult before the activity
 * finishes.
 */
package za.co.melsania.genesissystems.views;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.maplibre.android.MapLibre;
import org.maplibre.android.WellKnownTileServer;
import org.maplibre.android.camera.CameraUpdateFactory;
import org.maplibre.android.geometry.LatLng;
import org.maplibre.android.maps.MapLibreMap;
import org.maplibre.android.maps.MapView;
import org.maplibre.android.maps.Style;
import org.maplibre.android.plugins.annotation.Symbol;
import org.maplibre.android.plugins.annotation.SymbolManager;
import org.maplibre.android.plugins.annotation.SymbolOptions;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBArea;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.services.NetworkCheckService;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.adapter.SpSaleRepsAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spDEBAreaAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Per-screen state lives in fields that the async map callbacks, the dialogs and the lifecycle
 * methods all share. onCreate sets the databases, BRANCH, MAP_STYLE and MAP_ZOOM before
 * loadMain_Controls triggers the first LoadMap, because LoadMap and loadMarkers read them.
 */
public class MapActivity extends CoreActivity {

    /**
     * Appended as the key query parameter to each MapTiler style URL that LoadMap builds, and also
     * passed to MapLibre.getInstance in onCreate.
     */
    private static final String MAP_API_KEY = "YOUR_MAPTILER_API_KEY";

    private String TARGET_ADDRESS = "";
    /**
     * TARGET_LAT and TARGET_LNG stay as the raw strings from the extras. LoadMap treats them as a
     * target only when both are non-empty, and then parses them with String2Double.
     */
    private String TARGET_LAT = "";
    private String TARGET_LNG = "";
    private String TARGET_NAME = "";
    /**
     * PICK_CODE and PICK_TYPE come in as extras and go back unchanged on the dropPin result
     * intent, so the result carries the same values the launching screen sent.
     */
    private String PICK_CODE = "";
    private String PICK_TYPE = "";
    private final String SEL_AREA = "";
    private final String SEL_SALESREP = "";
    /**
     * Each flag defaults to true when its extra is absent. ADD_DEBTOR_MAKERS and ADD_STORE_MAKERS
     * gate the two marker groups in loadMarkers. CREATE_NEW_DEBTOR shows or hides the new-debtor
     * button in dropPin.
     */
    private boolean ADD_DEBTOR_MAKERS = true, ADD_STORE_MAKERS = true, CREATE_NEW_DEBTOR = true;
    /**
     * Style name matched by the switches in LoadMap and loadMain_Controls. onCreate replaces it
     * with system setting 810, and a spinner change replaces it with the stripped spinner text.
     * Any value other than STREETS, HYBRID or SATELLITE selects the basic style and spinner
     * position 1.
     */
    private String MAP_STYLE = "STREETS";
    /**
     * Camera zoom used by AddCameraSymbol. onCreate overwrites it from system setting 811, with 14
     * as the fallback.
     */
    private double MAP_ZOOM = 15;
    accountDB ACCDB;
    /**
     * Assigned inside the getMapAsync callback, so it stays null until the map is ready.
     * AddCameraSymbol checks for this before it moves the camera or adds the start marker.
     */
    public MapLibreMap curMap;
    private Spinner spStyle;
    /**
     * Label and icon id of the start marker. LoadMap recomputes both on every load, and the icon
     * id must be one of the images registered in the style callback.
     */
    String START_LOCATION_NAME = "", START_LOCATION_ICON = "";
    LatLng START_LOCATION;
    private MapView mapView;
    String DEF_CASH_ACCOUNT = "";
    /**
     * A manager belongs to the style it was created with. LoadMap destroys it and builds a new one
     * on each style load, and loadMarkers, AddCameraSymbol and addSymbolMarker all use whichever
     * instance is current.
     */
    private SymbolManager symbolManager;
    private ImageView imgLogo;
    private TextView txtHeader;
    /**
     * Branch record of the current profile, loaded in onCreate. It is the start-position fallback
     * in LoadMap, the store marker in loadMarkers and the content of the store dialog in
     * viewSymbolMarker.
     */
    private SysBranch BRANCH;
    /**
     * Kept in a field so that LoadMap can remove and re-add this same instance on every reload.
     * Returning true consumes the long-press after dropPin has opened its dialog.
     */
    private final MapLibreMap.OnMapLongClickListener mapLongClickListener = point -> {
        dropPin(point);
        return true;
    };
    /**
     * Checks only the write-storage grant. onCreate uses the result to decide whether to request
     * both storage permissions.
     */
    private boolean hasFilePermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles only request code 100. When it is granted, GENESIS.GetLocation is asked to obtain a
     * location; any other request code falls through to the superclass alone.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) { // LOCATION

            // An empty grantResults array counts as a denial. This also covers a permission
            // request that was interrupted before the user answered.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                GENESIS.GetLocation(curActivity);
            } else {
                Toast.makeText(this, "Location permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Copies the optional intent extras into the fields, leaving each default in place when its
     * key is missing, and makes sure the global settings are loaded. onCreate calls it after
     * curActivity is set, because GENESIS.ini receives curActivity.
     */
    void DB_INI() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("ADDRESS")) {
                TARGET_ADDRESS = bundle.getString("ADDRESS");
            }
            if (bundle.containsKey("TARGET_LAT")) {
                TARGET_LAT = bundle.getString("TARGET_LAT");
            }
            if (bundle.containsKey("TARGET_LNG")) {
                TARGET_LNG = bundle.getString("TARGET_LNG");
            }
            if (bundle.containsKey("TARGET_NAME")) {
                TARGET_NAME = bundle.getString("TARGET_NAME");
            }
            if (bundle.containsKey("PICK_CODE")) {
                PICK_CODE = bundle.getString("PICK_CODE");
            }
            if (bundle.containsKey("PICK_TYPE")) {
                PICK_TYPE = bundle.getString("PICK_TYPE");
            }
            // This key is checked after ADDRESS, so when both extras are present the
            // TARGET_ADDRESS value wins.
            if (bundle.containsKey("TARGET_ADDRESS")) {
                TARGET_ADDRESS = bundle.getString("TARGET_ADDRESS");
            }
            if (bundle.containsKey("ADD_DEBTOR_MAKERS")) {
                ADD_DEBTOR_MAKERS = bundle.getBoolean("ADD_DEBTOR_MAKERS");
            }
            if (bundle.containsKey("ADD_STORE_MAKERS")) {
                ADD_STORE_MAKERS = bundle.getBoolean("ADD_STORE_MAKERS");
            }
            if (bundle.containsKey("CREATE_NEW_DEBTOR")) {
                CREATE_NEW_DEBTOR = bundle.getBoolean("CREATE_NEW_DEBTOR");
            }

        }
        // Loads the global settings only when none are held yet. onCreate reads settings 810, 811
        // and 904 right after this, so they must be present first.
        if (GENESIS.SYSTEM_SETTINGS.size() == 0) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }

    }


    /**
     * Requests the map asynchronously, works out the start position, chooses the style URL and
     * loads it. The icons, the symbol manager and the markers are all created in the style-loaded
     * callback, so nothing is drawn until the style has finished loading. RefreshData calls this
     * for the first load and again on every style change.
     */
    void LoadMap() {
        if (mapView != null) {
            mapView.getMapAsync(map -> {
                try {
                    double lat = 0, lng = 0;
                    curMap = map;
                    START_LOCATION_NAME = "Me";
                    START_LOCATION_ICON = "me-marker";

                    // Order of precedence: the device position from GENESIS first; then, if both
                    // of its coordinates are exactly 0, the branch coordinates. For example, a
                    // device at 0,0 with the branch at -26.2,28.0 starts at -26.2,28.0 with the
                    // label "Me".
                    lat = GENESIS.LATITUDE;
                    lng = GENESIS.LONGITUDE;
                    //USE STORE LOCATION
                    if (lat == 0 && lng == 0) {
                        lat = Utils.String2Double(BRANCH.Latitude);
                        lng = Utils.String2Double(BRANCH.Longitude);
                    }
                    // A target supplied through the extras overrides both the device and the
                    // branch. The label becomes TARGET_NAME, or "Target" when that is empty, and
                    // the icon becomes target-marker.
                    if (!TARGET_LAT.isEmpty() && !TARGET_LNG.isEmpty()) {
                        lat = Utils.String2Double(TARGET_LAT);
                        lng = Utils.String2Double(TARGET_LNG);
                        START_LOCATION_NAME = TARGET_NAME;

                        if (START_LOCATION_NAME.isEmpty()) {
                            START_LOCATION_NAME = "Target";
                        }
                        START_LOCATION_ICON = "target-marker";
                    }

                    // The chosen point is stored in the field because loadMarkers, which runs
                    // later inside the style callback, places the start marker there.
                    START_LOCATION = new LatLng(lat, lng);

                    Log.d("LOCATION", START_LOCATION.getLatitude() + "," + START_LOCATION.getLongitude());

                    // Maps the style name to a MapTiler style path, so that each spinner choice
                    // loads a different base map. Any unmatched name, including the basic entry,
                    // uses the basic style.
                    String styleUrl;
                    switch (MAP_STYLE) {
                        case "STREETS":
                            styleUrl = "https://api.maptiler.com/maps/streets/style.json?key=" + MAP_API_KEY;
                            break;
                        case "HYBRID":
                            styleUrl = "https://api.maptiler.com/maps/hybrid/style.json?key=" + MAP_API_KEY;
                            break;
                        case "SATELLITE":
                            styleUrl = "https://api.maptiler.com/maps/satellite/style.json?key=" + MAP_API_KEY;
                            break;
                        default:
                            styleUrl = "https://api.maptiler.com/maps/basic/style.json?key=" + MAP_API_KEY;
                            break;
                    }

                    // setStyle is asynchronous. The lambda runs once the style is loaded, which is
                    // the first point at which images can be added and a SymbolManager can be
                    // bound to it.
                    curMap.setStyle(new Style.Builder().fromUri(styleUrl),
                            style -> {
                                // Add your marker icon
                                Bitmap bitmapMeMarker = BitmapFactory.decodeResource(getResources(), R.drawable.user_location);
                                Bitmap bitmapPoiMarker = BitmapFactory.decodeResource(getResources(), R.drawable.visit_target);
                                Bitmap bitmapPinMarker = BitmapFactory.decodeResource(getResources(), R.drawable.pin);
                                Bitmap bitmapPushPinMarker = BitmapFactory.decodeResource(getResources(), R.drawable.push_pin);
                                Bitmap bitmapTrackingMarker = BitmapFactory.decodeResource(getResources(), R.drawable.tracking);
                                Bitmap bitmapStoreMarker = BitmapFactory.decodeResource(getResources(), R.drawable.store_address);
                                Bitmap bitmapRegionMarker = BitmapFactory.decodeResource(getResources(), R.drawable.region);
                                // These ids must match the icon names that symbols request:
                                // AddCameraSymbol uses me-marker or target-marker, and loadMarkers
                                // uses store-marker and region-marker. A symbol that names an
                                // unregistered id shows no icon.
                                style.addImage("me-marker", bitmapMeMarker);
                                style.addImage("target-marker", bitmapPoiMarker);
                                style.addImage("pin-marker", bitmapPinMarker);
                                style.addImage("push-pin-marker", bitmapPushPinMarker);
                                style.addImage("tracking-marker", bitmapTrackingMarker);
                                style.addImage("store-marker", bitmapStoreMarker);
                                style.addImage("region-marker", bitmapRegionMarker);

                                // configure symbol manager
                                if (symbolManager != null) {
                                    symbolManager.onDestroy();
                                }
                                symbolManager = new SymbolManager(mapView, curMap, style);
                                // Icons are always drawn even when they overlap, while overlapping
                                // text labels may be hidden, which keeps dense debtor clusters
                                // readable.
                                symbolManager.setIconAllowOverlap(true);
                                symbolManager.setTextAllowOverlap(false);
                                // Runs only after the images are added and the manager exists,
                                // because every marker references a registered icon and goes
                                // through symbolManager.
                                loadMarkers();

                                // Every symbol tap, whatever its type, opens the detail dialog.
                                // Returning true consumes the click.
                                symbolManager.addClickListener(symbol -> {
                                    viewSymbolMarker(symbol);
                                    return true;
                                });

                            });

                    // Add a map long-click listener to the MapLibre map
                    curMap.removeOnMapLongClickListener(mapLongClickListener);
                    // Removing the listener before adding it keeps exactly one long-press handler,
                    // even though LoadMap runs again on each style change with the same curMap.
                    curMap.addOnMapLongClickListener(mapLongClickListener);

                } catch (Exception e) {
                    // Any failure while preparing the map, for example a parse error in the branch
                    // or target coordinates, is shown in an error dialog instead of escaping the
                    // map callback.
                    dlg.ErrorDialog(e.getMessage());
                }
            });
        } else {
            // Reached only when the map view was never found, so the header falls back to the app
            // name and a toast reports the problem.
            txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
            Toast.makeText(curActivity, "Oops..CODE ERROR", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Long-press dialog for an arbitrary map point. From here the user can return the point to the
     * launching screen, open it in Google Maps or start a new debtor there; the close button only
     * dismisses the dialog.
     */
    void dropPin(LatLng latLng) {
        try {
            GenesisDialog viewDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            viewDialog.setContentView(R.layout.dialog_edit_map_pin);

            TextView txtHeader = viewDialog.findViewById(R.id.title);
            TextView lblMessage = viewDialog.findViewById(R.id.lblMessage);
            ImageButton btnClose = viewDialog.findViewById(R.id.btnClose);
            Button btnCreate = viewDialog.findViewById(R.id.button);
            Button btnMaps = viewDialog.findViewById(R.id.btn2);
            Button btnNewDebtor = viewDialog.findViewById(R.id.btnNewDebtor);
            // Dismisses this dialog first, then opens the debtor editor with no record and the
            // pressed point, which pre-fills its latitude and longitude fields.
            btnNewDebtor.setOnClickListener(v ->
            {
                viewDialog.dismiss();
                EditDebtor(null, latLng);
            });
            if (CREATE_NEW_DEBTOR) {
                btnNewDebtor.setVisibility(View.VISIBLE);
            } else {
                btnNewDebtor.setVisibility(View.GONE);
            }
            // Returns the picked point as double extras LATITUDE and LONGITUDE, with Status "0"
            // and the original PICK_CODE and PICK_TYPE, then finishes this screen.
            btnCreate.setOnClickListener(v -> {

                viewDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("Status", "0");
                intent.putExtra("LATITUDE", latLng.getLatitude());
                intent.putExtra("LONGITUDE", latLng.getLongitude());
                intent.putExtra("PICK_CODE", PICK_CODE);
                intent.putExtra("PICK_TYPE", PICK_TYPE);

                // RESULT_OK with this intent is what the launching screen receives. Calling finish
                // immediately afterwards delivers it.
                setResult(RESULT_OK, intent);
                curActivity.finish();

            });

            lblMessage.setText(Utils.fromHtml("Geo Location: <b>[lat:" + latLng.getLatitude() + "][long:" + latLng.getLongitude() + "]</b><br>"));

            btnMaps.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.google_map_48), null, null);
            btnMaps.setVisibility(View.VISIBLE);

            // Builds a Google Maps loc: query from the raw coordinates and hands it to any app
            // that handles ACTION_VIEW. The launcher's result callback ignores what comes back.
            btnMaps.setOnClickListener(v -> {
                viewDialog.dismiss();
                String uri =
                        "http://maps.google.com/maps?q=loc:" +
                                latLng.getLatitude() +
                                "," +
                                latLng.getLongitude();
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));

                launchActivity.launch(intent);

            });

            btnClose.setOnClickListener((v) -> {
                viewDialog.dismiss();
            });

            txtHeader.setText(Utils.fromHtml("Drop <b>Pin</b>"));
            viewDialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }

    }

    /**
     * Builds the detail dialog for a tapped symbol from the JSON data attached when the symbol was
     * created. The type field selects the content. Debtor markers reload the account from the
     * database to show its status, address, flags and credit figures, and add action buttons that
     * return to the launching screen. Any exception is shown in an error dialog.
     */
    void viewSymbolMarker(Symbol symbol) {
        try {
            // Today's date, formatted with GENESIS.APFormat and parsed to an int, is the as-at
            // value passed to getDEBMaster.
            int AsAt = Utils.String2Int(GENESIS.APFormat.format(new Date()));

            double lat = symbol.getLatLng().getLatitude(), lng = symbol.getLatLng().getLongitude();
            StringBuilder sbMessage = new StringBuilder();
            // The type field comes from the data object set in loadMarkers or AddCameraSymbol. The
            // dialog title reuses the symbol's visible label.
            String type = Utils.JSON_String(symbol.getData(), "type"), title = symbol.getTextField();
            GenesisDialog viewDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            viewDialog.setContentView(R.layout.dialog_view_map_marker);
            TextView txtHeader = viewDialog.findViewById(R.id.title);
            ImageButton btnClose = viewDialog.findViewById(R.id.btnClose);

            btnClose.setOnClickListener((v) -> {
                viewDialog.dismiss();
            });

            txtHeader.setText(Utils.fromHtml(title));
            TextView lblMessage = viewDialog.findViewById(R.id.lblMessage);
            Button btn5 = viewDialog.findViewById(R.id.btn5);
            Button btn4 = viewDialog.findViewById(R.id.btn4);
            Button btn3 = viewDialog.findViewById(R.id.btn3);
            Button btn2 = viewDialog.findViewById(R.id.btn2);
            Button btn1 = viewDialog.findViewById(R.id.btn1);

            // The match is case-insensitive. A type with no case, or a symbol without data, leaves
            // the message empty, and the dialog then shows only the title and possibly the maps
            // button.
            switch (type.toLowerCase()) {
                case "creditor":
                    sbMessage.append("<h3>Supplier</h3>");

                    break;
                case "debtor":
                    // These keys mirror the ones loadMarkers writes for each debtor, so the
                    // account is looked up by company, branch and account code rather than by
                    // position.
                    String co = Utils.JSON_String(symbol.getData(), "co");
                    String branch = Utils.JSON_String(symbol.getData(), "branch");
                    String account = Utils.JSON_String(symbol.getData(), "account");

                    // A null result means no record for that key at the as-at date. The message
                    // then reads Invalid Account Profile and no action buttons are added.
                    DEBMaster OBJ = ACCDB.getDEBMaster(co, branch, account, AsAt, "");

                    if (OBJ != null) {

                        if (!OBJ.Account.isEmpty()) {
                            sbMessage.append("Account: <b>").append(OBJ.Account).append("</b><br>");
                        }
                        if (!OBJ.TradeName.isEmpty()) {
                            sbMessage.append("Trade Name: <b>").append(OBJ.TradeName).append("</b><br>");
                        }
                        if (!OBJ.Status.isEmpty()) {
                            // O is shown in green as OPEN, X in red as REMOVED and H in red as
                            // ON-HOLD. Any other code is shown as-is in black; an empty status
                            // adds no line.
                            switch (OBJ.Status) {
                                case "O":
                                    sbMessage.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorGreen)).append("'>Status: <b>OPEN</b></font><br>");
                                    break;
                                case "X":
                                    sbMessage.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorRed)).append("'>Status: <b>REMOVED</b></font><br>");
                                    break;
                                case "H":
                                    sbMessage.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorRed)).append("'>Status: <b>ON-HOLD</b></font><br>");
                                    break;
                                default:
                                    sbMessage.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorBlack)).append("'>Status: <b>").append(OBJ.Status).append("</b></font><br>");
                                    break;
                            }

                        }

                        // Joins the non-empty address parts with commas so that no separator is
                        // left dangling. For example, BusAddress1 "12 Main Rd", an empty
                        // BusAddress2 and a BusPostCode of "2001" give "12 Main Rd, 2001".
                        String address = "";
                        if (!OBJ.BusAddress1.isEmpty()) {
                            address = address + OBJ.BusAddress1;
                        }
                        if (!OBJ.BusAddress2.isEmpty()) {
                            if (!address.isEmpty()) {
                                address = address + ", ";
                            }
                            address = address + OBJ.BusAddress2;
                        }
                        if (!OBJ.BusAddress3.isEmpty()) {
                            if (!address.isEmpty()) {
                                address = address + ", ";
                            }
                            address = address + OBJ.BusAddress3;
                        }
                        if (!OBJ.BusAddress4.isEmpty()) {
                            if (!address.isEmpty()) {
                                address = address + ", ";
                            }
                            address = address + OBJ.BusAddress4;
                        }
                        if (!OBJ.BusPostCode.isEmpty()) {
                            if (!address.isEmpty()) {
                                address = address + ", ";
                            }
                            address = address + OBJ.BusPostCode;
                        }

                        if (!address.isEmpty()) {
                            sbMessage.append("Address: <b>").append(address).append("</b><br>");
                        }

                        // The line is shown when either coordinate is present, so a record holding
                        // only one of them still displays both fields.
                        if (!OBJ.Latitude.isEmpty() || !OBJ.Longitude.isEmpty()) {
                            sbMessage.append("Geo Location: <b>[lat:").append(OBJ.Latitude).append("][long:").append(OBJ.Longitude).append("]</b><br>");
                        }

                        // Only Y, in any case, reads as YES; every other value, including empty,
                        // reads as NO.
                        sbMessage.append("Allow Promotion: <b>").append(OBJ.AllowPromo.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b><br>");
                        sbMessage.append("Allow Debtor Deals: <b>").append(OBJ.DebDeal.equalsIgnoreCase("Y") ? "YES" : "NO").append("</b><br>");

                        // The aged balance is generated again for today's date. When no balance
                        // comes back, the credit section is left out entirely.
                        DEBBalance DEBBALANCE = ACCDB.GenerateDEBBalance(OBJ.CO, OBJ.Branch, OBJ.Account, Utils.String2Int(GENESIS.APFormat.format(new Date())));

                        if (DEBBALANCE != null) {
                            // The balance is the sum of the current bucket, every aged bucket and
                            // the overdue bucket. For example, 1000 current, 500 at 30 days and
                            // 200 over gives 1700. A positive balance is red; zero or a credit is
                            // green.
                            double OPEN_TO_BUY_LIMIT, BALANCE = 0;

                            BALANCE += DEBBALANCE.DCurr;
                            BALANCE += DEBBALANCE.D030;
                            BALANCE += DEBBALANCE.D060;
                            BALANCE += DEBBALANCE.D090;
                            BALANCE += DEBBALANCE.D120;
                            BALANCE += DEBBALANCE.D150;
                            BALANCE += DEBBALANCE.D180;
                            BALANCE += DEBBALANCE.DOver;
                            // Open to buy is the credit limit minus the balance. For example, a
                            // limit of 5000 and a balance of 1700 gives 3300.
                            OPEN_TO_BUY_LIMIT = OBJ.CreditLimit - BALANCE;
                            sbMessage.append("<br/>");
                            sbMessage.append("CREDIT  LIMIT: <b>").append(Utils.format2Decimal(OBJ.CreditLimit)).append("</b><br>");
                            if (BALANCE > 0) {
                                sbMessage.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorRed)).append("'>").append("BALANCE OWING: <b>").append(Utils.format2Decimal(BALANCE)).append("</b></font><br>");
                            } else {
                                sbMessage.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorGreen)).append("'>").append("BALANCE OWING: <b>").append(Utils.format2Decimal(BALANCE)).append("</b></font><br>");
                            }

                            // A positive open-to-buy is shown in green. Zero or a negative value,
                            // for example a limit of 5000 against a balance of 6200, is shown as a
                            // red zero instead of -1200.
                            if (OPEN_TO_BUY_LIMIT > 0) {
                                sbMessage.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorGreen)).append("'>").append("OPEN TO BUY: <b>").append(Utils.format2Decimal(OPEN_TO_BUY_LIMIT)).append("</b></font><br>");
                            } else {
                                sbMessage.append("<font color='").append(Utils.getColorHex(curActivity, R.color.colorRed)).append("'>").append("OPEN TO BUY: <b>").append(Utils.format2Decimal(0f)).append("</b></font><br>");
                            }
                        }
                        // The sale button appears only when user access flag 3 and system setting
                        // 922 are both Y.
                        if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 3).equalsIgnoreCase("Y") && (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 922).equalsIgnoreCase("Y"))) {
                            btn2.setText(Utils.fromHtml("Start<br/>Sale"));
                            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.home_accountsale_48), null, null);
                            btn2.setVisibility(View.VISIBLE);
                            btn2.setOnClickListener(v ->
                            {
                                // The transaction type is looked up only when the button is
                                // pressed. If it is missing, an error is shown and the screen
                                // stays open.
                                SysTxTp TXTP = myDB.getSysTxtp("POS", "POSASL");
                                if (TXTP == null) {
                                    dlg.ErrorDialog("Invalid Transaction Type");
                                } else {

                                    // The chosen debtor and transaction type go back as extras
                                    // with Status "0". Both are put as objects, so the launching
                                    // screen reads them back by these keys.
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "0");
                                    intent.putExtra("DEBMASTER", OBJ);
                                    intent.putExtra("TXTP", TXTP);
                                    setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                }
                            });
                        }

                        // The order button needs user access flags 21 and 22 plus system setting
                        // 935. It uses the same return path as the sale button, with a different
                        // transaction code.
                        if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("Y") && (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 22).equalsIgnoreCase("Y") && (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 935).equalsIgnoreCase("Y")))) {
                            btn3.setText(Utils.fromHtml("Start<br/>Order"));
                            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.cart_check_48), null, null);
                            btn3.setVisibility(View.VISIBLE);
                            btn3.setOnClickListener(v ->
                            {
                                SysTxTp TXTP = myDB.getSysTxtp("DEB", "DEBSOR");
                                if (TXTP == null) {
                                    dlg.ErrorDialog("Invalid Transaction Type");
                                } else {

                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "0");
                                    intent.putExtra("DEBMASTER", OBJ);
                                    intent.putExtra("TXTP", TXTP);
                                    setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                }
                            });
                        }

                        // The quotation button shares access flag 21 and setting 935 with the
                        // order button but needs access flag 23 instead of 22.
                        if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("Y") && (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 23).equalsIgnoreCase("Y") && (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 935).equalsIgnoreCase("Y")))) {
                            btn4.setText(Utils.fromHtml("Start<br/>Quotation"));
                            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.order_48), null, null);
                            btn4.setVisibility(View.VISIBLE);
                            btn4.setOnClickListener(v ->
                            {
                                SysTxTp TXTP = myDB.getSysTxtp("DEB", "DEBQOT");
                                if (TXTP == null) {
                                    dlg.ErrorDialog("Invalid Transaction Type");
                                } else {

                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "0");
                                    intent.putExtra("DEBMASTER", OBJ);
                                    intent.putExtra("TXTP", TXTP);
                                    setResult(RESULT_OK, intent);
                                    curActivity.finish();
                                }
                            });
                        }

                        // Editing is offered for every debtor that loaded, regardless of access
                        // flags. The editor is opened with the loaded record and the symbol's own
                        // position.
                        btn5.setText(Utils.fromHtml("Edit<br/>Customer"));
                        btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.edit_tool_48), null, null);
                        btn5.setVisibility(View.VISIBLE);
                        btn5.setOnClickListener(v -> EditDebtor(OBJ, symbol.getLatLng()));
                    } else {
                        sbMessage.append("Invalid Account Profile");
                    }

                    break;
                // The start marker carries no record, so the dialog shows the symbol's own
                // coordinates.
                case "start":
                    sbMessage.append("<h3>Start Position</h3>");

                    sbMessage.append("Geo Location: <b>[lat:").append(lat).append("][long:").append(lng).append("]</b><br>");
                    break;
                // The store dialog reads the activity's BRANCH field rather than the co and branch
                // stored in the symbol data, so it always describes the current profile's branch.
                case "store":
                    if (!BRANCH.Branch.isEmpty()) {
                        sbMessage.append("Code: <b>").append(BRANCH.Branch).append("</b><br>");
                    }
                    if (!BRANCH.BREmail.isEmpty()) {
                        sbMessage.append("Email: <b>").append(BRANCH.BREmail).append("</b><br>");
                    }
                    if (!BRANCH.BRTel.isEmpty()) {
                        sbMessage.append("Phone: <b>").append(BRANCH.BRTel).append("</b><br>");
                    }
                    if (!BRANCH.BRRegNo.isEmpty()) {
                        sbMessage.append("Reg. No. : <b>").append(BRANCH.BRRegNo).append("</b><br>");
                    }
                    String address = "";

                    if (!BRANCH.BRBusAddress1.isEmpty()) {
                        address = address + BRANCH.BRBusAddress1;
                    }
                    if (!BRANCH.BRBusAddress2.isEmpty()) {
                        if (!address.isEmpty()) {
                            address = address + ", ";
                        }
                        address = address + BRANCH.BRBusAddress2;
                    }
                    if (!BRANCH.BRBusAddress3.isEmpty()) {
                        if (!address.isEmpty()) {
                            address = address + ", ";
                        }
                        address = address + BRANCH.BRBusAddress3;
                    }
                    if (!BRANCH.BRBusAddress4.isEmpty()) {
                        if (!address.isEmpty()) {
                            address = address + ", ";
                        }
                        address = address + BRANCH.BRBusAddress4;
                    }

                    if (!address.isEmpty()) {
                        sbMessage.append("Address: <b>").append(address).append("</b><br>");
                    }

                    if (!BRANCH.Latitude.isEmpty() || !BRANCH.Longitude.isEmpty()) {
                        sbMessage.append("Geo Location: <b>[lat:").append(BRANCH.Latitude).append("][long:").append(BRANCH.Longitude).append("]</b><br>");
                    }

                    break;

            }

            lblMessage.setText(Utils.fromHtml(sbMessage.toString()));

            // The maps button appears only when both coordinates of the symbol are non-zero,
            // matching the rule loadMarkers uses for placing markers.
            if (lat != 0 && lng != 0) {
                btn1.setText(Utils.fromHtml("Google<br/>Maps"));
                btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.google_map_48), null, null);
                btn1.setVisibility(View.VISIBLE);
                btn1.setOnClickListener(v -> {
                    // The label in parentheses after the coordinates names the pin in the external
                    // map. The coordinates are the values captured when the dialog opened.
                    String uri =
                            "http://maps.google.com/maps?q=loc:" +
                                    lat +
                                    "," +
                                    lng + " (" + symbol.getTextField() + ")";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                    launchActivity.launch(intent);

                });

            }

            viewDialog.show();

        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Create or edit form for a debtor. A null OBJ means a new debtor, optionally placed at
     * latLng; otherwise every field is pre-filled from OBJ. Saving validates the form, fills a
     * DEBMaster, writes it on an IO thread, records an app trigger and, on success, reloads the
     * markers. Text fields are filled through an on-screen keyboard helper rather than direct
     * typing.
     */
    void EditDebtor(DEBMaster OBJ, LatLng latLng) {
        try {
            // Full-width dialog anchored at the top of the screen, which leaves the lower part of
            // the screen visible.
            GenesisDialog editDialog = new GenesisDialog(curActivity, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            editDialog.setContentView(R.layout.dialog_edit_debtor_map);

            TextView txtHeader = editDialog.findViewById(R.id.title);
            ImageButton btnClose = editDialog.findViewById(R.id.btnClose);
            Button btnCreateDebtor = editDialog.findViewById(R.id.button);
            TextInputEditText txtAccount = editDialog.findViewById(R.id.txtAccount);
            // Every text field below follows the same pattern. A tap opens the full keyboard
            // helper bound to the field. The callback's SparseArray carries the status at key 0,
            // the message at key 1 and the entered value at key 2. Status "0" writes the value
            // back into the field; anything else shows the message as an error.
            txtAccount.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAccount, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            // Number_Map_String reads each key of the result array, so the status,
                            // message and value are taken from keys 0, 1 and 2 of the helper's
                            // result.
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtAccount.setText(InputValue);
                                txtAccount.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtName = editDialog.findViewById(R.id.txtName);
            TextInputEditText txtTradeName = editDialog.findViewById(R.id.txtTradeName);
            txtTradeName.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTradeName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtTradeName.setText(InputValue);
                                txtTradeName.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtContact = editDialog.findViewById(R.id.txtContact);
            txtContact.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtContact, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtContact.setText(InputValue);
                                txtContact.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtCellNo = editDialog.findViewById(R.id.txtCellNo);
            txtCellNo.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCellNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtCellNo.setText(InputValue);
                                txtCellNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtEmail = editDialog.findViewById(R.id.txtEmail);
            txtEmail.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtEmail, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtEmail.setText(InputValue);
                                txtEmail.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtIDno = editDialog.findViewById(R.id.txtIDno);
            txtIDno.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtIDno, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtIDno.setText(InputValue);
                                txtIDno.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtRegNo = editDialog.findViewById(R.id.txtRegNo);
            txtRegNo.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtRegNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtRegNo.setText(InputValue);
                                txtRegNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtVATNo = editDialog.findViewById(R.id.txtVATNo);
            txtVATNo.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtVATNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtVATNo.setText(InputValue);
                                txtVATNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtAddress1 = editDialog.findViewById(R.id.txtAddress1);
            txtAddress1.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress1, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtAddress1.setText(InputValue);
                                txtAddress1.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtAddress2 = editDialog.findViewById(R.id.txtAddress2);
            txtAddress2.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress2, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtAddress2.setText(InputValue);
                                txtAddress2.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtAddress3 = editDialog.findViewById(R.id.txtAddress3);
            txtAddress3.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress3, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtAddress3.setText(InputValue);
                                txtAddress3.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtAddress4 = editDialog.findViewById(R.id.txtAddress4);
            txtAddress4.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress4, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtAddress4.setText(InputValue);
                                txtAddress4.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtPostCode = editDialog.findViewById(R.id.txtPostCode);
            txtPostCode.setOnClickListener(view ->
            {
                try {
                    // The post code uses the number keyboard instead, passing 5, the field hint as
                    // its caption and the current text parsed with String2Int as the starting
                    // value. Both requireNonNull calls throw if the hint or the text is missing,
                    // and the catch below reports that.
                    Utils.OpenNumberKeyboard(curActivity, 5, Objects.requireNonNull(txtPostCode.getHint()).toString(), true, Utils.String2Int(Objects.requireNonNull(txtPostCode.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtPostCode.setText(InputValue);
                                txtPostCode.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtLimit = editDialog.findViewById(R.id.txtLimit);
            txtLimit.setOnClickListener(view ->
            {
                try {
                    // The credit limit also uses the number keyboard, passing 18, and seeds it
                    // with the current text parsed as a float, so decimal limits can be edited.
                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtLimit.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtLimit.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtLimit.setText(InputValue);
                                txtLimit.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtCRMAccNo = editDialog.findViewById(R.id.txtCRMAccNo);
            txtCRMAccNo.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCRMAccNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtCRMAccNo.setText(InputValue);
                                txtCRMAccNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            TextInputEditText txtBeesAccountID = editDialog.findViewById(R.id.txtBeesAccountID);
            txtBeesAccountID.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtBeesAccountID, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtBeesAccountID.setText(InputValue);
                                txtBeesAccountID.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // Longitude and latitude are edited as free text. The save step stores them as strings
            // without parsing, and the markers later read them with String2Double.
            TextInputEditText txtLongitude = editDialog.findViewById(R.id.txtLongitude);
            txtLongitude.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtLongitude, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtLongitude.setText(InputValue);
                                txtLongitude.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtLatitude = editDialog.findViewById(R.id.txtLatitude);
            txtLatitude.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtLatitude, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtLatitude.setText(InputValue);
                                txtLatitude.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            Spinner spStatus = editDialog.findViewById(R.id.spStatus);
            Spinner spVAT = editDialog.findViewById(R.id.spVAT);


            Spinner spSalesRep = editDialog.findViewById(R.id.spSalesRep);
            Spinner spArea = editDialog.findViewById(R.id.spArea);

            Switch swtAllowDebtorDeals = editDialog.findViewById(R.id.swtAllowDebtorDeals);
            Switch swtAllowPromotion = editDialog.findViewById(R.id.swtAllowPromotion);
            Switch swtBEESInd = editDialog.findViewById(R.id.swtBEESInd);
            Switch swtPreAuthInd = editDialog.findViewById(R.id.swtPreAuthInd);

            // For a new debtor, a confirmed name immediately opens the cellphone keyboard.
            // Together with the automatic name prompt after the dialog is shown, this walks the
            // user through the two required fields after the account.
            txtName.setOnClickListener(view ->
            {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> results) {
                            String Status_Code = Utils.Number_Map_String(results, 0);
                            String Status_Msg = Utils.Number_Map_String(results, 1);
                            String InputValue = Utils.Number_Map_String(results, 2);
                            if (Status_Code.equalsIgnoreCase("0")) {
                                txtName.setText(InputValue);
                                txtName.requestFocus();
                                if (OBJ == null) {
                                    txtCellNo.performClick();
                                }
                            } else {
                                curActivity.dlg.ErrorDialog(Status_Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            // Overwrites both coordinate fields with the last device position held by GENESIS,
            // replacing any pressed point or stored value.
            Button btnMyLocation = editDialog.findViewById(R.id.btnMyLocation);
            btnMyLocation.setOnClickListener(view ->
            {
                txtLongitude.setText(String.valueOf(GENESIS.LONGITUDE));
                txtLatitude.setText(String.valueOf(GENESIS.LATITUDE));
            });
            btnClose.setOnClickListener((v) -> {
                editDialog.dismiss();
            });

            // Each list gets an N/A entry with an empty code at index 0. A new debtor therefore
            // starts on N/A, and saving it stores an empty area or rep code.
            List<DEBArea> DEBAREAS = myDB.getDEBAreas(GENESIS.CurrentProfile.CO);
            DEBAREAS.add(0, new DEBArea(GENESIS.CurrentProfile.CO, "", "N/A"));

            List<SysSalesRep> SALESREPS = myDB.getSalesReps(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
            SALESREPS.add(0, new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", "N/A"));

            spArea.setAdapter(new spDEBAreaAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, DEBAREAS));
            spSalesRep.setAdapter(new SpSaleRepsAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, SALESREPS));

            // A new debtor keeps the account field editable so that a code can be typed; a blank
            // one is generated on save. A pressed map point pre-fills the coordinates.
            if (OBJ == null) {
                txtAccount.setEnabled(true);
                if (latLng != null) {
                    txtLongitude.setText(String.valueOf(latLng.getLongitude()));
                    txtLatitude.setText(String.valueOf(latLng.getLatitude()));
                }

            } else {
                // An existing debtor's account code cannot be changed. Because the save reuses
                // OBJ, this keeps the update on the same account.
                txtAccount.setEnabled(false);
                txtAccount.setText(OBJ.Account);
                txtName.setText(OBJ.Name);
                txtTradeName.setText(OBJ.TradeName);
                txtContact.setText(OBJ.Contact);
                txtCellNo.setText(OBJ.CellPhone);
                txtEmail.setText(OBJ.Email);
                txtIDno.setText(OBJ.IdNo);

                txtAddress1.setText(OBJ.BusAddress1);
                txtAddress2.setText(OBJ.BusAddress2);
                txtAddress3.setText(OBJ.BusAddress3);
                txtAddress4.setText(OBJ.BusAddress4);
                txtPostCode.setText(OBJ.BusPostCode);
                txtRegNo.setText(OBJ.CORegNo);
                txtVATNo.setText(OBJ.VATNumber);

                txtBeesAccountID.setText(OBJ.BeesAccountID);
                txtCRMAccNo.setText(OBJ.CRMAccNo);

                txtLongitude.setText(OBJ.Longitude);
                txtLatitude.setText(OBJ.Latitude);
                // The stored credit limit is formatted back into text here, and the save step
                // parses it again with String2Float.
                txtLimit.setText(Utils.formatDecimal(OBJ.CreditLimit));

                swtAllowDebtorDeals.setChecked(OBJ.DebDeal.equalsIgnoreCase("Y"));
                swtAllowPromotion.setChecked(OBJ.AllowPromo.equalsIgnoreCase("Y"));
                swtBEESInd.setChecked(OBJ.BEESInd.equalsIgnoreCase("Y"));
                swtPreAuthInd.setChecked(OBJ.PreAuthInd.equalsIgnoreCase("Y"));

                // A probe rep is built from the debtor's code, with the code also used as its
                // name. contains and indexOf use the model's equals. If no entry matches, the
                // probe is appended, so the spinner can still show a rep that is absent from the
                // branch list.
                SysSalesRep SALESREP = new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, OBJ.Salesrep, OBJ.Salesrep);
                if (!SALESREPS.contains(SALESREP)) {
                    SALESREPS.add(SALESREP);
                }
                spSalesRep.setSelection(SALESREPS.indexOf(SALESREP));


                // The area uses the same probe approach: a code missing from the company's area
                // list is appended before it is selected.
                DEBArea DEBAREA = new DEBArea(GENESIS.CurrentProfile.CO, OBJ.Area, OBJ.Area);
                if (!DEBAREAS.contains(DEBAREA)) {
                    DEBAREAS.add(DEBAREA);
                }
                spArea.setSelection(DEBAREAS.indexOf(DEBAREA));

                // Status O selects the first spinner entry and H the second; any other status gets
                // no valid selection.
                if (OBJ.Status.equalsIgnoreCase("O")) {
                    spStatus.setSelection(0);
                } else if (OBJ.Status.equalsIgnoreCase("H")) {
                    spStatus.setSelection(1);
                } else {
                    spStatus.setSelection(-1);
                }

                // VAT indicator I, E and N select entries 0, 1 and 2, so the spinner's order must
                // stay aligned with these codes.
                if (OBJ.VATIndicator.equalsIgnoreCase("I")) {
                    spVAT.setSelection(0);
                } else if (OBJ.VATIndicator.equalsIgnoreCase("E")) {
                    spVAT.setSelection(1);
                } else if (OBJ.VATIndicator.equalsIgnoreCase("N")) {
                    spVAT.setSelection(2);
                } else {
                    spVAT.setSelection(-1);
                }

            }
            // The save path collects every field into a DEBMaster. It generates an account code
            // when none was entered, then checks the account, name and cellphone in that order.
            // Only after all three pass does it start the background write.
            btnCreateDebtor.setOnClickListener(v ->
            {
                // Editing an existing debtor mutates the same DEBMaster instance the caller passed
                // in, so the viewSymbolMarker buttons that captured it see the new values
                // afterwards.
                DEBMaster DEBMASTER = OBJ;
                if (DEBMASTER == null) {
                    DEBMASTER = new DEBMaster();
                }

                if (DEBMASTER.Status.isEmpty()) {
                    DEBMASTER.Status = "O";
                }

                // The company comes from the current profile, but the branch comes from the shared
                // debtor branch setting, not from the profile's own branch.
                DEBMASTER.CO = GENESIS.CurrentProfile.CO;
                DEBMASTER.Branch = GENESIS.SHARE_BRANCH.SHDEB;
                DEBMASTER.Account = Objects.requireNonNull(txtAccount.getText()).toString();
                DEBMASTER.Name = Objects.requireNonNull(txtName.getText()).toString();
                DEBMASTER.TradeName = Objects.requireNonNull(txtTradeName.getText()).toString();

                DEBMASTER.Contact = Objects.requireNonNull(txtContact.getText()).toString();
                DEBMASTER.CellPhone = Objects.requireNonNull(txtCellNo.getText()).toString();
                DEBMASTER.Email = Objects.requireNonNull(txtEmail.getText()).toString();

                DEBMASTER.IdNo = Objects.requireNonNull(txtIDno.getText()).toString();
                DEBMASTER.CORegNo = Objects.requireNonNull(txtRegNo.getText()).toString();
                DEBMASTER.VATNumber = Objects.requireNonNull(txtVATNo.getText()).toString();
                DEBMASTER.BusAddress1 = Objects.requireNonNull(txtAddress1.getText()).toString();
                DEBMASTER.BusAddress2 = Objects.requireNonNull(txtAddress2.getText()).toString();
                DEBMASTER.BusAddress3 = Objects.requireNonNull(txtAddress3.getText()).toString();
                DEBMASTER.BusAddress4 = Objects.requireNonNull(txtAddress4.getText()).toString();
                DEBMASTER.BusPostCode = Objects.requireNonNull(txtPostCode.getText()).toString();
                // The credit limit is parsed from the field text, so text that String2Float cannot
                // parse becomes whatever value that helper returns for it.
                DEBMASTER.CreditLimit = Utils.String2Float(Objects.requireNonNull(txtLimit.getText()).toString());

                // The status and VAT codes are stripped from the selected spinner text.
                // requireNonNull throws when nothing is selected, and the exception escapes this
                // click handler uncaught.
                DEBMASTER.Status = Utils.StripCode(Objects.requireNonNull(spStatus.getSelectedItem()).toString());
                DEBMASTER.VATIndicator = Utils.StripCode(Objects.requireNonNull(spVAT.getSelectedItem()).toString());
                DEBMASTER.AllowPromo = (swtAllowPromotion.isChecked() ? "Y" : "N");
                DEBMASTER.DebDeal = (swtAllowDebtorDeals.isChecked() ? "Y" : "N");
                DEBMASTER.BEESInd = (swtBEESInd.isChecked() ? "Y" : "N");
                DEBMASTER.PreAuthInd = (swtPreAuthInd.isChecked() ? "Y" : "N");

                DEBMASTER.BeesAccountID = Objects.requireNonNull(txtBeesAccountID.getText()).toString();
                DEBMASTER.CRMAccNo = Objects.requireNonNull(txtCRMAccNo.getText()).toString();
                DEBMASTER.Longitude = Objects.requireNonNull(txtLongitude.getText()).toString();
                DEBMASTER.Latitude = Objects.requireNonNull(txtLatitude.getText()).toString();

                // Keeps generating document numbers for the company and branch until
                // checkDEBMasterNo no longer reports the number for this company. A number it
                // already reports is therefore never assigned.
                if (DEBMASTER.Account.isEmpty()) {
                    do {
                        DEBMASTER.Account = myDB.GenerateDocNo(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "DEBMSA", "DEB", 210000);
                    } while (ACCDB.checkDEBMasterNo(DEBMASTER.CO, DEBMASTER.Account));

                }

                // The account check comes first, so an account number that is still empty after
                // generation stops the save before name and cellphone are checked.
                if (DEBMASTER.Account.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Account Number is required");
                } else if (DEBMASTER.Name.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Account Name is required");
                } else if (DEBMASTER.CellPhone.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Cellphone is required");
                } else {

                    // The rep and area codes are copied from the spinners. The N/A entry gives an
                    // empty code, and a debtor left on N/A is saved without a rep or area.
                    if (spSalesRep.getSelectedItem() != null) {
                        SysSalesRep REP = (SysSalesRep) spSalesRep.getSelectedItem();
                        if (REP != null) {
                            DEBMASTER.Salesrep = REP.RepCode;
                        }
                    }

                    DEBArea AREA = (DEBArea) spArea.getSelectedItem();
                    if (spArea.getSelectedItem() != null) {
                        if (AREA != null) {
                            DEBMASTER.Area = AREA.AREA;
                        }
                    }
                    // Shows the busy indicator before the background task starts. onNext hides it
                    // again once the result arrives.
                    curActivity.dlg.StatusView(true, "Please Wait...");


                    // The lambda needs an effectively final reference, and DEBMASTER is reassigned
                    // above, so a final copy is captured instead.
                    DEBMaster finalDEBMASTER = DEBMASTER;
                    // The callable catches its own exceptions and reports them as status EX with
                    // the message. Failures therefore arrive through onNext rather than onError.
                    Observable<SparseArray<String>> observeTask = Observable.fromCallable(() -> {
                        SparseArray<String> results = new SparseArray<>();
                        try {


                            // The app trigger is recorded only after updateDEBMaster reports
                            // success. It carries the account and the record id, so a failed write
                            // leaves no trigger behind.
                            if (ACCDB.updateDEBMaster(finalDEBMASTER)) {
                                myDB.createAppTrigger(finalDEBMASTER.CO, finalDEBMASTER.Branch, "DEBTOR", "UPDATE", "", finalDEBMASTER.Account, "", "", finalDEBMASTER.Account, String.valueOf(finalDEBMASTER.recID), "");
                                results.append(0, "0");
                                results.append(1, "Done");
                            } else {
                                results.append(0, "EX");
                                results.append(1, "Failed To Update Debtor!");
                            }
                        } catch (Exception ex) {
                            results.append(0, "EX");
                            results.append(1, ex.getMessage());
                        }

                        return results;
                    });

                    // The database work runs on the IO scheduler. The result is delivered on the
                    // main thread, where the dialogs and map symbols can be updated.
                    observeTask.subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {

                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> callback) {
                                    // Clears the busy indicator before the status is checked, so
                                    // that any error dialog appears without it.
                                    curActivity.dlg.StatusView(false, "");
                                    try {
                                        String Status_Code = Utils.Number_Map_String(callback, 0);
                                        String Status_Msg = Utils.Number_Map_String(callback, 1);
                                        // An empty status code is treated as an error, as is EX.
                                        // Only "0" counts as success.
                                        if (Status_Code.isEmpty()) {
                                            curActivity.dlg.ErrorDialog(Status_Msg);
                                        } else if (Status_Code.equalsIgnoreCase("0")) {
                                            try {
                                                // Redraws all markers so that the saved coordinates
                                                // and name appear, then registers a one-time server
                                                // work item named after the current app id. Failures
                                                // in either step are caught here and not shown.
                                                loadMarkers();
                                                Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                            } catch (Exception ex) {
                                                ex.fillInStackTrace();
                                            }
                                        } else {
                                            curActivity.dlg.ErrorDialog(Status_Msg);
                                        }
                                    } catch (Exception e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable ex) {
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                    // The form closes right after the write is subscribed, without waiting for the
                    // result. Any later error appears in the activity's dialog instead of the
                    // form.
                    editDialog.dismiss();
                }

            });
            // The header shows the existing debtor's name when editing, or New Customer for a
            // blank form.
            if (OBJ != null) {
                txtHeader.setText(Utils.fromHtml("Edit Customer: " + OBJ.Name));
            } else {
                txtHeader.setText(Utils.fromHtml("New Customer"));
            }

            editDialog.show();
            // For a new debtor the name keyboard opens straight after the dialog is shown.
            // Together with the chain in the name callback, this leads on to the cellphone
            // keyboard.
            if (OBJ == null) {
                txtName.performClick();
            }
        } catch (Exception e) {
            // Hides the busy indicator in case the failure happened after it was shown, then
            // reports the error.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Adds the start marker and centres the camera on it. It does nothing until curMap is set, and
     * errors, for example from a symbolManager that has not been created yet, are swallowed.
     */
    void AddCameraSymbol(LatLng latLng, String iconImage, String title) {

        try {
            if (curMap != null) {
                // The camera moves only when both coordinates are non-zero, so a start position of
                // 0,0 adds the marker without moving the camera to it.
                if (latLng.getLatitude() != 0 && latLng.getLongitude() != 0) {
                    curMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM));
                }

                // The start marker is tagged with type start, which makes viewSymbolMarker show
                // its coordinates when it is tapped.
                JsonObject data = new JsonObject();
                data.add("type", new JsonPrimitive("start"));
                data.add("title", new JsonPrimitive(title));
                // The text offset of 0,-2 places the label above the icon, and the label colour
                // comes from the colorText resource.
                SymbolOptions symbolOptions = new SymbolOptions()
                        .withLatLng(latLng)
                        .withIconImage(iconImage)
                        .withTextField(title)
                        .withTextOffset(new Float[]{0f, -2f})
                        .withTextColor(Utils.getColorHex(curActivity, R.color.colorText));
                symbolOptions.withData(data);
                symbolManager.create(symbolOptions);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shared builder for store and debtor markers. The label sits above the point, and the data
     * object is what viewSymbolMarker reads when the marker is tapped. Failures are swallowed, so
     * a single bad marker does not stop the rest of the list.
     */
    private void addSymbolMarker(LatLng latLng, String title, String iconImage, JsonElement jsonObject) {
        try {
            SymbolOptions symbolOptions = new SymbolOptions()
                    .withLatLng(latLng)
                    .withTextField(title)
                    .withTextColor(Utils.getColorHex(curActivity, R.color.colorText))
                    .withTextOffset(new Float[]{0f, -2f});
            // The data and the icon are both optional. Without data, a tap finds no type and shows
            // an empty dialog; without an icon, only the text label is drawn.
            if (jsonObject != null) {
                symbolOptions.withData(jsonObject);
            }
            if (iconImage != null) {
                symbolOptions.withIconImage(iconImage);
            }
            symbolManager.create(symbolOptions);

        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Registered as a field initializer, which satisfies the AndroidX rule that launchers be
     * registered before the activity is started. It opens the external maps intents, and its
     * result is ignored.
     */
    final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
            });

    /**
     * Wires the shared header: the power button calls Out, the logo opens the about screen, and
     * NetStatus updates the network indicator.
     */
    @Override
    public void loadHeader_Controls() {
        ImageButton btnPower = findViewById(R.id.btnPower);
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Map"));
        btnPower.setOnClickListener(v ->
        {
            Out();
        });
        imgLogo = findViewById(R.id.imgLogo);
        NetStatus();
        imgLogo.setOnClickListener(v ->
        {
            Utils.OpenAbout(curActivity, "");
        });

    }

    /**
     * Finds the style spinner and the map view, forwards the saved state to the map view, selects
     * the spinner entry for MAP_STYLE, listens for style changes and triggers the first map load.
     */
    void loadMain_Controls(Bundle savedInstanceState) {
        spStyle = (Spinner) findViewById(R.id.spStyle);

        mapView = (MapView) findViewById(R.id.mapView);
        // MapView must receive onCreate before any other lifecycle call. The onStart, onResume and
        // other overrides below continue that forwarding.
        mapView.onCreate(savedInstanceState);

        // Spinner positions are fixed: 0 streets, 1 basic, 2 satellite, 3 hybrid. The spinner's
        // entry order must stay in step with this switch and with the names LoadMap matches.
        switch (MAP_STYLE) {
            case "STREETS":
                spStyle.setSelection(0);
                break;
            case "SATELLITE":
                spStyle.setSelection(2);
                break;
            case "HYBRID":
                spStyle.setSelection(3);
                break;
            default:
                spStyle.setSelection(1);
                break;
        }

        spStyle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long rowID) {
                // The new style name is the stripped spinner text. Reloading the map replaces the
                // style, the symbol manager and every marker.
                MAP_STYLE = Utils.StripCode(spStyle.getSelectedItem().toString());
                RefreshData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });


        // First map load, made after the listener is attached and the style selection is set.
        RefreshData();
    }

    /**
     * Single entry point for reloading the map. The style spinner and onCreate both go through it.
     */
    void RefreshData() {

        LoadMap();

    }

    /**
     * Clears all symbols and redraws the start marker, the optional branch store marker and every
     * debtor with both coordinates set. LoadMap calls it after each style load, and EditDebtor
     * after each successful save.
     */
    void loadMarkers() {
        try {
            // Clearing has its own try block, so a manager that cannot be cleared still lets the
            // markers be added.
            symbolManager.deleteAll();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            // The start marker is added first. It also moves the camera, using the position chosen
            // in LoadMap.
            AddCameraSymbol(START_LOCATION, START_LOCATION_ICON, START_LOCATION_NAME);
            int AsAt = Utils.String2Int(GENESIS.APFormat.format(new Date()));
            if (ADD_STORE_MAKERS) {
                // The store marker is added only when both branch coordinates parse to non-zero
                // values. Its data records type store with the branch's company and code.
                LatLng TRARGET_LATLNG = new LatLng(Utils.String2Double(BRANCH.Latitude), Utils.String2Double(BRANCH.Longitude));
                if (TRARGET_LATLNG.getLatitude() != 0 && TRARGET_LATLNG.getLongitude() != 0) {
                    JsonObject data = new JsonObject();
                    data.add("type", new JsonPrimitive("store"));
                    data.add("co", new JsonPrimitive(BRANCH.CO));
                    data.add("branch", new JsonPrimitive(BRANCH.Branch));
                    addSymbolMarker(TRARGET_LATLNG, BRANCH.BRName, "store-marker", data);
                }
            }

            if (ADD_DEBTOR_MAKERS) {
                // Fetches the debtors for the current company and branch with the search's
                // remaining filters left blank, using today's as-at date.
                List<DEBMaster> DEBASTERS = ACCDB.searchDEBMasters(false, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", "", "", "", new String[]{""}, new String[]{}, AsAt, "", 0, 0);
                for (DEBMaster debasterRow : DEBASTERS) {
                    LatLng TRARGET_LATLNG = new LatLng(Utils.String2Double(debasterRow.Latitude), Utils.String2Double(debasterRow.Longitude));
                    // A debtor with either coordinate missing or zero gets no marker. For example,
                    // latitude -26.1 with an empty longitude is skipped.
                    if (TRARGET_LATLNG.getLatitude() != 0 && TRARGET_LATLNG.getLongitude() != 0) {
                        // The type, company, branch and account stored here are exactly the keys
                        // viewSymbolMarker reads back to reload the record.
                        JsonObject data = new JsonObject();
                        data.add("type", new JsonPrimitive("debtor"));
                        data.add("co", new JsonPrimitive(debasterRow.CO));
                        data.add("branch", new JsonPrimitive(debasterRow.Branch));
                        data.add("account", new JsonPrimitive(debasterRow.Account));
                        data.add("name", new JsonPrimitive(debasterRow.Name));
                        addSymbolMarker(TRARGET_LATLNG, debasterRow.Name, "region-marker", data);
                    }
                }
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Setup order matters. Binding runs first and curActivity is set before DB_INI, which calls
     * GENESIS.ini with it. The databases and BRANCH must exist before LoadMap runs. The style and
     * zoom settings are read before loadMain_Controls selects the spinner. MapLibre is initialised
     * before setContentView inflates the map view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Binding();
            curActivity = this;
            DB_INI();
            myDB = new hubDB(curActivity);
            ACCDB = new accountDB(curActivity);
            // Loads the branch of the current profile. When none exists, Out is called.
            BRANCH = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
            if (BRANCH == null) {
                Out();
            }

            // Reads company parameter 76 into DEF_CASH_ACCOUNT.
            DEF_CASH_ACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);

            // System setting 810 supplies the style name, and an empty value falls back to
            // STREETS.
            MAP_STYLE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 810);
            if (MAP_STYLE.isEmpty()) {
                MAP_STYLE = "STREETS";
            }

            // System setting 811 supplies the zoom. Any result of 1 or less, such as 0 from an
            // empty setting, is replaced by 14.
            MAP_ZOOM = Utils.String2Double(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 811));
            if (MAP_ZOOM <= 1) {
                MAP_ZOOM = 14;
            }

            // MapLibre must be initialised before the layout containing the MapView is inflated by
            // setContentView on the next line.
            MapLibre.getInstance(this, MAP_API_KEY, WellKnownTileServer.MapLibre);

            setContentView(R.layout.activity_map);
            try {

                // Requests both storage permissions with request code 1 when the write permission
                // is missing. A failure here is swallowed so that screen setup can continue.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                if (!hasFilePermission()) {
                    ActivityCompat.requestPermissions(this, perms, 1);
                }

            } catch (Exception e) {
                e.fillInStackTrace();
            }
            try {

                // System setting 904 turns the secondary display on or off before the secondary
                // display is set up.
                activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
                SetupSecondaryDisplay();
                loadHeader_Controls();
                loadMain_Controls(savedInstanceState);


            } catch (Exception e) {
                // A failure while building the header or map controls is reported as a toast
                // rather than an error dialog.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }

    }

    /**
     * Forwards the start event to the map view, as MapView requires for every activity lifecycle
     * callback.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    /**
     * Resumes the map view and registers the network check again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        RegisterNetworkCheck();

    }


    /**
     * Pauses the map view. When system setting 70 is Y, it also unregisters the network status
     * receiver and stops the network check service. An unregister failure is caught, so the pause
     * always completes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        try {
            if ((Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y"))) {
                unregisterReceiver(networkStatusReceiver);
                Intent serviceIntent = new Intent(this, NetworkCheckService.class);
                stopService(serviceIntent);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Forwards the stop event to the map view.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
    }

    /**
     * Destroys the map view, which also releases its resources. When system setting 70 is Y, it
     * also stops the network check service again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        try {
            if ((Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 70).equalsIgnoreCase("Y"))) {
                Intent serviceIntent = new Intent(this, NetworkCheckService.class);
                stopService(serviceIntent);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Forwards low-memory events so that the map view can trim its caches.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }
}
