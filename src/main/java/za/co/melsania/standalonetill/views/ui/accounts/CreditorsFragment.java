/*
 * Shows a paged, searchable list of creditor (supplier) accounts from the local accountDB and lets
 * the user add, edit, delete, import and send statements for them. The list is loaded by
 * RefreshMethod, which queries myDB on an io thread and then rebuilds the adapter and page buttons
 * on the main thread. Every background task here follows the same fromCallable, subscribeOn(io),
 * observeOn(main) shape and returns a SparseArray whose key 0 holds a status code and key 1 a
 * message. Import and delete query the server through GENESIS.connection, and statements are
 * downloaded over HTTP as PDF files. onCreateView must open myDB and mDB before any control loads,
 * and both are closed again on pause and destroy.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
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
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.UnsafeOkHttpClient;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDBalance;
import za.co.melsania.genesissystems.model.CRDContact;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.model.genChatPrepaid;
import za.co.melsania.genesissystems.views.MapActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.NoImeEditText;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerCreditorsAdapter;

/**
 * Needs a MyAppActivity host: onCreateView casts getActivity() to it, and every dialog, status
 * overlay and error box goes through that activity's dlg field, which this fragment replaces with
 * its own DialogUtils. The methods share little state. query and last_page decide what
 * RefreshMethod loads, mTEMPLATE caps creation of new creditors, and the two database helpers are
 * opened once per created view and used by every flow.
 */
public class CreditorsFragment extends Fragment {
    private MyAppActivity curActivity;
    private View EmptyView;
    private TextView MessageEmpty;
    private RecyclerView listDoc;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextInputEditText edtWords;
    private LinearLayout vwPager;
    /**
     * Page most recently requested through RefreshMethod. Swipe-to-refresh and a successful save
     * in EditItem reload this page rather than going back to page 1.
     */
    int last_page = 1;//init default page
    /**
     * Row count per page, handed to searchCRDMasters together with the page number on every
     * refresh.
     */
    final int page_max = 10;
    TextView txtFooter;
    /**
     * One launcher for every activity this fragment starts: transactions, contacts and the map. It
     * is also handed to Utils.OpenPDF. Results from all of them arrive in the single callback
     * registered in the constructor, which tells them apart only by the Status extra.
     */
    protected final ActivityResultLauncher<Intent> launchActivity;
    /**
     * Replaced with a new instance on every successful refresh; nothing else keeps a reference to
     * an older adapter.
     */
    RecyclerCreditorsAdapter objAdapter;
    /**
     * Search text kept across refreshes and view rebuilds. loadMain_Controls writes it back into
     * edtWords, the key and keyboard handlers overwrite it, and RefreshMethod turns a null into an
     * empty string before querying.
     */
    String query = "";
    /**
     * Created in onCreateView and closed in onPause and onDestroy. Besides the creditor tables it
     * exposes TOTAL_PAGES, PAGE_NUM and DBERROR, which ShowPagination and RefreshMethod read right
     * after a search.
     */
    accountDB myDB;
    /**
     * Loaded once in loadMain_Controls. When it is not null and MaxCreditors is non-zero,
     * PageOptions and EditItem refuse new creditors once the local count passes that number; a
     * null template means no cap.
     */
    TemplateStore mTEMPLATE;
    /**
     * Second helper, opened and closed alongside myDB. Here it supplies the template, generated
     * account numbers and the app trigger rows written after saves and deletes.
     */
    hubDB mDB;

    /**
     * Registers the launcher in the constructor because the Activity Result API accepts
     * registration only before the fragment is started. Registering here keeps it ahead of every
     * lifecycle call, including a launch from the first click.
     */
    public CreditorsFragment() {
        launchActivity = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // Only RESULT_OK with a non-null Intent is handled. Cancelled returns and
                        // returns without data are ignored without any dialog.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            Intent data = result.getData();
                            if (data != null) {
                                Bundle extras = data.getExtras();
                                // Both default to empty strings, so a result without these keys
                                // matches no case in the switch below and no dialog is shown.
                                String PrinterStatus = "";
                                String PrinterMessage = "";
                                if (extras != null) {
                                    if (extras.containsKey("Text")) {
                                        extras.getString("Text");
                                    }
                                    if (extras.containsKey("Status")) {
                                        PrinterStatus = extras.getString("Status");
                                    }
                                    // MSG is read after Message, so when a result carries both
                                    // keys the MSG text is the one displayed.
                                    if (extras.containsKey("Message")) {
                                        PrinterMessage = extras.getString("Message");
                                    }
                                    if (extras.containsKey("MSG")) {
                                        PrinterMessage = extras.getString("MSG");
                                    }
                                }
                                // A Status key present with a null value makes requireNonNull
                                // throw here. XX passes a close request on to the host activity, 1
                                // shows the message as an error, 0 as a success, and any other
                                // code is dropped without feedback.
                                switch (Objects.requireNonNull(PrinterStatus).trim()) {
                                    case "XX":
                                        // Sends Status XX with an empty Message back to whatever
                                        // started the host activity, then finishes that activity,
                                        // which takes this fragment with it. The request therefore
                                        // travels up one level at a time.
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("Status", "XX");
                                        returnIntent.putExtra("Message", "");
                                        curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                        curActivity.finish();
                                        break;
                                    case "1":
                                        // An empty message means there is nothing to show, so an
                                        // empty status 1 or status 0 result produces no dialog at
                                        // all.
                                        if (!Objects.requireNonNull(PrinterMessage).isEmpty()) {
                                            curActivity.dlg.ErrorDialog(PrinterMessage);
                                        }
                                        break;
                                    case "0":
                                        if (!Objects.requireNonNull(PrinterMessage).isEmpty()) {
                                            curActivity.dlg.SuccessDialog(PrinterMessage);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Closes this screen by popping the parent fragment manager's back stack. Whatever fragment
     * lies underneath is shown again, and this fragment's own pause and destroy callbacks then
     * close the databases.
     */
    void Out(){
        getParentFragmentManager().popBackStack();
    }

    /**
     * The header title is taken from the activity title, which onCreateView sets to the creditors
     * string just before calling this, and is parsed as HTML. The power button only pops the back
     * stack through Out.
     */
    void loadHeader_Controls(View v) {
        ImageView btnPower = v.findViewById(R.id.btnPower);
        TextView txtHeader = v.findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml(curActivity.getTitle().toString()));
        btnPower.setOnClickListener(v1 -> Out());
    }

    /**
     * Only looks the views up. ShowRecords later sets the empty text and toggles EmptyView against
     * the list, so this must run before the first refresh result arrives.
     */
    void loadEmpty_Controls(View v) {
        EmptyView = v.findViewById(R.id.EmptyForm);
        MessageEmpty = v.findViewById(R.id.txtEmpty);
    }

    /**
     * Wires the list, drag helper, swipe refresh, menu button and search box, then loads page 1.
     * It needs mDB and myDB already open, because it reads the template and RefreshMethod queries
     * myDB. Any exception while wiring stops the rest of the setup and is reported only as a long
     * toast, so later controls stay unwired.
     */
    void loadMain_Controls(View v) {
        try {
            ImageButton btnMenu = v.findViewById(R.id.btnMenu);
            edtWords = v.findViewById(R.id.edtWords);
            listDoc = v.findViewById(R.id.lstEvents);
            swipeRefreshLayout = v.findViewById(R.id.swiperefresh);
            vwPager = v.findViewById(R.id.pagePager);
            txtFooter = v.findViewById(R.id.txtFooter);

            // The template is looked up by the profile's template company and branch. Code that
            // uses mTEMPLATE later checks it for null and then applies no creditor cap.
            mTEMPLATE = mDB.getTemplateStore(GENESIS.CurrentProfile.TEMPLATE_CO, GENESIS.CurrentProfile.TEMPLATE_BRANCH);

            listDoc.setLayoutManager(new LinearLayoutManager(getContext()));
            listDoc.setItemAnimator(new DefaultItemAnimator());

            // Lets rows be dragged up or down to reorder the visible page. The swipe flags are
            // zero, so rows cannot be swiped away.
            ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                            @NonNull RecyclerView.ViewHolder uiView) {
                    // Up and down are the only drag directions, and the second argument of zero
                    // disables swiping in both directions.
                    return makeMovementFlags(ItemTouchHelper.UP |
                            ItemTouchHelper.DOWN, 0);
                }

                @Override
                public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                                      @NonNull RecyclerView.ViewHolder target) {
                    // Accepts only moves of exactly one slot, and only when the adapter is a
                    // RecyclerCreditorsAdapter. Dragging row 3 onto row 4 swaps them and returns
                    // true, while a jump from 3 to 5 returns false and nothing moves. Nothing in
                    // this class writes the new order to myDB.
                    final int fromPos = source.getAdapterPosition();
                    final int toPos = target.getAdapterPosition();

                    if (Math.abs(fromPos - toPos) == 1 && recyclerView.getAdapter() instanceof RecyclerCreditorsAdapter) {
                        ((RecyclerCreditorsAdapter) Objects.requireNonNull(recyclerView.getAdapter())).swapItems(
                                fromPos, toPos);
                        return true;
                    }
                    return false;
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // Defers to the base class, whose default enables dragging on a long press, so
                    // a long press on a row starts the reorder.
                    return super.isLongPressDragEnabled();
                }

                @Override
                public void clearView(@NonNull RecyclerView arg0, @NonNull RecyclerView.ViewHolder arg1) {
                    // Restores full opacity when the drag interaction ends, whatever alpha the row
                    // was given while it was being moved.
                    super.clearView(arg0, arg1);
                    arg1.itemView.setAlpha(1.0f);
                }

                // Required by the abstract callback. With zero swipe flags no swipe is started,
                // and the method is empty.
                @Override
                public void onSwiped(@NonNull RecyclerView.ViewHolder arg0, int arg1) {
                }
            });
            touchHelper.attachToRecyclerView(listDoc);

            // The refresh spinner is stopped immediately because RefreshMethod shows its own
            // status overlay. The reload uses last_page, so the user stays on the page being
            // viewed.
            swipeRefreshLayout.setOnRefreshListener(() -> {
                swipeRefreshLayout.setRefreshing(false);
                RefreshMethod(last_page);
            });

            btnMenu.setOnClickListener(v1 -> PageOptions());

            // Enter, numpad Enter or Search on key-down commits the trimmed box text as the new
            // query and restarts at page 1, since the old page number may lie past the end of the
            // new result. Returning true consumes the key; all other keys return false and are
            // handled normally.
            edtWords.setOnKeyListener((v1, keyCode, event) -> {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER)
                        || (keyCode == KeyEvent.KEYCODE_SEARCH))) {
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
                return false;
            });

            // Restores the saved query after the view is rebuilt, so the box shows the same filter
            // that RefreshMethod(1) below applies.
            edtWords.setText(query);
            // Tapping the box opens the app's full keyboard. Its callback delivers the status at
            // key 0, the message at 1 and the typed text at 2. Status 0 applies the text and
            // searches from page 1; any other status shows the message as an error.
            edtWords.setOnClickListener(v1 -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                edtWords.setText(TXT);
                                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                                RefreshMethod(1);
                                edtWords.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // The first load always uses page 1 regardless of last_page. Focus then moves to the
            // search box so typing or Enter can follow at once.
            RefreshMethod(1);
            edtWords.requestFocus();
        } catch (Exception e) {
            e.fillInStackTrace();
            Toast.makeText(getContext(), "Window Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reuses the four-button task dialog with only the first two buttons shown. New opens EditItem
     * with null, Import runs actImportRecord, and each closes the menu before starting its action.
     */
    protected void PageOptions() {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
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
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            // Labels combine fixed words with the creditor and creditors strings from the till's
            // resources, passed through Utils.fromHtml like every other label here.
            btn1.setText(Utils.fromHtml("New " + getString(za.co.melsania.standalonetill.R.string.creditor)));
            btn2.setText(Utils.fromHtml("Import " + getString(za.co.melsania.standalonetill.R.string.creditors)));

            // The New button is hidden only when the Total_CRDMasters count is strictly above
            // MaxCreditors. With a cap of 10, a count of 10 keeps the button and a count of 11
            // hides it. A null template or a cap of 0 skips the check, and EditItem repeats the
            // same test when objData is null.
            if (mTEMPLATE != null) {
                if (mTEMPLATE.MaxCreditors != 0) {
                    int len = myDB.Total_CRDMasters(0, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                            new String[]{}, new String[]{});
                    if (mTEMPLATE.MaxCreditors < len) {
                        btn1.setVisibility(View.GONE);
                    }
                }
            }

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,
                    R.drawable.open_link_50), null, null);

            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,
                    R.drawable.open_link_50), null, null);

            // The menu is dismissed before the editor opens, so only one dialog is on screen at a
            // time.
            btn1.setOnClickListener(v -> {
                dialog.dismiss();
                EditItem(null);
            });

            btn2.setOnClickListener(v -> {
                dialog.dismiss();
                actImportRecord();
            });

            txtTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Pulls creditor masters, balances for the current AP, recent and summarised transactions, and
     * contacts from the server into myDB in four paged passes, all on an io thread. Each pass
     * counts its rows first, then fetches them 1000 at a time with OFFSET/FETCH, appending
     * per-page success lines and failure text to two HTML builders. An error in one pass does not
     * stop the later passes; the final status is X if any error text was collected, otherwise 0.
     */
    void actImportRecord() {
        try {
            // The overlay stays up for the whole run. The background code changes its text for
            // each page, and onNext hides it.
            curActivity.dlg.StatusView(true, "Please wait...");
            Observable.fromCallable(() -> {
                        SparseArray<String> result = new SparseArray<>();
                        try {
                            // Without a registered profile there is no company or branch to import
                            // for, so the run stops with E-0006 before it touches the license flag
                            // or the local database.
                            if (GENESIS.CurrentProfile == null) {
                                result.put(0, "E-0006");
                                result.put(1, "Sorry, App is Not Registered!");
                                return result;
                            }
                            // Saves the global license flag and forces it to Y for the server
                            // queries below. The saved value is assigned back once all four passes
                            // have run.
                            String API_LICENSE_SKIP = GENESIS.API_LICENSE_SKIP;
                            GENESIS.API_LICENSE_SKIP = "Y";

                            // Upper-cased before being quoted into every WHERE clause and copied
                            // into imported rows that arrive with an empty CO.
                            String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                            String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                            StringBuilder strErrorMaster = new StringBuilder();
                            StringBuilder strSuccessMaster = new StringBuilder();

                            // Example: a setting of 30 puts the cutoff 30 days before now. A
                            // setting of 2, 1 or 0 is raised to 3, so the cutoff is never later
                            // than three days ago.
                            int days = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 250));//TXN KEEP db [days]
                            if (days <= 2)
                            {
                                days = 3;//minimum keep = 3 days
                            }
                            Date SDate = new Date();
                            // SDate is the cutoff used throughout the run. It is passed to
                            // deleteCRDTxan_OldTXAN for the local table, server transactions on or
                            // after it are imported line by line, and older ones are summed into
                            // one credit row and one debit row per account.
                            SDate = Utils.IncrementDay(SDate, days * -1);

                            String SQL;
                            // Everything that talks to the server is inside this check. Offline,
                            // the method returns E-0006 without changing any local data.
                            if (Utils.isNetworkConnected(curActivity)) {
                                //region External Master
                                SQL = " WHERE 1=1 ";
                                // When either CO or BRANCH is empty, the company and branch filter
                                // is left out, so the WHERE 1=1 base matches every creditor row on
                                // the server.
                                if (!(CO.isEmpty() || BRANCH.isEmpty()))
                                    SQL += " AND T0.[CO]=" + Utils.QuotedStr(CO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";
                                // The count decides how many pages are fetched. If the response is
                                // null or its CODE is not 0, the error text is recorded and this
                                // pass requests no page when Total_Rec is still 0. If RESULT holds
                                // several rows, the TOT of the last row wins.
                                JsonObject OBJ = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [CRDMaster] T0 WITH(NOLOCK)" + SQL, "T");
                                int Total_Rec = 0, PageXT;
                                if (OBJ != null) {
                                    if (Utils.JSON_String(OBJ, "CODE").equalsIgnoreCase("0")) {
                                        if (OBJ.get("RESULT") instanceof JsonArray) {
                                            JsonArray DTL = OBJ.getAsJsonArray("RESULT");
                                            for (int i = 0; i < DTL.size(); i++) {
                                                JsonObject DET = DTL.get(i).getAsJsonObject();
                                                if (DET != null) {
                                                    Total_Rec = Utils.JSON_Int(DET, "TOT");
                                                }
                                            }
                                        }
                                    } else {
                                        strErrorMaster.append(Utils.JSON_String(OBJ, "MESSAGE"));
                                    }
                                } else {
                                    strErrorMaster.append("Failed To Count Creditors At Server!<br/>");
                                }
                                // Pages of 1000 rows: 2350 rows gives ceil(2.35) = 3 pages,
                                // exactly 1000 gives 1 page, and 0 rows gives 0 pages, so the loop
                                // below is skipped.
                                PageXT = (int) Math.ceil((Total_Rec / (double) 1000));

                                for (int i = 1; i <= PageXT; i++) {
                                    // The status text is HTML and shows page i of PageXT while
                                    // that page is being fetched.
                                    curActivity.dlg.StatusView(true, "Importing <strong>Creditors [" + i + "/" + PageXT + "]</strong>...");
                                    // OFFSET is sent as the expression (i-1)*1000 for the server
                                    // to evaluate, so page 3 skips 2000 rows. ORDER BY RECID gives
                                    // OFFSET a fixed order, so successive pages follow on from
                                    // each other.
                                    OBJ = GENESIS.connection.GetSQLResultJson("SELECT    T0.[RECID], T0.[CO], T0.[BRANCH], T0.[ACCOUNT], T0.[NAME], T0.[BUSADDRESS1], T0.[BUSADDRESS2], T0.[BUSADDRESS3], T0.[BUSADDRESS4], T0.[BUSPOSTCODE], T0.[POSTADDRESS1], T0.[POSTADDRESS2], T0.[POSTADDRESS3], T0.[POSTADDRESS4], T0.[POSTCODE], T0.[TELEPHONE], T0.[TELEPHONE2], T0.[FAX], T0.[CELLPHONE], T0.[EMAIL], T0.[CONTACT], T0.[BILLTOACCOUNT], T0.[CRLIMIT], T0.[SUPPACC], T0.[CURRENCY], T0.[REASON], T0.[ACCOUNTTYPE], T0.[CATEGORY], T0.[GROUPCODE], T0.[PARTIALORDERS], T0.[MONTHEND], T0.[TRADE], T0.[GLNO], T0.[PAYMTHD], T0.[BALANCE], T0.[COMMSMTHD], T0.[DELIVERYBALANCE], T0.[GRVCREDPOST], T0.[GRVDOCTYPE], T0.[GRVVATIND], T0.[BANKNAME], T0.[BANKBRANCHNAME], T0.[BANKBRANCHCODE], T0.[BANKACCNO], T0.[BANKACCNAME], T0.[NOTEPAD], T0.[CREATEDATE], T0.[CREATETIME], T0.[CREATEUSER], T0.[CREATEMACID], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[MAINACCOUNT], T0.[PURCARDRULE], T0.[VATNUMBER], T0.[STATUS], T0.[VATINDICATOR], T0.[CATEGORY2], T0.[TERMCODE], T0.[TERMFROMVALUE], T0.[TERMFROMTYPE], T0.[TERMFROM], T0.[TERMDISCOUNT], T0.[STOCKTAKEDATE], T0.[BUYER], T0.[CALMONTH], T0.[DCSUPPLIER], T0.[DESTCO], T0.[DESTBRANCH], T0.[DEBACCOUNT], T0.[CRDSELITEMS], T0.[ALLOWRETURNS], T0.[VERSION], T0.[BCADJFACTOR], T0.[BCADJFROM], T0.[BCADJTO], T0.[BCPRICEINCR], T0.[SIMPLIFIER],T0. [VISIONACCNO], T0.[EXTERM01], T0.[EXTERM02], T0.[EXTERM03], T0.[EXTERM04], T0.[EXTERM05], T0.[EXTERM06], T0.[EXTERM07],T0. [EXTERM08],T0. [EXTERM09], T0.[EXTERM10], T0.[EXTERM11], T0.[EXTERM12], T0.[GENESISACCNO], T0.[DEFAULTGP], T0.[BANKAUTH], T0.[BANKUPDBY], T0.[BANKAUTHBY], T0.[ADMIN], T0.[CROSSORDER], T0.[ORDERMANDATORY], T0.[GRVPROCESS], T0.[GRVVATCALC], T0.[BUYGROUPACCNO], T0.[BEE], T0.[BEESCORE], T0.[BEEEXPDATE], T0.[GRVAUTOGLOG], T0.[COREGNO], T0.[SIMPLIFIERSIGN], T0.[SIMPLIFIERPERC], T0.[HOLDINGACCOUNT],T0.[XPCVENDORCODE], T0.[CONSOLIDATE], T0.[ORDERCALENDER], T0.[DELIVERYCALENDER], T0.[AVGSTKBULK], T0.[AVGSTKREPLENISH], T0.[BUFFER], T0.[LEADTIME], T0.[MINIMUMFACTOR], T0.[MAXIMUMFACTOR],T0. [SALESMONTHS], T0.[BULKFORMULA], T0.[REPLENISHFORMULA],T0. [PERIODDAYS], T0.[PERIODS], T0.[PERIODORDER],T0. [PERIODAVGCALCIND],T0. [BANKACCTYPE],T0. [ORDERSEMAIL], T0.[TRANSPORTER], T0.[CONTRADEBACCOUNT]  ,T0.[GENESIS_API_CLIENT], T0.[GENESIS_API_SHOPCODE], T0.[GENESIS_API_CO], T0.[GENESIS_API_BRANCH]  FROM [CRDMaster] T0 WITH(NOLOCK)" + SQL + " ORDER BY T0.[RECID] " + " OFFSET (" + i + "-1)*" + 1000 + " ROWS FETCH NEXT " + 1000 + " ROWS ONLY;", "T");
                                    // A null page response is skipped without adding error text. A
                                    // non-zero CODE appends the server's MESSAGE to the error
                                    // builder.
                                    if (OBJ != null) {
                                        if (Utils.JSON_String(OBJ, "CODE").equalsIgnoreCase("0")) {
                                            if (OBJ.get("RESULT") instanceof JsonArray) {
                                                JsonArray DTL = OBJ.getAsJsonArray("RESULT");
                                                for (int J = 0; J < DTL.size(); J++) {
                                                    JsonObject DET = DTL.get(J).getAsJsonObject();
                                                    if (DET != null) {
                                                        // Rows that convert with an empty Account are
                                                        // dropped. A row with an empty CO takes the
                                                        // profile's CO and BRANCH, while a row that already
                                                        // has a CO keeps its own Branch too.
                                                        CRDMaster mData = JSONObjectConvert.JSON2CRDMASTER(DET);
                                                        if (mData.Account.length() > 0) {
                                                            if (mData.CO.isEmpty()) {
                                                                mData.CO = CO;
                                                                mData.Branch = BRANCH;
                                                            }
                                                            // Every kept row goes through updateCRDMaster. A
                                                            // failed local save is listed by name and account,
                                                            // and the rest of the page is still processed.
                                                            if (!myDB.updateCRDMaster(mData)) {
                                                                strErrorMaster.append("Failed Local Save <strong>").append(mData.Name).append("(").append(mData.Account).append(")").append("</strong>!<br/>");
                                                            }
                                                        }
                                                    }
                                                }

                                                // The success line reports DTL.size(), the number of
                                                // rows received on this page, which includes any
                                                // rows skipped for an empty Account or that failed
                                                // to save.
                                                strSuccessMaster.append("Creditors <strong>").append(DTL.size()).append("</strong> Imported!<br/>");
                                            }
                                        } else {
                                            strErrorMaster.append(Utils.JSON_String(OBJ, "MESSAGE"));
                                        }
                                    }
                                }
                                //endregion External Master

                                //region External Balances
                                myDB.deleteCRDTxan_OldTXAN(CO, BRANCH, SDate);

                                // Just before this, deleteCRDTxan_OldTXAN is called with the
                                // profile's company, branch and SDate, ahead of the transaction
                                // pass that re-imports from the server. Balances are taken only
                                // for accounts whose master row on the server is not status X,
                                // joined on CO, BRANCH and ACCOUNT.
                                String SQLFrom = "  FROM [CRDBalances] T0 WITH(NOLOCK)" +
                                        "  JOIN [CRDMaster] T1 WITH(NOLOCK) ON T0.[CO]=T1.[CO] AND T0.[BRANCH]=T1.[BRANCH] AND T0.[ACCOUNT]=T1.[ACCOUNT] AND T1.[STATUS]<>'X'";
                                // Limits balances to the AP value formatted from today's date with
                                // GENESIS.APFormat, and leaves out the CASH account.
                                SQL = " WHERE T0.[ACCOUNT]<>'CASH' " +
                                        " AND T0.[AP]=" + Utils.QuotedStr(GENESIS.APFormat.format(new Date())) + " ";

                                if (!(CO.isEmpty() || BRANCH.isEmpty()))
                                    SQL += " AND T0.[CO]=" + Utils.QuotedStr(CO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";

                                // Counts over the same FROM and WHERE text that the page query
                                // uses, so the page count matches the rows the loop will fetch.
                                OBJ = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " + SQLFrom + SQL, "T");
                                if (OBJ != null) {
                                    if (Utils.JSON_String(OBJ, "CODE").equalsIgnoreCase("0")) {
                                        if (OBJ.get("RESULT") instanceof JsonArray) {
                                            JsonArray DTL = OBJ.getAsJsonArray("RESULT");
                                            for (int i = 0; i < DTL.size(); i++) {
                                                JsonObject DET = DTL.get(i).getAsJsonObject();
                                                if (DET != null) {
                                                    Total_Rec = Utils.JSON_Int(DET, "TOT");
                                                }
                                            }
                                        }
                                    } else {
                                        strErrorMaster.append(Utils.JSON_String(OBJ, "MESSAGE"));
                                    }
                                } else {
                                    strErrorMaster.append("Failed To Count Creditor Balances At Server!<br/>");
                                }
                                PageXT = (int) Math.ceil((Total_Rec / (double) 1000));

                                for (int i = 1; i <= PageXT; i++) {
                                    curActivity.dlg.StatusView(true, "Importing <strong>Creditor Balance [" + i + "/" + PageXT + "]</strong>...");

                                    // Balance pages are ordered by the balance row's RECID and
                                    // share the same 1000-row paging expression as the masters.
                                    OBJ = GENESIS.connection.GetSQLResultJson("SELECT    T0.[RECID], T0.[CO], T0.[BRANCH], T0.[DELIVERYBALANCE], T0.[ACCOUNT], T0.[AP], T0.[DCURR], T0.[D030], T0.[D060], T0.[D090], T0.[D120], T0.[D150], T0.[D180], T0.[DOVER], T0.[PDC], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[BCURR], T0.[B030], T0.[B060], T0.[B090], T0.[B120], T0.[B150], T0.[B180], T0.[BOVER] " + SQLFrom + SQL + " ORDER BY T0.[RECID] " + " OFFSET (" + i + "-1)*" + 1000 + " ROWS FETCH NEXT " + 1000 + " ROWS ONLY;", "T");
                                    if (OBJ != null) {
                                        if (Utils.JSON_String(OBJ, "CODE").equalsIgnoreCase("0")) {
                                            if (OBJ.get("RESULT") instanceof JsonArray) {
                                                JsonArray DTL = OBJ.getAsJsonArray("RESULT");
                                                for (int J = 0; J < DTL.size(); J++) {
                                                    JsonObject DET = DTL.get(J).getAsJsonObject();
                                                    if (DET != null) {
                                                        // Balance rows follow the same rules as masters: an
                                                        // empty Account is dropped, and an empty CO is
                                                        // filled from the profile.
                                                        CRDBalance mData = JSONObjectConvert.JSON2CRDBAL(DET);
                                                        if (mData.Account.length() > 0) {
                                                            if (mData.CO.isEmpty()) {
                                                                mData.CO = CO;
                                                                mData.Branch = BRANCH;
                                                            }
                                                            if (!myDB.updateCRDBalance(mData)) {
                                                                // Balance failures are listed by recID and account,
                                                                // since this row is identified by those fields
                                                                // rather than by a name.
                                                                strErrorMaster.append("Failed Local Save <strong>").append(mData.recID).append("(").append(mData.Account).append(")").append("</strong>!<br/>");
                                                            }
                                                        }
                                                    }
                                                }

                                                strSuccessMaster.append("Creditor Balance <strong>").append(DTL.size()).append("</strong> Imported!<br/>");
                                            }
                                        } else {
                                            strErrorMaster.append(Utils.JSON_String(OBJ, "MESSAGE"));
                                        }
                                    }
                                }
                                //endregion External Balances

                                //region External CRDTXANS Header
                                String strEXT = " WITH ACC_TXAN AS ( ( SELECT '' AS [LINE],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],T0.[SUBACCOUNT],T0.[SOURCEBRANCH],T0.[TXNO],T0.[TRANDATE],T0.[TXTP],T0.[DOCNO],T0.[BASEDOCTYPE],T0.[BASEDOCNO],T0.[BASEDOCDATE],T0.[AP],T0.[GRVNO],T0.[GRVDATE],T0.[REFERENCE],T0.[DETAILS],T0.[AMOUNT],T0.[DRCR],T0.[VATAMOUNT],T0.[VATCODE],T0.[VATRATE],T0.[DISCOUNT],T0.[DISCVATRATE],T0.[DISCVATAMOUNT],T0.[TERMCODE],T0.[PAYMENTDUE],T0.[PAYMENTMETHOD],T0.[PAYMENTREF],T0.[DCURR],T0.[D030],T0.[D060],T0.[D090],T0.[D120],T0.[D150],T0.[D180],T0.[DOVER],T0.[BALANCE],T0.[PAIDAMOUNT],T0.[PAYMENTSTATUS],T0.[PREVIOUSPOST],T0.[GLTRACE],T0.[TARGETDOCTYPE],T0.[TARGETDOCNO],T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],T0.[NOTEPAD],T0.[REBATECODE],T0.[REBATEPERC],T0.[CLAIMCODE],T0.[OTHERINCOME],T0.[ORIGPAYDATE],T0.[RECONNO],T0.[REBATENO],T0.[TALLYCLAIM],T0.[PAYMENTBANK],T0.[POSTINGDATE],T0.[LINKACCOUNT],T0.[ALLOCNO] " + " FROM [CRDTxans] T0 WITH(NOLOCK) ";
                                // Builds a CTE named ACC_TXAN as a UNION ALL of three selects. The
                                // first returns every transaction dated on or after SDate with an
                                // empty LINE. The second returns one summed row per account for
                                // older credits (LINE CREDIT), and the third one for older debits
                                // (LINE DEBIT). Only accounts whose server master is not status X
                                // are included. The parenthesis opened after AS stays open until
                                // the final SELECT is appended.
                                SQL = " WHERE EXISTS (SELECT 1 FROM [CRDMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";
                                // Recent rows are those whose TranDate is on or after the cutoff,
                                // which is formatted as text with GENESIS.dateFormat.
                                SQL += " AND T0.[TranDate]>=" + Utils.QuotedStr(GENESIS.dateFormat.format(SDate)) + " ";

                                if (!(CO.isEmpty() || BRANCH.isEmpty()))
                                    SQL += " AND T0.[CO]=" + Utils.QuotedStr(CO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";

                                // Closes the first select's own parenthesis; the CTE's outer
                                // parenthesis is still open.
                                strEXT += SQL + ") ";
                                strEXT += "UNION ALL";

                                // Summary row for older credits. Text columns are blanked;
                                // amounts, VAT, discount, the DCURR to DOVER columns, balance and
                                // paid amount are summed; dates take their latest value and the
                                // discount VAT rate the average; DRCR is fixed to C. The column
                                // order must match the first select exactly, because UNION ALL
                                // pairs columns by position.
                                strEXT += "(SELECT 'CREDIT' AS [LINE],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],'' AS [TXTP],'' AS [DOCNO],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],MAX(T0.[AP]) AS [AP],'' AS [GRVNO],MAX(T0.[GRVDATE]) AS [GRVDATE],'' AS [REFERENCE],'OLD CREDIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'C',SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],'' AS [VATCODE],MAX(T0.[VATRATE]) AS [VATRATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],AVG(T0.[DISCVATRATE]) AS [DISCVATRATE],SUM(T0.[DISCVATAMOUNT]) AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [NOTEPAD],'' AS [REBATECODE],'' AS [REBATEPERC],'' AS [CLAIMCODE],'' AS [OTHERINCOME],'' AS [ORIGPAYDATE],'' AS [RECONNO],'' AS [REBATENO],'' AS [TALLYCLAIM],'' AS [PAYMENTBANK],'' AS [POSTINGDATE],'' AS [LINKACCOUNT],'' AS [ALLOCNO] ";

                                strEXT += " FROM [CRDTxans] T0 WITH(NOLOCK) ";
                                SQL = " WHERE EXISTS (SELECT 1 FROM [CRDMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";
                                // Strictly before the cutoff, so no transaction falls in both the
                                // detailed set and a summary row.
                                SQL += " AND T0.[DRCR]='C' " +
                                        " AND T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(SDate)) + " ";

                                if (!(CO.isEmpty() || BRANCH.isEmpty()))
                                    SQL += " AND T0.[CO]=" + Utils.QuotedStr(CO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";

                                // Grouping by CO, BRANCH and ACCOUNT gives at most one OLD CREDIT
                                // row per account.
                                SQL += " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT]";
                                strEXT += SQL + ") ";

                                strEXT += "UNION ALL";

                                // Mirror of the credit summary for DRCR D rows, labelled DEBIT and
                                // OLD DEBIT, with the same column order required for the union.
                                strEXT += "(SELECT 'DEBIT' AS [LINE],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],'' AS [TXTP],'' AS [DOCNO],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],MAX(T0.[AP]) AS [AP],'' AS [GRVNO],MAX(T0.[GRVDATE]) AS [GRVDATE],'' AS [REFERENCE],'OLD DEBIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'D',SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],'' AS [VATCODE],MAX(T0.[VATRATE]) AS [VATRATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],AVG(T0.[DISCVATRATE]) AS [DISCVATRATE],SUM(T0.[DISCVATAMOUNT]) AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [NOTEPAD],'' AS [REBATECODE],'' AS [REBATEPERC],'' AS [CLAIMCODE],'' AS [OTHERINCOME],'' AS [ORIGPAYDATE],'' AS [RECONNO],'' AS [REBATENO],'' AS [TALLYCLAIM],'' AS [PAYMENTBANK],'' AS [POSTINGDATE],'' AS [LINKACCOUNT],'' AS [ALLOCNO] ";

                                strEXT += " FROM [CRDTxans] T0 WITH(NOLOCK) ";
                                SQL = " WHERE EXISTS (SELECT 1 FROM [CRDMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";
                                // Uses the same before-cutoff test as the credit summary, so an
                                // old debit is summed here and never also imported as a detailed
                                // row.
                                SQL += " AND T0.[DRCR]='D' AND " +
                                        " T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(SDate)) + " ";

                                if (!(CO.isEmpty() || BRANCH.isEmpty()))
                                    SQL += " AND T0.[CO]=" + Utils.QuotedStr(CO) +
                                            " AND T0.[BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";

                                SQL += " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT] ";
                                strEXT += SQL + ") ";
                                //endregion External CRDTXANS Header

                                //region External CRDTXANS
                                OBJ = GENESIS.connection.GetSQLResultJsonBody(strEXT + ")" + " SELECT " + "COUNT(1) AS 'TOT' " + "  FROM [ACC_TXAN] Z0 WITH(NOLOCK)", "T");
                                if (OBJ != null) {
                                    if (Utils.JSON_String(OBJ, "CODE").equalsIgnoreCase("0")) {
                                        if (OBJ.get("RESULT") instanceof JsonArray) {
                                            JsonArray DTL = OBJ.getAsJsonArray("RESULT");
                                            for (int i = 0; i < DTL.size(); i++) {
                                                JsonObject DET = DTL.get(i).getAsJsonObject();
                                                if (DET != null) {
                                                    Total_Rec = Utils.JSON_Int(DET, "TOT");
                                                }
                                            }
                                        }
                                    } else {
                                        strErrorMaster.append(Utils.JSON_String(OBJ, "MESSAGE"));
                                    }
                                } else {
                                    strErrorMaster.append("Failed To Count Creditor Transactions At Server!<br/>");
                                }
                                PageXT = (int) Math.ceil((Total_Rec / (double) 1000));

                                for (int i = 1; i <= PageXT; i++) {
                                    curActivity.dlg.StatusView(true, "Importing <strong>Creditor Transactions [" + i + "/" + PageXT + "]</strong>...");
                                    // Each page re-sends the whole CTE text and changes only the
                                    // OFFSET at the end.
                                    SQL = strEXT + ")" + " SELECT  " + "   Z0.[LINE],Z0.[CO],Z0.[BRANCH],Z0.[ACCOUNT],Z0.[SUBACCOUNT],Z0.[SOURCEBRANCH],Z0.[TXNO],Z0.[TRANDATE],Z0.[TXTP],Z0.[DOCNO],Z0.[BASEDOCTYPE],Z0.[BASEDOCNO],Z0.[BASEDOCDATE],Z0.[AP],Z0.[GRVNO],Z0.[GRVDATE],Z0.[REFERENCE],Z0.[DETAILS],Z0.[AMOUNT],Z0.[DRCR],Z0.[VATAMOUNT],Z0.[VATCODE],Z0.[VATRATE],Z0.[DISCOUNT],Z0.[DISCVATRATE],Z0.[DISCVATAMOUNT],Z0.[TERMCODE],Z0.[PAYMENTDUE],Z0.[PAYMENTMETHOD],Z0.[PAYMENTREF],Z0.[DCURR],Z0.[D030],Z0.[D060],Z0.[D090],Z0.[D120],Z0.[D150],Z0.[D180],Z0.[DOVER],Z0.[BALANCE],Z0.[PAIDAMOUNT],Z0.[PAYMENTSTATUS],Z0.[PREVIOUSPOST],Z0.[GLTRACE],Z0.[TARGETDOCTYPE],Z0.[TARGETDOCNO],Z0.[DTODATE],Z0.[DTOTIME],Z0.[DTOUSER],Z0.[DTOMACID],Z0.[NOTEPAD],Z0.[REBATECODE],Z0.[REBATEPERC],Z0.[CLAIMCODE],Z0.[OTHERINCOME],Z0.[ORIGPAYDATE],Z0.[RECONNO],Z0.[REBATENO],Z0.[TALLYCLAIM],Z0.[PAYMENTBANK],Z0.[POSTINGDATE],Z0.[LINKACCOUNT],Z0.[ALLOCNO] " + "  FROM [ACC_TXAN] Z0 WITH(NOLOCK)";
                                    // Newest first by transaction date, then by DTODATE and
                                    // DTOTIME. Summary rows carry their latest dates, so they sort
                                    // among the detailed rows by those maxima.
                                    SQL += " ORDER BY Z0.[TRANDATE] DESC,Z0.[DTODATE] DESC, Z0.[DTOTIME] DESC ";
                                    SQL += " OFFSET (" + i + "-1)*" + 1000 + " ROWS FETCH NEXT " + 1000 + " ROWS ONLY;";
                                    OBJ = GENESIS.connection.GetSQLResultJsonBody(SQL, "T");
                                    if (OBJ != null) {
                                        if (Utils.JSON_String(OBJ, "CODE").equalsIgnoreCase("0")) {
                                            if (OBJ.get("RESULT") instanceof JsonArray) {
                                                JsonArray DTL = OBJ.getAsJsonArray("RESULT");
                                                for (int J = 0; J < DTL.size(); J++) {
                                                    JsonObject DET = DTL.get(J).getAsJsonObject();
                                                    if (DET != null) {
                                                        // LINE is read straight from the JSON row and
                                                        // decides OldTxan below. It is empty for a detailed
                                                        // row and CREDIT or DEBIT for a summary row.
                                                        String LN = Utils.JSON_String(DET, "LINE");

                                                        CRDTxan mData = JSONObjectConvert.JSON2CRDTXAN(DET);
                                                        if (mData.Account.length() > 0) {
                                                            if (mData.CO.isEmpty()) {
                                                                mData.CO = CO;
                                                                mData.Branch = BRANCH;
                                                            }
                                                            // Summary rows are flagged OldTxan Y and detailed
                                                            // rows N; for example, a row with LINE DEBIT is
                                                            // saved with Y.
                                                            mData.OldTxan = (LN.isEmpty() ? "N" : "Y");
                                                            if (!myDB.updateCRDTxan(mData)) {
                                                                strErrorMaster.append("Failed Local Save <strong>").append(mData.recID).append("(").append(mData.Account).append(")").append("</strong>!<br/>");
                                                            }
                                                        }
                                                    }
                                                }

                                                strSuccessMaster.append("Creditor Transactions <strong>").append(DTL.size()).append("</strong> Imported!<br/>");
                                            }
                                        } else {
                                            strErrorMaster.append(Utils.JSON_String(OBJ, "MESSAGE"));
                                        }
                                    }
                                }
                                //endregion External CRDTXANS

                                //region External Contacts
                                SQL = " WHERE 1=1 ";
                                // Applies the same optional company and branch filter, written
                                // without the T0 alias because the contacts queries use no alias.
                                if (!(CO.isEmpty() || BRANCH.isEmpty()))
                                    SQL += " AND [CO]=" + Utils.QuotedStr(CO) +
                                            " AND [BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";

                                OBJ = GENESIS.connection.GetSQLResultJson("SELECT " + "COUNT([RecID]) AS 'TOT' " + "  FROM [CRDCONTACTS] WITH(NOLOCK)" + SQL, "T");
                                if (OBJ != null) {
                                    if (Utils.JSON_String(OBJ, "CODE").equalsIgnoreCase("0")) {
                                        if (OBJ.get("RESULT") instanceof JsonArray) {
                                            JsonArray DTL = OBJ.getAsJsonArray("RESULT");
                                            for (int i = 0; i < DTL.size(); i++) {
                                                JsonObject DET = DTL.get(i).getAsJsonObject();
                                                if (DET != null) {
                                                    Total_Rec = Utils.JSON_Int(DET, "TOT");
                                                }
                                            }
                                            // Local contacts are all wiped once the count succeeds
                                            // with a result array, before any page is fetched, so
                                            // afterwards the local table holds only what the
                                            // following pages return. A failed count leaves the
                                            // existing contacts untouched.
                                            myDB.deleteCRDContacts();
                                        }
                                    } else {
                                        strErrorMaster.append(Utils.JSON_String(OBJ, "MESSAGE"));
                                    }
                                } else {
                                    strErrorMaster.append("Failed To Count Creditor Contacts At Server!<br/>");
                                }
                                PageXT = (int) Math.ceil((Total_Rec / (double) 1000));

                                for (int i = 1; i <= PageXT; i++) {
                                    // The status text also shows the page size, for example
                                    // [2/5]*1000.
                                    curActivity.dlg.StatusView(true, "Importing <strong>Creditor Contacts[" + i + "/" + PageXT + "]" + "*" + 1000 + "</strong>...");

                                    OBJ = GENESIS.connection.GetSQLResultJson("SELECT [CO], [BRANCH], [ACCOUNT], [CONTACTNAME], [DESIGNATION], [TELEPHONE], [CELLPHONE], [FAX], [EMAIL], [DTODATE], [DTOTIME], [DTOUSER], [DTOMACID]   FROM [CRDCONTACTS] WITH(NOLOCK)" + SQL +
                                            " ORDER BY [RECID] " +
                                            " OFFSET (" + i + "-1)*" + 1000 + " ROWS FETCH NEXT " + 1000 + " ROWS ONLY;", "T");
                                    if (OBJ != null) {
                                        if (Utils.JSON_String(OBJ, "CODE").equalsIgnoreCase("0")) {
                                            if (OBJ.get("RESULT") instanceof JsonArray) {
                                                JsonArray DTL = OBJ.getAsJsonArray("RESULT");
                                                for (int J = 0; J < DTL.size(); J++) {
                                                    JsonObject DET = DTL.get(J).getAsJsonObject();
                                                    if (DET != null) {
                                                        CRDContact mData = JSONObjectConvert.JSON2CRDCONTACT(DET);

                                                        if (mData.Account.length() > 0) {
                                                            if (mData.CO.isEmpty()) {
                                                                mData.CO = CO;
                                                                mData.Branch = BRANCH;
                                                            }
                                                            // Unlike the other passes, the save result is not
                                                            // checked here, so a failed contact save adds no
                                                            // error line.
                                                            myDB.updateCRDContact(mData);
                                                        }
                                                    }
                                                }

                                                strSuccessMaster.append("Creditor Contacts <strong>").append(DTL.size()).append("</strong> Imported!<br/>");
                                            }
                                        } else {
                                            strErrorMaster.append(Utils.JSON_String(OBJ, "MESSAGE"));
                                        }
                                    }
                                }
                                //endregion External Contacts

                                GENESIS.API_LICENSE_SKIP = API_LICENSE_SKIP;

                                // Any collected error text makes the whole run report X, even if
                                // some passes succeeded. The success lines are then not shown.
                                if (!strErrorMaster.toString().isEmpty()) {
                                    result.put(0, "X");//X => errors
                                    result.put(1, strErrorMaster.toString());
                                    return result;
                                }

                                result.put(0, "0");
                                // If no pass returned any page, the success builder is empty and
                                // the nothing-found message is returned in its place.
                                if (strSuccessMaster.toString().isEmpty()) {
                                    result.put(1, "Done, nothing Found To Imported");
                                } else {
                                    result.put(1, strSuccessMaster.toString());
                                }
                            } else {
                                result.put(0, "E-0006");
                                result.put(1, "Sorry, No Network Connection Found!");
                            }
                        } catch (Exception e) {
                            // Any exception ends the whole import at that point with E-0006 and
                            // the exception message. Rows already saved in earlier pages stay in
                            // myDB.
                            e.fillInStackTrace();
                            result.put(0, "E-0006");
                            result.put(1, e.getMessage());
                            result.put(2, "");
                        }
                        return result;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                        }

                        @Override
                        public void onNext(@NonNull SparseArray<String> result) {
                            try {
                                curActivity.dlg.StatusView(false, "");
                                // An empty status shows the message as an error. Status 0 shows
                                // the success list and reloads page 1 whether the dialog closes or
                                // reports an error. X or E-0006 shows the error text.
                                String Status = Utils.Number_Map_String(result, 0);
                                String Message = Utils.Number_Map_String(result, 1);

                                if (Status.isEmpty()) {
                                    curActivity.dlg.ErrorDialog(Message);
                                } else {
                                    if (Status.equalsIgnoreCase("0")) {
                                        curActivity.dlg.SuccessDialog(Message,
                                                new DialogUtils.DialogListenerCallback() {
                                                    @Override
                                                    public void onClose() {
                                                        RefreshMethod(1);
                                                    }

                                                    @Override
                                                    public void onError(Throwable throwable) {
                                                        RefreshMethod(1);
                                                    }
                                                });
                                    } else {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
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
     * Switches between the list and the empty panel. The empty message is set on every call,
     * whatever hasRecords is.
     */
    private void ShowRecords(boolean hasRecords) {
        MessageEmpty.setText(Utils.fromHtml("No Supplier Found!!"));
        if (hasRecords) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the footer and page buttons for pageNum from myDB.TOTAL_PAGES and PAGE_NUM, which
     * are read right after searchCRDMasters has run. At most one page is shown on each side: for
     * page 5 of 9 the row is <<, 4, 5, 6, >>, and for page 1 of 9 it is 1, 2, >>. The current page
     * uses the accent style and has no click listener; every other button reloads the page stored
     * in its tag.
     */
    private void ShowPagination(int pageNum, List<CRDMaster> result) {
        // With no page count, the footer shows how many rows are on this page instead of a
        // page/total figure.
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>" + result.size() + "</b>"));
        }

        // Old buttons are always cleared first, so a single page or an out-of-range pageNum leaves
        // an empty pager.
        vwPager.removeAllViews();
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(5, 5, 5, 5);

        if (myDB.TOTAL_PAGES > 0) {
            // A single page needs no buttons, and a pageNum past the last page (for example 4 of
            // 3) draws none either.
            if (myDB.TOTAL_PAGES == 1 || pageNum > myDB.TOTAL_PAGES) {
                return;
            }

            // end is exclusive in the loop further down, so only pageNum+1 is ever added after the
            // current page.
            int end = pageNum + 2;
            boolean firstPage = true;

            // Pages after the first get a << button to page 1 and one button for the previous
            // page. On page 2 that loop adds page 1 again beside <<.
            if (pageNum > 1) {
                firstPage = false;
                Button b = new Button(curActivity);
                b.setLayoutParams(lp);
                b.setTag(1);
                b.setText("<<");
                b.setHint("First Page");
                b.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                vwPager.addView(b);

                // Runs once, for i = pageNum - 1. Because pageNum is above 1 here, the i > 0 test
                // always passes.
                for (int i = pageNum - 1; i < pageNum; i++) {
                    if (i > 0) {
                        b = new Button(curActivity);
                        b.setLayoutParams(lp);
                        b.setTag(i);
                        b.setText(String.valueOf(i));
                        b.setHint("Page " + i);
                        b.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(b);
                    }
                }
            }

            // The same style resource is used as a theme overlay and as the default style, so the
            // current page's button is drawn differently from the clickable ones.
            int buttonAccent = za.co.melsania.standalonetill.R.style.buttonAccent;
            if (firstPage) {
                Button c = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                c.setLayoutParams(lp);
                c.setTag(pageNum);
                c.setText(String.valueOf(pageNum));
                c.setHint("Page " + pageNum);
                vwPager.addView(c);
            } else {
                if (pageNum == mDB.TOTAL_PAGES) {
                    Button c = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                    c.setLayoutParams(lp);
                    c.setTag(pageNum);
                    c.setText(String.valueOf(pageNum));
                    c.setHint("Page " + pageNum);
                    vwPager.addView(c);
                } else {
                    Button c = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                    c.setLayoutParams(lp);
                    c.setTag(pageNum);
                    c.setText(String.valueOf(pageNum));
                    c.setHint("Page " + pageNum);
                    vwPager.addView(c);
                }
            }

            // Adds the next page only if it exists, so on the last page nothing is added here.
            for (int i = pageNum + 1; i < end; i++) {
                if (i <= myDB.TOTAL_PAGES) {
                    Button b = new Button(curActivity);
                    b.setLayoutParams(lp);
                    b.setTag(i);
                    b.setText(String.valueOf(i));
                    b.setHint("Page " + i);
                    b.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(b);
                }
            }

            // >> jumps to TOTAL_PAGES and is left out on the last page.
            if (pageNum < myDB.TOTAL_PAGES) {
                Button b = new Button(curActivity);
                b.setLayoutParams(lp);
                b.setTag(myDB.TOTAL_PAGES);
                b.setText(">>");
                b.setHint("Last Page");
                b.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                vwPager.addView(b);
            }
        }
    }

    /**
     * Loads page pLoad of the creditors matching query on an io thread, then on the main thread
     * redraws the pager, builds a new adapter around the result and wires its row actions.
     * last_page is set first, so later refreshes and saves reuse this page.
     */
    private void RefreshMethod(int pLoad) {
        last_page = pLoad;

        if (query == null) {
            query = "";
        }

        curActivity.dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
                    List<CRDMaster> result = new ArrayList<>();
                    try {
                        // Uses the shared creditor company and branch from GENESIS.SHARE_BRANCH,
                        // passes {CASH} as the first code array, and passes the AP as an int built
                        // from today's date with APFormat, together with query, the page number
                        // and page_max. Any exception leaves result empty, which shows the empty
                        // panel; any DBERROR text is shown later.
                        result = myDB.searchCRDMasters(true, GENESIS.SHARE_BRANCH.SHCRDCO, GENESIS.SHARE_BRANCH.SHCRD
                                , new String[]{"CASH"}, new String[]{},
                                Utils.String2Int(GENESIS.APFormat.format(new Date())), query, pLoad, page_max);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    return result;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CRDMaster>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull List<CRDMaster> result) {
                        // The overlay is hidden before any UI work, so neither the success path
                        // nor the catch below leaves it up.
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // The pager is drawn from myDB's page fields before the adapter is
                            // built, both from this same search.
                            ShowPagination(pLoad, result);
                            // A new adapter on each refresh. The click callbacks index into the
                            // result list captured by this call, so positions always refer to the
                            // page just loaded.
                            objAdapter = new RecyclerCreditorsAdapter(myDB, true, result);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener(new RecyclerCreditorsAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int pos) {
                                    // A row tap opens the per-creditor options menu: statement,
                                    // map, contacts or delete.
                                    CRDMaster sData = result.get(pos);
                                    if (sData != null) {
                                        try {
                                            DocOptions(sData);
                                        } catch (Exception ex) {
                                            curActivity.dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onItemLongClick(View view, int pos) {
                                }

                                @Override
                                public void onDeleteClick(View view, int position) {
                                }

                                @Override
                                public void onEditClick(View view, int position) {
                                    CRDMaster sData = result.get(position);
                                    if (sData != null) {
                                        try {
                                            EditItem(sData);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                        }
                                    }
                                }

                                // Opens the transactions screen with the creditor passed as the
                                // CRDMASTER extra. Its result comes back through launchActivity,
                                // and a launch failure is swallowed.
                                @Override
                                public void onClick01(View view, CRDMaster objData) {
                                    if (objData != null) {
                                        try {
                                            Intent intent = new Intent(curActivity, AccountTxansActivity.class);
                                            intent.putExtra("CRDMASTER", objData);
                                            launchActivity.launch(intent);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onClick02(View view, CRDMaster objData) {
                                }

                                // Opens the WhatsApp or PDF choice for this creditor's statement;
                                // any failure is swallowed.
                                @Override
                                public void onClick03(View view, CRDMaster objData) {
                                    if (objData != null) {
                                        try {
                                            StatementOptions(objData);
                                        } catch (Exception e) {
                                            e.fillInStackTrace();
                                        }
                                    }
                                }

                                @Override
                                public void onClick04(View view, CRDMaster objData) {
                                }

                                // Opens the contacts screen with the same CRDMASTER extra. A
                                // launch failure is shown as an error dialog.
                                @Override
                                public void onClick05(View view, CRDMaster objData) {
                                    if (objData != null) {
                                        try {
                                            Intent intent = new Intent(curActivity, CRDContactsActivity.class);
                                            intent.putExtra("CRDMASTER", objData);
                                            launchActivity.launch(intent);
                                        } catch (Exception e) {
                                            curActivity.dlg.ErrorDialog(e.getMessage());
                                            e.fillInStackTrace();
                                        }
                                    }
                                }
                            });
                            ShowRecords(!result.isEmpty());
                            // DBERROR is checked after the list is shown, so a database message
                            // appears on top of whatever rows did load.
                            if (!myDB.DBERROR.isEmpty()) {
                                curActivity.dlg.ErrorDialog(myDB.DBERROR);
                            }
                        } catch (Exception e) {
                            // A failure while wiring the list shows the empty panel instead of a
                            // partly built list.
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
     * Offers WhatsApp or PDF for the creditor's statement. Both pass the AP computed from today's
     * date with APFormat at the moment the button is pressed as both start and end, so the two
     * numbers are always equal.
     */
    protected void StatementOptions(CRDMaster objData) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dlg_profile_tasks);

            TextView txtTitle = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btn1 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn1);
            Button btn2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn2);
            Button btn3 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn3);
            Button btn4 = dialog.findViewById(za.co.melsania.standalonetill.R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("WhatsApp"));
            btn2.setText(Utils.fromHtml("PDF"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,
                    za.co.melsania.standalonetill.R.drawable.whatsapp), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,
                    za.co.melsania.standalonetill.R.drawable.pdf_50), null, null);

            // The choice dialog closes after WhatsAppRecord returns, by which time the send dialog
            // is already showing.
            btn1.setOnClickListener(v -> {
                WhatsAppRecord(objData, Utils.String2Int(GENESIS.APFormat.format(new Date())),
                        Utils.String2Int(GENESIS.APFormat.format(new Date())));
                dialog.dismiss();
            });
            btn2.setOnClickListener(v -> {
                OpenPDFRecord(objData, Utils.String2Int(GENESIS.APFormat.format(new Date())),
                        Utils.String2Int(GENESIS.APFormat.format(new Date())));
                dialog.dismiss();
            });

            txtTitle.setText(Utils.fromHtml("Statement <b>" + objData.Account + "</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Downloads the statement as a PDF into GENESIS.PDF_DIR, named Account_start_end.pdf (account
     * ACC with start 7 and end 7 gives ACC_7_7.pdf). When the download reports status 0, it opens
     * the file through Utils.OpenPDF.
     */
    private void OpenPDFRecord(CRDMaster objData, int start, int end) {
        curActivity.dlg.StatusView(true, "Downloading...");
        String TXN = objData.Account + "_" + start + "_" + end;

        // The File is created on the main thread and captured both by the download and by onNext,
        // which opens that same path.
        File storage = new File(GENESIS.PDF_DIR, TXN + ".pdf");
        Observable.fromCallable(() -> {
                    try {
                        if (GENESIS.CurrentProfile == null) {
                            SparseArray<String> result = new SparseArray<>();
                            result.put(0, "E-0006");
                            result.put(1, "Sorry, App is Not Registered!");
                            return result;
                        }

                        //region get creditor statement
                        String url = GENESIS.connection.ServerURL + "V2/LOCAL-CRDSTATEMENT/" + GENESIS.CURRENT_APPID + "/" +
                                objData.Account + "/" + start + "/" + end + "?output=D&usercode=" + GENESIS.CURRENT_USERCODE;
                        // The query string carries the user code, the profile's server code, the
                        // shared creditor company and branch, and a dto timestamp formatted by
                        // GENESIS.DTO.
                        url = url + "&client=" + GENESIS.CurrentProfile.ServerCode +
                                "&co=" + GENESIS.SHARE_BRANCH.SHCRDCO +
                                "&branch=" + GENESIS.SHARE_BRANCH.SHCRD +
                                "&dto=" + GENESIS.DTO.format(new Date());
                        Log.e("CRD_URL", url);

                        try {
                            // Any earlier file with the same name is deleted first, so the
                            // exists() check after the copy refers to this download. A failed
                            // delete is only logged, and the new download then writes over the old
                            // file.
                            if (storage.exists()) {
                                if (storage.delete()) {
                                    Log.i("GENESIS-SYSTEMS", "file deleted :" + storage.getPath());
                                } else {
                                    Log.e("GENESIS-SYSTEMS", "file not deleted :" + storage.getPath());
                                }
                            }
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }

                        Request request = new Request.Builder().url(new URL(url)).build();
                        Call c = UnsafeOkHttpClient.getUnsafeOkHttpClient().newCall(request);
                        Response response = c.execute();
                        // Only HTTP 200 counts as success. Any other code reports status 1 with
                        // the HTTP reason phrase and closes the response.
                        if (response.code() == 200) {
                            // Both streams close when the block ends. The body is copied 4096
                            // bytes at a time until read returns -1.
                            try (InputStream inputStream = response.body().byteStream();
                                 FileOutputStream bw = new FileOutputStream(storage)) {
                                byte[] buffer = new byte[4096];
                                int read;
                                while ((read = inputStream.read(buffer)) != -1) {
                                    bw.write(buffer, 0, read);
                                }
                                if (storage.exists()) {
                                    SparseArray<String> result = new SparseArray<>();
                                    result.put(0, "0");
                                    // The message text is not displayed on success; onNext checks
                                    // only for status 0 and opens the file.
                                    result.put(1, "Invoice");
                                    return result;
                                } else {
                                    //Not downloaded
                                    SparseArray<String> result = new SparseArray<>();
                                    result.put(0, "1");
                                    result.put(1, "Oops, Failed to generate file[Tracker]!!");
                                    return result;
                                }
                            } catch (IOException e) {
                                //Not downloaded
                                SparseArray<String> result = new SparseArray<>();
                                result.put(0, "1");
                                result.put(1, "Oops, Error saving file." + "<br/>" + response.message());
                                return result;
                            }
                        } else {
                            //Not downloaded
                            SparseArray<String> result = new SparseArray<>();
                            result.put(0, "1");
                            result.put(1, "Oops, Failed to generate file." + "<br/>" + response.message());
                            response.close();
                            return result;
                        }
                        //endregion get creditor statement
                    } catch (Exception e) {
                        // Exceptions from building or running the request, such as a connection
                        // failure or a malformed URL, land here as E-0006 with the exception
                        // message.
                        e.fillInStackTrace();
                        SparseArray<String> result = new SparseArray<>();
                        result.put(0, "E-0006");
                        result.put(1, e.getMessage());
                        result.put(2, "");
                        return result;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> result) {
                        try {
                            curActivity.dlg.StatusView(false, "");
                            String Status = Utils.Number_Map_String(result, 0);
                            String Message = Utils.Number_Map_String(result, 1);

                            if (Status.isEmpty()) {
                                curActivity.dlg.ErrorDialog(Message);
                            } else {
                                if (Status.equalsIgnoreCase("0")) {
                                    // Opens the file the background step has just written and
                                    // passes launchActivity along with it.
                                    Utils.OpenPDF(curActivity, storage, launchActivity);
                                } else {
                                    curActivity.dlg.ErrorDialog(Message);
                                }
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
    }

    /**
     * Shows a send dialog with the creditor's summary and an editable recipient and message.
     * Pressing the button checks the prepaid chat account, downloads the statement PDF to the
     * public Downloads/GENESIS/PDF folder and hands it to GenChatUtil.SendPrepaidPDF, all on an io
     * thread.
     */
    private void WhatsAppRecord(CRDMaster objData, int start, int end) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_send_message);

            TextView txtTitle = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            TextView tMessage = dialog.findViewById(za.co.melsania.standalonetill.R.id.message);

            ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            NoImeEditText txtTo = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtTo);
            // These NoImeEditText fields open the app keyboard on tap. A non-zero status shows the
            // message as an error, and keyboard errors are ignored.
            txtTo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtTo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtTo.setText(TXT);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            NoImeEditText txtMessage = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtMessage);
            txtMessage.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtMessage, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtMessage.setText(TXT);
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                        }
                    });
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });

            Button btnAction = dialog.findViewById(za.co.melsania.standalonetill.R.id.button);

            // Open to buy is the credit limit minus the default balance. A limit of 5000 with 1200
            // owing shows 3800, and an account past its limit shows a negative figure.
            double limit = objData.CRLIMIT - objData.DEFAULT_BALANCE;
            String strMsg = "CREDIT  LIMIT: <b>" + Utils.format2Decimal(objData.CRLIMIT) + "</b><br>";
            strMsg += "BALANCE OWING: <b>" + Utils.format2Decimal(objData.DEFAULT_BALANCE) + "</b><br>";
            strMsg += "OPEN TO BUY: <b>" + Utils.format2Decimal(limit) + "</b><br>";

            StringBuilder strTag = new StringBuilder();
            if (!objData.Name.isEmpty()) {
                strTag.append("Name: <b>").append(objData.Name).append("</b><br>");
            }
            // Status codes get coloured labels: H is ON-HOLD in red, O is OPEN in green, and X is
            // REMOVED in red. Any other code is shown as it is, in black. An empty status adds no
            // line.
            if (!objData.Status.isEmpty()) {
                switch (objData.Status) {
                    case "H":
                        strTag.append("<font color='").append(Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed)).append("'>Status: <b>ON-HOLD</b></font><br>");
                        break;
                    case "O":
                        strTag.append("<font color='").append(Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorGreen)).append("'>Status: <b>OPEN</b></font><br>");
                        break;
                    case "X":
                        strTag.append("<font color='").append(Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorRed)).append("'>Status: <b>REMOVED</b></font><br>");
                        break;
                    default:
                        strTag.append("<font color='").append(Utils.getColorHex(curActivity, za.co.melsania.standalonetill.R.color.colorBlack)).append("'>Status: <b>").append(objData.Status).append("</b></font><br>");
                        break;
                }
            }
            // The name and status lines go above the money lines, separated by a blank line.
            strMsg = strTag + "<br/>" + strMsg;

            tMessage.setText(Utils.fromHtml(strMsg));
            // The recipient defaults to the creditor's cell number and can be edited before
            // sending.
            txtTo.setText(objData.CellPhone);
            txtMessage.setText("Please find attached document.");

            btnAction.setOnClickListener(v -> {
                // Recipient and message are read here on the main thread before the background
                // work starts, and the callable captures these strings.
                String TO = Objects.requireNonNull(txtTo.getText()).toString();
                String MSG = Objects.requireNonNull(txtMessage.getText()).toString();

                curActivity.dlg.StatusView(true, "Sending...");
                Observable.fromCallable(() -> {
                            try {
                                if (GENESIS.CurrentProfile == null) {
                                    SparseArray<String> result = new SparseArray<>();
                                    result.put(0, "E-0006");
                                    result.put(1, "Sorry, App is Not Registered!");
                                    return result;
                                }

                                // A missing prepaid account, or one with an empty ACCOUNT, stops
                                // the send before any download.
                                genChatPrepaid objPrepaid = GenChatUtil.getAccount();
                                if (objPrepaid == null || objPrepaid.ACCOUNT.isEmpty()) {
                                    SparseArray<String> result = new SparseArray<>();
                                    result.put(0, "E-0006");
                                    result.put(1, "Sorry, genChat Account not found!");
                                    return result;
                                } else {
                                    // Requires the balance to cover at least two chat rates. With
                                    // a rate of 0.50, a balance of 0.99 leaves 0.49 and is
                                    // refused, while 1.00 leaves 0.50 and passes.
                                    if ((objPrepaid.BALANCE - objPrepaid.CHAT_RATE) < objPrepaid.CHAT_RATE) {
                                        SparseArray<String> result = new SparseArray<>();
                                        result.put(0, "E-0006");
                                        result.put(1, "Sorry, insufficient funds to send WhatsApp!");
                                        return result;
                                    }
                                }

                                // Unlike OpenPDFRecord, this writes into the public
                                // Downloads/GENESIS/PDF folder and creates it when missing. If the
                                // folder cannot be created, opening the output stream fails and
                                // the IOException branch reports it.
                                File downloadFolder =
                                        new File(Environment.getExternalStoragePublicDirectory(
                                                Environment.DIRECTORY_DOWNLOADS), "GENESIS/PDF");
                                if (!downloadFolder.exists()) {
                                    //noinspection ResultOfMethodCallIgnored
                                    downloadFolder.mkdirs();
                                }
                                //region get creditor statement
                                String url = GENESIS.connection.ServerURL + "V2/LOCAL-CRDSTATEMENT/" + GENESIS.CURRENT_APPID + "/" +
                                        objData.Account + "/" + start + "/" + end + "?output=D&usercode=" + GENESIS.CURRENT_USERCODE;
                                // Same URL as OpenPDFRecord, but without the dto parameter.
                                url = url + "&client=" + GENESIS.CurrentProfile.ServerCode + "&co=" + GENESIS.SHARE_BRANCH.SHCRDCO +
                                        "&branch=" + GENESIS.SHARE_BRANCH.SHCRD;
                                Log.e("CRD_URL", url);
                                String TXN = objData.Account + "_" + start + "_" + end;

                                File storage = new File(downloadFolder, TXN + ".pdf");
                                try {
                                    if (storage.exists()) {
                                        if (storage.delete()) {
                                            Log.i("GENESIS-SYSTEMS", "file deleted :" + storage.getPath());
                                        } else {
                                            Log.e("GENESIS-SYSTEMS", "file not deleted :" + storage.getPath());
                                        }
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }

                                Request request = new Request.Builder().url(new URL(url)).build();
                                Call c = UnsafeOkHttpClient.getUnsafeOkHttpClient().newCall(request);
                                Response response = c.execute();
                                if (response.code() == 200) {
                                    try (InputStream inputStream = response.body().byteStream();
                                         FileOutputStream bw = new FileOutputStream(storage)) {
                                        byte[] buffer = new byte[4096];
                                        int read;
                                        while ((read = inputStream.read(buffer)) != -1) {
                                            bw.write(buffer, 0, read);
                                        }
                                        if (storage.exists()) {
                                            // Once the file is written, the result from
                                            // SendPrepaidPDF is passed straight through, so its
                                            // status and message follow that method's own codes.
                                            return GenChatUtil.SendPrepaidPDF(TO, "Statement", MSG, storage);
                                        } else {
                                            //Not downloaded
                                            SparseArray<String> result = new SparseArray<>();
                                            result.put(0, "1");
                                            result.put(1, "Oops, Failed to generate file[Tracker]!!");
                                            return result;
                                        }
                                    } catch (IOException e) {
                                        //Not downloaded
                                        SparseArray<String> result = new SparseArray<>();
                                        result.put(0, "1");
                                        result.put(1, "Oops, Error saving file." + "<br/>" + response.message());
                                        return result;
                                    }
                                } else {
                                    //Not downloaded
                                    SparseArray<String> result = new SparseArray<>();
                                    result.put(0, "1");
                                    result.put(1, "Oops, Failed to generate file." + "<br/>" + response.message());
                                    response.close();
                                    return result;
                                }
                                //endregion get creditor statement
                            } catch (Exception e) {
                                e.fillInStackTrace();
                                SparseArray<String> result = new SparseArray<>();
                                result.put(0, "E-0006");
                                result.put(1, e.getMessage());
                                result.put(2, "");
                                return result;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable d) {
                            }

                            @Override
                            public void onNext(@NonNull SparseArray<String> result) {
                                try {
                                    curActivity.dlg.StatusView(false, "");
                                    String Status = Utils.Number_Map_String(result, 0);
                                    String Message = Utils.Number_Map_String(result, 1);

                                    if (Status.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(Message);
                                    } else {
                                        if (Status.equalsIgnoreCase("0")) {
                                            curActivity.dlg.SuccessDialog(Message);
                                        } else {
                                            curActivity.dlg.ErrorDialog(Message);
                                        }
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

                // The send dialog closes as soon as the task starts. The outcome appears later as
                // a separate success or error dialog.
                dialog.dismiss();
            });

            txtTitle.setText(Utils.fromHtml("WhatsApp <b>" + objData.Account + "</b>"));
            dialog.show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows the creditor form for a new record (objData null) or an existing one. Each text field
     * opens the app keyboard on tap and takes the returned text on status 0. The save button
     * copies the fields into a CRDMaster, saves it to myDB on an io thread and records an UPDATE
     * app trigger. The account field is locked for an existing creditor, so its account number
     * cannot be changed here.
     */
    void EditItem(CRDMaster objData) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.TOP, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(za.co.melsania.standalonetill.R.layout.dialog_edit_creditor);

            TextView txtTitle = dialog.findViewById(za.co.melsania.standalonetill.R.id.title);
            ImageButton btnClose = dialog.findViewById(za.co.melsania.standalonetill.R.id.btnClose);
            Button btnAction = dialog.findViewById(za.co.melsania.standalonetill.R.id.button);

            TextInputEditText txtLimit = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtLimit);
            txtLimit.setOnClickListener(v -> {
                try {
                    // The limit uses the numeric keyboard, given the field's hint and the current
                    // text parsed as a float.
                    Utils.OpenNumberKeyboard(curActivity, 18,
                            Objects.requireNonNull(txtLimit.getHint()).toString(), true,
                            Utils.String2Float(Objects.requireNonNull(txtLimit.getText()).toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> results) {
                                    String Status = Utils.Number_Map_String(results, 0);
                                    String Message = Utils.Number_Map_String(results, 1);
                                    String TXT = Utils.Number_Map_String(results, 2);

                                    if (Status.equalsIgnoreCase("0")) {
                                        txtLimit.setText(TXT);
                                        txtLimit.requestFocus();
                                    } else {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable throwable) {
                                    curActivity.dlg.ErrorDialog(throwable.getMessage());
                                }
                            });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtAccount = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtAccount);
            txtAccount.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAccount, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtAccount.setText(TXT);
                                txtAccount.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtSuppAcc = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtSuppAcc);
            txtSuppAcc.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtSuppAcc, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtSuppAcc.setText(TXT);
                                txtSuppAcc.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtName = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtName);
            txtName.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtName, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtName.setText(TXT);
                                txtName.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtContact = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtContact);
            txtContact.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtContact, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtContact.setText(TXT);
                                txtContact.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtCellNo = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtCellNo);
            txtCellNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtCellNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtCellNo.setText(TXT);
                                txtCellNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtEmail = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtEmail);
            txtEmail.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtEmail, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtEmail.setText(TXT);
                                txtEmail.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtRegNo = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtRegNo);
            txtRegNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtRegNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtRegNo.setText(TXT);
                                txtRegNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtVATNo = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtVATNo);
            txtVATNo.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtVATNo, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtVATNo.setText(TXT);
                                txtVATNo.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtAddress1 = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress1);
            txtAddress1.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress1, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtAddress1.setText(TXT);
                                txtAddress1.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtAddress2 = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress2);
            txtAddress2.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress2, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtAddress2.setText(TXT);
                                txtAddress2.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtAddress3 = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress3);
            txtAddress3.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress3, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtAddress3.setText(TXT);
                                txtAddress3.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtAddress4 = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtAddress4);
            txtAddress4.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtAddress4, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtAddress4.setText(TXT);
                                txtAddress4.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtPostCode = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtPostCode);
            txtPostCode.setOnClickListener(v -> {
                try {
                    // The post code also uses the numeric keyboard, seeded with the current text
                    // parsed as an int.
                    Utils.OpenNumberKeyboard(curActivity, 5,
                            Objects.requireNonNull(txtPostCode.getHint()).toString(), true,
                            Utils.String2Int(Objects.requireNonNull(txtPostCode.getText()).toString()), new ActionListenerCallback() {
                                @Override
                                public void onActionComplete(SparseArray<String> results) {
                                    String Status = Utils.Number_Map_String(results, 0);
                                    String Message = Utils.Number_Map_String(results, 1);
                                    String TXT = Utils.Number_Map_String(results, 2);

                                    if (Status.equalsIgnoreCase("0")) {
                                        txtPostCode.setText(TXT);
                                        txtPostCode.requestFocus();
                                    } else {
                                        curActivity.dlg.ErrorDialog(Message);
                                    }
                                }

                                @Override
                                public void onActionError(Throwable throwable) {
                                    curActivity.dlg.ErrorDialog(throwable.getMessage());
                                }
                            });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

			TextInputEditText txtGenesisAPIClient = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtGenesisAPIClient);
			txtGenesisAPIClient.setOnClickListener(v -> {
				try {
					Utils.OpenFullKeyboard(curActivity, txtGenesisAPIClient, true, new ActionListenerCallback() {
						@Override
						public void onActionComplete(SparseArray<String> results) {
							String Status = Utils.Number_Map_String(results, 0);
							String Message = Utils.Number_Map_String(results, 1);
							String TXT = Utils.Number_Map_String(results, 2);

							if (Status.equalsIgnoreCase("0")) {
								txtGenesisAPIClient.setText(TXT);
								txtGenesisAPIClient.requestFocus();
							} else {
								curActivity.dlg.ErrorDialog(Message);
							}
						}

						@Override
						public void onActionError(Throwable throwable) {
							curActivity.dlg.ErrorDialog(throwable.getMessage());
						}
					});
				} catch (Exception e) {
					curActivity.dlg.ErrorDialog(e.getMessage());
				}
			});

			TextInputEditText txtGenesisAPIShopCode = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtGenesisAPIShopCode);
			txtGenesisAPIShopCode.setOnClickListener(v -> {
				try {
					Utils.OpenFullKeyboard(curActivity, txtGenesisAPIShopCode, true, new ActionListenerCallback() {
						@Override
						public void onActionComplete(SparseArray<String> results) {
							String Status = Utils.Number_Map_String(results, 0);
							String Message = Utils.Number_Map_String(results, 1);
							String TXT = Utils.Number_Map_String(results, 2);

							if (Status.equalsIgnoreCase("0")) {
								txtGenesisAPIShopCode.setText(TXT);
								txtGenesisAPIShopCode.requestFocus();
							} else {
								curActivity.dlg.ErrorDialog(Message);
							}
						}

						@Override
						public void onActionError(Throwable throwable) {
							curActivity.dlg.ErrorDialog(throwable.getMessage());
						}
					});
				} catch (Exception e) {
					curActivity.dlg.ErrorDialog(e.getMessage());
				}
			});

            TextInputEditText txtGenesisAPICO = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtGenesisAPICO);
            txtGenesisAPICO.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtGenesisAPICO, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtGenesisAPICO.setText(TXT);
                                txtGenesisAPICO.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            TextInputEditText txtGenesisAPIBranch = dialog.findViewById(za.co.melsania.standalonetill.R.id.txtGenesisAPIBranch);
            txtGenesisAPIBranch.setOnClickListener(v -> {
                try {
                    Utils.OpenFullKeyboard(curActivity, txtGenesisAPIBranch, true, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> results) {
                            String Status = Utils.Number_Map_String(results, 0);
                            String Message = Utils.Number_Map_String(results, 1);
                            String TXT = Utils.Number_Map_String(results, 2);

                            if (Status.equalsIgnoreCase("0")) {
                                txtGenesisAPIBranch.setText(TXT);
                                txtGenesisAPIBranch.requestFocus();
                            } else {
                                curActivity.dlg.ErrorDialog(Message);
                            }
                        }

                        @Override
                        public void onActionError(Throwable throwable) {
                            curActivity.dlg.ErrorDialog(throwable.getMessage());
                        }
                    });
                } catch (Exception e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }
            });

            // The three spinners map to stored codes by position, as the selection code below
            // shows.
            Switch swtCrossOrder = dialog.findViewById(za.co.melsania.standalonetill.R.id.swtCrossOrder);

            Spinner spStatus = dialog.findViewById(za.co.melsania.standalonetill.R.id.spStatus);
            Spinner spVAT = dialog.findViewById(za.co.melsania.standalonetill.R.id.spVAT);
            Spinner spGRVVAT = dialog.findViewById(za.co.melsania.standalonetill.R.id.spGRVVAT);

            btnClose.setOnClickListener(v -> dialog.dismiss());

            // Existing record: every field is filled from objData before the dialog is shown.
            if (objData != null) {
                txtAccount.setEnabled(false);

                txtAccount.setText(objData.Account);
                txtSuppAcc.setText(objData.SUPPACC);
                txtName.setText(objData.Name);
                txtContact.setText(objData.Contact);
                txtCellNo.setText(objData.CellPhone);
                txtEmail.setText(objData.Email);
                txtAddress1.setText(objData.BusAddress1);
                txtAddress2.setText(objData.BusAddress2);
                txtAddress3.setText(objData.BusAddress3);
                txtAddress4.setText(objData.BusAddress4);
                txtPostCode.setText(objData.BusPostCode);
                txtRegNo.setText(objData.CORegNo);
                txtVATNo.setText(objData.VATNumber);
                txtGenesisAPIClient.setText(objData.GENESIS_API_CLIENT);
                txtGenesisAPIShopCode.setText(objData.GENESIS_API_SHOPCODE);
                txtGenesisAPICO.setText(objData.GENESIS_API_CO);
                txtGenesisAPIBranch.setText(objData.GENESIS_API_BRANCH);

                txtLimit.setText(Utils.formatDecimal(objData.CRLIMIT));
                swtCrossOrder.setChecked(objData.CROSSORDER.equalsIgnoreCase("Y"));

                // Status O selects position 0 and H position 1. The spinner items must stay in
                // this order for a save to read back the same code.
                if (objData.Status.equalsIgnoreCase("O")) {
                    spStatus.setSelection(0);
                } else if (objData.Status.equalsIgnoreCase("H")) {
                    spStatus.setSelection(1);
                } else {
                    spStatus.setSelection(-1);
                }

                // VAT indicator I, E and N map to positions 0, 1 and 2. The GRV VAT indicator
                // below uses the same mapping.
                if (objData.VATIndicator.equalsIgnoreCase("I")) {
                    spVAT.setSelection(0);
                } else {
                    if (objData.VATIndicator.equalsIgnoreCase("E")) {
                        spVAT.setSelection(1);
                    } else {
                        if (objData.VATIndicator.equalsIgnoreCase("N")) {
                            spVAT.setSelection(2);
                        } else {
                            spVAT.setSelection(-1);
                        }
                    }
                }

                if (objData.GRVVATInd.equalsIgnoreCase("I")) {
                    spGRVVAT.setSelection(0);
                } else {
                    if (objData.GRVVATInd.equalsIgnoreCase("E")) {
                        spGRVVAT.setSelection(1);
                    } else {
                        if (objData.GRVVATInd.equalsIgnoreCase("N")) {
                            spGRVVAT.setSelection(2);
                        } else {
                            spGRVVAT.setSelection(-1);
                        }
                    }
                }
            } else {
                txtAccount.setEnabled(true);

                // New record: the same creditor cap as PageOptions applies. Reaching it shows an
                // error and returns before the dialog is shown.
                if (mTEMPLATE != null) {
                    if (mTEMPLATE.MaxCreditors != 0) {
                        int len = myDB.Total_CRDMasters(0, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                new String[]{}, new String[]{});
                        if (mTEMPLATE.MaxCreditors < len) {
                            curActivity.dlg.ErrorDialog("Maximum Records Reached!");
                            return;
                        }
                    }
                }
            }

            btnAction.setOnClickListener(v -> {
                // Edits are written into the objData instance itself, which is the same object
                // held in the list's current result, rather than into a copy.
                CRDMaster stData = objData;
                if (stData == null) {
                    stData = new CRDMaster();
                }

                if (stData.Status.isEmpty()) {
                    stData.Status = "O";//open
                }
                // Company and branch always come from the shared creditor setting, replacing
                // whatever the record held before.
                stData.CO = GENESIS.SHARE_BRANCH.SHCRDCO;
                stData.Branch = GENESIS.SHARE_BRANCH.SHCRD;
                stData.Account = Objects.requireNonNull(txtAccount.getText()).toString();
                stData.SUPPACC = Objects.requireNonNull(txtSuppAcc.getText()).toString();
                stData.Name = Objects.requireNonNull(txtName.getText()).toString();
                // An empty account number gets a generated one. GenerateDocNo is called repeatedly
                // until checkCRDMasterNo returns false for the shared company and that candidate,
                // so the check after the loop only catches a generator that returns empty.
                if (stData.Account.isEmpty()) {
                    do {
                        stData.Account = mDB.GenerateDocNo(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                "CRDMSA", "CRD", 210000);
                    } while (myDB.checkCRDMasterNo(stData.CO, stData.Account));
                }
                if (stData.Account.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Account Number is required");
                    return;
                }
                if (stData.Name.isEmpty()) {
                    curActivity.dlg.ErrorDialog("Account Name is required");
                    return;
                }
                if (stData.AccountType.isEmpty()) {
                    stData.AccountType = "BF";//Default account type
                }
                stData.Contact = Objects.requireNonNull(txtContact.getText()).toString();
                stData.CellPhone = Objects.requireNonNull(txtCellNo.getText()).toString();
                stData.Email = Objects.requireNonNull(txtEmail.getText()).toString();
                stData.CORegNo = Objects.requireNonNull(txtRegNo.getText()).toString();
                stData.VATNumber = Objects.requireNonNull(txtVATNo.getText()).toString();
                stData.BusAddress1 = Objects.requireNonNull(txtAddress1.getText()).toString();
                stData.BusAddress2 = Objects.requireNonNull(txtAddress2.getText()).toString();
                stData.BusAddress3 = Objects.requireNonNull(txtAddress3.getText()).toString();
                stData.BusAddress4 = Objects.requireNonNull(txtAddress4.getText()).toString();
                stData.BusPostCode = Objects.requireNonNull(txtPostCode.getText()).toString();
                stData.CROSSORDER = (swtCrossOrder.isChecked() ? "Y" : "N");
                stData.GENESIS_API_CLIENT = Objects.requireNonNull(txtGenesisAPIClient.getText()).toString();
                stData.GENESIS_API_CO = Objects.requireNonNull(txtGenesisAPICO.getText()).toString();
                stData.GENESIS_API_SHOPCODE = Objects.requireNonNull(txtGenesisAPIShopCode.getText()).toString();
                stData.GENESIS_API_BRANCH = Objects.requireNonNull(txtGenesisAPIBranch.getText()).toString();

                stData.CRLIMIT = Utils.String2Float(Objects.requireNonNull(txtLimit.getText()).toString());
                // Each spinner's text passes through Utils.StripCode to produce the stored code. A
                // spinner with no selected item makes requireNonNull throw here.
                stData.Status = Utils.StripCode(Objects.requireNonNull(spStatus.getSelectedItem()).toString());
                stData.VATIndicator = Utils.StripCode(Objects.requireNonNull(spVAT.getSelectedItem()).toString());
                stData.GRVVATInd = Utils.StripCode(Objects.requireNonNull(spGRVVAT.getSelectedItem()).toString());

                curActivity.dlg.StatusView(true, "Please Wait...");
                // A copy the lambda can capture, since stData is reassigned above.
                CRDMaster finalStData = stData;
                Observable.fromCallable(() -> {
                            SparseArray<String> results = new SparseArray<>();
                            try {
                                // An UPDATE trigger is recorded for new and edited creditors
                                // alike, keyed by CO, Branch and Account and carrying the record
                                // id. It is written only after the local save succeeds.
                                if (myDB.updateCRDMaster(finalStData)) {
                                    mDB.createAppTrigger(finalStData.CO, finalStData.Branch,
                                            "CREDITOR", "UPDATE",
                                            "", finalStData.Account, "", "",
                                            finalStData.Account, String.valueOf(finalStData.recID), "");

                                    results.append(0, "0");
                                    results.append(1, "Done");
                                } else {
                                    results.append(0, "EX");
                                    results.append(1, "Failed To Update Creditor!");
                                }
                            } catch (Exception e) {
                                results.append(0, "EX");
                                results.append(1, e.getMessage());
                            }
                            return results;
                        })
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
                                    String Status = Utils.Number_Map_String(results, 0);
                                    String Message = Utils.Number_Map_String(results, 1);

                                    if (Status.isEmpty()) {
                                        curActivity.dlg.ErrorDialog(Message);
                                    } else {
                                        if (Status.equalsIgnoreCase("0")) {
                                            try {
                                                // Reloads the page being viewed, then registers
                                                // one-off server work under a name that includes the
                                                // app id, so every save uses the same work name.
                                                RefreshMethod(last_page);

                                                Utils.RegisterOnceServerWork(curActivity, "ONCE_GENESIS-SYSTEMS-" +
                                                        GENESIS.CURRENT_APPID);
                                            } catch (Exception e) {
                                                e.fillInStackTrace();
                                            }
                                        } else {
                                            curActivity.dlg.ErrorDialog(Message);
                                        }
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

                // The form closes as soon as the save starts; a failure shows up as a separate
                // error dialog.
                dialog.dismiss();
            });

            if (objData != null) {
                // The title uses the name as it was before this edit, because the dialog is built
                // before any field changes.
                txtTitle.setText(Utils.fromHtml("Edit Supplier: " + objData.Name));
            } else {
                txtTitle.setText(Utils.fromHtml("New Supplier"));
            }

            dialog.show();

            // For a new creditor, the name field's keyboard opens as soon as the form is shown.
            if (objData == null) {
                txtName.performClick();
            }
        } catch (Exception e) {
            // Clears any overlay that an exception might have left while the form was being built.
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Per-creditor menu with Statement, Map, Contacts and Delete. Each button closes the menu
     * after starting its action. A null objData reaches the title line below and the whole menu
     * fails into the catch.
     */
    protected void DocOptions(CRDMaster objData) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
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
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);

            btn1.setText(Utils.fromHtml("Statement"));
            btn2.setText(Utils.fromHtml("Map"));
            btn3.setText(Utils.fromHtml("Contacts"));
            btn4.setText(Utils.fromHtml("Delete"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,
                    R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,
                    R.drawable.open_link_50), null, null);
            btn3.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,
                    R.drawable.open_link_50), null, null);
            btn4.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity,
                    R.drawable.delete_50), null, null);

            btn1.setOnClickListener(v -> {
                if (objData != null) {
                    try {
                        StatementOptions(objData);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
                dialog.dismiss();
            });

            btn2.setOnClickListener(v -> {
                if (objData != null) {
                    try {
                        // Joins the non-empty address parts with commas. Parts empty, B, empty, D
                        // and post code E give B, D, E, with no leading or doubled separators.
                        String strAddress = objData.BusAddress1;
                        if (!objData.BusAddress2.isEmpty()) {
                            if (!strAddress.isEmpty()) {
                                strAddress += ", ";
                            }
                            strAddress += objData.BusAddress2;
                        }
                        if (!objData.BusAddress3.isEmpty()) {
                            if (!strAddress.isEmpty()) {
                                strAddress += ", ";
                            }
                            strAddress += objData.BusAddress3;
                        }
                        if (!objData.BusAddress4.isEmpty()) {
                            if (!strAddress.isEmpty()) {
                                strAddress += ", ";
                            }
                            strAddress += objData.BusAddress4;
                        }
                        if (!objData.BusPostCode.isEmpty()) {
                            if (!strAddress.isEmpty()) {
                                strAddress += ", ";
                            }
                            strAddress += objData.BusPostCode;
                        }

                        // MapActivity is told not to add debtor or store markers and not to create
                        // a debtor. It receives only the creditor's name and the joined address
                        // text.
                        Intent mapIntent = new Intent(curActivity, MapActivity.class);
                        mapIntent.putExtra("ADD_DEBTOR_MAKERS", false);
                        mapIntent.putExtra("ADD_STORE_MAKERS", false);
                        mapIntent.putExtra("CREATE_NEW_DEBTOR", false);
                        mapIntent.putExtra("TARGET_NAME", objData.Name);
                        mapIntent.putExtra("ADDRESS", strAddress);

                        launchActivity.launch(mapIntent);
                    } catch (ActivityNotFoundException e) {
                        // A missing activity gets its own message; any other failure shows a
                        // generic one.
                        curActivity.dlg.ErrorDialog("Whoops, No Map Application Found");
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog("Whoops, failed to open location");
                        e.fillInStackTrace();
                    }
                }
                dialog.dismiss();
            });

            btn3.setOnClickListener(v -> {
                if (objData != null) {
                    try {
                        Intent intent = new Intent(curActivity, CRDContactsActivity.class);
                        intent.putExtra("CRDMASTER", objData);
                        launchActivity.launch(intent);
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                        e.fillInStackTrace();
                    }
                }
                dialog.dismiss();
            });

            btn4.setOnClickListener(v -> {
                if (objData != null) {
                    try {
                        // DeleteItem only shows the confirmation, and this menu closes straight
                        // after.
                        DeleteItem(objData);
                    } catch (Exception e) {
                        curActivity.dlg.ErrorDialog(e.getMessage());
                        e.fillInStackTrace();
                    }
                }
                dialog.dismiss();
            });

            txtTitle.setText(Utils.fromHtml("<b>" + objData.Name + "</b>"));
            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Asks for confirmation, then on an io thread counts this account's rows in the same ACC_TXAN
     * set that the import builds. The local master is deleted only if that count is 0, and the
     * deletion is then recorded as a DELETE app trigger. Offline or without a registered profile,
     * nothing is deleted.
     */
    void DeleteItem(CRDMaster myData) {
        try {
            GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dialog_query);

            TextView txtTitle = dialog.findViewById(R.id.title);
            TextView txtMessage = dialog.findViewById(R.id.message);

            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v -> dialog.dismiss());

            Button btnYes = dialog.findViewById(R.id.btnYes);
            Button btnNo = dialog.findViewById(R.id.btnNo);
            btnNo.setOnClickListener(v -> dialog.dismiss());

            btnYes.setOnClickListener(v -> {
                // The question closes first; progress and the outcome use the activity's overlay
                // and dialogs.
                dialog.dismiss();
                try {
                    curActivity.dlg.StatusView(true, "Please wait...");
                    Observable.fromCallable(() -> {
                                SparseArray<String> result = new SparseArray<>();
                                try {
                                    if (GENESIS.CurrentProfile != null) {
                                        String API_LICENSE_SKIP = GENESIS.API_LICENSE_SKIP;
                                        GENESIS.API_LICENSE_SKIP = "Y";

                                        String SQL;
                                        String CO = GENESIS.CurrentProfile.CO.toUpperCase();
                                        String BRANCH = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                                        int days = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 250));
                                        if (days <= 2)
                                        {
                                            days = 3;//minimum keep = 3 days
                                        }
                                        Date SDate = new Date();
                                        SDate = Utils.IncrementDay(SDate, days * -1);

                                        // The check needs the server, so without a network
                                        // connection the delete is refused rather than done
                                        // locally.
                                        if (Utils.isNetworkConnected(curActivity)) {
                                            //region Check account transactions
                                            String strEXT = " WITH ACC_TXAN AS ( ( SELECT '' AS [LINE],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],T0.[SUBACCOUNT],T0.[SOURCEBRANCH],T0.[TXNO],T0.[TRANDATE],T0.[TXTP],T0.[DOCNO],T0.[BASEDOCTYPE],T0.[BASEDOCNO],T0.[BASEDOCDATE],T0.[AP],T0.[GRVNO],T0.[GRVDATE],T0.[REFERENCE],T0.[DETAILS],T0.[AMOUNT],T0.[DRCR],T0.[VATAMOUNT],T0.[VATCODE],T0.[VATRATE],T0.[DISCOUNT],T0.[DISCVATRATE],T0.[DISCVATAMOUNT],T0.[TERMCODE],T0.[PAYMENTDUE],T0.[PAYMENTMETHOD],T0.[PAYMENTREF],T0.[DCURR],T0.[D030],T0.[D060],T0.[D090],T0.[D120],T0.[D150],T0.[D180],T0.[DOVER],T0.[BALANCE],T0.[PAIDAMOUNT],T0.[PAYMENTSTATUS],T0.[PREVIOUSPOST],T0.[GLTRACE],T0.[TARGETDOCTYPE],T0.[TARGETDOCNO],T0.[DTODATE],T0.[DTOTIME],T0.[DTOUSER],T0.[DTOMACID],T0.[NOTEPAD],T0.[REBATECODE],T0.[REBATEPERC],T0.[CLAIMCODE],T0.[OTHERINCOME],T0.[ORIGPAYDATE],T0.[RECONNO],T0.[REBATENO],T0.[TALLYCLAIM],T0.[PAYMENTBANK],T0.[POSTINGDATE],T0.[LINKACCOUNT],T0.[ALLOCNO]  FROM [CRDTxans] T0 WITH(NOLOCK) ";
                                            SQL = " WHERE EXISTS (SELECT 1 FROM [CRDMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";
                                            // Every part of the union is narrowed to this account,
                                            // so recent rows and either old summary row all add to
                                            // the count.
                                            SQL += " AND T0.[ACCOUNT]=" + Utils.QuotedStr(myData.Account) + " ";
                                            SQL += " AND T0.[TranDate]>=" + Utils.QuotedStr(GENESIS.dateFormat.format(SDate)) + " ";

                                            if (!(CO.isEmpty() || BRANCH.isEmpty()))
                                                SQL += " AND T0.[CO]=" + Utils.QuotedStr(CO) +
                                                        " AND T0.[BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";

                                            strEXT += SQL + ") ";
                                            strEXT += "UNION ALL";

                                            strEXT += "(SELECT 'CREDIT' AS [LINE],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],'' AS [TXTP],'' AS [DOCNO],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],MAX(T0.[AP]) AS [AP],'' AS [GRVNO],MAX(T0.[GRVDATE]) AS [GRVDATE],'' AS [REFERENCE],'OLD CREDIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'C',SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],'' AS [VATCODE],MAX(T0.[VATRATE]) AS [VATRATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],AVG(T0.[DISCVATRATE]) AS [DISCVATRATE],SUM(T0.[DISCVATAMOUNT]) AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [NOTEPAD],'' AS [REBATECODE],'' AS [REBATEPERC],'' AS [CLAIMCODE],'' AS [OTHERINCOME],'' AS [ORIGPAYDATE],'' AS [RECONNO],'' AS [REBATENO],'' AS [TALLYCLAIM],'' AS [PAYMENTBANK],'' AS [POSTINGDATE],'' AS [LINKACCOUNT],'' AS [ALLOCNO] ";

                                            strEXT += " FROM [CRDTxans] T0 WITH(NOLOCK) ";
                                            SQL = " WHERE EXISTS (SELECT 1 FROM [CRDMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";
                                            SQL += " AND T0.[ACCOUNT]=" + Utils.QuotedStr(myData.Account) +
                                                    "  AND T0.[DRCR]='C'  AND T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(SDate)) + " ";

                                            if (!(CO.isEmpty() || BRANCH.isEmpty()))
                                                SQL += " AND T0.[CO]=" + Utils.QuotedStr(CO) +
                                                        " AND T0.[BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";

                                            SQL += " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT]";
                                            strEXT += SQL + ") ";

                                            strEXT += "UNION ALL";

                                            strEXT += "(SELECT 'DEBIT' AS [LINE],T0.[CO],T0.[BRANCH],T0.[ACCOUNT],'' AS [SUBACCOUNT],'' AS [SOURCEBRANCH],'' AS [TXNO],MAX(T0.[TRANDATE]) AS [TRANDATE],'' AS [TXTP],'' AS [DOCNO],'' AS [BASEDOCTYPE],'' AS [BASEDOCNO],'' AS [BASEDOCDATE],MAX(T0.[AP]) AS [AP],'' AS [GRVNO],MAX(T0.[GRVDATE]) AS [GRVDATE],'' AS [REFERENCE],'OLD DEBIT' AS [DETAILS],SUM(T0.[AMOUNT]) AS [AMOUNT],'D',SUM(T0.[VATAMOUNT]) AS [VATAMOUNT],'' AS [VATCODE],MAX(T0.[VATRATE]) AS [VATRATE],SUM(T0.[DISCOUNT]) AS [DISCOUNT],AVG(T0.[DISCVATRATE]) AS [DISCVATRATE],SUM(T0.[DISCVATAMOUNT]) AS [DISCVATAMOUNT],'' AS [TERMCODE],'' AS [PAYMENTDUE],'' AS [PAYMENTMETHOD],'' AS [PAYMENTREF],SUM(T0.[DCURR]) AS [DCURR],SUM(T0.[D030]) AS [D030],SUM(T0.[D060]) AS [D060],SUM(T0.[D090]) AS [D090],SUM(T0.[D120]) AS [D120],SUM(T0.[D150]) AS [D150],SUM(T0.[D180]) AS [D180],SUM(T0.[DOVER]) AS [DOVER],SUM(T0.[BALANCE]) AS [BALANCE],SUM(T0.[PAIDAMOUNT]) AS [PAIDAMOUNT],'' AS [PAYMENTSTATUS],'' AS [PREVIOUSPOST],'' AS [GLTRACE],'' AS [TARGETDOCTYPE],'' AS [TARGETDOCNO],MAX(T0.[DTODATE]) AS [DTODATE],MAX(T0.[DTOTIME]) AS [DTOTIME],'' AS [DTOUSER],'' AS [DTOMACID],'' AS [NOTEPAD],'' AS [REBATECODE],'' AS [REBATEPERC],'' AS [CLAIMCODE],'' AS [OTHERINCOME],'' AS [ORIGPAYDATE],'' AS [RECONNO],'' AS [REBATENO],'' AS [TALLYCLAIM],'' AS [PAYMENTBANK],'' AS [POSTINGDATE],'' AS [LINKACCOUNT],'' AS [ALLOCNO] ";

                                            strEXT += " FROM [CRDTxans] T0 WITH(NOLOCK) ";
                                            SQL = " WHERE EXISTS (SELECT 1 FROM [CRDMaster] S0 WITH (NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[ACCOUNT]=T0.[ACCOUNT] AND ISNULL(S0.[STATUS],'')<> 'X') ";
                                            SQL += " AND T0.[ACCOUNT]=" + Utils.QuotedStr(myData.Account) +
                                                    "  AND T0.[DRCR]='D' AND  T0.[TranDate]<" + Utils.QuotedStr(GENESIS.dateFormat.format(SDate)) + " ";

                                            if (!(CO.isEmpty() || BRANCH.isEmpty()))
                                                SQL += " AND T0.[CO]=" + Utils.QuotedStr(CO) +
                                                        " AND T0.[BRANCH]=" + Utils.QuotedStr(BRANCH) + " ";

                                            SQL += " GROUP BY T0.[CO], T0.[BRANCH], T0.[ACCOUNT] ";
                                            strEXT += SQL + ") ";

                                            // The count covers recent rows plus at most one OLD
                                            // CREDIT and one OLD DEBIT row, so any transaction
                                            // history at all, however old, blocks the delete.
                                            JsonObject OBJ = GENESIS.connection.GetSQLResultJsonBody(strEXT + ")" + " SELECT COUNT(1) AS 'TOT'   FROM [ACC_TXAN] Z0 WITH(NOLOCK)", "T");
                                            if (OBJ != null && Utils.JSON_String(OBJ, "CODE").equalsIgnoreCase("0")
                                                    && OBJ.get("RESULT") instanceof JsonArray) {
                                                JsonArray DTL = OBJ.getAsJsonArray("RESULT");
                                                // Starts at 9999, so a RESULT array with no usable
                                                // object is treated as having transactions and the
                                                // delete is refused.
                                                int Total_Rec = 9999;
                                                for (int i = 0; i < DTL.size(); i++) {
                                                    JsonObject DET = DTL.get(i).getAsJsonObject();
                                                    if (DET != null) {
                                                        Total_Rec = Utils.JSON_Int(DET, "TOT");
                                                    }
                                                }

                                                if (Total_Rec > 0) {
                                                    result.put(0, "E-0006");
                                                    result.put(1, "Sorry, Profile Has Transactions!");
                                                } else {
                                                    // Deletes by the record's own CO and Account, not by
                                                    // the profile's values.
                                                    if (myDB.deleteCRDMaster(myData.CO, myData.Account)) {
                                                        mDB.createAppTrigger(myData.CO, myData.Branch, "CREDITOR",
                                                                "DELETE", "", myData.Account, "", "",
                                                                myData.Account, "", "");
                                                        result.put(0, "0");
                                                        result.put(1, "Profile Deleted!");
                                                    } else {
                                                        result.append(0, "EX");
                                                        result.append(1, "Failed To Delete Profile!");
                                                    }
                                                }
                                                GENESIS.API_LICENSE_SKIP = API_LICENSE_SKIP;
                                            } else {
                                                // A null response, a non-zero CODE or a non-array
                                                // RESULT refuses the delete and asks the user to try
                                                // again.
                                                result.put(0, "E-0006");
                                                result.put(1, "Sorry, Failed To Check Profile Transactions...Try Again!");
                                            }
                                            //endregion Check account transactions
                                        } else {
                                            result.put(0, "E-0006");
                                            result.put(1, "Sorry, No Network Connection Found!");
                                            return result;
                                        }
                                    } else {
                                        result.put(0, "E-0006");
                                        result.put(1, "Sorry, App is Not Registered!");
                                        return result;
                                    }
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                    result.put(0, "E-0006");
                                    result.put(1, e.getMessage());
                                    result.put(2, "");
                                }
                                return result;
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                @Override
                                public void onSubscribe(@NonNull Disposable d) {
                                }

                                @Override
                                public void onNext(@NonNull SparseArray<String> result) {
                                    try {
                                        curActivity.dlg.StatusView(false, "");
                                        String Status = Utils.Number_Map_String(result, 0);
                                        String Message = Utils.Number_Map_String(result, 1);

                                        if (Status.isEmpty()) {
                                            curActivity.dlg.ErrorDialog(Message);
                                        } else {
                                            if (Status.equalsIgnoreCase("0")) {
                                                // Reloads from page 1 after a successful delete,
                                                // whether the dialog closes normally or reports an
                                                // error.
                                                curActivity.dlg.SuccessDialog(Message,
                                                        new DialogUtils.DialogListenerCallback() {
                                                            @Override
                                                            public void onClose() {
                                                                RefreshMethod(1);
                                                            }

                                                            @Override
                                                            public void onError(Throwable throwable) {
                                                                RefreshMethod(1);
                                                            }
                                                        });
                                            } else {
                                                curActivity.dlg.ErrorDialog(Message);
                                            }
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

            btnNo.setText(za.co.melsania.standalonetill.R.string.no);
            btnYes.setText(za.co.melsania.standalonetill.R.string.yes);

            txtTitle.setText(Utils.fromHtml("Delete"));
            // The confirmation names the account number and name in bold, so the user can see
            // exactly which record will go.
            txtMessage.setText(Utils.fromHtml("Are you sure you want to delete Profile <b>" + myData.Account
                    + " - " + myData.Name + "</b>?"));

            dialog.show();
        } catch (Exception e) {
            curActivity.dlg.StatusView(false, "");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Each helper is closed in its own try, so a failure closing myDB does not stop mDB from
     * closing. This runs on every pause and again on destroy, so close can be called more than
     * once.
     */
    void CloseAllDB() {
        try {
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

    /**
     * Builds the UI in a fixed order: title, a new DialogUtils on the activity, both databases,
     * then the header, empty panel and main controls. The databases must exist before
     * loadMain_Controls, which reads the template and starts the first load. When getActivity()
     * returns null, only a toast is shown and the inflated layout is returned unwired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(za.co.melsania.standalonetill.R.layout.fragment_creditors, container, false);
        curActivity = (MyAppActivity) getActivity();
        if (curActivity != null) {
            //region Main
            curActivity.setTitle(getString(za.co.melsania.standalonetill.R.string.creditors));
            // Replaces the activity's dlg with one built here; every dialog and status overlay in
            // this class goes through it.
            curActivity.dlg = new DialogUtils(curActivity);

            // Both helpers are opened only here, once per created view, and are used by every flow
            // that follows.
            myDB = new accountDB(curActivity);
            mDB = new hubDB(curActivity);

            // The header reads the activity title, which was set just above.
            loadHeader_Controls(mView);//Add header controls
            loadEmpty_Controls(mView);//Add empty controls
            loadMain_Controls(mView);//Add main UI content
            //endregion Main
        } else {
            Toast.makeText(getContext(), "Invalid Parent Activity", Toast.LENGTH_LONG).show();
        }

        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes both databases after the base class has finished its own teardown.
        CloseAllDB();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The databases are closed on every pause and are opened only in onCreateView.
        CloseAllDB();
    }
}
