/*
 * A fragment screen that loads scale-related SYS parameters from hubDB into spinners and text
 * fields, lets the user change them, and writes them back with updateAppParam. onCreateView
 * prepares the activity, dialog, database and USB helpers, then SetupControls binds views and
 * handlers and ends by calling reset, which fills each control from stored parameters and from the
 * attached USB and serial devices. There are two save paths: GeneralSave reads the connection
 * choices and passes them to ScaleTest, which runs a callable on an IO thread and then writes the
 * type, device and baud parameters on the main thread, while ParamSave writes weight, tare,
 * timeout and format directly. After a fully successful save, GENESIS.ini is rerun. A reset
 * button, shown only to user codes listed in GENESIS.bad_user, overwrites several stored
 * parameters from a bundled XML asset and reloads the controls.
 */
package za.co.melsania.genesissystems.views.ui.camerasettings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.printers.usb.UsbConnection;
import za.co.melsania.genesissystems.control.printers.usb.UsbPrintersConnections;
import za.co.melsania.genesissystems.control.serialports.SerialPortFinder;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.spFileAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spUsbDevices;

/**
 * Fields are assigned in onCreateView and SetupControls, and the handlers and reset read them
 * afterwards. If the host activity is null they are never assigned and stay null.
 */
public class ScaleSettingsFragment extends Fragment {
    MyAppActivity curActivity;
    hubDB myDB;
    DialogUtils dlg;
    UsbPrintersConnections usbScaleConnections;
    private Spinner edtSerialScales;
    private Spinner edtSerialBaudrate;
    private Spinner spScaleType;
    private Spinner edtUSBScales;
    private Spinner spScaleWeight;
    private Spinner spScaleFormat;
    private TextInputEditText edtReadTimeout;
    private View vwSerialScales;
    private View vwSerialBaudrate;
    private View vwUSBScales;
    private TextInputEditText edtScaleTare;
    /**
     * Registered when the fragment is constructed, because the Activity Result API requires the
     * launcher to exist before the fragment starts. The returned extras carry a Status and a
     * message, and the switch below turns them into a dialog or into finishing the host activity.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only results that come back with RESULT_OK and an intent are handled. Any
                    // other result is ignored.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle args = data.getExtras();
                            // Both values default to empty, so a result with no Status key matches
                            // no case and shows nothing.
                            String Status = "";
                            String Message = "";
                            if (args != null) {
                                if (args.containsKey("Status")) {
                                    Status = args.getString("Status");
                                }
                                if (args.containsKey("Message")) {
                                    Message = args.getString("Message");
                                }
                                // MSG is read after Message, so when both keys are present the MSG
                                // text wins.
                                if (args.containsKey("MSG")) {
                                    Message = args.getString("MSG");
                                }
                            }
                            // requireNonNull throws only when the Status key exists but maps to
                            // null. An absent key leaves the empty default, which matches no case.
                            switch (Objects.requireNonNull(Status).trim()) {
                                case "0":
                                    // An empty message skips the dialog, so a bare status code
                                    // shows nothing to the user.
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        curActivity.dlg.SuccessDialog(Message);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
                                    break;
                                // XX is passed upward: the host activity returns RESULT_OK to its
                                // own caller with Status XX and an empty Message, then closes.
                                case "XX":
                                    Intent results = new Intent();
                                    results.putExtra("Status", "XX");
                                    results.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, results);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });

    /**
     * Leaves this screen by popping the parent fragment manager's back stack. It is wired to the
     * header power icon.
     */
    void Out() {
        FragmentManager parentFragmentManager = getParentFragmentManager();
        parentFragmentManager.popBackStack();
    }

    /**
     * Shows the activity title, which onCreateView sets just before this call, in the header, and
     * binds the exit icon to Out.
     */
    void loadHeader_Controls(View v) {
        ImageView btnExit = v.findViewById(R.id.btnPower);
        TextView txtHeader = v.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnExit.setOnClickListener(view -> Out());

    }

    /**
     * Looks up every control once, attaches the button and spinner handlers, and ends with reset
     * so the controls show stored values. curActivity, myDB, dlg and usbScaleConnections must
     * already be set, as onCreateView does before calling this.
     */
    void SetupControls(View ParentView) {

        vwSerialBaudrate = ParentView.findViewById(R.id.vwSerialBaudrate);
        vwSerialScales = ParentView.findViewById(R.id.vwSerialScales);

        edtSerialScales = ParentView.findViewById(R.id.edtSerialScales);
        edtSerialBaudrate = ParentView.findViewById(R.id.edtSerialBaudrate);

        spScaleType = ParentView.findViewById(R.id.spScaleTypes);
        edtUSBScales = ParentView.findViewById(R.id.edtUSBScales);
        edtScaleTare = ParentView.findViewById(R.id.edtScaleTare);
        spScaleWeight = ParentView.findViewById(R.id.spScaleWeight);
        vwUSBScales = ParentView.findViewById(R.id.vwUSBScales);
        spScaleFormat = ParentView.findViewById(R.id.spScaleFormat);
        edtReadTimeout = ParentView.findViewById(R.id.edtReadTimeout);

        Button btnReset = ParentView.findViewById(R.id.btnReset);

        // Restores selected SYS parameters from the values in the bundled db/coredb.xml asset,
        // then reinitialises and reloads the controls.
        btnReset.setOnClickListener(v -> {
            try {
                AssetManager assetManager = curActivity.getAssets();
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder = dbf.newDocumentBuilder();
                Document doc;
                // try-with-resources closes the asset stream once the whole document has been
                // parsed into memory.
                try (InputStream isA = assetManager.open("db/coredb.xml")) {
                    doc = builder.parse(isA);
                }
                XPathFactory xPathfactory = XPathFactory.newInstance();
                XPath xpath = xPathfactory.newXPath();
                // Each RECORDS node holds header elements, and each header holds record elements
                // whose attributes describe one parameter. The node-type checks skip whitespace
                // text nodes between tags.
                XPathExpression myQueryI = xpath.compile("//DATABASE/RECORDS");
                NodeList nodeListI = (NodeList) myQueryI.evaluate(doc, XPathConstants.NODESET);

                for (int i = 0; i < nodeListI.getLength(); i++) {
                    NodeList nodeListI1 = nodeListI.item(i).getChildNodes();
                    for (int i1 = 0; i1 < nodeListI1.getLength(); i1++) {
                        Node node1 = nodeListI1.item(i1);
                        if (node1 != null) {
                            if (node1.getNodeType() == Node.ELEMENT_NODE) {
                                String Hdr = node1.getNodeName();
                                if (Hdr != null) {
                                    NodeList nodeListI2 = node1.getChildNodes();
                                    for (int i2 = 0; i2 < nodeListI2.getLength(); i2++) {
                                        Node node2 = nodeListI2.item(i2);
                                        if (node2 != null) {
                                            if (node2.getNodeType() == Node.ELEMENT_NODE) {
                                                Element el = (Element) node2;
                                                // Only records under the TEMP_PARAMS header are
                                                // applied. Other headers are walked but ignored.
                                                if (Hdr.equals("TEMP_PARAMS")) {

                                                    int cParamNum = Utils.String2Int(el.getAttribute("num"));
                                                    String cParamName = el.getAttribute("name");
                                                    String cParamValue = el.getAttribute("value");
                                                    String cFieldType = el.getAttribute("fieldtype");
                                                    String cFieldDetails = el.getAttribute("fielddetails");
                                                    String cIsSystem = el.getAttribute("issystem");

                                                    // These are the numbers reset reads for scale type,
                                                    // USB product and vendor, serial path, baud, weight
                                                    // and tare. Format (77) and read timeout (78) are
                                                    // not listed, so they keep their stored values.
                                                    int[] arrNums = {65, 66, 67, 68, 69, 75, 76};

                                                    // For example, a record with num 66 is in the list,
                                                    // so its stored parameter takes the XML value, name,
                                                    // field type, field details and system flag.
                                                    if (Utils.containsValue(arrNums, cParamNum)) {
                                                        AppParam appParam = myDB.getAppParam("SYS", "SYS", cParamNum);
                                                        // A parameter that is not already stored is skipped
                                                        // rather than created, and continue moves on to the
                                                        // next record element.
                                                        if (appParam == null) continue;
                                                        appParam.ParamValue = cParamValue;
                                                        appParam.ParamName = cParamName;
                                                        appParam.FieldType = cFieldType;
                                                        appParam.FieldDetails = cFieldDetails;
                                                        appParam.IsSystem = cIsSystem;
                                                        myDB.updateAppParam(appParam);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        }

                    }
                }
                // The application state is rebuilt from the updated parameters before the controls
                // are refreshed.
                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                // reset runs whether the dialog closes normally or reports an error, so the
                // controls show the restored values in either case.
                dlg.SuccessDialog("Reset was successful!!", new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onClose() {
                        reset();
                    }

                    @Override
                    public void onError(Throwable e) {
                        reset();
                    }
                });
            } catch (Exception ex) {
                // Any parse, XPath or database failure stops the remaining updates. No rollback of
                // records already written is attempted here.
                curActivity.dlg.ErrorDialog(ex.getMessage());
                ex.fillInStackTrace();
            }
        });

        // The reset button is visible only when the current user code equals, ignoring case, one
        // of the entries in GENESIS.bad_user.
        if (Arrays.stream(GENESIS.bad_user).anyMatch(op -> op.equalsIgnoreCase(GENESIS.CURRENT_USERCODE))) {
            btnReset.setVisibility(View.VISIBLE);
        } else {
            btnReset.setVisibility(View.GONE);
        }

        // The two buttons save separate groups: connection settings go through GeneralSave, and
        // scale parameters go through ParamSave.
        Button btnOkScaleParam = ParentView.findViewById(R.id.btnOkScaleParam);
        btnOkScaleParam.setOnClickListener(v -> GeneralSave());

        Button btnOkScaleSet = ParentView.findViewById(R.id.btnOkScaleSet);
        btnOkScaleSet.setOnClickListener(v -> ParamSave());

        // Shows the panels for the chosen connection type. reset sets this spinner's selection
        // after the listener is attached, so the stored type can drive these panels when the
        // screen opens.
        spScaleType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    switch (Utils.StripCode(spScaleType.getSelectedItem().toString())) {
                        case "SERIAL":
                            vwUSBScales.setVisibility(View.GONE);
                            vwSerialScales.setVisibility(View.VISIBLE);
                            vwSerialBaudrate.setVisibility(View.VISIBLE);
                            break;

                        case "USB":
                            // USB keeps the baud rate panel visible because ScaleTest also saves
                            // the baud rate (69) for USB scales.
                            vwUSBScales.setVisibility(View.VISIBLE);
                            vwSerialScales.setVisibility(View.GONE);
                            vwSerialBaudrate.setVisibility(View.VISIBLE);

                            try {
                                List<UsbDevice> devices = new ArrayList<>();
                                // A leading null entry gives the spinner a no-device choice at
                                // position 0. If it is selected, GeneralSave passes a null device
                                // and ScaleTest stores empty IDs.
                                devices.add(null);
                                // A failure while listing devices still shows the devices found so far
                                try {
                                    for (UsbConnection device : usbScaleConnections.getAllDevices()) {
                                        Log.i("USB", "USB: " + device.getDevice().getDeviceName());
                                        devices.add(device.getDevice());
                                    }
                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                                spUsbDevices spDevices = new spUsbDevices(curActivity, R.layout.combo_item, R.id.txtTitle, devices);
                                edtUSBScales.setAdapter(spDevices);

                                // Reselects the stored device from parameters 66 and 67, which
                                // ScaleTest fills with the product and vendor IDs. The device is
                                // located in the list with lastIndexOf, which compares entries by
                                // equals.
                                AppParam pDeviceID = myDB.getAppParam("SYS", "SYS", 66);
                                AppParam pDeviceVendor = myDB.getAppParam("SYS", "SYS", 67);
                                if ((pDeviceID != null) && (pDeviceVendor != null)) {
                                    UsbDevice dev = Utils.getUSB_Device(curActivity, pDeviceID.ParamValue, pDeviceVendor.ParamValue);
                                    edtUSBScales.setSelection(devices.lastIndexOf(dev));
                                }

                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }


                            break;
                        // Any type other than SERIAL or USB, including a failed lookup, hides all
                        // three connection panels.
                        default:
                            vwUSBScales.setVisibility(View.GONE);
                            vwSerialScales.setVisibility(View.GONE);
                            vwSerialBaudrate.setVisibility(View.GONE);
                            break;
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Stored values are loaded last, after every listener is attached.
        reset();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Fills every control from SYS parameters and from the currently attached devices, and is
     * called at setup and after the XML reset. Each parameter is applied only if it exists. The
     * outer catch means a failure part way leaves the later controls unfilled.
     */
    void reset() {
        try {

            // Parameter numbers used here: 65 type, 66 and 67 USB product and vendor ID, 68 serial
            // path, 69 baud, 75 weight, 76 tare, 77 format, 78 read timeout.
            AppParam pScaleType = myDB.getAppParam("SYS", "SYS", 65);
            AppParam pDeviceID = myDB.getAppParam("SYS", "SYS", 66);
            AppParam pDeviceVendor = myDB.getAppParam("SYS", "SYS", 67);

            AppParam pSerialPortScale = myDB.getAppParam("SYS", "SYS", 68);
            AppParam pSerialPortScale_Baudrate = myDB.getAppParam("SYS", "SYS", 69);

            AppParam pScaleWeight = myDB.getAppParam("SYS", "SYS", 75);
            AppParam pScaleTare = myDB.getAppParam("SYS", "SYS", 76);

            AppParam pReadTimeOut = myDB.getAppParam("SYS", "SYS", 78);
            AppParam pScaleFormat= myDB.getAppParam("SYS", "SYS", 77);

            if (pScaleWeight != null) {
                // FieldDetails holds the choices separated by semicolons, and ParamValue holds the
                // current choice. For example, details A;B;C with value B give the three choices
                // A, B and C, and the spinner selects the index Utils.getIndex finds for B.
                String[] scalesWeight = pScaleWeight.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spScaleWeight, scalesWeight);
                int index = Utils.getIndex(scalesWeight, pScaleWeight.ParamValue);
                spScaleWeight.setSelection(index);
            }

            if (pScaleTare != null) {
                // For text fields, FieldDetails goes to Utils.SetInputType together with the field
                // before the stored value is shown.
                Utils.SetInputType(edtScaleTare, pScaleTare.FieldDetails);
                edtScaleTare.setText(pScaleTare.ParamValue);
            }
            if (pScaleType != null) {
                String[] cashman_Types = pScaleType.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spScaleType, cashman_Types);
                int index = Utils.getIndex(cashman_Types, pScaleType.ParamValue);
                spScaleType.setSelection(index);
            }
            if (pScaleFormat != null) {
                String[] scalesFormatTypes = pScaleFormat.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spScaleFormat, scalesFormatTypes);
                int index = Utils.getIndex(scalesFormatTypes, pScaleFormat.ParamValue);
                spScaleFormat.setSelection(index);
            }

            if (pReadTimeOut != null) {
                Utils.SetInputType(edtReadTimeout, pReadTimeOut.FieldDetails);
                edtReadTimeout.setText(pReadTimeOut.ParamValue);
            }

            // Device listing has its own catch, so a USB failure still lets the serial list and
            // baud rate load below. Unlike the listener's version, a failure here sets no adapter,
            // because the adapter is created only after the loop.
            try {


                List<UsbDevice> devices = new ArrayList<>();
                devices.add(null);
                for (UsbConnection device : usbScaleConnections.getAllDevices()) {
                    devices.add(device.getDevice());
                }
                spUsbDevices spDevices = new spUsbDevices(curActivity, R.layout.combo_item, R.id.txtTitle, devices);
                edtUSBScales.setAdapter(spDevices);


                if ((pDeviceID != null) && (pDeviceVendor != null)) {
                    UsbDevice dev = Utils.getUSB_Device(curActivity, pDeviceID.ParamValue, pDeviceVendor.ParamValue);
                    edtUSBScales.setSelection(devices.lastIndexOf(dev));
                }

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            // If the serial port scan throws, the empty list is kept, so the spinner still gets an
            // adapter.
            List<File> files = new ArrayList<>();
            SerialPortFinder serialPortFinder = new SerialPortFinder();
            try{
                files = serialPortFinder.getAllDevices();
            }catch (Exception ex) {}

            spFileAdapter adFiles = new spFileAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, files);
            edtSerialScales.setAdapter(adFiles);

            if (pSerialPortScale != null) {
                // The stored path is matched against the File list by Utils.getIndex. GeneralSave
                // stores the absolute path of the selected File, which is what this lookup is
                // given.
                int indexS = Utils.getIndex(files, pSerialPortScale.ParamValue);
                edtSerialScales.setSelection(indexS);
            }

            if (pSerialPortScale_Baudrate != null) {
                String[] paperSerialBaudrate = pSerialPortScale_Baudrate.FieldDetails.split(";");
                Utils.SetInputType(curActivity, edtSerialBaudrate, paperSerialBaudrate);
                int indexb = Utils.getIndex(paperSerialBaudrate, pSerialPortScale_Baudrate.ParamValue);
                edtSerialBaudrate.setSelection(indexb);
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Collects the connection choices and passes them to ScaleTest, which does the saving; nothing
     * is written here. A null selection becomes an empty string.
     */
    void GeneralSave() {
        try {
            String ScaleType = Utils.StripCode(spScaleType.getSelectedItem() != null ? spScaleType.getSelectedItem().toString():"");
            // The serial spinner holds File objects, so the cast gives the absolute path that
            // ScaleTest stores as parameter 68.
            String SerialPort = edtSerialScales.getSelectedItem() != null ? ((File) edtSerialScales.getSelectedItem()).getAbsolutePath():"";
            String BaudRate = Utils.StripCode(edtSerialBaudrate.getSelectedItem() != null ? edtSerialBaudrate.getSelectedItem().toString():"");
            UsbDevice pUsbDevice = null;
            // The cast has its own catch, so an item that is not a device leaves the device null
            // instead of stopping the save. The null first entry also gives null.
            try{
                pUsbDevice = (UsbDevice) edtUSBScales.getSelectedItem();
            }catch (Exception ex){ex.fillInStackTrace();}

            ScaleTest(SerialPort, BaudRate, pUsbDevice, ScaleType);

        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Writes weight, tare, read timeout and format in that order. Each write runs only if the
     * previous one succeeded, and the first failure names its parameter in an error dialog. Writes
     * made before the failure are not undone here.
     */
    void ParamSave() {
        try {
            String ScaleReportType = Utils.StripCode(spScaleFormat.getSelectedItem() != null ? spScaleFormat.getSelectedItem().toString():"");
            String ScaleWeight = Utils.StripCode(spScaleWeight.getSelectedItem() != null ? spScaleWeight.getSelectedItem().toString():"");
            String ScaleTare = edtScaleTare.getText().toString();
            // The timeout text is converted with Utils.String2Int and stored as String.valueOf
            // that int, so it is saved as plain decimal text.
            int ReadTimeout = Utils.String2Int(edtReadTimeout.getText().toString());

            boolean bSaved;

            bSaved = myDB.updateAppParam("SYS", "SYS", 75, ScaleWeight);
            if (bSaved) {
                bSaved = myDB.updateAppParam("SYS", "SYS", 76, ScaleTare);
                if (bSaved) {
                    bSaved = myDB.updateAppParam("SYS", "SYS", 78, String.valueOf(ReadTimeout));
                    if (bSaved) {
                        bSaved = myDB.updateAppParam("SYS", "SYS", 77, ScaleReportType);
                        if (bSaved) {
                            // GENESIS.ini is rerun with the current app ID and module only after
                            // all four writes succeed.
                            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                            dlg.SuccessDialog("Scale Parameters are saved!!");
                        } else {
                            dlg.ErrorDialog("Failed To Update Report Type!");
                        }
                    } else {
                        dlg.ErrorDialog("Failed To Update Read Timeout!");
                    }
                } else{
                    dlg.ErrorDialog("Failed To Update Scale Tare!");
                }
            } else {
                dlg.ErrorDialog("Failed To Update Scale Weight!");
            }

        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflate the layout to use as the fragment UI
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity is cast to MyAppActivity, and the cast throws for any other activity type.
        // A null activity skips all setup, leaving the fields null and the layout without
        // handlers.
        View view = inflater.inflate(R.layout.fragment_scale_settings, container, false);
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle("Scale Settings");
            dlg = new DialogUtils(curActivity);
            // myDB is created once per fragment instance, so a recreated view reuses the same
            // database object until onDestroy closes it.
            if (myDB == null) {
                myDB = new hubDB(curActivity);
            }
            // A new USB helper is made for each view, before SetupControls, whose listener and
            // reset call reset reads devices from it.
            usbScaleConnections = new UsbPrintersConnections(curActivity);
            loadHeader_Controls(view);
            SetupControls(view);
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }

        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // The close is wrapped because myDB is still null when the view was never set up. Any
            // failure while closing is ignored.
            myDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Runs a callable on the IO scheduler that yields a status map, with the code at key 0 and the
     * text at key 1, and handles the map on the main thread. On code 0 it saves the connection
     * parameters for the chosen type. As written, the callable puts code 0 and text Ready, so the
     * result goes to the save branch.
     */
    private void ScaleTest(final String paper_serial_path, final String paper_serial_baudrate, final UsbDevice usb, final String scale) {
        try {
            // The status view opened here is closed in onNext before the result is read.
            dlg.StatusView(true, "Scale Test...");

            Observable.fromCallable(() -> {
                SparseArray<String> returns = new SparseArray<>();
                try {
                    returns.put(0, "0");
                    returns.put(1, "Ready");
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                    returns.put(0, "1");
                    returns.put(1, ex.getMessage());
                }
                return returns;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> returns) {
                            dlg.StatusView(false, "");
                            try {
                                // Code 0 means success. Any other code shows the text stored at
                                // key 1.
                                String retVal = Utils.Number_Map_String(returns, 0);
                                String retNar = Utils.Number_Map_String(returns, 1);

                                if (retVal.equalsIgnoreCase("0")) {
                                    boolean bSaved = false;
                                    String usbVendorID = "";
                                    String usbDeviceID = "";

                                    // A null device, the blank first spinner entry, leaves both
                                    // IDs as empty strings, and those empty strings are what gets
                                    // saved for USB.
                                    if (usb != null) {
                                        usbDeviceID = String.valueOf(usb.getProductId());
                                    }
                                    if (usb != null) {
                                        usbVendorID = String.valueOf(usb.getVendorId());
                                    }

                                    // scale comes from the type spinner through Utils.StripCode.
                                    // USB writes 65, 66, 67 and 69; SERIAL writes 65, 68 and 69;
                                    // any other type writes only 65, leaving the device parameters
                                    // unchanged.
                                    switch (scale) {
                                        case "USB":
                                            // The writes are chained so the first failure stops
                                            // the rest and reports which step failed. Earlier
                                            // writes are not undone.
                                            bSaved = myDB.updateAppParam("SYS", "SYS", 65, scale);
                                            if (bSaved) {
                                                bSaved = myDB.updateAppParam("SYS", "SYS", 66, usbDeviceID);
                                                if (bSaved) {
                                                    bSaved = myDB.updateAppParam("SYS", "SYS", 67, usbVendorID);
                                                    if (bSaved) {
                                                        bSaved = myDB.updateAppParam("SYS", "SYS", 69, paper_serial_baudrate);
                                                        if (bSaved) {
                                                            // GENESIS.ini is rerun only after every write for
                                                            // this type succeeds.
                                                            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                                            dlg.SuccessDialog("Scale Settings are saved!!");
                                                        } else {
                                                            dlg.ErrorDialog("Failed To Update Serial Port Baud Rate!");
                                                        }
                                                    } else {
                                                        dlg.ErrorDialog("Failed To Update USB Device!");
                                                    }
                                                } else {
                                                    dlg.ErrorDialog("Failed To Update USB Device!");
                                                }
                                            } else {
                                                dlg.ErrorDialog("Failed To Update Scale Type!");
                                            }

                                            break;

                                        case "SERIAL":

                                            bSaved = myDB.updateAppParam("SYS", "SYS", 65, scale);
                                            if (bSaved) {
                                                bSaved = myDB.updateAppParam("SYS", "SYS", 68, paper_serial_path);
                                                if (bSaved) {
                                                    bSaved = myDB.updateAppParam("SYS", "SYS", 69, paper_serial_baudrate);
                                                    if (bSaved) {
                                                        GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                                        dlg.SuccessDialog("Scale Settings are saved!!");
                                                    } else {
                                                        dlg.ErrorDialog("Failed To Update Serial Port Baud Rate!");
                                                    }
                                                } else {
                                                    dlg.ErrorDialog("Failed To Update Serial Port Printer Path!");
                                                }
                                            } else {
                                                dlg.ErrorDialog("Failed To Update Scale Type!");
                                            }
                                            break;

                                        default:
                                            bSaved = myDB.updateAppParam("SYS", "SYS", 65, scale);
                                            if (bSaved) {
                                                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                                dlg.SuccessDialog("Scale Settings are saved!!");
                                            } else {
                                                dlg.ErrorDialog("Failed To Update Scale Type!");
                                            }

                                            break;
                                    }

                                } else {
                                    dlg.ErrorDialog(retNar);
                                }

                            } catch (Throwable ex) {
                                // Throwable is caught here so a failure in the save chain appears
                                // as an error dialog instead of reaching onError.
                                dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors from the callable or its scheduling arrive here and are shown
                            // with the exception message.
                            dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Throwable ex) {
            dlg.ErrorDialog(ex.getMessage());
        }

    }
}
