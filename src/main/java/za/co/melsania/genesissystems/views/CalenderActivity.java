/*
 * Shows a month/week calendar of diary entries for the current company and branch, and lets the
 * user import, create, edit and delete those entries. loadMain_Controls fills the module list and
 * calls InfoDisplay, which builds the calendar and marks due dates through GetEvents. Tapping a
 * day lists that day's entries through ViewDiaries, and long-pressing a day opens EditItem with
 * the due date already filled in. Saves and the server import run on an RxJava io thread, and
 * their SparseArray results (key 0 status, key 1 message) are handled on the main thread. The
 * account pickers return through launchActivity into the shared txtAccount field.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.events.calendar.adapters.MonthsAdapter;
import com.events.calendar.adapters.WeeksAdapter;
import com.events.calendar.views.EventsCalendar;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.SYSDIARY;
import za.co.melsania.genesissystems.model.SysModule;
import za.co.melsania.genesissystems.views.selects.SelectCreditorActivity;
import za.co.melsania.genesissystems.views.selects.SelectDebtorActivity;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerDiaryEventsAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSysModuleAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Many members used here (curActivity, myDB, session, dlg, imgLogo, activate_secondary_screen)
 * come from CoreActivity, so onCreate must assign them before any loader or dialog method runs.
 */
public class CalenderActivity extends CoreActivity {

    /**
     * Spinner source for the module picker in EditItem, filled by loadMain_Controls. The order
     * matters: index 0 is the "no module" entry, and EditItem finds the selection position with
     * indexOf, which goes through SysModule.equals.
     */
    private final List<SysModule> modules = new ArrayList<>();

    // ################################  Main Part ################################
    private FloatingActionMenu vwActions;
    /**
     * Set in loadMain_Controls and read by InfoDisplay, GetEvents and the list dialog's dismiss
     * handler to rebuild or refresh the day markers.
     */
    private EventsCalendar eventsCalendar;
    /**
     * Created once on first use in ViewDiaries and reused after that; its content view and
     * listeners are replaced on every call.
     */
    private GenesisDialog dialog_browser;
    // ################################  Variables Part ################################

    private TextInputEditText txtAccount;
    /**
     * Account database passed to the diary list adapter and to the diary info dialog so they can
     * look up account details for a row.
     */
    private accountDB ACCDB;

    // ################################  Functions Part ################################
    // DB initialization
    void DB_INI() {
        // Global settings are only initialised when the map is empty, so repeat calls do not
        // reload them.
        if (GENESIS.SYSTEM_SETTINGS.size() == 0) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
    }

    @Override
    public void loadHeader_Controls() {
        ImageButton btnOut = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Calendar"));
        // The power button and, on Android 13 and later, the system back gesture (see onCreate)
        // both leave through Out().
        btnOut.setOnClickListener(view -> Out());
        // Logo
        imgLogo = findViewById(R.id.imgLogo);
        NetStatus();
    }

    void loadMain_Controls() {
        // The floating menu holds the "new" and "import" actions; each action calls CloseActions
        // first so the menu folds away before a dialog opens.
        vwActions = findViewById(R.id.vwActions);
        FloatingActionButton subNew = findViewById(R.id.subNew);
        FloatingActionButton subImport = findViewById(R.id.subImport);
        try {
            eventsCalendar = findViewById(R.id.eventsCalendar);
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Entry 5 of the user's app-access map decides diary rights: "Y" shows the action menu,
        // and any other value hides it. The list dialog's edit and delete handlers check the same
        // flag.
        boolean blnAllowDiary = (Utils.Number_Map_String(GENESIS.USER_APP_Access, 5).equalsIgnoreCase("Y"));
        if (blnAllowDiary) vwActions.setVisibility(View.VISIBLE);
        else vwActions.setVisibility(View.GONE);

        // Passing null tells EditItem to build a new record, with the user code taken from the
        // session.
        subNew.setOnClickListener(v -> EditItem(null));

        subImport.setOnClickListener(v -> actImportRecord());

        // Explicit indices fix the order: position 0 "N/A" with an empty code makes the account
        // field fall back to free text, while "DEB" and "CRD" open the debtor and creditor
        // pickers.
        modules.add(0, new SysModule("", "N/A"));
        modules.add(1, new SysModule("DEB", "Customers"));
        modules.add(2, new SysModule("CRD", "Suppliers"));


        // Runs last, so the calendar is built after the view references and the module list are
        // ready.
        InfoDisplay();
    }
    void CloseActions(){
        vwActions.close(true);
    }
    /**
     * Pulls diary rows from the server in pages, stores each one locally, adds it to the device
     * calendar and reports the outcome in a dialog. On success it rebuilds the calendar view.
     */
    void actImportRecord(){
        CloseActions();
        try{
            // The busy indicator is hidden in onNext once the background work finishes, and is
            // updated with page progress while the loop runs.
            curActivity.dlg.StatusView(true,"Please wait...");
            // The callable runs on Schedulers.io() and its SparseArray result is delivered on the
            // main thread. Inside, errors are turned into status codes rather than thrown, so
            // onNext handles both success and failure.
            Observable.fromCallable(()->{
                SparseArray<String> response = new SparseArray<>();

                try{
                    if(GENESIS.CurrentProfile != null){
                        // The current license-skip value is saved so it can be put back after the
                        // page loop. It is forced to "Y" for the whole import.
                        String OLD_API_Key =GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";
                        // Import only diary for selected branch..
                        String currCO =GENESIS.CurrentProfile.CO.toUpperCase();
                        String currBranch =GENESIS.CurrentProfile.BRANCH.toUpperCase();
                        String currentDate = GENESIS.dateFormat.format(new Date());

                        StringBuilder strImportedStatus = new StringBuilder();
                        StringBuilder strErrorStatus = new StringBuilder();

                        // Only entries completing after today are imported. Saves from EditItem
                        // copy DUEDATE into COMPLETEDATE, so this filter effectively selects
                        // entries that are still due.
                        String strQuery = " WHERE [COMPLETEDATE]>"+Utils.QuotedStr(currentDate)+" ";

                        // The company/branch filter is added only when both values are present; if
                        // either is empty, rows for every company and branch that match the date
                        // filter are fetched.
                        if(!currCO.isEmpty() && !currBranch.isEmpty()){
                            strQuery+=" AND [CO]="+Utils.QuotedStr(currCO);
                            strQuery+=" AND [BRANCH]="+Utils.QuotedStr(currBranch)+" ";
                        }
                        int intRecordsTotal = 0;
                        // Counts the matching rows first so the number of pages is known before
                        // any row data is fetched.
                        JsonObject o = GENESIS.connection.GetSQLResultJson("SELECT COUNT([RecID]) AS 'TOT'   FROM [SYSDIARY] WITH(NOLOCK)" + strQuery,"T");
                        // If the call fails or returns no array, intRecordsTotal stays 0. That
                        // gives zero pages, no rows imported and the "nothing Found" message, not
                        // an error.
                        if(o!=null && Utils.JSON_String(o,"CODE").equalsIgnoreCase("0")){
                            if(o.get("RESULT") instanceof JsonArray) {

                                JsonArray myDiaryJ = o.getAsJsonArray("RESULT");
                                for (int i = 0; i < myDiaryJ.size(); i++) {
                                    JsonObject myRowJ = myDiaryJ.get(i).getAsJsonObject();
                                    if (myRowJ != null) {
                                        // COUNT gives a single row; if several rows came back, the
                                        // last one's TOT would win.
                                        intRecordsTotal = Utils.JSON_Int(myRowJ, "TOT");
                                    }
                                }
                            }
                        }
                        int intRecordsPerPage = 2000;
                        // Page count is the total divided by the page size, rounded up. For
                        // example, 4500 rows / 2000 = 2.25, which rounds up to 3 pages covering
                        // offsets 0, 2000 and 4000.
                        double tmpTotalPages = Math.ceil((double)intRecordsTotal/(double)intRecordsPerPage);
                        int intTotalPages=(int)tmpTotalPages;

                        // Pages are numbered from 1 because the SQL below computes the offset as
                        // (i-1) times the page size.
                        for(int i =1;i<=intTotalPages;i++){
                            // This updates the shared status view from the io thread on each page.
                            dlg.StatusView(true,"Importing <strong>Diaries["+i+"/"+intTotalPages+"]*"+intRecordsPerPage+"</strong>...");
                            // SQL Server needs the ORDER BY [RECID] for OFFSET/FETCH, and it keeps
                            // pages from overlapping or skipping rows between requests.
                            JsonObject objDiary =GENESIS.connection.GetSQLResultJson("SELECT  [CREATEUSER],[CREATETIME],[CREATEDATE],[CREATEMACID],[RECID], [CO], [BRANCH], [MODCODE], [USERCODE], [ACCOUNT], [TITLE], [ENTRYDATE], [DUEDATE], [COMPLETEDATE], [PRIVATE], [NOTEPAD]   FROM [SYSDIARY] WITH(NOLOCK)" + strQuery +" ORDER BY [RECID]  OFFSET ("+i+"-1)*"+intRecordsPerPage+" ROWS FETCH NEXT "+intRecordsPerPage+" ROWS ONLY;","T");
                            if(objDiary!=null){
                                if (Utils.JSON_String(objDiary,"CODE").equalsIgnoreCase("0")) {
                                    if(objDiary.get("RESULT") instanceof JsonArray){
                                        JsonArray myDiaryJ = objDiary.getAsJsonArray("RESULT");
                                        for(int j = 0; j < myDiaryJ.size(); j++){
                                            JsonObject myRowJ = myDiaryJ.get(j).getAsJsonObject();
                                            if(myRowJ!=null){
                                                // Each row is converted into a SYSDIARY and written
                                                // straight to the local hub database before the
                                                // calendar event is attempted.
                                                SYSDIARY currDiary= JSONObjectConvert.JSON2SYSDIARY(myRowJ);
                                                // Rows with no company are stamped with the current
                                                // profile's company and branch so they match the
                                                // local searches in GetEvents and ViewDiaries.
                                                if(currDiary.CO.isEmpty()){
                                                    currDiary.CO=currCO;
                                                    currDiary.BRANCH=currBranch;
                                                }
                                                // Update it !
                                                myDB.updateSYSDIARY(currDiary);
                                                // A date parse or calendar failure is caught per
                                                // row: the row stays saved locally, and the loop
                                                // moves on to the next one.
                                                try {
                                                    // The event runs from COMPLETEDATE to DUEDATE, both
                                                    // parsed as yyyy/MM/dd.
                                                    Date startDate = Utils.String2Date("yyyy/MM/dd",currDiary.COMPLETEDATE);
                                                    Date endDate = Utils.String2Date("yyyy/MM/dd",currDiary.DUEDATE);

                                                    Utils.addEventToCalendar(curActivity ,myDB ,startDate , endDate , currDiary.TITLE , currDiary.NOTEPAD , currDiary.MODCODE);
                                                } catch (Exception e) {
                                                    e.fillInStackTrace();
                                                }
                                            }
                                        }
                                        // One line is added per page that returned an array, even
                                        // an empty one. The text only decides between "Done" and
                                        // "nothing Found" below and is not shown itself.
                                        strImportedStatus.append("Diaries <strong>");
                                        strImportedStatus.append(myDiaryJ.size());
                                        strImportedStatus.append("</strong> Imported!<br/>");
                                    }
                                }else{
                                    // Server error messages from every failing page are joined
                                    // together. Any error makes the whole import report "X", even
                                    // if other pages were imported.
                                    strErrorStatus.append(Utils.JSON_String(objDiary,"MESSAGE"));
                                }
                            }
                        }



                        // Restore
                        GENESIS.API_LICENSE_SKIP = OLD_API_Key;


                        // By this point the license-skip flag has been restored. Status "0" means
                        // no page reported an error; the message depends on whether any page
                        // returned rows.
                        if(strErrorStatus.toString().isEmpty()){

                            response.put(0,"0");

                            if(strImportedStatus.toString().isEmpty()) response.put(1,"Done, nothing Found To Imported");
                            else response.put(1,"Done");

                        }else{
                            response.put(0,"X");
                            response.put(1,strErrorStatus.toString());
                        }
                    }else{
                        // "E-0006" is used both when no profile is loaded and, below, for any
                        // exception thrown during the import.
                        response.put(0,"E-0006");
                        response.put(1,"Sorry, App is Not Registered!");
                    }
                }catch (Exception e){
                    e.fillInStackTrace();
                    response.put(0,"E-0006");
                    response.put(1,e.getMessage());
                    response.put(2,"");
                }


                return response;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                }

                @Override
                public void onNext(SparseArray<String> param) {

                    try {
                        curActivity.dlg.StatusView(false,"");

                        // Number_Map_String reads a key from the result array; an empty status is
                        // treated as a failure.
                        String strStatus = Utils.Number_Map_String(param,0);
                        String strMessage = Utils.Number_Map_String(param,1);

                        if(strStatus.isEmpty()){
                           curActivity.dlg. ErrorDialog(strMessage);
                        }else{
                            if(strStatus.equalsIgnoreCase("0")){
                                curActivity. dlg.SuccessDialog(strMessage, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        // Rebuilding the calendar after the success dialog closes
                                        // makes the imported due dates appear as markers. The same
                                        // happens if the dialog reports an error.
                                        InfoDisplay();
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                        InfoDisplay();
                                    }
                                });
                            }else{
                                curActivity.dlg. ErrorDialog(strMessage);
                            }
                        }
                    }catch (Exception e){
                        curActivity.dlg. ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onError(Throwable t) {
                    // Reached only if something fails outside the callable's own try/catch, for
                    // example during scheduling.
                    curActivity.dlg. ErrorDialog(t.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });
        }catch (Exception e){
            curActivity.dlg. ErrorDialog(e.getMessage());
        }
    }
    /**
     * Opens the add/edit diary form. A null rs creates a new entry; a non-null rs (from the list,
     * or from a long-press carrying only DUEDATE) pre-fills the fields and is itself changed and
     * saved.
     */
    void EditItem(SYSDIARY rs) {
        try {
            CloseActions();

            GenesisDialog dialog;
            // Dialog anchored to the top of the screen, full width and wrapping its content
            // height.
            dialog = new GenesisDialog(curActivity, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(R.layout.dialog_edit_diary);
            TextView title = dialog.findViewById(R.id.title);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            Button btnOk = dialog.findViewById(R.id.button);

            Spinner spModule = dialog.findViewById(R.id.spModule);

            // Kept in a field instead of a local variable because launchActivity's result callback
            // writes the picked account into it.
            txtAccount = dialog.findViewById(R.id.txtAccount);
            TextInputEditText txtUsercode = dialog.findViewById(R.id.txtUsercode);
            TextInputEditText txtTitle = dialog.findViewById(R.id.txtTitle);
            TextInputEditText txtDueDate = dialog.findViewById(R.id.txtDueDate);
            TextInputEditText txtNotepad = dialog.findViewById(R.id.txtNotepad);

            // The account field's behaviour depends on the module chosen when it is tapped: "DEB"
            // and "CRD" open a picker activity, and anything else, including the empty "N/A" code,
            // opens the on-screen keyboard.
            txtAccount.setOnClickListener(v -> {
                try {
                    String currentModule = "";
                    SysModule selectedItem = (SysModule) spModule.getSelectedItem();
                    if(selectedItem!=null) currentModule = selectedItem.MODCODE;

                    if (currentModule.equalsIgnoreCase("DEB")) {
                        Intent intent = new Intent(curActivity, SelectDebtorActivity.class);
                        launchActivity.launch(intent);
                    } else if (currentModule.equalsIgnoreCase("CRD")) {
                        Intent intent = new Intent(curActivity, SelectCreditorActivity.class);
                        launchActivity.launch(intent);
                    } else {
                        // Every keyboard and date-picker callback in this form follows the same
                        // rule: key 0 equal to "0" means accept the value in key 2, and any other
                        // status shows the message in key 1.
                        Utils.OpenFullKeyboard(curActivity, txtAccount, true, new ActionListenerCallback(){
                            @Override
                            public void onActionComplete(SparseArray <String> response){
                                String strStatus = Utils.Number_Map_String(response,0);
                                String strMessage = Utils.Number_Map_String(response,1);
                                String newValue = Utils.Number_Map_String(response,2);

                                if(strStatus.equalsIgnoreCase("0")){
                                    txtAccount.setText(newValue);
                                }else{
                                    curActivity.dlg.ErrorDialog(strMessage);
                                }

                            }
                            @Override
                            public void onActionError(Throwable e){
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        });
                    }
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            txtUsercode.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtUsercode, true, new ActionListenerCallback(){
                        @Override
                        public void onActionComplete(SparseArray <String> response){
                            String strStatus = Utils.Number_Map_String(response,0);
                            String strMessage = Utils.Number_Map_String(response,1);
                            String newValue = Utils.Number_Map_String(response,2);

                            if(strStatus.equalsIgnoreCase("0")){
                                txtUsercode.setText(newValue);
                            }else{
                                curActivity.dlg.ErrorDialog(strMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable e){
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            txtTitle.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTitle, true, new ActionListenerCallback(){
                        @Override
                        public void onActionComplete(SparseArray <String> response){
                            String strStatus = Utils.Number_Map_String(response,0);
                            String strMessage = Utils.Number_Map_String(response,1);
                            String newValue = Utils.Number_Map_String(response,2);

                            if(strStatus.equalsIgnoreCase("0")){
                                txtTitle.setText(newValue);
                            }else{
                                curActivity.dlg.ErrorDialog(strMessage);
                            }
                        }
                        @Override
                        public void onActionError(Throwable e){
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            txtNotepad.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtNotepad, true, new ActionListenerCallback(){
                        @Override
                        public void onActionComplete(SparseArray <String> response){
                            String strStatus = Utils.Number_Map_String(response,0);
                            String strMessage = Utils.Number_Map_String(response,1);
                            String newValue = Utils.Number_Map_String(response,2);

                            if(strStatus.equalsIgnoreCase("0")){
                                txtNotepad.setText(newValue);
                            }else{
                                curActivity.dlg.ErrorDialog(strMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable e){
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            txtDueDate.setOnClickListener(v -> {
                try {
                    // The current text, as yyyy/MM/dd, sets the picker's starting date. If parsing
                    // throws, the catch below shows the error and the picker does not open.
                    Date dtSelectedDate = Utils.String2Date("yyyy/MM/dd", txtDueDate.getText().toString());

                    Utils.OpenDatePicker(curActivity, txtDueDate.getHint().toString(),"", dtSelectedDate, new ActionListenerCallback(){
                        @Override
                        public void onActionComplete(SparseArray <String> response){
                            String strStatus = Utils.Number_Map_String(response,0);
                            String strMessage = Utils.Number_Map_String(response,1);
                            String newValue = Utils.Number_Map_String(response,2);

                            if(strStatus.equalsIgnoreCase("0")){
                                txtDueDate.setText(newValue);
                            }else{
                                curActivity.dlg.ErrorDialog(strMessage);
                            }

                        }
                        @Override
                        public void onActionError(Throwable e){
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            Switch swtPrivate = dialog.findViewById(R.id.swtPrivate);

            btnClose.setOnClickListener(v -> dialog.dismiss());

            // The adapter is attached after the click listeners, but before any pre-filling, so
            // setSelection below has items to index into.
            spSysModuleAdapter dataAdapter = new spSysModuleAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, modules);
            spModule.setAdapter(dataAdapter);

            if (rs != null) {
                txtAccount.setText(rs.ACCOUNT);
                txtUsercode.setText(rs.USERCODE);
                txtTitle.setText(rs.TITLE);
                txtDueDate.setText(rs.DUEDATE);
                txtNotepad.setText(rs.NOTEPAD);
                // PRIVATE must be non-null for an existing record; only "Y" (any case) turns the
                // switch on.
                swtPrivate.setChecked(rs.PRIVATE.equalsIgnoreCase("Y"));

                // A SysModule built from just the code is looked up through indexOf, so the
                // spinner position depends on how SysModule.equals compares it with the three
                // listed entries.
                SysModule selModule  = new SysModule(rs.MODCODE);
                spModule.setSelection(modules.indexOf(selModule));
            } else {
                // New entries default to the signed-in session user, which the user can still
                // change through the keyboard.
                txtUsercode.setText(session.USERCODE);
            }
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Edits go into the passed object itself, so a record from the list is updated
                    // in place rather than copied.
                    SYSDIARY toDb = rs;
                    if (toDb == null) {
                        toDb = new SYSDIARY();
                    }
                    SysModule selectedItem = (SysModule) spModule.getSelectedItem();
                    if(selectedItem!=null) toDb.MODCODE = selectedItem.MODCODE;

                    toDb.ACCOUNT = Objects.requireNonNull(txtAccount.getText()).toString();
                    toDb.USERCODE = txtUsercode.getText().toString();
                    toDb.TITLE = Objects.requireNonNull(txtTitle.getText()).toString();
                    toDb.NOTEPAD = Objects.requireNonNull(txtNotepad.getText()).toString();
                    toDb.DUEDATE = Objects.requireNonNull(txtDueDate.getText()).toString();
                    // Stored as "Y"/"N", matching the comparison used when the form is pre-filled.
                    toDb.PRIVATE = (swtPrivate.isChecked()) ? "Y" : "N";

                    // Title and due date are required. Returning early leaves the dialog open with
                    // the field error showing and no save started.
                    if (toDb.TITLE.isEmpty()) {
                        txtTitle.setError("Please enter title!");
                        return;
                    }
                    if (toDb.DUEDATE.isEmpty()) {
                        txtDueDate.setError("Please enter due date!");
                        return;
                    }

                    // The busy indicator stays up until onNext hides it.
                    curActivity.dlg.StatusView(true,"Please Wait...");
                    SYSDIARY finalToDb = toDb;
                    Observable.fromCallable(() ->{
                        SparseArray<String> response= new SparseArray<>();

                        try{
                            // Company and branch are always overwritten with the current
                            // profile's, so saving moves an existing entry into the active
                            // company/branch.
                            finalToDb.CO=GENESIS.CurrentProfile.CO;
                            finalToDb.BRANCH=GENESIS.CurrentProfile.BRANCH;
                            // A RECID of 0 marks a record not yet stored, so only then are the
                            // create user, date, time and device stamped; existing records keep
                            // their original values.
                            if (finalToDb.RECID == 0) {
                                finalToDb.CREATEUSER=GENESIS.CURRENT_USERCODE;
                                finalToDb.CREATEDATE = GENESIS.dateFormat.format(new Date());
                                finalToDb.CREATETIME = GENESIS.timeFormat.format(new Date());
                                finalToDb.CREATEMACID=GENESIS.DEVICE_ID;
                            }
                            // Entry date is set once and kept on later edits.
                            if(finalToDb.ENTRYDATE.isEmpty()) finalToDb.ENTRYDATE= GENESIS.dateFormat.format(new Date());
                            // The completion date always mirrors the due date. The calendar event
                            // below therefore starts and ends on the same day, and the import's
                            // COMPLETEDATE filter works on due dates.
                            finalToDb.COMPLETEDATE=finalToDb.DUEDATE;

                            // Both new and existing records go through the same update call;
                            // nothing else happens unless it returns true.
                            boolean blnResult = myDB.updateSYSDIARY(finalToDb);
                            if (blnResult) {
                                // A trigger row tagged "UPDATE" is written for inserts and edits
                                // alike, carrying account, title and dates.
                                myDB.createAppTrigger(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,"SYSDIARY", "UPDATE","", finalToDb.USERCODE,"","", finalToDb.ACCOUNT, finalToDb.TITLE, finalToDb.ENTRYDATE, finalToDb.DUEDATE);

                                try {

                                    Date startDate = Utils.String2Date("yyyy/MM/dd",finalToDb.COMPLETEDATE);
                                    Date endDate = Utils.String2Date("yyyy/MM/dd",finalToDb.DUEDATE);

                                    Utils.addEventToCalendar(curActivity ,myDB ,startDate , endDate , finalToDb.TITLE , finalToDb.NOTEPAD , finalToDb.MODCODE);
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }

                                // Status "0" closes the dialog in onNext; "EX" keeps it open and
                                // shows the message.
                                response.append(0, "0");
                                response.append(1, "Done");
                            }else{
                                response.append(0, "EX");
                                response.append(1, "Failed to save diary");
                            }
                        }catch (Exception e){
                            response.append(0, "EX");
                            response.append(1, e.getMessage());
                        }
                        return response;

                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> param) {
                            curActivity.dlg.StatusView(false,"");
                            try{
                                String strStatus = Utils.Number_Map_String(param,0);
                                String strMessage = Utils.Number_Map_String(param,1);
                                // Key 2 is read in case it holds a workflow message, which is
                                // shown in a success dialog. The save callable above only sets
                                // keys 0 and 1.
                                String strWorkflowErrorMessage = Utils.Number_Map_String(param,2);

                                if(!strStatus.isEmpty()){
                                    if(strStatus.equalsIgnoreCase("0")){
                                        if(!strWorkflowErrorMessage.isEmpty()){
                                            curActivity.dlg.SuccessDialog(strWorkflowErrorMessage);
                                        }
                                        try {
                                            // Rebuilds the calendar so the saved due date is
                                            // marked. Failures here are caught separately so the
                                            // edit dialog still closes.
                                            InfoDisplay();
                                            // Queues a one-time background server job whose name
                                            // includes the app id.
                                            Utils.RegisterOnceServerWork(curActivity , ("ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID));
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                        // The form closes only on a successful save; after any
                                        // error it stays open for another try.
                                        dialog.dismiss();
                                    }else{
                                        curActivity.dlg.ErrorDialog(strMessage);
                                    }
                                }else{
                                    curActivity.dlg.ErrorDialog(strMessage);
                                }
                            }catch (Exception e){
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }
            });
            // A long-press record has a due date but no title, so it gets the "New Diary" heading.
            if (rs != null && rs.TITLE != null && !rs.TITLE.isEmpty()) {
                title.setText(Utils.fromHtml("Edit Diary: " + rs.TITLE));
            } else {
                title.setText(Utils.fromHtml("New Diary"));
            }
            dialog.show();
        } catch (Exception e) {
            // Hides any busy indicator that may still be showing, so a failure while building the
            // dialog does not leave the screen blocked.
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Rebuilds the calendar widget from scratch: resets its range, clears markers, rebinds the day
     * and month callbacks, then loads markers for the next two months. Called on start, after a
     * save and after an import.
     */
    void InfoDisplay() {
        try{
            Calendar currDate = Calendar.getInstance();
            Calendar minDate = Calendar.getInstance();
            minDate.add(Calendar.YEAR, -10);

            Calendar maxDate = Calendar.getInstance();
            // Months can be browsed from the current month up to twenty years ahead, through
            // setMonthRange below.
            maxDate.add(Calendar.YEAR, 20);


            // The adapters are created against the calendar view and then dropped here.
            new MonthsAdapter(eventsCalendar, currDate, currDate);
            new WeeksAdapter(eventsCalendar, currDate, currDate);

            eventsCalendar.setToday(currDate);
            eventsCalendar.setPagingEnabled(true);
            eventsCalendar.setMonthRange(currDate, maxDate);
            eventsCalendar.setWeekStartDay(1, true);

            // Clearing before build means repeated calls do not keep markers from an earlier load.
            eventsCalendar.clearEvents();

            eventsCalendar.setCallback(new EventsCalendar.Callback() {
                @Override public void onDaySelected(Calendar selectedDate) {
                    try{
                        // The start and end are the same instant, so ViewDiaries searches a
                        // single-day range.
                        Date d1 = selectedDate.getTime();
                        Date d2 = selectedDate.getTime();
                        ViewDiaries(d1,d2);

                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
                @Override public void onDayLongPressed(Calendar selectedDate) {
                    try{
                        // A fresh record carrying only the pressed date as DUEDATE. EditItem
                        // treats it as an existing rs for pre-filling, and the save treats it as
                        // new when RECID is 0.
                        SYSDIARY rs = new SYSDIARY();
                        rs.DUEDATE=GENESIS.dateFormat.format(selectedDate.getTime());
                        EditItem(rs);

                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
                @Override public void onMonthChanged(Calendar month) {
                    try{
                        // Markers are loaded for a window from the shown month through
                        // Utils.IncrementMonth(...,2). Markers already added stay, because nothing
                        // is cleared here.
                        Date d3Date = month.getTime();
                        Date d2 = Utils.IncrementMonth(d3Date,2);
                        GetEvents(d3Date,d2);
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }
            });

            // Callbacks and range must be set before build so the built calendar uses them.
            eventsCalendar.build();



            // The first marker load covers now to two months ahead; later windows come from
            // onMonthChanged.
            GetEvents(new Date(),Utils.IncrementMonth(new Date(),2));

        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Adds one calendar marker per diary entry whose due date falls in the given range for the
     * current company and branch. It only adds, so callers clear the calendar first when they need
     * a full refresh.
     */
    void GetEvents(Date fromDATE,Date toDATE){
        try{
            // Both dates are formatted with the app's date format before searching; the trailing
            // "", 0, 0 arguments are passed through unchanged.
            List<SYSDIARY> lstDiary = myDB.searchSYSDIARY(GENESIS.CurrentProfile.CO ,GENESIS.CurrentProfile.BRANCH,GENESIS.dateFormat.format(fromDATE),GENESIS.dateFormat.format(toDATE),"",0,0);
            Log.i("EVENTS","TOTAL EVENTS:"+lstDiary.size());
            for(SYSDIARY rs:lstDiary){
                try {
                    Calendar dtDiaryDate = Calendar.getInstance();
                    // Markers use DUEDATE parsed as yyyy/MM/dd. A row that fails to parse is
                    // skipped by the inner catch, and the remaining rows are still added.
                    dtDiaryDate.setTime(Utils.String2Date("yyyy/MM/dd", rs.DUEDATE));

                    eventsCalendar.addEvent(dtDiaryDate);

                }catch (Exception e){
                    e.fillInStackTrace();
                }
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Shows the diary entries in a date range in a list dialog, with edit, delete and info
     * actions. Closing the dialog refreshes the calendar markers. An empty result shows nothing at
     * all.
     */
    void ViewDiaries(Date fromDATE , Date toDATE){
        try{
            List<SYSDIARY> lstDiary = myDB.searchSYSDIARY(GENESIS.CurrentProfile.CO ,GENESIS.CurrentProfile.BRANCH,GENESIS.dateFormat.format(fromDATE),GENESIS.dateFormat.format(toDATE),"",0,0);
            // Returning here also matters after a delete: if the last entry is gone, the reopened
            // list is simply not shown.
            if(lstDiary.isEmpty()) return;

            if (dialog_browser == null) {
                dialog_browser = new GenesisDialog(curActivity, Gravity.CENTER);
            }
            // The content view is set again on every call, so the views and listeners found below
            // always belong to the current layout.
            dialog_browser.setContentView(R.layout.dialog_diary_list);

            // Dialog header
            TextView title = dialog_browser.findViewById(R.id.title);

            RecyclerView list = dialog_browser.findViewById(R.id.lstResults);
            ImageButton btnClose = dialog_browser.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(v -> dialog_browser.dismiss());
            list.setLayoutManager(new LinearLayoutManager(this));
            list.setItemAnimator(new DefaultItemAnimator());
            // The adapter is handed ACCDB so each row can show account details.
            RecyclerDiaryEventsAdapter adapter = new RecyclerDiaryEventsAdapter(this, ACCDB, lstDiary);

            list.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecyclerDiaryEventsAdapter.ItemClickListener() {
                @Override public void onItemClick(View view, SYSDIARY catRow) {
                    try {
                        // Editing and deleting need the same access flag, entry 5 = "Y", that
                        // shows the action menu; otherwise the tap is ignored.
                        if (!Utils.Number_Map_String(GENESIS.USER_APP_Access, 5).equalsIgnoreCase("Y")) {
                            return;
                        }
                        EditItem(catRow);
                    } catch (Throwable t) {
                        t.fillInStackTrace();
                    }
                }
                @Override public void onDeleteClick(View report, SYSDIARY catRow) {
                    try {
                        if (!Utils.Number_Map_String(GENESIS.USER_APP_Access, 5).equalsIgnoreCase("Y")) {
                            return;
                        }

                        // The list is dismissed first, which also fires its refresh listener, and
                        // the confirm dialog is shown on its own.
                        dialog_browser.dismiss();
                        GenesisDialog dialog;
                        dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                        dialog.setContentView(R.layout.dialog_query);
                        TextView title = dialog.findViewById(R.id.title);
                        TextView message = dialog.findViewById(R.id.message);
                        ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                        btnClose.setOnClickListener(v -> dialog.dismiss());
                        Button btnYes = dialog.findViewById(R.id.btnYes);
                        Button btnNo = dialog.findViewById(R.id.btnNo);

                        btnNo.setOnClickListener(v -> dialog.dismiss());
                        btnYes.setOnClickListener(v -> {
                            try {
                                // Rows are deleted by RECID; a "DELETE" trigger is recorded only
                                // when the delete reports success.
                                boolean blnDeleted = myDB.deleteSYSDIARY(catRow.RECID);


                                if (blnDeleted) {

                                    myDB.createAppTrigger(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,"SYSDIARY", "DELETE","", catRow.USERCODE,"","", catRow.ACCOUNT, catRow.TITLE, catRow.ENTRYDATE, catRow.DUEDATE);
                                    dialog.dismiss();
                                } else {
                                    dlg.ErrorDialog("Failed to delete diary.");
                                }
                            } catch (Exception e) {
                                dlg.ErrorDialog(e.getMessage());
                            }
                        });
                        btnNo.setText("[No]");
                        btnYes.setText("[Yes]");
                        title.setText(Utils.fromHtml("Delete"));
                        message.setText(Utils.fromHtml("Are you sure you want to delete <b>" + catRow.TITLE + "</b>?"));

                        // Any way the confirm dialog closes (yes, no or the close button) reopens
                        // the list for the same range, reading fresh data so a deleted row drops
                        // out.
                        dialog.setOnDismissListener(di -> ViewDiaries(fromDATE,toDATE));

                        dialog.show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                @Override public void onInfoClick(View view, SYSDIARY catRow) {
                    try{
                        // The list is closed while the info dialog is open; both its close and
                        // error callbacks reopen the list for the same range.
                        dialog_browser.dismiss();
                        curActivity.dlg.OpenDiary(catRow,ACCDB, new DialogUtils.DialogListenerCallback() {
                            @Override
                            public void onClose() {
                                ViewDiaries(fromDATE,toDATE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                ViewDiaries(fromDATE,toDATE);
                            }
                        });
                    } catch (Throwable t) {
                        t.fillInStackTrace();
                    }
                }
            });

            // The heading shows the range in the app's date format; for a single tapped day both
            // dates are the same.
            title.setText(Utils.fromHtml("Diary <b>"+GENESIS.dateFormat.format(fromDATE)+"</b> to <b>"+GENESIS.dateFormat.format(toDATE)+"</b>"));

            // Clears a busy indicator a caller may have left showing.
            curActivity.dlg.StatusView(false,"");

            // Each close of the list clears all markers and reloads them across the calendar's own
            // min and max months. This way deletes and edits are reflected without rebuilding the
            // widget.
            dialog_browser.setOnDismissListener(di -> {
                try{
                    Date minDate = eventsCalendar.getMMinMonth().getTime();
                    Date maxDate = eventsCalendar.getMMaxMonth().getTime();
                    eventsCalendar.clearEvents();
                    GetEvents(minDate , maxDate);
                }catch (Exception e){
                    e.fillInStackTrace();
                }
            });
            dialog_browser.show();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
    /**
     * Registered as a field initialiser because AndroidX requires registerForActivityResult to be
     * called before the activity is started. It handles results from the debtor and creditor
     * pickers opened by the account field.
     */
    protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Cancelled or other non-OK results are ignored, and so is an OK result with no data.
            if (result.getResultCode() == Activity.RESULT_OK) {
                // There are no request codes
                Intent data = result.getData();
                if(data!=null){
                    Bundle bExtras = data.getExtras();

                    String strStatus="";
                    String strMessage="";

                    if (bExtras != null) {
                        // Checks run in order, so when both spellings are present the later key
                        // wins: "STATUS" beats "Status", and for messages "MESSAGE" beats "MSG",
                        // which beats "Message".
                        if (bExtras.containsKey("Status")) {       //Code
                            strStatus = bExtras.getString("Status");
                        }
                        if (bExtras.containsKey("STATUS")) {       //Code
                            strStatus = bExtras.getString("STATUS");
                        }
                        if (bExtras.containsKey("Message")) {      //Message
                            strMessage = bExtras.getString("Message");
                        }
                        if (bExtras.containsKey("MSG")) {      //Message
                            strMessage = bExtras.getString("MSG");
                        }
                        if (bExtras.containsKey("MESSAGE")) {      //Message
                            strMessage = bExtras.getString("MESSAGE");
                        }
                    }

                    // The status is compared in lower case: "0" is success, "1" is failure, and
                    // any other value, including an empty one, does nothing.
                    switch (Objects.requireNonNull(strStatus).toLowerCase()) {
                        case "0":
                            // SUCCESS
                            if (!Objects.requireNonNull(strMessage).isEmpty())
                            {
                                dlg.SuccessDialog(strMessage);
                            }

                            // The picked debtor's account fills the open edit form's account
                            // field. If a creditor extra is also present, it is applied afterwards
                            // and wins.
                            if (bExtras.containsKey("DEBMASTER")){
                                DEBMaster selAccount = (DEBMaster) bExtras.get("DEBMASTER");
                                if (selAccount != null)
                                {
                                    if(txtAccount!=null) txtAccount.setText(selAccount.Account);
                                }
                            }

                            if (bExtras.containsKey("CRDMASTER")){
                                CRDMaster selAccount = (CRDMaster) bExtras.get("CRDMASTER");
                                if (selAccount != null)
                                {
                                    if(txtAccount!=null) txtAccount.setText(selAccount.Account);
                                }
                            }

                            break;
                        // Status "1" only shows the message, and only when one was supplied.
                        case "1":
                            // Status "1" marks a failed operation.
                            if (!Objects.requireNonNull(strMessage).isEmpty())
                            {
                                dlg.ErrorDialog(strMessage);
                            }
                            break;
                        default:

                            break;
                    }

                }
            }
        }
    });
    // ################################  Main Part ################################
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);

        try{
            // Binding runs first so inherited view setup is done before any controls are looked
            // up.
            Binding();
            // curActivity must be set before the database helpers, session and dialogs below,
            // because they use it or the activity context.
            curActivity=this;

            myDB = new hubDB(this);
            ACCDB = new accountDB(this);

            // The session supplies the default user code for new diary entries.
            session = new LOCAL_SESSION(curActivity);

            // ┌────────────────────────────────────────────────────────────────────────────────────────┐
            // │1. DATABASE INI                                                                         │
            // └───────────────────────────────────────────────────┬────────────────────────────────────┘
            DB_INI();

            // Settings entry 904 equal to "Y" turns on the secondary screen. The flag is set
            // before SetupSecondaryDisplay runs, and DB_INI must already have loaded the settings.
            activate_secondary_screen=(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,904).equalsIgnoreCase("Y"));
            SetupSecondaryDisplay();
            // The header loads before the main controls; loadMain_Controls ends by building the
            // calendar, which needs myDB and the profile to be ready.
            loadHeader_Controls();
            loadMain_Controls();

        }
        catch (Exception ex){
            // Any setup failure is only shown as a toast, so the screen may stay partly built.
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
        }

        // Runs outside the try, so messaging registration happens even if control setup failed.
        RegisterRabbitMQ();
        // back custom control
        try {
            // The back-invoked dispatcher only exists from Android 13 (TIRAMISU), so older
            // versions skip this callback.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ){
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback( OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        () -> Out());
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }

    }

}
