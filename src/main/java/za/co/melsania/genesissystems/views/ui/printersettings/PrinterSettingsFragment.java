/*
 * Lets a user choose, test and store printer settings, which are kept as numbered SYS/SYS
 * application parameters in hubDB. onCreateView builds the helpers, then SetupControls binds the
 * views, wires the listeners and ends with reset, which reads the stored parameters into the
 * controls. Picking a printer type shows only that type's connection fields and reloads its device
 * list. One save path runs a test print on an io thread through PrintTest and writes the
 * connection parameters only when the result carries code "0". The other writes the print
 * parameters at once, and both then queue APP_PARAM update triggers and re-run GENESIS.ini.
 */
package za.co.melsania.genesissystems.views.ui.printersettings;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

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
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.control.printers.bluetooth.BluetoothConnection;
import za.co.melsania.genesissystems.control.printers.bluetooth.BluetoothPrintersConnections;
import za.co.melsania.genesissystems.control.printers.usb.UsbConnection;
import za.co.melsania.genesissystems.control.printers.usb.UsbPrintersConnections;
import za.co.melsania.genesissystems.control.serialports.SerialPortFinder;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.spBTDevices;
import za.co.melsania.genesissystems.widgets.adapter.spFileAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spUsbDevices;

/**
 * Fields are filled in onCreateView and SetupControls, so reset, the listeners and both save paths
 * rely on those having run with a non-null host activity. The numbered parameter ids used below
 * are the link between each control and its stored row.
 */
public class PrinterSettingsFragment extends Fragment {
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Dialog helper built on the host activity in onCreateView; the reset button's error path and
     * the launcher callback use curActivity.dlg instead.
     */
    DialogUtils dlg;
    /**
     * Created in onCreateView only while unset, shared by every parameter read and write here, and
     * closed in onDestroy.
     */
    hubDB myDB;
    /**
     * Used only by the reset button, to log what getAutoPrinter returns after defaults are
     * restored; PrintTest creates its own MyPrinter for each test.
     */
    MyPrinter mPRINT;
    /**
     * Sources of the Bluetooth and USB printer lists, which are rebuilt from them in reset, in the
     * type listener for BT or USB, and for Bluetooth also after a permission grant.
     */
    BluetoothPrintersConnections btPrintersConnections;
    UsbPrintersConnections usbPrintersConnections;
    private Switch swtCutReceipt, swtAddWakeUpCall, swtUsePlainPrint, swtUseCashDrawerCMD, swtUsePaperCutCMD;
    private TextView lblHumanNotes;
    private TextInputEditText edtReceiptTotals, edtReceiptLineChar, edtSlipPrinterDpi, edtSlipPrinterWidth, edtSLIPHeaderText, edtSLIPFOOTERText, edtPrintingTimeWait, edtPrinterPort, edtPrinterHost, edtMillimeterFeederEnd, edtLinesAtEnd, edtPrintCharset;
    private Spinner spPrintDensity,spPrintOrientation, edtCPCLPaperSize, edtCPCLPaperType, spPrinterMethod, spPrinterType, spPrinterLanguage, edtBTPrinters, edtUSBPrinters, edtSerialPrinters, edtSerialBaudrate;
    /**
     * Containers that the printer type listener shows or hides so that only the fields for the
     * chosen connection are visible.
     */
    private View vwBTPrinters, vwUSBPrinters, vwPrinterHost_Cover, vwPrinterPort_Cover, vwSlipPrinterWidth, vwSlipPrinterDpi, vwCPCLPaperType, vwCPCLPaperSize, vwSerialPrinters, vwSerialBaudrate;
    /**
     * Host activity cast in onCreateView; its assets, title and dialog helper are used throughout
     * this class.
     */
    MyAppActivity curActivity;
    /**
     * Pops this fragment off the parent manager's back stack, returning to the screen that added
     * it.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }
    /**
     * The header shows the activity title, which onCreateView sets just before this runs, rendered
     * as HTML by Utils.fromHtml; the power button leaves through Out.
     */
    void loadHeader_Controls(View root) {
        ImageView btnPower = root.findViewById(R.id.btnPower);
        TextView txtHeader =  root.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(view -> Out());
    }
    /**
     * Binds every view first, then attaches the listeners, and only then calls reset, so the
     * selections reset makes can reach the printer type and paper size listeners attached here.
     */
    void SetupControls(View root) {
        lblHumanNotes =  root.findViewById(R.id.lblHumanNotes);
        vwSlipPrinterWidth = root.findViewById(R.id.vwSlipPrinterWidth);
        vwSlipPrinterDpi = root.findViewById(R.id.vwSlipPrinterDpi);
        vwSerialBaudrate = root.findViewById(R.id.vwSerialBaudrate);
        vwSerialPrinters = root.findViewById(R.id.vwSerialPrinters);
        edtSerialPrinters = root.findViewById(R.id.edtSerialPrinters);
        edtSerialBaudrate = root.findViewById(R.id.edtSerialBaudrate);
        spPrintDensity = root.findViewById(R.id.spPrintDensity);
        spPrintOrientation = root.findViewById(R.id.spPrintOrientation);
        spPrinterMethod = root.findViewById(R.id.spPrinterMethod);
        spPrinterLanguage = root.findViewById(R.id.spPrinterLanguage);
        swtCutReceipt =  root.findViewById(R.id.swtCutReceipt);
        edtReceiptLineChar = root.findViewById(R.id.edtReceiptLineChar);
        edtReceiptTotals = root.findViewById(R.id.edtReceiptTotals);
        edtSlipPrinterDpi = root.findViewById(R.id.edtSlipPrinterDpi);
        edtPrintingTimeWait = root.findViewById(R.id.edtPrintingTimeWait);
        edtSlipPrinterWidth = root.findViewById(R.id.edtSlipPrinterWidth);
        edtMillimeterFeederEnd = root.findViewById(R.id.edtMillimeterFeederEnd);
        edtLinesAtEnd = root.findViewById(R.id.edtLinesAtEnd);
        edtPrintCharset = root.findViewById(R.id.edtPrintCharset);
        swtUsePaperCutCMD =  root.findViewById(R.id.swtUsePaperCutCMD);
        edtSLIPHeaderText =  root.findViewById(R.id.edtSLIPHeaderText);
        edtSLIPFOOTERText = root.findViewById(R.id.edtSLIPFOOTERText);
        edtPrinterPort =  root.findViewById(R.id.edtPrinterPort);
        // The host field and its cover use ids named for an IP; the field's text is what PrintTest
        // later saves as parameter 31.
        edtPrinterHost =  root.findViewById(R.id.edtPrinterIP);
        spPrinterType = root.findViewById(R.id.spPrinterTypes);
        vwPrinterHost_Cover = root.findViewById(R.id.vwPrinterIP);
        vwPrinterPort_Cover = root.findViewById(R.id.vwPrinterPort);
        edtBTPrinters = root.findViewById(R.id.edtBTPrinters);
        edtUSBPrinters = root.findViewById(R.id.edtUSBPrinters);
        vwBTPrinters = root.findViewById(R.id.vwBTPrinters);
        vwUSBPrinters = root.findViewById(R.id.vwUSBPrinters);
        vwCPCLPaperType = root.findViewById(R.id.vwCPCLPaperType);
        vwCPCLPaperSize = root.findViewById(R.id.vwCPCLPaperSize);
        edtCPCLPaperSize = root.findViewById(R.id.edtCPCLPaperSize);
        edtCPCLPaperType = root.findViewById(R.id.edtCPCLPaperType);
        swtAddWakeUpCall =  root.findViewById(R.id.swtAddWakeUpCall);
        swtUsePlainPrint =  root.findViewById(R.id.swtUsePlainPrint);
        swtUseCashDrawerCMD =  root.findViewById(R.id.swtUseCashDrawerCMD);
        // EditText action listeners
        edtSLIPHeaderText.setOnEditorActionListener((v, actionId, event) -> actionId == EditorInfo.IME_ACTION_NONE);
        edtSLIPFOOTERText.setOnEditorActionListener((v, actionId, event) -> actionId == EditorInfo.IME_ACTION_NONE);
        // event_buttons
        Button btnReset = root.findViewById(R.id.btnReset);
        // Restores defaults from the bundled db/coredb.xml asset: each element under
        // //DATABASE/RECORDS holds one child per table, and the rows of the TEMP_PARAMS child
        // carry num, name, value, fieldtype, fielddetails and issystem attributes that overwrite
        // the stored parameter with the same id.
        btnReset.setOnClickListener(view -> {
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc;
                // The try-with-resources closes the asset stream as soon as parsing ends, before
                // the tree is walked.
                try (InputStream ins = curActivity.getAssets().open("db/coredb.xml")) {
                    doc = dBuilder.parse(ins);
                }
                XPath xpath = XPathFactory.newInstance().newXPath();
                // Text and whitespace children are skipped by the ELEMENT_NODE checks below, so
                // only element nodes are treated as tables and rows.
                NodeList records = (NodeList) xpath.evaluate("//DATABASE/RECORDS", doc, XPathConstants.NODESET);
                for (int i = 0; i < records.getLength(); i++) {
                    Node _Tables = records.item(i);
                    NodeList allTables = _Tables.getChildNodes();
                    for (int j = 0; j < allTables.getLength(); j++) {
                        Node nNode = allTables.item(j);
                        if(nNode!=null && nNode.getNodeType() == Node.ELEMENT_NODE) {
                            String TABLENAME = nNode.getNodeName();
                            if(TABLENAME!=null) {
                                NodeList nList2 = nNode.getChildNodes();
                                for (int k = 0; k < nList2.getLength(); k++) {
                                    Node n = nList2.item(k);
                                    if(n!=null && n.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement = (Element) n;
                                        // Rows of every table other than TEMP_PARAMS are walked
                                        // but change nothing.
                                        if(TABLENAME.equals("TEMP_PARAMS")) {
                                            // Utils.String2Int turns the num attribute into the
                                            // parameter id that is checked against the restore
                                            // list.
                                            int num = Utils.String2Int(eElement.getAttribute("num"));
                                            String PARAMNAME = eElement.getAttribute("name");
                                            String PARAMVALUE = eElement.getAttribute("value");
                                            String FIELDTYPE = eElement.getAttribute("fieldtype");
                                            String FIELDDETAILS = eElement.getAttribute("fielddetails");
                                            String ISSYSTEM = eElement.getAttribute("issystem");
                                            // Only these TEMP_PARAMS rows are restored. Ids 49,
                                            // 301, 302 and 303 (wait time, wake-up call, header
                                            // and footer) are not listed, so they keep the user's
                                            // values. A listed id with no stored row is skipped.
                                            if(Utils.containsValue(new int[]{30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 309, 307, 306, 304, 305, 308}, num)) {
                                                AppParam param = myDB.getAppParam("SYS", "SYS" ,num);
                                                if(param==null) continue;
                                                // All five fields come from the asset, so a restored
                                                // row also regains the spinner options held in
                                                // FieldDetails, which reset later splits on ';'.
                                                param.ParamValue = PARAMVALUE;
                                                param.ParamName = PARAMNAME;
                                                param.FieldType = FIELDTYPE;
                                                param.FieldDetails = FIELDDETAILS;
                                                param.IsSystem = ISSYSTEM;
                                                // The boolean returned by updateAppParam is not
                                                // checked here, so one row that fails to write does
                                                // not stop the rows after it.
                                                myDB.updateAppParam(param);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Called after the restore loop, so it sees the restored rows; its result is only
                // written to the log.
                Log.v("GENESIS-SYSTEMS", "NEW PRINTER: " + mPRINT.getAutoPrinter(myDB, true));
                // GENESIS.ini is re-run with the current app id and module after the parameters
                // change, as both save paths also do.
                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                // Closing the dialog and a dialog error both call reset, so the controls reload
                // from the restored rows either way.
                dlg.SuccessDialog("Reset was successful!!", new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onClose() {
                        reset();
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        reset();
                    }
                });
            } catch (Exception e) {
                // Any parse, XPath or database failure lands here; rows written before the failure
                // stay written and the controls are not reloaded.
                curActivity.dlg.ErrorDialog(e.getMessage());
                e.fillInStackTrace();
            }
        });
        // Save Printer
        Button btnTest = root.findViewById(R.id.btnOkPrinterParam);
        // btnOkPrinter runs the tested connection save through GeneralSave, while
        // btnOkPrinterParam, held in btnTest, runs the direct parameter save in PrintParamSave.
        root.<Button>findViewById(R.id.btnOkPrinter).setOnClickListener(view -> GeneralSave());
        btnTest.setOnClickListener(view -> PrintParamSave());
        // Slip width and DPI start hidden; of the cases below, only USB shows them.
        vwSlipPrinterDpi.setVisibility(View.GONE);
        vwSlipPrinterWidth.setVisibility(View.GONE);
        // Each time a type is picked the note label is cleared, then the containers are set for
        // that type; the switch compares the item text after Utils.StripCode.
        spPrinterType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    lblHumanNotes.setText("");
                    String Printer = Utils.StripCode(spPrinterType.getSelectedItem().toString());
                    // A type matching none of these cases only clears the label and leaves every
                    // container as it was; any exception in a case is swallowed by the outer
                    // catch.
                    switch(Printer) {
                        case "NET":
                            lblHumanNotes.setText(Utils.fromHtml("<b>NOTE:</b> Please make sure your device support ESC/POS commands."));
                            vwSlipPrinterDpi.setVisibility(View.GONE);
                            vwSlipPrinterWidth.setVisibility(View.GONE);
                            vwPrinterHost_Cover.setVisibility(View.VISIBLE);
                            vwPrinterPort_Cover.setVisibility(View.VISIBLE);
                            vwBTPrinters.setVisibility(View.GONE);
                            vwUSBPrinters.setVisibility(View.GONE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);
                            vwSerialPrinters.setVisibility(View.GONE);
                            vwSerialBaudrate.setVisibility(View.GONE);
                            // Port and host are filled only while empty, so text already loaded by
                            // reset or typed by the user is kept when NET is picked again.
                            if(Objects.requireNonNull(edtPrinterPort.getText()).toString().isEmpty()) {
                                edtPrinterPort.setText("9100");
                            }
                            if(Objects.requireNonNull(edtPrinterHost.getText()).toString().isEmpty()) {
                                edtPrinterHost.setText("192.168.100.206");
                            }
                            break;
                        case "BT":
                            lblHumanNotes.setText(Utils.fromHtml("<b>NOTE:</b> Bluetooth device are not stable. Please make sure your device's bluetooth firmware is up-to-date and the device support ESC/POS commands."));
                            vwSlipPrinterDpi.setVisibility(View.GONE);
                            vwSlipPrinterWidth.setVisibility(View.GONE);
                            vwPrinterHost_Cover.setVisibility(View.GONE);
                            vwPrinterPort_Cover.setVisibility(View.GONE);
                            vwBTPrinters.setVisibility(View.VISIBLE);
                            vwUSBPrinters.setVisibility(View.GONE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);
                            vwSerialPrinters.setVisibility(View.GONE);
                            vwSerialBaudrate.setVisibility(View.GONE);
                            try {
                                // Missing permissions are requested, but the list below is built
                                // straight away; when a grant arrives for request codes 1 to 4,
                                // onRequestPermissionsResult rebuilds it.
                                if(!MyPrinter.hasBluetoothPermissions(curActivity)) {
                                    MyPrinter.checkBluetoothPermissions(curActivity);
                                }
                                List<BluetoothDevice> spBTDevicesDropDownItems = new ArrayList<>();
                                BluetoothConnection[] iterations = btPrintersConnections.getList(curActivity);
                                // The null first entry gives the spinner a blank choice;
                                // GeneralSave passes it on as no device, PrintTest then reports
                                // ready without printing, and the save stops with the not-selected
                                // error.
                                spBTDevicesDropDownItems.add(null);
                                for (BluetoothConnection btDevice : iterations) {
                                    spBTDevicesDropDownItems.add(btDevice.getDevice());
                                }
                                spBTDevices myAdapter1 = new spBTDevices(curActivity, R.layout.combo_item, R.id.txtTitle, spBTDevicesDropDownItems);
                                edtBTPrinters.setAdapter(myAdapter1);
                                // The stored address in parameter 33 is turned back into a device
                                // and found with lastIndexOf, which compares with equals; a null
                                // lookup matches a null entry such as the blank first one, and a
                                // device not in the list gives -1.
                                AppParam btAddress = myDB.getAppParam("SYS", "SYS", 33);
                                if(btAddress!=null) {
                                    BluetoothDevice device = Utils.getBT_Device(curActivity, btAddress.ParamValue);
                                    edtBTPrinters.setSelection(spBTDevicesDropDownItems.lastIndexOf(device));
                                }
                            } catch (Exception e) {
                                // A failure here leaves the Bluetooth spinner as far as it got,
                                // while the containers already set above stay as they are.
                                e.fillInStackTrace();
                            }
                            break;
                        case "USB":
                            lblHumanNotes.setText(Utils.fromHtml("<b>NOTE:</b> Please make sure your device support ESC/POS commands."));
                            vwPrinterHost_Cover.setVisibility(View.GONE);
                            vwPrinterPort_Cover.setVisibility(View.GONE);
                            vwBTPrinters.setVisibility(View.GONE);
                            vwUSBPrinters.setVisibility(View.VISIBLE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);
                            vwSerialPrinters.setVisibility(View.GONE);
                            vwSerialBaudrate.setVisibility(View.GONE);
                            // USB is the only type that shows slip DPI and width, next to its
                            // device spinner.
                            vwSlipPrinterDpi.setVisibility(View.VISIBLE);
                            vwSlipPrinterWidth.setVisibility(View.VISIBLE);
                            try {
                                List<UsbDevice> spUsbDevicesDropDownItems = new ArrayList<>(); // get and store USB devices in a list
                                // Same blank first entry as the Bluetooth list, standing for no
                                // USB device.
                                spUsbDevicesDropDownItems.add(null);
                                UsbConnection[] iterations = usbPrintersConnections.getList();
                                for (UsbConnection usbDevice : iterations) {
                                    spUsbDevicesDropDownItems.add(usbDevice.getDevice());
                                }
                                spUsbDevices adapter = new spUsbDevices(curActivity, R.layout.combo_item, R.id.txtTitle, spUsbDevicesDropDownItems);
                                edtUSBPrinters.setAdapter(adapter);
                                // The device is matched by stored product id (34) and vendor id
                                // (35); both rows must exist before a selection is tried.
                                AppParam productId = myDB.getAppParam("SYS", "SYS", 34);
                                AppParam vendorId = myDB.getAppParam("SYS", "SYS", 35);
                                if (productId != null && vendorId != null) {
                                    UsbDevice selectedUsbDevice = Utils.getUSB_Device(curActivity, productId.ParamValue, vendorId.ParamValue);
                                    int selectedUsbDeviceIndex = spUsbDevicesDropDownItems.lastIndexOf(selectedUsbDevice);
                                    edtUSBPrinters.setSelection(selectedUsbDeviceIndex);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            break;
                        // These types need no connection fields, so every container is hidden; the
                        // note label stays empty because it was cleared above.
                        case "A4":
                        case "SERVICE":
                        case "WEB":
                        case "AP80":
                        case "SUNMI":
                            vwSlipPrinterDpi.setVisibility(View.GONE);
                            vwSlipPrinterWidth.setVisibility(View.GONE);
                            vwPrinterHost_Cover.setVisibility(View.GONE);
                            vwPrinterPort_Cover.setVisibility(View.GONE);
                            vwBTPrinters.setVisibility(View.GONE);
                            vwUSBPrinters.setVisibility(View.GONE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);
                            vwSerialPrinters.setVisibility(View.GONE);
                            vwSerialBaudrate.setVisibility(View.GONE);
                            break;
                        case "SERIAL":
                            lblHumanNotes.setText(Utils.fromHtml("<b>NOTE:</b> Please make sure your device support ESC/POS commands."));
                            vwSlipPrinterDpi.setVisibility(View.GONE);
                            vwSlipPrinterWidth.setVisibility(View.GONE);
                            vwPrinterHost_Cover.setVisibility(View.GONE);
                            vwPrinterPort_Cover.setVisibility(View.GONE);
                            vwBTPrinters.setVisibility(View.GONE);
                            vwUSBPrinters.setVisibility(View.GONE);
                            vwSerialPrinters.setVisibility(View.VISIBLE);
                            vwSerialBaudrate.setVisibility(View.VISIBLE);
                            vwCPCLPaperType.setVisibility(View.GONE);
                            vwCPCLPaperSize.setVisibility(View.GONE);
                            try {
                                // Only the baud rate list is refreshed here, from parameter 46's
                                // FieldDetails split on ';', for example '9600;115200' giving two
                                // options, with Utils.getIndex choosing the stored value's
                                // position; the serial port list itself is filled only by reset.
                                AppParam printer_Param = myDB.getAppParam("SYS", "SYS", 46);
                                if (printer_Param != null) {
                                    String[] baudrates = printer_Param.FieldDetails.split(";");
                                    Utils.SetInputType(curActivity, edtSerialBaudrate, baudrates);
                                    int currentBaudrate = Utils.getIndex(baudrates, printer_Param.ParamValue);
                                    edtSerialBaudrate.setSelection(currentBaudrate);
                                }
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            break;
                    }
                } catch (Exception e) { e.fillInStackTrace(); }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
        // Refills the paper type spinner for the chosen size: '4INCH' uses the papertype_4inch
        // array and any other size the papertype array, after which the stored paper type in
        // parameter 44 is selected by a fixed position.
        edtCPCLPaperSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    List<String> DropDownItems;
                    ArrayAdapter<String> Adapter;
                    AppParam printer_Param = myDB.getAppParam("SYS", "SYS", 44);
                    // The item is upper-cased before StripCode, so the '4INCH' test ignores the
                    // case of the spinner text.
                    String cur_paper_size = Utils.StripCode(edtCPCLPaperSize.getSelectedItem().toString().toUpperCase());

                    if(cur_paper_size.equals("4INCH")) {
                        String[] paper_size_list = getResources().getStringArray(R.array.papertype_4inch);
                        DropDownItems = new ArrayList<>(Arrays.asList(paper_size_list));
                        Adapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, DropDownItems);
                        Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        edtCPCLPaperType.setAdapter(Adapter);
                        // Positions must follow the order of the papertype_4inch array; a stored
                        // 'Label Paper' upper-cases to 'LABEL PAPER' and selects 1, and a value
                        // with no case selects 0. Every path here returns, so the general list
                        // below is never built for 4INCH.
                        switch(printer_Param.ParamValue.toUpperCase()) {
                            case "LABEL PAPER": edtCPCLPaperType.setSelection(1); return;
                            case "2 INCH BM PAPER": edtCPCLPaperType.setSelection(2); return;
                            case "3 INCH BM PAPER": edtCPCLPaperType.setSelection(3); return;
                            case "4 INCH BM PAPER": edtCPCLPaperType.setSelection(4); return;
                        }
                        edtCPCLPaperType.setSelection(0);
                        return;
                    }
                    String[] paper_size_list = getResources().getStringArray(R.array.papertype);
                    DropDownItems = new ArrayList<>(Arrays.asList(paper_size_list));
                    Adapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, DropDownItems);
                    Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    edtCPCLPaperType.setAdapter(Adapter);
                    // Same scheme for the general list with positions 1 to 9; if parameter 44 has
                    // no row, reading its value throws after the adapter is set, and the catch
                    // leaves the list filled with no stored position chosen.
                    switch(printer_Param.ParamValue.toUpperCase()) {
                        case "LABEL PAPER": edtCPCLPaperType.setSelection(1); return;
                        case "3 INCH LEFT TOP BM PAPER": edtCPCLPaperType.setSelection(2); return;
                        case "3 INCH LEFT BEL BM PAPER": edtCPCLPaperType.setSelection(3); return;
                        case "RIGHT TOP BM PAPER": edtCPCLPaperType.setSelection(4); return;
                        case "RIGHT BEL BM PAPER": edtCPCLPaperType.setSelection(5); return;
                        case "CENTRAL TOP BM PAPER": edtCPCLPaperType.setSelection(6); return;
                        case "CENTRAL BEL BM PAPER": edtCPCLPaperType.setSelection(7); return;
                        case "2 INCH LEFT TOP BM PAPER": edtCPCLPaperType.setSelection(8); return;
                        case "2 INCH LEFT BEL BM PAPER": edtCPCLPaperType.setSelection(9); return;
                    }
                    edtCPCLPaperType.setSelection(0);
                } catch (Exception e) { e.fillInStackTrace(); }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
        // The reset button is made visible, and reset fills the controls last, once every listener
        // is in place.
        btnReset.setVisibility(View.VISIBLE);
        reset();
    }
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Inflates the layout and, with a host activity, sets its title, then builds the dialog
     * helper, database, printer helper and both connection lists before loading the header and
     * controls. That order matters because SetupControls ends in reset, which reads myDB and both
     * connection objects.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_printer_settings, container, false);
        curActivity = (MyAppActivity) getActivity();
        if(curActivity!=null) {
            curActivity.setTitle("Printer Settings");
            dlg = new DialogUtils(curActivity);
            // Created only while unset, so a view rebuilt over the same fragment instance reuses
            // the database this fragment opened.
            if(myDB==null) {
                myDB = new hubDB(curActivity);
            }
            mPRINT = new MyPrinter(curActivity);
            usbPrintersConnections = new UsbPrintersConnections(curActivity);
            btPrintersConnections = new BluetoothPrintersConnections();
            loadHeader_Controls(root);
            SetupControls(root);
            return root;
        } else {
            // Without a host activity the inflated view is returned unbound, with no listeners and
            // no values loaded.
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return root;
    }
    /**
     * Reads every printer parameter by id and, for each row found, sets its control's input type
     * from FieldDetails and shows ParamValue; a missing row leaves its control untouched. Spinners
     * get their options from FieldDetails split on ';' and select the stored value. An exception
     * not caught by an inner try stops the remaining controls from being filled.
     */
    void reset() {
        try {
            // Ids per control: 30 type, 31 host, 32 port, 33 Bluetooth address, 34 and 35 USB
            // product and vendor, 36 paper size, 37 language, 38 method, 39 orientation, 40 cut,
            // 41 totals width, 42 line character, 43 density; 45 to 49 and the 300s follow.
            AppParam printer_Param = myDB.getAppParam("SYS", "SYS", 30);
            AppParam printer_ipParam = myDB.getAppParam("SYS", "SYS", 31);
            AppParam printer_portParam = myDB.getAppParam("SYS", "SYS", 32);
            AppParam printer_btParam = myDB.getAppParam("SYS", "SYS", 33);
            AppParam printer_pidParam = myDB.getAppParam("SYS", "SYS", 34);
            AppParam printer_vendParam = myDB.getAppParam("SYS", "SYS", 35);
            AppParam printer_paperSizeParam = myDB.getAppParam("SYS", "SYS", 36);
            AppParam printer_language = myDB.getAppParam("SYS", "SYS", 37);
            AppParam printer_method = myDB.getAppParam("SYS", "SYS", 38);
            AppParam printer_orientation = myDB.getAppParam("SYS", "SYS", 39);
            AppParam printer_density = myDB.getAppParam("SYS", "SYS", 43);
            AppParam printer_lineCharCount = myDB.getAppParam("SYS", "SYS", 41);
            AppParam printer_lineChar = myDB.getAppParam("SYS", "SYS", 42);
            AppParam printer_canCut = myDB.getAppParam("SYS", "SYS", 40);
            AppParam printer_canAddWakeUpCall = myDB.getAppParam("SYS", "SYS", 301);
            AppParam printer_useCashDrawerCMD = myDB.getAppParam("SYS", "SYS", 305);
            AppParam printer_useCutCMD = myDB.getAppParam("SYS", "SYS", 307);
            AppParam printer_canPlainPrint = myDB.getAppParam("SYS", "SYS", 304);
            AppParam printer_slipWidth = myDB.getAppParam("SYS", "SYS", 47);
            AppParam printer_slipDpi = myDB.getAppParam("SYS", "SYS", 48);
            AppParam printer_printing_timeWait = myDB.getAppParam("SYS", "SYS", 49);
            AppParam printer_msg_header = myDB.getAppParam("SYS", "SYS", 302);
            AppParam printer_msg_slip_footer = myDB.getAppParam("SYS", "SYS", 303);
            AppParam printer_feederEnd_Timeout = myDB.getAppParam("SYS", "SYS", 306);
            AppParam printer_use_line_Feedings = myDB.getAppParam("SYS", "SYS", 308);
            AppParam printer_charSetParam = myDB.getAppParam("SYS", "SYS", 309);
            AppParam printer_usb_serialPort = myDB.getAppParam("SYS", "SYS", 45);
            AppParam printer_serial_baudrate = myDB.getAppParam("SYS", "SYS", 46);

            // setup edit-text params
            if(printer_charSetParam!=null) {
                Utils.SetInputType(edtPrintCharset, printer_charSetParam.FieldDetails);
                edtPrintCharset.setText(printer_charSetParam.ParamValue);
            }
            if(printer_useCutCMD!=null) {
                // A switch is on only for 'Y' in any case; every other value, an empty one
                // included, turns it off. The switches further down follow the same rule.
                swtUsePaperCutCMD.setChecked(printer_useCutCMD.ParamValue.equalsIgnoreCase("Y"));
            }
            if(printer_use_line_Feedings!=null) {
                Utils.SetInputType(edtLinesAtEnd, printer_use_line_Feedings.FieldDetails);
                edtLinesAtEnd.setText(printer_use_line_Feedings.ParamValue);
            }
            if(printer_feederEnd_Timeout!=null) {
                Utils.SetInputType(edtMillimeterFeederEnd, printer_feederEnd_Timeout.FieldDetails);
                edtMillimeterFeederEnd.setText(printer_feederEnd_Timeout.ParamValue);
            }
            if(printer_msg_header!=null) {
                Utils.SetInputType(edtSLIPHeaderText, printer_msg_header.FieldDetails);
                edtSLIPHeaderText.setText(printer_msg_header.ParamValue);
            }
            if(printer_msg_slip_footer!=null) {
                Utils.SetInputType(edtSLIPFOOTERText, printer_msg_slip_footer.FieldDetails);
                edtSLIPFOOTERText.setText(printer_msg_slip_footer.ParamValue);
            }
            if(printer_slipWidth!=null) {
                Utils.SetInputType(edtSlipPrinterWidth, printer_slipWidth.FieldDetails);
                edtSlipPrinterWidth.setText(printer_slipWidth.ParamValue);
            }
            if(printer_slipDpi!=null) {
                Utils.SetInputType(edtSlipPrinterDpi, printer_slipDpi.FieldDetails);
                edtSlipPrinterDpi.setText(printer_slipDpi.ParamValue);
            }
            if(printer_printing_timeWait!=null) {
                Utils.SetInputType(edtPrintingTimeWait, printer_printing_timeWait.FieldDetails);
                edtPrintingTimeWait.setText(printer_printing_timeWait.ParamValue);
            }
            if(printer_ipParam!=null) {
                Utils.SetInputType(edtPrinterHost, printer_ipParam.FieldDetails);
                edtPrinterHost.setText(printer_ipParam.ParamValue);
            }
            if(printer_portParam!=null) {
                Utils.SetInputType(edtPrinterPort, printer_portParam.FieldDetails);
                edtPrinterPort.setText(printer_portParam.ParamValue);
            }
            // setup spinner params
            if(printer_Param!=null) {
                Log.e("PRINTER_TYPE", printer_Param.ParamValue);
                // A type list without an entry starting 'AP80=' gets one appended before the
                // spinner is filled, so details 'NET=Network;BT=Bluetooth' become three options,
                // the last being 'AP80=AP80 Service'. Only the spinner sees the extra option; the
                // stored FieldDetails is unchanged.
                String[] items = printer_Param.FieldDetails.split(";");
                if(!Utils.hasStringStartingWith(items, "AP80=")) {
                    items = (printer_Param.FieldDetails + ";" + "AP80=AP80 Service").split(";");
                }
                Utils.SetInputType(curActivity, spPrinterType, items);
                int selectedIndex = Utils.getIndex(items, printer_Param.ParamValue);
                // Selecting the stored type can fire the type listener, which resets the
                // containers and rebuilds the device lists for that type.
                spPrinterType.setSelection(selectedIndex);
            }

            // get and store Bluetooth devices in a list
            List<BluetoothDevice> spBTDevicesDropDownItems = new ArrayList<>();
            // The Bluetooth and USB lists are built here whatever type is selected, so the hidden
            // spinners already hold any stored device when the user switches type.
            BluetoothConnection[] iterations = btPrintersConnections.getList(curActivity);
            spBTDevicesDropDownItems.add(null);
            for (BluetoothConnection btDevice : iterations) {
                spBTDevicesDropDownItems.add(btDevice.getDevice());
            }
            spBTDevices myAdapter1 = new spBTDevices(curActivity, R.layout.combo_item, R.id.txtTitle, spBTDevicesDropDownItems);
            edtBTPrinters.setAdapter(myAdapter1);
            // Setup Bluetooth Device params
            if(printer_btParam!=null) {
                try {
                    BluetoothDevice device = Utils.getBT_Device(curActivity, printer_btParam.ParamValue);
                    edtBTPrinters.setSelection(spBTDevicesDropDownItems.lastIndexOf(device));
                }catch(Exception e) {
                    e.fillInStackTrace();
                }
            }
            // Setup USB Device params
            List<UsbDevice> spUsbDevicesDropDownItems = new ArrayList<>(); // get and store USB devices in a list
            spUsbDevicesDropDownItems.add(null);
            UsbConnection[] iterations1 = usbPrintersConnections.getList();
            for (UsbConnection usbDevice : iterations1) {
                spUsbDevicesDropDownItems.add(usbDevice.getDevice());
            }
            spUsbDevices adapter = new spUsbDevices(curActivity, R.layout.combo_item, R.id.txtTitle, spUsbDevicesDropDownItems);
            edtUSBPrinters.setAdapter(adapter);
            if (printer_pidParam != null && printer_vendParam != null) {
                try {
                    UsbDevice selectedUsbDevice = Utils.getUSB_Device(curActivity, printer_pidParam.ParamValue, printer_vendParam.ParamValue);
                    int selectedUsbDeviceIndex = spUsbDevicesDropDownItems.lastIndexOf(selectedUsbDevice);
                    edtUSBPrinters.setSelection(selectedUsbDeviceIndex);
                } catch(Exception e) {
                    e.fillInStackTrace();
                }
            }
            // Repeats the selections made above in a try of its own, so an exception here does not
            // skip the controls filled after it: paper size, language, method, density,
            // orientation, receipt fields, switches and serial settings.
            try {
                if(printer_btParam!=null) {
                    BluetoothDevice device = Utils.getBT_Device(curActivity, printer_btParam.ParamValue);
                    edtBTPrinters.setSelection(spBTDevicesDropDownItems.lastIndexOf(device));
                }
                if (printer_pidParam != null && printer_vendParam != null) {
                    UsbDevice selectedUsbDevice = Utils.getUSB_Device(curActivity, printer_pidParam.ParamValue, printer_vendParam.ParamValue);
                    int selectedUsbDeviceIndex = spUsbDevicesDropDownItems.lastIndexOf(selectedUsbDevice);
                    edtUSBPrinters.setSelection(selectedUsbDeviceIndex);
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            // Selecting the paper size can fire its listener, which is what fills the paper type
            // spinner from parameter 44; reset itself never fills paper type.
            if(printer_paperSizeParam!=null) {
                String[] items = printer_paperSizeParam.FieldDetails.split(";");
                Utils.SetInputType(curActivity, edtCPCLPaperSize, items);
                int selectedIndex = Utils.getIndex(items, printer_paperSizeParam.ParamValue);
                edtCPCLPaperSize.setSelection(selectedIndex);
            }
            if(printer_language!=null) {
                String[] items = printer_language.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spPrinterLanguage, items);
                int selectedIndex = Utils.getIndex(items, printer_language.ParamValue);
                spPrinterLanguage.setSelection(selectedIndex);
            }
            if(printer_method!=null) {
                String[] items = printer_method.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spPrinterMethod, items);
                int selectedIndex = Utils.getIndex(items, printer_method.ParamValue);
                spPrinterMethod.setSelection(selectedIndex);
            }
            if(printer_density!=null) {
                String[] items = printer_density.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spPrintDensity, items);
                int selectedIndex = Utils.getIndex(items, printer_density.ParamValue);
                spPrintDensity.setSelection(selectedIndex);
            }
            if(printer_orientation!=null) {
                String[] items = printer_orientation.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spPrintOrientation, items);
                int selectedIndex = Utils.getIndex(items, printer_orientation.ParamValue);
                spPrintOrientation.setSelection(selectedIndex);
            }
            if(printer_lineCharCount!=null) {
                Utils.SetInputType(edtReceiptTotals, printer_lineCharCount.FieldDetails);
                // String.valueOf keeps a null ParamValue from throwing, showing it as the text
                // 'null' instead.
                edtReceiptTotals.setText(String.valueOf(printer_lineCharCount.ParamValue));
            }
            if(printer_lineChar!=null) {
                Utils.SetInputType(edtReceiptLineChar, printer_lineChar.FieldDetails);
                edtReceiptLineChar.setText(String.valueOf(printer_lineChar.ParamValue));
            }
            if(printer_canCut!=null) {
                swtCutReceipt.setChecked(printer_canCut.ParamValue.equalsIgnoreCase("Y"));
            }
            if(printer_canAddWakeUpCall!=null) {
                swtAddWakeUpCall.setChecked(printer_canAddWakeUpCall.ParamValue.equalsIgnoreCase("Y"));
            }
            if(printer_canPlainPrint!=null) {
                swtUsePlainPrint.setChecked(printer_canPlainPrint.ParamValue.equalsIgnoreCase("Y"));
            }
            if(printer_useCashDrawerCMD!=null) {
                swtUseCashDrawerCMD.setChecked(printer_useCashDrawerCMD.ParamValue.equalsIgnoreCase("Y"));
            }
            // The serial port list comes from SerialPortFinder.getAllDevices; if that throws, the
            // spinner gets an empty list. Unlike the Bluetooth and USB lists it has no blank first
            // entry.
            List<File> spFileDropDownItems = new ArrayList<>();// get and store file devices in a list
            SerialPortFinder serialPortFinder = new SerialPortFinder();
            try {
                spFileDropDownItems = serialPortFinder.getAllDevices();
            } catch (Exception e) {
                // ignored, the list stays empty
            }
            spFileAdapter adapter2 = new spFileAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, spFileDropDownItems);
            edtSerialPrinters.setAdapter(adapter2);
            // The stored port path in parameter 45 is looked up among the File entries by
            // Utils.getIndex.
            if (printer_usb_serialPort != null) {
                int selectedFileIndex = Utils.getIndex(spFileDropDownItems, printer_usb_serialPort.ParamValue);
                edtSerialPrinters.setSelection(selectedFileIndex);
            }
            if (printer_serial_baudrate!=null) {
                String[] items = printer_serial_baudrate.FieldDetails.split(";");
                Utils.SetInputType(curActivity, edtSerialBaudrate, items);
                int selectedIndex = Utils.getIndex(items, printer_serial_baudrate.ParamValue);
                edtSerialBaudrate.setSelection(selectedIndex);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Gathers the connection choices and hands them to PrintTest, which writes them only after a
     * test succeeds. Spinner items pass through Utils.StripCode, and a spinner with nothing
     * selected yields an empty string.
     */
    void GeneralSave() {
        try {
            String cur_printer_language = Utils.StripCode(spPrinterLanguage.getSelectedItem() != null? spPrinterLanguage.getSelectedItem().toString() : "");
            String cur_printer_method = Utils.StripCode(spPrinterMethod.getSelectedItem() != null? spPrinterMethod.getSelectedItem().toString() : "");
            String cur_slip_port = Objects.requireNonNull(edtPrinterPort.getText()).toString();
            String cur_slip_ip = Objects.requireNonNull(edtPrinterHost.getText()).toString();
            String cur_printer_type = Utils.StripCode(spPrinterType.getSelectedItem() != null? spPrinterType.getSelectedItem().toString() : "");
            String paper_size = Utils.StripCode(edtCPCLPaperSize.getSelectedItem() != null? edtCPCLPaperSize.getSelectedItem().toString() : "");
            String paper_type = Utils.StripCode(edtCPCLPaperType.getSelectedItem() != null? edtCPCLPaperType.getSelectedItem().toString() : "");
            // The serial item is a File, saved as its absolute path; with no ports listed this is
            // an empty string.
            String paper_serial_path = edtSerialPrinters.getSelectedItem() != null? ((File)edtSerialPrinters.getSelectedItem()).getAbsolutePath() : "";
            String paper_serial_baudrate = edtSerialBaudrate.getSelectedItem() != null? edtSerialBaudrate.getSelectedItem().toString() : "";
            // The selection is cast to UsbDevice; the blank first entry gives null, and an item
            // that fails the cast is also treated as no device.
            UsbDevice usb;
            try {
                usb = (UsbDevice) edtUSBPrinters.getSelectedItem();
            } catch (Exception e) {
                e.fillInStackTrace();
                usb = null;
            }
            BluetoothDevice bt;
            try {
                bt = (BluetoothDevice) edtBTPrinters.getSelectedItem();
            } catch (Exception e) {
                e.fillInStackTrace();
                bt = null;
            }
            // Host and port are passed for every type, and any non-serial type whose test passes
            // writes them as parameters 31 and 32.
            PrintTest(paper_serial_path, paper_serial_baudrate, cur_slip_port, cur_slip_ip, usb, bt, cur_printer_type, paper_size, paper_type, cur_printer_language, cur_printer_method);
        } catch(Exception e) { dlg.ErrorDialog(e.getMessage()); }
    }
    /**
     * Writes the print parameters with no test print, in a fixed order, and stops at the first
     * failed update with a dialog naming it; writes made before that failure stay, and no trigger
     * is queued for them.
     */
    void PrintParamSave() {
        try {
            String cur_printer_language = Utils.StripCode(spPrinterLanguage.getSelectedItem() != null? spPrinterLanguage.getSelectedItem().toString() : "");
            String cur_printer_method = Utils.StripCode(spPrinterMethod.getSelectedItem() != null? spPrinterMethod.getSelectedItem().toString() : "");
            String cur_printer_orientation = Utils.StripCode(spPrintOrientation.getSelectedItem() != null? spPrintOrientation.getSelectedItem().toString() : "");
            String cur_printer_density = Utils.StripCode(spPrintDensity.getSelectedItem() != null? spPrintDensity.getSelectedItem().toString() : "");
            // A totals width of 0 or below becomes 32: '0' gives 32, '-4' gives 32, and '48' stays
            // 48.
            int ReceiptTotals = Utils.String2Int(Objects.requireNonNull(edtReceiptTotals.getText()).toString());
            ReceiptTotals = ReceiptTotals <= 0? 32 : ReceiptTotals;
            String ReceiptLineChar = Objects.requireNonNull(edtReceiptLineChar.getText()).toString();
            String SlipCutReceipt = swtCutReceipt.isChecked()? "Y" : "N";
            String canAddWakeUpCall = swtAddWakeUpCall.isChecked()? "Y" : "N";
            String usePlainPrint = swtUsePlainPrint.isChecked()? "Y" : "N";
            String useCashDrawerCMD = swtUseCashDrawerCMD.isChecked()? "Y" : "N";
            String useCutCMD = swtUsePaperCutCMD.isChecked()? "Y" : "N";
            String slipDpi = Objects.requireNonNull(edtSlipPrinterDpi.getText()).toString();
            String slipWidth = Objects.requireNonNull(edtSlipPrinterWidth.getText()).toString();
            String printCharset = Objects.requireNonNull(edtPrintCharset.getText()).toString();
            String msgHeader = Objects.requireNonNull(edtSLIPHeaderText.getText()).toString();
            String msgFooter = Objects.requireNonNull(edtSLIPFOOTERText.getText()).toString();
            int printing_timeWait = Utils.String2Int(Objects.requireNonNull(edtPrintingTimeWait.getText()).toString());
            // The wait time follows the same rule with 500, so '0' becomes 500 and '750' stays
            // 750; feeder end and lines at end both fall back to 5.
            printing_timeWait = printing_timeWait <= 0? 500 : printing_timeWait;
            int millimeter_feeder_end = Utils.String2Int(Objects.requireNonNull(edtMillimeterFeederEnd.getText()).toString());
            millimeter_feeder_end = millimeter_feeder_end <= 0? 5 : millimeter_feeder_end;
            int feed_lines_end = Utils.String2Int(Objects.requireNonNull(edtLinesAtEnd.getText()).toString());
            feed_lines_end = feed_lines_end <= 0? 5 : feed_lines_end;
            // An empty line character falls back to '-' and an empty charset to the name given in
            // the code; header and footer may be saved empty.
            ReceiptLineChar = ReceiptLineChar.isEmpty()? "-" : ReceiptLineChar;
            printCharset = printCharset.isEmpty()? "windows-1252" : printCharset;
            // Parameter 308, lines at end, is written first, so a failure here leaves every
            // parameter as it was.
            if(!myDB.updateAppParam("SYS", "SYS", 308, String.valueOf(feed_lines_end))) {
                dlg.ErrorDialog("Failed To Update!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 37, cur_printer_language)) {
                dlg.ErrorDialog("Failed To Update Printer Language!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 38, cur_printer_method)) {
                dlg.ErrorDialog("Failed To Update Printer Method!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 39, cur_printer_orientation)) {
                dlg.ErrorDialog("Failed To Update Printer Orientation!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 43, cur_printer_density)) {
                dlg.ErrorDialog("Failed To Update Printer Density!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 41, String.valueOf(ReceiptTotals))) {
                dlg.ErrorDialog("Failed To Update Slip Line Char Total!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 42, ReceiptLineChar)) {
                dlg.ErrorDialog("Failed To Update Slip Line Char!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 47, slipWidth)) {
                dlg.ErrorDialog("Failed To Update Slip Printer Width!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 48, slipDpi)) {
                dlg.ErrorDialog("Failed To Update Slip Printer DPI!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 40, SlipCutReceipt)) {
                dlg.ErrorDialog("Failed To Update Ask To Cut Slip!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 49, String.valueOf(printing_timeWait))) {
                dlg.ErrorDialog("Failed To Update Wait Time!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 301, canAddWakeUpCall)) {
                dlg.ErrorDialog("Failed To Update Wake Up Call!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 304, usePlainPrint)) {
                dlg.ErrorDialog("Failed To Update Plain Print!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 305, useCashDrawerCMD)) {
                dlg.ErrorDialog("Failed To Update Cash Drawer Command!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 302, msgHeader)) {
                dlg.ErrorDialog("Failed To Update Header!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 303, msgFooter)) {
                dlg.ErrorDialog("Failed To Update Footer!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 306, String.valueOf(millimeter_feeder_end))) {
                dlg.ErrorDialog("Failed To Update Millimeter Feeder End!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 307, useCutCMD)) {
                dlg.ErrorDialog("Failed To Update Use Paper Cut Command!");
                return;
            }
            if(!myDB.updateAppParam("SYS", "SYS", 309, printCharset)) {
                dlg.ErrorDialog("Failed To Update Print Charset!");
                return;
            }
            // Queued only after every update above succeeded.
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(39), "");
            // Each trigger names the APP_PARAM table, the UPDATE action and one parameter id as
            // text for the current profile's company and branch; one is queued per id written
            // above, in a different order from the writes.
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(304), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(305), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(37), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(38), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(40), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(41), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(42), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(43), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(47), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(48), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(49), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(301), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(302), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(303), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(306), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(307), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(308), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(309), "");
            // GENESIS.ini re-runs only after every trigger is queued, and the success dialog
            // follows it.
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            dlg.SuccessDialog("Printer's Parameters are saved!!");
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Only the first grant result is checked; when it is granted for request codes 1 to 4, the
     * Bluetooth list is rebuilt and the stored address reselected, as in the type listener. Other
     * codes and denials change nothing.
     */
    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                switch (requestCode) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        List<BluetoothDevice> spBTDevicesDropDownItems = new ArrayList<>();
                        try {
                            BluetoothConnection[] iterations = btPrintersConnections.getList(curActivity);
                            spBTDevicesDropDownItems.add(null);
                            for (BluetoothConnection btDevice : iterations) {
                                spBTDevicesDropDownItems.add(btDevice.getDevice());
                            }
                            spBTDevices myAdapter1 = new spBTDevices(curActivity, R.layout.combo_item, R.id.txtTitle, spBTDevicesDropDownItems);
                            edtBTPrinters.setAdapter(myAdapter1);
                            AppParam btAddress = myDB.getAppParam("SYS", "SYS", 33);
                            if (btAddress != null) {
                                BluetoothDevice device = Utils.getBT_Device(curActivity, btAddress.ParamValue);
                                edtBTPrinters.setSelection(spBTDevicesDropDownItems.lastIndexOf(device));
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                        break;
                }
            }
        } catch(Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Closes the database opened in onCreateView; an error while closing is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
    /**
     * Checks the chosen printer and saves its connection params only when the check returns "0".
     * SUNMI, WEB, NET and SERIAL, and BT or USB with a selected device, are tested in the
     * background; onNext only saves the results.
     */
    private void PrintTest(String paper_serial_path, String paper_serial_baudrate, String port, String host, UsbDevice device, BluetoothDevice bt, String printer, String paperSize, String paperType, String language, String printing_method) {
        // Host and port are copied into locals that the save callback later writes as parameters
        // 31 and 32.
        String printerIP = host;
        String printerPort = port;
        // A fresh MyPrinter serves this one test and is closed with closeAll in onNext's finally
        // or in onError.
        MyPrinter printer1 = new MyPrinter(getContext());
        // The logo is decoded on the calling thread, before the background work, and passed to the
        // NET, USB and serial tests.
        Bitmap BMP = BitmapFactory.decodeResource(curActivity.getResources(), R.drawable.power_logo);
        try {
            // The status view shown here is hidden at the start of onNext.
            dlg.StatusView(true, "Printing Test...");
            // The callable returns a SparseArray whose key 0 holds the code, '0' for success or
            // '1' after an exception, and whose key 1 holds a message; a type with no case returns
            // an empty map.
            Observable.fromCallable(() -> {
                SparseArray<String> map = new SparseArray<>();
                try {
                    switch (printer) {
                        case "SUNMI":
                            map = printer1.TestPrint();
                            break;
                        case "WEB":
                            map = printer1.testPrint_Web();
                            break;
                        // A4 reports ready at once and opens a file chooser through
                        // launchActivity; the chooser's result arrives later in the launcher
                        // callback, apart from this save.
                        case "A4":
                            map.put(0, "0");
                            map.put(1, "Ready");
                            Intent intent = new Intent().setType("*/*").setAction(Intent.ACTION_GET_CONTENT);
                            launchActivity.launch(Intent.createChooser(intent, "Select a file"));
                            break;
                        case "NET":
                            map = printer1.testPrint_RAW(host, port, BMP);
                            break;
                        case "BT":
                            // With no Bluetooth device chosen the test is skipped and reported
                            // ready, so the save step is the one that stops with the not-selected
                            // error.
                            if (bt != null) {
                                map = printer1.BT_ESC_PrintTest(bt.getAddress());
                                break;
                            }
                            map.put(0, "0");
                            map.put(1, "Ready");
                            break;
                        case "USB":
                            // Same for USB: no device means no test, and the save step reports
                            // that no device is selected.
                            if (device != null) {
                                map = printer1.printUsbTest(device.getProductId(), device.getVendorId(), BMP);
                                break;
                            }
                            map.put(0, "0");
                            map.put(1, "Ready");
                            break;
                        case "SERIAL":
                            // The baud rate text is parsed with Utils.String2Int before the serial
                            // demo print runs.
                            map = printer1.printSerialDemo(paper_serial_path, Utils.String2Int(paper_serial_baudrate), BMP);
                            break;
                        // AP80 and SERVICE are not tested; they report ready so their type is
                        // saved directly.
                        case "AP80":
                        case "SERVICE":
                            map.put(0, "0");
                            map.put(1, "Ready");
                            break;
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                    // An exception from any test becomes code '1' with its message, so it reaches
                    // onNext instead of onError.
                    map.put(0, "1");
                    map.put(1, e.getMessage());
                }
                return map;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                // Hides the status view, then on code '0' writes the parameters for the type and
                // queues triggers for ids 30 to 35; any other code only shows the message.
                @Override
                public void onNext(@NonNull SparseArray<String> map) {
                    dlg.StatusView(false, "");
                    try {
                        String ErrorCode = Utils.Number_Map_String(map, 0);
                        String message_result = Utils.Number_Map_String(map, 1);

                        if (ErrorCode.equalsIgnoreCase("0")) {
                            // A missing selection becomes an empty string, which the BT and USB
                            // branches store as the address or ids.
                            String Btaddress = bt != null ? bt.getAddress() : "";
                            String product_id = device != null ? String.valueOf(device.getProductId()) : "";
                            String vendor_id = device != null? String.valueOf(device.getVendorId()) : "";
                            // Non-serial types that pass write type, host, port, paper size and
                            // paper type as 30, 31, 32, 36 and 44, stopping at the first failed
                            // write; BT and USB also write 33, 34 and 35.
                            switch (printer) {
                                case "SUNMI":
                                case "AP80":
                                case "SERVICE":
                                case "WEB":
                                case "A4":
                                case "NET":
                                case "ZEB_NET":
                                    boolean result = myDB.updateAppParam("SYS", "SYS", 30, printer);
                                    if (!result) {
                                        dlg.ErrorDialog("Failed To Update Printer Type!");
                                        return;
                                    }
                                    result = myDB.updateAppParam("SYS", "SYS", 31, printerIP);
                                    if (!result) {
                                        dlg.ErrorDialog("Failed To Update Printer Host!");
                                        return;
                                    }
                                    result = myDB.updateAppParam("SYS", "SYS", 32, printerPort);
                                    if (!result) {
                                        dlg.ErrorDialog("Failed To Update Printer Port!");
                                        return;
                                    }
                                    result = myDB.updateAppParam("SYS", "SYS", 36, paperSize);
                                    if (!result) {
                                        dlg.ErrorDialog("Failed To Update Paper Size!");
                                        return;
                                    }
                                    result = myDB.updateAppParam("SYS", "SYS", 44, paperType);
                                    if (!result) {
                                        dlg.ErrorDialog("Failed To Update Paper Type!");
                                        return;
                                    }
                                    GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                    dlg.SuccessDialog("Printer Settings are saved!!");
                                    break;
                                case "BT":
                                    // For BT the address and both USB ids are written, each taken
                                    // from its own spinner's current selection, or empty when that
                                    // spinner holds none.
                                    if (bt != null) {
                                        // The test print already ran in the background, with
                                        // the address of the selected device.
                                        String result1 = Utils.Number_Map_String(map, 0);
                                        String resultMessage = Utils.Number_Map_String(map, 1);
                                        boolean ok = result1.equalsIgnoreCase("0");
                                        if (ok) {
                                            boolean result2 = myDB.updateAppParam("SYS", "SYS", 30, printer);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Printer Type!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 31, printerIP);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Printer Host!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 32, printerPort);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Printer Port!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 36, paperSize);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Paper Size!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 44, paperType);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Paper Type!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 33, Btaddress);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Bluetooth Device!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 34, product_id);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update USB Device!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 35, vendor_id);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update USB Device!");
                                                return;
                                            }
                                            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                            dlg.SuccessDialog("Printer Settings are saved!!");
                                        } else {
                                            dlg.ErrorDialog(resultMessage);
                                        }
                                    } else {
                                        dlg.ErrorDialog("Bluetooth Device is not selected!");
                                        return;
                                    }
                                    break;
                                case "USB":
                                    // Same writes as BT; the stored address comes from whatever
                                    // the Bluetooth spinner currently holds.
                                    if (device != null) {
                                        String result1 = Utils.Number_Map_String(map, 0);
                                        String resultMessage = Utils.Number_Map_String(map, 1);
                                        boolean ok = result1.equalsIgnoreCase("0");
                                        if (ok) {
                                            boolean result2 = myDB.updateAppParam("SYS", "SYS", 30, printer);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Printer Type!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 31, printerIP);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Printer Host!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 32, printerPort);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Printer Port!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 36, paperSize);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Paper Size!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 44, paperType);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Paper Type!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 33, Btaddress);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update Bluetooth Device!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 34, product_id);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update USB Device!");
                                                return;
                                            }
                                            result2 = myDB.updateAppParam("SYS", "SYS", 35, vendor_id);
                                            if (!result2) {
                                                dlg.ErrorDialog("Failed To Update USB Device!");
                                                return;
                                            }
                                            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                            dlg.SuccessDialog("Printer Settings are saved!!");
                                        } else {
                                            dlg.ErrorDialog(resultMessage);
                                        }
                                    } else {
                                        dlg.ErrorDialog("USB Device is not selected!");
                                        return;
                                    }
                                    break;
                                // SERIAL writes only the type, port path and baud rate as 30, 45
                                // and 46, with the baud rate stored as the spinner text.
                                case "SERIAL":
                                    // The serial test ran in the background, with the baud rate
                                    // being the spinner's text parsed by String2Int.
                                    String result1 = Utils.Number_Map_String(map, 0);
                                    String resultMessage = Utils.Number_Map_String(map, 1);
                                    boolean ok = result1.equalsIgnoreCase("0");
                                    if (ok) {
                                        boolean result2 = myDB.updateAppParam("SYS", "SYS", 30, printer);
                                        if (!result2) {
                                            dlg.ErrorDialog("Failed To Update Printer Type!");
                                            return;
                                        }
                                        result2 = myDB.updateAppParam("SYS", "SYS", 45, paper_serial_path);
                                        if (!result2) {
                                            dlg.ErrorDialog("Failed To Update Serial Port Printer Path!");
                                            return;
                                        }
                                        result2 = myDB.updateAppParam("SYS", "SYS", 46, paper_serial_baudrate);
                                        if (!result2) {
                                            dlg.ErrorDialog("Failed To Update Serial Port Baud Rate!");
                                            return;
                                        }
                                        GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                        dlg.SuccessDialog("Printer Settings are saved!!");
                                    } else {
                                        dlg.ErrorDialog(resultMessage);
                                    }
                                    break;
                            }
                            // Reached by every branch of the switch that did not return early. A
                            // failed test or a missing device returns before this point; for
                            // SERIAL the triggers for ids 31 to 35 are queued although those ids
                            // were not written.
                            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(30), "");
                            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(31), "");
                            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(32), "");
                            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(33), "");
                            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(34), "");
                            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(35), "");
                        } else if(ErrorCode.equalsIgnoreCase("2")) {
                            // Code '2' and any other code except '0' both show the message from
                            // key 1, and nothing is written.
                            dlg.ErrorDialog(message_result);
                        } else {
                            dlg.ErrorDialog(message_result);
                        }
                    } catch(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    } finally {
                        try {
                            // Runs in finally, so it is also reached when a save step above
                            // returns early.
                            printer1.closeAll();
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }
                // Reached only if the pipeline itself fails, since test exceptions are caught
                // inside the callable; the message is shown and the printer closed.
                @Override
                public void onError(@NonNull Throwable e) {
                    dlg.ErrorDialog(e.getMessage());
                    try {
                        printer1.closeAll();
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                }
                @Override
                public void onComplete() {
                }
            });
        } catch(Throwable e) {
            // Catches failures while building or subscribing the pipeline itself.
            dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Registered as a field initializer, so it exists before the fragment is created, as androidx
     * requires for registerForActivityResult; the A4 branch of PrintTest launches it with a file
     * chooser.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Results other than RESULT_OK, and results with no data Intent, are ignored.
                    if(result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if(data!=null) {
                            Bundle extras = data.getExtras();
                            // Status and message stay empty strings when the extras or their keys
                            // are absent.
                            String status = "";
                            String message = "";
                            if(extras!=null) {
                                status = extras.containsKey("Status")? extras.getString("Status") : "";
                                message = extras.containsKey("Message")? extras.getString("Message") : "";
                                // "MSG" takes precedence over "Message"
                                if(extras.containsKey("MSG")) {
                                    message = extras.getString("MSG");
                                }
                            }
                            // Status is trimmed before matching, and an unknown status does
                            // nothing; '0' and '1' show a success or error dialog only when the
                            // message is not empty.
                            switch(Objects.requireNonNull(status).trim()) {
                                case "0":
                                    if(!Objects.requireNonNull(message).isEmpty()) {
                                        curActivity.dlg.SuccessDialog(message);
                                    }
                                    break;
                                case "1":
                                    if(!Objects.requireNonNull(message).isEmpty()) {
                                        curActivity.dlg.ErrorDialog(message);
                                    }
                                    break;
                                // 'XX' ends the host activity with RESULT_OK, passing its caller a
                                // Status of 'XX' and an empty Message.
                                case "XX":
                                    Intent intent = new Intent();
                                    intent.putExtra("Status", "XX");
                                    intent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, intent);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });
}
