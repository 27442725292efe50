/*
 * Edits the details of one store (a SysBranch record) and saves them to the local database.
 * onCreate binds shared helpers and then calls DB_INI, which takes the branch from the "BRANCH"
 * intent extra. loadMain_Controls then calls SetupPage, which falls back to a database lookup on
 * an io thread and fills the fields through RefreshMethod on the main thread. Each text field
 * hands its editing to Utils.OpenFullKeyboard and writes back only accepted results. The map
 * button launches MapActivity through launchActivity, and a returned location is copied into
 * curBranch and shown again. Done runs SaveRecord, which copies the fields back into curBranch,
 * checks the two required names, updates the record, logs a trigger and schedules server work.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.TextView;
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

import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;

public class MyStoreActivity extends CoreActivity {
    /**
     * The branch every path of this screen shares: set from extras by DB_INI or from the database
     * by SetupPage, copied into the fields by RefreshMethod, overwritten from the fields by
     * SaveRecord and given new coordinates by the map result. When it is still null at refresh
     * time, RefreshMethod leaves the screen through Out.
     */
    SysBranch curBranch;

    TextView txtHeader;
    private TextInputEditText txtName;
    private TextInputEditText txtShortname;
    private TextInputEditText txtAddress1;
    private TextInputEditText txtAddress2;
    private TextInputEditText txtAddress3;
    private TextInputEditText txtAddress4;
    private TextInputEditText txtLongitude;
    private TextInputEditText txtLatitude;
    private TextInputEditText txtEmail;
    private TextInputEditText txtPhone;
    private TextInputEditText txtRegNo;
    private TextInputEditText txtVATNo;
    private TextInputEditText txtGenChatCo;

    /**
     * Sets the bold "My Store" title through Utils.fromHtml and sends the header back button to
     * Out, the same exit the API 33 back gesture uses.
     */
    @Override
    public void loadHeader_Controls() {
        Button btnBack = findViewById(R.id.btnBack);
        txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("<b>My Store</b>") );
        btnBack.setOnClickListener(view -> Out());
    }

    /**
     * Reads the branch passed by the caller and re-initializes GENESIS when it reports that it
     * needs a restart; it runs from onCreate and again when the map result status is "xx".
     */
    void DB_INI()
    {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Bundle.get returns an untyped object, so a "BRANCH" extra of another type throws
            // ClassCastException, which onCreate catches and shows in an error dialog.
            if ( extras.containsKey("BRANCH") ) this.curBranch = (SysBranch) extras.get("BRANCH");
        }

        // Uses session.APP_ID and session.APP_MODULE, so session and curActivity must already be
        // assigned, as onCreate does before calling this method.
        if( GENESIS.NeedsRestart() ) {
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }
    }

    /**
     * Binds the thirteen input fields and three buttons and gives each field its click handler.
     * SetupPage runs last, so every field is bound before RefreshMethod writes into it.
     */
    void loadMain_Controls(){
        txtName = findViewById(R.id.txtName);
        txtShortname = findViewById(R.id.txtShortname);
        txtAddress1 = findViewById(R.id.txtAddress1);
        txtAddress2 = findViewById(R.id.txtAddress2);
        txtAddress3 = findViewById(R.id.txtAddress3);
        txtAddress4 = findViewById(R.id.txtAddress4);
        txtLongitude = findViewById(R.id.txtLongitude);
        txtLatitude = findViewById(R.id.txtLatitude);
        txtEmail = findViewById(R.id.txtEmail);
        txtPhone = findViewById(R.id.txtPhone);
        txtRegNo = findViewById(R.id.txtRegNo);
        txtVATNo = findViewById(R.id.txtVATNo);
        txtGenChatCo = findViewById(R.id.txtGenChatCo);

        Button btnDone = findViewById(R.id.btnDone);
        Button btnMyLocation = findViewById(R.id.btnMyLocation);
        Button btnMapLocation = findViewById(R.id.btnMapLocation);

        // Fills both coordinate fields from the values held in GENESIS; String.valueOf gives the
        // plain text form of whatever numeric type those values are.
        btnMyLocation.setOnClickListener(view -> {
            txtLongitude.setText( String.valueOf(GENESIS.LONGITUDE));
            txtLatitude.setText(String.valueOf(GENESIS.LATITUDE));
        });


        // Opens the map in store-picking mode with every marker and debtor flag off, passing the
        // current branch code as PICK_CODE, so curBranch must be loaded first. The result comes
        // back through launchActivity.
        btnMapLocation.setOnClickListener(view -> {
            Intent in = new Intent(curActivity, MapActivity.class);
            in.putExtra("ADD_DEBTOR_MAKERS", false);
            in.putExtra("ADD_STORE_MAKERS", false);
            in.putExtra("CREATE_NEW_DEBTOR", false);
            in.putExtra("PICK_TYPE", "STORE");
            in.putExtra("PICK_CODE", curBranch.Branch);
            launchActivity.launch(in);
        });

        btnDone.setOnClickListener(view -> SaveRecord());

        // Every field handler below follows one pattern: the callback's result array carries a
        // status at key 0, a message at key 1 and the entered text at key 2. Any exception thrown
        // while opening the keyboard is shown in an error dialog.
        txtName.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtName, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        // Only status "0", compared without regard to case, replaces the field
                        // text; any other status leaves the old text and shows the message at key
                        // 1.
                        if (MSG_STATUS.equalsIgnoreCase("0")) txtName.setText(MSG_DATA);
                        else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtShortname.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtShortname, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) txtShortname.setText(MSG_DATA);
                        else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtAddress1.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtAddress1, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) {
                            txtAddress1.setText(MSG_DATA);
                            txtAddress2.performClick();
                        } else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtAddress2.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtAddress2, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) {
                            txtAddress2.setText(MSG_DATA);
                            txtAddress3.performClick();
                        } else {
                            curActivity.dlg.ErrorDialog(MSG_TEXT);
                        }
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtAddress3.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtAddress3, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) {
                            txtAddress3.setText(MSG_DATA);
                            txtAddress4.performClick();
                        } else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtAddress4.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtAddress4, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) txtAddress4.setText(MSG_DATA);
                        else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        // Longitude and latitude typed here are kept as plain text; nothing on this screen checks
        // that they are numbers.
        txtLongitude.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtLongitude, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) txtLongitude.setText(MSG_DATA);
                        else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtLatitude.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtLatitude, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) txtLatitude.setText(MSG_DATA);
                        else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtEmail.setOnClickListener(view -> {
            try {
                // Email is the only field that passes false rather than true as the third argument
                // to OpenFullKeyboard.
                Utils.OpenFullKeyboard(curActivity, txtEmail, false, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) txtEmail.setText(MSG_DATA);
                        else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtPhone.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtPhone, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) txtPhone.setText(MSG_DATA);
                        else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtRegNo.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtRegNo, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) txtRegNo.setText(MSG_DATA);
                        else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtVATNo.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtVATNo, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) txtVATNo.setText(MSG_DATA);
                        else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        txtGenChatCo.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, txtGenChatCo, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> Results) {
                        String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                        String MSG_TEXT = Utils.Number_Map_String(Results, 1);
                        String MSG_DATA = Utils.Number_Map_String(Results, 2);

                        if (MSG_STATUS.equalsIgnoreCase("0")) txtGenChatCo.setText(MSG_DATA);
                        else curActivity.dlg.ErrorDialog(MSG_TEXT);
                    }

                    @Override
                    public void onActionError(Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        // Starts loading the branch; the fields stay empty until SetupPage's result arrives on the
        // main thread.
        SetupPage();
    }

    /**
     * Copies every branch property into its field, or closes the screen when no branch could be
     * found. It runs on the main thread from SetupPage's result and from the map result.
     */
    void RefreshMethod() {
        if ( this.curBranch != null ) {
            txtName.setText(this.curBranch.BRName);
            txtShortname.setText(this.curBranch.ShortName);
            txtAddress1.setText(this.curBranch.BRBusAddress1);
            txtAddress2.setText(this.curBranch.BRBusAddress2);
            txtAddress3.setText(this.curBranch.BRBusAddress3);
            txtAddress4.setText(this.curBranch.BRBusAddress4);
            txtLongitude.setText(this.curBranch.Longitude);
            txtLatitude.setText(this.curBranch.Latitude);
            txtEmail.setText(this.curBranch.BREmail);
            txtPhone.setText(this.curBranch.BRTel);
            txtRegNo.setText(this.curBranch.BRRegNo);
            txtVATNo.setText(this.curBranch.BRVATNo);
            txtGenChatCo.setText(this.curBranch.GENCHATCO);
        }
        else Out();
    }

    /**
     * The steps must stay in this order: helpers and session before DB_INI, and DB_INI before
     * loadMain_Controls, because SetupPage relies on the extra having been read already. An
     * exception in any step is shown in a dialog and skips the remaining steps. RegisterRabbitMQ
     * still runs after such an exception.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store);
        try {
            Binding();
            curActivity = MyStoreActivity.this;
            session = new LOCAL_SESSION(MyStoreActivity.this);
            myDB = new hubDB(MyStoreActivity.this);
            DB_INI();

            // System setting 904 turns on the secondary screen only when it equals "Y", compared
            // without regard to case; any other value leaves it off.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();

            loadHeader_Controls();
            loadMain_Controls();
        } catch (Exception e) {
            e.fillInStackTrace();
            dlg.ErrorDialog(e.getMessage());
        }

        RegisterRabbitMQ();

        try {
            // From API 33 the system back gesture goes to Out, the same as the header back button.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out); }
        } catch (Exception e) { e.fillInStackTrace(); }
    }

    /**
     * Handles only request codes 1 and 100. When any permission is denied it lists the denied ones
     * and, once the dialog closes, opens this app's settings page and finishes the activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1 || requestCode == 100) {
            try
            {
                StringBuilder IssuePermissions = new StringBuilder();
                boolean granted = true;
                int trackAutoInc = 0;

                // Numbers each denied permission from 1. For example, with two permissions of
                // which only the second is denied, the list is "1 - <b>second</b><br>".
                for (int i=0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        granted = false;

                        trackAutoInc++;
                        IssuePermissions.append(trackAutoInc).append(" - <b>").append(permissions[i]).append("</b><br>");
                    }
                }

                // When every permission is granted, nothing is shown and the screen stays open.
                if (!granted) {
                    dlg.ErrorDialog(false, "<h2><font color='#ff0000'>Permission Required!</font></h2><br/>" + IssuePermissions, new DialogUtils.DialogListenerCallback() {
                        @Override public void onError(Throwable e) { }

                        @Override
                        public void onClose() {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            // Builds a "package:" URI from this app's package name so the settings
                            // screen opens on this app's details.
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri); startActivity(intent);
                            curActivity.finish();
                        }
                    });
                }
            }
            catch (Exception ex) {
                dlg.ErrorDialog(ex.getMessage());
            }
        }
    }

    /**
     * Shows a wait status and resolves the branch off the main thread, then reports the outcome as
     * a SparseArray with the status at key 0 and the message at key 1.
     */
    protected void SetupPage() {
        dlg.StatusView(true, "Please Wait...");
        Observable.fromCallable(() -> {
            SparseArray<String> Results = new SparseArray<>();

            try {
                // The database is read only when no branch came with the intent and a current
                // profile exists; the profile's CO and BRANCH codes select the record.
                if ( curBranch == null && GENESIS.CurrentProfile != null) curBranch = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);

                Results.put(0, "0");
                Results.put(1, "Ready!!");
            }
            catch (Exception ex) {
                ex.fillInStackTrace();

                // A failed lookup reports status "E-0006" with the exception message; success
                // reports "0" with "Ready!!".
                Results.put(0, "E-0006");
                Results.put(1, ex.getMessage());
            }
            return Results;
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SparseArray<String>>() {
            @Override public void onSubscribe(@NonNull Disposable d) { }

            @Override
            public void onNext(@NonNull SparseArray<String> Results) {
                // The wait status is hidden before the result is checked, so it closes on every
                // outcome that reaches onNext.
                dlg.StatusView(false, "");

                try {
                    String MSG_STATUS = Utils.Number_Map_String(Results, 0);
                    String MSG_TEXT = Utils.Number_Map_String(Results, 1);

                    // An empty status is treated as an error. Only "0" refreshes the fields, and
                    // RefreshMethod closes the screen if curBranch is still null, for example when
                    // there was no profile.
                    if ( MSG_STATUS.isEmpty() )  dlg.ErrorDialog( MSG_TEXT );
                    else if (MSG_STATUS.equalsIgnoreCase("0")) {
                        RefreshMethod();
                    }
                    else { dlg.ErrorDialog( MSG_TEXT ); }
                }
                catch (Exception e) { dlg.ErrorDialog( e.getMessage() ); }
            }

            // Errors from the observable chain itself are shown in an error dialog; the wait
            // status is not hidden on this path.
            @Override public void onError(@NonNull Throwable e) { dlg.ErrorDialog(e.getMessage()); }
            @Override public void onComplete() { }
        });
    }

    /**
     * Clears earlier field errors, copies every field into curBranch, then validates. The copy
     * happens first, so curBranch holds the edited values even when validation stops the save.
     */
    protected void SaveRecord() {
        txtName.setError(null);
        txtShortname.setError(null);

        // Objects.requireNonNull throws if an EditText returns null text; that exception is not
        // caught inside this method.
        this.curBranch.BRName = Objects.requireNonNull(txtName.getText()).toString();
        this.curBranch.ShortName = Objects.requireNonNull(txtShortname.getText()).toString();
        this.curBranch.BRBusAddress1 = Objects.requireNonNull(txtAddress1.getText()).toString();
        this.curBranch.BRBusAddress2 = Objects.requireNonNull(txtAddress2.getText()).toString();
        this.curBranch.BRBusAddress3 = Objects.requireNonNull(txtAddress3.getText()).toString();
        this.curBranch.BRBusAddress4 = Objects.requireNonNull(txtAddress4.getText()).toString();
        this.curBranch.Longitude = Objects.requireNonNull(txtLongitude.getText()).toString();
        this.curBranch.Latitude = Objects.requireNonNull(txtLatitude.getText()).toString();
        this.curBranch.BREmail = Objects.requireNonNull(txtEmail.getText()).toString();
        this.curBranch.BRTel = Objects.requireNonNull(txtPhone.getText()).toString();
        this.curBranch.BRRegNo = Objects.requireNonNull(txtRegNo.getText()).toString();
        this.curBranch.BRVATNo = Objects.requireNonNull(txtVATNo.getText()).toString();
        this.curBranch.GENCHATCO = Objects.requireNonNull(txtGenChatCo.getText()).toString();

        // Only the name and the short name are required. Checks run in that order, and the first
        // empty one gets a field error and ends the save without touching the database.
        if (this.curBranch.BRName.isEmpty()) { txtName.setError("Missing Name!"); return; }
        if (this.curBranch.ShortName.isEmpty()) { txtShortname.setError("Missing Short Name!"); return; }

        // The update runs directly on the calling main thread. On success it records a "BRANCH"
        // "UPDATE" trigger keyed by the branch's CO and Branch codes, with every other argument
        // empty.
        if ( myDB.updateSysBranch(curBranch) ) {
            myDB.createAppTrigger(curBranch.CO, curBranch.Branch, "BRANCH", "UPDATE", "", "", "",
                "", "", "", "");
            curActivity.dlg.SuccessDialog("Store Updated");

            // Builds the one-time work name from the current app id; for example, an id of "7"
            // gives "ONCE_GENESIS-SYSTEMS-7".
            final String mSendRabbitMQ = "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID;
            Utils.RegisterOnceServerWork(curActivity, mSendRabbitMQ);
        }
        else { curActivity.dlg.ErrorDialog("Whoops, Failed To Update Store"); }
    }

    /**
     * Registered in a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. It handles what MapActivity returns and only acts on RESULT_OK.
     */
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            try {
                // Rebuilds the session from curActivity each time a result arrives, before any
                // status is handled.
                session = new LOCAL_SESSION(MyStoreActivity.this.curActivity);

                String STATUS = "", MSG_TEXT = "";
                Intent intent = result.getData();

                int resultCode = result.getResultCode();
                if (resultCode == Activity.RESULT_OK) {
                    Bundle extras = (intent != null) ? intent.getExtras() : null;
                    if (extras != null) {
                        // "Status" selects the action below. When a result carries both "Message"
                        // and "MSG", the "MSG" text wins because it is read last.
                        if (extras.containsKey("Status")) { STATUS = extras.getString("Status"); }
                        if (extras.containsKey("Message")) { MSG_TEXT = extras.getString("Message"); }
                        if (extras.containsKey("MSG")) { MSG_TEXT = extras.getString("MSG"); }
                        if (extras.containsKey("IMAGE")) { extras.getByteArray("IMAGE"); }
                        if (extras.containsKey("FILE_IMAGE")) { extras.get("FILE_IMAGE"); }
                    }

                    // The status is compared in lower case: "xx" reruns DB_INI, "x" finishes this
                    // screen, "1" shows its message as an error, "0" shows it as a success and
                    // applies coordinates. Any other status, including an empty one, does nothing.
                    switch (Objects.requireNonNull(STATUS).toLowerCase()) {
                        case "xx": DB_INI(); break;
                        case "x": curActivity.finish(); break;
                        // A "1" status with an empty message shows nothing.
                        case "1": if (!Objects.requireNonNull(MSG_TEXT).isEmpty()) { dlg.ErrorDialog(MSG_TEXT); } break;
                        case "0": {
                            if (!Objects.requireNonNull(MSG_TEXT).isEmpty()) { dlg.SuccessDialog(MSG_TEXT); }

                            try {
                                // extras is non-null here because STATUS can only be "0" if it was
                                // read from extras. Both coordinates must be present, otherwise
                                // curBranch keeps its old location. For example, a latitude of
                                // 12.5 is stored as the text "12.5".
                                if (extras.containsKey("LATITUDE") && extras.containsKey("LONGITUDE")) {
                                    double curLAT = extras.getDouble("LATITUDE");
                                    double curLUNG = extras.getDouble("LONGITUDE");

                                    curBranch.Latitude = String.valueOf(curLAT);
                                    curBranch.Longitude = String.valueOf(curLUNG);
                                }
                            } catch (Exception ex) { ex.fillInStackTrace(); }

                            // This reloads every field from curBranch, which holds the picked
                            // coordinates when the result carried them.
                            RefreshMethod();
                            break;
                        }
                        default: break;
                    }
                }
            } catch (Exception ex) { dlg.ErrorDialog(ex.getMessage()); }
        }
    });

}
