/*
 * Lets a user view, edit and save scanner settings kept as system parameters 20 to 28 under group
 * and app "SYS", through the database helper held in myDB. onCreateView wires the activity,
 * dialogs and database, then SetupControls binds the widgets and calls reset, which copies the
 * stored values into the controls. The OK button runs GeneralSave, which writes each control back
 * and calls GENESIS.ini. The Reset button reloads those same parameters from the bundled
 * db/coredb.xml asset and then refreshes the controls. Every handler depends on curActivity, dlg
 * and myDB having been set first in onCreateView.
 */
package za.co.melsania.genesissystems.views.ui.scannersettings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionCheckListenerCallback;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

public class ScannerSettingsFragment extends Fragment {
    /**
     * Set in onCreateView before any handler is wired; the handlers dereference it without further
     * checks.
     */
    MyAppActivity curActivity;
    /**
     * Dialog helper used by GeneralSave, while the other handlers show errors through
     * curActivity.dlg instead.
     */
    DialogUtils dlg;
    /**
     * Opened in onCreateView and closed in onDestroy, and every parameter read and write in this
     * fragment goes through it.
     */
    hubDB myDB;
    private TextInputEditText edtFormats, edtScannerCaption, edtFocusDelay;
    private Spinner spScannerType;
    private Switch swtContinuousScan, swtScannerSound, swtScannerFlash, swtScannerOrientationLocked, swtUseTerminalScanner;

    /**
     * The order here fixes both the check-list rows and the order in which chosen formats are
     * written back into the formats field.
     */
    final String[] import_formats = new String[]{"EAN13", "CODE39", "CODE128", "CODE93", "QR", "EAN8", "PDF417", "UPC_E", "UPC_A", "CODABAR", "DATAMATRIX"};
    /**
     * Parallel to import_formats by index, so checked_formats[i] tells whether import_formats[i]
     * is selected.
     */
    boolean[] checked_formats = new boolean[import_formats.length];


    /**
     * Leaves the screen by popping the back stack, with no save, so unsaved edits are dropped.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View gui) {
        ImageView btnPower = gui.findViewById(R.id.btnPower);
        TextView txtHeader = gui.findViewById(R.id.txtHeader);
        // The title was set to "Scanner Settings" in onCreateView just before this runs, so the
        // header shows that text after HTML conversion.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v -> {
            Out();
        });
    }

    /**
     * Must run after myDB and curActivity exist, because it ends by calling reset, which reads
     * from the database.
     */
    void SetupControls(View gui) {
        //Define controls
        edtFormats = gui.findViewById(R.id.edtFormats);
        spScannerType = gui.findViewById(R.id.spScannerType);
        edtScannerCaption = gui.findViewById(R.id.edtScannerCaption);
        swtScannerSound = gui.findViewById(R.id.swtScannerSound);
        swtScannerFlash = gui.findViewById(R.id.swtScannerFlash);
        swtScannerOrientationLocked = gui.findViewById(R.id.swtScannerOrientationLocked);
        swtUseTerminalScanner = gui.findViewById(R.id.swtUseTerminalScanner);
        swtContinuousScan = gui.findViewById(R.id.swtContinuousScan);
        edtFocusDelay = gui.findViewById(R.id.edtFocusDelay);
        Button btnOk = gui.findViewById(R.id.btnOk_Scanner);
        btnOk.setOnClickListener(v -> {
            GeneralSave();
        });
        edtFormats.setOnClickListener(v -> {
            try {
                // An empty field splits into a single empty string, and that entry is skipped
                // below, so nothing is pre-checked.
                String[] formats = Objects.requireNonNull(edtFormats.getText()).toString().split(",");
                // Cleared first so that formats removed from the text since the last dialog don't
                // stay checked.
                Arrays.fill(checked_formats, false);
                for (int i = 0; i < checked_formats.length; i++) {
                    for (String s : formats) {
                        if (s.isEmpty()) continue;
                        // Comparison ignores case but not spaces: "qr,EAN8" checks indices 4 and
                        // 5, while "QR, EAN8" checks only QR because " EAN8" keeps its leading
                        // space.
                        if (import_formats[i].equalsIgnoreCase(s)) {
                            checked_formats[i] = true;
                        }
                    }
                }
                Utils.OpenCheckList(curActivity, Objects.requireNonNull(edtFormats.getHint()).toString(), import_formats, checked_formats, new ActionCheckListenerCallback() {
                    @Override
                    public void onActionComplete(boolean[] result) {
                        // Kept so the next dialog opens with this selection, although the click
                        // handler rebuilds the array from the text anyway.
                        checked_formats = result;
                        StringBuilder formats = new StringBuilder();
                        // Output follows import_formats order, not the order of ticking: choosing
                        // PDF417 and then CODE39 writes "CODE39,PDF417".
                        for (int i = 0; i < import_formats.length; i++) {
                            if (result[i]) {
                                if (formats.length() > 0) {
                                    formats.append(",");
                                }
                                formats.append(import_formats[i]);
                            }
                        }
                        edtFormats.setText(formats.toString());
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
        Button btnReset = gui.findViewById(R.id.btnReset);
        btnReset.setOnClickListener(v -> {
            try {
                Document document;
                // The stream is closed as soon as parsing finishes, because the XPath work below
                // uses only the parsed Document.
                try (InputStream inputStream = curActivity.getAssets().open("db/coredb.xml")) {
                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
                    document = documentBuilder.parse(inputStream);
                }
                XPathFactory xPathFactory = XPathFactory.newInstance();
                XPath xPath = xPathFactory.newXPath();
                String expression = "//DATABASE/RECORDS";
                // Matches every RECORDS element that sits directly under a DATABASE element
                // anywhere in the document.
                NodeList nodeList = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    NodeList childNodes = node.getChildNodes();
                    for (int j = 0; j < childNodes.getLength(); j++) {
                        Node childNode = childNodes.item(j);
                        // Text and whitespace nodes between tags are skipped, so only element
                        // children are looked at.
                        if (childNode != null && childNode.getNodeType() == Node.ELEMENT_NODE) {
                            String nodeName = childNode.getNodeName();
                            if (nodeName != null) {
                                NodeList childNodes2 = childNode.getChildNodes();
                                for (int k = 0; k < childNodes2.getLength(); k++) {
                                    Node childNode2 = childNodes2.item(k);
                                    if (childNode2 != null && childNode2.getNodeType() == Node.ELEMENT_NODE) {
                                        Element e = (Element) childNode2;
                                        // Only grandchildren under a TEMP_PARAMS element are used;
                                        // elements under other tables are walked but ignored.
                                        if (nodeName.equals("TEMP_PARAMS")) {
                                            int paramnum = Utils.String2Int(e.getAttribute("num"));
                                            String paramname = e.getAttribute("name");
                                            String paramvalue = e.getAttribute("value");
                                            String fieldtype = e.getAttribute("fieldtype");
                                            String fielddetails = e.getAttribute("fielddetails");
                                            String issystem = e.getAttribute("issystem");

                                            // Only the scanner parameters are restored from the defaults
                                            if (Utils.containsValue(new int[]{20, 21, 22, 23, 24, 25, 26, 27, 28}, paramnum)) {
                                                AppParam param;
                                                String groupid = "SYS";
                                                String appid = "SYS";

                                                param = myDB.getAppParam(groupid, appid, paramnum);
                                                // A parameter missing from the database is not
                                                // created; continue moves on to the next XML
                                                // element, so reset only overwrites rows that
                                                // already exist.
                                                if (param == null) continue;
                                                // Name, field type, details and system flag are
                                                // restored as well as the value, so a changed
                                                // FieldDetails (for example the scanner type list)
                                                // also returns to its default.
                                                param.ParamValue = paramvalue;
                                                param.ParamName = paramname;
                                                param.FieldType = fieldtype;
                                                param.FieldDetails = fielddetails;
                                                param.IsSystem = issystem;
                                                myDB.updateAppParam(param);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Called after the database changes, the same call GeneralSave makes after a save.
                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                curActivity.dlg.SuccessDialog("Reset was successful!!", new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onClose() {
                        // Controls are refilled from the restored values whether the dialog closes
                        // normally or reports an error.
                        reset();
                    }

                    @Override
                    public void onError(Throwable e) {
                        reset();
                    }
                });
            } catch (Exception e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
                e.fillInStackTrace();
            }
        });
        //Reset is only offered to the users listed in GENESIS.bad_user
        if (Arrays.stream(GENESIS.bad_user).anyMatch(s -> s.equalsIgnoreCase(GENESIS.CURRENT_USERCODE))) {
            btnReset.setVisibility(View.VISIBLE);
        } else {
            btnReset.setVisibility(View.GONE);
        }
        //Initialize
        reset();
    }


    /**
     * Loads all nine parameters up front and then fills one control per parameter. A parameter
     * that is missing leaves its control as it was. Any exception is swallowed, so the controls
     * filled before the failure keep their new values and the rest keep their old ones.
     */
    void reset() {
        try {
            AppParam PARAM20 = myDB.getAppParam("SYS", "SYS", 20);
            AppParam PARAM21 = myDB.getAppParam("SYS", "SYS", 21);
            AppParam PARAM22 = myDB.getAppParam("SYS", "SYS", 22);
            AppParam PARAM23 = myDB.getAppParam("SYS", "SYS", 23);
            AppParam PARAM24 = myDB.getAppParam("SYS", "SYS", 24);
            AppParam PARAM25 = myDB.getAppParam("SYS", "SYS", 25);
            AppParam PARAM26 = myDB.getAppParam("SYS", "SYS", 26);
            AppParam PARAM27 = myDB.getAppParam("SYS", "SYS", 27);
            AppParam PARAM28 = myDB.getAppParam("SYS", "SYS", 28);

            if (PARAM28 != null) {
                // FieldDetails is passed to Utils.SetInputType before the text is set, so the
                // input type is in place before the value appears.
                Utils.SetInputType(edtFormats, PARAM28.FieldDetails);
                edtFormats.setText(PARAM28.ParamValue);
            }
            if (PARAM24 != null) {
                Utils.SetInputType(edtScannerCaption, PARAM24.FieldDetails);
                edtScannerCaption.setText(PARAM24.ParamValue);
            }
            if (PARAM25 != null) {
                Utils.SetInputType(edtFocusDelay, PARAM25.FieldDetails);
                edtFocusDelay.setText(PARAM25.ParamValue);
            }
            if (PARAM20 != null) {
                // A blank FieldDetails, or one starting with "Y", is replaced in memory only.
                // Splitting the replacement on ";" gives two spinner entries, "MLKIT=ML KIT" and
                // "ZXING_E=Zxing Embedded". The database row stays as it was.
                if (PARAM20.FieldDetails.isEmpty() || PARAM20.FieldDetails.startsWith("Y")){
                    PARAM20.FieldDetails = "MLKIT=ML KIT;ZXING_E=Zxing Embedded";
                }
                String[] scannerTypes = PARAM20.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spScannerType, scannerTypes);
                // The stored ParamValue is looked up among the full spinner entries through
                // Utils.getIndex, and the spinner is moved to the index it returns.
                int idx = Utils.getIndex(scannerTypes, PARAM20.ParamValue);
                spScannerType.setSelection(idx);
            }
            if (PARAM26 != null) {
                // A switch is on only for "Y" in any case; "N", an empty value or any other text
                // turns it off. A null ParamValue would throw here and skip the remaining
                // switches.
                swtUseTerminalScanner.setChecked(PARAM26.ParamValue.equalsIgnoreCase("Y") ? true : false);
            }

            if (PARAM21 != null) {
                swtScannerFlash.setChecked(PARAM21.ParamValue.equalsIgnoreCase("Y") ? true : false);
            }
            if (PARAM22 != null) {
                swtScannerSound.setChecked(PARAM22.ParamValue.equalsIgnoreCase("Y") ? true : false);
            }
            if (PARAM23 != null) {
                swtScannerOrientationLocked.setChecked(PARAM23.ParamValue.equalsIgnoreCase("Y") ? true : false);
            }
            if (PARAM27 != null) {
                swtContinuousScan.setChecked(PARAM27.ParamValue.equalsIgnoreCase("Y") ? true : false);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Writes the values in the order 20, 24, 21, 22, 23, 25, 26, 27, 28 and stops at the first
     * write that reports false. Values already written stay saved, and GENESIS.ini is then not
     * called.
     */
    void GeneralSave() {
        try {
            String groupid, appid;
            groupid = appid = "SYS";
            String focusdelay = Objects.requireNonNull(edtFocusDelay.getText()).toString();
            String scannercaption = Objects.requireNonNull(edtScannerCaption.getText()).toString();
            // With no spinner selection an empty string is stored.
            String scannertype = spScannerType.getSelectedItem() != null ? spScannerType.getSelectedItem().toString() : "";
            // The full spinner entry goes through Utils.StripCode, so the value stored can differ
            // from the displayed text.
            scannertype = Utils.StripCode(scannertype);
            String scannerflash = swtScannerFlash.isChecked() ? "Y" : "N";
            String scannersound = swtScannerSound.isChecked() ? "Y" : "N";
            String scannerorientationlocked = swtScannerOrientationLocked.isChecked() ? "Y" : "N";
            String useterminalscanner = swtUseTerminalScanner.isChecked() ? "Y" : "N";
            String continiousscan = swtContinuousScan.isChecked() ? "Y" : "N";
            // Stored exactly as it appears in the field, which after a check-list choice is a
            // comma list such as "EAN13,QR".
            String barcodeformats = Objects.requireNonNull(edtFormats.getText()).toString();

            boolean b;
            b = myDB.updateAppParam(groupid, appid, 20, scannertype);
            if (!b) {
                dlg.ErrorDialog("Failed To Update Scanner Type!");
                return;
            }
            b = myDB.updateAppParam(groupid, appid, 24, scannercaption);
            if (!b) {
                dlg.ErrorDialog("Failed To Update Scanner Caption!");
                return;
            }
            b = myDB.updateAppParam(groupid, appid, 21, scannerflash);
            if (!b) {
                dlg.ErrorDialog("Failed To Update Scanner Flash!");
                return;
            }
            b = myDB.updateAppParam(groupid, appid, 22, scannersound);
            if (!b) {
                dlg.ErrorDialog("Failed To Update Scanner Sound Effect!");
                return;
            }
            b = myDB.updateAppParam(groupid, appid, 23, scannerorientationlocked);
            if (!b) {
                dlg.ErrorDialog("Failed To Update Scanner Orientation Locked!");
                return;
            }
            b = myDB.updateAppParam(groupid, appid, 25, focusdelay);
            if (!b) {
                dlg.ErrorDialog("Failed To Update Scanner Auto Focus Delay!");
                return;
            }
            b = myDB.updateAppParam(groupid, appid, 26, useterminalscanner);
            if (!b) {
                dlg.ErrorDialog("Failed To Update Use Of Terminal Scanner!");
                return;
            }
            b = myDB.updateAppParam(groupid, appid, 27, continiousscan);
            if (!b) {
                dlg.ErrorDialog("Failed To Update Continuous Scan!");
                return;
            }
            b = myDB.updateAppParam(groupid, appid, 28, barcodeformats);
            if (!b) {
                dlg.ErrorDialog("Failed To Update Barcode Formats!");
                return;
            }

            // Runs only after all nine writes succeed.
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            dlg.SuccessDialog("Scanner's Setting are saved!!");
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    public ScannerSettingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scanner_settings, container, false);
        // A null activity is handled below, but an activity that is not a MyAppActivity would make
        // this cast throw.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity == null) {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
            // Returns the inflated layout without wiring any control or opening the database, so
            // myDB stays null and onDestroy's close call throws inside its catch.
            return view;
        }

        curActivity.setTitle("Scanner Settings");
        dlg = new DialogUtils(curActivity);
        // onCreateView can run again on the same fragment instance, for example when it returns
        // from the back stack, so the previous database object is closed before being replaced.
        if (myDB != null) myDB.close();
        // Must exist before SetupControls runs, because SetupControls ends by calling reset, which
        // reads through myDB.
        myDB = new hubDB(curActivity);

        loadHeader_Controls(view);
        SetupControls(view);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Closes the object opened in the most recent onCreateView. Errors, including a null
            // myDB when setup returned early, are caught here.
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
