package za.co.melsania.standalonetill.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.DEBContact;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DEBPreAuth;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.POSTillAudit;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.PROMO_COMBO_HDR;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.genesissystems.model.PriceGrid;
import za.co.melsania.genesissystems.model.STKCPRHDR;
import za.co.melsania.genesissystems.model.STKCategory0;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKDEPT;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.model.SysTillReg;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.genesissystems.model.TrolleyItemSubs;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;

/**
 * Has no fields and only static methods. Each caller passes in its own activity, databases and
 * trolley line, so the methods share state only through the GENESIS statics and the database
 * tables they write.
 */
public class TILL_UTIL {

    /**
     * Picks the icon for a category button from the category name. The tests run top to bottom and
     * the first match wins. The first five need the whole name to match and the rest only need it
     * to contain the text, so "Dairy & Eggs" gets the dairy icon. Any name that matches nothing,
     * and any exception such as one from a null name, falls through to the folder icon at the end.
     */
    public static Drawable getCategoryDrawable(Context context, String Category){
        try {
            if (context!=null){
                // After lowercasing, the equalsIgnoreCase tests and the contains tests all ignore
                // case, so "BABY FOOD" still finds "baby".
                Category = Category.toLowerCase();
                // The five exact names come before the substring tests, so "promo" gets its own
                // icon even if a later substring were to match it.
                if (Category.equalsIgnoreCase("cashback")){
                    return Utils.getDrawable(context, R.drawable.withdrawal_120);
                }
                if (Category.equalsIgnoreCase("vas")){
                    return Utils.getDrawable(context, R.drawable.icon_120_easy_load);
                }
                if (Category.equalsIgnoreCase("latest")){
                    return Utils.getDrawable(context,R.drawable.icon_120_new_stock);
                }
                if (Category.equalsIgnoreCase("promo")){
                    return Utils.getDrawable(context,R.drawable.icon_120_on_promotion);
                }
                if (Category.equalsIgnoreCase("bestsell")){
                    return Utils.getDrawable(context,R.drawable.icon_120_best_sellers);
                }
                // Substring matching starts here. Order matters because several keys overlap:
                // "Drinks Bottles" matches "drinks bottles" and never reaches the later tests.
                if (Category.contains("baby")){
                    return Utils.getDrawable(context,R.drawable.icon_120_baby);
                }
                if (Category.contains("bakery")){
                    return Utils.getDrawable(context,R.drawable.icon_120_bakery);
                }
                if (Category.contains("canned")){
                    return Utils.getDrawable(context,R.drawable.icon_120_canned_food);
                }
                if (Category.contains("cigarettes")){
                    return Utils.getDrawable(context,R.drawable.icon_120_cigarettes);
                }
                if (Category.contains("cookies")){
                    return Utils.getDrawable(context,R.drawable.icon_120_cookies);
                }
                if (Category.contains("dairy")){
                    return Utils.getDrawable(context,R.drawable.icon_120_dairy_and_creamers);
                }
                if (Category.contains("drinks bottles")){
                    return Utils.getDrawable(context,R.drawable.icon_120_drinks_bottles);
                }
                if (Category.contains("drinks cans")){
                    return Utils.getDrawable(context,R.drawable.icon_120_drinks_cans);
                }
                if (Category.contains("detergants")){
                    return Utils.getDrawable(context,R.drawable.icon_120_detergants);
                }
                if (Category.contains("drinks energy")){
                    return Utils.getDrawable(context,R.drawable.icon_120_drinks_energy);
                }
                if (Category.contains("drinks fruit")){
                    return Utils.getDrawable(context,R.drawable.icon_120_drinks_fruit);
                }
                if (Category.contains("drinks powder")){
                    return Utils.getDrawable(context,R.drawable.icon_120_drinks_powder);
                }
                if (Category.contains("fast food")){
                    return Utils.getDrawable(context,R.drawable.icon_120_fast_food);
                }
                if (Category.contains("fresh produce")){
                    return Utils.getDrawable(context,R.drawable.icon_120_fresh_produce);
                }
                if (Category.contains("frozen")){
                    return Utils.getDrawable(context,R.drawable.icon_120_frozen);
                }
                if (Category.contains("loose draw")){
                    return Utils.getDrawable(context,R.drawable.icon_120_loose_draw);
                }
                // "loose sweets" is tested before the plain "sweets" test at the snacks icon, so
                // "Loose Sweets" gets the loose-sweets icon. Swapping the two blocks would send it
                // to the snacks icon instead.
                if (Category.contains("loose sweets")){
                    return Utils.getDrawable(context,R.drawable.icon_120_loose_sweets);
                }
                if (Category.contains("maize")){
                    return Utils.getDrawable(context,R.drawable.icon_120_maize_grain_flour);
                }
                if (Category.contains("medicine")){
                    return Utils.getDrawable(context,R.drawable.icon_120_medicine);
                }
                // "chips" and "sweets" sit after every longer key that holds them, so only names
                // that matched nothing above reach the snack icons.
                if (Category.contains("chips")){
                    return Utils.getDrawable(context,R.drawable.icon_120_snacks_chips);
                }
                if (Category.contains("sweets")){
                    return Utils.getDrawable(context,R.drawable.icon_120_snacks_sweets);
                }
                if (Category.contains("electronics")){
                    return Utils.getDrawable(context,R.drawable.icon_120_electronics);
                }
                if (Category.contains("soups")){
                    return Utils.getDrawable(context,R.drawable.icon_120_soups_and_spice);
                }
                if (Category.contains("stationary")){
                    return Utils.getDrawable(context,R.drawable.icon_120_stationary);
                }
                if (Category.contains("toiletries")){
                    return Utils.getDrawable(context,R.drawable.icon_120_toiletries);
                }
                // These two are exact-name tests placed after all substring tests, so they only
                // fire for names that contain none of the earlier keys.
                if (Category.equalsIgnoreCase("bluelabel") || Category.equalsIgnoreCase("bluemeter")){
                    return Utils.getDrawable(context, R.drawable.bluelabel_64);
                }

            }
        }catch (Exception ex){
            // fillInStackTrace only refreshes the exception's trace. Nothing is logged or
            // rethrown, and control drops to the default icon.
            ex.fillInStackTrace();
        }
        // Also reached when context is null: every named test is skipped and the folder icon is
        // requested with that same context.
        return Utils.getDrawable(context,R.drawable.folder_accent);
    }
    /**
     * Works out whether the given till may trade and returns key 0 as a code with key 1 as a
     * message. The codes are "X" (no till master, no app profile, or the till is bound to another
     * device), "0" open, "1" locked, "2" not open, "3" left open from an earlier day, and "4"
     * registered to another till. Where an auto close/open is configured, the array returned by
     * Utils.AutoCloseOpen is passed back unchanged. Some paths write: locking a till saves an
     * audit row, the till master and an app trigger, and an unbound device gets
     * GENESIS.TILL_PROFILE set and pushed to the server.
     */
    public static SparseArray<String> CheckTillStatus(Context CTX, LOCAL_SESSION CurSession, POSTillMaster master, SysUserGroup usergroup, hubDB mydb, documentDB DOCDB){
        SparseArray<String> results = new SparseArray<String>();
        Context context = CTX;
        // A null master is the only case where the till record itself is reported missing, and it
        // returns before any GENESIS field is read.
        if (master==null){
            results.put(0,"X");results.put(1,"NOT FOUND"); return results;
        }
        if (GENESIS.CurrentProfile==null){
            results.put(0,"X");results.put(1,"App Profile NOT FOUND"); return results;
        }
        // A session flagged NO_CASHUP_SESSION "Y" pre-loads OPEN but does not return. Every later
        // branch writes the same two keys, so a locked till in such a session still reports "1".
        if (CurSession.NO_CASHUP_SESSION.equalsIgnoreCase("Y")){
            results.put(0,"0");results.put(1,"OPEN");
        }
        // The till counts as registered when system setting 14 is "Y". Any profile whose group is
        // not "GENESIS" is treated as registered whatever that setting holds.
        boolean registered = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,14).equalsIgnoreCase("Y");
        if (!GENESIS.CurrentProfile.PROFILE_GROUP.equalsIgnoreCase("GENESIS")) {
            registered = true;
        }
        if (registered) {
            if (!CurSession.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                // The device-binding check runs only for a registered till in a cash-up session
                // with a cash-up number above 0 and a loaded till profile. A profile bound to a
                // different DEVICE_ID then refuses with HTML telling the user to use the admin
                // login.
                if (master.CASHUPNO>0 ) {
                    if (GENESIS.TILL_PROFILE != null) {
                        if (!GENESIS.TILL_PROFILE.TillMacID.equalsIgnoreCase(GENESIS.DEVICE_ID)) {
                            results.put(0,"X");results.put(1,"Till Not Registered For Current Device!<br/><h3><font color='" + Utils.getColorHex(context, R.color.colorRed) + "'>PLEASE USE ADMIN LOGIN TO LOGIN WITHOUT CASHUP NUMBER</font></h3>");
                            return results;
                        }
                    }
                }
            }
        }
        if (master.STATUS.equalsIgnoreCase("O")){
            if (registered) {
                // Dates are compared as strings in GENESIS.dateFormat, so any open date other than
                // today's formatted date counts as a till left open overnight.
                if (!master.DATEOPEN.equalsIgnoreCase(GENESIS.dateFormat.format(new Date()))){
                    // Auto close/open runs only when setting 105 is not "Y" and setting 104 is
                    // "Y". In every other combination the stale till is reported as "3" NOT
                    // CLOSED.
                    if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,105).equalsIgnoreCase("Y")) {
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,104).equalsIgnoreCase("Y")){
                            results =  Utils.AutoCloseOpen(master, mydb, DOCDB);
                            return  results;
                        }
                    }
                    results.put(0,"3");
                    results.put(1,"NOT CLOSED");
                    return results;
                }else{
                    if (!CurSession.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
                        // Reached for a till opened today in a cash-up session. A missing till
                        // profile, or one naming a different till number, sends control into the
                        // binding logic below.
                        if (GENESIS.TILL_PROFILE == null || !GENESIS.TILL_PROFILE.TillNo.equalsIgnoreCase(master.TILLNO)) {
                            // A profile that already names some other till refuses with "4". Only
                            // a missing profile, or one with an empty TillNo, lets the open till
                            // be claimed.
                            if (GENESIS.TILL_PROFILE != null && !GENESIS.TILL_PROFILE.TillNo.isEmpty()) {
                                results.put(0,"4");
                                results.put(1,"Till Not Registered For Current Device!");
                                return results;
                            }
                            // no till registered on this device yet: register the open till
                            GENESIS.TILL_PROFILE = new SysTillReg();
                            GENESIS.TILL_PROFILE.CO = GENESIS.CurrentProfile.CO;
                            GENESIS.TILL_PROFILE.Branch = GENESIS.CurrentProfile.BRANCH;
                            GENESIS.TILL_PROFILE.TillNo = master.TILLNO;
                            GENESIS.TILL_PROFILE.AttachScale = "";
                            GENESIS.TILL_PROFILE.PortNo = "";
                            GENESIS.TILL_PROFILE.TillMacID = GENESIS.DEVICE_ID;
                            // Pushes the new binding (company, branch, till, device) to the
                            // server. The in-memory GENESIS.TILL_PROFILE has already been
                            // replaced, so later checks in this run of the app see the new till.
                            GENESIS.connection.UpdateTILL_REG(GENESIS.TILL_PROFILE.CO, GENESIS.TILL_PROFILE.Branch, GENESIS.TILL_PROFILE.TillNo, GENESIS.DEVICE_ID);
                            results.put(0,"0");
                            results.put(1,"OPEN");
                            return results;
                        }
                    }
                    // Reached for a no-cash-up session, or when the device's profile already names
                    // this till.
                    results.put(0,"0");
                    results.put(1,"OPEN");
                    return results;
                }
            }else{
                // For an unregistered till with no cashier, group type "T" locks the till and is
                // told so; any other group gets "not open", and execution then continues into the
                // group checks below, which put their own values under the same keys.
                if (master.CASHIERID.isEmpty()) {
                    // Group type "T" locks the till here with the same three writes as the lock
                    // further down: the audit row first, then the till master with STATUS "X",
                    // then an app trigger carrying the till and cash-up numbers.
                    if (usergroup != null && usergroup.GroupType.equalsIgnoreCase("T")) {
                        master.STATUS = "X";
                        POSTillAudit audit = new POSTillAudit();
                        audit.CO = GENESIS.CurrentProfile.CO;
                        audit.BRANCH = GENESIS.CurrentProfile.BRANCH;
                        audit.TILLNO = master.TILLNO;
                        audit.FUNCTIONCODE = "X";
                        audit.DETAILS = "Lock the Till";
                        audit.UNLOCKKEY = master.UNLOCKKEY;
                        // Date and time are stamped separately with GENESIS.dateFormat and
                        // timeFormat, so the audit row matches the string format used for DATEOPEN
                        // above.
                        audit.DTODATE = GENESIS.dateFormat.format(new Date());
                        audit.DTOTIME = GENESIS.timeFormat.format(new Date());
                        audit.DTOUSER = GENESIS.CURRENT_USERCODE;
                        audit.DTOMACID = GENESIS.DEVICE_ID;
                        mydb.createPOSTillAudit(audit);
                        mydb.updatePOSTillMaster(master);
                        mydb.createAppTrigger(master.CO, master.Branch, "TILL", "UPDATE", "", master.TILLNO, "", "", "", String.valueOf(master.CASHUPNO), "");
                        results.put(0,"1");
                        results.put(1,"Till Locked!!");
                        return results;
                    } else {
                        results.put(0,"2");
                        results.put(1,"NOT OPEN");
                    }
                }
                // Only group type "T" can be locked from here. A null group or any other type
                // leaves with "0" OPEN.
                if (usergroup != null) {
                    if (usergroup.GroupType.equalsIgnoreCase("T")) {
                        // For a "T" user the lock applies only when user till parameter 34 is "L".
                        // Any other value lets the till stay open.
                        if (Utils.Number_Map_String(GENESIS.USER_TIL_Param, 34).equalsIgnoreCase("L")) {
                            // An admin till ("Y") is never locked on this path and returns "0"
                            // with "Done!!".
                            if (!master.AdminTill.equalsIgnoreCase("Y")) {
                                // A till already at "X" reports locked without writing a second
                                // audit row or trigger.
                                if (!master.STATUS.equalsIgnoreCase("X")) {
                                    master.STATUS = "X";
                                    POSTillAudit audit = new POSTillAudit();
                                    audit.CO = GENESIS.CurrentProfile.CO;
                                    audit.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    audit.TILLNO = master.TILLNO;
                                    audit.FUNCTIONCODE = "X";
                                    audit.DETAILS = "Lock the Till";
                                    audit.UNLOCKKEY = master.UNLOCKKEY;
                                    audit.DTODATE = GENESIS.dateFormat.format(new Date());
                                    audit.DTOTIME = GENESIS.timeFormat.format(new Date());
                                    audit.DTOUSER = GENESIS.CURRENT_USERCODE;
                                    audit.DTOMACID = GENESIS.DEVICE_ID;
                                    mydb.createPOSTillAudit(audit);
                                    mydb.updatePOSTillMaster(master);
                                    mydb.createAppTrigger(master.CO, master.Branch, "TILL", "UPDATE", "", master.TILLNO, "", "", "", String.valueOf(master.CASHUPNO), "");
                                    results.put(0,"1");
                                    results.put(1,"Till Locked!!");
                                    return results;
                                }
                                results.put(0,"1");
                                results.put(1,"Till Locked!!");
                                return results;
                            }
                            results.put(0,"0");
                            results.put(1,"Done!!");
                            return results;
                        }
                        results.put(0,"0");
                        results.put(1,"OPEN");
                        return results;
                    }else{
                        results.put(0,"0");
                        results.put(1,"OPEN");
                        return results;
                    }
                }else{
                    results.put(0,"0");
                    results.put(1,"OPEN");
                    return results;
                }
            }
        }else if (master.STATUS.equalsIgnoreCase("X")){
            results.put(0,"1");
            results.put(1,"Till Locked!!");
            return results;
        }else{
            if (registered) {
                if (!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,105).equalsIgnoreCase("Y")) {
                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,104).equalsIgnoreCase("Y")) {
                        results =  Utils.AutoCloseOpen(master, mydb, DOCDB);
                        return results ;
                    }
                }
            }
            results.put(0,"2");
            results.put(1,"NOT OPEN");
        }
        return results;
    }
    /**
     * Empties the three trolley tables for a new sale: the import table, the lines, then the
     * sub-lines. Nothing is kept and nothing is returned.
     */
    public static void ResetTrolley(SQLliteDB myDB){
        myDB.clearTrolleyImports();
        myDB.clearTrolley();
        myDB.clearTrolleySub();
    }
    /**
     * Shows the customer OTP dialog and reports through callback when the dialog is dismissed,
     * however it is dismissed. On a matching code the array holds "0" and "OK" under keys 0 and 1,
     * plus the remaining open-to-buy amount, the pre-auth record id and "Auth.No : ..." under keys
     * 2 to 4. Closing without a valid code leaves key 0 unset, so callers must test it. Exceptions
     * while building the dialog go to onActionError instead.
     */
    public static void Show_OTPForm(MyAppActivity curActivity, hubDB MYDB, accountDB ACCDB, DOCHeader header, DEBMaster debtor, ActionListenerCallback callback){
        try {
            // Shared by the OK handler, which fills it, and the dismiss listener, which hands it
            // to the callback. It is final so the lambdas can capture it.
            final SparseArray<String> final_result = new SparseArray<String>();
            GenesisDialog dialogX = new GenesisDialog(curActivity, Gravity.CENTER);
            dialogX.setContentView(R.layout.dialog_otp);
            TextView title = dialogX.findViewById(R.id.title);
            ImageButton closebtn = dialogX.findViewById(R.id.btnClose);
            closebtn.setOnClickListener(v -> dialogX.dismiss());
            Button btnOK = dialogX.findViewById(R.id.button);
            Button btnGenerate = dialogX.findViewById(R.id.btnGenerateOTP);
            NoImeEditText txtOTP = dialogX.findViewById(R.id.txtOTP);
            // Tapping the field opens the app's number keypad. A "0" reply writes the entered
            // value and presses OK at once, so keypad entry validates without a second tap. Any
            // other reply shows key 1 as the field error.
            txtOTP.setOnClickListener(v1 -> {
                try{
                    txtOTP.setError(null);
                    Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(txtOTP.getHint()).toString(), false, 0, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Response) {
                            String res = Utils.Number_Map_String(Response,0);
                            String msg = Utils.Number_Map_String(Response,1);
                            String nw_value = Utils.Number_Map_String(Response,2);
                            if (res.equalsIgnoreCase("0")){
                                txtOTP.setText(nw_value);
                                btnOK.performClick();
                            }else{
                                txtOTP.setError(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) { }
                    });
                }catch (Exception ex){
                    ex.fillInStackTrace();
                }
            });
            btnOK.setVisibility(View.VISIBLE);
            // Company parameter 74 "B" is the only value that shows the Generate OTP button. The
            // click handler tests the same parameter again before it does anything.
            if (Utils.Number_Map_String(GENESIS.CO_Param,74).equalsIgnoreCase("B")) {
                btnGenerate.setVisibility(View.VISIBLE);
            }else{
                btnGenerate.setVisibility(View.GONE);
            }
            btnGenerate.setOnClickListener(v -> {
                try {
                    if (Utils.Number_Map_String(GENESIS.CO_Param, 74).equalsIgnoreCase("B")) {
                        try {
                            curActivity.dlg.StatusView(true, "Validating...");
                            // Creates the pre-auth off the main thread and swallows any exception,
                            // so auth can be null. RxJava 3 turns a null from fromCallable into an
                            // error, so a failed generation reaches onError and shows "OTP NOT
                            // GENERATED" instead of reaching onNext.
                            Observable.fromCallable(() -> {
                                DEBPreAuth auth = null;
                                try {
                                    auth = ACCDB.GeneratePreAuthOTP(MYDB,debtor,"TillOTP: " + header.TillNo,header.TXTP);
                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                                return auth;
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DEBPreAuth>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(DEBPreAuth auth) {
                                    curActivity.dlg.StatusView(false,"");
                                    // Contacts are read on the main thread after generation, then
                                    // SendOTPMessage lets the user pick a channel and reports its
                                    // own code and message, shown here as a success or error
                                    // dialog.
                                    List<DEBContact> contactlist = ACCDB.getDEBContacts(debtor.CO, debtor.Branch, debtor.Account);
                                    SendOTPMessage(curActivity, MYDB, auth, debtor, contactlist, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> Response) {
                                            String code = Utils.Number_Map_String(Response,0);
                                            String msg = Utils.Number_Map_String(Response,1);
                                            if (code.equalsIgnoreCase("0")){
                                                curActivity.dlg.SuccessDialog(msg);
                                            }else{
                                                curActivity.dlg.ErrorDialog(msg);
                                            }
                                        }
                                        @Override
                                        public void onActionError(Throwable error) {
                                            curActivity.dlg.ErrorDialog(error.getMessage());
                                        }
                                    });
                                }
                                @Override
                                public void onError(Throwable e) {
                                    curActivity.dlg.StatusView(false,"");
                                    curActivity.dlg.ErrorDialog("OTP NOT GENERATED");
                                }
                                @Override
                                public void onComplete() {
                                }
                            });
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }else{
                        curActivity.dlg.ErrorDialog( "You are not allowed to Generate OTP on the Till Point");
                    }
                } catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            btnOK.setOnClickListener(v -> {
                try {
                    // The typed code is trimmed. An empty entry stops here with a field error and
                    // no lookup.
                    String uCode = Objects.requireNonNull(txtOTP.getText()).toString().trim();
                    if (uCode.isEmpty()) {
                        txtOTP.setError("Please Enter OTP!");
                        txtOTP.requestFocus();
                    } else {
                        try {
                           curActivity.dlg.StatusView(true, "Validating...");
                            Observable.fromCallable(() -> {
                                DEBPreAuth auth = null;
                                try {
                                    // Looks for a locally stored active pre-auth for the
                                    // document's company, branch, account, type and date, and asks
                                    // the server (passing "O") only when none is found. A null
                                    // from both paths makes RxJava 3 call onError, which shows the
                                    // "NOT Written" message.
                                    auth = ACCDB.getDEBPreAuth_Active(header.CO,header.BRANCH,header.Account,header.TXTP,header.TranDate);
                                    if (auth==null){
                                        auth = GENESIS.connection.GetDEBPreAuth(header.CO,header.BRANCH,header.Account,header.TXTP,header.TranDate,"O");
                                    }
                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                                return auth;
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DEBPreAuth>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(DEBPreAuth auth) {
                                    curActivity.dlg.StatusView(false,"");
                                    try {

                                        // Keys 2 to 4 are filled as soon as a pre-auth arrives,
                                        // before the code is compared, so a wrong code still
                                        // leaves them set while key 0 stays empty. Remaining
                                        // open-to-buy is OPENTOBUY minus TOTALUSED, e.g. 500 and
                                        // 120 give "380.0".
                                        final_result.put(2,String.valueOf(auth.OPENTOBUY - auth.TOTALUSED));
                                        final_result.put(3,String.valueOf(auth.recID));
                                        final_result.put(4,"Auth.No : " + auth.AUTHNO);
                                        String otp = "";
                                        // Chooses the expected code. An AUTHNO starting with "HQ
                                        // AUTH" (case-insensitive, after trimming) uses HQAUTHNO
                                        // only. Every other AUTHNO, a "TILLOTP" prefix included,
                                        // takes OTP if set, else AUTHNO, else HQAUTHNO. E.g. OTP
                                        // "4821" gives "4821", while an empty OTP with AUTHNO
                                        // "A77" gives "A77".
                                        if (auth.AUTHNO.toUpperCase().trim().startsWith("TILLOTP")){
                                            otp = !auth.OTP.isEmpty() ? auth.OTP : !auth.AUTHNO.isEmpty()? auth.AUTHNO : auth.HQAUTHNO;
                                        }else if (auth.AUTHNO.toUpperCase().trim().startsWith("HQ AUTH")){
                                            otp = auth.HQAUTHNO;
                                        }else{
                                            otp = !auth.OTP.isEmpty() ? auth.OTP : !auth.AUTHNO.isEmpty()? auth.AUTHNO : auth.HQAUTHNO;
                                        }
                                        // An empty expected code means the pre-auth holds none to
                                        // compare, which is reported as a system error rather than
                                        // a wrong PIN.
                                        if (!otp.isEmpty()) {
                                            // Matching ignores case. Success dismisses the dialog,
                                            // and the dismiss listener then hands the filled array
                                            // to the caller.
                                            if (uCode.equalsIgnoreCase(otp)) {
                                                // pass back to calling activity
                                                final_result.put(0,"0");
                                                final_result.put(1,"OK");
                                                dialogX.dismiss();
                                            }else{
                                                curActivity.dlg.ErrorDialog("Authorisation No./ PIN(" + uCode + ") is INVALID" );
                                            }
                                        } else {
                                            curActivity.dlg.ErrorDialog("System Error : Pre-Auth NOT Imported/Written");
                                        }
                                    } catch (Exception ex) {
                                        curActivity.dlg.ErrorDialog(ex.getMessage());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    curActivity.dlg.StatusView(false,"");
                                    curActivity.dlg.ErrorDialog("System Error : Pre-Auth NOT Written");
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            // Done, Search, Go, Next and Send from the keyboard all press OK. Returning true
            // consumes those actions so the field does not also move focus.
            txtOTP.setOnEditorActionListener((v, actionId, event) -> {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)
                        || (actionId == EditorInfo.IME_ACTION_GO)
                        || (actionId == EditorInfo.IME_ACTION_NEXT)
                        || (actionId == EditorInfo.IME_ACTION_SEND)) {
                    try {
                        btnOK.performClick();
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                    handled = true;
                }
                return handled;
            });
            title.setText(Utils.fromHtml("Customer OTP:"));
            dialogX.setOnShowListener(dialog -> {
                txtOTP.requestFocus();
            });
            // Runs on every dismissal, the close button and success alike. This is the only place
            // callback.onActionComplete is called, so each shown dialog reports once.
            dialogX.setOnDismissListener(dialog -> {
                callback.onActionComplete(final_result);
            });
            dialogX.show();
            // When OTP generation is not offered, the keypad opens straight after the dialog
            // appears, since typing an existing code is the only path left.
            if (!Utils.Number_Map_String(GENESIS.CO_Param,74).equalsIgnoreCase("B")){
                txtOTP.performClick();
            }
        } catch (Exception ex) {
            callback.onActionError(ex);
        }
    }
    /**
     * Offers SMS, e-mail, WhatsApp or "All" for sending a pre-auth's OTP to the debtor's contacts
     * and reports through ResponseEvent. It reports "X" at once, without showing the dialog, when
     * the list is empty or no channel is both wanted by a contact and enabled in settings. Each
     * button dismisses the dialog, does its work on an io thread and reports on the main thread,
     * with "0" for success and "E-0006" or "X" for failure.
     */
    public static void SendOTPMessage(MyAppActivity curActivity, hubDB MYDB, DEBPreAuth Auth, DEBMaster debtor, List<DEBContact> emaillist, ActionListenerCallback ResponseEvent){
        try {
            Context context = curActivity;
            GenesisDialog dialogX = new GenesisDialog(context, Gravity.CENTER);
            dialogX.setContentView(za.co.melsania.genesissystems.R.layout.dlg_profile_tasks);
            TextView txttitle = dialogX.findViewById(za.co.melsania.genesissystems.R.id.title);
            ImageButton btnClose = dialogX.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
            btnClose.setOnClickListener(view -> dialogX.dismiss());
            Button btn1 = dialogX.findViewById(za.co.melsania.genesissystems.R.id.btn1);
            Button btn2 = dialogX.findViewById(za.co.melsania.genesissystems.R.id.btn2);
            Button btn3 = dialogX.findViewById(za.co.melsania.genesissystems.R.id.btn3);
            Button btn4 = dialogX.findViewById(za.co.melsania.genesissystems.R.id.btn4);
            // emaillist must not be null. An empty list answers "X" before any button is set up.
            if (emaillist.isEmpty()){
                SparseArray<String> response = new SparseArray<>();
                response.put(0,"X");
                response.put(1,"No Communication Contact Found");
                ResponseEvent.onActionComplete(response);
                return;
            }
            boolean SMS = false;
            boolean email = false;
            boolean whatsapp = false;
            // A channel is offered when at least one contact opted in and has the address it
            // needs. The loop stops early once all three are found.
            for (DEBContact item :emaillist){
                if (item.SMSOTP.equalsIgnoreCase("Y") && !item.CELLPHONE.isEmpty()){
                    SMS = true;
                }
                if (item.MailOTP.equalsIgnoreCase("Y") && !item.EMAIL.isEmpty()){
                    email = true;
                }
                if (item.WhatsAppOTP.equalsIgnoreCase("Y") && !item.CELLPHONE.isEmpty()){
                    whatsapp = true;
                }
                if (SMS && email && whatsapp) break;
            }
            // System switches can still withdraw a channel: e-mail needs company parameter 58 to
            // be non-empty, WhatsApp needs system parameter 197 "Y" and SMS needs system parameter
            // 102 "Y".
            if (Utils.Number_Map_String(GENESIS.CO_Param,58).isEmpty()) email=false;
            if (!Utils.Number_Map_String(GENESIS.SYS_Param,197).equalsIgnoreCase("Y")) whatsapp=false;
            if (!Utils.Number_Map_String(GENESIS.SYS_Param,102).equalsIgnoreCase("Y")) SMS=false;

            if (SMS || email || whatsapp){
                if (!SMS) btn1.setVisibility(View.GONE); else btn1.setVisibility(View.VISIBLE);
                if (!email) btn2.setVisibility(View.GONE); else btn2.setVisibility(View.VISIBLE);
                if (!whatsapp) btn3.setVisibility(View.GONE); else btn3.setVisibility(View.VISIBLE);
                // "All" is shown whenever any single channel survives the checks above.
                btn4.setVisibility(View.VISIBLE);
                btn1.setText(Utils.fromHtml("SMS"));
                btn2.setText(Utils.fromHtml("eMail"));
                btn3.setText(Utils.fromHtml("Whatsapp"));
                btn4.setText(Utils.fromHtml("All"));
                btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.sms_50),null ,null);
                btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.mail_50),null ,null);
                btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.whatsapp_50),null ,null);
                btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,za.co.melsania.genesissystems.R.drawable.reply_all_50),null ,null);
            }else{
                SparseArray<String> response = new SparseArray<>();
                response.put(0,"X");
                response.put(1,"No Valid Communication Contact Found OR No Communication Enabled in System Settings");
                ResponseEvent.onActionComplete(response);
                return;
            }
            // Sends one SMS per opted-in contact with a cellphone. The text names the account, the
            // OPENTOBUY value and the OTP for TxTp POSASL (sale) or POSART (return); any other
            // type leaves the text empty.
            btn1.setOnClickListener(v -> {
                dialogX.dismiss();
                curActivity.dlg.StatusView(true, "Posting SMS...");
                Observable.fromCallable(() -> {
                    SparseArray<String> out= new SparseArray<>();
                    String msg = "";
                    try {
                        if (GENESIS.CurrentProfile!=null) {
                            if (Auth.TxTp.equalsIgnoreCase("POSASL")) {
                                msg = "Acc.Sale Authorisation Request for: " + debtor.Account + " - Value = " + GENESIS.CURRENCY + " " + Utils.format2Decimal(Auth.OPENTOBUY) + "  Your OTP is " + Auth.OTP;
                            } else if (Auth.TxTp.equalsIgnoreCase("POSART")) {
                                msg = "Acc.RETURN Request for: " + debtor.Account + " - Value = " + GENESIS.CURRENCY + " " + Utils.format2Decimal(Auth.OPENTOBUY) + "  Your OTP is " + Auth.OTP;
                            }

                            // Failures are joined into one string with an "ERROR:" prefix each.
                            // One failed contact makes the whole result "E-0006", even if other
                            // contacts were sent the text.
                            StringBuilder errors = new StringBuilder();
                            for (DEBContact contact : emaillist) {
                                if (contact.SMSOTP.equalsIgnoreCase("Y") && !contact.CELLPHONE.isEmpty()) {
                                    SparseArray<String> results = GENESIS.connection.SendSMS(contact.CELLPHONE, msg);
                                    if (!Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                                        errors.append("ERROR:").append(Utils.Number_Map_String(results, 1));
                                    }
                                }
                            }
                            if (errors.toString().length() > 0) {
                                out.put(0, "E-0006");
                                out.put(1, errors.toString());
                            } else {
                                out.put(0, "0");
                                out.put(1, "Done");
                            }
                        }else{
                            // With no current profile nothing is sent and the caller gets "E-0006"
                            // with the not-registered message.
                            out.put(0, "E-0006");
                            out.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception ex) {
                        // Any exception becomes "E-0006" with its message and an empty key 2, so
                        // the observer's onNext still runs.
                        ex.fillInStackTrace();out.put(0, "E-0006"); out.put(1, ex.getMessage()); out.put(2, "");
                    }
                    return out;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(SparseArray<String> out) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            ResponseEvent.onActionComplete(out);
                        } catch (Exception ex) {
                            ResponseEvent.onActionError(ex);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ResponseEvent.onActionError(e);
                    }
                    @Override
                    public void onComplete() { }
                });
            });
            // Queues the OTP e-mail instead of sending it: a MailTrigger with TASK "OTP", STATUS
            // "0" and TRIES 0 is saved through updateMailTrigger. The body uses <br/> line breaks
            // where the SMS text uses spaces.
            btn2.setOnClickListener(v -> {
                dialogX.dismiss();
                curActivity.dlg.StatusView(true, "Schedule eMail...");
                Observable.fromCallable(() -> {
                    SparseArray<String> out = new SparseArray<>();
                    String msg = ""; String subject = "";
                    try {
                        StringBuilder emails = new StringBuilder();
                        // Addresses are joined with commas into one MAIL_TO value from the
                        // contacts whose MailOTP is "Y". An empty result answers "X" without
                        // saving a trigger.
                        for (DEBContact contact : emaillist) {
                            if (emails.length() != 0) emails.append(",");
                            if (contact.MailOTP.equalsIgnoreCase("Y")) emails.append(contact.EMAIL);
                        }
                        if (emails.length() == 0) {
                            out.put(0, "X"); out.put(1, "No Valid Email Address Found");
                        } else {
                            subject = "Authorisation Request for: " + debtor.Account;
                            if (Auth.TxTp.equalsIgnoreCase("POSASL")) {
                                msg = "Acc.Sale Authorisation Request for: " + debtor.Account + "<br/> - Value = " + GENESIS.CURRENCY + " " + Utils.format2Decimal(Auth.OPENTOBUY) + "<br/>  Your OTP is " + Auth.OTP;
                            } else if (Auth.TxTp.equalsIgnoreCase("POSART")) {
                                msg = "Acc.RETURN Request for: " + debtor.Account + "<br/> - Value = " + GENESIS.CURRENCY + " " + Utils.format2Decimal(Auth.OPENTOBUY) + "<br/>  Your OTP is " + Auth.OTP;
                            }

                            MailTrigger trigger = new MailTrigger();
                            trigger.CO = debtor.CO;
                            trigger.BRANCH = debtor.Branch;
                            trigger.TASK_ACTION = "";
                            trigger.TRIES = 0;
                            trigger.TASK = "OTP";
                            trigger.MAIL_TO = emails.toString();
                            trigger.MAIL_BODY = msg;
                            trigger.MAIL_SUBJECT = subject;
                            trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                            trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                            trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                            trigger.STATUS = "0";
                            trigger.STOCKCODE = "";
                            trigger.LINKCODE = "";
                            trigger.ACCOUNT = debtor.Account;
                            if (MYDB.updateMailTrigger(trigger)) {
                                out.put(0, "0"); out.put(1, "Mail Trigger Saved");
                            } else {
                                out.put(0, "X"); out.put(1, "Failed to create Mail trigger");
                            }
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        out.put(0, "X"); out.put(1, ex.getMessage());
                    }
                    return out;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(SparseArray<String> out) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // RegisterMailWork is called with a name built from
                            // GENESIS.CURRENT_APPID once the background step returns, whether or
                            // not the trigger was saved, and the step's code then goes to the
                            // caller.
                            Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                            ResponseEvent.onActionComplete(out);
                        } catch (Exception ex) {
                            ResponseEvent.onActionError(ex);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ResponseEvent.onActionError(e);
                    }
                    @Override
                    public void onComplete() { }
                });
            });
            btn3.setOnClickListener(v -> {
                dialogX.dismiss();
                curActivity.dlg.StatusView(true, "Posting WhatsApp...");
                Observable.fromCallable(() -> {
                    SparseArray<String> out= new SparseArray<>();
                    String msg = "";
                    try {
                        if (GENESIS.CurrentProfile!=null) {
                            // WhatsApp goes through the prepaid genChat account. A missing
                            // account, or one with an empty ACCOUNT, answers "E-0006" without
                            // sending.
                            genChatPrepaid account = GenChatUtil.getAccount();
                            if (account != null && !account.ACCOUNT.isEmpty()) {
                                if (Auth.TxTp.equalsIgnoreCase("POSASL")) {
                                    msg = "Acc.Sale Authorisation Request for: " + debtor.Account + " - Value = " + GENESIS.CURRENCY + " " + Utils.format2Decimal(Auth.OPENTOBUY) + "  Your OTP is " + Auth.OTP;
                                } else if (Auth.TxTp.equalsIgnoreCase("POSART")) {
                                    msg = "Acc.RETURN Request for: " + debtor.Account + " - Value = " + GENESIS.CURRENCY + " " + Utils.format2Decimal(Auth.OPENTOBUY) + "  Your OTP is " + Auth.OTP;
                                }
                                // Requires the balance to cover at least two messages at
                                // CHAT_RATE, checked once before the loop. E.g. BALANCE 1.00 and
                                // rate 0.40 give 0.60 ≥ 0.40 and send; BALANCE 0.70 gives 0.30 <
                                // 0.40 and refuses.
                                if ((account.BALANCE - account.CHAT_RATE) < account.CHAT_RATE) {
                                    out.put(0, "E-0006"); out.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                } else {
                                    String subject = "Authorisation Request for: " + debtor.Account;
                                    StringBuilder errors = new StringBuilder();
                                    for (DEBContact contact : emaillist) {
                                        if (contact.WhatsAppOTP.equalsIgnoreCase("Y") && !contact.CELLPHONE.isEmpty()) {
                                            // Each opted-in contact with a cellphone gets its own
                                            // send, with the subject naming the account. Failures
                                            // are joined exactly as in the SMS path.
                                            SparseArray<String> results = GenChatUtil.SendPrepaidText(contact.CELLPHONE, subject, msg);
                                            if (!Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                                                errors.append("ERROR:").append(Utils.Number_Map_String(results, 1));
                                            }
                                        }
                                    }
                                    if (errors.toString().length() > 0) {
                                        out.put(0, "E-0006");
                                        out.put(1, errors.toString());
                                    } else {
                                        out.put(0, "0");
                                        out.put(1, "Done");
                                    }
                                }
                            } else {
                                out.put(0, "E-0006");
                                out.put(1, "Sorry, genChat Account not found!");
                            }
                        }else{
                            out.put(0, "E-0006");
                            out.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        out.put(0, "E-0006");
                        out.put(1, ex.getMessage()); out.put(2, "");
                    }
                    return out;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(SparseArray<String> out) {
                        try{
                            curActivity.dlg.StatusView(false,"");
                            ResponseEvent.onActionComplete(out);
                        }catch (Exception ex){
                            ResponseEvent.onActionError(ex);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ResponseEvent.onActionError(e);
                    }
                    @Override
                    public void onComplete() { }
                });
            });
            // Works per contact in one pass. It appends the address for MailOTP contacts, sends
            // WhatsApp when the contact opted in and a genChat account exists, and sends SMS when
            // the contact opted in and system parameter 102 is "Y". After the loop it queues one
            // e-mail trigger for all collected addresses. Every failure is appended to one error
            // string, which turns the result into "E-0006".
            btn4.setOnClickListener(v -> {
                dialogX.dismiss();
                curActivity.dlg.StatusView(true, "Posting All...");
                Observable.fromCallable(() -> {
                    String msg = ""; String WhatsApp =""; String MailBody = "";
                    SparseArray<String> out= new SparseArray<>();
                    try {
                        if (GENESIS.CurrentProfile!=null) {
                            if (Auth.TxTp.equalsIgnoreCase("POSASL")) {
                                MailBody = "Acc.Sale Authorisation Request for: " + debtor.Account + "<br/> - Value = " + GENESIS.CURRENCY + " " + Utils.format2Decimal(Auth.OPENTOBUY) + "<br/>  Your OTP is " + Auth.OTP;
                                WhatsApp = "Acc.Sale Authorisation Request for: " + debtor.Account + " - Value = " + GENESIS.CURRENCY + " " + Utils.format2Decimal(Auth.OPENTOBUY) + "  Your OTP is " + Auth.OTP;
                                // The same plain text goes to SMS and WhatsApp, while the e-mail
                                // body gets the <br/> variant.
                                msg = WhatsApp;
                            } else if (Auth.TxTp.equalsIgnoreCase("POSART")) {
                                MailBody = "Acc.RETURN Request for: " + debtor.Account + "<br/> - Value = " + GENESIS.CURRENCY + " " + Utils.format2Decimal(Auth.OPENTOBUY) + "<br/>  Your OTP is " + Auth.OTP;
                                WhatsApp = "Acc.RETURN Request for: " + debtor.Account + " - Value = " + GENESIS.CURRENCY + " " + Utils.format2Decimal(Auth.OPENTOBUY) + "  Your OTP is " + Auth.OTP;
                                msg = WhatsApp;
                            }
                            genChatPrepaid account = GenChatUtil.getAccount();
                            String subject = "Authorisation Request for: " + debtor.Account;
                            StringBuilder emails = new StringBuilder();
                            StringBuilder errors = new StringBuilder();
                            for (DEBContact contact : emaillist) {
                                if (emails.length() != 0) emails.append(",");
                                if (contact.MailOTP.equalsIgnoreCase("Y")) emails.append(contact.EMAIL);

                                if (contact.WhatsAppOTP.equalsIgnoreCase("Y") && !contact.CELLPHONE.isEmpty() && account != null && !account.ACCOUNT.isEmpty()) {
                                    // The balance comes from the one account read before the loop
                                    // and is checked against every WhatsApp contact, so it is not
                                    // reduced as messages go out.
                                    if ((account.BALANCE - account.CHAT_RATE) < account.CHAT_RATE) {
                                        errors.append("Sorry, insufficient funds to send WhatsApp!");
                                    } else {
                                        SparseArray<String> results = GenChatUtil.SendPrepaidText(contact.CELLPHONE, subject, msg);
                                        if (!Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                                            errors.append("ERROR:").append(Utils.Number_Map_String(results, 1));
                                        }
                                    }
                                }

                                if (contact.SMSOTP.equalsIgnoreCase("Y") && !contact.CELLPHONE.isEmpty() && Utils.Number_Map_String(GENESIS.SYS_Param,102).equalsIgnoreCase("Y")) {
                                    SparseArray<String> results = GENESIS.connection.SendSMS(contact.CELLPHONE, msg);
                                    if (!Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                                        errors.append("ERROR:").append(Utils.Number_Map_String(results, 1));
                                    }
                                }
                            }
                            // A single MailTrigger holds every address. Failing to save it only
                            // adds to the error text, so SMS and WhatsApp sends already made stay
                            // sent.
                            if (emails.toString().length()>0) {
                                MailTrigger trigger = new MailTrigger();
                                trigger.CO = debtor.CO;
                                trigger.BRANCH = debtor.Branch;
                                trigger.TASK_ACTION = "";
                                trigger.TRIES = 0;
                                trigger.TASK = "OTP";
                                trigger.MAIL_TO = emails.toString();
                                trigger.MAIL_BODY = MailBody;
                                trigger.MAIL_SUBJECT = subject;
                                trigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                                trigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                                trigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                                trigger.STATUS = "0";
                                trigger.STOCKCODE = "";
                                trigger.LINKCODE = "";
                                trigger.ACCOUNT = debtor.Account;
                                if (!MYDB.updateMailTrigger(trigger)) {
                                    errors.append("Failed to create Mail trigger");
                                }
                            }
                            if (errors.toString().length() > 0) {
                                out.put(0, "E-0006"); out.put(1, errors.toString());
                            } else {
                                out.put(0, "0"); out.put(1, "Done");
                            }
                        }else{
                            out.put(0, "E-0006"); out.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        out.put(0, "E-0006"); out.put(1, ex.getMessage()); out.put(2, "");
                    }
                    return out;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(SparseArray<String> out) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            ResponseEvent.onActionComplete(out);
                        } catch (Exception ex) {
                            ResponseEvent.onActionError(ex);
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ResponseEvent.onActionError(e);
                    }
                    @Override
                    public void onComplete() { }
                });
            });
            // The debtor's name is placed in bold through HTML in the title, and the dialog is
            // shown only after all four handlers are attached.
            txttitle.setText(Utils.fromHtml("Sent OTP <b>"+debtor.Name+"</b>"));
            dialogX.show();
        }  catch (Exception ex) {
            ResponseEvent.onActionError(ex);
        }
    }
    /**
     * Opens the cash drawer through PrintUtil, passing system setting 30 and no reversal. A
     * non-"0" code shows a long toast with key 1. The calling thread then pauses 500 ms before
     * returning; an interrupt ends the pause early and is absorbed.
     */
    public static void OpenDrawer_ACTION(MyAppActivity curActivity, MyPrinter pr){
        SparseArray<String> out = PrintUtil.OpenDrawer(curActivity,pr, Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30),false);
        if (!Utils.Number_Map_String(out,0).equalsIgnoreCase("0")){
            Toast.makeText(curActivity,"[OPEN_DRAWER]Whoops.." + Utils.Number_Map_String(out,1),Toast.LENGTH_LONG).show();
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.fillInStackTrace();
        }
    }
    /**
     * Same as the two-argument form but passes reversal through to PrintUtil.OpenDrawer, including
     * the 500 ms pause on the calling thread.
     */
    public static void OpenDrawer_ACTION(MyAppActivity curActivity, MyPrinter pr, boolean reversal){
        SparseArray<String> out = PrintUtil.OpenDrawer(curActivity,pr, Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30),reversal);
        if (!Utils.Number_Map_String(out,0).equalsIgnoreCase("0")){
            Toast.makeText(curActivity,"[OPEN_DRAWER]Whoops.." + Utils.Number_Map_String(out,1),Toast.LENGTH_LONG).show();
        }
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.fillInStackTrace();
        }
    }
    /**
     * Reprices a variant's trolley lines after titem is added ("PLUS") or removed ("MINUS"). The
     * first pass records in each valid variant-price row how much of the variant is in the
     * trolley. The second pass picks a price from those rows, or from the price grid, and writes
     * it to every line of the variant. The last pass splits lines for multi-buy rows. Returns true
     * once any line has been repriced.
     */
    public static boolean svp_Process_VariantPromo(String Action, TrolleyItem titem, SQLliteDB myDB, stockDB STKDB, String PriceMode)  {
        double OldExcl = titem.OldExcl;
        double OldIncl = titem.OldIncl;
        double Excl = titem.OldExcl;
        double Incl = titem.OldIncl;
        double Qty = titem.Quantity;
        boolean skip = false;
        // For "PLUS" the starting prices are the item's old (pre-promotion) prices, and for
        // "MINUS" its current ones. These become the fallback prices when no row applies.
        if (Action.equalsIgnoreCase("MINUS")) {
            Excl = titem.Excl;
            Incl = titem.Incl;
        }
        List<PROMO_VARIANT_PRICE> VARLINES = STKDB.getPROMO_VARIANT_PRICE_ITEM_VALID(titem.CO,titem.Branch,titem.Variant);
        boolean variantplus = false;
        for (PROMO_VARIANT_PRICE line : VARLINES){
            // On "PLUS" each row remembers the item's old selling prices, so they can be restored
            // later.
            if (Action.equalsIgnoreCase("PLUS")){
                line.ORIGSELLEXCL = titem.OldExcl;
                line.ORIGSELLINCL = titem.OldIncl;
            }
            // BuyQty depends only on titem and PriceMode, so every row sees the same trolley
            // quantity for the variant.
            double BuyQty = myDB.svp_Sum_Variant_Quantity(titem, PriceMode);
            line.TOTAL_BUY_QTY = 0;
            // A multi-buy row (PERQTY above 1) records the quantity once it reaches TOQTY and sets
            // variantplus. E.g. PERQTY 3 and TOQTY 3 with 4 in the trolley record 4.
            if (line.PERQTY>1){///MULTIPLE
                if (BuyQty>=line.TOQTY) {//ITEMS PER QTY
                    variantplus = true;
                    line.TOTAL_BUY_QTY = BuyQty;
                }

            }else {//SINGLE
                if (BuyQty>=line.FROMQTY && BuyQty<=line.TOQTY){
                    line.TOTAL_BUY_QTY = BuyQty;
                }
            }
            // The rows are saved here because the second pass reloads them from the database
            // rather than reusing this list.
            STKDB.updatePROMO_VARIANT_PRICE(line);
        }
        boolean promofound = false;
        String promotion = "";
        String promotype = "";
        String promocode = "";
        String promono = "";
        String PromoDesc = "";
        String PromoFrom = "";
        String PromoTo = "";
        // On removal, once a multi-buy row qualified, all variant lines are first reset to the
        // item's current prices with the still-empty promotion fields and made editable, so the
        // split lines from an earlier deal are cleared before repricing.
        if (variantplus && Action.equalsIgnoreCase("MINUS")){
            svp_Reset_MultiLines(myDB, titem, PriceMode, PromoDesc, PromoFrom, PromoTo,promono, promotion, promotype, promocode);
        }
        VARLINES = STKDB.getPROMO_VARIANT_PRICE_ITEM_VALID(titem.CO,titem.Branch,titem.Variant);
        for (PROMO_VARIANT_PRICE line : VARLINES) {
            String VariantCode = line.VARIANTCODE;
            double FROMQTY = line.FROMQTY;
            double TOQTY = line.TOQTY;
            double BuyQty = line.TOTAL_BUY_QTY;
            // A row whose recorded quantity has reached its TOQTY ends this pass, so later rows
            // are not priced here and control goes to the multi-buy pass.
            if (BuyQty >= TOQTY){
                break;
            }else if(BuyQty >= FROMQTY){
                Incl = line.PRICEINCL;
                Excl = line.PRICEEXCL;
                PromoDesc = line.VARIANTPROMONAME;
                PromoFrom = line.VARIANTFROMDATE;
                PromoTo = line.VARIANTTODATE;
                promono = String.valueOf(line.VARIANTPROMO);
                promotion = "Y";
                promotype = "V";
                promocode = "VARPR";
            }
            double ORIGSELLEXCL = line.ORIGSELLEXCL;
            double ORIGSELLINCL = line.ORIGSELLINCL;
            if (promotion.equalsIgnoreCase("Y")) {
                ORIGSELLEXCL = Excl;
                ORIGSELLINCL = Incl;
            }

            // With no variant promotion, the lowest grid price for this quantity is used instead.
            // It also replaces the item's old prices in memory, and it counts as a promotion only
            // when the grid entry has a non-empty code.
            if (promotion.isEmpty()){
                PriceGrid priceGrid = Utils.spg_PickLowestPrice(titem.Quantity,BuyQty);
                if (priceGrid!=null) {
                    promocode = priceGrid.PromoCode;
                    ORIGSELLEXCL = priceGrid.PriceExcl;
                    ORIGSELLINCL = priceGrid.PriceIncl;
                    titem.OldExcl = priceGrid.PriceExcl;
                    titem.OldIncl = priceGrid.PriceIncl;
                    if (!promocode.isEmpty()) {
                        promotion = "Y";
                    }
                }
            }
            if (PriceMode.equalsIgnoreCase("I")){
            }else if (PriceMode.equalsIgnoreCase("E")){
            }else if (PriceMode.equalsIgnoreCase("N")) {
            }
            // Writes the chosen prices to every trolley line of the variant as editable. That call
            // returns true when at least one line was written, and this method then returns at
            // once. So the multi-buy pass below runs only when the loop was cut short above or no
            // line was updated.
            skip = svp_ReValueVariantLines(myDB, titem, PriceMode, PromoDesc, PromoFrom, PromoTo,promono, promotion, promotype, promocode, ORIGSELLEXCL, ORIGSELLINCL, "Y");
            if (skip){
                return true;
            }
            promofound = true;
        }
        // Multi-buy rows with a recorded quantity of at least PERQTY get their lines split into
        // deal and non-deal parts. A row already processed ("X") has its lines reset first so the
        // split starts from whole lines.
        for (PROMO_VARIANT_PRICE line : VARLINES) {
            if (line.PERQTY!=1 && line.TOTAL_BUY_QTY>0){///MULTIPLE ITEMS PER QTY
                if (line.TOTAL_BUY_QTY>=line.PERQTY) {
                    if (line.STATUS.equalsIgnoreCase("X")){
                        svp_Reset_MultiLines(myDB, titem, PriceMode,PromoDesc, PromoFrom, PromoTo,promono, promotion, promotype, promocode);
                    }
                    svp_ReValue_MultiLines(myDB, STKDB, PriceMode, line, null);
                    promofound = true;
                }
            }
        }
        return promofound;
    }
    /**
     * Resets a variant's lines to titem's current Excl and Incl with the given promotion fields
     * and Editable "Y". It returns true even for an item with no variant, where nothing is
     * written.
     */
    public static  boolean svp_Reset_MultiLines(SQLliteDB myDB, TrolleyItem titem, String PriceMode, String PromoDesc, String PromoFrom, String PromoTo, String promono, String promotion, String promotype, String promocode)  {
        if (!titem.Variant.isEmpty()) {
            svp_ReValueVariantLines(myDB,titem,PriceMode, PromoDesc, PromoFrom,PromoTo,promono, promotion,promotype,promocode,titem.Excl,titem.Incl,"Y");
        }
        return true;
    }

    /**
     * Writes one price to every trolley line of titem's variant and returns whether any line was
     * written. Totals are quantity times price. VAT is the inclusive total minus the exclusive
     * one, and profit is the exclusive total minus the line's stored cost total. E.g. qty 3, Excl
     * 10 and Incl 11.50 in mode "I" give Price 11.50, LineTotal 34.50, LineTotalExcl 30 and
     * LineVAT 4.50.
     */
    public static boolean svp_ReValueVariantLines(SQLliteDB myDB, TrolleyItem titem, String PriceMode, String PromoDesc, String PromoFrom, String PromoTo, String promono, String promotion, String promotype, String promocode, double Excl, double Incl, String Editable) {
        if (titem.Variant.isEmpty()) return false;
        List<TrolleyItem> allitems = myDB.getVariantTrolleyItems(titem.Variant);
        boolean handled = false;
        for (TrolleyItem item : allitems) {
            // Stops at the first line on a "DDEAL" price: that line and all later ones keep their
            // values, and the result reflects only the lines written before it.
            if (item.PromotionCode.equalsIgnoreCase("DDEAL")) return handled;
            // Price takes Excl only for mode "E" and Incl otherwise, while LineTotal takes the
            // inclusive total only for mode "I"; "N" gives an inclusive Price with an exclusive
            // LineTotal.
            double price = PriceMode.equalsIgnoreCase("E") ? Excl : Incl;
            double LineTotalExcl = item.Quantity * Excl;
            double LineTotalIncl = item.Quantity * Incl;
            double LineTotal = PriceMode.equalsIgnoreCase("I")  ? LineTotalIncl : LineTotalExcl;
            double VatAmnt = LineTotalIncl - LineTotalExcl;
            double LineProfit = LineTotalExcl - item.LineTotalCostExcl;

            item.Price = price;
            item.Incl = Incl;
            item.Excl = Excl;
            item.LineVAT = VatAmnt;
            item.LineTotal = LineTotal;
            item.LineTotalExcl = LineTotalExcl;
            item.LineTotalIncl = LineTotalIncl;
            item.Profit = LineProfit;
            item.Promotion= promotion;
            item.Editable = Editable;
            item.PromotionCode = promocode;
            item.PromotionType = promotype;
            item.PromotionNo = promono;
            item.PromotionFromDate = PromoFrom;
            item.PromotionToDate = PromoTo;
            item.PromotionDescription = PromoDesc;
            myDB.updateTrolleyItem_ID(item);
            handled = true;
        }
        return handled;
    }
    /**
     * Turns one line into a locked "VARPX" variant-promotion line priced from the row and saves
     * it. With SplitCode "Y" the line takes SplitQty and records BalQty as the quantity split off;
     * otherwise it keeps its own quantity. A mode other than I, E or N leaves Price and LineTotal
     * unchanged. Exceptions are swallowed, so a failed save is not reported.
     */
    private static void svp_Update_MultiLine(SQLliteDB myDB,TrolleyItem titem, String PriceMode, PROMO_VARIANT_PRICE line, String SplitCode, double SplitQty, double BalQty) {
        try {
            double OldQty = titem.Quantity;
            titem.Editable = "N";
            if (SplitCode.equalsIgnoreCase("Y")) {
                titem.Quantity = SplitQty;
            }else{
                titem.Quantity = OldQty;
            }
            titem.PromotionNo = String.valueOf(line.VARIANTPROMO);
            titem.Incl = line.PRICEINCL;
            titem.Excl = line.PRICEEXCL;
            titem.Promotion = "Y";
            titem.PromotionType = "V";
            titem.PromotionCode = "VARPX";
            titem.SplitRemQty = BalQty;
            titem.LineTotalIncl = titem.Incl * titem.Quantity;
            titem.LineTotalExcl = titem.Quantity * titem.Excl;
            if (PriceMode.equalsIgnoreCase("I")) {
                titem.LineTotal = titem.LineTotalIncl;
                titem.Price = line.PRICEINCL;
            } else if (PriceMode.equalsIgnoreCase("E")) {
                titem.Price = line.PRICEEXCL;
                titem.LineTotal = titem.LineTotalExcl;
            }else if (PriceMode.equalsIgnoreCase("N")) {
                titem.LineTotal = titem.LineTotalIncl;
                titem.Price = line.PRICEINCL;
            }
            titem.LineVAT = titem.LineTotalIncl - titem.LineTotalExcl;
            titem.Profit = titem.LineTotalExcl - titem.LineTotalCostExcl;
            // A split that leaves a balance is saved through updateTrolleyItem with both flags
            // true. A split with no balance, or no split at all, is saved by record id.
            if (SplitCode.equalsIgnoreCase("Y")) {
                if (BalQty>0) {
                    boolean updatetrx = true;
                    myDB.updateTrolleyItem(titem, updatetrx, true);
                }else{
                    myDB.updateTrolleyItem_ID(titem);
                }
            }else{
                myDB.updateTrolleyItem_ID(titem);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Splits a multi-buy row's trolley lines into locked promotion lines and editable normal-price
     * lines, then marks the row "X" and saves it. RemQty counts down how much may still go on
     * promotion, SplitLine tracks the count returned by getVariantTrolleyItems_Quantity, and
     * DealQty gathers quantity towards the current deal. Lines are deleted and recreated rather
     * than edited, so record ids change.
     */
    private static void svp_ReValue_MultiLines(SQLliteDB myDB, stockDB ItemDB, String PriceMode, PROMO_VARIANT_PRICE line, TrolleyItem oldpro) {
        try {
            // The quantity allowed on promotion comes from the recorded buy quantity for a
            // multi-buy row, rounded up to a whole number by ceil and the int cast, and from TOQTY
            // for a single-price row. A null row gives 0.
            double QtyBuy = line==null ? 0 : line.PERQTY>1 ? (int) Math.ceil(line.TOTAL_BUY_QTY/line.PERQTY*line.PERQTY) : line.TOQTY ;
            List<TrolleyItem> allitems = myDB.getVariantTrolleyItems(line==null ? null :line.VARIANTCODE,"Y");
            long SplitLine = myDB.getVariantTrolleyItems_Quantity(line==null?null:line.VARIANTCODE,"Y");
            double RemQty = QtyBuy; // quantity still to be placed on the promotion
            long DealQty = 0; // quantity gathered towards the current multi-buy deal
            for (TrolleyItem item : allitems) {
                // Skips lines that must not be repriced: locked lines when a non-promotion old
                // line is supplied, "DDEAL" lines, and lines with a manual price change.
                if ((oldpro!=null && !oldpro.Promotion.equalsIgnoreCase("Y") && item.Editable.equalsIgnoreCase("N"))
                        || item.PromotionCode.equalsIgnoreCase("DDEAL") || item.PriceChange.equalsIgnoreCase("Y")) {
                    continue;
                }
                // A line holding more than the remaining promotion quantity is split once. The
                // promotion part gets RemQty at the row price, and the rest becomes an editable
                // line at the line's own prices. The loop then stops. E.g. RemQty 2 and a line of
                // 5 give a locked 2 and an editable 3.
                double QtyDiff = RemQty - item.Quantity;
                if (QtyDiff < 0) {
                    double NewQty_Left = item.Quantity - RemQty;
                    if (RemQty > 0 && !line.STATUS.equalsIgnoreCase("X")) {
                        // The original is deleted before both halves are written, so the trolley
                        // never holds the full line beside its parts.
                        myDB.deleteTrolley(item.recID);
                        TrolleyItem l_item = (TrolleyItem) item.clone(); // copy to new object
                        TrolleyItem l_split = (TrolleyItem) item.clone();// copy to new object
                        l_split.Quantity = RemQty;
                        svp_Update_MultiLine(myDB,l_split, PriceMode, line,"Y", RemQty, NewQty_Left);///UPDATED SPLIT BY REMAINDER & BALANCE
                        //BALANCE;
                        l_item.Editable = "Y";
                        l_item.Quantity = NewQty_Left;
                        l_item.SplitRemQty = NewQty_Left;
                        l_item.LineTotalIncl = l_item.Incl * NewQty_Left;
                        l_item.LineTotalExcl = NewQty_Left * l_item.Excl;
                        if (PriceMode.equalsIgnoreCase("I")) {
                            l_item.LineTotal = l_item.LineTotalIncl;
                            l_item.Price = l_item.Incl;
                        } else if (PriceMode.equalsIgnoreCase("E")) {
                            l_item.Price = l_item.Excl;
                            l_item.LineTotal = l_item.LineTotalExcl;
                        } else if (PriceMode.equalsIgnoreCase("N")) {
                            l_item.LineTotal = l_item.LineTotalIncl;
                            l_item.Price = l_item.Incl;
                        }
                        l_item.LineVAT = l_item.LineTotalIncl - l_item.LineTotalExcl;
                        l_item.Profit = l_item.LineTotalExcl - l_item.LineTotalCostExcl;
                        boolean upexpand = true;
                        myDB.updateTrolleyItem(l_item, upexpand, true);
                        break;
                    }
                }
                // A line that fits within the remaining quantity and is still editable is cut into
                // pieces, each inserted as a new row, and the original is then deleted.
                if (QtyDiff >= 0 && item.Editable.equalsIgnoreCase("Y")) {
                    double NewQty_Left = item.Quantity;
                    int newtrrecid = 0;
                    boolean promoapplied = false;
                    // split the line into deal-sized lines
                    while (NewQty_Left>0){
                        double qty = NewQty_Left;
                        // Pieces are PERQTY long while the rest is a multiple of PERQTY or larger
                        // than it, and the rest forms one last piece. E.g. PERQTY 3 with 7 gives
                        // 3, 3, 1; with 6 gives 3, 3. A row with PERQTY 1 keeps the whole quantity
                        // as one piece.
                        if (line.PERQTY>1 && (NewQty_Left%line.PERQTY==0 || NewQty_Left>line.PERQTY)){
                            NewQty_Left = NewQty_Left - line.PERQTY;
                            qty = line.PERQTY;
                        }else{
                            NewQty_Left = 0;
                        }
                        TrolleyItem l_item = (TrolleyItem) item.clone(); // copy to new object
                        // Chooses each piece's pricing. For a processed row ("X") a piece goes
                        // back to old prices, and for a multi-buy row so does a piece shorter than
                        // PERQTY. A full PERQTY piece gets the row price, locked, and reduces
                        // SplitLine. E.g. with PERQTY and TOQTY 3, the pieces 3, 3, 1 give two
                        // locked promotion pieces and one editable piece at the old price.
                        if ((!(line.PERQTY > 1) || line.PERQTY != qty) && (qty != line.TOQTY || line.STATUS.equalsIgnoreCase("X"))) {
                            if (line.STATUS.equalsIgnoreCase("X")) {
                                l_item.Editable = "Y";
                                l_item.Quantity = qty;
                                l_item.SplitRemQty = qty;
                                l_item.Incl = l_item.OldIncl;
                                l_item.Excl = l_item.OldExcl;
                                l_item.PromotionNo = "";
                                l_item.Promotion = "";
                                l_item.PromotionType = "";
                                l_item.PromotionCode = "";
                            } else if (line.PERQTY == 1) {
                                // For a single-price row the piece is put on promotion only while
                                // it fits within SplitLine, and the whole line's quantity is then
                                // taken off RemQty.
                                if (qty <= SplitLine) {
                                    l_item.Editable = "N";
                                    l_item.Quantity = qty;
                                    l_item.SplitRemQty = qty;
                                    l_item.Incl = line.PRICEINCL;
                                    l_item.Excl = line.PRICEEXCL;
                                    l_item.PromotionNo = String.valueOf(line.VARIANTPROMO);
                                    l_item.Promotion = "Y";
                                    l_item.PromotionType = "V";
                                    l_item.PromotionCode = "VARPX";
                                    l_item.PromotionFromDate = line.VARIANTFROMDATE;
                                    l_item.PromotionToDate = line.VARIANTTODATE;
                                    l_item.PromotionDescription = line.VARIANTPROMONAME;
                                    RemQty = RemQty - item.Quantity;
                                    promoapplied = true;
                                }
                            } else {
                                l_item.Editable = "Y";
                                l_item.Quantity = qty;
                                l_item.SplitRemQty = qty;
                                l_item.Incl = l_item.OldIncl;
                                l_item.Excl = l_item.OldExcl;
                                l_item.PromotionNo = "";
                                l_item.Promotion = "";
                                l_item.PromotionType = "";
                                l_item.PromotionCode = "";
                            }
                        } else if (line.PERQTY == 1 && item.Quantity != line.TOQTY) {
                            l_item.Editable = "N";
                            l_item.Quantity = qty;
                            l_item.SplitRemQty = qty;
                            l_item.Incl = line.PRICEINCL;
                            l_item.Excl = line.PRICEEXCL;
                            l_item.PromotionNo = String.valueOf(line.VARIANTPROMO);
                            l_item.Promotion = "Y";
                            l_item.PromotionType = "V";
                            l_item.PromotionCode = "VARPX";
                            l_item.PromotionFromDate = line.VARIANTFROMDATE;
                            l_item.PromotionToDate = line.VARIANTTODATE;
                            l_item.PromotionDescription = line.VARIANTPROMONAME;
                            if (line.PERQTY>1) {
                                SplitLine = Math.round(SplitLine - qty);
                            }
                            promoapplied = true;
                        } else if (!(line.PERQTY > 1)) {
                            l_item.Editable = "Y";
                            l_item.Quantity = qty;
                            l_item.SplitRemQty = qty;
                            l_item.Incl = l_item.OldIncl;
                            l_item.Excl = l_item.OldExcl;
                            l_item.PromotionNo = "";
                            l_item.Promotion = "";
                            l_item.PromotionType = "";
                            l_item.PromotionCode = "";
                        } else {
                            l_item.Editable = "N";
                            l_item.Quantity = qty;
                            l_item.SplitRemQty = qty;
                            l_item.Incl = line.PRICEINCL;
                            l_item.Excl = line.PRICEEXCL;
                            l_item.PromotionNo = String.valueOf(line.VARIANTPROMO);
                            l_item.Promotion = "Y";
                            l_item.PromotionType = "V";
                            l_item.PromotionCode = "VARPX";
                            l_item.PromotionFromDate = line.VARIANTFROMDATE;
                            l_item.PromotionToDate = line.VARIANTTODATE;
                            l_item.PromotionDescription = line.VARIANTPROMONAME;
                            SplitLine = Math.round(SplitLine - qty);
                            promoapplied = true;
                        }
                        // Totals are rebuilt for every piece from its own quantity before
                        // insertion, using the same price-mode rules as svp_Update_MultiLine.
                        l_item.LineTotalIncl = l_item.Incl * qty;
                        l_item.LineTotalExcl = qty * l_item.Excl;
                        if (PriceMode.equalsIgnoreCase("I")) {
                            l_item.LineTotal = l_item.LineTotalIncl;
                            l_item.Price = l_item.Incl;
                        } else if (PriceMode.equalsIgnoreCase("E")) {
                            l_item.Price = l_item.Excl;
                            l_item.LineTotal = l_item.LineTotalExcl;
                        } else if (PriceMode.equalsIgnoreCase("N")) {
                            l_item.LineTotal = l_item.LineTotalIncl;
                            l_item.Price = l_item.Incl;
                        }
                        l_item.LineVAT = l_item.LineTotalIncl - l_item.LineTotalExcl;
                        l_item.Profit = l_item.LineTotalExcl - l_item.LineTotalCostExcl;
                        SparseArray<String> results = myDB.createTrolleyItem(l_item);
                        if (Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                            // Only editable pieces record their new id, so after the loop
                            // newtrrecid names the last editable piece inserted.
                            if (l_item.Editable.equalsIgnoreCase("Y")) {
                                newtrrecid = Utils.String2Int(Utils.Number_Map_String(results, 1));
                            }
                        }
                    }///END WHILE QTY
                    // Deleting the original after the pieces exist keeps the quantity in the
                    // trolley unchanged. Pointing item at the last editable piece lets the updates
                    // below save over that piece rather than the deleted row.
                    myDB.deleteTrolley(item.recID);
                    if (newtrrecid>0) item.recID = newtrrecid;
                    // Reached when no piece went on promotion. A single-price row promotes the
                    // remembered line while SplitLine exceeds 1 and the row is not yet processed.
                    // A multi-buy row gathers whole lines towards a deal instead.
                    if (!promoapplied) {
                        if (line.PERQTY == 1) {
                            if (SplitLine > 1 && !line.STATUS.equalsIgnoreCase("X")) {
                                svp_Update_MultiLine(myDB, item, PriceMode, line, "N", 0, 0);
                                RemQty = RemQty - item.Quantity;
                            }
                        } else {
                            double SplitQty = SplitLine;
                            // While SplitLine covers a full deal, whole lines are added to DealQty
                            // and locked at the row price. Once more than one deal's worth has
                            // been gathered, later lines are skipped.
                            if (SplitQty >= line.PERQTY) {
                                DealQty = Math.round(DealQty + item.Quantity);
                                if (item.Quantity < SplitQty) {
                                    svp_Update_MultiLine(myDB, item, PriceMode, line, "N", 0, 0);
                                }
                                RemQty = RemQty - item.Quantity;
                                if (DealQty > line.PERQTY) {
                                    continue;
                                }
                            } else {
                                double Shortfall = line.PERQTY - DealQty;
                                if (Shortfall <= 0) {
                                    continue;
                                }
                                // Otherwise a line larger than the deal's shortfall completes the
                                // deal: the shortfall is locked at the row price, the excess
                                // becomes an editable normal line, and the loop ends. E.g. PERQTY
                                // 3, nothing gathered and a line of 4 give a locked 3 and an
                                // editable 1.
                                double Excess = item.Quantity - Shortfall;
                                if (Excess > 0) {
                                    // line completes the deal: split off the excess at normal price
                                    myDB.deleteTrolley(item.recID);
                                    TrolleyItem l_item = (TrolleyItem) item.clone();
                                    TrolleyItem l_split = (TrolleyItem) item.clone();
                                    l_split.Quantity = Shortfall;
                                    svp_Update_MultiLine(myDB, l_split, PriceMode, line, "Y", Shortfall, Excess);
                                    l_item.Editable = "Y";
                                    l_item.Quantity = Excess;
                                    l_item.SplitRemQty = Excess;
                                    l_item.LineTotalIncl = l_item.Incl * Excess;
                                    l_item.LineTotalExcl = Excess * l_item.Excl;
                                    if (PriceMode.equalsIgnoreCase("I")) {
                                        l_item.LineTotal = l_item.LineTotalIncl;
                                        l_item.Price = l_item.Incl;
                                    } else if (PriceMode.equalsIgnoreCase("E")) {
                                        l_item.Price = l_item.Excl;
                                        l_item.LineTotal = l_item.LineTotalExcl;
                                    } else if (PriceMode.equalsIgnoreCase("N")) {
                                        l_item.LineTotal = l_item.LineTotalIncl;
                                        l_item.Price = l_item.Incl;
                                    }
                                    l_item.LineVAT = l_item.LineTotalIncl - l_item.LineTotalExcl;
                                    l_item.Profit = l_item.LineTotalExcl - l_item.LineTotalCostExcl;
                                    myDB.updateTrolleyItem(l_item, true, true);
                                    break;
                                }
                                if (DealQty <= 0) {
                                    continue;
                                }
                                DealQty = Math.round(DealQty + item.Quantity);
                                if (item.Quantity <= SplitQty) {
                                    svp_Update_MultiLine(myDB, item, PriceMode, line, "N", 0, 0);
                                }
                                RemQty = RemQty - item.Quantity;
                                if (DealQty != line.PERQTY) {
                                    continue;
                                }
                            }
                            // A completed deal is taken off SplitLine, so the next deal is
                            // measured against what is left.
                            SplitLine -= DealQty;
                        }
                    }
                }
            }
            // The row is marked processed after the loop whatever happened inside it.
            // svp_Process_VariantPromo resets the lines of an "X" row before calling this again,
            // so a row is never split twice over.
            line.STATUS = "X";//PROCESSED
            ItemDB.updatePROMO_VARIANT_PRICE(line);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    ///BUNDLEPRODUCT
    public static boolean Process_ComboLines(SQLliteDB myDB, stockDB goodsDB, String PriceMode)  {
        // Builds combo deals from the trolley's normal lines and returns true if at least one was
        // built. For each valid combo header it matches lines against the combo's price rows and
        // gathers quantities in GRIDQTY. When every row is satisfied it adds one header line,
        // moves the used lines into sub-lines under it and deletes them. After each built combo
        // the normal lines are reloaded and the whole scan restarts, so several sets of the same
        // combo are built one pass at a time. Any exception returns false.
        try {
            boolean updated = false;
            boolean unchanged = false;
            List<TrolleyItem> normitems = myDB.getNormalItems();
            List<PROMO_COMBO_HDR> promolist = goodsDB.getPROMO_COMBO_HDR_VALID();
            do {
                if (!promolist.isEmpty()) {
                    unchanged = false;
                    for (PROMO_COMBO_HDR line : promolist) {
                        // MAXCUST caps how many of this combo one sale may hold, and 0 means no
                        // cap. E.g. MAXCUST 2 with two already in the trolley gives 3 > 2, so the
                        // combo is skipped.
                        double COMBO_TRXQTY = myDB.getComboQuantity(line.COMBONO) + 1;
                        if (line.MAXCUST == 0 || (COMBO_TRXQTY <= line.MAXCUST)) {
                            List<TrolleyItem> plusitems = new ArrayList<TrolleyItem>();
                            List<PROMO_COMBO_PRICE> reduceme = new ArrayList<>();
                            List<Integer> deleteme = new ArrayList<>();
                            if (!normitems.isEmpty()) {
                                TrolleyItem newheaderitem = null;
                                if (line.COMBONO != null && !line.COMBONO.isEmpty()) {
                                    for (TrolleyItem trolleyItem : normitems) {
                                        // Lines without a UUID get one in memory. That is what the
                                        // sub-lines' PARENT_UUID scheme relies on when lines are
                                        // copied below.
                                        if (trolleyItem.UUID==null || trolleyItem.UUID.isEmpty()) {
                                            trolleyItem.UUID = Utils.createTransactionID();
                                        }
                                        PROMO_COMBO_PRICE linearr = goodsDB.getPROMO_COMBO_PRICE(line.CO, line.BRANCH, line.COMBONO, trolleyItem.Variant, trolleyItem.StockCode, trolleyItem.LinkCode);
                                        // Only a price row that exists and is not yet marked "X"
                                        // in this scan can take a line, so each row is filled by
                                        // at most one line that fully covers it.
                                        if (linearr!=null && linearr.COMBONO!=null && !linearr.COMBONO.isEmpty() && !linearr.STATUS.equalsIgnoreCase("X")) {
                                            // A line covering the row's QUANTITY marks the row
                                            // "X". Any excess becomes a new editable line at the
                                            // row's default selling prices with no promotion. E.g.
                                            // QUANTITY 2 and a line of 5 give a 3-unit leftover
                                            // line, and the original is queued for deletion.
                                            if (linearr.QUANTITY<=trolleyItem.Quantity){
                                                linearr.GRIDQTY = trolleyItem.Quantity + linearr.GRIDQTY;
                                                linearr.STATUS = "X";
                                                goodsDB.updatePROMO_COMBO_PRICE(linearr);
                                                // Rows with a variant code are kept so their
                                                // QUANTITY can be adjusted once the combo is built.
                                                if (!linearr.VARIANTCODE.isEmpty()){
                                                    reduceme.add(linearr);
                                                }

                                                double qty_remain = trolleyItem.Quantity - linearr.QUANTITY;
                                                if (qty_remain>0){
                                                    TrolleyItem qtyleftbuy = (TrolleyItem) trolleyItem.clone();
                                                    qtyleftbuy.Quantity = qty_remain;
                                                    if (PriceMode.equalsIgnoreCase("I")) {
                                                        qtyleftbuy.Price =  linearr.DEFSELLINCL;
                                                    }else{
                                                        qtyleftbuy.Price =  linearr.DEFSELLEXCL;
                                                    }
                                                    qtyleftbuy.Incl = linearr.DEFSELLINCL;
                                                    qtyleftbuy.Excl = linearr.DEFSELLEXCL;
                                                    qtyleftbuy.Editable = "Y";
                                                    qtyleftbuy.LineTotalIncl = qtyleftbuy.Quantity * linearr.DEFSELLINCL;
                                                    qtyleftbuy.LineTotalExcl = qtyleftbuy.Quantity * linearr.DEFSELLEXCL;
                                                    if (PriceMode.equalsIgnoreCase("I")) {
                                                        qtyleftbuy.LineTotal = qtyleftbuy.LineTotalIncl;
                                                    }else{
                                                        qtyleftbuy.LineTotal = qtyleftbuy.LineTotalExcl;
                                                    }
                                                    qtyleftbuy.LineVAT = qtyleftbuy.LineTotalIncl - qtyleftbuy.LineTotalExcl;
                                                    qtyleftbuy.Profit = qtyleftbuy.LineTotalExcl - qtyleftbuy.LineTotalCostExcl;
                                                    qtyleftbuy.PromotionNo = "";
                                                    qtyleftbuy.Promotion = "N";
                                                    qtyleftbuy.PromotionType = "";
                                                    qtyleftbuy.PromotionCode = "";
                                                    plusitems.add(qtyleftbuy);
                                                }
                                                deleteme.add(trolleyItem.recID);
                                            }else{
                                                linearr.GRIDQTY = trolleyItem.Quantity + linearr.GRIDQTY;
                                                linearr.STATUS =  "";
                                                goodsDB.updatePROMO_COMBO_PRICE(linearr);
                                                if (!linearr.VARIANTCODE.isEmpty()){
                                                    reduceme.add(linearr);
                                                }
                                                deleteme.add(trolleyItem.recID);
                                            }
                                        }
                                    }
                                }
                                // Reloads every price row of the combo, using the current
                                // profile's company and branch, to see which rows reached their
                                // QUANTITY. qtycombo sums each row's QUANTITY as a whole number
                                // for the header's sub-quantity.
                                List<PROMO_COMBO_PRICE> comboprice = goodsDB.getPROMO_COMBO_PRICE( GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,line.COMBONO);
                                int ctr =0;
                                int qtycombo = 0;
                                for (PROMO_COMBO_PRICE price : comboprice ){
                                    qtycombo += (int) price.QUANTITY;
                                    if (price.QUANTITY<=price.GRIDQTY){
                                        ctr++;
                                        //deal complete
                                    }
                                }
                                // The combo completes only when every row is satisfied and there
                                // is at least one row. The header's prices and costs are then
                                // rebuilt as sums over the rows.
                                if (ctr==comboprice.size() && ctr>0) {
                                    line.DEFSELLEXCL = 0; line.DEFSELLINCL = 0; line.COSTEXCL = 0; line.COSTINCL = 0; line.SELLEXCL = 0; line.SELLINCL = 0;
                                    for (PROMO_COMBO_PRICE price : comboprice){
                                        line.DEFSELLEXCL += price.TOTALEXCL; line.DEFSELLINCL += price.TOTALINCL; line.COSTEXCL += price.TOTCOSTEXCL; line.COSTINCL += price.TOTCOSTINCL; line.SELLEXCL +=price.SELLEXCL; line.SELLINCL += price.SELLINCL;
                                    }
                                    newheaderitem = GetTrolleyItem(line,PriceMode);
                                    // GetTrolleyItem copies COMBONO into PromotionNo, so a combo
                                    // with an empty number never produces a header here.
                                    if (newheaderitem!=null && !newheaderitem.PromotionNo.isEmpty()) {
                                        newheaderitem.Editable = "N";
                                        if (newheaderitem.UUID == null || newheaderitem.UUID.isEmpty()) {
                                            newheaderitem.UUID = Utils.createTransactionID();
                                        }
                                        newheaderitem.PromotionToDate = line.TODATE;
                                        newheaderitem.PromotionFromDate = line.FROMDATE;
                                        newheaderitem.PromotionDescription = line.DESCRIPTION;

                                        newheaderitem.Sub_QTY = qtycombo;
                                        newheaderitem.Sub_TotalLines = ctr;
                                        newheaderitem.LineTotalIncl = newheaderitem.Quantity * newheaderitem.Incl;
                                        newheaderitem.LineTotalExcl = newheaderitem.Quantity * newheaderitem.Excl;
                                        if (PriceMode.equalsIgnoreCase("I")) {
                                            newheaderitem.LineTotal = newheaderitem.LineTotalIncl;
                                        } else {
                                            newheaderitem.LineTotal= newheaderitem.LineTotalExcl;
                                        }
                                        newheaderitem.LineVAT = newheaderitem.LineTotalIncl - newheaderitem.LineTotalExcl;
                                        newheaderitem.Profit = newheaderitem.LineTotalExcl - newheaderitem.LineTotalCostExcl;
                                        plusitems.add(newheaderitem);
                                        updated = true;
                                        // Leftover lines are inserted first and the header last.
                                        // Each successful insert writes its id into
                                        // newheaderitem.recID, so when the header's own insert
                                        // succeeds it ends up holding its own id, which the
                                        // sub-lines below point to.
                                        for (TrolleyItem linearr : plusitems) {
                                            SparseArray<String> results = myDB.createTrolleyItem(linearr);
                                            if (Utils.Number_Map_String(results, 0).equalsIgnoreCase("0")) {
                                                linearr.recID = Utils.String2Int(Utils.Number_Map_String(results, 1));

                                                newheaderitem.recID = linearr.recID;
                                            }
                                        }
                                        // Each remembered variant row is read again by combo
                                        // number and codes. When found, its stored QUANTITY is
                                        // added to the remembered row's QUANTITY before the row is
                                        // saved.
                                        for (PROMO_COMBO_PRICE combo : reduceme) {
                                            PROMO_COMBO_PRICE linearr = goodsDB.getPROMO_COMBO_PRICE(line.COMBONO,combo.VARIANTCODE,combo.STOCKCODE,combo.LINKCODE);
                                            if (linearr!=null){
                                                combo.QUANTITY = linearr.QUANTITY + combo.QUANTITY;
                                            }
                                            goodsDB.updatePROMO_COMBO_PRICE(combo);
                                        }
                                        // Each used line is copied, with codes, descriptions,
                                        // quantities, prices and tile fields, into a "COMBO"
                                        // sub-line linked to the header by record id and UUID. The
                                        // line is then deleted from the trolley.
                                        for (int dl : deleteme) {
                                            TrolleyItem Item_old = myDB.getTrolleyItem_ID(dl);

                                            TrolleyItemSubs Item_New = new TrolleyItemSubs();
                                            Item_New.Item_RecID = newheaderitem.recID;
                                            Item_New.SUBTYPE = "COMBO";
                                            Item_New.COMBONO = line.COMBONO;
                                            Item_New.PROMOCODE = "COMBO";
                                            Item_New.PROMONO = line.COMBONO;
                                            Item_New.STATUS = "";
                                            Item_New.PARENT_UUID = newheaderitem.UUID;
                                            Item_New.STOCKTYPE = Item_old.StockType;
                                            Item_New.STOCKCODE = Item_old.StockCode;
                                            Item_New.LINKCODE = Item_old.LinkCode;
                                            Item_New.SPLITCODE = String.valueOf(Item_old.SplitCode);
                                            Item_New.VARIANTCODE = Item_old.Variant;

                                            Item_New.DESCRIPTION1 = Item_old.Description1;
                                            Item_New.DESCRIPTION2 = Item_old.Description2;
                                            Item_New.BARCODE = Item_old.Barcode;
                                            Item_New.PRICECODE = Item_old.PriceCode;
                                            Item_New.CASES = Item_old.CASES;
                                            Item_New.PALETTES = Item_old.PALETTES;
                                            Item_New.WEIGHT = Item_old.WEIGHT;
                                            Item_New.UNITS = Item_old.Units;
                                            Item_New.QUANTITY = Item_old.Quantity;
                                            Item_New.INCL = Item_old.Incl;
                                            Item_New.EXCL = Item_old.Excl;
                                            Item_New.COSTINCL = Item_old.CostIncl;
                                            Item_New.COSTEXCL = Item_old.CostExcl;
                                            Item_New.VATRATE = Item_old.VATRate;
                                            Item_New.SQMBOX = Item_old.SQMBOX;
                                            Item_New.VATCODE = Item_old.VATCode;
                                            Item_New.TILESIZE = Item_old.TILESIZE;
                                            Item_New.TILEGRADE = Item_old.TILEGRADE;
                                            Item_New.NOOFBOX = Item_old.NOOFBOX;

                                            myDB.updateTrolleyItemSub_UUID(Item_New);
                                            myDB.deleteTrolley(dl);
                                        }
                                        // Clears the gathered counts and statuses so the next pass
                                        // starts fresh. The reload and the unchanged flag then
                                        // make the do-while scan again, and break leaves this pass
                                        // at once.
                                        for (PROMO_COMBO_PRICE price : comboprice ){
                                            price.GRIDQTY=0;
                                            price.STATUS="";
                                            goodsDB.updatePROMO_COMBO_PRICE(price);
                                        }
                                        normitems = myDB.getNormalItems();
                                        unchanged = true;

                                        break;
                                    }
                                }
                                // Reached for a combo that did not complete: its partial counts
                                // are cleared, so lines matched to it are not remembered when the
                                // next combo is tried.
                                for (PROMO_COMBO_PRICE price : comboprice ){
                                    price.GRIDQTY=0;
                                    price.STATUS="";
                                    goodsDB.updatePROMO_COMBO_PRICE(price);
                                }
                            }
                        }
                    }
                }else{
                    // With no valid combos the loop ends after one pass.
                    unchanged = false;
                }
            }while (unchanged);
            return updated;

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return false;
    }



    /**
     * Builds a trolley line from a stored document line, copying its prices, quantities, units,
     * codes and descriptions, with the document line number as Reference and trnType as DRCR.
     * Returns null for a null line or any failure. Promotion details are looked up only for
     * promotion lines, and an error there clears the free-stock fields and logs under "STK-ERROR"
     * instead of failing the whole line.
     */
    public static TrolleyItem GetTrolleyItem(stockDB STKDB, DOCDetails docitem, String trnType) {
        try {
            if (docitem != null) {
                TrolleyItem newitem = new TrolleyItem();
                newitem.Price = docitem.Price;
                newitem.Incl = docitem.PriceIncl;
                newitem.Excl = docitem.PriceExcl;
                newitem.SizeItem = docitem.SizeItem;
                newitem.Parent_StockCode = docitem.StockCode;
                newitem.SizeCode = docitem.SizeCode;
                newitem.Pin = "";
                newitem.PinType = "";
                newitem.PinHelp = "";
                newitem.PinFooter = "";
                newitem.PinBody = "";
                newitem.PinHeader = "";
                newitem.Reference = String.valueOf(docitem.LineNo);
                newitem.Serial = "";
                newitem.DiscountType = "";
                newitem.PromotionType = "";
                newitem.Promotion = docitem.Promotion;
                newitem.PromotionCode = docitem.PromotionCode;
                try {
                    if (newitem.Promotion.equalsIgnoreCase("Y")) {
                        // The document stores the promotion number in Text1.
                        newitem.PromotionNo = docitem.Text1;
                        // A "CONTR" line gets type "C", the contract header's dates and
                        // description, and free-stock terms from the first matching contract line
                        // only. A code starting "VAR" gets type "V" and no lookup.
                        if (newitem.PromotionCode.equalsIgnoreCase("CONTR")) {
                            newitem.PromotionType = "C";
                            STKCPRHDR cprHDR = STKDB.getSTKCPRHDR(docitem.CO,docitem.BRANCH,newitem.PromotionNo);
                            if (cprHDR!=null){
                                newitem.PromotionFromDate = cprHDR.FROMDATE;
                                newitem.PromotionToDate = cprHDR.TODATE;
                                newitem.PromotionDescription = cprHDR.DESCRIPTION;
                            }
                            List<STKCprDet> conlines = STKDB.getPROMO_CONTRACT_PRICE(docitem.CO, docitem.BRANCH, newitem.PromotionNo, docitem.StockCode, docitem.LinkCode);
                            if (!conlines.isEmpty()) {
                                STKCprDet line = conlines.get(0);
                                if (line != null) {
                                    newitem.FreePerQty = line.FREEQTY;
                                    newitem.FreeStockQty = line.FROMQTY;
                                    newitem.FreeStockCode = line.FREESTOCKCODE;
                                    newitem.FreeLinkCode = line.FREELINKCODE;
                                    newitem.FreeDescription01 = line.FREEDESCRIPTION1;
                                }
                            }
                        }else if (newitem.PromotionCode.startsWith("VAR")) {
                            newitem.PromotionType = "V";
                        }
                    } else {
                        newitem.PromotionNo = "";
                        newitem.FreePerQty = 0;
                        newitem.FreeStockQty = 0;
                        newitem.FreeStockCode = "";
                        newitem.FreeLinkCode = "";
                        newitem.FreeDescription01 = "";
                    }
                } catch (Exception ex) {
                    newitem.PromotionNo = "";
                    newitem.FreePerQty = 0;
                    newitem.FreeStockQty = 0;
                    newitem.FreeStockCode = "";
                    newitem.FreeLinkCode = "";
                    newitem.FreeDescription01 = "";
                    Log.e("STK-ERROR", String.valueOf(ex.getMessage()));
                }
                newitem.DIMENSIONS = 0;
                newitem.DRCR = trnType;
                newitem.SQMBOX = docitem.SqmBox;
                newitem.NOOFBOX = docitem.NoOfBox;
                newitem.CASES = docitem.Cases;
                newitem.VATCode = docitem.VATCode;
                newitem.VATRate = docitem.VATRate;
                newitem.CustomVATRate = docitem.VATRate;
                newitem.Quantity = docitem.Quantity;
                // Float.MAX_VALUE leaves the line with no practical quantity cap.
                newitem.MaxQuantity = Float.MAX_VALUE;
                newitem.Units = docitem.Units;
                newitem.StockType = docitem.StockType;
                newitem.StockCode = docitem.StockCode;
                newitem.LinkCode = docitem.LinkCode;
                newitem.WH = docitem.Wh;
                newitem.SplitCode = docitem.SplitCode;
                newitem.Description1 = docitem.Description1;
                newitem.Description2 = docitem.Description2;
                newitem.Barcode = docitem.BarCode;
                newitem.PackSize = docitem.PackSize;
                newitem.SerialTrack = docitem.SerialTrack;
                newitem.QtyDecimal = 4;
                newitem.SellDecimal = 2;
                newitem.CostDecimal = 4;
                newitem.DEBDeal = "N";
                newitem.WEIGHT = docitem.Weight;////MASTER WEIGHT
                newitem.LineWEIGHT = newitem.WEIGHT; ///LINE WEIGHT
                newitem.FreeQuantity = 0;
                // Pick quantities are copied only when positive, so a zero leaves the trolley
                // line's own values.
                if (docitem.PickQty>0){
                    newitem.LastPickQty = docitem.PickQty;
                }
                if (docitem.PickBox >0){
                    newitem.LastPickBox = docitem.PickBox;
                }
                newitem.SuppCode = "";
                newitem.ORDERQTY = 0 ;
                newitem.ORDERFREEQTY = 0 ;
                newitem.ORDERPRICE = 0;
                newitem.INVQTY = 0 ;
                newitem.INVFREEQTY = 0 ;
                newitem.INVPRICE = 0;
                newitem.INVDISCOUNT = 0 ;
                newitem.INVTAX = 0;
                newitem.Invweight = 0;
                newitem.Invcases = 0;
                newitem.QTYBalance = docitem.QtyBalance;
                newitem.QTYInvoice = docitem.QtyInvoice;
                newitem.QTYRETURNED = docitem.QtyReturned;
                // A unit count of 0 is raised to 1, so later work that uses Units (such as the
                // link quantity in CalculateLineTotal) never sees zero.
                if (newitem.Units==0) newitem.Units = 1;
                return newitem;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return null;
    }
    /**
     * Builds the header line for a completed combo: quantity 1, locked to the "COMBO" promotion
     * with the combo number as PromotionNo. It is priced at the combo's summed selling prices,
     * with the default prices kept as Price01 and OldPrice. Mode "E" uses exclusive prices and
     * every other mode inclusive. E.g. SELLINCL 45 and DEFSELLINCL 50 in mode "I" give Price 45
     * and OldPrice 50.
     */
    public static TrolleyItem GetTrolleyItem(PROMO_COMBO_HDR combohdr, String PriceMode) {
        try {
            if (combohdr != null) {
                TrolleyItem newitem = new TrolleyItem();
                newitem.TrueMiscItem = "N";
                newitem.CO = combohdr.CO;
                newitem.Branch = combohdr.BRANCH;
                newitem.ChangeSelling = "N";
                newitem.PromotionType = "COMBO";
                newitem.Promotion = "Y";
                newitem.PromotionCode = "COMBO";
                newitem.Reference = "COMBO";
                newitem.DRCR = "D";
                newitem.PromotionNo = combohdr.COMBONO;
                newitem.Quantity = 1;
                newitem.Description1 = combohdr.DESCRIPTION;

                // Average and plain cost both take the combo's summed costs, so profit on the
                // header line is measured against the cost of all its parts.
                newitem.AvgCostExcl = combohdr.COSTEXCL;
                newitem.AvgCostIncl = combohdr.COSTINCL;
                newitem.CostExcl = newitem.AvgCostExcl;
                newitem.CostIncl = newitem.AvgCostIncl;

                newitem.Incl = combohdr.SELLINCL;
                newitem.Excl = combohdr.SELLEXCL;
                newitem.Incl01 = combohdr.DEFSELLINCL;
                newitem.Excl01 = combohdr.DEFSELLEXCL;
                newitem.OldIncl = combohdr.DEFSELLINCL;
                newitem.OldExcl = combohdr.DEFSELLEXCL;
                if (PriceMode.equalsIgnoreCase("I")) {
                    newitem.Price = newitem.Incl;
                    newitem.Price01 = newitem.Incl01;
                    newitem.OldPrice = newitem.OldIncl;
                }else if (PriceMode.equalsIgnoreCase("E")) {
                    newitem.Price = newitem.Excl;
                    newitem.Price01 = newitem.Excl01;
                    newitem.OldPrice = newitem.OldExcl;
                } else {
                    newitem.Price = newitem.Incl;
                    newitem.Price01 = newitem.Incl01;
                    newitem.OldPrice = newitem.OldIncl;
                }
                if (newitem.UUID == null || newitem.UUID.isEmpty()) {
                    newitem.UUID = Utils.createTransactionID();
                }
                return newitem;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return null;
    }
    /**
     * Builds a miscellaneous trolley line (StockType "M", TrueMiscItem "Y") from a quick-scan menu
     * entry with zero prices, so the price has to be set before the line is sold. Codes come from
     * MENUCODE and the description from ShortName. Returns null for a null scan or any failure.
     */
    public static TrolleyItem GetTrolleyItem(hubDB MYDB, STKQuickScan scan, String VatType, String Place, String TrxType, double Quantity) {
        try {
            if (scan != null) {
                TrolleyItem newitem = new TrolleyItem();
                newitem.SizeItem = "N";
                newitem.Parent_StockCode = scan.MENUCODE;
                newitem.TrueMiscItem = "Y";
                newitem.TileItem = "N";
                newitem.Supplier = "";
                newitem.GLPostGroup = "";
                newitem.ScaleItem = "N";
                newitem.ScaleType = "N";
                newitem.KitFunction = "";
                newitem.CO = scan.CO;
                newitem.Branch = scan.BRANCH;
                newitem.ChangeSelling = "";
                newitem.NegativeQty = "N";
                newitem.SellBelow = "N";
                newitem.MiscGP = 0;
                newitem.Dept = "";
                newitem.SubDept = "";
                newitem.Variant = "";
                newitem.SerialTrack = "";
                newitem.BinLocation = "";
                newitem.RebAvgAmnt = 0;
                newitem.RebAmnt = 0;
                newitem.Pin = "";
                newitem.PinType = "";
                newitem.PinHelp = "";
                newitem.PinFooter = "";
                newitem.PinBody = "";
                newitem.PinHeader = "";
                newitem.Reference = "0";
                newitem.Serial = "";

                newitem.DiscountType = "";
                newitem.PromotionType = "";
                newitem.Promotion = "N";
                newitem.PromotionCode = "DEFLT";
                newitem.PromotionNo = "";

                newitem.FreePerQty = 0;
                newitem.FreeStockQty = 0;
                newitem.FreeStockCode = "";
                newitem.FreeLinkCode = "";
                newitem.FreeDescription01 = "";
                newitem.SaleGroup = "";
                newitem.DIMENSIONS = 0;
                newitem.DRCR = "D";

                newitem.SQMBOX = 0;
                newitem.TILESIZE = "";
                newitem.TILEGRADE = "";
                newitem.NOOFBOX = 0;

                newitem.CASES = 1;
                newitem.PALETTES = 1;
                newitem.WEIGHT = 0;

                newitem.VATCode = VatType;
                newitem.CustomVATRate = 0;
                newitem.Quantity = Quantity;
                newitem.MaxQuantity = Float.MAX_VALUE;
                newitem.Units = 1;
                newitem.Singles = 1;
                newitem.StockType = "M";
                newitem.StockCode = scan.MENUCODE;
                newitem.LinkCode = "";
                newitem.WH = "";
                newitem.SplitCode = 0;
                newitem.Description1 = scan.ShortName;
                newitem.Description2 = "";
                newitem.Barcode = "";
                newitem.PackSize = "";

                newitem.QtyDecimal = 0;
                newitem.SellDecimal = 2;
                newitem.CostDecimal = 2;
                newitem.AvgCostExcl = 0;
                newitem.AvgCostIncl = 0;
                newitem.LineWEIGHT = 0;
                newitem.DEBDeal = "N";

                // For the transaction types listed here the open balance is the quantity less
                // QTYInvoice.
                if (TrxType.equalsIgnoreCase("POSCSH") || TrxType.equalsIgnoreCase("'POSASL'")|| TrxType.equalsIgnoreCase("'DEBAPI'") || TrxType.equalsIgnoreCase("'DEBSOR'")|| TrxType.equalsIgnoreCase("'DEBQOT'")) {
                    newitem.QTYBalance = newitem.Quantity - newitem.QTYInvoice;
                }
                newitem.Incl = 0;
                newitem.Excl = 0;
                newitem.Excl01 = 0;
                newitem.Incl01 = 0;

                // Place "N" forces VAT code "Z". The rate is then looked up for that code whenever
                // VATRate is still 0.
                if (Place.equalsIgnoreCase("N")) newitem.VATCode = "Z";
                if (newitem.VATRate == 0) {
                    newitem.VATRate = Utils.sld_GetVATRate(MYDB, newitem.VATCode);
                }

                if (newitem.UUID == null || newitem.UUID.isEmpty()) {
                    newitem.UUID = Utils.createTransactionID();
                }

                return newitem;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return null;
    }
    /**
     * Same miscellaneous line as the quick-scan builder but keyed by a department's code and
     * description, with Branch left empty. Returns null for a null department or any failure.
     */
    public static TrolleyItem GetTrolleyItem(hubDB MYDB, STKDEPT stkdept, String VatType, String Place, String TrxType, double Quantity) {
        try {
            if (stkdept != null) {
                TrolleyItem newitem = new TrolleyItem();
                newitem.SizeItem = "N";
                newitem.Parent_StockCode = stkdept.DEPTCODE;
                newitem.TrueMiscItem = "Y";
                newitem.TileItem = "N";
                newitem.Supplier = "";
                newitem.GLPostGroup = "";
                newitem.ScaleItem = "N";
                newitem.ScaleType = "N";
                newitem.KitFunction = "";
                newitem.CO = stkdept.CO;
                newitem.Branch = "";
                newitem.ChangeSelling = "";
                newitem.NegativeQty = "N";
                newitem.SellBelow = "N";
                newitem.MiscGP = 0;
                newitem.Dept = "";
                newitem.SubDept = "";
                newitem.Variant = "";
                newitem.SerialTrack = "";
                newitem.BinLocation = "";
                newitem.RebAvgAmnt = 0;
                newitem.RebAmnt = 0;
                newitem.Pin = "";
                newitem.PinType = "";
                newitem.PinHelp = "";
                newitem.PinFooter = "";
                newitem.PinBody = "";
                newitem.PinHeader = "";
                newitem.Reference = "0";
                newitem.Serial = "";

                newitem.DiscountType = "";
                newitem.PromotionType = "";
                newitem.Promotion = "N";
                newitem.PromotionCode = "DEFLT";
                newitem.PromotionNo = "";

                newitem.FreePerQty = 0;
                newitem.FreeStockQty = 0;
                newitem.FreeStockCode = "";
                newitem.FreeLinkCode = "";
                newitem.FreeDescription01 = "";
                newitem.SaleGroup = "";
                newitem.DIMENSIONS = 0;
                newitem.DRCR = "D";

                newitem.SQMBOX = 0;
                newitem.TILESIZE = "";
                newitem.TILEGRADE = "";
                newitem.NOOFBOX = 0;

                newitem.CASES = 1;
                newitem.PALETTES = 1;
                newitem.WEIGHT = 0;

                newitem.VATCode = VatType;
                newitem.CustomVATRate = 0;
                newitem.Quantity = Quantity;
                newitem.MaxQuantity = Float.MAX_VALUE;
                newitem.Units = 1;
                newitem.Singles = 1;
                newitem.StockType = "M";
                newitem.StockCode = stkdept.DEPTCODE;
                newitem.LinkCode = "";
                newitem.WH = "";
                newitem.SplitCode = 0;
                newitem.Description1 = stkdept.Description;
                newitem.Description2 = "";
                newitem.Barcode = "";
                newitem.PackSize = "";

                newitem.QtyDecimal = 0;
                newitem.SellDecimal = 2;
                newitem.CostDecimal = 2;
                newitem.AvgCostExcl = 0;
                newitem.AvgCostIncl = 0;
                newitem.LineWEIGHT = 0;
                newitem.DEBDeal = "N";

                if (TrxType.equalsIgnoreCase("POSCSH") || TrxType.equalsIgnoreCase("'POSASL'")|| TrxType.equalsIgnoreCase("'DEBAPI'") || TrxType.equalsIgnoreCase("'DEBSOR'")|| TrxType.equalsIgnoreCase("'DEBQOT'")) {
                    newitem.QTYBalance = newitem.Quantity - newitem.QTYInvoice;
                }
                newitem.Incl = 0;
                newitem.Excl = 0;
                newitem.Excl01 = 0;
                newitem.Incl01 = 0;

                if (Place.equalsIgnoreCase("N")) newitem.VATCode = "Z";
                if (newitem.VATRate == 0) {
                    newitem.VATRate = Utils.sld_GetVATRate(MYDB, newitem.VATCode);
                }

                if (newitem.UUID == null || newitem.UUID.isEmpty()) {
                    newitem.UUID = Utils.createTransactionID();
                }

                return newitem;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return null;
    }
    /**
     * Same miscellaneous line again, keyed by a top-level category. Unlike the other two builders
     * it sets QTYInvoice to the quantity, so for the listed types the balance works out to 0, e.g.
     * quantity 4 gives QTYInvoice 4 and QTYBalance 0.
     */
    public static TrolleyItem GetTrolleyItem(hubDB MYDB, STKCategory0 stkcategory, String VatType, String Place, String TrxType, double Quantity) {
        try {
            if (stkcategory != null) {
                TrolleyItem newitem = new TrolleyItem();
                newitem.SizeItem = "N";
                newitem.Parent_StockCode = stkcategory.Category0;
                newitem.TrueMiscItem = "Y";
                newitem.TileItem = "N";
                newitem.Supplier = "";
                newitem.GLPostGroup = "";
                newitem.ScaleItem = "N";
                newitem.ScaleType = "N";
                newitem.KitFunction = "";
                newitem.CO = stkcategory.CO;
                newitem.Branch = "";
                newitem.ChangeSelling = "";
                newitem.NegativeQty = "N";
                newitem.SellBelow = "N";
                newitem.MiscGP = 0;
                newitem.Dept = "";
                newitem.SubDept = "";
                newitem.Variant = "";
                newitem.SerialTrack = "";
                newitem.BinLocation = "";
                newitem.RebAvgAmnt = 0;
                newitem.RebAmnt = 0;
                newitem.Pin = "";
                newitem.PinType = "";
                newitem.PinHelp = "";
                newitem.PinFooter = "";
                newitem.PinBody = "";
                newitem.PinHeader = "";
                newitem.Reference = "0";
                newitem.Serial = "";

                newitem.DiscountType = "";
                newitem.PromotionType = "";
                newitem.Promotion = "N";
                newitem.PromotionCode = "DEFLT";
                newitem.PromotionNo = "";

                newitem.FreePerQty = 0;
                newitem.FreeStockQty = 0;
                newitem.FreeStockCode = "";
                newitem.FreeLinkCode = "";
                newitem.FreeDescription01 = "";
                newitem.SaleGroup = "";
                newitem.DIMENSIONS = 0;
                newitem.DRCR = "D";

                newitem.SQMBOX = 0;
                newitem.TILESIZE = "";
                newitem.TILEGRADE = "";
                newitem.NOOFBOX = 0;

                newitem.CASES = 1;
                newitem.PALETTES = 1;
                newitem.WEIGHT = 0;

                newitem.VATCode = VatType;
                newitem.CustomVATRate = 0;
                newitem.Quantity = Quantity;
                newitem.QTYInvoice = Quantity;
                newitem.MaxQuantity = Float.MAX_VALUE;
                newitem.Units = 1;
                newitem.Singles = 1;
                newitem.StockType = "M";
                newitem.StockCode = stkcategory.Category0;
                newitem.LinkCode = "";
                newitem.WH = "";
                newitem.SplitCode = 0;
                newitem.Description1 = stkcategory.Description;
                newitem.Description2 = "";
                newitem.Barcode = "";
                newitem.PackSize = "";

                newitem.QtyDecimal = 0;
                newitem.SellDecimal = 2;
                newitem.CostDecimal = 2;
                newitem.AvgCostExcl = 0;
                newitem.AvgCostIncl = 0;
                newitem.LineWEIGHT = 0;
                newitem.DEBDeal = "N";

                if (TrxType.equalsIgnoreCase("POSCSH") || TrxType.equalsIgnoreCase("'POSASL'")|| TrxType.equalsIgnoreCase("'DEBAPI'") || TrxType.equalsIgnoreCase("'DEBSOR'")|| TrxType.equalsIgnoreCase("'DEBQOT'")) {
                    newitem.QTYBalance = newitem.Quantity - newitem.QTYInvoice;
                }
                newitem.Incl = 0;
                newitem.Excl = 0;
                newitem.Excl01 = 0;
                newitem.Incl01 = 0;

                if (Place.equalsIgnoreCase("N")) newitem.VATCode = "Z";
                if (newitem.VATRate == 0) {
                    newitem.VATRate = Utils.sld_GetVATRate(MYDB, newitem.VATCode);
                }

                if (newitem.UUID == null || newitem.UUID.isEmpty()) {
                    newitem.UUID = Utils.createTransactionID();
                }

                return newitem;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return null;
    }

    /**
     * Builds a goods-received line from a stock master, copying its codes, descriptions, weights
     * and decimals, with ReceiveQty as the received quantity. The price comes from the cost chosen
     * by PriceType. Returns null for a null master or any failure, including a null PriceType.
     */
    public static STKGRVDETL GetTrolleyItem(hubDB MYDB, STKMaster master, String PriceType, String PriceMode, double ReceiveQty) {
        try {
            if (master != null) {
                STKGRVDETL newitem = new STKGRVDETL();

                newitem.SizeItem = master.SIZEITEM;
                newitem.TileItem = master.TILEITEM;
                newitem.ScaleItem = master.SCALEITEM;
                newitem.ScaleType = master.SCALETYPE;
                newitem.CO = master.CO;
                newitem.Branch = master.BRANCH;
                newitem.SerialTrack = master.SERIALTRACK;

                newitem.SQMBOX = master.SQMBOX;
                newitem.CASES = master.PackCase;
                newitem.InvWeight = master.WEIGHT;
                newitem.RecvWeight = master.WEIGHT;
                newitem.RECVQTY = ReceiveQty;
                newitem.UNITS = master.UNITS;
                newitem.STOCKTYPE = master.STOCKTYPE;
                newitem.STOCKCODE = master.STOCKCODE;
                newitem.LINKCODE = master.LINKCODE;
                newitem.WH = master.DEFAULTWH;
                newitem.DESCRIPTION1 = master.DESCRIPTION1;
                newitem.DESCRIPTION2 = master.DESCRIPTION2;
                newitem.BARCODE = master.BARCODE;
                newitem.PACKSIZE = master.PACKSIZE;
                newitem.QtyDecimal = master.QTYDECIMAL;
                newitem.CostDecimal = master.COSTDECIMAL;
                // "A", "L" and "B" choose average, last or buy cost, after uppercasing and
                // trimming. Anything else falls back to last cost. Mode "E" takes the exclusive
                // cost and every other mode the inclusive one.
                switch (PriceType.toUpperCase().trim()) {
                    case "A":
                        newitem.RECVPRICE = PriceMode.equalsIgnoreCase("E") ? master.AvgCostExcl : master.AvgCostIncl;
                        break;
                    case "L":
                        newitem.RECVPRICE = PriceMode.equalsIgnoreCase("E") ? master.LastCostExcl : master.LastCostIncl;
                        break;
                    case "B":
                        newitem.RECVPRICE = PriceMode.equalsIgnoreCase("E") ? master.BuyCostExcl : master.BuyCostIncl;
                        break;
                    default:
                        newitem.RECVPRICE = PriceMode.equalsIgnoreCase("E") ? master.LastCostExcl : master.LastCostIncl;
                        break;
                }
                newitem.RECVTAXCODE = master.VATCODE;
                newitem.TAXRATE = Utils.sld_GetVATRate(MYDB,master.VATCODE);
                // A master with 0 units is recorded as 1 unit on the received line.
                if (newitem.UNITS==0){
                    newitem.UNITS = 1;
                }
                return newitem;
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return null;
    }

    /**
     * Scans the whole GENESIS.PRICEGRID for the cheapest inclusive price and returns it, or null
     * for an empty grid. An entry with priority "0" is returned at once. Quantity only limits
     * contract entries. Ties go to the later entry because the comparisons use >=. Default,
     * cost-plus and selling-minus entries have their Code rewritten in the shared grid as a side
     * effect.
     */
    public static PriceGrid spg_PickLowestPriceAll(double Quantity) {
        PriceGrid lowest = null;
        // Starts at 1E10, so an entry priced above that is never chosen.
        double LowestIncl = 1E10;
        for (PriceGrid grid : GENESIS.PRICEGRID) {
            if (grid.Prty.equalsIgnoreCase("0")) {
                // top priority price wins outright
                return grid;
            }
            // A Code shorter than the prefix is no contract. Contract entries
            // marked as scale contracts compete on price alone. Other contracts apply only up to
            // the larger of Max_Cust and ToQty, with 99999 used when both are zero.
            if (grid.Code.regionMatches(true, 0, "CONT", 0, 4)) {
                if (grid.Scale_Contract.equalsIgnoreCase("Y")) {
                    if (LowestIncl >= grid.PriceIncl) {
                        LowestIncl = grid.PriceIncl;
                        lowest = grid;
                    }
                    continue;
                }
                // E.g. Max_Cust 10 and ToQty 0 give a limit of 10, so a quantity of 12 skips the
                // contract.
                double MaxQty = Math.max(grid.Max_Cust, grid.ToQty);
                if (MaxQty == 0) {
                    MaxQty = 99999;
                }
                if (!(Quantity <= MaxQty)) {
                    continue;
                }
                if (LowestIncl >= grid.PriceIncl) {
                    LowestIncl = grid.PriceIncl;
                    lowest = grid;
                }
            }
            // The Code rewrites change the shared grid objects, so later readers of
            // GENESIS.PRICEGRID see "Sell+", "Cost+" or "Sell-" on these entries.
            if (grid.Description.equalsIgnoreCase("Default Price (SellPlus)")
                    || grid.Description.equalsIgnoreCase("Default Price (SellPlusDept)")
                    || grid.Description.equalsIgnoreCase("Default Price (SellPlusItem)")) {
                grid.Code = "Sell+";
            }
            if (grid.Description.equalsIgnoreCase("Cost Plus")
                    || grid.Description.equalsIgnoreCase("Cost Plus Food")
                    || grid.Description.equalsIgnoreCase("Dept Cost Plus")
                    || grid.Description.equalsIgnoreCase("Item Cost Plus")) {
                grid.Code = "Cost+";
            }
            if (grid.Description.equalsIgnoreCase("Selling Minus")
                    || grid.Description.equalsIgnoreCase("Item Selling Minus")
                    || grid.Description.equalsIgnoreCase("Dept Selling Minus")) {
                grid.Code = "Sell-";
            }
            if (LowestIncl >= grid.PriceIncl) {
                LowestIncl = grid.PriceIncl;
                lowest = grid;
            }
        }
        return lowest;
    }

    /**
     * Applies a fixed-quantity contract to item. When the best grid price has FromQty equal to
     * ToQty and the line holds more than that quantity, the deal quantity is written as a locked
     * line and item keeps the rest. Otherwise the normal lines of the same stock and link code are
     * merged into one. Returns true when a split or a merge happened.
     */
    public static boolean Revalue_MultiContractLines(SQLliteDB myDB, TrolleyItem item, String PriceMode) {
        // The total counts the item's other trolley lines plus this one, so the grid sees the
        // quantity for the whole sale.
        double TotalQty = myDB.svp_Sum_Item_Quantity(item) + item.Quantity;
        PriceGrid grid = Utils.spg_PickLowestPrice(item.Quantity, TotalQty);
        boolean split = false;
        // fixed-quantity contract: split the line at the contract quantity
        if (grid != null && grid.ToQty == grid.FromQty) {
            // E.g. FromQty and ToQty 6 with a line of 10 give a locked line of 6 and leave item
            // holding 4.
            double DealQty = grid.ToQty;
            if (DealQty - item.Quantity < 0) {
                double RemQty = item.Quantity - DealQty;
                if (RemQty != 0) {
                    try {
                        TrolleyItem dealitem = (TrolleyItem) item.clone();
                        dealitem.Quantity = DealQty;
                        UpdatePricing(myDB, dealitem, PriceMode);
                        dealitem.Editable = "N";
                        dealitem.PromotionToDate = grid.ValidTo;
                        dealitem.PromotionFromDate = grid.ValidFrom;
                        dealitem.PromotionDescription = grid.PromoName;
                        dealitem.Sub_QTY = 0;
                        dealitem.Sub_TotalLines = 0;
                        CalculatePrice(dealitem);
                        Utils.CalculateLineTotal_LITE(dealitem);
                        // The deal line is saved through updateTrolleyItem_IgnoreID with the
                        // original line's record id.
                        myDB.updateTrolleyItem_IgnoreID(dealitem, item.recID, true, true);
                        double NewTotalQty = myDB.svp_Sum_Item_Quantity(item) + item.Quantity;
                        // item now holds the rest and is repriced in memory only. It is cut again
                        // only while the rest still exceeds the deal and the new total stays below
                        // Max_Cust.
                        item.Quantity = RemQty;
                        UpdatePricing(myDB, item, PriceMode);
                        if (RemQty > DealQty && NewTotalQty < grid.Max_Cust) {
                            Revalue_MultiContractLines(myDB, item, PriceMode);
                        }
                        split = true;
                    } catch (CloneNotSupportedException ex) {
                        ex.fillInStackTrace();
                        split = false;
                    }
                }
            }
        }
        if (!split) {
            // merge the normal lines of this item back into one line
            List<TrolleyItem> normitems = myDB.getNormalItems(item.StockCode, item.LinkCode);
            if (normitems.size() > 1) {
                TrolleyItem first = normitems.get(0);
                double AllQty = 0;
                for (TrolleyItem line : normitems) {
                    AllQty += line.Quantity;
                    if (line.recID != first.recID) {
                        myDB.deleteTrolley(line.recID);
                    }
                }
                first.Quantity = AllQty;
                UpdatePricing(myDB, first, PriceMode);
                first.Editable = "Y";
                CalculatePrice(first);
                Utils.CalculateLineTotal_LITE(first);
                myDB.updateTrolleyItem_ID(first, true, true);
                return true;
            }
        }
        return split;
    }

    /**
     * Returns the discount amount for the whole line, rounded to 2 places, or -1 after showing an
     * error when it exceeds the user's limit. The limit is user till parameter 55 as a percentage
     * when it is numeric, and 0 means no limit. "CONTR" and "DDEAL" lines are capped at 100%. A
     * type other than "P" or "V" returns 0.
     */
    public static double CalculateDiscount(DialogUtils alert, TrolleyItem trolleyItem, double Value, String DiscType) {
        double discount = 0;
        double usr_discount_max = 0;
        if (!Utils.Number_Map_String(GENESIS.USER_TIL_Param,55).isEmpty() && Utils.isNumber(Utils.Number_Map_String(GENESIS.USER_TIL_Param,55))) usr_discount_max = Utils.String2Float(Utils.Number_Map_String(GENESIS.USER_TIL_Param,55));
        if (trolleyItem.PromotionCode.equalsIgnoreCase("CONTR") || trolleyItem.PromotionCode.equalsIgnoreCase("DDEAL")){
            usr_discount_max = 100;
        }
        if (DiscType.equalsIgnoreCase("P")) {
            if (usr_discount_max > 0) {
                if (Value>usr_discount_max){
                    alert.ErrorDialog("User Profile Cannot Exceed " + usr_discount_max + "% Discount");
                    alert.StatusView(false, "");
                    return -1.00;
                }
            }
            // E.g. Price 20, Quantity 3 and 10% give 6.00.
            discount = Utils.sg_RoundTo(trolleyItem.Price * trolleyItem.Quantity * Value / 100,2);
        }
        if (DiscType.equalsIgnoreCase("V")) {
            // Value is an amount per unit. E.g. Quantity 3 and 2.00 give 6.00, which is 6 / 60 ×
            // 100 = 10.00% of the line and is checked against the limit. With a zero price the
            // percentage is infinite, or NaN for a zero discount, and NaN never exceeds the limit.
            discount = Utils.sg_RoundTo(trolleyItem.Quantity * Value,2);
            double ampercent = Utils.sg_RoundTo(discount / (trolleyItem.Quantity * trolleyItem.Price) * 100,2);
            if (usr_discount_max>0){
                if (ampercent> usr_discount_max){
                    alert.ErrorDialog("User Profile Cannot Exceed " + usr_discount_max + "% Discount");
                    alert.StatusView(false, "");
                    return -1.00;
                }
            }
        }
        return discount;
    }

    /**
     * Sets item's price fields and promotion fields from the cheapest grid entry for its quantity
     * and the trolley total, and returns the same item. A quantity of 0 is looked up as 1. Price
     * always takes the inclusive price whatever PriceMode is. With no grid entry and a zero Price,
     * the 01 prices are copied back in.
     */
    public static TrolleyItem UpdatePricing(SQLliteDB myDB, TrolleyItem item, String PriceMode) {
        double Quantity = item.Quantity;
        if (Quantity==0) Quantity = 1;
        PriceGrid new_price = Utils.spg_PickLowestPrice( Quantity,myDB.svp_Sum_Item_Quantity(item) + Quantity);
        if (new_price!=null){
            item.Incl = new_price.PriceIncl;
            item.Excl = new_price.PriceExcl;
            item.Price = item.Incl;
            item.DEBDeal = new_price.DebDeal;
            item.PromotionNo = new_price.PromoNo;
            item.PromotionToDate = new_price.ValidTo;
            item.PromotionFromDate = new_price.ValidFrom;
            item.PromotionDescription = new_price.PromoName;
            item.Sub_QTY = 0;
            item.Sub_TotalLines = 0;
            item.PromotionCode = new_price.Code;
            item.FreeStockCode = new_price.FreeStCode;
            item.FreeLinkCode = new_price.FreeLCode;
            item.FreeDescription01 = new_price.FreeDescr;
            item.FreePerQty = new_price.FreePer;
            item.FreeQuantity = new_price.FreeQty;
            // The code checks below run in order and later ones overwrite earlier ones. A code
            // matching none of them leaves PromotionType as it was and Promotion at "N". E.g.
            // "CONTR" gives "C"/"Y", "DEPT5" gives "E"/"Y" and "SELL+" gives "S"/"N".
            item.Promotion = "N";
            // These checks run in order, and later ones overwrite earlier ones. A code shorter
            // than a prefix matches none of them. The SELL and CSTP
            // prefixes count as normal pricing, with Promotion "N".
            if (item.PromotionCode.equalsIgnoreCase("DDEAL")){
                item.PromotionType = "D";
                item.Promotion = "Y";
            }else if (item.PromotionCode.regionMatches(true, 0, "CONT", 0, 4)){
                item.PromotionType = "C";
                item.Promotion = "Y";
            }
            if (item.PromotionCode.equalsIgnoreCase("PROMO")){
                item.PromotionType = "P";
                item.Promotion = "Y";
            }
            if (item.PromotionCode.regionMatches(true, 0, "SELL", 0, 4)){
                item.PromotionType = "S";
                item.Promotion = "N";
            }
            if (item.PromotionCode.regionMatches(true, 0, "CSTP", 0, 4)){
                item.PromotionType = "T";
                item.Promotion = "N";
            }
            if (item.PromotionCode.regionMatches(true, 0, "DEP", 0, 3)){
                item.PromotionType = "E";
                item.Promotion = "Y";
            }
            if (item.PromotionCode.regionMatches(true, 0, "ITM", 0, 3)){
                item.PromotionType = "I";
                item.Promotion = "Y";
            }
        }
        // Also runs when no grid entry was found, so a line never leaves with a zero price while
        // its 01 prices hold one.
        if (item.Price==0){
            item.Price = item.Price01;
            item.Incl = item.Incl01;
            item.Excl = item.Excl01;
        }
        return item;
    }

    /**
     * Treats Price as VAT-inclusive and works Excl back from it. E.g. Price 115 at 15% with 2 sell
     * decimals gives Excl 100.00 and Incl 115. A zero or negative rate makes both equal to Price.
     */
    public static void CalculatePrice(TrolleyItem item) {
        if (item.VATRate>0) {
            item.Excl = Utils.sg_RoundTo(item.Price / (1 + (item.VATRate/100)), item.SellDecimal); //calculated back...
            item.Incl = item.Price;
        }else{
            item.Incl = item.Price;
            item.Excl = item.Price;
        }
    }

    /**
     * Recomputes every total on a trolley line from its price, quantity, discount, VAT rate and
     * costs, rounding sells and costs to the line's own decimals. For tiles it first fills in a
     * missing box count or quantity. Miscellaneous lines take their cost from the selling price.
     * Profit is the exclusive total less the exclusive cost total.
     */
    public static void CalculateLineTotal(TrolleyItem item) {
        // tiles: derive the boxes from the quantity, or the quantity from the boxes
        if (item.TileItem.equalsIgnoreCase("Y") && (item.Quantity == 0 || item.NOOFBOX == 0)) {
            // E.g. SQMBOX 0.5 and Quantity 3 give ceil(1.5) = 2 boxes, and the quantity is then
            // reset to 2 / 0.5 = 4, so a tile line is always sold in whole boxes.
            if (item.Quantity != 0) {
                item.NOOFBOX = (int) Math.ceil(item.SQMBOX * item.Quantity);
                item.Quantity = Utils.sg_RoundTo(item.NOOFBOX / item.SQMBOX, item.QtyDecimal);
            } else if (item.NOOFBOX != 0) {
                item.Quantity = Utils.sg_RoundTo(item.NOOFBOX / item.SQMBOX, item.QtyDecimal);
            }
        }
        // LineTotal is the price times the quantity less the line discount, and it is taken as the
        // VAT-inclusive amount whenever VATRate is positive.
        double LineTotal = (item.Price * item.Quantity) - item.LineDiscount;
        double CostExcl = item.CostExcl;
        double CostIncl = item.CostIncl;
        double AvgCostExcl = item.AvgCostExcl;
        double AvgCostIncl = item.AvgCostIncl;
        if (item.StockType.equalsIgnoreCase("M")) {
            CostExcl = Utils.sg_RoundTo(item.Excl,item.CostDecimal);
            CostIncl = Utils.sg_RoundTo(item.Incl,item.CostDecimal);
            AvgCostExcl = Utils.sg_RoundTo(CostExcl,item.CostDecimal);
            AvgCostIncl = Utils.sg_RoundTo(CostIncl,item.CostDecimal);
            // A MiscGP above 0.02 sets cost below the selling price by that margin. E.g. Excl 100
            // at 25% gives a margin of 25, CostExcl 75, and at 15% VAT CostIncl 86.25.
            if (item.MiscGP>0.02){
                double margin = Utils.sg_RoundTo(item.Excl * item.MiscGP/100, 6);
                margin = Utils.sg_RoundTo(margin,item.CostDecimal);
                CostExcl = item.Excl - margin;
                CostIncl = Utils.sg_RoundTo((1+(item.VATRate/100))*CostExcl,item.CostDecimal);
            }
        }
        // The line discount is taken off the selling total only, not the cost totals.
        double CostTotalExcl = Utils.sg_RoundTo(CostExcl*item.Quantity,item.CostDecimal);
        double CostTotalIncl = Utils.sg_RoundTo(CostIncl*item.Quantity,item.CostDecimal);
        double LinkQty = item.Quantity;
        // A line with a link code counts units, e.g. 12 units and quantity 2 give a link quantity
        // of 24.
        if (!item.LinkCode.isEmpty()) {
            LinkQty = item.Units * item.Quantity;
        }
        double LineTotalIncl = 0;
        if (item.VATRate== 0) LineTotalIncl = LineTotal;
        double LineVAT = 0;
        double LineTotalExcl = LineTotalIncl;
        if (item.VATRate > 0) {
            // The VAT share of an inclusive total is rate / (rate + 100). E.g. LineTotal 115 at
            // 15% gives LineVAT 15 and LineTotalExcl 100. With a rate of 0 both totals equal
            // LineTotal.
            LineVAT = Utils.sg_RoundTo((item.VATRate / (item.VATRate + 100)) * LineTotal, -2);///REMOVE VAT FROM INCLUSIVE TOTAL LINE
            LineTotalExcl = Utils.sg_RoundTo(LineTotal - LineVAT, -2);
            LineTotalIncl = LineTotal;
        }
        if (item.StockType.equalsIgnoreCase("M")) {
            if (item.TrueMiscItem.equalsIgnoreCase("Y")) {
            }
        }
        // Profit uses the exclusive total after VAT is removed and the cost total before rounding
        // to cost decimals.
        double Profit = Utils.sg_RoundTo(LineTotalExcl - CostTotalExcl,item.SellDecimal);
        item.Price = Utils.sg_RoundTo(item.Price,item.SellDecimal);
        item.Price01 = Utils.sg_RoundTo(item.Price01,item.SellDecimal);
        item.Excl = Utils.sg_RoundTo(item.Excl,item.SellDecimal);
        item.Incl = Utils.sg_RoundTo(item.Incl,item.SellDecimal);
        item.Excl01 = Utils.sg_RoundTo(item.Excl01,item.SellDecimal);
        item.Incl01 = Utils.sg_RoundTo(item.Incl01,item.SellDecimal);
        item.LineTotal = Utils.sg_RoundTo(LineTotal,item.SellDecimal);
        item.LineTotalIncl = Utils.sg_RoundTo(LineTotalIncl,item.SellDecimal);
        item.LineTotalExcl = Utils.sg_RoundTo(LineTotalExcl,item.SellDecimal);
        //Cost
        item.LineTotalCostIncl = Utils.sg_RoundTo(CostTotalIncl,item.CostDecimal);
        item.LineTotalCostExcl = Utils.sg_RoundTo(CostTotalExcl,item.CostDecimal);
        item.LineVAT = Utils.sg_RoundTo(LineVAT,item.SellDecimal);
        item.LinkQty = Utils.sg_RoundTo(LinkQty,item.QtyDecimal);
        item.Profit = Utils.sg_RoundTo(Profit,item.SellDecimal);
        item.AvgCostExcl = Utils.sg_RoundTo(AvgCostExcl,item.CostDecimal);
        item.AvgCostIncl = Utils.sg_RoundTo(AvgCostIncl,item.CostDecimal);
    }
}
