package za.co.melsania.standalonetill;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

/**
 * Main till screen. It validates the signed-in user, till and device before use, and shows
 * pending-document badges and the version and MQTT status on the label.
 */
public class MainActivity extends GlobalActivity {
    private boolean INI_UPDATE = true;
    private POSTillMaster curPOSTill;
    private SysUser curUser;

    @Override
    public void DisplayNoti() {
        try {
            LoadEvents();
            // The counts and view updates run on the main looper, so these DOCDB queries execute
            // on the UI thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (GENESIS.CurrentProfile != null) {
                    // Setting 958 gates all badge counts. The MQTT icon and version check below
                    // still run when it is off.
                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 958).equalsIgnoreCase("Y")) {

                        // Counts start at 0, so a user without access or a disabled setting gets a
                        // hidden badge instead of a stale one.
                        int stk_grv = 0, order = 0, pick_slips = 0, payouts = 0;

                        // Access values "Y" and "S" both grant the count. The matching system
                        // setting must also be "Y".
                        if ((Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("S")) && Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 924).equalsIgnoreCase("Y")) {
                            //GRV
                            stk_grv = DOCDB.Total_STKGRVHEADs(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{"5", "X", "0", "O"});
                        }

                        if ((Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("S")) && Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 935).equalsIgnoreCase("Y")) {
                            //ORDERS
                            order = DOCDB.Total_ORDHeaders(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{"0", "3", "5"});
                        }

                        if ((Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) && Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 955).equalsIgnoreCase("Y")) {
                            //ORDPICKSLIPS
                            pick_slips = DOCDB.Total_ORDPickSlipHdrs(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{"0"});
                        }

                        TextView txtNoti;
                        txtNoti = findViewById(10003);
                        // The null check lets layouts without this badge view skip it.
                        if (txtNoti != null) {
                            // Counts above 9 show as "9+", e.g. 12 gives "9+" and 3 gives "3". A
                            // count of 0 hides the badge.
                            txtNoti.setText(Utils.fromHtml(String.valueOf(stk_grv > 9 ? "9+" : stk_grv)));
                            txtNoti.setVisibility(stk_grv > 0 ? View.VISIBLE : View.GONE);
                        }
                        txtNoti = findViewById(10002);
                        if (txtNoti != null) {
                            txtNoti.setText(Utils.fromHtml(String.valueOf(order > 9 ? "9+" : order)));
                            txtNoti.setVisibility(order > 0 ? View.VISIBLE : View.GONE);
                        }
                        txtNoti = findViewById(10018);
                        if (txtNoti != null) {
                            txtNoti.setText(Utils.fromHtml(String.valueOf(pick_slips > 9 ? "9+" : pick_slips)));
                            txtNoti.setVisibility(pick_slips > 0 ? View.VISIBLE : View.GONE);
                        }
                        // Payouts are counted per TILLNO and CASHUPNO. Until CheckUserProfile sets
                        // curPOSTill, this badge is left as it was rather than hidden.
                        if (curPOSTill != null) {
                            if ((Utils.Number_Map_String(GENESIS.USER_TIL_Access, 93).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 93).equalsIgnoreCase("S")) && Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 925).equalsIgnoreCase("Y")) {
                                //POS PAYOUTS
                                payouts = DOCDB.Total_POSPayouts(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curPOSTill.TILLNO, curPOSTill.CASHUPNO);
                                txtNoti = findViewById(10001);
                                if (txtNoti != null) {
                                    txtNoti.setText(Utils.fromHtml(String.valueOf(payouts > 9 ? "9+" : payouts)));
                                    txtNoti.setVisibility(payouts > 0 ? View.VISIBLE : View.GONE);
                                }
                            }
                        }
                    }
                    try {
                        // The icon turns red whenever MQTT_STATUS is false.
                        lblVersion.setCompoundDrawablesWithIntrinsicBounds(null, null, Utils.getDrawable(curActivity, GENESIS.MQTT_STATUS ? za.co.melsania.genesissystems.R.drawable.mqtt_icon_20 : za.co.melsania.genesissystems.R.drawable.mqtt_icon_20_red), null);
                        // Both versions lose their dots and compare as integers, e.g. setting
                        // "3.1.2" gives 312 against app "3.1.0" giving 310, so 312 > 310 starts
                        // the blink.
                        if (Utils.String2Int(Objects.requireNonNull(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 100)).replaceAll("\\.", "")) > Utils.String2Int(GENESIS.APP_VERSION.replaceAll("\\.", ""))) {
                            // The alpha animation runs 0 to 1 in 50 ms and reverses endlessly.
                            // Nothing in this class stops it.
                            Animation animation = new AlphaAnimation(0.0f, 1.0f);
                            animation.setDuration(50);
                            animation.setStartOffset(20);
                            animation.setRepeatMode(Animation.REVERSE);
                            animation.setRepeatCount(Animation.INFINITE);
                            lblVersion.startAnimation(animation);
                        }
                    } catch (Exception ex) {
                        // Failures are swallowed here, so a bad version setting leaves the label
                        // unchanged rather than ending the runnable.
                        ex.fillInStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    void DB_INI() {
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // INI_UPDATE stays true unless the launching intent carries this extra.
                if (extras.containsKey("INI_UPDATE")) {
                    INI_UPDATE = extras.getBoolean("INI_UPDATE");
                }
            }
            // After a restart the static GENESIS state is rebuilt. The session is created only if
            // it is missing, unlike in CheckUserProfile, which always replaces it.
            if (GENESIS.NeedsRestart()) {
                if (session == null) session = new LOCAL_SESSION(curActivity);
                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                GENESIS.LoadLocalParameters(curActivity);
            }

            // Nothing returns after SignOut, so the lines below still run. With a null
            // CurrentProfile the PROFILE_GROUP read throws and the catch ends the method.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {
                // Both callbacks relaunch LoaderActivity with MODULE and APPID and finish this
                // screen, so a failed sign-out still leaves it.
                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable err) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }
                });
            }
            // Setting 14 decides this flag, but any profile group other than "GENESIS"
            // (case-insensitive) forces it true.
            standalone_cashup_till = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 14).equalsIgnoreCase("Y");
            if (!GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS")) {
                standalone_cashup_till = true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true when the session may stay on this screen. Returns false once a sign-out or
     * error dialog has started, when no till is found, or on any exception.
     */
    @Override
    public boolean CheckUserProfile() {
        try {
            // A "Y" here, or a user code in bad_user (case-insensitive), returns true before any
            // lookup. curUser and curPOSTill then keep their earlier values, so the payout badge
            // may stay untouched.
            if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                return true;
            }
            if (Arrays.stream(GENESIS.bad_user).anyMatch(i -> i.equalsIgnoreCase(session.USERCODE))) {
                return true;
            }
            // The first incomplete profile gets one reload attempt with a fresh session. Only if
            // it is still incomplete afterwards does the check below sign out.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {
                session = new LOCAL_SESSION(curActivity);
                GENESIS.ini(curActivity, session.APP_ID, session.APP_MODULE);
                GENESIS.LoadLocalParameters(curActivity);
            }
            // Returning false here tells the caller a sign-out to LoaderActivity is under way.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {
                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }

                    @Override
                    public void onActionError(Throwable err) {
                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                        startActivity(intent);
                        curActivity.finish();
                    }
                });
                return false;
            }

            // The till comes from the user's DEFTILLNO when the user exists, otherwise from the
            // session's TILLNO.
            curUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE);
            if (curUser != null) {//CHECK IF USER PROFILE IS A VALID ONE
                curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
            } else {
                curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.TILLNO);
            }
            // With no till the status view is cleared and control falls through to the final
            // return false. No sign-out is started on this path.
            if (curPOSTill == null) {
                dlg.StatusView(false, "");
            } else {
                // User status, device registration and cashup-device checks run only for a
                // standalone cashup till or when setting 106 is not "Y". Otherwise any found till
                // returns true unchecked.
                if (standalone_cashup_till || !Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
                    // TILL_PROFILE is assigned before the user checks, so it stays set even when a
                    // sign-out follows.
                    GENESIS.TILL_PROFILE = myDB.getSysTillReg_Me(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    // A till found through the session TILLNO is not enough here; without a
                    // matching user the session is signed out.
                    if (curUser == null) {
                        GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> response) {
                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(intent);
                                curActivity.finish();
                            }

                            @Override
                            public void onActionError(Throwable err) {
                                Intent intent = new Intent(curActivity, LoaderActivity.class);
                                intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                startActivity(intent);
                                curActivity.finish();
                            }
                        });
                        return false;
                    }
                    // Only status "A" counts as active.
                    if (!curUser.STATUS.equalsIgnoreCase("A")) {
                        // Closing the dialog and a dialog error both sign out, so dismissing it
                        // never leaves the user on this screen.
                        dlg.ErrorDialog("Whoop...User Profile Not <b>Active</b>", new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onActionError(Throwable err) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable err) {
                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onActionError(Throwable err) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }
                                });
                            }
                        });
                        return false;
                    }
                    // A missing till registration record passes. Only a record whose TillMacID
                    // differs from DEVICE_ID (case-insensitive) blocks.
                    if (GENESIS.TILL_PROFILE != null) {
                        if (!GENESIS.TILL_PROFILE.TillMacID.equalsIgnoreCase(GENESIS.DEVICE_ID)) {
                            // Both dialog outcomes sign out, as with the inactive-user dialog.
                            dlg.ErrorDialog("Till Not Registered For Current Device!", new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onActionError(Throwable err) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable err) {
                                    GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> response) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }

                                        @Override
                                        public void onActionError(Throwable err) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }
                            });
                            return false;
                        }
                    }
                    // This check needs an open cashup number above 0 and a non-empty OTLLICKEY
                    // that differs from this device. An empty key or a CASHUPNO of 0 or less
                    // passes.
                    if (curPOSTill.CASHUPNO > 0 && (!curPOSTill.OTLLICKEY.equalsIgnoreCase(GENESIS.DEVICE_ID) && !curPOSTill.OTLLICKEY.isEmpty())) {
                        // The dialog names the other device's key taken from OTLLICKEY.
                        dlg.ErrorDialog("Current Cashup <b>" + curPOSTill.CASHUPNO + "</b> was not opened on the device...was opened from device <b>" + curPOSTill.OTLLICKEY + "</b>!", new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onActionError(Throwable err) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }
                                });
                            }

                            @Override
                            public void onError(Throwable err) {
                                GENESIS.SignOut(curActivity, myDB, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> response) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onActionError(Throwable err) {
                                        Intent intent = new Intent(curActivity, LoaderActivity.class);
                                        intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                        intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                        startActivity(intent);
                                        curActivity.finish();
                                    }
                                });
                            }
                        });
                        return false;
                    }
                }
                // Reached when every applicable check passed or the checks were skipped by the
                // rule above.
                return true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // Also reached after any exception, so errors count as a failed check.
        return false;
    }
}
