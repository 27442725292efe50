package za.co.melsania.standalonetill;

import android.content.Intent;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.TerminalActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;

/**
 * Main till screen that starts account sales and cash returns in TerminalActivity, but only after
 * the session, access, transaction-type, debtor and cash-up checks pass.
 */
public class MainActivity extends GlobalActivity {

	private DEBMaster curDebtor;
	private DEBMaster curDebtorDefault;
	private POSTillMaster curPOSTill;
	private SysUserGroup curUserGroup;
	protected final ActivityResultLauncher<Intent> launchActivity;

	
	/**
	 * Starts an account sale for acc. An open document held in the session takes priority: it is
	 * resumed with its own transaction type and account, and acc and POSASL are ignored.
	 */
	void StartAccountSale(final DEBMaster acc) {
		try {
			// A "Y" here stops the sale before the status view is shown or any access check runs.
			if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
				dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
				return;
			}

			curActivity.dlg.StatusView(true, "Account Sale...");
			if (CheckUserProfile()) {
					/* For MODULE-TIL >>> Number 3::Account Sale, 4::Cash Returns*/
				if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 3).equalsIgnoreCase("Y")
						|| Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 3).equalsIgnoreCase("Y")) {
					SysTxTp txtp = myDB.getSysTxtp("POS", "POSASL");
					if(txtp == null){
						dlg.ErrorDialog("Transaction Type[POSASL] Not Found!");
						return;
					}
					if(acc == null){
						dlg.ErrorDialog("Invalid Debtor");
						return;
					}
					boolean STATE_OK = true;

					// A temporarily stopped account only clears STATE_OK. The cash-up check below
					// still runs, so AutoOpen may be attempted even though the launch is blocked.
					if(acc.Status.equalsIgnoreCase("T")) {
						dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
						STATE_OK = false;
					}

					// CASHUPNO 0 means no cash-up is open. AutoOpen is tried once and the value is
					// read again. If it is still 0, closing the error dialog leads to StartCashUp.
					if (curPOSTill.CASHUPNO == 0) {
						AutoOpen();
						if (curPOSTill.CASHUPNO == 0) {
							STATE_OK = false;
							String message = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>"+curPOSTill.TILLNO+"</b>] to generate new <b>Cash-Up Number</b>.";
								dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
									@Override
									public void onClose() {
										StartCashUp();
									}

									@Override
									public void onError(Throwable e) {

									}
								});
						}
					}
					if (STATE_OK) {
						Intent intent = new Intent(curActivity, TerminalActivity.class);
						intent.putExtra("POSTILL", curPOSTill);
						intent.putExtra("USERGROUP", curUserGroup);
						// A non-empty CURRENT_DOCNO marks an unfinished document. Its module,
						// transaction type and account come from the session.
						if (!session.CURRENT_DOCNO.isEmpty()) {
							SysTxTp txtp2 = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
							// The period argument is today's date formatted with APFormat and
							// converted to an int.
							curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
							intent.putExtra("ACCOUNT", curDebtor);
							intent.putExtra("TXTP", txtp2);
						} else {
							intent.putExtra("ACCOUNT", acc);
							intent.putExtra("TXTP", txtp);
						}
						intent.putExtra("UPDATEORDER", false);
						intent.putExtra("IMPORTCSV", false);
						launchActivity.launch(intent);
						dlg.StatusView(false, "");
					}
				}else if(Utils.Number_Map_String(GENESIS.USER_TIL_Access, 3).equalsIgnoreCase("S")){

					// Access "S" requires a supervisor sign-in for TIL number 3. Result 0 is "0"
					// on success. Anything else shows the message from result 1.
					GENESIS.SupervisorSignIn(this, myDB, "", "TIL", 3, new ActionListenerCallback() {
						@Override
						public void onActionComplete(SparseArray<String> retResults) {
							if(Utils.Number_Map_String(retResults, 0).equalsIgnoreCase("0")){
								if(Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 3).equalsIgnoreCase("Y")){//[codigo]Y/N
									// Re-entering repeats every check, including the cash-up
									// session and the transaction type, with the same account.
									StartAccountSale(acc);//resume action
								}
							}else{
								dlg.ErrorDialog("[Supervisor]::"+Utils.Number_Map_String(retResults, 1));
							}
						}

						@Override
						public void onActionError(Throwable t) {

						}
					});
				}else {
					String msg = "You Don't Have Access Rights For Account Sales<br/><h2>Access Error</h2>Usergroup: <strong>"+session.USERGROUP+"</strong><br/>"+
							"Usercode: <strong>"+session.USERCODE+"</strong><br/>"+
							"Module: <strong>TIL</strong><br/>"+
							"Number: <strong>3</strong><br/>";
					dlg.ErrorDialog(msg);
				}
			}
		} catch (Exception e) {
			// Any exception is shown by its message only. The status view is left as it was.
			dlg.ErrorDialog(e.getMessage());
		}
	}

	/**
	* @Methodname: StartCashReturns
	* @Description: starts a cash return transaction in the terminal after access and till checks.
	* @Params::<b>boolean</b>ignore_check
	*/
	void StartCashReturns(boolean ignore_check) {
		try {
			if (session.NO_CASHUP_SESSION.equalsIgnoreCase("Y")) {
				dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
				return;
			}

			curActivity.dlg.StatusView(true, "Cash Returns...");
			if (CheckUserProfile()) {
				/* For MODULE-TIL >>> Number 3::Account Sale, 4::Cash Returns*/
				if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 4).equalsIgnoreCase("Y")
						|| Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 4).equalsIgnoreCase("Y")){
					SysTxTp txtp = myDB.getSysTxtp("POS", "POSCSR");
					if(txtp == null){
						dlg.ErrorDialog("Transaction Type[POSCSR] Not Found!");
						return;
					}
					boolean STATE_OK = true;
					// With no open document, the current document is reset. A leftover POSCSH or
					// POSASL transaction type also updates the till void state.
					if (session.CURRENT_DOCNO.isEmpty()) {
						ResetCurrentDoc();
						if(session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") ||
								session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
							GENESIS.UpdateTillVoid(myDB, curPOSTill);
						}
					}else if(!ignore_check){
						STATE_OK = false;
						GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
						dialog.setContentView(R.layout.dialog_query);
						TextView title = dialog.findViewById(R.id.title);
						TextView msg = dialog.findViewById(R.id.message);
						ImageButton btnClose = dialog.findViewById(R.id.btnClose);
						btnClose.setOnClickListener(v -> dialog.dismiss());
						Button btnYes = dialog.findViewById(R.id.btnYes);
						Button btnNo = dialog.findViewById(R.id.btnNo);
						// [New] resets the document and, when it applies, the till void state. It
						// then rebuilds the session before re-entering, so CURRENT_DOCNO is read
						// afresh.
						btnNo.setOnClickListener(v->{
							dialog.dismiss();
							ResetCurrentDoc();
							if(session.CURRENT_TXTP.equalsIgnoreCase("POSCSH") ||
									session.CURRENT_TXTP.equalsIgnoreCase("POSASL")) {
								GENESIS.UpdateTillVoid(myDB, curPOSTill);
							}
							session = new LOCAL_SESSION(curActivity);
							StartCashReturns(true);
						});
						// [Continue] keeps the session, so the re-entry goes straight to the
						// open-document launch.
						btnYes.setOnClickListener(v->{
							dialog.dismiss();
							StartCashReturns(true);
						});
						btnNo.setText("[New]");
						btnYes.setText("[Continue]");
						title.setText(Utils.fromHtml("Open Document"));
						String cust = "You have open transaction(<strong>"+session.CURRENT_TXTP+"</strong>) with document number <strong>#"+session.CURRENT_DOCNO+"</strong>.";
						// A failed lookup only drops the account name line from the prompt.
						DEBMaster cdeb = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
						cust += "<br>Account; <b>"+session.ACCOUNT+"</b>";
						if(cdeb != null)
							cust += "<br>Account Name; <b>"+cdeb.Name+"</b>";
						cust += "<br/>";
						cust += "<br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?";
						msg.setText(Utils.fromHtml(cust));
						dialog.show();
						dlg.StatusView(false, "");
					}
					if (STATE_OK) {
						boolean STATE_OK2 = true;
						// curDebtorDefault is cached across calls. The first call takes curDebtor
						// if one is set, otherwise the session's DEFACCOUNT debtor for CURRENT_AP.
						// Later calls reuse that value.
						if(curDebtorDefault == null) {
							if(curDebtor == null)
								curDebtorDefault = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
										session.DEFACCOUNT, CURRENT_AP, SALE_REP);
							else
								curDebtorDefault = curDebtor;
						}
						if(curDebtorDefault == null){
							dlg.ErrorDialog("Failed To Get CASH Debtor!");
							return;
						}
						DEBMaster cashDebtor = curDebtorDefault;

						if(cashDebtor.Status.equalsIgnoreCase("T")) {
							dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
							STATE_OK2 = false;
						}
						// Debtors with SaleType "A" are blocked from cash returns. "B" and any
						// other value pass.
						if(!cashDebtor.SaleType.equalsIgnoreCase("B") && cashDebtor.SaleType.equalsIgnoreCase("A")) {
							dlg.ErrorDialog("This Debtor is only allowed to use ACCOUNT SALES/RETURNS.<br/>*Field [SaleType]="+cashDebtor.SaleType);
							STATE_OK2 = false;
						}
						if (curPOSTill.CASHUPNO == 0) {
							AutoOpen();
							if (curPOSTill.CASHUPNO == 0) {
								STATE_OK2 = false;
								String message = "You Don't Have <b>Cash-up Number</b>.<br/><br/>You need to open till[<b>"+curPOSTill.TILLNO+"</b>] to generate new <b>Cash-Up Number</b>.";
								dlg.ErrorDialog(message, new DialogUtils.DialogListenerCallback() {
									@Override
									public void onClose() {
										StartCashUp();
									}

									@Override
									public void onError(Throwable e) {

									}
								});
							}
						}
						if (STATE_OK2) {
							// An open document is always resumed directly. The allocation choice
							// below is only offered for new returns.
							if (!session.CURRENT_DOCNO.isEmpty()) {//RUN IN POSTERMINAL
								Intent intent = new Intent(curActivity, TerminalActivity.class);
								intent.putExtra("POSTILL", curPOSTill);
								intent.putExtra("USERGROUP", curUserGroup);
								if (!session.CURRENT_DOCNO.isEmpty()) {
									SysTxTp txtp2 = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
									// A resumed debtor is looked up under the shared-branch
									// company and debtor codes, not the current profile used by
									// account sales.
									curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
									intent.putExtra("ACCOUNT", curDebtor);
									intent.putExtra("TXTP", txtp2);
								} else {
									intent.putExtra("ACCOUNT", cashDebtor);
									intent.putExtra("TXTP", txtp);
								}
								intent.putExtra("UPDATEORDER", false);
								intent.putExtra("IMPORTCSV", false);
								launchActivity.launch(intent);
								dlg.StatusView(false, "");
							} else {
								dlg.StatusView(false, "");
								// System setting 938 "Y" lets the user choose an unallocated or an
								// allocated return. Otherwise the return always starts
								// unallocated.
								if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 938).equalsIgnoreCase("Y")) {//[code]Y/N
									GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
									dialog.setContentView(R.layout.dlg_profile_tasks);
									TextView title = dialog.findViewById(R.id.title);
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
									btn1.setText(Utils.fromHtml("Unallocated"));
									btn2.setText(Utils.fromHtml("Allocated"));
									btn1.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.returns_64), null, null);
									btn2.setCompoundDrawablesWithIntrinsicBounds(null, Utils.getDrawable(curActivity, R.drawable.returns_64), null, null);
									btn1.setOnClickListener(v -> {//[UnallocatedDocument]
										Intent intent = new Intent(curActivity, TerminalActivity.class);
										intent.putExtra("POSTILL", curPOSTill);
										intent.putExtra("USERGROUP", curUserGroup);
										if (!session.CURRENT_DOCNO.isEmpty()) {
											SysTxTp txtp2 = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
											curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
											intent.putExtra("ACCOUNT", curDebtor);
											intent.putExtra("TXTP", txtp2);
										} else {
											// curDebtorDefault is the same object as cashDebtor at
											// this point.
											intent.putExtra("ACCOUNT", curDebtorDefault);
											intent.putExtra("TXTP", txtp);
										}
										intent.putExtra("UPDATEORDER", false);
										intent.putExtra("IMPORTCSV", false);
										intent.putExtra("UNALLOCATE", true);
										launchActivity.launch(intent);
										dlg.StatusView(false, "");
										dialog.dismiss();
									});
									btn2.setOnClickListener(v -> {//Allocated
										Intent intent = new Intent(curActivity, TerminalActivity.class);
										intent.putExtra("POSTILL", curPOSTill);
										intent.putExtra("USERGROUP", curUserGroup);
										if (!session.CURRENT_DOCNO.isEmpty()) {
											SysTxTp txtp2 = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
											curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
											intent.putExtra("ACCOUNT", curDebtor);
											intent.putExtra("TXTP", txtp2);
										} else {
											intent.putExtra("ACCOUNT", curDebtorDefault);
											intent.putExtra("TXTP", txtp);
										}
										intent.putExtra("UPDATEORDER", false);
										intent.putExtra("IMPORTCSV", false);
										intent.putExtra("UNALLOCATE", false);
										launchActivity.launch(intent);
										dlg.StatusView(false, "");
										dialog.dismiss();
									});
									title.setText(Utils.fromHtml("<b>" + getString(R.string.cash_return) + "</b>"));
									dialog.show();
								} else {
									Intent intent = new Intent(curActivity, TerminalActivity.class);
									intent.putExtra("POSTILL", curPOSTill);
									intent.putExtra("USERGROUP", curUserGroup);
									if (!session.CURRENT_DOCNO.isEmpty()) {
										SysTxTp txtp2 = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
										curDebtor = ACCDB.getDEBMaster(GENESIS.SHARE_BRANCH.SHDEBCO, GENESIS.SHARE_BRANCH.SHDEB, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
										intent.putExtra("ACCOUNT", curDebtor);
										intent.putExtra("TXTP", txtp2);
									} else {
										intent.putExtra("ACCOUNT", cashDebtor);
										intent.putExtra("TXTP", txtp);
									}
									intent.putExtra("UPDATEORDER", false);
									intent.putExtra("IMPORTCSV", false);
									intent.putExtra("UNALLOCATE", true);
									launchActivity.launch(intent);
									dlg.StatusView(false, "");
								}
							}
						}
					}
				}else if(Utils.Number_Map_String(GENESIS.USER_TIL_Access, 4).equalsIgnoreCase("S")){

					// Access "S" requires a supervisor sign-in for TIL number 4. On success
					// ignore_check is passed through unchanged when re-entering.
					GENESIS.SupervisorSignIn(this, myDB, "", "TIL", 4, new ActionListenerCallback() {
						@Override
						public void onActionComplete(SparseArray<String> retResults) {
							if(Utils.Number_Map_String(retResults, 0).equalsIgnoreCase("0")){
								if(Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access, 4).equalsIgnoreCase("Y")){//[code]Y/N
									StartCashReturns(ignore_check);//resume action
								}
							}else{
								dlg.ErrorDialog("[Supervisor]::"+Utils.Number_Map_String(retResults, 1));
							}
						}

						@Override
						public void onActionError(Throwable t) {

						}
					});
				}else {
					String msg = "You Don't Have Access Rights For Cash Returns<br/><h2>Access Error</h2>Usergroup: <strong>"+session.USERGROUP+"</strong><br/>"+
							"Usercode: <strong>"+session.USERCODE+"</strong><br/>"+
							"Module: <strong>TIL</strong><br/>"+
							"Number: <strong>4</strong><br/>";
					dlg.ErrorDialog(msg);
				}
			}
		} catch (Exception e) {
			dlg.ErrorDialog(e.getMessage());
		}
	}

}
