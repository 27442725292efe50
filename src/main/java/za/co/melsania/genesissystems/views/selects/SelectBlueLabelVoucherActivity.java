/*
 * Lets the user pick a Blue Label voucher for one manufacturer, filtered by category and search
 * text, and buy it against the Blue Label account balance. onCreate reads the launch extras and
 * builds the header, empty view and grid controls. Every filter change calls RefreshMethod, which
 * searches the local hubDB page by page on a background thread, downloads the voucher list when an
 * unfiltered search comes back empty, and refreshes the balance. On the main thread a sequence
 * number drops stale results, ShowPagination draws page buttons, and a grid click requests the
 * chosen voucher. The activity ends with RESULT_OK and a Status extra, and adds PIN "Y" only after
 * a voucher is issued.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.BlueLabelCategory;
import za.co.melsania.genesissystems.model.BlueLabelManufacturer;
import za.co.melsania.genesissystems.model.BlueLabelTransType;
import za.co.melsania.genesissystems.model.BlueLabelVoucher;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.views.ui.secondarydisplay.SubDisplayActivity;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.BlueLabelCategoryAdapter;
import za.co.melsania.genesissystems.widgets.adapter.GridBlueLabelVoucherAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class SelectBlueLabelVoucherActivity extends MyAppActivity
{
    /**
     * Holds this activity itself, set first in onCreate; the callbacks use it for dialogs, the
     * lcd, results and finish.
     */
    private MyAppActivity curActivity;
    TextView txtFooter;
    private Spinner spCat;
    private SwipeRefreshLayout swipeRefreshLayout;
    private GridView listDoc;
    private LinearLayout vwPager;
    private TextInputEditText edtWords;
    private View EmptyView;
    private TextView MessageEmpty;
    private GridBlueLabelVoucherAdapter objAdapter;
    hubDB myDB;
    private stockDB STKDB;
    BlueLabelManufacturer MANUFACTURER;
    /**
     * Search text shared by the text watcher, the keyboard callback, the category spinner and
     * Setup. RefreshMethod's background search reads this field when it runs, not when the load
     * was queued.
     */
    private String query = "";
    /**
     * Last page passed to RefreshMethod, so a swipe refresh reloads the page the user is on.
     */
    private int last_page = 1;
    /**
     * Incremented on each RefreshMethod call; a load whose captured token no longer matches this
     * value discards its result.
     */
    private int searchSeq = 0;
    /**
     * Rows per page passed to the voucher search.
     */
    private final int pagemax = 50;
    private final boolean activate_secondary_screen = true;
    /**
     * Account balance, written on background threads after each load and after each issued
     * voucher, and read on the main thread when a voucher is clicked; a failed balance call leaves
     * the previous value in place.
     */
    double CURRENT_BALANCE;
    /**
     * Document taken from the launch extras and passed through to the voucher request.
     */
    DOCHeader curDocument;
    BlueLabelTransType TRANSTYPE;
    private DisplayManager displayManager;
    private DisplayManager.DisplayListener displayListener;
    private SubDisplayActivity presentation;

    /**
     * Leaves without a voucher: RESULT_OK with Status "0" and no PIN extra, which lets the caller
     * tell this apart from the issued-voucher result.
     */
    void Out()
    {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("Status", "0");
        curActivity.setResult(Activity.RESULT_OK, resultIntent);
        curActivity.finish();
    }

    /**
     * Reads the launch extras; each one is optional, and a missing key keeps its field's current
     * value, so query stays empty and the model fields stay null.
     */
    void INI()
    {
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey("WORD")) { query =  extras.getString("WORD"); }
            // Extras are cast to their model types; a value of another type throws here, and the
            // exception reaches the try in onCreate.
            if (extras.containsKey("BLUELABELTYPE")) { TRANSTYPE =  (BlueLabelTransType) extras.get("BLUELABELTYPE"); }
            if (extras.containsKey("BLUEMANUFACTURER")) { MANUFACTURER =  (BlueLabelManufacturer) extras.get("BLUEMANUFACTURER"); }
            if (extras.containsKey("DOCUMENT")) { curDocument =  (DOCHeader) extras.get("DOCUMENT"); }
        }

        // GENESIS is reinitialised with its current app id and module when it reports it needs a
        // restart, and this runs before CurrentProfile is checked; with no profile the activity
        // leaves through Out.
        if (GENESIS.NeedsRestart()) { GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE); }
        if(GENESIS.CurrentProfile == null) { Out(); }
    }
    /**
     * Shows a SubDisplayActivity on a second screen when the system reports more than one display,
     * and dismisses it when only one display remains.
     */
    void SetupSecondaryDisplay()
    {
        // Get the display manager.
        displayManager = (DisplayManager)getSystemService(Context.DISPLAY_SERVICE);

        // Get the displays.
        if(displayManager!=null)
        {
            // The second entry of getDisplays is taken as the second screen. The listener is
            // registered only in this branch, and each display added, removed or changed event
            // runs updateDisplays.
            Display[] displays = displayManager.getDisplays();
            if(displays.length>1)
            {
                // Listen for display events.
                displayListener = new DisplayManager.DisplayListener()
                {
                    @Override
                    public void onDisplayAdded(int displayId)
                    {
                        updateDisplays();
                    }

                    @Override
                    public void onDisplayRemoved(int displayId)
                    {
                        updateDisplays();
                    }

                    @Override
                    public void onDisplayChanged(int displayId)
                    {
                        updateDisplays();
                    }
                };
                // A null handler delivers the display events on the looper of the calling thread.
                displayManager.registerDisplayListener(displayListener, null);

                // Update Displays.
                Display secondaryDisplay = displays[1];
                // A new presentation is created when none exists; an existing one is replaced only
                // when it sits on a different display id than the one found now.
                if (presentation == null)
                {
                    presentation = new SubDisplayActivity(this, secondaryDisplay);
                    presentation.show();
                }
                else
                {
                    if(presentation.getDisplay().getDisplayId() != secondaryDisplay.getDisplayId())
                    {
                        presentation.dismiss();
                        presentation = new SubDisplayActivity(this, secondaryDisplay);
                        presentation.show();
                    }
                }
            }
            else
            {
                // With a single display any presentation still showing is dismissed and cleared,
                // so a later call starts afresh.
                if (presentation != null)
                {
                    presentation.dismiss();
                    presentation = null;
                }
            }
        }
    }
    /**
     * Each step has its own try, so a failed dismiss does not stop the listener from being
     * unregistered; both fields may be null when no second display was set up.
     */
    void CloseSecondaryDisplay()
    {
        try
        {
            if (this.presentation != null) { this.presentation.dismiss(); }
        }
        catch(Exception e){e.fillInStackTrace();}
        try
        {
            if (this.displayManager != null) { this.displayManager.unregisterDisplayListener(this.displayListener); }
        }
        catch(Exception e){e.fillInStackTrace();}
    }
    /**
     * Refreshes the second screen's title and the lcd text from the current profile. With a
     * profile the title carries its Name and S2SCODE in HTML and the lcd shows two lines; without
     * one both show only Welcome. When presentation is null only the lcd lines change.
     */
    private void updateDisplays()
    {
        try
        {
            if(GENESIS.CurrentProfile!=null)
            {
                if (presentation != null)
                {
                    try
                    {
                        String shop_text = ("Welcome To " + GENESIS.CurrentProfile.Name);
                        shop_text += ("<br/>Shop Code: <b>" + GENESIS.CurrentProfile.S2SCODE + "</b>");
                        presentation.updateTitle(Utils.fromHtml(shop_text));
                        // The image URL is pushed only when setting 905 in SYSTEM_SETTINGS reads
                        // Y, in any letter case.
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y"))
                        {
                            presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                        }
                        presentation.show();
                    } catch (Exception e) { e.fillInStackTrace(); }
                }
                curActivity.lcd.SetLCDTextLines(new String[]{"Welcome", "Shop: " + GENESIS.CurrentProfile.S2SCODE});
            }
            else
            {
                if (presentation != null)
                {
                    try
                    {
                        String shop_text = "Welcome";
                        presentation.updateTitle(Utils.fromHtml(shop_text));
                        if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y"))
                        {
                            presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                        }
                        presentation.show();
                    } catch (Exception e) { e.fillInStackTrace(); }
                }
                curActivity.lcd.SetLCDTextLines(new String[]{"Welcome"});
            }
        }
        catch(Exception e) { e.fillInStackTrace(); }
    }

    /**
     * The header names TRANSTYPE when present, otherwise MANUFACTURER; with neither set the
     * activity is asked to finish. The power button leaves through Out.
     */
    void loadHeader_Controls()
    {
        //buttons
        ImageView btnPower = findViewById(R.id.btnPower);

        //labels
        TextView txtHeader = findViewById(R.id.txtHeader);

        if(TRANSTYPE!=null)
        {
            txtHeader.setText(Utils.fromHtml("<b>Blue Label's " + TRANSTYPE.NAME + "</b>"));
        }
        else if(MANUFACTURER!=null)
        {
            txtHeader.setText(Utils.fromHtml("<b>Blue Label's " + MANUFACTURER.NAME + "</b>"));
        }
        else { finish(); }

        btnPower.setOnClickListener(v -> Out());
    }
    void loadEmpty_Controls()
    {
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
    }
    /**
     * Toggles between the voucher grid and the empty form. The empty message is set on every call,
     * so it is in place whichever way the toggle goes.
     */
    private void ShowRecords(boolean show)
    {
        MessageEmpty.setText(Utils.fromHtml("No Voucher Found!!"));
        if(show)
        {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }
        else
        {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Binds the search controls and wires every input to RefreshMethod. It needs INI to have set
     * MANUFACTURER and onCreate to have opened myDB, because the category list is read from myDB
     * for MANUFACTURER.CODE.
     */
    void loadMain_Controls()
    {
        //buttons
        ImageButton btnMenu = findViewById(R.id.btnMenu);

        //inputs
        edtWords = findViewById(R.id.edtWords);

        //controls
        listDoc = findViewById(R.id.lstEvents);
        vwPager = findViewById(R.id.pagePager);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);
        spCat = findViewById(R.id.spCat);

        // The spinner is stopped at once, and RefreshMethod shows its own status view instead;
        // passing last_page keeps the user on the current page.
        swipeRefreshLayout.setOnRefreshListener(() -> { swipeRefreshLayout.setRefreshing(false); RefreshMethod(last_page); });
        btnMenu.setOnClickListener(v -> PageOptions());
        edtWords.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every keystroke resets to page 1 and starts its own background load. The loads
                // run one at a time and only the latest one sets the grid.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }
            @Override
            public void afterTextChanged(Editable s) { }
        });
        // setText fires the watcher before the spinner has an adapter, so that RefreshMethod finds
        // no selected category and loads nothing. Loads start once a category is selected.
        edtWords.setText(query);
        edtWords.setOnClickListener(v ->
        {
            // The full keyboard returns a SparseArray with the status at key 0, a message at key 1
            // and the typed text at key 2. Status "0" copies the text into the box and into query
            // and reloads page 1; any other status shows the message.
            try { Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback()
            {
                @Override
                public void onActionComplete(SparseArray<String> result)
                {
                    String mStatus = Utils.Number_Map_String(result,0);
                    String mMessage = Utils.Number_Map_String(result,1);
                    String m = Utils.Number_Map_String(result,2);
                    if(mStatus.equalsIgnoreCase("0"))
                    {
                        // setText already fires the text watcher, so this path starts two loads
                        // for page 1; the sequence check keeps only the result of the later one.
                        edtWords.setText(m);
                        query = m;
                        RefreshMethod(1);
                        edtWords.requestFocus();
                    }
                    else { curActivity.dlg.ErrorDialog(mMessage); }
                }
                @Override
                public void onActionError(Throwable e) { curActivity.dlg.ErrorDialog(e.getMessage()); }
            }); }
            catch (Exception ex) { curActivity.dlg.ErrorDialog(ex.getMessage()); }
        });

        // Categories are filtered by MANUFACTURER.CODE. An empty list leaves the spinner with
        // nothing selected, so RefreshMethod then never loads and the grid keeps its content.
        List<BlueLabelCategory> rec = myDB.searchBlueLabelCategory(MANUFACTURER.CODE);
        BlueLabelCategoryAdapter adapterCat = new BlueLabelCategoryAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, rec);
        spCat.setAdapter(adapterCat);
        spCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // A category change rereads the search box and restarts at page 1, since the old page
            // number may not exist in the new category.
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
                edtWords.requestFocus();
            }
            public void onNothingSelected(AdapterView<?> parent) {  }
        });
        if(!rec.isEmpty()) { spCat.setSelection(0); }
    }
    /**
     * Menu dialog that reuses a four-button layout with only the first button shown. That button,
     * labelled Setup, closes the dialog and runs ServerSetup.
     */
    protected void PageOptions()
    {
        try
        {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);
            TextView title = dialog.findViewById(R.id.title);

            //Buttons
            ImageButton btnClose = dialog.findViewById(R.id.btnClose);
            Button btn1 = dialog.findViewById(R.id.btn1);
            Button btn2 = dialog.findViewById(R.id.btn2);
            Button btn3 = dialog.findViewById(R.id.btn3);
            Button btn4 = dialog.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            //Page One
            btn1.setText(Utils.fromHtml("Setup"));
            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
            btn1.setOnClickListener(v -> { dialog.dismiss(); ServerSetup(); });

            btnClose.setOnClickListener(v -> dialog.dismiss());
            title.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();
        }
        catch(Exception e) { curActivity.dlg.ErrorDialog(e.getMessage()); }
    }
    /**
     * Closes each database in its own try, so a failure on stockDB still lets hubDB close; null
     * fields are skipped.
     */
    void CloseAllDB() { try { if(STKDB != null) { STKDB.close(); } }catch(Exception e){e.fillInStackTrace();} try { if(myDB != null) { myDB.close(); } }catch(Exception e){e.fillInStackTrace();} }

    // ### APPLICATION EXECUTION ####################################################################
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The order matters here. The databases exist before INI and the control loaders run. INI
        // fills TRANSTYPE, MANUFACTURER, query and curDocument, which the header and main controls
        // read. The empty view is bound before loadMain_Controls can start a load that calls
        // ShowRecords. An exception in this block shows an error dialog and does not end the
        // activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_blue_label_voucher);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try
        {
            this.curActivity = this;
            this.myDB = new hubDB(curActivity);
            this.STKDB = new stockDB(curActivity);
            Binding();

            INI();

            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        }
        catch(Exception e) { dlg.ErrorDialog(e.getMessage()); }
        try
        {
            // On Android 13 and later, back navigation goes to this callback; older versions reach
            // onBackPressed. Both leave through Out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
                OnBackInvokedCallback callback = () -> Out();
                dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
            }
        }
        catch(Exception e){e.fillInStackTrace();}
    }

    @Override
    public void onBackPressed() { Out(); }

    @Override
    protected void onResume() { super.onResume();  }

    /**
     * onPause and onDestroy both close the databases. Any exception from a repeated close is
     * caught inside CloseAllDB.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        CloseAllDB();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        CloseAllDB();
    }

    /**
     * The footer shows PAGE_NUM/TOTAL_PAGES from myDB, or the record count of this list when
     * TOTAL_PAGES is zero. The pager is cleared on every call, so stale buttons never remain.
     * Buttons appear only when there are two or more pages and page is in range. For page 3 of 10,
     * count_start is 2 and count_end is 5, which gives << 2 3 4 >>. For page 1 of 5 it gives 1 2
     * >>.
     */
    private void ShowPagination(int page, List<BlueLabelVoucher> list)
    {
        if(myDB.TOTAL_PAGES>0)
        {
            txtFooter.setText(Utils.fromHtml("<b>" + myDB.PAGE_NUM + "/" + myDB.TOTAL_PAGES + "</b>"));
        }
        else { txtFooter.setText(Utils.fromHtml("Records <b>" + list.size() + "</b>")); }
        vwPager.removeAllViews();

        if(myDB.TOTAL_PAGES>0 && myDB.TOTAL_PAGES!=1 && page<=myDB.TOTAL_PAGES)
        {
            int count_start, count_end;
            count_start = page - 1;
            count_end = page + 2;
            boolean show_current = true;

            // Each button stores its page number as its tag, and the click handler parses that tag
            // back into the page it loads.
            if(page>1)
            {
                //create first button
                Button startPage = new Button(curActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 5, 5, 5);
                startPage.setLayoutParams(layoutParams);
                startPage.setTag(1);
                startPage.setText("<<");
                startPage.setHint("First Page");
                startPage.setOnClickListener(v -> RefreshMethod(Integer.parseInt(v.getTag().toString())));
                vwPager.addView(startPage);

                //create previous record(s)
                for (int pagecount = count_start; pagecount < page; pagecount++)
                {
                    int b_text = pagecount;
                    // count_start is page - 1, so at most one earlier page is added; the check
                    // keeps page numbers above zero.
                    if (b_text > 0)
                    {
                        Button btnPage = new Button(curActivity);
                        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        pageParams.setMargins(5, 5, 5, 5);
                        btnPage.setLayoutParams(pageParams);
                        btnPage.setTag(b_text);
                        btnPage.setText(String.valueOf(b_text));
                        btnPage.setHint("Page " + b_text);
                        btnPage.setOnClickListener(v -> RefreshMethod(Integer.parseInt(v.getTag().toString())));
                        vwPager.addView(btnPage);
                    }
                }
            }
            else { show_current = false; }
            //create current button
            if(show_current)
            {
                // The current page uses the accent style and gets no click handler, since it is
                // already loaded.
                Button btnPage = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 5, 5, 5);
                btnPage.setLayoutParams(layoutParams);
                btnPage.setTag(page);
                btnPage.setText(String.valueOf(page));
                btnPage.setHint("Page " + page);
                vwPager.addView(btnPage);
            }
            else
            {
                // Both branches build the same accent button, so page 1 is drawn as current
                // whether or not it is also the last page.
                if(page==myDB.TOTAL_PAGES)
                {
                    Button btnPage = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(5, 5, 5, 5);
                    btnPage.setLayoutParams(layoutParams);
                    btnPage.setTag(page);
                    btnPage.setText(String.valueOf(page));
                    btnPage.setHint("Page " + page);
                    vwPager.addView(btnPage);
                }
                else
                {
                    Button btnPage = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null, R.style.buttonAccent);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(5, 5, 5, 5);
                    btnPage.setLayoutParams(layoutParams);
                    btnPage.setTag(page);
                    btnPage.setText(String.valueOf(page));
                    btnPage.setHint("Page " + page);
                    vwPager.addView(btnPage);
                }
            }
            //create next page
            for(int pagecount=page+1; pagecount<count_end; pagecount++)
            {
                int b_text = pagecount;
                // count_end is page + 2, so at most one later page is added, and only when it does
                // not pass TOTAL_PAGES.
                if(b_text<=myDB.TOTAL_PAGES)
                {
                    Button btnPage = new Button(curActivity);
                    LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    pageParams.setMargins(5, 5, 5, 5);
                    btnPage.setLayoutParams(pageParams);
                    btnPage.setTag(b_text);
                    btnPage.setText(String.valueOf(b_text));
                    btnPage.setHint("Page " + b_text);
                    btnPage.setOnClickListener(v -> RefreshMethod(Integer.parseInt(v.getTag().toString())));
                    vwPager.addView(btnPage);
                }
            }
            //create last record button
            if(page<myDB.TOTAL_PAGES)
            {
                // The >> button is added only before the last page and carries TOTAL_PAGES as its
                // tag.
                Button startPage = new Button(curActivity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(5, 5, 5, 5);
                startPage.setLayoutParams(layoutParams);
                startPage.setTag(myDB.TOTAL_PAGES);
                startPage.setText(">>");
                startPage.setHint("Last Page");
                startPage.setOnClickListener(v -> RefreshMethod(Integer.parseInt(v.getTag().toString())));
                vwPager.addView(startPage);
            }
        }
    }
    // ### CALL SERVERS ##########################################################################################################

    private void ServerSetup()
    {
        // Downloads the voucher list into myDB on an io thread. An exception becomes status "Ex"
        // with its message, so onNext treats it as a failure. Success clears query and reloads
        // page 1.
        dlg.StatusView(true, "Loading Records...");
        final Observable<SparseArray<String>> obs = Observable.fromCallable(() ->
        {
            SparseArray<String> result = new SparseArray<>();
            try
            {
                return GENESIS.connection.GetBlueLabelVoucherList(myDB);
            }
            catch(Exception e)
            {
                e.fillInStackTrace();
                result.put(0,"Ex");
                result.put(1, e.getMessage());
            }
            return result;
        });

        obs.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>()
        {
            @Override
            public void onSubscribe(@NonNull Disposable d) {  }
            @Override
            public void onNext(@NonNull SparseArray<String> result)
            {
                dlg.StatusView(false, "");
                try
                {
                    /*
                    * 0 - status
                    * 1 - message
                    * */
                    String mMessage = Utils.Number_Map_String(result,1);
                    // Only status "0" counts as success; an empty failure message is replaced with
                    // a default text.
                    boolean success = Utils.Number_Map_String(result,0).equalsIgnoreCase("0");

                    if(success)
                    {
                        query = "";
                        RefreshMethod(1);
                    }
                    else
                    {
                        if(mMessage.isEmpty()) { mMessage = "Failed To Setup Blue Label VAS"; }
                        dlg.ErrorDialog(mMessage);
                    }

                }
                catch(Exception e)
                {
                    ShowRecords(false);
                    dlg.StatusView(false, "");
                    dlg.ErrorDialog(e.getMessage());
                }
            }
            @Override
            public void onError(@NonNull Throwable e) { dlg.ErrorDialog(e.getMessage()); }
            @Override
            public void onComplete() {}
        });
    }
    /**
     * Records the page for swipe refresh and takes a new sequence token before any check. Even a
     * call that loads nothing therefore makes earlier pending loads stale. A load needs both
     * MANUFACTURER and a selected category.
     */
    private void RefreshMethod(final int page)
    {
        last_page = page;
        final int seq = ++searchSeq;
        BlueLabelCategory cat = (BlueLabelCategory) spCat.getSelectedItem();
        if(MANUFACTURER!=null && cat!=null)
        {
            dlg.StatusView(true, "Loading Records...");
            final Observable<List<BlueLabelVoucher>> obs = Observable.fromCallable(() ->
            {
                List<BlueLabelVoucher> li = new ArrayList<>();
                try
                {
                    // Searches myDB for the manufacturer, category, query and page, with pagemax
                    // rows. When an unfiltered search is empty, the voucher list is downloaded and
                    // the search runs again. A failed download leaves its message in myDB.DBERROR
                    // for onNext to show.
                    li = myDB.searchBlueLabelVoucher(MANUFACTURER.CODE, cat.CATEGORY_CODE, query, page, pagemax);
                    if(query.isEmpty() && li.isEmpty())
                    {
                        SparseArray<String> result = GENESIS.connection.GetBlueLabelVoucherList(myDB);
                        boolean success = Utils.Number_Map_String(result,0).equalsIgnoreCase("0");
                        if(success) { li = myDB.searchBlueLabelVoucher(MANUFACTURER.CODE, cat.CATEGORY_CODE, query, page, pagemax); }
                        else { myDB.DBERROR = Utils.Number_Map_String(result,1); }
                    }
                    // The balance is refreshed on every load; its failure is caught here so the
                    // vouchers still display with the previous balance.
                    try { CURRENT_BALANCE = GENESIS.connection.GetBlueLabelAccountBalance(); }
                    catch(Exception e) { e.fillInStackTrace(); }
                }
                catch(Exception e) { e.fillInStackTrace(); throw e; }
                return li;
            });

            obs.subscribeOn(Schedulers.single()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<BlueLabelVoucher>>()
            {
                @Override
                public void onSubscribe(@NonNull Disposable d) {  }
                @Override
                public void onNext(@NonNull List<BlueLabelVoucher> list)
                {
                    // Results of a superseded call are dropped here without hiding the status
                    // view; the newest load hides it when its result arrives.
                    if (seq != searchSeq) return;
                    dlg.StatusView(false, "");
                    try
                    {
                        ShowPagination(page, list);
                        try
                        {
                            // The click handler captures this list, so a grid position maps to the
                            // voucher on the page shown.
                            objAdapter = new GridBlueLabelVoucherAdapter(curActivity, list);
                            listDoc.setAdapter(objAdapter);
                            listDoc.setOnItemClickListener((parent, v, position, id) ->
                            {
                                BlueLabelVoucher x = null;
                                // A position outside the list shows the exception's message and
                                // stops there.
                                try {  x = list.get(position); } catch(Exception e) { dlg.ErrorDialog(e.getMessage()); return; }
                                try
                                {
                                    if (x == null) { dlg.ErrorDialog("Invalid Voucher!!"); }
                                    else
                                    {
                                        // The balance must be strictly greater than the voucher
                                        // value: with a balance of 50, a voucher of 50 is refused
                                        // as insufficient funds.
                                        if (CURRENT_BALANCE > x.VALUE)
                                        {
                                            dlg.StatusView(true, "Generate Voucher...");
                                            final BlueLabelVoucher final_voucher = x;
                                            // The voucher request and a fresh balance read run on
                                            // an io thread. Any exception becomes status "Ex" and
                                            // reaches onNext as a failure. When the request itself
                                            // throws, CURRENT_BALANCE keeps its old value.
                                            final Observable<SparseArray<String>> obsXi = Observable.fromCallable(() ->
                                            {
                                                SparseArray<String> res = new SparseArray<>();
                                                try
                                                {
                                                    res = GENESIS.connection.GetBlueLabelVoucher(myDB, final_voucher, curDocument);
                                                    CURRENT_BALANCE = GENESIS.connection.GetBlueLabelAccountBalance();
                                                }
                                                catch (Exception e)
                                                {
                                                    e.fillInStackTrace();
                                                    res.put(0, "Ex");
                                                    res.put(1, e.getMessage());
                                                }
                                                return res;
                                            });
                                            obsXi.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>()
                                            {
                                                @Override
                                                public void onSubscribe(@NonNull Disposable d) {  }
                                                @Override
                                                public void onNext(@NonNull SparseArray<String> p)
                                                {
                                                    dlg.StatusView(false, "");
                                                    try
                                                    {
                                                        String msg = Utils.Number_Map_String(p, 1);
                                                        boolean valid = Utils.Number_Map_String(p,0).equalsIgnoreCase("0");
                                                        // Status "0" means the voucher was issued: the
                                                        // activity returns Status "0" with PIN "Y" and
                                                        // finishes. Any other status keeps it open and shows
                                                        // the message, or a default text when the message is
                                                        // empty.
                                                        if(valid)
                                                        {
                                                            Intent resultIntent = new Intent();
                                                            resultIntent.putExtra("Status", "0");
                                                            resultIntent.putExtra("PIN", "Y");
                                                            setResult(Activity.RESULT_OK, resultIntent);
                                                            curActivity.finish();
                                                        }
                                                        else
                                                        {
                                                            if(msg.isEmpty()) { msg = "Failed To Connect To Blue Label VAS"; }
                                                            dlg.ErrorDialog(msg);
                                                        }
                                                    }
                                                    catch(Exception e)
                                                    {
                                                        ShowRecords(false);
                                                        dlg.StatusView(false, "");
                                                        dlg.ErrorDialog(e.getMessage());
                                                    }
                                                }
                                                @Override
                                                public void onError(@NonNull Throwable e) { dlg.ErrorDialog(e.getMessage()); }
                                                @Override
                                                public void onComplete() { }
                                            });
                                        }
                                        else { dlg.ErrorDialog("Insufficient funds on Blue Label Account!!"); }
                                    }
                                }
                                catch(Exception e) { dlg.ErrorDialog(e.getMessage()); }
                            });


                            // The empty form replaces the grid when the page has no vouchers. A
                            // download error left in DBERROR is shown after the list is in place.
                            ShowRecords(!list.isEmpty());
                            if(!myDB.DBERROR.isEmpty()) { dlg.ErrorDialog(myDB.DBERROR); }
                        }
                        catch(Exception e)
                        {
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }
                    catch(Exception e)
                    {
                        ShowRecords(false);
                        dlg.StatusView(false, "");
                        dlg.ErrorDialog(e.getMessage());
                    }
                }
                // Exceptions rethrown from the background search land here.
                @Override
                public void onError(@NonNull Throwable e) { dlg.ErrorDialog(e.getMessage()); }
                @Override
                public void onComplete() { }
            });
        }
    }

    // ### ACTIVITY RESULT ############################################################################################################
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>()
            {
                @Override
                public void onActivityResult(ActivityResult result)
                {
                    // Registered in a field initializer, so it exists before the activity starts,
                    // as registerForActivityResult requires. Only a RESULT_OK result that carries
                    // data is read.
                    if (result.getResultCode() == Activity.RESULT_OK)
                    {
                        // There are no request codes
                        Intent data = result.getData();
                        if(data != null)
                        {
                            Bundle extras = data.getExtras();
                            String x = "";
                            String mStatus = "";
                            String mMessage = "";
                            if (extras != null)
                            {
                                if (extras.containsKey("Text")) { x = extras.getString("Text"); }
                                if (extras.containsKey("Status")) { mStatus = extras.getString("Status"); }
                                if (extras.containsKey("Message")) { mMessage = extras.getString("Message"); }
                                // MSG is read after Message, so its text wins when both keys are
                                // present.
                                if (extras.containsKey("MSG")) { mMessage = extras.getString("MSG"); }
                            }
                            // Status XX is passed on to this activity's caller with an empty
                            // message, and the activity finishes. Statuses 0 and 1 show a success
                            // or an error dialog when a message exists. Any other status,
                            // including an empty one, is ignored.
                            mStatus = Objects.requireNonNull(mStatus).trim();
                            switch(mStatus)
                            {
                                case "XX":
                                {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("Status", "XX");
                                    resultIntent.putExtra("Message", "");
                                    curActivity.setResult(Activity.RESULT_OK, resultIntent);
                                    curActivity.finish();
                                }
                                break;
                                case "0":
                                {
                                    if(!Objects.requireNonNull(mMessage).isEmpty()) { dlg.SuccessDialog(mMessage); }
                                }
                                break;
                                case "1":
                                {
                                    if(!Objects.requireNonNull(mMessage).isEmpty()) { dlg.ErrorDialog(mMessage); }
                                }
                                break;
                                case "" :
                                default:
                                    break;
                            }
                        }
                    }
                }
            });
}
