/*
 * Shows a searchable, paged list of transaction-type records held in the local database. A menu
 * can pull the full set from the remote server into that database, and a hidden entry can write an
 * export file. Search keys, the full keyboard, swipe refresh, pager buttons and the import success
 * dialog all lead to RefreshMethod. RefreshMethod runs the local search on an IO thread, then on
 * the main thread rebuilds the adapter, the pager strip and the empty view. The fields query and
 * last_page carry the search term and page between those calls, and myDB is shared by the search,
 * import and export jobs until onDestroy closes it. onCreateView must set curActivity, its dialog
 * helper and myDB before the control loaders run, because every handler reports through
 * curActivity.dlg.
 */
package za.co.melsania.genesissystems.views.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.views.MyStoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerTXTPAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * The parent activity is cast to MyAppActivity in onCreateView and kept in curActivity, so a host
 * of any other type throws ClassCastException there.
 */
public class TxtpFragment extends Fragment {
    /**
     * Created in onCreateView only while still null, so one instance serves every view this
     * fragment inflates. Its PAGE_NUM and TOTAL_PAGES fields are read by ShowPagination after each
     * search.
     */
    hubDB myDB;
    private MyAppActivity curActivity;
    /**
     * Shown in place of the list by ShowRecords when a load returns no rows or fails while
     * building the list.
     */
    private View EmptyView;
    private TextView MessageEmpty;
    /**
     * Emptied and refilled with page buttons by ShowPagination on every search result.
     */
    private LinearLayout vwPager;
    TextView txtFooter;
    /**
     * Replaced by a new adapter on every load, so item clicks always index the list of the latest
     * result.
     */
    RecyclerTXTPAdapter objAdapter;
    //Pagination SETUP
    int last_page=1;
    /**
     * Passed to searchSysTxtps as the per-page count, together with the requested page number.
     */
    final int page_max =10;
    /**
     * Holds the search text between loads. It is set from the edit box on Enter or Search and from
     * the full-keyboard callback, and written back into the box whenever the controls load.
     */
    String query="";

    //Activity Controls
    private RecyclerView listDoc;

    /**
     * Its pull gesture reloads last_page instead of page 1, so a refresh keeps the user on the
     * current page.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextInputEditText edtWords;

    /**
     * Read in onCreateView, preferring saved instance state over the activity's intent extras. It
     * stays false when neither holds the key.
     */
    boolean SELECT_BRANCH=false;

    /**
     * Leaves this screen by popping the parent fragment manager's back stack; wired to the header
     * power button.
     */
    void Out(){
        getParentFragmentManager().popBackStack();
    }

    /**
     * The header shows the activity title, so onCreateView sets the title before calling this.
     */
    void loadHeader_Controls(View appRoot){
        ImageView btnPower=  appRoot.findViewById(R.id.btnPower);
        TextView textView= appRoot.findViewById (R.id.txtHeader);
        textView.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(view -> Out());
    }

    void loadEmpty_Controls(View appRoot){
        EmptyView = appRoot.findViewById(R.id.EmptyForm);
        this.MessageEmpty= appRoot.findViewById(R.id.txtEmpty);
    }

    //This Method manages Windows Fields
    void loadMain_Controls(View appRoot){
        // A missing view or any other failure below is reported both in an error dialog and in a
        // toast, and the first load is then skipped.
        try {
            //Main Views
            ImageButton btnPageMenu=  appRoot.findViewById (R.id.btnMenu);
            btnPageMenu.setOnClickListener(view -> PageOptions());

            this.edtWords= appRoot.findViewById(R.id.edtWords);
            this.listDoc= appRoot.findViewById(R.id.lstEvents);
            this.swipeRefreshLayout= appRoot.findViewById(R.id.swiperefresh);
            this.vwPager= appRoot.findViewById(R.id.pagePager);
            this.txtFooter= appRoot.findViewById(R.id.txtFooter);

            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getContext());
            listDoc.setLayoutManager(mLayoutManager);
            listDoc.setItemAnimator(new DefaultItemAnimator());

            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The spinner is stopped at once because RefreshMethod shows its own status view
                // while loading.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            // Only the key-down of Enter, numpad Enter or Search starts a search. Returning true
            // consumes that key, while false leaves every other key to the default handling.
            this.edtWords.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                            // The text is trimmed, so "  cash " searches for "cash", and a new
                            // search always restarts at page 1.
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            });

            // On a fresh fragment query is empty, so the box starts empty. If the view is
            // recreated on the same instance, the earlier search text is shown again.
            edtWords.setText(query);
            // Tapping the box opens the full keyboard, whose reply arrives as a SparseArray: key 0
            // is the status code, key 1 the message and key 2 the typed value.
            edtWords.setOnClickListener(view -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            String code = Utils.Number_Map_String(response, 0);
                            String msg = Utils.Number_Map_String(response, 1);
                            String value = Utils.Number_Map_String(response, 2);

                            // Code "0", in any case, accepts the value. Any other code shows the
                            // message as an error and leaves query untouched.
                            if (code.equalsIgnoreCase("0")) {
                                edtWords.setText(value);
                                // Unlike the Enter path, the keyboard value is stored without
                                // trimming.
                                query = value;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            // The first load runs page 1 with whatever query holds at this point.
            this.edtWords.requestFocus();
            RefreshMethod(1);
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Builds the options dialog from the shared four-button layout. Only btn2 is made visible, so
     * the menu shows the import action, while btn1 and btn3 keep their labels and handlers but
     * stay hidden.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dlgOptions = new GenesisDialog(curActivity, Gravity.CENTER);//custom dialog
            dlgOptions.setContentView(R.layout.dlg_profile_tasks);
            TextView dTitle = dlgOptions.findViewById(R.id.title);

            ImageButton btnClose = dlgOptions.findViewById(R.id.btnClose);
            // The close button only dismisses the dialog and triggers no action.
            btnClose.setOnClickListener(v -> dlgOptions.dismiss());

            Button btn1 = (Button) dlgOptions.findViewById(R.id.btn1);
            Button btn2 = (Button) dlgOptions.findViewById(R.id.btn2);
            Button btn3 = (Button) dlgOptions.findViewById(R.id.btn3);
            Button btn4 = (Button) dlgOptions.findViewById(R.id.btn4);

            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("New TXTP"));
            btn2.setText(Utils.fromHtml("Import TXTPs"));
            btn3.setText(Utils.fromHtml("Export To CSV"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            // Each handler dismisses the dialog before starting its action, so the action's own
            // dialogs are not stacked over the menu.
            btn1.setOnClickListener(v -> {
                dlgOptions.dismiss();
                EditItem(null);
            });
            btn2.setOnClickListener(v -> {
                dlgOptions.dismiss();
                actImportRecord();
            });
            btn3.setOnClickListener(v -> {
                dlgOptions.dismiss();
                actExportCSVRecord();
            });

            dTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dlgOptions.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Reads every row of the remote SYSTXTP table through GENESIS.connection on an IO thread and
     * saves each one into the local database. The outcome goes back to the main thread as a
     * SparseArray: key 0 holds the status code, key 1 the message and key 2 extra data.
     */
    void actImportRecord(){
        try {
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> result = new SparseArray<>();
                try{
                    if(GENESIS.CurrentProfile!=null) {
                        // The current license-skip flag is saved, then forced to "Y" for the
                        // remote query, and put back once the rows are processed.
                        String apiSkip = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";
                        String co = GENESIS.CurrentProfile.CO.toUpperCase();
                        String branch = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                        List<SysTxTp> vList = new ArrayList<>();
                        StringBuilder error = new StringBuilder();
                        StringBuilder success = new StringBuilder();
                        JsonObject jData;
                        curActivity.dlg.StatusView(true, "Importing <strong>Transaction Types</strong>...");
                        // The selected columns are the ones JSON2TXTP turns into a SysTxTp.
                        jData= GENESIS.connection.GetSQLResultJson("SELECT T0.[RECID], T0.[MODCODE], T0.[TXTP], T0.[TXTPDESC], T0.[DRCR], T0.[APPLYTAX], T0.[ALLOWDISCOUNT], T0.[ALLOWGL], T0.[TXTPTYPE], T0.[DEFSEQNO] " +
                                " FROM [SYSTXTP] T0  WITH(NOLOCK) ", "T");
                        if (jData != null) {
                            // A reply with CODE "0" carries the rows under RESULT. Any other code
                            // makes its MESSAGE the error text. When RESULT is not an array,
                            // nothing is saved and no success line is written.
                            if (Utils.JSON_String(jData, "CODE").equalsIgnoreCase("0")) {
                                JsonArray JsonResult;
                                if (jData.get("RESULT") instanceof JsonArray) {
                                    JsonResult = jData.getAsJsonArray("RESULT");
                                    for (int i = 0; i < JsonResult.size(); i++) {
                                        JsonObject jsonObject = JsonResult.get(i).getAsJsonObject();
                                        if (jsonObject != null) {
                                            SysTxTp importedRecord = JSONObjectConvert.JSON2TXTP(jsonObject);
                                            // Rows with an empty TxTp are skipped without being
                                            // counted as errors.
                                            if (!importedRecord.TxTp.isEmpty()) {
                                                // Each failed local save adds one HTML line naming
                                                // the record, so several failures are listed
                                                // together in one dialog.
                                                if (!myDB.updateSysTxtp(importedRecord)) {
                                                    error.append("Failed Local Save <strong>").append(importedRecord.TxTpDesc).append("(").append(importedRecord.TxTp).append(")").append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                    }
                                    // The count is the size of the whole RESULT array, including
                                    // skipped and failed rows. For example, 12 rows with one
                                    // failed save give "X" with only the error line, and the count
                                    // is not shown.
                                    success.append("Transaction Types <strong>").append(JsonResult.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                error.append(Utils.JSON_String(jData, "MESSAGE"));
                            }
                        }
                        GENESIS.API_LICENSE_SKIP = apiSkip;
                        // Any error text wins and yields code "X". Otherwise code "0" carries the
                        // success line, or the "nothing found" text when jData was null or RESULT
                        // was not an array.
                        if (error.toString().isEmpty()) {
                            result.put(0, "0");
                            if (success.toString().isEmpty()) {
                                result.put(1, "Done, nothing Found To Imported");
                            } else {
                                result.put(1, success.toString());
                            }
                        } else {
                            result.put(0, "X");
                            result.put(1, error.toString());
                        }
                    }else{
                        // Without a current profile nothing is queried and code E-0006 is
                        // returned.
                        result.put(0, "E-0006");
                        result.put(1, "Sorry, App is Not Registered!");
                    }
                }catch (Exception ex){
                    ex.fillInStackTrace();
                    // A thrown exception becomes code E-0006 with its message, and is shown as an
                    // error dialog in onNext.
                    result.put(0, "E-0006");
                    result.put(1, ex.getMessage());
                    result.put(2, "");
                }
                return result;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                }

                @Override
                public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> callResults) {
                    try {
                        // The status view is hidden before any branch, so each outcome clears the
                        // "Please wait" overlay.
                        curActivity.dlg.StatusView(false, "");
                        String code = Utils.Number_Map_String(callResults, 0);
                        String msg = Utils.Number_Map_String(callResults, 1);
                        // An empty code means the result array had no status, and its message is
                        // shown as an error.
                        if (code.isEmpty()) {
                            curActivity.dlg.ErrorDialog(msg);
                            return;
                        }
                        if (code.equalsIgnoreCase("0")) {
                            // Closing the success dialog, or a failure in it, reloads page 1 so
                            // the imported rows appear.
                            curActivity.dlg.SuccessDialog(msg, new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    RefreshMethod(1);
                                }
                                @Override
                                public void onError(Throwable error) {
                                    RefreshMethod(1);
                                }
                            });
                        } else {
                            curActivity.dlg.ErrorDialog(msg);
                        }
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                }

                @Override
                public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

                @Override
                public void onComplete() {

                }
            });

        }catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Only write access is checked, even though the export requests both write and read.
     */
    private boolean hasFilePermission() {
        return (ContextCompat.checkSelfPermission(curActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }
    /**
     * Without permission this only shows a toast and asks the system for it. The export does not
     * continue from here after the request, so the user has to choose the action again.
     */
    void actExportCSVRecord(){
        //SECURITY check Permission
        try {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!hasFilePermission()) {
                Toast.makeText(curActivity, "[FILE] Permission Required", Toast.LENGTH_LONG).show();
                // The request code passed with the permission request is 1.
                ActivityCompat.requestPermissions(curActivity, permissions, 1);
            } else {
                curActivity.dlg.StatusView(true, "Please wait...");
                Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        // The export returns its own SparseArray in the same code/message form
                        // read in onNext. The company code comes from the current profile, and the
                        // empty string and 1000 are passed as they are.
                        return  myDB.exportSysBranchToCSV(GENESIS.CurrentProfile.CO, "", 1000);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, e.getMessage());
                        result.put(2, "");
                    }
                    return result;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> callResults) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            String code = Utils.Number_Map_String(callResults, 0);
                            String msg = Utils.Number_Map_String(callResults, 1);
                            if (code.isEmpty()) {
                                curActivity.dlg.ErrorDialog(msg);
                                return;
                            }
                            if (code.equalsIgnoreCase("0")) {
                                // After a successful export, closing the dialog, or a failure in
                                // it, opens the exports folder.
                                curActivity.dlg.SuccessDialog(msg, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                    }

                                    @Override
                                    public void onError(Throwable error) {
                                        Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                    }
                                });
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }


    /**
     * Registered as a field initializer so that registration happens while the fragment is being
     * created, as the Activity Result API requires. It receives the results of activities started
     * through EditItem.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Bundle extra = data.getExtras();
                    // Missing keys leave empty strings, so a result without Status matches no case
                    // below and is ignored.
                    String Text = "";
                    String Status ="";
                    String Message = "";
                    if (extra != null) {
                        if (extra.containsKey("Text")) {
                            Text = extra.getString("Text");
                        }
                        if (extra.containsKey("Status")) {
                            Status = extra.getString("Status");
                        }
                        if (extra.containsKey("Message")) {
                            Message = extra.getString("Message");
                        }
                        // When both are present, MSG overrides Message.
                        if (extra.containsKey("MSG")) {
                            Message = extra.getString("MSG");
                        }
                    }
                    switch (Objects.requireNonNull(Status).trim()) {
                        // Status "0" and "1" show the message as success or error, and only when
                        // it is not empty.
                        case "0":
                            if (!Objects.requireNonNull(Message).isEmpty()){
                                curActivity.dlg.SuccessDialog(Message);
                            }
                            break;
                        case "1":
                            if (!Objects.requireNonNull(Message).isEmpty()){
                                curActivity.dlg.ErrorDialog(Message);
                            }
                            break;
                        // Status "XX" passes the same status on to the host activity's caller and
                        // closes the host, so a close request travels up the chain.
                        case "XX": {
                            Intent intent = new Intent();
                            intent.putExtra("Status", "XX");
                            intent.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, intent);
                            curActivity.finish();
                        }
                        break;
                    }
                }
            }
        }
    });

    /**
     * The empty-view text is set on every call, whichever view ends up visible.
     */
    private void ShowRecords(boolean Visible){
        MessageEmpty.setText(Utils.fromHtml("No TXTP found!!"));
        if(Visible){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the pager from myDB.TOTAL_PAGES. It shows a "<<" button and the previous page when
     * past page 1, then the current page, at most one following page, and a ">>" button when not
     * on the last page. For example, page 4 of 9 gives << 3 4 5 >>, page 1 of 9 gives 1 2 >>, and
     * page 9 of 9 gives << 8 9.
     */
    private void ShowPagination(int pageNum, List<SysTxTp> dataReturned) {
        if(myDB.TOTAL_PAGES>0){
            // With known pages the footer shows PAGE_NUM/TOTAL_PAGES. With none it shows the
            // number of rows returned and clears the strip.
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM +"/" +myDB.TOTAL_PAGES+"</b>"));
        }else {
            txtFooter.setText(Utils.fromHtml("Records "+"<b>"+dataReturned.size()+"</b>"));
            this.vwPager.removeAllViews();
            return;
        }
        this.vwPager.removeAllViews();
        // setMargins takes pixels, so each button gets 5 px on every side.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5, 5, 5, 5);

        // With a single page the cleared strip stays empty.
        if (myDB.TOTAL_PAGES==1) {
            return;
        }

        // A page number past the end also leaves the strip empty, while the footer still shows the
        // page counts.
        if (pageNum>myDB.TOTAL_PAGES){
            return;
        }
        // Because the loop below stops before pageNum+2, only pageNum+1 can be added after the
        // current page.
        int PagesAhead = pageNum+2;
        boolean onFirstPage = true;
        //Check if first page is not active, add the link to quick access to first page
        if (pageNum > 1) {
            Button button = new Button(curActivity);
            button.setLayoutParams(params);
            button.setTag(1);
            button.setText("<<");
            button.setHint("First Page");
            // The target page is read back from the tag, so each listener uses its own button's
            // page number.
            button.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));
            this.vwPager.addView(button);
            //show the page before the current page
            for (int k = pageNum-1; k < pageNum; k++){
                if (k > 0) {
                    Button button2 = new Button(curActivity);
                    button2.setLayoutParams(params);
                    button2.setTag(k);
                    button2.setText(String.valueOf(k));
                    button2.setHint("Page " + k);
                    button2.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));
                    this.vwPager.addView(button2);
                }
            }
            onFirstPage = false;
        }

        // The current page button takes the buttonAccent style, through both the wrapped theme and
        // the style argument. It gets no click listener, and all three branches below build the
        // same button.
        int styleAccent = R.style.buttonAccent;
        //Show the current selected page
        if (onFirstPage) {
            Button btn = new Button(new ContextThemeWrapper(this.curActivity, styleAccent), null, styleAccent);
            btn.setLayoutParams(params);
            btn.setTag(pageNum);
            btn.setText(String.valueOf(pageNum));
            btn.setHint("Page " + pageNum);
            this.vwPager.addView(btn);
        } else if (pageNum == myDB.TOTAL_PAGES) { //Shows the LAST page
            Button btn = new Button(new ContextThemeWrapper(this.curActivity, styleAccent), null, styleAccent);
            btn.setLayoutParams(params);
            btn.setTag(pageNum);
            btn.setText(String.valueOf(pageNum));
            btn.setHint("Page " + pageNum);
            this.vwPager.addView(btn);
        } else {
            Button btn = new Button(new ContextThemeWrapper(this.curActivity, styleAccent), null, styleAccent);
            btn.setLayoutParams(params);
            btn.setTag(pageNum);
            btn.setText(String.valueOf(pageNum));
            btn.setHint("Page " + pageNum);
            this.vwPager.addView(btn);
        }

        //Show the page links after the current page
        for (int j = pageNum + 1; j < PagesAhead; j++) {
            // Following pages beyond TOTAL_PAGES are left out, so the last page shows no forward
            // number.
            if (j <= myDB.TOTAL_PAGES){
                Button button = new Button(curActivity);
                button.setLayoutParams(params);
                button.setTag(j);
                button.setText(String.valueOf(j));
                button.setHint("Page " + j);
                button.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));
                this.vwPager.addView(button);
            }
        }
        if (pageNum< myDB.TOTAL_PAGES) {
            Button button = new Button(curActivity);
            button.setLayoutParams(params);
            button.setTag(myDB.TOTAL_PAGES);
            button.setText(">>");
            button.setHint("Last Page");
            button.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));
            this.vwPager.addView(button);
        }
    }

    /**
     * Stores the page in last_page before loading so that swipe refresh repeats it. The search
     * runs on an IO thread, and the result is handled on the main thread.
     */
    private void RefreshMethod(int PageNum) {
        this.last_page=PageNum;
        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            List<SysTxTp> someResult = new ArrayList<>();
            try {
                someResult = myDB.searchSysTxtps(query, PageNum, page_max);
            } catch (Exception exception) {
                // A failing search is passed on to onError, which shows the error.
                exception.fillInStackTrace();
                // Rethrowing makes fromCallable signal onError, so no onNext runs for a failed
                // search.
                throw exception;
            }
            return someResult;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<SysTxTp>>() {
            @Override
            public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

            }

            @Override
            public void onNext(List<SysTxTp> result) {
                curActivity.dlg.StatusView(false, "");
                try {
                    // The pager is rebuilt before the adapter, using the paging fields myDB holds
                    // after this search.
                    ShowPagination(PageNum, result);

                    // The first argument true is passed to the adapter as it is.
                    objAdapter = new RecyclerTXTPAdapter(true, result);
                    listDoc.setAdapter(objAdapter);

                    objAdapter.setOnClickListener (new RecyclerTXTPAdapter.ClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }

                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                        @Override
                        public void onEditClick(View view, int position) {
                            // The position indexes the list from this load, which is the list the
                            // adapter was built with.
                            SysTxTp record = result.get(position);
                            if (record != null) {
                                try {
                                    EditItem(record);
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onResetClick(View view, int position) {
                        }

                        @Override
                        public void onDeleteClick(View view, int position) {

                        }
                    });
                    // An empty result shows the empty view instead of the list.
                    ShowRecords(!result.isEmpty());
                } catch (Exception e){
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

            @Override
            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Does nothing for a null record. Otherwise it puts the record under the "BRANCH" extra and
     * opens MyStoreActivity through launchActivity, whose callback handles the returned status.
     */
    void EditItem(SysTxTp record) {
        if (record == null){
            return;
        }
        try {
            Intent intent = new Intent(curActivity, MyStoreActivity.class);
            intent.putExtra("BRANCH", record);
            launchActivity.launch(intent);
        } catch (Exception e) {
            // A failed launch hides any status view and shows the error.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * The order below matters: the activity, its dialog helper and myDB must exist before the
     * control loaders run, because they report through curActivity.dlg and the first load queries
     * myDB.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View appRoot= inflater.inflate(R.layout.fragment_txtp, container, false);
        //Load Interface
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            // Saved instance state wins; the intent extras are read only on a fresh creation.
            if(savedInstanceState!=null){
                if (savedInstanceState.containsKey("SELECT_BRANCH")) {
                    SELECT_BRANCH = savedInstanceState.getBoolean("SELECT_BRANCH");
                }
            }else {
                Bundle extra = getActivity().getIntent().getExtras();
                if (extra!=null){
                    if (extra.containsKey("SELECT_BRANCH")) {
                        SELECT_BRANCH = extra.getBoolean("SELECT_BRANCH");
                    }
                }
            }
            this.curActivity.setTitle("Transaction Types");
            //Load Dialog
            this.curActivity.dlg =new DialogUtils(this.curActivity);
            if (myDB == null) {
                myDB = new hubDB(this.curActivity);
            }
            // Local parameters are reloaded only when GENESIS reports that they need it.
            if (GENESIS.NeedsParamRestart()){
                GENESIS.LoadLocalParameters(this.curActivity);
            }
            loadHeader_Controls(appRoot);
            loadEmpty_Controls(appRoot);
            loadMain_Controls(appRoot);
            return appRoot;
        }else {
            // With no parent activity, the view is returned with no controls wired and myDB left
            // null.
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return appRoot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
