/*
 * Collects the details of a new stock item (barcode, description, units, price, cost and a tax
 * code from a spinner) together with one or more described photos, and sends them in one call to
 * GENESIS.connection.SaveSTKEnquiry. onCreate opens the three stores, runs DB_INI and binds the
 * controls; loadMain_Controls ends with SetupPage, which on an io thread clears the local image
 * store and reads photo settings, then on the main thread RefreshMethod fills the spinner and
 * barcode and MainDisplay shows the stored photos. Photos flow from TakePic through the camera or
 * a picker into launchActivity, then into a ManipulateImage dialog for rotation and a description,
 * and are written to localIMGDB before the grid is rebuilt. SaveRecord reads that same store,
 * which is emptied on entry by SetupPage and again after a successful save.
 */
package za.co.melsania.standalonetill.views.stk;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.BitmapDesc;
import za.co.melsania.genesissystems.model.STKEnquiryHistory;
import za.co.melsania.genesissystems.model.SysTax;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.GridImageAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spVATadapter;
import za.co.melsania.genesissystems.widgets.camera.Camera2Activity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.LocalIMGDB;

public class NewStockActivity extends MyAppActivity {
    TextView txtHeader;
    /**
     * The five input fields are filled through the custom keyboards wired in loadMain_Controls and
     * are read back as text by SaveRecord.
     */
    private TextInputEditText txtBarcode,txtDescription,txtUnits,txtPrice,txtCost;
    /**
     * Points at this activity once onCreate assigns it after Binding(); before that it is null, so
     * every handler and launcher callback that uses it relies on onCreate having run.
     */
    private MyAppActivity curActivity=null;
    private LOCAL_SESSION session;
    private Spinner spVAT;
    /**
     * Set from the "BARCODE" intent extra in DB_INI and copied into txtBarcode by RefreshMethod;
     * with no extra it stays empty, which SaveRecord rejects unless the user enters a barcode.
     */
    String DEF_BARCODE="";
    private View EmptyView;
    private TextView MessageEmpty;

    private GridView listDoc;
    /**
     * Defaults used until SetupPage replaces them with system settings 53, 54 and 55;
     * COMPRESS_IMAGE stays false until that same step reads setting 51.
     */
    int COMPRESS_QUALITY=90;
    int PHOTO_WIDTH=1920;
    int PHOTO_HEIGHT=1080;
    boolean COMPRESS_IMAGE;
    /**
     * The three stores are created in onCreate before loadMain_Controls, because SetupPage,
     * MainDisplay and SaveRecord all call them.
     */
    hubDB myDB;
    LocalIMGDB localIMGDB;
    stockDB STKDB;
    /**
     * Closing path shared by the back button, onBackPressed and the success dialog after a save.
     */
    void Out(){
        curActivity.finish();
    }
    void loadHeader_Controls(){
        final Button btnBack = this.findViewById(R.id.btnBack);
        this.txtHeader = findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml("<b>Stock Inquiry</b>"));

        btnBack.setOnClickListener(v -> Out());
    }

    /**
     * Reads the optional barcode, then reinitialises GENESIS when it reports it needs a restart,
     * using the session's APP_ID and APP_MODULE, so session must be set before the call; onCreate
     * does that, and launchActivity calls it again when a result comes back with status "xx".
     */
    void DB_INI(){
        Bundle extra=getIntent().getExtras();
        if(extra!=null){
            if(extra.containsKey("BARCODE"))
                DEF_BARCODE=extra.getString("BARCODE");
        }

        if(GENESIS.NeedsRestart() ) {
            GENESIS.ini(curActivity,session.APP_ID,session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }

        // SaveRecord reads BRANCH and CO from CurrentProfile, so the screen is closed when no
        // profile is loaded.
        if (GENESIS.CurrentProfile == null) curActivity.finish();
    }
    /**
     * These views must be found before MainDisplay runs, since ShowRecords dereferences both;
     * onCreate calls this before loadMain_Controls, whose SetupPage leads to MainDisplay.
     */
    void loadEmpty_Controls(){
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);


    }
    /**
     * Swaps the photo grid for the empty-state view: true shows the grid, false shows the "No
     * Images Found!!" text; the message is rewritten on each call.
     */
    private void ShowRecords(boolean isShow){
        MessageEmpty.setText(Utils.fromHtml("No Images Found!!"));
        if(isShow){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Binds the form and gives each text field a click handler that opens a custom keyboard. Each
     * keyboard callback gets a map where index 0 is a status ("0" means accepted), index 1 a
     * message and index 2 the entered value; any other status shows the message as an error
     * dialog.
     */
    void loadMain_Controls(){

        final FloatingActionButton btnAdd = this.findViewById(R.id.btnAdd);

        txtBarcode = this.findViewById(R.id.txtBarcode);
        txtDescription = this.findViewById(R.id.txtDescription);
        txtUnits = this.findViewById(R.id.txtUnits);
        txtPrice = this.findViewById(R.id.txtPrice);
        txtCost = this.findViewById(R.id.txtCost);
        spVAT = this.findViewById(R.id.spVAT);

        final Button btnDone = this.findViewById(R.id.btnDone);

        btnAdd.setOnClickListener(v-> TakePic());
        btnDone.setOnClickListener(v-> SaveRecord());

        listDoc = this.findViewById(R.id.lstRecords);
        // The barcode keyboard only fills its field; unlike the description, units and price
        // keyboards it does not open the next field.
        txtBarcode.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtBarcode, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> map) {
                        String Status=Utils.Number_Map_String(map,0);
                        String Message=Utils.Number_Map_String(map,1);
                        String Value=Utils.Number_Map_String(map,2);
                        if(Status.equalsIgnoreCase("0")){
                            txtBarcode.setText(Value);

                        }else{
                            curActivity.dlg.ErrorDialog(Message);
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

        txtDescription.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtDescription, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> map) {
                        String Status=Utils.Number_Map_String(map,0);
                        String Message=Utils.Number_Map_String(map,1);
                        String Value=Utils.Number_Map_String(map,2);
                        if(Status.equalsIgnoreCase("0")){
                            txtDescription.setText(Value);
                            // Chains entry: after the description is accepted the units keyboard
                            // opens, then price, then cost, so one tap walks through the rest of
                            // the form.
                            txtUnits.performClick();
                        }else{
                            curActivity.dlg.ErrorDialog(Message);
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

        txtPrice.setOnClickListener(v -> {
            try {
                // The price keypad is opened with 18 as its first numeric argument, the field hint
                // as its label and the current text parsed to a float as the start value;
                // requireNonNull throws when the field has no hint or text, and that lands in the
                // catch below as an error dialog.
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtPrice.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtPrice.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> map) {
                        String Status=Utils.Number_Map_String(map,0);
                        String Message=Utils.Number_Map_String(map,1);
                        String Value=Utils.Number_Map_String(map,2);
                        if(Status.equalsIgnoreCase("0")){
                            txtPrice.setText(Value);
                            txtCost.performClick();
                        }else{
                            curActivity.dlg.ErrorDialog(Message);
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
        txtCost.setOnClickListener(v -> {
            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtCost.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtCost.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> map) {
                        String Status=Utils.Number_Map_String(map,0);
                        String Message=Utils.Number_Map_String(map,1);
                        String Value=Utils.Number_Map_String(map,2);
                        if(Status.equalsIgnoreCase("0")){
                            // Cost is the last field in the chain, so accepting it opens nothing
                            // further.
                            txtCost.setText(Value);


                        }else{
                            curActivity.dlg.ErrorDialog(Message);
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
        txtUnits.setOnClickListener(v -> {
            try {
                // Units use the same keypad with 10 in place of 18; the accepted text is later
                // read with String2Int in SaveRecord, not String2Float as price and cost are.
                Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(txtUnits.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtUnits.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> map) {
                        String Status=Utils.Number_Map_String(map,0);
                        String Message=Utils.Number_Map_String(map,1);
                        String Value=Utils.Number_Map_String(map,2);
                        if(Status.equalsIgnoreCase("0")){
                            txtUnits.setText(Value);
                            txtPrice.performClick();
                        }else{
                            curActivity.dlg.ErrorDialog(Message);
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
        // Called last because its completion runs RefreshMethod, which writes to spVAT and
        // txtBarcode and rebuilds listDoc; all three must be bound first.
        SetupPage();
    }

    /**
     * Offers two sources for a product photo in a small dialog; both hand off to launchActivity,
     * whose callback decodes the image and opens ManipulateImage.
     */
    private void TakePic(){
        final GenesisDialog dlg = new GenesisDialog(curActivity,Gravity.CENTER);
        dlg.setContentView(R.layout.dialog_browser_options);

        final ImageButton btnAClose = dlg.findViewById(R.id.btnClose);
        final TextView Title = dlg.findViewById(R.id.title);
        final Button btnSelect = dlg.findViewById(R.id.btnSelect);
        final Button btnCapture = dlg.findViewById(R.id.btnCapture);

        Title.setText("Take Photo");

        btnAClose.setOnClickListener(v -> dlg.dismiss());


        btnCapture.setOnClickListener(v -> {
            dlg.dismiss();
            try {
                // StartCamera may only ask for the camera permission and return;
                // onRequestPermissionsResult does not relaunch it, so after granting the user taps
                // capture again.
                StartCamera();
            }catch(Exception e){
                // The local dialog is also named dlg, so super.dlg is needed to reach the
                // activity's error dialog helper.
                super.dlg.ErrorDialog(e.getMessage());
                e.fillInStackTrace();
            }
        });

        btnSelect.setOnClickListener(v -> {
            dlg.dismiss();
            try {
                // setAction replaces the capture action, so the intent sent is an
                // ACTION_GET_CONTENT request for any openable image; its result usually comes back
                // as a content URI, read in the default branch of launchActivity.
                Intent pickPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                pickPhoto.setAction(Intent.ACTION_GET_CONTENT);
                pickPhoto.addCategory(Intent.CATEGORY_OPENABLE);
                pickPhoto.setType("image/*");
                launchActivity.launch(pickPhoto);
            }catch (Exception e){
                super.dlg.ErrorDialog(e.getMessage());
            }
        });


        dlg.show();
    }

    /**
     * Previews a freshly captured or picked photo with its suggested description. Each rotate
     * button builds a rotated bitmap with Utils.RotateBitmap, closes this dialog and reopens the
     * method with the new bitmap and whatever text is in the description box, so edits survive the
     * rotation; rotations add up, for example 90 then 90 shows the photo turned 180 from the
     * original. Save stores it through localIMGDB.updateImage and refreshes the grid.
     */
    private void ManipulateImage(Bitmap bmp,String Description){
        final GenesisDialog imgDlg = new GenesisDialog(curActivity,Gravity.CENTER);
        imgDlg.setContentView(R.layout.dialog_result_image);

        final ImageButton btnAClose = imgDlg.findViewById(R.id.btnClose);
        final TextView Title = imgDlg.findViewById(R.id.title);
        final ImageView imgFile = imgDlg.findViewById(R.id.imgFile);
        final Button btnRecapture = imgDlg.findViewById(R.id.btnRecapture);
        final Button btnSave = imgDlg.findViewById(R.id.btnSave);
        final Button btn90 = imgDlg.findViewById(R.id.btn90);
        final Button btn180 = imgDlg.findViewById(R.id.btn180);
        final Button btn270 = imgDlg.findViewById(R.id.btn270);
        TextInputEditText edtDesc = imgDlg.findViewById(R.id.edtDesc);

        Title.setText(Utils.fromHtml("Product Photo"));
        imgFile.setImageBitmap(bmp);
        edtDesc.setText(Description);

        btnAClose.setOnClickListener(v -> imgDlg.dismiss());

        btn90.setOnClickListener(v -> {
            try{
                String desc=Objects.requireNonNull(edtDesc.getText()).toString();
                Bitmap imBMP = Utils.RotateBitmap(bmp, 90f);
                imgDlg.dismiss();
                ManipulateImage(imBMP,desc);

            }catch(Exception e){
                dlg.ErrorDialog(e.getMessage());
            }
        });

        btn180.setOnClickListener(v -> {
            try{
                String desc=Objects.requireNonNull(edtDesc.getText()).toString();
                Bitmap imBMP = Utils.RotateBitmap(bmp, 180f);
                imgDlg.dismiss();
                ManipulateImage(imBMP,desc);

            }catch(Exception e){
                dlg.ErrorDialog(e.getMessage());
            }
        });

        btn270.setOnClickListener(v -> {
            try{
                String desc=Objects.requireNonNull(edtDesc.getText()).toString();
                Bitmap imBMP = Utils.RotateBitmap(bmp, 270f);
                imgDlg.dismiss();
                ManipulateImage(imBMP,desc);

            }catch(Exception e){
                dlg.ErrorDialog(e.getMessage());
            }
        });

        btnRecapture.setOnClickListener(v -> {
            imgDlg.dismiss();
            try {
                TakePic();
            }catch(Exception e){
                Toast.makeText(curActivity, "Button Close: "+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        btnSave.setOnClickListener(v -> {
            try {
                String desc=Objects.requireNonNull(edtDesc.getText()).toString();
                BitmapDesc BMPDESC=new BitmapDesc();
                BMPDESC.DATA=bmp;
                BMPDESC.DESC=desc;
                // An empty description is stored as "unknown", so each photo saved from this
                // dialog carries some text.
                if(BMPDESC.DESC.isEmpty()) BMPDESC.DESC="unknown";
                // The dialog is dismissed only after the write and grid refresh succeed; on an
                // exception it stays open with the error shown.
                localIMGDB.updateImage(BMPDESC);
                MainDisplay();
                imgDlg.dismiss();
            }catch(Exception e){
                dlg.ErrorDialog(e.getMessage());
            }
        });

        edtDesc.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtDesc, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> map) {
                        String Status=Utils.Number_Map_String(map,0);
                        String Message=Utils.Number_Map_String(map,1);
                        String Value=Utils.Number_Map_String(map,2);
                        if(Status.equalsIgnoreCase("0")){
                            edtDesc.setText(Value);
                        }else{
                            curActivity.dlg.ErrorDialog(Message);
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

        imgDlg.show();
    }

    /**
     * Same preview as the Bitmap overload but works on one BitmapDesc in place: rotations and the
     * typed description are written back into bmpDESC before it reopens, and Save stores that
     * object as it is, without the "unknown" fallback for an empty description.
     */
    private void ManipulateImage(BitmapDesc bmpDESC){
        final GenesisDialog imgDlg = new GenesisDialog(curActivity,Gravity.CENTER);
        imgDlg.setContentView(R.layout.dialog_result_image);

        final ImageButton btnAClose = imgDlg.findViewById(R.id.btnClose);
        final TextView Title = imgDlg.findViewById(R.id.title);
        final ImageView imgFile = imgDlg.findViewById(R.id.imgFile);
        final Button btnRecapture = imgDlg.findViewById(R.id.btnRecapture);
        final Button btnSave = imgDlg.findViewById(R.id.btnSave);
        final Button btn90 = imgDlg.findViewById(R.id.btn90);
        final Button btn180 = imgDlg.findViewById(R.id.btn180);
        final Button btn270 = imgDlg.findViewById(R.id.btn270);
        TextInputEditText edtDesc = imgDlg.findViewById(R.id.edtDesc);

        Title.setText(Utils.fromHtml("Product Photo"));
        imgFile.setImageBitmap(bmpDESC.DATA);
        edtDesc.setText(bmpDESC.DESC);

        btnAClose.setOnClickListener(v -> imgDlg.dismiss());

        btn90.setOnClickListener(v -> {
            try{
                bmpDESC.DESC=Objects.requireNonNull(edtDesc.getText()).toString();
                bmpDESC.DATA = Utils.RotateBitmap(bmpDESC.DATA, 90f);
                imgDlg.dismiss();
                ManipulateImage(bmpDESC);

            }catch(Exception e){
                dlg.ErrorDialog(e.getMessage());
            }
        });

        btn180.setOnClickListener(v -> {
            try{
                bmpDESC.DESC=Objects.requireNonNull(edtDesc.getText()).toString();
                bmpDESC.DATA = Utils.RotateBitmap(bmpDESC.DATA, 180f);
                imgDlg.dismiss();
                ManipulateImage(bmpDESC);

            }catch(Exception e){
                dlg.ErrorDialog(e.getMessage());
            }
        });

        btn270.setOnClickListener(v -> {
            try{
                bmpDESC.DESC=Objects.requireNonNull(edtDesc.getText()).toString();
                bmpDESC.DATA = Utils.RotateBitmap(bmpDESC.DATA, 270f);
                imgDlg.dismiss();
                ManipulateImage(bmpDESC);

            }catch(Exception e){
                dlg.ErrorDialog(e.getMessage());
            }
        });

        btnRecapture.setOnClickListener(v -> {
            imgDlg.dismiss();
            try {
                TakePic();
            }catch(Exception e){
                Toast.makeText(curActivity, "Button Close: "+e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        btnSave.setOnClickListener(v -> {
            try {
                bmpDESC.DESC=Objects.requireNonNull(edtDesc.getText()).toString();
                localIMGDB.updateImage(bmpDESC);
                MainDisplay();
                imgDlg.dismiss();
            }catch(Exception e){
                dlg.ErrorDialog(e.getMessage());
            }
        });


        edtDesc.requestFocus();
        imgDlg.show();
    }

    /**
     * Registered in a field initialiser, so it is in place before the activity starts, as AndroidX
     * requires for registerForActivityResult. Both the camera launch and the gallery picker report
     * here. Only RESULT_OK is handled; any other result code does nothing. Sources are tried in a
     * fixed order: IMAGE bytes, then a FILE_IMAGE file, then the Status value, and for any other
     * status the standard "data" bitmap or a picked content URI.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            try{
                                session=new LOCAL_SESSION(curActivity);
                                Intent ResultData=result.getData();
                                if(result.getResultCode() == RESULT_OK){
                                    Bundle myResults=null;
                                    Bitmap bmp;
                                    if(ResultData!=null) myResults=ResultData.getExtras();
                                    String Status="";
                                    String Message="";
                                    File fileImage=null;
                                    // Starts as an empty array so that a result without an IMAGE
                                    // key skips the byte path; getByteArray can still give null,
                                    // which the next check also covers.
                                    byte[] imageBytes=new byte[0];
                                    if(myResults!=null){
                                        if(myResults.containsKey("Status")) Status=myResults.getString("Status");
                                        if(myResults.containsKey("Message")) Message=myResults.getString("Message");
                                        // MSG is read after Message, so when both keys are present
                                        // MSG wins.
                                        if(myResults.containsKey("MSG")) Message=myResults.getString("MSG");
                                        if(myResults.containsKey("IMAGE")) imageBytes=myResults.getByteArray("IMAGE");
                                        if(myResults.containsKey("FILE_IMAGE")) fileImage=(File)myResults.get("FILE_IMAGE");
                                    }

                                    if(imageBytes!=null && imageBytes.length>0){
                                        bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                                        // Checks setting 51 directly, the same test SetupPage uses
                                        // for COMPRESS_IMAGE. The bitmap is resized to PHOTO_WIDTH
                                        // by PHOTO_HEIGHT, written out as PNG and decoded again;
                                        // Android's PNG encoder is lossless and ignores the
                                        // quality value, so the round trip mainly applies the
                                        // resize.
                                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,51).equalsIgnoreCase("Y")){
                                            Bitmap resizedBitmap = Utils.resizeImage(bmp, PHOTO_WIDTH, PHOTO_HEIGHT);
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            resizedBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, baos);
                                            InputStream is = new ByteArrayInputStream(baos.toByteArray());
                                            bmp=BitmapFactory.decodeStream(is);
                                        }

                                        String Description="";
                                        // myResults is non-null here, because imageBytes can only
                                        // be non-empty after being read from it.
                                        if(myResults.containsKey("TITLE")) Description=myResults.getString("TITLE");

                                        ManipulateImage(bmp,Description);

                                    }else{
                                        if(fileImage!=null){
                                            bmp = BitmapFactory.decodeFile(fileImage.getAbsolutePath());
                                            if(COMPRESS_IMAGE){
                                                Bitmap resizedBitmap = Utils.resizeImage(bmp, PHOTO_WIDTH, PHOTO_HEIGHT);
                                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                resizedBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, baos);
                                                InputStream is = new ByteArrayInputStream(baos.toByteArray());
                                                bmp=BitmapFactory.decodeStream(is);
                                            }
                                            String Description="";
                                            try {
                                                // Reaching here means fileImage came from myResults,
                                                // so it is not null; any failure is rethrown
                                                // unchecked and shown by the outer catch.
                                                if(myResults.containsKey("TITLE")) Description=myResults.getString("TITLE");
                                            } catch (Exception e) {
                                                throw new RuntimeException(e);
                                            }

                                            ManipulateImage(bmp,Description);
                                        }else{
                                            // Reached when neither image source is present. "x"
                                            // closes the screen, "xx" reruns DB_INI, "1" shows the
                                            // message as an error, "0" shows it as a success and
                                            // refreshes the grid; anything else, including the
                                            // empty default when no Status was sent, falls to the
                                            // default branch. requireNonNull throws if the key
                                            // held null, and the outer catch shows that.
                                            switch(Objects.requireNonNull(Status).toLowerCase()){
                                                case "x":
                                                    curActivity.finish();
                                                    break;
                                                case "xx":
                                                    DB_INI();
                                                    break;
                                                case "1":
                                                    if(!Objects.requireNonNull(Message).isEmpty()) dlg.ErrorDialog(Message);
                                                    break;
                                                case "0":
                                                    if(!Objects.requireNonNull(Message).isEmpty()) dlg.SuccessDialog(Message);

                                                    MainDisplay();
                                                    break;
                                                default:
                                                    try{
                                                        // True only when the result intent exists and has
                                                        // extras; with no intent the right side compares
                                                        // null with null using !=, which is false, so the
                                                        // URI branch is tried next.
                                                        if(ResultData!=null?ResultData.getExtras() != null:null != null)
                                                        {
                                                            // The system capture intent launched by StartCamera
                                                            // passes no output location, so the camera returns
                                                            // its small preview bitmap in the "data" extra.
                                                            bmp=(Bitmap) ResultData.getExtras().get("data");//Get Bitmap
                                                            if(bmp!=null) {

                                                                if (COMPRESS_IMAGE) {
                                                                    Bitmap resizedBitmap = Utils.resizeImage(bmp, PHOTO_WIDTH, PHOTO_HEIGHT);
                                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, baos);
                                                                    InputStream is = new ByteArrayInputStream(baos.toByteArray());
                                                                    bmp = BitmapFactory.decodeStream(is);
                                                                }

                                                                String Description = "";
                                                                if (myResults != null)
                                                                    if (myResults.containsKey("TITLE"))
                                                                        Description = myResults.getString("TITLE");

                                                                ManipulateImage(bmp, Description);
                                                            }
                                                        }
                                                        else if (Objects.requireNonNull(ResultData).getData() != null) {
                                                            try (InputStream picked = getContentResolver().openInputStream(ResultData.getData())) {
                                                                bmp = BitmapFactory.decodeStream(picked);
                                                            }
                                                            if(bmp!=null){
                                                                if(COMPRESS_IMAGE){
                                                                    Bitmap resizedBitmap = Utils.resizeImage(bmp, PHOTO_WIDTH, PHOTO_HEIGHT);
                                                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                                                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, COMPRESS_QUALITY, baos);
                                                                    InputStream is = new ByteArrayInputStream(baos.toByteArray());
                                                                    bmp=BitmapFactory.decodeStream(is);
                                                                }
                                                                String Description="";
                                                                if(myResults!=null)
                                                                    if(myResults.containsKey("TITLE"))
                                                                        Description=myResults.getString("TITLE");

                                                                ManipulateImage(bmp,Description);
                                                            }
                                                        }
                                                    }catch(Exception e){
                                                        // Failures on this fallback path are shown as an
                                                        // error dialog.
                                                        e.fillInStackTrace();
                                                        dlg.ErrorDialog(e.getMessage());
                                                    }
                                                    break;
                                            }
                                        }
                                    }
                                }
                            }catch(Exception e){
                                // Any exception from the branches above, including rethrown ones,
                                // ends here as an error dialog; NewStockActivity.this is needed
                                // because this code sits in an anonymous callback.
                                NewStockActivity.this.dlg.ErrorDialog(e.getMessage());
                            }
                        }
                    });

    /**
     * Asks for CAMERA with request code 1 when it is not granted and returns without launching.
     * When granted, system setting 50 equal to "INTERNAL" (case ignored) opens Camera2Activity;
     * any other value opens the device's capture intent. Both report to launchActivity.
     */
    void StartCamera(){
        String[] myPermissions = new String[] {CAMERA};
        if(!hasPermissions(this, myPermissions)) {
            ActivityCompat.requestPermissions(this, myPermissions, 1);
        }else {
            String[] storagePermissions = new String[] {WRITE_EXTERNAL_STORAGE};
            if (hasPermissions(this, myPermissions)) {
                if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,50).equalsIgnoreCase("INTERNAL")){
                    Intent intent = new Intent(curActivity,Camera2Activity.class);
                    launchActivity.launch(intent);
                }
                else {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    launchActivity.launch(intent);
                }

            } else {
                ActivityCompat.requestPermissions(this, storagePermissions, 100);
            }
        }


    }

    /**
     * Returns false at the first permission not granted; it returns true when every listed
     * permission is granted, when the list is empty, or when context or permissions is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) return false;
            }
        }
        return true;
    }

    /**
     * Must run on the main thread because it touches views; SetupPage calls it from onNext, which
     * is observed on the main thread. The spinner offers only tax records for codes Z, S and C,
     * and SaveRecord falls back to "Z" if nothing is selected.
     */
    void RefreshMethod() {
        List<SysTax> taxList;
        taxList = myDB.getSysTAXes(new String[]{"Z", "S", "C"});

        spVATadapter adapter = new spVATadapter(
                curActivity,
                za.co.melsania.genesissystems.R.layout.combo_item,
                za.co.melsania.genesissystems.R.id.txtTitle,
                taxList
        );
        spVAT.setAdapter(adapter);
        txtBarcode.setText(DEF_BARCODE);
        MainDisplay();
    }

    /**
     * Rebuilds the adapter from a fresh read of localIMGDB on every call, so the grid matches the
     * store after each save; an empty list switches to the empty-state view.
     */
    void MainDisplay(){
        List<BitmapDesc> imgList = this.localIMGDB.getImages();
        final GridImageAdapter listAdapter = new GridImageAdapter(curActivity,imgList);
        listDoc.setAdapter(listAdapter);

        ShowRecords(!imgList.isEmpty());
    }
    /**
     * Order matters: the layout is set before Binding, curActivity and session are set before
     * DB_INI uses them, and the three stores exist before loadMain_Controls starts SetupPage. Any
     * exception during setup is shown as an error dialog rather than closing the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_stock);
        try{
            Binding();
            curActivity=this;
            session = new LOCAL_SESSION(this);

            myDB = new hubDB(this);
            localIMGDB = new LocalIMGDB(curActivity);
            STKDB = new stockDB(curActivity);

            DB_INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();


        }catch(Exception e){
            e.fillInStackTrace();
            dlg.ErrorDialog(e.getMessage());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Code 1 comes from the camera request in StartCamera and code 100 from the storage
        // request there; both are handled the same way.
        switch (requestCode){
            case 1:
            case 100:
                try{
                    boolean result=true;
                    StringBuilder Message= new StringBuilder();
                    int Count = 0;
                    for (int g=0;g<grantResults.length;g++){
                        //NOTE: granted=PERMISSION_GRANTED(0)

                        if (grantResults[g]!=PackageManager.PERMISSION_GRANTED) {
                            Count += 1;
                            // Builds a numbered HTML line per denied permission, for example a
                            // denied camera permission alone gives "1 -
                            // <b>android.permission.CAMERA</b><br>".
                            Message.append(Count).append(" - <b>").append(permissions[g]).append("</b>").append("<br>");

                            result=false;
                        }
                    }

                    // Only a denial produces a dialog; when it closes the app's system settings
                    // page is opened and this screen is finished, so the user can grant the
                    // permission and come back. When all are granted nothing else happens here.
                    if(!result) dlg.ErrorDialog("<h2><font color='#ff0000'>Permission Required!</font></h2><br/>" + Message, new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            curActivity.finish();
                        }

                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }catch(Exception e){
                    dlg.ErrorDialog(e.getMessage());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Out();
    }
    /**
     * Runs setup on an io thread while a wait status is shown. It empties the local image store,
     * so photos left from an earlier visit are not sent with this item, and loads the compression
     * flag, quality and target size from system settings. The result map uses the same layout as
     * the keyboards: "0" at index 0 means ready and leads to RefreshMethod; "E-0006" or any other
     * code shows the message at index 1.
     */
    protected void SetupPage(){
        // Show Status with reason
        dlg.StatusView(true, "Please Wait...");

        Observable.fromCallable(() -> {
                    //Background work here
                    SparseArray<String> mapResult = new SparseArray<>();

                    try {
                        this.localIMGDB.clearImages();

                        // Each value is parsed with String2Int from a string setting, so the
                        // defaults above are overwritten with whatever String2Int returns for that
                        // text, even when a setting is blank.
                        this.COMPRESS_QUALITY = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 53));
                        this.PHOTO_WIDTH = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 54));
                        this.PHOTO_HEIGHT = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 55));
                        this.COMPRESS_IMAGE =  Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,51).equalsIgnoreCase("Y");

                        mapResult.put(0, "0");
                        mapResult.put(1, "Ready!!");
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        mapResult.put(0, "E-0006");
                        mapResult.put(1, e.getMessage());
                    }
                    return mapResult;
                })
                .subscribeOn(Schedulers.io()) // Schedule to be carried out in the io thread
                .observeOn(AndroidSchedulers.mainThread()) // Receive the result in the UI thread
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // When we subscribe
                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        dlg.StatusView(false, "");

                        try {
                            String returnCode;
                            String returnMessage = "";

                            returnCode=Utils.Number_Map_String(result,0);
                            returnMessage = Utils.Number_Map_String(result,1);

                            // An empty code means the map had no status at index 0, which is
                            // treated as an error.
                            if(returnCode.isEmpty()){
                                dlg.ErrorDialog(returnMessage);
                                return;
                            }

                            if(returnCode.equalsIgnoreCase("0")) {
                                RefreshMethod();
                            }else{
                                dlg.ErrorDialog(returnMessage);
                            }
                        }catch(Exception e){
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        //Called when 'onNext' completes
                    }
                });
    }

    /**
     * Validates, builds one STKEnquiryHistory record and uploads it with every stored photo.
     * Checks run in order: at least one photo, then a barcode, then a description, each stopping
     * with its own error; units, price and cost are not checked and are parsed as they stand.
     */
    protected void SaveRecord(){
        SysTax taxEnt = (SysTax) spVAT.getSelectedItem();

        // This list is captured by the upload callable below, so exactly these photos are sent.
        List<BitmapDesc> imgList = this.localIMGDB.getImages();
        if(imgList.isEmpty()) {
            dlg.ErrorDialog("Product Image(s) Missing!");
            return;
        }
        STKEnquiryHistory cSTK=new STKEnquiryHistory();
        cSTK.BRANCH =GENESIS.CurrentProfile.BRANCH;
        cSTK.CO =GENESIS.CurrentProfile.CO;
        // MODCODE "STK" and TXTP "NEWSTK" match the arguments given to GenerateDocNo below, and
        // ACTION copies TXTP.
        cSTK.MODCODE ="STK";
        cSTK.TXTP ="NEWSTK";
        cSTK.Description1=Objects.requireNonNull(txtDescription.getText()).toString();
        cSTK.Description2="";
        cSTK.Account=Objects.requireNonNull(txtBarcode.getText()).toString();
        if(cSTK.Account.isEmpty()) {
            dlg.ErrorDialog("Product Barcode Missing!");
            return;
        }

        if(cSTK.Description1.isEmpty()){
            dlg.ErrorDialog("Product Description Missing!");
            return;
        }
        // Asks hubDB for a document number with the arguments NEWSTK, STK and 10000, and repeats
        // while stockDB reports that code as already present for this company and branch; the loop
        // ends only when checkSTKMasterCode returns false.
        do {
            cSTK.STOCKCODE= myDB.GenerateDocNo(cSTK.CO, cSTK.BRANCH, "NEWSTK", "STK", 10000);
        }while (STKDB.checkSTKMasterCode(cSTK.CO,cSTK.BRANCH,cSTK.STOCKCODE));

        cSTK.ACTION=cSTK.TXTP;
        float Price, Cost;
        int Units;

        Price=Utils.String2Float(Objects.requireNonNull(txtPrice.getText()).toString());
        Cost=Utils.String2Float(Objects.requireNonNull(txtCost.getText()).toString());
        Units=Utils.String2Int(Objects.requireNonNull(txtUnits.getText()).toString());


        // VALUE1 to VALUE3 hold price, cost and units; VALUE4 and VALUE5 are zeroed, and the
        // unused TEXT fields are set to empty strings.
        cSTK.VALUE1=Price;
        cSTK.VALUE2=Cost;
        cSTK.VALUE3=Units;
        cSTK.VALUE4=0D;
        cSTK.VALUE5=0D;

        // A null selection, as with an empty spinner, stores tax code "Z".
        cSTK.TEXT1= (taxEnt != null) ? taxEnt.taxCode :"Z";
        cSTK.TEXT2="";
        cSTK.TEXT3="";
        cSTK.TEXT4="";
        cSTK.TEXT5="";

        cSTK.DTOUSER=session.USERCODE;
        // The timestamp is written as text using the shared GENESIS.DTO formatter, with the
        // current user from the session alongside it.
        cSTK.DTO=GENESIS.DTO.format(new Date());
        cSTK.STATUS="0";
        cSTK.PriceCode="";

        dlg.StatusView(true,"Please wait...");
        // The upload runs on an io thread; SaveSTKEnquiry returns a status map with the code at
        // index 0 and the message at index 1, and any exception it throws is turned into code
        // "E-0006" with its message.
        Observable.fromCallable(() -> {
                    //Background work here
                    SparseArray<String> mapResult = new SparseArray<>();

                    try {
                        return GENESIS.connection.SaveSTKEnquiry(cSTK, imgList);
                    }catch(Exception e){
                        e.fillInStackTrace();
                        mapResult.put(0, "E-0006");
                        mapResult.put(1, e.getMessage());
                    }
                    return mapResult;
                })
                .subscribeOn(Schedulers.io()) // Schedule to be carried out in the io thread
                .observeOn(AndroidSchedulers.mainThread()) // Receive the result in the UI thread
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // When we subscribe
                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        dlg.StatusView(false, "");
                        try{
                            boolean ok=Utils.Number_Map_String(result,0).equalsIgnoreCase("0") ;
                            // Only a "0" code counts as success. Closing the success dialog, or an
                            // error from it, clears the local photos and leaves the screen; a
                            // failure keeps the photos and the form so the user can try again.
                            if(ok) dlg.SuccessDialog(Utils.Number_Map_String(result,1), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    localIMGDB.clearImages();
                                    Out();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    localIMGDB.clearImages();
                                    Out();
                                }
                            });
                            else dlg.ErrorDialog(Utils.Number_Map_String(result,1));
                        } catch (Exception e)  {
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors reaching the observer rather than being caught in the callable
                        // are shown as a dialog.
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        //Called when 'onNext' completes
                    }
                });
    }

}
