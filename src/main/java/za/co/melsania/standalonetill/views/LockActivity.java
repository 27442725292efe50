/*
 * Keeps the till locked until a key is entered that matches a till record with the same CO and
 * Branch as the till passed in; a match reopens that till and hands it back to the calling screen.
 * onCreate reads the till, user group and user from the launching intent and opens the database.
 * It then starts a presentation on a second display when one exists, and wires the key field and
 * buttons. CheckEvent writes the shared GENESIS till profile, the till row and the saved till
 * number, then finishes with RESULT_OK. Out signs out through GENESIS and finishes with
 * RESULT_CANCELED.
 */
package za.co.melsania.standalonetill.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Display;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.MainDisplayActivity;

public class LockActivity extends MyAppActivity {

    /**
     * Set to this in onCreate so the listener callbacks can reach the activity; it stays null
     * until that step runs.
     */
    private MyAppActivity curActivity;
    private LOCAL_SESSION session;
    private POSTillMaster curPOSTill;
    private SysUser curUser;
    private SysTillReg curTill;
    private SysUserGroup curUserGroup;

    private TextInputEditText edPass;
    private ImageView imgCO;
    hubDB myDB;
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    /**
     * At most one presentation exists at a time; updateDisplays replaces or dismisses it, and
     * onDestroy releases it.
     */
    private MainDisplayActivity presentation;
    private Display[] displays;

    /**
     * Must run before any display events are expected: it registers the listener first and then
     * calls updateDisplays once, so a display already attached at startup is shown at once.
     */
    void SetupSecondaryDisplay() {
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        displays = displayManager.getDisplays();
        // Check for secondary displays and add them
        displayListener = new DisplayManager.DisplayListener() {
            @Override
            public void onDisplayAdded(int displayId) {
                updateDisplays();
            }

            @Override
            public void onDisplayRemoved(int displayId) {
                updateDisplays();
            }

            @Override
            public void onDisplayChanged(int displayId) {
                updateDisplays();
            }
        };
        // A null handler makes the callbacks arrive on the calling thread's looper, here the main
        // thread, so updateDisplays can touch UI objects directly.
        displayManager.registerDisplayListener(displayListener, null);
        updateDisplays();
    }

    /**
     * Chooses index 1 of the display list as the secondary screen. For example, with displays 0
     * and 3 and a presentation already on 3, nothing changes. If display 3 is replaced by display
     * 5, the old presentation is dismissed and a new one is shown on 5. If only display 0 is left,
     * the presentation is dismissed and cleared.
     */
    private void updateDisplays() {
        displays = displayManager.getDisplays();
        // Handle multiple displays
        if (displays.length > 1) {
            // Use secondary display
            Display secondaryDisplay = displays[1];
            // Create a presentation for the secondary display
            if (presentation == null) {
                presentation = new MainDisplayActivity(this, secondaryDisplay);
                presentation.show();
            } else {
                // Check if the secondary display has changed
                if (presentation.getDisplay().getDisplayId() != secondaryDisplay.getDisplayId()) {
                    presentation.dismiss();
                    presentation = new MainDisplayActivity(this,secondaryDisplay);
                    presentation.show();
                }
            }
        } else {
            // Handle case where there is only one display (primary)
            if (presentation != null) {
                presentation.dismiss();
                presentation = null;
            }
        }
    }

    /**
     * Every extra is optional; a missing key leaves its field null, and a missing till makes
     * loadMain_Controls call Out. Needs session to be set first, because GENESIS may be
     * re-initialised with its APP_ID and APP_MODULE.
     */
    private void DB_ini() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("POSTILL")) {
                curPOSTill = (POSTillMaster) bundle.get("POSTILL");
            }

            if (bundle.containsKey("USERGROUP")) {
                curUserGroup = (SysUserGroup) bundle.get("USERGROUP");
            }

            if (bundle.containsKey("USER")) {
                curUser = (SysUser) bundle.get("USER");
            }
        }
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
            GENESIS.LoadLocalParameters(curActivity);
        }
    }

    /**
     * Both the success and error callbacks return the same STATUS "X", PATH "MENU" result with
     * RESULT_CANCELED, so the caller sees a cancelled unlock whatever the outcome of the sign-out.
     */
    private void Out() {
        try {
            GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                @Override
                public void onActionComplete(SparseArray<String> returnMap) {
                    Intent intent = new Intent();
                    intent.putExtra("STATUS", "X");
                    intent.putExtra("PATH", "MENU");
                    intent.putExtra("MESSAGE", "");
                    curActivity.setResult(RESULT_CANCELED, intent);
                    curActivity.finish();
                }

                @Override
                public void onActionError(Throwable e) {
                    Intent intent = new Intent();
                    intent.putExtra("STATUS", "X");
                    intent.putExtra("PATH", "MENU");
                    intent.putExtra("MESSAGE", "");
                    curActivity.setResult(RESULT_CANCELED, intent);
                    curActivity.finish();
                }
            });
        } catch (Exception ex) {
            // Only exceptions thrown while starting the sign-out reach this point; errors reported
            // later arrive through onActionError.
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    private void loadMain_Controls() {
        imgCO = findViewById(R.id.coImage);
        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        findViewById(R.id.pageMain);
        findViewById(R.id.editPanel);
        Button btnOk = (Button) findViewById(R.id.btnOk);
        Button btnExit = (Button) findViewById(R.id.btnExit);

        //Visual Controls
        edPass = (TextInputEditText) findViewById(R.id.edtPassword);

        //WireUp Controls **************************WIRE BEGIN************************************************

        btnOk.setOnClickListener(v -> CheckEvent());
        btnExit.setOnClickListener(v -> Out());
        // Enter on key down runs the check; returning false still lets the field handle the key as
        // usual.
        edPass.setOnKeyListener((v, keyCode, event) -> {
            if (event != null) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        CheckEvent();
                    }
                }
            }
            return false;
        });
        edPass.setOnClickListener(v -> {
            try {
                // Opens a numeric entry pad limited to 20 and titled with the field's hint;
                // requireNonNull throws if the hint is missing, and the catch below shows that as
                // an error dialog.
                Utils.OpenNumberKeyboard(curActivity, 20, Objects.requireNonNull(edPass.getHint()).toString(), false, 0.0, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> returnMap) {
                        String StatusCode = Utils.Number_Map_String(returnMap, 0);//STATUS Code
                        String StatusDesc = Utils.Number_Map_String(returnMap, 1);//STATUS Description
                        String POut = Utils.Number_Map_String(returnMap, 2);//Value
                        // Status "0" means the pad returned a value. It is placed in the field and
                        // checked straight away, so the Ok button is not needed on this path.
                        if (StatusCode.equalsIgnoreCase("0")) {
                            edPass.setText(POut);
                            CheckEvent();
                            edPass.requestFocus();
                        } else {
                            curActivity.dlg.ErrorDialog(StatusDesc);
                        }
                    }

                    @Override
                    public void onActionError(Throwable t) {
                        curActivity.dlg.ErrorDialog(t.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });
        //*************************WIRE END*************************************************

        edPass.requestFocus();

        // Runs after the listeners are wired, so with no till in the intent the screen signs out
        // and closes at once.
        if (curPOSTill == null) {
            Out();
        }
    }

    /**
     * Looks up the typed key as a till key within the current till's CO and Branch. An empty entry
     * only marks the field with an error. No match, or a match with an empty TILLNO, shows
     * "Invalid Key" and leaves the screen locked.
     */
    private void CheckEvent() {
        try {
            String Barcode = Objects.requireNonNull(edPass.getText()).toString();
            if (!Barcode.isEmpty()) {
                POSTillMaster tempPOSTill;
                tempPOSTill = myDB.getPOSTillMaster_ByKey(curPOSTill.CO, curPOSTill.Branch, Barcode);
                if (tempPOSTill != null) {
                    if (!tempPOSTill.TILLNO.isEmpty()) {
                        // Reuses the existing profile unless it is missing or has no till number,
                        // then overwrites its fields so this device is registered to the matched
                        // till with no scale or port.
                        if (GENESIS.TILL_PROFILE == null || GENESIS.TILL_PROFILE.TillNo.isEmpty()) {
                            GENESIS.TILL_PROFILE = new SysTillReg();
                        }
                        GENESIS.TILL_PROFILE.CO = GENESIS.CurrentProfile.CO;
                        GENESIS.TILL_PROFILE.Branch = GENESIS.CurrentProfile.BRANCH;
                        GENESIS.TILL_PROFILE.TillNo = tempPOSTill.TILLNO;
                        GENESIS.TILL_PROFILE.AttachScale = "";
                        GENESIS.TILL_PROFILE.PortNo = "";
                        GENESIS.TILL_PROFILE.TillMacID = GENESIS.DEVICE_ID;
                        myDB.updateSysTillReg(GENESIS.TILL_PROFILE);
                        // Records a TILLREG update trigger, and later a TILL update trigger
                        // carrying the cash-up number, so the changes to both rows are noted in
                        // the database as well as saved.
                        myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                "TILLREG", "UPDATE", "", tempPOSTill.TILLNO,
                                "", "", "", GENESIS.DEVICE_ID, "");

                        curPOSTill = tempPOSTill;
                        // Stores the till number under the preferences file named by the library's
                        // app_name string, so it can be read again on a later start.
                        SharedPreferences preferences = getSharedPreferences(curActivity.getResources().getString(za.co.melsania.genesissystems.R.string.app_name), MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("TILLNO", tempPOSTill.TILLNO);
                        editor.apply();

                        //Set Till Lock Status
                        curPOSTill.STATUS = "O";
                        myDB.updatePOSTillMaster(curPOSTill);
                        myDB.createAppTrigger(curPOSTill.CO, curPOSTill.Branch,
                                "TILL", "UPDATE",
                                "", curPOSTill.TILLNO, "", "", "",
                                String.valueOf(curPOSTill.CASHUPNO), "");

                        //Close And Return To Previous Activity
                        Intent intent = new Intent();
                        // STATUS "99" with RESULT_OK tells the caller the unlock succeeded; the
                        // updated till and the user group go back with it.
                        intent.putExtra("STATUS", "99");
                        intent.putExtra("PATH", "MENU");
                        intent.putExtra("POSTILL", curPOSTill);
                        intent.putExtra("USERGROUP", curUserGroup);
                        curActivity.setResult(RESULT_OK, intent);
                        curActivity.finish();
                    } else {
                        dlg.ErrorDialog("Invalid Key, Please Try Again!!");
                    }
                } else {
                    dlg.ErrorDialog("Invalid Key, Please Try Again!!");
                }
            } else {
                edPass.setError("Please enter key!!");
                edPass.requestFocus();
            }
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Order matters: curActivity and session must exist before DB_ini, and DB_ini must fill
     * curPOSTill before loadMain_Controls checks it. Any exception stops the remaining steps and
     * is shown in a dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        try {
            Binding();
            iniSunmiScanner();
            curActivity = this;
            session = new LOCAL_SESSION(curActivity);
            DB_ini();
            myDB = new hubDB(curActivity);
            SetupSecondaryDisplay();
            loadMain_Controls();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
            ex.fillInStackTrace();
        }
    }

    /**
     * Back is handled as an exit, so the user cannot leave the lock screen without signing out.
     */
    @Override
    public void onBackPressed() {
        Out();
    }

    /**
     * The listener is unregistered and the presentation dismissed before super.onDestroy, so no
     * display callback or second-screen window outlives the activity.
     */
    @Override
    protected void onDestroy() {
        if (displayManager != null && displayListener != null) {
            displayManager.unregisterDisplayListener(displayListener);
        }
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
        super.onDestroy();
    }

    /**
     * Re-initialises GENESIS if it reports that it needs a restart, and shows the presentation
     * again on return, since it may have been hidden while the activity was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (GENESIS.NeedsRestart()) {
                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                GENESIS.LoadLocalParameters(curActivity);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            if (presentation != null) {
                presentation.show();
            }
        }
        catch (Exception ex){
            ex.fillInStackTrace();
            dlg.ErrorDialog(ex.getMessage());
        }
    }
}
