/*
 * Lists suppliers (creditor master records) one page at a time, and hands the one the user
 * confirms back to the calling activity as its result. onCreate binds the views, then INI reads
 * the transaction type and action type from the launch extras, and then the header and list
 * controls are set up. Every reload goes through RefreshMethod: it runs the search on an IO
 * thread, then on the main thread it rebuilds the pager, the adapter and the empty view. The
 * accountDB instance is shared state: its TOTAL_PAGES, PAGE_NUM and DBERROR fields are read
 * straight after each search.
 */
package za.co.melsania.genesissystems.views.selects;

import android.content.Intent;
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
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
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
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.widgets.SelectActivity;
import za.co.melsania.genesissystems.widgets.adapter.RecyclerCreditorSelAdapter;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class SelectCreditorActivity extends SelectActivity {
	/**
	 * Opened in onCreate and closed in onDestroy; the paging and error fields it exposes drive the
	 * footer, the pager and the error dialog.
	 */
	private accountDB ACCDB;
	private RecyclerCreditorSelAdapter objAdapter;
	/**
	 * Passed through unchanged from the launch extra "TXTP" to the result Intent, so the caller
	 * gets back the transaction type it sent.
	 */
	SysTxTp curTxTp;
	private String ACTION_TYPE = "";

	/**
	 * Must run after Binding and before any control loading; if no profile is loaded after the
	 * optional re-initialisation, Out() is called and onCreate stops before building the list.
	 */
	void INI() {
		Bundle bnd = getIntent().getExtras();
		if (bnd != null) {
			if (bnd.containsKey("TXTP")) {
				this.curTxTp = (SysTxTp) bnd.get("TXTP");
			}
			if (bnd.containsKey("ACTION_TYPE")) {
				this.ACTION_TYPE = bnd.getString("ACTION_TYPE");
			}
		}

		// Forces query to an empty string so the first search and edtWords.setText never see null.
		if (query == null) {
			query = "";
		}

		if (GENESIS.NeedsRestart()) {
			GENESIS.ini(curActivity, GENESIS.CURRENT_APPID,
					GENESIS.CURRENT_MODULE);
		}

		if (GENESIS.CurrentProfile == null) {
			Out();
		}
	}

	void loadHeader_Controls() {
		TextView txtReason = findViewById(R.id.txtHeader);
		String strTitle = "Suppliers";
		ImageView btnHome = findViewById(R.id.btnPower);
		txtReason.setText(Utils.fromHtml(strTitle));
		btnHome.setOnClickListener(view -> Out());
	}

	/**
	 * A single flag switches between the list and the empty view, so exactly one of the two is
	 * visible after each load.
	 */
	private void ShowRecords(boolean status) {
		String strMSg = "No Supplier Found!!";
		MessageEmpty.setText(Utils.fromHtml(strMSg));
		if (status) {
			listDoc.setVisibility(View.VISIBLE);
			EmptyView.setVisibility(View.GONE);
		} else {
			listDoc.setVisibility(View.GONE);
			EmptyView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reloads go through one of three paths: pull-to-refresh reloads last_page, Enter or Search on
	 * the keyboard starts a new query at page 1, and tapping the field opens the full on-screen
	 * keyboard.
	 */
	void loadMain_Controls() {

		edtWords = findViewById(R.id.edtWords);
		listDoc = findViewById(R.id.lstEvents);
		vwPager = findViewById(R.id.pagePager);
		swipeRefreshLayout = findViewById(R.id.swiperefresh);
		txtFooter = findViewById(R.id.txtFooter);
		listDoc.setLayoutManager(new LinearLayoutManager(this));

		listDoc.setItemAnimator(new DefaultItemAnimator());
		swipeRefreshLayout.setOnRefreshListener(() -> {
			// The spinner is stopped at once because RefreshMethod shows its own loading status.
			swipeRefreshLayout.setRefreshing(false);
			RefreshMethod(last_page);
		});

		edtWords.setOnKeyListener((v, keyCode, event) -> {
			// Only ACTION_DOWN is handled, so a single key press runs the search once and not on
			// both down and up.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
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
			try {
				ActionListenerCallback callback = new ActionListenerCallback() {
					@Override
					public void onActionComplete(SparseArray<String> result) {
						String success = Utils.Number_Map_String(result, 0), message = Utils.Number_Map_String(result, 1),
								data = Utils.Number_Map_String(result, 2);
						// The callback reports success as "0" in slot 0, the message in slot 1 and
						// the typed text in slot 2; on success the text becomes the new query and
						// the search restarts at page 1.
						if (success.equalsIgnoreCase("0")) {
							edtWords.setText(data);
							query = data;
							RefreshMethod(1);
							edtWords.requestFocus();
						} else {
							curActivity.dlg.ErrorDialog(message);
						}
					}

					@Override
					public void onActionError(Throwable e) {
						curActivity.dlg.ErrorDialog(e.getMessage());
					}
				};
				Utils.OpenFullKeyboard(curActivity, edtWords, true, callback);
			} catch (Exception ex) {
				curActivity.dlg.ErrorDialog(ex.getMessage());
			}
		});

		RefreshMethod(1);

		edtWords.requestFocus();
	}

	/**
	 * Handles results from activities started through this launcher. Status "XX" closes this
	 * screen too and passes "XX" up to its own caller; "0" and "1" only show a success or error
	 * dialog when a message is present; any other status is ignored.
	 */
	protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
			result -> {
				if (result.getResultCode() == RESULT_OK) {
					Intent data = result.getData();
					// Handle the Intent
					if (data != null) {
						Bundle bundle = data.getExtras();
						String curText = "", Status = "", Message = "";
						if (bundle != null) {
							if (bundle.containsKey("Text")) {
								curText = bundle.getString("Text");
							}
							if (bundle.containsKey("Status")) {
								Status = bundle.getString("Status");
							}
							if (bundle.containsKey("Message")) {
								Message = bundle.getString("Message");
							}
							// "MSG" takes precedence over "Message"
							if (bundle.containsKey("MSG")) {
								Message = bundle.getString("MSG");
							}
						}

						// A missing "Status" extra keeps the empty default and so falls through to
						// the default case.
						Status = Objects.requireNonNull(Status).trim();
						switch (Status) {
						case "XX":
							Intent returnIntent = new Intent();
							returnIntent.putExtra("Status", "XX");
							returnIntent.putExtra("Message", "");
							curActivity.setResult(RESULT_OK, returnIntent);
							curActivity.finish();
							break;

						case "0":
							if (!Objects.requireNonNull(Message).isEmpty()) {
								dlg.SuccessDialog(Message);
							}
							break;

						case "1":

							if (!Objects.requireNonNull(Message).isEmpty()) {
								dlg.ErrorDialog(Message);
							}
							break;

						default:

							break;
						}
					}
				}
			});

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_creditor);

		try {
			curActivity = this;
			myDB = new hubDB(curActivity);
			ACCDB = new accountDB(curActivity);
			Binding();
			INI();
			// INI may already have called Out(); returning here keeps the list controls from being
			// built without a profile.
			if (GENESIS.CurrentProfile == null) {
				return;
			}
			loadHeader_Controls();
			loadEmpty_Controls();
			loadMain_Controls();
		} catch (Exception ex) {
			dlg.ErrorDialog(ex.getMessage());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Errors while closing are swallowed so that tearing down the activity is not
			// interrupted.
			ACCDB.close();
		} catch (Exception ex) {
			ex.fillInStackTrace();
		}

	}

	/**
	 * Builds a pager of at most five buttons around page pg: "<<" to page 1, the previous page,
	 * the current page, the next page and ">>" to the last page. For example, pg=3 of 5 gives << 2
	 * [3] 4 >>, and pg=1 of 5 gives [1] 2 >>.
	 */
	private void ShowPagination(int pg, List<CRDMaster> list) {

		// With no page count the footer shows a plain record count and no pager; otherwise it
		// shows "PAGE_NUM/TOTAL_PAGES" in bold.
		if (ACCDB.TOTAL_PAGES > 0) {
			txtFooter.setText(Utils
					.fromHtml("<b>" + ACCDB.PAGE_NUM + "/" + ACCDB.TOTAL_PAGES + "</b>"));
			vwPager.removeAllViews();
		} else {
			txtFooter.setText(Utils.fromHtml("Records <b>" + list.size() + "</b>"));
			vwPager.removeAllViews();
			return;
		}

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 5, 5, 5);

		// A single page, or a requested page past the end, leaves the pager empty.
		if (ACCDB.TOTAL_PAGES <= 0 || ACCDB.TOTAL_PAGES == 1 || pg > ACCDB.TOTAL_PAGES) {
			return;
		}

		// Because max is pg+2, the loop further down adds at most one following page.
		int max = (pg + 2);
		boolean AddEllipsis = false;
		if (pg > 1) {
			Button first = new Button(curActivity);
			first.setLayoutParams(params);
			first.setTag(1);
			first.setText("<<");
			first.setHint("First Page");
			first.setOnClickListener(btn -> RefreshMethod((Integer) btn.getTag()));
			vwPager.addView(first);
			AddEllipsis = true;
			// The loop runs only for p = pg-1, so at most one previous-page button is shown.
			for (int p = (pg - 1); p < pg; p++) {
				if (p > 0) {
					Button button = new Button(curActivity);
					button.setLayoutParams(params);
					button.setTag(p);
					button.setText(String.valueOf(p));
					button.setHint("Page " + p);
					button.setOnClickListener(btn -> RefreshMethod((Integer) btn.getTag()));
					vwPager.addView(button);
				}
			}
		}

		// AddEllipsis is true only when pg > 1. In every branch the current page gets the accent
		// style and no click listener, so tapping it does nothing.
		if (AddEllipsis) {
			Button button = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null,
					R.style.buttonAccent);
			button.setLayoutParams(params);
			button.setTag(pg);
			button.setText(String.valueOf(pg));
			button.setHint("Page " + pg);
			vwPager.addView(button);
		} else {
			if (pg == ACCDB.TOTAL_PAGES) {
				Button button = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null,
						R.style.buttonAccent);
				button.setLayoutParams(params);
				button.setTag(pg);
				button.setText(String.valueOf(pg));
				button.setHint("Page " + pg);
				vwPager.addView(button);
			} else {
				Button button = new Button(new ContextThemeWrapper(curActivity, R.style.buttonAccent), null,
						R.style.buttonAccent);
				button.setLayoutParams(params);
				button.setTag(pg);
				button.setText(String.valueOf(pg));
				button.setHint("Page " + pg);
				vwPager.addView(button);
			}
		}

		// Pages past TOTAL_PAGES are skipped, so on the last page no next button is added.
		for (int p = (pg + 1); p < max; p++) {
			if (p <= ACCDB.TOTAL_PAGES) {
				Button button = new Button(curActivity);
				button.setLayoutParams(params);
				button.setTag(p);
				button.setText(String.valueOf(p));
				button.setHint("Page " + p);
				button.setOnClickListener(btn -> RefreshMethod((Integer) btn.getTag()));
				vwPager.addView(button);
			}
		}

		if (pg < ACCDB.TOTAL_PAGES) {
			Button last = new Button(curActivity);
			last.setLayoutParams(params);
			last.setTag(ACCDB.TOTAL_PAGES);
			last.setText(">>");
			last.setHint("Last Page");
			last.setOnClickListener(btn -> RefreshMethod((Integer) btn.getTag()));
			vwPager.addView(last);

		}

		return;
	}

	/**
	 * The page number is stored in last_page so that pull-to-refresh reloads the same page.
	 */
	private void RefreshMethod(int pg) {
		// Today's date, formatted with GENESIS.APFormat and turned into an int, goes to the search
		// together with the company and branch of the current profile, the fixed array {"CASH"},
		// the query, the page and the value 10.
		int currentDate = Utils.String2Int(GENESIS.APFormat.format(new Date()));
		last_page = pg;
		if (query == null) {
			query = "";
		}

		dlg.StatusView(true, "Loading Records...");
		Observable<List<CRDMaster>> objCust = Observable
				.fromCallable(() -> ACCDB.searchCRDMasters(false, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,new String[]{"CASH"},new String[]{}, currentDate, query, pg, 10))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());

		// Only onNext builds the UI; onSubscribe and onComplete do nothing.
		objCust.subscribe(new Observer<List<CRDMaster>>() {
			@Override
			public void onSubscribe(@NonNull Disposable d) {

			}

			@Override
			public void onNext(@NonNull List<CRDMaster> list) {
				dlg.StatusView(false, "");
				try {
					// Runs after the search returns, so it reads the TOTAL_PAGES and PAGE_NUM that
					// this search left on ACCDB.
					ShowPagination(pg, list);
					// A new adapter is made on each load; the click handler captures this load's
					// list, so positions refer to the page on screen.
					objAdapter = new RecyclerCreditorSelAdapter(ACCDB, list);
					listDoc.setAdapter(objAdapter);
					objAdapter.setOnClickListner((v, position) -> {
						CRDMaster crdmaster = list.get(position);
						if (crdmaster != null) {
							try {
								GenesisDialog confirm = new GenesisDialog(curActivity, Gravity.CENTER);
								confirm.setContentView(R.layout.dialog_query);
								TextView hdr = confirm.findViewById(R.id.title);
								TextView lbl = confirm.findViewById(R.id.message);
								ImageButton btnclose = confirm.findViewById(R.id.btnClose);
								btnclose.setOnClickListener((click) -> confirm.dismiss());
								Button cmdAgree = confirm.findViewById(R.id.btnYes);
								Button cmdDisagree = confirm.findViewById(R.id.btnNo);
								cmdDisagree.setOnClickListener((click) -> confirm.dismiss());
								// On confirmation the result carries Status "0", the chosen record
								// as "CRDMASTER", and the "TXTP" and "ACTION_TYPE" values received
								// at launch, and then the activity finishes.
								cmdAgree.setOnClickListener((click) -> {
									try {
										confirm.dismiss();
										Intent returnIntent = new Intent();
										returnIntent.putExtra("Status", "0");
										returnIntent.putExtra("CRDMASTER", crdmaster);
										returnIntent.putExtra("TXTP", curTxTp);
										returnIntent.putExtra("ACTION_TYPE", ACTION_TYPE);
										setResult(RESULT_OK, returnIntent);
										curActivity.finish();
									} catch (Exception ex) {
										Toast.makeText(curActivity, "Button Close: " + ex.getMessage(), Toast.LENGTH_LONG).show();
									}
								});


								cmdDisagree.setText("[NO]");
								cmdAgree.setText("[YES]");
								hdr.setText(Utils.fromHtml("Supplier!"));
								lbl.setText(Utils.fromHtml("You selected account: <b>" + crdmaster.Name + "</b>?"));
								confirm.show();
							} catch (Exception ex) {
								dlg.ErrorDialog(ex.getMessage());
							}
						}
					});
					ShowRecords(!list.isEmpty());

					// DBERROR is checked after the list is shown, so a database error shows an
					// error dialog over whatever rows came back.
					if (!ACCDB.DBERROR.isEmpty()) {
						dlg.ErrorDialog(ACCDB.DBERROR);
					}
				} catch (Exception ex) {
					// Any failure while building the UI shows the empty view and clears the
					// loading status before the error dialog appears.
					ShowRecords(false);
					dlg.StatusView(false, "");
					dlg.ErrorDialog(ex.getMessage());
				}
			}

			@Override
			public void onError(@NonNull Throwable e) {
				dlg.ErrorDialog(e.getMessage());
			}

			@Override
			public void onComplete() {
			}
		});
	}

}
