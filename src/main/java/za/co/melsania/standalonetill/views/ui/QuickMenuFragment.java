/*
 * Shows the quick-menu entries kept in the local stock database as a paged, searchable grid, and
 * lets the user add, edit, delete or bulk-import them. onCreateView creates the dialog helper,
 * both databases and the session, then wires the controls; loadMain_Controls starts the first
 * RefreshMethod call. RefreshMethod runs the search on a background thread and, back on the main
 * thread, rebuilds the page buttons and swaps in a new grid adapter. The fields query, last_page,
 * myDB and objAdapter are shared across these steps. Every save or delete writes to myDB, queues a
 * trigger through mDB and reloads the page held in last_page.
 */
package za.co.melsania.standalonetill.views.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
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
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKQuickScan;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.QuickStkSubMenuActivity;
import za.co.melsania.standalonetill.views.StockViewActivity;
import za.co.melsania.standalonetill.views.selects.SelectStockActivity;
import za.co.melsania.standalonetill.views.widgets.GridQuickMenuAdapter;

/**
 * Must be hosted by a MyAppActivity: onCreateView casts the host to that type, and every dialog,
 * status message and activity launch goes through curActivity and its dlg helper.
 */
public class QuickMenuFragment extends Fragment {
    private LinearLayout vwPager;
    /**
     * Page most recently asked of RefreshMethod; saves, deletes and picker results reload this
     * page so the user stays where they were. Starts at 1.
     */
    int last_page = 1;
    /**
     * Rows per page passed to searchSTKQuickScan, so page 3 covers rows 101 to 150 of the search.
     */
    final int page_max = 50;
    /**
     * Current search text, applied on every refresh; it starts empty and changes only when the
     * search box submits or the full keyboard returns accepted text.
     */
    String query="";
    /**
     * Shown in place of the grid by ShowRecords when a search returns no rows.
     */
    private View EmptyView;
    private TextView MessageEmpty;
    private GridView listDoc;
    private TextInputEditText edtWords;
    /**
     * Host activity, assigned in onCreateView before any control is wired; all listeners below
     * dereference it.
     */
    private MyAppActivity curActivity;
    TextView txtFooter;
    /**
     * Replaced on each refresh; the grid's item click listener reads from this field, so taps
     * resolve against the most recently loaded page.
     */
    GridQuickMenuAdapter objAdapter;
    /**
     * Supplies the default warehouse for searches, the company and branch used for stock lookups
     * in DocOptions, and the user code sent to the stock picker.
     */
    LOCAL_SESSION session;

    /**
     * Leaves this screen by popping the parent fragment manager's back stack.
     */
    void Out(){
        getParentFragmentManager().popBackStack();
    }

    /**
     * Fills the header from the activity title, which onCreateView sets to "Quick Menu" before
     * calling this; requireNonNull throws if the title is null, and the exception propagates out
     * of onCreateView.
     */
    void loadHeader_Controls(View view) {

        ImageView imgPower = view.findViewById(R.id.btnPower);
        TextView txtErrorName = view.findViewById(R.id.txtHeader);
        txtErrorName.setText(Utils.fromHtml(Objects.requireNonNull(curActivity.getTitle()).toString()));
        imgPower.setOnClickListener(view1 -> {
            Out();
        });
    }
    /**
     * Must run before the first refresh completes, because ShowRecords writes to MessageEmpty and
     * EmptyView without null checks.
     */
    void loadEmpty_Controls(View view) {
        EmptyView = view.findViewById(R.id.EmptyForm);
        MessageEmpty = view.findViewById(R.id.txtEmpty);
    }

    /**
     * Binds the search box, grid, pager and footer, then requests page 1. Any exception here is
     * reported as a toast instead of propagating, so the fragment still shows its view.
     */
    void loadMain_Controls(View view) {
        try {
            ImageButton btnMenu = view.findViewById(R.id.btnMenu);

            // The menu button opens the three-option dialog built by PageOptions.
            btnMenu.setOnClickListener(view1 -> {
                PageOptions();
            });

            // These ids come from the standalonetill R class, while the header and empty-view ids
            // above come from the imported R class.
            edtWords =  view.findViewById(za.co.melsania.standalonetill.R.id.edtWords);
            listDoc =  view.findViewById(za.co.melsania.standalonetill.R.id.lstEvents);
            vwPager = view.findViewById(za.co.melsania.standalonetill.R.id.pagePager);
            txtFooter = view.findViewById(za.co.melsania.standalonetill.R.id.txtFooter);

            // Only the key-down event of Enter, numpad Enter or Search submits, so one key press
            // triggers one search. Returning true consumes the event; every other key returns
            // false and is handled normally.
            edtWords.setOnKeyListener((view1, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    {
                        // A new search always restarts at page 1, because the new filter may have
                        // fewer pages than the one currently shown.
                        query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                        RefreshMethod(1);
                    }
                    return true;
                }
                return false;
            });
            // Puts the stored query back into the box, so the visible text matches the filter the
            // next refresh will use.
            edtWords.setText(query);
            // Tapping the box opens the full on-screen keyboard instead of typing inline. The
            // callback result uses key 0 for a status code, key 1 for a message and key 2 for the
            // entered text, and a code of "0" means the text was accepted.
            edtWords.setOnClickListener(view1 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code, message;
                            String text;
                            code = Utils.Number_Map_String(result, 0);
                            message = Utils.Number_Map_String(result, 1);
                            text = Utils.Number_Map_String(result, 2);

                            // Accepted text becomes both the box contents and the query, then page
                            // 1 is loaded; any other code shows the returned message as an error.
                            if (code.equalsIgnoreCase("0")) {
                                edtWords.setText(text);
                                query=text;
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        }

                        // Keyboard failures are shown as an error dialog, and the query is left
                        // unchanged.
                        @Override
                        public void onActionError(Throwable error) {

                            String message = error.getMessage();
                            curActivity.dlg.ErrorDialog(message);
                        }
                    });


                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // The first load runs only after listDoc, vwPager and txtFooter are bound, because the
            // result handler writes to all three.
            RefreshMethod(1);

            edtWords.requestFocus();
        }catch (Exception e){
            e.fillInStackTrace();
            Toast.makeText(getContext(),"Window Error: "+e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Reuses the generic four-button task dialog for the list-level actions, with the fourth
     * button hidden. Each handler dismisses the dialog before acting, so the next dialog or
     * activity opens without this one behind it.
     */
    protected void PageOptions() {
        try {
            Button btn1, btn2, btn3,btn4;
            GenesisDialog objShowDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            objShowDialog.setContentView(R.layout.dlg_profile_tasks);

            TextView title = objShowDialog.findViewById(R.id.title);
            ImageButton btnClose=objShowDialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                objShowDialog.dismiss();
            });
            btn1 = objShowDialog.findViewById(R.id.btn1);
            btn2 = objShowDialog.findViewById(R.id.btn2);
            btn3 = objShowDialog.findViewById(R.id.btn3);
            btn4 = objShowDialog.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.GONE);

            // Button order maps to actions: first creates a new entry, second picks a stock item
            // through the picker, third imports from the server.
            btn1.setText(Utils.fromHtml("New Quick Menu"));
            btn2.setText(Utils.fromHtml("Select Product"));
            btn3.setText(Utils.fromHtml("Import Quick Menus"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);

            btn1.setOnClickListener(view -> {
                objShowDialog.dismiss();
                //CREATE NEW QUICK MENU
                DocEdit(null);
            });
            btn2.setOnClickListener(view -> {
                objShowDialog.dismiss();
                // The chosen stock item comes back through launchActivity, which turns it into a
                // new quick-menu entry.
                SelectStock();
            });
            btn3.setOnClickListener(view -> {
                objShowDialog.dismiss();
                // Starts the paged server import, which on success reloads page 1.
                actImportRecord();
            });
            title.setText(Utils.fromHtml("<b>Menu</b>"));


            objShowDialog.show();

        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Toggles between the grid and the empty view. The empty message is set to the same text on
     * every call, whether or not the empty view is being shown.
     */
    private void ShowRecords(boolean visible) {
        MessageEmpty.setText(Utils.fromHtml("No Stock Found!!"));

        if (visible) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Besides the query and update calls, this object exposes TOTAL_PAGES, PAGE_NUM and DBERROR,
     * which this fragment reads after each search; they therefore describe the most recent
     * searchSTKQuickScan call.
     */
    stockDB myDB;
    /**
     * Used here only to queue app triggers after saves and deletes, and to be closed in
     * CloseAllDB.
     */
    hubDB mDB;
    /**
     * Rebuilds the footer and page buttons from the paging fields of the last search. With
     * TOTAL_PAGES of 0 the footer shows the row count instead. Otherwise at most five buttons
     * appear: "<<", the previous page, the current page, the next page and ">>". For example, page
     * 3 of 7 gives << 2 [3] 4 >>, page 1 of 5 gives [1] 2 >>, and page 7 of 7 gives << 6 [7].
     */
    private void ShowPagination(final int current_page, List<STKQuickScan> myResult) {
        int lastInd;
        boolean firstPage = false;

        if (myDB.TOTAL_PAGES > 0) {
            // The footer shows PAGE_NUM as reported by the database, not the current_page
            // argument.
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));

            // Old buttons are removed first, so each refresh starts from an empty pager.
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);

            if (myDB.TOTAL_PAGES > 0) {

                // With a single page the footer reads "1/1" and the pager stays empty, since there
                // is nowhere to navigate.
                if (myDB.TOTAL_PAGES == 1) {
                    return;
                }
                // A page beyond the last page leaves the pager empty while the footer still shows
                // the database's counts.
                if (current_page > myDB.TOTAL_PAGES) {
                    return;
                }

                if (current_page <= 1) {
                    firstPage = true;
                }

                // The loop that adds following pages stops before lastInd, so at most one
                // next-page button is added. For example, current page 4 gives lastInd 6, and only
                // the button for page 5 is added.
                lastInd = current_page + 2;

                // Each navigation button stores its target page in its tag, and the shared
                // listener shape reads the tag back, so the "<<" button tagged 1 reloads page 1.
                if (current_page > 1) {
                    Button btn = new Button(curActivity);
                    btn.setLayoutParams(params);
                    btn.setTag(1);
                    btn.setText("<<");
                    btn.setHint("First Page");

                    btn.setOnClickListener(view -> {
                        int newpg = (int) view.getTag();
                        RefreshMethod(newpg);
                    });

                    vwPager.addView(btn);


                    // Inside this branch the loop runs once, with k equal to current_page minus 1,
                    // adding the single previous-page button.
                    for (int k = (current_page - 1); k < current_page; k++) {
                        if (k > 0) {
                            Button btnL = new Button(curActivity);
                            btnL.setLayoutParams(params);
                            btnL.setTag(k);
                            btnL.setText(String.valueOf(k));
                            btnL.setHint("Page " + k);

                            btnL.setOnClickListener(view -> {
                                int newpg = (int) view.getTag();
                                RefreshMethod(newpg);
                            });

                            vwPager.addView(btnL);
                        }
                    }
                }

                // All three branches build the same current-page button. The ContextThemeWrapper
                // together with the style argument applies the accent style. No click listener is
                // attached, so tapping the current page does nothing.
                if (firstPage) {
                    Button btnActive = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btnActive.setLayoutParams(params);
                    btnActive.setTag(current_page);
                    btnActive.setText(String.valueOf(current_page));
                    btnActive.setHint("Page " + current_page);

                    vwPager.addView(btnActive);
                }
                else if (current_page == myDB.TOTAL_PAGES) {
                    Button btnRR = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btnRR.setLayoutParams(params);
                    btnRR.setTag(current_page);
                    btnRR.setText(String.valueOf(current_page));
                    btnRR.setHint("Page " + current_page);

                    vwPager.addView(btnRR);
                } else {

                    Button btnRR = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
                    btnRR.setLayoutParams(params);
                    btnRR.setTag(current_page);
                    btnRR.setText(String.valueOf(current_page));
                    btnRR.setHint("Page " + current_page);

                    vwPager.addView(btnRR);
                }

                // The next-page button is added only while it does not pass TOTAL_PAGES; on the
                // last page this loop adds nothing.
                for (int i = current_page + 1; i < lastInd; i++) {

                    if (i <= myDB.TOTAL_PAGES) {
                        Button btnI = new Button(curActivity);
                        btnI.setLayoutParams(params);
                        btnI.setTag(i);
                        btnI.setText(String.valueOf(i));
                        btnI.setHint("Page " + i);

                        btnI.setOnClickListener(view -> {
                            int newpg = (int) view.getTag();
                            RefreshMethod(newpg);
                        });

                        vwPager.addView(btnI);
                    }

                }

                // The ">>" button is tagged with TOTAL_PAGES, so it jumps straight to the final
                // page; it is left out on the last page.
                if (current_page < myDB.TOTAL_PAGES) {
                    Button btnLast = new Button(curActivity);
                    btnLast.setLayoutParams(params);
                    btnLast.setTag(myDB.TOTAL_PAGES);
                    btnLast.setText(">>");
                    btnLast.setHint("Last Page");

                    btnLast.setOnClickListener(view -> {
                        int newpg = (int) view.getTag();
                        RefreshMethod(newpg);
                    });

                    vwPager.addView(btnLast);
                }
            }

        } else {
            // When the search reports no page count, the footer shows how many rows were returned,
            // for example "Records 12", and no page buttons are shown.
            txtFooter.setText(Utils.fromHtml("Records <b>" + myResult.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Records the requested page in last_page before loading, so later reloads return here even if
     * this load fails. It shows a busy status, searches on an I/O thread with the profile's
     * company and branch, the session warehouse, the current query and page_max, then renders on
     * the main thread.
     */
    private void RefreshMethod(final int page) {
        last_page = page;
        curActivity.dlg.StatusView(true, "Loading Records...");

        Observable<List<STKQuickScan>> observable = Observable.fromCallable(() -> {
            // Starts as an empty list, so a search that throws is rendered as "no rows" and the
            // empty view is shown.
            List<STKQuickScan> myResult = new ArrayList<>();
            try {
                myResult = myDB.searchSTKQuickScan(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,session.DEFWH, query, page, page_max);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
            return myResult;
        });
        // subscribeOn moves the database work off the UI thread, and observeOn brings the result
        // back to the main thread, where the views may be changed.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<STKQuickScan>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(final List<STKQuickScan> myResult) {
                        // The busy status is cleared before rendering, so it goes away even if the
                        // rendering below throws.
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // Pagination is drawn from the database's paging fields before the
                            // grid is filled with the rows themselves.
                            ShowPagination(page, myResult);

                            objAdapter = new GridQuickMenuAdapter(getContext(), myResult);
                            listDoc.setAdapter(objAdapter);
                            // Taps look up the row in the current adapter. A lookup failure is
                            // ignored silently, a null row shows "Invalid Quick Menu", and a valid
                            // row opens the per-entry options dialog.
                            listDoc.setOnItemClickListener((adapterView, view, i, l) -> {
                                STKQuickScan objSelect=null;
                                try {
                                    objSelect=objAdapter.getItem(i);
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                    return;
                                }
                                try {
                                    if (objSelect!=null) {
                                        DocOptions(objSelect);
                                    }  else {
                                        curActivity.dlg.ErrorDialog("Invalid Quick Menu");
                                    }
                                }catch (Exception e){
                                    e.fillInStackTrace();
                                }
                            });

                            // The grid is shown only when at least one row came back; otherwise
                            // the empty view is shown.
                            ShowRecords(!myResult.isEmpty());

                            // A non-empty DBERROR is reported after rendering, so any rows that
                            // did load stay visible behind the error dialog.
                            if (!myDB.DBERROR.isEmpty()) {
                                String message = myDB.DBERROR;
                                curActivity.dlg.ErrorDialog(message);
                            }
                        } catch (Exception e) {
                            // A failure while rendering hides the grid and shows the exception
                            // message.
                            ShowRecords(false);
                            String message = e.getMessage();
                            curActivity.dlg.ErrorDialog(message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String message = e.getMessage();
                        curActivity.dlg.ErrorDialog(message);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    /**
     * Copies quick-menu entries, then submenu entries, from the server into the local database.
     * For each table it counts the rows, then fetches them in pages of 1000 and saves each row
     * locally. The background work returns key 0 as a status code and key 1 as a message; the main
     * thread shows a success dialog and reloads page 1, or shows an error.
     */
    void actImportRecord(){
        try {
            curActivity.dlg.StatusView(true, "Please wait...");

            Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {

                SparseArray<String> result = new SparseArray<>();

                try {
                    // Without a current profile nothing is queried, and the method returns code
                    // "E-0006" with a message.
                    if (GENESIS.CurrentProfile == null) {
                        result.put(0, "E-0006");
                        result.put(1, "Sorry, App is Not Registered!");
                        return result;
                    }

                    // The shared API_LICENSE_SKIP value is saved and set to "Y" for the queries
                    // below; the saved value is written back after both tables are processed and
                    // before the result is built.
                    final String LICENSE_SKIP=GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP="Y";
                    // Company and branch are upper-cased. They are used for the SQL filter and to
                    // fill in rows that arrive with an empty company.
                    final String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                    final String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();


                    // Both builders collect text across all pages of both tables. Any error text
                    // makes the whole import report failure, even if other pages were saved.
                    final StringBuilder errorMsg = new StringBuilder();
                    final StringBuilder successMsg = new StringBuilder();

                    // Filter only applies when both company and branch are set
                    String SQL="";
                    String FILTER="";
                    if (!CO.isEmpty() && !BRANCH.isEmpty()){
                        // Both values pass through Utils.QuotedStr before being placed into the
                        // SQL text, and the same filter string is reused for both tables.
                        FILTER=" WHERE [CO]=" + Utils.QuotedStr(CO) + " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";
                    }

                    // Each call's result is expected to carry CODE, a MESSAGE when CODE is not
                    // "0", and a RESULT array of row objects.
                    SQL = "SELECT COUNT([RecID]) AS 'TOT'  " +
                            " FROM [STKQuickScan] WITH(NOLOCK)"+FILTER;
                    JsonObject resultObject = null;
                    resultObject = GENESIS.connection.GetSQLResultJson(SQL, "T");

                    // tot_rec stays 0 if the call returns null, CODE is not "0" or RESULT is not
                    // an array. The page loop then runs zero times, and nothing is added to
                    // errorMsg for the failed count.
                    int tot_rec=0;
                    if (resultObject != null) {
                        String code = Utils.JSON_String(resultObject, "CODE");
                        if (code.equalsIgnoreCase("0")) {
                            if (resultObject.get("RESULT") instanceof JsonArray) {
                                JsonArray resultJSONArray = resultObject.getAsJsonArray("RESULT");
                                // The count query yields one row; if several came back, the last
                                // TOT read would win.
                                for (int i = 0; i < resultJSONArray.size(); i++) {
                                    JsonObject arrayObj = resultJSONArray.get(i).getAsJsonObject();
                                    if (arrayObj != null) {
                                        int tot = Utils.JSON_Int(arrayObj, "TOT");
                                        tot_rec=tot;
                                    }
                                }
                            }
                        }
                    }


                    // The page count is the row count divided by 1000, rounded up. For example,
                    // 2500 rows give 2.5, so 3 pages; exactly 1000 rows give 1 page; 0 rows give 0
                    // pages, and the loop is skipped.
                    final int page_size=1000;
                    double ratio= (double)tot_rec/page_size;
                    final int last_page=(int) Math.ceil(ratio);

                    for (int page_num=1; page_num<=last_page; page_num++) {

                        // The busy message is updated before each page, for example "Quick
                        // Scans[2/3]*1000".
                        curActivity.dlg.StatusView(true, "Importing <strong>Quick Scans[" + page_num+"/"+last_page + "]*"+page_size+"</strong>...");

                        // OFFSET (page_num-1)*1000 is computed by the server, so page 3 skips 2000
                        // rows. ORDER BY [RECID] keeps page boundaries stable between requests,
                        // and OFFSET/FETCH requires an ORDER BY clause.
                        SQL = "SELECT  [CO], [BRANCH], [STOCKCODE], [LINKCODE],[BUTTONSEQ],[SPLITCODE], [SHORTNAME],[DESCRIPTION1],[MENUCODE],[ITEMTYPE],[QUANTITY]  " +
                                " FROM [STKQuickScan] WITH(NOLOCK)"+FILTER + " " +
                                "ORDER BY [RECID] " +
                                " OFFSET ("+page_num+"-1)*"+page_size+" ROWS FETCH NEXT "+page_size+" ROWS ONLY;";

                        resultObject = null;
                        resultObject = GENESIS.connection.GetSQLResultJson(SQL, "T");

                        if (resultObject != null) {
                            String code = Utils.JSON_String(resultObject, "CODE");
                            if (code.equalsIgnoreCase("0")) {
                                if (resultObject.get("RESULT") instanceof JsonArray) {
                                    JsonArray resultJSONArray = resultObject.getAsJsonArray("RESULT");
                                    for (int i = 0; i < resultJSONArray.size(); i++) {
                                        JsonObject arrayObj = resultJSONArray.get(i).getAsJsonObject();
                                        if (arrayObj != null) {
                                            STKQuickScan objItem;
                                            // Each JSON row is converted to an STKQuickScan. A row
                                            // whose company is empty takes both the profile's
                                            // company and branch, so its branch is replaced even
                                            // if the server sent one.
                                            objItem = JSONObjectConvert.JSON2QUICKSCAN(arrayObj);
                                            if (objItem.CO.isEmpty()){
                                                objItem.CO=CO;
                                                objItem.BRANCH=BRANCH;
                                            }

                                            //SAVE TO LOCAL
                                            myDB.updateSTKQuickScan(objItem, false);
                                        }
                                    }
                                    // One success line is added for each page whose RESULT was an
                                    // array, reporting how many rows that page held.
                                    successMsg.append("Quick Scans<strong>").append(resultJSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                // A page with a non-"0" CODE adds the server's MESSAGE to the
                                // error text; a null response adds nothing.
                                String message = Utils.JSON_String(resultObject, "MESSAGE");
                                errorMsg.append(message);
                            }
                        }
                    }

                    //IMPORT SUBMENUS
                    tot_rec=0;
                    // tot_rec is reset to 0 just above, so a failed count on the submenu table
                    // does not reuse the first table's total.
                    SQL = "SELECT COUNT([RecID]) AS 'TOT'  " +
                            " FROM [STKQuickScanSubMenu] WITH(NOLOCK)"+FILTER;
                    resultObject = null;
                    resultObject = GENESIS.connection.GetSQLResultJson(SQL, "T");

                    if (resultObject != null) {
                        String code = Utils.JSON_String(resultObject, "CODE");
                        if (code.equalsIgnoreCase("0")) {
                            if (resultObject.get("RESULT") instanceof JsonArray) {
                                JsonArray resultJSONArray = resultObject.getAsJsonArray("RESULT");
                                for (int i = 0; i < resultJSONArray.size(); i++) {
                                    JsonObject arrayObj = resultJSONArray.get(i).getAsJsonObject();
                                    if (arrayObj != null) {
                                        int tot = Utils.JSON_Int(arrayObj, "TOT");
                                        tot_rec=tot;
                                    }
                                }
                            }
                        }
                    }

                    // The same rounding-up rule gives the number of submenu pages.
                    ratio= (double)tot_rec/page_size;
                    final int last_page_sub=(int) Math.ceil(ratio);

                    for (int page_num=1; page_num<=last_page_sub; page_num++) {

                        curActivity.dlg.StatusView(true, "Importing <strong>Quick Scans Sub[" + page_num+"/"+last_page_sub + "]*"+page_size+"</strong>...");

                        // Submenu rows use the same columns and paging as the main table, but are
                        // saved with updateSTKQuickScanSubMenu.
                        SQL = "SELECT  [CO], [BRANCH], [STOCKCODE], [LINKCODE],[BUTTONSEQ],[SPLITCODE], [SHORTNAME],[DESCRIPTION1],[MENUCODE],[ITEMTYPE],[QUANTITY]  " +
                                " FROM [STKQuickScanSubMenu] WITH(NOLOCK)"+FILTER + " " +
                                "ORDER BY [RECID] " +
                                " OFFSET ("+page_num+"-1)*"+page_size+" ROWS FETCH NEXT "+page_size+" ROWS ONLY;";

                        resultObject = null;
                        resultObject = GENESIS.connection.GetSQLResultJson(SQL, "T");

                        if (resultObject != null) {
                            String code = Utils.JSON_String(resultObject, "CODE");
                            if (code.equalsIgnoreCase("0")) {
                                if (resultObject.get("RESULT") instanceof JsonArray) {
                                    JsonArray resultJSONArray = resultObject.getAsJsonArray("RESULT");
                                    for (int i = 0; i < resultJSONArray.size(); i++) {
                                        JsonObject arrayObj = resultJSONArray.get(i).getAsJsonObject();
                                        if (arrayObj != null) {
                                            STKQuickScan objItem;
                                            objItem = JSONObjectConvert.JSON2QUICKSCAN(arrayObj);
                                            if (objItem.CO.isEmpty()){
                                                objItem.CO=CO;
                                                objItem.BRANCH=BRANCH;
                                            }
                                            //SAVE TO LOCAL
                                            myDB.updateSTKQuickScanSubMenu(objItem, false);
                                        }
                                    }
                                    successMsg.append("Quick Scans  Sub<strong>").append(resultJSONArray.size()).append("</strong> Imported!<br/>");
                                }
                            } else {
                                String message = Utils.JSON_String(resultObject, "MESSAGE");
                                errorMsg.append(message);
                            }
                        }
                    }


                    GENESIS.API_LICENSE_SKIP=LICENSE_SKIP;

                    // Any collected error text turns the result into code "X" with that text as
                    // the message, without the success lines.
                    if (!errorMsg.toString().isEmpty()) {
                        result.put(0, "X");
                        result.put(1, errorMsg.toString());
                        return result;
                    }

                    // With no errors the code is "0". If no page produced a success line, for
                    // example when both tables counted zero rows, a fixed "nothing found" message
                    // is used instead.
                    result.put(0, "0");
                    if (successMsg.toString().isEmpty()) {
                        result.put(1, "Done, nothing Found To Imported");
                    } else {
                        result.put(1, successMsg.toString());
                    }
                    return result;

                } catch (Exception e) {
                    // An exception anywhere in the import returns "E-0006" with the exception
                    // message and an empty key 2.
                    e.fillInStackTrace();
                    result.put(0, "E-0006");
                    result.put(1, e.getMessage());
                    result.put(2, "");
                    return result;
                }

            });
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(final SparseArray<String> result) {
                            try {
                                // The status view is cleared before the result is inspected, so it
                                // goes away on every outcome this handler sees.
                                curActivity.dlg.StatusView(false, "");

                                final String code, message;
                                code = Utils.Number_Map_String(result, 0);
                                message = Utils.Number_Map_String(result, 1);

                                // An empty code is treated as a failure and shown as an error.
                                if (code.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(message);
                                    return;
                                }

                                if (code.equalsIgnoreCase("0")) {
                                    // After a successful import, page 1 is reloaded whether the
                                    // success dialog closes normally or reports an error.
                                    curActivity.dlg.SuccessDialog(message, new DialogUtils.DialogListenerCallback() {
                                        @Override
                                        public void onClose() {
                                            RefreshMethod(1);
                                        }

                                        @Override
                                        public void onError(Throwable error) {
                                            RefreshMethod(1);
                                        }
                                    });
                                } else {
                                    curActivity.dlg.ErrorDialog(message);
                                }

                            }catch (Exception e){
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            String message = e.getMessage();
                            curActivity.dlg.ErrorDialog(message);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        } catch (Exception e) {
            // Catches failures while building or subscribing to the observable, not failures in
            // the import itself, which arrive through onNext.
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Opens the actions for one tapped entry. The first button opens the stock view when the entry
     * has a stock code, and the submenu screen otherwise. Results of both launches arrive through
     * launchActivity. The second button edits and the third deletes.
     */
    protected void DocOptions(STKQuickScan objMenu) {
        try {
            Button btn1, btn2, btn3,btn4;
            GenesisDialog objShowDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            objShowDialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView title = objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                objShowDialog.dismiss();
            });
            btn1 = objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            btn2 = objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            btn3 = objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            btn4 = objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.GONE);

            if (!objMenu.STOCKCODE.isEmpty()) {
                btn1.setText(Utils.fromHtml("Stock View"));
            } else {
                btn1.setText(Utils.fromHtml("Products"));
            }
            btn2.setText(Utils.fromHtml("Edit"));
            btn3.setText(Utils.fromHtml("Delete"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.edit_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, za.co.melsania.standalonetill.R.drawable.delete_50), null, null);

            btn1.setOnClickListener(view -> {

                if (!objMenu.STOCKCODE.isEmpty()) {
                    // The stock record is looked up with the session's company and branch and the
                    // entry's stock and link codes, and whatever getSTKMaster returns is sent as
                    // the STKMASTER extra.
                    STKMaster objItem = myDB.getSTKMaster(session.CO, session.BRANCH, objMenu.STOCKCODE, objMenu.LINKCODE);
                    Intent i = new Intent(curActivity, StockViewActivity.class);
                    i.putExtra("STKMASTER", objItem);
                    launchActivity.launch(i);
                } else {
                    // Entries without a stock code are sent whole to the submenu screen under the
                    // STKQUICKMENU extra.
                    Intent i = new Intent(curActivity, QuickStkSubMenuActivity.class);
                    i.putExtra("STKQUICKMENU", objMenu);
                    launchActivity.launch(i);
                }

                objShowDialog.dismiss();
            });
            btn2.setOnClickListener(view -> {
                // DocEdit opens its own dialog first, and this one is dismissed afterwards.
                DocEdit(objMenu);
                objShowDialog.dismiss();
            });
            btn3.setOnClickListener(view -> {
                //REMOVE MENU
                if (myDB.deleteSTKQuickScan(objMenu.RECID)) {
                    // Runs only after the local row is deleted by RECID. A REMOVE trigger is
                    // queued with the entry's stock, link and menu codes, the submenu rows for its
                    // menu code are deleted, and the same page is reloaded.
                    mDB.createAppTrigger(objMenu.CO, objMenu.BRANCH,"STKQCKMENU", "REMOVE", "","",objMenu.STOCKCODE, objMenu.LINKCODE,objMenu.MENUCODE, "", "");

                    myDB.deleteSTKQuickScanSubMenu(objMenu.CO, objMenu.BRANCH,objMenu.MENUCODE);

                    RefreshMethod(last_page);
                }else {
                    // The options dialog is dismissed whether or not the delete succeeded.
                    curActivity.dlg.ErrorDialog("Whoops, Failed To Remove Quick Menu!");
                }
                objShowDialog.dismiss();
            });

            // The title shows the link code if set, otherwise the stock code, otherwise the menu
            // code. For example, stock "A1" with no link code shows "#A1"; empty stock and link
            // codes with menu "M2" show "#M2".
            String displayHeader = objMenu.STOCKCODE;
            if (!objMenu.LINKCODE.isEmpty()) {
                displayHeader = objMenu.LINKCODE;
            }
            if (displayHeader.isEmpty() && !objMenu.MENUCODE.isEmpty()) {
                displayHeader = objMenu.MENUCODE;
            }
            title.setText(Utils.fromHtml("<b>#" + displayHeader + "</b>"));

            objShowDialog.show();

        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * With null it creates a new entry; otherwise it edits the given one in place. The type
     * spinner decides which fields are visible. The save button copies every field into the item,
     * assigns a sequence if needed, checks that any stock code exists, saves, queues an UPDATE
     * trigger and reloads the current page.
     */
    protected void DocEdit(STKQuickScan objItem) {
        try {
            Button btn;
            GenesisDialog objShowDialog = new GenesisDialog(curActivity, Gravity.CENTER);
            objShowDialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_quickscan);

            TextView title = objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(view -> {
                objShowDialog.dismiss();
            });
            btn = objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.button);

            View vwLinkCode=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.vwLinkCode);
            View vwStockCode=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.vwStockCode);
            View vwMenuCode=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.vwMenuCode);
            View vwQuantity=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.vwQuantity);
            View vwDescription1=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.vwDescription1);

            TextInputEditText edtQuantity=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.edtQuantity);
            TextInputEditText edtShortName=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.edtShortName);
            TextInputEditText edtDescription1=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.edtDescription1);
            TextInputEditText edtMenuCode=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.edtMenuCode);
            TextInputEditText edtLinkCode=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.edtLinkCode);
            TextInputEditText edtStockCode=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.edtStockCode);
            TextInputEditText edtSeq=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.edtSeq);


            Spinner spType=objShowDialog.findViewById(za.co.melsania.standalonetill.R.id.spType);

            // All optional field groups start hidden; setting the spinner selection below fires
            // onItemSelected, which shows the groups for the chosen type.
            vwLinkCode.setVisibility(View.GONE);
            vwStockCode.setVisibility(View.GONE);
            vwMenuCode.setVisibility(View.GONE);
            vwQuantity.setVisibility(View.GONE);
            vwDescription1.setVisibility(View.GONE);

            spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // A stripped spinner code of "M" shows only the menu-code field. Any other
                    // type shows the link code, stock code, quantity and description fields and
                    // hides the menu code.
                    if (Utils.StripCode(spType.getSelectedItem().toString()).equalsIgnoreCase("M")){
                        vwLinkCode.setVisibility(View.GONE);
                        vwStockCode.setVisibility(View.GONE);
                        vwMenuCode.setVisibility(View.VISIBLE);
                        vwQuantity.setVisibility(View.GONE);
                        vwDescription1.setVisibility(View.GONE);
                    }else {
                        vwLinkCode.setVisibility(View.VISIBLE);
                        vwStockCode.setVisibility(View.VISIBLE);
                        vwMenuCode.setVisibility(View.GONE);
                        vwQuantity.setVisibility(View.VISIBLE);
                        vwDescription1.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

            btn.setOnClickListener(view -> {
                try {

                    // When editing, altItem is the same object that was passed in, so its fields
                    // are overwritten before validation runs. When creating, a new item takes the
                    // profile's company and branch.
                    STKQuickScan altItem=objItem;
                    if (altItem==null){
                        altItem=new STKQuickScan();
                        altItem.CO=GENESIS.CurrentProfile.CO;
                        altItem.BRANCH=GENESIS.CurrentProfile.BRANCH;
                    }
                    // Every field is read, including fields hidden for the chosen type, so hidden
                    // fields contribute whatever text they hold. Text that is not numeric goes
                    // through String2Int or String2Float.
                    altItem.BUTTONSEQ=Utils.String2Int(Objects.requireNonNull(edtSeq.getText()).toString());
                    altItem.QUANTITY=Utils.String2Float(Objects.requireNonNull(edtQuantity.getText()).toString());
                    altItem.STOCKCODE=Objects.requireNonNull(edtStockCode.getText()).toString();
                    altItem.LINKCODE=Objects.requireNonNull(edtLinkCode.getText()).toString();
                    altItem.MENUCODE=Objects.requireNonNull(edtMenuCode.getText()).toString();
                    altItem.ShortName=Objects.requireNonNull(edtShortName.getText()).toString();
                    altItem.DESCRIPTION1=Objects.requireNonNull(edtDescription1.getText()).toString();
                    altItem.ITEMTYPE=Utils.StripCode(spType.getSelectedItem().toString());

                    // A sequence of zero or less is replaced by the last stored sequence plus one;
                    // for example, a last value of 12 gives 13.
                    if (altItem.BUTTONSEQ<=0){
                        altItem.BUTTONSEQ=myDB.LAST_STKQuickScan_SEQ(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "");
                        altItem.BUTTONSEQ++;
                    }

                    // A non-empty stock code must match a stock record for this company, branch,
                    // stock code and link code. Otherwise an error is shown and the method returns
                    // before the dismiss below, so the dialog stays open for correction.
                    if (!altItem.STOCKCODE.isEmpty()){
                        STKMaster tmpItem=myDB.getSTKMaster(altItem.CO, altItem.BRANCH, altItem.STOCKCODE, altItem.LINKCODE);
                        if (tmpItem==null){
                            String message="Whoops, Stock["+ altItem.STOCKCODE +"/"+altItem.LINKCODE+"] Not Found!";
                            curActivity.dlg.ErrorDialog(message);
                            return;
                        }

                    }

                    // Saved through updateSTKQuickScan_ID. On success an UPDATE trigger is queued
                    // with the stock, link and menu codes, and the current page is reloaded; on
                    // failure an error is shown.
                    if (myDB.updateSTKQuickScan_ID(altItem, false)){
                        //SYNC
                        mDB.createAppTrigger(altItem.CO,altItem.BRANCH,"STKQCKMENU","UPDATE","","",altItem.STOCKCODE, altItem.LINKCODE,altItem.MENUCODE,"","");

                        RefreshMethod(last_page);
                    } else {
                        curActivity.dlg.ErrorDialog("Whoops, Failed To Save Quick Menu!");
                    }
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
                // The dialog closes after a save attempt or an exception, but not after the
                // missing-stock return above.
                objShowDialog.dismiss();
            });

            // Text fields in this dialog open the full keyboard on tap. Accepted text (code "0")
            // replaces the field's contents; otherwise the returned message is shown as an error.
            edtDescription1.setOnClickListener(vwDesc -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtDescription1, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code, message;
                            String text;
                            code = Utils.Number_Map_String(result, 0);
                            message = Utils.Number_Map_String(result, 1);
                            text = Utils.Number_Map_String(result, 2);

                            if (code.equalsIgnoreCase("0")) {
                                edtDescription1.setText(text);
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                            String message = error.getMessage();
                            curActivity.dlg.ErrorDialog(message);
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            edtShortName.setOnClickListener(vwShort -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtShortName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code, message;
                            String text;
                            code = Utils.Number_Map_String(result, 0);
                            message = Utils.Number_Map_String(result, 1);
                            text = Utils.Number_Map_String(result, 2);

                            if (code.equalsIgnoreCase("0")) {
                                edtShortName.setText(text);
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                            String message = error.getMessage();
                            curActivity.dlg.ErrorDialog(message);
                        }
                    });


                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // The menu code can be entered only when creating: the keyboard opens only when
            // objItem is null, and edit mode also disables the field.
            edtMenuCode.setOnClickListener(vwMen -> {
                try {
                    if (objItem==null){
                        Utils.OpenFullKeyboard(curActivity, edtMenuCode, true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> result) {
                                String code, message;
                                String text;
                                code = Utils.Number_Map_String(result, 0);
                                message = Utils.Number_Map_String(result, 1);
                                text = Utils.Number_Map_String(result, 2);

                                if (code.equalsIgnoreCase("0")) {
                                    edtMenuCode.setText(text);
                                } else {
                                    curActivity.dlg.ErrorDialog(message);
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {

                                String message = error.getMessage();
                                curActivity.dlg.ErrorDialog(message);
                            }
                        });
                    }
                }catch (Exception e){
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            edtLinkCode.setOnClickListener(vwLin -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtLinkCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code, message;
                            String text;
                            code = Utils.Number_Map_String(result, 0);
                            message = Utils.Number_Map_String(result, 1);
                            text = Utils.Number_Map_String(result, 2);

                            if (code.equalsIgnoreCase("0")) {
                                edtLinkCode.setText(text);
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                            String message = error.getMessage();
                            curActivity.dlg.ErrorDialog(message);
                        }
                    });


                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            edtStockCode.setOnClickListener(vwStk -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtStockCode, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code, message;
                            String text;
                            code = Utils.Number_Map_String(result, 0);
                            message = Utils.Number_Map_String(result, 1);
                            text = Utils.Number_Map_String(result, 2);

                            if (code.equalsIgnoreCase("0")) {
                                edtStockCode.setText(text);
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                            String message = error.getMessage();
                            curActivity.dlg.ErrorDialog(message);
                        }
                    });

                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            // The sequence and quantity fields open the number keyboard seeded with the field's
            // current value parsed as a float, with the field's hint as its label; requireNonNull
            // throws if the hint is missing.
            edtSeq.setOnClickListener(vwSeq -> {
                try {
                    Utils.OpenNumberKeyboard(curActivity, 10, Objects.requireNonNull(edtSeq.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(edtSeq.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code, message;
                            String text;
                            code = Utils.Number_Map_String(result, 0);
                            message = Utils.Number_Map_String(result, 1);
                            text = Utils.Number_Map_String(result, 2);

                            if (code.equalsIgnoreCase("0")) {
                                edtSeq.setText(text);
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                            String message = error.getMessage();
                            curActivity.dlg.ErrorDialog(message);
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });
            edtQuantity.setOnClickListener(vwQty -> {
                try {

                    Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(edtQuantity.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(edtQuantity.getText()).toString()), new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> result) {
                            String code, message;
                            String text;
                            code = Utils.Number_Map_String(result, 0);
                            message = Utils.Number_Map_String(result, 1);
                            text = Utils.Number_Map_String(result, 2);

                            if (code.equalsIgnoreCase("0")) {
                                edtQuantity.setText(text);
                            } else {
                                curActivity.dlg.ErrorDialog(message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable error) {

                            String message = error.getMessage();
                            curActivity.dlg.ErrorDialog(message);
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // Edit mode fills every field from the item and shows "EDIT" with the same link,
            // stock, menu code priority as DocOptions.
            if (objItem!=null) {

                String displayHeader = objItem.STOCKCODE;
                if (!objItem.LINKCODE.isEmpty()) {
                    displayHeader = objItem.LINKCODE;
                }
                if (displayHeader.isEmpty() && !objItem.MENUCODE.isEmpty()) {
                    displayHeader = objItem.MENUCODE;
                }
                title.setText(Utils.fromHtml("EDIT <b>#"+displayHeader+"</b>"));

                // Spinner index 1 is used for type "M" and index 0 for every other type, so the
                // spinner's entries must keep that order.
                if (objItem.ITEMTYPE.equalsIgnoreCase("M")) {
                    //Menu
                    spType.setSelection(1);
                } else {
                    spType.setSelection(0);
                }
                // The stored quantity is shown through formatWeight rather than as raw float text.
                edtQuantity.setText(Utils.formatWeight(objItem.QUANTITY));

                edtShortName.setText(objItem.ShortName);
                edtDescription1.setText(objItem.DESCRIPTION1);
                edtMenuCode.setText(objItem.MENUCODE);
                edtLinkCode.setText(objItem.LINKCODE);
                edtStockCode.setText(objItem.STOCKCODE);
                edtSeq.setText(String.valueOf(objItem.BUTTONSEQ));

                // The menu code cannot be changed in edit mode.
                edtMenuCode.setEnabled(false);
            } else {

                // A new entry starts at spinner index 1, the position edit mode uses for type "M",
                // so only the menu-code field shows until the type is changed.
                spType.setSelection(1);
                edtMenuCode.setEnabled(true);
                title.setText(Utils.fromHtml("<b>NEW</b>"));
            }

            objShowDialog.show();

        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Builds the list of codes already on the quick menu so the picker can leave them out. For
     * each entry with a stock code, the link code is added when set and the stock code otherwise;
     * entries without a stock code add nothing. The search uses an empty query with page and page
     * size 0, and it runs on the calling thread.
     */
    protected void SelectStock() {
        List<String> ignoreCodes=new ArrayList<>();
        List<STKQuickScan> objAllSCANS = myDB.searchSTKQuickScan(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.DEFWH, "", 0, 0);
        Log.e("IGNORE_CODE_A", objAllSCANS.size() + " TOT");
        for (STKQuickScan objIgnore : objAllSCANS) {
            if (!objIgnore.STOCKCODE.isEmpty()) {
                if (!objIgnore.LINKCODE.isEmpty()) {
                    ignoreCodes.add(objIgnore.LINKCODE);
                    Log.e("IGNORE_CODE_L", objIgnore.LINKCODE);
                } else {
                    ignoreCodes.add(objIgnore.STOCKCODE);
                    Log.e("IGNORE_CODE_S", objIgnore.STOCKCODE);
                }
            }
        }

        // The picker receives the user code, a selectable flag and the excluded codes as a String
        // array. Its result is handled by launchActivity.
        Intent i=new Intent(curActivity, SelectStockActivity.class);
        i.putExtra("USERCODE",session.USERCODE);
        i.putExtra("SELECTABLE", true);
        i.putExtra("IGNORE_CODES", ignoreCodes.toArray(new String[0]));
        launchActivity.launch(i);
    }

    /**
     * Registered as a field initializer, because the AndroidX result API requires registration
     * before the fragment is created. DocOptions and SelectStock share this launcher, and only
     * RESULT_OK with a non-null Intent is handled.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        if (data == null) {
                            return;
                        }

                        String STATUS="", MESSAGE="";
                        STKMaster objRecord=null;
                        Bundle args = data.getExtras();
                        if (args!=null){

                            // Status and Message are read from the extras; when MSG is also
                            // present it overrides Message.
                            if (args.containsKey("Status")){
                                STATUS=args.getString("Status");
                            }
                            if (args.containsKey("Message")){
                                MESSAGE=args.getString("Message");
                            }
                            if (args.containsKey("MSG")){
                                MESSAGE=args.getString("MSG");
                            }

                        }
                        // "XX" passes an "XX" result up to the host activity and finishes it. "1"
                        // shows any message as an error. "0" shows any message as a success and,
                        // if a stock record came back, adds it as a new entry. Any other status is
                        // ignored.
                        switch (Objects.requireNonNull(STATUS).trim()) {
                            case "XX":
                                Intent retIntent=new Intent();
                                retIntent.putExtra("Status","XX");
                                retIntent.putExtra("Message","");
                                curActivity.setResult( Activity.RESULT_OK, retIntent );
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
                                if (args.containsKey("STKMASTER")) {
                                    objRecord = (STKMaster) args.get("STKMASTER");

                                    if (objRecord!=null){
                                        // A picked stock item becomes a stock-type ("S") entry
                                        // with quantity 1, the profile's company and branch, and
                                        // its description as both description and short name.
                                        STKQuickScan objItem = new STKQuickScan();
                                        objItem.CO = GENESIS.CurrentProfile.CO;
                                        objItem.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                        objItem.STOCKCODE = objRecord.STOCKCODE;
                                        objItem.LINKCODE = objRecord.LINKCODE;
                                        objItem.DESCRIPTION1 = objRecord.DESCRIPTION1;
                                        objItem.ShortName = objRecord.DESCRIPTION1;
                                        objItem.QUANTITY = 1.0;
                                        objItem.MENUCODE = "";
                                        objItem.ITEMTYPE = "S";
                                        // A sequence of zero or less becomes the last stored
                                        // sequence plus one; for example, 7 gives 8.
                                        if (objItem.BUTTONSEQ<=0){
                                            objItem.BUTTONSEQ = myDB.LAST_STKQuickScan_SEQ(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "");
                                            objItem.BUTTONSEQ ++;
                                        }
                                        // A successful save queues an UPDATE trigger and reloads
                                        // the current page, matching the save path in DocEdit.
                                        if (myDB.updateSTKQuickScan(objItem, false)){
                                            //SYNC
                                            mDB.createAppTrigger(objItem.CO,objItem.BRANCH,"STKQCKMENU","UPDATE","","",objItem.STOCKCODE, objItem.LINKCODE,objItem.MENUCODE,"","");

                                            RefreshMethod(last_page);
                                        } else {
                                            curActivity.dlg.ErrorDialog("Whoops, Failed To Save Quick Menu!");
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each database is closed inside its own try block, so a failure closing one does not prevent
     * closing the other.
     */
    void CloseAllDB(){
        try {
            if (mDB!=null) {
                mDB.close();
            }
        }catch(Exception e){
            e.fillInStackTrace();
        }
        try {
            if (myDB!=null) {
                myDB.close();
            }
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes both databases when the fragment is destroyed.
        CloseAllDB();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both databases are also closed whenever the fragment pauses; they are created in
        // onCreateView.
        CloseAllDB();
    }

    /**
     * Inflates the layout and sets up shared state in the order later steps need: the title before
     * the header reads it, and the dialog helper, databases and session before loadMain_Controls
     * starts the first refresh. A host that is not a MyAppActivity makes the cast throw; a null
     * host shows a toast and returns the unwired view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                za.co.melsania.standalonetill.R.layout.fragment_quick_menu, container, false);

        MyAppActivity parentActivity = (MyAppActivity) getActivity();
        curActivity = parentActivity;
        if (curActivity != null) {
            curActivity.setTitle("Quick Menu");
            curActivity.dlg=new DialogUtils(curActivity);
            myDB = new stockDB(curActivity);
            mDB = new hubDB(curActivity);

            session=new LOCAL_SESSION(getContext());

            loadHeader_Controls(rootView);
            loadEmpty_Controls(rootView);
            loadMain_Controls(rootView);

        } else {
            Toast.makeText(getContext(),"Invalid Parent Activity",Toast.LENGTH_LONG).show();
        }

        return rootView;
    }

}
