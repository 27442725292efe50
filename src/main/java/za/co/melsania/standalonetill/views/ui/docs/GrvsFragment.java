/*
 * Lists GRV and stock-return headers from the document database one page at a time, and lets the
 * operator filter, open, print, export, mail, send or delete them. Every load goes through
 * RefreshMethod. It copies the search words, date and type into fields, runs the query on an
 * RxJava io thread, and rebuilds the list adapter and the page buttons on the main thread. The
 * search text, last_page and mySlips are shared between listeners, background callables and result
 * handlers. The three database handles and the dialog helper are created in onCreateView, and the
 * handles are closed on every pause and on destroy. Parking an invoiced GRV takes two steps: a
 * creditor is picked in another activity, and the result returns through launchActivity, which
 * opens the parking dialog.
 */
package za.co.melsania.standalonetill.views.ui.docs;

import static za.co.melsania.genesissystems.GENESIS.CURRENT_USERCODE;
import static za.co.melsania.genesissystems.GENESIS.PDF_DIR;
import static za.co.melsania.genesissystems.GENESIS.dateFormat;
import static za.co.melsania.genesissystems.GENESIS.timeFormat;
import static za.co.melsania.genesissystems.control.Utils.fromHtml;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServerSTKConnection;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.AppTrigger;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.views.selects.SelectCreditorActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKGRVAdapter;

/**
 * Most state lives in instance fields rather than in a view model. Listeners, background callables
 * and result observers all read and write the same fields, so the order in which they run matters
 * more than the order of the members here.
 */
public class GrvsFragment extends Fragment {
    /**
     * Set by a cast in onCreateView. Nearly every handler calls curActivity.dlg with no null
     * check, so every handler depends on onCreateView having found a host activity of this type.
     */
    private MyAppActivity curActivity;

    // DATABASE
    documentDB myDB;
    /**
     * Hub database handle. It supplies transaction types, branches, app triggers and mail
     * triggers, and is passed to PrintUtil.PrintJobs when slips are printed.
     */
    hubDB mDB;
    /**
     * Account database handle. It looks up the creditor for a GRV in the PDF, email and WhatsApp
     * paths, and is handed to each new list adapter.
     */
    private accountDB ACCDB;

    // LOCAL SESSION
    LOCAL_SESSION session;

    // WIDGETS MAIN
    private View EmptyView;
    /**
     * ShowRecords sets its text to the same fixed message on every load, whether or not rows were
     * found.
     */
    private TextView MessageEmpty;

    /**
     * Search words. Typing alone does not search: the text is copied into query only by Enter or
     * search keys, by the on-screen keyboard result, by a date pick or by a type change.
     */
    private TextInputEditText edtWords;
    /**
     * Replaced with a new adapter on every load, so the row positions in its click callbacks
     * always index into the list from the latest load.
     */
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the page buttons. ShowPagination clears and refills it on every load, or just clears
     * it when the result has no page count.
     */
    private LinearLayout vwPager;
    /**
     * Shows either "page/total" or a plain record count, depending on whether the database
     * reported any pages.
     */
    TextView txtFooter;
    /**
     * Date filter. Its text is parsed with the yyyy/MM/dd pattern when the picker opens, and is
     * passed unchanged as the GRVDATE search parameter when it is not empty.
     */
    private TextInputEditText edtDate;
    /**
     * Document-type filter with three labels. RefreshMethod reads the selected label on every
     * load, so changing it also filters any later swipe reload.
     */
    private Spinner spTypes;

    // PAGER
    int last_page = 1;
    /**
     * Rows per page. It is passed as the page size to searchSTKGRVHEADs, which reports the
     * resulting page count back through myDB.TOTAL_PAGES.
     */
    final int page_max = 10;
    private final int print_line = 0;

    // LIST ADAPTER
    RecyclerSTKGRVAdapter objAdapter;

    // PRINTING
    final ServerSTKConnection SRV_STK = new ServerSTKConnection();
    /**
     * Built slips keyed by TXTP + GRVNO + "_0", for example "STKGRV123_0". PrintingSale clears it
     * on the main thread and fills it on an io thread. PrintLoop reads it only after the
     * background step has delivered its result, so the fill always comes before the read.
     */
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();
    /**
     * Printer device name, read from the system settings in onCreateView. It stays empty until
     * then, or when the setting is blank.
     */
    private String PRINTER_DEVICE = "";
    /**
     * Created on first use in PrintLoop and reused for later prints. It is closed only in
     * onDestroy.
     */
    private MyPrinter myPrinter;
    /**
     * When true, PrintLoop holds back the print result until the operator dismisses a "cut the
     * receipt" prompt.
     */
    private boolean ASK_TO_CUT_SLIP;

    /**
     * Registered as a field initialiser because AndroidX requires result launchers to be
     * registered before the fragment is created. Both the creditor picker and the document-lines
     * activity launch through it, so their results go through the same Status switch.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Results other than RESULT_OK, such as a back-press cancel, are ignored with
                    // no message.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle extras = data.getExtras();
                            // Status, Message and DocNo start empty. If a key is missing, the
                            // switch below matches no case and the callback does nothing.
                            String Status = "";
                            String Message = "";
                            String DocNo = "";
                            if (extras != null) {
                                if (extras.containsKey("Text")) {
                                    DocNo = extras.getString("Text");
                                }
                                if (extras.containsKey("Status")) {
                                    Status = extras.getString("Status");
                                }
                                if (extras.containsKey("Message")) {
                                    Message = extras.getString("Message");
                                }
                                // When the result carries both Message and MSG, MSG wins because
                                // it is read last.
                                if (extras.containsKey("MSG")) {
                                    Message = extras.getString("MSG");
                                }
                            }
                            // Objects.requireNonNull throws only if a Status key exists but holds
                            // null. An absent key leaves the empty default, which matches no case.
                            switch (Objects.requireNonNull(Status).trim()) {
                                // When extras is null, Status stays empty and this case cannot
                                // match. That is why extras.containsKey below needs no null check.
                                case "0":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        curActivity.dlg.SuccessDialog(Message);
                                    }
                                    if (extras.containsKey("CRDMASTER")) {
                                        CRDMaster myAccount = (CRDMaster) extras.get("CRDMASTER");
                                        if (myAccount != null) {
                                            // Parking is refused unless the returned creditor's
                                            // Status is "O", ignoring case. Any other value shows
                                            // the error and returns before the park dialog is
                                            // built.
                                            if (!myAccount.Status.equalsIgnoreCase("O")) {
                                                curActivity.dlg.ErrorDialog("Account is not <strong>OPEN</strong>.");
                                                return;
                                            }
                                            ParkInvoicedGRV(myAccount);
                                        }
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
                                    break;
                                // "XX" is passed up rather than handled here. The host activity
                                // returns RESULT_OK with Status "XX" to its own caller and
                                // finishes, which closes the whole screen and not just this
                                // fragment.
                                case "XX":
                                    Intent out = new Intent();
                                    out.putExtra("Status", "XX");
                                    out.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, out);
                                    curActivity.finish();
                                    break;
                            }
                        }
                    }
                }
            });

    /**
     * Removes the top back-stack entry of the parent fragment manager. The power button in the
     * header is the only caller shown.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Copies the activity title into the header. onCreateView sets that title before calling this,
     * so the header reads "GRVs & Returns".
     */
    void loadHeader_Controls(View view) {
        ImageView powerButton = view.findViewById(R.id.btnPower);
        TextView txtHeader = view.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        powerButton.setOnClickListener(view1 -> Out());
    }

    /**
     * Only looks up the empty-state views. ShowRecords later decides whether they or the list are
     * visible.
     */
    void loadEmpty_Controls(View view) {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }

    /**
     * Search text shared by all filter listeners. RefreshMethod turns a null into "" before the
     * background query reads it.
     */
    String query;
    /**
     * Filled on the main thread at the start of each RefreshMethod call, so the io-thread callable
     * never touches the widgets.
     */
    String queryDate;
    String queryType;

    /**
     * Clears all three filters and loads page 1. If the spinner was on another type, the selection
     * change also fires its listener, which loads page 1 a second time.
     */
    protected void ResetSearch() {
        try {
            edtWords.setText("");
            edtDate.setText("");
            spTypes.setSelection(0);
            // query is cleared directly because RefreshMethod reads this field, not the words box.
            query = "";
            RefreshMethod(1);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * If any lookup or setup step throws, a toast reports it and any listeners after that step are
     * never attached.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    void loadMain_Controls(View view) {
        try {

            // INIT
            ImageButton btnMenu = view.findViewById(R.id.btnMenu);
            // Opens the page menu, whose only action starts the park-invoiced-GRV flow.
            btnMenu.setOnClickListener(v -> PageOptions());

            Button btnReset = view.findViewById(za.co.melsania.standalonetill.R.id.btnReset);
            btnReset.setOnClickListener(v -> ResetSearch());

            edtWords = view.findViewById(za.co.melsania.standalonetill.R.id.edtWords);

            listDoc = view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = view.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

            edtDate = view.findViewById(za.co.melsania.standalonetill.R.id.edtDate);
            spTypes = view.findViewById(za.co.melsania.standalonetill.R.id.spTypes);

            // INITIALIZE LIST
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // LISTENERS
            swipeRefreshLayout.setOnRefreshListener(
                    () -> {
                        // The pull-to-refresh spinner is turned off at once, and the status view
                        // from RefreshMethod shows progress instead. Reloading last_page keeps the
                        // operator on the page they were viewing.
                        swipeRefreshLayout.setRefreshing(false);
                        RefreshMethod(last_page);
                    }
            );

            edtWords.setOnKeyListener((view1, keyCode, keyEvent) -> {
                // Only ACTION_DOWN is handled, so one key press runs one search and not a second
                // one on key up. Returning true consumes the key so the field does not also get a
                // newline.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_ENTER) ||
                                (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) ||
                                (keyCode == KeyEvent.KEYCODE_SEARCH))) {

                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }

                return false;
            });

            // Restores the last search text when the view is rebuilt, for example on return from
            // the back stack, because query outlives the view. A null query shows as an empty
            // field.
            edtWords.setText(query);

            // Opens the app's full-screen keyboard. Its results follow the convention used
            // throughout this class: index 0 is the status, with "0" for success, index 1 is a
            // message and index 2 is the entered value.
            edtWords.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String RequestResult = Utils.Number_Map_String(results, 0);
                            String msg = Utils.Number_Map_String(results, 1);
                            String value = Utils.Number_Map_String(results, 2);
                            // On success the value goes to both the field and query before page 1
                            // loads. On failure only the message is shown and the list is left as
                            // it was.
                            if (RequestResult.equalsIgnoreCase("0")) {
                                edtWords.setText(value);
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

            edtDate.setOnClickListener(v -> {
                try {
                    // The current field text seeds the picker's starting date. The field hint
                    // serves as the picker title.
                    Date inDate = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(edtDate.getText()).toString());
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(edtDate.getHint()).toString(), "", inDate, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String RequestResult = Utils.Number_Map_String(results, 0);
                            String msg = Utils.Number_Map_String(results, 1);
                            String value = Utils.Number_Map_String(results, 2);
                            if (RequestResult.equalsIgnoreCase("0")) {
                                // Words typed but not yet confirmed with Enter are picked up here,
                                // so a date pick also searches on them.
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                // The date is written to the field before the reload because
                                // RefreshMethod reads edtDate, not a copy.
                                edtDate.setText(value);
                                RefreshMethod(1);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // No explicit first load exists in onCreateView. The spinner's initial selection
            // callback after layout is what loads page 1 when the view first appears, and again
            // each time the view is rebuilt.
            spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            // RefreshMethod passes the selected label through Utils.StripCode and compares the
            // result with "1" and "2". Position 0 or any other result leaves the type filter
            // empty.
            String[] items = new String[]{"0 - ALL", "1 - Receiving", "2 - Returns"};

            ArrayAdapter adapter = new ArrayAdapter<>(curActivity, android.R.layout.simple_spinner_item, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTypes.setAdapter(adapter);
            spTypes.setSelection(0);

            // Focus goes to the words box so a hardware keyboard or scanner types into it straight
            // away.
            edtWords.requestFocus();

        } catch (Exception e) {
            e.fillInStackTrace();

            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the five-button task layout and shows only the first button. The other four are
     * hidden and given empty text.
     */
    protected void PageOptions() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            TextView txtHeading = dialog.findViewById(R.id.title);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(
                    view -> dialog.dismiss()
            );

            Button btn1 = dialog.findViewById(R.id.btn1);
            Button btn2 = dialog.findViewById(R.id.btn2);
            Button btn3 = dialog.findViewById(R.id.btn3);
            Button btn4 = dialog.findViewById(R.id.btn4);
            Button btn5 = dialog.findViewById(R.id.btn5);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);

            btn1.setText(fromHtml("Park Invoiced GRV"));
            btn2.setText(fromHtml(""));
            btn3.setText(fromHtml(""));
            btn4.setText(fromHtml(""));
            btn5.setText(fromHtml(""));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn1.setOnClickListener(v -> {
               // The menu closes before the lookup, so it is already gone whether or not the
               // creditor picker opens.
               dialog.dismiss();
                // If no STK/STKGRV transaction type exists in the hub database, the button only
                // closes the menu and no message is shown.
                SysTxTp sysTxtp = mDB.getSysTxtp("STK","STKGRV");
                if(sysTxtp != null) {
                    Intent intent = new Intent(curActivity, SelectCreditorActivity.class);
                    intent.putExtra("TXTP", sysTxtp);
                    // The chosen creditor comes back as the CRDMASTER extra with Status "0".
                    // launchActivity then checks that the account is open and calls
                    // ParkInvoicedGRV.
                    launchActivity.launch(intent);
                }
            });

            txtHeading.setText(fromHtml("<b>" + "Menu" + "</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Shows the list when Avail is true and the empty view otherwise. The empty message is set on
     * every call, so it is ready whenever the empty view appears.
     */
    private void ShowRecords(boolean Avail) {
        MessageEmpty.setText(fromHtml("No GRV found!!"));
        if (Avail) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void ParkInvoicedGRV(CRDMaster myAccount) {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_park_invoiced_grv);

            TextView txtHeading = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);

            TextInputEditText txtAccount = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtAccount);
            TextInputEditText txtGenesisClient = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtGenesisClient);
            TextInputEditText txtGenesisShopCode = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtGenesisShopCode);
            TextInputEditText txtGenesisCO = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtGenesisCO);
            TextInputEditText txtGenesisBranch = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtGenesisBranch);
            TextInputEditText txtInvoiceNum = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtInvoiceNum);

            SwitchCompat swtEnroll = dialog.findViewById(za.co.melsania.standalonetill.R.id.swtEnroll);
            SwitchCompat swtBackground = dialog.findViewById(za.co.melsania.standalonetill.R.id.swtBackground);

            // A null account builds the dialog but never shows it.
            if (myAccount != null) {

                // At least one of client number or shop code must be set on the supplier. Only
                // when both are empty is the error shown and the form skipped.
                if (myAccount.GENESIS_API_CLIENT.isEmpty() && myAccount.GENESIS_API_SHOPCODE.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Missing Genesis API Settings On Supplier");
                    return;
                }

                txtAccount.setText(myAccount.Account);
                txtGenesisClient.setText(myAccount.GENESIS_API_CLIENT);
                txtGenesisShopCode.setText(myAccount.GENESIS_API_SHOPCODE);
                txtGenesisCO.setText(myAccount.GENESIS_API_CO);
                txtGenesisBranch.setText(myAccount.GENESIS_API_BRANCH);

                txtHeading.setText(fromHtml("Park GRV From <strong>" + myAccount.Name + "</strong>"));

                ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
                btnClose.setOnClickListener(
                        view -> dialog.dismiss()
                );

                Button btnSubmit = dialog.findViewById(za.co.melsania.standalonetill.R.id.button);
                // Values are read when the button is pressed, so edits made through the on-screen
                // keyboard are what get submitted.
                btnSubmit.setOnClickListener(v -> {
                    try {
                        String CRD_ACCOUNT = Objects.requireNonNull(txtAccount.getText()).toString();
                        String GENESIS_CLIENT = Objects.requireNonNull(txtGenesisClient.getText()).toString();
                        String GENESIS_SHOP_CODE = Objects.requireNonNull(txtGenesisShopCode.getText()).toString();
                        String GENESIS_CO = Objects.requireNonNull(txtGenesisCO.getText()).toString();
                        String GENESIS_BRANCH = Objects.requireNonNull(txtGenesisBranch.getText()).toString();
                        String GENESIS_INV_NUM = Objects.requireNonNull(txtInvoiceNum.getText()).toString();

                        // Switch states are sent as "Y" or "N" strings, in the form the server
                        // call expects.
                        boolean boolEnroll = swtEnroll.isChecked();
                        String IS_ENROLL = "N";
                        if (boolEnroll) {
                            IS_ENROLL = "Y";
                        }

                        boolean boolBackground = swtBackground.isChecked();
                        String IS_BACKGROUND = "N";
                        if (boolBackground) {
                            IS_BACKGROUND = "Y";
                        }

                        // Each error is cleared just before its own check, and the first failing
                        // check returns. Only one field shows an error at a time: with both the
                        // account and the invoice number empty, only the account is marked.
                        txtAccount.setError(null);
                        if (CRD_ACCOUNT.isEmpty()) {
                            txtAccount.setError("Please enter Supplier's Account Number");
                            return;
                        }

                        txtGenesisClient.setError(null);
                        // Repeats the supplier-level rule on the edited values: client or shop
                        // code may be blank, but not both.
                        if (GENESIS_CLIENT.isEmpty() && GENESIS_SHOP_CODE.isEmpty()) {
                            txtGenesisClient.setError("Please enter Supplier's Client Number Or Shop Code");
                            return;
                        }

                        txtGenesisCO.setError(null);
                        if (GENESIS_CO.isEmpty()) {
                            txtGenesisCO.setError("Please enter Supplier's Company Code");
                            return;
                        }

                        txtGenesisBranch.setError(null);
                        if (GENESIS_BRANCH.isEmpty()) {
                            txtGenesisBranch.setError("Please enter Supplier's Branch Code");
                            return;
                        }

                        txtInvoiceNum.setError(null);
                        if (GENESIS_INV_NUM.isEmpty()) {
                            txtInvoiceNum.setError("Please enter Invoice Number");
                            return;
                        }

                        // The status view stays up until onNext hides it.
                        curActivity.dlg.StatusView(true, "Please wait...");
                        // Copied to final locals so the callable below can capture them.
                        final String FINAL_IS_ENROLL = IS_ENROLL;
                        final String FINAL_IS_BACKGROUND = IS_BACKGROUND;
                        Observable<SparseArray<String>> observable = Observable.fromCallable(
                                () -> {
                                    final SparseArray<String> results = new SparseArray<>();

                                    try {

                                        // Without a current profile no server call is made, and an
                                        // E-0006 "not registered" result goes to onNext instead.
                                        if (GENESIS.CurrentProfile != null) {
                                            // The server's result array is returned as it stands.
                                            // onNext reads index 0 as the status and index 1 as
                                            // the message.
                                            return SRV_STK.ParkInvoicedGRV_GENESIS(
                                                    myDB,
                                                    GENESIS_CLIENT, GENESIS_SHOP_CODE, GENESIS_CO, GENESIS_BRANCH,
                                                    CRD_ACCOUNT, GENESIS_INV_NUM, FINAL_IS_BACKGROUND, FINAL_IS_ENROLL
                                            );
                                        } else {
                                            results.put(0, "E-0006");
                                            results.put(1, "Sorry, App is Not Registered!");
                                        }

                                    } catch (Exception e) {
                                        e.fillInStackTrace();

                                        // Exceptions become an E-0006 result rather than an Rx
                                        // error, so onNext shows them as a normal failure message.
                                        results.put(0, "E-0006");
                                        results.put(1, e.getMessage());
                                        results.put(2, "");
                                    }

                                    return results;
                                }
                        );

                        observable
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {

                                    }

                                    @Override
                                    public void onNext(@NonNull SparseArray<String> results) {
                                        try {
                                            curActivity.dlg.StatusView(false, "");

                                            String Status = Utils.Number_Map_String(results, 0);
                                            String Message = Utils.Number_Map_String(results, 1);

                                            // An empty status means the result carried no code,
                                            // and its message is shown as an error.
                                            if (Status.isEmpty()) {
                                                curActivity.dlg.ErrorDialog(Message);
                                                return;
                                            }

                                            // On status "0" the success dialog reloads last_page
                                            // whether it closes normally or with an error, and the
                                            // park form is dismissed. Any other status shows the
                                            // message and leaves the form open so the operator can
                                            // correct it.
                                            if (Status.equalsIgnoreCase("0")) {
                                                curActivity.dlg.SuccessDialog(Message, new DialogUtils.DialogListenerCallback() {
                                                    @Override
                                                    public void onClose() {
                                                        RefreshMethod(last_page);
                                                    }

                                                    @Override
                                                    public void onError(Throwable e) {
                                                        RefreshMethod(last_page);
                                                    }
                                                });
                                                dialog.dismiss();
                                            } else {
                                                curActivity.dlg.ErrorDialog(Message);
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
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                });

                // Each input here opens the full-screen keyboard and writes the value back only
                // when the keyboard reports status "0". Other results show the keyboard's message
                // in an error dialog.
                txtAccount.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, txtAccount, true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> results) {
                                String RequestResult = Utils.Number_Map_String(results, 0);
                                String msg = Utils.Number_Map_String(results, 1);
                                String value = Utils.Number_Map_String(results, 2);
                                if (RequestResult.equalsIgnoreCase("0")) {
                                    txtAccount.setText(value);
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

                txtGenesisClient.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, txtGenesisClient, true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> results) {
                                String RequestResult = Utils.Number_Map_String(results, 0);
                                String msg = Utils.Number_Map_String(results, 1);
                                String value = Utils.Number_Map_String(results, 2);
                                if (RequestResult.equalsIgnoreCase("0")) {
                                    txtGenesisClient.setText(value);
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

                txtGenesisShopCode.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, txtGenesisShopCode, true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> results) {
                                String RequestResult = Utils.Number_Map_String(results, 0);
                                String msg = Utils.Number_Map_String(results, 1);
                                String value = Utils.Number_Map_String(results, 2);
                                if (RequestResult.equalsIgnoreCase("0")) {
                                    txtGenesisShopCode.setText(value);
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

                txtGenesisCO.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, txtGenesisCO, true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> results) {
                                String RequestResult = Utils.Number_Map_String(results, 0);
                                String msg = Utils.Number_Map_String(results, 1);
                                String value = Utils.Number_Map_String(results, 2);
                                if (RequestResult.equalsIgnoreCase("0")) {
                                    txtGenesisCO.setText(value);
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

                txtGenesisBranch.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, txtGenesisBranch, true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> results) {
                                String RequestResult = Utils.Number_Map_String(results, 0);
                                String msg = Utils.Number_Map_String(results, 1);
                                String value = Utils.Number_Map_String(results, 2);
                                if (RequestResult.equalsIgnoreCase("0")) {
                                    txtGenesisBranch.setText(value);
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

                // Unlike the other fields, a successful invoice-number entry also presses Submit.
                // Entering the invoice number therefore runs validation and, if every field
                // passes, the park request straight away.
                txtInvoiceNum.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, txtInvoiceNum, true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> results) {
                                String RequestResult = Utils.Number_Map_String(results, 0);
                                String msg = Utils.Number_Map_String(results, 1);
                                String value = Utils.Number_Map_String(results, 2);
                                if (RequestResult.equalsIgnoreCase("0")) {
                                    txtInvoiceNum.setText(value);

                                    btnSubmit.performClick();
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

                dialog.show();
            }
        } catch (Exception e) {
            // Exceptions while building the form are swallowed, so the form does not appear and no
            // message is shown.
            e.fillInStackTrace();
        }
    }

    /**
     * Reads the page count and page number that the last searchSTKGRVHEADs call left on myDB. For
     * page 4 of 10 the pager shows "<<", 3, 4, 5, ">>". Page 4 gets the accent style, "<<" jumps
     * to page 1 and ">>" to page 10.
     */
    private void ShowPagination(int page, List<STKGRVHEAD> results) {
        if (myDB.TOTAL_PAGES > 0) {
            // The footer uses myDB.PAGE_NUM rather than the page argument, so it shows the page
            // number the database reports.
            txtFooter.setText(fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);

            // A single page or a page past the total adds no buttons, but the "1/1" style footer
            // above is still set.
            if ((myDB.TOTAL_PAGES > 0) && (myDB.TOTAL_PAGES != 1) && (page <= myDB.TOTAL_PAGES)) {
                int previous = 1;
                int next = 1;

                // previous holds page + 2, the exclusive upper bound of the forward loop below.
                // That loop adds at most one following page.
                previous = page + 2;
                // The "<<" and previous-page buttons appear only after page 1. For page 1 of 3 the
                // pager shows accent 1, then 2 and ">>".
                if (page > 1) {
                    Button btnPageX = new Button(curActivity);
                    btnPageX.setLayoutParams(params);
                    btnPageX.setTag(1);
                    btnPageX.setText("<<");
                    btnPageX.setHint("First Page");
                    btnPageX.setOnClickListener(view -> {
                        int page1 = (int) view.getTag();
                        RefreshMethod(page1);
                    });

                    vwPager.addView(btnPageX);

                    // Setting next to 0 records that back buttons were added. Both branches below
                    // then add the same accent button for the current page.
                    next = 0;

                    int pointer = page - 1;
                    // The loop runs once, from page - 1, so exactly one earlier page button is
                    // shown. The pageNum > 0 check guards page 1.
                    for (int i = pointer; i < page; i++) {
                        int pageNum = i;
                        if (pageNum > 0) {
                            Button btnPage = new Button(curActivity);
                            btnPage.setLayoutParams(params);
                            btnPage.setTag(pageNum);
                            btnPage.setText(String.valueOf(pageNum));
                            btnPage.setHint("Page " + pageNum);
                            btnPage.setOnClickListener(view -> {
                                int page1 = (int) view.getTag();
                                RefreshMethod(page1);
                            });

                            vwPager.addView(btnPage);
                        }

                    }
                }

                if (next != 0) {
                    // The current page is drawn in the accent style and gets no click listener, so
                    // tapping it does nothing.
                    Button btnPage = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btnPage.setLayoutParams(params);
                    btnPage.setTag(page);
                    btnPage.setText(String.valueOf(page));
                    btnPage.setHint("Page " + page);

                    vwPager.addView(btnPage);
                } else {
                    if (page == myDB.TOTAL_PAGES) {
                        Button btnPage = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        btnPage.setLayoutParams(params);
                        btnPage.setTag(page);
                        btnPage.setText(String.valueOf(page));
                        btnPage.setHint("Page " + page);

                        vwPager.addView(btnPage);
                    } else {
                        Button btnPage = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                        btnPage.setLayoutParams(params);
                        btnPage.setTag(page);
                        btnPage.setText(String.valueOf(page));
                        btnPage.setHint("Page " + page);

                        vwPager.addView(btnPage);
                    }
                }

                // Adds the next page if it exists. On page 3 of 3, i starts at 4, fails the
                // TOTAL_PAGES check and adds nothing.
                for (int i = page + 1; i < previous; i++) {
                    int pageNum = i;
                    if (pageNum <= myDB.TOTAL_PAGES) {
                        Button btnPage = new Button(curActivity);
                        btnPage.setLayoutParams(params);
                        btnPage.setTag(pageNum);
                        btnPage.setText(String.valueOf(pageNum));
                        btnPage.setHint("Page " + pageNum);
                        btnPage.setOnClickListener(view -> {
                            int page1 = (int) view.getTag();
                            RefreshMethod(page1);
                        });

                        vwPager.addView(btnPage);
                    }
                }

                // ">>" appears only when later pages exist, and its tag carries the total so a tap
                // loads the last page.
                if (page < myDB.TOTAL_PAGES) {
                    Button btnPageX = new Button(curActivity);
                    btnPageX.setLayoutParams(params);
                    btnPageX.setTag(myDB.TOTAL_PAGES);
                    btnPageX.setText(">>");
                    btnPageX.setHint("Last Page");
                    btnPageX.setOnClickListener(view -> {
                        int page1 = (int) view.getTag();
                        RefreshMethod(page1);
                    });

                    vwPager.addView(btnPageX);
                }
            }
        } else {
            // With no pages reported, the footer falls back to the count of rows returned and the
            // pager is emptied.
            txtFooter.setText(fromHtml("Records <b>" + results.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Every load, reload and filter change comes through here. last_page is recorded first, so
     * swipe refresh, delete and a successful park reload the same page.
     */
    private void RefreshMethod(int page) {
        last_page = page;
        // The date and type are read from the widgets on the main thread, because the callable
        // below runs on an io thread where views must not be touched.
        queryDate = Objects.requireNonNull(edtDate.getText()).toString();
        queryType = Utils.StripCode((String) spTypes.getSelectedItem());

        if(query == null) {
            query = "";
        }

        // Hidden again in onNext. The io-thread callable catches its own exceptions, so onNext is
        // the normal path for failures too.
        curActivity.dlg.StatusView(true, "Loading Records...");

        Observable<List<STKGRVHEAD>> observable = Observable.fromCallable(() -> {
            final ArrayList<STKGRVHEAD> results = new ArrayList<>();

            try {
                // params is a fresh map for each load, so an emptied date drops the GRVDATE filter
                // and overlapping loads do not share it.
                HashMap<String, String> params = new HashMap<>();

                if(queryDate != null) {
                    if (!queryDate.isEmpty()) {
                        params.put("GRVDATE", queryDate);
                    }
                }

                // Type 0, or any code other than 1 or 2, leaves TXTP as an empty array.
                String[] TXTP = new String[]{};
                // The same fixed status list is passed to every search whatever the filters are,
                // so these statuses bound what the list can ever show.
                final String[] STATUSES = new String[] {"5", "9", "7", "8", "C", "X", "O", "0"};

                if((queryType != null)) {
                    if(!queryType.isEmpty()) {
                        if(queryType.equalsIgnoreCase("1")) {
                            TXTP = new String[]{"STKGRV"};
                        }else if(queryType.equalsIgnoreCase("2")) {
                            TXTP = new String[]{"STKRTD"};
                        }
                    }
                }

                // GENESIS.CurrentProfile is read without a null check. A null profile throws, the
                // catch below returns the empty list, and the screen shows the empty view.
                return myDB.searchSTKGRVHEADs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, TXTP, STATUSES, query, params, page, page_max);
            } catch (Exception e) {
                // Exceptions are dropped and an empty list is returned. Database errors reach the
                // operator only through myDB.DBERROR, which onNext checks after rendering.
                e.fillInStackTrace();
            }

            return results;
        });

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKGRVHEAD>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull List<STKGRVHEAD> results) {
                        curActivity.dlg.StatusView(false, "");

                        try {
                            // Pagination is drawn before the adapter is set, using the page counts
                            // the search just left on myDB.
                            ShowPagination(page, results);

                            // The results list is captured by the click handlers below, so each
                            // position maps to the row that was tapped in this load.
                            objAdapter = new RecyclerSTKGRVAdapter(ACCDB, results, false);
                            listDoc.setAdapter(objAdapter);

                            objAdapter.setOnClickListner(new RecyclerSTKGRVAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // A row tap opens the View/Print menu for that header.
                                    STKGRVHEAD myDocument = results.get(position);
                                    if(myDocument != null) {
                                        try {
                                            DocOptions(myDocument);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onEditClick(View view, int position) {
                                    STKGRVHEAD myDocument = results.get(position);
                                }

                                @Override
                                public void onDeleteClick(View view, int position) {
                                    // Delete opens a yes/no prompt first. Nothing is removed until
                                    // Yes is pressed.
                                    try {
                                        STKGRVHEAD myDocument = results.get(position);
                                        if (myDocument != null) {
                                            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                                            dialog.setContentView(R.layout.dialog_query);

                                            TextView txtHeading = dialog.findViewById(R.id.title);
                                            TextView txtMessage = dialog.findViewById(R.id.message);

                                            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                                            btnClose.setOnClickListener(view1 -> dialog.dismiss());

                                            Button btnYes = dialog.findViewById(R.id.btnYes);
                                            Button btnNo = dialog.findViewById(R.id.btnNo);
                                            btnNo.setOnClickListener(
                                                    view1 -> dialog.dismiss()
                                            );
                                            btnYes.setOnClickListener(
                                                    view1 -> {
                                                        try {
                                                            // Deletion goes ahead only for status O, X or 5,
                                                            // ignoring case. For any other status, Yes does
                                                            // nothing visible and the prompt stays open.
                                                            if (myDocument.GRVSTATUS.equalsIgnoreCase("O") ||
                                                                    myDocument.GRVSTATUS.equalsIgnoreCase("X") ||
                                                                    myDocument.GRVSTATUS.equalsIgnoreCase("5")) {
                                                                // The header is removed by CO, Branch, TXTP and
                                                                // GRVNO. The app trigger is written only after this
                                                                // returns true.
                                                                if (myDB.deleteSTKGRVHEAD(myDocument.CO, myDocument.Branch, myDocument.TXTP, myDocument.GRVNO)) {
                                                                    // TRIGGER DELETE
                                                                    AppTrigger trigger = new AppTrigger();
                                                                    // Records the removal as a REMOVE trigger for task
                                                                    // STKGRV, stamped with the current date, time and
                                                                    // user code and given status "0".
                                                                    trigger.CO = myDocument.CO;
                                                                    trigger.BRANCH = myDocument.Branch;
                                                                    trigger.TASK_ACTION = "REMOVE";
                                                                    trigger.TASK = "STKGRV";
                                                                    trigger.TXTP = myDocument.TXTP;
                                                                    trigger.DOCNO = myDocument.GRVNO;
                                                                    trigger.REQ_DATE = dateFormat.format(new Date());
                                                                    trigger.REQ_TIME = timeFormat.format(new Date());
                                                                    trigger.REQ_USER = CURRENT_USERCODE;
                                                                    trigger.STATUS = "0";
                                                                    mDB.createAppTrigger(trigger);
                                                                    // END TRIGGER DELETE

                                                                    RefreshMethod(last_page);
                                                                    // The prompt closes after the reload has started.
                                                                    // The reload keeps the same page, which may now hold
                                                                    // fewer rows.
                                                                    dialog.dismiss();
                                                                } else {
                                                                    curActivity.dlg.ErrorDialog("Whoops, Failed to delete GRV!");
                                                                }
                                                            }
                                                        } catch (Exception e) {
                                                            Toast.makeText(curActivity, "Button Close: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                            );

                                            btnNo.setText(za.co.melsania.standalonetill.R.string.no);
                                            btnYes.setText(za.co.melsania.standalonetill.R.string.yes);

                                            txtHeading.setText(fromHtml("Delete"));
                                            // The prompt names the document as TXTP/DocNo, while
                                            // the delete and the trigger use GRVNO.
                                            txtMessage.setText(fromHtml("Are you sure you want to delete <b>" + myDocument.TXTP + "/" + myDocument.DocNo + "</b>?"));
                                            dialog.show();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                }

                                @Override
                                public void onPrintClick(View view, int position) {
                                    // Print from the row opens PrintOptions with a callback that
                                    // stays silent on status "0". Any other status, or an empty
                                    // one, is shown as an error.
                                    STKGRVHEAD myDocument = results.get(position);
                                    if(myDocument != null) {
                                        try {
                                            PrintOptions(myDocument, new ActionListenerCallback() {
                                                @Override
                                                public void onActionComplete(SparseArray<String> results) {
                                                    String RequestResult = Utils.Number_Map_String(results, 0);
                                                    String msg = Utils.Number_Map_String(results, 1);

                                                    if (!RequestResult.isEmpty()) {
                                                        if (!RequestResult.equalsIgnoreCase("0")) {
                                                            curActivity.dlg.ErrorDialog(msg);
                                                        }
                                                    } else {
                                                        curActivity.dlg.ErrorDialog(msg);
                                                    }
                                                }

                                                @Override
                                                public void onActionError(Throwable error) {
                                                    if (error != null) {
                                                        String msg = error.getMessage();
                                                        curActivity.dlg.ErrorDialog(msg);
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onUpdateClick(View view, int position, STKGRVHEAD obj) {

                                }
                            });

                            // SHOW/HIDE
                            ShowRecords(!results.isEmpty());

                            // DBERROR is a field on the shared documentDB object. Its text is
                            // shown even when rows were rendered.
                            if (!myDB.DBERROR.isEmpty()) {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }

                        } catch (Exception e) {
                            // If rendering throws, the list is hidden and the error shown, even
                            // when rows were fetched.
                            ShowRecords(false);
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Rarely reached, because the callable catches its own exceptions and
                        // returns an empty list.
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @SuppressLint("SetTextI18n")
    protected void DocOptions(STKGRVHEAD myDocument) {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView txtHeading = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);

            ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(
                    view -> dialog.dismiss()
            );

            Button btn1 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(fromHtml("View"));
            btn2.setText(fromHtml("Print"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);

            btn1.setOnClickListener(v -> {
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                intent.putExtra("STKGRVHEAD", myDocument);
                launchActivity.launch(intent);
                // The menu is dismissed after the launch call, and it stays dismissed when the
                // lines activity returns.
                dialog.dismiss();
            });

            btn2.setOnClickListener(v -> {
                PrintOptions(myDocument, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        String RequestResult = Utils.Number_Map_String(results, 0);
                        String msg = Utils.Number_Map_String(results, 1);

                        if (!RequestResult.isEmpty()) {
                            if (!RequestResult.equalsIgnoreCase("0")) {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        } else {
                            curActivity.dlg.ErrorDialog(msg);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        if (error != null) {
                            String msg = error.getMessage();
                            curActivity.dlg.ErrorDialog(msg);
                        }
                    }
                });
                // This menu closes right after PrintOptions has shown its own dialog, so only the
                // print dialog stays on screen.
                dialog.dismiss();
            });

            txtHeading.setText(fromHtml("<b>#" + myDocument.GRVNO + "</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    @SuppressLint("SetTextI18n")
    protected void PrintOptions(STKGRVHEAD myDocument, ActionListenerCallback callback) {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            TextView txtHeading = dialog.findViewById(R.id.title);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(
                    view -> dialog.dismiss()
            );

            Button btn1 = dialog.findViewById(R.id.btn1);
            Button btn2 = dialog.findViewById(R.id.btn2);
            Button btn3 = dialog.findViewById(R.id.btn3);
            Button btn4 = dialog.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);

            // EMAIL OPTION
            if(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty()) {
                btn3.setVisibility(View.GONE);
            }else {
                btn3.setVisibility(View.VISIBLE);
            }

            // WHATSAPP ENABLED
            if(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y")) {
                btn4.setVisibility(View.VISIBLE);
            }else {
                btn4.setVisibility(View.GONE);
            }

            btn1.setText(fromHtml("Slip"));
            btn2.setText(fromHtml("PDF"));
            btn3.setText(fromHtml("eMail"));
            btn4.setText(fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);

            // The dialog closes as soon as printing starts. PrintingSale shows its own status view
            // and reports through the callback later.
            btn1.setOnClickListener(v -> {
                PrintingSale(myDocument, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        callback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        callback.onActionError(error);
                    }
                });
                dialog.dismiss();
            });

            // Closes the dialog, then builds the PDF on an io thread from the branch, creditor,
            // header and lines. It passes an empty path, unlike the email and WhatsApp paths,
            // which pass a file in PDF_DIR.
            btn2.setOnClickListener(v -> {
                dialog.dismiss();

                curActivity.dlg.StatusView(true, "Generating file...");

                Observable<File> observable = Observable.fromCallable(() -> {
                    try {
                        SysBranch sysBranch = mDB.getSysBranch(myDocument.CO, myDocument.Branch);
                        CRDMaster myAccount = ACCDB.getCRDMaster(myDocument.CO, myDocument.Branch, myDocument.Account, myDocument.AP);

                        List<STKGRVDETL> myLines = myDB.getSTKGRVDETLs(myDocument.CO, myDocument.Branch, myDocument.TXTP, myDocument.GRVNO);

                        return PrintUtil.GenerateGRV_PDF(curActivity, sysBranch, "", myAccount, myDocument, myLines);
                    } catch (Exception e) {
                        // The failure goes to onError with its own cause, which hides the status
                        // view and reports the error.
                        throw e;
                    }
                });

                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<File>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull File file) {
                                curActivity.dlg.StatusView(false, "");

                                try {
                                    // A null file is reported as status "X" with a failure
                                    // message, which the callers show as an error. A file is
                                    // opened with Utils.OpenPDF and reported as "0", which callers
                                    // treat as silent success.
                                    if (file != null) {
                                        Utils.OpenPDF(curActivity, file);

                                        final SparseArray<String> results = new SparseArray<>();
                                        results.put(0, "0");
                                        results.put(1, "Done");

                                        callback.onActionComplete(results);
                                    } else {
                                        final SparseArray<String> results = new SparseArray<>();
                                        results.put(0, "X");
                                        results.put(1, "Failed to generate file..");

                                        callback.onActionComplete(results);
                                    }
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                // The status view is hidden here as well as in onNext, so a failed
                                // PDF build does not leave it covering the screen.
                                curActivity.dlg.StatusView(false, "");
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            });

            // Email_Document opens its own dialog and reports through the forwarded callback,
            // including "Cancelled" when its close button is used.
            btn3.setOnClickListener(v -> {
                dialog.dismiss();

                Email_Document(myDocument, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        callback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        callback.onActionError(error);
                    }
                });
            });

            // Same forwarding as eMail, but it sends through WhatsApp_Document.
            btn4.setOnClickListener(v -> {
                dialog.dismiss();
                WhatsApp_Document(myDocument, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> results) {
                        callback.onActionComplete(results);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        callback.onActionError(error);
                    }
                });
            });

            txtHeading.setText(fromHtml("Print <b>#" + myDocument.TXTP + "/" + myDocument.GRVNO + "</b>"));
            dialog.show();
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    @SuppressLint("SetTextI18n")
    private void Email_Document(STKGRVHEAD myDocument, ActionListenerCallback callback) {
        try {
            // The creditor is looked up on the main thread before the dialog is built. A null
            // result makes the Email read below throw, and the outer catch reports it through
            // callback.
            final CRDMaster myAccount = ACCDB.getCRDMaster(myDocument.CO, myDocument.Branch, myDocument.Account, myDocument.AP);

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            TextView txtHeading = dialog.findViewById(R.id.title);
            TextView txtMessage = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            // Closing reports status "X" with message "Cancelled". The callers in this class treat
            // any non-"0" status as an error, so the operator sees "Cancelled" in an error dialog.
            btnClose.setOnClickListener(
                    view -> {
                        final SparseArray<String> results = new SparseArray<>();
                        results.put(0, "X");
                        results.put(1, "Cancelled");
                        callback.onActionComplete(results);

                        dialog.dismiss();
                    }
            );

            NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    // The three message fields open the full-screen keyboard with the flag set to
                    // false, where the WhatsApp dialog passes true.
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String RequestResult = Utils.Number_Map_String(results, 0);
                            String msg = Utils.Number_Map_String(results, 1);
                            String value = Utils.Number_Map_String(results, 2);
                            if (RequestResult.equalsIgnoreCase("0")) {
                                txtTo.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtSubject = dialog.findViewById(R.id.txtSubject);
            TextInputLayout vwSubject = dialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String RequestResult = Utils.Number_Map_String(results, 0);
                            String msg = Utils.Number_Map_String(results, 1);
                            String value = Utils.Number_Map_String(results, 2);
                            if (RequestResult.equalsIgnoreCase("0")) {
                                txtSubject.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage_Body = dialog.findViewById(R.id.txtMessage);
            txtMessage_Body.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage_Body, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String RequestResult = Utils.Number_Map_String(results, 0);
                            String msg = Utils.Number_Map_String(results, 1);
                            String value = Utils.Number_Map_String(results, 2);
                            if (RequestResult.equalsIgnoreCase("0")) {
                                txtMessage_Body.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button btnSubmit = dialog.findViewById(R.id.button);
            // The subject box is made visible only here, since the WhatsApp dialog shares this
            // layout and has no subject.
            vwSubject.setVisibility(View.VISIBLE);

            // MESSAGE
            final StringBuilder myMessage = new StringBuilder();
            // The summary starts with a coloured type label: green for receiving, red for return,
            // and nothing for any other TXTP.
            if (myDocument.TXTP.equalsIgnoreCase("STKGRV")) {
                String myColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen);
                myMessage.append("Type: <font color='").append(myColor).append("'><b>Receiving</b></font><br>");
            } else if (myDocument.TXTP.equalsIgnoreCase("STKRTD")) {
                String myColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed);
                myMessage.append("Type: <font color='").append(myColor).append("'><b>Return</b></font><br>");
            }

            myMessage.append("Account: <b>").append(myDocument.Account).append("</b><br>");
            // Invoice number, date and reference each appear only when non-empty, so a header with
            // no supplier invoice shows just the account, line count, total and status.
            if (!myDocument.DocNo.isEmpty()) {
                String myColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
                myMessage.append("Invoice No.: <font color='").append(myColor).append("'><b>").append(myDocument.DocNo).append("</b></font><br>");
            }
            if (!myDocument.DOCDATE.isEmpty()) {
                myMessage.append("Invoice Date: <b>").append(myDocument.DOCDATE).append("</b><br>");
            }
            if (!myDocument.DOCREFERENCE.isEmpty()) {
                myMessage.append("Invoice Ref.: <b>").append(myDocument.DOCREFERENCE).append("</b><br>");
            }

            myMessage.append("Line(s): <b>").append(myDocument.DETAILLINES).append("</b>");

            if (myDocument.TAXINDICATOR.equalsIgnoreCase("E")) {
                // The sign is "+" only for STKGRV. A return with indicator E and an exclusive
                // total of 150 shows "Total Excl.: -" followed by the formatted 150. Any indicator
                // other than E shows the inclusive total.
                myMessage.append("<br>Total Excl.: <b>").append(myDocument.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(myDocument.GRVTOTALEXCL)).append("</b>");
            } else {
                myMessage.append("<br>Total Incl.: <b>").append(myDocument.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(myDocument.GRVTOTALINCL)).append("</b>");
            }

            // Known status codes are turned into labels such as X to PARKED. Any other code is
            // shown as it stands.
            switch (myDocument.GRVSTATUS.toUpperCase()) {
                case "X":
                    myMessage.append("<br>Status: <b>PARKED</b>");
                    break;
                case "T":
                    myMessage.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "O":
                    myMessage.append("<br>Status: <b>OPEN</b>");
                    break;
                case "S":
                    myMessage.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "W":
                    myMessage.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case "R":
                    myMessage.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "P":
                    myMessage.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "V":
                    myMessage.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case "C":
                    myMessage.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                default:
                    myMessage.append("<br>Status: <b>").append(myDocument.GRVSTATUS).append("</b>");
                    break;
            }

            // The authorisation line is added only when AUTHDATE is set. It joins date, time and
            // user into one bold run.
            if (!myDocument.AUTHDATE.isEmpty()) {
                myMessage.append("<br>Auth Time: <b>").append(myDocument.AUTHDATE).append(" ").append(myDocument.AUTHTIME).append(" BY: ").append(myDocument.AUTHUSER).append("</b><br>");
            }

            txtMessage.setText(fromHtml(myMessage.toString()));
            txtMessage.setVisibility(View.VISIBLE);

            txtTo.setText(myAccount.Email);

            // The default subject is "GRV #" plus the number for any TXTP other than the two known
            // types.
            String DescrStatus = "GRV #" + myDocument.GRVNO;
            if (myDocument.TXTP.equalsIgnoreCase("STKGRV")) {
                DescrStatus = "Receiving #" + myDocument.GRVNO;
            } else if (myDocument.TXTP.equalsIgnoreCase("STKRTD")) {
                DescrStatus = "Stock Return #" + myDocument.GRVNO;
            }
            txtSubject.setText(DescrStatus);
            txtMessage_Body.setText("Please find attached document.");

            // To, Subject and Body are checked in that order, and the first empty one is marked
            // and stops the submit. The dialog stays open so the operator can fill it in.
            btnSubmit.setOnClickListener(v -> {
                String To = Objects.requireNonNull(txtTo.getText()).toString();
                String Body = Objects.requireNonNull(txtMessage_Body.getText()).toString();
                String Subject = Objects.requireNonNull(txtSubject.getText()).toString();

                if (To.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (Subject.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (Body.isEmpty()) {
                    txtMessage_Body.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");

                Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                    SparseArray<String> results = new SparseArray<>();
                    try {
                        // The trigger starts with zero tries and status "0". It carries the
                        // recipient, subject, body, document keys, account and request stamp,
                        // while the stock and link codes are left empty.
                        MailTrigger mailTrigger = new MailTrigger();
                        mailTrigger.CO = myDocument.CO;
                        mailTrigger.BRANCH = myDocument.Branch;
                        mailTrigger.TASK_ACTION = "";
                        mailTrigger.TRIES = 0;
                        mailTrigger.TASK = "GRV";
                        mailTrigger.MAIL_TO = To;
                        mailTrigger.MAIL_BODY = Body;
                        mailTrigger.MAIL_SUBJECT = Subject;
                        mailTrigger.TXTP = String.valueOf(myDocument.TXTP);
                        mailTrigger.DOCNO = String.valueOf(myDocument.GRVNO);
                        mailTrigger.REQ_DATE = dateFormat.format(new Date());
                        mailTrigger.REQ_TIME = timeFormat.format(new Date());
                        mailTrigger.REQ_USER = CURRENT_USERCODE;
                        mailTrigger.STATUS = "0";
                        mailTrigger.STOCKCODE = "";
                        mailTrigger.LINKCODE = "";
                        mailTrigger.ACCOUNT = myDocument.Account;

                        SysBranch sysBranch = mDB.getSysBranch(myDocument.CO, myDocument.Branch);

                        List<STKGRVDETL> myLines = myDB.getSTKGRVDETLs(myDocument.CO, myDocument.Branch, myDocument.TXTP, myDocument.GRVNO);

                        // The file is named TXTP_GRVNO.pdf, for example STKGRV_123.pdf, inside
                        // PDF_DIR. Any earlier copy is deleted so the attachment is always freshly
                        // built. The WhatsApp path writes the same file name.
                        String fileName = (myDocument.TXTP + "_" + myDocument.GRVNO + ".pdf");
                        File myFile = new File(PDF_DIR, fileName);
                        try {
                            if (myFile.exists()) {
                                myFile.delete();
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        // If no file comes back, PARAM_1 is left unset but the trigger is still
                        // saved.
                        File pdfFile = PrintUtil.GenerateGRV_PDF(curActivity, sysBranch, myFile.getPath(), myAccount, myDocument, myLines);

                        if (pdfFile != null) {
                            mailTrigger.PARAM_1 = pdfFile.getAbsolutePath();
                        }

                        // The save result becomes status "0" or "X" for the callback. Exceptions
                        // anywhere above become "X" with the exception message.
                        if (mDB.updateMailTrigger(mailTrigger)) {
                            results.put(0, "0");
                            results.put(1, "Mail Trigger Saved");
                        } else {
                            results.put(0, "X");
                            results.put(1, "Failed to create Mail trigger");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();

                        results.put(0, "X");
                        results.put(1, e.getMessage());
                    }

                    return results;
                });

                observable
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> results) {
                                curActivity.dlg.StatusView(false, "");

                                try {
                                    // The mail worker is registered after every result, including
                                    // a failed save. Its name combines a fixed prefix with the
                                    // current app id.
                                    Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                    callback.onActionComplete(results);
                                } catch (Exception e) {
                                    callback.onActionError(e);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                                callback.onActionError(e);
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
                // The dialog closes right after the background work is subscribed, before the
                // trigger has been saved, so the result arrives through the callback alone.
                dialog.dismiss();
            });

            txtHeading.setText(fromHtml("eMail <b>#" + myDocument.TXTP + "/" + myDocument.GRVNO + "</b>"));
            dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    @SuppressLint("SetTextI18n")
    private void WhatsApp_Document(STKGRVHEAD myDocument, ActionListenerCallback callback) {
        try {
            // As in the email path, a null creditor makes the CellPhone read below throw, and the
            // outer catch reports it through callback.
            final CRDMaster myAccount = ACCDB.getCRDMaster(myDocument.CO, myDocument.Branch, myDocument.Account, myDocument.AP);

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);

            TextView txtHeading = dialog.findViewById(R.id.title);
            TextView txtMessage = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(
                    view -> {
                        final SparseArray<String> results = new SparseArray<>();
                        results.put(0, "X");
                        results.put(1, "Cancelled");
                        callback.onActionComplete(results);

                        dialog.dismiss();
                    }
            );

            NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String RequestResult = Utils.Number_Map_String(results, 0);
                            String msg = Utils.Number_Map_String(results, 1);
                            String value = Utils.Number_Map_String(results, 2);
                            if (RequestResult.equalsIgnoreCase("0")) {
                                txtTo.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage_Body = dialog.findViewById(R.id.txtMessage);
            txtMessage_Body.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage_Body, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String RequestResult = Utils.Number_Map_String(results, 0);
                            String msg = Utils.Number_Map_String(results, 1);
                            String value = Utils.Number_Map_String(results, 2);
                            if (RequestResult.equalsIgnoreCase("0")) {
                                txtMessage_Body.setText(value);
                            } else {
                                curActivity.dlg.ErrorDialog(msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button btnSubmit = dialog.findViewById(R.id.button);

            // MESSAGE
            final StringBuilder myMessage = new StringBuilder();
            if (myDocument.TXTP.equalsIgnoreCase("STKGRV")) {
                String myColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen);
                myMessage.append("Type: <font color='").append(myColor).append("'><b>Receiving</b></font><br>");
            } else if (myDocument.TXTP.equalsIgnoreCase("STKRTD")) {
                String myColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed);
                myMessage.append("Type: <font color='").append(myColor).append("'><b>Return</b></font><br>");
            }

            myMessage.append("Account: <b>").append(myDocument.Account).append("</b><br>");
            if (!myDocument.DocNo.isEmpty()) {
                String myColor = Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorAccent);
                myMessage.append("Invoice No.: <font color='").append(myColor).append("'><b>").append(myDocument.DocNo).append("</b></font><br>");
            }
            if (!myDocument.DOCDATE.isEmpty()) {
                myMessage.append("Invoice Date: <b>").append(myDocument.DOCDATE).append("</b><br>");
            }
            if (!myDocument.DOCREFERENCE.isEmpty()) {
                myMessage.append("Invoice Ref.: <b>").append(myDocument.DOCREFERENCE).append("</b><br>");
            }

            myMessage.append("Line(s): <b>").append(myDocument.DETAILLINES).append("</b>");

            if (myDocument.TAXINDICATOR.equalsIgnoreCase("E")) {
                myMessage.append("<br>Total Excl.: <b>").append(myDocument.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(myDocument.GRVTOTALEXCL)).append("</b>");
            } else {
                myMessage.append("<br>Total Incl.: <b>").append(myDocument.TXTP.equalsIgnoreCase("STKGRV") ? "+" : "-").append(Utils.format2Decimal(myDocument.GRVTOTALINCL)).append("</b>");
            }

            switch (myDocument.GRVSTATUS.toUpperCase()) {
                case "X":
                    myMessage.append("<br>Status: <b>PARKED</b>");
                    break;
                case "T":
                    myMessage.append("<br>Status: <b>SCAN DONE/OPEN</b>");
                    break;
                case "O":
                    myMessage.append("<br>Status: <b>OPEN</b>");
                    break;
                case "S":
                    myMessage.append("<br>Status: <b>SCANNING</b>");
                    break;
                case "W":
                    myMessage.append("<br>Status: <b>WAITING PINS</b>");
                    break;
                case "R":
                    myMessage.append("<br>Status: <b>READY.Auth</b>");
                    break;
                case "P":
                    myMessage.append("<br>Status: <b>PIN IMPORTED</b>");
                    break;
                case "V":
                    myMessage.append("<br>Status: <b>PIN VERIFIED</b>");
                    break;
                case "C":
                    myMessage.append("<br>Status: <b>AUTHORIZED</b>");
                    break;
                default:
                    myMessage.append("<br>Status: <b>").append(myDocument.GRVSTATUS).append("</b>");
                    break;
            }

            if (!myDocument.AUTHDATE.isEmpty()) {
                myMessage.append("<br>Auth Time: <b>").append(myDocument.AUTHDATE).append(" ").append(myDocument.AUTHTIME).append(" BY: ").append(myDocument.AUTHUSER).append("</b><br>");
            }

            txtMessage.setText(fromHtml(myMessage.toString()));
            txtMessage.setVisibility(View.VISIBLE);

            txtTo.setText(myAccount.CellPhone);
            txtMessage_Body.setText("Please find attached document.");

            btnSubmit.setOnClickListener(v -> {
                        // No emptiness checks are made here, so an empty number or body is passed
                        // on to the send call.
                        String To = Objects.requireNonNull(txtTo.getText()).toString();
                        String Body = Objects.requireNonNull(txtMessage_Body.getText()).toString();

                        curActivity.dlg.StatusView(true, "Sending...");
                        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
                            final SparseArray<String> results = new SparseArray<>();

                            try {
                                // Without a current profile nothing is sent, and an E-0006 "not
                                // registered" result is returned.
                                if(GENESIS.CurrentProfile != null) {

                                    genChatPrepaid account = GenChatUtil.getAccount();
                                    // A missing account or an empty ACCOUNT stops the send before
                                    // any PDF is built.
                                    if((account == null) || (account.ACCOUNT.isEmpty())) {
                                        results.put(0, "E-0006");
                                        results.put(1, "Sorry, genChat Account not found!");
                                        return results;
                                    }

                                    // The send needs a balance of at least twice the chat rate.
                                    // With a rate of 4, a balance of 10 passes because 6 is at
                                    // least 4, and a balance of 7 is refused because 3 is less
                                    // than 4.
                                    if((account.BALANCE - account.CHAT_RATE) < account.CHAT_RATE) {
                                        results.put(0, "E-0006");
                                        results.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                        return results;
                                    }

                                    // Used as the message caption. The wording follows the email
                                    // subject: receiving, stock return, or "GRV #" for other
                                    // types.
                                    String DescrStatus = "GRV #" + myDocument.GRVNO;
                                    if (myDocument.TXTP.equalsIgnoreCase("STKGRV")) {
                                        DescrStatus = "Receiving #" + myDocument.GRVNO;
                                    } else if (myDocument.TXTP.equalsIgnoreCase("STKRTD")) {
                                        DescrStatus = "Stock Return #" + myDocument.GRVNO;
                                    }

                                    SysBranch sysBranch = mDB.getSysBranch(myDocument.CO, myDocument.Branch);
                                    List<STKGRVDETL> myLines = myDB.getSTKGRVDETLs(myDocument.CO, myDocument.Branch, myDocument.TXTP, myDocument.GRVNO);

                                    String fileName = (myDocument.TXTP + "_" + myDocument.GRVNO + ".pdf");
                                    File myFile = new File(PDF_DIR, fileName);
                                    try {
                                        if (myFile.exists()) {
                                            myFile.delete();
                                        }
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }

                                    File pdfFile = PrintUtil.GenerateGRV_PDF(curActivity, sysBranch, myFile.getPath(), myAccount, myDocument, myLines);

                                    // The send result array is returned as it stands, so its
                                    // status and message go straight to the callback.
                                    return GenChatUtil.SendPrepaidPDF(To, DescrStatus, Body, pdfFile);
                                }else {
                                    results.put(0, "E-0006");
                                    results.put(1, "Sorry, App is Not Registered!");
                                }
                            }catch (Exception e) {
                                e.fillInStackTrace();

                                // Exceptions become an E-0006 result with the exception message
                                // and an empty value at index 2.
                                results.put(0, "E-0006");
                                results.put(1, e.getMessage());
                                results.put(2, "");
                            }

                            return results;
                        });

                        observable
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<SparseArray<String>>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {

                                    }

                                    @Override
                                    public void onNext(@NonNull SparseArray<String> results) {
                                        try {
                                            curActivity.dlg.StatusView(false, "");
                                            callback.onActionComplete(results);
                                        } catch (Exception e) {
                                            callback.onActionError(e);
                                        }
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        callback.onActionError(e);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        // As in the email dialog, it closes as soon as the send is started, and
                        // the outcome reaches the operator only through the callback.
                        dialog.dismiss();
                    }
            );

            txtHeading.setText(fromHtml("WhatsApp <b>#" + myDocument.TXTP + "/" + myDocument.GRVNO + "</b>"));
            dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
            callback.onActionError(e);
        }
    }

    /**
     * Prints one slip in two stages. The slip text is built on an io thread into mySlips, then
     * PrintLoop sends it from the main thread. A status other than "0" from the build stage is
     * passed to the callback without printing.
     */
    private void PrintingSale(STKGRVHEAD myDocument, ActionListenerCallback callback) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        // Clearing here, before the background build, makes sure only this document's slip is
        // printed.
        mySlips.clear();

        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
            final SparseArray<String> results = new SparseArray<>();

            try {
                if (myDocument != null) {
                    Bitmap Logo = null;
                    try {
                        // The logo is fetched only when the system setting read here is "Y". A
                        // fetch failure is swallowed, and the slip is built with a null logo.
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                            String myImageURL = GENESIS.connection.ServerURL + "V2/LOCAL-IMAGE/" + GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                            // The image URL combines the server URL, the app id and the profile's
                            // client, company and branch as query parameters.
                            Logo = Utils.getBitmapFromURL(myImageURL + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.CurrentProfile.CO + "&branch=" + GENESIS.CurrentProfile.BRANCH);
                        }
                    }catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    // The slip is built from the header, the branch record and the detail lines
                    // read from the databases.
                    StringBuilder mySlip = PrintUtil.GRV_Slip(Logo, "Y", mDB.getSysBranch(myDocument.CO, myDocument.Branch), myDocument, myDB.getSTKGRVDETLs(myDocument.CO, myDocument.Branch, myDocument.TXTP, myDocument.GRVNO), "3");
                    mySlips.put(myDocument.TXTP + myDocument.GRVNO + "_" + 0, mySlip);
                }
                // Status "0" is also set when the document is null. In that case mySlips stays
                // empty and PrintLoop gets no jobs.
                results.put(0, "0");
                results.put(1, "Ready");
            } catch (Exception e) {
                e.fillInStackTrace();

                // Build exceptions become an E-PRINT result, which onNext passes to the callback
                // instead of printing.
                results.put(0, "E-PRINT");
                results.put(1, "Exception: " + e.getMessage());
            }

            return results;
        });

        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> results) {
                        // The status view is hidden before PrintLoop runs. The print call itself
                        // runs on the main thread with no progress shown.
                        curActivity.dlg.StatusView(false, "");
                        try {
                            String Status = Utils.Number_Map_String(results, 0);

                            if (Status.equalsIgnoreCase("0")) {
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> mResult) {
                                        callback.onActionComplete(mResult);
                                    }

                                    @Override
                                    public void onActionError(Throwable error) {
                                        callback.onActionError(error);
                                    }
                                });
                            } else {
                                callback.onActionComplete(results);
                            }
                        } catch (Exception e) {
                            callback.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        callback.onActionError(e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Closes the hub, document and account databases. Each close has its own try, so a failure on
     * one does not skip the others. Runs on every pause as well as on destroy.
     */
    void CloseAllDB() {
        try {
            if (mDB != null) {
                mDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (ACCDB != null) {
                ACCDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    private void PrintLoop(ActionListenerCallback callback) {
        // Turns every mySlips entry into a print job with its key as the job id. PrintJobs is
        // called directly and returns its result array, so the printing runs on the calling
        // thread, which is the main thread when it comes from PrintingSale.
        try {
            List<MyPrintJob> myPrintJobs = new ArrayList<>();
            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob myJob = new MyPrintJob();
                myJob.JOB_ID = entry.getKey();
                myJob.PRINT_BODY = entry.getValue().toString();
                myPrintJobs.add(myJob);
            }

            // The printer object is created once and reused for later prints until onDestroy
            // closes it.
            if (myPrinter == null) {
                myPrinter = new MyPrinter(curActivity);
            }

            SparseArray<String> results = PrintUtil.PrintJobs(curActivity, mDB, myPrinter, PRINTER_DEVICE, myPrintJobs);

            String Status = Utils.Number_Map_String(results, 0);

            if (Status.equalsIgnoreCase("0")) {
                // With the cut prompt on, the callback fires from the dismiss listener. OK, close,
                // back and outside dismissal all deliver the print result, but only after the
                // prompt is gone.
                if(ASK_TO_CUT_SLIP) {
                    final GenesisDialog dialog_new = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog_new.setContentView(R.layout.dialog_icon_button1);

                    TextView txtMessage = dialog_new.findViewById(R.id.message);
                    TextView txtHeading = dialog_new.findViewById(R.id.title);

                    ImageButton btnClose = dialog_new.findViewById(R.id.btnClose);
                    Button btnYes = dialog_new.findViewById(R.id.btnYes);

                    btnYes.setText(getString(za.co.melsania.standalonetill.R.string.ok));

                    btnClose.setOnClickListener(view -> dialog_new.dismiss());
                    btnYes.setOnClickListener(view -> dialog_new.dismiss());

                    txtHeading.setText(fromHtml("Receipt!!"));
                    txtMessage.setText(fromHtml("Please Cut The Receipt!!"));

                    dialog_new.setOnDismissListener(dialog -> callback.onActionComplete(results));

                    dialog_new.show();
                }else {
                    callback.onActionComplete(results);
                }
            }else {
                // A failed print returns its result array without the cut prompt, and the caller
                // shows its message.
                callback.onActionComplete(results);
            }
        } catch (Exception e) {
            callback.onActionError(e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The layout is inflated with attachToRoot false, because the fragment manager adds the
        // returned view itself.
        View rootView = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_grvs, container, false);

        // INIT
        curActivity = (MyAppActivity) getActivity();

        // When the host is not available, only a toast is shown. No widgets are bound and no
        // databases are opened, so every later handler that uses them would fail.
        if (curActivity != null) {
            // The title is set before loadHeader_Controls runs, because the header copies the
            // activity title.
            curActivity.setTitle("GRVs & Returns");
            // A new dialog helper replaces the activity's one. Every error, success and status
            // view in this fragment goes through it.
            curActivity.dlg = new DialogUtils(curActivity);
            // The database handles are created only here. CloseAllDB closes them on every pause,
            // and this fragment opens them again only when its view is rebuilt.
            myDB = new documentDB(curActivity);
            mDB = new hubDB(curActivity);
            ACCDB = new accountDB(curActivity);
            session = new LOCAL_SESSION(getContext());

            // HEADER
            loadHeader_Controls(rootView);

            // EMPTY PAGE
            loadEmpty_Controls(rootView);

            // SHOW MAIN PAGE
            loadMain_Controls(rootView);

            // Printer settings are read after the controls are bound. The first list load comes
            // later, from the spinner's selection callback.
            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
            ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the databases, then the printer. A printer failure is swallowed, so it cannot
        // interrupt destruction.
        CloseAllDB();
        try {
            if(myPrinter != null) {
                myPrinter.closeAll();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The database handles are closed every time the fragment pauses, not only when it is
        // destroyed.
        CloseAllDB();
    }
}
