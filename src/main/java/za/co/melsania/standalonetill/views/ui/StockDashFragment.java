/*
 * Shows a stock-control dashboard of cards, each of which opens a stock screen through the
 * navigation graph once the signed-in user's code for that task allows it. onCreateView binds the
 * host activity, opens hubDB and stockDB handles and a session, then wires the header and the
 * cards; loadMain_Controls ends by calling RefreshMethod, which hides cards the user may not use
 * and fills count badges. A card click on code "Y" (user or supervisor) navigates, on user code
 * "S" asks for a supervisor sign-in and then clicks itself again, and otherwise shows an access
 * error. Both database handles are closed on pause and on destroy. launchActivity turns the extras
 * of a returned result into a dialog or passes an "XX" status up to whoever started the host
 * activity.
 */
package za.co.melsania.standalonetill.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import java.util.HashMap;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * Dashboard fragment, reached via the navigation graph; its cards share one access rule keyed by
 * task numbers in the STK module.
 */
public class StockDashFragment extends Fragment {
    /**
     * Host activity, cast in onCreateView; its dlg field is replaced there with a new DialogUtils
     * and carries every error and success dialog shown here.
     */
    private MyAppActivity curActivity;
    //Components
    TextView badgeStock, badgeQuick, badgePromotions, badgeVARPromotions, badgeComboPromotions;
    /**
     * Seven task cards; all but btnStockList can be hidden by RefreshMethod.
     */
    CardView btnStockList, btnQuicks, btnCPRPromotions, btnVariants, btnCategories, btnComboPromotions,btnVARPromotions;
    /**
     * Filled from GENESIS.Full_IMAGE_URL_360 only when system setting 905 is "Y".
     */
    private ImageView picMain;
    /**
     * Found from this fragment in onCreateView and used by every card to move to its screen.
     */
    NavController navController;
    /**
     * Passed to GENESIS.SupervisorSignIn when a card's user code is "S".
     */
    hubDB myDB;
    /**
     * Source of the badge counts in RefreshMethod.
     */
    stockDB STKDB;
    /**
     * Supplies USERGROUP and USERCODE for access error text and DEFWH for the stock count;
     * RefreshMethod builds it again on each call.
     */
    LOCAL_SESSION session;

    /**
     * Registered as a field initializer because AndroidX requires result launchers to be
     * registered before the fragment is created; the callback runs when an activity started
     * through it returns.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {

                    int resultCode = result.getResultCode();
                    // Only RESULT_OK results that carry an Intent are read; cancelled or empty
                    // results are dropped without a dialog.
                    if (resultCode == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if(data != null){
                            Bundle bundle = data.getExtras();
                            // Defaults of "" mean a missing Status matches no case below, and a
                            // missing message suppresses the dialog.
                            String status = "";
                            String message = "";
                            if (bundle != null) {
                                if (bundle.containsKey("Status")) {status = bundle.getString("Status");}
                                if (bundle.containsKey("Message")) {message = bundle.getString("Message");}
                                // Checked after "Message", so when both keys are present the "MSG"
                                // text is the one shown.
                                if (bundle.containsKey("MSG")) {message = bundle.getString("MSG");}
                            }
                            // trim lets a status such as " 0 " still match; any status other than
                            // "1", "0" or "XX" is ignored.
                            switch (Objects.requireNonNull(status).trim()) {
                                // Status "1" is shown as an error and "0" as a success, each only
                                // when the message text is not empty.
                                case "1":
                                    if (!Objects.requireNonNull(message).isEmpty()) {
                                        curActivity.dlg.ErrorDialog(message);
                                    }
                                    break;
                                case "0":
                                    if (!Objects.requireNonNull(message).isEmpty()) {
                                        curActivity.dlg.SuccessDialog(message);
                                    }
                                    break;
                                // "XX" is handed on: the host activity returns RESULT_OK with
                                // Status "XX" and an empty Message to its own caller and then
                                // finishes, closing this dashboard with it.
                                case "XX": {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("Status", "XX");
                                    resultIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, resultIntent);
                                    curActivity.finish();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
    );
    /**
     * Leaves the dashboard by finishing the host activity with RESULT_OK and Status "0"; the
     * header's power button is its only caller here.
     */
    void Out(){
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Status", "0");
        curActivity.setResult(Activity.RESULT_OK, resultIntent);
        curActivity.finish();
    }
    /**
     * The parameter named View hides the android.view.View class inside this method, so View here
     * means the inflated root.
     */
    void loadHeader_Controls(@NonNull View View){
        ImageView btnPower = View.findViewById(R.id.btnPower);
        // The header title goes through Utils.fromHtml, the same path used for badge text.
        TextView lbl = View.findViewById(R.id.txtHeader); lbl.setText(Utils.fromHtml("Stock Manager"));
        btnPower.setOnClickListener(v -> Out());
    }
    /**
     * Looks up every card and badge, attaches the access-checked click listeners, then runs
     * RefreshMethod; the whole body shares one try, so a failure at any step skips the steps after
     * it and shows a "Window Error" toast.
     */
    void loadMain_Controls(@NonNull View View){
        try {
            //Find all Controls
            badgeStock = View.findViewById(za.co.melsania.standalonetill.R.id.badgeStock);
            badgeQuick = View.findViewById(za.co.melsania.standalonetill.R.id.badgeQuick);
            badgePromotions = View.findViewById(za.co.melsania.standalonetill.R.id.badgePromotions);
            badgeVARPromotions =  View.findViewById(za.co.melsania.standalonetill.R.id.badgeVARPromotions);
            badgeComboPromotions = View.findViewById(za.co.melsania.standalonetill.R.id.badgeComboPromotions);
            btnStockList = View.findViewById(za.co.melsania.standalonetill.R.id.btnStockList);
            btnQuicks = View.findViewById(za.co.melsania.standalonetill.R.id.btnQuicks);
            btnCPRPromotions = View.findViewById(za.co.melsania.standalonetill.R.id.btnCPRPromotions);
            btnCategories = View.findViewById(za.co.melsania.standalonetill.R.id.btnCategories);
            btnVariants= View.findViewById(za.co.melsania.standalonetill.R.id.btnVariants);
            btnComboPromotions = View.findViewById(za.co.melsania.standalonetill.R.id.btnComboPromotions);
            btnVARPromotions = View.findViewById(za.co.melsania.standalonetill.R.id.btnVARPromotions);
            picMain = View.findViewById(za.co.melsania.standalonetill.R.id.picMain);

            //Variants
            btnVariants.setOnClickListener(v -> {
                // Task 48 opens the variants screen when either the user's or the supervisor's
                // code for that task is "Y"; the comparison ignores case, so "y" also passes.
                if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 48).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 48).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_stk_variants,bundle);
                    // Runs right after navigate on every allowed path, including one where only
                    // the supervisor code was "Y".
                    GENESIS.ResetSupervisor();
                }else{
                    // A user code of "S" means the task can go ahead after a supervisor signs in
                    // for module STK, task 48.
                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 48).equalsIgnoreCase("S")) {
                        GENESIS.SupervisorSignIn(curActivity, myDB, "", "STK", 48, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> Results) {
                                // Index 0 of the results holds the outcome and "0" means the
                                // sign-in succeeded; index 1 holds the message shown on failure.
                                if (Utils.Number_Map_String(Results, 0).equalsIgnoreCase("0")) {
                                    // performClick runs this same listener again, which now passes
                                    // through the supervisor "Y" test; if the supervisor's code is
                                    // not "Y" the click does nothing more and no message is shown.
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 48).equalsIgnoreCase("Y")) {
                                        btnVariants.performClick();
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(Results, 1));
                                }
                            }
                            // Sign-in errors are shown to the user in an error dialog.
                            @Override
                            public void onActionError(Throwable throwable) { curActivity.dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage()); }
                        });
                    }else{
                        // Any other user code, such as empty or "N", ends here; the message is
                        // HTML naming the user group, user code, module and task number so the
                        // missing right can be identified.
                        String msg = "You Don't Have Access Rights For <b>TASK</b><br/>";
                        msg = msg + "<h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>48</strong><br/>";
                        curActivity.dlg.ErrorDialog(msg);
                    }
                }
            });

            //Combo Promotions
            btnComboPromotions.setOnClickListener(v -> {
                // Combo promotions follow the same three-way rule as variants, keyed on task 98.
                if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 98).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 98).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_combo_promo,bundle);
                    GENESIS.ResetSupervisor();
                }else{
                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 98).equalsIgnoreCase("S")) {
                        // Supervisor sign-in for task 98; on success the card clicks itself again
                        // so the supervisor grant is checked by the branch above.
                        GENESIS.SupervisorSignIn(curActivity, myDB, "", "STK", 98, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> Results) {
                                if (Utils.Number_Map_String(Results, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 98).equalsIgnoreCase("Y")) {
                                        btnComboPromotions.performClick();
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(Results, 1));
                                }
                            }
                            @Override
                            public void onActionError(Throwable throwable) { curActivity.dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage()); }
                        });
                    }else{
                        // Access error for task 98, built with the same layout as the other cards.
                        String msg = "You Don't Have Access Rights For <b>TASK</b><br/>";
                        msg = msg + "<h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>98</strong><br/>";
                        curActivity.dlg.ErrorDialog(msg);
                    }
                }
            });

            //VAR Promotions
            btnVARPromotions.setOnClickListener(v -> {
                // Variant promotions use task 60 with the same "Y", "S" or error rule.
                if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 60).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 60).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_var_promotions,bundle);
                    GENESIS.ResetSupervisor();
                }else{
                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 60).equalsIgnoreCase("S")) {
                        GENESIS.SupervisorSignIn(curActivity, myDB, "", "STK", 60, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> Results) {
                                if (Utils.Number_Map_String(Results, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 60).equalsIgnoreCase("Y")) {
                                        // Re-entering the listener lets the first branch navigate
                                        // using the supervisor's task 60 code.
                                        btnVARPromotions.performClick();
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(Results, 1));
                                }
                            }
                            @Override
                            public void onActionError(Throwable throwable) { curActivity.dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage()); }
                        });
                    }else{
                        String msg = "You Don't Have Access Rights For <b>TASK</b><br/>";
                        msg = msg + "<h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>60</strong><br/>";
                        curActivity.dlg.ErrorDialog(msg);
                    }
                }
            });

            //Quick Scan
            btnQuicks.setOnClickListener(v -> {
                // Quick scan uses task 95 and opens the quick menu destination.
                if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 95).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 95).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_quick_menu,bundle);
                    GENESIS.ResetSupervisor();
                }else{
                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 95).equalsIgnoreCase("S")) {
                        GENESIS.SupervisorSignIn(curActivity, myDB, "", "STK", 95, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> Results) {
                                if (Utils.Number_Map_String(Results, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 95).equalsIgnoreCase("Y")) {
                                        // Re-clicks so a supervisor "Y" on task 95 is tested by
                                        // the first branch.
                                        btnQuicks.performClick();
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(Results, 1));
                                }
                            }
                            @Override
                            public void onActionError(Throwable throwable) { curActivity.dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage()); }
                        });
                    }else{
                        String msg = "You Don't Have Access Rights For <b>TASK</b><br/>";
                        msg = msg + "<h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>95</strong><br/>";
                        curActivity.dlg.ErrorDialog(msg);
                    }
                }
            });

            //Categories
            btnCategories.setOnClickListener(v -> {
                // Categories use task 54.
                if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 54).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 54).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_stk_categories,bundle);
                    GENESIS.ResetSupervisor();
                }else{
                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 54).equalsIgnoreCase("S")) {
                        GENESIS.SupervisorSignIn(curActivity, myDB, "", "STK", 54, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> Results) {
                                if (Utils.Number_Map_String(Results, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 54).equalsIgnoreCase("Y")) {
                                        // Re-clicks so a supervisor "Y" on task 54 is tested by
                                        // the first branch.
                                        btnCategories.performClick();
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(Results, 1));
                                }
                            }
                            @Override
                            public void onActionError(Throwable throwable) { curActivity.dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage()); }
                        });
                    }else{
                        String msg = "You Don't Have Access Rights For <b>TASK</b><br/>";
                        msg = msg + "<h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>54</strong><br/>";
                        curActivity.dlg.ErrorDialog(msg);
                    }
                }
            });

            //Stock List
            btnStockList.setOnClickListener(v -> {
                // Stock list uses task 36; unlike the other cards it is never hidden by
                // RefreshMethod, so a user without task 36 still sees the card and gets the error
                // on click.
                if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 36).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 36).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_stock,bundle);
                    GENESIS.ResetSupervisor();
                }else{
                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 36).equalsIgnoreCase("S")) {
                        GENESIS.SupervisorSignIn(curActivity, myDB, "", "STK", 36, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> Results) {
                                if (Utils.Number_Map_String(Results, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 36).equalsIgnoreCase("Y")) {
                                        btnStockList.performClick();
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(Results, 1));
                                }
                            }
                            @Override
                            public void onActionError(Throwable throwable) { curActivity.dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage()); }
                        });
                    }
                    else{
                        // Access error for task 36.
                        String msg = "You Don't Have Access Rights For <b>TASK</b><br/>";
                        msg = msg + "<h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>36</strong><br/>";
                        curActivity.dlg.ErrorDialog(msg);
                    }
                }
            });

            //CPR Promotions
            btnCPRPromotions.setOnClickListener(v -> {
                // CPR promotions use task 56 and open the CPR promotion menu.
                if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 56).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 56).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_cpr_promotion_menu,bundle);
                    GENESIS.ResetSupervisor();
                }else{
                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 56).equalsIgnoreCase("S")) {
                        GENESIS.SupervisorSignIn(curActivity, myDB, "", "STK", 56, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> Results) {
                                if (Utils.Number_Map_String(Results, 0).equalsIgnoreCase("0")) {
                                    if (Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 56).equalsIgnoreCase("Y")) {
                                        // Re-clicks so a supervisor "Y" on task 56 is tested by
                                        // the first branch.
                                        btnCPRPromotions.performClick();
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(Results, 1));
                                }
                            }
                            @Override
                            public void onActionError(Throwable throwable) { curActivity.dlg.ErrorDialog("[Supervisor]::" + throwable.getMessage()); }
                        });
                    }
                    else{
                        String msg = "You Don't Have Access Rights For <b>TASK</b><br/>";
                        msg = msg + "<h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>56</strong><br/>";
                        curActivity.dlg.ErrorDialog(msg);
                    }
                }
            });

            // Called last so the card and badge fields it reads are already found; being inside
            // the try, its failures also end in the toast.
            RefreshMethod();
        }catch (Exception e){
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Hides or shows cards from the user's access codes only, then, when setting 958 is "Y", fills
     * each badge from a stockDB count; the supervisor codes play no part in which cards appear.
     */
    private void RefreshMethod(){
        // Rebuilt from the activity, so DEFWH used in the stock count below comes from this fresh
        // session.
        session = new LOCAL_SESSION(curActivity);
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")){ Utils.DisplayImage(curActivity, GENESIS.Full_IMAGE_URL_360,picMain);}
        // A card stays visible for codes "Y" or "S", since "S" can still be unlocked by a
        // supervisor; for example a task 95 code of "N" hides the quick scan card entirely.
        if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 95).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 95).equalsIgnoreCase("S")) {
            btnQuicks.setVisibility(View.VISIBLE);
        }else {
            btnQuicks.setVisibility(View.GONE);
        }
        if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 56).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 56).equalsIgnoreCase("S")) {
            btnCPRPromotions.setVisibility(View.VISIBLE);
        }else {
            btnCPRPromotions.setVisibility(View.GONE);
        }
        if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 98).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 98).equalsIgnoreCase("S")) {
            btnComboPromotions.setVisibility(View.VISIBLE);
        }else {
            btnComboPromotions.setVisibility(View.GONE);
        }
        if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 60).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 60).equalsIgnoreCase("S")) {
            btnVARPromotions.setVisibility(View.VISIBLE);
        }else {
            btnVARPromotions.setVisibility(View.GONE);
        }
        if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 48).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 48).equalsIgnoreCase("S")) {
            btnVariants.setVisibility(View.VISIBLE);
        }else {
            btnVariants.setVisibility(View.GONE);
        }
        if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 54).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_STK_Access, 54).equalsIgnoreCase("S")) {
            btnCategories.setVisibility(View.VISIBLE);
        }else {
            btnCategories.setVisibility(View.GONE);
        }
        // With setting 958 not "Y" no counts are read and the badges keep whatever text and
        // visibility the layout gave them.
        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 958).equalsIgnoreCase("Y")){
            // Each count is scoped to the current profile's company and branch; the stock count
            // also takes the session's default warehouse and the status filter {"A"}, while the
            // others pass an empty filter array or map.
            int iStock = STKDB.Total_STKMasters(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, new String[]{"A"});
            int iQuickScan = STKDB.Total_STKQuickScan(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
            int iPros = STKDB.Total_STKCPRHDRs(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{});
            int iVarPros = STKDB.Total_PROMO_VARIANT_HDRs(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,new HashMap<>());
            int iComboPros = STKDB.Total_PROMO_COMBO_HDRs(10, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,new HashMap<>());

            // Badges show at most one digit: a count of 12 becomes "9+", a count of 4 becomes "4".
            badgeStock.setText(Utils.fromHtml(String.valueOf(iStock > 9 ? "9+" : String.valueOf(iStock))));
            badgeQuick.setText(Utils.fromHtml(String.valueOf(iQuickScan > 9 ? "9+" : String.valueOf(iQuickScan))));
            badgePromotions.setText(Utils.fromHtml(String.valueOf(iPros > 9 ? "9+" : String.valueOf(iPros))));
            badgeVARPromotions.setText(Utils.fromHtml(String.valueOf(iVarPros > 9 ? "9+" : String.valueOf(iVarPros))));
            badgeComboPromotions.setText(Utils.fromHtml(String.valueOf(iComboPros > 9 ? "9+" : String.valueOf(iComboPros))));

            // A count of 0 or less hides its badge, so an empty list shows a bare card.
            badgeStock.setVisibility(iStock > 0 ? View.VISIBLE : View.GONE);
            badgeQuick.setVisibility(iQuickScan > 0 ? View.VISIBLE : View.GONE);
            badgePromotions.setVisibility(iPros > 0 ? View.VISIBLE : View.GONE);
            badgeVARPromotions.setVisibility(iVarPros > 0 ? View.VISIBLE : View.GONE);
            badgeComboPromotions.setVisibility(iComboPros > 0 ? View.VISIBLE : View.GONE);
        }
    }
    /**
     * Each close has its own try, so a failure closing the stock database still lets hubDB close;
     * the fields keep their objects afterwards.
     */
    void CloseAllDB(){
        try{ if(STKDB!=null){STKDB.close();} }catch (Exception e){ e.fillInStackTrace(); }
        try{ if(myDB !=null){ myDB.close(); } }catch (Exception e){ e.fillInStackTrace();}
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No setup happens here; the launcher is already registered by its field initializer.
        super.onCreate(savedInstanceState);
    }
    @Override public void onDestroy() {
        super.onDestroy();
        // Closes both database handles when the fragment is destroyed.
        CloseAllDB();
    }
    @Override public void onPause() {
        super.onPause();
        // Closes both database handles each time the fragment is paused, too.
        CloseAllDB();
    }
    /**
     * Order matters here: curActivity, navController, the dialog helper, both databases and
     * session must exist before the controls are wired, because the click listeners and
     * RefreshMethod use all of them.
     */
    @Override public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_stock_dash, container, false);
        // getActivity is null when the fragment is not attached; the cast itself fails if the host
        // is not a MyAppActivity.
        curActivity = (MyAppActivity)getActivity();
        if(curActivity!=null) {
            navController = NavHostFragment.findNavController(this);
            curActivity.setTitle("Stock Control");
            curActivity.dlg = new DialogUtils(curActivity);
            // Databases are created only when the fields are still null, so a rebuilt view reuses
            // the existing handles.
            if (myDB == null) {
                myDB = new hubDB(curActivity);
            }
            if (STKDB == null) {
                STKDB = new stockDB(curActivity);
            }
            // Built here so the access error text has USERGROUP and USERCODE even before
            // RefreshMethod runs.
            session = new LOCAL_SESSION(getContext());
            loadHeader_Controls(root);
            loadMain_Controls(root);
        }else{
            // Without a host activity no controls are wired, and the inflated layout is returned
            // with no listeners or badge values.
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return root;
    }
}
