/*
 * Runs the settings dashboard screen. It shows module cards that open other destinations, a header
 * with an exit button and a menu dialog, and a floating action menu of device-level actions.
 * onCreateView binds the header and the cards. SetupPage then loads the signed-in user's access
 * maps on an RxJava io thread and hands off to RefreshMethod on the main thread, which sets card
 * visibility and fills the device info label. The fields admin_user, USER_MOD_Access and
 * SELECT_BRANCH are shared by these steps and by MainMenu, and activities started from here report
 * back through launchActivity.
 */
package za.co.melsania.genesissystems.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.WorkManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AppParam;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.views.LogFileActivity;
import za.co.melsania.genesissystems.views.NotificationListActivity;
import za.co.melsania.genesissystems.views.PrintJobsActivity;
import za.co.melsania.genesissystems.views.ReportsActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Expects a MyAppActivity host: onCreateView casts getActivity() to it, and every dialog, result
 * and finish call below goes through that host.
 */
public class SettingsDashFragment extends Fragment {

    /**
     * Local database helper. It is created in onCreateView if absent, or by the update button if
     * still null, and closed in onDestroy. UploadAppParameters, UnlinkDevice and SetupPage use it
     * from io threads.
     */
    hubDB myDB;
    /**
     * Set in onCreateView; every handler below dereferences it, so the controls are only wired
     * when it is non-null.
     */
    private MyAppActivity curActivity;
    /**
     * Found from this fragment's NavHostFragment in onCreateView; each card click navigates
     * through it.
     */
    NavController navController;
    /**
     * Module cards bound in loadMain_Controls; RefreshMethod decides which are visible from
     * admin_user and the user's UTL access keys.
     */
    CardView btnPrinters;
    CardView btnGeneral;
    CardView btnCamera;
    CardView btnScanner;
    CardView btnTemplates;
    CardView btnUISet;
    CardView btnTriggers;
    CardView btnProfiles;
    CardView btnTenderTypes;
    CardView btnCardDevices;
    CardView btnUsers;
    CardView btnTills;
    CardView btnCodes;
    CardView btnParams;
    CardView btnStores;
    CardView btnBlueLabel;
    CardView btnBlueLabelMeter;
    CardView btnScale;
    CardView btnPoleDisplay;
    CardView btnTransactionType;
    CardView btnSalesRep;
    CardView btnWarehouse;
    /**
     * Floating action menu holding the device actions; CloseActions collapses it before each
     * action runs.
     */
    private FloatingActionMenu vwActions;
    /**
     * Info label that RefreshMethod fills with profile, user and device details as HTML.
     */
    private TextView lblDisplay;
    /**
     * Header image: five quick taps open the ROOT sign-in, and RefreshMethod may load a remote
     * image into it.
     */
    private ImageView picMain;
    /**
     * Tap counter and time of the last tap for picMain, held in one-element arrays that the click
     * lambda updates.
     */
    final int[] clickCount = {0};
    final long[] lastClickTime = {0};
    String query = "";

    /**
     * UTL access map of the current user, keyed by number, with "Y" meaning granted. It starts
     * empty and SetupPage replaces it when a profile exists. MainMenu reads key 1 and
     * RefreshMethod reads the module keys.
     */
    SparseArray<String> USER_MOD_Access = new SparseArray<>();
    /**
     * Whether every module card is shown. SetupPage sets it from the APP access and the three
     * system user names, and the ROOT sign-in sets it too.
     */
    boolean admin_user = false;
    /**
     * Read from saved state or from the host intent; SetupPage clears it for profiles outside the
     * GENESIS group. It is passed to the server import and marks the shop code with an asterisk.
     */
    private boolean SELECT_BRANCH = false;
    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created. Every activity started from this screen reports
     * back here.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Cancelled results and results without an Intent are ignored.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            // Empty defaults mean a reply without Status falls through the switch
                            // and shows no dialog.
                            String status = "";
                            String message = "";

                            Bundle returnBundle = data.getExtras();
                            if (returnBundle != null) {
                                String text;

                                if (returnBundle.containsKey("Text")) {
                                    text = returnBundle.getString("Text");
                                }

                                if (returnBundle.containsKey("Status")) {
                                    status = returnBundle.getString("Status");
                                }
                                if (returnBundle.containsKey("Message")) {
                                    message = returnBundle.getString("Message");
                                }
                                // Checked after Message, so when both keys are present MSG wins.
                                if (returnBundle.containsKey("MSG")) {
                                    message = returnBundle.getString("MSG");
                                }
                            }

                            // Status "0" shows a success dialog and "1" an error dialog, each only
                            // when a message was sent. Any other value, including the empty
                            // default, does nothing.
                            switch (Objects.requireNonNull(status).trim()) {
                                case "0":
                                    if (!Objects.requireNonNull(message).isEmpty())
                                        curActivity.dlg.SuccessDialog(message);
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(message).isEmpty())
                                        curActivity.dlg.ErrorDialog(message);
                                    break;
                                // XX is passed upward: the host activity returns RESULT_OK with
                                // Status XX and an empty Message, then finishes, so the whole
                                // settings screen closes. UnlinkDevice sends the same status on
                                // success.
                                case "XX": {
                                    Intent outIntent = new Intent();
                                    outIntent.putExtra("Status", "XX");
                                    outIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, outIntent);
                                    curActivity.finish();
                                    break;
                                }
                            }
                        }
                    }
                }
            });

    //region "Base Methods"
    void Out() {
        // Leaves the settings screen: returns RESULT_OK with Status 0 to whoever started the host
        // activity, then finishes it.
        Intent outIntent = new Intent();
        outIntent.putExtra("Status", "0");
        curActivity.setResult(Activity.RESULT_OK, outIntent);
        curActivity.finish();
    }

    /**
     * Builds and shows the menu dialog. Each button dismisses it and opens a screen or helper,
     * with results routed to launchActivity. An exception while building is shown as an error
     * dialog rather than propagating.
     */
    void MainMenu() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_setting_menu);
            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog.dismiss());
            Button btnNotifications = dialog.findViewById(R.id.btnNotifications);
            Button btnServerImport = dialog.findViewById(R.id.btnServerImport);
            Button btnApiHost = dialog.findViewById(R.id.btnApiHost);
            Button btnAppManual = dialog.findViewById(R.id.btnAppManual);
            Button btnMelsaNia = dialog.findViewById(R.id.btnMelsaNia);
            Button btnWhatsNew = dialog.findViewById(R.id.btnWhatsNew);
            Button btnLogFile = dialog.findViewById(R.id.btnLogFile);
            Button btnPrintJobs = dialog.findViewById(R.id.btnPrintJobs);
            Button btnUpdate = dialog.findViewById(R.id.btnUpdate);
            Button btnAbout = dialog.findViewById(R.id.btnAbout);
            Button btnReports = dialog.findViewById(R.id.btnReports);

            btnWhatsNew.setOnClickListener(view -> {
                Utils.OpenAppNotes(curActivity, launchActivity);
                dialog.dismiss();
            });
            btnMelsaNia.setOnClickListener(view -> {
                Utils.OpenServerApps(curActivity, false, launchActivity);
                dialog.dismiss();
            });
            btnApiHost.setOnClickListener(view -> {
                dialog.dismiss();
                Utils.OpenServerHost(curActivity, false, launchActivity);
            });
            btnAppManual.setOnClickListener(view -> {
                dialog.dismiss();
                Utils.OpenManualPDF(curActivity, launchActivity);
            });
            btnServerImport.setOnClickListener(view -> {
                dialog.dismiss();
                Utils.OpenServerImport(curActivity, false, SELECT_BRANCH, launchActivity);
            });
            // Reports, notifications, log file and print jobs open as activities through
            // launchActivity, so the Status they return is handled like any other.
            btnReports.setOnClickListener(view -> {
                dialog.dismiss();
                Intent in = new Intent(curActivity, ReportsActivity.class);
                launchActivity.launch(in);
            });
            btnNotifications.setOnClickListener(view -> {
                dialog.dismiss();
                Intent in = new Intent(curActivity, NotificationListActivity.class);
                launchActivity.launch(in);
            });
            btnLogFile.setOnClickListener(view -> {
                dialog.dismiss();
                Intent in = new Intent(curActivity, LogFileActivity.class);
                launchActivity.launch(in);
            });
            btnPrintJobs.setOnClickListener(view -> {
                dialog.dismiss();
                Intent in = new Intent(curActivity, PrintJobsActivity.class);
                launchActivity.launch(in);
            });
            btnUpdate.setOnClickListener(view -> {
                dialog.dismiss();
                if (myDB == null) {
                    myDB = new hubDB(curActivity);
                }
                // Uses myDB, created just above when onCreateView has not already made one,
                // together with the current app id.
                GENESIS.CheckUpdates(true, curActivity, myDB, GENESIS.CURRENT_APPID);
            });
            btnAbout.setOnClickListener(view -> {
                dialog.dismiss();
                Utils.OpenAbout(curActivity, "", launchActivity);
            });
            // Server import is offered when UTL key 1 is Y or the user is DEVUSER, ROOT or
            // SYSADMIN, with names compared ignoring case. Until SetupPage finishes,
            // USER_MOD_Access is the empty map from field init or the previous load.
            if (Utils.Number_Map_String(USER_MOD_Access, 1).equalsIgnoreCase("Y")
                    || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("DEVUSER")
                    || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT")
                    || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN")) {
                btnServerImport.setVisibility(View.VISIBLE);
            } else {
                btnServerImport.setVisibility(View.GONE);
            }
            // Title is the app name; both texts go through Utils.fromHtml, so markup in them is
            // rendered.
            title.setText(Utils.fromHtml(curActivity.getResources().getString(R.string.app_name)));
            message.setText(Utils.fromHtml("Please select Method:"));
            dialog.show();
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Wires the header: the power button leaves the screen through Out, and the menu button opens
     * MainMenu.
     */
    void loadHeader_Controls(View frag_view) {
        ImageButton btnPower = frag_view.findViewById(R.id.btnPower);
        ImageButton btnMenu = frag_view.findViewById(R.id.btnMenu);

        TextView txtHeader = frag_view.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Settings"));

        btnPower.setOnClickListener(v -> Out());
        btnMenu.setOnClickListener(v -> MainMenu());
    }

    //endregion
    void loadMain_Controls(View frag_view) {

        // Binds the action menu, cards, image and label, attaches their listeners and then starts
        // SetupPage. Any exception here is shown as a long Window Error toast.
        try {
            vwActions = frag_view.findViewById(R.id.vwActions);

            FloatingActionButton subClearTokens = frag_view.findViewById(R.id.subClearTokens);
            FloatingActionButton subUnlink = frag_view.findViewById(R.id.subUnlink);
            FloatingActionButton subWizardSettings = frag_view.findViewById(R.id.subWizardSettings);
            FloatingActionButton subAppParameterUpload = frag_view.findViewById(R.id.subAppParameterUpload);

            // The parameter upload action is shown and wired only for DEVUSER, ROOT or SYSADMIN.
            // For other users it keeps the layout's visibility and has no listener.
            if (GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("DEVUSER")
                    || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT")
                    || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN")) {
                subAppParameterUpload.setVisibility(View.VISIBLE);
                subAppParameterUpload.setOnClickListener(v -> UploadAppParameters());
            }

            subUnlink.setOnClickListener(v -> UnlinkDevice());
            subWizardSettings.setOnClickListener(v -> {
                // Runs the quick settings wizard for the APP_BEHAVIOR group. Either outcome
                // collapses the action menu, then reports Done or the error message.
                Utils.QuickSettingsWizzard(curActivity, myDB, "APP_BEHAVIOR", new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> callback) {
                        CloseActions();
                        curActivity.dlg.SuccessDialog("Done");
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        CloseActions();
                        curActivity.dlg.ErrorDialog(error.getMessage());
                    }
                });
            });
            subClearTokens.setOnClickListener(v -> actClearTokens());

            // Cards must be bound before SetupPage runs, because RefreshMethod sets the visibility
            // of each of them.
            btnPrinters = frag_view.findViewById(R.id.btnPrinters);
            btnGeneral = frag_view.findViewById(R.id.btnGeneral);
            btnCamera = frag_view.findViewById(R.id.btnCamera);
            btnScanner = frag_view.findViewById(R.id.btnScanner);
            btnTemplates = frag_view.findViewById(R.id.btnTemplates);
            btnUISet = frag_view.findViewById(R.id.btnUISet);
            btnTriggers = frag_view.findViewById(R.id.btnTriggers);
            btnProfiles = frag_view.findViewById(R.id.btnProfiles);
            btnTenderTypes = frag_view.findViewById(R.id.btnTenderTypes);
            btnCardDevices = frag_view.findViewById(R.id.btnCardDevices);
            btnUsers = frag_view.findViewById(R.id.btnUsers);
            btnTills = frag_view.findViewById(R.id.btnTills);
            btnCodes = frag_view.findViewById(R.id.btnCodes);
            btnParams = frag_view.findViewById(R.id.btnParams);
            btnStores = frag_view.findViewById(R.id.btnStores);
            btnBlueLabel = frag_view.findViewById(R.id.btnBlueLabel);
            btnBlueLabelMeter = frag_view.findViewById(R.id.btnBlueLabelMeter);
            btnScale = frag_view.findViewById(R.id.btnScale);
            btnPoleDisplay = frag_view.findViewById(R.id.btnPoleDisplay);
            btnTransactionType = frag_view.findViewById(R.id.btnTransactionType);
            btnSalesRep = frag_view.findViewById(R.id.btnSalesRep);
            btnWarehouse = frag_view.findViewById(R.id.btnWarehouse);


            picMain = frag_view.findViewById(R.id.picMain);
            // Counts taps that come within 1500 ms of the previous one. Example: taps at 0, 800,
            // 1600, 2400 and 3200 ms count 1 to 5 and trigger the sign-in. A 2000 ms pause resets
            // the count to 0 before the increment, so that tap counts as 1. A gap of exactly 1500
            // ms keeps the run going.
            picMain.setOnClickListener(v -> {
                try {
                    long clickTime = System.currentTimeMillis();
                    if (clickTime - lastClickTime[0] > 1500) {
                        clickCount[0] = 0;
                    }
                    lastClickTime[0] = clickTime;
                    clickCount[0]++;

                    if (clickCount[0] == 5) {
                        // Five quick taps on the image prompt a ROOT sign-in
                        clickCount[0] = 0;
                        // ROOT is passed as the user to sign in as; the callback's key 0 carries
                        // the status.
                        GENESIS.SystemSignIn(curActivity, "ROOT", new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> callback) {
                                Log.w("SYS-USER", GENESIS.CURRENT_SYSUSER);
                                // A key 0 other than "0" means the sign-in did not succeed, and
                                // the host activity is closed without setting a result.
                                if (!Utils.Number_Map_String(callback, 0).equalsIgnoreCase("0")) {
                                    curActivity.finish();
                                    return;
                                }
                                // SetupPage recomputes admin_user on the background thread. This
                                // true value survives only when the APP access is empty or
                                // CURRENT_SYSUSER is DEVUSER, ROOT or SYSADMIN.
                                admin_user = true;
                                // Reruns the access load and the card layout. Afterwards
                                // admin_user is true when the APP access is empty, when its key 2
                                // is Y, or for the three system user names. A non-empty APP access
                                // with any other key 2 turns it back to false.
                                SetupPage();
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                Log.w("SYS-USER", GENESIS.CURRENT_SYSUSER);
                                // A failed sign-in also closes the host activity.
                                curActivity.finish();
                            }
                        });
                    }

                    // Counts of 2 to 4 are echoed in a toast. The fifth tap already reset the
                    // count to 0 above, so it shows no toast.
                    if (clickCount[0] > 1) {
                        Toast.makeText(curActivity, "Clicked " + clickCount[0] + " times", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Exceptions in the tap handling are swallowed so a tap does not bring the
                    // screen down.
                    e.fillInStackTrace();
                }
            });
            lblDisplay = frag_view.findViewById(R.id.lblDisplay);

            // Every card navigates the same way: a bundle with FROM set to DASH and the card's own
            // destination id.
            btnBlueLabel.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_bluelabel_voucher, bundle);
            });

            btnBlueLabelMeter.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_bluelabel_meter, bundle);
            });

            btnStores.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_stores, bundle);
            });
            btnParams.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_parameter, bundle);
            });

            btnCodes.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_codemaster, bundle);
            });
            btnUsers.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_users, bundle);
            });
            btnTills.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_till_master, bundle);
            });
            btnGeneral.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_general, bundle);
            });
            btnPrinters.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_printer, bundle);
            });

            btnCardDevices.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_card_devices, bundle);
            });

            btnTenderTypes.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_tender_types, bundle);
            });
            btnProfiles.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_profiles, bundle);
            });
            btnTriggers.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_triggers, bundle);
            });

            btnUISet.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_ui_settings, bundle);
            });
            btnTemplates.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_templates, bundle);
            });
            btnPrinters.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_printer, bundle);
            });
            btnCamera.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_camera, bundle);
            });
            btnScale.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_scale, bundle);
            });
            btnPoleDisplay.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_pole_display, bundle);
            });
            btnTransactionType.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_txtp, bundle);
            });
            btnSalesRep.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_salesrep, bundle);
            });
            btnWarehouse.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_warehouse, bundle);
            });
            btnScanner.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(R.id.nav_scanners, bundle);
            });

            // Runs last, after all views are bound and all listeners set.
            SetupPage();
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collapses the floating action menu with animation; needs vwActions bound by
     * loadMain_Controls.
     */
    void CloseActions() {
        vwActions.close(true);
    }

    /**
     * Clears the stored tokens through myDB, then the app cache. A failure while deleting the
     * cache is swallowed, and the token clearing still stands.
     */
    void actClearTokens() {
        CloseActions();
        GENESIS.ClearTokens(myDB);
        try {
            Utils.deleteCache(curActivity);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Pushes the local SYS parameters and the APP access of every user group to the server on an
     * io thread, then refreshes the cards on the main thread. The status view stays up until
     * onNext hides it.
     */
    private void UploadAppParameters() {
        try {

            CloseActions();
            curActivity.dlg.StatusView(true, "Uploading parameters...");
            final Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                SparseArray<String> data = new SparseArray<>();
                try {
                    List<AppParam> locParams = myDB.getAppParamsUsers("SYS", "SYS");
                    // Result maps use key 0 for the status and key 1 for the message.
                    data = GENESIS.connection.UpdateAppParameters(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "Y", locParams);

                    List<SysAccess> locAccess = new ArrayList<>();
                    List<SysUserGroup> sysUserGroups = myDB.getSysUserGroups(GENESIS.CurrentProfile.CO);
                    for (SysUserGroup group : sysUserGroups) {
                        locAccess.addAll(myDB.getSysUserGroupAccesses(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, group.USERGROUP, "APP"));
                    }


                    // When any group has APP access rows, this reply replaces the parameter reply
                    // in data, so onNext reports the status of the access upload. With no rows,
                    // the parameter reply is reported.
                    if (!locAccess.isEmpty()) {
                        data = GENESIS.connection.UpdateUserGroupAccess(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "Y", locAccess, GENESIS.CURRENT_SYSUSER);
                    }
                } catch (Throwable throwable) {
                    // Any failure in either upload becomes status E-0006 with a generic message,
                    // so the stream emits a value instead of an error.
                    throwable.fillInStackTrace();
                    data.put(0, "E-0006");
                    data.put(1, "Whoops, Something went wrong with page load...try again!");
                }

                return data;
            });
            // fromCallable runs on an io thread, and the result is delivered on the main thread,
            // where the views and dialogs are touched.
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull SparseArray<String> data) {
                    try {
                        final String status = Utils.Number_Map_String(data, 0);
                        final String message = Utils.Number_Map_String(data, 1);
                        // Three outcomes: status "0" repaints through RefreshMethod, any other
                        // non-empty status shows the message, and an empty status shows the
                        // message prefixed with [error_code].
                        if (!status.isEmpty()) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                if (status.equalsIgnoreCase("0")) {
                                    RefreshMethod();
                                } else {
                                    curActivity.dlg.ErrorDialog(message);
                                }
                            } catch (Throwable th) {
                                th.fillInStackTrace();
                                curActivity.dlg.StatusView(false, "");
                                curActivity.dlg.ErrorDialog(th.getMessage());
                            }
                        } else {
                            curActivity.dlg.StatusView(false, "");
                            curActivity.dlg.ErrorDialog("[error_code]" + message);
                        }
                    } catch (Throwable th) {
                        th.fillInStackTrace();
                        curActivity.dlg.StatusView(false, "");
                        curActivity.dlg.ErrorDialog(th.getMessage());
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    try {
                        curActivity.dlg.ErrorDialog("Whoops, Something went wrong...try again!");
                    } catch (Throwable throwable) {
                        throwable.fillInStackTrace();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Asks for confirmation, then on Yes detaches the device on an io thread. It stops the
     * messaging subscription and workers, wipes local app data, resets the till registration and
     * drops the current profile. On success the host activity finishes with Status XX.
     */
    void UnlinkDevice() {
        CloseActions();
        final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog.setContentView(R.layout.dialog_query);
        TextView title = dialog.findViewById(R.id.title);
        TextView msg = dialog.findViewById(R.id.message);
        ImageButton dlgclose = dialog.findViewById(R.id.btnClose);
        dlgclose.setOnClickListener(view -> dialog.dismiss());
        Button btnYes = dialog.findViewById(R.id.btnYes);
        Button btnNo = dialog.findViewById(R.id.btnNo);
        btnNo.setOnClickListener(view -> dialog.dismiss());
        btnYes.setOnClickListener(view -> {
            try {
                dialog.dismiss();
                curActivity.dlg.StatusView(true, "Unlinking...");
                final Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                    SparseArray<String> data = new SparseArray<>();
                    try {
                        //region STOP MQTT SERVICE
                        if (GENESIS.CurrentProfile != null) {
                            // Each MQTT step has its own try, so a failure in one does not stop
                            // the rest of the unlink.
                            try {
                                if (GENESIS.mqttServiceHelper != null) {
                                    if (GENESIS.mqttServiceHelper.myService != null) {
                                        GENESIS.mqttServiceHelper.myService.unsubscribeToTopic(GENESIS.CurrentProfile.S2SCODE);
                                    }
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }
                            try {
                                if (GENESIS.mqttServiceHelper != null) {
                                    if (GENESIS.mqttServiceHelper.myService != null) {
                                        GENESIS.mqttServiceHelper.stopService();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }

                            try {
                                try {
                                    // Cancels the worker jobs both by tag and by unique work name,
                                    // both of them MQTTWorker.
                                    WorkManager.getInstance(curActivity).cancelAllWorkByTag("MQTTWorker");
                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                                try {
                                    WorkManager.getInstance(curActivity).cancelUniqueWork("MQTTWorker");
                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }
                            //endregion

                            //CLEAR LOCAL DATA
                            myDB.clearAppParams(GENESIS.CurrentProfile.CO);
                            // Local users, logs, notifications and triggers are cleared. Triggers
                            // go before createAppTrigger below, so the new TILLREG trigger is the
                            // one left.
                            myDB.clearSysUser();
                            myDB.clearAppLogs();
                            myDB.clearAppNotifications();
                            myDB.clearAppTriggers();

                            // A till profile with a till number is reused and keeps its other
                            // fields. A missing one, or one with an empty number, starts from a
                            // new SysTillReg. Either way it is pointed at the current company and
                            // branch, with blank till, scale and port and the device id as its MAC
                            // id.
                            if (GENESIS.TILL_PROFILE == null || GENESIS.TILL_PROFILE.TillNo.isEmpty()) {
                                GENESIS.TILL_PROFILE = new SysTillReg();
                            }

                            GENESIS.TILL_PROFILE.CO = GENESIS.CurrentProfile.CO;
                            GENESIS.TILL_PROFILE.Branch = GENESIS.CurrentProfile.BRANCH;
                            GENESIS.TILL_PROFILE.TillNo = "";//New Till
                            GENESIS.TILL_PROFILE.AttachScale = "";//New Till
                            GENESIS.TILL_PROFILE.PortNo = "";//New Till
                            GENESIS.TILL_PROFILE.TillMacID = GENESIS.DEVICE_ID;//New Till
                            // The reset till row is saved, and a TILLREG UPDATE trigger carrying
                            // the device id is queued.
                            myDB.updateSysTillReg(GENESIS.TILL_PROFILE);
                            myDB.createAppTrigger(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "TILLREG", "UPDATE", "", "", "", "", "", GENESIS.DEVICE_ID, "");
                            //CLEAR PROFILES
                            myDB.clearAppProfiles();
                        }
                        // Nulled only after the local clears, which read CO and BRANCH from it.
                        GENESIS.CurrentProfile = null;

                        data.put(0, "0");
                        data.put(1, "Done");
                    } catch (Exception ex) {
                        // Any exception yields status X-NULL with its message, so onNext shows an
                        // error and the screen stays open.
                        data.put(0, "X-NULL");
                        data.put(1, ex.getMessage());
                    }

                    return data;
                });
                observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> data) {
                        try {
                            final String status = Utils.Number_Map_String(data, 0);
                            final String message = Utils.Number_Map_String(data, 1);
                            if (!status.isEmpty()) {
                                // Status 0 sends XX back to the caller and finishes the host
                                // activity. Other statuses show the message and keep the screen.
                                if (status.equalsIgnoreCase("0")) {
                                    Intent outIntent = new Intent();
                                    outIntent.putExtra("Status", "XX");
                                    curActivity.setResult(Activity.RESULT_OK, outIntent);
                                    curActivity.finish();
                                } else {
                                    curActivity.dlg.ErrorDialog(message);
                                }
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                            // The status view is hidden after either outcome, including after
                            // finish was requested.
                            curActivity.dlg.StatusView(false, "");
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                            curActivity.dlg.StatusView(false, "");
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Hides the status view and shows the raw error message.
                        curActivity.dlg.StatusView(false, "");
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (Exception ex) {
                Toast.makeText(curActivity, "[ERROR] " + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // The dialog texts are set after the listeners, just before show.
        btnNo.setText(R.string.no);
        btnYes.setText(R.string.yes);
        title.setText(Utils.fromHtml("Unlink Device"));
        msg.setText(Utils.fromHtml("Are you sure you want to unlink <b>Device</b>?"));
        dialog.show();

    }

    /**
     * Applies the loaded access to the screen: an optional remote image, then card visibility,
     * then the info label. Runs on the main thread after SetupPage or after a successful upload.
     */
    private void RefreshMethod() {


        // SYSTEM_SETTINGS key 905 equal to Y, in any case, loads Full_IMAGE_URL_360 into picMain.
        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
            Utils.DisplayImage(curActivity, GENESIS.Full_IMAGE_URL_360, picMain);
        }
        // Admins get all 22 cards. The else branch hides 15 and leaves tender types, card devices,
        // users, tills, codes, parameters and stores as they were; the per-user checks below set
        // those seven.
        if (admin_user) {
            btnPrinters.setVisibility(View.VISIBLE);
            btnGeneral.setVisibility(View.VISIBLE);
            btnCamera.setVisibility(View.VISIBLE);
            btnScanner.setVisibility(View.VISIBLE);
            btnTemplates.setVisibility(View.VISIBLE);
            btnUISet.setVisibility(View.VISIBLE);
            btnTriggers.setVisibility(View.VISIBLE);
            btnProfiles.setVisibility(View.VISIBLE);
            btnTenderTypes.setVisibility(View.VISIBLE);
            btnCardDevices.setVisibility(View.VISIBLE);
            btnUsers.setVisibility(View.VISIBLE);
            btnTills.setVisibility(View.VISIBLE);
            btnCodes.setVisibility(View.VISIBLE);
            btnParams.setVisibility(View.VISIBLE);
            btnStores.setVisibility(View.VISIBLE);
            btnBlueLabel.setVisibility(View.VISIBLE);
            btnBlueLabelMeter.setVisibility(View.VISIBLE);
            btnScale.setVisibility(View.VISIBLE);
            btnPoleDisplay.setVisibility(View.VISIBLE);
            btnTransactionType.setVisibility(View.VISIBLE);
            btnSalesRep.setVisibility(View.VISIBLE);
            btnWarehouse.setVisibility(View.VISIBLE);
        } else {
            btnPoleDisplay.setVisibility(View.GONE);
            btnScale.setVisibility(View.GONE);
            btnPrinters.setVisibility(View.GONE);
            btnGeneral.setVisibility(View.GONE);
            btnCamera.setVisibility(View.GONE);
            btnScanner.setVisibility(View.GONE);
            btnTemplates.setVisibility(View.GONE);
            btnUISet.setVisibility(View.GONE);
            btnTriggers.setVisibility(View.GONE);
            btnProfiles.setVisibility(View.GONE);
            btnBlueLabel.setVisibility(View.GONE);
            btnBlueLabelMeter.setVisibility(View.GONE);
            btnTransactionType.setVisibility(View.GONE);
            btnSalesRep.setVisibility(View.GONE);
            btnWarehouse.setVisibility(View.GONE);
        }

        // The three system names skip the access checks. SetupPage makes admin_user true for them,
        // so every card is already shown.
        if (GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("DEVUSER")
                || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT")
                || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN")) {


        } else {
            // Non-system users only see the modules their access rights allow
            btnTemplates.setVisibility(View.GONE);
            btnProfiles.setVisibility(View.GONE);
            btnBlueLabel.setVisibility(View.GONE);
            btnBlueLabelMeter.setVisibility(View.GONE);

            // Each card follows one UTL key. Example: a non-admin user with key 84 = Y and key 22
            // not Y sees printers, camera, scanner, scale and pole display, but not general, UI
            // settings or triggers. Transaction type, sales rep and warehouse are not rechecked
            // here, so they follow admin_user alone.
            if (Utils.Number_Map_String(USER_MOD_Access, 2).equalsIgnoreCase("Y")) {
                btnUsers.setVisibility(View.VISIBLE);
            } else {
                btnUsers.setVisibility(View.GONE);
            }
            if (Utils.Number_Map_String(USER_MOD_Access, 12).equalsIgnoreCase("Y")) {
                btnStores.setVisibility(View.VISIBLE);
            } else {
                btnStores.setVisibility(View.GONE);
            }
            if (Utils.Number_Map_String(USER_MOD_Access, 4).equalsIgnoreCase("Y")) {
                btnCodes.setVisibility(View.VISIBLE);
            } else {
                btnCodes.setVisibility(View.GONE);
            }
            if (Utils.Number_Map_String(USER_MOD_Access, 14).equalsIgnoreCase("Y")) {
                btnTills.setVisibility(View.VISIBLE);
            } else {
                btnTills.setVisibility(View.GONE);
            }
            if (Utils.Number_Map_String(USER_MOD_Access, 47).equalsIgnoreCase("Y")) {
                btnTenderTypes.setVisibility(View.VISIBLE);
            } else {
                btnTenderTypes.setVisibility(View.GONE);
            }
            if (Utils.Number_Map_String(USER_MOD_Access, 53).equalsIgnoreCase("Y")) {
                btnCardDevices.setVisibility(View.VISIBLE);
            } else {
                btnCardDevices.setVisibility(View.GONE);
            }
            if (Utils.Number_Map_String(USER_MOD_Access, 76).equalsIgnoreCase("Y")) {
                btnParams.setVisibility(View.VISIBLE);
            } else {
                btnParams.setVisibility(View.GONE);
            }


            if (Utils.Number_Map_String(USER_MOD_Access, 84).equalsIgnoreCase("Y")) {
                btnPrinters.setVisibility(View.VISIBLE);
                btnCamera.setVisibility(View.VISIBLE);
                btnScanner.setVisibility(View.VISIBLE);
                btnScale.setVisibility(View.VISIBLE);
                btnPoleDisplay.setVisibility(View.VISIBLE);

            } else {
                btnPrinters.setVisibility(View.GONE);
                btnCamera.setVisibility(View.GONE);
                btnScanner.setVisibility(View.GONE);
                btnScale.setVisibility(View.GONE);
                btnPoleDisplay.setVisibility(View.GONE);

            }
            if (Utils.Number_Map_String(USER_MOD_Access, 22).equalsIgnoreCase("Y")) {
                btnGeneral.setVisibility(View.VISIBLE);
                btnUISet.setVisibility(View.VISIBLE);
                btnTriggers.setVisibility(View.VISIBLE);

            } else {
                btnGeneral.setVisibility(View.GONE);
                btnUISet.setVisibility(View.GONE);
                btnTriggers.setVisibility(View.GONE);
            }
        }

        // The info label is built as HTML and rendered through Utils.fromHtml.
        StringBuilder sb = new StringBuilder();

        if (GENESIS.CurrentProfile != null) {
            // A profile without S2SCODE shows customer, company, branch and database. A profile
            // with S2SCODE shows only the shop code, with a trailing asterisk while SELECT_BRANCH
            // is true.
            if (GENESIS.CurrentProfile.S2SCODE.isEmpty()) {
                sb.append("Customer Number: <strong>").append(GENESIS.CurrentProfile.ServerCode.toUpperCase()).append("</strong>");
                sb.append("<br/>").append("Company Code: <strong>").append(GENESIS.CurrentProfile.CO).append("</strong>");
                sb.append("<br/>").append("Branch Code: <strong>").append(GENESIS.CurrentProfile.BRANCH).append("</strong>");
                sb.append("<br/>").append("DB Name: <strong>").append(GENESIS.CurrentProfile.Primary_DB_NAME).append("</strong>");
            } else {
                if (SELECT_BRANCH) {
                    sb.append("Shop Code: <strong>").append(GENESIS.CurrentProfile.S2SCODE.toUpperCase()).append("*</strong>");
                } else {
                    sb.append("Shop Code: <strong>").append(GENESIS.CurrentProfile.S2SCODE.toUpperCase()).append("</strong>");
                }

            }
        } else {
            // Without a profile the label starts with N/A, and the user, version and device lines
            // still follow.
            sb.append("Customer Number: <strong>N/A</strong>");
        }

        sb
                .append("<br/>").append("User: <strong>").append(GENESIS.CURRENT_SYSUSER).append("</strong>")
                .append("<br/>").append("App Version: <strong>").append(GENESIS.APP_VERSION).append("</strong>")
                .append("<br/>").append("Device ID: <strong>").append(GENESIS.DEVICE_ID).append("</strong>")
                .append("<br/>").append("Device Name: <strong>").append(GENESIS.DEVICE_NAME).append("</strong>");

        // sb + "" turns the builder into its String before rendering.
        lblDisplay.setText(Utils.fromHtml(sb + ""));


    }

    /**
     * Restores SELECT_BRANCH from saved state, or on first creation from the host activity's
     * intent extras; a missing key keeps it false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("SELECT_BRANCH")) {
                this.SELECT_BRANCH = savedInstanceState.getBoolean("SELECT_BRANCH");
            }
        } else {
            Bundle extras = this.getActivity().getIntent().getExtras();
            if (extras != null) {
                if (extras.containsKey("SELECT_BRANCH")) {
                    this.SELECT_BRANCH = extras.getBoolean("SELECT_BRANCH");
                }
            }
        }
    }

    /**
     * Inflates the layout, binds to the MyAppActivity host and wires everything. With no host it
     * only shows a toast and returns the unwired view.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_settings_dash, container, false);

        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            navController = NavHostFragment.findNavController(this);
            curActivity.setTitle("Settings");
            // Gives the host a fresh DialogUtils; every status and message dialog on this screen
            // goes through it.
            curActivity.dlg = new DialogUtils(curActivity);
            //DALs
            if (myDB == null) {
                myDB = new hubDB(curActivity);
            }

            // Repeats the SELECT_BRANCH lookup from onCreate each time the view is created.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("SELECT_BRANCH")) {
                    this.SELECT_BRANCH = savedInstanceState.getBoolean("SELECT_BRANCH");
                }
            } else {
                Bundle extras = this.getActivity().getIntent().getExtras();
                if (extras != null) {
                    if (extras.containsKey("SELECT_BRANCH")) {
                        this.SELECT_BRANCH = extras.getBoolean("SELECT_BRANCH");
                    }
                }
            }

            // Header first, then the main controls, which end by starting SetupPage.
            loadHeader_Controls(root);
            loadMain_Controls(root);

        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return root;
    }

    /**
     * Closes the database. A failure, including a NullPointerException from a null myDB, is
     * swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * Loads the user's access on an io thread and, on status 0, calls RefreshMethod on the main
     * thread. It writes SELECT_BRANCH, admin_user and USER_MOD_Access before emitting, and
     * RefreshMethod reads all three.
     */
    private void SetupPage() {
        try {

            curActivity.dlg.StatusView(true, "Loading Dashboard...");

            final Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                SparseArray<String> data = new SparseArray<>();
                try {
                    //SELECT_BRANCH
                    if (GENESIS.CurrentProfile != null && !GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS")) {
                        SELECT_BRANCH = false;
                    }

                    // Parameters are reloaded here, off the main thread, only when
                    // NeedsParamRestart reports it.
                    if (GENESIS.NeedsParamRestart()) {
                        GENESIS.LoadLocalParameters(curActivity);
                    }

                    // The rights are those of CURRENT_SYSUSER, the administrator signed in at the
                    // gate. An empty APP access leaves admin_user as it was, for example true after
                    // the five-tap sign-in. Otherwise key 2 equal to "Y" (any case) decides it.
                    SparseArray<String> APP_Access = (GENESIS.CurrentProfile == null) ? new SparseArray<>()
                            : myDB.getSysUserAccess(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, GENESIS.CURRENT_SYSUSER, "APP");
                    // Example: an APP access with key 2 = "y" gives true, and key 2 = "N" gives
                    // false. With no profile the map is empty, so the earlier value stays.
                    if (APP_Access.size() > 0) {
                        admin_user = Utils.Number_Map_String(APP_Access, 2).equalsIgnoreCase("Y");
                    }

                    // These three user names always end up as admin, whatever their APP access
                    // says. RefreshMethod relies on this, so its non-admin branch only ever runs
                    // for other users.
                    if (GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("DEVUSER")
                            || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT")
                            || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN")) {
                        admin_user = true;
                    }

                    // Without a profile USER_MOD_Access keeps its previous map, so MainMenu and
                    // RefreshMethod see the last rights loaded.
                    if (GENESIS.CurrentProfile != null) {
                        USER_MOD_Access = myDB.getSysUserAccess(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, GENESIS.CURRENT_SYSUSER, "UTL");
                    }


                    // Status 0 makes onNext call RefreshMethod.
                    data.put(0, "0");
                    data.put(1, "Ready");
                } catch (Throwable throwable) {
                    // Any failure becomes status E-0006 and an error dialog. RefreshMethod is then
                    // not called, so the cards keep their previous visibility.
                    throwable.fillInStackTrace();
                    data.put(0, "E-0006");
                    data.put(1, "Whoops, Something went wrong with page load...try again!");
                }

                return data;
            });
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                @Override
                public void onNext(@NonNull SparseArray<String> data) {
                    try {
                        final String status = Utils.Number_Map_String(data, 0);
                        final String message = Utils.Number_Map_String(data, 1);
                        // Same three outcomes as in UploadAppParameters: 0 repaints, another
                        // status shows the message, and an empty status shows it with an
                        // [error_code] prefix.
                        if (!status.isEmpty()) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                if (status.equalsIgnoreCase("0")) {
                                    RefreshMethod();
                                } else {
                                    curActivity.dlg.ErrorDialog(message);
                                }
                            } catch (Throwable th) {
                                th.fillInStackTrace();
                                curActivity.dlg.StatusView(false, "");
                                curActivity.dlg.ErrorDialog(th.getMessage());
                            }
                        } else {
                            curActivity.dlg.StatusView(false, "");
                            curActivity.dlg.ErrorDialog("[error_code]" + message);
                        }
                    } catch (Throwable th) {
                        th.fillInStackTrace();
                        curActivity.dlg.StatusView(false, "");
                        curActivity.dlg.ErrorDialog(th.getMessage());
                    }
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    try {
                        curActivity.dlg.ErrorDialog("Whoops, Something went wrong...try again!");
                    } catch (Throwable throwable) {
                        throwable.fillInStackTrace();
                    }

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Throwable ex) {
            ex.fillInStackTrace();
        }
    }
}
