/*
 * Shows a settings screen that reads system parameters from the local database into grouped panels
 * of text fields, switches and spinners, and writes a panel back when its OK button is tapped.
 * onCreateView builds the dialog helper and the database handle. SetupControls then binds the
 * views and wires the buttons, and either calls reset directly or first downloads the queue master
 * list on an io thread; reset fills the panels once that list is in place. Each save method reads
 * its panel, writes params through updateAppParam or updateSysParameter, records an UPDATE trigger
 * for each param number and calls GENESIS.ini before showing a success dialog. QUEUE_MASTERS is
 * state shared by the download callbacks, LoadAdapters, reset and the queue save, and pending
 * downloads are dropped when the view is destroyed.
 */
package za.co.melsania.genesissystems.views.ui.generalsettings;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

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
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.SysRabbitMQMaster;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.SpRabbitQUEUEProfiles;

/**
 * Needs a MyAppActivity host. curActivity, dlg and myDB are set only in onCreateView when
 * getActivity returns an activity, and the other methods use those fields directly.
 */
public class GeneralSettingsFragment extends Fragment {
    /**
     * Host activity, cast in onCreateView. Its own dlg drives the status view and the dialogs of
     * the reset button and the queue downloads.
     */
    MyAppActivity curActivity;
    /**
     * Database handle. onCreateView creates it only when it is still null, and onDestroy closes
     * it, so a view rebuilt after onDestroyView keeps using the same handle.
     */
    hubDB myDB;
    /**
     * Dialog helper built on curActivity. Every save method reports success and failure through
     * it, while loading, downloading and the reset button use curActivity.dlg.
     */
    DialogUtils dlg;
    /**
     * Queue master records behind the queue spinner. The two download callables replace this list
     * on the io thread. On the main thread it is read by LoadAdapters, by reset when it looks up
     * the saved queue's position, and by Shop2ShopSave through the spinner's selected item.
     */
    List<SysRabbitMQMaster> QUEUE_MASTERS = new ArrayList<>();
    /**
     * Holds the subscriptions of the download observers. onDestroyView clears it, so a result that
     * arrives after the view is gone is not delivered to the widgets of the old layout.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private TextInputEditText edtDEFgenChatSupplier,edtTimeZone,edtDialogTimeout,edtNetTimeout,edtTriggerIntervals,edtServerCheck,edtCardResponseWait,edtDeviceRecordAge;
    private TextInputEditText edtRabbitUser, edtRabbitPort, edtRabbitPortalPort, edtRabbitHOST, edtRabbitPWD, edtRabbitVirtual;
    private TextInputEditText edtEcentricMerchantID, edtEcentricSecretKey, edtEcentricAccessKey;
    private TextInputEditText edtPayCloudAppID,edtPayCloudMerchantID,edtPayCloudStoreNo,edtPayCloudInstitutionNo,edtPayCloudExpiryTime,edtPayCloudGatewayBaseURL;
    private TextInputEditText edtCashBackFee,edtCashBackTitle,edtCashBackStockCode;
    private TextInputEditText edtMQTTUser, edtMQTTPort, edtMQTTHOST, edtMQTTPwd, edtMQTTTopic;
    private TextInputEditText edtS2SExpiryTime,edtS2SDeviceTimeout;
    private TextInputEditText edtGenChatURL,edtGenChatCO,edtGenChatUser,edtGenChatToken,edtGenChatVersion;
    private TextInputEditText edtSMSApi, edtSMSURL, edtSMSUsercode, edtSMSPassword;
    /**
     * Eight of these spinners get their items from a param's FieldDetails in reset. The queue
     * spinner gets a SysRabbitMQMaster adapter, and the provider spinner's items are not set in
     * this class. Saves turn the selected item text back into a stored value with Utils.StripCode.
     */
    private Spinner spSMSProvider, spS2SQueue, spCashbackType, spDimensionLength, spDimensionWeight, spServerRelation, spPayCloudCurrency, spPayCloudPayMethod, spPayCloudPayScenario, spPrimaryOTPMethod;
    /**
     * Two switch classes are in use. The type of each field must match the widget in the layout,
     * or binding it in SetupControls throws a ClassCastException.
     */
    private Switch swtEnableMQTT, swtShowTips, swtPrintOnCardDevice, swtActivateCashBack, swtActivateIntentPay, swtActivateShop2Shop, swtActivateGenChat, swtActivateSMS, swtActivateTap2PayPay, swtActivateQRPay, swtActivateReconPay;
    private SwitchCompat swtEnableRabbit, swtActivateEcentric, swtActivateWizzit, swtActivatePayCloud, swtContinuousCheckConnection, swtStandaloneTillCashUp, swtOneSupplierOrdering;
    /**
     * Panel containers whose visibility reset chooses from the profile group. The four vwSMS
     * sub-views and the three vwChannelMobile views are toggled by the SMS provider spinner
     * instead.
     */
    private View vwSMS, vwSMSURL, vwSMSUsercode, vwSMSPassword, vwSMSApi, vwGenChat, vwS2S, vwCashback, vwMQTT, vwEcentric, vwRabbitMQ, vwWizzit, vwPayCloud;
    private View vwChannelMobileURL, vwChannelMobileID, vwChannelMobileSecret;
    private TextInputEditText edtChannelMobileURL, edtChannelMobileID, edtChannelMobileSecret;
    /**
     * Leaves the screen by popping the parent fragment manager's back stack; the header power icon
     * calls it.
     */
    void Out() {getParentFragmentManager().popBackStack();}

    /**
     * Binds the shared header. The title comes from the activity, which onCreateView sets just
     * before this call, and is passed through Utils.fromHtml; the power icon closes this fragment.
     */
    void loadHeader_Controls(View v) {
        ImageView btnPower = (ImageView) v.findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) v.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(view -> Out());
    }

    /**
     * Binds views to fields, wires the listeners and then loads values. Every field must be bound
     * before reset runs, because reset writes to nearly all of them. The provider listener is
     * attached before reset sets the provider selection, so the field visibility can follow the
     * loaded value.
     */
    void SetupControls(View v) {
        vwCashback = v.findViewById(R.id.vwCashback);
        swtActivateCashBack = (Switch) v.findViewById(R.id.swtActivateCashBack);
        edtCashBackFee = (TextInputEditText) v.findViewById(R.id.edtCashBackFee);
        edtCashBackStockCode = (TextInputEditText) v.findViewById(R.id.edtCashBackStockCode);
        edtCashBackTitle = (TextInputEditText) v.findViewById(R.id.edtCashBackTitle);
        spCashbackType = (Spinner) v.findViewById(R.id.spCashbackType);

        vwSMS = v.findViewById(R.id.vwSMS);
        edtSMSApi = v.findViewById(R.id.edtSMSApi);
        edtSMSURL = v.findViewById(R.id.edtSMSURL);
        edtSMSUsercode = v.findViewById(R.id.edtSMSUsercode);
        edtSMSPassword = v.findViewById(R.id.edtSMSPassword);
        swtActivateSMS = v.findViewById(R.id.swtActivateSMS);
        spSMSProvider = v.findViewById(R.id.spSMSProvider);
        edtChannelMobileURL = v.findViewById(R.id.edtChannelMobileURL);
        edtChannelMobileID = v.findViewById(R.id.edtChannelMobileID);
        edtChannelMobileSecret = v.findViewById(R.id.edtChannelMobileSecret);
        vwChannelMobileURL = v.findViewById(R.id.vwChannelMobileURL);
        vwChannelMobileID = v.findViewById(R.id.vwChannelMobileID);
        vwChannelMobileSecret = v.findViewById(R.id.vwChannelMobileSecret);
        vwSMSApi = v.findViewById(R.id.vwSMSApi);
        vwSMSURL = v.findViewById(R.id.vwSMSURL);
        vwSMSUsercode = v.findViewById(R.id.vwSMSUsercode);
        vwSMSPassword = v.findViewById(R.id.vwSMSPassword);

        vwGenChat = v.findViewById(R.id.vwGenChat);
        edtGenChatURL = v.findViewById(R.id.edtGenChatURL);
        edtGenChatCO = v.findViewById(R.id.edtGenChatCO);
        edtGenChatUser = v.findViewById(R.id.edtGenChatUser);
        edtGenChatToken = v.findViewById(R.id.edtGenChatToken);
        edtGenChatVersion = v.findViewById(R.id.edtGenChatVersion);
        swtActivateGenChat = v.findViewById(R.id.swtActivateGenChat);

        vwS2S = v.findViewById(R.id.vwS2S);
        vwMQTT = v.findViewById(R.id.vwMQTT);
        swtEnableMQTT = (Switch) v.findViewById(R.id.swtEnableMQTT);
        edtMQTTHOST = (TextInputEditText) v.findViewById(R.id.edtMQTTHOST);
        edtMQTTPort = (TextInputEditText) v.findViewById(R.id.edtMQTTPort);
        edtMQTTTopic = (TextInputEditText) v.findViewById(R.id.edtMQTTTopic);
        edtMQTTUser = (TextInputEditText) v.findViewById(R.id.edtMQTTUser);
        edtMQTTPwd = (TextInputEditText) v.findViewById(R.id.edtMQTTPwd);
        swtPrintOnCardDevice = (Switch) v.findViewById(R.id.swtPrintOnCardDevice);
        swtShowTips = (Switch) v.findViewById(R.id.swtShowTips);
        swtActivateIntentPay = (Switch) v.findViewById(R.id.swtActivateIntentPay);
        TextView lblS2SQueue = (TextView) v.findViewById(R.id.lblS2SQueue);
        // Tapping the queue label downloads the queue masters again on demand, even when the local
        // list already has entries.
        lblS2SQueue.setOnClickListener(view -> actImportRecord());
        swtActivateShop2Shop = (Switch) v.findViewById(R.id.swtActivateShop2Shop);
        spS2SQueue = (Spinner) v.findViewById(R.id.spS2SQueue);
        edtS2SExpiryTime = (TextInputEditText) v.findViewById(R.id.edtS2SExpiryTime);
        edtS2SDeviceTimeout = (TextInputEditText) v.findViewById(R.id.edtS2SDeviceTimeout);
        swtActivateTap2PayPay = (Switch) v.findViewById(R.id.swtActivateTap2PayPay);
        swtActivateQRPay = (Switch) v.findViewById(R.id.swtActivateQRPay);
        swtActivateReconPay = (Switch) v.findViewById(R.id.swtActivateReconPay);

        vwWizzit = v.findViewById(R.id.vwWizzit);
        swtActivateWizzit = v.findViewById(R.id.swtActivateWizzit);

        vwPayCloud = v.findViewById(R.id.vwPayCloud);
        swtActivatePayCloud = v.findViewById(R.id.swtActivatePayCloud);
        edtPayCloudAppID = (TextInputEditText) v.findViewById(R.id.edtPayCloudAppID);
        edtPayCloudMerchantID = (TextInputEditText) v.findViewById(R.id.edtPayCloudMerchantID);
        edtPayCloudStoreNo = (TextInputEditText) v.findViewById(R.id.edtPayCloudStoreNo);
        edtPayCloudInstitutionNo = (TextInputEditText) v.findViewById(R.id.edtPayCloudInstitutionNo);
        spPayCloudPayMethod = (Spinner) v.findViewById(R.id.spPayCloudPayMethod);
        spPayCloudPayScenario = (Spinner) v.findViewById(R.id.spPayCloudPayScenario);
        spPayCloudCurrency = (Spinner) v.findViewById(R.id.spPayCloudCurrency);
        edtPayCloudExpiryTime = (TextInputEditText) v.findViewById(R.id.edtPayCloudExpiryTime);
        edtPayCloudGatewayBaseURL = (TextInputEditText) v.findViewById(R.id.edtPayCloudGatewayBaseURL);

        vwEcentric = v.findViewById(R.id.vwEcentric);
        swtActivateEcentric = (SwitchCompat) v.findViewById(R.id.swtActivateEcentric);
        edtEcentricAccessKey = (TextInputEditText) v.findViewById(R.id.edtEcentricAccessKey);
        edtEcentricSecretKey = (TextInputEditText) v.findViewById(R.id.edtEcentricSecretKey);
        edtEcentricMerchantID = (TextInputEditText) v.findViewById(R.id.edtEcentricMerchantID);
        vwRabbitMQ = v.findViewById(R.id.vwRabbitMQ);
        edtRabbitHOST = (TextInputEditText) v.findViewById(R.id.edtRabbitHOST);
        edtRabbitPortalPort = (TextInputEditText) v.findViewById(R.id.edtRabbitPortalPort);
        edtRabbitPort = (TextInputEditText) v.findViewById(R.id.edtRabbitPort);
        edtRabbitUser = (TextInputEditText) v.findViewById(R.id.edtRabbitUser);
        edtRabbitPWD = (TextInputEditText) v.findViewById(R.id.edtRabbitPWD);
        edtRabbitVirtual = (TextInputEditText) v.findViewById(R.id.edtRabbitVirtual);
        swtEnableRabbit = (SwitchCompat) v.findViewById(R.id.swtEnableRabbit);
        spServerRelation = (Spinner) v.findViewById(R.id.spServerRelation);
        edtTimeZone = (TextInputEditText) v.findViewById(R.id.edtTimeZone);
        edtNetTimeout = (TextInputEditText) v.findViewById(R.id.edtNetTimeout);
        edtServerCheck = (TextInputEditText) v.findViewById(R.id.edtServerCheck);
        edtTriggerIntervals = (TextInputEditText) v.findViewById(R.id.edtTriggerIntervals);
        edtCardResponseWait = (TextInputEditText) v.findViewById(R.id.edtCardResponseWait);
        spDimensionLength = (Spinner) v.findViewById(R.id.spDimensionLength);
        spDimensionWeight = (Spinner) v.findViewById(R.id.spDimensionWeight);
        swtOneSupplierOrdering = v.findViewById(R.id.swtOneSupplierOrdering);
        edtDEFgenChatSupplier = (TextInputEditText) v.findViewById(R.id.edtDEFgenChatSupplier);
        spPrimaryOTPMethod = (Spinner) v.findViewById(R.id.spPrimaryOTPMethod);
        swtContinuousCheckConnection = (SwitchCompat) v.findViewById(R.id.swtContinuousCheckConnection);
        swtStandaloneTillCashUp =  (SwitchCompat) v.findViewById(R.id.swtStandaloneTillCashUp);
        edtDialogTimeout = (TextInputEditText) v.findViewById(R.id.edtDialogTimeout);
        edtDeviceRecordAge = (TextInputEditText) v.findViewById(R.id.edtDeviceRecordAge);

        // Shows one set of SMS credential fields at a time. The provider code is taken from the
        // selected text with Utils.StripCode. Code C shows the three channel fields and hides the
        // four API fields, and any other code does the reverse. The listener also runs when reset
        // moves the selection, so the visible fields follow the stored provider.
        spSMSProvider.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String val = Utils.StripCode(spSMSProvider.getSelectedItem().toString());
                if (val.equalsIgnoreCase("C")) {
                    // hide API route
                    vwChannelMobileURL.setVisibility(View.VISIBLE); vwChannelMobileID.setVisibility(View.VISIBLE); vwChannelMobileSecret.setVisibility(View.VISIBLE);
                    vwSMSURL.setVisibility(View.GONE); vwSMSUsercode.setVisibility(View.GONE); vwSMSPassword.setVisibility(View.GONE); vwSMSApi.setVisibility(View.GONE);
                } else {
                    vwChannelMobileURL.setVisibility(View.GONE); vwChannelMobileID.setVisibility(View.GONE); vwChannelMobileSecret.setVisibility(View.GONE);
                    vwSMSURL.setVisibility(View.VISIBLE); vwSMSUsercode.setVisibility(View.VISIBLE); vwSMSPassword.setVisibility(View.VISIBLE); vwSMSApi.setVisibility(View.VISIBLE);
                }
            }
            @Override public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // Each panel has its own OK button, and each handler saves only that panel's params, so
        // changes in two panels need two taps.
        Button btnOKDim = (Button) v.findViewById(R.id.btnOk_Dimension);
        Button btnOKNet = (Button) v.findViewById(R.id.btnOk_Network);
        Button btnOKGen = (Button) v.findViewById(R.id.btnOk_General);
        Button btnOKRab = (Button) v.findViewById(R.id.btnOk_Rabbit);
        Button btnOKEce = (Button) v.findViewById(R.id.btnOk_Ecentric);
        Button btnOkPayCloud = (Button) v.findViewById(R.id.btnOk_PayCloud);
        Button btnOkWizzit = (Button) v.findViewById(R.id.btnOk_Wizzit);
        Button btnOkShop2Shop = (Button) v.findViewById(R.id.btnOk_Shop2Shop);
        Button btnOkMQTT = (Button) v.findViewById(R.id.btnOk_MQTT);
        Button btnOkGenChat = (Button) v.findViewById(R.id.btnOk_genChat);
        Button btnOkSMS = (Button) v.findViewById(R.id.btnOk_SMS);
        Button btnOkCashback = (Button) v.findViewById(R.id.btnOk_Cashback);
        btnOkCashback.setOnClickListener(view -> CashbackSave());
        btnOkMQTT.setOnClickListener(view -> MQTTSave());
        btnOKGen.setOnClickListener(view -> GeneralSave());
        btnOKNet.setOnClickListener(view -> NetworkSave());
        btnOKDim.setOnClickListener(view -> DimensionSave());
        btnOKRab.setOnClickListener(view -> RabbitSave());
        btnOKEce.setOnClickListener(view -> EcentricSave());
        btnOkPayCloud.setOnClickListener(view -> PayCloudSave());
        btnOkWizzit.setOnClickListener(view -> WizzitSave());
        btnOkShop2Shop.setOnClickListener(view -> Shop2ShopSave());
        btnOkGenChat.setOnClickListener(view -> genChatSave());
        btnOkSMS.setOnClickListener(view -> SMSSave());

        //Reset the app back to installed Status
        Button btnReset = (Button) v.findViewById(R.id.btnReset);
        // Restores a fixed set of params from the bundled asset db/coredb.xml. The file is parsed
        // into a DOM and each RECORDS element under DATABASE is visited. Its child elements name
        // tables, and only rows of the TEMP_PARAMS table are used. Any failure during parsing or
        // writing ends in curActivity.dlg.ErrorDialog with the exception message, and rows already
        // written stay written.
        btnReset.setOnClickListener(view -> {
            try {
                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                Document doc;
                // try-with-resources closes the asset stream as soon as parsing finishes, before
                // the longer update loop starts.
                try (InputStream assetsIS = curActivity.getAssets().open("db/coredb.xml")) {doc = db.parse(assetsIS);}
                XPath xpath = XPathFactory.newInstance().newXPath();
                // The expression matches RECORDS elements that are direct children of a DATABASE
                // element anywhere in the file. Each match is walked three levels down: record
                // set, table element, row element.
                NodeList nodes = (NodeList) xpath.evaluate("//DATABASE/RECORDS", doc, XPathConstants.NODESET);
                //loop through  records
                for (int idx = 0; idx < nodes.getLength(); idx++) {
                    NodeList NODES = nodes.item(idx).getChildNodes();
                    //loop through record content tags
                    for (int jdx = 0; jdx < NODES.getLength(); jdx++) {
                        Node nRecords = NODES.item(jdx);
                        // getChildNodes also returns the whitespace text between tags, so only
                        // element nodes count as tables; rows below pass the same filter.
                        if (nRecords != null && nRecords.getNodeType() == Node.ELEMENT_NODE) {
                            String TABLE_NAME = nRecords.getNodeName();
                            if (TABLE_NAME != null) {
                                //get table content
                                NodeList nDATA = nRecords.getChildNodes();
                                for (int kdx = 0; kdx < nDATA.getLength(); kdx++) {
                                    Node nNode = nDATA.item(kdx);
                                    if (nNode != null && nNode.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement = (Element) nNode;
                                        if (TABLE_NAME.equals("TEMP_PARAMS")) {
                                            // Each row gives its param number and the values to
                                            // restore as attributes; getAttribute returns an empty
                                            // string for an attribute the row lacks.
                                            int PARAM_NUM = Utils.String2Int(eElement.getAttribute("num"));
                                            String ParamName = eElement.getAttribute("name");
                                            String ParamDefaultValue = eElement.getAttribute("value");
                                            String FieldType = eElement.getAttribute("fieldtype");
                                            String FieldDetails = eElement.getAttribute("fielddetails");
                                            String IS_SYSTEM = eElement.getAttribute("issystem");
                                            // Only rows whose num is in this array are restored,
                                            // as decided by Utils.containsValue, and all other
                                            // params keep their current values. The array is built
                                            // anew for each row.
                                            int[] NUMs = new int[]{1, 10, 11, 12, 14, 16, 17, 18, 19, 70, 71, 102, 103, 104, 105, 150, 151, 152, 895, 896, 897, 706, 709, 710, 711, 725, 724, 726, 727, 712, 713, 714, 200, 201, 202, 203, 204, 205, 250};
                                            if (Utils.containsValue(NUMs, PARAM_NUM)) {
                                                // A param is restored only if a SYS/SYS record for
                                                // it already exists; rows without one are skipped by
                                                // continue, so this loop creates no params. The XML
                                                // overwrites name, value, field type, field details
                                                // and the system flag before one updateAppParam call
                                                // writes the record back.
                                                AppParam app_param = myDB.getAppParam("SYS", "SYS", PARAM_NUM);
                                                if (app_param == null) continue;
                                                app_param.ParamValue = ParamDefaultValue;
                                                app_param.ParamName = ParamName;
                                                app_param.FieldType = FieldType;
                                                app_param.FieldDetails = FieldDetails;
                                                app_param.IsSystem = IS_SYSTEM;
                                                myDB.updateAppParam(app_param);
                                            }
                                        }
                                    }
                                }//looping through table contents ends here
                            }
                        }
                    }//loop through NODEs ends here
                }
                //reset system params
                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                // reset() reloads the panels from the restored values whether the success dialog
                // closes normally or reports an error, so the screen ends up showing the restored
                // data either way.
                curActivity.dlg.SuccessDialog("Reset was successful!!", new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onClose() {reset();}
                    @Override
                    public void onError(Throwable t) {
                        reset();
                    }
                });
            } catch (Exception e) {curActivity.dlg.ErrorDialog(e.getMessage()); e.fillInStackTrace();}
        });

        // User codes listed in GENESIS.bad_user, matched without case, see the reset button and
        // the standalone till switch and may edit the five chat connection fields. For other users
        // those fields are read-only, but genChatSave still writes back whatever they show.
        if (Arrays.stream(GENESIS.bad_user).anyMatch(item -> item.equalsIgnoreCase(GENESIS.CURRENT_USERCODE))) {
            btnReset.setVisibility(View.VISIBLE);
            swtStandaloneTillCashUp.setVisibility(View.VISIBLE);
            edtGenChatURL.setEnabled(true); edtGenChatCO.setEnabled(true); edtGenChatUser.setEnabled(true); edtGenChatToken.setEnabled(true); edtGenChatVersion.setEnabled(true);
        } else {
            btnReset.setVisibility(View.GONE);
            swtStandaloneTillCashUp.setVisibility(View.GONE);
            edtGenChatURL.setEnabled(false); edtGenChatCO.setEnabled(false); edtGenChatUser.setEnabled(false); edtGenChatToken.setEnabled(false); edtGenChatVersion.setEnabled(false);
        }

        // Only three profile groups need queue masters. For them the local list is read first and
        // downloaded only when it is empty. Every branch fills the panels through reset; in the
        // download branch this happens in onNext after the background call, after SetupControls
        // has returned. For other groups QUEUE_MASTERS stays empty, so the queue spinner gets an
        // empty adapter.
        if (GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("S2S") || GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("BIGTIME") || GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS")) {
            QUEUE_MASTERS = myDB.searchSysRabbitMQMaster("", 0, 0);
            if (QUEUE_MASTERS.isEmpty()) {
                //download from master
                curActivity.dlg.StatusView(true, "Please wait...");
                Observable.fromCallable(() -> {
                    // Result layout: key 0 holds the code, 0 for success or E-0006 for failure;
                    // key 1 holds the message to show; key 2 is set to an empty string only when
                    // an exception was caught.
                    SparseArray<String> res = new SparseArray<>();
                    try {
                        if (GENESIS.CurrentProfile != null) {
                            // API_LICENSE_SKIP is saved and forced to Y for the master download,
                            // then set back to its earlier value after the download and the local
                            // re-read.
                            String apiKey = GENESIS.API_LICENSE_SKIP;
                            GENESIS.API_LICENSE_SKIP = "Y";
                            GENESIS.connection.getSysRabbitMQMaster(myDB);
                            // QUEUE_MASTERS is reassigned here on the io thread; the main thread
                            // reads it in reset only after observeOn has handed over the result.
                            QUEUE_MASTERS = myDB.searchSysRabbitMQMaster("", 0, 0);
                            GENESIS.API_LICENSE_SKIP = apiKey;
                            res.put(0, "0");
                            res.put(1, "Done");
                        } else {res.put(0, "E-0006"); res.put(1, "Sorry, App is Not Registered!");}
                    } catch (Exception e) {e.fillInStackTrace(); res.put(0, "E-0006"); res.put(1, e.getMessage()); res.put(2, "");}
                    return res;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            // Registering the subscription lets onDestroyView stop delivery if the
                            // screen is left before the download finishes.
                            @Override public void onSubscribe(Disposable d) {disposables.add(d);}
                            @Override
                            public void onNext(SparseArray<String> res) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    // reset runs before the result code is checked, so the panels
                                    // are filled from local data even when the download failed.
                                    // Any code other than 0 then adds an error dialog on top.
                                    reset();
                                    if (!Utils.Number_Map_String(res, 0).equalsIgnoreCase("0")) curActivity.dlg.ErrorDialog(Utils.Number_Map_String(res, 1));
                                } catch (Exception e) {curActivity.dlg.ErrorDialog(e.getMessage());}
                            }
                            @Override public void onError(Throwable e) {}
                            @Override public void onComplete() {}
                        });
            } else reset();
        } else reset();
    }

    /**
     * Downloads the queue master list again, with the same license flag handling and the same
     * result array as the download in SetupControls. On success it only rebuilds the queue
     * spinner's adapter and leaves the other panel values as they are.
     */
    void actImportRecord() {
        try {
            curActivity.dlg.StatusView(true, "Please wait...");
            // The work runs on Schedulers.io and the result is observed on the Android main
            // thread, so the database and network calls stay off the UI thread while the dialogs
            // and the spinner are updated on it.
            Observable.fromCallable(() -> {
                SparseArray<String> res = new SparseArray<>();
                try {
                    if (GENESIS.CurrentProfile != null) {
                        String apiKey = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";
                        GENESIS.connection.getSysRabbitMQMaster(myDB);
                        QUEUE_MASTERS = myDB.searchSysRabbitMQMaster("", 0, 0);
                        GENESIS.API_LICENSE_SKIP = apiKey;
                        res.put(0, "0");
                        res.put(1, "Done");
                    } else {res.put(0, "E-0006"); res.put(1, "Sorry, App is Not Registered!");}
                } catch (Exception e) {e.fillInStackTrace(); res.put(0, "E-0006"); res.put(1, e.getMessage()); res.put(2, "");}
                return res;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        // Added to disposables so that clearing them in onDestroyView stops this
                        // result from reaching a destroyed view.
                        @Override public void onSubscribe(Disposable d) {disposables.add(d);}

                        @Override
                        public void onNext(SparseArray<String> res) {
                            String ERR_CODE, RESP;
                            try {
                                curActivity.dlg.StatusView(false, "");
                                // Both an empty code and any code other than 0 show the message
                                // from key 1; only the code 0 rebuilds the spinner.
                                ERR_CODE = Utils.Number_Map_String(res, 0);
                                RESP = Utils.Number_Map_String(res, 1);
                                if (ERR_CODE.isEmpty()) curActivity.dlg.ErrorDialog(RESP);
                                else {
                                    if (ERR_CODE.equalsIgnoreCase("0")) {LoadAdapters();} else curActivity.dlg.ErrorDialog(RESP);
                                }
                            } catch (Exception e) {curActivity.dlg.ErrorDialog(e.getMessage());}
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {curActivity.dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Wraps the current QUEUE_MASTERS list in a new adapter on each call, so the spinner changes
     * only after the list has been reassigned or changed. An exception is not shown:
     * fillInStackTrace only refills the exception's own trace.
     */
    void LoadAdapters() {
        try {
            SpRabbitQUEUEProfiles adapterS2SQueue = new SpRabbitQUEUEProfiles(curActivity, R.layout.combo_item, R.id.txtTitle, QUEUE_MASTERS);
            spS2SQueue.setAdapter(adapterS2SQueue);
        } catch (Exception e) {e.fillInStackTrace();}
    }

    /**
     * Fills the panels from stored params and chooses which panels are visible. AppParam rows are
     * read one at a time for SYS/SYS, and a missing row leaves its widget as it was. The whole
     * body sits in one try, so an exception stops the remaining steps. The sections that read
     * GENESIS.SYS_Param have their own try blocks, so a failure in one of them does not skip the
     * later steps.
     */
    void reset() {
        try {
            // The adapter is rebuilt first so that the queue selection further down indexes into a
            // spinner that already holds QUEUE_MASTERS.
            LoadAdapters();
            AppParam app_param = myDB.getAppParam("SYS", "SYS", 1);
            // FieldDetails goes to Utils.SetInputType before setText, so the value is entered
            // under the input type that call sets for this field.
            if (app_param != null) { Utils.SetInputType(edtTimeZone, app_param.FieldDetails); edtTimeZone.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 250);
            if (app_param != null) { Utils.SetInputType(edtDeviceRecordAge, app_param.FieldDetails); edtDeviceRecordAge.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 896);
            if (app_param != null) { Utils.SetInputType(edtDEFgenChatSupplier, app_param.FieldDetails); edtDEFgenChatSupplier.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 72);
            // List params split FieldDetails on semicolons into spinner items. For example, a
            // FieldDetails of X;Y;Z gives the three items X, Y and Z, and the position
            // Utils.getIndex returns for ParamValue becomes the selection.
            if (app_param != null) { String[] arrItems = app_param.FieldDetails.split(";"); Utils.SetInputType(curActivity, spPrimaryOTPMethod, arrItems); int index = Utils.getIndex(arrItems, app_param.ParamValue); spPrimaryOTPMethod.setSelection(index);}
            app_param = myDB.getAppParam("SYS", "SYS", 895);
            // Switch params are stored as Y or N. Any value other than Y, compared without case,
            // shows the switch as off.
            if (app_param != null) { swtOneSupplierOrdering.setChecked(app_param.ParamValue.equalsIgnoreCase("Y")); }
            app_param = myDB.getAppParam("SYS", "SYS", 10);
            if (app_param != null) { Utils.SetInputType(edtNetTimeout, app_param.FieldDetails); edtNetTimeout.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 11);
            if (app_param != null) { String[] arrItems = app_param.FieldDetails.split(";"); Utils.SetInputType(curActivity, spDimensionLength, arrItems); int index = Utils.getIndex(arrItems, app_param.ParamValue); spDimensionLength.setSelection(index);}
            app_param = myDB.getAppParam("SYS", "SYS", 12);
            if (app_param != null) { String[] arrItems = app_param.FieldDetails.split(";"); Utils.SetInputType(curActivity, spDimensionWeight, arrItems); int index = Utils.getIndex(arrItems, app_param.ParamValue); spDimensionWeight.setSelection(index);}
            app_param = myDB.getAppParam("SYS", "SYS", 13);
            if (app_param != null) { String[] arrItems = app_param.FieldDetails.split(";"); Utils.SetInputType(curActivity, spServerRelation, arrItems); int index = Utils.getIndex(arrItems, app_param.ParamValue); spServerRelation.setSelection(index);}
            app_param = myDB.getAppParam("SYS", "SYS", 16);
            if (app_param != null) { Utils.SetInputType(edtServerCheck, app_param.FieldDetails); edtServerCheck.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 18);
            if (app_param != null) { Utils.SetInputType(edtTriggerIntervals, app_param.FieldDetails); edtTriggerIntervals.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 19);
            if (app_param != null) { Utils.SetInputType(edtCardResponseWait, app_param.FieldDetails); edtCardResponseWait.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 70);
            if (app_param != null) { swtContinuousCheckConnection.setChecked(app_param.ParamValue.equalsIgnoreCase("Y")); }
            app_param = myDB.getAppParam("SYS", "SYS", 71);
            if (app_param != null) { Utils.SetInputType(edtDialogTimeout, app_param.FieldDetails); edtDialogTimeout.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 84);
            if (app_param != null) { Utils.SetInputType(edtRabbitVirtual, app_param.FieldDetails); edtRabbitVirtual.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 80);
            if (app_param != null) { Utils.SetInputType(edtRabbitHOST, app_param.FieldDetails); edtRabbitHOST.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 81);
            if (app_param != null) { Utils.SetInputType(edtRabbitPortalPort, app_param.FieldDetails); edtRabbitPortalPort.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 85);
            if (app_param != null) { Utils.SetInputType(edtRabbitPort, app_param.FieldDetails); edtRabbitPort.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 83);
            if (app_param != null) { Utils.SetInputType(edtRabbitUser, app_param.FieldDetails); edtRabbitUser.setText(String.valueOf(app_param.ParamValue)); }
            app_param = myDB.getAppParam("SYS", "SYS", 82);
            // The password and the later key, ID and URL fields are set without
            // Utils.SetInputType, so they keep the input type from the layout.
            if (app_param != null) edtRabbitPWD.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 89);
            if (app_param != null) swtEnableRabbit.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));

            app_param = myDB.getAppParam("SYS", "SYS", 700);
            if (app_param != null) swtActivateEcentric.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));
            app_param = myDB.getAppParam("SYS", "SYS", 701);
            if (app_param != null) edtEcentricMerchantID.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 702);
            if (app_param != null) edtEcentricSecretKey.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 703);
            if (app_param != null) edtEcentricAccessKey.setText(String.valueOf(app_param.ParamValue));

            app_param = myDB.getAppParam("SYS", "SYS", 705);
            if (app_param != null) swtActivatePayCloud.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));
            app_param = myDB.getAppParam("SYS", "SYS", 706);
            if (app_param != null) edtPayCloudAppID.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 707);
            if (app_param != null) edtPayCloudMerchantID.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 708);
            if (app_param != null) edtPayCloudStoreNo.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 714);
            if (app_param != null) edtPayCloudInstitutionNo.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 709);
            if (app_param != null) { String[] arrItems = app_param.FieldDetails.split(";"); Utils.SetInputType(curActivity, spPayCloudCurrency, arrItems); int index = Utils.getIndex(arrItems, app_param.ParamValue); spPayCloudCurrency.setSelection(index);}
            app_param = myDB.getAppParam("SYS", "SYS", 713);
            if (app_param != null) edtPayCloudExpiryTime.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 712);
            // When splitting FieldDetails yields no items, a single built-in item stands in so the
            // spinner still has an entry to select.
            if (app_param != null) { String[] arrItems = app_param.FieldDetails.split(";"); if (arrItems.length <= 0) arrItems = new String[] {"Visa=Visa"}; Utils.SetInputType(curActivity, spPayCloudPayMethod, arrItems); int index = Utils.getIndex(arrItems, app_param.ParamValue); spPayCloudPayMethod.setSelection(index);}
            app_param = myDB.getAppParam("SYS", "SYS", 711);
            // Uses the same single-item fallback as the pay method list, with its own built-in
            // entry.
            if (app_param != null) { String[] arrItems = app_param.FieldDetails.split(";"); if (arrItems.length <= 0) arrItems = new String[] {"SWIPE_CARD=Offline bankcard payment"}; Utils.SetInputType(curActivity, spPayCloudPayScenario, arrItems); int index = Utils.getIndex(arrItems, app_param.ParamValue); spPayCloudPayScenario.setSelection(index);}
            app_param = myDB.getAppParam("SYS", "SYS", 710);
            if (app_param != null) edtPayCloudGatewayBaseURL.setText(String.valueOf(app_param.ParamValue));

            app_param = myDB.getAppParam("SYS", "SYS", 725);
            if (app_param != null) edtS2SExpiryTime.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 726);
            if (app_param != null) edtS2SDeviceTimeout.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 724);
            if (app_param != null) swtPrintOnCardDevice.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));
            app_param = myDB.getAppParam("SYS", "SYS", 727);
            if (app_param != null) swtShowTips.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));
            app_param = myDB.getAppParam("SYS", "SYS", 728);
            if (app_param != null) swtActivateIntentPay.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));
            app_param = myDB.getAppParam("SYS", "SYS", 729);
            if (app_param != null) swtActivateTap2PayPay.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));
            app_param = myDB.getAppParam("SYS", "SYS", 730);
            if (app_param != null) swtActivateQRPay.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));
            app_param = myDB.getAppParam("SYS", "SYS", 731);
            if (app_param != null) swtActivateReconPay.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));

            app_param = myDB.getAppParam("SYS", "SYS", 715);
            if (app_param != null) swtActivateWizzit.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));

            app_param = myDB.getAppParam("SYS", "SYS", 205);
            if (app_param != null) swtEnableMQTT.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));
            app_param = myDB.getAppParam("SYS", "SYS", 200);
            if (app_param != null) edtMQTTHOST.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 201);
            if (app_param != null) edtMQTTPort.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 204);
            if (app_param != null) edtMQTTTopic.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 202);
            if (app_param != null) edtMQTTUser.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 203);
            if (app_param != null) edtMQTTPwd.setText(String.valueOf(app_param.ParamValue));

            app_param = myDB.getAppParam("SYS", "SYS", 1021);
            if (app_param != null) edtCashBackFee.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 1020);
            if (app_param != null) edtCashBackTitle.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 1022);
            if (app_param != null) edtCashBackStockCode.setText(String.valueOf(app_param.ParamValue));
            app_param = myDB.getAppParam("SYS", "SYS", 1023);
            if (app_param != null) { String[] arrItems = app_param.FieldDetails.split(";"); Utils.SetInputType(curActivity, spCashbackType, arrItems); int index = Utils.getIndex(arrItems, app_param.ParamValue); spCashbackType.setSelection(index);}

            // The cashback switch reads key 87 from GENESIS.BR_Param rather than from the AppParam
            // table; CashbackSave writes that flag with updateSysParameter.
            try {swtActivateCashBack.setChecked(Utils.Number_Map_String(GENESIS.BR_Param, 87).equalsIgnoreCase("Y"));} catch (Exception e) {e.fillInStackTrace();}

            try {
                // The queue activation flag comes from GENESIS.SYS_Param key 203, which
                // Shop2ShopSave writes.
                boolean IN_USE = Utils.Number_Map_String(GENESIS.SYS_Param, 203).equalsIgnoreCase("Y");
                swtActivateShop2Shop.setChecked(IN_USE);
                // The saved queue name in key 209 is looked up in the database, and its position
                // in QUEUE_MASTERS comes from indexOf, which compares entries with
                // SysRabbitMQMaster's equals.
                SysRabbitMQMaster q = myDB.getSysRabbitMQMaster_NAME(Utils.Number_Map_String(GENESIS.SYS_Param, 209));
                if (q != null) spS2SQueue.setSelection(QUEUE_MASTERS.indexOf(q));
            } catch (Exception e) {e.fillInStackTrace();}

            try {
                // Chat settings come from GENESIS.SYS_Param keys 197 and 186 to 190. An empty
                // stored value is shown as the same default genChatSave writes for an empty field,
                // so loading and saving agree.
                swtActivateGenChat.setChecked(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y"));
                String genChatURL = Utils.Number_Map_String(GENESIS.SYS_Param, 186);
                String genChatCO = Utils.Number_Map_String(GENESIS.SYS_Param, 187);
                String genChatUsername = Utils.Number_Map_String(GENESIS.SYS_Param, 188);
                String genChatToken = Utils.Number_Map_String(GENESIS.SYS_Param, 189);
                String genChatVersion = Utils.Number_Map_String(GENESIS.SYS_Param, 190);

                edtGenChatURL.setText(genChatURL.isEmpty() ? "https://chat-service.example/" : genChatURL);
                edtGenChatCO.setText(genChatCO.isEmpty() ? "GEN" : genChatCO);
                edtGenChatUser.setText(genChatUsername.isEmpty() ? "LIVE" : genChatUsername);
                edtGenChatToken.setText(genChatToken.isEmpty() ? "GENCHAT_TOKEN_PLACEHOLDER" : genChatToken);
                edtGenChatVersion.setText(genChatVersion.isEmpty() ? "V3" : genChatVersion);
            } catch (Exception e) {e.fillInStackTrace();}

            try {
                // SMS settings come from GENESIS.SYS_Param. The API host and URL fall back to the
                // same defaults SMSSave writes, while an empty user code or password stays empty.
                swtActivateSMS.setChecked(Utils.Number_Map_String(GENESIS.SYS_Param, 102).equalsIgnoreCase("Y"));
                String SMS_API = Utils.Number_Map_String(GENESIS.SYS_Param, 103);
                String SMS_URL = Utils.Number_Map_String(GENESIS.SYS_Param, 104);
                String SMS_USERCODE = Utils.Number_Map_String(GENESIS.SYS_Param, 105);
                String SMS_PASSWORD = Utils.Number_Map_String(GENESIS.SYS_Param, 106);
                String SMS_PROVIDER = Utils.Number_Map_String(GENESIS.SYS_Param, 238);
                String CHANNEL_MOBILE_URL = Utils.Number_Map_String(GENESIS.SYS_Param, 239);
                String CHANNEL_MOBILE_ID = Utils.Number_Map_String(GENESIS.SYS_Param, 240);
                String CHANNEL_MOBILE_SECRET = Utils.Number_Map_String(GENESIS.SYS_Param, 241);

                edtSMSApi.setText(SMS_API.isEmpty() ? "api.panaceamobile.com" : SMS_API);
                edtSMSURL.setText(SMS_URL.isEmpty() ? "http://api.panaceamobile.com/json?" : SMS_URL);
                edtSMSUsercode.setText(SMS_USERCODE.isEmpty() ? "" : SMS_USERCODE);
                edtSMSPassword.setText(SMS_PASSWORD.isEmpty() ? "" : SMS_PASSWORD);
                edtChannelMobileURL.setText(CHANNEL_MOBILE_URL);
                edtChannelMobileID.setText(CHANNEL_MOBILE_ID);
                edtChannelMobileSecret.setText(CHANNEL_MOBILE_SECRET);
                boolean IS_CHANNEL = SMS_PROVIDER.equalsIgnoreCase("C");
                // Position 0 stands for the provider whose code is C and position 1 for any other
                // code, so the provider spinner's items must keep C first.
                spSMSProvider.setSelection(IS_CHANNEL ? 0 : 1);
            } catch (Exception e) {e.fillInStackTrace();}

            // Every optional panel is hidden first, and the switch below shows only those meant
            // for the current group, so a panel not listed for a group stays hidden.
            vwWizzit.setVisibility(View.GONE); vwEcentric.setVisibility(View.GONE); vwPayCloud.setVisibility(View.GONE); vwRabbitMQ.setVisibility(View.GONE); vwS2S.setVisibility(View.GONE); vwMQTT.setVisibility(View.GONE); vwGenChat.setVisibility(View.GONE);
            vwSMS.setVisibility(View.GONE);
            // The first three named groups show no optional panels. The next named group shows
            // three, and S2S shows three. Any group not named, GENESIS included, shows six and
            // also loads param 14 into the standalone till switch. None of the cases shows
            // vwRabbitMQ.
            switch (GENESIS.CurrentProfile.PROFILE_GROUP) {
                case "NEDBANK": break;
                case "CAPITEC": break;
                case "FNB": break;
                case "THRIVE": vwWizzit.setVisibility(View.VISIBLE); vwGenChat.setVisibility(View.VISIBLE); vwSMS.setVisibility(View.VISIBLE); break;
                case "S2S":
                    vwS2S.setVisibility(View.VISIBLE);
                    vwGenChat.setVisibility(View.VISIBLE);
                    vwSMS.setVisibility(View.VISIBLE);
                    break;
                default:
                    vwEcentric.setVisibility(View.VISIBLE);
                    vwPayCloud.setVisibility(View.VISIBLE);
                    vwWizzit.setVisibility(View.VISIBLE);
                    vwS2S.setVisibility(View.VISIBLE);
                    vwGenChat.setVisibility(View.VISIBLE);
                    vwSMS.setVisibility(View.VISIBLE);

                    app_param = myDB.getAppParam("SYS", "SYS", 14);
                    if (app_param != null) swtStandaloneTillCashUp.setChecked(app_param.ParamValue.equalsIgnoreCase("Y"));
            }

            // The MQTT panel is shown only to users in GENESIS.bad_user, in addition to what the
            // switch chose.
            if (Arrays.stream(GENESIS.bad_user).anyMatch(item -> item.equalsIgnoreCase(GENESIS.CURRENT_USERCODE))) {vwMQTT.setVisibility(View.VISIBLE);}
        } catch (Exception e) {e.fillInStackTrace();}
    }

    /**
     * Saves the general panel: time zone as param 1, data age 250, server relation 13, standalone
     * till cash-up 14, one-supplier ordering 895, default chat supplier 896 and primary OTP method
     * 72. The first failed updateAppParam shows an error and returns. Params written before it
     * stay written, and no triggers or GENESIS.ini follow.
     */
    void GeneralSave() {
        try {
            int deviceRecodAge = Utils.String2Int(Objects.requireNonNull(edtDeviceRecordAge.getText()).toString());
            // Values of zero or below become 5: an entry of 0 is saved as 5 and an entry of 12 as
            // 12.
            deviceRecodAge = deviceRecodAge <=0 ? 5 : deviceRecodAge;
            String TimeZone = Objects.requireNonNull(edtTimeZone.getText()).toString();
            String genChatSupplier = Objects.requireNonNull(edtDEFgenChatSupplier.getText()).toString();
            String SERVER_RELATION = Utils.StripCode(spServerRelation.getSelectedItem().toString());
            String PRIMARY_OTP = Utils.StripCode(spPrimaryOTPMethod.getSelectedItem().toString());
            String SWT_ONE_SUPPLIER = swtOneSupplierOrdering.isChecked() ? "Y" : "N";
            String SWT_STANDALONE_TILL_CASHUP = swtStandaloneTillCashUp.isChecked() ? "Y" : "N";

            // Each error message names the param that failed, which helps a user tell how far the
            // save got before it stopped.
            if (!myDB.updateAppParam("SYS", "SYS", 1, TimeZone)) {dlg.ErrorDialog("Failed To Update Timezone!"); return;}
            if (!myDB.updateAppParam("SYS", "SYS", 250, String.valueOf(deviceRecodAge))) {dlg.ErrorDialog("Failed To Update Data age!"); return;}
            if (!myDB.updateAppParam("SYS", "SYS", 13, SERVER_RELATION)) {dlg.ErrorDialog("Failed To Update Server Relation!"); return;}
            // Param 14 is written only for the GENESIS profile group; the other groups skip this
            // write.
            if (GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS")) {if (!myDB.updateAppParam("SYS", "SYS", 14, SWT_STANDALONE_TILL_CASHUP)) {dlg.ErrorDialog("Failed To Update Standalone Till CashUp!"); return;}}
            if (!myDB.updateAppParam("SYS", "SYS", 895, SWT_ONE_SUPPLIER)) {dlg.ErrorDialog("Failed To Update One-2-One genChat Supplier!"); return;}
            if (!myDB.updateAppParam("SYS", "SYS", 896, genChatSupplier)) {dlg.ErrorDialog("Failed To Update Default genChat Ordering Supplier!"); return;}
            if (!myDB.updateAppParam("SYS", "SYS", 72, PRIMARY_OTP)) {dlg.ErrorDialog("Failed To Update Primary OTP Method!"); return;}

            // One APP_PARAM UPDATE trigger is recorded for each saved param number, which goes as
            // text in the tenth argument. These calls run only after every write above has
            // succeeded.
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(1),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(13),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(14),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(895),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(896),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(250),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(72),"");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            dlg.SuccessDialog("General Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the network panel after range checks. Network timeout and trigger interval must be
     * above 0, card wait at least 90, server check at least 15 and dialog timeout at least 30. The
     * first failing check shows its message and nothing is written; for example, a card wait of 89
     * is refused and 90 is accepted.
     */
    void NetworkSave() {
        try {
            int netTimeout = Utils.String2Int(Objects.requireNonNull(edtNetTimeout.getText()).toString());
            int triggerIntervals = Utils.String2Int(Objects.requireNonNull(edtTriggerIntervals.getText()).toString());
            int serverCheck = Utils.String2Int(Objects.requireNonNull(edtServerCheck.getText()).toString());
            int CardResponseWait = Utils.String2Int(Objects.requireNonNull(edtCardResponseWait.getText()).toString());
            int DialogTimeout = Utils.String2Int(Objects.requireNonNull(edtDialogTimeout.getText()).toString());
            String SWT_CONTINUOUS_CNTCTION = swtContinuousCheckConnection.isChecked() ? "Y" : "N";

            if (netTimeout <= 0) {
                dlg.ErrorDialog("Default Network Timeout Cannot Be Zero");
                return;
            }
            if (CardResponseWait < 90) {
                dlg.ErrorDialog("Default Card Wait Time Cannot Be Less Than 90 Seconds");
                return;
            }
            if (triggerIntervals <= 0) {
                dlg.ErrorDialog("Default Trigger Intervals Cannot Be Zero");
                return;
            }
            if (serverCheck < 15) {
                dlg.ErrorDialog("Default Server Check Intervals Cannot Be Less Than 15 Minutes");
                return;
            }
            if (DialogTimeout < 30) {
                dlg.ErrorDialog("Default dialog timeout cannot be less than 30 seconds");
                return;
            }
            // The switch is written first and then the five numbers, stopping at the first
            // failure. Each number is stored as String.valueOf of the parsed integer, not as the
            // raw text typed.
            if (!myDB.updateAppParam("SYS", "SYS", 70, SWT_CONTINUOUS_CNTCTION)) {
                dlg.ErrorDialog("Failed To Update Continuous Network Check Connection!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 10, String.valueOf(netTimeout))) {
                dlg.ErrorDialog("Failed To Update Network Timeout!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 19, String.valueOf(CardResponseWait))) {
                dlg.ErrorDialog("Failed To Update Card Wait Time!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 18, String.valueOf(triggerIntervals))) {
                dlg.ErrorDialog("Failed To Update Trigger Intervals!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 16, String.valueOf(serverCheck))) {
                dlg.ErrorDialog("Failed To Update Server Check Intervals!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 71, String.valueOf(DialogTimeout))) {
                dlg.ErrorDialog("Failed To Update Dialog Timeout!");
                return;
            }

            // These triggers are recorded only after all six writes have succeeded.
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(70),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(10),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(19),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(18),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(16),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(71),"");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            dlg.SuccessDialog("Network Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the broker connection panel as seven app params: enable flag 89, host 80, portal port
     * 81, port 85, user 83, password 82 and virtual 84. The two ports are parsed to integers and
     * stored back as text, and the other fields are stored as typed. The first failed write ends
     * the save before any trigger is recorded.
     */
    void RabbitSave() {
        try {
            int Port = Utils.String2Int(Objects.requireNonNull(edtRabbitPort.getText()).toString());
            int rabbitPortalPort = Utils.String2Int(Objects.requireNonNull(edtRabbitPortalPort.getText()).toString());
            String rabbitHOST = Objects.requireNonNull(edtRabbitHOST.getText()).toString();
            String rabbitUser = Objects.requireNonNull(edtRabbitUser.getText()).toString();
            String rabbitPWD = Objects.requireNonNull(edtRabbitPWD.getText()).toString();
            String rabbitVirtual = Objects.requireNonNull(edtRabbitVirtual.getText()).toString();
            String IS_RABBITMQ_ENABLED = swtEnableRabbit.isChecked() ? "Y" : "N";

            if (!myDB.updateAppParam("SYS", "SYS", 89, IS_RABBITMQ_ENABLED)) {
                dlg.ErrorDialog("Failed To Update Parameter To Enable RabbitMQ!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 80, rabbitHOST)) {
                dlg.ErrorDialog("Failed To Update host!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 81, String.valueOf(rabbitPortalPort))) {
                dlg.ErrorDialog("Failed To Update portal Portal!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 85, String.valueOf(Port))) {
                dlg.ErrorDialog("Failed To Update Port!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 83, rabbitUser)) {
                dlg.ErrorDialog("Failed To Update Username!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 82, rabbitPWD)) {
                dlg.ErrorDialog("Failed To Update Password!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 84, rabbitVirtual)) {
                dlg.ErrorDialog("Failed To Update Virtual!");
                return;
            }

            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(89),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(80),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(81),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(82),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(83),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(84),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(85),"");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            dlg.SuccessDialog("RabbitMQ Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the MQTT panel as app params 200 to 205: host 200, port 201, user 202, password 203,
     * topic 204 and enable flag 205. The port is parsed and stored back as text, and the first
     * failed write ends the save.
     */
    void MQTTSave() {
        try {
            int Port = Utils.String2Int(Objects.requireNonNull(edtMQTTPort.getText()).toString());
            String host = Objects.requireNonNull(edtMQTTHOST.getText()).toString();
            String topic = Objects.requireNonNull(edtMQTTTopic.getText()).toString();
            String username = Objects.requireNonNull(edtMQTTUser.getText()).toString();
            String password = Objects.requireNonNull(edtMQTTPwd.getText()).toString();
            String IS_MQTT_ENABLED = swtEnableMQTT.isChecked() ? "Y" : "N";

            if (!myDB.updateAppParam("SYS", "SYS", 205, IS_MQTT_ENABLED)) {
                dlg.ErrorDialog("Failed To Update Parameter To Enable MQTT!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 200, host)) {
                dlg.ErrorDialog("Failed To Update MQTT host!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 201, String.valueOf(Port))) {
                dlg.ErrorDialog("Failed To Update MQTT Port!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 202, username)) {
                dlg.ErrorDialog("Failed To Update MQTT User!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 203, password)) {
                dlg.ErrorDialog("Failed To Update MQTT Password!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 204, topic)) {
                dlg.ErrorDialog("Failed To Update MQTT Topic!");
                return;
            }

            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(200),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(201),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(204),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(205),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(202),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(203),"");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            dlg.SuccessDialog("MQTT Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the merchant key panel: activation flag 700, then merchant ID 701, secret key 702 and
     * access key 703, stored as typed. The flag is written first, so if that write fails the three
     * keys are left unchanged.
     */
    void EcentricSave() {
        try {
            String merchantID = Objects.requireNonNull(edtEcentricMerchantID.getText()).toString();
            String secretKey = Objects.requireNonNull(edtEcentricSecretKey.getText()).toString();
            String accessKey = Objects.requireNonNull(edtEcentricAccessKey.getText()).toString();
            String IS_CASTLES_ACTIVATED = swtActivateEcentric.isChecked() ? "Y" : "N";

            if (!myDB.updateAppParam("SYS", "SYS", 700, IS_CASTLES_ACTIVATED)) {
                dlg.ErrorDialog("Failed To Update Parameter To Activate Ecentric MPOS!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 701, merchantID)) {
                dlg.ErrorDialog("Failed To Update Ecentric Merchant ID!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 702, secretKey)) {
                dlg.ErrorDialog("Failed To Update Ecentric Secret Key!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 703, accessKey)) {
                dlg.ErrorDialog("Failed To Update Ecentric Access Key!");
                return;
            }

            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(700),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(701),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(702),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(703),"");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            dlg.SuccessDialog("Ecentric Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the queue panel. Six switches become Y or N app params 724 and 727 to 731, and the
     * activation switch becomes sys param 203. The two timeouts go to 725 and 726, and the
     * selected queue master is copied into sys params. Activation needs a selected queue, but an
     * inactive save without one still writes the flags and timeouts.
     */
    void Shop2ShopSave() {
        try {
            String IS_ACTIVE = swtActivateShop2Shop.isChecked() ? "Y" : "N";
            String printOnCardDevice = swtPrintOnCardDevice.isChecked() ? "Y" : "N";
            String showTaxiTips = swtShowTips.isChecked() ? "Y" : "N";
            String intentPay = swtActivateIntentPay.isChecked() ? "Y" : "N";
            String tap2Pay = swtActivateTap2PayPay.isChecked() ? "Y" : "N";
            String qrPay = swtActivateQRPay.isChecked() ? "Y" : "N";
            String reconPay = swtActivateReconPay.isChecked() ? "Y" : "N";
            // The spinner's adapter holds SysRabbitMQMaster objects, so the selected item is cast
            // straight back; it is null when QUEUE_MASTERS was empty.
            SysRabbitMQMaster qParam = (SysRabbitMQMaster) spS2SQueue.getSelectedItem();
            int S2S_FEEDBACK_MINS = Utils.String2Int(Objects.requireNonNull(edtS2SExpiryTime.getText()).toString());
            int S2S_FEEDBACK_DEVICE_TIMEOUT = Utils.String2Int(Objects.requireNonNull(edtS2SDeviceTimeout.getText()).toString());
            // Only the activated case needs a queue; the error returns before any param is
            // written.
            if (IS_ACTIVE.equalsIgnoreCase("Y") && qParam == null) {
                dlg.ErrorDialog("Whoops, Invalid Queue!");
                return;
            }
            // values of 30 or less fall back to 70
            S2S_FEEDBACK_MINS = S2S_FEEDBACK_MINS <= 30 ? 70 : S2S_FEEDBACK_MINS;
            // The device timeout follows the same rule: 30 is stored as 70, while 31 is stored as
            // 31.
            S2S_FEEDBACK_DEVICE_TIMEOUT = S2S_FEEDBACK_DEVICE_TIMEOUT <= 30 ? 70 : S2S_FEEDBACK_DEVICE_TIMEOUT;
            // These writes do not check the result of updateAppParam. Each one is attempted even
            // if an earlier one failed, and the triggers and GENESIS.ini follow regardless.
            myDB.updateAppParam("SYS", "SYS", 725, String.valueOf(S2S_FEEDBACK_MINS));
            myDB.updateAppParam("SYS", "SYS", 726, String.valueOf(S2S_FEEDBACK_DEVICE_TIMEOUT));
            myDB.updateAppParam("SYS", "SYS", 724, printOnCardDevice);
            myDB.updateAppParam("SYS", "SYS", 727, showTaxiTips);
            myDB.updateAppParam("SYS", "SYS", 728, intentPay);
            myDB.updateAppParam("SYS", "SYS", 729, tap2Pay);
            myDB.updateAppParam("SYS", "SYS", 730, qrPay);
            myDB.updateAppParam("SYS", "SYS", 731, reconPay);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 203, IS_ACTIVE);
            // The queue's URLs, token client ID and secret and its API key are copied into sys
            // params, and its NAME goes into 209. reset later finds the chosen queue again by
            // passing 209 to getSysRabbitMQMaster_NAME. Without a queue these params keep their
            // previous values, and their triggers below are still recorded.
            if (qParam != null) {
                myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 204, qParam.DEF_Payment_URL);
                myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 224, qParam.DEF_Payment_Card_URL);
                myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 225, qParam.DEF_Token_URL);
                myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 228, qParam.DEF_VAS_URL);
                myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 227, qParam.DEF_Token_Client_Secret);
                myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 226, qParam.DEF_Token_Client_ID);
                myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 229, qParam.DEF_VAS_API_Key);
                myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 209, qParam.NAME);
            }

            // SYS_PARAM triggers pass SYS as the fifth argument, the same group given to
            // updateSysParameter in this method, while APP_PARAM triggers leave it empty.
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "209","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "229","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "226","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "227","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "228","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "225","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "224","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "204","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "203","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(725),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(724),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(726),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(727),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(728),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(729),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(730),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(731),"");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            // The four saves that write through updateSysParameter call
            // GENESIS.LoadLocalParameters after GENESIS.ini; saves that write only app params call
            // GENESIS.ini alone.
            GENESIS.LoadLocalParameters(curActivity);
            dlg.SuccessDialog("Shop2Shop Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the cashback panel as app params fee 1021, stock code 1022, title 1020 and type 1023.
     * The activation flag becomes sys param 87 with an empty group, the value reset reads from
     * GENESIS.BR_Param. The results of these writes are not checked.
     */
    void CashbackSave() {
        try {
            String IS_ACTIVE = swtActivateCashBack.isChecked() ? "Y" : "N";
            String stockcode = Objects.requireNonNull(edtCashBackStockCode.getText()).toString();
            String title = Objects.requireNonNull(edtCashBackTitle.getText()).toString();
            // The stock code is upper-cased and the title goes through Utils.capitalizeEachWord
            // before saving, so an entry of abc12 is saved and later shown as ABC12.
            stockcode = stockcode.toUpperCase();
            title = Utils.capitalizeEachWord(title);
            String cashbackType = Utils.StripCode(spCashbackType.getSelectedItem().toString());
            double fee = Utils.String2Double(Objects.requireNonNull(edtCashBackFee.getText()).toString());
            // Negative fees are stored as 0. The fee is stored with String.valueOf of a double, so
            // a parsed fee of 5 is saved as 5.0 and one of -2 as 0.0.
            fee = fee < 0 ? 0 : fee;

            myDB.updateAppParam("SYS", "SYS", 1021, String.valueOf(fee));
            myDB.updateAppParam("SYS", "SYS", 1022, stockcode);
            myDB.updateAppParam("SYS", "SYS", 1020, title);
            myDB.updateAppParam("SYS", "SYS", 1023, cashbackType);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", 87, IS_ACTIVE);

            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","", "", "","","", "87","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(1021),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(1022),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(1023),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(1020),"");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
            dlg.SuccessDialog("Cashback Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the SMS panel into sys params 102 to 106 and 238 to 241 for the current CO and BRANCH
     * under group SYS. Both the API-route fields and the channel fields are saved whichever
     * provider is chosen, even the set that is hidden.
     */
    void SMSSave() {
        try {
            String IS_ACTIVE = swtActivateSMS.isChecked() ? "Y" : "N";
            String SMS_API = Objects.requireNonNull(edtSMSApi.getText()).toString();
            String SMS_URL = Objects.requireNonNull(edtSMSURL.getText()).toString();
            String SMS_USERCODE = Objects.requireNonNull(edtSMSUsercode.getText()).toString();
            String SMS_PASSWORD = Objects.requireNonNull(edtSMSPassword.getText()).toString();
            String SMS_PROVIDER = Utils.StripCode(spSMSProvider.getSelectedItem().toString());
            String CHANNEL_MOBILE_URL = Objects.requireNonNull(edtChannelMobileURL.getText()).toString();
            String CHANNEL_MOBILE_ID = Objects.requireNonNull(edtChannelMobileID.getText()).toString();
            String CHANNEL_MOBILE_SECRET = Objects.requireNonNull(edtChannelMobileSecret.getText()).toString();

            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 102, IS_ACTIVE);
            // An empty API host or URL is replaced by the same default reset shows. The user code
            // and password conditions give back an empty value unchanged, so both are stored as
            // typed.
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 103, SMS_API.isEmpty() ? "api.panaceamobile.com" : SMS_API);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 104, SMS_URL.isEmpty() ? "http://api.panaceamobile.com/json?" : SMS_URL);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 105, SMS_USERCODE.isEmpty() ? "" : SMS_USERCODE);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 106, SMS_PASSWORD.isEmpty() ? "" : SMS_PASSWORD);
            // The stored provider is the code Utils.StripCode takes from the selected item; reset
            // compares it with C to choose the spinner position.
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 238, SMS_PROVIDER);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 239, CHANNEL_MOBILE_URL);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 240, CHANNEL_MOBILE_ID);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 241, CHANNEL_MOBILE_SECRET);

            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "102","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "103","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "104","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "105","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "106","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "238","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "239","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "240","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "241","");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
            dlg.SuccessDialog("SMS Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the chat panel into sys params 197 and 186 to 190. Each empty text field is replaced
     * by the default reset also displays, so none of the five text params is stored empty.
     */
    void genChatSave() {
        try {
            String IS_ACTIVE = swtActivateGenChat.isChecked() ? "Y" : "N";
            String genChatURL = Objects.requireNonNull(edtGenChatURL.getText()).toString();
            String genChatCO = Objects.requireNonNull(edtGenChatCO.getText()).toString();
            String genChatUsername = Objects.requireNonNull(edtGenChatUser.getText()).toString();
            String genChatToken = Objects.requireNonNull(edtGenChatToken.getText()).toString();
            String genChatVersion = Objects.requireNonNull(edtGenChatVersion.getText()).toString();

            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 197, IS_ACTIVE);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 186, genChatURL.isEmpty() ? "https://chat-service.example/" : genChatURL);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 187, genChatCO.isEmpty() ? "GEN" : genChatCO);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 188, genChatUsername.isEmpty() ? "LIVE" : genChatUsername);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 189, genChatToken.isEmpty() ? "GENCHAT_TOKEN_PLACEHOLDER" : genChatToken);
            myDB.updateSysParameter(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", 190, genChatVersion.isEmpty() ? "V3" : genChatVersion);

            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "197","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "186","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "187","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "188","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "189","");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS_PARAM", "UPDATE","SYS", "", "","","", "190","");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
            dlg.SuccessDialog("genChat Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the single activation switch as app param 715, records its trigger and runs
     * GENESIS.ini again; a failed write shows an error and stops there.
     */
    void WizzitSave() {
        try {
            String IS_ACTIVATED = swtActivateWizzit.isChecked() ? "Y" : "N";
            if (!myDB.updateAppParam("SYS", "SYS", 715, IS_ACTIVATED)) {
                dlg.ErrorDialog("Failed To Update Parameter To Activate Wizzit!");
                return;
            }
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(715),"");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            dlg.SuccessDialog("Wizzit Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the gateway panel as app params 705 to 714. Text fields are stored as typed, and the
     * three spinners are stored as codes from Utils.StripCode. Objects.requireNonNull turns a
     * spinner with no selection into an exception that the catch below handles.
     */
    void PayCloudSave() {
        try {
            String MerchantID = Objects.requireNonNull(edtPayCloudMerchantID.getText()).toString();
            String AppID = Objects.requireNonNull(edtPayCloudAppID.getText()).toString();
            String StoreNo = Objects.requireNonNull(edtPayCloudStoreNo.getText()).toString();
            String InstitutionNo = Objects.requireNonNull(edtPayCloudInstitutionNo.getText()).toString();
            String ExpiryTime = Objects.requireNonNull(edtPayCloudExpiryTime.getText()).toString();
            String GatewayURL = Objects.requireNonNull(edtPayCloudGatewayBaseURL.getText()).toString();
            String currency = Utils.StripCode(Objects.requireNonNull(spPayCloudCurrency.getSelectedItem()).toString());
            String payMethod = Utils.StripCode(Objects.requireNonNull(spPayCloudPayMethod.getSelectedItem()).toString());
            String payScenario = Utils.StripCode(Objects.requireNonNull(spPayCloudPayScenario.getSelectedItem()).toString());
            String IS_PayCloud_ACTIVATED = swtActivatePayCloud.isChecked() ? "Y" : "N";

            // The activation flag is written first, and each later write runs only if the one
            // before it succeeded.
            if (!myDB.updateAppParam("SYS", "SYS", 705, IS_PayCloud_ACTIVATED)) {
                dlg.ErrorDialog("Failed To Update Parameter To Activate PayCloud!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 706, AppID)) {
                dlg.ErrorDialog("Failed To Update PayCloud App ID!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 707, MerchantID)) {
                dlg.ErrorDialog("Failed To Update PayCloud Merchant ID!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 708, StoreNo)) {
                dlg.ErrorDialog("Failed To Update PayCloud Store No!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 714, InstitutionNo)) {
                dlg.ErrorDialog("Failed To Update PayCloud Institution No!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 713, ExpiryTime)) {
                dlg.ErrorDialog("Failed To Update PayCloud Expiry Time!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 710, GatewayURL)) {
                dlg.ErrorDialog("Failed To Update PayCloud Gateway URL!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 709, currency)) {
                dlg.ErrorDialog("Failed To Update PayCloud Currency!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 712, payMethod)) {
                dlg.ErrorDialog("Failed To Update PayCloud Pay Method!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 711, payScenario)) {
                dlg.ErrorDialog("Failed To Update PayCloud Pay Scenario!");
                return;
            }

            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(714),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(705),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(706),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(707),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(708),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(709),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(710),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(711),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(712),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(713),"");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            dlg.SuccessDialog("PayCloud Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Saves the length and weight unit spinners as app params 11 and 12 through Utils.StripCode. A
     * spinner with no selection makes toString throw, and the catch reports it.
     */
    void DimensionSave() {
        try {
            String dimension_length = Utils.StripCode(spDimensionLength.getSelectedItem().toString());
            String dimension_weight = Utils.StripCode(spDimensionWeight.getSelectedItem().toString());

            if (!myDB.updateAppParam("SYS", "SYS", 11, dimension_length)) {
                dlg.ErrorDialog("Failed To Update Dimension Length!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 12, dimension_weight)) {
                dlg.ErrorDialog("Failed To Update Dimension Weight!");
                return;
            }

            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(11),"");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE","", "", "","","", String.valueOf(12),"");
            //reset system params
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            dlg.SuccessDialog("Dimension Settings are saved!!");
        } catch (Exception e) {dlg.ErrorDialog(e.getMessage());}
    }

    /**
     * Nothing is restored from savedInstanceState; reset reads every value from the database again
     * when the view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and, when getActivity returns an activity, casts it to MyAppActivity,
     * sets the title and creates dlg and myDB, then binds the header and the panels. The title
     * must be set before loadHeader_Controls, because the header copies it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_general_settings, container, false);
        //get current activity
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle("General Settings");
            dlg = new DialogUtils(curActivity);
            if (myDB == null) myDB = new hubDB(curActivity);

            loadHeader_Controls(v);

            SetupControls(v);
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return v;
    }

    @Override
    public void onDestroyView() {
        // clear disposes the download subscriptions but, unlike dispose, leaves the container
        // usable by a view that is created later for this same fragment.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // myDB is closed when the fragment itself is destroyed, not along with its view, and an
        // exception from close is ignored.
        try { myDB.close(); } catch (Exception e) {e.fillInStackTrace();}
    }

}
