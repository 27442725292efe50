/*
 * Lets the user choose and save how a pole display is connected: a serial port with a baud rate, a
 * USB device, or another type from a stored list. The settings are app parameters 90 to 94 under
 * "SYS","SYS" in hubDB. reset() reads them to fill the spinners, and the OK button passes the
 * spinner values through GeneralSave into PoleTest, which writes the parameters the chosen type
 * uses and reloads globals with GENESIS.ini. Choosing a type shows only the matching input rows. A
 * reset button, shown only for user codes in bad_user, restores parameters 90 to 94 from the
 * bundled db/coredb.xml asset, and LCDUtil's USB pole handling follows the fragment's lifecycle.
 */
package za.co.melsania.genesissystems.views.ui;

import static za.co.melsania.genesissystems.GENESIS.CURRENT_APPID;
import static za.co.melsania.genesissystems.GENESIS.CURRENT_MODULE;
import static za.co.melsania.genesissystems.GENESIS.CURRENT_USERCODE;
import static za.co.melsania.genesissystems.GENESIS.bad_user;
import static za.co.melsania.genesissystems.GENESIS.dateFormat;
import static za.co.melsania.genesissystems.control.Utils.fromHtml;
import static za.co.melsania.genesissystems.control.Utils.getIndex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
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
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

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
import za.co.melsania.genesissystems.control.LCDUtil;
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

public class PoleSettingFragment extends Fragment {

    /**
     * curActivity, dlg, myDB, lcdUtil and usbPoleConnections are set only in onCreateView, and
     * only when the parent is a MyAppActivity; the methods below assume that has happened.
     */
    MyAppActivity curActivity;
    DialogUtils dlg;
    hubDB myDB;

    /**
     * spPoleTypes holds type entries, edtSerialPoles holds File entries for serial ports,
     * edtSerialBaudrate holds baud strings, and edtUSBPoles holds UsbDevice entries that start
     * with a null.
     */
    private Spinner
            spPoleTypes,
            edtSerialPoles,
            edtSerialBaudrate,
            edtUSBPoles;
    /**
     * Container rows whose visibility the type listener toggles, so that only the inputs for the
     * selected type are shown.
     */
    private View
            vwSerialBaudrate,
            vwSerialPoles,
            vwUSBPoles;

    LCDUtil lcdUtil;
    UsbPrintersConnections usbPoleConnections;

    /**
     * Closes this screen by popping the parent fragment manager's back stack; the header power
     * icon calls it.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }


    /**
     * Registered as a field initializer so registration happens during fragment initialization, as
     * the Activity Result API requires; the callback acts only on RESULT_OK with non-null data.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @SuppressLint("ResultOfMethodCallIgnored")
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    // Both start empty, so a missing key leaves Status matching no case and an
                    // empty Message suppresses the dialogs.
                    String Status = "", Message = "";

                    if (bundle != null) {
                        if (bundle.containsKey("Status"))
                            Status = bundle.getString("Status");

                        if (bundle.containsKey("Message"))
                            Message = bundle.getString("Message");

                        // "MSG" is read after "Message", so when both keys are present the "MSG"
                        // value wins.
                        if (bundle.containsKey("MSG"))
                            Message = bundle.getString("MSG");
                    }

                    // requireNonNull throws if a key is present with a null value. "0" shows a
                    // success dialog and "1" shows an error dialog, but only when Message is
                    // non-empty; any other status is ignored.
                    switch (Objects.requireNonNull(Status).trim()) {
                        case "0": //operation was successful
                            if (!Objects.requireNonNull(Message).isEmpty())
                                curActivity.dlg.SuccessDialog(Message);
                            break;

                        case "1": //Failed Operation
                            if (!Objects.requireNonNull(Message).isEmpty())
                                curActivity.dlg.ErrorDialog(Message);
                            break;

                        // Passes "XX" up to the host activity: it returns RESULT_OK with Status
                        // "XX" and an empty Message, then finishes.
                        case "XX": //Force
                            Intent db_intent = new Intent();

                            db_intent.putExtra("Status", "XX"); //Force
                            db_intent.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, db_intent);
                            curActivity.finish();
                            break;
                    }
                }
            }
        }
    });

    /**
     * Shows the activity title in the header, rendered through fromHtml, and makes the power icon
     * leave the screen.
     */
    void loadHeader_Controls(View v) {
        ImageView btn_Power = v.findViewById(R.id.btnPower);
        TextView txtHeader = v.findViewById(R.id.txtHeader);

        txtHeader.setText(fromHtml(curActivity.getTitle().toString()));
        btn_Power.setOnClickListener(view -> Out());
    }

    /**
     * Finds the inputs and wires the buttons and the type listener before calling reset(), so the
     * selections reset() applies reach a spinner whose listener is already attached.
     */
    @SuppressLint("ClickableViewAccessibility")
    void SetupControls(View v) {
        vwSerialBaudrate = v.findViewById(R.id.vwSerialBaudrate);
        vwSerialPoles = v.findViewById(R.id.vwSerialPoles);
        edtSerialPoles = v.findViewById(R.id.edtSerialPoles);
        edtSerialBaudrate = v.findViewById(R.id.edtSerialBaudrate);
        spPoleTypes = v.findViewById(R.id.spPoleTypes);
        edtUSBPoles = v.findViewById(R.id.edtUSBPoles);
        vwUSBPoles = v.findViewById(R.id.vwUSBPoles);

        Button btnReset;

        btnReset = v.findViewById(R.id.btnReset);
        // Parses db/coredb.xml from assets and walks the children of DATABASE/RECORDS. For each
        // row in a TEMP_PARAMS group whose num is 90 to 94, it copies name, value, fieldtype,
        // fielddetails and issystem onto the matching SYS/SYS parameter. Rows with any other num
        // are skipped.
        btnReset.setOnClickListener(view -> {
            try {
                AssetManager am = curActivity.getAssets();
                Document document;
                // try-with-resources closes the asset stream as soon as parsing ends, even when
                // parsing throws.
                try (InputStream inputStream = am.open("db/coredb.xml")) {
                    document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
                }

                // Get all elements at the specific path
                XPath xPath = XPathFactory.newInstance().newXPath();

                // The walk has three levels: each RECORDS node, its element children (groups named
                // by tag), and each group's element children (one parameter row each, held in
                // attributes).
                NodeList bankNoList = (NodeList) xPath.evaluate("//DATABASE/RECORDS", document, XPathConstants.NODESET);
                for (int i = 0; i < bankNoList.getLength(); i++) {
                    NodeList nodes = bankNoList.item(i).getChildNodes();

                    for (int j = 0; j < nodes.getLength(); j++) {
                        Node nodeList = nodes.item(j);

                        // Text and whitespace nodes between elements are skipped by this
                        // ELEMENT_NODE check and the one below.
                        if (nodeList != null && nodeList.getNodeType() == Node.ELEMENT_NODE) {
                            String nodeName = nodeList.getNodeName();
                            if (nodeName != null) {
                                NodeList childs = nodeList.getChildNodes();

                                for (int c = 0; c < childs.getLength(); c++) {
                                    Node innerGroup = childs.item(c);
                                    if (innerGroup != null && innerGroup.getNodeType() == Node.ELEMENT_NODE) {
                                        Element branch = (Element) innerGroup;

                                        if (nodeName.equals("TEMP_PARAMS")) {
                                            int paramNo = Utils.String2Int(branch.getAttribute("num"));
                                            String paramName = branch.getAttribute("name");
                                            String paramValue = branch.getAttribute("value");
                                            String FieldType = branch.getAttribute("fieldtype");
                                            String FieldDetails = branch.getAttribute("fielddetails");
                                            String IsSystem = branch.getAttribute("issystem");

                                            // For example, a TEMP_PARAMS row with num="93"
                                            // overwrites the stored serial port parameter, while
                                            // num="95" is ignored. The record from getAppParam is
                                            // changed in place, so its other fields keep their
                                            // stored values.
                                            if (Utils.containsValue(new int[]{90, 91, 92, 93, 94}, paramNo)) {
                                                AppParam objAP = myDB.getAppParam("SYS", "SYS", paramNo);

                                                objAP.ParamValue = paramValue;
                                                objAP.ParamName = paramName;
                                                objAP.FieldType = FieldType;
                                                objAP.FieldDetails = FieldDetails;
                                                objAP.IsSystem = IsSystem;

                                                myDB.updateAppParam(objAP);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // Reloads global settings so the rest of the app sees the restored values. The
                // dialog then refills the spinners through reset(), whether it closes normally or
                // reports an error.
                GENESIS.ini(curActivity, CURRENT_APPID, CURRENT_MODULE);
                dlg.SuccessDialog("Reset was successful!!", new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onClose() {
                        reset();
                    }

                    @Override
                    public void onError(Throwable t) {
                        reset();
                    }
                });
            } catch (Exception ex) {
                // Any parse, XPath or database exception shows its message in an error dialog, and
                // parameters already updated before the failure stay written.
                curActivity.dlg.ErrorDialog(ex.getMessage());
                ex.fillInStackTrace();
            }
        });

        // The reset button is visible only when the current user code matches an entry of
        // bad_user, ignoring case.
        if (Arrays.stream(bad_user).anyMatch(item -> item.equalsIgnoreCase(CURRENT_USERCODE)))
            btnReset.setVisibility(View.VISIBLE);
        else
            btnReset.setVisibility(View.GONE);

        Button btnOK = v.findViewById(R.id.btnOkPoleParam);
        btnOK.setOnClickListener(view -> GeneralSave());

        // Reduces the selected item to its code with Utils.StripCode. SERIAL shows the port and
        // baud rows, USB shows the device row, and any other code hides all three.
        spPoleTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    switch (Utils.StripCode(spPoleTypes.getSelectedItem().toString())) {
                        case "SERIAL":
                            vwUSBPoles.setVisibility(View.GONE);
                            vwSerialPoles.setVisibility(View.VISIBLE);
                            vwSerialBaudrate.setVisibility(View.VISIBLE);
                            break;

                        case "USB":
                            vwUSBPoles.setVisibility(View.VISIBLE);
                            vwSerialPoles.setVisibility(View.GONE);
                            vwSerialBaudrate.setVisibility(View.GONE);

                            // Rebuilds the device list each time USB is chosen, so devices
                            // attached after the screen opened appear, then reselects the stored
                            // device.
                            try {
                                List<UsbDevice> usbDevices = new ArrayList<>();
                                // The null at position 0 is the "no device" choice; GeneralSave
                                // turns it into a null UsbDevice.
                                usbDevices.add(null);

                                UsbConnection[] Items = usbPoleConnections.getAllDevices();
                                for (UsbConnection item : Items)
                                    usbDevices.add(item.getDevice());

                                spUsbDevices arrayAdapter = new spUsbDevices(curActivity, R.layout.combo_item, R.id.txtTitle, usbDevices);
                                edtUSBPoles.setAdapter(arrayAdapter);

                                //Reset back to proper status
                                AppParam Poles_Device = myDB.getAppParam("SYS", "SYS", 91);
                                AppParam Poles_Vendor = myDB.getAppParam("SYS", "SYS", 92);

                                if (Poles_Device != null && Poles_Vendor != null) {
                                    UsbDevice usbDevice = Utils.getUSB_Device(curActivity, Poles_Device.ParamValue, Poles_Vendor.ParamValue);

                                    // Resolves the stored product and vendor ids to an attached
                                    // device through Utils.getUSB_Device, then selects that
                                    // device's position in this list.
                                    int selectedIndex = usbDevices.lastIndexOf(usbDevice);
                                    edtUSBPoles.setSelection(selectedIndex);
                                }
                            } catch (Exception e) {
                                // Failures while listing or matching devices are caught here, so
                                // the row visibility already set for USB still stands.
                                e.fillInStackTrace();
                            }
                            break;

                        default: {
                            vwUSBPoles.setVisibility(View.GONE);
                            vwSerialPoles.setVisibility(View.GONE);
                            vwSerialBaudrate.setVisibility(View.GONE);
                            break;
                        }
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        reset();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fills the four spinners from parameters 90 to 94. The type and baud lists come from each
     * parameter's FieldDetails split on ";", so a value like "A;B;C" gives three entries, and
     * getIndex finds the stored ParamValue to select.
     */
    void reset() {
        try {
            AppParam PoleType = myDB.getAppParam("SYS", "SYS", 90);
            AppParam Poles_Device = myDB.getAppParam("SYS", "SYS", 91);
            AppParam Poles_Vendor = myDB.getAppParam("SYS", "SYS", 92);
            AppParam PolePort = myDB.getAppParam("SYS", "SYS", 93);
            AppParam PoleBaud = myDB.getAppParam("SYS", "SYS", 94);

            // A missing parameter leaves only its spinner unfilled; the other spinners are still
            // filled.
            if (PoleType != null) {
                String[] poleTypeList = PoleType.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spPoleTypes, poleTypeList);

                int selectedIndex = getIndex(poleTypeList, PoleType.ParamValue);
                spPoleTypes.setSelection(selectedIndex);
            }

            List<UsbDevice> usbDevices = new ArrayList<>();
            // Builds the same USB list as the type listener, with null at position 0 as the "no
            // device" choice.
            usbDevices.add(null);

            UsbConnection[] Items = usbPoleConnections.getAllDevices();
            for (UsbConnection item : Items)
                usbDevices.add(item.getDevice());

            spUsbDevices arrayAdapter = new spUsbDevices(curActivity, R.layout.combo_item, R.id.txtTitle, usbDevices);
            edtUSBPoles.setAdapter(arrayAdapter);

            if (Poles_Device != null && Poles_Vendor != null) {
                UsbDevice usbDevice = Utils.getUSB_Device(curActivity, Poles_Device.ParamValue, Poles_Vendor.ParamValue);

                int selectedIndex = usbDevices.lastIndexOf(usbDevice);
                edtUSBPoles.setSelection(selectedIndex);
            }

            //Populate Device Data
            List<File> all_portDevices = new ArrayList<>();
            SerialPortFinder serialFinder = new SerialPortFinder();

            try {
                all_portDevices = serialFinder.getAllDevices();
            } catch (Exception ex) {
                // keep the empty list when the ports cannot be read
            }

            spFileAdapter spFileAdapter = new spFileAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, all_portDevices);
            edtSerialPoles.setAdapter(spFileAdapter);
            if (PolePort != null) {
                // getIndex matches the stored port path against the File entries to pick the
                // selection.
                int selectedIndex = getIndex(all_portDevices, PolePort.ParamValue);
                edtSerialPoles.setSelection(selectedIndex);
            }

            //Populate Baud Data
            if (PoleBaud != null) {
                String[] poleBaudList = PoleBaud.FieldDetails.split(";");
                Utils.SetInputType(curActivity, edtSerialBaudrate, poleBaudList);

                int selectedIndex = getIndex(poleBaudList, PoleBaud.ParamValue);
                edtSerialBaudrate.setSelection(selectedIndex);
            }
        } catch (Exception ex) {
            // An exception here stops the remaining fills, and no message is shown.
            ex.fillInStackTrace();
        }
    }

    /**
     * Reads every spinner whatever the type, using "" or null when nothing is selected. PoleTest
     * then stores only the values the chosen type uses.
     */
    void GeneralSave() {
        try {
            String PoleType = "";

            String paperSerialPath = "";
            String paperSerialBaudrate = "";
            UsbDevice usbDevice = null;

            PoleType = Utils.StripCode((spPoleTypes.getSelectedItem() != null ? spPoleTypes.getSelectedItem().toString() : ""));

            if (edtSerialPoles.getSelectedItem() != null)
                paperSerialPath = ((File) edtSerialPoles.getSelectedItem()).getAbsolutePath();

            if (edtSerialBaudrate.getSelectedItem() != null)
                paperSerialBaudrate = edtSerialBaudrate.getSelectedItem().toString();

            // The cast is wrapped on its own, so a failure leaves usbDevice null and the save goes
            // on; the leading null entry also yields null.
            try {
                usbDevice = ((UsbDevice) edtUSBPoles.getSelectedItem());
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }

            PoleTest(paperSerialPath, paperSerialBaudrate, usbDevice, PoleType);
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    public PoleSettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_pole_setting, container, false);

        // Everything below needs a MyAppActivity parent; without one only a toast is shown and the
        // fields stay null.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle("Pole Display Settings");

            //Initialise global variables
            dlg = new DialogUtils(curActivity);
            // Keeps an existing database helper and creates one only when none is set.
            if (myDB == null) myDB = new hubDB(curActivity);

            lcdUtil = new LCDUtil(curActivity);
            usbPoleConnections = new UsbPrintersConnections(curActivity);

            //Load other important classes
            loadHeader_Controls(v);
            SetupControls(v);
        } else
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();

        return v;
    }

    /**
     * Registers USB pole handling while the fragment is resumed; onPause unregisters it and
     * onDestroy closes it. All three use the lcdUtil created in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

        //Register myPoleUsb
        lcdUtil.iniPOLE_USB();
    }

    @Override
    public void onPause() {
        super.onPause();

        //Un-Register myPoleUsb
        lcdUtil.pausePOLE_USB();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Closes the USB pole before the database; a failure closing the database is caught so
        // that destruction still completes.
        lcdUtil.closePOLE_USB();
        try {
            myDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Shows a busy status, runs the callable on the io scheduler, and handles its result on the
     * main thread, where the database writes and dialogs happen. Key 0 of the SparseArray holds
     * the status and key 1 holds the message.
     */
    private void PoleTest(String paperSerialPath, String paperSerialBaudrate, UsbDevice usbDevice, String PoleType) {
        try {
            dlg.StatusView(true, "Pole Test...");

            Observable.fromCallable(() -> {
                        SparseArray<String> result = new SparseArray<>();

                        try {
                            // The callable yields status "0" with message "Ready"; its catch sets
                            // "1" and the exception message instead.
                            result.put(0, "0");
                            result.put(1, "Ready");
                        } catch (Exception ex) {
                            ex.fillInStackTrace();

                            result.put(0, "1");
                            result.put(1, ex.getMessage());
                        }

                        return result;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> stringStringSparseArray) {
                            // The busy view is hidden first, so it is cleared whichever branch
                            // follows.
                            dlg.StatusView(false, "");

                            try {
                                String Status = Utils.Number_Map_String(stringStringSparseArray, 0);
                                String Message = Utils.Number_Map_String(stringStringSparseArray, 1);

                                if (Status.equalsIgnoreCase("0")) {
                                    boolean flag = false;

                                    // With no device selected, both ids are stored as empty
                                    // strings.
                                    String productId = (usbDevice != null ? String.valueOf(usbDevice.getProductId()) : "");
                                    String vendorId = (usbDevice != null ? String.valueOf(usbDevice.getVendorId()) : "");

                                    // Each type runs a chain of writes in which every step runs
                                    // only if the one before it succeeded. The first failure shows
                                    // its error and stops the chain, while earlier writes stay
                                    // stored. Full success reloads globals through GENESIS.ini.
                                    switch (PoleType) {
                                        case "SERIAL":
                                            flag = myDB.updateAppParam("SYS", "SYS", 90, PoleType);

                                            if (flag) {
                                                flag = myDB.updateAppParam("SYS", "SYS", 93, paperSerialPath);
                                                if (flag) {
                                                    flag = myDB.updateAppParam("SYS", "SYS", 94, paperSerialBaudrate);
                                                    if (flag) {
                                                        GENESIS.ini(curActivity, CURRENT_APPID, CURRENT_MODULE);
                                                        dlg.SuccessDialog("Pole Display Settings are saved!!");
                                                    } else
                                                        dlg.ErrorDialog("Failed To Update Serial Port Baud Rate!");
                                                } else
                                                    dlg.ErrorDialog("Failed To Update Serial Port Printer Path!");
                                            } else
                                                dlg.ErrorDialog("Failed To Update Scale Type!");
                                            break;

                                        case "USB":
                                            try {
                                                // Sends a test text with the current date, formatted
                                                // by dateFormat, to the selected device before
                                                // saving; a failure to send does not stop the save.
                                                lcdUtil.PostToPole_Test("Date:\r\n" + dateFormat.format(new Date()), usbDevice);
                                            } catch (Exception e) {
                                                e.fillInStackTrace();
                                            }

                                            flag = myDB.updateAppParam("SYS", "SYS", 90, PoleType);

                                            if (flag) {
                                                flag = myDB.updateAppParam("SYS", "SYS", 91, productId);
                                                if (flag) {
                                                    flag = myDB.updateAppParam("SYS", "SYS", 92, vendorId);

                                                    if (flag) {
                                                        GENESIS.ini(curActivity, CURRENT_APPID, CURRENT_MODULE);
                                                        dlg.SuccessDialog("Pole Display Settings are saved!!");
                                                    } else
                                                        dlg.ErrorDialog("Failed To Update USB Device!");
                                                } else
                                                    dlg.ErrorDialog("Failed To Update USB Device!");
                                            } else
                                                dlg.ErrorDialog("Failed To Update Scale Type!");
                                            break;

                                        default:
                                            // Any other type stores only parameter 90, so the
                                            // device, port and baud parameters keep their old
                                            // values.
                                            flag = myDB.updateAppParam("SYS", "SYS", 90, PoleType);

                                            if (flag) {
                                                GENESIS.ini(curActivity, CURRENT_APPID, CURRENT_MODULE);
                                                dlg.SuccessDialog("Pole Display Settings are saved!!");
                                            } else
                                                dlg.ErrorDialog("Failed To Update Scale Type!");
                                            break;
                                    }
                                } else if (Status.equalsIgnoreCase("2")) {
                                    dlg.ErrorDialog(Message);
                                } else {
                                    dlg.ErrorDialog(Message);
                                }
                            } catch (Throwable ex) {
                                dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            // An error from the stream itself, not from the result handling, is
                            // shown here as a dialog.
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
