/*
 * Accounts dashboard screen for the till. It inflates a grid of cards for debtors, creditors, VIP
 * members, VIP categories, VIP progress levels and GL accounts, banks and categories. Tapping a
 * card opens that screen through the NavController, with "FROM"="DASH" in the bundle. Access flags
 * in GENESIS decide which cards are shown and whether a tap opens the screen at once, needs a
 * supervisor sign-in first, or shows an access error. The header power button closes the host
 * activity. The hub and account databases are opened in onCreateView and closed on pause and
 * destroy; the document database is closed when the view is destroyed.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

import android.annotation.SuppressLint;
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

import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * Must be hosted by a MyAppActivity: its dlg field shows every dialog, and its result and finish()
 * carry this screen's exit status back to the caller.
 */
public class AccountsDashFragment extends Fragment {

    /**
     * Host activity, set in onCreateView; it stays null if the fragment is not attached, and then
     * none of the controls are wired.
     */
    private MyAppActivity curActivity;
    /**
     * Found from the enclosing NavHostFragment; every card tap navigates through it.
     */
    NavController navController;
    /**
     * Supplies USERGROUP and USERCODE for the access-error text and SALESREP for the debtor count;
     * RefreshMethod replaces it with a fresh instance.
     */
    LOCAL_SESSION session;
    /**
     * myDB is passed to the supervisor sign-in; ACCDB and DOCDB supply the badge counts. All three
     * are created in onCreateView, before loadMain_Controls uses them.
     */
    hubDB myDB;
    accountDB ACCDB;
    documentDB DOCDB;

    /**
     * Count badges drawn on the matching cards; RefreshMethod fills them and hides any whose count
     * is zero.
     */
    TextView badgeCreditors;
    TextView badgeDebtors;
    TextView badgeVIP;
    TextView badgeGLAccounts;
    TextView badgeGLBanks;
    TextView badgeGLCategory;
    TextView badgeVIPCategory;
    TextView badgeVIPProgressLevel;


    /**
     * Main dashboard image, loaded in RefreshMethod only when system setting 905 is "Y".
     */
    private ImageView picMain;

    /**
     * Filled from company parameter 76 in loadMain_Controls and passed as the first string array
     * to the debtor, creditor and VIP counts, so it must be set before RefreshMethod runs.
     */
    String DEF_CASH_ACCOUNT = "";
    /**
     * Closes the hub and account databases, each in its own try block, so a failure closing one
     * does not stop the other from closing. Exceptions are swallowed and a null field is skipped.
     * DOCDB is not closed here; onDestroyView closes it.
     */
    void CloseAllDB() {
        try {
            if (myDB != null) myDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            if (ACCDB != null) ACCDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Ends the whole host activity instead of popping the navigation stack, and reports RESULT_OK
     * with Status "0" to whatever started it.
     */
    void Out() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status", "0");
        curActivity.setResult(Activity.RESULT_OK, returnIntent);
        curActivity.finish();
    }

    /**
     * Header caption text comes from a string resource rendered through Utils.fromHtml, so markup
     * in that resource is honoured.
     */
    void loadHeader_Controls(View viewControl) {
        ImageView btnPower = viewControl.findViewById(R.id.btnPower);
        TextView txtCaption = viewControl.findViewById(R.id.txtHeader);
        txtCaption.setText(Utils.fromHtml(getString(za.co.melsania.standalonetill.R.string.account_manager)));

        btnPower.setOnClickListener(v -> Out());
    }

    /**
     * Binds the badges and cards, attaches click handlers, sets each card's visibility from the
     * access flags, then fills the badges. Any exception along the way is caught and shown as a
     * "Window Error" toast, and the remaining steps after the failing line are skipped.
     */
    void loadMain_Controls(View rootView) {
        try {
            badgeDebtors = rootView.findViewById(za.co.melsania.standalonetill.R.id.badgeDebtors);
            badgeCreditors = rootView.findViewById(za.co.melsania.standalonetill.R.id.badgeCreditors);
            badgeVIP = rootView.findViewById(za.co.melsania.standalonetill.R.id.badgeVIP);

            badgeGLAccounts = rootView.findViewById(za.co.melsania.standalonetill.R.id.badgeGLAccounts);
            badgeGLBanks = rootView.findViewById(za.co.melsania.standalonetill.R.id.badgeGLBanks);
            badgeGLCategory = rootView.findViewById(za.co.melsania.standalonetill.R.id.badgeGLCategory);
            badgeVIPCategory = rootView.findViewById(za.co.melsania.standalonetill.R.id.badgeVIPCategory);
            badgeVIPProgressLevel = rootView.findViewById(za.co.melsania.standalonetill.R.id.badgeVIPProgressLevel);


            CardView btnDebtors = rootView.findViewById(za.co.melsania.standalonetill.R.id.btnDebtors);
            CardView btnCreditors = rootView.findViewById(za.co.melsania.standalonetill.R.id.btnCreditors);
            CardView btnVIP = rootView.findViewById(za.co.melsania.standalonetill.R.id.btnVIPs);

            CardView btnGLAccounts = rootView.findViewById(za.co.melsania.standalonetill.R.id.btnGLAccounts);
            CardView btnGLBanks = rootView.findViewById(za.co.melsania.standalonetill.R.id.btnGLBanks);
            CardView btnGLCategory = rootView.findViewById(za.co.melsania.standalonetill.R.id.btnGLCategory);
            CardView btnVIPProgressLevels = rootView.findViewById(za.co.melsania.standalonetill.R.id.btnVIPProgressLevel);
            CardView btnVIPCategory = rootView.findViewById(za.co.melsania.standalonetill.R.id.btnVIPCategory);


            picMain = rootView.findViewById(za.co.melsania.standalonetill.R.id.picMain);

            // Same three-way rule as the other gated cards. Entry 1 of the access map chooses the
            // path: "Y" from the user or from the supervisor opens the screen; user "S" asks for a
            // supervisor sign-in; anything else shows the access error. Comparisons ignore case,
            // so "y" counts as "Y".
            btnCreditors.setOnClickListener(v -> {
                // The supervisor flag is checked here too, so a supervisor grant already held lets
                // the tap go straight through without a new sign-in.
                if (Utils.Number_Map_String(GENESIS.USER_CRD_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_CRD_Access, 1).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_creditors, bundle);
                } else if (Utils.Number_Map_String(GENESIS.USER_CRD_Access, 1).equalsIgnoreCase("S")) {

                    //Show Supervisor Dialog
                    GENESIS.SupervisorSignIn(curActivity, myDB, "", "CRD", 1, new ActionListenerCallback() {
                        // Entry 0 of messages is "0" on a successful sign-in. After that the
                        // supervisor CRD flag is read again, so the navigation only happens if the
                        // sign-in left it at "Y".
                        @Override
                        public void onActionComplete(SparseArray<String> messages) {
                            if (Utils.Number_Map_String(messages, 0).equalsIgnoreCase("0")) {
                                // If the signed-in supervisor still lacks "Y" here, nothing
                                // happens and no message is shown.
                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_CRD_Access, 1).equalsIgnoreCase("Y")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("FROM", "DASH");
                                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_creditors, bundle);
                                }
                            } else {
                                // Entry 1 of messages carries the sign-in failure text, prefixed
                                // so the user can tell it came from the supervisor step.
                                String strError = "[Supervisor]::" + Utils.Number_Map_String(messages, 1);
                                curActivity.dlg.ErrorDialog(strError);
                            }
                        }

                        // A thrown error from the sign-in is shown with the same prefix, using the
                        // exception's message.
                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                        }
                    });


                } else {
                    // HTML message naming the user's group and code, the module CRD and number 1,
                    // which are the same module and number passed to the supervisor sign-in above.
                    String _msg = "You Don't Have Access Rights<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                            "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                            "Module: <strong>CRD</strong><br/>" +
                            "Number: <strong>1</strong><br/>";
                    curActivity.dlg.ErrorDialog(_msg);
                }

            });

            // Debtors card: same gating as creditors, using the DEB flags and module DEB, and
            // opening nav_debtors.
            btnDebtors.setOnClickListener(v -> {
                if (Utils.Number_Map_String(GENESIS.USER_DEB_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_DEB_Access, 1).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_debtors, bundle);
                } else if (Utils.Number_Map_String(GENESIS.USER_DEB_Access, 1).equalsIgnoreCase("S")) {
                    //Show Supervisor Dialog
                    GENESIS.SupervisorSignIn(curActivity, myDB, "", "DEB", 1, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> messages) {
                            if (Utils.Number_Map_String(messages, 0).equalsIgnoreCase("0")) {
                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_DEB_Access, 1).equalsIgnoreCase("Y")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("FROM", "DASH");
                                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_debtors, bundle);
                                }
                            } else {
                                String strError = "[Supervisor]::" + Utils.Number_Map_String(messages, 1);
                                curActivity.dlg.ErrorDialog(strError);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                        }
                    });

                } else {
                    String _msg = "You Don't Have Access Rights<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                            "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                            "Module: <strong>DEB</strong><br/>" +
                            "Number: <strong>1</strong><br/>";

                    curActivity.dlg.ErrorDialog(_msg);
                }
            });

            // VIP members card: gated by the VIP flags and module VIP; the VIP category and
            // progress-level cards below use the same flags.
            btnVIP.setOnClickListener(v -> {
                if (Utils.Number_Map_String(GENESIS.USER_VIP_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_VIP_Access, 1).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_vipmembers, bundle);
                } else if (Utils.Number_Map_String(GENESIS.USER_VIP_Access, 1).equalsIgnoreCase("S")) {
                    //Show Supervisor Dialog
                    GENESIS.SupervisorSignIn(curActivity, myDB, "", "VIP", 1, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> messages) {
                            if (Utils.Number_Map_String(messages, 0).equalsIgnoreCase("0")) {
                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_VIP_Access, 1).equalsIgnoreCase("Y")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("FROM", "DASH");
                                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_vipmembers, bundle);
                                }
                            } else {
                                String strError = "[Supervisor]::" + Utils.Number_Map_String(messages, 1);
                                curActivity.dlg.ErrorDialog(strError);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                        }
                    });

                } else {
                    String _msg = "You Don't Have Access Rights<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                            "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                            "Module: <strong>VIP</strong><br/>" +
                            "Number: <strong>1</strong><br/>";

                    curActivity.dlg.ErrorDialog(_msg);
                }
            });

            // The three GL cards navigate with no access check in their handlers; whether they can
            // be tapped depends only on the visibility set later in this method.
            btnGLAccounts.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_glaccounts, bundle);
            });

            btnGLBanks.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_glbanks, bundle);
            });

            btnGLCategory.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("FROM", "DASH");
                navController.navigate(za.co.melsania.standalonetill.R.id.nav_glcategories, bundle);
            });

            // VIP categories share the VIP access flags and sign-in module with the VIP members
            // card; a supervisor approval here does not carry over to the other VIP cards unless
            // the supervisor flag stays "Y".
            btnVIPCategory.setOnClickListener(v -> {
                if (Utils.Number_Map_String(GENESIS.USER_VIP_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_VIP_Access, 1).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_vipcategory, bundle);
                } else if (Utils.Number_Map_String(GENESIS.USER_VIP_Access, 1).equalsIgnoreCase("S")) {
                    //Show Supervisor Dialog
                    GENESIS.SupervisorSignIn(curActivity, myDB, "", "VIP", 1, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> messages) {
                            if (Utils.Number_Map_String(messages, 0).equalsIgnoreCase("0")) {
                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_VIP_Access, 1).equalsIgnoreCase("Y")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("FROM", "DASH");
                                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_vipcategory, bundle);
                                }
                            } else {
                                String strError = "[Supervisor]::" + Utils.Number_Map_String(messages, 1);
                                curActivity.dlg.ErrorDialog(strError);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                        }
                    });

                } else {
                    String _msg = "You Don't Have Access Rights<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                            "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                            "Module: <strong>VIP</strong><br/>" +
                            "Number: <strong>1</strong><br/>";

                    curActivity.dlg.ErrorDialog(_msg);
                }
            });

            // VIP progress levels: same VIP gating, opening nav_vipprogresslevel.
            btnVIPProgressLevels.setOnClickListener(v -> {
                if (Utils.Number_Map_String(GENESIS.USER_VIP_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_VIP_Access, 1).equalsIgnoreCase("Y")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("FROM", "DASH");
                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_vipprogresslevel, bundle);
                } else if (Utils.Number_Map_String(GENESIS.USER_VIP_Access, 1).equalsIgnoreCase("S")) {
                    //Show Supervisor Dialog
                    GENESIS.SupervisorSignIn(curActivity, myDB, "", "VIP", 1, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> messages) {
                            if (Utils.Number_Map_String(messages, 0).equalsIgnoreCase("0")) {
                                if (Utils.Number_Map_String(GENESIS.SUPERVISOR_VIP_Access, 1).equalsIgnoreCase("Y")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("FROM", "DASH");
                                    navController.navigate(za.co.melsania.standalonetill.R.id.nav_vipprogresslevel, bundle);
                                }
                            } else {
                                String strError = "[Supervisor]::" + Utils.Number_Map_String(messages, 1);
                                curActivity.dlg.ErrorDialog(strError);
                            }
                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog("[Supervisor]::" + e.getMessage());
                        }
                    });

                } else {
                    String _msg = "You Don't Have Access Rights<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>" +
                            "Usercode: <strong>" + session.USERCODE + "</strong><br/>" +
                            "Module: <strong>VIP</strong><br/>" +
                            "Number: <strong>1</strong><br/>";

                    curActivity.dlg.ErrorDialog(_msg);
                }

            });


            ///Load the Default Cash Account
            DEF_CASH_ACCOUNT = Utils.Number_Map_String(GENESIS.CO_Param, 76);

            //Select Visibility by access rights
            if (Utils.Number_Map_String(GENESIS.CO_Param, 73).equalsIgnoreCase("Y")) {
                // The three VIP cards show only when company parameter 73 is "Y" and the user's
                // own VIP flag is "Y" or "S". A supervisor "Y" alone does not make them visible.
                if (Utils.Number_Map_String(GENESIS.USER_VIP_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_VIP_Access, 1).equalsIgnoreCase("S")) {
                    btnVIP.setVisibility(View.VISIBLE);
                    btnVIPProgressLevels.setVisibility(View.VISIBLE);
                    btnVIPCategory.setVisibility(View.VISIBLE);

                } else {
                    btnVIP.setVisibility(View.GONE);
                    btnVIPProgressLevels.setVisibility(View.GONE);
                    btnVIPCategory.setVisibility(View.GONE);

                }
            } else {
                btnVIP.setVisibility(View.GONE);
                btnVIPProgressLevels.setVisibility(View.GONE);
                btnVIPCategory.setVisibility(View.GONE);
            }

            // The GL cards are hidden here, and no later line in this method makes them visible
            // again.
            btnGLAccounts.setVisibility(View.GONE);
            btnGLBanks.setVisibility(View.GONE);
            btnGLCategory.setVisibility(View.GONE);

            // Debtors and creditors cards show for user flag "Y" or "S", so users who need a
            // supervisor can still see the card and start the sign-in.
            if (Utils.Number_Map_String(GENESIS.USER_DEB_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_DEB_Access, 1).equalsIgnoreCase("S")) {
                btnDebtors.setVisibility(View.VISIBLE);
            } else {
                btnDebtors.setVisibility(View.GONE);
            }

            if (Utils.Number_Map_String(GENESIS.USER_CRD_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_CRD_Access, 1).equalsIgnoreCase("S")) {
                btnCreditors.setVisibility(View.VISIBLE);
            } else {
                btnCreditors.setVisibility(View.GONE);
            }
            // Without GLG access "Y" or "S", the GL cards are hidden again.
            if (!(Utils.Number_Map_String(GENESIS.USER_GLG_Access, 1).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_GLG_Access, 1).equalsIgnoreCase("S"))) {
                btnGLAccounts.setVisibility(View.GONE);
                btnGLBanks.setVisibility(View.GONE);
                btnGLCategory.setVisibility(View.GONE);
            }

            // Runs last, after DEF_CASH_ACCOUNT and the badge fields are set, because the counts
            // and badge updates depend on both.
            RefreshMethod();

        } catch (Exception ex) {
            // Catches any failure above, including a missing view id that leaves a card null
            // before setOnClickListener.
            ex.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Result Launcher
     * 0 = SUCCESS
     * 1 = ERROR
     * XX = Forced Exit from application level.
     */
    @SuppressWarnings("FieldCanBeLocal")
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(),
        new ActivityResultCallback<ActivityResult>() {
            // Result handler for activities started through launchActivity. The launcher is
            // created as a field initializer because the AndroidX result API requires registration
            // before the fragment is started. Only RESULT_OK results are read; any other result
            // code is ignored.
            @SuppressLint("NonConstantResourceId")
            @Override
            public void onActivityResult(ActivityResult result) {
                //There are no request codes
                Intent data = result.getData();
                // Defaults are empty strings, so a missing key leaves that value blank instead of
                // null.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    String resultStatus = "", resultMessage = "", resultCode = "";
                    // "Text" is stored in resultCode but not used afterwards. When "Message" and
                    // "MSG" are both present, "MSG" wins because it is read last.
                    if (data != null){
                        Bundle resultSet = data.getExtras();
                        if (resultSet != null){
                            if (resultSet.containsKey("Text")){
                                resultCode = resultSet.getString("Text");
                            }
                            if (resultSet.containsKey("Status")){
                                resultStatus = resultSet.getString("Status");
                            }
                            if (resultSet.containsKey("Message")){
                                resultMessage = resultSet.getString("Message");
                            }

                            if (resultSet.containsKey("MSG")){
                                resultMessage = resultSet.getString("MSG");
                            }
                        }
                    }else{
                        // A RESULT_OK with no data counts as success with no message, so no dialog
                        // appears.
                        resultStatus = "0";
                    }


                    // If a key is present but holds null, getString returns null and
                    // requireNonNull throws here. The status is trimmed, so " 0 " matches case
                    // "0"; any status other than "XX", "0" or "1" does nothing.
                    switch (Objects.requireNonNull(resultStatus).trim()) {
                        // Forced exit: passes Status "XX" up by ending the host activity too, so
                        // the exit cascades to the level above.
                        case "XX":
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Status", "XX");
                            returnIntent.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, returnIntent);
                            curActivity.finish();
                            break;

                        // Success shows a dialog only when a message came back; an empty message
                        // is silent.
                        case "0":
                            if (!Objects.requireNonNull(resultMessage).isEmpty()) {
                                curActivity.dlg.SuccessDialog(resultMessage);
                            }

                            break;

                        // Error status shows the returned message in an error dialog, again only
                        // when it is non-empty.
                        case "1":
                            if (!Objects.requireNonNull(resultMessage).isEmpty()) {
                                curActivity.dlg.ErrorDialog(resultMessage);
                            }
                            break;
                    }
                }
            }
        }
    );


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment framework adds the returned view to the
        // container.
        View root = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_accounts_dash, container, false);
        // Cast to MyAppActivity because dlg, setResult and finish() are used through it; a host of
        // another Activity type makes this cast throw.
        curActivity = (MyAppActivity) getActivity();

        // Everything below needs the host activity. If it is null, the view is still returned but
        // no controls are wired, and only a toast is shown.
        if (curActivity != null) {
            navController = NavHostFragment.findNavController(this);
            curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.account_manager));
            // A new DialogUtils replaces any the host already held, so later dialogs from this
            // screen go through this instance.
            curActivity.dlg = new DialogUtils(curActivity);
            myDB = new hubDB(curActivity);
            ACCDB = new accountDB(curActivity);
            DOCDB = new documentDB(curActivity);

            session = new LOCAL_SESSION(getContext());
            // Header and main controls are loaded after the databases and session exist, since the
            // click handlers and RefreshMethod use them.
            loadHeader_Controls(root);
            loadMain_Controls(root);
        } else Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the hub and account databases when the fragment is destroyed; each close is
        // guarded, so closing again after onPause does not fail here.
        CloseAllDB();

    }

    @Override
    public void onPause() {
        super.onPause();
        // The hub and account databases are closed whenever the fragment pauses, while DOCDB stays
        // open until onDestroyView.
        CloseAllDB();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // DOCDB is the only database closed here; the other two are closed in onPause and
            // onDestroy.
            if (DOCDB != null) DOCDB.close();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * Reloads the session, optionally shows the main image, and fills the count badges. If setting
     * 958 is not "Y", the badges keep whatever the layout gives them.
     */
    private void RefreshMethod() {
        // A fresh session object, so SALESREP reflects the current stored session rather than the
        // one read in onCreateView.
        session = new LOCAL_SESSION(curActivity);


        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
            Utils.DisplayImage(curActivity, GENESIS.Full_IMAGE_URL_360, picMain);
        }

        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 958).equalsIgnoreCase("Y")) {
            //Get Sales Rep Settings
            String salesRep = "";
            // When setting 959 is "Y", the debtor count is limited to the session's sales rep;
            // otherwise an empty string is passed.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 959).equalsIgnoreCase("Y")) {
                salesRep = session.SALESREP;
            }
            // Debtor, creditor and VIP counts come from ACCDB, using the share-branch codes and
            // the default cash account; the GL counts below come from DOCDB.
            int DEBCount = ACCDB.Total_DEBMasters(10, GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, salesRep, new String[]{DEF_CASH_ACCOUNT}, new String[]{});
            int CRDCount = ACCDB.Total_CRDMasters(10, GENESIS.SHARE_BRANCH.SHCRDCO, GENESIS.SHARE_BRANCH.SHCRD, new String[]{DEF_CASH_ACCOUNT}, new String[]{});

            int VIPCount = ACCDB.Total_VIPMembers(10, GENESIS.SHARE_BRANCH.SHVIPCO, new String[]{DEF_CASH_ACCOUNT}, new String[]{});

            int GLGACCCount = DOCDB.Total_GLGAccMasters(10, GENESIS.SHARE_BRANCH.SHGLGCO);
            int GLGBANKCount = DOCDB.Total_GLGBankMasters(10, GENESIS.SHARE_BRANCH.SHGLGCO);
            int GLGCATCount = DOCDB.Total_GLGAccCategories(10, GENESIS.SHARE_BRANCH.SHGLGCO);
            int VIPPROGRESSCount = ACCDB.Total_VIPProgress(10, GENESIS.SHARE_BRANCH.SHVIPCO);
            int VIPCATCount = ACCDB.Total_VIPCategory(10, GENESIS.SHARE_BRANCH.SHVIPCO);

            // String.valueOf receives either the string "9+" or the boxed int. For example, a
            // count of 12 shows "9+", 9 shows "9", and 3 shows "3".
            badgeCreditors.setText(Utils.fromHtml(String.valueOf(CRDCount > 9 ? "9+" : CRDCount)));
            badgeDebtors.setText(Utils.fromHtml(String.valueOf(DEBCount > 9 ? "9+" : DEBCount)));

            badgeVIP.setText(Utils.fromHtml(String.valueOf(VIPCount > 9 ? "9+" : VIPCount)));

            badgeGLAccounts.setText(Utils.fromHtml(String.valueOf(GLGACCCount > 9 ? "9+" : GLGACCCount)));
            badgeGLBanks.setText(Utils.fromHtml(String.valueOf(GLGBANKCount > 9 ? "9+" : GLGBANKCount)));
            badgeGLCategory.setText(Utils.fromHtml(String.valueOf(GLGCATCount > 9 ? "9+" : GLGCATCount)));
            badgeVIPCategory.setText(Utils.fromHtml(String.valueOf(VIPCATCount > 9 ? "9+" : VIPCATCount)));
            badgeVIPProgressLevel.setText(Utils.fromHtml(String.valueOf(VIPPROGRESSCount > 9 ? "9+" : VIPPROGRESSCount)));


            // A badge is shown only when its count is above zero, so a count of 0 hides it instead
            // of showing "0".
            badgeCreditors.setVisibility(CRDCount > 0 ? View.VISIBLE : View.GONE);
            badgeDebtors.setVisibility(DEBCount > 0 ? View.VISIBLE : View.GONE);
            badgeVIP.setVisibility(VIPCount > 0 ? View.VISIBLE : View.GONE);

            badgeGLAccounts.setVisibility(GLGACCCount > 0 ? View.VISIBLE : View.GONE);
            badgeGLBanks.setVisibility(GLGBANKCount > 0 ? View.VISIBLE : View.GONE);
            badgeGLCategory.setVisibility(GLGCATCount > 0 ? View.VISIBLE : View.GONE);

            badgeVIPProgressLevel.setVisibility(VIPPROGRESSCount > 0 ? View.VISIBLE : View.GONE);
            badgeVIPCategory.setVisibility(VIPCATCount > 0 ? View.VISIBLE : View.GONE);
        }
    }

}
