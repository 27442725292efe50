/*
 * Lists, edits and reports on point-of-sale till masters for the current company and branch,
 * inside a fragment hosted by MyAppActivity. onCreateView opens the local database helpers and the
 * printer and reads the printer settings. It then wires the header, the empty view and the search
 * box, and that wiring ends by loading page 1 through RefreshMethod. Each database, report or
 * network job runs in an RxJava callable on the io scheduler and answers on the main thread, most
 * of them with a SparseArray whose key 0 holds a code ("0" for success) and key 1 a message. The
 * fields last_page and query carry the current page and filter across these jobs, so saves, closes
 * and exports reload the page the user was on.
 */
package za.co.melsania.genesissystems.views.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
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
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSTillPickup;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.views.TillHistoryActivity;
import za.co.melsania.genesissystems.views.TillPickUpsActivity;
import za.co.melsania.genesissystems.views.TillStatsActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerTillMasterAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Keeps its views, database helpers and printer in fields that live as long as the fragment
 * instance. curActivity must be set by onCreateView before any other method runs, because nearly
 * every method reports through curActivity.dlg and passes curActivity as context.
 */
public class TillMastersFragment extends Fragment {
    private MyAppActivity curActivity;
    /**
     * Local hub database holding till masters, till histories, app triggers, branches and mail
     * triggers. ShowPagination reads its TOTAL_PAGES and PAGE_NUM fields right after each
     * searchPOSTillMasters call, so those two fields are expected to describe the latest search.
     */
    hubDB myDB;
    /**
     * Document database, used for payout lists and cashback totals when a report is built, and
     * handed to Utils.AutoClose together with myDB when a till is closed from the list.
     */
    documentDB DOCDB;
    /**
     * Stock database; in this class it is only passed to the Excel report generator, both for the
     * direct Excel export and for the mail attachment.
     */
    stockDB STKDB;
    RecyclerTillMasterAdapter objAdapter;
    /**
     * Holds the most recent cut-slip prompt built by PrintingTIllReport; each successful print
     * with ASK_TO_CUT_SLIP set creates a new dialog and stores it here, replacing the previous
     * one.
     */
    GenesisDialog dialog_view;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    private View EmptyView;
    private TextView MessageEmpty;
    TextView txtFooter;
    private TextInputEditText edtWords;
    private MyPrinter myPrinter;
    /**
     * True when system setting index 40 equals "Y", ignoring case; it is read once in
     * onCreateView. When true, a successful print of any printer type shows a one-button prompt to
     * cut the receipt.
     */
    private boolean  ASK_TO_CUT_SLIP;
    /**
     * Page last requested from RefreshMethod, starting at 1. Swipe refresh, till saves, till
     * closes and server exports reload this page instead of page 1, while imports and new searches
     * go back to page 1.
     */
    int last_page = 1;
    /**
     * Number of rows per page passed to searchPOSTillMasters on every list load.
     */
    final int page_max = 10;
    /**
     * Committed search text; an empty string means no filter. It changes only when the user
     * confirms the search box with Enter or Search or returns a value from the on-screen keyboard,
     * not on every keystroke.
     */
    String query = "";
    /**
     * Printer type read from system setting index 30 in onCreateView. PrintingTIllReport
     * upper-cases it to choose the send routine; an empty value leads to a setup prompt and any
     * unlisted value to a not-supported toast.
     */
    private String PRINTER_DEVICE = "";

    /**
     * Leaves the screen by popping the parent fragment manager's back stack; the header power
     * button is its only caller here.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Shows the activity title in the header as HTML. onCreateView sets that title to "Till
     * Masters" just before calling this, so the header always reflects it; the power button is
     * bound to Out.
     */
    void loadHeader_Controls(View v) {
        //Header
        ImageView btnPower = (ImageView)v.findViewById(R.id.btnPower);
        TextView txtHeader  = (TextView)v.findViewById(R.id.txtHeader);

        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnPower.setOnClickListener(view -> Out());
    }

    /**
     * Caches the empty-state container and its text view so ShowRecords can swap them against the
     * list without looking them up again.
     */
    void loadEmpty_Controls(View v) {
        EmptyView = v.findViewById(R.id.EmptyForm);
        MessageEmpty = (TextView)v.findViewById(R.id.txtEmpty);
    }

    /**
     * Binds the search box, menu button, list, swipe refresh, pager row and footer, then loads
     * page 1 and focuses the search box. It must run after myDB and curActivity.dlg exist, because
     * RefreshMethod uses both immediately. An exception while binding is shown as a long toast
     * rather than through the dialog helper.
     */
    void loadMain_Controls(View v) {
        try {
            //Form
            ImageButton btnMenu = (ImageButton)v.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(view -> PageOptions());
            edtWords = (TextInputEditText)v.findViewById(R.id.edtWords);
            listDoc = (RecyclerView)v.findViewById(R.id.lstEvents);
            swipeRefreshLayout = (SwipeRefreshLayout)v.findViewById(R.id.swiperefresh);
            vwPager = (LinearLayout)v.findViewById(R.id.pagePager);
            txtFooter = (TextView)v.findViewById(R.id.txtFooter);

            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());
            // The swipe spinner is stopped straight away because RefreshMethod shows its own
            // StatusView overlay while loading; the reload uses last_page, so pulling to refresh
            // keeps the user on the current page.
            swipeRefreshLayout.setOnRefreshListener(
                    () -> {
                        swipeRefreshLayout.setRefreshing(false);
                        RefreshMethod(last_page);
                    }
            );
            // Only key-down events are handled, so each press of Enter starts one search instead
            // of two. Enter, keypad Enter and Search commit the trimmed text as query and reload
            // from page 1; returning true consumes those keys, and returning false lets every
            // other key reach the field normally.
            edtWords.setOnKeyListener(
                    (view, keyCode, event) -> {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_NUMPAD_ENTER:
                                case KeyEvent.KEYCODE_ENTER:
                                case KeyEvent.KEYCODE_SEARCH:
                                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                    RefreshMethod(1);
                                    return true;
                                default:
                                    break;
                            }
                        }

                        return false;
                    }
            );
            // Refills the box with the last committed query when the view is rebuilt, since query
            // lives in the fragment instance and survives a new onCreateView, for example after
            // returning from the back stack.
            edtWords.setText(query);
            // Tapping the box opens the app's full keyboard. A result code of "0" takes the typed
            // value from key 2 as both field text and query and reloads page 1; any other code
            // shows the message from key 1, and a keyboard error shows its exception message.
            edtWords.setOnClickListener(
                    view -> {
                        try {
                            Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> results) {
                                    final String CODE = Utils.Number_Map_String(results, 0);
                                    final String MSG = Utils.Number_Map_String(results, 1);
                                    final String VALUE = Utils.Number_Map_String(results, 2);

                                    if (CODE.equalsIgnoreCase("0")) {
                                        edtWords.setText(VALUE);
                                        query = VALUE;
                                        RefreshMethod(1);
                                        edtWords.requestFocus();
                                    } else {
                                        curActivity.dlg.ErrorDialog(MSG);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable err) {
                                    curActivity.dlg.ErrorDialog(err.getMessage());
                                }
                            });
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }
            );

            RefreshMethod(1);
            edtWords.requestFocus();
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the screen menu in the shared five-button layout dlg_profile_tasks, with four buttons
     * visible and btn4 hidden: new till, import, export to CSV and export to server. Each button
     * dismisses the menu before it starts its action, so only one action dialog is on screen at a
     * time.
     */
    protected void PageOptions() {
        try {
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            final TextView txtTitle = (TextView) dlg.findViewById(R.id.title);
            ImageButton btnClose = (ImageButton)dlg.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(view -> {
                dlg.dismiss();
            });

            //Buttons
            Button btn1 = (Button)dlg.findViewById(R.id.btn1);
            Button btn2 = (Button)dlg.findViewById(R.id.btn2);
            Button btn3 = (Button)dlg.findViewById(R.id.btn3);
            Button btn4 = (Button)dlg.findViewById(R.id.btn4);
            Button btn5 = (Button)dlg.findViewById(R.id.btn5);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.VISIBLE);

            btn1.setText(Utils.fromHtml("New Till"));
            btn2.setText(Utils.fromHtml("Import Tills"));
            btn3.setText(Utils.fromHtml("Export To CSV"));
            btn5.setText(Utils.fromHtml("Export To Server"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            //Click
            btn1.setOnClickListener(v -> {
                dlg.dismiss();
                EditItem(null);
            });
            // A normal tap imports on top of the existing local rows; updatePOSTillMaster is
            // called for each returned till and then duplicate rows are removed.
            btn2.setOnClickListener(v -> {
                dlg.dismiss();
                actImportRecord(false);
            });
            // A long tap passes true, so actImportRecord clears the local till master table before
            // fetching. Returning true consumes the long press, so the normal click listener does
            // not also start a second import.
            btn2.setOnLongClickListener(v -> {
                dlg.dismiss();
                actImportRecord(true);
                return true;
            });
            btn3.setOnClickListener(v -> {
                dlg.dismiss();
                actExportCSVRecord();
            });
            // Queues server updates by writing app triggers locally for the current profile;
            // nothing is sent from this method. The triggers are written on the io thread, and the
            // main thread then reloads the page and registers the server work.
            btn5.setOnClickListener(v -> {
                dlg.dismiss();
                try {
                    curActivity.dlg.StatusView(true, "Creating triggers to export...");

                    Observable.fromCallable(() -> {
                        SparseArray<String> results = new SparseArray<>();
                        try {
                            if (GENESIS.CurrentProfile != null) {
                                HashMap<String, POSTillMaster> mMaster = new HashMap<>();

                                // Each current till master gets a "TILL" trigger and, in the next
                                // loop, each till history row a "TILLCLOSE" trigger. Both are
                                // keyed by till number and pass the cashup number in two argument
                                // positions; the search arguments are an empty column list, an
                                // empty query and zeros for page and size.
                                for (POSTillMaster row : myDB.searchPOSTillMasters(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{}, "", 0, 0)) {
                                    myDB.createAppTrigger(row.CO, row.Branch, "TILL", "UPDATE", "", row.TILLNO, String.valueOf(row.CASHUPNO), "", "", String.valueOf(row.CASHUPNO), "");
                                }
                                for (POSTillMaster row : myDB.searchPOSTillHistories(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", "", 0, 0)) {
                                    myDB.createAppTrigger(row.CO, row.Branch, "TILLCLOSE", "UPDATE", "", row.TILLNO, String.valueOf(row.CASHUPNO), "", "", String.valueOf(row.CASHUPNO), "");
                                }

                                results.put(0, "0");
                                results.put(1,"Done");
                            } else {
                                results.put(0, "E-0006");
                                results.put(1, "Sorry, App is Not Registered!");
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();

                            results.put(0, "E-0006");
                            results.put(1, ex.getMessage());
                            results.put(2, "");
                        }
                        return results;
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                        @Override
                        public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                        }

                        @Override
                        public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> results) {
                            try {
                                curActivity.dlg.StatusView(false, "");

                                final String CODE = Utils.Number_Map_String(results, 0);
                                final String MSG = Utils.Number_Map_String(results, 1);

                                // A missing code is treated as a failure and whatever message is
                                // present is shown. The same guard is repeated in every result
                                // handler of this class that reads a code.
                                if (CODE.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(MSG);
                                    return;
                                }

                                // On success the current page is reloaded and
                                // Utils.RegisterOnceServerWork is called with the tag
                                // "ONCE_GENESIS-SYSTEMS-" plus GENESIS.CURRENT_APPID; till saves
                                // and till closes use the same call with the same tag.
                                if (CODE.equalsIgnoreCase("0")) {
                                    RefreshMethod(last_page);

                                    Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                } else {
                                    curActivity.dlg.ErrorDialog(MSG);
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
                        public void onComplete() { }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            txtTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dlg.show();
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Pulls the profile's till masters from the server with one SQL query through
     * GENESIS.connection, saves each one locally, removes duplicate masters and histories, and
     * reports a summary. With blnDel true the local table is cleared before the fetch, so if the
     * fetch then returns nothing the table stays empty until another import.
     */
    void actImportRecord(final boolean blnDel) {
        try {
            curActivity.dlg.StatusView(true, "Please wait...");

            Observable.fromCallable(() -> {
                SparseArray<String> results = new SparseArray<>();
                try {
                    if (GENESIS.CurrentProfile != null) {
                        // GENESIS.API_LICENSE_SKIP is saved to a local, forced to "Y" while the
                        // server call and the saves run, and given back its saved value after the
                        // duplicate cleanup.
                        String LOCAL_API_LICENSE_SKIP_STR = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";

                        // Company and branch are upper-cased once; the same values build the WHERE
                        // clause and fill rows that arrive without a company.
                        final String DEF_Q1CO = GENESIS.CurrentProfile.CO.toUpperCase();
                        final String DEF_Q2BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                        StringBuilder strERROR = new StringBuilder();
                        StringBuilder strSUMMARY = new StringBuilder();

                        if (blnDel) myDB.clearPOSTillMaster();
                        //Import
                        //==>> 1. TILLMASTERS
                        curActivity.dlg.StatusView(true, "Importing <strong>Till Masters</strong>...");
                        JsonArray aResults;
                        StringBuilder sql = new StringBuilder();
                        // The whole column list is sent as one SQL string; each row object in the
                        // returned RESULT array is mapped to a POSTillMaster by
                        // JSONObjectConvert.JSON2TILL.
                        sql.append("SELECT [RECID], [CO], [BRANCH], [TILLNO], [CASHUPNO], [NAME], [STATUS], [DOCPREFIX], [OPENFLOAT], [CLOSEFLOAT], [CASH], [CHEQUES], [CREDITCARDS], [VOUCHERS], [TRANSFERS], " +
                                "[TENDERAMOUNT1], [TENDERAMOUNT2], [TENDERAMOUNT3], [TENDERAMOUNT4], [CASHCOUNT], [CHEQUESCOUNT], [CREDITCARDSCOUNT], [VOUCHERSCOUNT], [TRANSFERSCOUNT], " +
                                "[TENDER1COUNT], [TENDER2COUNT], [TENDER3COUNT], [TENDER4COUNT], [TENDERCODE1], [TENDERCODE2], [TENDERCODE3], [TENDERCODE4], [PICKUPS], [PAYOUTS], [LASTCASHUPDATE], " +
                                "[LASTCASHUPTIME], [LASTTXTP], [LASTDOCNO], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [TILLMESSAGE], [SEALNO], [SEALSECURITY], [DEFAULTFLOAT], [VOIDCOUNT], " +
                                "[ROUNDINGUP], [ROUNDINGDOWN], [CASHCOUNTGROSS], [UNLOCKKEY], [RELIEFTILL], [TENDERFORM1], [TENDERFORM2], [TENDERFORM3], [TENDERFORM4], [MANDISCOUNT], [MANTOTAL], " +
                                "[RETURNTILL], [RETURNVOUCHERS], [ADMINTILL], [UNDEROVER], [SYSLOCK], [DEFAULTNAME], [PARKSALESONLY], [EXPRESSTILL], [EXPRESSSTATUS], [TELLERTILL], [EXPRESSCALLTIME], " +
                                "[EXPRESSCALLTILL], [WALLETS], [WALLETSCOUNT], [WALLETKEY], [WALLETPIN], [COFTILLNO], [OFFLINETILL], [CASHIERID], [CASHDEVICE], [PARKSALESMAXLIMIT], " +
                                "[CCYAMOUNT1], [CCYAMOUNT2], [CCYAMOUNT3], [CCYAMOUNT4], [CCYAMOUNT5], [CCYCOUNT1], [CCYCOUNT2], [CCYCOUNT3], [CCYCOUNT4], [CCYCOUNT5], " +
                                "[CCYCODE1], [CCYCODE2], [CCYCODE3], [CCYCODE4], [CCYCODE5], [ENDPOINTURL], [BIOID], [OTLLICKEY] ");
                        sql.append(" FROM [POSTillMaster] WITH(NOLOCK) ");

                        // The WHERE clause is added only when both company and branch are
                        // non-empty; if either is blank the query has no filter and every row of
                        // the table is requested. Both values pass through Utils.QuotedStr before
                        // they are appended.
                        if (!DEF_Q1CO.isEmpty() && !DEF_Q2BRANCH.isEmpty()) {
                            sql.append(" WHERE [CO]=");
                            sql.append(Utils.QuotedStr(DEF_Q1CO));
                            sql.append(" AND [BRANCH]=");
                            sql.append(Utils.QuotedStr(DEF_Q2BRANCH));
                            sql.append(" ");
                        }

                        // A null response adds neither errors nor a summary, so the import ends
                        // with the nothing-found message. A response whose CODE is not "0" adds
                        // its MESSAGE to the errors. A "0" response whose RESULT is not an array
                        // adds nothing and also ends as nothing found.
                        JsonObject jsnResults = GENESIS.connection.GetSQLResultJson(sql.toString(), "T");
                        if (jsnResults != null) {
                            if (Utils.JSON_String(jsnResults, "CODE").equalsIgnoreCase("0")) {
                                if (jsnResults.get("RESULT") instanceof JsonArray) {
                                    aResults = jsnResults.getAsJsonArray("RESULT");
                                    for (int i = 0; i < aResults.size(); i++) {
                                        JsonObject jsnObject = aResults.get(i).getAsJsonObject();
                                        if (jsnObject != null) {
                                            POSTillMaster OBJ = JSONObjectConvert.JSON2TILL(jsnObject);

                                            // Rows without a till number are skipped. Rows without
                                            // a company take the profile's company and branch,
                                            // keeping them under the current profile. A row that
                                            // fails to save adds its name and till number to the
                                            // HTML error text, but the loop goes on with the next
                                            // row.
                                            if (!OBJ.TILLNO.isEmpty()) {
                                                if (OBJ.CO.isEmpty()) {
                                                    OBJ.CO = DEF_Q1CO;
                                                    OBJ.Branch = DEF_Q2BRANCH;
                                                }

                                                if (!myDB.updatePOSTillMaster(OBJ)) {
                                                    strERROR.append("Failed Local Save <strong>");
                                                    strERROR.append(OBJ.NAME);
                                                    strERROR.append("(");
                                                    strERROR.append(OBJ.TILLNO);
                                                    strERROR.append(")");
                                                    strERROR.append("</strong>!<br/>");
                                                }
                                            }
                                        }
                                    }
                                    // The count is the number of rows returned, not the number
                                    // saved. Example: 12 rows with one lacking a till number and
                                    // one failing to save still report 12 imported, while the
                                    // failed row also produces an error entry that turns the
                                    // result into code "X".
                                    strSUMMARY.append("Till Masters <strong>");
                                    strSUMMARY.append(aResults.size());
                                    strSUMMARY.append("</strong> Imported!<br/>");
                                }
                            } else {
                                strERROR.append(Utils.JSON_String(jsnResults, "MESSAGE"));
                            }
                        }

                        // Duplicate removal runs after every fetch outcome, including a null
                        // response or an error response, as long as no exception was thrown before
                        // it.
                        myDB.deletePOSTillMaster_Duplicates(); //Delete Duplicates
                        myDB.deletePOSTillHistory_Duplicates(); //Delete Duplicates

                        GENESIS.API_LICENSE_SKIP = LOCAL_API_LICENSE_SKIP_STR;

                        // Any error text makes the code "X" with the collected errors as message.
                        // Otherwise the code is "0" with the summary, or with the nothing-found
                        // message when the summary is empty.
                        if (strERROR.toString().isEmpty()) {
                            results.put(0, "0");
                            if (strSUMMARY.toString().isEmpty()) {
                                results.put(1,"Done, nothing Found To Imported");
                            } else {
                                results.put(1, strSUMMARY.toString());
                            }
                        } else {
                            results.put(0, "X");
                            results.put(1, strERROR.toString());
                        }
                    } else {
                        results.put(0, "E-0006");
                        results.put(1, "Sorry, App is Not Registered!");
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();

                    results.put(0, "E-0006");
                    results.put(1, ex.getMessage());
                    results.put(2, "");
                }
                return results;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                @Override
                public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                }

                @Override
                public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> results) {
                    try {
                        curActivity.dlg.StatusView(false, "");

                        final String CODE = Utils.Number_Map_String(results, 0);
                        final String MSG = Utils.Number_Map_String(results, 1);

                        if (CODE.isEmpty()) {
                            curActivity.dlg.ErrorDialog(MSG);
                            return;
                        }
                        if (CODE.equalsIgnoreCase("0")) {
                            // A successful import is shown in a success dialog, and page 1 is
                            // reloaded whichever way that dialog ends, through onClose or onError.
                            curActivity.dlg.SuccessDialog(MSG,new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    RefreshMethod(1);
                                }

                                @Override
                                public void onError(Throwable err) {
                                    RefreshMethod(1);
                                }
                            });
                        } else {
                            curActivity.dlg.ErrorDialog(MSG);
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
                public void onComplete() { }
            });
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE. actExportCSVRecord requests read permission alongside
     * it, but the result of this check depends on write permission alone.
     */
    private boolean hasFilePermission() {
        if (ContextCompat.checkSelfPermission(curActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Registering in a field initializer means the launcher exists before the fragment is created,
     * which the Activity Result API needs since registration is not allowed once the fragment is
     * started. It receives results from the history, stats and pick-up activities and from the
     * viewers opened by Utils.OpenPDF and Utils.OpenFile.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    // Only RESULT_OK with a non-null Intent is handled; cancelled or empty results
                    // are ignored without any message.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        //Success
                        Intent data = result.getData();
                        if (data == null) return;

                        String TEXT = "";
                        String STATUS = "";
                        String MESSAGE = "";

                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            if (extras.containsKey("Text")) TEXT = extras.getString("Text");
                            if (extras.containsKey("Status")) STATUS = extras.getString("Status");
                            if (extras.containsKey("Message")) MESSAGE = extras.getString("Message");
                            // "MSG" is read after "Message", so when both extras are present the
                            // value under "MSG" wins.
                            if (extras.containsKey("MSG")) MESSAGE = extras.getString("MSG");
                        }

                        // Status "XX" finishes the host activity with its own RESULT_OK and a
                        // Status of "XX", passing the request up one level. Status "1" shows the
                        // message as an error and "0" as a success, each only when the message is
                        // non-empty; every other status is ignored.
                        switch (Objects.requireNonNull(STATUS).trim()) {
                            case "XX":
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("Status", "XX");
                                returnIntent.putExtra("Message", "");
                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                curActivity.finish();
                                break;
                            case "1":
                                if (!Objects.requireNonNull(MESSAGE).isEmpty()) {
                                    curActivity.dlg.ErrorDialog(MESSAGE);
                                }
                                break;
                            case "0":
                                if (!Objects.requireNonNull(MESSAGE).isEmpty()) {
                                    curActivity.dlg.SuccessDialog(MESSAGE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            });
    /**
     * Exports the profile's till masters to a CSV file on the io thread and, on success, opens the
     * exports folder once the success dialog ends.
     */
    void actExportCSVRecord() {
        try {
            String[] reqPermission = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };
            // Without write permission it shows a toast and requests both storage permissions with
            // request code 1, then returns. The export does not run in this call, so the user has
            // to choose it again after granting.
            if (!hasFilePermission()) {
                Toast.makeText(curActivity, "[FILE] Permission Required", Toast.LENGTH_LONG).show();
                ActivityCompat.requestPermissions(this.curActivity, reqPermission, 1);
                return;
            }

            curActivity.dlg.StatusView(true, "Please wait...");

            Observable.fromCallable(() -> {
                SparseArray<String> results = new SparseArray<>();
                try {
                    // The SparseArray returned by exportPOSTillMastersToCSV is passed to onNext
                    // unchanged; an E-0006 result is built here only when that call throws.
                    return myDB.exportPOSTillMastersToCSV(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{}, "", 1000);

                } catch (Exception ex) {
                    ex.fillInStackTrace();

                    results.put(0, "E-0006");
                    results.put(1, ex.getMessage());
                    results.put(2, "");
                }
                return results;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                @Override
                public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                }

                @Override
                public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> results) {
                    try {
                        curActivity.dlg.StatusView(false, "");

                        final String CODE = Utils.Number_Map_String(results, 0);
                        final String MSG = Utils.Number_Map_String(results, 1);

                        if (CODE.isEmpty()) {
                            curActivity.dlg.ErrorDialog(MSG);
                            return;
                        }

                        if (CODE.equalsIgnoreCase("0")) {
                            // GENESIS.EXPORTS_DIR is opened through Utils.OpenFolder whichever way
                            // the success dialog ends, through onClose or onError.
                            curActivity.dlg.SuccessDialog(MSG,new DialogUtils.DialogListenerCallback() {
                                @Override
                                public void onClose() {
                                    Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                }

                                @Override
                                public void onError(Throwable err) {
                                    Utils.OpenFolder(curActivity, GENESIS.EXPORTS_DIR.getAbsolutePath());
                                }
                            });
                        } else {
                            curActivity.dlg.ErrorDialog(MSG);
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
                public void onComplete() { }
            });
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Shows the list when blnShow is true and the empty view otherwise; the empty-state message is
     * set again on each call, whichever view ends up visible.
     */
    private void ShowRecords(boolean blnShow) {
        MessageEmpty.setText(Utils.fromHtml("No till masters found!!"));

        if (blnShow) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the pager row for page_num. When myDB.TOTAL_PAGES is positive the footer shows
     * PAGE_NUM/TOTAL_PAGES from the database helper; otherwise it shows the number of rows in
     * results and clears the pager. With a single page, or with page_num past the last page, the
     * footer is set but no buttons are added.
     */
    private void ShowPagination(int page_num, List<POSTillMaster> results) {
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM +  "/" + myDB.TOTAL_PAGES + "</b>"));

            vwPager.removeAllViews();

            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );

            lparams.setMargins(5,5,5,5);

            if (myDB.TOTAL_PAGES <= 0) return;
            if (myDB.TOTAL_PAGES == 1) return;
            if (page_num > myDB.TOTAL_PAGES) return;
            // next_pages is 2, so page_start is page_num + 2 and the forward loop adds exactly one
            // page after the current one. Example: page 3 of 5 yields << 2 [3] 4 >>; page 1 of 5
            // yields [1] 2 >>; page 5 of 5 yields << 4 [5].
            final   int next_pages = 2;

            int page_start = page_num + next_pages;
            boolean skipFinal = false;

            if (page_num > 1) {
                skipFinal = true;

                // The << button carries tag 1. Each page button stores its target page in its tag,
                // and the click handlers parse that tag back to an int for RefreshMethod, so the
                // tag must stay numeric.
                int  t = 0;
                Button btn = new Button(curActivity);
                btn.setLayoutParams(lparams);
                btn.setTag(1);
                btn.setText("<<");
                btn.setHint("First Page");
                btn.setOnClickListener(view -> {
                    RefreshMethod(Integer.parseInt(view.getTag().toString()));
                });
                vwPager.addView(btn);
                // This loop runs once, for t = page_num - 1, so only the directly previous page
                // appears; the t > 0 check keeps a page 0 button out.
                for (t = (page_num - 1); t < page_num; t++) {
                    if (t > 0) {
                        btn = new Button(curActivity);
                        btn.setLayoutParams(lparams);
                        btn.setTag(t);
                        btn.setText(String.valueOf(t));
                        btn.setHint("Page " + String.valueOf(t));
                        btn.setOnClickListener(view -> {
                            RefreshMethod(Integer.parseInt(view.getTag().toString()));
                        });
                        vwPager.addView(btn);
                    }
                }
            }

            // The current page is drawn in the R.style.buttonAccent theme and gets no click
            // listener, so tapping it does nothing. The three branches below build the same
            // button, whether the page is past the first, the last page or the first page.
            int theme = R.style.buttonAccent;

            if (skipFinal) {
                Button btnActive = new Button(new ContextThemeWrapper(curActivity, theme), null, theme);
                btnActive.setLayoutParams(lparams);
                btnActive.setTag(page_num);
                btnActive.setText(String.valueOf(page_num));
                btnActive.setHint("Page " + String.valueOf(page_num));
                vwPager.addView(btnActive);
            } else
                if (page_num == myDB.TOTAL_PAGES) {
                Button btnActive = new Button(new ContextThemeWrapper(curActivity, theme), null, theme);
                btnActive.setLayoutParams(lparams);
                btnActive.setTag(page_num);
                btnActive.setText(String.valueOf(page_num));
                btnActive.setHint("Page " + String.valueOf(page_num));
                vwPager.addView(btnActive);

            } else {
                Button btnFirstActive = new Button(new ContextThemeWrapper(curActivity, theme), null, theme);
                btnFirstActive.setLayoutParams(lparams);
                btnFirstActive.setTag(page_num);
                btnFirstActive.setText(String.valueOf(page_num));
                btnFirstActive.setHint("Page " + String.valueOf(page_num));
                vwPager.addView(btnFirstActive);
            }

            for (int t = (page_num + 1); t < page_start; t++) {
                if (t <=  myDB.TOTAL_PAGES) {
                    Button btn = new Button(curActivity);
                    btn.setLayoutParams(lparams);
                    btn.setTag(t);
                    btn.setText(String.valueOf(t));
                    btn.setHint("Page " + String.valueOf(t));
                    btn.setOnClickListener(view -> {
                        RefreshMethod(Integer.parseInt(view.getTag().toString()));
                    });
                    vwPager.addView(btn);
                }
            }

            // The >> button jumps to TOTAL_PAGES and is added only when a later page exists, so it
            // never appears on the last page.
            if (page_num < myDB.TOTAL_PAGES) {
                Button btn = new Button(curActivity);
                btn.setLayoutParams(lparams);
                btn.setTag(myDB.TOTAL_PAGES);
                btn.setText(">>");
                btn.setHint("Last Page");
                btn.setOnClickListener(view -> {
                    RefreshMethod(Integer.parseInt(view.getTag().toString()));
                });
                vwPager.addView(btn);
            }
        } else {
            // When the helper reports no pages, the footer shows only the row count of this
            // result, for example "Records 7", and the pager row is emptied.
            txtFooter.setText(Utils.fromHtml("Records <b>" + results.size() + "</b>"));

            vwPager.removeAllViews();
        }
    }

    /**
     * Loads one page of till masters for the profile and query off the main thread, then rebuilds
     * the pager and adapter. last_page is stored first, so refreshes after edits, exports and
     * closes return to the same page. A search failure is reported in an error dialog.
     */
    private void RefreshMethod(final int page_num) {
        last_page = page_num;

        curActivity.dlg.StatusView(true, "Loading Records...");

        Observable.fromCallable(() -> {
            List<POSTillMaster> results = new ArrayList<>();
            try {
                String[] FXCol = {};

                // FXCol is empty, so the search gets no extra columns, only the profile's company
                // and branch, the committed query, the requested page and page_max rows.
                results = myDB.searchPOSTillMasters(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, FXCol, query, page_num, page_max);

            } catch (Exception ex) {
                // Rethrowing inside the callable turns a search failure into an RxJava error, so
                // onError shows it and onNext is not called with a partial list.
                throw ex;
            }
            return results;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<POSTillMaster>>() {

            @Override
            public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

            }

            @Override
            public void onNext(@io.reactivex.rxjava3.annotations.NonNull List<POSTillMaster> results) {
                curActivity.dlg.StatusView(false, "");

                try {
                    ShowPagination(page_num, results);

                    // A new adapter replaces the old one on every load, and the click listener set
                    // on it indexes the results of this page by position.
                    objAdapter = new RecyclerTillMasterAdapter(true, false, results);
                    listDoc.setAdapter(objAdapter);

                    objAdapter.setOnClickListener(new RecyclerTillMasterAdapter.ClickListener() {

                        // Editing is offered only for rows whose STATUS equals "C", ignoring case;
                        // the edit button does nothing for any other row.
                        public void onEditClick(View view, int position) {
                            POSTillMaster OBJ = results.get(position);
                            if (OBJ != null) {
                                try {
                                    if (OBJ.STATUS.equalsIgnoreCase("C")) {
                                        EditItem(OBJ);
                                    }
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onHistoryClick(View v, POSTillMaster item) {
                            final Intent intent = new Intent(curActivity, TillHistoryActivity.class);
                            intent.putExtra("POSTILLMASTER", item);
                            launchActivity.launch(intent);
                        }

                        @Override
                        public void onStatsClick(View v, POSTillMaster item) {
                            DocOptions(item);
                        }

                        @Override
                        public void onPrintClick(View v, POSTillMaster item) {
                            if (item != null) {
                                PrintOptions(item);
                            }
                        }

                        @Override
                        public void onItemClick(View v, int position) { }

                        @Override
                        public void onItemLongClick(View v, int position) { }

                        // This button does not delete a row. For a till whose STATUS is not "C" it
                        // starts the till report print and hands the till to Utils.AutoClose with
                        // both databases. PrintingTIllReport returns as soon as its background job
                        // is subscribed, so AutoClose runs right after, without waiting for the
                        // slip. Code "0" reloads the current page and registers the server work;
                        // any other code shows the message.
                        public void onDeleteClick(View view, int position) {
                            POSTillMaster OBJ = results.get(position);
                            if (OBJ != null) {
                                try {
                                    if (!OBJ.STATUS.equalsIgnoreCase("C")) {
                                        PrintingTIllReport(OBJ);

                                        // This local results hides the page list captured by the
                                        // listener; from here on only the AutoClose outcome is
                                        // read.
                                        SparseArray<String> results = Utils.AutoClose(OBJ, myDB, DOCDB);
                                        final String CODE = Utils.Number_Map_String(results, 0);
                                        final String MSG = Utils.Number_Map_String(results, 1);

                                        if (CODE.equalsIgnoreCase("0")) {
                                            RefreshMethod(last_page);

                                            Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                        } else {
                                            curActivity.dlg.ErrorDialog(MSG);
                                        }
                                    }
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        }
                    });

                    // An empty page switches to the empty view. An exception while building the
                    // pager or the adapter shows the empty view and the error together.
                    ShowRecords(!results.isEmpty());
                } catch (Exception ex) {
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(ex.getMessage());
                }
            }

            @Override
            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }

            @Override
            public void onComplete() { }
        });
    }

    /**
     * Shows the add or edit dialog for a till master. Null creates a new till; otherwise the given
     * row is edited in place and its number field is locked. Saving checks the number and name,
     * fills defaults, and writes the row plus a "TILL" app trigger on the io thread before
     * reloading the current page.
     */
    void EditItem(final POSTillMaster OBJTillUp) {
        try {
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dialog_edit_till_master);

            final TextView txtTitle = (TextView) dlg.findViewById(R.id.title);

            final ImageButton btnClose = (ImageButton) dlg.findViewById(R.id.btnClose);
            final Button button = (Button) dlg.findViewById(R.id.button);

            final TextInputEditText txtCode = (TextInputEditText) dlg.findViewById(R.id.txtCode);
            final TextInputEditText txtDesc = (TextInputEditText) dlg.findViewById(R.id.txtDesc);

            // Tapping the number field opens the numeric keyboard, seeded with the current text
            // converted by Utils.String2Int and captioned with the field hint; a "0" result
            // replaces the text, and any other code shows the message.
            txtCode.setOnClickListener(
                    view -> {
                        try {
                            Utils.OpenNumberKeyboard(curActivity, 3, Objects.requireNonNull(txtCode.getHint()).toString(), true, Utils.String2Int(Objects.requireNonNull(txtCode.getText()).toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> results) {
                                    final String CODE = Utils.Number_Map_String(results, 0);
                                    final String MSG = Utils.Number_Map_String(results, 1);
                                    final String VALUE = Utils.Number_Map_String(results, 2);

                                    if (CODE.equalsIgnoreCase("0")) {
                                        txtCode.setText(VALUE);
                                    } else {
                                        curActivity.dlg.ErrorDialog(MSG);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable err) {
                                    curActivity.dlg.ErrorDialog(err.getMessage());
                                }
                            });
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }
            );

            // Tapping the name field opens the full keyboard in the same way; only a "0" result
            // changes the text.
            txtDesc.setOnClickListener(
                    view -> {
                        try {
                            Utils.OpenFullKeyboard(curActivity, txtDesc, true, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> results) {
                                    final String CODE = Utils.Number_Map_String(results, 0);
                                    final String MSG = Utils.Number_Map_String(results, 1);
                                    final String VALUE = Utils.Number_Map_String(results, 2);

                                    if (CODE.equalsIgnoreCase("0")) {
                                        txtDesc.setText(VALUE);
                                    } else {
                                        curActivity.dlg.ErrorDialog(MSG);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable err) {
                                    curActivity.dlg.ErrorDialog(err.getMessage());
                                }
                            });
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }
            );

            btnClose.setOnClickListener(view -> {
                dlg.dismiss();
            });

            // For an existing till the name and number are prefilled and the number field is
            // disabled, so the number entered on save is normally the till's current one.
            if (OBJTillUp != null) {
                txtDesc.setText(OBJTillUp.NAME);
                txtCode.setText(OBJTillUp.TILLNO);
                txtCode.setEnabled(false);
            } else {
                txtCode.setEnabled(true);
            }

            button.setOnClickListener(view -> {
                // Read on each save click because it seeds automatic numbering below; the value
                // comes from LAST_POSTillMaster_TILLNO for the profile's company and branch.
                final int LAST_ID = myDB.LAST_POSTillMaster_TILLNO(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);

                POSTillMaster OBJ;
                if (OBJTillUp == null) {
                    OBJ = new POSTillMaster();
                } else {
                    // On edit, the row object from the adapter's list is changed directly, not a
                    // copy, so its fields already hold the new values before the save finishes.
                    OBJ = OBJTillUp;
                }

                OBJ.CO = GENESIS.CurrentProfile.CO;
                OBJ.Branch = GENESIS.CurrentProfile.BRANCH;
                // NAME and DefaultName both take the same description text.
                OBJ.NAME = Objects.requireNonNull(txtDesc.getText()).toString();
                OBJ.DefaultName = Objects.requireNonNull(txtDesc.getText()).toString();
                // The entered number is formatted by Utils.CodeFormat, and that formatted value is
                // what the duplicate check below and the stored TILLNO use.
                String statusStr = Utils.CodeFormat(Objects.requireNonNull(txtCode.getText()).toString());

                // An unchanged till number on edit is allowed; otherwise it must not exist yet
                if ((OBJTillUp == null || !OBJTillUp.TILLNO.equalsIgnoreCase(statusStr))
                        && myDB.checkTillNoExist(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, statusStr)) {
                    curActivity.dlg.ErrorDialog("Till Number Already Exists!");
                    return;
                }

                OBJ.TILLNO = statusStr;
                // An empty number is generated: start from LAST_ID, or from 99 when LAST_ID is 0
                // or at least 999, then count up until checkTillNoExist reports a free number.
                // Example: LAST_ID 0 with 100 taken gives 101; LAST_ID 105 gives 106 if free;
                // LAST_ID 1200 restarts at 100.
                if (OBJ.TILLNO.isEmpty()) {
                    int serialNumber = LAST_ID;
                    if (LAST_ID == 0) {
                        serialNumber = 99;
                    } else if (LAST_ID >= 999) {
                        serialNumber = 99;
                    }
                    // The loop has no upper bound; it ends only at the first number that
                    // checkTillNoExist reports as unused for this company and branch.
                    while (true) {
                        serialNumber++;
                        if (!myDB.checkTillNoExist(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, String.valueOf(serialNumber))) break;
                    }

                    if (serialNumber > 0) {
                        OBJ.TILLNO = String.valueOf(serialNumber);
                    }
                }

                if (OBJ.TILLNO.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Till Number Missing!");
                    return;
                }

                if (OBJ.NAME.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Till Name Missing!");
                    return;
                }

                // An empty STATUS becomes "C", the same value that makes a row editable in the
                // list; a non-empty status is kept.
                if (OBJ.STATUS.isEmpty()) {
                    OBJ.STATUS = "C";
                }
                //Defaults
                if (OBJTillUp == null) {
                    OBJ.ExpressTill = "N";
                    OBJ.SysLock = "N";
                    OBJ.AdminTill = "N";
                    OBJ.RETURNTILL = "N";
                    OBJ.RETURNVOUCHERS = "N";
                    OBJ.ParkSalesOnly = "N";
                    OBJ.TellerTill = "N";
                    OBJ.RELIEFTILL = "N";
                    OBJ.CASHDEVICE = "N";
                    OBJ.OFFLINETILL = "Y";
                }

                curActivity.dlg.StatusView(true, "Please Wait...");

                Observable.fromCallable(() -> {
                    SparseArray<String> results = new SparseArray<>();
                    try {
                        // A trigger is written only when the local update succeeds; a failed
                        // update returns code "EX" and writes no trigger. The trigger carries the
                        // till number and RecID, with the cashup argument left empty.
                        if (myDB.updatePOSTillMaster(OBJ)) {
                            //Update Server trigger
                            myDB.createAppTrigger(OBJ.CO, OBJ.Branch, "TILL", "UPDATE", "", OBJ.TILLNO, "", "", "", String.valueOf(OBJ.RecID), "");

                            results.append(0, "0");
                            results.append(1, "Done");
                        } else {
                            results.append(0, "EX");
                            results.append(1, "Failed To Update Till Master!");
                        }
                    } catch (Exception ex) {
                        results.append(0, "EX");
                        results.append(1, ex.getMessage());
                    }
                    return results;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) { }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> results) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            final String CODE = Utils.Number_Map_String(results, 0);
                            final String MSG = Utils.Number_Map_String(results, 1);

                            if (CODE.isEmpty()) {
                                curActivity.dlg.ErrorDialog(MSG);
                                return;
                            }

                            if (CODE.equalsIgnoreCase("0")) {
                                try {
                                    // As with the server export, success reloads the current page
                                    // and registers the server work; an exception here is only
                                    // recorded on the exception itself, and no dialog is shown.
                                    RefreshMethod(last_page);

                                    Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                } catch (Exception ex) {
                                    ex.fillInStackTrace();
                                }
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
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
                    public void onComplete() { }
                });

                // The dialog closes as soon as the save is subscribed, without waiting for the
                // result. Validation failures return earlier and leave it open for correction.
                dlg.dismiss();
            });

            if (OBJTillUp != null) {
                txtTitle.setText(Utils.fromHtml("Edit Till Master: " + OBJTillUp.TILLNO));
            } else {
                txtTitle.setText(Utils.fromHtml("New Till Master"));
            }

            dlg.show();
        } catch (Exception ex) {
            // The status overlay is hidden in case the failure happened after it was shown.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Offers five outputs for one till: slip print, PDF, mail, messaging and Excel. Mail is shown
     * only when company parameter index 58 is non-empty, and messaging only when system parameter
     * index 197 equals "Y"; the other three are always visible.
     */
    protected void PrintOptions(final POSTillMaster OBJ) {
        try {
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            final TextView txtTitle = (TextView) dlg.findViewById(R.id.title);

            ImageButton btnClose = (ImageButton)dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dlg.dismiss());
            //Buttons
            Button btn1 = (Button)dlg.findViewById(R.id.btn1);
            Button btn2 = (Button)dlg.findViewById(R.id.btn2);
            Button btn3 = (Button)dlg.findViewById(R.id.btn3);
            Button btn4 = (Button)dlg.findViewById(R.id.btn4);
            Button btn5 = (Button)dlg.findViewById(R.id.btn5);

            final String MAIL_PARAM = Utils.Number_Map_String(GENESIS.CO_Param, 58);
            final boolean ENABLE_WHATSAPP = Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y");

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(MAIL_PARAM.isEmpty() ? View.GONE : View.VISIBLE);
            btn4.setVisibility(ENABLE_WHATSAPP ? View.VISIBLE : View.GONE);
            btn5.setVisibility(View.VISIBLE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));
            btn5.setText(Utils.fromHtml("Excel"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);
            btn5.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.excel_50), null, null);
            //Click
            btn1.setOnClickListener(v -> {
                // The slip goes through PrintingTIllReport; unlike the other buttons, this one
                // closes the menu after the print job has been started.
                PrintingTIllReport(OBJ);
                dlg.dismiss();
            });

            btn2.setOnClickListener(view -> {
                dlg.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");

                // Builds the PDF with an empty path argument, the branch record, the till's
                // payouts and the cashback total for its cashup. Any exception returns null, and
                // RxJava 3 delivers a null from fromCallable to onError as a NullPointerException,
                // so a failed build shows "Failed to generate file.." from onError.
                Observable.fromCallable(() -> {
                    try {
                        SysBranch OBJBRANCH = myDB.getSysBranch(OBJ.CO, OBJ.Branch);

                        final double TOTAL_CASHBACK = DOCDB.Total_DOCHeaders_Till_Cashback(OBJ.CO, OBJ.Branch, OBJ.TILLNO, OBJ.CASHUPNO, new String[]{}, new String[]{});
                        List<POSPayout> PAYOUTS = DOCDB.searchPOSPayouts(OBJ.CO, OBJ.Branch, OBJ.TILLNO, OBJ.CASHUPNO, new HashMap<>(), "", 0, 0);
                        return ReportUtils.GenerateTill_Report(curActivity, myDB, "", OBJBRANCH, OBJ, PAYOUTS, TOTAL_CASHBACK);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {

                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull File r) {
                        try {
                            curActivity.dlg.StatusView(false, "");

                            if (r != null) {
                                // The PDF is opened with launchActivity, so any result from the
                                // viewer comes back through the shared callback.
                                Utils.OpenPDF(curActivity, r, launchActivity);
                                dlg.dismiss();
                            } else {
                                curActivity.dlg.ErrorDialog("Failed to generate file..");
                            }
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog("Failed to generate file..");
                    }

                    @Override
                    public void onComplete() { }
                });
            });

            btn3.setOnClickListener(view -> {
                dlg.dismiss();
                Email_Document(OBJ);
            });

            btn4.setOnClickListener(view -> {
                dlg.dismiss();
                WhatsApp_Document(OBJ);
            });

            btn5.setOnClickListener(view -> {
                dlg.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");

                // The Excel report also takes the document and stock databases; a null from the
                // build reaches onError the same way as for the PDF.
                Observable.fromCallable(() -> {
                    try {
                        return ReportUtils.GenerateTill_Report_Excel(curActivity, myDB, DOCDB, STKDB, "", OBJ);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        return null;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {

                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull File r) {
                        try {
                            curActivity.dlg.StatusView(false, "");

                            if (r != null) {
                                // Utils.OpenFile returns a string; a non-empty one is shown as an
                                // error, while an empty one means the file was handed to a viewer.
                                String strRes = Utils.OpenFile(curActivity, r, launchActivity);
                                if (!strRes.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(strRes);
                                }
                                dlg.dismiss();
                            } else {
                                curActivity.dlg.ErrorDialog("Failed to generate file..");
                            }
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog("Failed to generate file..");
                    }

                    @Override
                    public void onComplete() { }
                });
            });
            txtTitle.setText(Utils.fromHtml("Print <b>#" + OBJ.NAME + "</b>"));
            dlg.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Menu of statistics screens for one till; each launches an activity through launchActivity
     * with the till as the POSTILLMASTER extra. Sales and payout stats both open TillStatsActivity
     * and differ only in the TYPE extra.
     */
    protected void DocOptions(final POSTillMaster OBJ) {
        try {
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);

            final TextView txtTitle = (TextView) dlg.findViewById(R.id.title);
            ImageButton btnClose = (ImageButton)dlg.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(view -> {
                dlg.dismiss();
            });

            //Buttons
            Button btn1 = (Button)dlg.findViewById(R.id.btn1);
            Button btn2 = (Button)dlg.findViewById(R.id.btn2);
            Button btn3 = (Button)dlg.findViewById(R.id.btn3);
            Button btn4 = (Button)dlg.findViewById(R.id.btn4);
            Button btn5 = (Button)dlg.findViewById(R.id.btn5);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);

            // Pick-ups are offered only when system setting index 926 equals "Y".
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 926).equalsIgnoreCase("Y")) {
                btn3.setVisibility(View.VISIBLE);
            } else {
                btn3.setVisibility(View.GONE);
            }
            // The Report button gets text, an icon and a click handler below, but stays hidden
            // here.
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("Sales Stats"));
            btn2.setText(Utils.fromHtml("Payout Stats"));
            btn3.setText(Utils.fromHtml("Pick Ups"));
            btn4.setText(Utils.fromHtml("Report"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            //Click
            btn1.setOnClickListener(v -> {
                dlg.dismiss();

                final Intent intent = new Intent(curActivity, TillStatsActivity.class);
                intent.putExtra("POSTILLMASTER", OBJ);
                intent.putExtra("TYPE", "SALES");
                launchActivity.launch(intent);
            });

            btn2.setOnClickListener(v -> {
                dlg.dismiss();

                final Intent intent = new Intent(curActivity, TillStatsActivity.class);
                intent.putExtra("POSTILLMASTER", OBJ);
                intent.putExtra("TYPE", "PAYOUTS");
                launchActivity.launch(intent);
            });

            btn3.setOnClickListener(v -> {
                dlg.dismiss();

                final Intent intent = new Intent(curActivity, TillPickUpsActivity.class);
                intent.putExtra("POSTILLMASTER", OBJ);
                launchActivity.launch(intent);
            });

            btn4.setOnClickListener(v -> {
                dlg.dismiss();

                final Intent intent = new Intent(curActivity, TillStatsActivity.class);
                intent.putExtra("POSTILLMASTER", OBJ);
                intent.putExtra("TYPE", "REPORT");
                launchActivity.launch(intent);
            });
            txtTitle.setText(Utils.fromHtml("<b>Till: #" + OBJ.TILLNO + "</b>"));
            dlg.show();
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Prepares a mail dialog for one till, prefilled with the branch email, a subject and a body,
     * above an HTML summary of the till's tendered totals. Sending does not mail anything
     * directly: it regenerates the PDF and Excel reports, saves a mail trigger pointing at them
     * and then calls Utils.RegisterMailWork.
     */
    private void Email_Document(final POSTillMaster OBJ) {
        try {
            // The branch record is read on the main thread before the dialog is built; its BREmail
            // becomes the default recipient.
            final SysBranch OBJBRANCH = myDB.getSysBranch(OBJ.CO, OBJ.Branch);

            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dialog_send_message);

            TextView txtTitle = (TextView) dlg.findViewById(R.id.title);
            final TextView txtMsg = (TextView) dlg.findViewById(R.id.message);

            ImageButton btnExit = (ImageButton) dlg.findViewById(R.id.btnClose);
            btnExit.setOnClickListener(v ->dlg.dismiss());

            final NoImeEditText txtTo = (NoImeEditText) dlg.findViewById(R.id.txtTo);
            // The recipient, subject and body fields each open the full keyboard and take its
            // value on code "0"; keyboard errors are ignored for these fields.
            txtTo.setOnClickListener(
                    view -> {
                        try {
                            Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> results) {
                                    final String CODE = Utils.Number_Map_String(results, 0);
                                    final String MSG = Utils.Number_Map_String(results, 1);
                                    final String VALUE = Utils.Number_Map_String(results, 2);

                                    if (CODE.equalsIgnoreCase("0")) {
                                        txtTo.setText(VALUE);
                                    } else {
                                        curActivity.dlg.ErrorDialog(MSG);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable err) { }
                            });
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
            );

            final NoImeEditText txtSubject = (NoImeEditText) dlg.findViewById(R.id.txtSubject);
            final TextInputLayout vwSubject = (TextInputLayout) dlg.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(
                    view -> {
                        try {
                            Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> results) {
                                    final String CODE = Utils.Number_Map_String(results, 0);
                                    final String MSG = Utils.Number_Map_String(results, 1);
                                    final String VALUE = Utils.Number_Map_String(results, 2);

                                    if (CODE.equalsIgnoreCase("0")) {
                                        txtSubject.setText(VALUE);
                                    } else {
                                        curActivity.dlg.ErrorDialog(MSG);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable err) { }
                            });
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
            );

            final NoImeEditText txtMessage = (NoImeEditText) dlg.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(
                    view -> {
                        try {
                            Utils.OpenFullKeyboard(curActivity, txtMessage, false, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> results) {
                                    final String CODE = Utils.Number_Map_String(results, 0);
                                    final String MSG = Utils.Number_Map_String(results, 1);
                                    final String VALUE = Utils.Number_Map_String(results, 2);

                                    if (CODE.equalsIgnoreCase("0")) {
                                        txtMessage.setText(VALUE);
                                    } else {
                                        curActivity.dlg.ErrorDialog(MSG);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable err) { }
                            });
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
            );

            Button button = (Button) dlg.findViewById(R.id.button);

            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder strMSG = new StringBuilder();

            strMSG.append("<b>");
            strMSG.append(OBJ.NAME);
            strMSG.append("</b><br>");
            strMSG.append("Till Number: <b>");
            strMSG.append(OBJ.TILLNO);
            strMSG.append("</b><br>");

            // A cashup number is listed only when it is positive, and each tender line appears
            // only for an amount above zero, so zero or negative amounts leave no line.
            if (OBJ.CASHUPNO > 0) {
                strMSG.append("Cashup Number: <b>");
                strMSG.append(OBJ.CASHUPNO);
                strMSG.append("</b>");
            }

            final double  TOTAL_TENDERED;
            if (OBJ.CASH > 0) {
                strMSG.append("<br>Tendered Cash: <b>");
                strMSG.append(Utils.format2Decimal(OBJ.CASH));
                strMSG.append("</b>");
            }

            if (OBJ.CREDITCARDS > 0) {
                strMSG.append("<br>Tendered Cards: <b>");
                strMSG.append(Utils.format2Decimal(OBJ.CREDITCARDS));
                strMSG.append("</b>");
            }

            if (OBJ.VOUCHERS > 0) {
                strMSG.append("<br>Tendered Vouchers: <b>");
                strMSG.append(Utils.format2Decimal(OBJ.VOUCHERS));
                strMSG.append("</b>");
            }

            if (OBJ.CHEQUES > 0) {
                strMSG.append("<br>Tendered Cheques: <b>");
                strMSG.append(Utils.format2Decimal(OBJ.CHEQUES));
                strMSG.append("</b>");
            }

            if (OBJ.TRANSFERS > 0) {
                strMSG.append("<br>Tendered Transfers: <b>");
                strMSG.append(Utils.format2Decimal(OBJ.TRANSFERS));
                strMSG.append("</b>");
            }

            // The four extra tender amounts are added into one "Tendered Other" line. Example:
            // 20.00 + 0 + 5.50 + 0 gives 25.50, formatted by Utils.format2Decimal.
            TOTAL_TENDERED = OBJ.TENDERAMOUNT1 + OBJ.TENDERAMOUNT2 + OBJ.TENDERAMOUNT3 + OBJ.TENDERAMOUNT4;

            if (TOTAL_TENDERED > 0) {
                strMSG.append("<br>Tendered Other: <b>");
                strMSG.append(Utils.format2Decimal(TOTAL_TENDERED));
                strMSG.append("</b>");
            }

            txtMsg.setText(Utils.fromHtml(strMSG.toString()));
            txtMsg.setVisibility(View.VISIBLE);

            txtTo.setText(OBJBRANCH.BREmail);
            // Example subject for cashup 12 on till 101: "Cashup Report #12[101]".
            txtSubject.setText("Cashup Report #" + OBJ.CASHUPNO + "[" + OBJ.TILLNO + "]");
            txtMessage.setText("Please find attached document.");

            button.setOnClickListener(view -> {
                final String TO = Objects.requireNonNull(txtTo.getText()).toString();
                final String MESSAGE = Objects.requireNonNull(txtMessage.getText()).toString();
                final String SUBJECT = Objects.requireNonNull(txtSubject.getText()).toString();

                // Recipient, subject and body must all be non-empty; the first empty one gets an
                // inline error and nothing is generated.
                if (TO.isEmpty()) {
                    txtTo.setError("Please enter to address(s)");
                    return;
                }

                if (SUBJECT.isEmpty()) {
                    txtSubject.setError("Please enter subject");
                    return;
                }

                if (MESSAGE.isEmpty()) {
                    txtMessage.setError("Please enter message body");
                    return;
                }

                curActivity.dlg.StatusView(true, "Generating file(s)...");

                Observable.fromCallable(() -> {
                    SparseArray<String> results = new SparseArray<>();
                    try {
                        // The trigger starts with TRIES 0 and STATUS "0", task CASHUP_REPORT, the
                        // cashup number as DOCNO and the till number as ACCOUNT, stamped with the
                        // current date, time and user code.
                        MailTrigger mailTrigger = new MailTrigger();
                        mailTrigger.CO = OBJ.CO;
                        mailTrigger.BRANCH = OBJ.Branch;
                        mailTrigger.TASK_ACTION = "";
                        mailTrigger.TRIES = 0;
                        mailTrigger.TASK = "CASHUP_REPORT";
                        mailTrigger.MAIL_TO = TO;
                        mailTrigger.MAIL_BODY = MESSAGE;
                        mailTrigger.MAIL_SUBJECT = SUBJECT;
                        mailTrigger.DOCNO = String.valueOf(OBJ.CASHUPNO);
                        mailTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                        mailTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                        mailTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                        mailTrigger.STATUS = "0";
                        mailTrigger.STOCKCODE = "";
                        mailTrigger.LINKCODE = "";
                        mailTrigger.ACCOUNT = OBJ.TILLNO;
                        //Get Data
                        List<POSPayout> PAYOUTS = DOCDB.searchPOSPayouts(OBJ.CO, OBJ.Branch, OBJ.TILLNO, OBJ.CASHUPNO, new HashMap<>(), "", 0, 0);

                        // The PDF goes to GENESIS.PDF_DIR as CASHUP_<cashup>.pdf, for example
                        // CASHUP_12.pdf. A file of that name is deleted first so the attachment is
                        // rebuilt from current data; delete errors are ignored.
                        final String FILE_NAME = "CASHUP_" + OBJ.CASHUPNO + ".pdf";
                        final File INVOICES_FILE = new File(GENESIS.PDF_DIR, FILE_NAME);

                        try {
                            if (INVOICES_FILE != null) {
                                if (INVOICES_FILE.exists()) {
                                    INVOICES_FILE.delete();
                                }
                            }
                        } catch (Exception ignored) { }

                        final double TOTAL_CASHBACK = DOCDB.Total_DOCHeaders_Till_Cashback(OBJ.CO, OBJ.Branch, OBJ.TILLNO, OBJ.CASHUPNO, new String[]{}, new String[]{});
                        // PARAM_1 gets the PDF path only when a file was produced, and PARAM_2
                        // below gets the Excel path on the same condition, so a trigger can be
                        // saved with either of them unset.
                        File F_PDF = ReportUtils.GenerateTill_Report(curActivity, myDB, INVOICES_FILE.getPath(), OBJBRANCH, OBJ, PAYOUTS, TOTAL_CASHBACK);
                        if (F_PDF != null) {
                            mailTrigger.PARAM_1 = F_PDF.getAbsolutePath();
                        }
                        //Generate Report
                        String F_NAME_EX = "CASHUP_" + OBJ.CASHUPNO + "_SHEETS.xlsx";
                        // The Excel file goes to GENESIS.EXCEL_DIR as CASHUP_<cashup>_SHEETS.xlsx
                        // and is also deleted first if present.
                        File F_EXCEL = new File(GENESIS.EXCEL_DIR, F_NAME_EX);
                        try {
                            if (F_EXCEL != null) {
                                if (F_EXCEL.exists()) {
                                    F_EXCEL.delete();
                                }
                            }
                        } catch (Exception ignored) { }

                        File F_EXCEL_FILE = ReportUtils.GenerateTill_Report_Excel(curActivity, myDB, DOCDB, STKDB, F_EXCEL.getPath(), OBJ);
                        if (F_EXCEL_FILE != null) {
                            mailTrigger.PARAM_2 = F_EXCEL_FILE.getAbsolutePath();
                        }

                        // The outcome of saving the trigger sets the result: "0" when
                        // updateMailTrigger returns true, "X" otherwise.
                        if (myDB.updateMailTrigger(mailTrigger)) {
                            results.put(0, "0");
                            results.put(1,"Mail Trigger Saved");
                        } else {
                            results.put(0, "X");
                            results.put(1,"Failed to create Mail trigger");
                        }
                    } catch (Exception e) {
                        e.fillInStackTrace();
                        results.put(0, "X");
                        results.put(1,e.getMessage());
                    }
                    return results;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) { }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> r) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // Utils.RegisterMailWork is called before the code is checked, so it
                            // runs even when the trigger was not saved.
                            String TAG_RE = "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID;
                            Utils.RegisterMailWork(curActivity, TAG_RE);

                            final String CODE = Utils.Number_Map_String(r, 0);
                            final String MSG = Utils.Number_Map_String(r, 1);

                            if (CODE.isEmpty()) {
                                curActivity.dlg.ErrorDialog(MSG);
                                return;
                            }

                            if (CODE.equalsIgnoreCase("0")) {
                                curActivity.dlg.SuccessDialog(MSG);
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
                            }
                        } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                        curActivity.dlg.ErrorDialog("Failed to generate file..");
                    }

                    @Override
                    public void onComplete() { }
                });

                // The dialog closes once the job is subscribed; the result appears later in its
                // own success or error dialog.
                dlg.dismiss();
            });
            txtTitle.setText(Utils.fromHtml("eMail <b>#" + OBJ.CASHUPNO + "</b>"));
            dlg.show();

        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Sends the till's PDF report through GenChatUtil to a phone number that defaults to the
     * branch telephone. Unlike Email_Document, the fields are not checked for emptiness and no
     * trigger is queued: the send happens inside the background job itself.
     */
    private void WhatsApp_Document(final POSTillMaster OBJ) {
        try {
            final SysBranch OBJBRANCH = myDB.getSysBranch(OBJ.CO, OBJ.Branch);

            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dialog_send_message);

            TextView txtTitle = (TextView) dlg.findViewById(R.id.title);
            final TextView txtMsg = (TextView) dlg.findViewById(R.id.message);

            ImageButton btnExit = (ImageButton) dlg.findViewById(R.id.btnClose);
            btnExit.setOnClickListener(v ->dlg.dismiss());

            final NoImeEditText txtTo = (NoImeEditText) dlg.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(
                    view -> {
                        try {
                            Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> results) {
                                    final String CODE = Utils.Number_Map_String(results, 0);
                                    final String MSG = Utils.Number_Map_String(results, 1);
                                    final String VALUE = Utils.Number_Map_String(results, 2);

                                    if (CODE.equalsIgnoreCase("0")) {
                                        txtTo.setText(VALUE);
                                    } else {
                                        curActivity.dlg.ErrorDialog(MSG);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable err) { }
                            });
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
            );

            final NoImeEditText txtMessage = (NoImeEditText) dlg.findViewById(R.id.txtMessage);
            txtMessage.setOnClickListener(
                    view -> {
                        try {
                            Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> results) {
                                    final String CODE = Utils.Number_Map_String(results, 0);
                                    final String MSG = Utils.Number_Map_String(results, 1);
                                    final String VALUE = Utils.Number_Map_String(results, 2);

                                    if (CODE.equalsIgnoreCase("0")) {
                                        txtMessage.setText(VALUE);
                                    } else {
                                        curActivity.dlg.ErrorDialog(MSG);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable err) { }
                            });
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
            );

            Button button = (Button) dlg.findViewById(R.id.button);

            StringBuilder strMSG = new StringBuilder();

            strMSG.append("<b>");
            strMSG.append(OBJ.NAME);
            strMSG.append("</b><br>");
            strMSG.append("Till Number: <b>");
            strMSG.append(OBJ.TILLNO);
            strMSG.append("</b><br>");

            if (OBJ.CASHUPNO > 0) {
                strMSG.append("Cashup Number: <b>");
                strMSG.append(OBJ.CASHUPNO);
                strMSG.append("</b>");
            }

            final double TOTAL_TENDERED;
            if (OBJ.CASH > 0) {
                strMSG.append("<br>Tendered Cash: <b>");
                strMSG.append(Utils.format2Decimal(OBJ.CASH));
                strMSG.append("</b>");
            }

            if (OBJ.CREDITCARDS > 0) {
                strMSG.append("<br>Tendered Cards: <b>");
                strMSG.append(Utils.format2Decimal(OBJ.CREDITCARDS));
                strMSG.append("</b>");
            }

            if (OBJ.VOUCHERS > 0) {
                strMSG.append("<br>Tendered Vouchers: <b>");
                strMSG.append(Utils.format2Decimal(OBJ.VOUCHERS));
                strMSG.append("</b>");
            }

            if (OBJ.CHEQUES > 0) {
                strMSG.append("<br>Tendered Cheques: <b>");
                strMSG.append(Utils.format2Decimal(OBJ.CHEQUES));
                strMSG.append("</b>");
            }

            if (OBJ.TRANSFERS > 0) {
                strMSG.append("<br>Tendered Transfers: <b>");
                strMSG.append(Utils.format2Decimal(OBJ.TRANSFERS));
                strMSG.append("</b>");
            }

            TOTAL_TENDERED = OBJ.TENDERAMOUNT1 + OBJ.TENDERAMOUNT2 + OBJ.TENDERAMOUNT3 + OBJ.TENDERAMOUNT4;

            if (TOTAL_TENDERED > 0) {
                strMSG.append("<br>Tendered Other: <b>");
                strMSG.append(Utils.format2Decimal(TOTAL_TENDERED));
                strMSG.append("</b>");
            }

            txtMsg.setText(Utils.fromHtml(strMSG.toString()));
            txtMsg.setVisibility(View.VISIBLE);

            txtTo.setText(OBJBRANCH.BRTel);
            txtMessage.setText("Please find attached document.");

            // Recipient and message are read when the send button is pressed, so values typed
            // through the keyboard after the prefill are used.
            button.setOnClickListener(view -> {
                final String TO = Objects.requireNonNull(txtTo.getText()).toString();
                final String MESSAGE = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");

                Observable.fromCallable(() -> {
                    SparseArray<String> results = new SparseArray<>();
                    try {
                        // Sending needs a registered profile, an account from
                        // GenChatUtil.getAccount with a non-empty ACCOUNT, and a balance that
                        // still covers one rate after paying for this message. Example: BALANCE 10
                        // with CHAT_RATE 4 gives 6 >= 4 and sends; BALANCE 7 gives 3 < 4 and is
                        // refused. A null account and an empty ACCOUNT both give the same
                        // not-found message with the profile's S2SCODE.
                        if (GENESIS.CurrentProfile != null) {
                            //Check Account genChatPrepaid
                            genChatPrepaid OBJAccount = GenChatUtil.getAccount();
                            if (OBJAccount != null) {
                                if (!OBJAccount.ACCOUNT.isEmpty()) {
                                    if ((OBJAccount.BALANCE - OBJAccount.CHAT_RATE) >= OBJAccount.CHAT_RATE) {
                                        //Get Data
                                        final String CAPTION = "Cashup Report #" + OBJ.CASHUPNO;
                                        List<POSPayout> PAYOUTS = DOCDB.searchPOSPayouts(OBJ.CO, OBJ.Branch, OBJ.TILLNO, OBJ.CASHUPNO, new HashMap<>(), "", 0, 0);

                                        // The PDF is rebuilt at
                                        // GENESIS.PDF_DIR/CASHUP_<cashup>.pdf after any old file
                                        // of that name is deleted, the same path the mail flow
                                        // uses.
                                        final String FILE_NAME = "CASHUP_" + OBJ.CASHUPNO + ".pdf";
                                        final File INVOICES_FILE = new File(GENESIS.PDF_DIR, FILE_NAME);

                                        try {
                                            if (INVOICES_FILE != null) {
                                                if (INVOICES_FILE.exists()) {
                                                    INVOICES_FILE.delete();
                                                }
                                            }
                                        } catch (Exception ignored) { }

                                        final double TOTAL_CASHBACK = DOCDB.Total_DOCHeaders_Till_Cashback(OBJ.CO, OBJ.Branch, OBJ.TILLNO, OBJ.CASHUPNO, new String[]{}, new String[]{});
                                        // The SparseArray from SendPrepaidPDF replaces results as
                                        // is, so its own code and message decide which dialog is
                                        // shown.
                                        File F_PDF = ReportUtils.GenerateTill_Report(curActivity, myDB, INVOICES_FILE.getPath(), OBJBRANCH, OBJ, PAYOUTS, TOTAL_CASHBACK);
                                        //Send
                                        results = GenChatUtil.SendPrepaidPDF(TO, CAPTION, MESSAGE, F_PDF);

                                    } else {
                                        results.put(0, "E-0006");
                                        results.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                    }
                                } else {
                                    results.put(0, "E-0006");
                                    results.put(1, "Sorry, genChat Account[" + GENESIS.CurrentProfile.S2SCODE + "] not found!");
                                }
                            } else {
                                results.put(0, "E-0006");
                                results.put(1, "Sorry, genChat Account[" + GENESIS.CurrentProfile.S2SCODE + "] not found!");
                            }
                        } else {
                            results.put(0, "E-0006");
                            results.put(1, "Sorry, App is Not Registered!");
                        }
                    } catch (Exception ex) {
                        ex.fillInStackTrace();

                        results.put(0, "E-0006");
                        results.put(1, ex.getMessage());
                        results.put(2, "");
                    }
                    return results;
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {

                    @Override
                    public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@io.reactivex.rxjava3.annotations.NonNull SparseArray<String> results) {
                        try {
                            curActivity.dlg.StatusView(false, "");

                            final String CODE = Utils.Number_Map_String(results, 0);
                            final String MSG = Utils.Number_Map_String(results, 1);

                            if (CODE.isEmpty()) {
                                curActivity.dlg.ErrorDialog(MSG);
                                return;
                            }

                            if (CODE.equalsIgnoreCase("0")) {
                                curActivity.dlg.SuccessDialog(MSG);
                            } else {
                                curActivity.dlg.ErrorDialog(MSG);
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
                    public void onComplete() { }
                });
                dlg.dismiss();
            });

            txtTitle.setText(Utils.fromHtml("WhatsApp <b>#" + OBJ.CASHUPNO + "</b>"));
            dlg.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Builds the till slip on the io thread and sends it on the main thread to the printer type in
     * PRINTER_DEVICE. The slip text comes from myPrinter.MyTillReport with the branch, payouts,
     * pick-ups and cashback total of the till's cashup, plus an optional logo.
     */
    private void PrintingTIllReport(POSTillMaster tillReport) {
        curActivity.dlg.StatusView(true, "Printing Till Report...");

        Observable.fromCallable(() -> {
            StringBuilder strRES = new StringBuilder();
            // A null till, or an exception while building the report, returns the empty
            // StringBuilder; onNext then returns early, so nothing prints and no message appears.
            if (tillReport != null) {
                Bitmap bitmapShop = null;
                //Company Logo
                try {
                    // The logo is fetched only when system setting index 956 equals "Y". Its
                    // request is built from the server URL, the app id, a height of 100 and the
                    // profile's server code, company and branch. A failed fetch leaves the bitmap
                    // null and the slip is still built.
                    boolean USE_COMPANY_LOGO = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y");
                    if (USE_COMPANY_LOGO) {
                        StringBuilder imageUrl = new StringBuilder();
                        imageUrl.append(GENESIS.connection.ServerURL);
                        imageUrl.append("V2/LOCAL-IMAGE/");
                        imageUrl.append(GENESIS.CURRENT_APPID);
                        imageUrl.append("/IMAGESMALL?h=100");

                        StringBuilder param = new StringBuilder();
                        param.append(imageUrl.toString());
                        param.append("&client=");
                        param.append(GENESIS.CurrentProfile.ServerCode);
                        param.append("&co=");
                        param.append(GENESIS.CurrentProfile.CO);
                        param.append("&branch=");
                        param.append(GENESIS.CurrentProfile.BRANCH);

                        bitmapShop = Utils.getBitmapFromURL(param.toString());
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                try {
                    SysBranch OBJBRANCH = myDB.getSysBranch(tillReport.CO, tillReport.Branch);

                    final double TOTAL_CASHBACK = DOCDB.Total_DOCHeaders_Till_Cashback(tillReport.CO, tillReport.Branch, tillReport.TILLNO, tillReport.CASHUPNO, new String[]{}, new String[]{});
                    List<POSPayout> PAYOUTS = DOCDB.searchPOSPayouts(tillReport.CO, tillReport.Branch, tillReport.TILLNO, tillReport.CASHUPNO, new HashMap<>(), "", 0, 0);
                    List<POSTillPickup> PICKUPS = myDB.getPOSTillPickups(tillReport.CO, tillReport.Branch, tillReport.TILLNO, tillReport.CASHUPNO);

                    return myPrinter.MyTillReport(myDB, bitmapShop, tillReport, OBJBRANCH, PAYOUTS, PICKUPS, TOTAL_CASHBACK);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
            return strRES;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<StringBuilder>() {

            @Override
            public void onSubscribe(@io.reactivex.rxjava3.annotations.NonNull Disposable d) { }

            @Override
            public void onNext(@io.reactivex.rxjava3.annotations.NonNull StringBuilder r) {
                curActivity.dlg.StatusView(false, "");
                if (r != null) {
                    try {
                        if (r.toString().isEmpty()) {
                            return;
                        }

                        // Each of the five named printer types has its own send call on myPrinter.
                        // A result code "0" counts as printed and, with ASK_TO_CUT_SLIP set, shows
                        // a one-button prompt asking to cut the receipt in dialog_view. Any other
                        // code shows a toast of "Oops" followed by the message from key 1.
                        switch (PRINTER_DEVICE.toUpperCase()) {
                            case "NET":
                                SparseArray<String> netRes = myPrinter.Print_Raw_Slip(r.toString());
                                if (Utils.Number_Map_String(netRes, 0).equalsIgnoreCase("0")) {
                                    if (ASK_TO_CUT_SLIP) {
                                        dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_view.setContentView(R.layout.dialog_icon_button1);
                                        TextView txtMsg = (TextView)dialog_view.findViewById(R.id.message);
                                        TextView txtTitle = (TextView)dialog_view.findViewById(R.id.title);
                                        ImageButton btnClose = (ImageButton) dialog_view.findViewById(R.id.btnClose);
                                        Button button = (Button)dialog_view.findViewById(R.id.btnYes);
                                        button.setText("[OK]");

                                        btnClose.setOnClickListener(view -> {
                                            dialog_view.dismiss();
                                        });

                                        button.setOnClickListener(view -> {
                                            dialog_view.dismiss();
                                        });

                                        txtTitle.setText(Html.fromHtml("Receipt!!"));
                                        txtMsg.setText(Html.fromHtml("Please Cut The Receipt!!"));

                                        dialog_view.show();
                                    }
                                } else {
                                    Toast.makeText(curActivity, "Oops" + Utils.Number_Map_String(netRes, 1), Toast.LENGTH_LONG).show();
                                }
                                break;
                            case "BT":
                                SparseArray<String> btRes = myPrinter.BTPrintData(r.toString());
                                if (Utils.Number_Map_String(btRes, 0).equalsIgnoreCase("0")) {
                                    if (ASK_TO_CUT_SLIP) {
                                        dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_view.setContentView(R.layout.dialog_icon_button1);
                                        TextView txtMsg = (TextView)dialog_view.findViewById(R.id.message);
                                        TextView txtTitle = (TextView)dialog_view.findViewById(R.id.title);
                                        ImageButton btnClose = (ImageButton) dialog_view.findViewById(R.id.btnClose);
                                        Button button = (Button)dialog_view.findViewById(R.id.btnYes);
                                        button.setText("[OK]");

                                        btnClose.setOnClickListener(view -> {
                                            dialog_view.dismiss();
                                        });

                                        button.setOnClickListener(view -> {
                                            dialog_view.dismiss();
                                        });

                                        txtTitle.setText(Html.fromHtml("Receipt!!"));
                                        txtMsg.setText(Html.fromHtml("Please Cut The Receipt!!"));

                                        dialog_view.setOnDismissListener(dialog -> { });
                                        dialog_view.show();

                                    }
                                } else {
                                    Toast.makeText(curActivity, "Oops" + Utils.Number_Map_String(btRes, 1), Toast.LENGTH_LONG).show();
                                }
                                break;
                            case "USB":
                                SparseArray<String> usbRes = myPrinter.printUsb("", r.toString());
                                if (Utils.Number_Map_String(usbRes, 0).equalsIgnoreCase("0")) {
                                    if (ASK_TO_CUT_SLIP) {
                                        dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_view.setContentView(R.layout.dialog_icon_button1);
                                        TextView txtMsg = (TextView)dialog_view.findViewById(R.id.message);
                                        TextView txtTitle = (TextView)dialog_view.findViewById(R.id.title);
                                        ImageButton btnClose = (ImageButton) dialog_view.findViewById(R.id.btnClose);
                                        Button button = (Button)dialog_view.findViewById(R.id.btnYes);
                                        button.setText("[OK]");

                                        btnClose.setOnClickListener(view -> {
                                            dialog_view.dismiss();
                                        });

                                        button.setOnClickListener(view -> {
                                            dialog_view.dismiss();
                                        });

                                        txtTitle.setText(Html.fromHtml("Receipt!!"));
                                        txtMsg.setText(Html.fromHtml("Please Cut The Receipt!!"));

                                        dialog_view.setOnDismissListener(dialog -> { });
                                        dialog_view.show();
                                    }
                                } else {
                                    Toast.makeText(curActivity, "Oops" + Utils.Number_Map_String(usbRes, 1), Toast.LENGTH_LONG).show();
                                }
                                break;
                            case "SERIAL":
                                SparseArray<String> serialRes = myPrinter.printSerial(r.toString());
                                if (Utils.Number_Map_String(serialRes, 0).equalsIgnoreCase("0")) {
                                    if (ASK_TO_CUT_SLIP) {
                                        dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_view.setContentView(R.layout.dialog_icon_button1);
                                        TextView txtMsg = (TextView)dialog_view.findViewById(R.id.message);
                                        TextView txtTitle = (TextView)dialog_view.findViewById(R.id.title);
                                        ImageButton btnClose = (ImageButton) dialog_view.findViewById(R.id.btnClose);
                                        Button button = (Button)dialog_view.findViewById(R.id.btnYes);
                                        button.setText("[OK]");

                                        btnClose.setOnClickListener(view -> {
                                            dialog_view.dismiss();
                                        });

                                        button.setOnClickListener(view -> {
                                            dialog_view.dismiss();
                                        });

                                        txtTitle.setText(Html.fromHtml("Receipt!!"));
                                        txtMsg.setText(Html.fromHtml("Please Cut The Receipt!!"));

                                        dialog_view.setOnDismissListener(dialog -> { });

                                        dialog_view.show();
                                    }
                                } else {
                                    Toast.makeText(curActivity, "Oops" + Utils.Number_Map_String(serialRes, 1), Toast.LENGTH_LONG).show();
                                }
                                break;
                            case "SUNMI":
                                SparseArray<String> sunmiRes = myPrinter.Print_woyou_raw(r.toString());
                                if (Utils.Number_Map_String(sunmiRes, 0).equalsIgnoreCase("0")) {
                                    if (ASK_TO_CUT_SLIP) {
                                        dialog_view = new GenesisDialog(curActivity, Gravity.CENTER);
                                        dialog_view.setContentView(R.layout.dialog_icon_button1);
                                        TextView txtMsg = (TextView)dialog_view.findViewById(R.id.message);
                                        TextView txtTitle = (TextView)dialog_view.findViewById(R.id.title);
                                        ImageButton btnClose = (ImageButton) dialog_view.findViewById(R.id.btnClose);
                                        Button button = (Button)dialog_view.findViewById(R.id.btnYes);
                                        button.setText("[OK]");

                                        btnClose.setOnClickListener(view -> {
                                            dialog_view.dismiss();
                                        });

                                        button.setOnClickListener(view -> {
                                            dialog_view.dismiss();
                                        });

                                        txtTitle.setText(Html.fromHtml("Receipt!!"));
                                        txtMsg.setText(Html.fromHtml("Please Cut The Receipt!!"));

                                        dialog_view.setOnDismissListener(dialog -> { });

                                        dialog_view.show();
                                    }
                                } else {
                                    Toast.makeText(curActivity, "Oops" + Utils.Number_Map_String(sunmiRes, 1), Toast.LENGTH_LONG).show();
                                }
                                break;
                            default:
                                // An unlisted type names the configured value in a not-supported
                                // toast; an empty setting asks the user to set up a printer.
                                if (!PRINTER_DEVICE.isEmpty()) {
                                    Toast.makeText(curActivity,  "Printer[" + PRINTER_DEVICE + "] Not Supported!!", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(curActivity,  "Please Setup Printer!!", Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                    } catch (Exception e) {
                        Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onError(@io.reactivex.rxjava3.annotations.NonNull Throwable e) {
                Toast.makeText(curActivity, e.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() { }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Inflates the layout and sets up what the other methods rely on, in this order: host
     * activity, title, a new dialog helper, database and printer helpers, printer settings,
     * parameter reload, and only then the controls, because loadMain_Controls starts the first
     * load. With no host activity nothing is set up, a toast is shown and the bare layout is
     * returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_till_masters, parent, false);

        this.curActivity = (MyAppActivity)this.getActivity();
        if (this.curActivity != null) {
            this.curActivity.setTitle("Till Masters");
            //Load Dialog
            this.curActivity.dlg = new DialogUtils(this.curActivity);
            if (this.myDB == null) this.myDB = new hubDB(this.curActivity);
            if (this.DOCDB == null) this.DOCDB = new documentDB(this.curActivity);
            // The database and printer helpers are created only once per fragment instance.
            if (this.STKDB == null) this.STKDB = new stockDB(curActivity);
            if (this.myPrinter == null) this.myPrinter =  new MyPrinter(curActivity);

            // Printer type and cut-prompt flag are read once per view creation, so a settings
            // change takes effect only when this view is created again.
            this.PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
            this.ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
            //Verify Params
            if (GENESIS.NeedsParamRestart()) {
                GENESIS.LoadLocalParameters(curActivity);
            }
            //Load Controls
            loadHeader_Controls(v);
            loadEmpty_Controls(v);
            loadMain_Controls(v);
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return v;
    }

    /**
     * Runs when the fragment itself is destroyed, not when its view is, so the helpers created in
     * onCreateView survive view recreation on the back stack. Each close sits in its own try, so
     * one failure does not stop the others.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            this.myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (this.STKDB != null) this.STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (this.DOCDB != null) this.DOCDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (this.myPrinter != null) this.myPrinter.closeAll();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
