/*
 * Shows a searchable, paged list of till records and returns the one the user picks to the calling
 * activity as a result. Incoming extras set the search word, a status filter (from STATUS or
 * STATUS_GROUP) and the values TASK, USERPWD, USERCODE and APP_PROFILE, which go back to the
 * caller with the chosen till. onCreate reads the extras in INI, builds the header and then the
 * main controls, and the main controls run the first search. Every search goes through
 * RefreshMethod, which queries myDB on a background thread ten rows at a time and then rebuilds
 * the pager buttons, footer and list on the main thread. Pager buttons, swipe-to-refresh, the
 * Enter/Search key and the keyboard popup all call RefreshMethod again, and tapping a row sets
 * RESULT_OK and finishes.
 */
package za.co.melsania.genesissystems.views.selects;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.AppProfile;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.widgets.SelectActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerTillMasterAdapter;

public class SelectTillActivity extends SelectActivity {
    /**
     * Defaults to an empty string when the caller sends no USERPWD extra; it is passed back
     * unchanged in the result when a till is picked.
     */
    private String USERPWD = "";
    private String USERCODE;
    private AppProfile APP_PROFILE;
    private RecyclerTillMasterAdapter objAdapter;
    private Disposable refreshDisposable;
    /**
     * Like USERPWD, this is only read from the extras and returned with the selected till;
     * USERCODE stays null if its extra is absent.
     */
    private String TASK = "";

    /**
     * Status codes passed straight to searchPOSTillMasters. When the array stays empty, the note
     * label shows only the "Till has to exist" line.
     */
    private String[] status = {};

    /**
     * Reads the launch extras into fields, then makes sure a current profile exists. It must run
     * before loadMain_Controls, because that method uses query and status to fill the search box
     * and the note label.
     */
    void INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("WORD"))
                query = extras.getString("WORD");
            if (extras.containsKey("USERPWD"))
                USERPWD = extras.getString("USERPWD");
            if (extras.containsKey("USERCODE"))
                USERCODE = extras.getString("USERCODE");
            if (extras.containsKey("TASK"))
                TASK = extras.getString("TASK");
            // A single STATUS extra gives a one-element filter. STATUS_GROUP is checked after it,
            // so a known group replaces that filter. An unknown group name matches no case and
            // leaves status as it was.
            if (extras.containsKey("STATUS"))
                status = new String[]{extras.getString("STATUS")};
            if (extras.containsKey("STATUS_GROUP")) {
                switch (extras.getString("STATUS_GROUP").toUpperCase()) {
                    case "CLOSE_LOCK":
                        status = new String[]{"C", "X"};
                        break;
                    case "CLOSE":
                        status = new String[]{"C"};
                        break;
                    case "OPEN_LOCK":
                        status = new String[]{"O", "X"};
                        break;
                    case "OPEN":
                        status = new String[]{"O"};
                        break;
                }
            }
            // The profile is only carried through to the result intent; nothing else here reads
            // it.
            if (extras.containsKey("APP_PROFILE"))
                APP_PROFILE = (AppProfile) extras.get("APP_PROFILE");
        }

        //Check need to Restart
        if (GENESIS.NeedsRestart()) GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        // If the re-init above still leaves no current profile, Out() is called. onCreate then
        // skips loadMain_Controls, so RefreshMethod never dereferences a null profile.
        if (GENESIS.CurrentProfile == null) Out();
    }

    //******************************** LOAD CONTROLS  ********************************************************************/

    void loadHeader_Controls() {
        ImageView btnPower = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("Till Master"));
        // The power icon and the API 33+ back callback both route to the same Out() method.
        btnPower.setOnClickListener(v -> Out());
    }

    //*************************************** LOAD VIEWS ***************************************************************************/
    private void ShowRecords(boolean show) {
        // The empty-state message is set again on each call, so it reads the same after either
        // branch.
        MessageEmpty.setText(Utils.fromHtml("No Till Found!!"));
        if (show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the list, pager, footer and search box, writes the status notes, wires every search
     * trigger, and then loads page 1. edtWords is filled from query before that first load, so the
     * box shows the WORD the search actually uses.
     */
    void loadMain_Controls() {
        TextView lblNotes = findViewById(R.id.lblNotes);
        edtWords = findViewById(R.id.edtWords);

        listDoc = findViewById(R.id.lstEvents);
        vwPager = findViewById(R.id.pagePager);

        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);
        String sStatus = " * Till has to exist.";
        // Turns the status codes into readable words for the note. For status {"O","X"} the label
        // becomes "NOTE:<br/> * Till has to exist.<br/> * Till has status [OPEN,LOCKED]."
        if ((status != null) && (status.length > 0)) {
            StringBuilder notes = new StringBuilder();
            for (String state : status) {
                if (notes.length() > 0) notes.append(",");
                // A comma goes in before every entry except the first. Codes other than C, O and X
                // are added as given, so a STATUS extra of "Z" shows as [Z].
                switch (state) {
                    case "C":
                        notes.append("CLOSED");
                        break;
                    case "O":
                        notes.append("OPEN");
                        break;
                    case "X":
                        notes.append("LOCKED");
                        break;
                    default:
                        notes.append(state);
                        break;
                }
            }
            sStatus += ("<br/> * Till has status [" + notes + "].");
        }
        lblNotes.setText(Utils.fromHtml("NOTE:<br/>" + sStatus));

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        // The spinner is cleared at once, because RefreshMethod shows its own status view. The
        // reload uses last_page, so the user stays on the current page with the current query.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });
        // Only the key-down of Enter or Search starts a search. Returning true consumes that key;
        // every other key returns false and goes on to the default handling.
        edtWords.setOnKeyListener((View v, int keyCode, KeyEvent event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    // A new search word always goes back to page 1, because the old page number
                    // may not exist in the new result set.
                    query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                    RefreshMethod(1);
                    return true;
                }
            }
            return false;
        });
        // Fills the box before the first RefreshMethod(1), so the screen and the query field agree
        // from the start.
        edtWords.setText(query);
        //Grab Records
        RefreshMethod(1);
        edtWords.requestFocus();
        // Tapping the box opens the full keyboard helper. Its result array holds the status at
        // index 0, the message at index 1 and the typed text at index 2.
        edtWords.setOnClickListener(view -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> res) {
                        String Status = Utils.Number_Map_String(res, 0);
                        String Message = Utils.Number_Map_String(res, 1);
                        String Data = Utils.Number_Map_String(res, 2);
                        // Status "0" means text was entered. It replaces both the box and query,
                        // and the search restarts at page 1. Any other status shows the returned
                        // message as an error.
                        if (Status.equalsIgnoreCase("0")) {
                            edtWords.setText(Data);
                            query = Data;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        } else {
                            curActivity.dlg.ErrorDialog(Message);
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
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_till);
        try {
            // curActivity is set first because INI, the keyboard callback and the pager buttons
            // all use it.
            curActivity = this;
            // The database helper is created only if none exists yet. It must exist before
            // loadMain_Controls, whose RefreshMethod(1) queries it at once.
            if (myDB == null) myDB = new hubDB(curActivity);
            Binding();
            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            // Without a current profile the list controls are never loaded, and the screen shows
            // only the header and empty view.
            if (GENESIS.CurrentProfile != null) loadMain_Controls();
        } catch (Exception ex) {
            dlg.ErrorDialog(ex.getMessage());
        }
        RegisterRabbitMQ();

        try {
            // The back-invoked dispatcher exists only from API 33 (TIRAMISU), so older devices
            // skip this registration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * //******************************** CALL BACK ****************************************************************************************************************************
     */

    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        // Handles results from activities started through launchActivity. Non-OK results are
        // ignored. For OK results the "Status" extra picks the action: "0" shows a success dialog,
        // "1" an error dialog, and "XX" passes XX up to this activity's caller and finishes. Any
        // other code does nothing.
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == RESULT_OK) {
                Intent data = result.getData();
                String sCode = "";
                String sMessage = "";
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("Status")) {
                            sCode = extras.getString("Status");
                        }
                        if (extras.containsKey("Message")) {
                            sMessage = extras.getString("Message");
                        }
                        // MSG is read after Message, so when both are present the MSG text is the
                        // one shown.
                        if (extras.containsKey("MSG")) {
                            sMessage = extras.getString("MSG");
                        }
                    }
                    // The two dialog cases show only a non-empty message, so a status with no
                    // message closes silently.
                    switch (Objects.requireNonNull(sCode).trim()) {
                        case "0": {
                            if (!Objects.requireNonNull(sMessage).isEmpty()) {
                                dlg.SuccessDialog(sMessage);
                            }
                            break;
                        }
                        case "1": {
                            if (!Objects.requireNonNull(sMessage).isEmpty()) {
                                dlg.ErrorDialog(sMessage);
                            }
                            break;
                        }
                        // Ends this screen as well, passing "XX" up to whatever launched this
                        // activity.
                        case "XX": {
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("Status", "XX");
                            returnIntent.putExtra("Message", "");
                            curActivity.setResult(RESULT_OK, returnIntent);
                            curActivity.finish();
                            break;
                        }
                    }
                }

            }
        }
    });

    /**
     * //******************************** REFRESH **************************************************************************************************************************************************
     * //******************************** REFRESH THREAD BASED ********************************************************************************************************************************************
     **/
    private void RefreshMethod(int page) {
        // last_page is saved before the query so that swipe-to-refresh reloads this same page.
        last_page = page;
        // Disposes of any earlier search still running, so a slow older result cannot overwrite
        // the list for a newer page or query.
        if (refreshDisposable != null) refreshDisposable.dispose();
        // A null query is turned into an empty string before it goes to the database search.
        if (query == null)
            query = "";
        // The loading indicator is hidden in onNext, including its catch branch.
        dlg.StatusView(true, "Loading Records...");
        // The search runs on RxJava's single scheduler, so queries run one after another off the
        // main thread. Results come back on the main thread, where views may be touched. Each call
        // asks for one page of 10 rows for the profile's CO and BRANCH, filtered by status and
        // query.
        Observable
                .fromCallable(() -> myDB.searchPOSTillMasters(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, status, query, page, 10))
                .subscribeOn(Schedulers.single())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<POSTillMaster>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        refreshDisposable = d;
                    }

                    @Override
                    public void onNext(List<POSTillMaster> lst) {
                        dlg.StatusView(false, "");
                        try {
                            // The page counters are read from myDB once the search has run. When
                            // TOTAL_PAGES is positive the footer shows e.g. "3/5". Otherwise the
                            // else branch shows a plain record count with no pager.
                            if (myDB.TOTAL_PAGES > 0) {
                                txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
                                vwPager.removeAllViews();
                                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.setMargins(5, 5, 5, 5);
                                // max sets the forward window: the loop runs from page+1 to below
                                // page+max, so with max = 2 only the next page gets a number
                                // button.
                                int max = 2;
                                // Buttons are built only for more than one page, and only when the
                                // requested page is in range. With a single page the pager is
                                // cleared and stays empty. Tracing page 3 of 5 gives "<< 2 3 >> "
                                // plus a 4 between them: << (to 1), 2, 3 (current, no listener),
                                // 4, >> (to 5).
                                if (myDB.TOTAL_PAGES > 0 && myDB.TOTAL_PAGES != 1 && page <= myDB.TOTAL_PAGES) {
                                    //****** Previous Pages
                                    if (page > 1) {
                                        // The first-page button is added only past page 1. Its tag
                                        // 1 is the page that the shared click handler passes to
                                        // RefreshMethod.
                                        Button Prev = new Button(curActivity);
                                        Prev.setLayoutParams(params);
                                        Prev.setTag(1);//Back to First
                                        Prev.setText("<<");
                                        Prev.setHint("First Page");
                                        Prev.setOnClickListener(v -> {
                                            int tag = (int) v.getTag();
                                            RefreshMethod(tag);
                                        });
                                        vwPager.addView(Prev);
                                        //****Map all the Numbering ****
                                        for (int i = (page - 1); i < page; i++) {
                                            // The loop only ever produces page-1; the i > 0 check
                                            // keeps a page 0 button out.
                                            if (i > 0) {
                                                Button New = new Button(curActivity);
                                                New.setLayoutParams(params);
                                                New.setTag(i);
                                                New.setText(String.valueOf(i));
                                                New.setHint("Page " + i);
                                                //******************************** EVENTS ********************************************************/
                                                New.setOnClickListener(v -> {
                                                    int tag = (int) v.getTag();
                                                    RefreshMethod(tag);
                                                });
                                                vwPager.addView(New);
                                            }
                                        }
                                        // The current page button has no click listener, since
                                        // reloading the shown page is left to swipe-to-refresh.
                                        if (page == myDB.TOTAL_PAGES) {
                                            Button active_button = new Button(curActivity);
                                            active_button.setLayoutParams(params);
                                            active_button.setTag(page);
                                            active_button.setText(String.valueOf(page));
                                            active_button.setHint("Page " + page);
                                            vwPager.addView(active_button);
                                        } else {
                                            //******************************** CURRENT ACTIVE BUTTON ********************************************************/
                                            Button active_button = new Button(curActivity);
                                            active_button.setLayoutParams(params);
                                            active_button.setTag(page);
                                            active_button.setText(String.valueOf(page));
                                            active_button.setHint("Page " + page);
                                            vwPager.addView(active_button);
                                        }
                                    } else {
                                        //******************************** CURRENT ACTIVE BUTTON ********************************************************/
                                        Button active_button = new Button(curActivity);
                                        active_button.setLayoutParams(params);
                                        // On page 1 the current button gets the button_normal
                                        // background; in the other branches it keeps the default
                                        // style.
                                        active_button.setBackground(getDrawable(R.drawable.button_normal));
                                        active_button.setTag(page);
                                        active_button.setText(String.valueOf(page));
                                        active_button.setHint("Page " + page);
                                        vwPager.addView(active_button);
                                    }
                                    //****************************** Forward buttons
                                    for (int i = (page + 1); i < (page + max); i++) {
                                        // Forward numbers beyond TOTAL_PAGES are skipped, so on
                                        // the last page no number follows the current one.
                                        if (i <= myDB.TOTAL_PAGES) {
                                            //*************************** BUTTON SETTINGS ****************************************/
                                            Button New = new Button(curActivity);
                                            New.setLayoutParams(params);
                                            New.setTag(i);
                                            New.setText(String.valueOf(i));
                                            New.setHint("Page " + i);
                                            //******************************** EVENTS ********************************************************/
                                            New.setOnClickListener(v -> {
                                                int tag = (int) v.getTag();
                                                RefreshMethod(tag);
                                            });
                                            vwPager.addView(New);
                                        }
                                    }
                                    // The last-page button appears only before the final page. Its
                                    // tag holds TOTAL_PAGES, so a tap always jumps straight to the
                                    // end.
                                    if (page < myDB.TOTAL_PAGES) {
                                        Button Next = new Button(curActivity);
                                        Next.setLayoutParams(params);
                                        Next.setTag(myDB.TOTAL_PAGES);//Last Page
                                        Next.setText(">>");
                                        Next.setHint("Last Page");
                                        Next.setOnClickListener(v -> {
                                            final int tag = (int) v.getTag();
                                            RefreshMethod(tag);
                                        });
                                        // add button to the layout
                                        vwPager.addView(Next);
                                    }
                                }
                            } else {
                                // With no page count the footer shows the size of the returned
                                // list, e.g. "Records 0" for an empty search, and any old pager
                                // buttons are removed.
                                txtFooter.setText(Utils.fromHtml("Records <b>" + lst.size() + "</b>"));
                                vwPager.removeAllViews();
                            }

                            // A new adapter is built on each load and bound to this page's list,
                            // and the click handler below indexes into that same list.
                            objAdapter = new RecyclerTillMasterAdapter(false, false, lst);
                            listDoc.setAdapter(objAdapter);
                            objAdapter.setOnClickListener(new RecyclerTillMasterAdapter.ClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // The position indexes the list loaded for this page, so the
                                    // till returned is the row as it was when this page was
                                    // fetched.
                                    final POSTillMaster obj = lst.get(position);
                                    if (obj != null) {
                                        try {
                                            Intent returnIntent = new Intent();
                                            returnIntent.putExtra("Status", "0");
                                            returnIntent.putExtra("POSTILLMASTER", obj);
                                            // The caller's TASK, USERPWD, USERCODE and APP_PROFILE
                                            // are echoed back with status "0" and the till, so the
                                            // caller can continue with what it sent in.
                                            returnIntent.putExtra("TASK", TASK);
                                            returnIntent.putExtra("USERPWD", USERPWD);
                                            returnIntent.putExtra("USERCODE", USERCODE);
                                            returnIntent.putExtra("APP_PROFILE", APP_PROFILE);
                                            setResult(RESULT_OK, returnIntent);
                                            curActivity.finish();
                                        } catch (Exception ex) {
                                            dlg.ErrorDialog(ex.getMessage());
                                        }
                                    }
                                }

                                @Override
                                public void onItemLongClick(View view, int position) {

                                }

                                @Override
                                public void onHistoryClick(View view, POSTillMaster obj) {
                                }

                                @Override
                                public void onStatsClick(View view, POSTillMaster obj) {
                                }

                                @Override
                                public void onEditClick(View view, int position) {

                                }

                                @Override
                                public void onDeleteClick(View view, int position) {

                                }

                                @Override
                                public void onPrintClick(View view, POSTillMaster obj) {

                                }
                            });

                            // The list view shows only when the page has rows; otherwise the "No
                            // Till Found!!" empty view is shown.
                            ShowRecords(!lst.isEmpty());
                        } catch (Exception ex) {
                            // Any failure while building the pager or adapter falls back to the
                            // empty view, hides the loader and shows the exception message.
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed database search shows the exception message in an error dialog.
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }


}
