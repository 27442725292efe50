/*
 * Lists the locally stored system users a page at a time behind a search box, and runs the
 * user-maintenance actions from dialogs: creating and editing users, resetting passwords, opening
 * the access and parameter screens, issuing an authenticator QR code, importing users from the
 * server and exporting them to CSV. onCreateView wires the activity, its dialog helper and the
 * hubDB instance, then the load*_Controls methods build the screen, and loadMain_Controls ends by
 * calling RefreshMethod(1). Database and network work runs in RxJava fromCallable blocks on the io
 * scheduler, and results come back on the main thread as SparseArray status/message pairs. The
 * lookup lists and template fields are filled once in loadMain_Controls and read later by EditItem
 * and PageOptions.
 */
package za.co.melsania.genesissystems.views.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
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
import android.widget.Spinner;
import android.widget.Switch;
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.CommonSysParams;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.views.UserParametersActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerUsersAdapter;
import za.co.melsania.genesissystems.widgets.adapter.SpSaleRepsAdapter;
import za.co.melsania.genesissystems.widgets.adapter.SpSysWHAdapter;
import za.co.melsania.genesissystems.widgets.adapter.TenderTypesAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spPOSTillMasterAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spUserGroupAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class UsersFragment extends Fragment {

    /**
     * Set in onCreateView, and every dialog goes through its dlg field, which onCreateView
     * replaces with a new DialogUtils; the methods here dereference it directly, so they assume
     * onCreateView found a MyAppActivity parent.
     */
    private MyAppActivity curActivity;
    RecyclerUsersAdapter objAdapter;
    private RecyclerView listDoc;
    private View EmptyView;
    private TextView MessageEmpty;
    private TextInputEditText edtWords ;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    TextView txtFooter;
    /**
     * Page most recently requested from RefreshMethod; pull-to-refresh and the post-save refreshes
     * reload this page so the user stays where they were. Starts at 1 before the first load.
     */
    int last_page=1;
    /**
     * Rows per page handed to searchSysUsers; hubDB then exposes PAGE_NUM and TOTAL_PAGES, which
     * ShowPagination reads.
     */
    final int page_max=10;
    /**
     * Current search text, taken from the search box on Enter or Search or from the on-screen
     * keyboard helper. It survives refreshes and paging, so every page request repeats the same
     * search.
     */
    String query="";
    hubDB myDB;
    /**
     * Null when no template store exists for the profile's template company and branch; tender
     * defaults, the group list, the user-count limit and the tender section of the edit dialog all
     * branch on that.
     */
    TemplateStore mTEMPLATE;
    /**
     * Only used to label the four tender switches in EditItem; filled once in loadMain_Controls
     * from either the template or branch parameters.
     */
    SysTender tender1,tender2,tender3,tender4;
    /**
     * Lookup lists for the edit dialog spinners, each given an "N/A" entry at index 0 in
     * loadMain_Controls. EditItem may append a record's value that is not yet listed, so the lists
     * can grow over the life of the fragment.
     */
    List<SysTender> tenders=new ArrayList<>();
    List<SYSWH> WHs=new ArrayList<>();
    List<SysSalesRep> SaleReps=new ArrayList<>();

    /**
     * Created afresh on each GenerateAuthLinkCode call, together with the printer device name read
     * from system settings slot 30; the print callback of the QR dialog uses both.
     */
    private MyPrinter myPrinter;
    private String PRINTER_DEVICE="";
    /**
     * Holds the subscriptions that register themselves in onSubscribe (the list refresh and the
     * import); onDestroy clears it, which disposes them.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public UsersFragment() {
        // Required empty public constructor
    }
    /**
     * Bound to the header's back button; popping the parent fragment manager's back stack leaves
     * this screen.
     */
    void Out(){
        getParentFragmentManager().popBackStack();

    }
    /**
     * The header shows the activity title, so this must run after onCreateView has set the title
     * to "Users".
     */
    void loadHeader_Controls(View view){
        ImageView btnBack=view.findViewById(R.id.btnPower);
        TextView txtHeader=view.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnBack.setOnClickListener(v -> Out());
    }
    /**
     * Caches the empty-state views that ShowRecords toggles; must run before any RefreshMethod
     * result arrives.
     */
    void loadEmpty_Controls(View view){
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }
    /**
     * Wires the search, list and refresh controls, then loads the tender, warehouse and sales rep
     * lookups, then requests page 1. Everything sits in one try, so a failing lookup query also
     * skips the initial refresh and shows an error dialog and a toast instead.
     */
    void loadMain_Controls(View view){
        try{
            ImageButton btnMenu=view.findViewById(R.id.btnMenu);

            btnMenu.setOnClickListener(v -> PageOptions());
            edtWords = view.findViewById(R.id.edtWords);
            listDoc = view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(R.id.pagePager);
            txtFooter = view.findViewById(R.id.txtFooter);
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());
            // The swipe spinner is turned off at once because RefreshMethod shows its own status
            // overlay; the reload keeps last_page and the current query.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });
            // Only the key-down half of Enter, numpad Enter or Search reacts, so one key press
            // triggers one search; returning true consumes it. A new search goes back to page 1
            // because the old page may lie beyond the new page count.
            edtWords.setOnKeyListener((v, keyCode, event) -> {
                //If the keyevent is a key-down event on the "enter" or "search" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER|| keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    query=Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });
            // Puts the stored query back into the box, so a recreated view shows the search that
            // is still being applied.
            edtWords.setText(query);


            // Tapping opens the full-screen keyboard helper. Its result array carries a status
            // code in slot 0 ("0" means accepted), a message in slot 1 and the typed text in slot
            // 2; accepted text becomes the query and the list reloads from page 1, otherwise the
            // message is shown as an error.
            edtWords.setOnClickListener(view2 -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> result) {
                            final String STATUS_CODE=Utils.Number_Map_String(result,0);
                            final String MESSAGE_TXT=Utils.Number_Map_String(result,1);
                            final String SearchText=Utils.Number_Map_String(result,2);

                            if(STATUS_CODE.equalsIgnoreCase("0")){
                                edtWords.setText(SearchText);
                                query=SearchText;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            }else{
                                curActivity.dlg.ErrorDialog(MESSAGE_TXT);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });



            // Focus starts in the search box so a hardware keyboard or scanner can type into it
            // straight away.
            edtWords.requestFocus();

            // Tender slots come from the template's four tender types when a template exists;
            // otherwise from branch parameter slots 10 to 13. Either way each lookup may return
            // null, which EditItem handles with a "TENDER #n" fallback label.
            mTEMPLATE=myDB.getTemplateStore(GENESIS.CurrentProfile.TEMPLATE_CO,GENESIS.CurrentProfile.TEMPLATE_BRANCH);
            if(mTEMPLATE!=null) {
                tender1 = myDB.getSysTender(GENESIS.CurrentProfile.CO, mTEMPLATE.Tender1Type);
                tender2 = myDB.getSysTender(GENESIS.CurrentProfile.CO, mTEMPLATE.Tender2Type);
                tender3 = myDB.getSysTender(GENESIS.CurrentProfile.CO, mTEMPLATE.Tender3Type);
                tender4 = myDB.getSysTender(GENESIS.CurrentProfile.CO, mTEMPLATE.Tender4Type);
            }else {
                tender1 = myDB.getSysTender(GENESIS.CurrentProfile.CO, Utils.Number_Map_String(GENESIS.BR_Param, 10));
                tender2 = myDB.getSysTender(GENESIS.CurrentProfile.CO, Utils.Number_Map_String(GENESIS.BR_Param, 11));
                tender3 = myDB.getSysTender(GENESIS.CurrentProfile.CO, Utils.Number_Map_String(GENESIS.BR_Param, 12));
                tender4 = myDB.getSysTender(GENESIS.CurrentProfile.CO, Utils.Number_Map_String(GENESIS.BR_Param, 13));
            }
            // Each lookup list gets a placeholder with an empty code at index 0, so the spinners
            // always offer an "N/A" choice; choosing it saves an empty tender type, warehouse or
            // rep code, which EditItem then treats as unset.
            tenders=myDB.getSysTenders(GENESIS.CurrentProfile.CO);
            tenders.add(0,new SysTender(GENESIS.CurrentProfile.CO,"","N/A"));

            WHs=myDB.getSysWHs(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH);
            WHs.add(0,new SYSWH("","N/A"));
            SaleReps=myDB.getSalesReps(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH);
            SaleReps.add(0,new SysSalesRep(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,"","N/A"));

            // First load of the list, run only after the lookups above succeeded.
            RefreshMethod(1);
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
            e.fillInStackTrace();
            Toast.makeText(getContext(),"Window Error: "+ e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the page menu from the shared four-button layout, using three buttons. "New User" is
     * hidden when the template has a non-zero MaxUsers and the total user count is above it: with
     * MaxUsers 5 and 5 users the button stays, with 6 users it is hidden. Each button dismisses
     * the menu before starting its action.
     */
    protected void PageOptions() {
        try {
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);


            final TextView lblTitle = (TextView) dlg.findViewById(R.id.title);
            final ImageButton btnClose = (ImageButton) dlg.findViewById(R.id.btnClose);
            final Button btn1 = (Button) dlg.findViewById(R.id.btn1);
            final Button btn2 = (Button) dlg.findViewById(R.id.btn2);
            final Button btn3 = (Button) dlg.findViewById(R.id.btn3);
            final Button btn4 = (Button) dlg.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.GONE);


            btn1.setText(Utils.fromHtml("New User"));
            if(mTEMPLATE!=null){
                if(mTEMPLATE.MaxUsers!=0){
                    // Counted with an empty filter array, so every local user counts toward the
                    // limit, not only those of the current branch.
                    int ITEM_COUNT = myDB.Total_SysUsersAll(new String[0]);

                    if(mTEMPLATE.MaxUsers < ITEM_COUNT){
                        btn1.setVisibility(View.GONE);
                    }
                }
            }

            btn2.setText(Utils.fromHtml("Import Users"));
            btn3.setText(Utils.fromHtml("Export To CSV"));


            btn1.setCompoundDrawablesWithIntrinsicBounds( null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds( null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds( null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);



            // A null user tells EditItem to open the dialog in create mode.
            btn1.setOnClickListener((View v) -> {
                dlg.dismiss();
                EditItem(null);
            });
            btn2.setOnClickListener((View v) -> {

                dlg.dismiss();
                actImportRecord();

            });
            btn3.setOnClickListener((View v) -> {
                dlg.dismiss();

                actExportCSVRecord();
            });


            btnClose.setOnClickListener((View v) -> dlg.dismiss());

            lblTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dlg.show();
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }
    /**
     * Per-user menu opened from a list row. Password reset shows only when slot 6 of the user's
     * UTL access array is "Y" or the signed-in user code is one of three fixed administrative
     * codes; the access, parameter and authenticator buttons always show. The title reads
     * USR.USERNAME, so a null USR throws there and ends in the error dialog before anything is
     * shown.
     */
    protected void DocOptions(SysUser USR) {
        try {
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);


            final TextView lblTitle = (TextView) dlg.findViewById(R.id.title);
            final ImageButton btnClose = (ImageButton) dlg.findViewById(R.id.btnClose);
            final Button btn1 = (Button) dlg.findViewById(R.id.btn1);
            final Button btn2 = (Button) dlg.findViewById(R.id.btn2);
            final Button btn3 = (Button) dlg.findViewById(R.id.btn3);
            final Button btn4 = (Button) dlg.findViewById(R.id.btn4);


            if(!(Utils.Number_Map_String(GENESIS.USER_UTL_Access,6).equalsIgnoreCase("Y"))
                    && !GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("JSMITH")
                    && !GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT")
                    && !GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN")){
                btn1.setVisibility(View.GONE);
            }else{
                btn1.setVisibility(View.VISIBLE);
            }

            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);

            btn1.setText(Utils.fromHtml("Reset<br/>Password"));
            btn2.setText(Utils.fromHtml("Security<br/>Access"));
            btn3.setText(Utils.fromHtml("System<br/>Parameters"));
            btn4.setText(Utils.fromHtml("Generate<br/>Authenticator Code"));


            btn1.setCompoundDrawablesWithIntrinsicBounds( null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds( null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds( null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds( null, Utils.getDrawable(curActivity, R.drawable.genauth_50x50), null, null);



            // Each action checks for a user first and closes the menu afterwards whether or not
            // the action started.
            btn1.setOnClickListener((View v) -> {
                if(USR!=null){
                    try{
                        ResetItem(USR);
                    }catch (Exception ex){
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                }
                dlg.dismiss();
            });
            // Access and parameter editing share UserParametersActivity, told apart by the TYPE
            // extra ("ACCESS" or "PARAM"); the user record travels as the USER extra and the
            // outcome returns through launchActivity.
            btn2.setOnClickListener((View v) -> {
                if(USR!=null){
                    try{
                        Intent intent = new Intent(curActivity, UserParametersActivity.class);
                        intent.putExtra("TYPE","ACCESS");
                        intent.putExtra("USER",USR);
                        launchActivity.launch(intent);
                    }catch (Exception ex){
                        Toast.makeText(curActivity,ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
                dlg.dismiss();
            });
            btn3.setOnClickListener((View v) -> {
                if(USR!=null){
                    try{
                        Intent intent = new Intent(curActivity, UserParametersActivity.class);
                        intent.putExtra("TYPE","PARAM");
                        intent.putExtra("USER",USR);
                        launchActivity.launch(intent);
                    }catch (Exception ex){
                        Toast.makeText(curActivity,ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
                dlg.dismiss();
            });

            btn4.setOnClickListener((View v) -> {

                if(USR!=null){
                    try{
                        GenerateAuthLinkCode( USR);
                    }catch (Exception ex){
                        Toast.makeText(curActivity,ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
                dlg.dismiss();
            });

            btnClose.setOnClickListener((View v) -> dlg.dismiss());

            lblTitle.setText(Utils.fromHtml("User <b>"+USR.USERNAME+"</b>"));
            dlg.show();

        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Requests an app authentication code for the user from the server in the background, then
     * shows it as a QR image with share and print options. Any failure in the request, or no
     * current profile, yields an empty string, which onNext reports as a failed generation; a null
     * USR is reported before any network call.
     */
    void GenerateAuthLinkCode(SysUser USR){
        try{
            if(USR!=null){
                myPrinter=new MyPrinter(curActivity);
                // Slot 30 of the system settings names the printer device that onPrint uses later.
                PRINTER_DEVICE= Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,30);
                curActivity.dlg.StatusView(true,"Please wait...");

                Observable.fromCallable(() -> {
                    try {
                        String AuthCode="";
                        if(GENESIS.CurrentProfile!=null){
                            // The code is read from slot 2 of the server reply; a reply without
                            // that slot gives an empty code and the failure dialog.
                            final SparseArray<String> JsonBack=GENESIS.connection.GenerateAppAuthCode(GENESIS.CurrentProfile,"USER",USR.USERCODE,"");
                            AuthCode=Utils.Number_Map_String(JsonBack,2);

                        }
                        return AuthCode;
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                        return "";
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(String result) {
                        try{
                            curActivity.dlg.StatusView(false,"");

                            if(!result.isEmpty()){
                                Bitmap imgQR=null;
                                try {
                                    // A QR encoding failure is swallowed and leaves the bitmap
                                    // null; the dialog still opens with the text and the image
                                    // share simply does nothing.
                                    imgQR = Utils.GenerateQRCode(result, 300, 300);
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                // The anonymous callback can only capture an effectively final
                                // variable, and imgQR is reassigned above, hence this copy.
                                final Bitmap finalImgQR = imgQR;
                                String message="Usercode: <b>"+USR.USERCODE+"</b><br>Username: <b>"+USR.USERNAME+"</b>";
                                curActivity.dlg.ImageDialog("Setup Code",imgQR, message, true, new DialogUtils.DialogImageListenerCallback() {
                                    @Override
                                    public void onError(Throwable e) {
                                        curActivity.dlg.ErrorDialog("Whoops, failed to generate auth code! Try Again Later");
                                    }

                                    @Override
                                    public void onShareText() {
                                        try{
                                            if(!Utils.ShareText(curActivity,"Genesis Authenticator Code",result)){
                                                curActivity.dlg.ErrorDialog("Failed To Share Text, No Activity/App Found Supporting Sharing Of Texts");
                                            }

                                        }catch (Exception e){
                                            throw new RuntimeException(e);
                                        }

                                    }

                                    @Override
                                    public void onShareImage() {
                                        try{
                                            if(finalImgQR!=null) {
                                                if (!Utils.ShareImage(curActivity, "genAuthCode_"+USR.USERCODE, finalImgQR)) {
                                                    curActivity.dlg.ErrorDialog("Failed To Share Text, No Activity/App Found Supporting Sharing Of Texts");
                                                }
                                            }
                                        }catch (Exception e){
                                            throw new RuntimeException(e);
                                        }

                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                    @Override
                                    public void onPrint() {
                                        try{
                                            String message="Usercode: "+USR.USERCODE+"\nUsername: "+USR.USERNAME;
                                            StringBuilder print_data= MyPrinter.QR_CODE_Slip(null,null,result,"Genesis Authenticator Code",message);

                                            SparseArray<String> JSONResult=myPrinter.Print(curActivity,PRINTER_DEVICE,"genAuthCode"+USR.USERCODE,print_data);
                                            String STATUS_CODE=Utils.Number_Map_String(JSONResult,0);
                                            if(!STATUS_CODE.equalsIgnoreCase("0")){
                                                curActivity.dlg.ErrorDialog("Whoops, failed to print QR Code");
                                            }
                                        }catch (Exception e){
                                            throw new RuntimeException(e);
                                        }
                                    }

                                });
                            }else{
                                curActivity.dlg.ErrorDialog("Whoops, failed to generate auth code! Try Again Later");
                            }

                        }catch (Exception ex){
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



            }else{
                curActivity.dlg.ErrorDialog("Invalid User Record!");
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Pulls users, user groups, per-user access, per-user parameters, group access and group
     * parameters from the server into the local database, then regenerates default group access.
     * Each table is replaced only when its own server call answered "0", so a failed step keeps
     * the previous local rows and adds a line to the error text while the remaining steps still
     * run. The callable returns "0" with a summary, "X" with the collected errors, or "E-0006"
     * when the app is unregistered or an exception escapes.
     */
    void actImportRecord() {
        try {

            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> DataString = new SparseArray<>();
                try {

                    // Without a registered profile there is no company or branch to scope the
                    // queries, so the import stops before changing anything.
                    if (GENESIS.CurrentProfile == null) {
                        DataString.put(0, "E-0006");
                        DataString.put(1, "Sorry, App is Not Registered!");
                        return DataString;
                    }
                    // The license-skip flag is forced to "Y" for the duration of the import and
                    // the previous value is put back just before the result is built.
                    String current_license_skip=GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP="Y";
                    final String CO_CODE= GENESIS.CurrentProfile.CO.toUpperCase();
                    final String BRANCH= GENESIS.CurrentProfile.BRANCH.toUpperCase();
                    // Loads the common parameter definitions into the local database; the group
                    // parameter step later looks up parameter names from them.
                    GENESIS.connection.getSysCommonParameters(myDB);
                    List<SysUserGroup> GRPS = new ArrayList<>();
                    List<SysParameter> sparams = new ArrayList<>();

                    final StringBuilder _summ = new StringBuilder();
                    final StringBuilder _errors = new StringBuilder();
                    String sqlItem="";


                    curActivity.dlg.StatusView(true, "Importing <strong>Users</strong>...");

                    JsonObject response;
                    // Only active users are selected; USERCODE is also returned under the alias
                    // TECHCODE alongside itself.
                    sqlItem="SELECT " +
                            "[RECID]," +
                            "[USERCODE] AS [TECHCODE], " +
                            "[USERCODE], " +
                            "[USERPSWD], " +
                            "[USERNAME], " +
                            "[STATUS], " +
                            "[DEFCO], " +
                            "[PSWDDATE], " +
                            "[DEFBRANCH], " +
                            "[DEFSALESREP], " +
                            "[DEFACCOUNT], " +
                            "[DEFTILLNO], " +
                            "[INUSE], " +
                            "[USERGROUP], " +
                            "[SUPERVISOR], " +
                            "[SUPERCARDNO], " +
                            "[ALLOWCASH], " +
                            "[ALLOWCHEQUES], " +
                            "[ALLOWCREDITCARDS], " +
                            "[ALLOWVOUCHERS], " +
                            "[ALLOWTRANSFERS], " +
                            "[ALLOWTENDERTYPE1], " +
                            "[ALLOWTENDERTYPE2], " +
                            "[ALLOWTENDERTYPE3], " +
                            "[ALLOWTENDERTYPE4], " +
                            "[TENDERTYPE1], " +
                            "[TENDERTYPE2], " +
                            "[TENDERTYPE3], " +
                            "[TENDERTYPE4], " +
                            "[LIMITCASH], " +
                            "[LIMITCHEQUES], " +
                            "[LIMITCREDITCARDS], " +
                            "[LIMITVOUCHERS], " +
                            "[LIMITTRANSFERS], " +
                            "[LIMITTENDERTYPE1], " +
                            "[LIMITTENDERTYPE2], " +
                            "[LIMITTENDERTYPE3], " +
                            "[LIMITTENDERTYPE4], " +
                            "[DEFWH], " +
                            "[TENDERFORM1], " +
                            "[TENDERFORM2], " +
                            "[TENDERFORM3], " +
                            "[TENDERFORM4], " +
                            "[LICENSE], " +
                            "[DEFAULTPRINTER], " +
                            "[ALLOWVIEWCOST], " +
                            "[ALLOWVIEWPROFIT], " +
                            "[LASTLOGDATE], " +
                            "[LASTLOGTIME], " +
                            "[LASTLOGMACID], " +
                            "[LASTLOGEXE], " +
                            "[USESESSION], " +
                            "[EMAIL], " +
                            "[CELLNO], " +
                            "[USERID], " +
                            "[PROFITCALCCOST]  ";

                    sqlItem+=" FROM [SYSUser] WITH(NOLOCK) WHERE [STATUS]='A' " ;

                    // With both company and branch known, users whose default company and branch
                    // match or are blank are included. For company AB and branch 01 the filter
                    // becomes DEFCO IN the quoted AB or blank, and DEFBRANCH IN the quoted 01 or
                    // blank.
                    if(!CO_CODE.isEmpty() && !BRANCH.isEmpty()){
                        sqlItem+=" AND [DEFCO] IN ("+Utils.QuotedStr(CO_CODE)+",'') AND [DEFBRANCH] IN ("+Utils.QuotedStr(BRANCH)+",'') ";
                    }
                    response=GENESIS.connection.GetSQLResultJson(sqlItem,"T");
                    if(response!=null){
                        final String STATUS_CODE=Utils.JSON_String(response,"CODE");
                        // The local user table is cleared only after a "0" reply, so a failed call
                        // leaves the old users in place. Rows with an empty user code are skipped,
                        // and the rest have their default company and branch overwritten with the
                        // profile's values, so rows with blank defaults become local to this
                        // company and branch.
                        if(STATUS_CODE.equalsIgnoreCase("0")){
                            myDB.clearSysUser();
                            JsonElement abc=response.get("RESULT");
                            if(abc instanceof JsonArray){
                                JsonArray entries = response.getAsJsonArray("RESULT");
                                for(int i = 0; i < entries.size(); i++){
                                    JsonObject jsonItem=entries.get(i).getAsJsonObject();
                                    if(jsonItem!=null){
                                        SysUser USR=JSONObjectConvert.JSON2USER(jsonItem);
                                        if(!USR.USERCODE.isEmpty()){

                                            USR.DEFCO=CO_CODE;
                                            USR.DEFBRANCH=BRANCH;

                                            final String Code="Usercode: <strong>"+USR.USERCODE+"</strong> Name: "+USR.USERNAME+"";
                                            final String RecordMsg="";
                                            myDB.updateSysUser( USR);
                                        }

                                    }
                                }
                            }
                        }else{
                            // Each failure appends a labelled line to the error text; any content
                            // there makes the final status "X", even when other steps succeeded.
                            _errors.append("Users: ").append(Utils.JSON_String(response,"MESSAGE")).append("<br/>");
                        }
                    }else{
                        _errors.append("Users: No response from server<br/>");
                    }

                    //GROUPS
                    curActivity.dlg.StatusView(true, "Importing <strong>User Group</strong>...");
                    sqlItem="";

                    // Groups are filtered by company only when both company and branch are known,
                    // matching the user query's condition.
                    sqlItem="SELECT [RECID], [CO], [USERGROUP], [GROUPDESC], [GROUPTYPE], [ALLOWCASH], [ALLOWCHEQUES], [ALLOWCREDITCARDS], [ALLOWVOUCHERS], [ALLOWTRANSFERS], [ALLOWTENDERTYPE1], [ALLOWTENDERTYPE2], [ALLOWTENDERTYPE3], [ALLOWTENDERTYPE4], [TENDERTYPE1], [TENDERTYPE2], [TENDERTYPE3], [TENDERTYPE4], [TENDERFORM1], [TENDERFORM2], [TENDERFORM3], [TENDERFORM4], [LIMITCASH], [LIMITCHEQUES], [LIMITCREDITCARDS], [LIMITVOUCHERS], [LIMITTRANSFERS], [LIMITTENDERTYPE1], [LIMITTENDERTYPE2], [LIMITTENDERTYPE3], [LIMITTENDERTYPE4], [ALLOWSALEGROUP], [BLOCKSALEGROUP], [ALLOWVIEWCOST], [ALLOWVIEWPROFIT], [PSWDEXP], [PSWDEXPDAYS], [PROFITCALCCOST]  " +
                            " FROM [SYSUSERGROUP] WITH(NOLOCK) ";
                    if(!CO_CODE.isEmpty() && !BRANCH.isEmpty()){
                        sqlItem+=" WHERE [CO]="+Utils.QuotedStr(CO_CODE)+" ";
                    }
                    response=GENESIS.connection.GetSQLResultJson(sqlItem,"T");
                    if(response!=null){
                        final String STATUS_CODE=Utils.JSON_String(response,"CODE");
                        if(STATUS_CODE.equalsIgnoreCase("0")){
                            // Same replace-on-success pattern as users; each stored group's
                            // company is set to the profile's company.
                            myDB.clearSysUserGroup();
                            JsonElement abc=response.get("RESULT");
                            if(abc instanceof JsonArray){
                                JsonArray entries = response.getAsJsonArray("RESULT");
                                for(int i = 0; i < entries.size(); i++){
                                    JsonObject jsonItem=entries.get(i).getAsJsonObject();
                                    if(jsonItem!=null){
                                        SysUserGroup SYS=JSONObjectConvert.JSON2USERGROUP(jsonItem);
                                        if(!SYS.USERGROUP.isEmpty()){
                                            SYS.CO=CO_CODE;
                                            final String Code="Usercode: <strong>"+SYS.USERGROUP+"</strong> Name: "+SYS.GROUPDESC+"";
                                            final String RecordMsg=" [User Group] Record["+(i+1)+"/"+entries.size()+"] <em>"+Code+"</em> ...";

                                            myDB.updateSysUserGroup(SYS);
                                        }
                                    }
                                }
                            }
                        }else{
                            _errors.append("User Groups: ").append(Utils.JSON_String(response,"MESSAGE")).append("<br/>");
                        }
                    }else{
                        _errors.append("User Groups: No response from server<br/>");
                    }
                    //USER ACCESS AND PARAMS
                    sparams= new ArrayList<>();
                    // Quoted user codes joined with commas form the IN list for the access and
                    // parameter queries. The codes are read back from the local table, so they
                    // reflect the users just imported, or the old ones if the user import failed.
                    StringBuilder insertUser= new StringBuilder();
                    StringBuilder insertGro= new StringBuilder();
                    List<SysUser> _USERS=myDB.getSysUsers();
                    List<SysAccess> acc= new ArrayList<>();

                    for (SysUser USER:_USERS) {
                        if(insertUser.length()>0){
                            insertUser.append(",");
                        }
                        insertUser.append(Utils.QuotedStr(USER.USERCODE));
                    }

                    // With no local users both per-user steps are skipped entirely, leaving their
                    // local tables untouched.
                    if(insertUser.length()>0){
                        curActivity.dlg.StatusView(true,"Importing <strong>User Access</strong>...");

                        StringBuilder sqlBulk=new StringBuilder();
                        // Grouping by every selected column plus company and branch collapses
                        // duplicate rows coming from the server.
                        sqlBulk.append("SELECT T2.[USERCODE] , T2.[MODCODE] ,T2.[ACCESSNO],T2.[OPTIONS] AS 'G_OPTION' ");

                        sqlBulk.append("  FROM [SYSUSERACCESS] T2 WITH (NOLOCK) ");

                        sqlBulk.append(" WHERE ");

                        sqlBulk.append(" T2.[USERCODE] IN (").append(insertUser).append(") ");

                        if ((!CO_CODE.isEmpty()) && (!BRANCH.isEmpty()))
                            sqlBulk.append(" AND T2.[CO]=").append(Utils.QuotedStr(CO_CODE)).append(" AND T2.[BRANCH]=").append(Utils.QuotedStr(BRANCH)).append(" ");

                        sqlBulk.append(" GROUP BY T2.[CO],T2.[BRANCH],T2.[USERCODE] ,T2.[MODCODE],T2.[ACCESSNO],T2.[OPTIONS]");
                        JsonObject DATA = GENESIS.connection.GetSQLResultJson(sqlBulk.toString(), "T");

                        if((DATA!=null && Utils.JSON_String(DATA,"CODE").equalsIgnoreCase("0")) && (DATA.get("RESULT") instanceof JsonArray)){
                            JsonArray entries_SUB = DATA.getAsJsonArray("RESULT");
                            for(int x = 0; x< entries_SUB.size(); x++){
                                JsonObject jsonDetails=entries_SUB.get(x).getAsJsonObject();
                                if(jsonDetails!=null){
                                    SysAccess F = new SysAccess();
                                    F.CO=CO_CODE;
                                    F.Branch=BRANCH;
                                    F.MODCODE=Utils.JSON_String(jsonDetails,"MODCODE");
                                    F.USERCODE=Utils.JSON_String(jsonDetails,"USERCODE");
                                    F.USERGROUP="";
                                    F.AccessNO=Utils.JSON_Int(jsonDetails,"ACCESSNO");
                                    F.AccessValue=Utils.JSON_String(jsonDetails,"G_OPTION");
                                    // Rows whose access number is not above zero are dropped
                                    // before storing.
                                    if(F.AccessNO>0) {
                                        acc.add(F);
                                    }
                                }
                            }
                        }

                        //ACCESS
                        if(DATA!=null && Utils.JSON_String(DATA,"CODE").equalsIgnoreCase("0")){
                            // Replacement is decided by the reply code alone: a "0" reply whose
                            // RESULT is not an array still clears the company's user access and
                            // writes an empty list. The clear is scoped by company only, while the
                            // rows were fetched for company and branch.
                            myDB.clearSysUserAccess(CO_CODE);
                            myDB.createSysUserAccess(acc);
                        }else{
                            _errors.append("User Access: ").append(DATA==null?"No response from server":Utils.JSON_String(DATA,"MESSAGE")).append("<br/>");
                        }
                        //PARAM
                        curActivity.dlg.StatusView(true,"Importing <strong>User Parameter</strong>...");


                        sqlBulk=new StringBuilder();
                        sqlBulk.append("SELECT T2.[USERCODE] , T2.[MODCODE] ,T2.[PARAMNO],T2.[PARAMVALUE] ");

                        sqlBulk.append("  FROM [SysUserParam] T2 WITH (NOLOCK) ");

                        sqlBulk.append(" WHERE ");

                        sqlBulk.append(" T2.[USERCODE] IN (").append(insertUser).append(") ");

                        if ((!CO_CODE.isEmpty()) && (!BRANCH.isEmpty()))
                            sqlBulk.append(" AND T2.[CO]=").append(Utils.QuotedStr(CO_CODE)).append(" AND T2.[BRANCH]=").append(Utils.QuotedStr(BRANCH)).append(" ");

                        sqlBulk.append(" GROUP BY T2.[CO],T2.[BRANCH],T2.[USERCODE] ,T2.[MODCODE],T2.[PARAMNO],T2.[PARAMVALUE]");
                        // Same query shape as user access, against the user parameter table.
                        DATA = GENESIS.connection.GetSQLResultJson(sqlBulk.toString(), "T");

                        if((DATA!=null && Utils.JSON_String(DATA,"CODE").equalsIgnoreCase("0")) && (DATA.get("RESULT") instanceof JsonArray)){
                            JsonArray entries_SUB = DATA.getAsJsonArray("RESULT");
                            for(int x = 0; x< entries_SUB.size(); x++){
                                JsonObject jsonDetails=entries_SUB.get(x).getAsJsonObject();
                                if(jsonDetails!=null){
                                    SysParameter F = new SysParameter();
                                    F.CO=CO_CODE;
                                    F.Branch=BRANCH;
                                    F.MODCODE=Utils.JSON_String(jsonDetails,"MODCODE");
                                    F.USERCODE=Utils.JSON_String(jsonDetails,"USERCODE");
                                    F.USERGROUP="";
                                    F.paramNO=Utils.JSON_Int(jsonDetails,"PARAMNO");
                                    F.paramValue=Utils.JSON_String(jsonDetails,"PARAMVALUE");
                                    // Parameters with a number not above zero are dropped, as with
                                    // access numbers.
                                    if(F.paramNO>0) {
                                        sparams.add(F);
                                    }
                                }
                            }
                        }


                        if(DATA!=null && Utils.JSON_String(DATA,"CODE").equalsIgnoreCase("0")){
                            // Unlike user access, the parameter clear is scoped by both company
                            // and branch.
                            myDB.clearSysUserParam(CO_CODE,BRANCH);
                            myDB.createSysUserParam(sparams);
                        }else{
                            _errors.append("User Parameters: ").append(DATA==null?"No response from server":Utils.JSON_String(DATA,"MESSAGE")).append("<br/>");
                        }
                    }


                    // Groups are re-read from the local table to build the group IN list; GRPS is
                    // also reused at the end for default access generation.
                    GRPS.clear();
                    acc = new ArrayList<>();
                    GRPS=myDB.getSysUserGroups(CO_CODE);

                    for (SysUserGroup USERS:GRPS) {
                        if(insertGro.length()>0){
                            insertGro.append(",");
                        }
                        insertGro.append(Utils.QuotedStr(USERS.USERGROUP));
                    }


                    // No local groups means both group steps are skipped.
                    if(insertGro.length()>0){
                        curActivity.dlg.StatusView(true,"Importing <strong>User Group Access</strong>...");
                        //ACCESS
                        StringBuilder sqlBulk=new StringBuilder();
                        sqlBulk.append("SELECT T2.[USERGROUP] , T2.[MODCODE] ,T2.[ACCESSNO],T2.[ACCESSNAME],T2.[OPTIONS] AS 'G_OPTION' ");

                        sqlBulk.append("  FROM [SYSGrpAccess] T2 WITH (NOLOCK) ");

                        sqlBulk.append(" WHERE ");

                        sqlBulk.append(" T2.[USERGROUP] IN (").append(insertGro).append(") ");

                        if (!CO_CODE.isEmpty())
                            sqlBulk.append(" AND T2.[CO]=").append(Utils.QuotedStr(CO_CODE)).append(" ");

                        sqlBulk.append(" GROUP BY T2.[CO],T2.[USERGROUP] ,T2.[MODCODE],T2.[ACCESSNO],T2.[ACCESSNAME],T2.[OPTIONS]");
                        JsonObject DATA = GENESIS.connection.GetSQLResultJson(sqlBulk.toString(), "T");

                        // On a "0" reply the company's group access is replaced even when RESULT
                        // is not an array. The summary line counts every returned row, including
                        // ones later dropped for a zero access number, and it is the only summary
                        // the import produces.
                        if(DATA!=null){
                            if(Utils.JSON_String(DATA,"CODE").equalsIgnoreCase("0")){
                                if(DATA.get("RESULT") instanceof JsonArray){
                                    JsonArray entries_SUB = DATA.getAsJsonArray("RESULT");
                                    for(int x = 0; x< entries_SUB.size(); x++){
                                        JsonObject jsonDetails=entries_SUB.get(x).getAsJsonObject();
                                        if(jsonDetails!=null){
                                            SysAccess F = new SysAccess();
                                            F.CO=CO_CODE;
                                            F.Branch=BRANCH;
                                            F.MODCODE=Utils.JSON_String(jsonDetails,"MODCODE");
                                            F.USERCODE="";
                                            F.USERGROUP=Utils.JSON_String(jsonDetails,"USERGROUP");
                                            F.AccessName=Utils.JSON_String(jsonDetails,"ACCESSNAME");
                                            F.AccessNO=Utils.JSON_Int(jsonDetails,"ACCESSNO");
                                            F.AccessValue=Utils.JSON_String(jsonDetails,"G_OPTION");
                                            if(F.AccessNO>0) {
                                                acc.add(F);
                                            }
                                        }
                                    }

                                    _summ.append("User Group Access <strong>").append(entries_SUB.size()).append("</strong> Imported!<br/>");

                                }
                                myDB.clearSysUserGroupAccess(CO_CODE);
                                myDB.createSysUserGroupAccess(acc);
                            }else{
                                _errors.append(Utils.JSON_String(DATA,"MESSAGE"));
                            }
                        }else{
                            _errors.append("User Group Access: No response from server<br/>");
                        }
                        //PARAM
                        sparams = new ArrayList<>();

                        // failures while importing group parameters are ignored
                        try {
                            //PARAM CATEGORY

                            sqlItem="";

                            // sqlItem now holds just the WHERE fragment, shared by the count query
                            // and every page query so both see the same rows.
                            sqlItem="" +
                                    " WHERE  T2.[USERGROUP] IN ("+insertGro+") " +
                                    "";
                            if(!CO_CODE.isEmpty()){
                                sqlItem+=" AND T2.[CO]="+Utils.QuotedStr(CO_CODE)+"  ";
                            }

                            // The row count is fetched first to plan the paging. grpParamsRead
                            // starts true only if this count call succeeded and is then ANDed with
                            // each page call, so one failed page leaves the local group parameters
                            // untouched.
                            DATA=GENESIS.connection.GetSQLResultJson("SELECT COUNT(T2.[RecID]) AS 'TOT'   FROM [SYSGRPPARAM]  T2 WITH (NOLOCK) "+sqlItem,"T");
                            boolean grpParamsRead = DATA!=null && Utils.JSON_String(DATA,"CODE").equalsIgnoreCase("0");


                            // The total comes from the TOT column of the returned row; a failed or
                            // empty count leaves it 0, giving zero pages. If the count call itself
                            // succeeded with 0, the table is still cleared and an empty list
                            // written.
                            int totItems=0;
                            if(DATA!=null) {
                                if(Utils.JSON_String(DATA,"CODE").equalsIgnoreCase("0")){
                                    if(DATA.get("RESULT") instanceof JsonArray){
                                        JsonArray entries = DATA.getAsJsonArray("RESULT");
                                        for(int i = 0; i < entries.size(); i++){
                                            JsonObject jsonItem=entries.get(i).getAsJsonObject();

                                            if(jsonItem!=null){
                                                totItems=Utils.JSON_Int(jsonItem,"TOT");
                                            }
                                        }
                                    }
                                }

                            }
                            // Pages of 2000 rows: for 4500 rows, ceil(4500/2000) gives 3 pages,
                            // fetched at offsets 0, 2000 and 4000. OFFSET and FETCH need an ORDER
                            // BY, and ordering on RECID keeps the pages from overlapping.
                            int max_records=2000;
                            int totalPages=(int) Math.ceil(((double) totItems/max_records));


                            for(int i=1; i<=totalPages; i++){
                                curActivity.dlg.StatusView(true, "Importing <strong>Stocks["+i+"/"+totalPages+"]*"+max_records+"</strong>...");
                                DATA=GENESIS.connection.GetSQLResultJson("" +
                                        "SELECT T2.[USERGROUP] , T2.[MODCODE] ,T2.[PARAMNO],T2.[PARAMVALUE]   FROM [SYSGRPPARAM]  T2 WITH (NOLOCK) "+sqlItem+" " +
                                        "ORDER BY T2.[RECID] " +
                                        " OFFSET ("+i+"-1)*"+max_records+" ROWS FETCH NEXT "+max_records+" ROWS ONLY;","T");
                                grpParamsRead = grpParamsRead && DATA!=null && Utils.JSON_String(DATA,"CODE").equalsIgnoreCase("0");
                                if(DATA!=null) {
                                    if(Utils.JSON_String(DATA,"CODE").equalsIgnoreCase("0")){
                                        if(DATA.get("RESULT") instanceof JsonArray){
                                            JsonArray entries = DATA.getAsJsonArray("RESULT");
                                            for(int x = 0; x < entries.size(); x++){
                                                JsonObject jsonItem=entries.get(x).getAsJsonObject();

                                                if(jsonItem!=null){
                                                    SysParameter F = new SysParameter();
                                                    F.CO=CO_CODE;
                                                    F.Branch=BRANCH;
                                                    F.MODCODE=Utils.JSON_String(jsonItem,"MODCODE");
                                                    F.USERCODE="";
                                                    F.paramName="";
                                                    F.USERGROUP=Utils.JSON_String(jsonItem,"USERGROUP");
                                                    F.paramNO=Utils.JSON_Int(jsonItem,"PARAMNO");
                                                    F.paramValue=Utils.JSON_String(jsonItem,"PARAMVALUE");
                                                    if(F.paramNO>0) {
                                                        try {
                                                            // The parameter name comes from the common
                                                            // definitions loaded at the start, looked up by type
                                                            // "U", module and number; a missing definition or
                                                            // lookup failure leaves the name empty but keeps the
                                                            // row.
                                                            CommonSysParams PARM=myDB.getSysCommonParameter("U",F.MODCODE,F.paramNO);
                                                            if(PARM!=null){
                                                                F.paramName=PARM.PARMNAME;
                                                            }
                                                        } catch (Exception lookupEx) {
                                                            lookupEx.fillInStackTrace();
                                                        }
                                                        sparams.add(F);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                            // Logs how many group parameters were collected, at error level so it
                            // shows in default log filters.
                            Log.e("COMM_PARAM",""+sparams.size());
                            if(grpParamsRead){
                                myDB.clearSysUserGroupParam(CO_CODE);
                                myDB.createSysUserGroupParam(sparams);
                            }
                        } catch (Exception paramEx) {
                            paramEx.fillInStackTrace();
                        }
                    }



                    // The global access template stored under the SYS keys for APP is applied to
                    // every local group, whether or not the earlier steps succeeded.
                    List<SysAccess> GLOB_ACCESS = myDB.getSysUserGroupAccesses("SYS", "SYS", "SYS","APP");

                    for (SysUserGroup SYS  : GRPS) {

                        //UPDATE USER GROUP ACCESS
                        Utils.GenerateDefaultAccess( myDB,CO_CODE, BRANCH, SYS.USERGROUP,  GLOB_ACCESS);

                    }

                    GENESIS.API_LICENSE_SKIP=current_license_skip;

                    // Status "0" only when no step reported an error; when group access produced
                    // no summary, the message says nothing was found.
                    if (_errors.toString().isEmpty()) {
                        DataString.put(0, "0");
                         if (_summ.toString().isEmpty()) {
                            DataString.put(1, "Done, nothing Found To Imported");
                        } else {
                            DataString.put(1, _summ.toString());
                        }
                        return DataString;
                    } else {
                        DataString.put(0, "X");
                        DataString.put(1, _errors.toString());
                        return DataString;
                    }
                } catch (Exception ex) {

                    // An escaping exception returns "E-0006" with its message; the tables already
                    // replaced by then stay replaced.
                    ex.fillInStackTrace();
                    DataString.put(0, "E-0006");
                    DataString.put(1, ex.getMessage());
                    DataString.put(2, "");
                    return DataString;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Registering the subscription lets onDestroy dispose it if the screen closes
                    // mid-import.
                    disposables.add(d);
                }

                @Override
                public void onNext(SparseArray<String> result) {
                    try {
                        curActivity.dlg.StatusView(false,"");

                        final String STATUS_CODE = Utils.Number_Map_String(result, 0);
                        final String MESSAGE_TXT = Utils.Number_Map_String(result, 1);


                        // An empty status is treated as an error, as is any code other than "0".
                        if (STATUS_CODE.isEmpty()) {
                            curActivity.dlg.ErrorDialog(MESSAGE_TXT);
                        } else {
                            if (STATUS_CODE.equalsIgnoreCase("0")) {
                                // After a successful import, closing the success dialog (or a
                                // failure while showing it) reloads page 1 so the list reflects
                                // the replaced tables.
                                curActivity.dlg.SuccessDialog(MESSAGE_TXT, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                        RefreshMethod(1);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        RefreshMethod(1);
                                    }
                                });

                            } else {
                                curActivity.dlg.ErrorDialog(MESSAGE_TXT);
                            }
                        }

                    } catch (Exception e) {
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

        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Checks only write access to external storage; read access is requested alongside it but not
     * checked.
     */
    private boolean hasFilePermission() {
        return ContextCompat.checkSelfPermission(curActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE )== PackageManager.PERMISSION_GRANTED;
    }
    /**
     * Exports the company and branch users to a CSV file in the background, then offers the
     * exports folder. Without storage permission it asks for write and read access with request
     * code 1 and returns, so the export happens on a later call once permission is held.
     */
    void actExportCSVRecord(){

        try{
            String[] requesting_Files_permissions;
            requesting_Files_permissions=new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};


            if(!hasFilePermission()){
                Toast.makeText(curActivity,"[FILE] Permission Required",Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(curActivity, requesting_Files_permissions,1);
                return;
            }

            curActivity.dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() -> {
                SparseArray<String> DataString=new SparseArray<>();
                try {
                    // Called with no extra filters and an empty search text; its returned array
                    // uses the same status and message slots as the other background jobs, and
                    // exceptions become "E-0006".
                    return myDB.exportSysUsersToCSV(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,new String[]{},"",1000);
                } catch (Exception e) {
                    e.fillInStackTrace();
                    DataString.put(0,"E-0006");
                    DataString.put(1,e.getMessage());
                    DataString.put(2,"");
                    return DataString;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(SparseArray<String> result) {
                    try{
                        curActivity.dlg.StatusView(false,"");

                        final String STATUS_CODE=Utils.Number_Map_String(result,0);
                        final String MESSAGE_TXT=Utils.Number_Map_String(result,1);


                        if(STATUS_CODE.isEmpty()){
                            curActivity.dlg.ErrorDialog(MESSAGE_TXT);
                        }else {
                            if (STATUS_CODE.equalsIgnoreCase("0")) {
                                // On success the exports folder opens once the success dialog
                                // closes, or if that dialog fails.
                                curActivity.dlg.SuccessDialog(MESSAGE_TXT, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {

                                        Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                    }
                                });

                            } else {
                                curActivity.dlg.ErrorDialog(MESSAGE_TXT);
                            }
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
        }catch (Exception e){
            curActivity.dlg.ErrorDialog(e.getMessage());
        }


    }
    /**
     * Switches between the list and the empty-state view and puts focus back in the search box so
     * the next search can be typed at once.
     */
    private void ShowRecords(boolean result){
        MessageEmpty.setText(Utils.fromHtml("No users found!!"));
        if(result){
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else{
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }

        edtWords.requestFocus();
    }
    /**
     * Rebuilds the footer and page buttons from the PAGE_NUM and TOTAL_PAGES left on myDB by the
     * last searchSysUsers call, so it must run right after that search. With zero pages the footer
     * shows the record count and the pager is cleared.
     */
    private void ShowPagination(int Page_Num,List<SysUser> data){
        int total_page=myDB.TOTAL_PAGES;

        if(total_page>0){
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM+"/"+myDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);

            // A single page, or a requested page past the last one, returns after clearing the
            // pager, leaving only the "page/total" footer.
            if(myDB.TOTAL_PAGES>0){
                if(myDB.TOTAL_PAGES==1){
                    return;
                }
                if(Page_Num>myDB.TOTAL_PAGES){
                    return;
                }
                // Integer division makes this 2, so withinFiveRange is Page_Num + 2 and the
                // forward loop below adds just one following page. For page 3 of 7 the buttons are
                // "<<", "2", "3", "4", ">>"; for page 1 of 7 they are "1", "2", ">>"; for page 7
                // of 7 they are "<<", "6", "7".
                int half_of_five=5/2;
                int withinFiveRange=half_of_five+Page_Num;
                boolean WithininRange=false;
                int buttonAccent_ID=R.style.buttonAccent;

                //>1
                if(Page_Num>1){
                    //FIRST PAGE
                    Button btn=new Button(curActivity);
                    btn.setLayoutParams(lp);
                    btn.setTag(1);
                    btn.setText("<<");
                    btn.setHint("First Page");


                    // Each button carries its target page in its tag, so the same listener form
                    // serves every page button.
                    btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));

                    vwPager.addView(btn);

                    // This loop runs once, for the page just before the current one, and only when
                    // that page is above zero.
                    for (int i=(Page_Num-1); i<Page_Num;i++){
                        if(i>0){
                            WithininRange=true;

                            btn=new Button(curActivity);
                            btn.setLayoutParams(lp);
                            btn.setTag(i);
                            btn.setText(String.valueOf(i));
                            btn.setHint("Page "+i);

                            btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(btn);
                        }



                    }
                }

                // Every branch here adds the same accent-styled button for the current page,
                // without a click listener, so tapping the current page does nothing.
                if(!WithininRange){
                    WithininRange=true;

                    Button btn=new Button(new ContextThemeWrapper(curActivity, buttonAccent_ID), null, buttonAccent_ID);
                    btn.setLayoutParams(lp);
                    btn.setTag(Page_Num);
                    btn.setText(String.valueOf(Page_Num));
                    btn.setHint("Page "+Page_Num);

                    vwPager.addView(btn);
                }else {

                    if(Page_Num==myDB.TOTAL_PAGES){
                        Button btn=new Button(new ContextThemeWrapper(curActivity, buttonAccent_ID), null, buttonAccent_ID);
                        btn.setLayoutParams(lp);
                        btn.setTag(Page_Num);
                        btn.setText(String.valueOf(Page_Num));
                        btn.setHint("Page "+Page_Num);

                        vwPager.addView(btn);
                    }else{
                        Button btn=new Button(new ContextThemeWrapper(curActivity, buttonAccent_ID), null, buttonAccent_ID);
                        btn.setLayoutParams(lp);
                        btn.setTag(Page_Num);
                        btn.setText(String.valueOf(Page_Num));
                        btn.setHint("Page "+Page_Num);
                        vwPager.addView(btn);
                    }
                }


                // Adds the following page when it exists; on the last page nothing is added.
                for(int i=(Page_Num+1); i<withinFiveRange; i++){
                    if(i<=myDB.TOTAL_PAGES){
                        Button btn=new Button(curActivity);
                        btn.setLayoutParams(lp);
                        btn.setTag(i);
                        btn.setText(String.valueOf(i));
                        btn.setHint("Page "+i);

                        btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btn);
                    }
                }
                // The ">>" button jumps to the last page and is omitted when already there.
                if(Page_Num<myDB.TOTAL_PAGES){
                    Button btn=new Button(curActivity);
                    btn.setLayoutParams(lp);
                    btn.setTag(myDB.TOTAL_PAGES);
                    btn.setText(">>");
                    btn.setHint("Last Page");

                    btn.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btn);
                }
            }


        }
        else{
            // Zero total pages: only the count of rows returned is shown.
            txtFooter.setText(Utils.fromHtml("Records <b>"+data.size()+"</b>"));
            vwPager.removeAllViews();
        }

    }
    /**
     * Loads one page of users for the current query and rebinds the list. last_page is updated
     * before loading, so a failed load still changes the page that later refreshes use. A search
     * exception yields an empty list, which shows the empty view.
     */
    private void RefreshMethod(int page) {
        last_page=page;
        curActivity.dlg.StatusView(true,"Loading Records...");
        Observable.fromCallable(() -> {
            List<SysUser> data=new ArrayList<>();
            try {
                String[] WHERE_Statements=new String[]{};
                return myDB.searchSysUsers( GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,WHERE_Statements,query,page,page_max);
            } catch (Exception e) {
                e.fillInStackTrace();
                return data;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<SysUser>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(List<SysUser> result) {
                curActivity.dlg.StatusView(false,"");


                try{

                    ShowPagination(page,result);

                    // A new adapter is built on every load; the click callbacks capture this
                    // result list, so positions index into the page just shown.
                    objAdapter = new RecyclerUsersAdapter(true,result);

                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListener(new RecyclerUsersAdapter.ClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // A row tap opens the per-user menu; the edit button opens the edit
                            // dialog. The long-click, access, parameter, reset and delete
                            // callbacks do nothing here.
                            SysUser DOC= result.get (position);
                            if(DOC!=null){
                                try {
                                    DocOptions(DOC);

                                }catch (Exception ex){
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                        }

                        @Override
                        public void onItemLongClick(View view, int position) {

                        }

                        @Override
                        public void onEditClick(View view, int position) {
                            SysUser DOC= result.get (position);
                            if(DOC!=null){
                                try {
                                    EditItem(DOC);

                                }catch (Exception ex){
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                        }
                        @Override
                        public void onSysAccessClick(View view, SysUser USR){

                        }
                        @Override
                        public void onSysParamsClick(View view, SysUser USR){


                        }
                        @Override
                        public void onResetClick(View view, int position) {
                            SysUser USR=result.get( position);
                        }

                        @Override
                        public void onDeleteClick(View view, int position) {

                        }
                    });




                    // Runs after the adapter is set, so the empty view appears only for a page
                    // with no rows.
                    ShowRecords(!(result.isEmpty()));

                }catch (Exception e){
                    // A failure while binding hides the list and shows the empty view along with
                    // the error.
                    ShowRecords(false);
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

    /**
     * Opens the create/edit dialog: a null USR creates a user, otherwise the given record is
     * edited. On save the fields are written into that same object before the background update,
     * so the record shown in the list already carries the edited values when the save is then
     * rejected. For a new user the dialog is not shown at all once the user limit is exceeded.
     */
    void EditItem(SysUser USR){
        try{

            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.TOP,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            dlg.setContentView(R.layout.dialog_edit_user);


            final TextView lblTitle = (TextView) dlg.findViewById(R.id.title);
            final ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            final Button btn = dlg.findViewById(R.id.button);

            View vwTenders = dlg.findViewById(R.id.vwTenders);
            final TextInputEditText txtCode = dlg.findViewById(R.id.txtCode);
            final TextInputEditText txtName = dlg.findViewById(R.id.txtDesc);
            final TextInputEditText txtPhone = dlg.findViewById(R.id.txtPhone);
            final TextInputEditText txtEmail = dlg.findViewById(R.id.txtEmail);

            // Each text field opens the full-screen keyboard helper on tap, with the same result
            // slots as the search box; accepted text is written back into the field.
            txtCode.setOnClickListener((View v) -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> result) {
                            final String STATUS_CODE=Utils.Number_Map_String(result,0);
                            final String MESSAGE_TXT=Utils.Number_Map_String(result,1);
                            final String SearchText=Utils.Number_Map_String(result,2);

                            if(STATUS_CODE.equalsIgnoreCase("0")){
                                txtCode.setText(SearchText);
                            }else{
                                curActivity.dlg.ErrorDialog(MESSAGE_TXT);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            txtName.setOnClickListener((View v) -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> result) {
                            final String STATUS_CODE=Utils.Number_Map_String(result,0);
                            final String MESSAGE_TXT=Utils.Number_Map_String(result,1);
                            final String SearchText=Utils.Number_Map_String(result,2);

                            if(STATUS_CODE.equalsIgnoreCase("0")){
                                txtName.setText(SearchText);
                            }else{
                                curActivity.dlg.ErrorDialog(MESSAGE_TXT);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            txtPhone.setOnClickListener((View v) -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtPhone, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> result) {
                            final String STATUS_CODE=Utils.Number_Map_String(result,0);
                            final String MESSAGE_TXT=Utils.Number_Map_String(result,1);
                            final String SearchText=Utils.Number_Map_String(result,2);

                            if(STATUS_CODE.equalsIgnoreCase("0")){
                                txtPhone.setText(SearchText);
                            }else{
                                curActivity.dlg.ErrorDialog(MESSAGE_TXT);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            txtEmail.setOnClickListener((View v) -> {
                try{
                    Utils.OpenFullKeyboard(curActivity, txtEmail, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(@NonNull SparseArray<String> result) {
                            final String STATUS_CODE=Utils.Number_Map_String(result,0);
                            final String MESSAGE_TXT=Utils.Number_Map_String(result,1);
                            final String SearchText=Utils.Number_Map_String(result,2);

                            if(STATUS_CODE.equalsIgnoreCase("0")){
                                txtEmail.setText(SearchText);
                            }else{
                                curActivity.dlg.ErrorDialog(MESSAGE_TXT);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });
                }catch (Exception ex){
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            });

            final Spinner spStatus = dlg.findViewById(R.id.spStatus);
            final Spinner spDefTill = dlg.findViewById(R.id.spDefTill);
            final Spinner spDefWH = dlg.findViewById(R.id.spDefWH);
            final Spinner spDefSALEREP = dlg.findViewById(R.id.spDefSALEREP);
            final Spinner spUserGroup = dlg.findViewById(R.id.spUserGroup);

            final Spinner spTenderType1 = dlg.findViewById(R.id.spTender1Type);
            final Spinner spTenderType2 = dlg.findViewById(R.id.spTender2Type);
            final Spinner spTenderType3 = dlg.findViewById(R.id.spTender3Type);
            final Spinner spTenderType4 = dlg.findViewById(R.id.spTender4Type);

            final Switch swtAllowCardTender = dlg.findViewById(R.id.swtAllowCardTender);
            final Switch swtAllowCashTender = dlg.findViewById(R.id.swtAllowCashTender);
            final Switch swtAllowVoucherTender = dlg.findViewById(R.id.swtAllowVoucherTender);
            final Switch swtAllowTransferTender = dlg.findViewById(R.id.swtAllowTransferTender);
            final Switch swtAllowChequeTender = dlg.findViewById(R.id.swtAllowChequeTender);

            final Switch swtAllowTender1 = dlg.findViewById(R.id.swtAllowTender1);
            final Switch swtAllowTender2 = dlg.findViewById(R.id.swtAllowTender2);
            final Switch swtAllowTender3 = dlg.findViewById(R.id.swtAllowTender3);
            final Switch swtAllowTender4 = dlg.findViewById(R.id.swtAllowTender4);

            final Switch swtSupervisor = dlg.findViewById(R.id.swtSupervisor);


            // The tender section is hidden only when a template exists and does not allow editing
            // tender types; without a template it is always shown.
            if(mTEMPLATE!=null){
                if(mTEMPLATE.EditTenderTypes.equalsIgnoreCase("Y")){
                    vwTenders.setVisibility(View.VISIBLE);
                }else {
                    vwTenders.setVisibility(View.GONE);
                }
            }else{
                vwTenders.setVisibility(View.VISIBLE);
            }



            // One adapter is shared by all four tender spinners, all backed by the same tenders
            // list with "N/A" first.
            TenderTypesAdapter tenderTypesAdapter=new TenderTypesAdapter(curActivity,R.layout.combo_item, R.id.txtTitle, tenders);

            spTenderType1.setAdapter(tenderTypesAdapter);
            spTenderType2.setAdapter(tenderTypesAdapter);
            spTenderType3.setAdapter(tenderTypesAdapter);
            spTenderType4.setAdapter(tenderTypesAdapter);

            btnClose.setOnClickListener((View v) -> {

                dlg.dismiss();
            });

            List<SysUserGroup> groups_list=new ArrayList<>();

            // A template whose owner group is "OWNER" restricts the choice to two fixed groups,
            // shop owner and till user; otherwise all of the company's groups are offered.
            if(mTEMPLATE!=null){
                if(mTEMPLATE.OwnerUsergroup.equalsIgnoreCase("OWNER")){
                    groups_list.add(new SysUserGroup(GENESIS.CurrentProfile.CO,"OWNER","Shop Owner"));
                    groups_list.add(new SysUserGroup(GENESIS.CurrentProfile.CO,"TILL","Till User"));
                }else {
                    groups_list=myDB.getSysUserGroups(GENESIS.CurrentProfile.CO);
                }
            }else {
                groups_list=myDB.getSysUserGroups(GENESIS.CurrentProfile.CO);
            }
            spUserGroup.setAdapter(new spUserGroupAdapter(curActivity,R.layout.combo_item,R.id.txtTitle,groups_list));


            // The till list is fetched with the edited user's code, or an empty code for a new
            // user, and gets an "N/A" entry with an empty till number at index 0. Leaving "N/A"
            // selected makes the save create a new till for the user.
            List<POSTillMaster> tills_list=myDB.getPOSTillMastersWithNoUser(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,(USR!=null?USR.USERCODE:""));

            tills_list.add(0,new POSTillMaster(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,"","N/A"));
            spDefTill.setAdapter(new spPOSTillMasterAdapter(curActivity,R.layout.combo_item,R.id.txtTitle,tills_list));


            spDefSALEREP.setAdapter(new SpSaleRepsAdapter(curActivity,R.layout.combo_item,R.id.txtTitle,SaleReps));
            spDefWH.setAdapter(new SpSysWHAdapter(curActivity,R.layout.combo_item,R.id.txtTitle,WHs));

            // Switch labels use the tender descriptions resolved in loadMain_Controls, falling
            // back to "TENDER #1" to "TENDER #4" when a tender was not found.
            swtAllowTender1.setText((tender1!=null?tender1.TENDERDESC:"TENDER #1")+"?");
            swtAllowTender2.setText((tender2!=null?tender2.TENDERDESC:"TENDER #2")+"?");
            swtAllowTender3.setText((tender3!=null?tender3.TENDERDESC:"TENDER #3")+"?");
            swtAllowTender4.setText((tender4!=null?tender4.TENDERDESC:"TENDER #4")+"?");


            if (USR != null) {

                txtName.setText(USR.USERNAME);
                txtCode.setText(USR.USERCODE);
                txtPhone.setText(USR.PHONE);
                txtEmail.setText(USR.EMAIL);

                swtAllowCashTender.setChecked(USR.AllowCash.equalsIgnoreCase("Y"));
                swtAllowCardTender.setChecked(USR.AllowCreditCards.equalsIgnoreCase("Y"));
                swtAllowVoucherTender.setChecked(USR.AllowVouchers.equalsIgnoreCase("Y"));
                swtAllowTransferTender.setChecked(USR.AllowTransfers.equalsIgnoreCase("Y"));
                swtAllowChequeTender.setChecked(USR.AllowCheques.equalsIgnoreCase("Y"));
                swtAllowTender1.setChecked(USR.AllowTenderType1.equalsIgnoreCase("Y"));
                swtAllowTender2.setChecked(USR.AllowTenderType2.equalsIgnoreCase("Y"));
                swtAllowTender3.setChecked(USR.AllowTenderType3.equalsIgnoreCase("Y"));
                swtAllowTender4.setChecked(USR.AllowTenderType4.equalsIgnoreCase("Y"));
                swtSupervisor.setChecked(USR.SUPERVISOR.equalsIgnoreCase("Y"));


                // The user's group, rep and warehouse are appended to their lists when missing, so
                // indexOf, which relies on the model classes' equals, finds them and the spinner
                // can preselect the stored value.
                SysUserGroup GROUP = new SysUserGroup(GENESIS.CurrentProfile.CO, USR.USERGROUP);
                if (!groups_list.contains(GROUP)) {
                    groups_list.add(GROUP);
                }
                spUserGroup.setSelection(groups_list.indexOf(GROUP));

                POSTillMaster TILL = new POSTillMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, USR.DEFTILLNO);

                spDefTill.setSelection(tills_list.indexOf(TILL));

                // Status codes map to the spinner's first three entries in order A, H, X; an
                // unknown status gets index -1. On save the code is read back out of the selected
                // text with StripCode.
                if (USR.STATUS.equalsIgnoreCase("A"))
                    spStatus.setSelection(0);
                else if (USR.STATUS.equalsIgnoreCase("H"))
                    spStatus.setSelection(1);
                else if (USR.STATUS.equalsIgnoreCase("X"))
                    spStatus.setSelection(2);
                else
                    spStatus.setSelection(-1);

                SysSalesRep REP = new SysSalesRep(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, USR.DEFSALESREP,USR.DEFSALESREP);
                if (!SaleReps.contains(REP)) {
                    SaleReps.add(REP);
                }
                spDefSALEREP.setSelection(SaleReps.indexOf(REP));


                SYSWH WH = new SYSWH(USR.DEFWH,USR.DEFWH);
                if (!WHs.contains(WH)) {
                    WHs.add(WH);
                }
                spDefWH.setSelection(WHs.indexOf(WH));

                // Tender spinners are preselected by looking up a SysTender built from the company
                // and the user's stored tender type; an unknown type gives index -1.
                spTenderType1.setSelection(tenders.indexOf(new SysTender(GENESIS.CurrentProfile.CO,USR.TenderType1)));
                spTenderType2.setSelection(tenders.indexOf(new SysTender(GENESIS.CurrentProfile.CO,USR.TenderType2)));
                spTenderType3.setSelection(tenders.indexOf(new SysTender(GENESIS.CurrentProfile.CO,USR.TenderType3)));
                spTenderType4.setSelection(tenders.indexOf(new SysTender(GENESIS.CurrentProfile.CO,USR.TenderType4)));

            }else{
                // The same limit rule as the page menu: with MaxUsers 5, a sixth stored user
                // blocks creation, and the method returns before the save button is wired or the
                // dialog shown.
                if(mTEMPLATE!=null) {
                    if(mTEMPLATE.MaxUsers!=0){
                        int ITEM_COUNT = myDB.Total_SysUsersAll(new String[0]);

                        if(mTEMPLATE.MaxUsers  < ITEM_COUNT){
                            curActivity.dlg.ErrorDialog("Maximum Users Reached!");
                            return;
                        }
                    }
                }
            }


            // The entered code is upper-cased and passed through CodeFormat before any check. The
            // reserved-code and duplicate checks run only for a new user or a changed code, so
            // saving an existing user under its own code skips them; reserved codes from
            // GENESIS.bad_user match case-insensitively.
            btn.setOnClickListener((View v) -> {
                final String code= Utils.CodeFormat(Objects.requireNonNull(txtCode.getText()).toString().toUpperCase());

                if(USR==null || !USR.USERCODE.equalsIgnoreCase(code)){
                    String [] bad_user=GENESIS.bad_user;
                    if(Arrays.stream(bad_user).anyMatch(bad -> bad.equalsIgnoreCase(code))){
                        curActivity.dlg.ErrorDialog("Please use different usercode..usercode provided not allowed!");
                        return;
                    }

                    SysUser newSysUsr = myDB.getSysUser(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,code);
                    if(newSysUsr!=null){
                        curActivity.dlg.ErrorDialog("Usercode already exists");
                        return;
                    }
                }

                final SysUser user = (USR != null) ? USR : new SysUser();
                user.DEFCO=GENESIS.CurrentProfile.CO;
                user.DEFBRANCH=GENESIS.CurrentProfile.BRANCH;
                user.USERNAME=Objects.requireNonNull(txtName.getText()).toString();
                user.USERCODE=code;
                user.PHONE=Objects.requireNonNull(txtPhone.getText()).toString();
                user.EMAIL=Objects.requireNonNull(txtEmail.getText()).toString();


                // A new user starts with the optional tender permissions, cost and profit viewing,
                // supervisor flag and tender forms switched off and the profit cost calculation
                // set to "D"; the supervisor flag is then overwritten from its switch.
                if(USR==null) {
                    user.AllowCheques="N";
                    user.AllowTenderType1="N";
                    user.AllowTenderType2="N";
                    user.AllowTenderType3="N";
                    user.AllowTenderType4="N";

                    user.AllowViewCost="N";
                    user.AllowViewProfit="N";
                    user.AllowVouchers="N";
                    user.AllowTransfers="N";
                    user.SUPERCARDNO="";
                    user.SUPERVISOR="N";
                    user.ProfitCalcCost="D";
                    user.TenderForm1="";
                    user.TenderForm2="";
                    user.TenderForm3="";
                    user.TenderForm4="";
                }

                user.SUPERVISOR=(swtSupervisor.isChecked()?"Y":"N");
                // Tender rules come from one of three sources: the switches and spinners when the
                // template allows editing tender types; the template itself when it does not
                // (cheque and transfer permissions are not touched in that case); the switches and
                // spinners when there is no template.
                if(mTEMPLATE!=null){
                    if(mTEMPLATE.EditTenderTypes.equalsIgnoreCase("Y")){


                        user.AllowCreditCards=(swtAllowCardTender.isChecked()?"Y":"N");
                        user.AllowCash=(swtAllowCashTender.isChecked()?"Y":"N");
                        user.AllowVouchers=(swtAllowVoucherTender.isChecked()?"Y":"N");
                        user.AllowTransfers=(swtAllowTransferTender.isChecked()?"Y":"N");
                        user.AllowCheques=(swtAllowChequeTender.isChecked()?"Y":"N");
                        user.AllowTenderType1=(swtAllowTender1.isChecked()?"Y":"N");
                        user.AllowTenderType2=(swtAllowTender2.isChecked()?"Y":"N");
                        user.AllowTenderType3=(swtAllowTender3.isChecked()?"Y":"N");
                        user.AllowTenderType4=(swtAllowTender4.isChecked()?"Y":"N");

                        SysTender TEN1=(SysTender) spTenderType1.getSelectedItem();
                        SysTender TEN2=(SysTender) spTenderType2.getSelectedItem();
                        SysTender TEN3=(SysTender) spTenderType3.getSelectedItem();
                        SysTender TEN4=(SysTender) spTenderType4.getSelectedItem();

                        // A null selection or the "N/A" placeholder both store an empty tender
                        // type.
                        user.TenderType1=(TEN1!=null?TEN1.TENDERTYPE:"");
                        user.TenderType2=(TEN2!=null?TEN2.TENDERTYPE:"");
                        user.TenderType3=(TEN3!=null?TEN3.TENDERTYPE:"");
                        user.TenderType4=(TEN4!=null?TEN4.TENDERTYPE:"");
                    }else{
                        user.AllowCreditCards=mTEMPLATE.AllowCreditCard;
                        user.AllowCash=mTEMPLATE.AllowCash;
                        user.AllowVouchers=mTEMPLATE.AllowVoucher;
                        user.AllowTenderType1=mTEMPLATE.AllowTender1;
                        user.AllowTenderType2=mTEMPLATE.AllowTender2;
                        user.AllowTenderType3=mTEMPLATE.AllowTender3;
                        user.AllowTenderType4=mTEMPLATE.AllowTender4;

                        user.TenderType1=mTEMPLATE.Tender1Type;
                        user.TenderType2=mTEMPLATE.Tender2Type;
                        user.TenderType3=mTEMPLATE.Tender3Type;
                        user.TenderType4=mTEMPLATE.Tender4Type;
                    }
                }else {
                    user.AllowCreditCards=(swtAllowCardTender.isChecked()?"Y":"N");
                    user.AllowCash=(swtAllowCashTender.isChecked()?"Y":"N");
                    user.AllowVouchers=(swtAllowVoucherTender.isChecked()?"Y":"N");
                    user.AllowCheques=(swtAllowChequeTender.isChecked()?"Y":"N");
                    user.AllowTransfers=(swtAllowTransferTender.isChecked()?"Y":"N");
                    user.AllowTenderType1=(swtAllowTender1.isChecked()?"Y":"N");
                    user.AllowTenderType2=(swtAllowTender2.isChecked()?"Y":"N");
                    user.AllowTenderType3=(swtAllowTender3.isChecked()?"Y":"N");
                    user.AllowTenderType4=(swtAllowTender4.isChecked()?"Y":"N");

                    SysTender TEN1=(SysTender) spTenderType1.getSelectedItem();
                    SysTender TEN2=(SysTender) spTenderType2.getSelectedItem();
                    SysTender TEN3=(SysTender) spTenderType3.getSelectedItem();
                    SysTender TEN4=(SysTender) spTenderType4.getSelectedItem();

                    user.TenderType1=(TEN1!=null?TEN1.TENDERTYPE:"");
                    user.TenderType2=(TEN2!=null?TEN2.TENDERTYPE:"");
                    user.TenderType3=(TEN3!=null?TEN3.TENDERTYPE:"");
                    user.TenderType4=(TEN4!=null?TEN4.TENDERTYPE:"");
                }



                // Code, name and phone are required, checked in that order; email may be empty.
                if(user.USERCODE.isEmpty()){
                    curActivity.dlg.ErrorDialog("Code Missing!");
                    return;
                }else if(user.USERNAME.isEmpty()){
                    curActivity.dlg.ErrorDialog("Name Missing!");
                    return;
                }else if(user.PHONE.isEmpty()){
                    curActivity.dlg.ErrorDialog("Phone Missing!");
                    return;
                }




                // Warehouse and rep keep their previous values when nothing is selected; an empty
                // code from the placeholder is replaced by defaults further down.
                if(spDefWH.getSelectedItem()!=null){
                    SYSWH WH=(SYSWH) spDefWH.getSelectedItem();
                    if(WH!=null){
                        user.DEFWH=WH.WH;
                    }
                }

                if(spDefSALEREP.getSelectedItem()!=null){
                    SysSalesRep REP=(SysSalesRep) spDefSALEREP.getSelectedItem();
                    if(REP!=null){
                        user.DEFSALESREP=REP.RepCode;
                    }
                }

                // The till number is reset to empty and taken from the selection, so choosing
                // "N/A" clears any earlier till.
                if(spDefTill.getSelectedItem()!=null){
                    user.DEFTILLNO="";

                    POSTillMaster TILL=(POSTillMaster) spDefTill.getSelectedItem();
                    if(TILL!=null){
                        user.DEFTILLNO=TILL.TILLNO;
                    }
                }else{
                    user.DEFTILLNO="";
                }




                // With no till chosen, a new till is created before the user is saved. Numbering
                // starts from the last till number, or from 99 when that is 0 or at least 999, and
                // increments until unused: last 0 gives 100 if free, last 105 gives 106. The till
                // is stored as an offline till with every other flag off, a TILL update trigger is
                // written, and the till spinner is reloaded.
                if(user.DEFTILLNO.isEmpty()){
                    int TILL_NO=myDB.LAST_POSTillMaster_TILLNO( GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);

                    if(TILL_NO==0 || TILL_NO>=999){
                        TILL_NO=99;
                    }
                    do{
                        TILL_NO++;

                    }while (myDB.checkTillNoExist(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,String.valueOf(TILL_NO)));

                    POSTillMaster TILL= new POSTillMaster();
                    TILL.CO=GENESIS.CurrentProfile.CO;
                    TILL.Branch=GENESIS.CurrentProfile.BRANCH;
                    TILL.NAME= user.USERNAME+" - TILL";
                    TILL.DefaultName=user.USERNAME+" - TILL";
                    if(TILL_NO>0){
                        TILL.TILLNO= String.valueOf(TILL_NO);
                    }else {
                        TILL.TILLNO= "";
                    }
                    TILL.STATUS="C";

                    TILL.ExpressTill="N";
                    TILL.SysLock="N";
                    TILL.AdminTill="N";
                    TILL.RETURNTILL="N";
                    TILL.RETURNVOUCHERS="N";
                    TILL.ParkSalesOnly="N";
                    TILL.TellerTill="N";
                    TILL.RELIEFTILL="N";
                    TILL.CASHDEVICE="N";
                    TILL.OFFLINETILL="Y";

                    // The till is written only when it has a number; a failed write stops the save
                    // with an error.
                    if(TILL.TILLNO.isEmpty()){
                        curActivity.dlg.ErrorDialog("Missing Till Number!");
                        return;
                    }

                    if(myDB.updatePOSTillMaster( TILL)){
                        myDB.createAppTrigger(TILL.CO,TILL.Branch,"TILL","UPDATE","",TILL.TILLNO,"","","","","");
                    }else {
                        curActivity.dlg.ErrorDialog("Failed To Update Till Master!");
                        return;
                    }

                    // The user is linked to the new till before the remaining checks, so a later
                    // failure leaves the till created but the user unsaved.
                    user.DEFTILLNO =TILL.TILLNO;

                    //UPDATE CUR
                    try{
                        List<POSTillMaster> tills=myDB.getPOSTillMastersWithNoUser(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,user.USERCODE);

                        spDefTill.setAdapter(new spPOSTillMasterAdapter(curActivity,R.layout.combo_item,R.id.txtTitle,tills));
                    }catch (Exception e){
                        e.fillInStackTrace();
                    }
                }


                if(spUserGroup.getSelectedItem()!=null){
                    SysUserGroup group=(SysUserGroup) spUserGroup.getSelectedItem();
                    if(group!=null){
                        user.USERGROUP=group.USERGROUP;
                    }
                }

                if(spStatus.getSelectedItem()!=null) {
                    // The status is read back out of the selected spinner text; an empty result
                    // defaults to "A".
                    user.STATUS= Utils.StripCode(spStatus.getSelectedItem().toString());
                }

                if(user.STATUS.isEmpty()){
                    user.STATUS="A";
                }

                // An empty warehouse falls back to branch parameter slot 1 and an empty sales rep
                // to "GEN".
                if(user.DEFWH.isEmpty()){
                    user.DEFWH=Utils.Number_Map_String(GENESIS.BR_Param,1);
                }

                if(user.DEFSALESREP.isEmpty()){
                    user.DEFSALESREP="GEN";
                }

                // Reached only if the automatic till creation above produced no number.
                if(user.DEFTILLNO.isEmpty()){
                    curActivity.dlg.ErrorDialog("Till Number Is Required");
                    return;
                }

                curActivity.dlg.StatusView(true,"Please Wait...");

                // The save runs in the background. An empty password gets a fixed default and is
                // flagged so the success message can show it; an empty default account becomes
                // "CASH"; a user without a positive USERID gets a random four-digit one,
                // regenerated until no other user has it.
                Observable.fromCallable(() -> {
                    SparseArray<String> DataString=new SparseArray<>();
                    try {
                        boolean defaultPswd=false;
                        if(user.USERPSWD.isEmpty()){
                            user.USERPSWD="ABC123";
                            defaultPswd=true;
                        }
                        if(user.DEFACCOUNT.isEmpty()){
                            user.DEFACCOUNT="CASH";
                        }

                        if(user.USERID<=0){
                            do {
                                user.USERID= Utils.String2Int(Utils.GenerateRandomNumbersKeys(4));
                            }while (myDB.checkSysUser_UserExist(user.USERID));

                        }

                        // A till already assigned to a different user code blocks the save, and
                        // the message names that user.
                        SysUser TILL_USER=myDB.getSysUser_ByTill(user.DEFTILLNO);
                        if(TILL_USER!=null && !TILL_USER.USERCODE.equalsIgnoreCase(user.USERCODE)){
                            DataString.append(0,"EX");
                            DataString.append(1,"Till Number <strong>"+user.DEFTILLNO+"</strong> is used by User <strong>"+TILL_USER.USERCODE+" - "+TILL_USER.USERNAME+"</strong>!" );
                            return DataString;
                        }

                        // A successful update writes a USER UPDATE trigger carrying the user code
                        // and record id, and the success message includes the password only when a
                        // default was assigned.
                        if(myDB.updateSysUser( user)){
                            myDB.createAppTrigger(user.DEFCO,"","USER","UPDATE","",user.USERCODE,"","","", String.valueOf(user.recID),"");
                            DataString.append(0,"0");
                            DataString.append(1,"Done");
                            if(defaultPswd){
                                DataString.append(2,"Password is <strong>"+user.USERPSWD+"</strong>");
                            }

                            return DataString;
                        }else {
                            DataString.append(0,"EX");
                            DataString.append(1,"Failed To Update User!" );
                            return DataString;
                        }
                    } catch (Exception e) {
                        DataString.append(0,"EX");
                        DataString.append(1,e.getMessage() );
                        return DataString;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> result) {
                        // On "0" the message from slot 2, if any, is shown, the current page
                        // reloads, one-off server work is registered under the app id, and the
                        // edit dialog closes; on any other code the dialog stays open with the
                        // slot 1 message shown as an error.
                        curActivity.dlg.StatusView(false,"");
                        try {
                            final String STATUS_CODE=Utils.Number_Map_String(result,0);
                            final String STATUS_MESSAGE=Utils.Number_Map_String(result,1);
                            final String MESSAGE_TXT=Utils.Number_Map_String(result,2);

                            if(!STATUS_CODE.isEmpty()){
                                if(STATUS_CODE.equalsIgnoreCase("0")){
                                    if(!MESSAGE_TXT.isEmpty()){
                                        curActivity.dlg.SuccessDialog(MESSAGE_TXT);
                                    }
                                    try{
                                        RefreshMethod(last_page);
                                        Utils.RegisterOnceServerWork(curActivity,"ONCE_GENESIS-SYSTEMS-"+GENESIS.CURRENT_APPID);
                                    }
                                    catch (Exception e){
                                        e.fillInStackTrace();
                                    }


                                    dlg.dismiss();
                                }else {
                                    curActivity.dlg.ErrorDialog(STATUS_MESSAGE);
                                }
                            }else {
                                curActivity.dlg.ErrorDialog(STATUS_MESSAGE);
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


            });


            if (USR != null) {
                lblTitle.setText(Utils.fromHtml("Edit User: "+USR.USERCODE));
            } else {
                lblTitle.setText(Utils.fromHtml("New User"));
            }
            dlg.show();

        }catch (Exception e){
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }
    /**
     * Asks for confirmation, then in the background sets the user's password to the fixed default,
     * stamps the password date with the current date in GENESIS.dateFormat, saves the user, writes
     * a USER UPDATE trigger and an audit record. The audit holds the field name and user code but
     * empty old and new text, so the password itself is not recorded there.
     */
    void ResetItem(SysUser USR){
        try{


            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dialog_query);


            final TextView lblTitle = (TextView) dlg.findViewById(R.id.title);
            final TextView txtMessage = (TextView) dlg.findViewById(R.id.message);
            final ImageButton btnClose = (ImageButton) dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener((View v) -> dlg.dismiss());
            final Button btnyes = dlg.findViewById(R.id.btnYes);
            final Button btnno = dlg.findViewById(R.id.btnNo);

            btnno.setOnClickListener((View v) -> {
                dlg.dismiss();
            });

            btnyes.setOnClickListener((View v) -> {
                try{
                    curActivity.dlg.StatusView( true,"Please Wait...");
                    Observable.fromCallable(() -> {
                        SparseArray<String> DataString=new SparseArray<>();
                        try {

                            // The record passed in is changed in place before the update, so it
                            // holds the new password even if the update fails.
                            USR.PSWDDATE=GENESIS.dateFormat.format(new Date());
                            USR.USERPSWD="ABC123";

                            if(myDB.updateSysUser( USR)){
                                myDB.createAppTrigger(USR.DEFCO,"","USER","UPDATE","",USR.USERCODE,"","","", String.valueOf(USR.recID),"");

                                SysAudit audit = new SysAudit();
                                audit.FieldDesc = "UPDATE PASSWORD: " + USR.USERCODE;
                                audit.CO = GENESIS.CurrentProfile.CO;
                                audit.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                audit.ModCode = "UTL";
                                audit.FormCode = "";
                                audit.Account = USR.USERCODE;
                                audit.FieldName = "USERPSWD";
                                audit.StockCode = "";
                                audit.LinkCode = "";
                                audit.Description1 = "UPDATE PASSWORD: " + USR.USERCODE;
                                audit.OldText = "";
                                audit.NewText = "";
                                audit.OldValue = 0.0;
                                audit.NewValue = 0.0;

                                myDB.createSysAudit(audit);

                                DataString.append(0,"0");
                                DataString.append(1,"Done");
                                DataString.append(2,"Password is <strong>"+USR.USERPSWD+"</strong>");
                                return DataString;
                            }else {
                                DataString.append(0,"EX");
                                DataString.append(1,"Failed To Update User!" );
                                return DataString;
                            }
                        } catch (Exception e) {
                            DataString.append(0,"EX");
                            DataString.append(1,e.getMessage() );
                            return DataString;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> result) {
                            curActivity.dlg.StatusView( false,"");
                            try{
                                final String STATUS_CODE=Utils.Number_Map_String(result,0);
                                final String STATUS_MESSAGE=Utils.Number_Map_String(result,1);
                                final String MESSAGE_TXT=Utils.Number_Map_String(result,2);

                                if(!STATUS_CODE.isEmpty()){
                                    // On success the new password from slot 2 is shown, the
                                    // current page reloads, one-off server work is registered and
                                    // the confirmation dialog closes; on failure it stays open.
                                    if(STATUS_CODE.equalsIgnoreCase("0")){
                                        if(!MESSAGE_TXT.isEmpty()){
                                            curActivity.dlg.SuccessDialog(MESSAGE_TXT);
                                        }
                                        try{
                                            RefreshMethod(last_page);
                                            Utils.RegisterOnceServerWork(curActivity,"ONCE_GENESIS-SYSTEMS-"+GENESIS.CURRENT_APPID);
                                        }
                                        catch (Exception e){
                                            e.fillInStackTrace();
                                        }


                                        dlg.dismiss();
                                    }else {
                                        curActivity.dlg.ErrorDialog(STATUS_MESSAGE);
                                    }
                                }else {
                                    curActivity.dlg.ErrorDialog(STATUS_MESSAGE);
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

                }catch (Exception e){
                    Toast.makeText(curActivity,"Button Close: "+e.getMessage(),Toast.LENGTH_LONG).show();
                }
            });
            btnno.setText("[NO]");
            btnyes.setText("[YES]");
            lblTitle.setText(Utils.fromHtml("Are You Sure!"));
            // The message is built from USR.USERNAME, so a null user fails here and lands in the
            // outer catch before the dialog is shown.
            txtMessage.setText(Utils.fromHtml("Are you sure you want ro reset password for <b>"+USR.USERNAME+"</b>?"));

            dlg.show();
        }catch (Exception e){
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Receives the result of UserParametersActivity. Registration happens as a field initializer
     * because activity-result launchers must be registered before the fragment is started. Only
     * RESULT_OK with data is handled: "Message" and then "MSG", which wins when both exist, carry
     * the text; status "0" shows it as success, "1" as an error, and "XX" finishes the host
     * activity with its own "XX" result so the close reaches the caller. Other statuses are
     * ignored.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            String text = "", status = "", message = "";
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();

                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("Text")) {
                            text = extras.getString("Text");
                        }
                        if (extras.containsKey("Status")) {
                            status = extras.getString("Status");
                        }
                        if (extras.containsKey("Message")) {
                            message = extras.getString("Message");
                        }
                        if (extras.containsKey("MSG")) {
                            message = extras.getString("MSG");
                        }

                    }

                    // status starts as an empty string, so a result without a Status extra matches
                    // no case and does nothing.
                    switch (Objects.requireNonNull(status).trim()){
                        case "0"://New Item Created Dialog
                            if(!Objects.requireNonNull(message).isEmpty()){
                                curActivity.dlg.SuccessDialog(message);
                            }
                            break;
                        case "1"://Error Form New Item Dialog
                            if(!Objects.requireNonNull(message).isEmpty()){
                                curActivity.dlg.ErrorDialog(message);
                            }
                            break;

                        case "XX":
                            Intent intent = new Intent();
                            intent.putExtra("Status","XX");
                            intent.putExtra("Message","");

                            curActivity.setResult(Activity.RESULT_OK, intent);
                            curActivity.finish();
                            break;
                    }
                }

            }
        }
    });
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Setup order matters: the parent activity and its title come first, then a new dialog helper
     * and the database, then a parameter reload when GENESIS asks for one, and only then the
     * controls, which depend on all of them. Without a MyAppActivity parent the layout is returned
     * unwired with a toast.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_users, container, false);

        curActivity = (MyAppActivity) getActivity();
        if(curActivity!=null) {
            curActivity.setTitle("Users");
            curActivity.dlg = new DialogUtils(curActivity);
            // The database is opened only once per fragment instance, so a recreated view reuses
            // it; onDestroy closes it.
            if (myDB == null) myDB = new hubDB(curActivity);

            if (GENESIS.NeedsParamRestart()) {
                GENESIS.LoadLocalParameters(curActivity);
            }

            loadHeader_Controls(view);
            loadEmpty_Controls(view);
            loadMain_Controls(view);

        }else {
            Toast.makeText(getContext(),"Invalid Parent Activity",Toast.LENGTH_LONG).show();
        }
        return view;
    }
    /**
     * Clearing the composite disposes the refresh and import subscriptions still running so their
     * callbacks do not touch a destroyed screen; the other background jobs never register theirs.
     * Closing the database follows, with any error swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();

        try{
            myDB.close();
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }
}
