/*
 * Shows one company's stored system parameters as a filtered, paged list and lets the user edit a
 * value or import the whole set from the server. A keyword box and a type spinner set the query
 * and CODETYPE fields, and every change funnels into RefreshMethod. RefreshMethod searches the
 * local hubDB on an RxJava io thread and builds the adapter, pager buttons and empty view on the
 * main thread. Edits and imports also run off the main thread, write through myDB, then reload a
 * page. All these paths share the activity's dlg helper for progress and messages and the global
 * GENESIS profile for company and branch.
 */
package za.co.melsania.genesissystems.views.ui;

import static za.co.melsania.genesissystems.control.Utils.fromHtml;
import static za.co.melsania.genesissystems.control.Utils.getDrawable;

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
import android.widget.AdapterView;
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
import androidx.annotation.NonNull;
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

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerParametersAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * The fragment owns its own hubDB for as long as its view exists. It keeps the current filter and
 * page in fields so that refreshes, edits and imports can all reload the same view.
 */
public class ParametersFragment extends Fragment {
    /**
     * Host activity cast in onCreateView. Every dialog, status view and button in this class is
     * built from it, so the methods below assume it is not null.
     */
    private MyAppActivity curActivity;
    /**
     * Opened in onCreateView and closed in onDestroy. Its TOTAL_PAGES and PAGE_NUM fields are read
     * by ShowPagination after each search.
     */
    hubDB myDB;
    /**
     * Page most recently requested through RefreshMethod. A swipe or a saved edit reloads this
     * page, while a new filter or an import goes back to page 1.
     */
    int last_page = 1;
    RecyclerParametersAdapter objAdapter;
    /**
     * Rows per page, passed as the page size to every searchSysParams call.
     */
    final int page_max = 10;
    TextView txtFooter;
    private TextView MessageEmpty;
    private TextInputEditText edtWords;
    private Spinner spTypes;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout vwPager;
    private View EmptyView;
    /**
     * query starts as null and CODETYPE as empty. Both are overwritten from the controls before
     * any filtered load.
     */
    String query, CODETYPE = "";

    /**
     * Empty public constructor, which the fragment framework uses to re-create the fragment.
     */
    public ParametersFragment() {
    }


    /**
     * Leaves the screen by popping this fragment off the parent manager's back stack.
     */
    void Out() {
        getParentFragmentManager().popBackStack();
    }
/**
 * onCreateView sets the activity title first, so the header shows "Parameters", rendered as HTML.
 */
void loadHeader_Controls(@NonNull View view){
    final ImageView btnOut = view.findViewById(R.id.btnPower);
    final TextView txtHeader = view.findViewById(R.id.txtHeader);
    txtHeader.setText(fromHtml(curActivity.getTitle().toString()));
    btnOut.setOnClickListener(view1 -> Out());
}
/**
 * Keeps references to the empty-state panel and its text. ShowRecords switches between this panel
 * and the list.
 */
void loadEmpty_Controls(@NonNull View view){
    EmptyView = view.findViewById(R.id.EmptyForm);
    MessageEmpty = view.findViewById(R.id.txtEmpty);
}
    /**
     * Wires the search controls. Whenever the filter changes, the code reads the box and the
     * spinner again and reloads page 1. Any failure while binding is shown as a toast instead of
     * stopping the fragment.
     */
    void loadMain_Controls(@NonNull View view) {
        // The listeners set up here call RefreshMethod, and RefreshMethod needs the empty-state
        // views. That is why onCreateView calls loadEmpty_Controls before this method.
        try {
            ImageButton btnMenu = view.findViewById(R.id.btnMenu);
btnMenu.setOnClickListener(view2 -> PageOptions());
            edtWords = view.findViewById(R.id.edtWords);
            spTypes = view.findViewById(R.id.spTypes);
            listDoc = view.findViewById(R.id.lstEvents);
            swipeRefreshLayout = view.findViewById(R.id.swiperefresh);
            vwPager = view.findViewById(R.id.pagePager);
            txtFooter = view.findViewById(R.id.txtFooter);

            // A vertical list whose adapter is replaced on every load, not updated in place.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // The swipe spinner is cleared at once because RefreshMethod shows its own "Loading
            // Records..." status. The swipe reloads last_page, so the user stays on the same page.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            // Only the key-down event is handled, so one press of Enter, numpad Enter or Search
            // runs a single search. Returning true consumes those keys, and every other key is
            // passed on.
            edtWords.setOnKeyListener((view2, i, keyEvent) -> {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        case KeyEvent.KEYCODE_SEARCH:
                            // Reads both filters together, so the spinner's current type is
                            // applied along with the new keyword.
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            // StripCode reduces the spinner text to the code that RefreshMethod
                            // switches on ("SYS", "VIP", "CO", "BR" or any other value).
                            CODETYPE = Utils.StripCode(Objects.requireNonNull(spTypes.getSelectedItem()).toString().trim());
                            // A new search always starts at page 1, because the old page number
                            // may not exist for the new filter.
                            RefreshMethod(1);
                            return true;
                    }
                }
                return false;
            });
            // Changing the type re-reads the keyword as well, so both filters stay in step. No
            // explicit first load is made in this class; the list first fills when the spinner
            // reports a selection.
            spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    CODETYPE = Utils.StripCode(Objects.requireNonNull(spTypes.getSelectedItem()).toString().trim());
                    RefreshMethod(1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            // Shows the last query again if the view is rebuilt. On first creation query is still
            // null, and the box shows empty.
            edtWords.setText(query);
            // Tapping the box opens the app's full keyboard helper instead of relying only on the
            // system keyboard.
            edtWords.setOnClickListener(view2 -> {
                try {
                    // The callback returns a SparseArray: key 0 is a result code, key 1 a message
                    // and key 2 the typed text. Code "0" means success.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            // Number_Map_String reads a key from the array. The isEmpty checks
                            // elsewhere in this class treat a missing key as an empty code.
                            String resCode = Utils.Number_Map_String(result, 0);
                            String resMessage = Utils.Number_Map_String(result, 1);
                            String Value = Utils.Number_Map_String(result, 2);
                            // When the keyboard succeeds, the text becomes the query and page 1 is
                            // searched at once. Unlike the key and spinner paths, CODETYPE is not
                            // re-read here. Any other code shows the helper's message.
                            if (resCode.equalsIgnoreCase("0")) {
                                edtWords.setText(Value);
                                query = Value;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(resMessage);
                            }

                        }

                        @Override
                        public void onActionError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }
                    });


                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });



            // Selects the first type and focuses the search box once the listeners are in place.
            spTypes.setSelection(0);
            edtWords.requestFocus();
        } catch (Exception e) {
            // On failure the error is shown as a toast with a "Window Error" prefix, and the rest
            // of the wiring is skipped.
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Methods for Options
     */
    protected void PageOptions() {
        // The menu reuses a shared four-button task dialog layout. Only the second button is
        // shown, as "Import Parameters".
        try {
            final GenesisDialog dlg = new GenesisDialog(curActivity, Gravity.CENTER);
            dlg.setContentView(R.layout.dlg_profile_tasks);
            final TextView title = dlg.findViewById(R.id.title);
            final ImageButton btnClose = dlg.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> dlg.dismiss());
            final Button btn1 = dlg.findViewById(R.id.btn1);
            final Button btn2 = dlg.findViewById(R.id.btn2);
            final Button btn3 = dlg.findViewById(R.id.btn3);
            final Button btn4 = dlg.findViewById(R.id.btn4);
            // The other three buttons are hidden, so the layout's spare actions cannot be reached
            // from this screen.
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn2.setText(fromHtml("Import Parameters"));
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, getDrawable(curActivity, R.drawable.open_link_50), null, null);
            // The menu is closed before the import starts, so the import's own status view is not
            // covered by it.
            btn2.setOnClickListener(view -> {
                dlg.dismiss();
                actImportRecord();

            });


            title.setText(fromHtml("<b>Menu</b>"));
            dlg.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }

    }

    /**
     * Replaces the local parameter tables with the server's copy for the current company. The
     * query and the writes run on an io thread, and the outcome comes back to the main thread as a
     * code and message pair.
     */
    void actImportRecord() {
        try {
            // Blanks app parameters 899 and 898 in the "SYS"/"SYS" group before the import starts.
            // This happens on the calling thread, even if the import later fails.
            myDB.updateAppParam("SYS", "SYS", 899, "");
            myDB.updateAppParam("SYS", "SYS", 898, "");
            // Progress text for the whole import. onNext hides it again.
            curActivity.dlg.StatusView(true, "Please wait...");

            // The callable returns a SparseArray. Key 0 is "0" for success, "X" for a server
            // error, or "E-0006" for no profile or an exception. Key 1 holds the message.
            Observable.fromCallable(() -> {
                final SparseArray<String> result = new SparseArray<>();
                try {
                    // Without a current profile nothing is queried, and the result is E-0006
                    // "Sorry, App is Not Registered!".
                    if (GENESIS.CurrentProfile != null) {
                        // The global API_LICENSE_SKIP flag is saved, set to "Y" for the server
                        // call, and restored after the rows are processed.
                        String APl = GENESIS.API_LICENSE_SKIP;
                        GENESIS.API_LICENSE_SKIP = "Y";
                        // Company and branch are upper-cased before they are quoted into the
                        // query.
                        String CUR_CO = GENESIS.CurrentProfile.CO.toUpperCase();
                        String CUR_BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                        StringBuilder sbErrors = new StringBuilder();
                        StringBuilder sbInfo = new StringBuilder();
                        // Import Parameters
                        String SQL;
                        JsonObject RESPONSE;
                        JsonArray rowArray;
                        curActivity.dlg.StatusView(true, "Importing <strong>System Parameters</strong>...");
                        // Reads every parameter row. Only rows carrying both a company and a
                        // branch are filtered below.
                        SQL = "SELECT [CO],[BRANCH],[PARAMNO],[BRANCH],[MODCODE],[PARAMVALUE],[PARAMNAME]   " +
                                "FROM [SysParameter] WITH(NOLOCK)";
                        // With a profile of CO "ABC" and BRANCH "B1", the filter is [CO]='ABC' AND
                        // [BRANCH] IN ('','B1'). This pulls in both company-wide rows (empty
                        // branch) and rows for the profile's branch. If either value is empty, the
                        // query has no WHERE clause and every company's rows are returned.
                        if ((!CUR_CO.isEmpty()) && (!CUR_BRANCH.isEmpty())) {
                            SQL += " WHERE [CO]=" + Utils.QuotedStr(CUR_CO) + " AND [BRANCH] IN ('',"
                                    + Utils.QuotedStr(CUR_BRANCH) + ") ";
                        }
                        // A null response adds neither info nor errors. The import then reports
                        // code "0" with "Done, nothing Found To Imported".
                        RESPONSE = GENESIS.connection.GetSQLResultJson(SQL, "T");
                        if (RESPONSE != null) {
                            // Only a CODE of "0" counts as success. Any other code adds the
                            // server's MESSAGE to the errors and leaves local data untouched.
                            if (Utils.JSON_String(RESPONSE, "CODE").equalsIgnoreCase("0")) {
                                // Local rows for the company are cleared only after the server
                                // answers successfully, so a failed call keeps the old parameters.
                                myDB.clearSysParams(GENESIS.CurrentProfile.CO);
                                // If a successful response has no RESULT array, the table has been
                                // cleared, nothing is written, and the message says nothing was
                                // imported.
                                if (RESPONSE.get("RESULT") instanceof JsonArray) {
                                    rowArray = RESPONSE.getAsJsonArray("RESULT");
                                    JsonObject jObj;
                                    String MODCODE;
                                    String PARAMVALUE;
                                    String PARAMNAME;
                                    // Each row goes one of two ways. Rows with module "APP" update
                                    // the app parameter store. Every other row becomes a
                                    // SysParameter row.
                                    for (int i = 0; i < rowArray.size(); i++) {
                                        jObj = rowArray.get(i).getAsJsonObject();
                                        if (jObj != null) {
                                            MODCODE = Utils.JSON_String(jObj, "MODCODE");
                                            int PARAMNO = Utils.JSON_Int(jObj, "PARAMNO");
                                            PARAMVALUE = Utils.JSON_String(jObj, "PARAMVALUE");
                                            PARAMNAME = Utils.JSON_String(jObj, "PARAMNAME");
                                            // The module code is compared without regard to case.
                                            if (MODCODE.equalsIgnoreCase("APP")) {
                                                // App parameter numbers listed in
                                                // GENESIS.bad_app_param are skipped. So are local
                                                // entries marked IsSystem "Y", which keeps their
                                                // current values.
                                                if (Arrays.stream(GENESIS.bad_app_param).noneMatch(u -> u == PARAMNO)) {
                                                    if (!myDB.getAppParam("SYS", "SYS", PARAMNO).IsSystem.equalsIgnoreCase("Y")) {
                                                        myDB.updateAppParam("SYS", "SYS", PARAMNO, PARAMVALUE);
                                                    }
                                                }
                                            } else {
                                                // A fresh SysParameter is built for each row, taking
                                                // company, branch, module, number, value and name
                                                // from the JSON.
                                                final SysParameter Params = new SysParameter();
                                                Params.CO = Utils.JSON_String(jObj, "CO");
                                                Params.Branch = Utils.JSON_String(jObj, "BRANCH");
                                                Params.MODCODE = MODCODE;
                                                Params.paramNO = PARAMNO;
                                                Params.paramValue = PARAMVALUE;
                                                Params.paramName = PARAMNAME;
                                                // Rows whose parameter number is zero or less are
                                                // not stored.
                                                if (Params.paramNO > 0) {
                                                    myDB.updateSysParameter(Params);
                                                }
                                            }
                                        }
                                    }
                                    // The count is the number of rows received, including rows
                                    // that the checks above skipped. For example, 40 rows with 3
                                    // skipped APP numbers still reports 40.
                                    sbInfo.append("System Parameters <strong>").append(rowArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                sbErrors.append(Utils.JSON_String(RESPONSE, "MESSAGE")).append("<br/>");
                            }

                        }
                        // Restores the saved license flag once the response has been processed.
                        GENESIS.API_LICENSE_SKIP = APl;
                        // END Parameters
                        if (sbErrors.toString().isEmpty()) {
                            // No server error means success. The message is the import count, or
                            // the "nothing Found" text when no RESULT array was processed.
                            result.put(0, "0");
                            if (sbInfo.toString().isEmpty()) {
                                result.put(1, "Done, nothing Found To Imported");
                            } else {
                                result.put(1, sbInfo.toString());
                            }
                        } else {
                            // A server error gives code "X", with every collected error message,
                            // each followed by a line break.
                            result.put(0, "X");
                            result.put(1, sbErrors.toString());
                        }

                    } else {
                        // Code E-0006 is used both when no profile is loaded and when an exception
                        // is caught below.
                        result.put(0, "E-0006");
                        result.put(1, "Sorry, App is Not Registered!");
                    }

                } catch (Exception e) {
                    e.fillInStackTrace();
                    // On an exception the message becomes the dialog text, and key 2 is set empty.
                    result.put(0, "E-0006");
                    result.put(1, e.getMessage());
                    result.put(2, "");
                }
                return result;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                @Override
                public void onSubscribe(@NonNull Disposable d) {
                }

                // Runs on the main thread after the io work ends.
                @Override
                public void onNext(@NonNull SparseArray<String> result) {
                    try {
                        curActivity.dlg.StatusView(false, "");

                        String resCode = Utils.Number_Map_String(result, 0);
                        String resMessage = Utils.Number_Map_String(result, 1);
                        // A missing code is reported as an error with whatever message came back.
                        if (resCode.isEmpty()) {
                            curActivity.dlg.ErrorDialog(resMessage);
                            return;
                        }

                        // After a success dialog, page 1 is reloaded whether the dialog closes
                        // normally or reports an error. This way the freshly imported data is
                        // shown.
                        if (resCode.equalsIgnoreCase("0")) {
                            curActivity.dlg.SuccessDialog(resMessage, new DialogUtils.DialogListenerCallback() {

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
                            curActivity.dlg.ErrorDialog(resMessage);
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
    }

    /**
     * Switches between the list and the empty panel. The empty text is set on every call, so it is
     * always "No parameters found!!" when shown.
     */
    private void ShowRecords(boolean show) {
        MessageEmpty.setText(fromHtml("No parameters found!!"));
        if (show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Rebuilds the pager row from scratch using myDB.TOTAL_PAGES. When the page count is zero, the
     * footer shows the row count instead.
     */
    private void ShowPagination(final int page, List<SysParameter> items) {
        // If the search left no page count, the else branch shows "Records N" and removes any old
        // buttons.
        if (myDB.TOTAL_PAGES > 0) {
            // The footer shows myDB.PAGE_NUM out of TOTAL_PAGES, for example "3/10".
            txtFooter.setText(fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();
            final LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            lParams1.setMargins(5, 5, 5, 5);
            Button btn1;
            // The same check as the outer condition, so this block only runs when TOTAL_PAGES is
            // above zero.
            if (myDB.TOTAL_PAGES > 0) {
                // A single page, or a requested page beyond the total, gets the footer only and no
                // buttons.
                if ((myDB.TOTAL_PAGES != 1) && (page <= myDB.TOTAL_PAGES)) {
                    // A worked trace for page 3 of 10: "<<" (to 1), "2", an accented "3", "4",
                    // then ">>" (to 10). For page 1 of 10 the row is "1", "2", ">>".
                    int StartPage = 0;
                    // x is the exclusive upper bound, so exactly one following page (page + 1)
                    // gets a button, if that page exists.
                    int x = page + 2;
                    // On page 1 there is no first-page or previous button. StartPage stays at
                    // page, which is not -1, and this picks the first of the current-page
                    // branches.
                    if (page <= 1) {
                        StartPage = page;
                    } else {
                        // From page 2 onward the row starts with "<<" to page 1, followed by the
                        // one page before the current page.
                        StartPage = page - 1;
                        // First Page
                        btn1 = new Button(curActivity);
                        btn1.setLayoutParams(lParams1);
                        btn1.setTag(1);
                        btn1.setText("<<");
                        btn1.setHint("First Page");
                        btn1.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));
                        vwPager.addView(btn1);
                        // Others (-1)
                        for (int i = StartPage; i < page; i++) {
                            if (i > 0) {
                                btn1 = new Button(curActivity);
                                btn1.setLayoutParams(lParams1);
                                btn1.setTag(i);
                                btn1.setText(String.valueOf(i));
                                btn1.setHint("Page " + i);
                                btn1.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));
                                vwPager.addView(btn1);
                            }
                        }
                        StartPage = -1;

                    }
                    // All three branches below add the same accented button for the current page.
                    // It gets no click listener, so the page already shown cannot be reloaded from
                    // the pager.
                    if (StartPage != -1) {
                        // Current Page
                        btn1 = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                        btn1.setLayoutParams(lParams1);
                        btn1.setTag(page);
                        btn1.setText(String.valueOf(page));
                        btn1.setHint("Page " + page);
                        vwPager.addView(btn1);
                    } else if (page == myDB.TOTAL_PAGES) {
                        // Used when the row started with earlier-page buttons and this is the last
                        // page.
                        btn1 = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                        btn1.setLayoutParams(lParams1);
                        btn1.setTag(page);
                        btn1.setText(String.valueOf(page));
                        btn1.setHint("Page " + page);
                        vwPager.addView(btn1);
                    } else {
                        // Used when there were earlier-page buttons and more pages follow.
                        btn1 = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                        btn1.setLayoutParams(lParams1);
                        btn1.setTag(page);
                        btn1.setText(String.valueOf(page));
                        btn1.setHint("Page " + page);
                        vwPager.addView(btn1);
                    }

                    // Next Page
                    for (int i = page + 1; i < x; i++) {
                        // No button is added past the last page. For example, on page 10 of 10
                        // nothing is added here.
                        if (i <= myDB.TOTAL_PAGES) {
                            btn1 = new Button(curActivity);
                            btn1.setLayoutParams(lParams1);
                            btn1.setTag(i);
                            btn1.setText(String.valueOf(i));
                            btn1.setHint("Page " + i);
                            btn1.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));
                            vwPager.addView(btn1);
                        }
                    }

                    // Last Page
                    if (page < myDB.TOTAL_PAGES) {
                        // ">>" appears only when later pages exist, and it jumps to TOTAL_PAGES
                        // through its tag.
                        btn1 = new Button(curActivity);
                        btn1.setLayoutParams(lParams1);
                        btn1.setTag(myDB.TOTAL_PAGES);
                        btn1.setText(">>");
                        btn1.setHint("Last Page");
                        btn1.setOnClickListener(view -> RefreshMethod((Integer) view.getTag()));
                        vwPager.addView(btn1);
                    }
                }
            }
        } else {
            // Without page counts, the footer shows how many rows this load returned.
            txtFooter.setText(fromHtml("Records <b>" + items.size() + "</b>"));
            vwPager.removeAllViews();
        }

    }

    /**
     * Loads one page for the current filters in the background. It then rebuilds the pager,
     * adapter and empty state on the main thread. Every reload in this class goes through here.
     */
    private void RefreshMethod(final int page) {
        // Recorded before the load starts, so a later refresh repeats this page even if this load
        // fails.
        last_page = page;
        // Hidden at the start of onNext.
        curActivity.dlg.StatusView(true, "Loading Records...");


        // Each branch uses the profile's company. CODETYPE decides which branch and module code
        // are passed to the search.
        Observable.fromCallable(() -> {
            try {
                // CODETYPE is never null here: it starts as "" and is only set from StripCode
                // results. A switch on a null String would throw.
                switch (CODETYPE) {
                    // "SYS" and "VIP" pass their own code as the module, with company and branch.
                    // This gives the same call as the default branch.
                    case "SYS":
                        return myDB.searchSysParams(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "SYS", query, page, page_max);
                    case "VIP":
                        return myDB.searchSysParams(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "VIP", query, page, page_max);
                    // "CO" passes an empty branch and an empty module, giving a company-level
                    // search.
                    case "CO":
                        return myDB.searchSysParams(GENESIS.CurrentProfile.CO, "", "", query, page, page_max);
                    // "BR" keeps the profile branch but passes an empty module.
                    case "BR":
                        return myDB.searchSysParams(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", query, page, page_max);
                    // Any other code, including "", is passed through as the module with company
                    // and branch.
                    default:
                        return myDB.searchSysParams(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, CODETYPE, query, page, page_max);
                }
            } catch (Exception e) {
                // The exception is rethrown, so fromCallable forwards it to onError, which shows
                // the message.
                e.fillInStackTrace();
                throw e;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<SysParameter>>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull List<SysParameter> result) {
                // The status is cleared before the results are used, so an exception below still
                // leaves the screen usable.
                curActivity.dlg.StatusView(false, "");
                try {
                    // The pager is built first from the counts myDB holds after the search.
                    ShowPagination(page, result);

                    // A flag handed to the adapter. It is true when the user's access table allows
                    // this parameter type.
                    boolean ADMIN_;
                    // "CO" reads access entry 25, "BR" reads entry 32, and every other type reads
                    // entry 76. Only a value of "Y" (any case) sets the flag.
                    switch (CODETYPE) {
                        case "CO":
                            ADMIN_ = Utils.Number_Map_String(GENESIS.USER_UTL_Access, 25).equalsIgnoreCase("Y");
                            break;
                        case "BR":
                            ADMIN_ = Utils.Number_Map_String(GENESIS.USER_UTL_Access, 32).equalsIgnoreCase("Y");
                            break;
                        case "SYS":
                        case "VIP":
                        default:
                            // "SYS", "VIP" and unknown types all use the same access entry.
                            ADMIN_ = Utils.Number_Map_String(GENESIS.USER_UTL_Access, 76).equalsIgnoreCase("Y");
                            break;
                    }
                    // For the three user names in this check, compared without regard to case, the
                    // flag is set true whatever the access table says.
                    if (GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("JSMITH") || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("ROOT") || GENESIS.CURRENT_SYSUSER.equalsIgnoreCase("SYSADMIN")) {
                        ADMIN_=true;
                    }
                  // A new adapter is created for every page. Positions in the click callbacks
                  // therefore index into this page's result list.
                  objAdapter = new RecyclerParametersAdapter(ADMIN_, result);
                    listDoc.setAdapter(objAdapter);
                    objAdapter.setOnClickListener(new RecyclerParametersAdapter.ClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {

                        }

                        @Override
                        public void onItemLongClick(View v, int position) {

                        }

                        @Override
                        public void onEditClick(View v, int position) {
                            // Edits the row object from this result list directly. EditItem
                            // changes its paramValue in place.
                            final SysParameter Item = result.get(position);
                            if (Item != null) {
                                try {
                                    EditItem(Item);
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onDeleteClick(View v, int position) {

                        }
                    });
                    // An empty page shows the "No parameters found!!" panel instead of the list.
                    ShowRecords(!result.isEmpty());

                } catch (Exception e) {
                    // If building the page fails, the list is hidden and the error is shown.
                    ShowRecords(false);
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

            // Errors from the search are shown in a dialog.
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
     * Methods for Items
     */
        void EditItem(final SysParameter Item) {
            // Opens an input dialog for one parameter's value. On Save it writes the value, a
            // trigger and an audit row in the background, then reloads the current page.
            if (Item != null) {
                try {
                    // Builds the dialog from the shared single-input layout. The message line is
                    // hidden and the input is pre-filled with the current value.
                    final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
                    dialog.setContentView(R.layout.dialog_input);
                    final TextView title = dialog.findViewById(R.id.title);
                    final TextView message = dialog.findViewById(R.id.message);
                    final ImageButton btnClose = dialog.findViewById(R.id.btnClose);
                    final Button button = dialog.findViewById(R.id.button);
                    final TextInputEditText txtInput = dialog.findViewById(R.id.txtInput);
                   // The keyboard helper reports code "0" with the text under key 2. Only on
                   // success is the text copied into the input. Otherwise its message is shown.
                   txtInput.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View view) {
                           try {
                               Utils.OpenFullKeyboard(curActivity, txtInput, true, new ActionListenerCallback() {
                                   @Override
                                   public void onActionComplete(SparseArray<String> result) {
                                       String resCode = Utils.Number_Map_String(result, 0);
                                       String resMessage = Utils.Number_Map_String(result, 1);
                                       String Value = Utils.Number_Map_String(result, 2);
                                       if (resCode.equalsIgnoreCase("0")) {
                                           txtInput.setText(Value);
                                       } else {
                                            curActivity.dlg.ErrorDialog(resMessage);
                                       }
                                   }

                                   @Override
                                   public void onActionError(Throwable e) {
                                     curActivity.dlg.ErrorDialog(e.getMessage());
                                   }
                               });


                           } catch (Exception e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                           }
                       }
                   });
                    // The input layout's hint names the parameter.
                    final TextInputLayout vwInput = dialog.findViewById(R.id.vwInput);
                    btnClose.setOnClickListener(view -> dialog.dismiss());
                    message.setVisibility(View.GONE);

                    // The current value is shown as the starting text, so saving without changes
                    // writes the same value again.
                    txtInput.setText(Item.paramValue);
                    // For parameter 12 named "Timeout" the hint is "#12 - Timeout". With no name
                    // it is "Parameter :# 12".
                    if (!Item.paramName.isEmpty()) {
                        vwInput.setHint("#" + Item.paramNO + " - " + Item.paramName);
                    } else {
                        vwInput.setHint("Parameter :# " + Item.paramNO);
                    }
                    // The save runs in the background. The dialog is dismissed right after the
                    // work is started, without waiting for the result.
                    button.setOnClickListener(view -> {
                        // The previous value is kept for the audit record's OldText and for the
                        // onError path.
                        final String OldValue = Item.paramValue;
                        // The row object is changed in place before the write. updateSysParameter
                        // then receives the new value.
                        Item.paramValue = Objects.requireNonNull(txtInput.getText()).toString();
                        curActivity.dlg.StatusView(true, "Please Wait...");

                        // Returns a SparseArray whose key 0 is "0" on success or "EX" on failure.
                        // Because the keys are added in increasing order, append works like put
                        // here.
                        Observable.fromCallable(() -> {
                            final SparseArray<String> result = new SparseArray<>();
                            try {
                                // The trigger, audit and reload steps run only if the update
                                // reports true.
                                if (myDB.updateSysParameter(Item)) {
                                    // Records an update trigger for this company, branch, module
                                    // and parameter number. The remaining arguments are empty.
                                    myDB.createAppTrigger(Item.CO, Item.Branch, "SYS_PARAM", "UPDATE", Item.MODCODE,
                                            "", "", "", "", String.valueOf(Item.paramNO), "");

                                    // The audit row records the change under module "UTL" and form
                                    // "UTL051". The module code is used as both account and stock
                                    // code, with the old and new text. Both numeric values are 0.
                                    final SysAudit sysAudit = new SysAudit();
                                    String FIELD_DESC = "PARAMETER CHANGE [" + Item.paramNO + "]";
                                    sysAudit.FieldDesc = FIELD_DESC;
                                    sysAudit.CO = GENESIS.CurrentProfile.CO;
                                    sysAudit.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    sysAudit.ModCode = "UTL";
                                    sysAudit.FormCode = "UTL051";
                                    sysAudit.Account = Item.MODCODE;
                                    sysAudit.FieldName = String.valueOf(Item.paramNO);
                                    sysAudit.StockCode = Item.MODCODE;
                                    sysAudit.LinkCode = "";
                                    sysAudit.Description1 = Item.paramName;
                                    sysAudit.OldText = OldValue;
                                    sysAudit.NewText = Item.paramValue;
                                    sysAudit.OldValue = 0.0;
                                    sysAudit.NewValue = 0.0;
                                    myDB.createSysAudit(sysAudit);
                                    // The in-memory parameters in GENESIS are reloaded so the
                                    // saved value takes effect without a restart.
                                    GENESIS.LoadLocalParameters(curActivity);

                                    // Code "0" with "Done". The onNext handler then quietly
                                    // reloads the page.
                                    result.append(0, "0");
                                    result.append(1, "Done");
                                } else {
                                    // A false result from the update gives "EX". In that case no
                                    // trigger, audit or reload of GENESIS takes place.
                                    result.append(0, "EX");
                                    result.append(1, "Failed To Update Parameter!");
                                }

                            } catch (Exception e) {
                                result.append(0, "EX");
                                result.append(1, e.getMessage());
                            }
                            return result;
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> result) {
                                // The "Please Wait..." status is hidden first.
                                curActivity.dlg.StatusView(false, "");
                                try {
                                    String resCode = Utils.Number_Map_String(result, 0);
                                    String resMessage = Utils.Number_Map_String(result, 1);
                                    // A missing code is shown as an error.
                                    if (resCode.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(resMessage);
                                        return;
                                    }

                                    // On success, only last_page is reloaded, so the edited row
                                    // shows the stored value.
                                    if (resCode.equalsIgnoreCase("0")) {
                                        try {
                                            RefreshMethod(last_page);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }


                                    } else {
                                     // On failure the page is still reloaded from the database, so
                                     // the list reflects what was actually stored, and then the
                                     // message is shown.
                                     RefreshMethod(last_page);
                                     curActivity.dlg.ErrorDialog(resMessage);
                                    }
                                } catch (Exception e) {
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                            }

                            @Override
                            public void onError(@NonNull Throwable e) {
                              // Only this path puts the old value back on the row object. Failures
                              // caught inside the callable go to onNext instead.
                              Item.paramValue = OldValue;
                              curActivity.dlg.ErrorDialog(e.getMessage());
                            }

                            @Override
                            public void onComplete() {

                            }

                        });
                        // The dialog closes as soon as the background save starts.
                        dialog.dismiss();
                    });

                    title.setText(fromHtml("Edit: Parameter"));
                    dialog.show();
                } catch (Exception e) {
                    // If building the dialog fails, any status view is cleared before the error is
                    // shown.
                    curActivity.dlg.StatusView(false, "");
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            }

        }



    /**
     * Creates the view and, through the host activity, the dialogs and the database used by every
     * other method. It then binds the controls.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated first and returned even if the host activity is missing. In that
        // case it shows a toast and none of its controls are bound.
        View v = inflater.inflate(R.layout.fragment_parameters, container, false);
        // The host must be a MyAppActivity. Otherwise the cast throws before the null check is
        // reached.
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            curActivity.setTitle("Parameters");
            // A fresh DialogUtils is put on the activity. All dlg calls in this class use this
            // instance.
            curActivity.dlg = new DialogUtils(curActivity);
            // If the view is recreated while the fragment lives on, the earlier database is closed
            // before a new one is opened.
            if (myDB != null) {
                myDB.close();
            }
            // Opened before the controls are bound, because their listeners search through myDB.
            myDB = new hubDB(curActivity);
            // Local parameters are reloaded only when GENESIS reports that they need it.
            if (GENESIS.NeedsParamRestart()) {
                GENESIS.LoadLocalParameters(curActivity);
            }
            // The title is set before the header reads it. The empty views are bound before the
            // main controls, whose listeners can call ShowRecords.
            loadHeader_Controls(v);
            loadEmpty_Controls(v);
            loadMain_Controls(v);
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity",
                    Toast.LENGTH_LONG).show();
        }
        return v;
    }
    /**
     * Registered as a field so it exists before the fragment reaches the started state, as the
     * Activity Result API requires. It reads Status and a message from the extras of a successful
     * result.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        if (data != null) {
                            String newStatus = "", newMessage = "";
                            Bundle b = data.getExtras();
                            if (b != null) {
                                // Missing keys leave newStatus and newMessage empty. An empty
                                // status matches no case, and nothing is shown.
                                if (b.containsKey("Status")) {
                                    newStatus = b.getString("Status");
                                }
                                if (b.containsKey("Message")) {
                                    newMessage = b.getString("Message");
                                }
                                // Both "Message" and "MSG" are read, and "MSG" is checked last, so
                                // it wins when both are present.
                                if (b.containsKey("MSG")) {
                                    newMessage = b.getString("MSG");
                                }
                            }

                            // Status "0" shows a success dialog and "1" an error dialog, each only
                            // when the message is not empty.
                            switch (Objects.requireNonNull(newStatus).trim()) {
                                case "0":
                                    if (!Objects.requireNonNull(newMessage).isEmpty()) {
                                        curActivity.dlg.SuccessDialog(newMessage);
                                    }
                                    break;
                                case "1":
                                    if (!Objects.requireNonNull(newMessage).isEmpty()) {
                                        curActivity.dlg.ErrorDialog(newMessage);
                                    }
                                    break;
                                // Status "XX" is passed up: the host activity finishes with
                                // RESULT_OK and its own "XX" status and an empty message.
                                case "XX": {
                                    Intent Main_intent = new Intent();
                                    Main_intent.putExtra("Status", "XX");
                                    Main_intent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, Main_intent);
                                    curActivity.finish();
                                }

                                break;
                            }

                        }
                    }

                }
            });

    /**
     * Closes the database opened in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the view was never created, myDB is null. The exception from close is caught so the
        // destroy still completes.
        try {
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

}
