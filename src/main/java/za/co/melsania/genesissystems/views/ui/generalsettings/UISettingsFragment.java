/*
 * Shows and edits the app-wide "SYS"/"SYS" settings rows through hubDB, mostly as Y/N switches
 * plus three spinners and three number fields, and each row is keyed by a param number.
 * onCreateView binds the views, and SetupControls wires the buttons and ends by calling reset(),
 * which copies the stored values into the controls. Each of the three OK buttons saves its own
 * group of params, records an APP_PARAM UPDATE trigger for each one, and calls GENESIS.ini to
 * reload them. The Reset button loads the TEMP_PARAMS rows from the bundled coredb.xml asset,
 * writes them over the matching stored rows, and then calls reset() again to refresh the screen.
 */
package za.co.melsania.genesissystems.views.ui.generalsettings;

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
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * A settings screen that reads and writes params only through myDB and shows feedback through
 * curActivity.dlg. Both of these are set in onCreateView before any handler can run. The param
 * numbers used by reset() and by the three save methods have to stay paired: each control is
 * loaded from one number and saved under the same number.
 */
public class UISettingsFragment extends Fragment {
    /**
     * This holds the host activity, cast to MyAppActivity in onCreateView. It supplies the title,
     * the assets, the dialogs and the context for hubDB, and it stays null if the fragment was
     * attached to no activity.
     */
    MyAppActivity curActivity;
    /**
     * Each switch shows one param stored as "Y" or "N". reset() checks the switch when the stored
     * value equals "Y" ignoring case, and the save methods write "Y" when it is checked and "N"
     * when it is not.
     */
    private Switch swtKeepScreenOn, swtKeyboard, swtAllowStockTake, swtAllowStockAdj, swtUseTAX, swtBlindCashUp, swtUseAmountValuesCashup, swtAutoCashUp, swtAllowAdsDisplay, swtAllowSupplierPayment, swtAllowHomeMap,
            swtEnrollProductOnTransactionIfNotExist, swtBackToMenuTrans, swtPlaySoundOnSuccess, swtPlaySoundOnError, swtPlaySoundOnKeyPress,
            swtVibrateOnKeyPress, swtAllowQuickSale, swtEODReport, swtAllowCashSale, swtAllowAccountSale, swtAllowCreditNote, swtAllowGRV, swtAllowExpenses,
            swtAllowPickups, swtAllowPurchasing, swtAllowDebtorPayment, swtPromptToPrintSlip, swtAccountSaleReturnArea, swtViewStockByDefaultWH, swtAddStoreLogoOnPrint, swtShowBubbleCounts, swtUseBranchImages,
            swtAccountSaleReturnRep, swtPrintCashUpBlind, swtCompressAddressLinesOnPrint, swtRequestLoyaltyNumberBeforeTransaction,
            swtPlaySoundOnNewOrder, swtPlaySoundOnNewGRV, swtPlaySoundOnNewParkSales, swtForceLineScanItem, swtForceLineInput, swtForceQuickButtonLineInput, swtShowParentItems, swtEnableSecondaryScreen, swtUseStoreImage, swtShowOnlyItemsWithPricesOnBrowser, swtUseGIFAnimationOnStatusProgress,
            swtAllowVAS, swtAllowDynamicBestSellerMenu, swtAllowDynamicPromotionMenu, swtAllowDynamicNewStockMenu, swtAllowAccountReturns, swtAllowAllocatedReturns, swtAllowOrder, swtPrintPickingSlipBeforeTender, swtShowGridImages, swtLogoutOnClose, swtAllowOrderPicking;
    /**
     * These spinners show choice params (905, 919 and 934). The items come from the param's
     * FieldDetails split on ";", and the saved value is the selected item run through
     * Utils.StripCode.
     */
    private Spinner spTerminalWindowStockMenu, spTerminalQuickSaleMenu, spEOD;
    /**
     * These number fields back params 912, 913 (device group) and 933 (permissions group). The
     * input type comes from each param's FieldDetails, and the text is converted with
     * Utils.String2Int before it is saved.
     */
    private TextInputEditText edtLCDwidth, edtLCDheight, edtDynamicMaxItems;
    /**
     * This container holds the permission switches. SetupControls hides it unless the current user
     * passes the access check, but GeneralSave still reads the switches inside it.
     */
    private View vwAppPermissions;
    /**
     * Opened in onCreateView only when it is still null, so a rebuilt view reuses the same
     * instance, and closed in onDestroy.
     */
    hubDB myDB;

    /**
     * Handles the header power button by popping this fragment off the parent back stack, which
     * returns to whatever screen was below it.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Wires the shared header layout: it shows the activity title as HTML and makes the power icon
     * leave the screen.
     */
    void loadHeader_Controls(View view) {
        ImageView btnOut = view.findViewById(R.id.btnPower);
        TextView txtHeader = view.findViewById(R.id.txtHeader);
        // The title was set to "App Settings" in onCreateView just before this call, so the header
        // shows that text after Utils.fromHtml.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnOut.setOnClickListener(v -> {
            Out();
        });
    }

    /**
     * Binds every control, attaches the button handlers, applies the visibility rules for the
     * current user, and finally fills the controls from the database. reset() must come last,
     * because it writes into fields that would still be null if it ran earlier.
     */
    void SetupControls(View view) {
        // The order in which the fields are bound does not matter. What matters is that every
        // field reset() and the save methods touch is assigned here, or those methods will hit a
        // null view.
        swtLogoutOnClose = view.findViewById(R.id.swtLogoutOnClose);
        swtPrintPickingSlipBeforeTender = view.findViewById(R.id.swtPrintPickingSlipBeforeTender);
        swtPlaySoundOnNewOrder = view.findViewById(R.id.swtPlaySoundOnNewOrder);
        swtPlaySoundOnNewParkSales = view.findViewById(R.id.swtPlaySoundOnNewParkSales);
        swtPlaySoundOnNewGRV = view.findViewById(R.id.swtPlaySoundOnNewGRV);
        swtAddStoreLogoOnPrint = view.findViewById(R.id.swtAddStoreLogoOnPrint);
        swtCompressAddressLinesOnPrint = view.findViewById(R.id.swtCompressAddressLinesOnPrint);
        swtPrintCashUpBlind = view.findViewById(R.id.swtPrintCashUpBlind);
        swtShowBubbleCounts = view.findViewById(R.id.swtShowBubbleCounts);
        swtAccountSaleReturnRep = view.findViewById(R.id.swtAccountSaleReturnRep);
        swtUseBranchImages = view.findViewById(R.id.swtUseBranchImages);
        vwAppPermissions = view.findViewById(R.id.vwAppPermissions);
        edtLCDheight = view.findViewById(R.id.edtLCDheight);
        edtLCDwidth = view.findViewById(R.id.edtLCDwidth);
        edtDynamicMaxItems = view.findViewById(R.id.edtDynamicMaxItems);
        swtAllowVAS = view.findViewById(R.id.swtAllowVAS);
        swtAllowDynamicBestSellerMenu = view.findViewById(R.id.swtAllowDynamicBestSellerMenu);
        swtAllowDynamicPromotionMenu = view.findViewById(R.id.swtAllowDynamicPromotionMenu);
        swtAllowDynamicNewStockMenu = view.findViewById(R.id.swtAllowDynamicNewStockMenu);
        swtAllowAccountReturns = view.findViewById(R.id.swtAllowAccountReturns);
        swtAllowAllocatedReturns = view.findViewById(R.id.swtAllowAllocatedReturns);
        swtRequestLoyaltyNumberBeforeTransaction = view.findViewById(R.id.swtRequestLoyaltyNumberBeforeTransaction);
        swtAllowOrder = view.findViewById(R.id.swtAllowOrder);
        swtAllowOrderPicking = view.findViewById(R.id.swtAllowOrderPicking);
        swtEnrollProductOnTransactionIfNotExist = view.findViewById(R.id.swtEnrollProductOnTransactionIfNotExist);
        swtKeyboard = view.findViewById(R.id.swtKeyboard);
        swtAllowStockTake = view.findViewById(R.id.swtAllowStockTake);
        swtAllowStockAdj = view.findViewById(R.id.swtAllowStockAdj);
        swtUseTAX = view.findViewById(R.id.swtUseTAX);
        swtBlindCashUp = view.findViewById(R.id.swtBlindCashUp);
        swtUseAmountValuesCashup = view.findViewById(R.id.swtUseAmountValuesCashup);
        swtAutoCashUp = view.findViewById(R.id.swtAutoCashUp);
        swtAllowAdsDisplay = view.findViewById(R.id.swtAllowAdsDisplay);
        swtAllowHomeMap = view.findViewById(R.id.swtAllowHomeMap);
        swtBackToMenuTrans = view.findViewById(R.id.swtBackToMenuTrans);
        swtPlaySoundOnSuccess = view.findViewById(R.id.swtPlaySoundOnSuccess);
        swtPlaySoundOnError = view.findViewById(R.id.swtPlaySoundOnError);
        swtPlaySoundOnKeyPress = view.findViewById(R.id.swtPlaySoundOnKeyPress);
        swtVibrateOnKeyPress = view.findViewById(R.id.swtVibrateOnKeyPress);
        swtForceLineInput = view.findViewById(R.id.swtForceLineInput);
        swtForceQuickButtonLineInput = view.findViewById(R.id.swtForceQuickButtonLineInput);
        swtForceLineScanItem = view.findViewById(R.id.swtForceLineScanItem);
        swtShowParentItems = view.findViewById(R.id.swtShowParentItems);
        swtShowGridImages = view.findViewById(R.id.swtShowGridImages);
        swtEnableSecondaryScreen = view.findViewById(R.id.swtEnableSecondaryScreen);
        swtUseStoreImage = view.findViewById(R.id.swtUseStoreImage);
        spTerminalWindowStockMenu = view.findViewById(R.id.spTerminalWindowStockMenu);
        swtShowOnlyItemsWithPricesOnBrowser = view.findViewById(R.id.swtShowOnlyItemsWithPricesOnBrowser);
        swtAllowCashSale = view.findViewById(R.id.swtAllowCashSale);
        swtAllowAccountSale = view.findViewById(R.id.swtAllowAccountSale);
        swtAllowCreditNote = view.findViewById(R.id.swtAllowCreditNote);
        swtAllowGRV = view.findViewById(R.id.swtAllowGRV);
        swtAllowExpenses = view.findViewById(R.id.swtAllowExpenses);
        swtAllowPickups = view.findViewById(R.id.swtAllowPickups);
        swtUseGIFAnimationOnStatusProgress = view.findViewById(R.id.swtUseGIFAnimationOnStatusProgress);
        swtPromptToPrintSlip = view.findViewById(R.id.swtPromptToPrintSlip);
        swtAccountSaleReturnArea = view.findViewById(R.id.swtAccountSaleReturnArea);
        swtViewStockByDefaultWH = view.findViewById(R.id.swtViewStockByDefaultWH);
        swtAllowPurchasing = view.findViewById(R.id.swtAllowPurchasing);
        swtKeepScreenOn = view.findViewById(R.id.swtKeepScreenOn);
        swtEODReport = view.findViewById(R.id.swtEODReport);
        swtAllowDebtorPayment = view.findViewById(R.id.swtAllowDebtorPayment);
        swtAllowQuickSale = view.findViewById(R.id.swtAllowQuickSale);
        spTerminalQuickSaleMenu = view.findViewById(R.id.spTerminalQuickSaleMenu);
        swtAllowSupplierPayment = view.findViewById(R.id.swtAllowSupplierPayment);
        spEOD = view.findViewById(R.id.spEOD);
        // The three OK buttons save separate groups: btnOk_Device calls DeviceSave, btnOk_Behavior
        // calls BehaviorSave, and btnOkParam calls GeneralSave. Each group commits on its own, so
        // saving one group leaves unsaved changes in the other two on screen only.
        Button btnOK1 = view.findViewById(R.id.btnOk_Device);
        Button btnOK2 = view.findViewById(R.id.btnOk_Behavior);
        Button btnOK3 = view.findViewById(R.id.btnOkParam);
        btnOK3.setOnClickListener(v -> {
            GeneralSave();
        });
        btnOK1.setOnClickListener(v -> {
            DeviceSave();
        });
        btnOK2.setOnClickListener(v -> {
            BehaviorSave();
        });
        // Restores this screen's params from the defaults bundled as an asset. The work runs
        // synchronously on the click thread, and any exception shows its message in an error
        // dialog.
        Button btnReset = view.findViewById(R.id.btnReset);
        btnReset.setOnClickListener(v -> {
            try {
                InputStream inputStream = null;
                // Opens the asset through the activity's AssetManager. A missing file throws here,
                // which jumps straight to the outer catch before the database is touched.
                inputStream = curActivity.getAssets().open("db/coredb.xml");
                Document document;
                // The finally block closes the stream whether or not parsing succeeds. A parse
                // error still propagates to the outer catch after the close.
                try {
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = factory.newDocumentBuilder();
                    document = builder.parse(inputStream);
                } finally {
                    inputStream.close();
                }
                // The query selects every RECORDS element under a DATABASE element at any depth.
                // Each element child of a RECORDS node is treated as a table, with the child's tag
                // name as the table name.
                XPath xPath = XPathFactory.newInstance().newXPath();
                String expression = "//DATABASE/RECORDS";
                NodeList nodeList = (NodeList) xPath.evaluate(expression, document, XPathConstants.NODESET);
                // The loops go three levels deep: RECORDS nodes, table elements under them, and
                // row elements under each table. Every row of every table is visited even though
                // only one table is used.
                for (int i = 0; i < nodeList.getLength(); i++) {
                    Node node = nodeList.item(i);
                    NodeList childNodes = node.getChildNodes();
                    for (int j = 0; j < childNodes.getLength(); j++) {
                        Node child = childNodes.item(j);
                        // DOM child lists also contain text nodes, such as the whitespace between
                        // tags, so only element nodes count as tables here, and the same test is
                        // applied to rows below.
                        if (child != null && child.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
                            String tablename = child.getNodeName();
                            if (tablename != null) {
                                NodeList childNodes_level1 = child.getChildNodes();
                                for (int k = 0; k < childNodes_level1.getLength(); k++) {
                                    Node child_level1 = childNodes_level1.item(k);
                                    if (child_level1 == null) continue;
                                    if (child_level1.getNodeType() != org.w3c.dom.Node.ELEMENT_NODE)
                                        continue;
                                    Element eElement = (Element) child_level1;
                                    // The table filter sits inside the row loop, so rows from
                                    // every other table are skipped one by one rather than the
                                    // whole table being skipped at once.
                                    if (!tablename.equals("TEMP_PARAMS")) continue;
                                    // Each row carries its data as attributes: num picks the
                                    // stored param, and the other five attributes replace that
                                    // param's fields.
                                    int num = Utils.String2Int(eElement.getAttribute("num"));
                                    String name = eElement.getAttribute("name");
                                    String value = eElement.getAttribute("value");
                                    String fieldtype = eElement.getAttribute("fieldtype");
                                    String fielddetails = eElement.getAttribute("fielddetails");
                                    String issystem = eElement.getAttribute("issystem");
                                    // only the settings shown on this screen are restored to their defaults
                                    if (Utils.containsValue(new int[]{900, 901, 902, 903, 904, 905, 906, 907, 908, 909, 910, 911, 912, 913, 914, 915, 916, 917, 918,
                                            919, 920, 921, 922, 923, 924, 925, 926, 955, 927, 928, 929, 930, 931, 932, 933, 934, 935, 936, 937, 938, 939, 940, 941, 942, 943, 944, 945, 946, 947, 948, 949, 950, 951, 952,
                                            953, 954, 956, 957, 958, 959, 106,
                                            960, 961, 962, 963, 964},num)) {
                                        // If getAppParam gives null for a number in the list, that
                                        // row is skipped and the reset carries on.
                                        AppParam temp = myDB.getAppParam("SYS", "SYS", num);
                                        if (temp == null) continue;
                                        // A matched row replaces the stored value together with
                                        // its name, field type, field details and system flag. A
                                        // change in the asset's FieldDetails therefore also
                                        // changes the spinner items that reset() builds.
                                        temp.ParamValue = value;
                                        temp.ParamName = name;
                                        temp.FieldType = fieldtype;
                                        temp.FieldDetails = fielddetails;
                                        temp.IsSystem = issystem;
                                        // The whole AppParam is written back through the object
                                        // overload of updateAppParam. Its result is not checked
                                        // here, and no APP_PARAM trigger is created for these
                                        // rows.
                                        myDB.updateAppParam(temp);
                                    }
                                }
                            }
                        }
                    }
                }
                // Reloads the runtime params once every matching row has been written, so the rest
                // of the app sees the defaults before the dialog appears.
                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                // The callback calls reset() both when the dialog closes and on error, so the
                // switches and fields refresh from the database either way.
                curActivity.dlg.SuccessDialog("Reset was successful!!", new DialogUtils.DialogListenerCallback() {
                    @Override
                    public void onClose() {
                        reset();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        reset();
                    }
                });
            } catch (Exception ex) {
                // Any exception from opening, parsing, querying or updating ends the loop with its
                // message shown. Rows updated before the failure stay updated, and GENESIS.ini is
                // not called.
                curActivity.dlg.ErrorDialog(ex.getMessage());
                ex.fillInStackTrace();
            }
        });

        // The Reset button is shown only when GENESIS.CURRENT_USERCODE equals, ignoring case, one
        // of the entries in GENESIS.bad_user. Otherwise it is GONE and takes no layout space.
        if (Arrays.stream(GENESIS.bad_user).anyMatch(s -> s.equalsIgnoreCase(GENESIS.CURRENT_USERCODE))) {
            btnReset.setVisibility(View.VISIBLE);
        } else {
            btnReset.setVisibility(View.GONE);
        }

        // The loyalty-number switch is shown only when the value Utils.Number_Map_String gives for
        // 73 in GENESIS.CO_Param equals "Y" ignoring case. A hidden switch is still loaded by
        // reset() and saved by GeneralSave, so its stored value carries through unchanged.
        boolean loyalty = Utils.Number_Map_String(GENESIS.CO_Param, 73).equalsIgnoreCase("Y");
        if (loyalty) {
            swtRequestLoyaltyNumberBeforeTransaction.setVisibility(View.VISIBLE);
        } else {
            swtRequestLoyaltyNumberBeforeTransaction.setVisibility(View.GONE);
        }
        // The permission section is hidden unless entry 3 of GENESIS.USER_APP_Access is "Y" or
        // CURRENT_SYSUSER matches one of three fixed user codes, all compared ignoring case. For
        // example, an entry of "N" and a user code outside those three hides it.
        if (!Utils.Number_Map_String(GENESIS.USER_APP_Access, 3).equalsIgnoreCase("Y") && !GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ALEX") && !GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT") && !GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN")) {
            vwAppPermissions.setVisibility(View.GONE);
        } else {
            vwAppPermissions.setVisibility(View.VISIBLE);
        }
        // Fills every control from the database now that all views are bound. The Reset dialog
        // callback calls this method again for the same purpose.
        reset();

    }

    /**
     * Reads each SYS/SYS param this screen shows and pushes its value into the matching control.
     * Every update is guarded by a null check, so a missing row leaves that control at its layout
     * default or at its last shown value.
     */
    void reset() {
        try {
            AppParam temp;
            // Param 962 feeds swtForceQuickButtonLineInput further down. The variable is named
            // temp, not appParamN like the others, so look for it under that name.
            temp = myDB.getAppParam("SYS", "SYS", 962);
            AppParam appParam0 = myDB.getAppParam("SYS", "SYS", 900);
            AppParam appParam1 = myDB.getAppParam("SYS", "SYS", 901);
            AppParam appParam2 = myDB.getAppParam("SYS", "SYS", 902);
            AppParam appParam3 = myDB.getAppParam("SYS", "SYS", 903);
            AppParam appParam4 = myDB.getAppParam("SYS", "SYS", 904);
            AppParam appParam5 = myDB.getAppParam("SYS", "SYS", 905);
            AppParam appParam18 = myDB.getAppParam("SYS", "SYS", 919);
            AppParam appParam6 = myDB.getAppParam("SYS", "SYS", 906);
            AppParam appParam7 = myDB.getAppParam("SYS", "SYS", 907);
            AppParam appParam33 = myDB.getAppParam("SYS", "SYS", 910);
            AppParam appParam8 = myDB.getAppParam("SYS", "SYS", 911);
            AppParam appParam17 = myDB.getAppParam("SYS", "SYS", 947);
            AppParam appParam18b = myDB.getAppParam("SYS", "SYS", 948);
            AppParam appParam9 = myDB.getAppParam("SYS", "SYS", 912);
            AppParam appParam10 = myDB.getAppParam("SYS", "SYS", 913);
            AppParam appParam11 = myDB.getAppParam("SYS", "SYS", 914);
            AppParam appParam12 = myDB.getAppParam("SYS", "SYS", 915);
            AppParam appParam13 = myDB.getAppParam("SYS", "SYS", 916);
            AppParam appParam14 = myDB.getAppParam("SYS", "SYS", 917);
            AppParam appParam15 = myDB.getAppParam("SYS", "SYS", 918);
            AppParam appParam19 = myDB.getAppParam("SYS", "SYS", 921);
            AppParam appParam20 = myDB.getAppParam("SYS", "SYS", 922);
            AppParam appParam21 = myDB.getAppParam("SYS", "SYS", 923);
            AppParam appParam22 = myDB.getAppParam("SYS", "SYS", 924);
            AppParam appParam23 = myDB.getAppParam("SYS", "SYS", 925);
            AppParam appParam24 = myDB.getAppParam("SYS", "SYS", 926);
            AppParam appParam25 = myDB.getAppParam("SYS", "SYS", 927);
            AppParam appParam26 = myDB.getAppParam("SYS", "SYS", 928);
            AppParam appParam34 = myDB.getAppParam("SYS", "SYS", 949);
            AppParam appParam35 = myDB.getAppParam("SYS", "SYS", 960);
            AppParam appParam16 = myDB.getAppParam("SYS", "SYS", 920);
            AppParam appParam27 = myDB.getAppParam("SYS", "SYS", 909);
            AppParam appParam28 = myDB.getAppParam("SYS", "SYS", 933);
            AppParam appParam28b = myDB.getAppParam("SYS", "SYS", 929);
            AppParam appParam28c = myDB.getAppParam("SYS", "SYS", 930);
            AppParam appParam28d = myDB.getAppParam("SYS", "SYS", 931);
            AppParam appParam28e = myDB.getAppParam("SYS", "SYS", 932);
            AppParam appParam28f = myDB.getAppParam("SYS", "SYS", 934);
            AppParam appParam28g = myDB.getAppParam("SYS", "SYS", 935);
            AppParam appParam28g0 = myDB.getAppParam("SYS", "SYS", 955);
            AppParam appParam28g1 = myDB.getAppParam("SYS", "SYS", 936);
            AppParam appParam28g2 = myDB.getAppParam("SYS", "SYS", 937);
            AppParam appParam28g3 = myDB.getAppParam("SYS", "SYS", 938);
            AppParam appParam28g4 = myDB.getAppParam("SYS", "SYS", 939);
            AppParam appParam28g5 = myDB.getAppParam("SYS", "SYS", 940);
            AppParam appParam28g6 = myDB.getAppParam("SYS", "SYS", 941);
            AppParam appParam28g7 = myDB.getAppParam("SYS", "SYS", 942);
            AppParam appParam28g9 = myDB.getAppParam("SYS", "SYS", 944);
            AppParam appParam28g10 = myDB.getAppParam("SYS", "SYS", 945);
            AppParam appParam28g11 = myDB.getAppParam("SYS", "SYS", 946);
            AppParam appParam29a = myDB.getAppParam("SYS", "SYS", 106);
            AppParam appParam29b = myDB.getAppParam("SYS", "SYS", 950);
            AppParam appParam29c = myDB.getAppParam("SYS", "SYS", 951);
            AppParam appParam29d = myDB.getAppParam("SYS", "SYS", 952);
            AppParam appParam29e = myDB.getAppParam("SYS", "SYS", 953);
            AppParam appParam29f = myDB.getAppParam("SYS", "SYS", 954);
            AppParam appParam29g = myDB.getAppParam("SYS", "SYS", 956);
            AppParam appParam29h = myDB.getAppParam("SYS", "SYS", 957);
            AppParam appParam29i = myDB.getAppParam("SYS", "SYS", 958);
            AppParam appParam29j = myDB.getAppParam("SYS", "SYS", 959);
            AppParam appParam29k = myDB.getAppParam("SYS", "SYS", 961);
            AppParam appParam29l = myDB.getAppParam("SYS", "SYS", 964);
            AppParam appParam29m = myDB.getAppParam("SYS", "SYS", 963);
            // The pattern repeated below is that a switch is checked only when ParamValue equals
            // "Y" ignoring case. For example, "y" checks it, while "N" or "1" leaves it unchecked.
            // The save methods only ever write "Y" or "N".
            if (appParam29l != null)
                swtPrintPickingSlipBeforeTender.setChecked(appParam29l.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29m != null) swtLogoutOnClose.setChecked(appParam29m.ParamValue.equalsIgnoreCase("Y"));
            if (appParam35 != null) swtUseBranchImages.setChecked(appParam35.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29j != null)
                swtAccountSaleReturnRep.setChecked(appParam29j.ParamValue.equalsIgnoreCase("Y"));

            if (appParam29i != null)
                swtShowBubbleCounts.setChecked(appParam29i.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29g != null)
                swtAddStoreLogoOnPrint.setChecked(appParam29g.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29k != null)
                swtCompressAddressLinesOnPrint.setChecked(appParam29k.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29h != null)
                swtPrintCashUpBlind.setChecked(appParam29h.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29f != null)
                swtAllowHomeMap.setChecked(appParam29f.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29c != null)
                swtAllowAdsDisplay.setChecked(appParam29c.ParamValue.equalsIgnoreCase("Y"));
            if (appParam34 != null)
                swtAllowSupplierPayment.setChecked(appParam34.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g9 != null)
                swtPlaySoundOnNewOrder.setChecked(appParam28g9.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g10 != null)
                swtPlaySoundOnNewGRV.setChecked(appParam28g10.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g11 != null)
                swtPlaySoundOnNewParkSales.setChecked(appParam28g11.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g7 != null)
                swtEnrollProductOnTransactionIfNotExist.setChecked(appParam28g7.ParamValue.equalsIgnoreCase("Y"));
            // Param 943 is fetched here in the middle of the block, not with the rest, but it is
            // handled the same way and is saved by BehaviorSave.
            AppParam useTax = myDB.getAppParam("SYS", "SYS", 943);
            if (useTax != null) swtUseTAX.setChecked(useTax.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29b != null)
                swtBlindCashUp.setChecked(appParam29b.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29e != null)
                swtUseAmountValuesCashup.setChecked(appParam29e.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29a != null)
                swtAutoCashUp.setChecked(appParam29a.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g4 != null)
                swtKeyboard.setChecked(appParam28g4.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g5 != null)
                swtAllowStockAdj.setChecked(appParam28g5.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g6 != null)
                swtAllowStockTake.setChecked(appParam28g6.ParamValue.equalsIgnoreCase("Y"));

            if (appParam28g3 != null)
                swtAllowAllocatedReturns.setChecked(appParam28g3.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g2 != null)
                swtAllowAccountReturns.setChecked(appParam28g2.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g0 != null)
                swtAllowOrderPicking.setChecked(appParam28g0.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g != null)
                swtAllowOrder.setChecked(appParam28g.ParamValue.equalsIgnoreCase("Y"));
            if (appParam28g1 != null)
                swtRequestLoyaltyNumberBeforeTransaction.setChecked(appParam28g1.ParamValue.equalsIgnoreCase("Y"));

            // The EOD spinner is filled from param 934's FieldDetails, split on ";". For example,
            // details of "A;B;C" give three items, and the selection is the position
            // Utils.getIndex returns for ParamValue within that same array. DeviceSave saves it
            // back under 934.
            if (appParam28f != null) {
                String[] eod = appParam28f.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spEOD, eod);
                int index = Utils.getIndex(eod, appParam28f.ParamValue);
                spEOD.setSelection(index);
            }
            // The input type of the max-items field comes from the param's FieldDetails before the
            // text is set, and GeneralSave later reads the text back as an int for param 933.
            if (appParam28 != null) {
                Utils.SetInputType(edtDynamicMaxItems, appParam28.FieldDetails);
                edtDynamicMaxItems.setText(String.valueOf(appParam28.ParamValue));
            }
            // Params 929 to 932 drive the VAS switch and the three dynamic menu switches.
            // GeneralSave writes all four back in the same order.
            if (appParam28b != null)
                swtAllowVAS.setChecked(appParam28b.ParamValue.equalsIgnoreCase("Y"));

            if (appParam28c != null)
                swtAllowDynamicBestSellerMenu.setChecked(appParam28c.ParamValue.equalsIgnoreCase("Y"));

            if (appParam28d != null)
                swtAllowDynamicPromotionMenu.setChecked(appParam28d.ParamValue.equalsIgnoreCase("Y"));

            if (appParam28e != null)
                swtAllowDynamicNewStockMenu.setChecked(appParam28e.ParamValue.equalsIgnoreCase("Y"));

            if (appParam27 != null)
                swtBackToMenuTrans.setChecked(appParam27.ParamValue.equalsIgnoreCase("Y"));
            if (appParam16 != null)
                swtAllowQuickSale.setChecked(appParam16.ParamValue.equalsIgnoreCase("Y"));
            if (appParam15 != null)
                swtKeepScreenOn.setChecked(appParam15.ParamValue.equalsIgnoreCase("Y"));
            if (appParam29d != null)
                swtEODReport.setChecked(appParam29d.ParamValue.equalsIgnoreCase("Y"));
            if (appParam14 != null)
                swtPlaySoundOnSuccess.setChecked(appParam14.ParamValue.equalsIgnoreCase("Y"));
            if (appParam11 != null)
                swtVibrateOnKeyPress.setChecked(appParam11.ParamValue.equalsIgnoreCase("Y"));
            if (appParam12 != null)
                swtPlaySoundOnKeyPress.setChecked(appParam12.ParamValue.equalsIgnoreCase("Y"));
            if (appParam13 != null)
                swtPlaySoundOnError.setChecked(appParam13.ParamValue.equalsIgnoreCase("Y"));
            if (appParam26 != null)
                swtAllowDebtorPayment.setChecked(appParam26.ParamValue.equalsIgnoreCase("Y"));
            if (appParam19 != null)
                swtAllowCashSale.setChecked(appParam19.ParamValue.equalsIgnoreCase("Y"));
            if (appParam20 != null)
                swtAllowAccountSale.setChecked(appParam20.ParamValue.equalsIgnoreCase("Y"));
            if (appParam21 != null)
                swtAllowCreditNote.setChecked(appParam21.ParamValue.equalsIgnoreCase("Y"));
            if (appParam22 != null)
                swtAllowGRV.setChecked(appParam22.ParamValue.equalsIgnoreCase("Y"));
            if (appParam23 != null)
                swtAllowExpenses.setChecked(appParam23.ParamValue.equalsIgnoreCase("Y"));
            if (appParam24 != null)
                swtAllowPickups.setChecked(appParam24.ParamValue.equalsIgnoreCase("Y"));
            if (appParam25 != null)
                swtAllowPurchasing.setChecked(appParam25.ParamValue.equalsIgnoreCase("Y"));
            if (appParam0 != null)
                swtForceLineInput.setChecked(appParam0.ParamValue.equalsIgnoreCase("Y"));
            if (temp != null)
                swtForceQuickButtonLineInput.setChecked(temp.ParamValue.equalsIgnoreCase("Y"));
            if (appParam1 != null)
                swtForceLineScanItem.setChecked(appParam1.ParamValue.equalsIgnoreCase("Y"));
            if (appParam2 != null)
                swtShowParentItems.setChecked(appParam2.ParamValue.equalsIgnoreCase("Y"));
            if (appParam3 != null)
                swtShowGridImages.setChecked(appParam3.ParamValue.equalsIgnoreCase("Y"));
            if (appParam4 != null)
                swtEnableSecondaryScreen.setChecked(appParam4.ParamValue.equalsIgnoreCase("Y"));
            if (appParam33 != null)
                swtUseStoreImage.setChecked(appParam33.ParamValue.equalsIgnoreCase("Y"));
            if (appParam6 != null)
                swtShowOnlyItemsWithPricesOnBrowser.setChecked(appParam6.ParamValue.equalsIgnoreCase("Y"));
            if (appParam7 != null)
                swtUseGIFAnimationOnStatusProgress.setChecked(appParam7.ParamValue.equalsIgnoreCase("Y"));
            if (appParam8 != null)
                swtPromptToPrintSlip.setChecked(appParam8.ParamValue.equalsIgnoreCase("Y"));
            if (appParam17 != null)
                swtAccountSaleReturnArea.setChecked(appParam17.ParamValue.equalsIgnoreCase("Y"));
            if (appParam18b != null)
                swtViewStockByDefaultWH.setChecked(appParam18b.ParamValue.equalsIgnoreCase("Y"));
            // The stock menu spinner is built the same way as the EOD spinner, from param 905.
            // BehaviorSave stores the selected item after Utils.StripCode, so the stored value has
            // to match what getIndex looks for when it reads the item back.
            if (appParam5 != null) {
                String[] WH = appParam5.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spTerminalWindowStockMenu, WH);
                int index = Utils.getIndex(WH, appParam5.ParamValue);
                spTerminalWindowStockMenu.setSelection(index);
            }
            // The quick sale menu spinner is built from param 919 by the same split-and-index
            // steps, and BehaviorSave writes it back under 919.
            if (appParam18 != null) {
                String[] WH = appParam18.FieldDetails.split(";");
                Utils.SetInputType(curActivity, spTerminalQuickSaleMenu, WH);
                int index = Utils.getIndex(WH, appParam18.ParamValue);
                spTerminalQuickSaleMenu.setSelection(index);
            }
            // Params 912 and 913 fill the width and height fields. DeviceSave parses each field
            // with Utils.String2Int and stores the int as a decimal string, so text that parses to
            // 800 is stored as "800".
            if (appParam9 != null) {
                Utils.SetInputType(edtLCDwidth, appParam9.FieldDetails);
                edtLCDwidth.setText(String.valueOf(appParam9.ParamValue));
            }
            if (appParam10 != null) {
                Utils.SetInputType(edtLCDheight, appParam10.FieldDetails);
                edtLCDheight.setText(String.valueOf(appParam10.ParamValue));
            }

        } catch (Exception ex) {
            // Any exception stops the remaining assignments with no message. Controls already set
            // keep their new state, and later ones keep whatever they showed before.
            ex.fillInStackTrace();
        }
    }

    /**
     * Saves the device group of 17 params. The switches give "Y" or "N", the LCD fields give ints
     * and the EOD spinner gives its stripped item. Each param is written in turn, and once all
     * succeed one trigger per param is raised and the params are reloaded.
     */
    void DeviceSave() {
        try {
            // Objects.requireNonNull throws if the field returns no Editable. That exception goes
            // to the catch below, so nothing has been written when it fires.
            int lcdwidth = Utils.String2Int(Objects.requireNonNull(edtLCDwidth.getText()).toString());
            int lcdheight = Utils.String2Int(Objects.requireNonNull(edtLCDheight.getText()).toString());
            // This local has the same name as the field, which is why the field is reached through
            // this. Renaming the local would let the plain field name be used.
            String swtShowGridImages = this.swtShowGridImages.isChecked() ? "Y" : "N";
            String SecondaryScreenStatus = swtEnableSecondaryScreen.isChecked() ? "Y" : "N";
            String UseStoreImage = swtUseStoreImage.isChecked() ? "Y" : "N";
            String GIFAnimation = swtUseGIFAnimationOnStatusProgress.isChecked() ? "Y" : "N";
            String vibrateStatus = swtVibrateOnKeyPress.isChecked() ? "Y" : "N";
            String playStatus = swtPlaySoundOnKeyPress.isChecked() ? "Y" : "N";
            String errorStatus = swtPlaySoundOnError.isChecked() ? "Y" : "N";
            String successStatus = swtPlaySoundOnSuccess.isChecked() ? "Y" : "N";
            String keepScreenOn = swtKeepScreenOn.isChecked() ? "Y" : "N";
            String eodreport = swtEODReport.isChecked() ? "Y" : "N";
            // getSelectedItem returns null when the spinner has no items. The toString call then
            // throws before any write, and the catch reports it.
            String EOD = Utils.StripCode(spEOD.getSelectedItem().toString());
            String keyboard = swtKeyboard.isChecked() ? "Y" : "N";
            String EnablePlaySoundOnNewOrder = swtPlaySoundOnNewOrder.isChecked() ? "Y" : "N";
            String EnablePlaySoundOnNewGRV = swtPlaySoundOnNewGRV.isChecked() ? "Y" : "N";
            String EnablePlaySoundOnNewParkSales = swtPlaySoundOnNewParkSales.isChecked() ? "Y" : "N";

            // The writes are not grouped together. The first write that returns false shows its
            // message and returns, which leaves every earlier param in this method stored and
            // skips all triggers and the GENESIS.ini reload.
            if (!myDB.updateAppParam("SYS", "SYS", 912, String.valueOf(lcdwidth))) {
                curActivity.dlg.ErrorDialog("Failed To Update LCD Width!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 913, String.valueOf(lcdheight))) {
                curActivity.dlg.ErrorDialog("Failed To Update LCD Height!");
                return;
            }

            if (!myDB.updateAppParam("SYS", "SYS", 904, SecondaryScreenStatus)) {
                curActivity.dlg.ErrorDialog("Failed To Update Enable Secondary Screen!");
                return;
            }

            if (!myDB.updateAppParam("SYS", "SYS", 903, swtShowGridImages)) {
                curActivity.dlg.ErrorDialog("Failed To Update Show Grid Images!");
                return;
            }

            if (!myDB.updateAppParam("SYS", "SYS", 910, UseStoreImage)) {
                curActivity.dlg.ErrorDialog("Failed To Update Use Store Image!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 914, vibrateStatus)) {
                curActivity.dlg.ErrorDialog("Failed To Update Vibrate On Key Press!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 939, keyboard)) {
                curActivity.dlg.ErrorDialog("Failed To Update Activate Internal Keyboard!");
                return;
            }

            if (!myDB.updateAppParam("SYS", "SYS", 915, playStatus)) {
                curActivity.dlg.ErrorDialog("Failed To Update Play Sound On Key Press!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 916, errorStatus)) {
                curActivity.dlg.ErrorDialog("Failed To Update Play Sound On Error!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 917, successStatus)) {
                curActivity.dlg.ErrorDialog("Failed To Update Play Sound On Success!");
                return;
            }

            if (!myDB.updateAppParam("SYS", "SYS", 944, EnablePlaySoundOnNewOrder)) {
                curActivity.dlg.ErrorDialog("Failed To Update Play Sound On New Order!");
                return;
            }

            if (!myDB.updateAppParam("SYS", "SYS", 945, EnablePlaySoundOnNewGRV)) {
                curActivity.dlg.ErrorDialog("Failed To Update Play Sound On New GRV!");
                return;
            }

            if (!myDB.updateAppParam("SYS", "SYS", 946, EnablePlaySoundOnNewParkSales)) {
                curActivity.dlg.ErrorDialog("Failed To Update Play Sound On New Park Sales!");
                return;
            }

            if (!myDB.updateAppParam("SYS", "SYS", 907, GIFAnimation)) {
                curActivity.dlg.ErrorDialog("Failed To Update Use GIF Animation On Status Progress!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 918, keepScreenOn)) {
                curActivity.dlg.ErrorDialog("Failed To Update To Keep Screen On!");
                return;
            }
            // The EOD choice is stored as the stripped spinner text under 934. reset() later looks
            // that text up in the split FieldDetails to choose the spinner position.
            if (!myDB.updateAppParam("SYS", "SYS", 934, EOD)) {
                curActivity.dlg.ErrorDialog("Failed To Update EOD!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 952, eodreport)) {
                curActivity.dlg.ErrorDialog("Failed To Update EOD Report!");
                return;
            }

            // One APP_PARAM UPDATE trigger is raised for each of the 17 params written above, all
            // under the current profile's CO and BRANCH, with the param number as the only filled
            // key. The order of these calls differs from the order of the writes, which does not
            // matter for the trigger set.
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(952), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(939), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(934), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(904), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(912), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(913), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(903), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(910), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(914), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(915), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(916), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(917), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(907), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(918), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(944), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(945), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(946), "");
            // The params are reloaded after the triggers, so the app's in-memory settings reflect
            // the new rows before the success dialog is shown.
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            curActivity.dlg.SuccessDialog("Device Settings are saved!!");
        } catch (Exception ex) {
            // The exception message is shown as is. A failure inside the trigger calls or
            // GENESIS.ini lands here after every param has already been written.
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Saves the behavior group of 23 params. Every value is captured from the controls first, then
     * the params are written in order, stopping at the first false result, and triggers are raised
     * and the params reloaded only when all writes succeed.
     */
    void BehaviorSave() {
        try {
            // This local also shadows its field, which is why the field is read through this.
            String swtEnrollProductOnTransactionIfNotExist = this.swtEnrollProductOnTransactionIfNotExist.isChecked() ? "Y" : "N";
            String UseTAX = swtUseTAX.isChecked() ? "Y" : "N";
            String blindCashUp = swtBlindCashUp.isChecked() ? "Y" : "N";
            String useAmountValuesCashup = swtUseAmountValuesCashup.isChecked() ? "Y" : "N";
            String forceLineInput = this.swtForceLineInput.isChecked() ? "Y" : "N";
            String forceQuickButtonLineInput = this.swtForceQuickButtonLineInput.isChecked() ? "Y" : "N";
            String forceLineScanItem = this.swtForceLineScanItem.isChecked() ? "Y" : "N";
            String showParentItems = this.swtShowParentItems.isChecked() ? "Y" : "N";
            String showOnlyItemsWithPricesOnBrowser = swtShowOnlyItemsWithPricesOnBrowser.isChecked() ? "Y" : "N";
            // Both spinner values go through Utils.StripCode before they are stored. An empty
            // spinner gives a null selected item, and the toString call throws into the catch.
            String terminalWindowStockMenu = Utils.StripCode(spTerminalWindowStockMenu.getSelectedItem().toString());
            String backToMenuTrans = this.swtBackToMenuTrans.isChecked() ? "Y" : "N";
            String promptToPrintSlip = this.swtPromptToPrintSlip.isChecked() ? "Y" : "N";
            String AccountSaleReturnArea = this.swtAccountSaleReturnArea.isChecked() ? "Y" : "N";
            String viewStockByDefaultWH = this.swtViewStockByDefaultWH.isChecked() ? "Y" : "N";
            String terminalQuickSaleMenu = Utils.StripCode(spTerminalQuickSaleMenu.getSelectedItem().toString());
            String PrintCashUpBlind = this.swtPrintCashUpBlind.isChecked() ? "Y" : "N";
            String AddStoreLogoOnPrint = this.swtAddStoreLogoOnPrint.isChecked() ? "Y" : "N";
            String ShowBubbleCounts = this.swtShowBubbleCounts.isChecked() ? "Y" : "N";
            String AccountSaleReturnRep = this.swtAccountSaleReturnRep.isChecked() ? "Y" : "N";
            String UseBranchImages = this.swtUseBranchImages.isChecked() ? "Y" : "N";
            String CompressAddressLinesOnPrint = this.swtCompressAddressLinesOnPrint.isChecked() ? "Y" : "N";
            String PrintPickingSlipBeforeTender = this.swtPrintPickingSlipBeforeTender.isChecked() ? "Y" : "N";
            String LogoutOnClose = this.swtLogoutOnClose.isChecked() ? "Y" : "N";
            // The first five writes share the generic "Failed To Update!" message, so a failure on
            // 963, 964, 959, 961 or 960 cannot be told apart from the dialog alone.
            if (!myDB.updateAppParam("SYS", "SYS", 963, LogoutOnClose)) {
                curActivity.dlg.ErrorDialog("Failed To Update!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 964, PrintPickingSlipBeforeTender)) {
                curActivity.dlg.ErrorDialog("Failed To Update!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 959, AccountSaleReturnRep)) {
                curActivity.dlg.ErrorDialog("Failed To Update!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 961, CompressAddressLinesOnPrint)) {
                curActivity.dlg.ErrorDialog("Failed To Update!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 960, UseBranchImages)) {
                curActivity.dlg.ErrorDialog("Failed To Update!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 943, UseTAX)) {
                curActivity.dlg.ErrorDialog("Failed To Update Use Of TAX!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 950, blindCashUp)) {
                curActivity.dlg.ErrorDialog("Failed To Update Blind Cash-Up!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 956, AddStoreLogoOnPrint)) {
                curActivity.dlg.ErrorDialog("Failed To Update Add Logo On Print!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 957, PrintCashUpBlind)) {
                curActivity.dlg.ErrorDialog("Failed To Update Print On Blind Cash-Up!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 958, ShowBubbleCounts)) {
                curActivity.dlg.ErrorDialog("Failed To Update Show Bubble!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 953, useAmountValuesCashup)) {
                curActivity.dlg.ErrorDialog("Failed To Update Use Cash-Up Values!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 942, swtEnrollProductOnTransactionIfNotExist)) {
                curActivity.dlg.ErrorDialog("Failed To Update Enroll Product On Transaction If Not Exist!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 909, backToMenuTrans)) {
                curActivity.dlg.ErrorDialog("Failed To Update Back to menu transaction!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 900, forceLineInput)) {
                curActivity.dlg.ErrorDialog("Failed To Update Force Line Input!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 962, forceQuickButtonLineInput)) {
                curActivity.dlg.ErrorDialog("Failed To Update Force Quick Button Line Input!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 901, forceLineScanItem)) {
                curActivity.dlg.ErrorDialog("Failed To Update Force Line Scan Item!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 902, showParentItems)) {
                curActivity.dlg.ErrorDialog("Failed To Update Show Parent Items!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 905, terminalWindowStockMenu)) {
                curActivity.dlg.ErrorDialog("Failed To Update Terminal Window Stock Menu!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 947, AccountSaleReturnArea)) {
                curActivity.dlg.ErrorDialog("Failed To Update!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 948, viewStockByDefaultWH)) {
                curActivity.dlg.ErrorDialog("Failed To Update!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 906, showOnlyItemsWithPricesOnBrowser)) {
                curActivity.dlg.ErrorDialog("Failed To Update Show Only Items With Prices On Browser!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 911, promptToPrintSlip)) {
                curActivity.dlg.ErrorDialog("Failed To Update Prompt To Print Slip!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 919, terminalQuickSaleMenu)) {
                curActivity.dlg.ErrorDialog("Failed To Update Quick Sale Menu!");
                return;
            }

            // Triggers are raised for every param this method writes.
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(942), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(943), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(901), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(902), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(905), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(906), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(900), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(911), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(919), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(909), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(947), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(948), "");

            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(950), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(953), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(956), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(957), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(958), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(959), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(960), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(961), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(962), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(963), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(964), "");
            // The reload runs only after all 23 writes and triggers, so a partial save leaves the
            // runtime params as they were until something else calls GENESIS.ini.
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            curActivity.dlg.SuccessDialog("App Behavior are saved!!");
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Saves the permissions group of 25 params, including the loyalty switch even when
     * SetupControls has hidden it. The steps follow the other saves: capture the values, write
     * them in order, stop at the first false, then raise triggers and reload.
     */
    void GeneralSave() {
        try {
            String autoCashUp = this.swtAutoCashUp.isChecked() ? "Y" : "N";
            String allowQuickSale = this.swtAllowQuickSale.isChecked() ? "Y" : "N";
            String allowCashSale = this.swtAllowCashSale.isChecked() ? "Y" : "N";
            String allowAccountSale = this.swtAllowAccountSale.isChecked() ? "Y" : "N";
            String allowCreditNote = this.swtAllowCreditNote.isChecked() ? "Y" : "N";
            String allowGRV = this.swtAllowGRV.isChecked() ? "Y" : "N";
            String allowExpenses = this.swtAllowExpenses.isChecked() ? "Y" : "N";
            String allowPickups = this.swtAllowPickups.isChecked() ? "Y" : "N";
            String allowPurchasing = this.swtAllowPurchasing.isChecked() ? "Y" : "N";
            String allowDebtorPayment = this.swtAllowDebtorPayment.isChecked() ? "Y" : "N";
            String allowSupplierPayment = this.swtAllowSupplierPayment.isChecked() ? "Y" : "N";
            String allowVAS = this.swtAllowVAS.isChecked() ? "Y" : "N";
            String allowDynamicBestSellerMenu = this.swtAllowDynamicBestSellerMenu.isChecked() ? "Y" : "N";
            String allowDynamicPromotionMenu = this.swtAllowDynamicPromotionMenu.isChecked() ? "Y" : "N";
            String allowDynamicNewStockMenu = this.swtAllowDynamicNewStockMenu.isChecked() ? "Y" : "N";
            // When the loyalty switch is hidden, its checked state is still the one reset()
            // loaded, so saving writes the stored value back unchanged.
            String requestLoyaltyNumberBeforeTransaction = this.swtRequestLoyaltyNumberBeforeTransaction.isChecked() ? "Y" : "N";
            String allowOrder = this.swtAllowOrder.isChecked() ? "Y" : "N";
            // Parsed before any write, so text that throws here, or a null Editable, aborts the
            // whole save with nothing stored.
            int dynamicmaxitems = Utils.String2Int(Objects.requireNonNull(edtDynamicMaxItems.getText()).toString());
            String allowAccountReturns = this.swtAllowAccountReturns.isChecked() ? "Y" : "N";
            String allowAllocatedReturns = this.swtAllowAllocatedReturns.isChecked() ? "Y" : "N";
            String allowStockAdjustment = this.swtAllowStockAdj.isChecked() ? "Y" : "N";
            String allowStockTake = this.swtAllowStockTake.isChecked() ? "Y" : "N";
            String allowAdsDisplay = this.swtAllowAdsDisplay.isChecked() ? "Y" : "N";
            String allowHomeMap = this.swtAllowHomeMap.isChecked() ? "Y" : "N";
            String allowOrderPicking = this.swtAllowOrderPicking.isChecked() ? "Y" : "N";

            // Param 106 lies outside the 900–964 range used for the rest of this screen.
            if (!myDB.updateAppParam("SYS", "SYS", 106, autoCashUp)) {
                curActivity.dlg.ErrorDialog("Failed To Update Auto Cashup!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 920, allowQuickSale)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Quick Sale!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 921, allowCashSale)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Cash Sale!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 922, allowAccountSale)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Account Sale!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 923, allowCreditNote)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Cash Returns!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 937, allowAccountReturns)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Account Returns!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 924, allowGRV)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow GRV!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 940, allowStockAdjustment)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Stock Adjustment!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 941, allowStockTake)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Stock Take!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 925, allowExpenses)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Expenses!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 926, allowPickups)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Pickups!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 927, allowPurchasing)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Purchasing!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 928, allowDebtorPayment)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Debtor Payment!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 949, allowSupplierPayment)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Supplier Payment!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 935, allowOrder)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Order on Till!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 955, allowOrderPicking)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Order Picking!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 936, requestLoyaltyNumberBeforeTransaction)) {
                curActivity.dlg.ErrorDialog("Failed To Update Request Loyalty Number Before Transaction!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 929, allowVAS)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow VAS!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 930, allowDynamicBestSellerMenu)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Dynamic Best Seller Menu!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 931, allowDynamicPromotionMenu)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Dynamic Promotion Menu!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 932, allowDynamicNewStockMenu)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Dynamic New Stock Menu!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 951, allowAdsDisplay)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Ads Display!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 954, allowHomeMap)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Home Map!");
                return;
            }
            if (!myDB.updateAppParam("SYS", "SYS", 938, allowAllocatedReturns)) {
                curActivity.dlg.ErrorDialog("Failed To Update Allow Invoice Allocated Returns!");
                return;
            }
            // The value is written as the decimal form of the parsed int, the last write in this
            // group, so every other permission is already stored if this one fails.
            if (!myDB.updateAppParam("SYS", "SYS", 933, String.valueOf(dynamicmaxitems))) {
                curActivity.dlg.ErrorDialog("Failed To Update Dynamic Max Items!");
                return;
            }
            // This trigger list covers the params this method writes.
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(106), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(940), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(941), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(938), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(937), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(935), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(936), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(929), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(930), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(931), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(932), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(933), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(920), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(921), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(922), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(923), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(928), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(927), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(926), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(925), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(924), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(949), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(951), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(954), "");
            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "APP_PARAM", "UPDATE", "", "", "", "", "", String.valueOf(955), "");
            // The app reloads its params so that the new permission values take effect without a
            // restart.
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
            curActivity.dlg.SuccessDialog("App Permissions are saved!!");
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Calls only the superclass. All setup happens in onCreateView, because it needs both the view
     * and the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the view and, if the host activity is present, prepares the title, dialogs and
     * database before wiring the controls. The order matters: loadHeader_Controls reads the title
     * set here, and SetupControls ends in reset(), which needs myDB.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_u_i_settings, container, false);
        // The cast throws ClassCastException if the host is not a MyAppActivity, so only a null
        // activity reaches the toast branch below.
        MyAppActivity activity = (MyAppActivity) getActivity();
        curActivity = activity;
        if (curActivity != null) {
            curActivity.setTitle("App Settings");
            // A fresh DialogUtils replaces any previous one on the activity. Every error and
            // success message on this screen goes through it.
            curActivity.dlg = new DialogUtils(curActivity);
            // The database is kept across view rebuilds of the same fragment and is closed only in
            // onDestroy.
            if (myDB == null) myDB = new hubDB(curActivity);
            loadHeader_Controls(view);
            SetupControls(view);
        } else {
            // With no activity no controls are wired, so the returned view is inert and myDB stays
            // null.
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the database when the fragment itself is destroyed, not merely its view.
        super.onDestroy();
        try {
            // If the view was never set up, myDB is still null and this call throws. The catch
            // absorbs that exception as well as any error from closing the database.
            myDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }
}
