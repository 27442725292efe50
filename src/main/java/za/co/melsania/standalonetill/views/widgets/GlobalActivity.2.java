package za.co.melsania.standalonetill.views.widgets;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AppNote;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.LoaderActivity;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.LockActivity;
import za.co.melsania.standalonetill.views.OpenTillActivity;

/*
 * Reloads the current profile's data and handles incoming intent and MQTT actions,
 * routing them to the right dialog, view or till state.
 */
public class GlobalActivity extends MyAppActivity {

    public SysUser curUser;
    public SysBranch curBranch;
    public POSTillMaster curPOSTill;
    public DEBMaster curDebtor;
    public SysUserGroup curUserGroup;
    public DEBMaster curDebtorDefault;
    public int CURRENT_AP = 0;
    public String SALE_REP = "";
    public MyAppActivity curActivity;
    public boolean standalone_cashup_till = true;
    public String TILL_USER = "";
    public hubDB myDB;
    public accountDB ACCDB;
    public documentDB DOCDB;
    public LOCAL_SESSION session;

    /**
     * Loads each piece of session state only while it is still null, so a value that is already
     * set is kept and not re-read. The order matters. curActivity must exist before the database
     * and session objects that take it. session must exist before curUser, which is looked up by
     * session.USERCODE. curUser must be loaded before the group and till, which prefer the user's
     * own values. Nothing runs without a current profile.
     */
    void ReloadPage() {
        if (GENESIS.CurrentProfile != null) {
            if (curActivity == null) {
                curActivity = GlobalActivity.this;
            }
            if (myDB == null) {
                myDB = new hubDB(curActivity);
            }
            if (ACCDB == null) {
                ACCDB = new accountDB(curActivity);
            }
            if (session == null) {
                session = new LOCAL_SESSION(curActivity);
            }
            if (curUser == null) {
                // Can stay null if no user matches USERCODE. The group and till lookups below then
                // fall back to the session's values.
                this.curUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE);
            }
            if (curBranch == null) {
                this.curBranch = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
            }
            if (curUserGroup == null) {
                if (curUser != null) {
                    // The user's own group wins over session.USERGROUP. Without a user, the
                    // session value is the only source.
                    this.curUserGroup = myDB.getSysUserGroup(GENESIS.CurrentProfile.CO, curUser.USERGROUP);
                } else {
                    this.curUserGroup = myDB.getSysUserGroup(GENESIS.CurrentProfile.CO, session.USERGROUP);
                }
            }
            if (curPOSTill == null) {
                if (curUser != null) {
                    // The user's DEFTILLNO wins over session.TILLNO, so a signed-in user always
                    // opens their default till.
                    this.curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
                } else {
                    this.curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
                }
            }
            // Recomputed on every call, unlike the fields above. It must be set before the debtor
            // lookup, which takes CURRENT_AP as an argument.
            this.CURRENT_AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));

            // Both debtors are reloaded if either is missing, so they always end up pointing at
            // the same object.
            if (curDebtorDefault == null || curDebtor == null) {
                this.curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.DEFACCOUNT, CURRENT_AP, SALE_REP);
                // A debtor with an empty Account counts as not found.
                if (curDebtor == null || curDebtor.Account.isEmpty()) {
                    // fall back to the company's default debtor account
                    session.DEFACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);
                    // Second attempt uses company parameter 76 as the account. An empty Account
                    // from this lookup is cleared to null, so callers see at most one "no debtor"
                    // state.
                    this.curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.DEFACCOUNT, CURRENT_AP, SALE_REP);
                    if (curDebtor != null && curDebtor.Account.isEmpty()) {
                        this.curDebtor = null;
                    }
                    // The fallback account is written to SharedPreferences, named after the app,
                    // under DEFACCOUNT. Later sessions then start from it. This write happens even
                    // when the fallback lookup also finds nothing.
                    SharedPreferences prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("DEFACCOUNT", session.DEFACCOUNT);
                    editor.apply();
                }
                // May be null when neither account resolves. The lookup is then retried on every
                // ReloadPage call.
                this.curDebtorDefault = curDebtor;
            }
            // TILL_PROFILE is static, so this device's registration is read once and shared by all
            // activities until something clears it.
            if (GENESIS.TILL_PROFILE == null) {
                GENESIS.TILL_PROFILE = myDB.getSysTillReg_Me(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH); // This Devices Profile
            }
        }

    }

    /**
     * Handles an intent's ACTION extra, then runs the notification display and the till-status
     * check. Both run for any non-null ACTION, including values that no case matches. Intents
     * without ACTION, or calls with no current profile, do nothing beyond ReloadPage.
     */
    public void ProcessArgs(Intent intent) {
        try {
            Log.d("GLOBAL_ACTIVITY", "[ProcessArgs]");
            if (GENESIS.CurrentProfile != null) {
                // Must run before the switch, because the handlers and the till check read myDB,
                // session, curPOSTill and curUserGroup.
                ReloadPage();

                if (intent != null) {

                    String mType = intent.getStringExtra("ACTION");

                    if (mType != null) {
                        switch (mType) {
                            case "PARKGRV":
                                String TXTP = intent.getStringExtra("TXTP");
                                String DOCNO = intent.getStringExtra("DOCNO");
                                ViewGRV(TXTP, DOCNO);
                                Log.i("FCM SERVICE", "DOCNO:" + TXTP + " - " + DOCNO);
                                break;
                            case "ORDERS":
                                String TXTP2 = intent.getStringExtra("TXTP");
                                String DOCNO2 = intent.getStringExtra("DOCNO");
                                ViewOrder(TXTP2, DOCNO2);
                                Log.i("FCM SERVICE", "DOCNO:" + TXTP2 + " - " + DOCNO2);
                                break;
                            case "APPUPDATE":
                                try {
                                    // settings 100 and 891 switch off the update prompt here
                                    if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 100).equalsIgnoreCase("Y")) {
                                        if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 891).equalsIgnoreCase("Y")) {
                                            String NEW_VERSION = intent.getStringExtra("PARAM1");
                                            Log.i("UPDATE APP", "VERSION:" + NEW_VERSION);
                                            // A missing PARAM1 makes requireNonNull throw. The
                                            // inner catch below then shows the error dialog, and
                                            // the till check still runs.
                                            if (!Objects.requireNonNull(NEW_VERSION).isEmpty()) {
                                                // Versions are compared as integers with the dots
                                                // removed, so "1.2.3" becomes 123.
                                                int newVER = Utils.String2Int(Objects.requireNonNull(NEW_VERSION).replaceAll("\\.", ""));
                                                int appVER = Utils.String2Int(GENESIS.APP_VERSION.replaceAll("\\.", ""));
                                                // Notes are fetched before the comparison, so this
                                                // query runs even when no dialog follows.
                                                List<AppNote> notes = myDB.getAppNotes_Force(GENESIS.CURRENT_APPID, NEW_VERSION, "0");
                                                if (newVER <= appVER) {
                                                    Toast.makeText(curActivity, "You Are Up To Date!<br/><h3>" + NEW_VERSION + "</h3>", Toast.LENGTH_LONG).show();
                                                } else {
                                                    // Setting 101 is updated to the announced version
                                                    // before the dialog shows, so it stays stored even
                                                    // if the user dismisses the prompt.
                                                    myDB.updateAppParam("SYS", "SYS", 101, NEW_VERSION);
                                                    String msg = "New Version Is Available <b>" + NEW_VERSION + "</b>.<br/><br/><br/><b>NOTE: Google Is Recommended!</b>";
                                                    dlg.NewVersionDialog(curActivity, myDB, msg, notes, "", GENESIS.CURRENT_APPID, curActivity.update_apk, new DialogUtils.DialogListenerCallback() {
                                                        @Override
                                                        public void onClose() {

                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            dlg.ErrorDialog(e.getMessage());
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    dlg.ErrorDialog(e.getMessage());
                                }
                                break;
                            default:
                                break;
                        }

                        DisplayNoti();
                        // With NO_CASHUP_SESSION set to "Y", the till status is never checked
                        // here.
                        if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                            if (this.CheckUserProfile()) {

                                //STATUS: 0 = OK, 1 = REAUTH, 2 = OPEN, 3 = CLOSE

                                SparseArray<String> cmd = TILL_UTIL.CheckTillStatus(curActivity, session, this.curPOSTill, this.curUserGroup, myDB, DOCDB);

                                if (Utils.Number_Map_String(cmd, 0).equalsIgnoreCase("0")) {
                                    String status = Utils.Number_Map_String(cmd, 0);
                                    if (!status.isEmpty()) {
                                        if (status.equalsIgnoreCase("0")) {
                                            RefreshWindow();
                                        } else if (status.equalsIgnoreCase("X")) {
                                            // Both callbacks send the user to LoaderActivity with
                                            // the current module and app id, then finish. A failed
                                            // sign-out leaves the user in the same place as a
                                            // successful one.
                                            GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                @Override
                                                public void onActionError(Throwable e) {
                                                    Intent home = new Intent(curActivity, LoaderActivity.class);
                                                    home.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                    home.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                    startActivity(home);

                                                    curActivity.finish();
                                                }

                                                @Override
                                                public void onActionComplete(SparseArray<String> data) {
                                                    Intent home = new Intent(curActivity, LoaderActivity.class);
                                                    home.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                    home.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                    startActivity(home);

                                                    curActivity.finish();
                                                }
                                            });
                                        } else if (status.equalsIgnoreCase("1")) {
                                            // Passes the till, group and till user to the lock
                                            // screen so it can re-authenticate against the same
                                            // till.
                                            Intent lock = new Intent(curActivity, LockActivity.class);
                                            lock.putExtra("POSTILL", curPOSTill);
                                            lock.putExtra("USERGROUP", curUserGroup);
                                            lock.putExtra("TILLUSER", TILL_USER);
                                            launchActivity.launch(lock);
                                        } else if (status.equalsIgnoreCase("2")) {
                                            // Only tills cashed up here open in place. Otherwise
                                            // the user is sent to the cash office by the error
                                            // dialog below.
                                            if (standalone_cashup_till) { //TILL MUST BE OPENED USING CASHUPNO
                                                RefreshWindow();

                                                // Unless setting 105 is "Y", the cached till is
                                                // marked closed with cash-up 0 before the open
                                                // screen gets it. This change also stays in
                                                // curPOSTill for later reads in this activity.
                                                if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 105).equalsIgnoreCase("Y")) {
                                                    curPOSTill.STATUS = "C";
                                                    curPOSTill.CASHUPNO = 0;
                                                    Intent open = new Intent(curActivity, OpenTillActivity.class);
                                                    open.putExtra("POSTILL", curPOSTill);
                                                    open.putExtra("USERGROUP", curUserGroup);
                                                    open.putExtra("TILLUSER", TILL_USER);
                                                    launchActivity.launch(open);
                                                } else {
                                                    PromptToCloseOpenTill();
                                                }


                                            } else {
                                                RefreshWindow();
                                                dlg.ErrorDialog("Whoops, Missing Cashup Number...Please Go To Cash Office To Open Your Till[<b>" + curPOSTill.TILLNO + "</b>]");
                                            }

                                        } else if (status.equalsIgnoreCase("3")) {
                                            if (standalone_cashup_till) { //TILL MUST BE CLOSED USING CASHUPNO
                                                RefreshWindow();
                                                PromptToCloseOpenTill();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            // Any exception that reaches this point ends processing with no log entry and no
            // dialog.
            e.fillInStackTrace();
        }
    }

    /**
     * MQTT counterpart of ProcessArgs. The actions are the same plus INFO. APPUPDATE can also
     * force a download.
     */
    public void ProcessMQTT(Intent intent) {
        try {
            Log.d("GLOBAL_ACTIVITY", "[ProcessMQTT]");
            if (GENESIS.CurrentProfile != null) {
                ReloadPage();
                // Runs after ReloadPage has opened or reused myDB and ACCDB. The handlers below
                // still call myDB afterwards.
                CloseAllDB();
                if (GENESIS.CurrentProfile != null) {
                    if (intent != null) {

                        String mType = intent.getStringExtra("ACTION");

                        if (mType != null) {
                            switch (mType) {
                                case "ORDERS":
                                    ViewOrder(intent.getStringExtra("TXTP"), intent.getStringExtra("DOCNO"));
                                    break;
                                case "INFO":
                                    String mTitle = intent.getStringExtra("TITLE");
                                    String mBody = intent.getStringExtra("BODY");
                                    String mUserCode = intent.getStringExtra("USERCODE");
                                    String mdeviceName = intent.getStringExtra("DEVICE_NAME");
                                    // TITLE, BODY and USERCODE must all be present. A missing one
                                    // throws, and the outer catch ends the call silently, skipping
                                    // DisplayNoti and the till check. An empty title falls back to
                                    // "Broadcast".
                                    if (Objects.requireNonNull(mTitle).isEmpty()) {
                                        mTitle = "Broadcast";
                                    }
                                    // An empty body shows no dialog at all.
                                    if (!Objects.requireNonNull(mBody).isEmpty()) {
                                        if (!Objects.requireNonNull(mUserCode).isEmpty()) {
                                            // The sender's user name is added when the user is
                                            // known. Otherwise only the raw code is shown. The
                                            // device name is added only when a user code is
                                            // present.
                                            SysUser displayName = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, mUserCode);
                                            if (displayName != null && displayName.USERNAME != null && !displayName.USERNAME.isEmpty()) {
                                                mBody += "<br/><br/>from <b>" + displayName.USERNAME + "[" + mUserCode + "]" + "</b>";
                                            } else {
                                                mBody += "<br/><br/>from <b>" + mUserCode + "</b>";
                                            }
                                            if (!Objects.requireNonNull(mdeviceName).isEmpty()) {
                                                mBody += " on device <b>" + mdeviceName + "</b>";
                                            }
                                        }
                                        dlg.InfoDialog(mTitle, mBody, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {

                                            }

                                            @Override
                                            public void onError(Throwable e) {

                                            }
                                        });
                                    }
                                    break;
                                case "APPUPDATE":
                                    // settings 100 and 891 switch off the update prompt here
                                    if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 100).equalsIgnoreCase("Y")) {
                                        String NEW_VERSION = intent.getStringExtra("PARAM1");
                                        String FORCE_UPDATE = intent.getStringExtra("PARAM2");
                                        try {
                                            Log.i("UPDATE APP", "VERSION:" + NEW_VERSION);
                                            if (!Objects.requireNonNull(NEW_VERSION).isEmpty()) {
                                                if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 891).equalsIgnoreCase("Y")) {
                                                    int newVER = Utils.String2Int(Objects.requireNonNull(NEW_VERSION).replaceAll("\\.", ""));
                                                    int appVER = Utils.String2Int(GENESIS.APP_VERSION.replaceAll("\\.", ""));
                                                    List<AppNote> notes = myDB.getAppNotes_Force(GENESIS.CURRENT_APPID, NEW_VERSION, "0");
                                                    if (newVER <= appVER) {
                                                        Toast.makeText(curActivity, "You Are Up To Date..." + NEW_VERSION + "!", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        myDB.updateAppParam("SYS", "SYS", 101, NEW_VERSION);
                                                        // A PARAM2 of "Y" skips the dialog and downloads at
                                                        // once. PARAM2 is read only for a newer version, so
                                                        // a missing value throws only in that case and lands
                                                        // in the error dialog.
                                                        if (Objects.requireNonNull(FORCE_UPDATE).equalsIgnoreCase("Y")) {
                                                            GENESIS.DownloadApp(true, curActivity, GENESIS.CURRENT_APPID, launchActivity);
                                                        } else {
                                                            String msg = "New Version Is Available <b>" + NEW_VERSION + "</b>.<br/><br/><br/><b>NOTE: Google Is Recommended!</b>";
                                                            dlg.NewVersionDialog(curActivity, myDB, msg, notes, "", GENESIS.CURRENT_APPID, curActivity.update_apk, new DialogUtils.DialogListenerCallback() {
                                                                @Override
                                                                public void onClose() {

                                                                }

                                                                @Override
                                                                public void onError(Throwable e) {
                                                                    dlg.ErrorDialog(e.getMessage());
                                                                }
                                                            });
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (Exception e) {
                                            dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                    break;
                                case "PARKGRV":
                                    ViewGRV(intent.getStringExtra("TXTP"), intent.getStringExtra("DOCNO"));
                                    break;
                                default:
                                    break;
                            }

                            DisplayNoti();
                            if (!session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                                if (this.CheckUserProfile()) {

                                    //STATUS: 0 = OK, 1 = REAUTH, 2 = OPEN, 3 = CLOSE

                                    SparseArray<String> cmd = TILL_UTIL.CheckTillStatus(curActivity, session, this.curPOSTill, this.curUserGroup, myDB, DOCDB);

                                    if (Utils.Number_Map_String(cmd, 0).equalsIgnoreCase("0")) {
                                        String status = Utils.Number_Map_String(cmd, 0);
                                        if (!status.isEmpty()) {
                                            if (status.equalsIgnoreCase("0")) {
                                                RefreshWindow();
                                            } else if (status.equalsIgnoreCase("X")) {
                                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                                    @Override
                                                    public void onActionError(Throwable e) {
                                                        Intent home = new Intent(curActivity, LoaderActivity.class);
                                                        home.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        home.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(home);

                                                        curActivity.finish();
                                                    }

                                                    @Override
                                                    public void onActionComplete(SparseArray<String> data) {
                                                        Intent home = new Intent(curActivity, LoaderActivity.class);
                                                        home.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                        home.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                        startActivity(home);

                                                        curActivity.finish();
                                                    }
                                                });
                                            } else if (status.equalsIgnoreCase("1")) {
                                                Intent lock = new Intent(curActivity, LockActivity.class);
                                                lock.putExtra("POSTILL", curPOSTill);
                                                lock.putExtra("USERGROUP", curUserGroup);
                                                lock.putExtra("TILLUSER", TILL_USER);
                                                launchActivity.launch(lock);
                                            } else if (status.equalsIgnoreCase("2")) {
                                                if (standalone_cashup_till) { //TILL MUST BE OPENED USING CASHUPNO
                                                    RefreshWindow();

                                                    // Same as in ProcessArgs: the cached till is reset
                                                    // to "C" with CASHUPNO 0 before opening, unless
                                                    // setting 105 is "Y".
                                                    if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 105).equalsIgnoreCase("Y")) {
                                                        curPOSTill.STATUS = "C";
                                                        curPOSTill.CASHUPNO = 0;
                                                        Intent open = new Intent(curActivity, OpenTillActivity.class);
                                                        open.putExtra("POSTILL", curPOSTill);
                                                        open.putExtra("USERGROUP", curUserGroup);
                                                        open.putExtra("TILLUSER", TILL_USER);
                                                        launchActivity.launch(open);
                                                    } else {
                                                        PromptToCloseOpenTill();
                                                    }


                                                } else {
                                                    RefreshWindow();
                                                    dlg.ErrorDialog("Whoops, Missing Cashup Number...Please Go To Cash Office To Open Your Till[<b>" + curPOSTill.TILLNO + "</b>]");
                                                }

                                            } else if (status.equalsIgnoreCase("3")) {
                                                if (standalone_cashup_till) { //TILL MUST BE CLOSED USING CASHUPNO
                                                    RefreshWindow();
                                                    PromptToCloseOpenTill();
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions here are neither logged nor shown. Any failure ends the MQTT message's
            // processing without notice.
            e.fillInStackTrace();
        }
    }

}
