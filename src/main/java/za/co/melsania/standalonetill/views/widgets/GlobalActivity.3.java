package za.co.melsania.standalonetill.views.widgets;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;
import java.util.Arrays;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.LoaderActivity;
import za.co.melsania.standalonetill.control.SQLliteDB;

public class GlobalActivity extends MyAppActivity {
    /**
     * Serves as the context for the session, for sign-out and for the LoaderActivity intents. It
     * is also the activity that gets finished on sign-out.
     */
    public MyAppActivity curActivity;

    public LOCAL_SESSION session;
    public hubDB myDB;
    public SQLliteDB sDB;
    public SysUser curUser;
    public POSTillMaster curPOSTill;

    public boolean standalone_cashup_till = true;

    /**
     * Returns true when the current user may carry on. Returns false when a check fails or an
     * exception is thrown; in most failure cases a sign-out and a return to LoaderActivity have
     * also been started. curActivity and myDB must be set before calling.
     */
    public boolean CheckUserProfile() {
        Log.d("GLOBAL_ACTIVITY", "[CheckUserProfile]");
        try {
            // The session is created lazily from curActivity when it has not been set yet.
            if (session == null) {
                session = new LOCAL_SESSION(curActivity);
            }

            // A "Y" here makes the method return true before any profile, user or till lookup, so
            // curUser and curPOSTill keep whatever values they had before.
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                return true;
            }

            // A user code on the GENESIS.bad_user list also skips every later check. A null
            // USERCODE never matches, because equalsIgnoreCase(null) returns false.
            if (Arrays.stream(GENESIS.bad_user).anyMatch(x -> x.equalsIgnoreCase(session.USERCODE))) {
                return true;
            }

            // The session is rebuilt before GENESIS.ini, because ini reads APP_ID and APP_MODULE
            // from it. LoadLocalParameters runs last and is expected to fill CurrentProfile.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {
                session = new LOCAL_SESSION(curActivity);
                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                GENESIS.LoadLocalParameters(curActivity);
            }

            // This is the same test run after the reload. Only a profile that is still incomplete
            // leads to sign-out.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {
                // SignOut runs asynchronously and the method returns false at once. Both callbacks
                // go back to LoaderActivity, so a failed sign-out still leaves this screen.
                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> actionResult) {
                        // MODULE and APPID are passed on so LoaderActivity can start the same app
                        // module again.
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable exceptionError) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }
                });
                return false;
            }

            curUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE);
            // The till comes from the user's default till. Only when no user is found does it fall
            // back to the session's TILLNO. The curUser == null branch below can therefore be
            // reached only if that fallback till exists.
            if (curUser != null) {
                curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
            } else {
                curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
            }

            if (curPOSTill != null) {
                // standalone_cashup_till defaults to true, so these checks run whatever system
                // setting 106 holds. Setting 106 only matters once the flag is false.
                if (standalone_cashup_till == true || !Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
                    // TILL_PROFILE is a global and is replaced here before any of the user checks
                    // below. A failed check still leaves it refreshed.
                    GENESIS.TILL_PROFILE = myDB.getSysTillReg_Me(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    if (curUser == null) {
                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> actionResult) {
                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(intent);
                                curActivity.finish();
                            }

                            @Override
                            public void onActionError(Throwable exceptionError) {
                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(intent);
                                curActivity.finish();
                            }
                        });
                        return false;
                    } else if (!curUser.STATUS.equalsIgnoreCase("A")) {
                        dlg.ErrorDialog(
                                "Whoop...User Profile Not <b>Active</b>",
                                new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable Error) {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }
                                }
                        );
                        return false;
                    } else if (GENESIS.TILL_PROFILE != null && !GENESIS.TILL_PROFILE.TillMacID.equalsIgnoreCase(GENESIS.DEVICE_ID)) {
                        dlg.ErrorDialog(
                                "Till Not Registered For Current Device!",
                                new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable Error) {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }
                                }
                        );
                        return false;
                    } else if (curPOSTill.CASHUPNO > 0 && !curPOSTill.OTLLICKEY.equalsIgnoreCase(GENESIS.DEVICE_ID) && !curPOSTill.OTLLICKEY.isEmpty()) {
                        dlg.ErrorDialog(
                                "Current Cashup <b>" + curPOSTill.CASHUPNO + "</b> was not opened on the device...was opened from device <b>" + curPOSTill.OTLLICKEY + "</b>!",
                                new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Throwable Error) {
                                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                            @Override
                                            public void onActionComplete(SparseArray<String> actionResult) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }

                                            @Override
                                            public void onActionError(Throwable exceptionError) {
                                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                                startActivity(intent);
                                                curActivity.finish();
                                            }
                                        });
                                    }
                                }
                        );
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;

                }
            } else {
                // Unlike the other failures, a missing till starts no sign-out or navigation. The
                // caller only receives false.
                dlg.StatusView(false, "");
                return false;
            }

        } catch (Exception e) {
            // The exception is neither logged nor rethrown here, so any failure above falls
            // through to return false.
            e.fillInStackTrace();
        }
        return false;
    }

    /**
     * Clears the current document state: the preference keys in the file named after app_name,
     * then the trolley tables.
     */
    public void ResetCurrentDoc() {
        try {
            SharedPreferences prefs = getSharedPreferences(curActivity.getResources().getString(za.co.melsania.standalonetill.R.string.app_name), Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs.edit();
            // Empty strings are written rather than keys removed, so readers get "" and not their
            // own defaults. The boolean force flag is reset to false.
            editor.putString("CURRENT_VIPNO", "");
            editor.putString("CURRENT_DOCNO", "");
            editor.putString("CURRENT_TXTP", "");
            editor.putString("CURRENT_MOD", "");
            editor.putString("ACCOUNT", "");
            editor.putString("PROCESS_TYPE", "");
            editor.putBoolean("CURRENT_DOCNO_FORCE", false);
            // apply() writes asynchronously, so a read straight after this returns the cleared
            // values from memory before they reach disk.
            editor.apply();
            // The trolley tables are cleared only when sDB is set. The preferences above are reset
            // either way.
            if(sDB != null) {
                sDB.clearTrolley();
                sDB.clearTrolleySub();
                sDB.clearTrolleyImports();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows the close prompt when the till is open, and the open prompt otherwise.
     */
    public void PromptToCloseOpenTill(){
        try {
            Log.d("GLOBAL_ACTIVITY", "[PromptToCloseOpenTill]");

            // ReloadPage runs before curPOSTill.STATUS is read, so the choice below uses the state
            // after the reload.
            ReloadPage();

            // Only "O" (any case) leads to the close prompt. Any other status, including empty,
            // shows the open prompt. A null curPOSTill throws here, which the catch swallows, so
            // no prompt appears.
            if (curPOSTill.STATUS.equalsIgnoreCase("O")) {
                PromptTo_CloseTill();
            } else {
                PromptTo_OpenTill();
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

}
