/*
 * Shows one user's parameter or access records as a paged, filterable list, and lets each row be
 * edited. onCreate reads the intent extras in INI, builds the header, and wires the search box and
 * the module spinner. After that, every change goes through RefreshMethod. RefreshMethod runs a
 * paged database search off the main thread, then rebuilds the adapter, the pager buttons and the
 * empty view when the result arrives. EditParam and EditAccess save one record on an io thread.
 * After a successful write they add a trigger and an audit row, then reload the same page. The
 * fields last_page, query and the disposables are shared by all of these paths.
 */
package za.co.melsania.genesissystems.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.SysAccess;
import za.co.melsania.genesissystems.model.SysAudit;
import za.co.melsania.genesissystems.model.SysModule;
import za.co.melsania.genesissystems.model.SysParameter;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerAccessAdapter;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerParametersAdapter;
import za.co.melsania.genesissystems.widgets.adapter.spSysModuleAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * All list views and dialogs here are touched only on the main thread. Database work runs on
 * RxJava schedulers, and its result comes back through AndroidSchedulers.mainThread() before any
 * view is changed.
 */
public class UserParametersActivity extends CoreActivity {
    /**
     * The user whose records are listed, taken from the "USER" extra. In PARAM or ACCESS mode it
     * must be non-null, because the header reads USERNAME and the searches and saves read
     * USERCODE.
     */
    private SysUser USER;
    /**
     * The search words. They start from the "WORD" extra and are replaced by the trimmed box text
     * on every edit. Each search copies the value at the moment it starts.
     */
    private String query;
    /**
     * Chooses PARAM or ACCESS mode, compared without case. It starts as "" so the equalsIgnoreCase
     * calls still work when the extra is absent. Any other value makes RefreshMethod call Out().
     */
    private String TYPE = "";
    private TextView MessageEmpty;
    private View EmptyView;
    private RecyclerView listDoc;
    /**
     * Replaced with a new adapter on every PARAM search result. Only one of the two adapters is
     * used, depending on TYPE.
     */
    private RecyclerParametersAdapter objAdapterParam;
    private RecyclerAccessAdapter objAdapterAccess;
    private MyPrinter myPrinter;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Holds the page buttons. It is emptied and refilled on every search result.
     */
    private LinearLayout vwPager;
    /**
     * Its items are SysModule objects supplied by Setup, and RefreshMethod depends on that when it
     * casts the selected item.
     */
    private Spinner spTypes;
    private TextInputEditText edtWords;
    TextView txtFooter;
    /**
     * The page asked for by the latest RefreshMethod call. Swipe refresh and a successful edit
     * reload this page instead of going back to page 1.
     */
    int last_page = 1;
    /**
     * Rows per page, passed to both search calls.
     */
    final int page_max = 10;
    private String module;
    /**
     * Holds every running search and save. onDestroy disposes it so that no pending result touches
     * views after the activity is gone.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Only the most recent search. trackSearch swaps it so that an older search can be dropped.
     */
    private Disposable searchDisposable;

    /**
     * Must run before loadHeader_Controls and the first RefreshMethod, because both read TYPE and
     * USER. When a key is absent its field keeps its default: query null, TYPE "" and USER null. A
     * "USER" extra that is not a SysUser throws ClassCastException, which the catch in onCreate
     * reports.
     */
    void INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("WORD")) {
                this.query = extras.getString("WORD");
            }
            if (extras.containsKey("TYPE")) {
                this.TYPE = extras.getString("TYPE");
            }
            if (extras.containsKey("USER")) {
                this.USER = (SysUser) extras.get("USER");
            }
        }
        // Re-initialises the global GENESIS state with its current app id and module whenever it
        // reports that a restart is needed.
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
        // Out() is called when no profile is loaded. INI does not return early here, so onCreate
        // keeps setting up the controls afterwards.
        if (GENESIS.CurrentProfile == null) {
            Out();
        }
    }

    /**
     * The header text is built from USERNAME and passed through Utils.fromHtml. When TYPE is
     * neither PARAM nor ACCESS, the header keeps whatever text the layout gives it.
     */
    @Override
    public void loadHeader_Controls() {
        ImageView btnPower = findViewById(R.id.btnPower);
        TextView txtHeader = findViewById(R.id.txtHeader);
        if (TYPE.equalsIgnoreCase("PARAM")) {
            txtHeader.setText(Utils.fromHtml(USER.USERNAME + "'s Parameters"));
        } else if (TYPE.equalsIgnoreCase("ACCESS")) {
            txtHeader.setText(Utils.fromHtml(USER.USERNAME + "'s Access"));
        }

        // The power button calls Out(), which is the same action registered for the back gesture
        // in onCreate.
        btnPower.setOnClickListener(v -> Out());
    }

    void loadEmpty_Controls() {
        this.EmptyView = findViewById(R.id.EmptyForm);
        this.MessageEmpty = findViewById(R.id.txtEmpty);
    }

    /**
     * true shows the list and hides the empty view, and false does the reverse. The empty message
     * is set again on every call, so it is always ready whenever the empty view is shown.
     */
    private void ShowRecords(boolean purhase_list) {
        this.MessageEmpty.setText(Utils.fromHtml("No records found!!"));
        if (purhase_list) {
            this.listDoc.setVisibility(View.VISIBLE);
            this.EmptyView.setVisibility(View.GONE);
            return;
        }
        this.listDoc.setVisibility(View.GONE);
        this.EmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs last in onCreate. The list, the pager and the footer must be bound here before
     * RefreshMethod's result can fill them.
     */
    void loadMain_Controls() {

        edtWords = findViewById(R.id.edtWords);
        listDoc = findViewById(R.id.lstEvents);
        vwPager = findViewById(R.id.pagePager);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);
        spTypes = findViewById(R.id.spModule);

        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The swipe spinner is stopped at once, because dlg.StatusView shows the progress instead.
        // The refresh reloads last_page rather than page 1.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });
        edtWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Each keystroke starts a new search from page 1, since the number of matches and
            // pages may change. trackSearch cancels the search that was still running.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Setup runs first so that the spinner already has its modules when the first
        // RefreshMethod reads the selection.
        Setup();
        // setText fires the TextWatcher, which already calls RefreshMethod(1). The call on the
        // next line starts a second search, and trackSearch disposes the first one. A null query
        // shows as empty text.
        edtWords.setText(query);
        this.RefreshMethod(1);
        edtWords.requestFocus();
        // Tapping the box opens Utils.OpenFullKeyboard. Its callback returns a SparseArray in
        // which key 0 is a code, key 1 is a message and key 2 is the entered value, and code "0"
        // means success.
        this.edtWords.setOnClickListener(v -> {
            try {
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> rtnParemeters) {
                        String rtnCode = Utils.Number_Map_String(rtnParemeters, 0);
                        String rtnText = Utils.Number_Map_String(rtnParemeters, 1);
                        String actionValue = Utils.Number_Map_String(rtnParemeters, 2);
                        if (rtnCode.equalsIgnoreCase("0")) {
                            // Setting the text also fires the TextWatcher's refresh. The explicit
                            // assignment and RefreshMethod(1) follow, and trackSearch keeps only
                            // the later search.
                            edtWords.setText(actionValue);
                            query = actionValue;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        } else {
                            curActivity.dlg.ErrorDialog(rtnText);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        curActivity.dlg.ErrorDialog(error.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });
        // Changing the module reloads page 1 using the current box text, so the module filter and
        // the words always apply together.
        this.spTypes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads the modules for a fixed list of module codes into the spinner. spSysModuleAdapter
     * keeps SysModule objects as items, and RefreshMethod's cast depends on that.
     */
    void Setup() {
        List<SysModule> lstModules;
        lstModules = myDB.searchSysModule(new String[] {"APP","CRD","DEB","STK","SYS","POS","TIL","COF","GLG"}, "", 0, 0);
        spSysModuleAdapter adapter = new spSysModuleAdapter(curActivity,R.layout.combo_item, R.id.txtTitle,lstModules);
        spTypes.setAdapter(adapter);
    }

    /**
     * Order matters. curActivity and myDB must be set before INI and the control setup use them.
     * INI must come before loadHeader_Controls, and loadMain_Controls comes last because it starts
     * the first search.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_parameters);
        try {
            this.curActivity = this;
            // An existing myDB is reused, and a new hubDB is created only when none is set yet.
            if (this.myDB == null) {
                this.myDB = new hubDB(this.curActivity);
            }
            this.myPrinter = new MyPrinter(this.curActivity);
            Binding();

            INI();

            // The secondary screen is enabled when system setting 904 equals "Y", ignoring case.
            // The flag is set just before SetupSecondaryDisplay runs.
            activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 904).equalsIgnoreCase("Y");
            SetupSecondaryDisplay();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();

        } catch (Exception e) {
            // If any setup step throws, the steps after it are skipped and only the message is
            // shown in an error dialog.
            this.dlg.ErrorDialog(e.getMessage());
        }
        // Placed outside the setup try, so it runs even when setup failed. Its own exceptions are
        // not caught here.
        RegisterRabbitMQ();
        try {
            // The back gesture calls Out() only on API 33 (TIRAMISU) and later. On older versions
            // nothing is registered here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        this::Out);
            }

        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * The disposables are cleared first so that pending searches or saves cannot reach views that
     * are being torn down. Each later cleanup step has its own try, so a failing database close
     * still lets the printer close and the secondary display shut down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.dispose();
        try {
            if (this.myDB != null) {
                this.myDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        try {
            if (this.myPrinter != null) {
                this.myPrinter.closeAll();
            }
        } catch (Exception ex2) {
            ex2.fillInStackTrace();
        }
        CloseSecondaryDisplay();
    }

    /**
     * The footer and buttons come from myDB.TOTAL_PAGES and myDB.PAGE_NUM, not from the records
     * list. The list is only counted when TOTAL_PAGES is not positive. Example with page 3 of 5:
     * the buttons are "<<", "2", "[3]", "4", ">>".
     */
    private void ShowPaginationParam(int pages, List<SysParameter> records) {
        if (this.myDB.TOTAL_PAGES > 0) {
            this.txtFooter.setText(Utils.fromHtml("<b>" + this.myDB.PAGE_NUM + "/" + this.myDB.TOTAL_PAGES + "</b>"));
            this.vwPager.removeAllViews();
            LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramButton.setMargins(5, 5, 5, 5);
            // Buttons are built only when there are at least two pages and the requested page is
            // not past the last one. With one page, only the footer changes and the pager stays
            // empty.
            if (!(this.myDB.TOTAL_PAGES <= 0 || this.myDB.TOTAL_PAGES == 1 || pages > this.myDB.TOTAL_PAGES)) {
                boolean addpages = true;
                int max = pages + 2;
                Button cu;
                Button button;
                // Beyond page 1, a "<<" button tagged 1 is added first. Tags are boxed Integers,
                // and every click listener unboxes the tag to pick the page to load.
                if (pages > 1) {
                    addpages = false;
                    cu = new Button(this.curActivity);
                    cu.setLayoutParams(paramButton);
                    cu.setTag(1);
                    cu.setText("<<");
                    cu.setHint("First Page");
                    cu.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    this.vwPager.addView(cu);
                    // The loop runs exactly once, with h = pages - 1. h is at least 1 here, so the
                    // previous-page button is always added. For page 3 it is "2".
                    for (int h = pages - 1; h < pages; h++) {
                        if (h > 0) {
                            button = new Button(this.curActivity);
                            button.setLayoutParams(paramButton);
                            button.setTag(h);
                            button.setText(String.valueOf(h));
                            button.setHint("Page " + h);
                            button.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            this.vwPager.addView(button);
                        }
                    }
                }
                // Whichever branch runs, the current page gets an accent-styled button with no
                // click listener, so tapping it does not reload anything.
                if (addpages) {
                    cu = new Button(new ContextThemeWrapper(this.curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    cu.setLayoutParams(paramButton);
                    cu.setTag(pages);
                    cu.setText(String.valueOf(pages));
                    cu.setHint("Page " + pages);
                    this.vwPager.addView(cu);
                } else if (pages == this.myDB.TOTAL_PAGES) {
                    cu = new Button(new ContextThemeWrapper(this.curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    cu.setLayoutParams(paramButton);
                    cu.setTag(pages);
                    cu.setText(String.valueOf(pages));
                    cu.setHint("Page " + pages);
                    this.vwPager.addView(cu);
                } else {
                    cu = new Button(new ContextThemeWrapper(this.curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    cu.setLayoutParams(paramButton);
                    cu.setTag(pages);
                    cu.setText(String.valueOf(pages));
                    cu.setHint("Page " + pages);
                    this.vwPager.addView(cu);
                }
                // max is pages + 2, so the loop runs once, for pages + 1, and only when that page
                // exists. For page 5 of 5 no next button is added.
                for (int x = pages + 1; x < max; x++) {
                    if (x <= this.myDB.TOTAL_PAGES) {
                        button = new Button(this.curActivity);
                        button.setLayoutParams(paramButton);
                        button.setTag(x);
                        button.setText(String.valueOf(x));
                        button.setHint("Page " + x);
                        button.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        this.vwPager.addView(button);
                    }
                }
                // The ">>" button is tagged with TOTAL_PAGES and appears only when the current
                // page is before the last one. Page 1 of 5 therefore shows "[1]", "2", ">>".
                if (pages < this.myDB.TOTAL_PAGES) {
                    cu = new Button(this.curActivity);
                    cu.setLayoutParams(paramButton);
                    cu.setTag(this.myDB.TOTAL_PAGES);
                    cu.setText(">>");
                    cu.setHint("Last Page");
                    cu.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    this.vwPager.addView(cu);
                }
            }
        } else {
            // With no page count, the footer shows only how many records arrived, for example
            // "Records 0" for an empty search, and the pager is emptied.
            this.txtFooter.setText(Utils.fromHtml("Records <b>" + records.size() + "</b>"));
            this.vwPager.removeAllViews();
        }
    }

    /**
     * Builds the same layout as ShowPaginationParam, but for access rows. Example with page 1 of
     * 2: the buttons are "[1]", "2", ">>". With a single page, the footer reads PAGE_NUM/1 and no
     * buttons are added.
     */
    private void ShowPaginationAccess(int pages, List<SysAccess> records) {
        if (this.myDB.TOTAL_PAGES > 0) {
            this.txtFooter.setText(Utils.fromHtml("<b>" + this.myDB.PAGE_NUM + "/" + this.myDB.TOTAL_PAGES + "</b>"));
            this.vwPager.removeAllViews();
            LinearLayout.LayoutParams paramButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramButton.setMargins(5, 5, 5, 5);
            if (!(this.myDB.TOTAL_PAGES <= 0 || this.myDB.TOTAL_PAGES == 1 || pages > this.myDB.TOTAL_PAGES)) {
                boolean addpages = true;
                int max = pages + 2;
                Button cu;
                Button button;
                // Beyond page 1, "<<" and the previous page are added. For page 2 of 2 the buttons
                // become "<<", "1", "[2]", with no next or last button.
                if (pages > 1) {
                    addpages = false;
                    cu = new Button(this.curActivity);
                    cu.setLayoutParams(paramButton);
                    cu.setTag(1);
                    cu.setText("<<");
                    cu.setHint("First Page");
                    cu.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    this.vwPager.addView(cu);
                    for (int h = pages - 1; h < pages; h++) {
                        if (h > 0) {
                            button = new Button(this.curActivity);
                            button.setLayoutParams(paramButton);
                            button.setTag(h);
                            button.setText(String.valueOf(h));
                            button.setHint("Page " + h);
                            button.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                            this.vwPager.addView(button);
                        }
                    }
                }
                if (addpages) {
                    cu = new Button(new ContextThemeWrapper(this.curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    cu.setLayoutParams(paramButton);
                    cu.setTag(pages);
                    cu.setText(String.valueOf(pages));
                    cu.setHint("Page " + pages);
                    this.vwPager.addView(cu);
                } else if (pages == this.myDB.TOTAL_PAGES) {
                    cu = new Button(new ContextThemeWrapper(this.curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    cu.setLayoutParams(paramButton);
                    cu.setTag(pages);
                    cu.setText(String.valueOf(pages));
                    cu.setHint("Page " + pages);
                    this.vwPager.addView(cu);
                } else {
                    cu = new Button(new ContextThemeWrapper(this.curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    cu.setLayoutParams(paramButton);
                    cu.setTag(pages);
                    cu.setText(String.valueOf(pages));
                    cu.setHint("Page " + pages);
                    this.vwPager.addView(cu);
                }
                for (int x = pages + 1; x < max; x++) {
                    if (x <= this.myDB.TOTAL_PAGES) {
                        button = new Button(this.curActivity);
                        button.setLayoutParams(paramButton);
                        button.setTag(x);
                        button.setText(String.valueOf(x));
                        button.setHint("Page " + x);
                        button.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                        this.vwPager.addView(button);
                    }
                }
                if (pages < this.myDB.TOTAL_PAGES) {
                    cu = new Button(this.curActivity);
                    cu.setLayoutParams(paramButton);
                    cu.setTag(this.myDB.TOTAL_PAGES);
                    cu.setText(">>");
                    cu.setHint("Last Page");
                    cu.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
                    this.vwPager.addView(cu);
                }
            }
        } else {
            this.txtFooter.setText(Utils.fromHtml("Records <b>" + records.size() + "</b>"));
            this.vwPager.removeAllViews();
        }
    }

    /**
     * Edits the value of one parameter in a dialog. The param object is the same instance held in
     * the current result list, so it is changed in place. A null param does nothing.
     */
    void EditParam(SysParameter param) {
        if (param != null) {
            try {
                final GenesisDialog dialog = new GenesisDialog(this.curActivity, Gravity.CENTER);
                dialog.setContentView(R.layout.dialog_input);
                TextView title = dialog.findViewById(R.id.title);
                TextView message = dialog.findViewById(R.id.message);
                ImageButton dialogClose = dialog.findViewById(R.id.btnClose);
                Button btnDone = dialog.findViewById(R.id.button);
                TextInputEditText txtInput = dialog.findViewById(R.id.txtInput);
                // Tapping the field opens the full keyboard. Only a "0" reply writes the value
                // into the field, and nothing is saved until Done is pressed.
                txtInput.setOnClickListener(v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, txtInput, true, new ActionListenerCallback() {
                            @Override
                            public void onActionComplete(SparseArray<String> rtnParemeters) {
                                String rtnCode = Utils.Number_Map_String(rtnParemeters, 0);
                                String rtnText = Utils.Number_Map_String(rtnParemeters, 1);
                                String actionValue = Utils.Number_Map_String(rtnParemeters, 2);
                                if (rtnCode.equalsIgnoreCase("0")) {
                                    txtInput.setText(actionValue);
                                } else {
                                    curActivity.dlg.ErrorDialog(rtnText);
                                }
                            }

                            @Override
                            public void onActionError(Throwable error) {
                                curActivity.dlg.ErrorDialog(error.getMessage());
                            }
                        });
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                });
                final TextInputLayout vwInput = dialog.findViewById(R.id.vwInput);
                dialogClose.setOnClickListener(v -> dialog.dismiss());
                message.setVisibility(View.GONE);
                // The field starts with the current value. The hint shows the parameter number and
                // name. paramName must not be null, because isEmpty on null throws and the outer
                // catch reports it.
                txtInput.setText(param.paramValue);

                if (!param.paramName.isEmpty()) {
                    vwInput.setHint("#" + param.paramNO + " - " + param.paramName);
                } else {
                    vwInput.setHint("Parameter :# " + param.paramNO);
                }
                btnDone.setOnClickListener(v -> {
                    // parameter keeps the value as it was before this edit. It is later written as
                    // audit.OldText.
                    final String parameter = param.paramValue;
                    // The object is changed before saving and is restored if the update fails.
                    // Only a successful save reloads the list from the database.
                    param.paramValue = Objects.requireNonNull(txtInput.getText()).toString();

                    // The status view stays up until onNext hides it.
                    curActivity.dlg.StatusView(true, "Please Wait...");
                    // Runs on Schedulers.io(). Every Exception is turned into a reply with key 0
                    // holding the code ("0" for success, "EX" for failure) and key 1 holding the
                    // message.
                    Observable.fromCallable(() -> {
                        SparseArray<String> Params = new SparseArray<>();
                        boolean updated = false;
                        try {
                            // Blank company, branch and user codes are filled from the current
                            // profile and the listed user before the update. These fill-ins stay
                            // on the object even when the update fails.
                            if (param.CO == null || param.CO.isEmpty()) {
                                param.CO = GENESIS.CurrentProfile.CO;
                            }
                            if (param.Branch == null || param.Branch.isEmpty()) {
                                param.Branch = GENESIS.CurrentProfile.BRANCH;
                            }
                            if (param.USERCODE == null || param.USERCODE.isEmpty()) {
                                param.USERCODE = USER.USERCODE;
                            }
                            updated = myDB.updateSysUserParam(param, true);
                            if (updated) {

                                // A trigger and an audit row are written only after the update
                                // succeeds. The audit pairs the old and new text under the user
                                // code and parameter number.
                                myDB.createAppTrigger(param.CO, param.Branch, "USERPARAM", "UPDATE", param.MODCODE, "", "", "", param.USERCODE,
                                        String.valueOf(param.paramNO),  "");

                                SysAudit audit = new SysAudit();
                                audit.FieldDesc = "USER PARAMETER CHANGE [" + param.USERCODE + "][" + param.paramNO + "]";
                                audit.CO = GENESIS.CurrentProfile.CO;
                                audit.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                audit.ModCode = "UTL";
                                audit.FormCode = "UTL051";
                                audit.Account = param.USERCODE;
                                audit.FieldName = String.valueOf(param.paramNO);
                                audit.StockCode = param.MODCODE;
                                audit.LinkCode = "";
                                audit.Description1 = param.paramName;
                                audit.OldText = parameter;
                                audit.NewText = param.paramValue;
                                audit.OldValue = 0;
                                audit.NewValue = 0;

                                myDB.createSysAudit(audit);

                                // The global parameters are reloaded after a successful save,
                                // before the success code is returned.
                                GENESIS.LoadLocalParameters(curActivity);

                                Params.append(0, "0");
                                Params.append(1, "Done");
                                return Params;
                            } else {
                                param.paramValue = parameter;
                                Params.append(0, "EX");
                                Params.append(1, "Failed To Update Parameter!");
                                return Params;
                            }

                        } catch (Exception e2) {
                            // An exception after the update succeeded, for example while writing
                            // the trigger or audit, keeps the new value on the object, because the
                            // database already holds it. Only failures at or before the update
                            // restore the old value.
                            if (!updated) {
                                param.paramValue = parameter;
                            }
                            Params.append(0, "EX");
                            Params.append(1, e2.getMessage());
                            return Params;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Added straight to disposables and not through trackSearch, so a
                            // later search does not cancel the save. It is disposed only in
                            // onDestroy.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(SparseArray<String> Params) {

                            curActivity.dlg.StatusView(false, "");
                            try {
                                String rtnCode = Utils.Number_Map_String(Params, 0);
                                String rtnMessage = Utils.Number_Map_String(Params, 1);
                                // Only code "0" counts as success. An empty code and "EX" are both
                                // shown as an error with the returned message.
                                if (!rtnCode.isEmpty()) {
                                    if (rtnCode.equalsIgnoreCase("0")) {
                                        try {
                                            // Reloading last_page replaces the edited row with
                                            // what the database now holds, keeping the user on the
                                            // same page.
                                            RefreshMethod(last_page);
                                        } catch (Exception e2) {
                                            e2.fillInStackTrace();
                                        }

                                    } else {
                                        curActivity.dlg.ErrorDialog(rtnMessage);
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(rtnMessage);
                                }
                            } catch (Exception e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        }
                    });
                    // The dialog closes as soon as the save is started, before it finishes. The
                    // outcome is reported through the status view and the dialogs.
                    dialog.dismiss();
                });
                title.setText(Utils.fromHtml("Edit: Parameter"));
                dialog.show();
            } catch (Exception ex) {
                // Catches failures while building or showing the dialog, such as a null name, and
                // clears any status view before showing the error.
                this.curActivity.dlg.StatusView(false, "");
                this.curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        }
    }

    /**
     * Edits one access value in a spinner dialog, changing the SysAccess held in the current
     * result list in place. A null access does nothing.
     */
    void EditAccess(SysAccess access) {
        if (access != null) {
            try {
                final GenesisDialog dialog = new GenesisDialog(this.curActivity, Gravity.CENTER);
                dialog.setContentView(R.layout.dialog_spinner);
                TextView title = dialog.findViewById(R.id.title);
                TextView message = dialog.findViewById(R.id.message);
                ImageButton dialogClose = dialog.findViewById(R.id.btnClose);
                Button btnDone = dialog.findViewById(R.id.button);
                TextView lbllabel = dialog.findViewById(R.id.lblValue);
                Spinner spinner = dialog.findViewById(R.id.spValue);
                dialogClose.setOnClickListener(v -> dialog.dismiss());
                message.setVisibility(View.GONE);

                // The option order must match the switch below: Y is index 0, N is 1 and S is 2.
                String[] access_codes = new String[] {"Y - YES","N - NO","S - Supervisor"};

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, access_codes);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);

                // A value other than Y, N or S leaves the spinner on its first option, "Y - YES".
                // A null AccessValue makes the String switch throw NullPointerException, which the
                // outer catch reports.
                switch (access.AccessValue) {
                    case "Y":
                        spinner.setSelection(0);
                        break;
                    case "N":
                        spinner.setSelection(1);
                        break;
                    case "S":
                        spinner.setSelection(2);
                        break;
                }
                // AccessName must not be null, because isEmpty on null throws.
                if (!access.AccessName.isEmpty()) {
                    lbllabel.setText(Utils.fromHtml("#" + access.AccessNO + " - " + access.AccessName));
                } else {
                    lbllabel.setText(Utils.fromHtml("Access :# " + access.AccessNO));
                }
                btnDone.setOnClickListener(v -> {
                    final String parameter = access.AccessValue;
                    // The value stored is whatever Utils.StripCode takes from the selected label.
                    // The old value is kept in parameter for the audit and for restoring it on
                    // failure.
                    access.AccessValue = Utils.StripCode(spinner.getSelectedItem().toString());

                    curActivity.dlg.StatusView(true, "Please Wait...");
                    // Follows the same save path as EditParam. It fills blank keys, updates the
                    // row, and on success writes a trigger and an audit row and reloads the global
                    // parameters.
                    Observable.fromCallable(() -> {
                        SparseArray<String> Params = new SparseArray<>();
                        boolean updated = false;
                        try {
                            if (access.CO == null || access.CO.isEmpty()) {
                                access.CO = GENESIS.CurrentProfile.CO;
                            }
                            if (access.Branch == null || access.Branch.isEmpty()) {
                                access.Branch = GENESIS.CurrentProfile.BRANCH;
                            }
                            if (access.USERCODE == null || access.USERCODE.isEmpty()) {
                                access.USERCODE = USER.USERCODE;
                            }
                            updated = myDB.updateSysUserAccess(access, true);
                            if (updated) {

                                myDB.createAppTrigger(access.CO, access.Branch, "USERACCESS", "UPDATE", access.MODCODE, "", "", "", access.USERCODE,
                                        String.valueOf(access.AccessNO),  "");

                                SysAudit audit = new SysAudit();
                                audit.FieldDesc = "USER ACCESS CHANGE [" + access.USERCODE + "][" + access.AccessNO + "]";
                                audit.CO = GENESIS.CurrentProfile.CO;
                                audit.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                audit.ModCode = "UTL";
                                audit.FormCode = "UTL051";
                                audit.Account = access.USERCODE;
                                audit.FieldName = String.valueOf(access.AccessNO);
                                audit.StockCode = access.MODCODE;
                                audit.LinkCode = "";
                                audit.Description1 = access.AccessName;
                                audit.OldText = parameter;
                                audit.NewText = access.AccessValue;
                                audit.OldValue = 0;
                                audit.NewValue = 0;

                                myDB.createSysAudit(audit);

                                GENESIS.LoadLocalParameters(curActivity);

                                Params.append(0, "0");
                                Params.append(1, "Done");
                                return Params;
                            } else {
                                access.AccessValue = parameter;
                                Params.append(0, "EX");
                                Params.append(1, "Failed To Update Access!");
                                return Params;
                            }

                        } catch (Exception e2) {
                            // As in EditParam, the old value is restored only when the update
                            // itself did not succeed.
                            if (!updated) {
                                access.AccessValue = parameter;
                            }
                            Params.append(0, "EX");
                            Params.append(1, e2.getMessage());
                            return Params;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onError(Throwable e) {
                            curActivity.dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }

                        @Override
                        public void onSubscribe(Disposable d) {
                            // Tracked in disposables only, so a new search cannot cancel a save
                            // that is still running.
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(SparseArray<String> Params) {

                            curActivity.dlg.StatusView(false, "");
                            try {
                                String rtnCode = Utils.Number_Map_String(Params, 0);
                                String rtnMessage = Utils.Number_Map_String(Params, 1);
                                if (!rtnCode.isEmpty()) {
                                    if (rtnCode.equalsIgnoreCase("0")) {
                                        try {
                                            RefreshMethod(last_page);
                                        } catch (Exception e2) {
                                            e2.fillInStackTrace();
                                        }

                                    } else {
                                        curActivity.dlg.ErrorDialog(rtnMessage);
                                    }
                                } else {
                                    curActivity.dlg.ErrorDialog(rtnMessage);
                                }
                            } catch (Exception e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        }
                    });
                    // Closes right after subscribing. The result arrives later in onNext, which
                    // reloads last_page on success.
                    dialog.dismiss();
                });
                title.setText(Utils.fromHtml("Edit: Access"));
                dialog.show();
            } catch (Exception ex) {
                this.curActivity.dlg.StatusView(false, "");
                this.curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        }
    }


    /**
     * Stores the page so that swipe refresh and a successful edit reload the same page. The module
     * filter comes from the spinner selection and is empty when nothing is selected. Each call
     * starts a fresh background query of page_max rows; earlier queries are cancelled.
     */
    private void RefreshMethod(int page) {
        this.last_page = page;
        // Reset on each call, so that no selection or a null spinner item gives an empty module
        // filter instead of an old one.
        module = "";

            SysModule lstModules = (SysModule)spTypes.getSelectedItem();
            if (lstModules != null) {
                module = lstModules.MODCODE;
            }
            // Final copies let the background callable use the module and words as they were when
            // this call was made, even if typing continues.
            final String searchModule = module;
            final String searchWords = query;

        if (this.TYPE.equalsIgnoreCase("PARAM")) {
            this.dlg.StatusView(true, "Loading Records...");
            // Schedulers.single() runs every search on one shared thread in call order. A search
            // whose disposable has been removed by trackSearch delivers nothing.
            Observable.fromCallable(() -> {
                List<SysParameter> emptyResult = new ArrayList<>();
                try {
                    // The search is scoped to the current profile's company and branch and to the
                    // listed user, and asks for page_max rows of the requested page.
                    return myDB.searchSysUserParams(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,USER.USERCODE,searchModule,searchWords,page,page_max);
                } catch (Exception e) {
                    e.fillInStackTrace();
                    // Any exception becomes an empty list, which ShowRecords then shows as "No
                    // records found!!" rather than as an error dialog.
                    return emptyResult;
                }
            }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<SysParameter>>() {
                @Override
                public void onError(Throwable e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {
                    trackSearch(d);
                }

                @Override
                public void onNext(List<SysParameter> result) {
                    curActivity.dlg.StatusView(false, "");
                    try {
                        // Pagination is drawn before the adapter is replaced. ShowRecords then
                        // chooses between the list and the empty view from the result size.
                        ShowPaginationParam(page, result);
                        objAdapterParam = new RecyclerParametersAdapter(true, result);
                        listDoc.setAdapter(objAdapterParam);
                        objAdapterParam.setOnClickListener(new RecyclerParametersAdapter.ClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {

                            }

                            @Override
                            public void onItemLongClick(View v, int position) {

                            }

                            @Override
                            public void onEditClick(View v, int position) {
                                // result is this callback's own list, so the clicked position
                                // indexes the page that is on screen. EditParam then changes that
                                // same object in place.
                                SysParameter param = result.get(position);
                                if (param != null) {
                                    try {
                                        EditParam(param);
                                    } catch (Exception ex) {
                                        curActivity.dlg.ErrorDialog(ex.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onDeleteClick(View v, int position) {

                            }
                        });
                        ShowRecords(!result.isEmpty());
                    } catch (Exception e) {
                        ShowRecords(false);
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                }
            });
        } else if (this.TYPE.equalsIgnoreCase("ACCESS")) {
            this.dlg.StatusView(true, "Loading Records...");
            // Follows the same flow as the PARAM search, but with access rows and
            // ShowPaginationAccess.
            Observable.fromCallable(() -> {
                List<SysAccess> emptyResult = new ArrayList<>();
                try {
                    return myDB.searchSysUserAccess(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,USER.USERCODE,searchModule,searchWords,page,page_max);
                } catch (Exception e) {
                    e.fillInStackTrace();
                    return emptyResult;
                }
            }).subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<SysAccess>>() {
                @Override
                public void onError(Throwable e) {
                    curActivity.dlg.ErrorDialog(e.getMessage());
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onSubscribe(Disposable d) {
                    trackSearch(d);
                }

                @Override
                public void onNext(List<SysAccess> result) {
                    curActivity.dlg.StatusView(false, "");
                    try {
                        ShowPaginationAccess(page, result);
                        objAdapterAccess = new RecyclerAccessAdapter(true, result);
                        listDoc.setAdapter(objAdapterAccess);
                        objAdapterAccess.setOnClickListener(new RecyclerAccessAdapter.ClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {

                            }

                            @Override
                            public void onItemLongClick(View v, int position) {

                            }

                            @Override
                            public void onEditClick(View v, int position) {
                                // The position indexes this result list, and EditAccess changes
                                // the row object in place.
                                SysAccess access = result.get(position);
                                if (access != null) {
                                    try {
                                        EditAccess(access);
                                    } catch (Exception ex) {
                                        curActivity.dlg.ErrorDialog(ex.getMessage());
                                    }
                                }
                            }

                            @Override
                            public void onDeleteClick(View v, int position) {

                            }
                        });
                        ShowRecords(!result.isEmpty());
                    } catch (Exception e) {
                        ShowRecords(false);
                        curActivity.dlg.ErrorDialog(e.getMessage());
                    }
                }
            });
        }else{
            // With an unknown TYPE, no search runs and Out() is called instead.
            Out();
        }
    }

    /**
     * CompositeDisposable.remove also disposes what it removes, so the previous search is
     * cancelled and its onNext never runs. With fast typing, only the latest search fills the
     * list. Saves are added directly to disposables, so they are not affected here.
     */
    private void trackSearch(Disposable d) {
        if (searchDisposable != null) {
            disposables.remove(searchDisposable);
        }
        searchDisposable = d;
        disposables.add(d);
    }
    /**
     * Registered while the activity is being constructed, which the Activity Result API requires
     * before the activity starts. Launches made through it report back here. Results other than
     * RESULT_OK are ignored.
     */
    protected final ActivityResultLauncher<Intent> launchActivity =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                    new ActivityResultCallback<ActivityResult>() {
                        @Override
                        public void onActivityResult(ActivityResult result) {
                            if (result.getResultCode() == Activity.RESULT_OK) {
                                Intent data = result.getData();
                                if (data != null) {
                                    Bundle b = data.getExtras();
                                    String sStatus = "";
                                    String sMessage = "";

                                    if (b != null) {
                                        if (b.containsKey("Status")) {
                                            sStatus = b.getString("Status");
                                        }
                                        if (b.containsKey("Message")) {
                                            sMessage = b.getString("Message");
                                        }
                                        // When both keys are present, "MSG" overrides "Message".
                                        if (b.containsKey("MSG")) {
                                            sMessage = b.getString("MSG");
                                        }
                                    }
                                    // Bundle.getString returns null for a key that holds null or a
                                    // non-String value, and requireNonNull then throws. Status "0"
                                    // shows a success message, "1" shows an error, and any other
                                    // status shows nothing.
                                    switch (Objects.requireNonNull(sStatus).trim()) {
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
                                        case "XX": {
                                            // "XX" passes an "XX" status with an empty message on
                                            // to this activity's caller and then finishes, so each
                                            // screen in the chain closes in turn.
                                            Intent intent = new Intent();
                                            intent.putExtra("Status", "XX");
                                            intent.putExtra("Message", "");
                                            curActivity.setResult(Activity.RESULT_OK, intent);
                                            curActivity.finish();
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    });
}
