/*
 * Lists stock-take batch headers page by page and lets the user view a batch's lines or send it
 * out as a printed slip, a PDF, a queued email or a WhatsApp message. Searches, printing and file
 * generation run on the RxJava io scheduler, and their results come back on the main thread, where
 * the views are updated. The helper methods report to each other through ActionListenerCallback
 * with a SparseArray: key 0 holds a code where "0" means success, key 1 holds a message and key 2
 * may hold text. The search state (query, date, last_page) and the slip map are fields shared
 * between the handlers. The database helpers are created in onCreateView, and CloseAllDB runs from
 * both onPause and onDestroy.
 */
package za.co.melsania.standalonetill.views.ui.docs;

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
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.MailTrigger;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.PrintUtil;
import za.co.melsania.standalonetill.views.widgets.RecyclerSTKTAKEHDRAdapter;

/**
 * A Fragment that keeps its view references, search state and database helpers in fields, so that
 * listeners built in loadMain_Controls and callbacks from background loads all work on the same
 * objects. RefreshMethod is the one path that fills the list, and DocOptions and PrintOptions are
 * the entry points for row actions.
 */
public class StockTakesFragment extends Fragment {
    /**
     * The host activity, cast in onCreateView. Its dlg field is replaced there with a new
     * DialogUtils, and every status view, error dialog and success dialog in this class goes
     * through it.
     */
    private MyAppActivity curActivity;
    private View EmptyView;
    private TextView MessageEmpty;
    private RecyclerView listDoc;
    /**
     * edtDate holds a date in yyyy/MM/dd form, the same pattern used to parse it back when the
     * picker opens. RefreshMethod sends its raw text as the TranDate filter.
     */
    private TextInputEditText edtWords, edtDate;
    /**
     * Loaded with a single entry in loadMain_Controls. Changing the selection reloads page 1, and
     * RefreshMethod strips the selected text into queryType.
     */
    private Spinner spTypes;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    GenesisDialog dialog_view;
    /**
     * The page of the most recent RefreshMethod call. A swipe refresh reloads this page instead of
     * going back to page 1.
     */
    int last_page = 1;
    /**
     * Rows per page, passed to searchSTKSTakeHeads together with the requested page number.
     */
    final int page_max = 10;
    TextView txtFooter;
    /**
     * Slip text keyed by print job id, for example "BATCH_42" for batch 42. PrintingSale clears it
     * on the main thread and fills it on the io thread, then PrintLoop reads it back on the main
     * thread once the background step has reported.
     */
    final HashMap<String, StringBuilder> mySlips = new HashMap<>();
    /**
     * Read from system setting 30 in onCreateView and passed unchanged to PrintUtil.PrintJobs.
     */
    private String PRINTER_DEVICE = "";
    /**
     * True when system setting 40 equals "Y", ignoring case. When true, PrintLoop shows a cut
     * prompt after a successful print and waits for it to close before reporting.
     */
    private boolean ASK_TO_CUT_SLIP;

    RecyclerSTKTAKEHDRAdapter objAdapter;
    /**
     * The database helpers are created together in onCreateView and closed together by CloseAllDB.
     * myDB also carries paging totals and an error string from its last search, which
     * RefreshMethod and ShowPagination read.
     */
    documentDB myDB;
    hubDB mDB;
    stockDB STKDB;
    private MyPrinter myPrinter;
    accountDB ACCDB;
    LOCAL_SESSION session;
    /**
     * Only queryType gets an initial value here, so query and queryDate start as null. This is why
     * RefreshMethod replaces a null query with "".
     */
    String query, queryDate, queryType = "";

    /**
     * Returns to the previous entry on the parent fragment manager's back stack. Wired to the
     * power button in the header.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Renders the activity title as HTML, so it must run after onCreateView has called setTitle.
     */
    void loadHeader_Controls(View view) {
        ImageView btnPower = view.findViewById(R.id.btnPower);
        TextView txtHeader = view.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));

        btnPower.setOnClickListener(v -> Out());
    }

    /**
     * Looks up the empty-state panel and its message. This must run before the first load reaches
     * ShowRecords, which uses both views.
     */
    void loadEmpty_Controls(View view) {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }

    /**
     * Clears the text and date filters, moves the type spinner back to its first entry and reloads
     * page 1. This throws away the current page position.
     */
    protected void ResetSearch() {
        try {
            edtWords.setText("");
            query = "";
            edtDate.setText("");
            spTypes.setSelection(0);

            RefreshMethod(1);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Binds the search bar, list, pager and footer and attaches their listeners. The view ids come
     * from two R classes, the shared library's and this app's, so each lookup has to use the class
     * that defines that id.
     */
    void loadMain_Controls(View view) {
        try {
            Button btnReset = view.findViewById(za.co.melsania.standalonetill.R.id.btnReset);
            btnReset.setOnClickListener(v -> ResetSearch());

            edtWords = view.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            edtDate = view.findViewById(za.co.melsania.standalonetill.R.id.edtDate);

            spTypes = view.findViewById(za.co.melsania.standalonetill.R.id.spTypes);

            listDoc = view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = view.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // Stops the pull-to-refresh spinner at once, because RefreshMethod shows its own
            // status view, then reloads the page last shown.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            // On key-down, Enter, numpad Enter and Search commit the trimmed text as the query and
            // restart at page 1. Returning true consumes those keys; any other key returns false
            // and is handled normally.
            edtWords.setOnKeyListener((view1, i, keyEvent) -> {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            });
            // query is a fragment field, so when the view is rebuilt the box shows the last
            // committed search again.
            edtWords.setText(query);
            // Tapping the box opens the app's full on-screen keyboard instead of the system one.
            // Its callback returns a code at key 0, a message at key 1 and the typed text at key
            // 2.
            edtWords.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String TAG_CODE = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String STRING = Utils.Number_Map_String(result, 2);

                            // Code "0" means the text was accepted. It becomes both the visible
                            // text and the query before page 1 is loaded; any other code shows the
                            // returned message as an error.
                            if (TAG_CODE.equalsIgnoreCase("0")) {
                                edtWords.setText(STRING);
                                query = STRING;

                                RefreshMethod(1);

                                edtWords.requestFocus();
                            } else curActivity.dlg.ErrorDialog(MSG);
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
                    // The current field text is parsed so the picker opens on the date already
                    // chosen. The field's hint is used as the picker's title.
                    Date date = Utils.String2Date("yyyy/MM/dd", Objects.requireNonNull(edtDate.getText())
                            .toString());
                    Utils.OpenDatePicker(curActivity, Objects.requireNonNull(edtDate.getHint()).toString(), "",
                            date, new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> result) {
                                    String TAG_CODE = Utils.Number_Map_String(result, 0);
                                    String MSG = Utils.Number_Map_String(result, 1);
                                    String STRING = Utils.Number_Map_String(result, 2);

                                    if (TAG_CODE.equalsIgnoreCase("0")) {
                                        // The query is re-read from the text box, so text typed
                                        // but never committed with Enter still takes part in the
                                        // date search.
                                        query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                        // This must come before RefreshMethod, which reads the
                                        // date filter from the field and not from STRING.
                                        edtDate.setText(STRING);
                                        RefreshMethod(1);
                                    } else curActivity.dlg.ErrorDialog(MSG);
                                }

                                @Override
                                public void onActionError(Throwable error) {

                                }
                            });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            // Any selection change reloads page 1. A Spinner also reports its initial selection
            // once it is laid out, and that callback is what performs the first load, since
            // onCreateView never calls RefreshMethod itself.
            spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    // The text box is re-read here too, so a type change keeps any search text
                    // already typed.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });
            // The only option offered; RefreshMethod passes the selected string through
            // Utils.StripCode to get queryType.
            String[] XXX = {"0 - ALL"};
            ArrayAdapter<String> dataAdapterx = new ArrayAdapter<>(curActivity,
                    android.R.layout.simple_spinner_item, XXX);
            dataAdapterx.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spTypes.setAdapter(dataAdapterx);
            spTypes.setSelection(0);

            edtWords.requestFocus();
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * true shows the list and hides the empty panel, false does the reverse. The empty message is
     * set on every call, so it is in place before the panel is first shown.
     */
    private void ShowRecords(boolean flag) {
        MessageEmpty.setText(Utils.fromHtml("No batch count found!!"));

        if (flag) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the footer and page buttons from myDB.PAGE_NUM and myDB.TOTAL_PAGES, which are left
     * by the last searchSTKSTakeHeads call. With current page 3 of 7 the row is "<<", "2", an
     * accented "3", "4", ">>". Page 1 of 7 gives "1", "2", ">>", and page 7 of 7 gives "<<", "6",
     * "7". One page in total shows only "1/1" with no buttons. A total of 0 falls to the else
     * branch, which shows the record count instead.
     */
    private void ShowPagination(int current_page, List<STKSTakeHead> data) {
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + (myDB.PAGE_NUM) + "/" + (myDB.TOTAL_PAGES) + "</b>"));
            vwPager.removeAllViews();

            LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btnParam.setMargins(5, 5, 5, 5);

            // The outer check already guarantees TOTAL_PAGES > 0. This adds that there is more
            // than one page and that the current page is in range; otherwise only the footer is
            // drawn.
            if (myDB.TOTAL_PAGES > 0 && myDB.TOTAL_PAGES != 1 && current_page <= myDB.TOTAL_PAGES) {
                int end_range = current_page + 2, i;
                boolean mUseFirstAsAccentButton = true;

                // The first-page and previous-page buttons appear only when some page comes before
                // this one.
                if (current_page > 1) {
                    Button b = new Button(curActivity);
                    b.setLayoutParams(btnParam);
                    b.setTag(1);
                    b.setText("<<");
                    b.setHint("First Page");
                    // The target page is carried in the view tag. setTag(1) boxes the int as an
                    // Integer, so the cast back is valid.
                    b.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(b);
                    mUseFirstAsAccentButton = false;

                    // This loop runs once, for i = current_page - 1. The i > 0 check keeps page 0
                    // from appearing.
                    for (i = current_page - 1; i < current_page; i++) {
                        if (i > 0) {
                            b = new Button(curActivity);
                            b.setLayoutParams(btnParam);
                            b.setTag(i);
                            b.setText(String.valueOf(i));
                            b.setHint("Page " + i);
                            b.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                            vwPager.addView(b);
                        }
                    }
                }

                // The three branches build the same accented button for the current page. None of
                // them gets a click listener, so tapping the current page does nothing.
                int buttonAccent = za.co.melsania.standalonetill.R.style.buttonAccent;
                if (mUseFirstAsAccentButton) {
                    Button b = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                    b.setLayoutParams(btnParam);
                    b.setTag(current_page);
                    b.setText(String.valueOf(current_page));
                    b.setHint("Page " + current_page);
                    vwPager.addView(b);
                } else if (current_page == myDB.TOTAL_PAGES) {
                    Button b = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                    b.setLayoutParams(btnParam);
                    b.setTag(current_page);
                    b.setText(String.valueOf(current_page));
                    b.setHint("Page " + current_page);
                    vwPager.addView(b);
                } else {
                    Button b = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                    b.setLayoutParams(btnParam);
                    b.setTag(current_page);
                    b.setText(String.valueOf(current_page));
                    b.setHint("Page " + current_page);
                    vwPager.addView(b);
                }

                // end_range is current_page + 2, so this adds at most the single next page. The
                // TOTAL_PAGES check drops it on the last page.
                for (i = (current_page + 1); i < end_range; i++) {
                    if (i <= myDB.TOTAL_PAGES) {
                        Button button = new Button(curActivity);
                        button.setLayoutParams(btnParam);
                        button.setTag(i);
                        button.setText(String.valueOf(i));
                        button.setHint("Page " + i);
                        button.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                        vwPager.addView(button);
                    }
                }

                // The last-page button's tag is TOTAL_PAGES, so for 7 pages it jumps straight to
                // 7.
                if (current_page < myDB.TOTAL_PAGES) {
                    Button button = new Button(curActivity);
                    button.setLayoutParams(btnParam);
                    button.setTag(myDB.TOTAL_PAGES);
                    button.setText(">>");
                    button.setHint("Last Page");
                    button.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(button);
                }
            }
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>" + data.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Records the page in last_page, snapshots the filters on the main thread, then runs the
     * search on the io scheduler and rebuilds the pager, adapter and empty state on the main
     * thread. Every search path in the class goes through here.
     */
    private void RefreshMethod(int page) {
        last_page = page;
        queryDate = Objects.requireNonNull(edtDate.getText()).toString();
        // The spinner adapter holds plain strings, so the selected item can be cast to String.
        queryType = Utils.StripCode((String) spTypes.getSelectedItem());

        // query can still be null on the first load, before any search text has been committed.
        if (query == null) query = "";

        curActivity.dlg.StatusView(true, "Loading Records...");

        final Observable<List<STKSTakeHead>> reportObservable = Observable.fromCallable(() -> {
            List<STKSTakeHead> data = new ArrayList<>();
            try {
                // params is a fresh map for each load, so a date filter from an earlier search does
                // not carry over and overlapping loads do not share it.
                HashMap<String, String> params = new HashMap<>();
                if (queryDate != null && !queryDate.isEmpty()) {
                    params.put("TranDate", queryDate);
                }

                // An empty branch list is passed, so the search uses only the profile's own
                // company and branch.
                String[] brlist = {};
                // Any exception is swallowed and the empty list is returned. Errors the database
                // layer records show up through myDB.DBERROR after the list is drawn.
                data = myDB.searchSTKSTakeHeads(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, brlist, query,
                        params, page, page_max);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return data;
        });

        // The database work runs on an io thread and the callbacks on the main thread. The
        // Disposable is not kept, so a load runs to its end even if a newer load has started.
        reportObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<STKSTakeHead>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
            }

            @Override
            public void onNext(@NonNull List<STKSTakeHead> data) {
                // Hides the loading status before the list is rebuilt, whether or not the rebuild
                // succeeds.
                curActivity.dlg.StatusView(false, "");

                try {
                    // Pagination is drawn before the adapter is set; both depend on this load's
                    // results.
                    ShowPagination(page, data);
                    // A fresh adapter is built for each load. The click handlers below capture
                    // this same data list, so a position always indexes the page that is on
                    // screen.
                    objAdapter = new RecyclerSTKTAKEHDRAdapter(data, false);

                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListner(new RecyclerSTKTAKEHDRAdapter.ClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {
                            STKSTakeHead gdoc = data.get(position);
                            if (gdoc != null) {
                                try {
                                    DocOptions(gdoc);
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onEditClick(View v, int position) {

                        }

                        @Override
                        public void onUpdateClick(View v, int position, STKGRVHEAD grvhead) {

                        }

                        @Override
                        public void onDeleteClick(View v, int position) {

                        }

                        @Override
                        public void onPrintClick(View v, int position) {
                            STKSTakeHead gdoc = data.get(position);
                            if (gdoc != null) {
                                try {
                                    PrintOptions(gdoc, new ActionListenerCallback() {
                                        @Override
                                        public void onActionComplete(SparseArray<String> result) {
                                            String TAG_CODE = Utils.Number_Map_String(result, 0);
                                            String MSG = Utils.Number_Map_String(result, 1);

                                            // Only code "0" stays silent. An empty code and any
                                            // other code both show the message. For example,
                                            // closing the email dialog reports "X" with
                                            // "Cancelled", which appears here as an error dialog.
                                            if (!TAG_CODE.isEmpty()) {
                                                if (!TAG_CODE.equalsIgnoreCase("0"))
                                                    curActivity.dlg.ErrorDialog(MSG);
                                            } else curActivity.dlg.ErrorDialog(MSG);
                                        }

                                        @Override
                                        public void onActionError(Throwable error) {
                                            curActivity.dlg.ErrorDialog(error.getMessage());
                                        }
                                    });
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        }
                    });

                    // An empty page shows the empty panel with its "No batch count found!!"
                    // message.
                    ShowRecords(!data.isEmpty());

                    // A database error is shown after the list is drawn, so whatever rows were
                    // returned stay visible behind the dialog.
                    if (!myDB.DBERROR.isEmpty()) curActivity.dlg.ErrorDialog(myDB.DBERROR);
                } catch (Exception unlikely) {
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(unlikely.getMessage());
                }
            }

            @Override
            public void onError(@NonNull Throwable error) {
                curActivity.dlg.ErrorDialog(error.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Shows a two-action dialog for one batch. View opens DOCLinesActivity through launchActivity,
     * whose callback handles what that screen returns. Print hands the batch to PrintOptions and
     * shows any failure it reports.
     */
    protected void DocOptions(STKSTakeHead gdoc) {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            // This dialog layout and its ids come from this app's R class, while PrintOptions uses
            // the shared library's layout of the same name.
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);
            TextView txtTitle = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btn1 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);
            Button btn5 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn5);
            Button btn6 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn6);

            // The layout has six buttons; only the first two are used here.
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn5.setVisibility(View.GONE);
            btn6.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("View"));
            btn2.setText(Utils.fromHtml("Print"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.send_to_print_50), null, null);

            btn1.setOnClickListener(v -> {
                Intent intent = new Intent(curActivity, DOCLinesActivity.class);
                // The batch header goes in as the "STKTAKE" extra, so the lines screen receives
                // the header object itself, not just its number.
                intent.putExtra("STKTAKE", gdoc);
                // The activity is launched before the dialog is dismissed; its result comes back
                // through launchActivity.
                launchActivity.launch(intent);
                dialog.dismiss();
            });
            btn2.setOnClickListener(v -> {
                // The outcome is handled as in the list row's print handler: code "0" is silent
                // and any other or empty code shows the message.
                PrintOptions(gdoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        String TAG_CODE = Utils.Number_Map_String(result, 0);
                        String MSG = Utils.Number_Map_String(result, 1);

                        if (!TAG_CODE.isEmpty()) {
                            if (!TAG_CODE.equalsIgnoreCase("0")) curActivity.dlg.ErrorDialog(MSG);
                        } else curActivity.dlg.ErrorDialog(MSG);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        curActivity.dlg.ErrorDialog(error.getMessage());
                    }
                });
                dialog.dismiss();
            });
            txtTitle.setText(Utils.fromHtml("Batch <b>#" + gdoc.BatchNo + "</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Offers up to four ways to output a batch and forwards every outcome to actionListener. Slip
     * and PDF are always shown. eMail appears only when company parameter 58 is non-empty, and
     * Whatsapp only when system parameter 197 is "Y", ignoring case. Any exception while building
     * the dialog goes to onActionError instead of being thrown.
     */
    protected void PrintOptions(STKSTakeHead gdoc, ActionListenerCallback actionListener) {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView txtTitle = dialog.findViewById(R.id.title);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btn1 = dialog.findViewById(R.id.btn1);
            Button btn2 = dialog.findViewById(R.id.btn2);
            Button btn3 = dialog.findViewById(R.id.btn3);
            Button btn4 = dialog.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(Utils.Number_Map_String(GENESIS.CO_Param, 58).isEmpty() ? View.GONE : View.VISIBLE);
            btn4.setVisibility(Utils.Number_Map_String(GENESIS.SYS_Param, 197).equalsIgnoreCase("Y") ? View.VISIBLE : View.GONE);

            btn1.setText(Utils.fromHtml("Slip"));
            btn2.setText(Utils.fromHtml("PDF"));
            btn3.setText(Utils.fromHtml("eMail"));
            btn4.setText(Utils.fromHtml("Whatsapp"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.print_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.pdf_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.mail_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.whatsapp_50), null, null);

            // PrintingSale runs asynchronously, so the dialog closes as soon as printing has
            // started and the result reaches actionListener later.
            btn1.setOnClickListener(v -> {
                PrintingSale(gdoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        actionListener.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        actionListener.onActionError(error);
                    }
                });
                dialog.dismiss();
            });
            btn2.setOnClickListener(v -> {
                // The chooser is dismissed before the status view appears, so the progress message
                // is not hidden behind it.
                dialog.dismiss();
                curActivity.dlg.StatusView(true, "Generating file...");
                final Observable<File> reportObservable = Observable.fromCallable(() -> {
                    File xFile = null;
                    try {
                        // Branch, warehouse and count summary are read on the io thread. A failure
                        // in any of them leaves xFile null, which onNext reports as "X".
                        SysBranch sysBranch = mDB.getSysBranch(gdoc.CO, gdoc.BRANCH);
                        SYSWH sysWh = mDB.getSysWH(gdoc.CO, gdoc.BRANCH, gdoc.WH);
                        List<STKSTakeSummary> summary = myDB.getSTKSTakeSummary(gdoc.CO, gdoc.BRANCH, gdoc.BatchNo);
                        // An empty path is passed here. The email and WhatsApp flows instead pass
                        // PDF_DIR/COUNT_<batch>.pdf.
                        xFile = PrintUtil.GenerateSTKTAKE_PDF(curActivity, sysBranch, "", gdoc, sysWh, summary);
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    return xFile;
                });
                reportObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<File>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull File Filex) {
                        curActivity.dlg.StatusView(false, "");

                        try {
                            // A generated file is opened with Utils.OpenPDF and then reported as
                            // "0"/"Done". A null file is reported through onActionComplete with
                            // code "X", not as an error.
                            if (Filex != null) {
                                Utils.OpenPDF(curActivity, Filex);
                                SparseArray<String> result = new SparseArray<>();
                                result.put(0, "0");
                                result.put(1, "Done");
                                actionListener.onActionComplete(result);
                            } else {
                                SparseArray<String> result = new SparseArray<>();
                                result.put(0, "X");
                                result.put(1, "Failed to generate file..");
                                actionListener.onActionComplete(result);
                            }
                        } catch (Exception e) {
                            actionListener.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        // The callable catches its own exceptions, so a NullPointerException here
                        // means it returned no file.
                        if (error instanceof NullPointerException) {
                            SparseArray<String> result = new SparseArray<>();
                            result.put(0, "X");
                            result.put(1, "Failed to generate file..");
                            actionListener.onActionComplete(result);
                        } else actionListener.onActionError(error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
            });
            // Email_Document opens its own dialog, so this one is closed first. Its outcome is
            // passed on unchanged.
            btn3.setOnClickListener(v -> {
                dialog.dismiss();
                Email_Document(gdoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        actionListener.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        actionListener.onActionError(error);
                    }
                });
            });

            // WhatsApp follows the same pattern as email: close this dialog, then pass the send
            // flow's outcome straight to the caller.
            btn4.setOnClickListener(v -> {
                dialog.dismiss();
                WhatsApp_Document(gdoc, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> result) {
                        actionListener.onActionComplete(result);
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        actionListener.onActionError(error);
                    }
                });
            });
            txtTitle.setText(Utils.fromHtml("Print <b>#" + gdoc.BatchNo + "</b>"));
            dialog.show();

        } catch (Exception e) {
            actionListener.onActionError(e);
        }
    }
    /**
     * Opens a compose dialog prefilled with the branch email, the batch details as subject and a
     * default body, along with an HTML summary of the batch. Send checks the three fields, then on
     * the io thread regenerates the PDF and stores a MailTrigger row that points at it. Each send
     * then calls Utils.RegisterMailWork. Closing the dialog reports "X"/"Cancelled".
     */
    private void Email_Document(STKSTakeHead gdoc, ActionListenerCallback actionListener) {
        try {
            // The branch is read on the calling (main) thread before the dialog is built. A
            // failure here lands in the outer catch and is reported through onActionError.
            SysBranch sysBranch = mDB.getSysBranch(gdoc.CO, gdoc.BRANCH);

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView txtTitle = dialog.findViewById(R.id.title);
            TextView txtMessage = dialog.findViewById(R.id.message);
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);

            btnClose.setOnClickListener(v -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                actionListener.onActionComplete(result);
                dialog.dismiss();
            });

            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            // Each text field opens the full on-screen keyboard when tapped. Code "0" copies the
            // typed text into the field; any other code shows the message.
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String TAG_CODE = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String STRING = Utils.Number_Map_String(result, 2);

                            if (TAG_CODE.equalsIgnoreCase("0")) {
                                txtTo.setText(STRING);
                            } else curActivity.dlg.ErrorDialog(MSG);
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            final NoImeEditText txtSubject = dialog.findViewById(R.id.txtSubject);
            final TextInputLayout vwSubject = dialog.findViewById(R.id.vwSubject);
            txtSubject.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSubject, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String TAG_CODE = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String STRING = Utils.Number_Map_String(result, 2);

                            if (TAG_CODE.equalsIgnoreCase("0")) {
                                txtSubject.setText(STRING);
                            } else curActivity.dlg.ErrorDialog(MSG);
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            final NoImeEditText txtMessage1 = dialog.findViewById(R.id.txtMessage);
            txtMessage1.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage1, false, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String TAG_CODE = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String STRING = Utils.Number_Map_String(result, 2);

                            if (TAG_CODE.equalsIgnoreCase("0")) {
                                txtMessage1.setText(STRING);
                            } else curActivity.dlg.ErrorDialog(MSG);
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            Button btnSend = dialog.findViewById(R.id.button);

            // The subject row is made visible here; the WhatsApp flow uses the same layout without
            // it.
            vwSubject.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();

            // Upper-casing lets "o" match "O" as well. A code outside O, C, P and A is shown as
            // stored, and a null Status throws here and ends up in the outer catch.
            switch (gdoc.Status.toUpperCase()) {
                case "O": {
                    sb.append("Status: <b>").append("OPEN").append("</b><br>");
                }
                break;

                case "C": {
                    sb.append("Status: <b>").append("Counting").append("</b><br>");
                }
                break;

                case "P": {
                    sb.append("Status: <b>").append("Pending Adjustment").append("</b><br>");
                }
                break;

                case "A": {
                    sb.append("Status: <b>").append("Adjusted (Closed)").append("</b><br>");
                }
                break;

                default: {
                    sb.append("Status: <b>").append(gdoc.Status).append("</b><br>");
                }
                break;
            }

            // Money values go through Utils.format2Decimal so the summary shows two decimals. The
            // batch date is shown as stored.
            sb.append("<br>Count Value: <b>").append(Utils.format2Decimal(gdoc.CountValue)).append("</b><br>");
            sb.append("Stock Value: <b>").append(Utils.format2Decimal(gdoc.StockValue)).append("</b><br>");
            sb.append("Adjust Value: <b>").append(Utils.format2Decimal(gdoc.AdjustValue)).append("</b><br>");
            sb.append("Batch Date: <b>").append(gdoc.BatchDate).append("</b>");

            txtMessage.setText(Utils.fromHtml(sb.toString()));
            txtMessage.setVisibility(View.VISIBLE);

            txtTo.setText(sysBranch.BREmail);
            txtSubject.setText(gdoc.Details);
            txtMessage1.setText("Please find attached document.");

            btnSend.setOnClickListener(v -> {
                String xToAddress = Objects.requireNonNull(txtTo.getText()).toString();
                String xMessage = Objects.requireNonNull(txtMessage1.getText()).toString();
                String xSubject = Objects.requireNonNull(txtSubject.getText()).toString();

                // Checks run in order and only the first empty field gets an error. With all three
                // empty, only the To field is marked and nothing is sent.
                if (xToAddress.isEmpty())
                    txtTo.setError("Please enter to address(s)");
                else if (xSubject.isEmpty()) txtSubject.setError("Please enter subject");
                else if (xMessage.isEmpty()) txtMessage1.setError("Please enter message body");
                else {
                    curActivity.dlg.StatusView(true, "Generating file(s)...");
                    final Observable<SparseArray<String>> reportObservable = Observable.fromCallable(() -> {
                        SparseArray<String> result = new SparseArray<>();
                        try {
                            MailTrigger mailTrigger = new MailTrigger();
                            mailTrigger.CO = gdoc.CO;
                            mailTrigger.BRANCH = gdoc.BRANCH;
                            // The trigger is stored with TRIES 0 and STATUS "0". TASK and TXTP are
                            // both "STKTAKE", and DOCNO is the batch number as text.
                            mailTrigger.TASK_ACTION = "";
                            mailTrigger.TRIES = 0;
                            mailTrigger.TASK = "STKTAKE";
                            mailTrigger.MAIL_TO = xToAddress;
                            mailTrigger.MAIL_BODY = xMessage;
                            mailTrigger.MAIL_SUBJECT = xSubject;
                            mailTrigger.TXTP = "STKTAKE";
                            mailTrigger.DOCNO = String.valueOf(gdoc.BatchNo);
                            mailTrigger.REQ_DATE = GENESIS.dateFormat.format(new Date());
                            mailTrigger.REQ_TIME = GENESIS.timeFormat.format(new Date());
                            mailTrigger.REQ_USER = GENESIS.CURRENT_USERCODE;
                            mailTrigger.STATUS = "0";
                            mailTrigger.STOCKCODE = "";
                            mailTrigger.LINKCODE = "";
                            mailTrigger.ACCOUNT = "";
                            SYSWH sysWh = mDB.getSysWH(gdoc.CO, gdoc.BRANCH, gdoc.WH);
                            List<STKSTakeSummary> summary = myDB.getSTKSTakeSummary(gdoc.CO, gdoc.BRANCH, gdoc.BatchNo);
                            // For batch 42 the file is PDF_DIR/COUNT_42.pdf. An existing copy is
                            // deleted first so the attachment is built from the current data, and
                            // a failed delete is ignored.
                            String xGuidPath = "COUNT_" + gdoc.BatchNo;
                            String xPath = xGuidPath + ".pdf";
                            File cPath = new File(GENESIS.PDF_DIR, xPath);
                            try {
                                if (cPath.exists())
                                    cPath.delete();
                            } catch (Exception e) {
                                e.fillInStackTrace();
                            }
                            File xFile = PrintUtil.GenerateSTKTAKE_PDF(curActivity, sysBranch, cPath.getPath(), gdoc,
                                    sysWh, summary);
                            // If PDF generation returns null, the trigger is still saved, just
                            // without PARAM_1.
                            if (xFile != null) mailTrigger.PARAM_1 = xFile.getAbsolutePath();
                            // The result code follows updateMailTrigger's boolean: true gives
                            // "0"/"Mail Trigger Saved", false gives "X".
                            if (mDB.updateMailTrigger(mailTrigger)) {
                                result.put(0, "0");
                                result.put(1, "Mail Trigger Saved");
                            } else {
                                result.put(0, "X");
                                result.put(1, "Failed to create Mail trigger");
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            result.put(0, "X");
                            result.put(1, ex.getMessage());
                        }
                        return result;
                    });
                    reportObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                            subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> result) {
                                    curActivity.dlg.StatusView(false, "");

                                    try {
                                        // RegisterMailWork is called for every result, whether or
                                        // not the trigger was saved, and then the result goes to
                                        // the caller.
                                        Utils.RegisterMailWork(curActivity, "MAIL_SERVER_GENESIS-SYSTEMS-" + GENESIS.CURRENT_APPID);
                                        actionListener.onActionComplete(result);
                                    } catch (Exception e) {
                                        actionListener.onActionError(e);
                                    }
                                }

                                @Override
                                public void onError(@NonNull Throwable error) {
                                    actionListener.onActionError(error);
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                    // The dialog closes as soon as the background save starts; completion arrives
                    // later through actionListener.
                    dialog.dismiss();
                }
            });

            txtTitle.setText(Utils.fromHtml("eMail <b>#" + gdoc.BatchNo + "</b>"));
            dialog.show();

        } catch (Exception e) {
            e.fillInStackTrace();
            actionListener.onActionError(e);
        }
    }

    /**
     * Like Email_Document, but sends the PDF through GenChatUtil.SendPrepaidPDF to a number
     * prefilled from the branch phone. The subject is fixed as "Stock Taking #<batch>", and no
     * subject field is shown. Send starts at once with whatever the fields hold, and the call's
     * own result is passed on.
     */
    private void WhatsApp_Document(STKSTakeHead gdoc, ActionListenerCallback actionListener) {
        try {
            SysBranch sysBranch = mDB.getSysBranch(gdoc.CO, gdoc.BRANCH);

            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_send_message);
            TextView txtTitle = dialog.findViewById(R.id.title);
            TextView txtMessage = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> {
                SparseArray<String> result = new SparseArray<>();
                result.put(0, "X");
                result.put(1, "Cancelled");
                actionListener.onActionComplete(result);
                dialog.dismiss();
            });

            final NoImeEditText txtTo = dialog.findViewById(R.id.txtTo);
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String TAG_CODE = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String STRING = Utils.Number_Map_String(result, 2);

                            if (TAG_CODE.equalsIgnoreCase("0")) {
                                txtTo.setText(STRING);
                            } else curActivity.dlg.ErrorDialog(MSG);
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });

            final NoImeEditText txtMessage1 = dialog.findViewById(R.id.txtMessage);
            txtMessage1.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage1, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String TAG_CODE = Utils.Number_Map_String(result, 0);
                            String MSG = Utils.Number_Map_String(result, 1);
                            String STRING = Utils.Number_Map_String(result, 2);

                            if (TAG_CODE.equalsIgnoreCase("0")) {
                                txtMessage1.setText(STRING);
                            } else curActivity.dlg.ErrorDialog(MSG);
                        }

                        @Override
                        public void onActionError(Throwable error) {

                        }
                    });
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }
            });
            Button btnSend = dialog.findViewById(R.id.button);

            StringBuilder sb = new StringBuilder();

            switch (gdoc.Status.toUpperCase()) {
                case "O": {
                    sb.append("Status: <b>").append("OPEN").append("</b><br>");
                }
                break;

                case "C": {
                    sb.append("Status: <b>").append("Counting").append("</b><br>");
                }
                break;

                case "P": {
                    sb.append("Status: <b>").append("Pending Adjustment").append("</b><br>");
                }
                break;

                case "A": {
                    sb.append("Status: <b>").append("Adjusted (Closed)").append("</b><br>");
                }
                break;

                default: {
                    sb.append("Status: <b>").append(gdoc.Status).append("</b><br>");
                }
                break;
            }

            sb.append("<br>Count Value: <b>").append(Utils.format2Decimal(gdoc.CountValue)).append("</b><br>");
            sb.append("Stock Value: <b>").append(Utils.format2Decimal(gdoc.StockValue)).append("</b><br>");
            sb.append("Adjust Value: <b>").append(Utils.format2Decimal(gdoc.AdjustValue)).append("</b><br>");
            sb.append("Batch Date: <b>").append(gdoc.BatchDate).append("</b>");

            txtMessage.setText(Utils.fromHtml(sb.toString()));
            txtMessage.setVisibility(View.VISIBLE);
            // The recipient defaults to the branch phone number; the user can overwrite it through
            // the on-screen keyboard.
            txtTo.setText(sysBranch.BRTel);
            txtMessage1.setText("Please find attached document.");

            btnSend.setOnClickListener(v -> {
                String xToAddress = Objects.requireNonNull(txtTo.getText()).toString();
                String xMessage = Objects.requireNonNull(txtMessage1.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                final Observable<SparseArray<String>> reportObservable = Observable.fromCallable(() -> {
                    SparseArray<String> result = new SparseArray<>();
                    try {
                        // The checks run in order, and each failure stores code "E-0006" with its
                        // own message and skips the rest. The order is: app registered, account
                        // found with a non-empty ACCOUNT, then enough balance.
                        boolean ERROR = false;
                        if (GENESIS.CurrentProfile == null) {
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, App is Not Registered!");
                            ERROR = true;
                        }
                        if (!ERROR) {
                            genChatPrepaid account = GenChatUtil.getAccount();
                            if (account == null || account.ACCOUNT.isEmpty()) {
                                result.put(0, "E-0006");
                                result.put(1, "Sorry, genChat Account not found!");
                                ERROR = true;
                            }
                            if (!ERROR) {
                                double balance = account.BALANCE;
                                // Sending needs at least two message charges in credit. With
                                // CHAT_RATE 0.50, a balance of 0.90 leaves 0.40, which is below
                                // 0.50, so the send is refused; a balance of 1.00 leaves exactly
                                // 0.50 and goes ahead.
                                if ((balance - account.CHAT_RATE) < account.CHAT_RATE) {
                                    result.put(0, "E-0006");
                                    result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                    ERROR = true;
                                }

                                if (!ERROR) {
                                    String xSubject = "Stock Taking #" + gdoc.BatchNo;
                                    SYSWH sysWh = mDB.getSysWH(gdoc.CO, gdoc.BRANCH, gdoc.WH);
                                    List<STKSTakeSummary> summary = myDB.getSTKSTakeSummary(gdoc.CO, gdoc.BRANCH, gdoc.BatchNo);
                                    String xGuidPath = "COUNT_" + gdoc.BatchNo;
                                    String xPath = xGuidPath + ".pdf";
                                    File cPath = new File(GENESIS.PDF_DIR, xPath);
                                    try {
                                        if (cPath.exists())
                                            cPath.delete();
                                    } catch (Exception e) {
                                        e.fillInStackTrace();
                                    }
                                    // The PDF is generated inline as the attachment argument, and
                                    // the SparseArray from SendPrepaidPDF replaces result
                                    // entirely.
                                    result = GenChatUtil.SendPrepaidPDF(xToAddress, xSubject, xMessage,
                                            PrintUtil.GenerateSTKTAKE_PDF(curActivity, sysBranch, cPath.getPath(), gdoc,
                                                    sysWh, summary));
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Exceptions are reported as "E-0006" with the message, and key 2 is
                        // cleared to "".
                        ex.fillInStackTrace();
                        result.put(0, "E-0006");
                        result.put(1, ex.getMessage());
                        result.put(2, "");
                    }
                    return result;
                });
                reportObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> result) {
                                try {
                                    // The status view is hidden inside the try, so an exception
                                    // from it is also passed to actionListener.
                                    curActivity.dlg.StatusView(false, "");
                                    actionListener.onActionComplete(result);
                                } catch (Exception err) {
                                    actionListener.onActionError(err);
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable error) {
                                actionListener.onActionError(error);
                            }

                            @Override
                            public void onComplete() {
                            }
                        });
                dialog.dismiss();
            });
            txtTitle.setText(Utils.fromHtml("WhatsApp <b>#" + gdoc.BatchNo + "</b>"));
            dialog.show();

        } catch (Exception e) {
            e.fillInStackTrace();
            actionListener.onActionError(e);
        }
    }

    /**
     * Closes each helper that was created. Each close has its own try, so one failure does not
     * stop the others. The null checks cover the case where onCreateView had no activity and
     * created nothing.
     */
    void CloseAllDB() {
        try {
            if (mDB != null) mDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (myDB != null) myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        try {
            if (STKDB != null) STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (ACCDB != null) ACCDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Builds the slip text for one batch on the io thread, then calls PrintLoop on the main thread
     * to send it to the printer. Any failure while building comes back as "E-PRINT" and skips
     * printing. mySlips is cleared before the background work starts, so only this batch's slip is
     * printed.
     */
    private void PrintingSale(STKSTakeHead gdoc, ActionListenerCallback actionListener) {
        curActivity.dlg.StatusView(true, "Printing The Slip...");
        mySlips.clear();

        final Observable<SparseArray<String>> reportObservable = Observable.fromCallable(() -> {
            SparseArray<String> result = new SparseArray<>();
            try {
                if (gdoc != null) {
                    Bitmap LOGO = null;
                    try {
                        // The logo is fetched only when system setting 956 is "Y". The URL is
                        // built from the server URL, app id, client code, company and branch. Any
                        // fetch failure leaves LOGO null and the slip is built without it.
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) {
                            String IMAGE_PATH = GENESIS.connection.ServerURL + "V2/" + "LOCAL-IMAGE/" +
                                    GENESIS.CURRENT_APPID + "/IMAGESMALL?h=100";
                            IMAGE_PATH += "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" +
                                    GENESIS.CurrentProfile.CO + "&branch=" +
                                    GENESIS.CurrentProfile.BRANCH;

                            LOGO = Utils.getBitmapFromURL(IMAGE_PATH);
                        }
                    } catch (Exception ignore) {
                        ignore.fillInStackTrace();
                    }
                    // Branch, warehouse and summary are read inside the same callable, so a
                    // database failure becomes an "E-PRINT" result.
                    StringBuilder xSlip = PrintUtil.STKTAKE_Slip(LOGO, mDB.getSysBranch(gdoc.CO, gdoc.BRANCH),
                            gdoc, mDB.getSysWH(gdoc.CO, gdoc.BRANCH, gdoc.WH),
                            myDB.getSTKSTakeSummary(gdoc.CO, gdoc.BRANCH, gdoc.BatchNo), "3");
                    mySlips.put("BATCH_" + gdoc.BatchNo, xSlip);
                }


                // A null gdoc also reaches here and reports "Ready" without adding a slip, so
                // PrintLoop then receives an empty job list.
                result.put(0, "0");
                result.put(1, "Ready");
            } catch (Exception ex) {
                ex.fillInStackTrace();
                result.put(0, "E-PRINT");
                result.put(1, "Exception: " + ex.getMessage());
            }
            return result;
        });

        reportObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        curActivity.dlg.StatusView(false, "");

                        try {
                            String TAG_CODE = Utils.Number_Map_String(result, 0);
                            // Only "0" goes on to printing. Any other code is handed straight to
                            // the caller, which shows its message.
                            if (TAG_CODE.equalsIgnoreCase("0")) {
                                PrintLoop(new ActionListenerCallback() {
                                    @Override
                                    public void onActionComplete(SparseArray<String> result) {
                                        actionListener.onActionComplete(result);
                                    }

                                    @Override
                                    public void onActionError(Throwable error) {
                                        actionListener.onActionError(error);
                                    }
                                });
                            } else {
                                actionListener.onActionComplete(result);
                            }
                        } catch (Exception e) {
                            actionListener.onActionError(e);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable error) {
                        actionListener.onActionError(error);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Turns each slip in mySlips into a MyPrintJob and prints them all through PrintUtil.PrintJobs
     * on the calling (main) thread, using the device from PRINTER_DEVICE. The MyPrinter is created
     * on first use and kept for later prints until onDestroy closes it.
     */
    private void PrintLoop(ActionListenerCallback actionListener) {
        try {
            List<MyPrintJob> jobs = new ArrayList<>();

            for (Map.Entry<String, StringBuilder> entry : mySlips.entrySet()) {
                MyPrintJob job = new MyPrintJob();
                job.JOB_ID = entry.getKey();
                job.PRINT_BODY = entry.getValue().toString();
                jobs.add(job);
            }
            if (myPrinter == null) myPrinter = new MyPrinter(curActivity);

            final SparseArray<String> result = PrintUtil.PrintJobs(curActivity, mDB, myPrinter, PRINTER_DEVICE, jobs);

            // The cut prompt appears only after a successful print with ASK_TO_CUT_SLIP set. Any
            // other code is reported straight away.
            if (Utils.Number_Map_String(result, 0).equalsIgnoreCase("0")) {
                if (ASK_TO_CUT_SLIP) {
                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dialog_icon_button1);
                    TextView txtMessage = dialog.findViewById(R.id.message);
                    TextView txtTitle = dialog.findViewById(R.id.title);
                    ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                    Button btnYes = dialog.findViewById(R.id.btnYes);

                    btnYes.setText(getString(za.co.melsania.standalonetill.R.string.ok));

                    btnClose.setOnClickListener(v -> dialog.dismiss());
                    btnYes.setOnClickListener(v -> dialog.dismiss());

                    txtTitle.setText(Utils.fromHtml("Receipt!!"));
                    String SlipP1 = "Please Cut The Receipt!!";
                    txtMessage.setText(Utils.fromHtml(SlipP1));

                    // The result is reported from the dismiss listener. Both buttons dismiss, so
                    // it is reported once, whichever way the prompt is closed.
                    dialog.setOnDismissListener(dialog1 -> actionListener.onActionComplete(result));
                    dialog.show();
                } else actionListener.onActionComplete(result);
            } else actionListener.onActionComplete(result);
        } catch (Exception e) {
            actionListener.onActionError(e);
        }
    }

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this one
     * must stay.
     */
    public StockTakesFragment() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Steps run in this order: title, dialogs and database helpers first, then the control setup.
     * loadHeader_Controls reads the title, and the spinner's first selection triggers a load that
     * uses myDB and the dialogs. The printer settings only need to be in place before the first
     * print. When there is no activity, everything is skipped and only a toast is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_stock_takes, container, false);
        curActivity = (MyAppActivity) getActivity();

        if (curActivity != null) {
            curActivity.setTitle("Stock Taking Batches");
            curActivity.dlg = new DialogUtils(curActivity);

            myDB = new documentDB(curActivity);
            mDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            ACCDB = new accountDB(curActivity);

            session = new LOCAL_SESSION(getContext());

            loadHeader_Controls(root);
            loadEmpty_Controls(root);
            loadMain_Controls(root);

            PRINTER_DEVICE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 30);
            ASK_TO_CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 40).equalsIgnoreCase("Y");
        } else Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();

        return root;
    }

    /**
     * Closes the database helpers and, if a slip was ever printed, the printer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CloseAllDB();

        try {
            if (myPrinter != null) myPrinter.closeAll();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * The database helpers are closed every time the fragment pauses, not only when it is
     * destroyed.
     */
    @Override
    public void onPause() {
        super.onPause();
        CloseAllDB();
    }

    // Handles the result returned from the batch lines screen
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                // Called on the main thread when DOCLinesActivity, launched from DocOptions,
                // returns. Only RESULT_OK results with data are handled.
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            Bundle b = data.getExtras();

                            // Both values default to "". When both "Message" and "MSG" are
                            // present, "MSG" wins because it is read last.
                            String Status = "", Message = "";

                            if (b != null) {
                                if (b.containsKey("Text")) {
                                    b.getString("Text");
                                }
                                if (b.containsKey("Status")) {
                                    Status = b.getString("Status");
                                }
                                if (b.containsKey("Message")) {
                                    Message = b.getString("Message");
                                }
                                if (b.containsKey("MSG")) {
                                    Message = b.getString("MSG");
                                }
                            }

                            // "XX" passes the same status up to the host activity and finishes it.
                            // "0" shows a success dialog and "1" an error dialog, each only when a
                            // message was returned. Any other status, including "", does nothing.
                            switch (Objects.requireNonNull(Status).trim()) {
                                case "XX": {
                                    Intent returnIntent = new Intent();
                                    returnIntent.putExtra("Status", "XX");
                                    returnIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                    curActivity.finish();
                                }
                                break;

                                case "0": {
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        curActivity.dlg.SuccessDialog(Message);
                                    }
                                }
                                break;

                                case "1": {
                                    if (!Objects.requireNonNull(Message).isEmpty()) {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
    );
}
