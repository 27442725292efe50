/*
 * Drives a flexible in-app update through the Play Core AppUpdateManager held for one activity.
 * inAppSetup creates the manager and a single install-state listener on first use, and later calls
 * change nothing. RunInApp_Update asks for update info in the background: it starts the update
 * flow when an allowed update exists, or offers the restart prompt when a download already
 * finished earlier. The listener and the prompt meet in popupSnackBarForCompleteUpdate, whose
 * RESTART action calls completeUpdate to install.
 */
package za.co.melsania.genesissystems.control;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

/**
 * Google Play in-app update: a flexible update is downloaded in the background, and the user is
 * asked to restart once it is ready. Results come back under request code 999.
 */
public class UpdateUtil {
    public static final int UPDATE_REQUEST_CODE = 999;
    private final Activity activity;
    public AppUpdateManager mAppUpdateManager;
    /**
     * Changing this before RunInApp_Update, for example to IMMEDIATE, selects both the
     * allowed-type check and the flow that is started.
     */
    public int inAppUpdateType = AppUpdateType.FLEXIBLE;
    public InstallStateUpdatedListener installStateUpdatedListener;

    public UpdateUtil(Activity activity) {
        this.activity = activity;
    }

    public void inAppSetup() {
        try {
            // The null checks make repeat calls create no second manager and register no second
            // listener.
            if (mAppUpdateManager == null)
                mAppUpdateManager = AppUpdateManagerFactory.create(activity);
            if (installStateUpdatedListener == null) {
                installStateUpdatedListener = state -> {
                    // DOWNLOADED prompts for a restart; INSTALLED unregisters the listener.
                    if (state.installStatus() == InstallStatus.DOWNLOADED)
                        popupSnackBarForCompleteUpdate();
                    else if (state.installStatus() == InstallStatus.INSTALLED && mAppUpdateManager != null)
                        mAppUpdateManager.unregisterListener(installStateUpdatedListener);
                };
                mAppUpdateManager.registerListener(installStateUpdatedListener);
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void RunInApp_Update() {
        inAppSetup();
        if (mAppUpdateManager == null) return;
        try {
            mAppUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(inAppUpdateType)) {
                    try {
                        // The result comes back to the activity's onActivityResult under
                        // UPDATE_REQUEST_CODE.
                        mAppUpdateManager.startUpdateFlowForResult(appUpdateInfo, inAppUpdateType, activity, UPDATE_REQUEST_CODE);
                    } catch (IntentSender.SendIntentException e) {
                        e.fillInStackTrace();
                    }
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    popupSnackBarForCompleteUpdate();
                }
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void popupSnackBarForCompleteUpdate() {
        // Posted to the UI thread because the install listener can fire outside it.
        activity.runOnUiThread(() -> {
            try {
                Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),
                        "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction("RESTART", view -> {
                    // completeUpdate installs the downloaded update and restarts the app.
                    if (mAppUpdateManager != null) mAppUpdateManager.completeUpdate();
                });
                snackbar.show();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });
    }
}
