/*
 * Lists sales reps from the local database in pages of ten, filtered by the current profile's
 * company and branch and by a search text, and offers a menu action that imports reps from a
 * remote SQL source into the local store. onCreateView sets the title, the activity's dialog
 * helper and the local database, then wires the header, empty-state and list controls, and the
 * last of these loads page 1. Loading, import and export each run on an IO thread through RxJava
 * and report back on the main thread through curActivity.dlg. Import and export results travel as
 * a SparseArray with a status code at key 0 and a message at key 1, where "0" means success.
 * RefreshMethod stores the requested page in last_page, so swipe-to-refresh reloads that page, and
 * query holds the search text shared by both search inputs.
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
import androidx.annotation.NonNull;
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
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerSalesRepsAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class SalesRepFragment extends Fragment {
    /**
     * Assigned in onCreateView, and almost every method reaches curActivity.dlg through it, so no
     * control handler may run before that assignment.
     */
    private MyAppActivity curActivity;
    private View EmptyView;
    private TextView MessageEmpty;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    TextView txtFooter;
    private TextInputEditText edtWords;
    //De facilitate paginarea
    int last_page=1;
    /**
     * Rows per page passed to searchSalesReps.
     */
    final int page_max = 10;
    /**
     * Search text set by the Enter or Search key or by the full keyboard; it is written back into
     * edtWords whenever the view is rebuilt.
     */
    String query = "";
    /**
     * Created in onCreateView only when null and closed in onDestroy; ShowPagination also reads
     * its PAGE_NUM and TOTAL_PAGES fields after a search.
     */
    hubDB myDB;
    /**
     * Read from saved state when there is any, otherwise from the hosting activity's intent
     * extras; false when neither has the key.
     */
    boolean SELECT_BRANCH = false;
    /**
     * Replaced with a new adapter on every successful load.
     */
    RecyclerSalesRepsAdapter objAdapter;
    /**
     * Pops this fragment off the parent's back stack, which returns to the previous screen.
     */
    void Out(){
        getParentFragmentManager().popBackStack();
    }
    void loadHeader_Controls(View root){
        ImageView btnPower = root.findViewById(R.id.btnPower);
        TextView txtHeader = root.findViewById(R.id.txtHeader);
        // onCreateView sets the activity title before this runs, so the header shows that title.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(view -> {
            Out();
        });
    }
    void loadEmpty_Controls(View root){
        EmptyView = root.findViewById(R.id.EmptyForm);
        MessageEmpty = root.findViewById(R.id.txtEmpty);
    }

    /**
     * Binds the search box, list, refresh gesture and pager, then loads page 1; any failure while
     * binding is shown both as an error dialog and as a toast.
     */
    void loadMain_Controls(View root){
        try {
            ImageButton btnAdd = root.findViewById(R.id.btnMenu);
            btnAdd.setOnClickListener(view->{
                PageOptions();
            });
            edtWords = root.findViewById(R.id.edtWords);
            listDoc = root.findViewById(R.id.lstEvents);
            swipeRefreshLayout = root.findViewById(R.id.swiperefresh);
            vwPager = root.findViewById(R.id.pagePager);
            txtFooter = root.findViewById(R.id.txtFooter);

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
            listDoc.setLayoutManager(mLayoutManager);
            listDoc.setItemAnimator(new DefaultItemAnimator());


            swipeRefreshLayout.setOnRefreshListener(()->{
                // The spinner is stopped at once because RefreshMethod shows its own "Loading
                // Records..." status view.
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });
            edtWords.setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_DOWN is acted on, so one key press triggers one reload. Returning
                // true consumes the key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    query = Objects.requireNonNull(edtWords.getText() ).toString().trim();
                    // A new search starts at page 1 because the filtered result may have fewer
                    // pages than the current page number.
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });
            // Restores the earlier search text when the fragment instance outlives its view, for
            // example when it comes back from the back stack.
            edtWords.setText(query);
            edtWords.setOnClickListener(o->{
                try {
                    // The callback gets a code at key 0, a message at key 1 and the typed text at
                    // key 2. Code "0" makes the text the new query and reloads page 1; any other
                    // code shows the message as an error.
                    Utils.OpenFullKeyboard (
                            curActivity, edtWords,
                            true, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> _objects) {
                                    String Code = Utils.Number_Map_String(_objects, 0);
                                    String Message = Utils.Number_Map_String(_objects, 1);
                                    String keys = Utils.Number_Map_String(_objects, 2);
                                    if (Code.equalsIgnoreCase("0")) {
                                        edtWords.setText(keys);
                                        query = keys;
                                        RefreshMethod(1);
                                        edtWords.requestFocus();
                                    }
                                    else
                                        curActivity.dlg.ErrorDialog(Message);
                                }
                                @Override
                                public void onActionError(Throwable e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }
                    );
                }
                catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            edtWords.requestFocus();
            // First load when the view is built, using whatever query is already held.
            RefreshMethod(1);

        }
        catch (Exception err){
            curActivity.dlg.ErrorDialog(err.getMessage());
            err.fillInStackTrace();
            Toast.makeText(getContext(),"Window Error: " + err.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reuses a generic four-button dialog layout. Only btn2 is made visible, so import is the only
     * action this menu offers; btn4 gets no handler.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView dialog_title = dialog.findViewById(R.id.title);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(c -> {
                dialog.dismiss();
            });

            Button btn1 = dialog.findViewById(R.id.btn1);
            Button btn2 = dialog.findViewById(R.id.btn2);
            Button btn3 = dialog.findViewById(R.id.btn3);
            Button btn4 = dialog.findViewById(R.id.btn4);

            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);


            btn1.setText(Utils.fromHtml("New Sale Rep."));
            btn2.setText(Utils.fromHtml("Import Sale Reps"));
            btn3.setText(Utils.fromHtml("Export To CSV"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            //Events
            btn1.setOnClickListener(view->{
                dialog.dismiss();
                EditItem(null);
            });

            btn2.setOnClickListener(view->{
                dialog.dismiss();
                actImportRecord();
            });

            btn3.setOnClickListener(view->{
                dialog.dismiss();
                actExportCSVRecord();
            });
            dialog_title.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        }
        catch (Exception err){
            curActivity.dlg.ErrorDialog(err.getMessage());
        }
    }
    /**
     * Runs a query on GENESIS.connection on an IO thread, saves each valid row locally through
     * myDB.updateSalesRep, then shows a summary on the main thread and reloads page 1 when that
     * dialog closes.
     */
    void actImportRecord(){
        try {
            curActivity.dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() ->{
                SparseArray<String> localData = new SparseArray<>();

                try {
                    if (GENESIS.CurrentProfile != null){
                        // Keeps the global license-skip flag so it can be put back once the rows
                        // have been processed, after the query has run with it set to "Y".
                        String LICENSE_API_SKIP = GENESIS.API_LICENSE_SKIP;

                        GENESIS.API_LICENSE_SKIP = "Y";
                        //Actalizo la Base de Datos Local
                        String CCO = GENESIS.CurrentProfile.CO.toUpperCase();
                        String CBN = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                        List<JsonObject> JsonData = new ArrayList<>();
                        StringBuilder Errors = new StringBuilder ();
                        StringBuilder Accepted = new StringBuilder ();
                        //Imporo Resgistros
                        curActivity.dlg.StatusView(true,"Importing <strong>Sales Rep</strong>...");
                        StringBuilder Query = new StringBuilder ();
                        Query.append( "SELECT T0.[CO],T0.[BRANCH],T0.[REPCODE],T0.[REPNAME]  FROM [SYSSALESREPS] T0 WITH(NOLOCK) ");
                        // Filters only when both company and branch are non-empty; otherwise every
                        // row in SYSSALESREPS is fetched. The branch list includes '' so reps with
                        // a blank branch are also taken. With company "ABC" and branch "B1", the
                        // text ends in WHERE T0.[CO] plus the quoted "ABC", then AND T0.[BRANCH]
                        // IN (quoted "B1",'').
                        if ( (!CCO.isEmpty()) && (!CBN.isEmpty()) ){
                            Query.append( " WHERE T0.[CO]=");
                            Query.append(Utils.QuotedStr(CCO));
                            Query.append( " AND T0.[BRANCH] IN (" );
                            Query.append(Utils.QuotedStr(CBN));
                            Query.append( ",'') ");
                        }
                        JsonObject Obj = GENESIS.connection.GetSQLResultJson(Query.toString (),"T");
                        if (Obj != null){
                            // CODE "0" means the query succeeded. If RESULT is then not an array,
                            // or Obj is null, neither Errors nor Accepted gets text, and the user
                            // sees "Done, nothing Found To Imported".
                            if (Utils.JSON_String(Obj,"CODE").equalsIgnoreCase("0")){
                                if( (Obj.get( "RESULT"  ) instanceof JsonArray) ){
                                    JsonArray Docs = Obj.getAsJsonArray("RESULT");
                                    for (int i = 0; i < Docs.size(); i++) {
                                        JsonObject Doc = Docs.get(i).getAsJsonObject();
                                        if (Doc!=null){
                                            SysSalesRep Det = JSONObjectConvert.JSON2REPS(Doc);
                                            // Rows with an empty RepCode are not saved, yet the
                                            // accepted count below uses Docs.size(), so it counts
                                            // every row returned, including skipped rows and
                                            // failed saves.
                                            if (!Det.RepCode.isEmpty()){
                                                // Reps without a company take the current profile's company and branch
                                                if (Det.CO.isEmpty()){
                                                    Det.CO = CCO;
                                                    Det.Branch = CBN;
                                                }
                                                 // A false return adds one HTML line naming the rep
                                                 // to Errors, and the loop goes on with the remaining
                                                 // rows.
                                                 boolean LocalAccepted = myDB.updateSalesRep(Det);
                                                 if (!LocalAccepted){
                                                    Errors.append ("Failed Local Save <strong>");
                                                    Errors.append (Det.RepName);
                                                    Errors.append ("(");
                                                    Errors.append (Det.RepCode);
                                                    Errors.append (")");
                                                    Errors.append ("</strong>!<br/>");
                                                 }
                                            }
                                        }
                                    }
                                    Accepted.append ("Sales Reps <strong>");
                                    Accepted.append (Docs.size());
                                    Accepted.append ("</strong> Imported!<br/>");
                                }
                            }
                            else
                                Errors.append (Utils.JSON_String(Obj,"MESSAGE") );
                        }
                        GENESIS.API_LICENSE_SKIP = LICENSE_API_SKIP;
                        // Any entry in Errors turns the whole result into status "X" with only the
                        // error text; the accepted summary is then not shown, even though other
                        // rows may have been saved.
                        if (Errors.toString ().isEmpty())  {
                            localData.put(0,"0");
                            if (Accepted.toString ().isEmpty())
                                localData.put(1,"Done, nothing Found To Imported");
                            else
                                localData.put(1,Accepted.toString ());
                        }
                        else{
                            localData.put(0,"X");
                            localData.put(1,Errors.toString ());
                        }
                    }
                    else{
                        // With no current profile, nothing is queried and status E-0006 is
                        // returned.
                        localData.put(0,"E-0006");
                        localData.put(1,"Sorry, App is Not Registered!");
                    }
                }
                catch (Exception e){
                    e.fillInStackTrace();
                    // Exceptions inside the callable become an E-0006 result, so onNext shows them
                    // and onError only sees failures outside this block.
                    localData.put(0,"E-0006");
                    localData.put(1,e.getMessage());
                    localData.put(2,"");
                }
                return localData;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {}
                @Override
                public void onNext(@NonNull SparseArray<String> _objects) {
                    try {
                        curActivity.dlg.StatusView(false, "");
                        String status = Utils.Number_Map_String(_objects, 0);
                        String comment = Utils.Number_Map_String(_objects, 1);
                        // An empty status is treated as a failure and its message is shown as an
                        // error.
                        if (status.isEmpty())
                            curActivity.dlg.ErrorDialog(comment);
                        else {
                            if (status.equalsIgnoreCase("0"))
                                curActivity.dlg.SuccessDialog(comment, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        // Both the close and the error path of the success dialog
                                        // reload page 1, so imported reps show up from the start
                                        // of the list.
                                        RefreshMethod(1);
                                    }
                                    @Override
                                    public void onError(Throwable e) {
                                        RefreshMethod(1);
                                    }
                                });
                            else
                                curActivity.dlg.ErrorDialog(comment);
                        }
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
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
        catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    private boolean hasFilePermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked, although both storage permissions are requested
        // below.
        return  ContextCompat.checkSelfPermission(curActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Without write permission, this call only asks for both storage permissions with request code
     * 1 and returns; the export must be chosen again once permission is granted.
     */
    void actExportCSVRecord(){
        try {
            String[] permits = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE};
            if (!hasFilePermission()) {
                Toast.makeText(curActivity, "[FILE] Permission Required",Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(curActivity,permits,1);
            }
            else{
                curActivity.dlg.StatusView(true,"Please wait...");
                Observable.fromCallable(() ->{
                    SparseArray<String> localData = new SparseArray<>();
                    try {
                        // The database call returns a SparseArray in the same status and message
                        // shape. A null CurrentProfile throws here and is turned into an E-0006
                        // result by the catch.
                        return myDB.exportSysBranchToCSV(GENESIS.CurrentProfile.CO,"",1000);
                    }
                    catch (Exception e){
                        e.fillInStackTrace();
                        localData.put(0,"E-0006");
                        localData.put(1,e.getMessage());
                        localData.put(2,"");
                    }
                    return localData;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {}
                    @Override
                    public void onNext(@NonNull SparseArray<String> _objects) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            String status = Utils.Number_Map_String(_objects, 0);
                            String comment = Utils.Number_Map_String(_objects, 1);
                            if (status.isEmpty())
                                curActivity.dlg.ErrorDialog(comment);
                            else {
                                if (status.equalsIgnoreCase("0"))
                                    curActivity.dlg.SuccessDialog(comment, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            // After a successful export, closing the dialog opens
                                            // GENESIS.EXPORTS_DIR whether it closes normally or
                                            // with an error.
                                            Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                        }
                                        @Override
                                        public void onError(Throwable e) {
                                            Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                        }
                                    });
                                else
                                    curActivity.dlg.ErrorDialog(comment);
                            }
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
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
        }
        catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * true shows the list and hides the empty view; false does the reverse. The empty message is
     * reset on every call.
     */
    private void ShowRecords(boolean vMess) {
        String cMessage = "No sale reps found!!";
        MessageEmpty.setText(Utils.fromHtml(cMessage));
        if (vMess){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With TOTAL_PAGES of 0, the footer shows the row count and the pager is cleared. Otherwise
     * the footer shows PAGE_NUM/TOTAL_PAGES, and when there are several pages it builds: "<<" to
     * page 1, the previous page, the current page in accent style, the next page and ">>" to the
     * last page. Page 3 of 5 gives << 2 [3] 4 >>; page 1 of 5 gives [1] 2 >>; page 5 of 5 gives <<
     * 4 [5]. With exactly one page the footer shows 1/1 and the pager stays empty.
     */
    private void ShowPagination(final int Crt_page, List<SysSalesRep> _Docs){
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml(
                    "<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"
            ));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params_pagination = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params_pagination.setMargins(5, 5, 5, 5);
            if ((myDB.TOTAL_PAGES > 0) && (myDB.TOTAL_PAGES != 1) && (Crt_page <= myDB.TOTAL_PAGES)) {
                int nPageIni = 1;
                int nPageFin = Crt_page + 2;
                Button btnPage;
                boolean populatePages = false;
                if (Crt_page > nPageIni) {
                    btnPage = new Button(curActivity);
                    btnPage.setLayoutParams(params_pagination);
                    btnPage.setTag(1);
                    btnPage.setText("<<");
                    btnPage.setHint("First Page");
                    btnPage.setOnClickListener(v -> {
                        // Each button's tag holds its target page number, which the listener reads
                        // back to load that page.
                        int tPage = (int) v.getTag();
                        RefreshMethod(tPage);
                    });
                    vwPager.addView(btnPage);
                    populatePages = true;
                }
                //=========================================================================================
                if ( (myDB.TOTAL_PAGES > 0) && (myDB.TOTAL_PAGES != 1) && (Crt_page <= myDB.TOTAL_PAGES) ) {
                    //=========================================================================================
                    if (populatePages) {
                        // Runs once, for x = Crt_page - 1; the x > 0 check keeps page 0 out.
                        for (int x = (Crt_page - 1); x < (Crt_page); x++) {
                            if (x > 0) {
                                btnPage = new Button(curActivity);
                                btnPage.setLayoutParams(params_pagination);
                                btnPage.setTag(x);
                                btnPage.setText(String.valueOf(x));
                                btnPage.setHint("Page " + x);
                                btnPage.setOnClickListener(v -> {
                                    int tPage = (int) v.getTag();
                                    RefreshMethod(tPage);
                                });
                                vwPager.addView(btnPage);
                            }
                        }
                        populatePages = false;
                    }
                    // Set to true unconditionally, so the current page button is added on every
                    // pass; both branches below build the same button.
                    populatePages = true;
                    if (populatePages) {
                        if (Crt_page == myDB.TOTAL_PAGES) {
                            // The current page gets the accent style and no click listener, so it
                            // marks the page rather than reloading it.
                            btnPage = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent),null,R.style.buttonAccent);
                            btnPage.setLayoutParams(params_pagination);
                            btnPage.setTag(Crt_page);
                            btnPage.setText(String.valueOf(Crt_page));
                            btnPage.setHint("Page " + Crt_page);
                            vwPager.addView(btnPage);
                        }
                        else {
                            btnPage = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent),null,R.style.buttonAccent);
                            btnPage.setLayoutParams(params_pagination);
                            btnPage.setTag(Crt_page);
                            btnPage.setText(String.valueOf(Crt_page));
                            btnPage.setHint("Page " + Crt_page);
                            vwPager.addView(btnPage);
                        }
                        populatePages = false;
                    }
                    // nPageFin is Crt_page + 2, so this loop adds just the following page, and
                    // only when it exists.
                    for (int x = (Crt_page + 1); x < nPageFin; x++) {
                        if (x <= myDB.TOTAL_PAGES) {
                            btnPage = new Button(curActivity);
                            btnPage.setLayoutParams(params_pagination);
                            btnPage.setTag(x);
                            btnPage.setText(String.valueOf(x));
                            btnPage.setHint("Page " + x);
                            btnPage.setOnClickListener(v -> {
                                int tPage = (int) v.getTag();
                                RefreshMethod(tPage);
                            });
                            vwPager.addView(btnPage);
                        }
                    }
                    if (Crt_page < myDB.TOTAL_PAGES) {
                        btnPage = new Button(curActivity);
                        btnPage.setLayoutParams(params_pagination);
                        // Tagged with TOTAL_PAGES, so ">>" jumps straight to the last page.
                        btnPage.setTag(myDB.TOTAL_PAGES);
                        btnPage.setText(">>");
                        btnPage.setHint("Last Page");
                        btnPage.setOnClickListener(v -> {
                            int tPage = (int) v.getTag();
                            RefreshMethod(tPage);
                        });
                        vwPager.addView(btnPage);
                    }//Verifico que la pagina actual sea Menor a la Aginacion Total
                }
            }//Verifico que Existan Mas de Una Pagina
        }//Mostrarndo la Paginacion en el Frooter
        else{
            txtFooter.setText(Utils.fromHtml("Records <b>" + _Docs.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }
    /**
     * last_page is updated before the load starts, so it holds the requested page even if the load
     * fails.
     */
    private void RefreshMethod(int Page) {
        //Aumento la Pagina Actual Accedida
        last_page = Page;
        curActivity.dlg.StatusView(true,"Loading Records...");
        Observable.fromCallable(() -> {
            List<SysSalesRep> Docs = new ArrayList<>();
            //Populate the List
            try {
                // Results are filtered by the current profile's company and branch plus the search
                // text, page_max rows per page. If the search throws, the error is passed on to
                // onError and reported.
                Docs = myDB.searchSalesReps(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,query,Page,page_max);
            }
            catch (Exception e) {
                e.fillInStackTrace();
                // Rethrowing makes fromCallable emit onError, which shows the message in an error
                // dialog.
                throw e;
            }
            return Docs;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<SysSalesRep>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {}
            @Override
            public void onNext(@NonNull List<SysSalesRep> _Docs) {
                curActivity.dlg.StatusView(false, "");
                try {
                    //Paginacion
                    ShowPagination(Page, _Docs);

                    // A new adapter is bound on each load, and the click handler below indexes
                    // into this same _Docs, so positions match the rows shown.
                    objAdapter = new RecyclerSalesRepsAdapter(true, _Docs);                   // (click listener called in ViewHolder)
                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListener(new RecyclerSalesRepsAdapter.ClickListener() {                // (implementing here, so can reference adapter, viewHolder, etc)
                        @Override
                        public void onItemClick(View view, int position) {
                        }
                        @Override
                        public void onItemLongClick(View view, int position) {
                        }
                        @Override
                        public void onEditClick(View view, int position) {
                            SysSalesRep xItem = _Docs.get(position);
                            if (xItem != null) {
                                try {
                                    EditItem(xItem);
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
                    // An empty page switches to the empty-state view with its message.
                    ShowRecords(!_Docs.isEmpty());
                }
                catch (Exception err){
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(err.getMessage());
                }
            }//next
            @Override
            public void onError(@NonNull Throwable e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sales_rep, container, false);
        curActivity = (MyAppActivity) getActivity();
        if (curActivity!= null) {
            //Evalua si esta invocando para seleccionar una Tabla Especifica
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("SELECT_BRANCH"))
                    SELECT_BRANCH = savedInstanceState.getBoolean("SELECT_BRANCH");
            }
            else{
                Bundle extras = getActivity().getIntent().getExtras();
                if (extras != null)
                if (extras.containsKey("SELECT_BRANCH"))
                    SELECT_BRANCH = extras.getBoolean("SELECT_BRANCH");
             }

            final String Title = "Sales Reps.";
            curActivity.setTitle(Title);
            // A new DialogUtils is created each time the view is built, replacing the one the
            // activity held.
            curActivity.dlg = new DialogUtils(curActivity);

            //Iniciando DB Local
            if (myDB == null)
                myDB = new hubDB(curActivity);
            //Evalua si se necesita Recargar los Parametros en las Funciones Globales
            if (GENESIS.NeedsParamRestart())
                GENESIS.LoadLocalParameters(curActivity);
            //Asignando Rutina de Clente
            loadHeader_Controls(root);
            loadEmpty_Controls(root);
            loadMain_Controls(root);
        }
        else
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        return root;
    }

    /**
     * Registered as a field initializer, since a fragment must register result callbacks before it
     * is created. A result with status "0" shows its message as success, "1" as an error, and "XX"
     * passes "XX" on to the hosting activity and finishes it. Any other status, or a result other
     * than RESULT_OK, does nothing.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    // Empty defaults let the switch and isEmpty checks run when the returned
                    // intent has no extras.
                    String StringResult = "";
                    String Status = "";
                    String Message = "";
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("Text"))
                            StringResult = extras.getString("Text");
                        if (extras.containsKey("Status"))
                            Status = extras.getString("Status");
                        if (extras.containsKey("Message"))
                            Message = extras.getString("Message");
                        // Read after "Message", so "MSG" wins when both keys are present.
                        if (extras.containsKey("MSG"))
                            Message = extras.getString("MSG");
                    }
                    switch (Objects.requireNonNull(Status).trim()) {
                        case "0":
                            if (!Objects.requireNonNull(Message).isEmpty())
                                curActivity.dlg.SuccessDialog(Message);
                            break;
                        case "1":
                            if (!Objects.requireNonNull(Message).isEmpty())
                                curActivity.dlg.ErrorDialog(Message);
                            break;
                        case "XX":
                            Intent resultExit = new Intent();
                            resultExit.putExtra("Status", "XX");
                            resultExit.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, resultExit);
                            curActivity.finish();
                            break;
                    }//End-Switch
                }
            }
        }
    });

    /**
     * Called with null from the menu's new-rep button and with the tapped rep from the list's edit
     * button.
     */
    void EditItem(SysSalesRep item){
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the local database when the fragment is destroyed; any failure while closing is
        // swallowed so that destruction goes on.
        try{myDB.close();}catch (Exception err){err.fillInStackTrace();}
    }
}//end-class
