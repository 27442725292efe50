/*
 * Lists the card devices held in the local hubDB page by page, filtered by a search word, and lets
 * the user add, edit, copy, delete and bulk-import them. onCreateView resolves the host
 * MyAppActivity, opens the database and builds the header, empty-state and main controls, and
 * loadMain_Controls then starts the first RefreshMethod(1). Every database or network job runs in
 * Observable.fromCallable on the io scheduler and reports back on the main thread. The result is
 * either a device list or a SparseArray whose key 0 holds a code ("0" means success) and key 1 a
 * message, and each subscription is kept in disposables until onDestroy clears it. RefreshMethod
 * records last_page, so saves, deletes and pull-to-refresh reload the page the user was on, while
 * search and import return to page 1.
 */
package za.co.melsania.genesissystems.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.PayUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.SysCardDevice;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerCardDeviceAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Needs a MyAppActivity host, because every dialog and status message goes through that activity's
 * dlg field, which onCreateView assigns before any control is built.
 */
public class CardDevicesFragment extends Fragment {
    /**
     * Set in onCreateView by casting getActivity(); when it is null no controls are built and the
     * fragment only shows a toast.
     */
    private MyAppActivity curActivity;
    LOCAL_SESSION session;
    hubDB myDB;
    /**
     * Holds every Rx subscription the fragment starts; clearing it in onDestroy disposes them, so
     * late results are not delivered to a destroyed view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * last_page is the page most recently requested by RefreshMethod, page_max is the page size
     * passed to searchSysCardDevice, and query is the trimmed search text that loadMain_Controls
     * writes back into the search box when the view is rebuilt.
     */
    int last_page=1; final int page_max=10; String query ="";
    private TextInputEditText edtWords;    private SwipeRefreshLayout swipeRefreshLayout;
    private View EmptyView;
    private TextView MessageEmpty;
    RecyclerCardDeviceAdapter objAdapter;private RecyclerView listDoc;
    private LinearLayout vwPager; TextView txtFooter;
    /**
     * Starts empty and is filled in loadMain_Controls from the profile group; EditItem's issuer
     * spinner is built from whatever this array holds when the dialog opens.
     */
    private String[] ISSUERS = new String[] {};

    public CardDevicesFragment() {
    }

    /**
     * Pops the back stack to leave the screen; the header's power button is wired to this.
     */
    void Out()
    {
        getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View root)
    {
        ImageView btnPower=root.findViewById(R.id.btnPower);
        TextView txtHeader=root.findViewById(R.id.txtHeader);
        // The title comes from the activity, which onCreateView sets to "Card Device" before
        // calling this method.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(view -> Out());
    }

    /**
     * Only looks up the empty-state views; ShowRecords later switches between them and the list,
     * so this must run before the first load result arrives.
     */
    void loadEmpty_Controls(View root)
    {
        EmptyView =root.findViewById(R.id.EmptyForm);
        MessageEmpty=root.findViewById(R.id.txtEmpty);
    }

    /**
     * Wires the device list, pull-to-refresh, search box and menu button, starts the first load
     * and picks the issuer list; any exception in this setup ends in a long toast and leaves the
     * remaining steps undone.
     */
    void loadMain_Controls(View root)
    {
        try {
            ImageButton btnMenu=root.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(view -> PageOptions());
            edtWords =root.findViewById(R.id.edtWords);
            listDoc = root.findViewById(R.id.lstEvents);
            swipeRefreshLayout = root.findViewById(R.id.swiperefresh);
            vwPager=root.findViewById(R.id.pagePager);
            txtFooter=root.findViewById(R.id.txtFooter);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            listDoc.setLayoutManager(mLayoutManager);
            listDoc.setItemAnimator(new DefaultItemAnimator());
            // The swipe spinner is stopped at once because RefreshMethod shows its own status
            // view; the reload keeps the current page instead of going back to page 1.
            swipeRefreshLayout.setOnRefreshListener(()->{
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            // Reacts only on key-down of Enter, numpad Enter or Search; returning true consumes
            // the key, and every other key or key-up returns false so the field handles it
            // normally.
            edtWords.setOnKeyListener((v, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                    query=Objects.requireNonNull(edtWords.getText()).toString().trim();
                    // A new filter can have fewer pages than the old one, so the search always
                    // restarts at page 1.
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });

            // Puts the previous search text back after the view is recreated, so the box matches
            // the filter RefreshMethod is about to use.
            edtWords.setText(query);
            edtWords.setOnClickListener(view -> {
                try {
                    // Tapping the box opens the app's full keyboard; its callback reports key 0 as
                    // a code, key 1 as a message and key 2 as the typed value, and only code "0"
                    // applies the value as the new query and reloads page 1.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String CODE=Utils.Number_Map_String(result, 0);
                            String MESSAGE=Utils.Number_Map_String(result, 1);
                            String VALUE=Utils.Number_Map_String(result, 2);
                            if (CODE.equalsIgnoreCase("0")) {
                                edtWords.setText(VALUE);
                                query=VALUE;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            }
                            else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {
                            curActivity.dlg.ErrorDialog(t.getMessage());
                        }
                    });
                }
                catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            // The first load is started before ISSUERS is chosen; that is possible because loading
            // never reads ISSUERS.
            RefreshMethod(1);
            edtWords.requestFocus();

            // A Java switch on a null String throws, so a missing PROFILE_GROUP (or a null
            // CurrentProfile) lands in the catch below and leaves ISSUERS empty.
            switch (GENESIS.CurrentProfile.PROFILE_GROUP) {
                case "S2S" :
                    // Each recognised profile group gets a fixed issuer list; all but one of these
                    // lists are two entries long and share the same first entry.
                    ISSUERS = new String[] {
                            "SHOP2SHOP"
                    };
                    break;
                case "THRIVE" :
                    ISSUERS = new String[] {
                        "TJ","WIZZIT"
                    };
                    break;
                case "NEDBANK" :
                    ISSUERS = new String[] {
                        "TJ","NEDBANK"
                    };
                    break;
                case "FNB" :
                    ISSUERS = new String[] {
                            "TJ","FNB"
                    };
                    break;
                case "CAPITEC" :
                    ISSUERS = new String[] {
                            "TJ","CAPITEC"
                    };
                    break;
                // Any unrecognised profile group gets the full seven-entry issuer list.
                default:
                    ISSUERS = new String[] {
                            "TJ","WIZZIT","SHOP2SHOP","NEDBANK","FNB","CAPITEC","ADDPAY"
                    };
                    break;
            }
        }
        catch (Exception ex)
        {
            ex.fillInStackTrace();
            Toast.makeText(getContext(),"Window Error: "+ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the dlg_profile_tasks layout, which has four buttons; only the first two are shown,
     * and each button closes the menu before it runs its action.
     */
    protected void PageOptions() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView txtTitle = dialog.findViewById(R.id.title);
            ImageButton btnClose=dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog.dismiss());

            Button btn1=dialog.findViewById(R.id.btn1);
            Button btn2=dialog.findViewById(R.id.btn2);
            Button btn3=dialog.findViewById(R.id.btn3);
            Button btn4=dialog.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("New Device"));
            btn2.setText(Utils.fromHtml("Import Devices"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,R.drawable.open_link_50), null, null);

            // Passing null for both records opens EditItem as a blank "New Card Device" form.
            btn1.setOnClickListener(view -> { dialog.dismiss(); EditItem(null,null); });
            btn2.setOnClickListener(view -> { dialog.dismiss(); actImportRecord(); });

            txtTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        }
        catch(Exception ex)
        {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Imports card devices in up to three stages on a background thread: the S2S_GetTerminals
     * fetch, the PayCloud_GetTerminals fetch, and a server SQL query whose rows are saved one by
     * one into the local database. It then builds one HTML summary and returns it as code/message
     * in a SparseArray.
     */
    void actImportRecord() {
        try {
            // The status view opens before the background work starts, and the callable changes
            // its text as each stage begins.
            curActivity.dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> result = new SparseArray<>();
                try {
                    if (GENESIS.CurrentProfile != null) {
                        // The previous API_LICENSE_SKIP value is stored here and is put back at
                        // the end of the import, once all three stages have run.
                        String SYS_TASK_SKIP_LICENSE=GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP="Y";
                        // Upper-cased CO and BRANCH are used both to filter the server query and
                        // to fill in rows that arrive without a company.
                        String CO=GENESIS.CurrentProfile.CO.toUpperCase();
                        String BRANCH=GENESIS.CurrentProfile.BRANCH.toUpperCase();
                        // str_success collects the imported-count line, str_failed collects
                        // failures that decide the result code, and str_api_error collects
                        // diagnostics and fetch errors, which are shown whatever the outcome.
                        StringBuilder str_success= new StringBuilder();
                        StringBuilder str_failed= new StringBuilder();
                        PayUtils payUtil = new PayUtils(curActivity);
                        StringBuilder str_api_error= new StringBuilder();
                        // The three counts are only added together when the server query returns a
                        // row array; if it doesn't, the first two counts are never reported.
                        int ck_count=0; int ck_pay_count=0; int ck_s2s_count=0;
                        if (GENESIS.CurrentProfile!=null) {
                            // This stage runs only when the profile has a non-empty S2SCODE and
                            // system parameter 203 reads "Y". Its code, queue and base URL lines
                            // are added to the summary before the fetch, so they appear even when
                            // the fetch succeeds.
                            if (!GENESIS.CurrentProfile.S2SCODE.isEmpty() && Utils.Number_Map_String(GENESIS.SYS_Param, 203).equalsIgnoreCase("Y")) {
                                str_api_error.append("S2S Code: <b>").append(GENESIS.CurrentProfile.S2SCODE.toUpperCase()).append("</b><br/>");
                                str_api_error.append("S2S QUEUE: <b>").append(Utils.Number_Map_String(GENESIS.SYS_Param, 209)).append("</b><br/>");
                                str_api_error.append("S2S BASE URL: <b>").append(Utils.Number_Map_String(GENESIS.SYS_Param, 224)).append("</b><br/>");
                                curActivity.dlg.StatusView(true,"Importing <strong>Shop2Shop Devices</strong>...");
                                SparseArray<String> ApiResult = payUtil.S2S_GetTerminals(myDB);
                                // GENESIS is re-initialised and its local parameters reloaded
                                // right after the terminal fetch and before its result is read.
                                GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
                                GENESIS.LoadLocalParameters(curActivity);
                                // A key 0 other than "0" marks a failed fetch, and key 1 is then
                                // shown in red. Key 2 is parsed as the imported count either way.
                                if (!Utils.Number_Map_String(ApiResult, 0).equalsIgnoreCase("0")) {
                                    String apiJSON = Utils.Number_Map_String(ApiResult, 1);
                                    str_api_error.append("S2S API ERROR: <font color='#950803'><b>").append(apiJSON).append("</b></font><br/>");
                                }
                                ck_s2s_count = Utils.String2Int(Utils.Number_Map_String(ApiResult, 2));
                            }
                        }
                        // This stage is controlled separately by system setting 705 being "Y" and
                        // follows the same code, message and count convention.
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 705).equalsIgnoreCase("Y")) {
                            curActivity.dlg.StatusView(true,"Importing <strong>AddPay Devices</strong>...");
                            SparseArray<String> ApiResult = payUtil.PayCloud_GetTerminals(myDB);
                            if (!Utils.Number_Map_String(ApiResult, 0).equalsIgnoreCase("0")) {
                                String apiJSON = Utils.Number_Map_String(ApiResult, 1);
                                str_api_error.append("AddPay API ERROR: <font color='#950803'><b>").append(apiJSON).append("</b></font><br/>");
                            }
                            ck_pay_count = Utils.String2Int(Utils.Number_Map_String(ApiResult, 2));
                        }
                        curActivity.dlg.StatusView(true,"Importing <strong>Card Devices</strong>...");

                        // Selects only server rows bound to this device's DEVICE_ID and leaves out
                        // the two issuer values named in the NOT IN clause.
                        String sql="SELECT T0.[CO], T0.[BRANCH], T0.[DEVICEID], T0.[BANKNAME], T0.[DEVICETYPE], T0.[REFERENCEID], T0.[DEFAULTMACID], T0.[DEFAULTTILL], T0.[HOSTADDRESS], T0.[UNIQUEID], T0.[SERIALNO], T0.[ISSUER], T0.[STATUS]   "+
                                "FROM [SysCardDevices] T0 WITH(NOLOCK)  WHERE T0.[DEFAULTMACID]="+Utils.QuotedStr(GENESIS.DEVICE_ID)+" AND T0.[ISSUER] NOT IN('SHOP2SHOP','ADDPAY') ";
                        // The company filter applies only when both parts are present; for
                        // example, CO "ABC" with an empty BRANCH imports this device's rows for
                        // every company.
                        if ((!CO.isEmpty()) && (!BRANCH.isEmpty())) {
                            sql+=" AND T0.[CO]="+Utils.QuotedStr(CO)+" AND T0.[BRANCH]="+Utils.QuotedStr(BRANCH)+" ";
                        }
                        // The server reply carries CODE, MESSAGE and RESULT fields. A null reply
                        // adds nothing to str_success or str_failed, so the import then reports
                        // "nothing Found To Imported".
                        JsonObject jsonObj=GENESIS.connection.GetSQLResultJson(sql,"T");
                        if (jsonObj != null) {
                            String CODE= Utils.JSON_String(jsonObj,"CODE");
                            if (CODE.equalsIgnoreCase("0")) {
                                // When RESULT is not an array, nothing is saved and no count line
                                // is written, even though CODE was "0".
                                if (jsonObj.get("RESULT") instanceof JsonArray) {
                                    JsonArray rows = jsonObj.getAsJsonArray("RESULT");
                                    for (int idx = 0; idx < rows.size(); idx++) {
                                        JsonObject row = rows.get(idx).getAsJsonObject();
                                        if (row!=null) {
                                            SysCardDevice rec= JSONObjectConvert.JSON2CARDDEVICE(row);
                                            // Rows with an empty DEVICEID are skipped but still
                                            // counted, because ck_count is taken from rows.size()
                                            // below.
                                            if (!rec.DEVICEID.isEmpty()) {
                                                // A row without a company gets the profile's CO and
                                                // BRANCH; rows that do have a CO keep their own
                                                // BRANCH.
                                                if (rec.CO.isEmpty()) {
                                                    rec.CO=CO; rec.BRANCH=BRANCH;
                                                }
                                                // Each failed local save adds a line to str_failed,
                                                // and any such line turns the whole result into code
                                                // "X".
                                                if (!myDB.updateSysCardDevice(rec)) {
                                                    str_failed.append("Failed Local Save <strong>").append(rec.BANKNAME).append("(").append(rec.DEVICEID).append(")").append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                    }
                                    ck_count = rows.size();
                                    // Example: 4 server rows, 2 from the PayCloud stage and 3 from
                                    // the S2S stage give "Card Devices 9 Imported!".
                                    str_success.append("Card Devices <strong>").append(ck_count+ck_pay_count+ck_s2s_count).append("</strong> Imported!<br/>");
                                }
                            }
                            else
                            {
                                // A server CODE other than "0" puts the server's MESSAGE into
                                // str_failed. If that message is empty, str_failed stays empty and
                                // the import still reports success.
                                String MESSAGE=Utils.JSON_String(jsonObj,"MESSAGE");
                                str_failed.append(MESSAGE);
                            }
                        }
                        GENESIS.API_LICENSE_SKIP=SYS_TASK_SKIP_LICENSE;
                        // Code "0" when nothing failed, with the diagnostics followed by either
                        // the count line or the "nothing found" text; otherwise code "X" with the
                        // diagnostics followed by the failure lines.
                        if (str_failed.toString().isEmpty()) {
                            result.put(0, "0");
                            if (str_success.toString().isEmpty()) {
                                result.put(1, str_api_error+"<br/><br/>nothing Found To Imported");
                            }
                            else {
                                result.put(1, str_api_error+"<br/><br/>"+str_success);
                            }
                        }
                        else {
                            result.put(0, "X");
                            result.put(1, str_api_error+"<br/><br/>"+str_failed);
                        }
                    }
                    else {
                        // Returned when no profile is loaded; the catch below returns the same
                        // code with the exception's message.
                        result.put(0, "E-0006");
                        result.put(1, "Sorry, App is Not Registered!");
                    }
                }
                catch (Exception ex) {
                    ex.fillInStackTrace();
                    result.put(0, "E-0006");
                    result.put(1, ex.getMessage());
                    result.put(2, "");
                }
                return result;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) { disposables.add(d); }
                @Override
                public void onNext(@NonNull SparseArray<String> result) {
                    try {
                        curActivity.dlg.StatusView(false,"");
                        String CODE=Utils.Number_Map_String(result, 0);
                        String MESSAGE=Utils.Number_Map_String(result, 1);
                        // An empty code is treated as an error. On success, closing the dialog (or
                        // a dialog error) reloads page 1, so imported devices show from the start
                        // of the list.
                        if (CODE.isEmpty()) {
                            curActivity.dlg.ErrorDialog(MESSAGE);
                        }
                        else
                        if (CODE.equalsIgnoreCase("0")) {
                            curActivity.dlg.SuccessDialog(MESSAGE, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose(){
                                    RefreshMethod(1);
                                }
                                @Override
                                public void onError(Throwable t) {
                                    RefreshMethod(1);
                                }
                            });
                        }
                        else {
                            curActivity.dlg.ErrorDialog(MESSAGE);
                        }
                    }
                    catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }
                @Override
                public void onError(@NonNull Throwable e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
                @Override
                public void onComplete() { }
            });
        }
        catch(Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Switches between the device list and the empty-state view, and resets the empty message on
     * every call.
     */
    private void ShowRecords(boolean RecFound_visibility)
    {
        MessageEmpty.setText(Utils.fromHtml("No card devices found!!"));
        if (RecFound_visibility)
        {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else
        {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the pager from myDB.TOTAL_PAGES and myDB.PAGE_NUM as they stand after the search. It
     * shows "<<" and the previous page when past page 1, the current page as a styled button with
     * no click handler, the next page, and ">>" while pages remain. Example: page 3 of 5 gives <<
     * 2 3 4 >>, and page 1 of 5 gives 1 2 >>.
     */
    private void ShowPagination(int page_num,List<SysCardDevice> result) {
        if (myDB.TOTAL_PAGES>0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);
            // With one page, or a requested page beyond the total, only the footer is filled and
            // the pager stays empty.
            if ((myDB.TOTAL_PAGES > 0) && (myDB.TOTAL_PAGES!=1) && (page_num<=myDB.TOTAL_PAGES)) {
                // btn_num is an exclusive upper bound, so the forward loop below adds at most one
                // page after the current one.
                int btn_num = page_num + 2;
                boolean FIRST_PAGE_ACTIVE = false;
                if (page_num > 1) {
                    Button btn = new Button(curActivity);
                    btn.setLayoutParams(params);
                    btn.setTag(1);
                    btn.setText("<<");
                    btn.setHint("First Page");
                    // Page tags are stored as Integer, so the cast back to int gives the page to
                    // reload.
                    btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btn);
                    // The loop runs once, from page_num-1 up to page_num, so only the immediately
                    // previous page gets a button.
                    int idx = page_num - 1;
                    while (idx < page_num) {
                        if (idx > 0) {
                            btn = new Button(curActivity);
                            btn.setLayoutParams(params);
                            btn.setTag(idx);
                            btn.setText(String.valueOf(idx));
                            btn.setHint("Page " + idx);
                            btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(btn);
                        }
                        idx++;
                    }
                } else {
                    FIRST_PAGE_ACTIVE = true;
                }
                // the current page is shown highlighted and is not clickable
                if (FIRST_PAGE_ACTIVE) {
                    Button btn = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    btn.setLayoutParams(params);
                    btn.setTag(page_num);
                    btn.setText(String.valueOf(page_num));
                    btn.setHint("Page " + page_num);
                    vwPager.addView(btn);
                } else {
                    // All three branches build the same styled, non-clickable button; only the
                    // position in the list changes.
                    if (page_num == myDB.TOTAL_PAGES) {
                        Button btn = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                        btn.setLayoutParams(params);
                        btn.setTag(page_num);
                        btn.setText(String.valueOf(page_num));
                        btn.setHint("Page " + page_num);
                        vwPager.addView(btn);
                    }
                    else {
                        Button btn = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                        btn.setLayoutParams(params);
                        btn.setTag(page_num);
                        btn.setText(String.valueOf(page_num));
                        btn.setHint("Page " + page_num);
                        vwPager.addView(btn);
                    }
                }
                int idx = page_num + 1;
                while (idx < btn_num) {
                    // Stops the forward button past the end; on page 5 of 5 no next button and no
                    // ">>" are added.
                    if (idx <= myDB.TOTAL_PAGES) {
                        Button btn = new Button(curActivity);
                        btn.setLayoutParams(params);
                        btn.setTag(idx);
                        btn.setText(String.valueOf(idx));
                        btn.setHint("Page " + idx);
                        btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btn);
                    }
                    idx++;
                }
                if (page_num < myDB.TOTAL_PAGES) {
                    Button btn = new Button(curActivity);
                    btn.setLayoutParams(params);
                    btn.setTag(myDB.TOTAL_PAGES);
                    btn.setText(">>");
                    btn.setHint("Last Page");
                    btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btn);
                }
            }
        }
        else {
            // With no page count, the footer shows the number of rows in this result instead, for
            // example "Records 7".
            txtFooter.setText(Utils.fromHtml("Records <b>" + result.size()+ "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * last_page is set before the load starts, so later reloads reuse this page even if this load
     * fails. The search uses the profile's CO, the current query, this page and page_max; any
     * exception in it becomes an empty list, which shows the empty view.
     */
    private void RefreshMethod(int page) {
        last_page=page;
        curActivity.dlg.StatusView(true,"Loading Records...");
        Observable.fromCallable(() -> {
            List<SysCardDevice> objResult= new ArrayList<>();
            try {
                objResult = myDB.searchSysCardDevice(GENESIS.CurrentProfile.CO,query,page, page_max);
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            return objResult;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<SysCardDevice>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) { disposables.add(d); }
            @Override
            public void onNext(@NonNull List<SysCardDevice> result) {
                curActivity.dlg.StatusView(false,"");
                try {
                    ShowPagination(page,result);
                    // A new adapter is made on every load, and the click handlers below capture
                    // this page's result list.
                    objAdapter = new RecyclerCardDeviceAdapter(result);
                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListener(new RecyclerCardDeviceAdapter.ClickListener() {
                        @Override
                        public void onEditClick(View v, int position) {
                            // Edit passes the row as editRec, so saving updates that same object;
                            // duplicate passes it as cpyRec, so saving creates a new record.
                            SysCardDevice objRec=result.get(position);
                            if (objRec!=null) {
                                try {
                                    EditItem(objRec, null);
                                }
                                catch (Exception ex) {
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }
                        }
                        @Override
                        public void onDuplicateClick(View v, int position) {
                            SysCardDevice objRec=result.get(position);
                            if (objRec!=null) {
                                try {
                                    EditItem(null,objRec);
                                }
                                catch (Exception ex) {
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }
                        }
                        @Override
                        public void onDeleteClick(View v, int position) {
                            // Deletes by RECID on a background thread. Only a successful delete
                            // records a "CREDITCARD"/"REMOVE" app trigger with the device ID and
                            // MAC ID, and then the same page is reloaded.
                            SysCardDevice objRec=objAdapter.getItem(position);
                            curActivity.dlg.StatusView(true,"Please Wait...");
                            Observable.fromCallable(() -> {
                                SparseArray<String> result = new SparseArray<>();
                                try {
                                    if (myDB.deleteSysCardDevice(objRec.RECID)) {
                                        myDB.createAppTrigger(objRec.CO,"","CREDITCARD","REMOVE", "",objRec.DEVICEID,"","","",objRec.DEFAULTMACID,"");
                                        result.append(0, "0");
                                        result.append(1, "Done");
                                    } else {
                                        result.append(0, "EX");
                                        result.append(1, "Failed To Remove Card Device!");
                                    }
                                } catch (Exception ex) {
                                    result.append(0, "EX");
                                    result.append(1, ex.getMessage());
                                }
                                return result;
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                    disposables.add(d);
                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> result) {
                                    curActivity.dlg.StatusView(false, "");
                                    try {
                                        String CODE = Utils.Number_Map_String(result, 0);
                                        String MESSAGE = Utils.Number_Map_String(result, 1);
                                        if (CODE.isEmpty()) {
                                            curActivity.dlg.ErrorDialog(MESSAGE);
                                        } else {
                                            if (CODE.equalsIgnoreCase("0")) {
                                                try {
                                                    RefreshMethod(last_page);
                                                } catch (Exception ex) {
                                                    ex.fillInStackTrace();
                                                }
                                            } else {
                                                curActivity.dlg.ErrorDialog(MESSAGE);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        curActivity.dlg.ErrorDialog(ex.getMessage());
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                        }
                        // Item taps and moves are accepted but do nothing.
                        @Override
                        public void onItemClick(View v, int position) { }
                        @Override
                        public void onMovedItem(int fromPosition, int toPosition) { }
                    });
                    // The list stays hidden whenever the page returned no rows.
                    ShowRecords(!result.isEmpty());
                }
                catch (Exception ex) {
                    // When building the page fails, the empty view is shown alongside the error.
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            }
            @Override
            public void onError(@NonNull Throwable e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
            @Override
            public void onComplete() { }
        });
    }

    /**
     * Opens the device form in one of three modes: editRec set edits that record, cpyRec set
     * pre-fills a new record from a copy, and both null gives a blank form. Saving validates the
     * fields, writes on a background thread, records an "UPDATE" app trigger, and reloads the
     * current page.
     */
    void EditItem(SysCardDevice editRec,SysCardDevice cpyRec) {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_edit_card_device);
            TextView txtTitle = dialog.findViewById(R.id.title);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            Button btnSend = dialog.findViewById(R.id.button);
            Button btnMe=dialog.findViewById(R.id.btnMe);
            TextInputEditText txtCode=dialog.findViewById(R.id.txtCode);
            // Each text field opens the app's full keyboard when tapped; only callback code "0"
            // writes the typed value (key 2) into the field, and any other code shows key 1 as an
            // error.
            txtCode.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String CODE=Utils.Number_Map_String(result, 0);
                            String MESSAGE=Utils.Number_Map_String(result, 1);
                            String VALUE=Utils.Number_Map_String(result, 2);
                            if (CODE.equalsIgnoreCase("0")) {
                                txtCode.setText(VALUE);
                            }
                            else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {
                            curActivity.dlg.ErrorDialog(t.getMessage());
                        }
                    });
                }
                catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            TextInputEditText txtDesc=dialog.findViewById(R.id.txtDesc);
            txtDesc.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtDesc, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String CODE=Utils.Number_Map_String(result, 0);
                            String MESSAGE=Utils.Number_Map_String(result, 1);
                            String VALUE=Utils.Number_Map_String(result, 2);
                            if (CODE.equalsIgnoreCase("0")) {
                                txtDesc.setText(VALUE);
                            }
                            else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }

                        @Override
                        public void onActionError(Throwable t) {
                            curActivity.dlg.ErrorDialog(t.getMessage());
                        }
                    });
                }
                catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            Spinner cbxIssuer=dialog.findViewById(R.id.spIssuer);
            TextInputEditText txtMacID=dialog.findViewById(R.id.txtMacID);
            txtMacID.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMacID, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String CODE=Utils.Number_Map_String(result, 0);
                            String MESSAGE=Utils.Number_Map_String(result, 1);
                            String VALUE=Utils.Number_Map_String(result, 2);
                            if (CODE.equalsIgnoreCase("0")) {
                                txtMacID.setText(VALUE);
                            }
                            else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }
                        @Override
                        public void onActionError(Throwable t) {
                            curActivity.dlg.ErrorDialog(t.getMessage());
                        }
                    });
                }
                catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            TextInputEditText txtHostAddress=dialog.findViewById(R.id.txtHostAddress);
            txtHostAddress.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtHostAddress, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String CODE=Utils.Number_Map_String(result, 0);
                            String MESSAGE=Utils.Number_Map_String(result, 1);
                            String VALUE=Utils.Number_Map_String(result, 2);
                            if (CODE.equalsIgnoreCase("0")) {
                                txtHostAddress.setText(VALUE);
                            }
                            else {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                        }
                        @Override
                        public void onActionError(Throwable t) {
                            curActivity.dlg.ErrorDialog(t.getMessage());
                        }
                    });
                }
                catch (Exception ex) {
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            // The issuer spinner lists the ISSUERS chosen for the current profile group, so its
            // choices depend on loadMain_Controls having run first.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, ISSUERS);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            cbxIssuer.setAdapter(arrayAdapter);
            btnClose.setOnClickListener(view -> dialog.dismiss());
            if (editRec != null) {
                // indexOf returns -1 for an issuer that is not in the current list, the same value
                // used when the record has no issuer.
                cbxIssuer.setSelection(editRec.ISSUER==null ? (-1) : (Arrays.asList(ISSUERS).indexOf(editRec.ISSUER)));
                txtDesc.setText(editRec.BANKNAME);
                txtCode.setText(editRec.DEVICEID);
                txtMacID.setText(editRec.DEFAULTMACID);
                txtHostAddress.setText(editRec.HOSTADDRESS);
            }
            else {
                // a copied device is bound to this device's ID
                if (cpyRec != null) {
                    cbxIssuer.setSelection((cpyRec.ISSUER==null) ? (-1) : (Arrays.asList(ISSUERS).indexOf(cpyRec.ISSUER)));
                    txtDesc.setText(cpyRec.BANKNAME);
                    txtCode.setText(cpyRec.DEVICEID);
                    txtMacID.setText(GENESIS.DEVICE_ID);
                    txtHostAddress.setText(cpyRec.HOSTADDRESS);
                }
            }

            // Fills the MAC field with this device's own ID.
            btnMe.setOnClickListener(view -> {
                txtMacID.setText(GENESIS.DEVICE_ID);
            });

            btnSend.setOnClickListener(view -> {
                // When editing, the existing object is changed in place, keeping its RECID so the
                // write targets the same record; its in-memory fields change even if the save
                // later fails.
                SysCardDevice rec = ((editRec != null) ? editRec : (new SysCardDevice()));
                // Company and branch come from the current profile on every save, replacing any
                // values from the edited or copied record.
                rec.CO = GENESIS.CurrentProfile.CO;
                rec.BRANCH = GENESIS.CurrentProfile.BRANCH;
                rec.BANKNAME = Objects.requireNonNull(txtDesc.getText()).toString();
                rec.DEVICEID = Objects.requireNonNull(txtCode.getText()).toString();
                rec.DEFAULTMACID = Objects.requireNonNull(txtMacID.getText()).toString();
                rec.HOSTADDRESS = Objects.requireNonNull(txtHostAddress.getText()).toString();
                rec.ISSUER = cbxIssuer.getSelectedItem().toString();
                rec.STATUS = "Y";

                // Returning here skips the dismiss at the end of this handler, so the dialog stays
                // open for correction.
                if (rec.DEVICEID.isEmpty()) { curActivity.dlg.ErrorDialog("Please Enter Device ID"); return; }

                // A blank MAC ID defaults to this device's ID, so the next check fails only when
                // DEVICE_ID itself is empty.
                if (rec.DEFAULTMACID.isEmpty()) { rec.DEFAULTMACID=GENESIS.DEVICE_ID; }

                if (rec.DEFAULTMACID.isEmpty()) { curActivity.dlg.ErrorDialog("Please Enter Mac ID"); return; }

                curActivity.dlg.StatusView(true,"Please Wait...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        // The trigger is recorded only when the write reports success, and it
                        // carries the record's RECID as text.
                        if (myDB.updateSysCardDevice_ID(rec)) {
                            myDB.createAppTrigger(rec.CO,rec.BRANCH, "CREDITCARD","UPDATE", "",rec.DEVICEID,"","","",rec.DEFAULTMACID,String.valueOf(rec.RECID));
                            result.append(0, "0");
                            result.append(1, "Done");
                        }
                        else {
                            result.append(0, "EX");
                            result.append(1, "Failed To Update Card Device!");
                        }
                    }
                    catch (Exception ex) {
                        result.append(0, "EX");
                        result.append(1, ex.getMessage());
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) { disposables.add(d); }
                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        curActivity.dlg.StatusView(false,"");
                        try {
                            String CODE=Utils.Number_Map_String(result, 0);
                            String MESSAGE=Utils.Number_Map_String(result, 1);
                            if (CODE.isEmpty()) {
                                curActivity.dlg.ErrorDialog(MESSAGE);
                            }
                            else {
                                if (CODE.equalsIgnoreCase("0")) {
                                    try {
                                        RefreshMethod(last_page);
                                        // After a successful save the list reloads at the same
                                        // page, and work is registered under a name built from the
                                        // app ID.
                                        Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }
                                }
                                else {
                                    curActivity.dlg.ErrorDialog(MESSAGE);
                                }
                            }
                        }
                        catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }
                    @Override
                    public void onError(@NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                    @Override
                    public void onComplete() {}
                });

                // The dialog closes as soon as the write is started, without waiting for it; a
                // failed write is reported in an error dialog afterwards.
                dialog.dismiss();
            });
            if (editRec!=null) {
                txtTitle.setText(Utils.fromHtml("Edit Device: "+editRec.DEVICEID));
            }
            else {
                txtTitle.setText(Utils.fromHtml("New Card Device"));
            }
            dialog.show();
        } catch (Exception ex) {
            // The status view is hidden here as well, so an error while building the dialog
            // doesn't leave the spinner showing.
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated before the host check, so a bare view is still returned when
        // there is no activity.
        View root = inflater.inflate(R.layout.fragment_card_devices, container, false);
        // Throws a ClassCastException if the host activity is not a MyAppActivity.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle("Card Device");
            // A new DialogUtils replaces the activity's dlg each time the view is created, and all
            // later dialog calls here use it.
            curActivity.dlg = new DialogUtils(curActivity);
            // The database handle survives view recreation and is closed only in onDestroy.
            if (myDB == null) myDB = new hubDB(curActivity);
            session= new LOCAL_SESSION(getContext());

            if (GENESIS.NeedsParamRestart()) {
                GENESIS.LoadLocalParameters(curActivity);
            }

            // Header and empty controls are bound before loadMain_Controls, whose first load ends
            // in ShowRecords touching the empty view.
            loadHeader_Controls(root);
            loadEmpty_Controls(root);
            loadMain_Controls(root);
        }
        else {
            Toast.makeText(getContext(),"Invalid Parent Activity",Toast.LENGTH_LONG).show();
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing first stops pending background results from touching the database after it is
        // closed; any error while closing is ignored.
        disposables.clear();
        try {
            myDB.close();
        }
        catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Registered as a field initializer, because registerForActivityResult must be called while
     * the fragment is being created.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    // Reads optional Text, Status, Message and MSG extras; MSG wins over Message
                    // when both are present, and a missing key leaves its value as "".
                    Bundle resultBundle = data.getExtras();
                    String _Text = "", _Status = "", _Message = "";
                    if (resultBundle != null) {
                        if (resultBundle.containsKey("Text")) {
                            _Text = resultBundle.getString("Text");
                        }
                        if (resultBundle.containsKey("Status")) {
                            _Status = resultBundle.getString("Status");
                        }
                        if (resultBundle.containsKey("Message")) {
                            _Message = resultBundle.getString("Message");
                        }
                        if (resultBundle.containsKey("MSG")) {
                            _Message = resultBundle.getString("MSG");
                        }
                    }
                    // Status "0" shows a success dialog and "1" an error dialog, each only when
                    // the message is non-empty; any other status is ignored.
                    switch (Objects.requireNonNull(_Status).trim()) {
                        case "0":
                            if (!Objects.requireNonNull(_Message).isEmpty()) {
                                curActivity.dlg.SuccessDialog(_Message);
                            }
                            break;
                        case "1":
                            if (!Objects.requireNonNull(_Message).isEmpty()) {
                                curActivity.dlg.ErrorDialog(_Message);
                            }
                            break;
                        case "XX":
                            // pass the close request on to the caller and close the host activity
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Status", "XX");
                            returnIntent.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, returnIntent);
                            curActivity.finish();
                            break;
                    }
                }
            }
        }
    });

}
