package za.co.melsania.standalonetill;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.SparseArray;
import androidx.activity.result.ActivityResultLauncher;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.LockActivity;
import za.co.melsania.standalonetill.views.OpenTillActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

/**
 * Main till screen. SetupPage loads the user, till, branch and default debtor in the background,
 * then acts on the result code on the main thread.
 */
public class MainActivity extends GlobalActivity {
    /**
     * Used for LockActivity and OpenTillActivity, so the till screen stays on the back stack while
     * those run.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;
    private SysUser curUser;
    private SysBranch curBranch;
    private POSTillMaster curPOSTill;
    private SysUserGroup curUserGroup;
    private DEBMaster curDebtor;

    /**
     * Keeps the debtor resolved during setup, separate from curDebtor.
     */
    private DEBMaster curDebtorDefault;

    //Setup Main Page
    private void SetupPage(int counter){
        // Exceptions thrown before the subscription starts are swallowed at the end, and no retry
        // is scheduled.
        try{
            Log.i("GENESIS-SYSTEMS", "SETUP #"+counter);
            dlg.StatusView(true, "Welcome...");
            // Starts initialisation on the main thread first. The session is created here only
            // when it is null.
            if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {//System NOT Initialized?
                if(session == null) {
                    session = new LOCAL_SESSION(curActivity);
                }
                GENESIS.ini(curActivity, session.APP_ID,session.APP_MODULE);
            }
            myPrinter = new MyPrinter(curActivity);
            // The callable runs on the io scheduler because it reads the databases and may fetch
            // the logo over the network. It returns key 0 as the result code and key 1 as the
            // message, and onNext switches on them on the main thread.
            Observable.fromCallable(() -> {
                SparseArray<String> resp = new SparseArray<>();
                try {
                    if(!session.USERCODE.isEmpty()) {
                        // Initialisation is tried once more. If the profile is still incomplete
                        // after this, the result is "X", which signs the user out.
                        if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null) {//System NOT Initialized?
                            GENESIS.ini(curActivity, session.APP_ID,session.APP_MODULE);
                        }
                        if (GENESIS.CurrentProfile == null || GENESIS.CurrentProfile.CO == null || GENESIS.CurrentProfile.BRANCH == null){//System NOT Initialized?
                            resp.put(0, "X");
                            resp.put(1, "App Profile NOT FOUND");
                            return resp;
                        }
                        curUser = myDB.getSysUser(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.USERCODE); //Get User Profile
                        if(curUser == null){
                            resp.put(0,"X");
                            resp.put(1, "User Not Found!!");
                            return resp;
                        }//Get Local User
                        // Copies the user's default warehouse into the session only when it is
                        // non-empty and differs, ignoring case. It is also saved to the
                        // preferences file named after the library's app_name string so it
                        // survives a restart.
                        if(!curUser.DEFWH.isEmpty() && !curUser.DEFWH.equalsIgnoreCase(session.DEFWH)){
                            session.DEFWH = curUser.DEFWH;
                            SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(za.co.melsania.genesissystems.R.string.app_name), MODE_PRIVATE).edit();
                            editor.putString("DEFWH", curUser.DEFWH);
                            editor.apply();
                        }
                        // Does the same for the user group. The offline branch below reads the
                        // group through session.USERGROUP, so this update must come first.
                        if(!curUser.USERGROUP.isEmpty() && !curUser.USERGROUP.equalsIgnoreCase(session.USERGROUP)){//Update Local profile
                            session.USERGROUP = curUser.USERGROUP;
                            SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(za.co.melsania.genesissystems.R.string.app_name), MODE_PRIVATE).edit();
                            editor.putString("USERGROUP", curUser.USERGROUP);
                            editor.apply();
                        }

                        // The current accounting period is today's date, formatted with APFormat
                        // and converted to an int. It is passed to both debtor lookups below.
                        CURRENT_AP = Utils.String2Int( GENESIS.APFormat.format(new Date()));
                        // Loaded before the parameter maps below are read.
                        GENESIS.LoadLocalParameters(curActivity);

                        // Only the two offline relationships load the group, till, branch and
                        // debtor here. Under any other relationship those fields keep their
                        // earlier values, which may be null. A null till then ends setup with
                        // X-TILL.
                        switch (GENESIS.SERVER_RELATIONSHIP){
                            case Offline_Manual:
                            case Offline_Auto:
                                curUserGroup = myDB.getSysUserGroup(GENESIS.CurrentProfile.CO, session.USERGROUP);
                                if(curUserGroup == null) { //Check user group
                                    resp.put(0, "707");
                                    resp.put(1, "User Group["+session.USERGROUP+"] Not Found!!");
                                    return resp;
                                }
                                if(curUser != null)            //Check till number from user
                                    curPOSTill = myDB.getPOSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, curUser.DEFTILLNO);
                                TILL_USER = session.USERCODE;
                                // A user code shorter than 2 characters gets the till number
                                // appended. For example, user "5" on till "03" gives TILL_USER
                                // "503".
                                if(curPOSTill != null && TILL_USER.length() < 2) TILL_USER += curPOSTill.TILLNO;

                                curBranch = myDB.getSysBranch(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                                // SALE_REP is set further down, so this lookup uses the value it
                                // held before this attempt.
                                curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.DEFACCOUNT, CURRENT_AP, SALE_REP);//Get default cash account
                                // If the session's default account gives no debtor, the account
                                // code at key 76 of CO_Param replaces it. An empty Account from
                                // that second lookup ends setup with 707.
                                if (curDebtor == null || curDebtor.Account.isEmpty()) {//Try the company default debtor
                                    session.DEFACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);//Save from User default Profile
                                    curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.DEFACCOUNT, CURRENT_AP, SALE_REP);//Get default cash account
                                    if (curDebtor != null && curDebtor.Account.isEmpty()) {
                                        curDebtor = null;
                                        resp.put(0, "707");
                                        resp.put(1, "Debtor ["+session.DEFACCOUNT+"] Not Found!!");
                                        return resp;
                                    }else{
                                        // Persists the replaced default account for later
                                        // sessions.
                                        SharedPreferences.Editor editor = getSharedPreferences(curActivity.getResources().getString(za.co.melsania.genesissystems.R.string.app_name), MODE_PRIVATE).edit();
                                        editor.putString("DEFACCOUNT", session.DEFACCOUNT);
                                        editor.apply();
                                    }
                                }
                                curDebtorDefault = curDebtor;

                                break;
                            default:
                                break;
                        }

                        //START USER DETAILS
                        PRICECODE = Utils.Number_Map_String(GENESIS.BR_Param, 6);
                        // Falls back to price code "01" when branch parameter 6 is empty.
                        if(PRICECODE.isEmpty())PRICECODE = "01";
                        // A missing till, or one with no STATUS, gives X-TILL. The message shows
                        // the user's default till number, or nothing if there is no user.
                        if(curPOSTill == null || curPOSTill.STATUS == null){
                            resp.put(0, "X-TILL");
                            resp.put(1, "Till["+((curUser != null)? curUser.DEFTILLNO: "")+"] Not Found!!");
                        }else if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 106).equalsIgnoreCase("Y")) {
                            resp.put(0, "0");
                            resp.put(1, "Done!!");
                        }else{
                            //Check status of till
                            resp = TILL_UTIL.CheckTillStatus(curActivity, session, curPOSTill, curUserGroup, myDB, DOCDB);
                            if (Utils.Number_Map_String(resp, 0).equalsIgnoreCase("0")){
                                // Only users in a group of type "T" can be locked. Other group
                                // types go straight to "0".
                                if(curUserGroup.GroupType.equalsIgnoreCase("T")){ //Check if is Till User Profile(Not Management)
                                    // When USER_TIL_Param 34 is "L", the lockTill result replaces
                                    // resp. That result may be code "1", which opens LockActivity.
                                    if(Utils.Number_Map_String(GENESIS.USER_TIL_Param, 34).equalsIgnoreCase("L")) //Locking Feature Enable?
                                        resp = lockTill();//Lock Before Opening New Cash Session
                                    else {
                                        resp.put(0, "0");
                                        resp.put(1, "Done!!");
                                    }
                                }else {
                                    resp.put(0, "0");
                                    resp.put(1, "Done!!");
                                }
                            }else if (Utils.Number_Map_String(resp, 0).equalsIgnoreCase("2")){//No cash up session open?
                                // Marks the till closed with cash-up 0. OpenTillActivity receives
                                // this object when code "2" is handled.
                                curPOSTill.STATUS = "C";
                                curPOSTill.CASHUPNO = 0;
                            }
                        }
                        //END USER DETAILS
                    }else{
                        resp.put(0,"X");
                        resp.put(1,"User code missing");
                    }

                    // This step runs whenever no early return happened, including after X-TILL or
                    // a till-status failure. The user's DEFSALESREP is preferred, and
                    // session.SALESREP is used when that leaves SALE_REP null or empty.
                    if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 959).equalsIgnoreCase("Y")){ //Checking Setting Sales Rep
                        if(curUser != null && curUser.DEFSALESREP != null)
                            SALE_REP = curUser.DEFSALESREP;

                        if(SALE_REP == null || SALE_REP.isEmpty())
                            SALE_REP = session.SALESREP;

                    }

                    //Getting logo
                    try{ //Check If Parameter 956 Require Logo Printed
                        // The logo is fetched only when setting 956 is "Y", at a height of 100 px.
                        // Any failure is swallowed, so setup still finishes without a logo.
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")){
                            String url = GENESIS.connection.ServerURL+"V2/LOCAL-IMAGE/"+GENESIS.CURRENT_APPID+"/IMAGESMALL?h=100";//100px height
                            STORE_LOGO = Utils.getBitmapFromURL(url + "&client="+GENESIS.CurrentProfile.ServerCode+"&co=" + GENESIS.CurrentProfile.CO+ "&branch=" + GENESIS.CurrentProfile.BRANCH);//Get Company Logo

                        }
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }catch (Throwable t){
                    t.fillInStackTrace();
                    resp.put(0, "E-0006");
                    resp.put(1, "Whoops, Something went wrong with page load...try again!");
                }
                return resp;
            }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SparseArray<String> resp) {
                    try {
                        // Codes missing from the array come back as empty strings. An empty code
                        // is handled as an error that signs the user out.
                        String error_code = Utils.Number_Map_String(resp, 0);
                        String message = Utils.Number_Map_String(resp, 1);

                        // Any response without a code ends here. Closing the dialog, or a dialog
                        // error, signs out and reloads LoaderActivity.
                        if(error_code.isEmpty()){
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog("[error_code]"+message, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    // LoaderActivity is opened with the current module and app id
                                    // whether sign-out succeeds or fails. This activity is then
                                    // finished.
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
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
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
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }
                            });
                        }else if(error_code.equalsIgnoreCase("0")){
                            // If CheckUserProfile fails, this returns before the window is
                            // refreshed or the status view hidden.
                            if (!CheckUserProfile()) { //User Validation
                                return;
                            }
                            RefreshWindow();
                            dlg.StatusView(false, "");
                            //Now Window is ready
                        }else if(error_code.equalsIgnoreCase("X")){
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
                                public void onActionError(Throwable e) {
                                    Intent intent = new Intent(curActivity, LoaderActivity.class);
                                    intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                    intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                    startActivity(intent);
                                    curActivity.finish();
                                }
                            });
                            dlg.StatusView(false, "");
                            //Sign out the user
                        }else if(error_code.equalsIgnoreCase("1")){
                            dlg.StatusView(false, "");
                            //Locked Till
                            Intent intent = new Intent(curActivity, LockActivity.class);
                            intent.putExtra("POSTILL", curPOSTill);
                            intent.putExtra("USERGROUP", curUserGroup);
                            intent.putExtra("TILLUSER", TILL_USER);
                            launchActivity.launch(intent);
                        }else if (error_code.equalsIgnoreCase("2")){//No cash up session open?
                            if(standalone_cashup_till){
                                RefreshWindow();
                                // With setting 105 "Y", the user is prompted to close the open
                                // till instead of going straight to OpenTillActivity.
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 105).equalsIgnoreCase("Y")){
                                    PromptToCloseOpenTill();
                                }else {
                                    // Sets the closed state again on this instance before it is
                                    // sent in the intent.
                                    curPOSTill.STATUS = "C";
                                    curPOSTill.CASHUPNO = 0;
                                    Intent intent = new Intent(curActivity, OpenTillActivity.class);
                                    intent.putExtra("POSTILL", curPOSTill);
                                    intent.putExtra("USERGROUP", curUserGroup);
                                    intent.putExtra("TILLUSER", TILL_USER);
                                    launchActivity.launch(intent);
                                }
                            }else {
                                RefreshWindow();
                                dlg.ErrorDialog("Whoops, Missing Cashup Number...Please Go To Cash Office To Open Your Till[<b>" + curPOSTill.TILLNO + "</b>]");
                            }
                        }else if (error_code.equalsIgnoreCase("3")){
                            if(standalone_cashup_till) {
                                RefreshWindow();
                                PromptToCloseOpenTill();
                            }
                        }else if (error_code.equalsIgnoreCase("X-TILL")){
                            dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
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
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                        }else if (error_code.equalsIgnoreCase("707")){//If user group or debtor not found
                            dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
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
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            });
                        }else if (error_code.equalsIgnoreCase("E-0006")){
                            if(counter >= 5){
                                dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        curActivity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        curActivity.finish();
                                    }
                                });
                            }else {
                                SetupPage(counter+1);
                            }
                        }else{
                            dlg.ErrorDialog(message);
                        }

                    }catch (Throwable t){
                        t.fillInStackTrace();
                        // An exception while handling the result retries only until counter
                        // reaches 3. After that its message is shown and the user is signed out.
                        if(counter >= 3) {
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(t.getMessage(), new DialogUtils.DialogListenerCallback() {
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
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }

                                @Override
                                public void onError(Throwable e) {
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
                                        public void onActionError(Throwable e) {
                                            Intent intent = new Intent(curActivity, LoaderActivity.class);
                                            intent.putExtra("MODULE", GENESIS.CURRENT_MODULE);
                                            intent.putExtra("APPID", GENESIS.CURRENT_APPID);
                                            startActivity(intent);
                                            curActivity.finish();
                                        }
                                    });
                                }
                            });
                        }else {
                            SetupPage(counter+1);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    try {
                        // A stream error retries up to the same limit of 5 as E-0006, then
                        // finishes the activity.
                        if(counter >= 5){
                            dlg.ErrorDialog("Whoops, Something went wrong...try again!", new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    curActivity.finish();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    curActivity.finish();
                                }
                            });
                        }else {
                            SetupPage(counter+1);//Run again
                        }

                    }catch (Throwable t){
                        t.fillInStackTrace();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }catch (Throwable t){
            t.fillInStackTrace();
        }
    }

}
