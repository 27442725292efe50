/*
 * Lists Blue Label transaction types in a paged grid, filtered by free text, and opens voucher
 * selection for the type the user taps. onCreate opens the hubDB and stockDB handles, reads the
 * starting search word and wires the header, empty view and search box. Setting the search box
 * text fires its watcher, which calls RefreshMethod. RefreshMethod searches myDB on an IO thread
 * and, for a blank query with no rows, fetches the types from the server first. On the main thread
 * it rebuilds the pager buttons, the grid adapter and the empty state, and searchSeq drops results
 * from older searches. The menu can re-fetch the types or show the account balance, and a child
 * result with status "XX" is passed up to this activity's caller before it closes.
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
import io.reactivex.rxjava3.disposables.CompositeDisposable;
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
import za.co.melsania.genesissystems.model.BlueLabelTransType;
import za.co.melsania.genesissystems.views.ui.secondarydisplay.SubDisplayActivity;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.adapter.GridBlueTranTypeAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class SelectBlueTransTypeActivity extends MyAppActivity {

    /**
     * Current search text, first taken from the WORD extra, then replaced by typing or by the full
     * keyboard, and cleared by ServerSetup; the background search in RefreshMethod reads it when
     * it runs.
     */
    private String query = "";

    /**
     * Set to this at the start of onCreate and used as the Context for dialogs, buttons and
     * databases.
     */
    private MyAppActivity curActivity;

    private TextView MessageEmpty;
    private TextInputEditText edtWords;
    private GridView listDoc;
    private LinearLayout vwPager;

    private GridBlueTranTypeAdapter objAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View EmptyView;
    TextView txtFooter;
    /**
     * Page most recently asked of RefreshMethod; swipe-to-refresh reloads this page rather than
     * going back to page 1.
     */
    private int last_page = 1;
    /**
     * Raised by one on every RefreshMethod call; each call keeps its own copy, and onNext applies
     * a result only while the copy still equals this field, so only the newest search fills the
     * grid.
     */
    private int searchSeq = 0;
    /**
     * Rows per page passed to searchBlueLabelType; the page count shown in the footer comes from
     * myDB after the search.
     */
    private final int pagemax = 50;
    
    /**
     * Besides doing the search, exposes TOTAL_PAGES, PAGE_NUM and DBERROR, which ShowPagination
     * and onNext read after each search.
     */
    hubDB     myDB;
    private stockDB STKDB;

    private DisplayManager displayManager;
    private SubDisplayActivity presentation;
    private DisplayManager.DisplayListener displayListener;
    private final boolean activate_secondary_screen = true;
    /**
     * Holds every subscription made by the three background calls; onDestroy disposes them so
     * results that arrive after destruction are not delivered to this activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Receives the result of SelectBlueLabelVoucherActivity. It reads Text, Status and a message,
     * and since MSG is checked after Message, MSG wins when both are present. Status "0" or "1"
     * shows a success or error dialog only when the message is non-empty. "XX" returns "XX" to
     * this activity's caller and finishes, so a whole chain of screens closes. Any other status, a
     * cancel or missing data does nothing.
     */
    protected final ActivityResultLauncher<Intent> launchActivity  =
            registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
            {
               @Override
               public void onActivityResult( final ActivityResult result )
               {
                  if( result.getResultCode() == Activity.RESULT_OK )
                  {
                     final Intent data = result.getData();

                     if( data != null )
                     {
                        // Defaults are empty strings, so missing extras fall through the switch
                        // with no dialog.
                        String text = "", ret_status = "", ret_message = "";
                        final Bundle extras = data.getExtras();
                        if( extras != null )
                        {
                           if( extras.containsKey( "Text" ) )
                           {
                              text = extras.getString( "Text" );
                           }

                           if( extras.containsKey( "Status" ) )
                           {
                              ret_status = extras.getString( "Status" );
                           }
                           if( extras.containsKey( "Message" ) )
                           {
                              ret_message = extras.getString( "Message" );
                           }
                           if( extras.containsKey( "MSG" ) )
                           {
                              ret_message = extras.getString( "MSG" );
                           }

                        }

                        // Trimmed, so a status such as " 1" still matches its case.
                        switch( Objects.requireNonNull( ret_status ).trim() )
                        {
                           case "0":
                           {
                              if( !Objects.requireNonNull( ret_message ).isEmpty() )
                              {
                                 dlg.SuccessDialog( ret_message );
                              }
                              break;
                           }
                           case "1":
                           {
                              if( !Objects.requireNonNull( ret_message ).isEmpty() )
                              {
                                 dlg.ErrorDialog( ret_message );
                              }
                              break;
                           }
                           // Closes this screen too, handing the same "XX" status with an empty
                           // message to whoever started it.
                           case "XX":
                           {
                              final Intent i = new Intent();
                              i.putExtra( "Status", "XX" );
                              i.putExtra( "Message", "" );
                              curActivity.setResult( Activity.RESULT_OK, i );
                              curActivity.finish();
                              break;
                           }
                        }

                     }
                  }

               }
            } );


    /**
     * Common exit for the power button, back press, the Android 13+ back callback and a missing
     * profile: always reports Status "0" with RESULT_OK, then finishes.
     */
    void Out()
    {
        final Intent i = new Intent();
        i.putExtra("Status", "0");
        curActivity.setResult( Activity.RESULT_OK,i );
        curActivity.finish();
    }

    /**
     * Reads the optional WORD extra into query, then restores global state when GENESIS says a
     * restart is needed. It must run before loadMain_Controls, because that method copies query
     * into the search box.
     */
    void INI() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("WORD")) {
                query = extras.getString("WORD");
            }
        }

        // Re-initialising comes before the profile check, so a profile restored here lets the
        // screen stay open.
        if (GENESIS.NeedsRestart()){
            GENESIS.ini(curActivity,GENESIS.CURRENT_APPID,GENESIS.CURRENT_MODULE);
        }

        // finish() inside Out only schedules the close, so onCreate still goes on to build the
        // controls.
        if (GENESIS.CurrentProfile == null){
            Out();
        }
    }

    /**
     * When more than one display exists, registers a listener that calls updateDisplays on any
     * add, remove or change. It shows a SubDisplayActivity presentation on displays[1], or
     * replaces the current one if it sits on a different display id. With a single display it
     * dismisses and drops any presentation.
     */
    void SetupSecondaryDisplay()
    {
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null)
        {
            Display[] displays = displayManager.getDisplays();
            if (displays.length > 1)
            {
                //Dual Screen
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
                // A null handler makes the listener run on the looper of the thread that registers
                // it.
                displayManager.registerDisplayListener(displayListener, null);
                Display secondaryDisplay = displays[1];

                // Reuses an existing presentation that is already on the same display instead of
                // creating a second one.
                if (presentation == null)
                {
                    presentation = new SubDisplayActivity(this, secondaryDisplay);
                    presentation.show();
                }
                else if (presentation.getDisplay().getDisplayId() != secondaryDisplay.getDisplayId())
                {
                    presentation.dismiss();
                    presentation = new SubDisplayActivity(this, secondaryDisplay);
                    presentation.show();
                }

            } else {
                //Single Screen
                if (presentation != null) {
                    presentation.dismiss();
                    presentation = null;
                }
            }
        }

    }

    /**
     * Dismisses the presentation and unregisters the display listener. Each step has its own try,
     * so a failure dismissing does not stop the unregister.
     */
    void CloseSecondaryDisplay()
    {
        try
        {
            if (presentation != null) {
                presentation.dismiss();
            }
        }
        catch (Exception ignored) {
            ignored.fillInStackTrace();
        }

        try
        {
            if (displayManager != null) {
                displayManager.unregisterDisplayListener(displayListener);
            }
        }
        catch (Exception ignored) {
            ignored.fillInStackTrace();
        }
    }

    /**
     * Fills the customer-facing outputs from the current profile. The presentation gets an HTML
     * title with the profile name and bold shop code, plus the 360 image URL when system setting
     * 905 is "Y" in any case. The LCD gets two lines, "Welcome" and the shop code. Without a
     * profile both show just "Welcome". Separate try blocks let the LCD update even if the
     * presentation fails.
     */
    private void updateDisplays()
    {
        try
        {
            if (GENESIS.CurrentProfile != null)
            {
                if (presentation != null)
                {
                    try
                    {
                        String Title = "Welcome To "+GENESIS.CurrentProfile.Name;
                        Title += "<br/>Shop Code: <b>" +GENESIS.CurrentProfile.S2SCODE+"</b>";

                        presentation.updateTitle(Utils.fromHtml(Title));
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {//LOAD Image URL - 0x389
                            presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                        }
                        // show() is called again after each update so the presentation stays
                        // visible after a display change.
                        presentation.show();
                    }
                    catch (Exception ignored) {
                        ignored.fillInStackTrace();
                    }

                }

                try
                {
                    curActivity.lcd.SetLCDTextLines(new String[]{"Welcome", "Shop: "+GENESIS.CurrentProfile.S2SCODE});
                }
                catch (Exception ignored) {
                    ignored.fillInStackTrace();
                }

            }
            else
            {
                if (presentation != null)
                {
                    try
                    {
                        presentation.updateTitle(Utils.fromHtml("Welcome"));
                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 905).equalsIgnoreCase("Y")) {//LOAD Image URL - 0x389
                            presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
                        }
                        presentation.show();
                    }
                    catch (Exception ignored) {
                        ignored.fillInStackTrace();
                    }

                }

                try
                {
                    curActivity.lcd.SetLCDTextLines( new String[]{"Welcome"});
                }
                catch (Exception ignored) {
                    ignored.fillInStackTrace();
                }

            }
        }
        catch (Exception ignored) {
            ignored.fillInStackTrace();
        }

    }

    /**
     * Sets the bold HTML title and makes the power icon leave through Out, returning Status "0".
     */
    void loadHeader_Controls() {
        final ImageView btnPower = findViewById(R.id.btnPower);
        final TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText(Utils.fromHtml("<b>Blue Label's Types</b>"));
        btnPower.setOnClickListener(v -> {
            Out();
        });
    }

    void loadEmpty_Controls(){
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty = findViewById(R.id.txtEmpty);
    }

    /**
     * Switches between the grid and the empty panel, resetting the empty message text on each
     * call; onNext passes true only for a non-empty list.
     */
    private void ShowRecords(boolean show) {

        MessageEmpty.setText(Utils.fromHtml("No Voucher Type Found!!"));
        if (show) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        } else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the menu, grid, pager strip, swipe refresh and search box. The text watcher is added
     * before edtWords.setText(query), so that setText fires onTextChanged and runs the first
     * RefreshMethod(1). This is how the list first loads, with the WORD extra as its filter.
     */
    void loadMain_Controls() {
        final ImageButton btnPageOption =  findViewById(R.id.btnMenu);
        btnPageOption.setOnClickListener(v -> PageOptions());

        edtWords =  findViewById(R.id.edtWords);
        listDoc =  findViewById(R.id.lstEvents);
        vwPager =  findViewById(R.id.pagePager);

        swipeRefreshLayout = findViewById(R.id.swiperefresh);
        txtFooter = findViewById(R.id.txtFooter);
        //noinspection Convert2MethodRef
        swipeRefreshLayout.setOnRefreshListener(() ->
        {
            // The swipe spinner is stopped at once because RefreshMethod shows its own status
            // view; the reload keeps the current page.
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        edtWords.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count)
            {
                // Every change restarts at page 1 with trimmed text. Typing "air" starts three
                // searches, numbered 1 to 3 by searchSeq, and only the third reaches the grid.
                query = Objects.requireNonNull(edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }
        });
        edtWords.setText(query);
        // Tapping the box opens the full on-screen keyboard. A return code "0" in slot 0 puts the
        // slot 2 text into the box and the query; otherwise slot 1 is shown as an error.
        edtWords.setOnClickListener(v ->
        {
            try
            {
                Utils.OpenFullKeyboard(curActivity,edtWords, true, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> ret)
                    {
                        final String ActReturn = Utils.Number_Map_String(ret,0);
                        final String ActReturnMessage = Utils.Number_Map_String(ret,1);
                        final String ActReturnExtra = Utils.Number_Map_String(ret,2);
                        if(ActReturn.equalsIgnoreCase("0"))
                        {
                            // This setText also fires the watcher, so the search runs twice; the
                            // explicit RefreshMethod(1) below has the higher searchSeq, and only
                            // its result is shown.
                            edtWords.setText(ActReturnExtra);
                            query = ActReturnExtra;
                            RefreshMethod(1);
                            edtWords.requestFocus();
                        }
                        else
                        {
                            curActivity.dlg.ErrorDialog(ActReturnMessage);
                        }
                    }

                    @Override
                    public void onActionError(Throwable error) {
                        curActivity.dlg.ErrorDialog(error.getMessage());
                    }
                });
            }
            catch (Exception e)
            {
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        edtWords.requestFocus();

    }

    /**
     * Reuses the dlg_profile_tasks layout, showing only btn1 (Setup) and btn2 (Account Info). Each
     * button dismisses the dialog before starting its background call, so the status view is not
     * hidden behind the menu.
     */
    protected void PageOptions() {
        try {
            final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
            dialog.setContentView(R.layout.dlg_profile_tasks);

            final TextView tvTitle = dialog.findViewById(R.id.title);
            final ImageButton closeButton = dialog.findViewById(R.id.btnClose);
            closeButton.setOnClickListener(v-> dialog.dismiss());
            final Button btn1 = dialog.findViewById(R.id.btn1);
            final Button btn2 = dialog.findViewById(R.id.btn2);
            final Button btn3 = dialog.findViewById(R.id.btn3);
            final Button btn4 = dialog.findViewById(R.id.btn4);

            btn1.setVisibility(View.VISIBLE);
            btn2.setVisibility(View.VISIBLE);
            btn3.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);

            btn1.setText(Utils.fromHtml("Setup"));
            btn2.setText(Utils.fromHtml("Account Info"));

            btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50) , null, null);
            btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50) , null, null);

            btn1.setOnClickListener(v->{
                dialog.dismiss();
                ServerSetup();
            });

            btn2.setOnClickListener(v->{
                dialog.dismiss();
                AccountInfo();
            });

            tvTitle.setText(Utils.fromHtml("<b>Menu</b>"));
            dialog.show();

        } catch (Exception e) {
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Closes both database handles, each in its own try so one failure does not leave the other
     * open; called from both onPause and onDestroy.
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
        } catch (Exception ignored) {
            ignored.fillInStackTrace();
        }

    }

    //region Default Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the load methods below call findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_blue_trans_type);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try
        {
            // curActivity is assigned before the databases and INI, which both use it.
            curActivity = this;
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            Binding();

            INI();

            loadHeader_Controls();

            loadEmpty_Controls();

            // Any exception during setup is shown in an error dialog instead of ending the
            // activity.
            loadMain_Controls();
        }
        catch (Exception ex)
        {
            dlg.ErrorDialog(ex.getMessage());
        }

        try
        {
            // On Android 13 and later the system back gesture goes to Out through this callback;
            // older versions reach Out through the onBackPressed override.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            {
                getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, this::Out);
            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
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
        // Pending subscriptions are disposed before the databases close, so a late result does not
        // reach the closed handles.
        super.onDestroy();

        disposables.dispose();
        CloseAllDB();

    }

    @Override
    public void onPause() {
        // The handles are closed whenever the screen leaves the foreground, not only on destroy.
        super.onPause();

        CloseAllDB();
    }
    //endregion

    private void ShowPagination(int pagenr, List<BlueLabelTransType> list){

        // The footer shows "PAGE_NUM/TOTAL_PAGES" when myDB reports pages, otherwise the row
        // count. Buttons are added only for more than one page and a page within range. For page 5
        // of 10: "<<" (tag 1), "4", highlighted "5", "6", ">>" (tag 10). For page 1 of 3:
        // highlighted "1", "2", ">>". For page 10 of 10: "<<", "9", highlighted "10".
        if (myDB.TOTAL_PAGES > 0){
            txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM+"/"+myDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();
        }
        else
            {
            txtFooter.setText(Utils.fromHtml("Records <b>" + list.size() + "</b>"));
            vwPager.removeAllViews();
        }

        // setMargins takes pixels, so the 5-pixel gap around each button looks smaller on denser
        // screens.
        final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonLayoutParams.setMargins(5, 5, 5, 5);

        if (myDB.TOTAL_PAGES > 0  && myDB.TOTAL_PAGES != 1 && pagenr <= myDB.TOTAL_PAGES )
        {

            Button btnTag;
            //pages available
            int startpage = pagenr;
            boolean first = false;
            if (pagenr > 1)
            {
                btnTag = new Button(curActivity);
                btnTag.setLayoutParams(buttonLayoutParams);
                // Each page button stores its target page in its tag; the shared listener reads
                // the tag, so one lambda serves every button.
                btnTag.setTag(1);
                btnTag.setText("<<");
                btnTag.setHint("First Page");
                btnTag.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                vwPager.addView(btnTag);
                // Going past page 1 shows one previous-page button, and stoppage later grows by
                // one so a single next-page button still fits.
                startpage -= 1;
                first = true;
            }
            for (int page = startpage; page < pagenr; page++)
            {
                if (page > 0){
                    btnTag = new Button(curActivity);
                    btnTag.setLayoutParams(buttonLayoutParams);
                    btnTag.setTag(page);
                    btnTag.setText(String.valueOf(page));
                    btnTag.setHint("Page " +page);
                    btnTag.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(btnTag);
                }
            }

            // Without "<<", stoppage is pagenr + 2; with it, (pagenr - 1) + 2 + 1, also pagenr +
            // 2. In both cases the loop below adds at most one page after the current one.
            int stoppage = startpage + 2;
            if (first) {
                stoppage += 1;
            }

            // current page, highlighted and not clickable
            if (!first){
                // The highlighted current page has no click listener, so tapping it does not
                // reload.
                btnTag = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent),null,R.style.buttonAccent);
                btnTag.setLayoutParams(buttonLayoutParams);
                btnTag.setTag(pagenr);
                btnTag.setText(String.valueOf(pagenr));
                btnTag.setHint("Page " +pagenr);
                vwPager.addView(btnTag);
            }
            else if (pagenr == myDB.TOTAL_PAGES){
                btnTag = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent),null,R.style.buttonAccent);
                btnTag.setLayoutParams(buttonLayoutParams);
                btnTag.setTag(pagenr);
                btnTag.setText(String.valueOf(pagenr));
                btnTag.setHint("Page " +pagenr);
                vwPager.addView(btnTag);
            }
            else{
                btnTag = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent),null,R.style.buttonAccent);
                btnTag.setLayoutParams(buttonLayoutParams);
                btnTag.setTag(pagenr);
                btnTag.setText(String.valueOf(pagenr));
                btnTag.setHint("Page " +pagenr);
                vwPager.addView(btnTag);
            }
            startpage = pagenr + 1;

            for (int page = startpage; page < stoppage; page++ )
            {
                // Stops at TOTAL_PAGES, so the last page gets no following button.
                if (page <= myDB.TOTAL_PAGES){
                    btnTag = new Button(curActivity);
                    btnTag.setLayoutParams(buttonLayoutParams);
                    btnTag.setTag(page);
                    btnTag.setText(String.valueOf(page));
                    btnTag.setHint("Page " +page);
                    btnTag.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                    vwPager.addView(btnTag);
                }
            }

            if (pagenr < myDB.TOTAL_PAGES)
            {
                btnTag = new Button(curActivity);
                btnTag.setLayoutParams(buttonLayoutParams);
                btnTag.setTag(myDB.TOTAL_PAGES);
                btnTag.setText(">>");
                btnTag.setHint("Last Page");
                btnTag.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
                vwPager.addView(btnTag);
            }

        }
    }

    /**
     * Fetches the Blue Label account on an IO thread, and any exception is packed into a map with
     * CODE "Ex" and MSG, so onNext shows it. CODE "0" builds an HTML summary of six account fields
     * in an info dialog. Any other code shows MSG, or a fixed fallback when MSG is empty.
     */
    private void AccountInfo()
    {

        dlg.StatusView(true,"Loading Records...");
        Observable.fromCallable(() -> {

            final HashMap<String, String> ret = new HashMap<>();
            try{
                return GENESIS.connection.GetBlueLabelAccountInfo();
            }
            catch (Exception e) {
                e.fillInStackTrace();
                ret.put("CODE","Ex");
                ret.put("MSG",e.getMessage());
                return ret;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HashMap<String, String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(HashMap<String, String> ret)
                    {
                        dlg.StatusView(false, "");
                        try
                        {
                            final String     ActReturn = Utils.Map_String(ret,"CODE");
                            final String     ActReturnMessage = Utils.Map_String(ret,"MSG");
                            if(ActReturn.equalsIgnoreCase("0"))
                            {
                                final String CopiedText = "Account Number: <b>"+Utils.Map_String(ret,"ACCOUNTNR")+"</b>"+
                                                                  "<br/>Total Balance: <b>"+Utils.Map_String(ret,"TOTALBALANCE")+"</b>"+
                                                                  "<br/>Overdraft Limit: <b>"+Utils.Map_String(ret,"OVERDRAFTLIMIT")+"</b>"+
                                                                  "<br/>Security Deposit: <b>"+Utils.Map_String(ret,"SECURITYDEPOSIT")+"</b>"+
                                                            "<br/>Reserved Amount: <b>"+Utils.Map_String(ret,"RESERVEDAMOUNT")+"</b>"+
                                                            "<br/>Available Balance: <b>"+Utils.Map_String(ret,"AVAILABLEBALANCE")+"</b>"+
                                                                  "<br/>";
                                // Both dialog callbacks are empty, so closing the dialog leaves
                                // the screen unchanged.
                                dlg.InfoDialog("Account Info", CopiedText, new DialogUtils.DialogListenerCallback(){
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                    }
                                });
                            }
                            else
                            {
                                dlg.ErrorDialog(ActReturnMessage.isEmpty()?"Failed To Get Blue Label Account Info":ActReturnMessage);
                            }

                        }
                        catch (Exception e)
                        {
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    /**
     * Runs GetBlueLabelTransTypes against myDB on an IO thread, packing any exception into slot 0
     * "Ex" and slot 1 message. A slot 0 value of "0" clears the query and reloads page 1;
     * otherwise the slot 1 message, or a fallback, is shown.
     */
    private void ServerSetup()
    {
        dlg.StatusView(true,"Loading Records...");
        Observable.fromCallable(() -> {
            final SparseArray<String> ret = new SparseArray<>();
            try{
                return GENESIS.connection.GetBlueLabelTransTypes(myDB);
            }
            catch (Exception e) {
                e.fillInStackTrace();
                ret.put(0,"Ex");
                ret.put(1,e.getMessage());
                return ret;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(SparseArray<String> ret)
                    {
                        dlg.StatusView(false, "");
                        try
                        {
                            final String     ActReturnMessage = Utils.Number_Map_String(ret,1);
                            if(Utils.Number_Map_String(ret,0).equalsIgnoreCase("0"))
                            {
                                // The query is cleared before the reload so the full list appears;
                                // the search box still shows its old text.
                                query = "";
                                RefreshMethod(1);
                            }
                            else
                            {
                                dlg.ErrorDialog(ActReturnMessage.isEmpty()?"Failed To Setup Blue Label VAS":ActReturnMessage);
                            }
                        }
                        catch (Exception e)
                        {
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

    /**
     * Saves the page for swipe refresh, takes a new sequence number and shows the status view. It
     * then searches myDB off the main thread and hands the list to the main thread for display.
     */
    private void RefreshMethod(int pagenr)   {

        last_page = pagenr;
        final int seq = ++searchSeq;
        dlg.StatusView(true,"Loading Records...");
        Observable.fromCallable(() -> {

            List<BlueLabelTransType> list = new ArrayList<>();
            try{
                list = myDB.searchBlueLabelType(query, pagenr, pagemax);

                // nothing stored locally yet: fetch the types from the server and search again
                if (query.isEmpty() && list.isEmpty()){

                    final SparseArray<String> ret = GENESIS.connection.GetBlueLabelTransTypes(myDB);
                    if(Utils.Number_Map_String(ret,0).equalsIgnoreCase("0"))
                    {
                        return myDB.searchBlueLabelType(query, pagenr, pagemax);
                    }
                    else
                    {
                        myDB.DBERROR = Utils.Number_Map_String(ret,1);
                    }
                }

            }
            catch (Exception e) {
                // Any exception here is passed on, so a failed search reaches onError and is
                // shown as an error.
                e.fillInStackTrace();
                throw e;
            }
            return list;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BlueLabelTransType>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<BlueLabelTransType> list)
                    {
                        // A newer search has started since this one, so its result is discarded
                        // and the newer call's status view stays up.
                        if (seq != searchSeq) return;
                        dlg.StatusView(false, "");
                        try
                        {
                            // Runs after the search so it reads the page counters myDB set during
                            // that search.
                            ShowPagination(pagenr, list);

                            objAdapter = new GridBlueTranTypeAdapter(curActivity, list);
                            listDoc.setAdapter(objAdapter);
                            // The click listener captures this page's list, so a grid position
                            // maps to the row on screen. The chosen type is passed as the
                            // BLUELABELTYPE extra, and the reply comes back through
                            // launchActivity.
                            listDoc.setOnItemClickListener((parent, view, position, id) ->
                            {
                                try
                                {
                                    final BlueLabelTransType temp = list.get(position);
                                    if (temp != null)
                                    {
                                        final Intent intent = new Intent(curActivity, SelectBlueLabelVoucherActivity.class);

                                        intent.putExtra("BLUELABELTYPE",temp);
                                        launchActivity.launch(intent);

                                    }
                                    else
                                    {
                                        dlg.ErrorDialog("Invalid Voucher!!");
                                    }

                                }
                                catch (Exception e)
                                {
                                    dlg.ErrorDialog(e.getMessage());
                                }

                            });

                            ShowRecords(!list.isEmpty());
                            // Shown after the grid is updated, so the user sees both the empty
                            // result and the reason.
                            if (!myDB.DBERROR.isEmpty()) {
                                dlg.ErrorDialog(myDB.DBERROR);
                            }
                        }
                        catch (Exception e)
                        {
                            ShowRecords(false);
                            dlg.StatusView(false, "");
                            dlg.ErrorDialog(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached when the background search throws, since the catch above
                        // rethrows.
                        dlg.ErrorDialog(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }

                });

    }

}
