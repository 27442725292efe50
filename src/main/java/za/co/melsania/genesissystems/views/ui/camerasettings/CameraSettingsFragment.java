/*
 * Shows and edits six camera and image settings, stored as rows 50 to 55 under "SYS","SYS" through
 * hubDB. onCreateView binds the hosting MyAppActivity, gives it a new dialog helper, opens the
 * database, then wires the header and the form; SetupControls ends by calling reset, which copies
 * the stored rows into the widgets. The OK button writes the widgets back in order 50 to 55, and
 * the reset button rewrites the same rows from the bundled db/coredb.xml asset and then reloads
 * the form. After a full save or a reset, GENESIS.ini is called with the current app and module,
 * and the database is closed in onDestroy.
 */
package za.co.melsania.genesissystems.views.ui.camerasettings;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class CameraSettingsFragment extends Fragment {
    /**
     * Set in onCreateView from getActivity(), so it is null until the view has been created or
     * when the fragment is not attached.
     */
    MyAppActivity curActivity;
    /**
     * Created only when still null, so a view created again on the same fragment instance reuses
     * the open database until onDestroy closes it.
     */
    hubDB myDB;
    /**
     * Bound in SetupControls; reset and GeneralSave read these fields, so neither may run before
     * SetupControls.
     */
    private TextInputEditText edtCompressQuality, edtMaxFileSize, edtImageHeight, edtImageWidth;
    private Spinner spCameraTypes;
    private Switch swtPhotoCompress;
    /**
     * Pops the back stack to leave this screen; the header's power button calls it.
     */
    void Out()
    {
        getParentFragmentManager().popBackStack();
    }
    void loadHeader_Controls(View view) {
        ImageView btnPower;
        TextView txtHeader;

        btnPower = view.findViewById(R.id.btnPower);
        txtHeader = view.findViewById(R.id.txtHeader);

        // The title shown here is the one onCreateView set just before this call, passed through
        // Utils.fromHtml.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v -> Out());
    }
    void SetupControls(View view){
        spCameraTypes = view.findViewById(R.id.spCameraTypes);
        edtCompressQuality = view.findViewById(R.id.edtCompressQuality);
        edtMaxFileSize = view.findViewById(R.id.edtMaxFileSize);
        Button btnOkImageParam = view.findViewById(R.id.btnOkImageParam);
        edtImageHeight = view.findViewById(R.id.edtImageHeight);
        edtImageWidth = view.findViewById(R.id.edtImageWidth);
        swtPhotoCompress = view.findViewById(R.id.swtPhotoCompress);
        btnOkImageParam.setOnClickListener(v -> GeneralSave());

        Button btnImageReset = view.findViewById(R.id.btnReset);
        // Restores rows 50 to 55 to the values in the bundled asset, leaving every other parameter
        // untouched.
        btnImageReset.setOnClickListener(v -> {
            try{
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                Document doc;
                // try-with-resources closes the asset stream as soon as parsing ends, even when
                // parsing throws.
                try (InputStream is = curActivity.getAssets().open("db/coredb.xml")) {
                    doc = db.parse(is);
                }
                XPathFactory xpf = XPathFactory.newInstance();
                XPath xpath = xpf.newXPath();
                // Each RECORDS element holds one child per table, such as TEMP_PARAMS, and each of
                // those holds the row elements whose attributes are read below.
                String expression = "//DATABASE/RECORDS";
                NodeList rootNode = (NodeList) xpath.evaluate(expression, doc, XPathConstants.NODESET);
                for (int i = 0; i < rootNode.getLength(); i++) {
                    Node curNode = rootNode.item(i);
                    NodeList list = curNode.getChildNodes();

                    for (int x = 0; x < list.getLength(); x++) {
                        curNode = list.item(x);
                        // The ELEMENT_NODE check skips whitespace text between elements, which DOM
                        // also returns as child nodes.
                        if (curNode != null && curNode.getNodeType() == Node.ELEMENT_NODE) {
                            String nodeName = curNode.getNodeName();
                            if (nodeName != null){
                                NodeList subList = curNode.getChildNodes();
                                for (int a = 0; a < subList.getLength(); a++) {
                                    curNode = subList.item(a);
                                    if (curNode != null && curNode.getNodeType() == Node.ELEMENT_NODE) {
                                        Element element = (Element) curNode;
                                        // Only rows under TEMP_PARAMS are acted on; rows under any
                                        // other table name match no case and are ignored.
                                        switch (nodeName)
                                        {
                                            case "TEMP_PARAMS":
                                                int num = Utils.String2Int(element.getAttribute("num"));
                                                String paramname = element.getAttribute("name"), paramvalue = element.getAttribute("value");
                                                String fieldType = element.getAttribute("fieldtype"), fieldDetails = element.getAttribute("fielddetails");
                                                String isSystem = element.getAttribute("issystem");
                                                if (Utils.containsValue(new int[]{50,51,52,53,54,55},num)) {
                                                    // A row missing from the database is skipped.
                                                    AppParam tempAppParam = myDB.getAppParam("SYS","SYS", num);
                                                    if (tempAppParam == null) continue;
                                                    // All five fields of the stored row are overwritten
                                                    // from the XML attributes; a missing attribute gives
                                                    // an empty string from getAttribute.
                                                    tempAppParam.ParamValue =  paramvalue;
                                                    tempAppParam.ParamName =  paramname;
                                                    tempAppParam.FieldType = fieldType;
                                                    tempAppParam.FieldDetails = fieldDetails;
                                                    tempAppParam.IsSystem = isSystem;
                                                    myDB.updateAppParam(tempAppParam);
                                                }
                                                break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
                // Called once all matching rows are written, the same step GeneralSave takes after
                // a full save.
                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID,GENESIS.CURRENT_MODULE);
                // Both callbacks reload the form, so it shows the restored values whichever way
                // the dialog ends.
                curActivity.dlg.SuccessDialog("Reset was successful!!",new DialogUtils.DialogListenerCallback(){
                    @Override
                    public void onClose() {
                        CameraSettingsFragment.this.reset();
                    }

                    @Override
                    public void onError(Throwable error) {
                        CameraSettingsFragment.this.reset();
                    }
                });
            }catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
                e.fillInStackTrace();
            }
        });
        // The reset button is shown only when the current user code matches an entry of
        // GENESIS.bad_user, ignoring case.
        if (Arrays.stream(GENESIS.bad_user).anyMatch(s -> s.equalsIgnoreCase(GENESIS.CURRENT_USERCODE)))
            btnImageReset.setVisibility(View.VISIBLE);
        else
            btnImageReset.setVisibility(View.GONE);
        // Called last so the widgets are bound before reset fills them.
        reset();
    }
    /**
     * Reads the six rows and fills each widget whose row exists; a missing row leaves its widget
     * unchanged.
     */
    void reset(){
        try {
            AppParam paramCameraTypes, paramCompress, paramMaxFileSize, paramCompressQuality, paramCompressW,
                    paramCompressH;
            paramCameraTypes   = myDB.getAppParam ("SYS","SYS",50);
            paramCompress   = myDB.getAppParam ("SYS","SYS",51);
            paramMaxFileSize  = myDB.getAppParam ("SYS","SYS",52);
            paramCompressQuality   = myDB.getAppParam ("SYS","SYS",53);
            paramCompressW    = myDB.getAppParam ("SYS","SYS",54);
            paramCompressH    = myDB.getAppParam ("SYS","SYS",55);

            if(paramCompressW != null){
                // The input type is set from FieldDetails before the text, so the value is shown
                // under the configured input rules.
                Utils.SetInputType(edtImageWidth, paramCompressW.FieldDetails);
                edtImageWidth.setText(paramCompressW.ParamValue);
            }
            if(paramCompressH != null){
                Utils.SetInputType(edtImageHeight, paramCompressH.FieldDetails);
                edtImageHeight.setText(paramCompressH.ParamValue);
            }
            if(paramCompressQuality != null){
                Utils.SetInputType(edtCompressQuality,paramCompressQuality.FieldDetails);
                edtCompressQuality.setText(paramCompressQuality.ParamValue);
            }
            if(paramMaxFileSize != null){
                Utils.SetInputType(edtMaxFileSize, paramMaxFileSize.FieldDetails);
                edtMaxFileSize.setText(paramMaxFileSize.ParamValue);
            }
            if (paramCameraTypes != null){
                // FieldDetails is split on semicolons into the spinner entries, so "A;B" gives two
                // entries; the stored ParamValue picks the selected entry through Utils.getIndex.
                String[] types = paramCameraTypes.FieldDetails.split(";");
                Utils.SetInputType (curActivity, spCameraTypes, types);
                int index = Utils.getIndex(types,paramCameraTypes.ParamValue);
                spCameraTypes.setSelection(index);
            }
            if (paramCompress != null){
                // The switch is on only when the stored value is "Y" in any case, matching the
                // "Y"/"N" that GeneralSave writes.
                swtPhotoCompress.setChecked(paramCompress.ParamValue.equalsIgnoreCase("Y"));
            }

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Writes the six widget values to their rows and then reinitialises GENESIS, or reports the
     * first row that could not be written.
     */
    void GeneralSave()
    {
        try {
            // requireNonNull throws if a field has no Editable; the catch below turns that into an
            // error dialog, and nothing has been written yet.
            String compressH = Objects.requireNonNull(edtImageHeight.getText()).toString();
            String compressW = Objects.requireNonNull(edtImageWidth.getText()).toString();
            String compressQuality = Objects.requireNonNull(edtCompressQuality.getText()).toString();
            String compressMaxFileSize = Objects.requireNonNull(edtMaxFileSize.getText()).toString();
            // The selected entry's text goes through Utils.StripCode before saving; with no
            // selection an empty string is passed.
            String cameraType = Utils.StripCode((spCameraTypes.getSelectedItem() != null) ? spCameraTypes.getSelectedItem().toString():"");
            String compress = (swtPhotoCompress.isChecked()) ? "Y":"N";
            // The else-if chain stops at the first failed update, so rows written before it keep
            // their new values, later rows are not attempted and GENESIS.ini is skipped.
            if (!myDB.updateAppParam("SYS","SYS",50, cameraType))
                curActivity.dlg.ErrorDialog("Failed To Update Camera Type!");
            else if (!myDB.updateAppParam("SYS","SYS",51, compress))
                curActivity.dlg.ErrorDialog("Failed To Update Compress Image!");
            else if (!myDB.updateAppParam("SYS","SYS",52, compressMaxFileSize))
                curActivity.dlg.ErrorDialog("Failed To Update Image Max File Size!");
            else if (!myDB.updateAppParam("SYS","SYS",53, compressQuality))
                curActivity.dlg.ErrorDialog("Failed To Update Image Quality!");
            else if (!myDB.updateAppParam("SYS","SYS",54, compressW))
                curActivity.dlg.ErrorDialog("Failed To Update Image Width!");
            else if (!myDB.updateAppParam("SYS","SYS",55, compressH))
                curActivity.dlg.ErrorDialog("Failed To Update Image Height!");
            else {
                // Reached only when all six updates succeed.
                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID,GENESIS.CURRENT_MODULE);
                curActivity.dlg.SuccessDialog("Camera's Setting are saved!!");
            }
        }catch (Exception e){
            // Any exception from reading the widgets or from the database ends the save with its
            // message shown.
            curActivity.dlg.ErrorDialog(e.getMessage());
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_settings, container, false);
        // The cast assumes the host is a MyAppActivity; a null result, when not attached, skips
        // all wiring below.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null){
            curActivity.setTitle("Camera Settings");
            // Each view creation replaces the activity's shared dlg with a new DialogUtils bound
            // to that activity.
            curActivity.dlg = new DialogUtils(curActivity);
            if (myDB == null)
                myDB = new hubDB(curActivity);
            loadHeader_Controls(view);
            SetupControls(view);
        }else
            Toast.makeText(getContext(),"Invalid Parent Activity", Toast.LENGTH_LONG).show();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped in try because myDB is still null when onCreateView found no activity, and
            // the resulting exception is caught here.
            myDB.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
}
