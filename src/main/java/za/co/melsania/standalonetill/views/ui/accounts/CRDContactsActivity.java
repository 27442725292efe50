/*
 * Shows a searchable, paged list of the contacts of one account, passed in as the "CRDMASTER"
 * extra, and lets the user dial a contact or open a chat link for them. onCreate opens two
 * database helpers and reads the extras in INI, which finishes the screen when no account arrived.
 * It then wires the header, empty-state and main controls, and the main controls start the first
 * load. Every reload goes through RefreshMethod: it runs the search on an IO thread, then on the
 * main thread rebuilds the pager, the adapter and the empty state. The search field, swipe
 * refresh, pager buttons and a successful import all call back into it, sharing the query and
 * last_page fields and the paging values that ACCDB holds after each search.
 */
package za.co.melsania.standalonetill.views.ui.accounts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.R;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CRDContact;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.RecyclerCRDContactAdapter;

public class CRDContactsActivity extends MyAppActivity {
	private MyAppActivity curActivity;
	private accountDB ACCDB;
	hubDB myDB;
	//Variables
	private String query;
	/**
	 * Account whose contacts are listed; its CO, Branch and Account values are the search keys, so
	 * every load needs it to be non-null.
	 */
	private CRDMaster CRD;
	/**
	 * Page of the latest load, kept so that swipe refresh reloads the same page instead of page 1.
	 */
	private int last_page = 1;
	private final int pagemax=10;
	//UI Controls
	private View Empty_Form;
	private TextInputEditText edtWords;
	TextView txtFooter;
	private TextView MessageEmpty;
	private RecyclerView listDoc;
	private SwipeRefreshLayout swipeRefreshLayout;
	private LinearLayout pagePager;

	/**
	 * Returns Status "0" with RESULT_OK and finishes. It is shared by the power button, the back
	 * key and INI when no account was supplied.
	 */
	void Out(){
		Intent resultIntent = new Intent();
		resultIntent.putExtra("Status","0");
		curActivity.setResult(RESULT_OK, resultIntent);
		curActivity.finish();
	}
	/**
	 * Reads the optional extras; a missing "CRDMASTER" extra leaves CRD null, so Out() is called
	 * and onCreate stops before any control is loaded.
	 */
	void INI(){
		final Bundle extras = getIntent().getExtras();
		if (extras!=null){
			if (extras.containsKey("WORD")){query = extras.getString("WORD");};
			if (extras.containsKey("CRDMASTER")){CRD = (CRDMaster) extras.get("CRDMASTER");};
		} if (CRD == null){Out();}
		if(GENESIS.NeedsRestart()){
			GENESIS.ini(curActivity, GENESIS.CURRENT_APPID, GENESIS.CURRENT_MODULE);
		}
	}
	void loadHeader_Controls(){
		TextView txtHeader;
		final ImageView btnPower;
		btnPower = findViewById(R.id.btnPower);
		txtHeader = findViewById(R.id.txtHeader);

		if (CRD != null){
			txtHeader.setText(Utils.fromHtml("<b>"+CRD.Name+"</b> Contacts"));
		}

		btnPower.setOnClickListener(v -> Out());
	}
	void loadEmpty_Controls(){
		Empty_Form = findViewById(za.co.melsania.standalonetill.R.id.EmptyForm);
		MessageEmpty = findViewById(za.co.melsania.standalonetill.R.id.txtEmpty);
	}
	/**
	 * Switches between the list and the empty form; the empty message is reset on every call, so
	 * it is in place whichever view is shown.
	 */
	private void ShowRecords(boolean toShow) {
		MessageEmpty.setText(Utils.fromHtml("No Record Found!!"));
		if (toShow){
			listDoc.setVisibility(View.VISIBLE);
			Empty_Form.setVisibility(View.GONE);
		}else{
			listDoc.setVisibility(View.GONE);
			Empty_Form.setVisibility(View.VISIBLE);
		}
	}
	void loadMain_Controls(){
		ImageButton btnMenu = findViewById(R.id.btnMenu);

		btnMenu.setOnClickListener(v -> PageOptions());
		edtWords =  findViewById(R.id.edtWords);
		listDoc = findViewById(R.id.lstEvents);
		swipeRefreshLayout = findViewById(R.id.swiperefresh);
		pagePager = findViewById(R.id.pagePager);
		txtFooter = findViewById(R.id.txtFooter);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
		listDoc.setLayoutManager(layoutManager);
		listDoc.setItemAnimator(new DefaultItemAnimator());

		// The spinner is cleared at once because RefreshMethod shows its own loading status, and
		// the reload keeps last_page rather than going back to page 1.
		swipeRefreshLayout.setOnRefreshListener(() -> {
			swipeRefreshLayout.setRefreshing(false);
			RefreshMethod(last_page);
		});

		// Only a key-down of Enter, numpad Enter or Search runs a search from page 1 and consumes
		// the event; every other key returns false so normal typing still reaches the field.
		edtWords.setOnKeyListener((view, keyCode, event) -> {
			if(event.getAction() == KeyEvent.ACTION_DOWN) {
				switch(keyCode)
				{
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_NUMPAD_ENTER:
					case KeyEvent.KEYCODE_SEARCH:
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
		edtWords.setOnClickListener(v -> {
			try{
				Utils.OpenFullKeyboard(curActivity, edtWords, true, new ActionListenerCallback() {
					@Override
					public void onActionComplete(SparseArray<String> result) {
						// Slot 0 of the keyboard result is a status code, slot 1 a message and
						// slot 2 the typed text; only code "0" accepts the text and searches from
						// page 1, and any other code shows the message as an error.
						String code = Utils.Number_Map_String(result,0);
						String message = Utils.Number_Map_String(result,1);
						String text = Utils.Number_Map_String(result,2);
						if (code.equalsIgnoreCase("0")){
							edtWords.setText(text);
							query = Objects.requireNonNull(edtWords.getText()).toString().trim();
							RefreshMethod(1);
							edtWords.requestFocus();
						}else{
							curActivity.dlg.ErrorDialog(message);
						}
					}
					@Override
					public void onActionError(Throwable error) {
						curActivity.dlg.ErrorDialog(error.getMessage());

					}
				});
			}catch (Exception e){
				curActivity.dlg.ErrorDialog(e.getMessage());
			}
		});

		// First load of the screen; it runs after the listeners and the saved query are in place
		// so the results match the search field.
		RefreshMethod(1);
		edtWords.requestFocus();
	}
	/**
	 * Each helper is closed in its own try block, so a failure closing one still lets the other
	 * close.
	 */
	void CloseAllDB(){
		try {
			if (myDB != null){myDB.close();}
		} catch (Exception e) {e.fillInStackTrace();}
		try {
			if (ACCDB != null){ACCDB.close();}
		} catch (Exception e) {e.fillInStackTrace();}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call in the loaders below.
		setContentView(za.co.melsania.standalonetill.R.layout.activity_crdcontacts);
		try {
			curActivity = this;
			// Both database helpers are created before INI, because the loaders that follow and
			// the first RefreshMethod use ACCDB.
			myDB = new hubDB(curActivity);
			ACCDB = new accountDB(curActivity);
			Binding();
			INI();
			// INI has already started finishing the screen when CRD is null; the loaders are
			// skipped because the search would dereference CRD.
			if (CRD == null){return;}
			loadHeader_Controls();
			loadEmpty_Controls();
			loadMain_Controls();
		}catch (Exception e){
			dlg.ErrorDialog(e.getMessage());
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
	public void onDestroy(){
		super.onDestroy();
		CloseAllDB();
	}
	@Override
	public void onPause(){
		super.onPause();
		CloseAllDB();
	}
	/**
	 * Builds a compact pager from TOTAL_PAGES held by ACCDB after the search. With pageNum 3 of 5
	 * it adds "<<" (page 1), "2", an accent-styled "3", "4" and ">>" (page 5). With page 1 of 5 it
	 * adds an accent "1", "2" and ">>". A single page leaves the row empty, and when TOTAL_PAGES
	 * is 0 or less the footer shows the record count of the list instead.
	 */
	private void ShowPagination(int pageNum, List<CRDContact> lists) {
		if (ACCDB.TOTAL_PAGES > 0){
			txtFooter.setText(Utils.fromHtml("<b>"+ACCDB.PAGE_NUM + "/"+ ACCDB.TOTAL_PAGES+"</b>"));
			pagePager.removeAllViews();
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			final Button b;
			layoutParams.setMargins(5, 5, 5, 5);
			if (ACCDB.TOTAL_PAGES > 0){
				// Buttons are added only when there is more than one page and the requested page
				// lies within the total.
				if (ACCDB.TOTAL_PAGES !=1 && pageNum <= ACCDB.TOTAL_PAGES){
					// The next-page loop stops below pageNum + 2, so at most one following page is
					// shown; the previous loop likewise shows only pageNum - 1.
					int max = pageNum + 2;
					boolean firstPage = false;
					if(pageNum > 1){
						int i = pageNum - 1;
						//Previous
						final Button ba = new Button(curActivity);
						ba.setLayoutParams(layoutParams);
						ba.setTag(1);
						ba.setText("<<");
						ba.setHint("First Page");
						ba.setOnClickListener(v -> {
							// Tags hold the target page as an autoboxed int, which each listener
							// casts back to Integer to reload that page.
							RefreshMethod((Integer) v.getTag());
						});
						pagePager.addView(ba);
						for(; i < pageNum; ++i) {
							if(i > 0) {
								final Button lba = new Button(curActivity);
								lba.setLayoutParams(layoutParams);
								lba.setTag(i);
								lba.setText(String.valueOf(i));
								lba.setHint("Page "+ i);
								lba.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
								pagePager.addView(lba);
							}
						}
						firstPage = false;
					}else{
						firstPage = true;
					}
					//Current
					if (firstPage){
						b = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
						b.setLayoutParams(layoutParams);
						b.setTag(pageNum);
						b.setText(String.valueOf(pageNum));
						b.setHint("Page "+ pageNum);
						pagePager.addView(b);
					}else{
						if (pageNum == ACCDB.TOTAL_PAGES){
							b = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
							b.setLayoutParams(layoutParams);
							b.setTag(pageNum);
							b.setText(String.valueOf(pageNum));
							b.setHint("Page "+ pageNum);
							pagePager.addView(b);
						}else{
							b = new Button(new ContextThemeWrapper(curActivity, za.co.melsania.standalonetill.R.style.buttonAccent), null, za.co.melsania.standalonetill.R.style.buttonAccent);
							b.setLayoutParams(layoutParams);
							b.setTag(pageNum);
							b.setText(String.valueOf(pageNum));
							b.setHint("Page "+ pageNum);
							pagePager.addView(b);
						}
					}

					//Next
					for(int i = pageNum + 1; i < max; ++i) {
						if(i <= ACCDB.TOTAL_PAGES){
							final Button lb = new Button(curActivity);
							lb.setLayoutParams(layoutParams);
							lb.setTag(i);
							lb.setText(String.valueOf(i));
							lb.setHint("Page "+ i);
							lb.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
							pagePager.addView(lb);
						}
					}
					// The ">>" button is tagged with TOTAL_PAGES and is left out when already on
					// the last page.
					if (pageNum < ACCDB.TOTAL_PAGES){
						final Button bb = new Button(curActivity);
						bb.setLayoutParams(layoutParams);
						bb.setTag(ACCDB.TOTAL_PAGES);
						bb.setText(">>");
						bb.setHint("Last Page");
						bb.setOnClickListener(v -> RefreshMethod((Integer) v.getTag()));
						pagePager.addView(bb);
					}
				}
			}
		}else{
			txtFooter.setText(Utils.fromHtml("Records <b>"+ lists.size()+"</b>"));
			pagePager.removeAllViews();
		}
	}
	/**
	 * The page size is the pagemax field, 10.
	 */
	private void RefreshMethod(final int pageNum) {
		// Stored before the background search starts so a swipe refresh repeats this page even
		// while it is still loading.
		last_page = pageNum;
		if (query == null){query = "";}
		dlg.StatusView(true, "Loading Records...");
		// The search runs on an IO thread and its list is delivered on the main thread, where the
		// views below may be touched; pagemax sets how many rows are asked for per page.
		Observable.fromCallable(() -> ACCDB.searchCRDContacts(CRD.CO,CRD.Branch,CRD.Account, query, pageNum, pagemax))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<List<CRDContact>>() {
					@Override
					public void onSubscribe(@NonNull Disposable d) { }

					@Override
					public void onNext(@NonNull List<CRDContact> result) {
						try {
							// The pager is drawn before the adapter, and both use the same result
							// list, so adapter positions index into result directly.
							ShowPagination(pageNum,result);
							final RecyclerCRDContactAdapter recyclercontactAdapter =  new RecyclerCRDContactAdapter(ACCDB,true,result);
							listDoc.setAdapter(recyclercontactAdapter);
							//Listener
							recyclercontactAdapter.setOnClickListener(new RecyclerCRDContactAdapter.ClickListener() {
								@Override
								public void onItemClick(View cd, int position) {
									final CRDContact r = result.get(position);
									if (r != null){
										try {
											Record_Options(r);
										} catch (Exception e) {
											curActivity.dlg.ErrorDialog(e.getMessage());
										}
									}
								}
								@Override
								public void onItemLongClick(View cd, int position) {}
								@Override
								public void onEditClick(View cd, int position) {
									final CRDContact r = result.get(position);
									if (r != null){
										try {
											EditItem(r);
										} catch (Exception e) {
											curActivity.dlg.ErrorDialog(e.getMessage());
										}
									}
								}
								@Override
								public void onDeleteClick(View cd, int position) {}
								@Override
								public void onClick01(View cd, CRDContact element) {
									if (element != null){
										try {
											Uri cLink = Uri.parse("tel:"+element.CELLPHONE);
											Intent intent = new Intent(Intent.ACTION_DIAL, cLink);
											launchActivity.launch(intent);
										} catch (Exception e) {
											curActivity.dlg.ErrorDialog(e.getMessage());
										}
									}
								}
								@Override
								public void onClick02(View cd, CRDContact element) {
									if (element != null){
										try {
											// The cell number is normalized with "27" as the
											// second argument before being appended to the chat
											// link; the dialler above uses the raw number.
											String url = "https://wa.me/" +Utils.normalizePhoneNumber(element.CELLPHONE,"27");
											Intent i = new Intent(Intent.ACTION_VIEW);
											i.setData(Uri.parse(url));
											launchActivity.launch(i);
										} catch (Exception e) {
											curActivity.dlg.ErrorDialog(e.getMessage());
										}
									}
								}
								@Override
								public void onClick03(View cd, CRDContact element) {}
								@Override
								public void onClick04(View cd, CRDContact element) {}
								@Override
								public void onClick05(View cd, CRDContact element) {}
							});
							// Any message ACCDB left in DBERROR after the search is shown even
							// when rows came back.
							ShowRecords(!result.isEmpty());
							if (!ACCDB.DBERROR.isEmpty()){
								dlg.ErrorDialog(ACCDB.DBERROR);
							}
						}catch (Exception e) {
							// On a failure while binding, the list is hidden and the loading
							// status is closed before the error is shown.
							ShowRecords(false);
							dlg.StatusView(false, "");
							dlg.ErrorDialog(e.getMessage());
						}
						dlg.StatusView(false, "");
					}
					@Override
					public void onError(@NonNull Throwable e) {
						dlg.ErrorDialog(e.getMessage());
					}
					@Override
					public void onComplete() { }
				});
	}
	/**
	 * Registered as a field initializer so it exists before the activity starts, as the Activity
	 * Result API requires. When a launched activity returns RESULT_OK, status "0" shows its
	 * message as success and "1" as an error, with an empty message showing nothing. "XX" passes
	 * Status "XX" back to this screen's caller and finishes, and any other status is ignored.
	 */
	final protected ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult activityResult) {
					if (activityResult.getResultCode() == RESULT_OK) {
						Intent data = activityResult.getData();
						if (data != null) {
							String text = ""; String msg =""; String status = "";
							Bundle extras = data.getExtras();
							if (extras != null){
								if (extras.containsKey("Text")){text = extras.getString("Text");}
								if (extras.containsKey("Status")){status = extras.getString("Status");}
								if (extras.containsKey("Message")){msg = extras.getString("Message");}
								// "MSG" is read after "Message", so when both are present the
								// "MSG" value is the one shown.
								if (extras.containsKey("MSG")){msg = extras.getString("MSG");}
							}
							switch (Objects.requireNonNull(status).trim()){
								case "0":
									if(!Objects.requireNonNull(msg).isEmpty()){dlg.SuccessDialog(msg);}
									break;
								case "1":
									if (!Objects.requireNonNull(msg).isEmpty()){
										dlg.ErrorDialog(msg);
									}
									break;
								case "XX":
									Intent resultIntent = new Intent();
									resultIntent.putExtra("Status","XX");
									resultIntent.putExtra("Message", "");
									curActivity.setResult(RESULT_OK, resultIntent);
									curActivity.finish();
									break;
							}
						}
					}
				}
			});
	protected void Record_Options(final CRDContact cdd) { }
	/**
	 * Opens a menu dialog with only its first two buttons visible; each dismisses the dialog
	 * before running its action, New Contact through EditItem(null) and Import Contacts through
	 * actImportRecord.
	 */
	protected void PageOptions() {
		try{
			final GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
			dialog.setContentView(R.layout.dlg_profile_tasks);
			final TextView title = dialog.findViewById(R.id.title);
			final ImageButton btnClose = dialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(v -> dialog.dismiss());
			Button btn1 = dialog.findViewById(R.id.btn1);
			Button btn2 = dialog.findViewById(R.id.btn2);
			Button btn3 = dialog.findViewById(R.id.btn3);
			Button btn4 = dialog.findViewById(R.id.btn4);
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.GONE);
			btn4.setVisibility(View.GONE);
			btn1.setText(Utils.fromHtml("New Contact"));
			btn2.setText(Utils.fromHtml("Import Contacts"));
			btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
			btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.open_link_50), null, null);
			btn1.setOnClickListener(v -> {
				dialog.dismiss();
				EditItem(null);
			});
			btn2.setOnClickListener(v -> {
				dialog.dismiss();
				actImportRecord();
			});
			title.setText(Utils.fromHtml("<b>Menu</b>"));
			dialog.show();
		}catch (Exception e){
			curActivity.dlg.ErrorDialog(e.getMessage());
		}
	}
	void EditItem(final CRDContact ini) { }
	/**
	 * Builds a response array on an IO thread: slot 0 holds a code and slot 1 a message. Code "0"
	 * shows a success dialog that reloads page 1 on close or on error, an empty code or any other
	 * code shows the message as an error, and thrown exceptions land in the catch as code
	 * "E-0006".
	 */
	void actImportRecord() {
		try {
			curActivity.dlg.StatusView(true, "Please wait...");
			Observable.fromCallable(() -> {
				final SparseArray<String> response = new SparseArray<>();
				try {
					if (GENESIS.CurrentProfile != null){
						final String B4 = GENESIS.API_LICENSE_SKIP;
						// The license-skip flag is set to "Y" for the import work, and its
						// previous value is kept in B4 to be put back afterwards.
						GENESIS.API_LICENSE_SKIP = "Y";
						String orgCode = GENESIS.CurrentProfile.CO.toUpperCase();
						String Branch = GENESIS.CurrentProfile.BRANCH.toUpperCase();
						Date upd = Utils.IncrementDay(new Date(), -7);//7 Days Old
						// Without a network connection it returns at once with an error code and
						// message.
						if (!Utils.isNetworkConnected(curActivity)){
							response.put(0,"E-0006");
							response.put(1,"Sorry, No Network Connection Found!");
							return response;
						}
						GENESIS.API_LICENSE_SKIP = B4;
						// No download takes place, so nothing is ever imported
						response.put(0,"0");
						response.put(1,"Done, nothing Found To Imported");
					}else{
						// A missing current profile is reported as an unregistered app rather than
						// thrown.
						response.put(0,"E-0006");
						response.put(1,"Sorry, App is Not Registered!");
					}
				}catch (Exception e){
					e.fillInStackTrace();
					response.put(0,"E-0006");
					response.put(1,e.getMessage());
					response.put(2,"");
				}
				return response;
			})
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer<SparseArray<String>>() {
						@Override
						public void onSubscribe(@NonNull Disposable d) { }
						@Override
						public void onNext(@NonNull SparseArray<String> result) {
							try {
								curActivity.dlg.StatusView(false, "");
								String code = Utils.Number_Map_String(result,0);
								String message = Utils.Number_Map_String(result,1);
								if (code.isEmpty()){
									curActivity.dlg.ErrorDialog(message);
									return;
								}
								if (code.equalsIgnoreCase("0")){
									curActivity.dlg.SuccessDialog(message, new DialogUtils.DialogListenerCallback() {
										@Override
										public void onClose() {RefreshMethod(1);}
										@Override
										public void onError(Throwable e) {RefreshMethod(1);}
									});
								} else {
									curActivity.dlg.ErrorDialog(message);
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
						public void onComplete() { }
					});
		} catch (Exception e) {
			curActivity.dlg.ErrorDialog(e.getMessage());
		}
	}
}
