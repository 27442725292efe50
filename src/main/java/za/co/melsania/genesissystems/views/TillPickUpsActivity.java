/*
 * Lists the pick-ups recorded against one till cash-up and lets the user import them from the
 * server or post new ones. The till record arrives in the launching intent and supplies the
 * company, branch, till and cash-up keys for every local query and for the server query. The type
 * spinner and swipe-to-refresh both call RefreshMethod, which searches the local hubDB on an IO
 * thread and rebuilds the list on the main thread. Importing replaces this cash-up's local rows
 * with the server's rows and recomputes the till's PICKUPS total. Posting hands the till to
 * PostPickupActivity, and its result shows a dialog and reloads the list.
 */
package za.co.melsania.genesissystems.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerPickupsAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class TillPickUpsActivity extends CoreActivity {
    /**
     * Map handed to searchPOSTillPickups on every refresh; it is cleared inside the background
     * call first, so entries from an earlier search never carry into the next one.
     */
    private final HashMap<String, String> params = new HashMap<>();



    /**
     * Till record taken from the POSTILLMASTER extra. Its CO, Branch, TILLNO and CASHUPNO scope
     * every query, and STATUS decides whether posting is offered and how the adapter is built. The
     * import updates its PICKUPS field in place, so a later post passes the new total.
     */
    private POSTillMaster TILL;

    documentDB DOCDB;
    GenesisDialog dialog_view;

    // Controls
    private Spinner spType;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView listDoc;
    private View EmptyView;
    private TextView MessageEmpty;
    private View pageTrans;
    /**
     * A new adapter is built on each refresh rather than updating the old one.
     */
    private RecyclerPickupsAdapter objAdapterINV;
    TextView txtFooter;
    TemplateStore mTEMPLATE;
    /**
     * Resolved once in loadMain_Controls and used only for the four TENDER spinner labels; a null
     * tender falls back to the label "TENDER #n".
     */
    SysTender tender1, tender2, tender3, tender4;

    /**
     * Runs after Binding and before the controls are loaded, so TILL and the profile are ready
     * when loadMain_Controls reads them. Out is called with no return after it, so the rest of
     * onCreate still runs when there is no profile.
     */
    void INI() {
        Bundle bdl = getIntent().getExtras();

        if (bdl != null && bdl.containsKey("POSTILLMASTER"))
            TILL = (POSTillMaster) bdl.get("POSTILLMASTER");

        // Reinitialises the global state with the current app id and module when GENESIS reports
        // that it needs a restart.
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }

        if (GENESIS.CurrentProfile == null) {
            Out();
        }
    }

    @Override
    public void loadHeader_Controls() {
        ImageView btnPower = findViewById(R.id.btnPower);
        TextView txt1 = findViewById(R.id.txtHeader);
        txt1.setText(Utils.fromHtml("Till Pick Ups"));

        // The power button and, on API 33 and later, the back gesture both leave through Out.
        btnPower.setOnClickListener(view -> Out());
    }

    void loadEmpty_Controls() {
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
    }

    /**
     * Shows the list when vStatus is true and the empty panel otherwise. The empty message text is
     * set on every call, whichever branch runs.
     */
    private void ShowRecords(boolean vStatus) {
        MessageEmpty.setText(Utils.fromHtml("No Pick Ups Found!!"));

        if (vStatus) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tenders are resolved before the spinner items are built, because four of the labels depend
     * on them. The refresh and selection listeners are attached before the adapter is set, so the
     * first selection can trigger a load.
     */
    void loadMain_Controls() {
        ImageButton btnMenu = findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(v -> PageOptions());

        spType = findViewById(R.id.spType);

        listDoc = findViewById(R.id.lstEvents);

        pageTrans = findViewById(R.id.pageTrans);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);
        pageTrans.setVisibility(View.GONE);
        pageTrans.setVisibility(View.VISIBLE);

        if (GENESIS.CurrentProfile != null) {

            // The tender types come from the profile's template store when one exists. Without
            // one, they come from branch parameters 10 to 13, one parameter per tender slot.
            mTEMPLATE = myDB.getTemplateStore(GENESIS.CurrentProfile.TEMPLATE_CO, GENESIS.CurrentProfile.TEMPLATE_BRANCH);

            if (mTEMPLATE != null) {
                tender1 = myDB.getSysTender(GENESIS.CurrentProfile.CO, mTEMPLATE.Tender1Type);
                tender2 = myDB.getSysTender(GENESIS.CurrentProfile.CO, mTEMPLATE.Tender2Type);
                tender3 = myDB.getSysTender(GENESIS.CurrentProfile.CO, mTEMPLATE.Tender3Type);
                tender4 = myDB.getSysTender(GENESIS.CurrentProfile.CO, mTEMPLATE.Tender4Type);
            } else {
                tender1 = myDB.getSysTender(GENESIS.CurrentProfile.CO, Utils.Number_Map_String(GENESIS.BR_Param, 10));
                tender2 = myDB.getSysTender(GENESIS.CurrentProfile.CO, Utils.Number_Map_String(GENESIS.BR_Param, 11));
                tender3 = myDB.getSysTender(GENESIS.CurrentProfile.CO, Utils.Number_Map_String(GENESIS.BR_Param, 12));
                tender4 = myDB.getSysTender(GENESIS.CurrentProfile.CO, Utils.Number_Map_String(GENESIS.BR_Param, 13));
            }
        } else {
            Out();
        }

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The swipe spinner is cleared at once, and the status dialog raised by RefreshMethod
        // shows progress instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod();
        });

        // onCreate never calls RefreshMethod directly, so the first load of the list comes from
        // this listener firing for the initial selection.
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                RefreshMethod();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        /* Populate Pick Up Types */
        List<String> items = new ArrayList<>();
        // Position 0 is ALL. Every other entry has the form "CODE - label", and RefreshMethod
        // passes the selected text through Utils.StripCode to get the filter for
        // searchPOSTillPickups, so editing these strings changes the filter values.
        items.add("ALL");

        items.add("CASH - Cash");
        items.add("CARD - Cards");
        items.add("VOUCHER - Voucher");
        items.add("CHEQUES - Cheques");
        items.add("TRANSFERS - Transfers");
        items.add("WALLETS - Wallets");

        // Only the label part uses the tender description; the code part stays TENDER1 to TENDER4
        // whatever the tender is called.
        items.add("TENDER1 - " + (tender1 != null ? tender1.TENDERDESC: "TENDER #1"));
        items.add("TENDER2 - " + (tender2 != null ? tender2.TENDERDESC: "TENDER #2"));
        items.add("TENDER3 - " + (tender3 != null ? tender3.TENDERDESC: "TENDER #3"));
        items.add("TENDER4 - " + (tender4 != null ? tender4.TENDERDESC: "TENDER #4"));

        ArrayAdapter<String> siteAdapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, items);
        siteAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spType.setAdapter(siteAdapter);
        // Starts on ALL, so the first load shows every pick-up type.
        spType.setSelection(0);

    }

    /**
     * Reuses the five-button profile task dialog but shows at most two buttons. Any exception
     * raised while building it, for example from reading TILL.STATUS, is shown in an error dialog
     * instead of crashing.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView title = dialog.findViewById(R.id.title);
            // ############## FORM CONTROLS
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);

            // Buttons
            Button btnOption1 = dialog.findViewById(R.id.btn1);
            Button btnOption2 = dialog.findViewById(R.id.btn2);
            Button btnOption3 = dialog.findViewById(R.id.btn3);
            Button btnOption4 = dialog.findViewById(R.id.btn4);
            Button btnOption5 = dialog.findViewById(R.id.btn5);

            // Import is offered whatever the till status is.
            btnOption1.setVisibility(View.VISIBLE);

            // Posting is only offered while the till is open
            if (TILL.STATUS.equalsIgnoreCase("O"))
                btnOption2.setVisibility(View.VISIBLE);
            else
                btnOption2.setVisibility(View.GONE);

            // Buttons 3 to 5 exist in the shared layout but have no role here.
            btnOption3.setVisibility(View.GONE);
            btnOption4.setVisibility(View.GONE);
            btnOption5.setVisibility(View.GONE);

            btnOption1.setText(Utils.fromHtml("Import Pick Ups"));
            btnOption2.setText(Utils.fromHtml("Post Pick Ups"));

            btnOption1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btnOption2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            btnClose.setOnClickListener(view -> dialog.dismiss());

            // The menu is dismissed before the import starts, so it does not sit over the import's
            // status view.
            btnOption1.setOnClickListener(v -> {
                dialog.dismiss();
                actImportRecord();
            });
            btnOption2.setOnClickListener(v -> {
                dialog.dismiss();


                // The till travels to the posting screen under the same POSTILLMASTER key this
                // screen reads. The outcome comes back through launchActivity.
                Intent intent = new Intent(curActivity, PostPickupActivity.class);
                intent.putExtra("POSTILLMASTER", TILL);
                launchActivity.launch(intent);

            });
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Runs the server download on an IO thread and returns a SparseArray. Key 0 holds the status:
     * "0" for success, "X" for a server-side failure, "E-0006" for no profile or an exception. Key
     * 1 holds the message, and key 2 is set to empty only on an exception. The main-thread
     * observer turns that pair into a dialog.
     */
    void actImportRecord() {
        try {
            curActivity.dlg.StatusView(true, "Please wait...");

            Observable<SparseArray<String>> Started = Observable.fromCallable(() -> {
                SparseArray<String> result = new SparseArray<>();
                try {
                    if (GENESIS.CurrentProfile != null) {

                        // The previous API_LICENSE_SKIP value is saved so it can be restored after
                        // the server call and the recalculation, with "Y" in force only for this
                        // import.
                        String lastTag = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";

                        String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                        String BR = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                        StringBuilder errorMessage = new StringBuilder();
                        StringBuilder allMessage = new StringBuilder();

                        curActivity.dlg.StatusView(true, "Importing <strong>Pick Ups</strong>...");

                        // "DOWNLOAD Pick Ups"
                        String sql = "SELECT T0.[RECID], T0.[CO], T0.[BRANCH], T0.[TILLNO], T0.[CASHUPNO], " +
                                "T0.[PICKUPDATE], T0.[PICKUPTIME], " +
                                "T0.[CASH], T0.[CHEQUES], T0.[CREDITCARDS], T0.[VOUCHERS], T0.[TRANSFERS], " +
                                "T0.[TENDERAMOUNT1], T0.[TENDERAMOUNT2], T0.[TENDERAMOUNT3], T0.[TENDERAMOUNT4], " +
                                "T0.[CASHOFFICETILL], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], " +
                                "T0.[COFTILLNO], T0.[PICKUPNOTES], T0.[PICKUPCOINS], T0.[WALLETS] " +
                                " FROM [POSTILLPICKUPS] T0  WITH(NOLOCK)  WHERE T0.[CO]=" + Utils.QuotedStr(TILL.CO) + " AND T0.[BRANCH]=" + Utils.QuotedStr(TILL.Branch) + " ";

                        // The till and cash-up filters limit the reply to this one cash-up,
                        // matching the local rows that are purged before insertion.
                        sql = sql + " AND T0.[TILLNO]=" + Utils.QuotedStr(TILL.TILLNO) + " ";
                        sql = sql + " AND T0.[CASHUPNO]=" + Utils.QuotedStr(TILL.CASHUPNO) + " ";
                        // Local rows are replaced only when CODE is "0" and RESULT is a JSON
                        // array. A null reply or a non-zero CODE is reported as an error. A "0"
                        // CODE without an array leaves allMessage empty, and the user sees the
                        // "nothing Found" message. An empty array still reports "Pick Ups Updated.".
                        JsonObject res = GENESIS.connection.GetSQLResultJson(sql, GENESIS.CURRENT_USERCODE);
                        if (res != null) {
                            if (Utils.JSON_String(res, "CODE").equalsIgnoreCase("0")) {
                                // The purge sits inside the array check, so a failed or malformed
                                // reply leaves the existing local rows untouched. Rows removed on
                                // the server disappear locally only on a successful import.
                                if (res.get("RESULT") instanceof JsonArray) {
                                    // Purge Old Data;
                                    myDB.deletePOSTillPickup(TILL.CO, TILL.Branch, TILL.TILLNO, TILL.CASHUPNO);
                                    JsonArray jsonArray = res.getAsJsonArray("RESULT");
                                    // Each array element is converted by JSON2POSPICKUP and saved
                                    // with updatePOSTillPickup; a null element or a failed
                                    // conversion is skipped without stopping the loop or producing
                                    // an error.
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        JsonObject jsonCompany = jsonArray.get(i).getAsJsonObject();
                                        if (jsonCompany != null) {
                                            POSTillPickup pickup = JSONObjectConvert.JSON2POSPICKUP(jsonCompany);
                                            if (pickup != null)
                                                myDB.updatePOSTillPickup(pickup);
                                        }
                                    }
                                    allMessage.append("Pick Ups Updated.");
                                }
                            } else
                                errorMessage.append("Pick Ups could not be imported, error code ").append(Utils.JSON_String(res, "CODE")).append(".");
                        } else
                            errorMessage.append("Pick Ups could not be imported, no reply from server.");
                        // Recalculate The Pick Ups
                        if (TILL.CASHUPNO > 0 && !TILL.STATUS.equalsIgnoreCase("C")) {
                            // Runs whether or not the download succeeded, because it sums whatever
                            // local rows exist. It only runs for a real cash-up number above zero
                            // on a till whose status is not "C", and it writes the total back to
                            // the till record and to the database.
                            TILL.PICKUPS = myDB.Sum_POSTillPickup(TILL.CO, TILL.Branch, TILL.TILLNO, TILL.CASHUPNO, "");
                            myDB.updatePOSTillMaster(TILL);
                        }
                        GENESIS.API_LICENSE_SKIP = lastTag;

                        // For example, a "0" reply with an empty array gives status "0" and "Pick
                        // Ups Updated." A "0" reply whose RESULT is not an array gives status "0"
                        // and "Done, nothing Found To Imported". A reply with CODE "5" gives
                        // status "X" and the error text.
                        if (errorMessage.toString().isEmpty()) {
                            result.put(0, "0");
                            if (allMessage.toString().isEmpty()) {
                                result.put(1, "Done, nothing Found To Imported");
                                return result;
                            }

                            result.put(1, allMessage.toString());
                            return result;
                        }

                        result.put(0, "X");
                        result.put(1, errorMessage.toString());
                        return result;
                    }

                    // Reached only when there is no current profile, so nothing is downloaded.
                    result.put(0, "E-0006");
                    result.put(1, "Sorry, App is Not Registered!");
                    return result;

                } catch (Exception e1) {
                    // Any exception in the import comes back as an E-0006 result carrying the
                    // exception message, so the observer's onError path is not used for these
                    // failures.
                    e1.fillInStackTrace();
                    result.put(0, "E-0006");
                    result.put(1, e1.getMessage());
                    result.put(2, "");
                    return result;

                }
            });

            // The callable runs on an IO thread, and onNext runs on the main thread, where the
            // dialogs can be shown.
            Started.subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> res) {
                            try {
                                curActivity.dlg.StatusView(false, "");

                                // Reads the status from key 0 and the message from key 1. An empty
                                // status is treated as a failure and shown in an error dialog.
                                String status = Utils.Number_Map_String(res, 0);
                                String msg = Utils.Number_Map_String(res, 1);
                                if (status.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(msg);
                                    return;
                                }

                                // Only status "0" reloads the list, both when the success dialog
                                // closes and when it reports an error. The statuses "X" and
                                // "E-0006" only show the message.
                                if (status.equalsIgnoreCase("0"))
                                    curActivity.dlg.SuccessDialog(msg, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onError(Throwable e) {
                                            RefreshMethod();
                                        }

                                        @Override
                                        public void onClose() {
                                            RefreshMethod();
                                        }
                                    });
                                else
                                    curActivity.dlg.ErrorDialog(msg);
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
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }



    /**
     * Setup order matters here: the database handles and curActivity first, then Binding, INI, the
     * secondary display and the three control loaders. Later steps read the till, the profile and
     * the views that earlier steps prepare.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_till_pick_ups);
        try {
            // curActivity is set first because the dialogs, adapters and queries in later steps
            // all go through it.
            curActivity = this;
            if (myDB == null)
                myDB = new hubDB(curActivity);

            if (DOCDB == null)
                DOCDB = new documentDB(curActivity);

            // Any exception in these steps is shown in a dialog, and RegisterRabbitMQ still runs
            // afterwards because it is outside the try.
            Binding();
            INI();
            SetupSecondaryDisplay();
            // Define Controls
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();

        } catch (Exception e) {
            dlg.ErrorDialog(e.getMessage());
        }
        RegisterRabbitMQ();

        try {
            // On Android 13 and later, the system back gesture is routed to Out through the
            // back-invoked dispatcher.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    /**
     * Reloads the list for the spinner's current type on an IO thread, then replaces the adapter
     * on the main thread. Every refresh path ends here: spinner selection, swipe, the import's
     * success dialog and the result of the posting screen.
     */
    private void RefreshMethod() {
        // Selected Pick Up Type
        final String tStatus = Utils.StripCode(spType.getSelectedItem().toString());

        curActivity.dlg.StatusView(true, "Loading Records...");

        // An exception in the search is swallowed and an empty list is returned, so the user sees
        // the empty panel and any DBERROR text instead of an error from onError.
        Observable<List<POSTillPickup>> pending = Observable.fromCallable(() -> {
            ArrayList<POSTillPickup> listItems = new ArrayList<>();
            try {

                params.clear();
                return myDB.searchPOSTillPickups(TILL.CO, TILL.Branch, TILL.TILLNO, TILL.CASHUPNO, tStatus, "", params, 0, 0);

            } catch (Exception e) {
                e.fillInStackTrace();
            }

            return listItems;
        });

        pending.subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<POSTillPickup>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<POSTillPickup> listItems) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // The second argument is true only while the till status is "O", the
                            // same test that controls the posting option in PageOptions.
                            objAdapterINV = new RecyclerPickupsAdapter(listItems, TILL.STATUS.equalsIgnoreCase("O"));
                            listDoc.setAdapter(objAdapterINV);
                            // All five click callbacks are empty, so touching a row has no effect
                            // on this screen.
                            objAdapterINV.setOnClickListner(new RecyclerPickupsAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                }

                                @Override
                                public void onUpdateClick(View view, int position, STKGRVHEAD doc) {
                                }

                                @Override
                                public void onDeleteClick(View view, int position) {

                                }

                                @Override
                                public void onEditClick(View view, int position) {
                                }

                                @Override
                                public void onPrintClick(View view, int position) {

                                }
                            });
                            // An empty result switches to the "No Pick Ups Found!!" panel.
                            ShowRecords(!listItems.isEmpty());

                            // Shows any error text myDB holds in DBERROR after the list is
                            // displayed, even when rows were found.
                            if (!myDB.DBERROR.isEmpty()) {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }
                        } catch (Exception e) {
                            ShowRecords(false);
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

    /**
     * Registered as a field initializer, so it exists before the activity starts;
     * registerForActivityResult must be called before the activity reaches STARTED.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only an OK result with data is inspected for Status and Message. Every other
                    // outcome, including cancellation, falls through to the refresh at the end.
                    if (result.getResultCode() == RESULT_OK) {
                        Intent data = result.getData();

                        if (data != null) {
                            String Status = "";
                            String Message = "";

                            Bundle bdl = data.getExtras();
                            if (bdl != null) {
                                if (bdl.containsKey("Status"))
                                    Status = bdl.getString("Status");

                                if (bdl.containsKey("Message"))
                                    Message = bdl.getString("Message");

                                // When both are present, MSG overrides Message.
                                if (bdl.containsKey("MSG"))
                                    Message = bdl.getString("MSG");
                            }

                            // The trimmed status selects the action: "1" shows the message as an
                            // error, "0" shows it as a success, and "XX" is passed back to this
                            // screen's caller before finishing. Any other value only triggers the
                            // refresh. An empty message shows no dialog.
                            switch (Objects.requireNonNull(Status).trim()) {
                                case "1":
                                    if (!Objects.requireNonNull(Message).isEmpty())
                                        dlg.ErrorDialog(Message);
                                    break;
                                case "0":
                                    if (!Objects.requireNonNull(Message).isEmpty())
                                        dlg.SuccessDialog(Message);
                                    break;
                                // Forwards the XX signal one level up with an empty message, so
                                // the caller can react to the same code and close its own screen
                                // as well.
                                case "XX":
                                    data = new Intent();
                                    data.putExtra("Status", "XX");
                                    data.putExtra("Message", "");
                                    curActivity.setResult(RESULT_OK, data);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                    // The refresh runs after every result, including the XX case, where finish has
                    // already been requested.
                    RefreshMethod();
                }
            });

}
