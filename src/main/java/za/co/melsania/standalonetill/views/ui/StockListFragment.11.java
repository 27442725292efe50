package za.co.melsania.standalonetill.views.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.BitmapDesc;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.camera.Camera2Activity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;

public class StockListFragment extends Fragment{
    stockDB myDB;
    hubDB mDB;
    LOCAL_SESSION session;
    STKMaster SELECTED_STK;
    private MyAppActivity curActivity;

    int last_page = 1;

    /**
     * Shows a captured image for rotating, describing and saving against SELECTED_STK. Each
     * rotation closes this dialog and opens a new one, so the current bitmap and description are
     * passed in again each time.
     */
    private void ManipulateImage(final Bitmap bitmap, final String desc){
        final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
        dlg.setContentView(R.layout.dialog_result_image);

        ImageButton btnClose = dlg.findViewById(R.id.btnClose);
        TextView title = dlg.findViewById(R.id.title);
        ImageView imgFile = dlg.findViewById(R.id.imgFile);
        Button btnRecapture = dlg.findViewById(R.id.btnRecapture);
        Button btnSave = dlg.findViewById(R.id.btnSave);
        Button btn90 = dlg.findViewById(R.id.btn90);
        Button btn180 = dlg.findViewById(R.id.btn180);
        Button btn270 = dlg.findViewById(R.id.btn270);

        TextInputEditText edtDesc = dlg.findViewById(R.id.edtDesc);

        title.setText(Utils.fromHtml("Product Image"));
        imgFile.setImageBitmap(bitmap);
        edtDesc.setText(desc);

        btnClose.setOnClickListener(e -> {
            dlg.dismiss();
        });

        btn90.setOnClickListener(e -> {
            try {
                // The description is read before dismissing so text typed so far carries into the
                // reopened dialog. A null Editable throws here and ends up in the error dialog.
                String desc1 = Objects.requireNonNull(edtDesc.getText()).toString();
                // Rotation is applied to the bitmap already shown, so angles add up: pressing 90
                // twice gives 180 from the original.
                Bitmap bitmap1 = Utils.RotateBitmap(bitmap, 90);
                dlg.dismiss();

                ManipulateImage(bitmap1, desc1);
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        btn180.setOnClickListener(e -> {
            try {
                String desc1 = Objects.requireNonNull(edtDesc.getText()).toString();
                Bitmap bitmap1 = Utils.RotateBitmap(bitmap, 180);
                dlg.dismiss();

                ManipulateImage(bitmap1, desc1);
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        btn270.setOnClickListener(e -> {
            try {
                String desc1 = Objects.requireNonNull(edtDesc.getText()).toString();
                Bitmap bitmap1 = Utils.RotateBitmap(bitmap, 270);
                dlg.dismiss();

                ManipulateImage(bitmap1, desc1);
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        btnRecapture.setOnClickListener(e -> {
            dlg.dismiss();
            try {
                TakePic();
            }catch (Exception ex){
                Toast.makeText(curActivity, "Button Close: "+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Saves one image for the selected stock item. When SELECTED_STK or bitmap is null,
        // nothing is sent and the dialog still closes below without a message.
        btnSave.setOnClickListener(e -> {
            try {
                String newdesc = Objects.requireNonNull(edtDesc.getText()).toString();

                if (SELECTED_STK != null){
                    if (bitmap != null){
                        curActivity.dlg.StatusView(true, "Please wait...");

                        // The save runs on the io scheduler and its result is observed on the main
                        // thread, because the handlers open dialogs.
                        io.reactivex.rxjava3.core.Observable<SparseArray<String>> RxStk = io.reactivex.rxjava3.core
                                .Observable
                                .fromCallable(() -> {
                                    SparseArray<String> Result = new SparseArray<>();
                                    try {

                                        List<BitmapDesc> BmpLIst = new ArrayList<>();
                                        BitmapDesc s = new BitmapDesc();
                                        s.DATA = bitmap;
                                        s.DESC = newdesc;
                                        // A blank description is stored as "unknown" rather than
                                        // as an empty string.
                                        if(s.DESC.isEmpty()){
                                            s.DESC = "unknown";
                                        }
                                        BmpLIst.add(s);

                                        return GENESIS.connection.SaveSTKImages(SELECTED_STK.STOCKCODE,
                                                SELECTED_STK.LINKCODE, 0, BmpLIst);

                                    }catch (Exception ex){
                                        ex.fillInStackTrace();
                                        Result.put(0, "E-0006");
                                        Result.put(1, ex.getMessage());
                                    }
                                    return Result;
                                });

                        RxStk
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new io.reactivex.rxjava3.core.Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {

                                    }

                                    @Override
                                    public void onNext(@NonNull SparseArray<String> R) {
                                        // Clears the "Please wait..." status shown before
                                        // subscribing.
                                        curActivity.dlg.StatusView(false, "");
                                        try{
                                            String Status = Utils.Number_Map_String(R,0);
                                            // Key 0 equal to "0" means success, and key 1 holds
                                            // the message in either case.
                                            if (Status.equalsIgnoreCase("0")){
                                                String Msg = Utils.Number_Map_String(R,1);
                                                curActivity.dlg.SuccessDialog(Msg, new DialogUtils.DialogListenerCallback() {
                                                    @Override
                                                    public void onClose() {
                                                        // The list is reloaded at last_page whether the
                                                        // success dialog closes normally or reports an
                                                        // error.
                                                        RefreshMethod(last_page, true);
                                                    }

                                                    @Override
                                                    public void onError(Throwable t) {
                                                        RefreshMethod(last_page, true);
                                                    }
                                                });
                                            }else{
                                                String Msg = Utils.Number_Map_String(R,1);
                                                curActivity.dlg.ErrorDialog(Msg);
                                            }
                                        }catch (Exception ex){
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                }

                // Runs right after the save is subscribed, so the dialog closes without waiting
                // for the result.
                dlg.dismiss();
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        edtDesc.setOnClickListener(e -> {
            try {
                // The keyboard result uses the same map layout: key 0 is status, key 1 a message,
                // key 2 the entered text, which replaces the field only on status "0".
                Utils.OpenFullKeyboard(curActivity, edtDesc, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> R) {
                        String Status = Utils.Number_Map_String(R, 0);
                        String Msg = Utils.Number_Map_String(R,1);
                        String txt = Utils.Number_Map_String(R, 2);
                        if (Status.equalsIgnoreCase("0")){
                            edtDesc.setText(txt);
                        }else{
                            curActivity.dlg.ErrorDialog(Msg);
                        }
                    }

                    @Override
                    public void onActionError(Throwable t) {
                        curActivity.dlg.ErrorDialog(t.getMessage());
                    }
                });
            }catch (Exception ex){
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        dlg.show();
    }

    // ====================== TAKE PHOTO CODE ===================================
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Request codes 1 and 100 must match the codes checked in onRequestPermissionsResult, or a
     * denial there goes unreported.
     */
    void StartCamera() {
        String[] permissions = new String[]{
                Manifest.permission.CAMERA
        };

        if (!hasPermissions(curActivity, permissions)) {
            ActivityCompat.requestPermissions(curActivity, permissions, 1);

        } else {
            String[] storagePermissions = new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            if (!hasPermissions(curActivity, permissions)) {
                ActivityCompat.requestPermissions(curActivity, storagePermissions, 100);
            }else {
                // System setting 50 set to "INTERNAL" (any case) picks the app's own camera
                // screen. Any other value uses the system capture intent. Both go through
                // launchActivity, so one result handler serves either path.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,50).equalsIgnoreCase("INTERNAL")) {
                    Intent it = new Intent(curActivity, Camera2Activity.class);
                    launchActivity.launch(it);
                } else {
                    Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    launchActivity.launch(it);
                }
            }
        }
    }

    /**
     * Returns true when context or permissions is null, and for an empty array. It returns false
     * on the first permission not granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }
    // ====================== TAKE PHOTO CODE ===================================

    protected void NewStockOptions(){
        try{
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            TextView title = dlg.findViewById(R.id.title);

            ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            Button btn1 = dlg.findViewById(R.id.btn1);
            Button btn2 = dlg.findViewById(R.id.btn2);
            Button btn3 = dlg.findViewById(R.id.btn3);
            Button btn4 = dlg.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);

            btn1.setText(Utils.fromHtml("Normal"));
            btn2.setText(Utils.fromHtml("Empty"));
            btn3.setText(Utils.fromHtml("Service"));
            btn4.setText(Utils.fromHtml("Miscellaneous"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.product_64), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.used_product_64), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.service_64), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.misc_64), null, null);

            // Button to type code: Normal is "N", Empty is "E", Service is "X", Miscellaneous is
            // "M".
            btn1.setOnClickListener(e -> {
                dlg.dismiss();
                EditStock("N");
            });

            btn2.setOnClickListener(e -> {
                dlg.dismiss();
                EditStock("E");
            });

            btn3.setOnClickListener(e -> {
                dlg.dismiss();
                EditStock("X");
            });

            btn4.setOnClickListener(e -> {
                dlg.dismiss();
                EditStock("M");
            });

            btnClose.setOnClickListener(e -> {
                dlg.dismiss();
            });

            title.setText(Utils.fromHtml("<b>New</b>"));

            dlg.show();
        }catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the two camera request codes are handled here; other codes pass through to the
        // superclass alone.
        if(requestCode == 1 || requestCode == 100) {
            try {
                StringBuilder sb = new StringBuilder();
                // Only denied entries are counted, so the list numbers them 1, 2, ... among the
                // denials. With two denials out of three, the lines read "1 - ..." and "2 - ...".
                int result = 0;
                boolean bReturn = true;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        result++;
                        bReturn = false;
                        sb.append(result).append(" - <b>").append(permissions[i]).append("</b><br>");
                    }
                }

                if (!bReturn){
                    curActivity.dlg.ErrorDialog("<h2><font color='#ff0000'>Permission Required!</font></h2><br/>"
                            + sb, new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                            // After the message is closed, this opens the app's system details
                            // page and finishes the activity, so the permission has to be granted
                            // there and the app started again.
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",  curActivity.getPackageName(), null);
                            intent.setData(uri);
                            startActivity(intent);
                            curActivity.finish();
                        }

                        @Override
                        public void onError(Throwable t) {

                        }
                    });
                }

            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // CloseAllDB also runs on every pause, so a pause followed by destroy calls it twice. The
        // databases are opened only in onCreateView.
        CloseAllDB();
    }

    @Override
    public void onPause() {
        super.onPause();
        CloseAllDB();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stock_list, container, false);

        // Every handler in this fragment goes through curActivity. A host that is not a
        // MyAppActivity fails this cast, and a null host skips all setup below.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle("Stock List");
            // Replaces the activity's dialog helper before the control loaders run, so
            // curActivity.dlg is ready for anything they trigger.
            curActivity.dlg = new DialogUtils(curActivity);

            myDB = new stockDB(curActivity);
            mDB = new hubDB(curActivity);
            session = new LOCAL_SESSION(getContext());

            loadHeader_Controls(v);
            loadEmpty_Controls(v);
            loadMain_Controls(v);
        }else{
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }

        return v;
    }
}
