/*
 * Shows a searchable, paged grid of manufacturers read from the local hub database, and opens the
 * voucher selection screen for the one the user taps. Each search change, swipe or pager tap goes
 * through RefreshMethod. It queries myDB on an IO thread, drops results that a newer request has
 * overtaken, then rebuilds the grid, the pager buttons and the empty view on the main thread. When
 * the filter is empty and nothing is stored locally, it first downloads the list through
 * GENESIS.connection and queries again. Results coming back from the voucher screen can show a
 * dialog or close this screen too. Both databases are closed in onPause and onDestroy.
 */
package za.co.melsania.genesissystems.views.selects;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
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
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.BlueLabelManufacturer;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.views.ui.secondarydisplay.SubDisplayActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.GridBlueLabelManuAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

/**
 * Depends on the shared GENESIS state (CurrentProfile, connection, SYSTEM_SETTINGS) and on the dlg
 * and lcd helpers inherited from MyAppActivity.
 */
public class SelectBlueLabelManuActivity extends MyAppActivity {
    hubDB myDB;
    private stockDB STKDB;
    private MyAppActivity curActivity;
    DOCHeader curDocument;
    private View EmptyView;
    private TextView MessageEmpty;
    private GridView listDoc;
    private TextInputEditText edtWords;
    private LinearLayout vwPager;
    private SwipeRefreshLayout swipeRefreshLayout;
    TextView txtFooter;
    /**
     * Current search filter: it starts from the WORD extra and is then replaced by the trimmed
     * field text on each edit or keyboard result; ServerSetup sets it to "".
     */
    private String query = "";
    /**
     * Page passed to the latest RefreshMethod call, so a swipe-to-refresh reloads the page the
     * user is viewing.
     */
    private int last_page = 1;
    /**
     * Number of rows per page passed to searchBlueLabelManufacturer; the page count reported by
     * myDB depends on it.
     */
    private final int pagemax = 50;
    private DisplayManager.DisplayListener displayListener;
    private DisplayManager displayManager;
    private SubDisplayActivity presentation;
    private final boolean activate_secondary_screen = true;
    private GridBlueLabelManuAdapter objAdapter;
    /**
     * Incremented by every RefreshMethod call; each call keeps its own value so onNext can ignore
     * a result once a newer request exists. For example, typing "ab" starts loads 1 and 2, and if
     * load 1 finishes last its list is dropped.
     */
    private int refreshSeq = 0;
    /**
     * Registered as a field initializer because a result launcher must be registered before the
     * activity is started; it receives the outcome of the voucher screen.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Cancelled or other result codes are ignored, so backing out of the voucher screen
            // leaves this list as it is.
            if (result.getResultCode() == Activity.RESULT_OK) {
                String status = "";
                String message = "";
                Intent data = result.getData();
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        if (extras.containsKey("Text")) {
                            String UserInput = extras.getString("Text");
                        }
                        if (extras.containsKey("Status")) {
                            status = extras.getString("Status");
                        }
                        if (extras.containsKey("Message")) {
                            message = extras.getString("Message");
                        }
                        // MSG is read after Message, so when both keys are present MSG is the text
                        // shown.
                        if (extras.containsKey("MSG")) {
                            message = extras.getString("MSG");
                        }
                        if (extras.containsKey("PIN")) {
                            String PIN = extras.getString("PIN");
                        }
                    }
                    // status defaults to "", so a result without a Status key matches no case and
                    // shows nothing.
                    switch (Objects.requireNonNull(status).trim()) {
                        case "0": {
                            if (!Objects.requireNonNull(message).isEmpty()) {
                                dlg.SuccessDialog(message);
                            }
                            break;
                        }
                        case "1": {
                            if (!Objects.requireNonNull(message).isEmpty()) {
                                dlg.ErrorDialog(message);
                            }
                            break;
                        }
                        // XX closes this screen as well, returning XX to its own caller so that
                        // caller can keep unwinding the chain of screens.
                        case "XX": {
                            Intent resultIntent = new Intent();
                            resultIntent.putExtra("Status", "XX");
                            resultIntent.putExtra("Message", "");
                            curActivity.setResult(Activity.RESULT_OK, resultIntent);
                            curActivity.finish();
                            break;
                        }
                    }
                }
            }
        }
    });

    /**
     * Common exit for the power button, the back gesture and a missing profile; the caller always
     * gets Status 0 with PIN Y.
     */
    void Out() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Status", "0");
        resultIntent.putExtra("PIN", "Y");
        curActivity.setResult(Activity.RESULT_OK, resultIntent);
        curActivity.finish();
    }

    /**
     * Reads the launch extras first, so query is set before loadMain_Controls puts it in the
     * search field.
     */
    void INI() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("WORD")) {
                query = b.getString("WORD");
            }
            if (b.containsKey("DOCUMENT")) {
                curDocument = (DOCHeader) b.get("DOCUMENT");
            }
        }
        // Re-initialises the shared GENESIS state for the current app and module when it reports
        // that a restart is needed, before the profile check below relies on it.
        if (GENESIS.NeedsRestart()) {
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
        }
        // Without a logged-in profile the screen returns to its caller at once.
        if (GENESIS.CurrentProfile == null) {
            Out();
        }
    }

    /**
     * With more than one display, it shows the presentation on the first extra display and listens
     * for display changes; with a single display it dismisses any presentation still showing.
     */
    void SetupSecondaryDisplay() {
        displayManager = (DisplayManager) this.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) {
            return;
        }
        Display[] displays = displayManager.getDisplays();
        if (displays.length > 1) {
            displayListener = new DisplayManager.DisplayListener() {
                @Override
                public void onDisplayAdded(int displayId) {
                    updateDisplays();
                }

                @Override
                public void onDisplayRemoved(int displayId) {
                    updateDisplays();
                }

                @Override
                public void onDisplayChanged(int displayId) {
                    updateDisplays();
                }
            };
            // A null handler makes the callbacks run on the looper of the thread that registers,
            // here the main thread, so updateDisplays can touch views.
            displayManager.registerDisplayListener(displayListener, null);
            //get the first secondary display
            final Display externalDisplay = displays[1];
            if (presentation == null) {
                presentation = new SubDisplayActivity(this, externalDisplay);
                presentation.show();
            } else if (presentation.getDisplay().getDisplayId() != externalDisplay.getDisplayId()) {
                presentation.dismiss();
                presentation = new SubDisplayActivity(this, externalDisplay);
                presentation.show();
            }
        } else {
            if (presentation != null) {
                presentation.dismiss();
                presentation = null;
            }
        }
    }

    /**
     * Dismissing and unregistering sit in separate try blocks, so a failure to dismiss still lets
     * the listener be unregistered.
     */
    void CloseSecondaryDisplay() {
        try {
            //close displays
            if (presentation != null) {
                presentation.dismiss();
            }
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
        try {
            if (displayManager != null) {
                displayManager.unregisterDisplayListener(displayListener);
            }
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    /**
     * Refreshes the customer-facing text: a welcome title with profile name and shop code on the
     * presentation, an image when system setting 905 maps to "Y", and matching lines on the lcd
     * helper. Without a profile only "Welcome" is shown.
     */
    private void updateDisplays() {
        try {
            if (GENESIS.CurrentProfile != null) {
                if (presentation != null) {
                    try {
                        String splits = "Welcome To " + GENESIS.CurrentProfile.Name;
                        splits += "<br/>Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>";
                        presentation.updateTitle(Utils.fromHtml(splits));
                        // Number_Map_String is compared with equalsIgnoreCase, so any case of "y"
                        // turns the image on.
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
                            presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                        }
                        presentation.show();
                    } catch (Exception er) {
                        er.fillInStackTrace();
                    }
                }
                //update the remote display
                curActivity.lcd.SetLCDTextLines(new String[]{"Welcome", "Shop: " + GENESIS.CurrentProfile.S2SCODE});
            } else {
                if (presentation != null) {
                    try {
                        presentation.updateTitle(Utils.fromHtml("Welcome"));
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {
                            presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                        }
                        presentation.show();
                    } catch (Exception er) {
                        er.fillInStackTrace();
                    }
                }
                //update the remote display
                curActivity.lcd.SetLCDTextLines(new String[]{"Welcome"});
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    void loadHeader_Controls() {
        ImageView kItmImg = (ImageView) findViewById(R.id.btnPower);
        TextView kDetails = (TextView) findViewById(R.id.txtHeader);
        kDetails.setText(Utils.fromHtml("<b>Blue Label's Manufacturers</b>"));
        // The power icon leaves the screen the same way as back, through Out.
        kItmImg.setOnClickListener(view -> {
            Out();
        });
    }

    void loadEmpty_Controls() {
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = (TextView) findViewById(R.id.txtEmpty);
    }

    /**
     * Shows either the grid or the empty-state view, never both; the empty message is set on each
     * call so it is always current when shown.
     */
    private void ShowRecords(boolean ShowList) {
        MessageEmpty.setText(Utils.fromHtml("No Manufacturer Found!!"));
        if (ShowList) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the menu, search field, grid, pager and swipe refresh. It must run after
     * loadEmpty_Controls because the first load it starts ends in ShowRecords, which uses the
     * empty view.
     */
    void loadMain_Controls() {
        ImageButton kMenu = findViewById(R.id.btnMenu);
        kMenu.setOnClickListener(view -> {
            PageOptions();
        });
        edtWords = findViewById(R.id.edtWords);
        listDoc = findViewById(R.id.lstEvents);
        vwPager = findViewById(R.id.pagePager);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);
        swipeRefreshLayout.setOnRefreshListener(
                () -> {
                    //reload
                    swipeRefreshLayout.setRefreshing(false);
                    RefreshMethod(last_page);
                });
        edtWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit goes back to page 1, so a page number taken from an earlier, wider
                // filter is not requested again.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher is already attached, so setting the text passes through onTextChanged and
        // starts the first load of page 1 with the passed-in word.
        edtWords.setText(query);
        edtWords.setOnClickListener(v-> {
            try {
                // Tapping the field opens the full on-screen keyboard. Its callback returns status
                // at index 0, a message at 1 and the entered text at 2, and only status "0"
                // applies the text.
                Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> args) {
                        String status = Utils.Number_Map_String(args, 0);
                        String Message = Utils.Number_Map_String(args, 1);
                        String newvalue = Utils.Number_Map_String(args, 2);
                        if (status.equalsIgnoreCase("0")) {
                            // setText also fires the watcher, so two loads can start here; the
                            // refreshSeq check keeps only the newest one.
                            edtWords.setText(newvalue);
                            query = newvalue;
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
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });
        edtWords.requestFocus();
    }

    /**
     * Builds the menu from the shared four-button task layout, showing only the first two buttons:
     * one for setup and one for account info.
     */
    protected void PageOptions() {
        try {
            // custom dialog
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView title = (TextView) dialog.findViewById(R.id.title);
            ImageButton btnClose = (ImageButton) dialog.findViewById(R.id.btnClose);
            btnClose.setOnClickListener(v-> {
                dialog.dismiss();
            });
            Button btn1 = (Button) dialog.findViewById(R.id.btn1);
            Button btn2 = (Button) dialog.findViewById(R.id.btn2);
            Button btn3 = (Button) dialog.findViewById(R.id.btn3);
            Button btn4 = (Button) dialog.findViewById(R.id.btn4);
            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn1.setText(Utils.fromHtml("Setup"));
            btn2.setText(Utils.fromHtml("Account Info"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each button dismisses the dialog before starting its work, so the loading
                    // status is not hidden behind the menu.
                    dialog.dismiss();
                    ServerSetup();
                }
            });
            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    AccountInfo();
                }
            });
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        } catch (Exception ex) {
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Each database is closed in its own try, so a failure closing one still lets the other be
     * closed.
     */
    void CloseAllDB() {
        try {
            if (STKDB != null) {
                STKDB.close();
            }
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
        try {
            if (myDB != null) {
                myDB.close();
            }
        } catch (Exception er) {
            er.fillInStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_blue_label_manu);
        // Full screen is requested after the content view is set, so the layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            // curActivity has to be set before the databases and the control setup, since they and
            // their listeners use it.
            curActivity = this;
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            Binding();
            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        } catch (Exception ex) {
            // Any setup failure is shown as an error dialog instead of stopping the activity.
            dlg.ErrorDialog(ex.getMessage());
        }
        try {
            // From Android 13 the back gesture goes through this callback to Out; older versions
            // reach Out through onBackPressed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                        OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                        this::Out
                );
            }
        } catch (Exception ex) {ex.fillInStackTrace();}
    }

    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * Writes the page footer and rebuilds the pager: "<<" for page 1, the previous page, the
     * current page styled as active, the next page and ">>" for the last page. For example, pageid
     * 3 of 5 gives <<, 2, 3, 4, >>; pageid 1 of 5 gives 1, 2, >>. The counts come from myDB after
     * the search.
     */
    private void ShowPagination(int pageid, List<BlueLabelManufacturer> rList) {
        // With no page count, the footer shows the number of rows returned and the pager is
        // cleared.
        if (myDB.TOTAL_PAGES > 0) {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
            vwPager.removeAllViews();

            LinearLayout.LayoutParams top = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            top.setMargins(5, 5, 5, 5);

            // A single page, or a pageid past the last page, leaves the pager empty while the
            // footer still shows the page fraction.
            if (myDB.TOTAL_PAGES != 1 && pageid <= myDB.TOTAL_PAGES) {
                boolean showactive = false;
                // Exclusive bound for the following-pages loop, so at most one page after the
                // current one is offered.
                int maxlimit = pageid + 2;
                if (pageid > 1) {
                    //show back past
                    Button akButtons = new Button(curActivity);
                    akButtons.setLayoutParams(top);
                    // Each button stores its target page in its tag; the click handler reads it
                    // back as an Integer and loads that page.
                    akButtons.setTag(1);
                    akButtons.setText("<<");
                    akButtons.setHint("First Page");
                    akButtons.setOnClickListener(v-> {
                        RefreshMethod((Integer) v.getTag());
                    });
                    vwPager.addView(akButtons);
                    // Runs once, adding pageid - 1; the i > 0 check stops a page 0 button.
                    for (int i = pageid - 1; i < pageid; i++) {
                        if (i > 0) {
                            Button itmButtons = new Button(curActivity);
                            itmButtons.setLayoutParams(top);
                            itmButtons.setTag(i);
                            itmButtons.setText(String.valueOf(i));
                            itmButtons.setHint("Page " + i);
                            itmButtons.setOnClickListener(v-> {
                                RefreshMethod((Integer) v.getTag());
                            });
                            vwPager.addView(itmButtons);
                        }
                    }
                } else {
                    showactive = true;
                }

                int buttonAccent = R.style.buttonAccent;
                if (showactive) {
                    //add first button as active
                    Button kButtons = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                    kButtons.setLayoutParams(top);
                    kButtons.setTag(pageid);
                    kButtons.setText(String.valueOf(pageid));
                    kButtons.setHint("Page " + pageid);
                    vwPager.addView(kButtons);
                } else {
                    if (pageid == myDB.TOTAL_PAGES) {
                        //add last button as active
                        Button kButtons = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                        kButtons.setLayoutParams(top);
                        kButtons.setTag(pageid);
                        kButtons.setText(String.valueOf(pageid));
                        kButtons.setHint("Page " + pageid);
                        vwPager.addView(kButtons);
                    } else {
                        //add current button as active
                        Button kButtons = new Button(new ContextThemeWrapper(curActivity, buttonAccent), null, buttonAccent);
                        kButtons.setLayoutParams(top);
                        kButtons.setTag(pageid);
                        kButtons.setText(String.valueOf(pageid));
                        kButtons.setHint("Page " + pageid);
                        vwPager.addView(kButtons);
                    }
                }

                for (int i = pageid + 1; i < maxlimit; i++) {
                    // Pages past TOTAL_PAGES are skipped, so the last page gets no following-page
                    // button.
                    if (i <= myDB.TOTAL_PAGES) {
                        Button itmButtons = new Button(curActivity);
                        itmButtons.setLayoutParams(top);
                        itmButtons.setTag(i);
                        itmButtons.setText(String.valueOf(i));
                        itmButtons.setHint("Page " + i);
                        itmButtons.setOnClickListener(v-> {
                            RefreshMethod((Integer) v.getTag());
                        });
                        vwPager.addView(itmButtons);
                    }
                }

                // The ">>" button is added only before the last page and jumps straight to
                // TOTAL_PAGES.
                if (pageid < myDB.TOTAL_PAGES) {
                    //add last and >> button
                    Button kButtons = new Button(curActivity);
                    kButtons.setLayoutParams(top);
                    kButtons.setTag(myDB.TOTAL_PAGES);
                    kButtons.setText(">>");
                    kButtons.setHint("Last Page");
                    kButtons.setOnClickListener(v-> {
                        RefreshMethod((Integer) v.getTag());
                    });
                    vwPager.addView(kButtons);
                }
            }
        } else {
            txtFooter.setText(Utils.fromHtml("Records <b>" + rList.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Fetches the account details on an IO thread and shows them in an info dialog. Exceptions
     * inside the call are turned into a map with CODE "Ex" and the exception text, so they reach
     * onNext as a failed result instead of onError.
     */
    private void AccountInfo() {
        dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
                    HashMap<String, String> map = new HashMap<String, String>();
                    try {
                        return GENESIS.connection.GetBlueLabelAccountInfo();
                    } catch (Exception er) {
                        er.fillInStackTrace();
                        map.put("CODE", "Ex");
                        map.put("MSG", er.getMessage());
                        return map;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HashMap<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HashMap<String, String> map) {
                        dlg.StatusView(false, "");
                        try {
                            String status = Utils.Map_String(map, "CODE");
                            String Message = Utils.Map_String(map, "MSG");
                            // Only CODE "0" counts as success. The six fields are read by key and
                            // laid out as bold HTML lines.
                            if (status.equalsIgnoreCase("0")) {
                                String infos = "Account Number: <b>"+Utils.Map_String(map, "ACCOUNTNR")+"</b><br/>";
                                infos += "Total Balance: <b>"+Utils.Map_String(map, "TOTALBALANCE")+"</b><br/>";
                                infos += "Overdraft Limit: <b>"+Utils.Map_String(map, "OVERDRAFTLIMIT")+"</b><br/>";
                                infos += "Security Deposit: <b>"+Utils.Map_String(map, "SECURITYDEPOSIT")+"</b><br/>";
                                infos += "Reserved Amount: <b>"+Utils.Map_String(map, "RESERVEDAMOUNT")+"</b><br/>";
                                infos += "Available Balance: <b>"+Utils.Map_String(map, "AVAILABLEBALANCE")+"</b><br/>";
                                dlg.InfoDialog("Account Info", infos, new DialogUtils.DialogListenerCallback() {
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                            } else {
                                // An empty message is replaced with a fixed failure text, so the
                                // error dialog always has something to show.
                                if (Message.isEmpty()) {
                                    Message = "Failed To Get Blue Label Account Info";
                                }
                                dlg.ErrorDialog(Message);
                            }
                        } catch (Exception ex) {
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable er) {
                        dlg.ErrorDialog(er.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * Downloads the list into myDB on an IO thread. On success it clears the filter and reloads
     * page 1 so the fresh data shows unfiltered. Exceptions become a result with "Ex" at index 0
     * and the message at index 1.
     */
    private void ServerSetup() {
        dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
            SparseArray<String> args = new SparseArray<>();
            try {
                return GENESIS.connection.GetBlueLabelVoucherList(myDB);
            } catch (Exception er) {
                er.fillInStackTrace();
                args.put(0, "Ex");
                args.put(1, er.getMessage());
                return args;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SparseArray<String> arg) {
                        dlg.StatusView(false, "");
                        try {
                            String Message = Utils.Number_Map_String(arg, 1);
                            boolean hasrecord = Utils.Number_Map_String(arg, 0).equalsIgnoreCase("0");
                            if (hasrecord) {
                                // query is cleared so RefreshMethod searches without a filter.
                                query = "";
                                RefreshMethod(1);
                            } else {
                                if (Message.isEmpty()) {
                                    Message = "Failed To Setup Blue Label VAS";
                                }
                                dlg.ErrorDialog(Message);
                            }
                        } catch (Exception er) {
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(er.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable er) {
                        dlg.ErrorDialog(er.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }

    /**
     * The caller's page is stored in last_page before loading, so a later swipe repeats the same
     * page even if this load fails.
     */
    private void RefreshMethod(int pageid) {
        last_page = pageid;
        final int seq = ++refreshSeq;
        dlg.StatusView(true, "Loading Records...");
        Observable.fromCallable(() -> {
                    List<BlueLabelManufacturer> mList = new ArrayList<>();
                    try {
                        mList = myDB.searchBlueLabelManufacturer(query, pageid, pagemax);
                        // The download fallback runs only for an unfiltered search that found
                        // nothing. A filtered search with no matches just shows the empty view.
                        if (query.isEmpty() && mList.isEmpty()) {
                            SparseArray<String> args = GENESIS.connection.GetBlueLabelVoucherList(myDB);
                            boolean hasrecord = Utils.Number_Map_String(args, 0).equalsIgnoreCase("0");
                            if (hasrecord) {
                                mList = myDB.searchBlueLabelManufacturer(query, pageid, pagemax);
                            } else {
                                // A failed download is recorded in myDB.DBERROR and shown after
                                // the empty list has been drawn.
                                myDB.DBERROR = Utils.Number_Map_String(args, 1);
                            }
                        }
                    } catch (Exception er) {
                        er.fillInStackTrace();
                        // The exception is rethrown, so it reaches onError and is shown as an
                        // error dialog.
                        throw er;
                    }
                    return mList;
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BlueLabelManufacturer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<BlueLabelManufacturer> mList) {
                        // A result that a newer request has overtaken is dropped without touching
                        // the views; the loading status stays until the newest result hides it.
                        if (seq != refreshSeq) {
                            return;
                        }
                        dlg.StatusView(false, "");
                        try {
                            // The pager is rebuilt before the grid so the footer and page buttons
                            // match the list being shown.
                            ShowPagination(pageid, mList);
                            objAdapter = new GridBlueLabelManuAdapter(curActivity, mList);
                            listDoc.setAdapter(objAdapter);
                            // The listener captures this result's list, so positions map to the
                            // rows currently in the adapter.
                            listDoc.setOnItemClickListener((parent, view, position, id)-> {
                                //open the vouchers of the selected manufacturer
                                try {
                                    BlueLabelManufacturer RT = mList.get(position);
                                    if (RT != null) {
                                        // The selected manufacturer and the current document are
                                        // passed on; the voucher screen's result comes back
                                        // through launchActivity.
                                        Intent mDetailActivity = new Intent(curActivity, SelectBlueLabelVoucherActivity.class);
                                        mDetailActivity.putExtra("BLUEMANUFACTURER", RT);
                                        mDetailActivity.putExtra("DOCUMENT", curDocument);
                                        launchActivity.launch(mDetailActivity);
                                    } else {
                                        dlg.ErrorDialog("Invalid Voucher!!");
                                    }
                                } catch (Exception er) {
                                    dlg.ErrorDialog(er.getMessage());
                                }
                            });
                            ShowRecords(!mList.isEmpty());
                            // Any non-empty DBERROR left on myDB is shown after the records are
                            // drawn, so the user sees the list and the error together.
                            if (!myDB.DBERROR.isEmpty()) {
                                dlg.ErrorDialog(myDB.DBERROR);
                            }
                        } catch (Exception ex) {
                            // A failure while drawing falls back to the empty view and shows the
                            // error.
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable er) {
                        dlg.ErrorDialog(er.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });
    }
}
