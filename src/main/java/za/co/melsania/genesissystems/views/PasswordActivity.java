/*
 * Lets a user set a new password for the user code passed in through the intent extras, then hands
 * the result back to the caller. onCreate sets up the database helper and reads the PROFILE and
 * USERCODE extras, loading system settings if they are empty. It then wires the header and the two
 * password fields and runs SetupPage. SetupPage checks the profile off the main thread, then
 * either shows the user code or shows an error and leaves. The password field, the confirm field
 * and the OK button are chained, so one keypad entry flows into the next and ends in SavePwd.
 * SavePwd validates the input, updates the user row, writes a trigger and an audit row, and
 * returns RESULT_OK with the new password, user code and profile.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;

public class PasswordActivity extends CoreActivity {
    /**
     * Supplies the CO and BRANCH used to look up the user in SavePwd; when it is null, SetupPage
     * reports an invalid profile and the screen exits.
     */
    private AppProfile mProfile;
    /**
     * Stays empty when the caller sends no USERCODE extra, so the lookup in SavePwd then searches
     * for an empty code.
     */
    private String USERCODE = "";
    private TextInputEditText edtPWD, edtConfirm, edtUserCode;

    /**
     * Must run before onCreate reads setting 904, because it loads the system settings when that
     * map is still empty.
     */
    void INI() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("PROFILE")) {
                mProfile = (AppProfile) bundle.get("PROFILE");
            }
            if (bundle.containsKey("USERCODE")) USERCODE = bundle.getString("USERCODE");
        }
        if (GENESIS.SYSTEM_SETTINGS.size() == 0) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    @Override
    public void loadHeader_Controls() {
        ImageView imgLogout = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
        // The power icon leaves through Out, the same route the back gesture takes on Android 13
        // and later.
        imgLogout.setOnClickListener(view -> Out());
    }

    void loadMain_Controls() {
        Button btnOk = findViewById(R.id.btnOk);
        edtConfirm = findViewById(R.id.edtConfirm);
        edtPWD = findViewById(R.id.edtPWD);
        edtUserCode = findViewById(R.id.edtUserCode);
        vwNetworkStatus = findViewById(R.id.vwNetworkStatus);

        btnOk.setOnClickListener(view -> SavePwd());
        // Opens the password keypad with a 20-character limit, using the field hint as its prompt.
        // A success fills this field and clicks the confirm field, so entry moves straight on to
        // confirmation.
        edtPWD.setOnClickListener(view -> {
            try {
                int recLen = 20;
                Utils.OpenPasswordKeyboard(curActivity, recLen, Objects.requireNonNull(edtPWD.getHint()).toString(), true, "", new ActionListenerCallback() {

                    @Override
                    public void onActionComplete(SparseArray<String> Result) {
                        String mCode = Utils.Number_Map_String(Result, 0);
                        String mMessage = Utils.Number_Map_String(Result, 1);
                        String mReturnValue = Utils.Number_Map_String(Result, 2);
                        // Slot 0 of the keypad result is the status code, where "0" means
                        // accepted; slot 1 is the message and slot 2 is the typed text.
                        if (mCode.equalsIgnoreCase("0"))
                        {
                            edtPWD.setText(mReturnValue);
                            edtConfirm.performClick();
                        }
                        else
                        {
                            dlg.ErrorDialog(mMessage);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });
        edtConfirm.setOnClickListener(view -> {
            try {
                int recLen = 20;
                Utils.OpenPasswordKeyboard(curActivity, recLen, Objects.requireNonNull(edtConfirm.getHint()).toString(), true, "", new ActionListenerCallback() {

                    @Override
                    public void onActionComplete(SparseArray<String> Result) {
                        String mCode = Utils.Number_Map_String(Result, 0);
                        String mMessage = Utils.Number_Map_String(Result, 1);
                        String mReturnValue = Utils.Number_Map_String(Result, 2);
                        if (mCode.equalsIgnoreCase("0"))
                        {
                            edtConfirm.setText(mReturnValue);
                            // Clicking OK here runs SavePwd as soon as the confirmation is
                            // entered, so the user needs no extra tap.
                            btnOk.performClick();
                        }
                        else
                        {
                            dlg.ErrorDialog(mMessage);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception e) {
                dlg.ErrorDialog(e.getMessage());
            }
        });
        IniStatus();
        SetupPage();
    }

    /**
     * Validates the two entries, then saves in a fixed order: user row, trigger, audit, result
     * intent. Each failed save step shows an error and stops the later steps.
     */
    void SavePwd()
    {
        SysUser sysUser;
        try {
            // If mProfile is null this line throws, and the catch at the end shows the exception
            // message instead of a validation message.
            sysUser = myDB.getSysUser(mProfile.CO, mProfile.BRANCH, USERCODE);
            if (sysUser == null)
            {
                dlg.ErrorDialog("Whoops, Select Valid User");
                return;
            }

            String mPwd = Objects.requireNonNull(edtPWD.getText()).toString();
            String mConfirm = Objects.requireNonNull(edtConfirm.getText()).toString();

            // The empty check comes before the match check, so two empty fields give the
            // empty-password message rather than a mismatch message.
            if (mPwd.isEmpty())
            {
                dlg.ErrorDialog("Whoops, password cannot be EMPTY!");
                return;
            }
            if (!mConfirm.equals(mPwd))
            {
                dlg.ErrorDialog("Whoops, it looks like your passwords do not match!");
                return;
            }
            String OldText = sysUser.USERPSWD;
            sysUser.USERPSWD = mPwd;
            // Stamps the change time using the app-wide GENESIS.dateFormat.
            sysUser.PSWDDATE = GENESIS.dateFormat.format(new Date());
            boolean lCont = myDB.updateSysUser(sysUser);
            if (!lCont)
            {
                dlg.ErrorDialog("Failed To Save User Profile!");
                return;
            }

            // Runs only after the user row is saved. If this trigger write fails, the new password
            // stays stored but no audit row or result is produced.
            lCont = myDB.createAppTrigger(mProfile.CO, mProfile.BRANCH, "USERPWD", "UPDATE", "", sysUser.USERCODE, "", "", "", String.valueOf(sysUser.recID), "");
            if (!lCont)
            {
                dlg.ErrorDialog("Failed To Save Trigger!");
                return;
            }
            SysAudit audit = new SysAudit();
            audit.FieldDesc = "UPDATE PASSWORD: " + sysUser.USERCODE;
            // The audit's company and branch come from GENESIS.CurrentProfile, not mProfile, so
            // they can differ from the values used for the user lookup.
            audit.CO = GENESIS.CurrentProfile.CO;
            audit.BRANCH = GENESIS.CurrentProfile.BRANCH;
            audit.ModCode = "UTL";
            audit.FormCode = "";
            audit.Account = sysUser.USERCODE;
            audit.FieldName = "USERPSWD";
            audit.StockCode = "";
            audit.LinkCode = "";
            audit.Description1 = "UPDATE PASSWORD: " + sysUser.USERCODE;
            // Only the field name and user code go into the audit; the text and value columns hold
            // empty strings and zeros, so neither password is written there.
            audit.OldText = "";
            audit.NewText = "";
            audit.OldValue = 0;
            audit.NewValue = 0;
            // Unlike the two saves above, the outcome of this call does not decide whether the
            // screen finishes.
            myDB.createSysAudit(audit);

            // The caller gets Status "0" along with the new password, the user code and the
            // profile it passed in.
            Intent intent = new Intent();
            intent.putExtra("Status","0");
            intent.putExtra("USERPWD", mPwd);
            intent.putExtra("USERCODE", USERCODE);
            intent.putExtra("APP_PROFILE", mProfile);
            setResult(RESULT_OK, intent);
            curActivity.finish();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Called by SetupPage once the profile check passes. It shows the user code and puts focus on
     * the password field. Without a profile it returns Status "0" with no password and closes.
     */
    void RefreshWindow()
    {
        try {
            if (mProfile != null)
            {
                edtUserCode.setText(USERCODE);
                edtPWD.requestFocus();
            }
            else
            {
                Intent intent = new Intent();
                intent.putExtra("Status","0");
                setResult(RESULT_OK, intent);
                curActivity.finish();
            }
        } catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Handles results from screens launched from here; results that are not RESULT_OK are ignored.
     * MSG is read after Message, so MSG wins when both are present. Status "0" shows a success
     * dialog and "1" an error dialog, but only when there is a message. "XX" is passed up to this
     * screen's caller with an empty message, and this screen closes as well.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            Bundle bundle;
            String mStatus = "", mMsg = "";
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    bundle = data.getExtras();
                    if (bundle != null) {
                        if (bundle.containsKey("Status")) mStatus = bundle.getString("Status");
                        if (bundle.containsKey("Message")) mMsg = bundle.getString("Message");
                        if (bundle.containsKey("MSG")) mMsg = bundle.getString("MSG");
                    }
                    // The status defaults to "", so a missing Status extra matches no case and
                    // nothing happens.
                    switch (Objects.requireNonNull(mStatus).trim()) {

                        case "0":
                            if (!Objects.requireNonNull(mMsg).isEmpty())
                            { dlg.SuccessDialog(mMsg); }
                            break;
                        case "1":
                            if (!Objects.requireNonNull(mMsg).isEmpty())
                            { dlg.ErrorDialog(mMsg); }
                            break;
                        case "XX":
                            Intent intent = new Intent();
                            intent.putExtra("Status", "XX");
                            intent.putExtra("Message", "");
                            curActivity.setResult(RESULT_OK, intent);
                            curActivity.finish();
                            break;
                    }
                }
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        try
        {
            curActivity = this;
            if (myDB == null)
            { myDB = new hubDB(curActivity); }
            Binding();
            INI();
            activate_secondary_screen = (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y"));
            SetupSecondaryDisplay();

            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
        RegisterRabbitMQ();

        try {
            // The back-gesture callback exists only from API 33, so the version check guards it;
            // older versions keep the default back handling.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                OnBackInvokedCallback onBackInvokedCallback = this::Out;
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Posts to the main looper and builds a code and message pair on an io thread, then handles it
     * back on the main thread.
     */
    private void SetupPage()
    {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> Observable.fromCallable(() -> {
            SparseArray<String> Result = new SparseArray<>();
            try {
                // For example, a null profile yields code "E-0006" with "Invalid App Profile",
                // which onNext shows before calling Out.
                if (mProfile != null)
                {
                    Result.put(0, "0");
                    Result.put(1, "Ready");
                }
                else
                {
                    Result.put(0, "E-0006");
                    Result.put(1, "Invalid App Profile");
                }
            } catch (Exception e) {
                e.fillInStackTrace();
                Result.put(0, "E-0006");
                Result.put(1, e.getMessage());
            }
            return Result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }
                    @Override
                    public void onComplete() {
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }
                    @Override
                    public void onNext(SparseArray<String> Result) {
                        // Hides the status view before any result is handled.
                        dlg.StatusView(false, "");
                        try {
                            // An empty code counts as an error. Code "0" moves on to
                            // RefreshWindow, and any other code shows its message. Every error
                            // dialog here calls Out when closed, so the screen never stays open
                            // without a usable profile.
                            boolean isError = Result.get(0).isEmpty();
                            if (isError)
                            {
                                String mMessage = Result.get(1);
                                dlg.ErrorDialog(false, mMessage, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Out();
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                                return;
                            }
                            if (Result.get(0).equalsIgnoreCase("0"))
                            {
                                RefreshWindow();
                            }
                            else
                            {
                                String mMessage = Result.get(1);
                                dlg.ErrorDialog(false, mMessage, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Out();
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            // Catches problems in reading the result, such as a missing slot 0,
                            // and also exits through Out once the dialog is closed.
                            dlg.ErrorDialog(false, e.getMessage(), new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Out();
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                        }
                    }
                }));
    }
}
