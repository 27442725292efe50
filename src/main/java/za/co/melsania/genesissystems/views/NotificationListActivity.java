/*
 * Shows the locally stored app notifications as a searchable, paged list. Typing, tapping a page
 * button, swiping to refresh and clearing all go through RefreshMethod. It runs
 * myDB.searchAppNotifications with the current query off the main thread and, back on the main
 * thread, replaces the adapter, rebuilds the pager from myDB.PAGE_NUM and myDB.TOTAL_PAGES, and
 * toggles the empty view. The fields query and last_page hold the search state that these triggers
 * share. Only the newest pending search is delivered. A result from a launched activity can show a
 * message or close this screen in turn.
 */
package za.co.melsania.genesissystems.views;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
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
import za.co.melsania.genesissystems.model.AppNotifications;
import za.co.melsania.genesissystems.widgets.CoreActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerNotificationAdapter;

public class NotificationListActivity extends CoreActivity {
   
	private View EmptyView;
	private TextView MessageEmpty;
	TextView txtFooter;
	
	private FloatingActionMenu vwActions;
	private LinearLayout vwPager;	
	
	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * Trimmed search text sent with every search; it starts empty for the first load.
	 */
	private String query = "";
	/**
	 * Page most recently requested, reused by swipe-to-refresh.
	 */
	private int last_page=1;
	private TextInputEditText edtWords;
	private RecyclerView listDoc;
	private RecyclerNotificationAdapter objAdapter;

	/**
	 * Page size passed to every search.
	 */
	private final int pagemax = 10;
	/**
	 * Subscription of the newest search; it is disposed when a newer search starts or the activity
	 * is destroyed.
	 */
	private Disposable searchDisposable;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
 	
        try 
        {
        	curActivity = this;
			// Keeps an existing myDB and creates one only when none is set.
			if (myDB == null) { myDB = new hubDB(curActivity); }
			Binding();
        	INI();
        	
        	// Set to true only when system setting 904 equals "Y", ignoring case, before
        	// SetupSecondaryDisplay runs.
        	activate_secondary_screen = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,904).equalsIgnoreCase("Y");
        	SetupSecondaryDisplay();
        	
            loadHeader_Controls(); 
            loadEmpty_Controls(); 
            loadMain_Controls();            
        }
        catch(Exception e) { dlg.ErrorDialog(e.getMessage()); }   
        
        // Sits outside the try above, so it still runs when view setup failed and only an error
        // dialog was shown.
        RegisterRabbitMQ();
        try
        {
            // On Android 13 and later, the system back gesture is routed to Out, like the power
            // button in the header.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                OnBackInvokedDispatcher dispatcher = getOnBackInvokedDispatcher();
                dispatcher.registerOnBackInvokedCallback( OnBackInvokedDispatcher.PRIORITY_DEFAULT,  this::Out);
            }
        }
        catch (Exception e) {e.fillInStackTrace();}

    }
 
	void INI()
	{    	
		// Re-initialises GENESIS with the current app id and module only when NeedsRestart reports
		// it is needed.
		if (GENESIS.NeedsRestart()) {GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);}
	}
	
	@Override
	public void loadHeader_Controls()
	{
        ImageView btnPower = (ImageView) findViewById(R.id.btnPower);
        TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtHeader.setText(Utils.fromHtml("Notification Board"));
		btnPower.setOnClickListener(view-> Out());

	}
	
	 void loadEmpty_Controls()
	{
		EmptyView = findViewById(R.id.EmptyForm);
		MessageEmpty = (TextView) findViewById(R.id.txtEmpty);

	}
	
	 private void ShowRecords(boolean status)
		{
		 	// The empty message is set on every call, not only when the empty view is shown.
		 	MessageEmpty.setText(Utils.fromHtml("No Notification Found!!"));
			if (status) { listDoc.setVisibility(View.VISIBLE); EmptyView.setVisibility(View.GONE); } else { listDoc.setVisibility(View.GONE); EmptyView.setVisibility(View.VISIBLE); }
		}
	
	void loadMain_Controls()
	{
		vwActions = (FloatingActionMenu) findViewById(R.id.vwActions);
		FloatingActionButton btnSubClear = (FloatingActionButton) findViewById(R.id.subClear);

		edtWords = (TextInputEditText) findViewById(R.id.edtWords);
		listDoc = (RecyclerView) findViewById(R.id.lstEvents);
		vwPager = (LinearLayout) findViewById(R.id.pagePager);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
		txtFooter = (TextView) findViewById(R.id.txtFooter);

		// use a linear layout manager
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());

        // The swipe spinner is stopped at once because loading is shown through dlg.StatusView.
        // The refresh repeats last_page with the current query.
        swipeRefreshLayout.setOnRefreshListener(() -> {
			swipeRefreshLayout.setRefreshing(false);
			RefreshMethod(last_page);
		});

        edtWords.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }						
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// Each keystroke starts a new search from page 1, so any paging is reset.
				// onSubscribe drops the result of the search this one replaces.
				query = Objects.requireNonNull(edtWords.getText()).toString().trim();
				RefreshMethod(1);
			}			
			@Override
			public void afterTextChanged(Editable s) { }			
		});

		edtWords.setText(query);

		edtWords.setOnClickListener(v -> {
			try
			{
				// The keyboard callback reports the status under key 0, a message under key 1 and
				// the typed text under key 2. Only status "0" is applied to the search.
				Utils.OpenFullKeyboard(curActivity, edtWords,true,new ActionListenerCallback() 
				{    		
					@Override
					public void onActionComplete(SparseArray<String> response)
					{
						String status = Utils.Number_Map_String(response, 0);
						String msg = Utils.Number_Map_String(response, 1);
						String text = Utils.Number_Map_String(response, 2);
						
						if (status.equalsIgnoreCase("0")) 
						{ 
							edtWords.setText(text);
							
							// query is assigned directly and page 1 is searched again with the
							// keyboard's text.
							query = text;
							RefreshMethod(1);
							edtWords.requestFocus();
						}
		        	    else {curActivity.dlg.ErrorDialog(msg);}					 
					}
					
					@Override
					public void onActionError(Throwable error) {curActivity.dlg.ErrorDialog(error.getMessage());}
				});		
			}
			catch (Exception e) {curActivity.dlg.ErrorDialog(e.getMessage());}
		});
		
		// First load: page 1 with the query as it stands, empty unless it was set earlier.
		RefreshMethod(1);
		edtWords.requestFocus();
		
		btnSubClear.setOnClickListener(v -> 
		{
			CloseActions();
			// Clears the stored notifications, then reloads page 1 so the list and the empty view
			// match the store.
			myDB.clearAppNotifications();
			RefreshMethod(1);
		});		
	}	

	void CloseActions()
	{
		vwActions.close(true);
	}
	
	//Result on finish Activity
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                // The launcher is created in a field initializer, so it is registered before the
                // activity starts, as the Activity Result API requires. Results other than
                // RESULT_OK are ignored.
                if (result.getResultCode() == RESULT_OK)
                {                
                    Intent data = result.getData();
                    String Status = "", Message = "";
                    if (data != null)
                    {
                        Bundle mExtra = data.getExtras();
                        if (mExtra != null) {

                            // Missing keys leave an empty string. When both "Message" and "MSG"
                            // are present, "MSG" wins.
                            Status = mExtra.containsKey("Status") ? mExtra.getString("Status") : "";
                            Message = mExtra.containsKey("Message") ? mExtra.getString("Message") : "";
                            Message = mExtra.containsKey("MSG") ? mExtra.getString("MSG") : Message;

                        }
                    }
                    assert Status != null;
                    switch (Status.trim()) 
        	    	{
        	    		case "0": 
        	    			
        	    			// Status "0" shows a success dialog and "1" an error dialog, but only
        	    			// when the message is not empty. Any other status does nothing.
        	    			if (!Objects.requireNonNull(Message).isEmpty()) {dlg.SuccessDialog(Message);} 
        	    			break;
        	    			
        	    		case "1": 
        	    			
        	    			if (!Objects.requireNonNull(Message).isEmpty()) {dlg.ErrorDialog(Message);} 
        	    			break;        	    			
        	    			
        	    		case "XX": 
        	    			
        	    			// Status "XX" is passed up: this activity also returns RESULT_OK with
        	    			// Status "XX", so its own caller can close too.
        	    			Intent returnIntent = new Intent();
        	    			returnIntent.putExtra("Status", "XX");
        	    			returnIntent.putExtra("Message", "");
        	    			
        	    			curActivity.setResult(RESULT_OK, returnIntent);					
        	    			curActivity.finish();
        	    			break;					
        	    	}
                }
            }); 
	
	private void RefreshMethod(int page)
	{
		// Stored before the search runs, so a swipe refresh repeats this page even if the search
		// fails.
		last_page = page;
		dlg.StatusView(true, "Loading...");

		// Searches run one at a time on the single scheduler and the result is handled on the
		// main thread, where the views are touched.
		Observable.fromCallable(() -> myDB.searchAppNotifications("", query, page, pagemax))
				.subscribeOn(Schedulers.single())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<AppNotifications>>() {
					// The search runs on Schedulers.single, so searches execute one after another.
					// Disposing the previous subscription here stops an older, slower query's
					// result from overwriting the newer one.
					@Override
					public void onSubscribe(@NonNull Disposable d) {
						if (searchDisposable != null) { searchDisposable.dispose(); }
						searchDisposable = d;
					}

					@Override
					public void onNext(@NonNull List<AppNotifications> records)
					{
						dlg.StatusView(false, "");
						try
						{
							// Pagination reads myDB.PAGE_NUM and myDB.TOTAL_PAGES after this
							// search has returned.
							ShowPagination(page, records);
							// A new adapter replaces the old one on every result rather than
							// updating it.
							objAdapter = new RecyclerNotificationAdapter(records);
							listDoc.setAdapter(objAdapter);

							objAdapter.setOnClickListener(new RecyclerNotificationAdapter.ClickListener() {
								@Override
								public void onItemClick(View v, int position) {}
								@Override
								public void onEditClick(View v, int position) {}
								@Override
								public void onDeleteClick(View v, int position) {}
							});
							
							// Called after each successful load, whatever page or query was shown.
							myDB.updateAppNotificationsAllSeen();

							// An empty page shows the empty view with its "No Notification Found"
							// message.
							ShowRecords(!records.isEmpty());
						}
						catch(Exception e) {ShowRecords(false); dlg.StatusView(false, ""); dlg.ErrorDialog(e.getMessage());}
					}

					@Override
					public void onError(@NonNull Throwable e) {dlg.StatusView(false, ""); dlg.ErrorDialog(e.getMessage());}

					@Override
					public void onComplete() {}
				});
	}

	@Override
	protected void onDestroy()
	{
		// Disposing stops a pending search from delivering into views after the activity is gone.
		if (searchDisposable != null) { searchDisposable.dispose(); }
		super.onDestroy();
	}

	/**
	 * Example, page 3 of 5 gives the buttons <<, 2, 3, 4, >>. Page 1 of 5 gives 1, 2, >>. Page 5
	 * of 5 gives <<, 4, 5. Each button's tag holds the page that RefreshMethod loads.
	 */
	private void ShowPagination(int page, List<AppNotifications> records)
	{
		// When TOTAL_PAGES is 0, the footer shows the record count instead and the pager is
		// emptied.
		if (myDB.TOTAL_PAGES > 0)
		{
			txtFooter.setText(Utils.fromHtml("<b>"+myDB.PAGE_NUM+"/"+myDB.TOTAL_PAGES+"</b>"));
			vwPager.removeAllViews();

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels.
			layoutParams.setMargins(5, 5, 5, 5); // left, top, right, bottom

			// A single page, or a page past the total, gets no buttons, only the page/total
			// footer.
			if (myDB.TOTAL_PAGES > 0 && myDB.TOTAL_PAGES != 1 && page <= myDB.TOTAL_PAGES)
			{
				int MaxVisibleItem = 3;
				// MAX_PAGES works out to page + 2, so the forward loop below adds only page + 1.
				int MAX_PAGES = (page - 1) + MaxVisibleItem;

				if (page > 1)
				{
					Button btnRev = new Button(curActivity);
					btnRev.setLayoutParams(layoutParams);
					btnRev.setTag(1);
					btnRev.setText("<<");
					btnRev.setHint("First Page");

					btnRev.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
					vwPager.addView(btnRev);

					// Runs once and adds the button for page - 1, which is at least 1 here because
					// page > 1.
					for (int i = page - 1; i < page; i++)
					{
						if (i>0)
						{
							Button btnLeft = new Button(curActivity);
							btnLeft.setLayoutParams(layoutParams);
							btnLeft.setTag(i);
							btnLeft.setText(String.valueOf(i));
							btnLeft.setHint("Page "+i);

							btnLeft.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
							vwPager.addView(btnLeft);
						}
					}


					// The current page button uses the app-compat button style and has no click
					// listener, so tapping it reloads nothing.
					if (page == myDB.TOTAL_PAGES)
					{
						Button btnRight = new Button(curActivity, null, androidx.appcompat.R.attr.buttonStyle);
						btnRight.setLayoutParams(layoutParams);
						btnRight.setTag(page);
						btnRight.setText(String.valueOf(page));
						btnRight.setHint("Page "+page);

						vwPager.addView(btnRight);
					}
					else
					{
						Button btnRight = new Button(curActivity, null, androidx.appcompat.R.attr.buttonStyle);
						btnRight.setLayoutParams(layoutParams);
						btnRight.setTag(page);
						btnRight.setText(String.valueOf(page));
						btnRight.setHint("Page "+page);

						vwPager.addView(btnRight);
					}


				}
				else
				{
					Button btnRight = new Button(curActivity, null, androidx.appcompat.R.attr.buttonStyle);
					btnRight.setLayoutParams(layoutParams);
					btnRight.setTag(page);
					btnRight.setText(String.valueOf(page));
					btnRight.setHint("Page "+page);

					vwPager.addView(btnRight);
				}

				// Adds page + 1 only when that page exists.
				for (int i = page+1; i < MAX_PAGES; i++)
				{
					if (i<=myDB.TOTAL_PAGES)
					{
						Button btnRight = new Button(curActivity);
						btnRight.setLayoutParams(layoutParams);
						btnRight.setTag(i);
						btnRight.setText(String.valueOf(i));
						btnRight.setHint("Page "+i);

						btnRight.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
						vwPager.addView(btnRight);
					}
				}

				// The ">>" button jumps to TOTAL_PAGES and is left out on the last page.
				if (page < myDB.TOTAL_PAGES)
				{
					Button btnFwd = new Button(curActivity);
					btnFwd.setLayoutParams(layoutParams);
					btnFwd.setTag(myDB.TOTAL_PAGES);
					btnFwd.setText(">>");
					btnFwd.setHint("Last Page");

					btnFwd.setOnClickListener(v -> RefreshMethod((int) v.getTag()));
					vwPager.addView(btnFwd);
				}
			}
		}
		else
		{
			// records.size() counts only the rows returned for this page.
			txtFooter.setText(Utils.fromHtml("Records <b>"+records.size()+"</b>"));
			vwPager.removeAllViews();
		}
	}
 	
}
