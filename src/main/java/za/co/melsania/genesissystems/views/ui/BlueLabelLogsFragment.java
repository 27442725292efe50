/*
 * Shows a searchable, paged list of Blue Label stock records from the local hubDB, and offers a
 * menu action that cancels and removes all of them. onCreateView resolves the host MyAppActivity,
 * reads SELECT_BRANCH, prepares the dialog helper and database, then wires the header, empty-view
 * and main controls; loadMain_Controls triggers the first RefreshMethod(1). RefreshMethod runs the
 * query on an io thread and, back on the main thread, rebuilds the pager buttons, the adapter and
 * the empty view. CancelAllLogs deletes paid records locally and cancels unpaid ones remotely
 * through GENESIS.connection before deleting them, then reloads the current page. Both background
 * jobs share the query, last_page and disposables fields, and onDestroy clears the subscriptions
 * and closes the database.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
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
import za.co.melsania.genesissystems.model.BlueStock;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerBlueLabelStockAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Expects to be hosted by a MyAppActivity; with no host activity only a toast is shown and no
 * controls are wired.
 */
public class BlueLabelLogsFragment extends Fragment {
    /**
     * Set in onCreateView; every dialog and status view in this fragment goes through its dlg
     * field.
     */
    private MyAppActivity curActivity;
    /**
     * Created lazily in onCreateView and closed in onDestroy; ShowPagination reads its PAGE_NUM
     * and TOTAL_PAGES fields after a search.
     */
    hubDB myDB;
    /**
     * Holds the subscriptions from both background jobs so onDestroy can drop any result that
     * arrives after the fragment is gone.
     */
    private final CompositeDisposable disposables=new CompositeDisposable();
    RecyclerBlueLabelStockAdapter objAdapter;
    /**
     * Page most recently requested; swipe-to-refresh and the reload after CancelAllLogs reuse it
     * instead of going back to page 1.
     */
    int last_page=1;
    /**
     * Page size passed to searchBlueStocks on every paged load.
     */
    final int page_max=10;
    /**
     * Current search text, starting empty; replaced by the Enter/Search key handler or by the
     * full-keyboard result.
     */
    String query="";
    /**
     * Taken from saved state when there is any, otherwise from the host intent extras; stays false
     * when the key is absent.
     */
    boolean SELECT_BRANCH=false;

    private LinearLayout vwPager;
    private TextInputEditText edtWords;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View EmptyView;
    private TextView MessageEmpty;
    TextView txtFooter;

    void Out(){
        // Closing the screen means popping this fragment off the parent back stack, not finishing
        // the activity.
        getParentFragmentManager().popBackStack();
    }
    void loadHeader_Controls(View v){
        ImageView btnPower=v.findViewById(R.id.btnPower);
        TextView txtHeader=v.findViewById(R.id.txtHeader);

        // Relies on onCreateView setting the activity title before this method is called.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnPower.setOnClickListener(v1 -> Out());
    }
    void loadEmpty_Controls(View v){
        EmptyView=v.findViewById(R.id.EmptyForm);
        MessageEmpty=v.findViewById(R.id.txtEmpty);
    }
    void loadMain_Controls(View v){
        try{
            ImageButton btnMenu=v.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(view -> PageOptions());

            edtWords=v.findViewById(R.id.edtWords);
            listDoc=v.findViewById(R.id.lstEvents);
            swipeRefreshLayout=v.findViewById(R.id.swiperefresh);
            vwPager=v.findViewById(R.id.pagePager);
            txtFooter=v.findViewById(R.id.txtFooter);

            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            swipeRefreshLayout.setOnRefreshListener(() -> {
                // The swipe spinner is stopped at once because RefreshMethod shows its own status
                // view while loading.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            edtWords.setOnKeyListener((view, keyCode, keyEvent) -> {
                // Only ACTION_DOWN is handled, so one key press triggers a single search rather
                // than one for down and one for up.
                if ((keyEvent.getAction()== KeyEvent.ACTION_DOWN) &&
                        ((keyCode== KeyEvent.KEYCODE_ENTER) || (keyCode==KeyEvent.KEYCODE_NUMPAD_ENTER) || (keyCode==KeyEvent.KEYCODE_SEARCH))){
                    query=Objects.requireNonNull(edtWords.getText()).toString().trim();
                    // A new search restarts at page 1, since the old page number may exceed the
                    // page count of the new result.
                    RefreshMethod(1);
                    // Returning true consumes the key so the field does not also act on Enter.
                    return true;
                }
                return false;
            });
            // Puts the last query back into the field when the view is recreated.
            edtWords.setText(query);
            edtWords.setOnClickListener(view -> {
                try{
                    // The callback's SparseArray carries the result code at index 0, a message at
                    // 1 and the typed text at 2; only code "0" applies the text and searches.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Message) {
                            String result=Utils.Number_Map_String(Message, 0);
                            String resultMessage=Utils.Number_Map_String(Message, 1);
                            String keyboardInput=Utils.Number_Map_String(Message, 2);

                            if(result.equalsIgnoreCase("0")){
                                edtWords.setText(keyboardInput);
                                query=keyboardInput;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            }
                            else{
                                curActivity.dlg.ErrorDialog(resultMessage);
                            }
                        }

                        @Override
                        public void onActionError(Throwable ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    });
                }
                catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });
            edtWords.requestFocus();
            // First load runs after the layout manager and listeners are in place, so the adapter
            // has a list to attach to.
            RefreshMethod(1);
        }
        catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
            // A failure while wiring controls is reported both as an error dialog and as a long
            // toast.
            ex.fillInStackTrace();
            Toast.makeText(getContext(),"Window Error: "+ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    ///Additional Controls Pressed
    protected void PageOptions(){
        try{
            final GenesisDialog dlg=new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            TextView title=dlg.findViewById(R.id.title);
            ImageButton btnClose=dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dlg.dismiss());
            Button btn1=dlg.findViewById(R.id.btn1);
            Button btn2=dlg.findViewById(R.id.btn2);
            Button btn3=dlg.findViewById(R.id.btn3);
            Button btn4=dlg.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("Cancel All"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null,Utils.getDrawable(curActivity, R.drawable.open_link_50),null,null);
            btn1.setOnClickListener(v -> {
                dlg.dismiss();
                // The dialog is dismissed before the cancel job starts so its status view is not
                // hidden behind it.
                CancelAllLogs();
            });
            title.setText(Utils.fromHtml("<b>Menu</b>"));

            dlg.show();
        }
        catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Runs the whole cancellation on an io thread and reports a single code/message pair back to
     * the main thread.
     */
    void CancelAllLogs(){
        try{
            // The wait indicator shown here is hidden again in onNext once the job has finished.
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> Retval=new SparseArray<>();

                try{
                    StringBuilder sbErrors=new StringBuilder();

                    // The loop processes whatever this call returns; RefreshMethod uses the same
                    // search with the query, page and page size.
                    List<BlueStock> objLogs=myDB.searchBlueStocks("",0,0);
                    for (BlueStock curItem:objLogs){
                        // Records marked paid ("Y", any case) are only removed locally; all others
                        // need a remote cancel first.
                        if(curItem.PAID.equalsIgnoreCase("Y")){
                            myDB.deleteBlueStock(curItem.RecID);
                        }
                        else{
                            //Cancel voucher
                            SparseArray<String> advice=GENESIS.connection.CancelBlueLabelVoucher(curItem.TransRef,curItem.Reference);
                            // The cancel reply uses index 0 for the result code, where "0" means
                            // success, and index 1 for an error message.
                            String res=Utils.Number_Map_String(advice,0);
                            if(!res.equalsIgnoreCase("0")){
                                String err=Utils.Number_Map_String(advice,1);
                                if(err.isEmpty()){
                                    // A default message naming the transaction reference is used
                                    // when the service gives no text.
                                    err="Failed to cancel voucher["+curItem.TransRef+"]";
                                }
                                // Each failure message is followed by a line break, and the
                                // combined text is shown as HTML.
                                sbErrors.append(err).append("<br/>");
                            }
                            else{
                                // Deletion happens only after a successful cancel, so failed
                                // vouchers stay in the table and show up again after the reload.
                                myDB.deleteBlueStock(curItem.RecID);
                            }
                        }
                    }
                    // Any single failure makes the overall result "Ex", but records already
                    // deleted stay deleted; for example three unpaid records with one failure
                    // leave one record and one error line.
                    if(!sbErrors.toString().isEmpty()){
                        Retval.put(0,"Ex");
                        Retval.put(1,"[BLUE LABEL REVERSAL]<br/>"+sbErrors);
                    }
                    else{
                        Retval.put(0,"0");
                        Retval.put(1,"Done");
                    }
                }
                catch (Exception ex){
                    ex.fillInStackTrace();
                    // An exception stops the loop part way; deletions made before it are kept.
                    Retval.put(0,"Ex");
                    Retval.put(1,ex.getMessage());
                }
                return Retval;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(SparseArray<String> Result) {
                            curActivity.dlg.StatusView(false,"");
                            try{
                                String result=Utils.Number_Map_String(Result, 0);
                                String message=Utils.Number_Map_String(Result, 1);
                                if(result.equalsIgnoreCase("0")){
                                    // Reloading the remembered page shows the effect of the
                                    // deletions.
                                    RefreshMethod(last_page);
                                }
                                else{
                                    if(message.isEmpty()){
                                        message="Failed To Get Blue Label Account Info";
                                    }
                                    // The list is reloaded even on failure, because some records
                                    // may already have been removed before the error.
                                    RefreshMethod(last_page);
                                    curActivity.dlg.ErrorDialog(message);
                                }
                            }
                            catch (Exception ex){
                                // If handling the result throws, the list is hidden and the empty
                                // view shown alongside the error.
                                ShowRecords(false);
                                curActivity.dlg.StatusView(false,"");
                                curActivity.dlg.ErrorDialog(ex.getMessage());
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
        catch (Exception ex){
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Switches between the list and the "No record found!!" panel; the message is reset on each
     * call.
     */
    private void ShowRecords(boolean show){
        MessageEmpty.setText(Utils.fromHtml("No record found!!"));
        if(show){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With pages, the footer shows PAGE_NUM/TOTAL_PAGES and the pager gets "<<", the previous
     * page, the current page in accent style, the next page and ">>"; for example page 3 of 5
     * gives << 2 [3] 4 >>, page 1 of 5 gives [1] 2 >>, and page 5 of 5 gives << 4 [5].
     */
    private void ShowPagination(int PageNumber, List<BlueStock> items){
        if(myDB.TOTAL_PAGES>0){
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM+"/"+myDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();

            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            llp.setMargins(5, 5, 5, 5);

            // A single page, or a requested page beyond the total, leaves the footer set but the
            // pager empty.
            if(myDB.TOTAL_PAGES==0 || myDB.TOTAL_PAGES==1 || PageNumber>myDB.TOTAL_PAGES) {
                return;
            }
            // With pLimit 2 the forward loop below adds only one page after the current one.
            int pLimit=2;

            boolean doSpace=false;
            if(PageNumber>1){
                Button objBtn= new Button(curActivity);
                objBtn.setLayoutParams(llp);
                // Each button stores its target page in its tag, and the click handler reads the
                // tag back to load that page.
                objBtn.setTag(1);
                objBtn.setText("<<");
                objBtn.setHint("First Page");

                objBtn.setOnClickListener(view -> {
                    int request_page = (int) view.getTag();
                    RefreshMethod(request_page);
                });
                vwPager.addView(objBtn);
                doSpace=true;
                //Second
                for (int n=PageNumber-1;n<PageNumber;n++){
                    if(n>0){
                        doSpace=true;
                        objBtn= new Button(curActivity);
                        objBtn.setLayoutParams(llp);
                        objBtn.setTag(n);
                        objBtn.setText(String.valueOf(n));
                        objBtn.setHint("Page "+n);
                        objBtn.setOnClickListener(v -> {
                            int request_page = (int) v.getTag();
                            RefreshMethod(request_page);
                        });
                        vwPager.addView(objBtn);
                    }
                }
            }
            if(doSpace){
                // The current page button uses the accent style and gets no click listener, so
                // tapping it does nothing.
                Button objBtn= new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                objBtn.setLayoutParams(llp);
                objBtn.setTag(PageNumber);
                objBtn.setText(String.valueOf(PageNumber));
                objBtn.setHint("Page "+PageNumber);
                vwPager.addView(objBtn);
            }
            else{
                // Both branches build the same accent button, so the current page looks the same
                // whether or not it is the last.
                if(PageNumber==myDB.TOTAL_PAGES){
                    Button objBtn= new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    objBtn.setLayoutParams(llp);
                    objBtn.setTag(PageNumber);
                    objBtn.setText(String.valueOf(PageNumber));
                    objBtn.setHint("Page "+PageNumber);
                    vwPager.addView(objBtn);
                }
                else{
                    Button objBtn= new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    objBtn.setLayoutParams(llp);
                    objBtn.setTag(PageNumber);
                    objBtn.setText(String.valueOf(PageNumber));
                    objBtn.setHint("Page "+PageNumber);
                    vwPager.addView(objBtn);
                }
            }
            //Middle
            for (int n=PageNumber+1;n<PageNumber+pLimit;n++){
                if(n<=myDB.TOTAL_PAGES){
                    Button objBtn= new Button(curActivity);
                    objBtn.setLayoutParams(llp);
                    objBtn.setTag(n);
                    objBtn.setText(String.valueOf(n));
                    objBtn.setHint("Page "+n);

                    objBtn.setOnClickListener(v -> {
                        int request_page = (int) v.getTag();
                        RefreshMethod(request_page);
                    });
                    vwPager.addView(objBtn);
                }
            }
            //Last
            if(PageNumber<myDB.TOTAL_PAGES){
                Button objBtn= new Button(curActivity);
                objBtn.setLayoutParams(llp);
                objBtn.setTag(myDB.TOTAL_PAGES);
                objBtn.setText(">>");
                objBtn.setHint("Last Page");
                objBtn.setOnClickListener(v -> {
                    int request_page = (int) v.getTag();
                    RefreshMethod(request_page);
                });
                vwPager.addView(objBtn);
            }
        }
        else{
            // When the database reports no pages, the footer shows the number of items returned
            // instead and the pager is emptied.
            txtFooter.setText(Utils.fromHtml("Records <b>"+items.size()+"</b>"));
            vwPager.removeAllViews();
        }
    }
    private void RefreshMethod(int page_no){
        // The page is recorded before loading, so a later refresh repeats this request even if
        // this load fails.
        last_page=page_no;
        curActivity.dlg.StatusView(true,"Loading Records...");
        Observable.fromCallable(() -> {
            List<BlueStock> Result=new ArrayList<>();
            try{
                // Search errors are swallowed and an empty list is returned, so a failed query
                // shows the empty panel rather than an error dialog.
                Result=myDB.searchBlueStocks(query,page_no, page_max);
            }
            catch (Exception ex){
                ex.fillInStackTrace();
            }
            return Result;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BlueStock>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(@NonNull List<BlueStock> items) {
                        curActivity.dlg.StatusView(false,"");
                        try{
                            // Pagination is drawn from myDB's page fields as they stand after the
                            // search call.
                            ShowPagination(page_no, items);

                            // A new adapter replaces the old one on each load rather than updating
                            // it in place.
                            objAdapter = new RecyclerBlueLabelStockAdapter(true, items);
                            listDoc.setAdapter(objAdapter);
                            ShowRecords(!items.isEmpty());
                        }
                        catch (Exception ex){
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(ex.getMessage());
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

    public BlueLabelLogsFragment() {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_blue_label_logs, container, false);
        // The host must be a MyAppActivity for this cast to succeed; a null activity falls through
        // to the toast below.
        curActivity=((MyAppActivity)getActivity());
        if(curActivity!=null){
            // Saved state takes priority over the intent extras.
            if(savedInstanceState!=null){
                if(savedInstanceState.containsKey("SELECT_BRANCH")){
                    SELECT_BRANCH=savedInstanceState.getBoolean("SELECT_BRANCH");
                }
            }
            else{
                Bundle bundle = getActivity().getIntent().getExtras();
                if(bundle!=null){
                    if(bundle.containsKey("SELECT_BRANCH")){
                        SELECT_BRANCH=bundle.getBoolean("SELECT_BRANCH");
                    }
                }
            }
            curActivity.setTitle("Blue Label Vouchers Logs");
            // A fresh dialog helper is installed on the host each time the view is created.
            curActivity.dlg=new DialogUtils(curActivity);
            // The database object survives view recreation while the fragment instance lives.
            if(myDB==null){
                myDB = new hubDB(curActivity);
            }

            // Local parameters are reloaded, when needed, before any control loads or the first
            // query runs.
            if(GENESIS.NeedsParamRestart()){
                GENESIS.LoadLocalParameters(curActivity);
            }

            // Header first, because it reads the title set above; empty controls before main,
            // because loadMain_Controls starts a load whose result calls ShowRecords.
            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);
        }
        else{
            Toast.makeText(getContext(),"Invalid Parent Activity",Toast.LENGTH_LONG).show();
        }
        return view;
    }
    //--Handle Results
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent resultIntent=result.getData();
                        if(resultIntent!=null){
                            String tag="",status="",msg="";
                            Bundle bundle=resultIntent.getExtras();
                            if(bundle!=null){
                                if(bundle.containsKey("Text")){
                                    tag=bundle.getString("Text");
                                }
                                if(bundle.containsKey("Status")){
                                    status=bundle.getString("Status");
                                }
                                if(bundle.containsKey("Message")){
                                    msg=bundle.getString("Message");
                                }
                                // Checked after "Message", so "MSG" wins when both extras are
                                // present.
                                if(bundle.containsKey("MSG")){
                                    msg=bundle.getString("MSG");
                                }
                            }
                            // Status defaults to an empty string, so a result with no status falls
                            // into the silent default branch.
                            switch (Objects.requireNonNull(status).trim()) {
                                case "0":
                                    if (!Objects.requireNonNull(msg).isEmpty()) {
                                        curActivity.dlg.SuccessDialog(msg);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(msg).isEmpty()) {
                                        curActivity.dlg.ErrorDialog(msg);
                                    }
                                    break;
                                case "XX":
                                    //Finish
                                    Intent intMessage = new Intent();
                                    // Status "XX" is passed on to the host's own caller, with an
                                    // empty message, before the host finishes.
                                    intMessage.putExtra("Status", "XX");
                                    intMessage.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, intMessage);
                                    curActivity.finish();
                                    break;
                                default:
                                    //Keep silent
                                    break;
                            }
                        }
                    }
                }
            });
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the subscriptions stops pending background results from touching views that no
        // longer exist.
        disposables.clear();
        try{
            myDB.close();
        }
        catch (Exception ex){
            // Errors while closing the database are ignored so destruction completes.
            ex.fillInStackTrace();
        }
    }
}
