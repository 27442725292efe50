/*
 * Runs the settings screen: onCreate reads the bypass and SELECT_BRANCH flags, builds the layout,
 * header, secondary display and navigation drawer, then calls SetupPage. SetupPage works out on an
 * IO thread whether the current user gets admin access and which code goes into
 * GENESIS.CURRENT_SYSUSER. Back on the main thread it either asks for a system sign-in or goes
 * straight to ReloadSetup. ReloadSetup shows or hides drawer items from admin_user and the system
 * user, then restarts the nav graph at the dashboard. admin_user, bypass and SELECT_BRANCH carry
 * state between these steps, and onDestroy clears CURRENT_SYSUSER and closes the database.
 */
package za.co.melsania.genesissystems.views;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;

import androidx.navigation.NavController;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.navigation.NavigationView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.databinding.ActivitySettingsBinding;
import za.co.melsania.genesissystems.widgets.BackPressCoreActivity;

public class SettingsActivity extends BackPressCoreActivity {

    /**
     * Created once in onCreate and read by SetupPage on a background thread for access rights;
     * closed in onDestroy.
     */
    private hubDB myDB;
    NavController navController;
    NavigationView navigationView;
    /**
     * Access flags keyed by number, replaced in SetupPage with the user's rights for module "UTL";
     * a "Y" under key 1 makes the user an admin.
     */
    SparseArray<String> USER_MOD_Access = new SparseArray<String>();
    /**
     * admin_user decides which drawer items are visible and is written both from the background
     * task and from the sign-in callback; bypass, when true, skips the user checks and grants
     * admin as ROOT.
     */
    boolean admin_user = false, bypass = false;
    /**
     * Handed to the dashboard destination; it can only stay true when a profile is loaded and its
     * PROFILE_GROUP is GENESIS.
     */
    private boolean SELECT_BRANCH = false;

    /**
     * Refreshes the customer display and the LCD: with a profile the title reads "Welcome To
     * <Name>" plus the shop code in bold, and the LCD gets two lines; without a profile both just
     * say "Welcome". The 360 image is added only when system setting 905 is "Y".
     */
    @Override
    public void updateDisplays() {
        try {
            if(GENESIS.CurrentProfile != null){
                if(activate_secondary_screen) {
                    try {
                        if (presentation != null) {
                            String WelcomeMsg = "Welcome To " + GENESIS.CurrentProfile.Name;
                            WelcomeMsg += "<br/>Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>";
                            presentation.updateTitle(Utils.fromHtml(WelcomeMsg));
                            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y"))presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                            presentation.show();
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                }

                // The LCD is updated whether or not the secondary screen is active.
                curActivity.lcd.SetLCDTextLines(new String[]{"Welcome", "Shop: " + GENESIS.CurrentProfile.S2SCODE});

            }else{
                if(activate_secondary_screen) {
                    try {
                        if (presentation != null) {
                            String WelcomeMsg = "Welcome";
                            presentation.updateTitle(Utils.fromHtml(WelcomeMsg));
                            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y"))presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                            presentation.show();
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                }
                curActivity.lcd.SetLCDTextLines(new String[]{"Welcome"});
            }
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Looks up the logo view and refreshes the network status, so it must run after
     * setContentView, when R.id.imgLogo exists in the view tree.
     */
    @Override
    public void loadHeader_Controls() {
        try {
            imgLogo = findViewById(R.id.imgLogo);
            NetStatus();

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Builds the screen and starts the access check; every step sits in one try block, so a
     * failure skips the rest of setup but not RegisterRabbitMQ.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            curActivity = this;

            if(myDB == null)
                myDB = new hubDB(curActivity);

            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                if (extras.containsKey("bypass")) bypass = extras.getBoolean("bypass");
                if(extras.containsKey("SELECT_BRANCH")) SELECT_BRANCH = extras.getBoolean("SELECT_BRANCH");
            }

            // Saved state is read after the extras, so values found there win over the launching
            // intent's.
            if(savedInstanceState != null) {
                if (savedInstanceState.containsKey("bypass")) bypass = savedInstanceState.getBoolean("bypass");
                if(savedInstanceState.containsKey("SELECT_BRANCH")) SELECT_BRANCH = savedInstanceState.getBoolean("SELECT_BRANCH");
            }

            // A flag passed in is dropped when no profile is loaded or the profile group is not
            // GENESIS, e.g. SELECT_BRANCH=true with group "SHOP" ends up false.
            if(GENESIS.CurrentProfile == null){
                SELECT_BRANCH = false;
            }

            if(GENESIS.CurrentProfile != null){
                //check if we are Genesis Internal.
                if(!GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS")){
                    SELECT_BRANCH = false;
                }
            }

            Binding();

            setContentView(ActivitySettingsBinding.inflate(getLayoutInflater()).getRoot());
            navigationView = findViewById(R.id.nav_view);
            loadHeader_Controls();

            //setup secondary screen if configured
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            // activate_secondary_screen is set from system setting 904 just before
            // SetupSecondaryDisplay is called.
            SetupSecondaryDisplay();

            NavHostFragment navHostFragment =
                    (NavHostFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.nav_host_fragment_content_settings);

            // When the nav host fragment is not found, navController stays null and SetupPage is
            // never called, so no access check or menu setup happens.
            if(navHostFragment != null){
                navController = navHostFragment.getNavController();
                NavigationUI.setupWithNavController(navigationView, navController);
                SetupPage();
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();

        }

        // Outside the try block, so it runs even when the setup above threw.
        RegisterRabbitMQ();
    }

    /**
     * Posts its work to the UI thread because it is called from SetupPage's observer and from the
     * sign-in callback.
     */
    void ReloadSetup(){
        try{
            runOnUiThread(()->{
                try{
                    Menu menu = navigationView.getMenu();

                    menu.findItem(R.id.nav_general).setVisible(admin_user);
                    menu.findItem(R.id.nav_printer).setVisible(admin_user);
                    menu.findItem(R.id.nav_scanners).setVisible(admin_user);
                    menu.findItem(R.id.nav_camera).setVisible(admin_user);
                    menu.findItem(R.id.nav_ui_settings).setVisible(admin_user);
                    menu.findItem(R.id.nav_triggers).setVisible(admin_user);

                    // Three cases: the listed system user codes get templates, profiles and card
                    // devices following admin_user; any other non-null user has them hidden; a
                    // null user gets templates and profiles following admin_user while card
                    // devices keep their current visibility.
                    if(GENESIS.CURRENT_SYSUSER != null){
                        if(GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("JDOE")
                                || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT")
                                || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN")) {

                            //Offer esoteric settings to the chosen few
                            menu.findItem(R.id.nav_templates).setVisible(admin_user);
                            menu.findItem(R.id.nav_profiles).setVisible(admin_user);
                            menu.findItem(R.id.nav_card_devices).setVisible(admin_user);

                        } else {
                            //Turn off esoteric settings
                            menu.findItem(R.id.nav_templates).setVisible(false);
                            menu.findItem(R.id.nav_profiles).setVisible(false);
                            menu.findItem(R.id.nav_card_devices).setVisible(false);
                        }
                    } else {
                        //templates and profiles follow admin access
                        menu.findItem(R.id.nav_templates).setVisible(admin_user);
                        menu.findItem(R.id.nav_profiles).setVisible(admin_user);
                    }

                    //enable common admin active settings
                    menu.findItem(R.id.nav_tender_types).setVisible(admin_user);
                    menu.findItem(R.id.nav_till_master).setVisible(admin_user);
                    menu.findItem(R.id.nav_users).setVisible(admin_user);

                    menu.findItem(R.id.nav_codemaster).setVisible(admin_user);

                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

                //set Dash content...
                if(!GENESIS.CURRENT_SYSUSER.isEmpty()){
                    NavGraph navGraph = navController.getNavInflater().inflate(R.navigation.mobile_set_navigation);

                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    bundle.putBoolean("SELECT_BRANCH", SELECT_BRANCH);

                    navGraph.setStartDestination(R.id.nav_set_dash);
                    // Setting the graph with this bundle gives the dashboard start destination
                    // FROM=DASH and the current SELECT_BRANCH value as its arguments.
                    navController.setGraph(navGraph, bundle);
                }

            });
        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Clearing the shared CURRENT_SYSUSER means the next settings session starts without the
     * system user chosen here.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        try {

            GENESIS.CURRENT_SYSUSER = "";

            if (myDB != null) myDB.close();

        }catch (Exception ex){
            ex.fillInStackTrace();
        }
    }

    /**
     * Shows a loading status, then computes access on an IO thread and returns a SparseArray with
     * a result code under key 0 and a message under key 1 to the main thread.
     */
    private void SetupPage(){
        try {
            //show loading status
            dlg.StatusView(true, "Loading...");

            //new thread...
            Observable.fromCallable(() -> {

                        SparseArray<String> RETURN_RES = new SparseArray<String>();

                        try {

                            //setup...
                            if (GENESIS.NeedsRestart()) {
                                // GENESIS is reinitialised first when it reports it needs a
                                // restart, so the profile and access data read below are current.
                                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                            }

                            //get access rights
                            if(GENESIS.CurrentProfile != null) {
                                USER_MOD_Access = myDB.getSysUserAccess(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, GENESIS.CURRENT_USERCODE, "UTL");
                            }

                            // Application-level access grants admin when key 2 is "Y"; with an
                            // empty access map admin_user keeps its previous value.
                            if(GENESIS.USER_APP_Access.size() > 0){
                                admin_user = Utils.Number_Map_String(GENESIS.USER_APP_Access, 2).equalsIgnoreCase("Y");
                            }

                            // Without bypass the signed-in user code becomes the system user, and
                            // admin comes from being one of the listed codes or from the module
                            // super-user flag; with bypass the system user is ROOT with admin.
                            if(!bypass) {

                                GENESIS.CURRENT_SYSUSER = GENESIS.CURRENT_USERCODE;
                                if(GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("JDOE")
                                        || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT")
                                        || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN"))
                                    admin_user = true;

                                //super user?
                                if(Utils.Number_Map_String(USER_MOD_Access, 1).equalsIgnoreCase("Y"))admin_user = true;

                            }else{
                                admin_user = true;
                                GENESIS.CURRENT_SYSUSER = "ROOT";
                            }

                            //result ready
                            RETURN_RES.put(0, "0");
                            RETURN_RES.put(1, "Ready");

                        } catch (Throwable ex) {
                            ex.fillInStackTrace();
                            // Failures inside the callable come back as code "E-0006" with a
                            // message rather than as an error, so onNext shows the dialog and
                            // onError is not reached.
                            RETURN_RES.put(0, "E-0006");
                            RETURN_RES.put(1, "Whoops, Something went wrong with page load...try again!");
                        }

                        return RETURN_RES;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>(){

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> res) {
                            try {
                                String ret_code = Utils.Number_Map_String(res, 0);
                                String ret_output_message = Utils.Number_Map_String(res, 1);

                                // An empty code shows an error dialog, "0" continues to the menu
                                // setup, and any other code such as "E-0006" shows its message.
                                if (ret_code.isEmpty()) {
                                    dlg.StatusView(false, "");
                                    dlg.ErrorDialog("[error_code]" + ret_output_message);
                                } else {

                                    dlg.StatusView(false, "");

                                    if (ret_code.equalsIgnoreCase("0")) {

                                        // A non-admin user outside the listed codes is asked to
                                        // sign in; a result code of "0" grants admin and reloads
                                        // the menu, while any other code or an error finishes the
                                        // activity.
                                        if (!admin_user) {
                                            if (GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("JDOE")
                                                    || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT")
                                                    || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN")) {
                                            } else {

                                                //no access, prompt for authentication...
                                                GENESIS.SystemSignIn(curActivity, "", new ActionListenerCallback() {
                                                    @Override
                                                    public void onActionComplete(SparseArray<String> res) {
                                                        Log.w("SYS-USER", GENESIS.CURRENT_SYSUSER);
                                                        //close self if sign in failed
                                                        if (!Utils.Number_Map_String(res, 0).equalsIgnoreCase("0")) {
                                                            curActivity.finish();
                                                            return;
                                                        }
                                                        admin_user = true;
                                                        ReloadSetup();
                                                    }

                                                    @Override
                                                    public void onActionError(Throwable error) {
                                                        Log.w("SYS-USER", GENESIS.CURRENT_SYSUSER);
                                                        //now close self
                                                        curActivity.finish();
                                                    }
                                                });
                                            }
                                            if (GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("JDOE")
                                                    || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT")
                                                    || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN"))
                                                admin_user = true;
                                        }

                                        // Runs for every "0" result, including while the sign-in
                                        // prompt is still open, so a user waiting to sign in first
                                        // sees the admin items hidden until the callback calls it
                                        // again with admin_user true.
                                        ReloadSetup();

                                    } else {
                                        dlg.ErrorDialog(ret_output_message);
                                    }

                                }

                            } catch (Throwable ex) {
                                ex.fillInStackTrace();
                                dlg.StatusView(false, "");
                                dlg.ErrorDialog(ex.getMessage());
                            }


                        }

                        // Only reached for errors outside the callable's own catch; the loading
                        // status is not cleared here.
                        @Override
                        public void onError(Throwable error) {
                            try {
                                dlg.ErrorDialog("Whoops, Something went wrong...try again!");
                            } catch (Throwable ex) {
                                ex.fillInStackTrace();
                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }catch (Throwable ex){
            ex.fillInStackTrace();
        }
    }

}
