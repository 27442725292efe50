/*
 * Shows a searchable, paged list of GL bank records held in a local documentDB, and from a menu
 * can copy every GLGBankMaster row for the current profile's CO from the remote SQL connection
 * into that local store, 1000 rows per query. onCreateView binds the host MyAppActivity, creates
 * its dialog helper and both database objects, then wires the header, empty-state and main
 * controls; wiring the main controls starts the first load. Every reload goes through
 * RefreshMethod, which searches on an io thread and, back on the main thread, rebuilds the pager
 * buttons, the adapter and the empty view. The search field, swipe-to-refresh, pager buttons and a
 * successful import all call it, sharing the query text and last_page between calls. A row's first
 * action opens GLTxansActivity, and the status code that activity returns is handled by the
 * launcher at the top of the class.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.GLGBankMaster;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerGLBankAdapter;

/**
 * Must be hosted by a MyAppActivity, because onCreateView casts getActivity() to that type and
 * nearly every handler reports through curActivity.dlg.
 */
public class GLBanksFragment extends Fragment {
    /**
     * Registered in a field initializer so that registration happens before the fragment is
     * created, as the Activity Result API requires. The result is read only when it is RESULT_OK
     * and carries an Intent.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    // Both default to "" so that a result with no extras, or with none of these
                    // keys, matches no case in the switch below.
                    String Status = "";
                    String Message = "";
                    if (extras != null) {

                        if (extras.containsKey("Text")) {
                            String datatext = extras.getString("Text");
                        }
                        if (extras.containsKey("Status")) {
                            Status = extras.getString("Status");
                        }
                        if (extras.containsKey("Message")) {
                            Message = extras.getString("Message");
                        }
                        // MSG is read after Message, so when both keys are present the MSG text is
                        // the one shown.
                        if (extras.containsKey("MSG")) {
                            Message = extras.getString("MSG");
                        }
                    }
                    // The trimmed status picks the reaction. "XX" closes the host activity, "0"
                    // shows a success dialog and "1" shows an error dialog. Any other value is
                    // ignored.
                    switch (Objects.requireNonNull(Status).trim()) {
                        case "XX": {
                            // Passes "XX" on with an empty message as the host activity's own
                            // result before finishing it, so an activity that launched the host
                            // receives the same signal.
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Status", "XX");
                            returnIntent.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, returnIntent);
                            curActivity.finish();
                            break;
                        }
                        case "0": {
                            // An empty message shows no dialog even though the status was success.
                            if (!Objects.requireNonNull(Message).isEmpty()) {
                                curActivity.dlg.SuccessDialog(Message);
                            }
                            break;
                        }
                        case "1": {
                            if (!Objects.requireNonNull(Message).isEmpty()) {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                            break;
                        }
                    }
                }
            }
        }
    });
    /**
     * Shows either the current page out of the total or, when there are no page counts, the number
     * of rows returned. ShowPagination sets it.
     */
    TextView txtFooter;
    /**
     * Local store used for the search, the import saves and the account lookup. After each search,
     * RefreshMethod and ShowPagination read its TOTAL_PAGES, PAGE_NUM and DBERROR fields.
     */
    documentDB myDB;
    private MyAppActivity curActivity;
    private RecyclerView listDoc;
    private TextInputEditText edtWords;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View EmptyView;
    private TextView MessageEmpty;
    private LinearLayout vwPager;
    /**
     * The page most recently asked for. Swipe-to-refresh reloads it, while a new search starts
     * again at page 1.
     */
    int last_page = 1;
    /**
     * Opened and closed together with myDB. ShowPagination reads its TOTAL_PAGES in one branch.
     */
    hubDB mDB;
    RecyclerGLBankAdapter objAdapter;
    /**
     * Rows per page passed to the local search.
     */
    final int page_max = 10;
    /**
     * Trimmed search text, kept across refreshes. loadMain_Controls writes it back into edtWords,
     * so a rebuilt view shows the last search.
     */
    String query = "";

    public GLBanksFragment() {
        // Required empty public constructor
    }


    void Out() {
        // Pops the parent fragment manager's back stack, which takes this fragment off screen. The
        // header's power button calls it.
        this.getParentFragmentManager().popBackStack();
    }

    void loadHeader_Controls(View v) {
        ImageView btnPower;
        TextView txtHeader;
        btnPower = v.findViewById(R.id.btnPower);
        txtHeader = v.findViewById(R.id.txtHeader);
        // Shows the activity title, which onCreateView sets to the GL banks string before it calls
        // this method.
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(view -> {
            Out();
        });
    }

    void loadEmpty_Controls(View v) {
        // These views are cached for ShowRecords. onCreateView calls this before
        // loadMain_Controls, which starts the first load whose result uses them.
        EmptyView = v.findViewById(R.id.EmptyForm);
        MessageEmpty = v.findViewById(R.id.txtEmpty);
    }

    void loadMain_Controls(View v) {
        try {
            ImageButton btnMenu = v.findViewById(R.id.btnMenu);
            btnMenu.setOnClickListener(view -> {
                PageOptions();
            });
            edtWords = v.findViewById(R.id.edtWords);
            listDoc = v.findViewById(R.id.lstEvents);
            swipeRefreshLayout = v.findViewById(R.id.swiperefresh);
            vwPager = v.findViewById(R.id.pagePager);
            txtFooter = v.findViewById(R.id.txtFooter);

            // The RecyclerView needs a layout manager before it can show the adapter that
            // RefreshMethod attaches.
            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            swipeRefreshLayout.setOnRefreshListener(
                    () -> {
                        // The pull spinner is stopped at once, and the status view raised by
                        // RefreshMethod shows the progress instead.
                        swipeRefreshLayout.setRefreshing(false);
                        RefreshMethod(last_page);
                    }
            );
            edtWords.setOnKeyListener((view1, i, keyEvent) -> {
                // Acts only on key-down of search or enter keys. It takes the trimmed text as the
                // new query and restarts at page 1, because the old page number may not exist in
                // the new results. Returning true consumes that key. Every other key returns
                // false, so typing works as usual.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (i) {
                        case KeyEvent.KEYCODE_SEARCH:
                        case KeyEvent.KEYCODE_NUMPAD_ENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                            RefreshMethod(1);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            });
            edtWords.setText(query);
            edtWords.setOnClickListener(view12 -> {
                try {
                    // Tapping opens the app's full keyboard. Its callback result holds a code at
                    // index 0, a message at 1 and the typed text at 2. Code "0" applies the text
                    // and searches from page 1, and any other code shows the message as an error.
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> Result) {
                            String Code = Utils.Number_Map_String(Result, 0);
                            String Msg = Utils.Number_Map_String(Result, 1);
                            String datatext = Utils.Number_Map_String(Result, 2);
                            if (Code.equalsIgnoreCase("0")) {

                                edtWords.setText(datatext);
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Msg);
                            }
                        }

                        @Override
                        public void onActionError(Throwable Error) {
                            curActivity.dlg.ErrorDialog(Error.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // The first load runs once the controls are wired, so that its result finds the pager,
            // footer and list ready.
            RefreshMethod(1);
            edtWords.requestFocus();
        } catch (Exception e) {
            // Setup failures are reported as a toast carrying the exception message, and the
            // partly wired view is still returned.
            e.fillInStackTrace();
            Toast.makeText(this.getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Builds a menu dialog from the dlg_profile_tasks layout. Of its four buttons only the second,
     * Import, is visible. The first, New, is labelled and wired to EditItem(null) but stays
     * hidden.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView Title = dialog.findViewById(R.id.title);
            ImageButton btnFilter = dialog.findViewById(R.id.btnClose);
            // The close button only dismisses the dialog.
            btnFilter.setOnClickListener(v -> {
                dialog.dismiss();
            });
            Button Link1 = dialog.findViewById(R.id.btn1);
            Button Link2 = dialog.findViewById(R.id.btn2);
            Button Link3 = dialog.findViewById(R.id.btn3);
            Button Link4 = dialog.findViewById(R.id.btn4);
            Link1.setVisibility(View.GONE);
            Link2.setVisibility(View.VISIBLE);
            Link3.setVisibility(View.GONE);
            Link4.setVisibility(View.GONE);
            Link1.setText(Utils.fromHtml("New " + getString(za.co.melsania.standalonetill.R.string.gl_banks)));
            Link2.setText(Utils.fromHtml("Import " + getString(za.co.melsania.standalonetill.R.string.gl_banks)));
            Link1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            Link2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            Link1.setOnClickListener(view -> {
                dialog.dismiss();
                EditItem(null);
            });
            Link2.setOnClickListener(view -> {
                dialog.dismiss();
                actImportRecord();
            });

            Title.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }

    }

    /**
     * Runs the import on an io thread behind a blocking status view and returns a SparseArray
     * holding a code at index 0 and an HTML message at 1. "E-0006" means the app is unregistered,
     * there is no network, or an exception was thrown. "X" means errors were collected, and "0"
     * means success. onNext turns that code into a dialog.
     */
    void actImportRecord() {
        try {
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                        int TOTALPAGES = 0;
                        int ImportPage = 1000;
                        SparseArray<String> theResult = new SparseArray<String>();
                        try {
                            if (GENESIS.CurrentProfile == null) {
                                theResult.put(0, "E-0006");
                                theResult.put(1, "Sorry, App is Not Registered!");
                                return theResult;
                            }
                            String code;
                            // The previous API_LICENSE_SKIP value is kept in optn and set to "Y"
                            // while the remote queries run. It is put back after all pages are
                            // processed.
                            String optn = GENESIS.API_LICENSE_SKIP;
                            GENESIS.API_LICENSE_SKIP = "Y";
                            String sCO = GENESIS.CurrentProfile.CO.toUpperCase();
                            JsonObject recList;
                            StringBuilder ErrorMsg = new StringBuilder();
                            StringBuilder ResultMsg = new StringBuilder();

                            Date mydate = Utils.IncrementDay(new Date(), -7);
                            if (!Utils.isNetworkConnected(curActivity)) {
                                theResult.put(0, "E-0006");
                                theResult.put(1, "Sorry, No Network Connection Found!");
                                return theResult;
                            }

                            // The "1=1" base lets the CO filter be added with AND. With an empty
                            // CO, every GLGBankMaster row is counted and imported.
                            String qryCond = " WHERE 1=1";
                            if (!sCO.isEmpty()) {
                                qryCond = " WHERE 1=1 AND [CO]=" + Utils.QuotedStr(sCO) + " ";
                            }

                            String qry;
                            boolean isSaved = true;
                            qry = "SELECT COUNT([RecID]) AS 'TOT'" +
                                    "   FROM [GLGBankMaster]  WITH(NOLOCK)";
                            qry += qryCond;

                            // The count query's "TOT" is stored in TOTALPAGES as a row count first
                            // and turned into a page count below. If the count query fails, the
                            // value stays 0 and the error is reported.
                            recList = GENESIS.connection.GetSQLResultJson(qry, "T");
                            if (recList != null) {
                                code = Utils.JSON_String(recList, "CODE");
                                if (code.equalsIgnoreCase("0")) {
                                    if (recList.get("RESULT") instanceof JsonArray) {
                                        JsonArray MainArray = recList.getAsJsonArray("RESULT");
                                        for (int irow = 0; irow < MainArray.size(); irow++) {
                                            JsonObject responseArray = MainArray.get(irow).getAsJsonObject();
                                            if (responseArray != null) {
                                                TOTALPAGES = Utils.JSON_Int(responseArray, "TOT");
                                            }
                                        }
                                    }
                                } else {
                                    ErrorMsg.append(Utils.JSON_String(recList, "MESSAGE"));
                                }
                            } else {
                                ErrorMsg.append("Failed to count GL Banks!<br/>");
                            }

                            // Turns the row count into batches of 1000. For example, 2350 rows
                            // gives ceil(2350 / 1000.0) = 3 pages, and 0 rows gives 0 pages, so
                            // the loop is skipped and the result becomes "Done, nothing Found To
                            // Imported" if no error was collected.
                            TOTALPAGES = (int) Math.ceil((double) TOTALPAGES / (double) ImportPage);
                            for (int cpage = 1; cpage <= TOTALPAGES; ++cpage) {
                                // Progress text shows the current batch out of the total, for
                                // example 2/3.
                                curActivity.dlg.StatusView(true, "Importing <strong>GL Banks [" + cpage + "/" + TOTALPAGES + "]</strong>...");
                                // The server works out the offset. For page 3 it skips (3-1)*1000
                                // = 2000 rows and then fetches the next 1000. ORDER BY RECID is
                                // required for OFFSET/FETCH and keeps the batches in a stable
                                // order from page to page.
                                String qrySQL = "SELECT   [RECID], [CO], [BANKCODE], [BANKNAME], [BANKACCNO], [BRANCHCODE], [GLACCNO], [GLSUBACCNO], [LASTCHEQNO], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID], [PAYFILEFORMAT]" +
                                        "   FROM [GLGBankMaster]  WITH(NOLOCK)" +
                                        qryCond +
                                        " ORDER BY [RECID]" +
                                        "  OFFSET (" + cpage + "-1)*" + ImportPage + " ROWS" +
                                        " FETCH NEXT " + ImportPage + " ROWS ONLY;";
                                recList = GENESIS.connection.GetSQLResultJson(qrySQL, "T");
                                if (recList != null) {
                                    code = Utils.JSON_String(recList, "CODE");
                                    if (code.equalsIgnoreCase("0")) {
                                        if (recList.get("RESULT") instanceof JsonArray) {
                                            JsonArray MainArray = recList.getAsJsonArray("RESULT");
                                            for (int irow = 0; irow < MainArray.size(); irow++) {
                                                JsonObject responseArray = MainArray.get(irow).getAsJsonObject();
                                                if (responseArray != null) {
                                                    GLGBankMaster obj = JSONObjectConvert.JSON2GLBANK(responseArray);
                                                    // Rows with an empty BankCode are not saved. A row
                                                    // with a blank CO gets the profile's upper-cased CO
                                                    // so it matches the filter used for local searches.
                                                    if (!obj.BankCode.isEmpty()) {
                                                        if (obj.CO.isEmpty()) {
                                                            obj.CO = sCO;
                                                        }
                                                        // A failed local save adds a line naming the bank to
                                                        // ErrorMsg, and the loop goes on with the next row.
                                                        isSaved = myDB.updateGLGBankMaster(obj, true);
                                                        if (!isSaved) {
                                                            ErrorMsg.append("Failed Local Save <strong>").append(obj.BankName).append("(").append(obj.BankCode).append(")").append("</strong>!<br/>");
                                                        }
                                                    }
                                                }

                                            }
                                            // The count added here is the size of the returned
                                            // array. It includes rows skipped for an empty
                                            // BankCode and rows whose save failed.
                                            ResultMsg.append("GL Bank <strong>").append(MainArray.size()).append("</strong> Imported!<br/>");
                                        }
                                    } else {
                                        // A page the server rejects adds its MESSAGE to the
                                        // errors, and the loop moves on to the next page. A null
                                        // response for a page adds nothing.
                                        ErrorMsg.append(Utils.JSON_String(recList, "MESSAGE"));
                                    }
                                }
                            }
                            GENESIS.API_LICENSE_SKIP = optn;
                            // Any collected error makes the whole result "X" with only the error
                            // text, and the per-page import counts are dropped. Otherwise the code
                            // is "0" with the counts, or the nothing-found message.
                            if (ErrorMsg.toString().isEmpty()) {
                                theResult.put(0, "0");
                                if (ResultMsg.toString().isEmpty()) {
                                    theResult.put(1, "Done, nothing Found To Imported");
                                } else {
                                    theResult.put(1, ResultMsg.toString());
                                }
                            } else {
                                theResult.put(0, "X");
                                theResult.put(1, ErrorMsg.toString());
                            }
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            // Any exception in the import becomes "E-0006" with the exception
                            // message, and index 2 is filled with an empty string.
                            theResult.put(0, "E-0006");
                            theResult.put(1, ex.getMessage());
                            theResult.put(2, "");
                        }
                        return theResult;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> Result) {
                            try {
                                // The status view is closed first so that any following dialog is
                                // not hidden behind it.
                                curActivity.dlg.StatusView(false, "");
                                String Code = Utils.Number_Map_String(Result, 0);
                                String Msg = Utils.Number_Map_String(Result, 1);
                                // A missing code is treated as an error.
                                if (Code.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(Msg);
                                    return;
                                }

                                switch (Code.toUpperCase()) {
                                    case "0":
                                        // On success the list reloads from page 1 once the dialog
                                        // closes, or if the dialog reports an error, so the newly
                                        // imported rows appear.
                                        curActivity.dlg.SuccessDialog(Msg, new DialogUtils.DialogListenerCallback() {
                                            @Override
                                            public void onClose() {
                                                RefreshMethod(1);
                                            }

                                            @Override
                                            public void onError(Throwable Error) {
                                                RefreshMethod(1);
                                            }
                                        });
                                        break;
                                    default:
                                        curActivity.dlg.ErrorDialog(Msg);
                                        break;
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

    void EditItem(GLGBankMaster DocRecord) {

    }

    private void ShowRecords(boolean XShow) {
        // The empty-state text is set on every call, whichever view ends up visible. Exactly one
        // of the list and the empty view is shown.
        MessageEmpty.setText(Utils.fromHtml("No " + getString(za.co.melsania.standalonetill.R.string.gl_banks) + " Found!!"));

        if (XShow) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Draws the pager from the TOTAL_PAGES and PAGE_NUM left by the last search. When not on page
     * 1 it adds "<<" and the previous page. It then adds the current page in accent style with no
     * click action, the next page, and ">>" when not on the last page. For example, page 4 of 9
     * gives << 3 [4] 5 >>, page 1 of 9 gives [1] 2 >>, and page 9 of 9 gives << 8 [9].
     */
    private void ShowPagination(int PageCurrent, List<GLGBankMaster> contactList) {
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            // Old buttons are removed first, because every refresh rebuilds the pager from
            // scratch.
            vwPager.removeAllViews();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(5, 5, 5, 5);

            // A single page, or a requested page past the total, leaves the pager empty and shows
            // only the footer text.
            if (myDB.TOTAL_PAGES != 1 && PageCurrent <= myDB.TOTAL_PAGES) {
                Button btnX;
                // With end set to PageCurrent + 2, the forward loop below adds only PageCurrent +
                // 1, and only if that page exists.
                int end = PageCurrent + 2;
                boolean FILLSPACE = false;
                if (PageCurrent > 1) {
                    btnX = new Button(curActivity);
                    btnX.setLayoutParams(params);
                    // Each button stores its target page as an Integer tag, and the listener reads
                    // it back from the clicked view to pick the page to load.
                    btnX.setTag(1);
                    btnX.setText("<<");
                    btnX.setHint("First Page");
                    btnX.setOnClickListener(view -> {
                        int ppage = (int) view.getTag();
                        RefreshMethod(ppage);
                    });
                    vwPager.addView(btnX);

                    // This loop runs just once, for PageCurrent - 1, and the check below keeps it
                    // from adding a page 0.
                    for (int ppage = PageCurrent - 1; ppage < PageCurrent; ppage++) {
                        if (ppage > 0) {
                            btnX = new Button(curActivity);
                            btnX.setLayoutParams(params);
                            btnX.setTag(ppage);
                            btnX.setText(String.valueOf(ppage));
                            btnX.setHint("Page " + ppage);
                            btnX.setOnClickListener(view -> {
                                int cpage = (int) view.getTag();
                                RefreshMethod(cpage);
                            });
                            vwPager.addView(btnX);
                        }
                    }
                } else {
                    FILLSPACE = true;
                }
                // All three branches build the same accent-styled current-page button. It has no
                // listener, so tapping it reloads nothing.
                if (FILLSPACE) {
                    int SELECTED_STYLE = za.co.melsania.standalonetill.R.style.buttonAccent;
                    btnX = new Button(new ContextThemeWrapper(curActivity, SELECTED_STYLE), null, SELECTED_STYLE);
                    btnX.setLayoutParams(params);
                    btnX.setTag(PageCurrent);
                    btnX.setText(String.valueOf(PageCurrent));
                    btnX.setHint("Page " + PageCurrent);
                    vwPager.addView(btnX);
                } else if (PageCurrent == mDB.TOTAL_PAGES) {
                    int SELECTED_STYLE = za.co.melsania.standalonetill.R.style.buttonAccent;
                    btnX = new Button(new ContextThemeWrapper(curActivity, SELECTED_STYLE), null, SELECTED_STYLE);
                    btnX.setLayoutParams(params);
                    btnX.setTag(PageCurrent);
                    btnX.setText(String.valueOf(PageCurrent));
                    btnX.setHint("Page " + PageCurrent);
                    vwPager.addView(btnX);
                } else {
                    int SELECTED_STYLE = za.co.melsania.standalonetill.R.style.buttonAccent;
                    btnX = new Button(new ContextThemeWrapper(curActivity, SELECTED_STYLE), null, SELECTED_STYLE);
                    btnX.setLayoutParams(params);
                    btnX.setTag(PageCurrent);
                    btnX.setText(String.valueOf(PageCurrent));
                    btnX.setHint("Page " + PageCurrent);
                    vwPager.addView(btnX);
                }
                int ppage;
                for (ppage = PageCurrent + 1; ppage < end; ppage++) {
                    if (ppage <= myDB.TOTAL_PAGES) {
                        btnX = new Button(curActivity);
                        btnX.setLayoutParams(params);
                        btnX.setTag(ppage);
                        btnX.setText(String.valueOf(ppage));
                        btnX.setHint("Page " + ppage);
                        btnX.setOnClickListener(view -> {
                            int cpage = (int) view.getTag();
                            RefreshMethod(cpage);
                        });
                        vwPager.addView(btnX);
                    }
                }
                // The ">>" button is tagged with the total, so it jumps straight to the last page.
                if (PageCurrent < myDB.TOTAL_PAGES) {
                    btnX = new Button(curActivity);
                    btnX.setLayoutParams(params);
                    btnX.setTag(myDB.TOTAL_PAGES);
                    btnX.setText(">>");
                    btnX.setHint("Last Page");
                    btnX.setOnClickListener(view -> {
                        int ppage1 = (int) view.getTag();
                        RefreshMethod(ppage1);
                    });
                    vwPager.addView(btnX);
                }
            }
        } else {
            // With no page count reported, the footer shows how many rows came back, and the pager
            // is cleared.
            txtFooter.setText(Utils.fromHtml("Records <b>" + contactList.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    private void RefreshMethod(int PageCurrent) {
        // The page is stored before the load starts, so a swipe refresh during or after this call
        // repeats the same page.
        last_page = PageCurrent;
        if (query == null) {
            query = "";
        }

        curActivity.dlg.StatusView(true, "Loading Records...");
        // Any exception inside the search, including one raised when CurrentProfile is null, is
        // swallowed and returns an empty list. The UI then shows the empty view, and any database
        // message is reported through DBERROR afterwards.
        Observable.fromCallable(() -> {
                    List<GLGBankMaster> records = new ArrayList<GLGBankMaster>();
                    try {
                        records = myDB.searchGLGBankMasters(GENESIS.CurrentProfile.CO, query, PageCurrent, page_max);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    return records;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GLGBankMaster>>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<GLGBankMaster> result) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // The pager is drawn before the adapter is swapped. Each result
                            // replaces the adapter with a new one built from the returned list.
                            ShowPagination(PageCurrent, result);
                            objAdapter = new RecyclerGLBankAdapter(myDB, false, result);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener(new RecyclerGLBankAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {

                                }

                                @Override
                                public void onItemLongClick(View view, int position) {

                                }

                                @Override
                                public void onEditClick(View view, int position) {
                                    // The position indexes the same list the adapter was built
                                    // from, which this listener captured.
                                    GLGBankMaster Rec = result.get(position);
                                    if (Rec != null) {
                                        try {
                                            EditItem(Rec);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onClick01(View view, GLGBankMaster obj) {
                                    if (obj != null) {
                                        try {
                                            // Looks up the GL account for this bank's CO and
                                            // GLAccNo and passes it to GLTxansActivity. The
                                            // activity is started through launchActivity, so its
                                            // returned status reaches the handler at the top of
                                            // the class.
                                            Intent intent = new Intent(curActivity, GLTxansActivity.class);
                                            intent.putExtra("GLGACCMASTER", myDB.getGLGAccMaster(obj.CO, obj.GLAccNo));
                                            launchActivity.launch(intent);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onClick02(View view, GLGBankMaster obj) {

                                }

                                @Override
                                public void onClick03(View view, GLGBankMaster obj) {

                                }

                                @Override
                                public void onDeleteClick(View view, int position) {

                                }
                            });
                            ShowRecords(!result.isEmpty());
                            // A database error message is shown after the list or empty view has
                            // been set, so the dialog sits over whichever one is visible.
                            if (!myDB.DBERROR.isEmpty()) {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }
                        } catch (Exception e) {
                            // A failure while binding hides the list and shows the empty view
                            // along with the error.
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
     * Closes the local documentDB and the hubDB. This runs on both pause and destroy, and any
     * exception is swallowed so the lifecycle call still completes.
     */
    void CloseAllDB() {
        try {
            // Each database is closed in its own try block, so a failure while closing myDB still
            // lets mDB be closed.
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            if (mDB != null) {
                mDB.close();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates the layout without attaching it to the container, as the fragment framework
        // adds the returned view itself.
        View v = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_g_l_banks, container, false);

        // The title is set before loadHeader_Controls reads it. dlg is created before any control
        // is wired, because the handlers report through it. Both databases are opened before
        // loadMain_Controls, which starts the first search.
        this.curActivity = (MyAppActivity) this.getActivity();
        if (this.curActivity != null) {
            this.curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.gl_banks));

            curActivity.dlg = new DialogUtils(curActivity);

            myDB = new documentDB(curActivity);
            mDB = new hubDB(curActivity);

            loadHeader_Controls(v);
            loadEmpty_Controls(v);
            loadMain_Controls(v);
        } else {
            // With no host activity, the view is returned with none of its controls wired.
            Toast.makeText(this.getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CloseAllDB();
    }

    @Override
    public void onPause() {
        super.onPause();
        CloseAllDB();
    }
}
