package za.co.melsania.standalonetill;
import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.genChatShop;
import za.co.melsania.genesissystems.views.MapActivity;
import za.co.melsania.genesissystems.views.ReportsActivity;
import za.co.melsania.genesissystems.views.WebActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.TILL_UTIL;
import za.co.melsania.standalonetill.views.AccountsActivity;
import za.co.melsania.standalonetill.views.DOCsActivity;
import za.co.melsania.standalonetill.views.STKActivity;
import za.co.melsania.standalonetill.views.ui.accounts.GLTxansActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;
import za.co.melsania.standalonetill.views.widgets.GridGenChatShopAdapter;

/**
 * Home screen of the till: online purchasing through genChat shops, the map view, and the admin
 * menu gated by per-module access rights with supervisor sign-in.
 */
public class MainActivity extends GlobalActivity {
    private SysUser curUser;
    private SysBranch curBranch;

    /**
     * Single launcher used for every activity started from this screen.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;

    /**
     * Shows a busy status, then either orders from the default shop or lets the user pick a shop
     * from a grid; returns early if the user profile check fails.
     */
    void OpenOnlinePurchasing(){
        //1. Check for user profile
        curActivity.dlg.StatusView(true, "Purchasing...");
        if(!CheckUserProfile()) return;

        String DefaultSibBrapp = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 895);
        String DefaultShopCode = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 896);
        // Setting 895 set to "Y" skips the shop list and orders straight from the default shop in
        // setting 896.
        if(DefaultSibBrapp.equalsIgnoreCase("Y")){
            //2. do GenChat Shop Orders only
            StartGenChatOrder(DefaultShopCode);
        }else{
            //3. list GenChat Shops
            List<genChatShop> shops = myDB.getGenChatShops();
            // The default shop is prepended as the first tile, named "Default", only when no equal
            // entry is already in the list.
            if(!shops.contains(new genChatShop(DefaultShopCode))){
                genChatShop defShop = new genChatShop(DefaultShopCode);defShop.Name="Default";
                shops.add(0, defShop);
            }
            GenesisDialog myDlg = new GenesisDialog(curActivity, Gravity.CENTER);
            myDlg.setContentView(R.layout.dialog_quick_menu);
            final TextView txtTitle = myDlg.findViewById(R.id.title);
            final GridView lstTiles = myDlg.findViewById(R.id.lstEvents);
            final ImageButton btnClose = myDlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                myDlg.dismiss();
            });

            final GridGenChatShopAdapter aCoins = new GridGenChatShopAdapter(curActivity, shops);
            lstTiles.setAdapter(aCoins);
            lstTiles.setOnItemClickListener((parent, view1, positionX, id) -> {
                try{
                    genChatShop selItem = aCoins.getItem(positionX);
                    if(null!=selItem){
                        StartGenChatOrder(selItem.Code);
                        myDlg.dismiss();
                    }else{
                        curActivity.dlg.ErrorDialog("Invalid Shop");
                    }
                }catch (Exception e){e.fillInStackTrace();}
            });

            txtTitle.setText(Utils.fromHtml("genChat Ordering"));

            // The busy indicator is hidden both before and after the dialog shows.
            dlg.StatusView(false, "");
            myDlg.setOnShowListener(dialogInterface -> {
                dlg.StatusView(false,"");
            });
            myDlg.show();
        }
    }

    void OpenMapView() {
        Intent intent = new Intent(curActivity, MapActivity.class);
        launchActivity.launch(intent);
    }

    /**
     * Requests a genChat shop link off the UI thread and opens it in a web view; keys 0, 1 and 2
     * of the result hold status, message and URL.
     */
    void StartGenChatOrder(String myShopCode){
        curActivity.dlg.StatusView(true,"Please wait...");
        Observable<SparseArray<String>> mNumSequence = Observable.fromCallable(() -> {
            SparseArray<String> val = new SparseArray<>();
            try{
                // Phone and email come from the signed-in user first; an empty value falls back to
                // the branch's telephone or email when a branch is set.
                String PHONE = null!=curUser?curUser.PHONE:"";String EMAIL = null!=curUser?curUser.EMAIL:"";
                if(PHONE.isEmpty()) if(null!=curBranch)PHONE = curBranch.BRTel;
                if(EMAIL.isEmpty()) if(null!=curBranch)EMAIL = curBranch.BREmail;

                if(!PHONE.isEmpty()) {
                    val = GENESIS.connection.GenerateGenChatShopLink(myShopCode, PHONE, EMAIL, "", "");
                    // Status "0" at key 0 means the first link request succeeded; any other status
                    // retries the same request through the server-to-server variant, and that
                    // result is returned as is.
                    if(!Utils.Number_Map_String(val,0).equalsIgnoreCase("0")){
                        return GENESIS.connection.GenerateGenChatShopLink_S2S(myShopCode, PHONE, EMAIL, "", "");
                    }
                    return val;
                }else{
                    // With no phone from either the user or the branch, the first request is
                    // skipped and only the server-to-server variant is tried.
                    return GENESIS.connection.GenerateGenChatShopLink_S2S(myShopCode, PHONE, EMAIL, "", "");
                }
            }catch (Exception e){
                e.fillInStackTrace();
                // On failure the map gets error code E-0006, the exception message and an empty
                // URL at key 2, so onNext falls into the no-profile dialog rather than opening a
                // page.
                val.put(0,"E-0006");
                val.put(1,e.getMessage());
                val.put(2,"");
            }
            return val;
        });
        mNumSequence
                .subscribeOn(Schedulers.io()) // Run on IO thread for network/blocking I/O
                .observeOn(AndroidSchedulers.mainThread()) // Observe on UI thread
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(SparseArray<String> value) {
                        try {
                            String url = Utils.Number_Map_String(value,2);
                            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 897);

                            if(!url.isEmpty()){
                                Intent intent = new Intent(curActivity, WebActivity.class);
                                // The timestamp is joined with "&", so the returned link is
                                // expected to carry a query string already.
                                intent.putExtra("URL", url+"&DTO="+GENESIS.DTO.format(new Date()));
                                intent.putExtra("VIEW_TOOLS", false);
                                launchActivity.launch(intent);
                                curActivity.dlg.StatusView(false, "");
                            }else{
                                curActivity.dlg.ErrorDialog("Whoops, you don't have profile to buy!<br/><br/><h3>NOTE: YOU NEED TO HAVE PROFILE ON genChat TO PURCHASE</h3>* Make Sure your user/store phone number is valid.<br/>");
                            }
                        }catch (Exception e){
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                        // The busy indicator is cleared after both the launch and the error paths.
                        dlg.StatusView(false,"");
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
     * Opens the administration menu after checking the user profile and TIL access; each button
     * re-checks its own module rights.
     */
    void StartAdmin(){
        try {
            curActivity.dlg.StatusView(true, "Admin...");
            if(!CheckUserProfile()) return;

            // Dialog work is posted to the UI thread whichever thread StartAdmin is called from,
            // including the re-entry from the supervisor callback.
            runOnUiThread(() -> {
                //Load the access rights if they are not loaded yet
                if (GENESIS.USER_TIL_Access.size() <= 0) {
                    GENESIS.LoadLocalParameters(curActivity);
                }

                //Check user access
                if (!(Utils.Number_Map_String(GENESIS.USER_TIL_Access, 33).equalsIgnoreCase("Y")
                        || Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 33).equalsIgnoreCase("Y"))) {
                    //Supervisor Access
                    if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 33).equalsIgnoreCase("S")) {
                        // Inside this lambda "this" is still MainActivity; in the anonymous
                        // callback below, "this" is the callback, hence MainActivity.this.
                        GENESIS.SupervisorSignIn(this, myDB,"", "TIL", 33, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> msg) {
                                if (Utils.Number_Map_String(msg, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 33).equalsIgnoreCase("Y")) {
                                        // A successful sign-in re-enters StartAdmin, which now
                                        // passes the access check through the supervisor's TIL
                                        // right 33; a supervisor without that right gets no dialog
                                        // and no message.
                                        StartAdmin();
                                    }
                                    return;
                                }else{
                                    MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(msg, 1));
                                }
                            }
                            @Override
                            public void onActionError(Throwable throwable) {

                            }
                        });
                        return;
                    }
                    String HELP_MESS = "You Don't Have Access Rights For Till Administration<br/><h2>Access Error</h2>";
                        HELP_MESS += "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>";
                        HELP_MESS += "Usercode: <strong>" + session.USERCODE + "</strong><br/>";
                        HELP_MESS += "Module: <strong>TIL</strong><br/>";
                        HELP_MESS += "Number: <strong>33</strong><br/>";

                    dlg.ErrorDialog(HELP_MESS);
                    return;
                }

                final GenesisDialog myDlg = new GenesisDialog(curActivity,Gravity.CENTER);
                myDlg.setContentView(R.layout.dialog_admin);

                final TextView txtTitle = myDlg.findViewById(R.id.title),txtMessage = myDlg.findViewById(R.id.message);
                final ImageButton     btnClose    = myDlg.findViewById(R.id.btnClose);

                final Button btnReprint = myDlg.findViewById(R.id.btnReprint);final Button btnDrawer = myDlg.findViewById(R.id.btnDrawer);
                final Button btnStockManager = myDlg.findViewById(R.id.btnStockManager);
                final Button btnCashUpManager = myDlg.findViewById(R.id.btnCashUpManager);
                final Button btnAccountsManager = myDlg.findViewById(R.id.btnAccountsManager);
                final Button btnReports = myDlg.findViewById(R.id.btnReports);
                final Button btnGLTrans = myDlg.findViewById(R.id.btnGLTrans);

                // GL transactions appear only with GLG right 45 set to "Y"; there is no supervisor
                // route for it.
                btnGLTrans.setVisibility(Utils.Number_Map_String(GENESIS.USER_GLG_Access, 45).equalsIgnoreCase("Y")?View.VISIBLE:View.GONE);
                boolean DEB_ACCESS = Utils.Number_Map_String(GENESIS.USER_DEB_Access, 1).equalsIgnoreCase("Y");
                boolean CRD_ACCESS = Utils.Number_Map_String(GENESIS.USER_CRD_Access, 1).equalsIgnoreCase("Y");
                boolean VIP_ACCESS = Utils.Number_Map_String(GENESIS.USER_VIP_Access, 1).equalsIgnoreCase("Y");
                // The accounts button stays visible if any one of debtor, creditor or VIP right 1
                // is "Y".
                if(!( DEB_ACCESS || CRD_ACCESS || VIP_ACCESS )){
                    btnAccountsManager.setVisibility(View.GONE);
                }

                // Cash-up and stock buttons stay visible for "Y" and for "S", since "S" can still
                // open them after a supervisor signs in.
                if(!( Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("S") )){
                    btnCashUpManager.setVisibility(View.GONE);
                }

                if( !( Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("S") )){
                    btnStockManager.setVisibility(View.GONE);
                }

                //Account Management
                btnAccountsManager.setOnClickListener(v -> {
                    try{
                        // launch accounts activity
                        Intent intent = new Intent(curActivity, AccountsActivity.class);
                        launchActivity.launch(intent);
                        myDlg.dismiss();
                    }catch (Exception e){e.fillInStackTrace();}
                });

                btnCashUpManager.setOnClickListener(view -> {
                    try{
                        // The right is checked again at click time, so a supervisor who already
                        // signed in with COF right 1 can open cash-up directly.
                        if(( Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_COF_Access, 1).equalsIgnoreCase("Y") )) {
                            StartCashUpManager();
                            myDlg.dismiss();
                        }else{
                            //Supervisor Access
                            if (Utils.Number_Map_String(GENESIS.USER_COF_Access, 1).equalsIgnoreCase("S")) {
                                GENESIS.SupervisorSignIn(this, myDB,"", "COF", 1, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> msg) {
                                        if (Utils.Number_Map_String(msg, 0).equalsIgnoreCase("0")) {
                                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_COF_Access, 1).equalsIgnoreCase("Y")) {
                                                StartCashUpManager();
                                                myDlg.dismiss();
                                            }
                                            return;
                                        }else{
                                            MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(msg, 1));
                                        }
                                    }
                                    @Override
                                    public void onActionError(Throwable throwable) {
                                    }
                                });
                            }else{
                                String HELP_MESS = "You Don't Have Access Rights For Cash Office<br/><h2>Access Error</h2>";
                                HELP_MESS += "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>";
                                HELP_MESS += "Usercode: <strong>" + session.USERCODE + "</strong><br/>";
                                HELP_MESS += "Module: <strong>COF</strong><br/>";
                                HELP_MESS += "Number: <strong>1</strong><br/>";

                                dlg.ErrorDialog(HELP_MESS);
                            }

                        }
                        // This runs after any path of the cash-up handler, including a pending
                        // supervisor sign-in, and dismissing fires the listener that resets
                        // supervisor state.
                        myDlg.dismiss();
                    }catch (Exception e){e.fillInStackTrace();}
                });

                btnStockManager.setOnClickListener(view -> {
                    try{
                        if(( Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 1).equalsIgnoreCase("Y") )) {
                            Intent intent = new Intent(curActivity, STKActivity.class);launchActivity.launch(intent);myDlg.dismiss();
                        }else{
                            //Supervisor Access
                            if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 1).equalsIgnoreCase("S")) {
                                GENESIS.SupervisorSignIn(this, myDB,"", "STK", 1, new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> msg) {
                                        if (Utils.Number_Map_String(msg, 0).equalsIgnoreCase("0")) {
                                            if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 1).equalsIgnoreCase("Y")) {
                                                Intent intent = new Intent(curActivity, STKActivity.class);launchActivity.launch(intent);myDlg.dismiss();
                                            }
                                            return;
                                        }else{
                                            MainActivity.this.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(msg, 1));
                                        }
                                    }
                                    @Override
                                    public void onActionError(Throwable throwable) {
                                    }
                                });
                                // Unlike cash-up, the admin dialog stays open while the supervisor
                                // sign-in runs.
                                return;
                            }
                            String HELP_MESS = "You Don't Have Access Rights For <b>Access Stock</b><br/><h2>Access Error</h2>";
                            HELP_MESS += "Usergroup: <strong>" + session.USERGROUP + "</strong><br/>";
                            HELP_MESS += "Usercode: <strong>" + session.USERCODE + "</strong><br/>";
                            HELP_MESS += "Module: <strong>STK</strong><br/>";
                            HELP_MESS += "Number: <strong>1</strong><br/>";

                            dlg.ErrorDialog(HELP_MESS);
                        }
                    }catch (Exception e){e.fillInStackTrace();}
                });

                // Opening the drawer leaves the admin dialog open so other actions can follow.
                btnDrawer.setOnClickListener(view -> {
                    try{
                        TILL_UTIL.OpenDrawer_ACTION(curActivity, myPrinter);
                    }catch (Exception e){e.fillInStackTrace();}
                });

                btnReprint.setOnClickListener(view -> {
                    try{
                        // launch documents activity
                        Intent intent = new Intent(curActivity, DOCsActivity.class);
                        launchActivity.launch(intent);
                        myDlg.dismiss();
                    }catch (Exception e){e.fillInStackTrace();}
                });

                btnReports.setOnClickListener(view -> {
                    myDlg.dismiss();
                    // launch reports activity
                    Intent intent = new Intent(curActivity, ReportsActivity.class);
                    launchActivity.launch(intent);
                });

                btnGLTrans.setOnClickListener(view -> {
                    myDlg.dismiss();
                    // launch GL transactions activity
                    Intent intent = new Intent(curActivity, GLTxansActivity.class);
                    launchActivity.launch(intent);
                });

                btnClose.setOnClickListener(view -> {
                    myDlg.dismiss();
                });

                // Every way out of the admin dialog clears supervisor rights, so an elevated
                // sign-in lasts only as long as this dialog, then the main window is refreshed.
                myDlg.setOnDismissListener(dialogInterface -> {
                    GENESIS.ResetSupervisor();
                    RefreshWindow();
                });

                txtTitle.setText(Utils.fromHtml("Administration"));
                txtMessage.setText(Utils.fromHtml("Please select Method:"));

                myDlg.setOnShowListener(dialogInterface -> {
                    dlg.StatusView(false,"");
                });

                myDlg.show();
            });
        }catch (Exception e){
            dlg.ErrorDialog(e.getMessage());
            // Supervisor rights are cleared here too, because a failure may occur before the
            // dismiss listener is ever attached.
            GENESIS.ResetSupervisor();
        }
    }

}
