/*
 * Shows locally stored Blue Label meter stock records as a searchable, paged list, with swipe
 * refresh and a menu action that cancels the logs. onCreateView resolves the host MyAppActivity,
 * reads SELECT_BRANCH, creates the dialog helper and database, then wires the header, the empty
 * panel and the list controls, and the list controls start the first load of page 1. RefreshMethod
 * queries myDB on an io thread and, on the main thread, rebuilds the pager buttons, the adapter
 * and the empty panel. The fields query and last_page are shared state, so search, paging, swipe
 * refresh and cancellation all reload with the same filter and page. CancelAllLogs works through
 * the stored records on a background thread, removing paid ones locally and asking
 * GENESIS.connection to cancel the rest, then reloads the list.
 */
package za.co.melsania.genesissystems.views.ui;

import android.annotation.SuppressLint;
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
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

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
import za.co.melsania.genesissystems.model.BlueMeterStock;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerBlueLabelMeterAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class BlueLabelMetersFragment extends Fragment {
    private RecyclerView listDoc;
    /**
     * Replaced by a new adapter on every load in RefreshMethod rather than updated in place.
     */
    RecyclerBlueLabelMeterAdapter objAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    TextView txtFooter;
    hubDB myDB;
    /**
     * Page most recently requested through RefreshMethod, starting at 1; swipe refresh and the end
     * of CancelAllLogs reload this page.
     */
    int last_page =1;
    /**
     * Number of rows per page, passed to searchBlueMeterStocks on every load.
     */
    final int page_max = 10;
    private View EmptyView;
    private TextView MessageEmpty;
    /**
     * Current search filter, set from the Enter key or the full keyboard callback; pager buttons
     * and refreshes reuse it, so moving between pages keeps the filter.
     */
    String query="";
    private TextInputEditText edtWords;
    private MyAppActivity curActivity;
    /**
     * Filled in onCreateView from the saved state if there is one, otherwise from the host
     * intent's extras.
     */
    boolean SELECT_BRANCH=false;
    /**
     * Registered in a field initializer so the launcher exists before the fragment starts, which
     * registerForActivityResult requires; results are routed by the returned "Status" extra.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Results other than RESULT_OK, or with no data, are ignored without any
                    // dialog.
                    if(result.getResultCode()== Activity.RESULT_OK){
                        android.content.Intent data = result.getData();
                        if(data !=null) {
                            // Empty defaults mean a missing "Status" key falls through the switch
                            // and does nothing; a key present with a null value makes
                            // requireNonNull throw.
                            String ReturnText="",ReturnStatus="",ReturnMessage="";
                            //retrieve result data
                            Bundle extra = data.getExtras();
                            if(extra !=null) {
                                if(extra.containsKey("Text"))
                                    ReturnText = extra.getString("Text");
                                if(extra.containsKey("Status"))
                                    ReturnStatus = extra.getString("Status");
                                if(extra.containsKey("Message"))
                                    ReturnMessage = extra.getString("Message");
                                // Checked after "Message", so when both keys are present the "MSG"
                                // value wins.
                                if(extra.containsKey("MSG"))
                                    ReturnMessage = extra.getString("MSG");
                            }
                            // "0" shows a success dialog, "1" an error dialog, both only when a
                            // message is present; "XX" closes the host; any other status is
                            // ignored.
                            switch(Objects.requireNonNull(ReturnStatus).trim()){
                                case "0":{
                                    if(!Objects.requireNonNull(ReturnMessage).isEmpty())
                                        curActivity.dlg.SuccessDialog(ReturnMessage);
                                    break;
                                }
                                case "1":{
                                    if(!Objects.requireNonNull(ReturnMessage).isEmpty())
                                        curActivity.dlg.ErrorDialog(ReturnMessage);
                                    break;
                                }
                                // Passes the same "XX" status, with an empty message, back to
                                // whatever started the host activity and then finishes the host.
                                case "XX":{
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("Status","XX");
                                    resultIntent.putExtra("Message","");
                                    curActivity.setResult(Activity.RESULT_OK, resultIntent);
                                    curActivity.finish();
                                }
                            }
                        }
                    }
                }
            }
    );

    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment.
     */
    public BlueLabelMetersFragment() {}

    /**
     * Closes this screen by popping the parent fragment manager's back stack; wired to the power
     * button.
     */
    void Out(){
        getParentFragmentManager().popBackStack();
    }

    //region ************************ CONTROL BUTTONS **************************************************

    //Load Header Controls
    void loadHeader_Controls(final View view){
        ImageView btnPower = view.findViewById(R.id.btnPower);
        TextView txtHeader = view.findViewById(R.id.txtHeader);
        // Shows the title that onCreateView sets just before the header is loaded, so the order of
        // those two calls matters.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnPower.setOnClickListener(view1 -> Out());
    }
    //Load Empty Controls
    void loadEmpty_Controls(final View view){
        EmptyView   = view.findViewById(R.id.EmptyForm);
        MessageEmpty= view.findViewById(R.id.txtEmpty);
    }

    /**
     * Wires search, list, pager and refresh controls, then ends by loading page 1 with the current
     * query.
     */
    void loadMain_Controls(final View view){
        try {
            //directly call the dialog
            ImageButton btnMenu = view.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(view1 -> PageOptions());
            edtWords    =   view.findViewById(R.id.edtWords);

            listDoc     =   view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager    =   view.findViewById(R.id.pagePager);
            txtFooter = view.findViewById(R.id.txtFooter);

            //layout -  RecylerView layout manager
            listDoc.setLayoutManager (new LinearLayoutManager(getContext()));
            // setting RecyclerView animator
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The swipe spinner is turned off at once because RefreshMethod shows its own status
            // overlay; it reloads last_page with the current filter.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });
            // Only the key-down of Enter, numpad Enter or Search runs a search; returning true
            // consumes that key, while every other key returns false so normal typing still
            // reaches the field.
            edtWords.setOnKeyListener((view1, keyCode, event) -> {
                //search on enter / search key press
                if(event.getAction()== KeyEvent.ACTION_DOWN) {
                    if(keyCode == KeyEvent.KEYCODE_ENTER
                            || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                            || keyCode == KeyEvent.KEYCODE_SEARCH) {
                        query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                        // A new filter always starts again at page 1, since the old page number
                        // may be past the end of the filtered results.
                        RefreshMethod(1);
                        return true;
                    }
                }
                return false;
            });
            // Puts the current query back into the field, so a rebuilt view shows the filter still
            // in use.
            edtWords.setText(query);
            //capture button Click event
            edtWords.setOnClickListener(view1 -> {
                try {
                    // The keyboard callback returns a status at index 0, a message at 1 and the
                    // typed text at 2; status "0" applies the text as the new query and reloads
                    // page 1, anything else shows the message.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> objParams) {
                            //retrieve values like...
                            String ReturnStatus = Utils.Number_Map_String(objParams, 0);
                            String ReturnMSG = Utils.Number_Map_String(objParams, 1);
                            String ReturnText= Utils.Number_Map_String(objParams, 2);
                            if (ReturnStatus.equalsIgnoreCase("0")) {
                                edtWords.setText(ReturnText);
                                query=ReturnText;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else curActivity.dlg.ErrorDialog(ReturnMSG);
                        }

                        @Override
                        public void onActionError(Throwable error) {
                            curActivity.dlg.ErrorDialog(error.getMessage());
                        }
                    });
                }catch(Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            //focus the search field
            edtWords.requestFocus();

            //load list button
            RefreshMethod(1);
        }catch(Exception ex){
            // Any failure while wiring the controls is reported both as an error dialog and as a
            // long toast.
            curActivity.dlg.ErrorDialog(ex.getMessage());
            ex.fillInStackTrace();
            Toast.makeText(getContext(),"Window Error: "+ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    //endregion

    //region*************** DO TASK METHODS
    protected void PageOptions() {
        // Reuses the dlg_profile_tasks layout, which has four buttons; only the first is shown,
        // relabelled "Cancel Logs".
        try {
            //dialog Ui
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            TextView txtTitle = dialog.findViewById(R.id.title);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dialog.dismiss());
            Button btnMenu1 = dialog.findViewById(R.id.btn1);
            Button btnMenu2 = dialog.findViewById(R.id.btn2);
            Button btnMenu3 = dialog.findViewById(R.id.btn3);
            Button btnMenu4 = dialog.findViewById(R.id.btn4);
            btnMenu1.setVisibility(View.VISIBLE);
            btnMenu2.setVisibility(View.GONE);
            btnMenu3.setVisibility(View.GONE);
            btnMenu4.setVisibility(View.GONE);

            btnMenu1.setText(Utils.fromHtml("Cancel Logs"));
            btnMenu1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btnMenu1.setOnClickListener(view -> {
                // The menu dialog is dismissed before the cancellation starts and shows its own
                // overlay.
                dialog.dismiss();
                CancelAllLogs();
            });

            txtTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        }catch(Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }
    void CancelAllLogs(){
        // Runs the cancellation on an io thread behind a "Please wait..." overlay and delivers a
        // SparseArray with a status at index 0 and a message at index 1.
        try {
            curActivity.dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() -> {
                        SparseArray<String> objParams = new SparseArray<>();
                        try {
                            StringBuilder AllError= new StringBuilder();
                            // Works on whatever searchBlueMeterStocks returns for an empty query
                            // with zero page and page size.
                            List<BlueMeterStock> objList = myDB.searchBlueMeterStocks("", 0,0);
                            for(BlueMeterStock x : objList){
                                // Rows marked paid ("Y", any case) are only removed from the local
                                // database, with no cancel call; every other row is cancelled
                                // remotely by its TransRef.
                                if(x.PAID.equalsIgnoreCase("Y")){
                                    //REMOVE FROM LOCAL DB
                                    myDB.deleteBlueMeterStock(x.RecID);
                                    continue;
                                }
                                SparseArray<String> objParam = GENESIS.connection.CancelBlueLabelMeter(x.TransRef);
                                // A remote status other than "0" keeps the local row and records
                                // an error, using a message naming the TransRef when the server
                                // sends none; status "0" deletes the row.
                                if(!Utils.Number_Map_String(objParam, 0).equalsIgnoreCase("0")){
                                    String err = Utils.Number_Map_String(objParam, 1);
                                    if(err.isEmpty())err = "Failed to cancel voucher["+x.TransRef+"]";
                                    AllError.append(err);
                                }else{
                                    //REMOVE FROM LOCAL DB
                                    myDB.deleteBlueMeterStock(x.RecID);
                                }
                            }
                            // Failures do not stop the loop: with three unpaid rows where only the
                            // second fails, the first and third are deleted and the result is "Ex"
                            // with that one error under the reversal heading.
                            if(!AllError.toString().isEmpty()) {
                                objParams.put(0, "Ex");
                                objParams.put(1, "[BLUE LABEL REVERSAL]<br/>"+AllError);
                            }else{
                                objParams.put(0, "0");
                                objParams.put(1, "Done");
                            }
                        }catch(Exception ex){
                            // An exception stops processing of the remaining rows, but rows
                            // already deleted stay deleted; the exception message becomes the
                            // result message.
                            ex.fillInStackTrace();
                            objParams.put(0, "Ex");
                            objParams.put(1, ex.getMessage());
                        }
                        return objParams;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) { }
                        @Override
                        public void onNext(SparseArray<String> objParams) {
                            //disable overlay
                            curActivity.dlg.StatusView(false, "");
                            try {
                                String ReturnStatus = Utils.Number_Map_String(objParams, 0);
                                String ReturnMsg  = Utils.Number_Map_String(objParams, 1);
                                // The list reloads whatever the outcome, so rows already
                                // deleted before a failure are no longer shown.
                                RefreshMethod(last_page);
                                // Any status other than "0" is shown as an error, with a fixed
                                // fallback text when the message is empty.
                                if(!ReturnStatus.equalsIgnoreCase("0"))
                                    curActivity.dlg.ErrorDialog(ReturnMsg.isEmpty()?"Failed To Get Blue Label Account Info":ReturnMsg);
                            }catch (Exception ex){
                                // If handling the result fails, the list is hidden behind the
                                // empty panel and the overlay is cleared again.
                                ShowRecords(false);
                                //disable overlay
                                curActivity.dlg.StatusView(false, "");
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }
                        @Override
                        public void onError(Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }
                        @Override
                        public void onComplete() { }
                    });
        }catch(Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }
    //endregion

    //region==================================USER FUNCTIONS===========================================

    private void ShowRecords(boolean ShowMessage){
        MessageEmpty.setText(Utils.fromHtml("No record found!!"));
        if(ShowMessage) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void ShowPagination(final int page, List<BlueMeterStock> objData){
        if(myDB.TOTAL_PAGES >0){
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM +"/"+myDB.TOTAL_PAGES +"</b>"));
            // first remove all page buttons
            vwPager.removeAllViews();
            LinearLayout.LayoutParams buttonLayoutParams = new  LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.setMargins(5,5,5,5);
            // generate page links
            if(myDB.TOTAL_PAGES >0) {
                if(myDB.TOTAL_PAGES != 1){
                    if (page <= myDB.TOTAL_PAGES) {
                        boolean  SingleButton=false;
                        // The loop bound page+2 with a strict comparison adds at most one
                        // following page button.
                        int loop = page+2;
                        // add previous pages buttons
                        if(page>1){
                            Button button = new Button(curActivity);
                            button.setLayoutParams(buttonLayoutParams);
                            // Each button stores its target page as its tag, so the same listener
                            // shape reads the page back with v.getTag(); "<<" always targets page
                            // 1.
                            button.setTag(1);
                            button.setText("<<");
                            button.setHint("First Page");
                            button.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(button);
                            //add middle pages
                            for (int j = page - 1; j < page; j++){
                                if(j>0) {
                                    button = new Button(curActivity);
                                    button.setLayoutParams(buttonLayoutParams);
                                    button.setTag(j);
                                    button.setText(String.valueOf(j));
                                    button.setHint("Page " + j);
                                    button.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                                    vwPager.addView(button);
                                }
                            }
                        }else
                            SingleButton=true;

                        // add curr page button
                        int accentId = R.style.buttonAccent;
                        // The current page button uses the accent style and has no click listener,
                        // so tapping it does not reload; every branch builds it the same way.
                        if(SingleButton) {
                            Button button = new Button(new ContextThemeWrapper(curActivity, accentId), null, accentId);
                            button.setLayoutParams(buttonLayoutParams);
                            button.setTag(page);
                            button.setText(String.valueOf(page));
                            button.setHint("Page "+ page);
                            vwPager.addView(button);
                        }else{
                            if(page==myDB.TOTAL_PAGES) {
                                Button button = new Button(new ContextThemeWrapper(curActivity, accentId), null, accentId);
                                button.setLayoutParams(buttonLayoutParams);
                                button.setTag(page);
                                button.setText(String.valueOf(page));
                                button.setHint("Page "+ page);
                                vwPager.addView(button);
                            }else{
                                Button button = new Button(new ContextThemeWrapper(curActivity, accentId), null, accentId);
                                button.setLayoutParams(buttonLayoutParams);
                                button.setTag(page);
                                button.setText(String.valueOf(page));
                                button.setHint("Page "+ page);
                                vwPager.addView(button);
                            }
                        }
                        //add pages after
                        for (int i=page+1; i<loop; i++){
                            // Skips a following page past the last one, so on the last page no
                            // number follows the current one.
                            if(i<=myDB.TOTAL_PAGES){
                                Button button = new Button(curActivity);
                                button.setLayoutParams(buttonLayoutParams);
                                button.setTag(i);
                                button.setText(String.valueOf(i));
                                button.setHint("Page "+ i);
                                button.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                                vwPager.addView(button);
                            }
                        }

                        // add buttons after
                        if(page < myDB.TOTAL_PAGES){
                            Button button = new Button(curActivity);
                            button.setLayoutParams(buttonLayoutParams);
                            button.setTag(myDB.TOTAL_PAGES);
                            button.setText(">>");
                            button.setHint("Last Page");
                            button.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(button);
                        }
                    }
                }
            }
        }else {
            // With no page count, the footer shows how many rows were just loaded, such as
            // "Records 0", and the pager is emptied.
            txtFooter.setText(Utils.fromHtml("Records <b>" + objData.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }
    /**
     * Records the requested page in last_page before loading, shows an overlay, and reads query
     * when the background callable runs.
     */
    private void RefreshMethod(int CurrentPage){
        /*tell user to be patience*/
        last_page = CurrentPage;
        curActivity.dlg.StatusView(true,"Loading Records...");
        Observable.fromCallable(() -> {
                    List<BlueMeterStock> objData = new ArrayList<>();
                    try {
                        objData = myDB.searchBlueMeterStocks(query, CurrentPage,page_max);
                    }catch(Exception ex){ ex.fillInStackTrace(); throw ex; }
                    return objData;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BlueMeterStock>>() {
                    @Override
                    public void onSubscribe(Disposable d) { }
                    @Override
                    public void onNext(List<BlueMeterStock> objData) {
                        //disable overlay
                        curActivity.dlg.StatusView(false,"");
                        try {
                            // Pagination is drawn from the same load, so the footer and buttons
                            // match the rows that replace the list.
                            ShowPagination(CurrentPage,objData);
                            objAdapter = new RecyclerBlueLabelMeterAdapter(true,objData);
                            listDoc.setAdapter(objAdapter);
                            // An empty result hides the list and shows the empty panel.
                            ShowRecords(!objData.isEmpty());
                        }catch (Exception ex){
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }
                    @Override
                    public void onError(Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }
                    @Override
                    public void onComplete() { }
                });
    }
    //endregion

    //region======================MAIN METHODS===========================================

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blue_label_meters, container, false);
        // The null check covers a fragment with no host activity; a host of another type would
        // fail the cast instead.
        curActivity = ((MyAppActivity)getActivity());
        if(curActivity !=null){
            Bundle extra=null;
            // Saved state takes precedence; the host intent's extras are read only on a first
            // creation.
            if (savedInstanceState != null) {
                //Restore the fragment's state here
                if(savedInstanceState.containsKey("SELECT_BRANCH"))
                    SELECT_BRANCH = savedInstanceState.getBoolean("SELECT_BRANCH");
            } else {
                android.content.Intent data = getActivity().getIntent();
                //retrieve result data
                extra = data.getExtras();
                if(extra !=null) {
                    if(extra.containsKey("SELECT_BRANCH"))
                        SELECT_BRANCH = extra.getBoolean("SELECT_BRANCH");
                }
            }
            curActivity.setTitle("Blue Label Meters Logs");

            //initialize utility class
            curActivity.dlg = new DialogUtils(curActivity);
            // An existing database helper is kept when the same fragment instance builds its view
            // again; it is closed in onDestroy.
            if (myDB == null)
                myDB = new hubDB(curActivity);
            //check for parameters
            if (GENESIS.NeedsParamRestart())
                GENESIS.LoadLocalParameters(curActivity);

            // Header, then empty panel, then main controls; the main controls start the first
            // load.
            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);
        }else{
            Toast.makeText(getContext(),"Invalid Parent Activity",Toast.LENGTH_LONG).show();
        }
        return view;
    }
    @Override
    public void onDestroy() {
        // Closes the database once the fragment is destroyed; any exception is swallowed, for
        // example when myDB was never created because the host activity was missing.
        super.onDestroy();
        try {
            myDB.close();
        }catch(Exception ex){
            ex.fillInStackTrace();
            //do nothing
        }
    }
    //endregion
}
