package za.co.melsania.standalonetill;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKAdjReason;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.TerminalActivity;
import za.co.melsania.standalonetill.views.stk.DOCTerminalActivity;
import za.co.melsania.standalonetill.views.stk.NewStockTakeActivity;
import za.co.melsania.standalonetill.views.stk.TerminalSTKPagesActivity;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;
import za.co.melsania.standalonetill.views.widgets.ListAdjustReasonSelectAdapter;
import za.co.melsania.standalonetill.views.widgets.SysWHAdapter;

/**
 * Each task checks its function number in the user and supervisor access maps. "Y" in either map
 * allows it, "S" in the user map requires a supervisor sign-in, and anything else shows an access
 * error.
 */
public class MainActivity extends GlobalActivity {

	//class variables, local classes
	private DEBMaster              curDebtor;	//store current selected debtor
	private POSTillMaster curPOSTill;
	private SysUserGroup curUserGroup;

	//class dialogs, printers, readers, recyclerview instances
	TextView txtTitle;

	//activityResult caller
	protected final ActivityResultLauncher<Intent> launchActivity;

	/**
	 * ignore=true skips the open-document prompt. It is passed only when the method re-enters from
	 * that prompt's buttons or after a supervisor sign-in.
	 */
	void StartStockAdjust(boolean ignore)
    {
        try
        {
            curActivity.dlg.StatusView(true, "Stock Adjustment...");

        //Check user and group security profile

            if (CheckUserProfile())
            {
                //Check group access for stk adjust
				if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 21).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 21).equalsIgnoreCase("Y"))
                {
					// Clears any leftover stored values when the session holds no document. The
					// session object itself is not rebuilt here.
					if(session.LOCAL_DOCNO.isEmpty())
					{
						SharedPreferences.Editor prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
						prefs.putString("LOCAL_DOCNO","");
						prefs.putString("LOCAL_TXTP","");
						prefs.apply();
					}
					else if(!ignore)
					{
						//Warn about finishing current document
						GenesisDialog dlgStock = new GenesisDialog(curActivity, 17);
						dlgStock.setContentView(R.layout.dialog_query);
						TextView title = dlgStock.findViewById(R.id.title);
						TextView message = dlgStock.findViewById(R.id.message);
						ImageButton btnClose = dlgStock.findViewById(R.id.btnClose);
						btnClose.setOnClickListener(v -> dlgStock.dismiss());
						Button btnYes = dlgStock.findViewById(R.id.btnYes);
						Button btnNo = dlgStock.findViewById(R.id.btnNo);
						btnNo.setOnClickListener(v -> {
							dlgStock.dismiss();
							SharedPreferences.Editor prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
							prefs.putString("LOCAL_DOCNO","");
							prefs.putString("LOCAL_TXTP","");
							prefs.apply();
							// The session is rebuilt only after the prefs are cleared. The
							// re-entry below passes ignore=true, so it reaches the new-document
							// branch only if LOCAL_DOCNO is now empty. Without the rebuild it
							// would reopen the old document.
							session = new LOCAL_SESSION(curActivity);
							StartStockAdjust(true);
						});
						btnYes.setOnClickListener(v -> {
							dlgStock.dismiss();
							// Re-entering with ignore=true and LOCAL_DOCNO still set skips this
							// prompt and falls through to the final else branch, which resumes the
							// open document.
							StartStockAdjust(true);
						});
						btnNo.setText("[New]");
						btnYes.setText("[Continue]");
						title.setText(Utils.fromHtml("Open Document"));
						message.setText(Utils.fromHtml("You have open transaction(<strong>" + session.LOCAL_TXTP + "</strong>) with number <strong>#" + session.LOCAL_DOCNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> transaction?"));
						dlgStock.show();
						// The status view is cleared because the dialog now waits on the user. The
						// button handlers re-enter this method.
						curActivity.dlg.StatusView(false, "");
						return;
					}
					// Reached either when no document is open, or on re-entry with ignore=true.
					if(session.LOCAL_DOCNO.isEmpty())
					{
						//Select Adjustment Reason
						List<STKAdjReason> reasons = STKDB.searchSTKAdjReasons(GENESIS.CurrentProfile.CO,"",0,0);
						GenesisDialog dlgReason = new GenesisDialog(curActivity, 17);
						dlgReason.setContentView(R.layout.dialog_select_combo_object);
						ImageButton btnClose = dlgReason.findViewById(R.id.btnClose);
						TextView title = dlgReason.findViewById(R.id.title);
						TextView message = dlgReason.findViewById(R.id.message);
						ListView results = dlgReason.findViewById(R.id.lstResults);
						TextView lblValue = dlgReason.findViewById(R.id.lblValue);
						Spinner spValue = dlgReason.findViewById(R.id.spValue);
						lblValue.setText("Warehouse");
						title.setText(Utils.fromHtml("Adjustment Reason"));
						message.setText(Utils.fromHtml("Please Select <b>Adjustment Reason</b>"));
						btnClose.setOnClickListener(v -> dlgReason.dismiss());
						try
						{
							List<SYSWH> lstWH = new ArrayList<>();
							// When setting 948 is not "Y", every warehouse of the branch is
							// listed. When it is "Y", only ADM users get the full list and others
							// see just their default warehouse.
							if(!Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 948).equalsIgnoreCase("Y"))
							{
								lstWH = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
							}
							else
							{
								if(!session.USERGROUP.equalsIgnoreCase("ADM"))
								{
									lstWH.add(0, new SYSWH(session.DEFWH,"My Warehouse(" + session.DEFWH + ")"));
								}
								else
								{
									lstWH = myDB.getSysWHs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
								}
							}
							// Fallback so the spinner is never empty: the session default
							// warehouse, then branch parameter 2, then "01".
							if(lstWH.isEmpty())
							{
								SYSWH defWH = new SYSWH();
								defWH.WHNAME = "Default";
								defWH.WH = session.DEFWH;
								if(defWH.WH.isEmpty())
								{
									defWH.WH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
								}
								if(defWH.WH.isEmpty()) defWH.WH = "01";
								lstWH.add(defWH);
							}
							SysWHAdapter adapter = new SysWHAdapter(curActivity, R.layout.combo_item, R.id.txtTitle, lstWH);
							spValue.setAdapter(adapter);
							// indexOf compares with equals against a probe holding only the
							// default warehouse code. The match therefore depends on how SYSWH
							// defines equality.
							spValue.setSelection(lstWH.indexOf(new SYSWH(session.DEFWH,"")));
						}
						catch(Exception exe)
						{
							exe.fillInStackTrace();
						}
						ListAdjustReasonSelectAdapter listAdjustReasonSelectAdapter = new ListAdjustReasonSelectAdapter(curActivity, reasons);
						results.setAdapter(listAdjustReasonSelectAdapter);
						listAdjustReasonSelectAdapter.setOnManipulateListener((v, position) -> {
							STKAdjReason reason = reasons.get(position);
                            try
                            {
								if(reason != null && !reason.Code.isEmpty()) {
									// The selection can be null if the adapter setup above threw.
									// The else branch then derives the warehouse from the session
									// or branch parameter 2.
									SYSWH btWH = (SYSWH) spValue.getSelectedItem();
									STKDocHdr local = new STKDocHdr();
									local.CO = GENESIS.CurrentProfile.CO;
									local.BRANCH = GENESIS.CurrentProfile.BRANCH;
									local.TxTp = "STKADJ";
									//generate document numbers until an unused one is found
									do {
										local.DocNo = Utils.String2Long(myDB.GenerateDocNo(local.CO, local.BRANCH, local.TxTp, "STK"));
									}
									while (DOCDB.checkSTKDocHdr_CodeExist(local.CO, local.BRANCH, local.TxTp, local.DocNo));

									// An adjustment moves stock within one branch and warehouse,
									// so the from and to sides are always equal.
									local.FromBranch = local.BRANCH;
									local.ToBranch = local.BRANCH;
									if (btWH != null) {
										local.FromWH = btWH.WH;
										local.ToWH = btWH.WH;
									} else {
										local.FromWH = session.DEFWH;
										if (local.FromWH.isEmpty())
											local.FromWH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
										local.ToWH = local.FromWH;
									}

									local.Details = reason.Description;
									local.Status = "0";
									local.StockTake = "N";
									local.AdjReason = reason.Code;
									local.TranDate = GENESIS.dateFormat.format(new Date());
									local.AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));
									local.CreateDate = GENESIS.dateFormat.format(new Date());
									local.CreateTime = GENESIS.timeFormat.format(new Date());
									local.CreateUser = session.USERCODE;
									local.CreateMacID = GENESIS.DEVICE_ID;
									DocumentUtil docUtil = new DocumentUtil();
									// The header is saved with an empty line list. Entry 0 of the
									// response equal to "0" means success; otherwise entry 1
									// carries the message shown to the user.
									SparseArray<String> response = docUtil.SaveSTKDoc(myDB, DOCDB, STKDB, local, new ArrayList<>(), session.USERCODE);
									if (Utils.Number_Map_String(response, 0).equalsIgnoreCase("0")) {
										SharedPreferences.Editor prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
										// Persisting the number and type makes the next call see
										// an open document and offer continue or new, instead of
										// creating another header.
										prefs.putString("LOCAL_DOCNO", String.valueOf(local.DocNo));
										prefs.putString("LOCAL_TXTP", local.TxTp);
										prefs.apply();
										session = new LOCAL_SESSION(curActivity);
										dlgReason.dismiss();
										//continue with stock adjustment
										Intent adjust = new Intent(curActivity, DOCTerminalActivity.class);
										// The user group is passed on so the terminal screen can
										// apply the same profile.
										adjust.putExtra("USERGROUP", curUserGroup);
										launchActivity.launch(adjust);
									}
									else {
										dlg.ErrorDialog(Utils.Number_Map_String(response, 1));
									}
								}
								else
								{
									dlg.StatusView(false, "");
									dlg.ErrorDialog("Invalid Record!!");
								}
							}
                            catch(Exception exception)
                            {
                                dlg.StatusView(false, "");
                                dlg.ErrorDialog(exception.getMessage());
                            }
						});
						dlgReason.show();
						curActivity.dlg.StatusView(false, "");
					}
					else
					{
						//continue with stock adjustment
						Intent adjust = new Intent(curActivity, DOCTerminalActivity.class);
						adjust.putExtra("USERGROUP", curUserGroup);
						launchActivity.launch(adjust);
						curActivity.dlg.StatusView(false, "");
					}
                }
                else if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 21).equalsIgnoreCase("S"))
                {
                    // After a successful sign-in the method is re-run with the same ignore flag,
                    // but only if the supervisor profile grants function 21 as "Y".
                    GENESIS.SupervisorSignIn(this, myDB, "", "STK", 21, new ActionListenerCallback() {
                        @Override
                        public void onActionComplete(SparseArray<String> response) {
                            if(Utils.Number_Map_String(response, 0).equalsIgnoreCase("0"))
                            {
                                if(Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 21).equalsIgnoreCase("Y"))
                                {
                                    StartStockAdjust(ignore);
                                }
                            }
                            else
                            {
                                dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                            }
                        }

                        @Override
                        public void onActionError(Throwable exception) {

                        }
                    });
                }
                else
                {
                    String error = "You Don't Have Access Rights For Task<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>" + "STK" + "</strong><br/>Number: <strong>21</strong><br/>";
                    dlg.ErrorDialog(error);
                }
            }
        }
        catch (Exception exception)
        {
            dlg.ErrorDialog(exception.getMessage());
            curActivity.dlg.StatusView(false, "");
        }
    }

    /**
     * Follows the same flow as StartStockAdjust, but uses function 71 and the stored
     * CURRENT_BATCHNO in place of the local document number and type.
     */
    void StartStockTaking(boolean ignore)
    {
        try
        {
            curActivity.dlg.StatusView(true, "Stock Taking...");
            if (!CheckUserProfile())
            {
                return;
            }
            //Check group access for stock taking
            if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 71).equalsIgnoreCase("Y"))
            {
                if(session.CURRENT_BATCHNO.isEmpty())
                {
                    SharedPreferences.Editor prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                    prefs.putString("CURRENT_BATCHNO","");
                    prefs.apply();
                }
                else if(!ignore)
                {
                    //Warn about finishing current batch count
                    GenesisDialog dlgStock = new GenesisDialog(curActivity, 17);
                    dlgStock.setContentView(R.layout.dialog_query);
                    TextView title = dlgStock.findViewById(R.id.title);
                    TextView message = dlgStock.findViewById(R.id.message);
                    ImageButton btnClose = dlgStock.findViewById(R.id.btnClose);
                    btnClose.setOnClickListener(v -> dlgStock.dismiss());
                    Button btnStart = dlgStock.findViewById(R.id.btnYes);
                    Button btnContinue = dlgStock.findViewById(R.id.btnNo);
                    // btnContinue is bound to R.id.btnNo and labelled "new". It discards the open
                    // batch number and re-enters so the new-stock-take branch runs.
                    btnContinue.setOnClickListener(v -> {
                        dlgStock.dismiss();
                        SharedPreferences.Editor prefs = getSharedPreferences(curActivity.getResources().getString(R.string.app_name), MODE_PRIVATE).edit();
                        prefs.putString("CURRENT_BATCHNO","");
                        prefs.apply();
                        session = new LOCAL_SESSION(curActivity);
                        StartStockTaking(true);
                    });
                    // btnStart is bound to R.id.btnYes and labelled "continue". It resumes the
                    // open batch without clearing CURRENT_BATCHNO.
                    btnStart.setOnClickListener(v -> {
                        dlgStock.dismiss();
                        //continue with stock taking
                        Intent statpages = new Intent(curActivity, TerminalSTKPagesActivity.class);
                        statpages.putExtra("USERGROUP", curUserGroup);
                        launchActivity.launch(statpages);
                        curActivity.dlg.StatusView(false, "");
                    });
                    btnContinue.setText(getString(R.string.new_text));
                    btnStart.setText(getString(R.string.continue_text));
                    title.setText(Utils.fromHtml("Open Batch Count"));
                    message.setText(Utils.fromHtml("You have open stock taking(<strong>BATCH</strong>) with number <strong>#" + session.CURRENT_BATCHNO + "</strong>.<br/><br/>Do you want to <strong>continue</strong> or create <strong>new</strong> batch?"));
                    dlgStock.show();
                    curActivity.dlg.StatusView(false, "");
                    return;
                }
                if(session.CURRENT_BATCHNO.isEmpty())
                {
                    //start a new stock take
                    Intent nts = new Intent(curActivity, NewStockTakeActivity.class);
                    nts.putExtra("USERGROUP", curUserGroup);
                    launchActivity.launch(nts);
                    curActivity.dlg.StatusView(false, "");
                }
                else
                {
                    //continue with stock taking
                    Intent statpages = new Intent(curActivity, TerminalSTKPagesActivity.class);
                    statpages.putExtra("USERGROUP", curUserGroup);
                    launchActivity.launch(statpages);
                    curActivity.dlg.StatusView(false, "");
                }
            }
            else if(Utils.Number_Map_String(GENESIS.USER_STK_Access, 71).equalsIgnoreCase("S"))
            {
                // After a successful sign-in the method is re-run only if the supervisor profile
                // grants function 71 as "Y".
                GENESIS.SupervisorSignIn(this, myDB, "", "STK", 71, new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> response) {
                        if(Utils.Number_Map_String(response, 0).equalsIgnoreCase("0"))
                        {
                            if(Utils.Number_Map_String(GENESIS.SUPERVISOR_STK_Access, 71).equalsIgnoreCase("Y"))
                            {
                                StartStockTaking(ignore);
                            }
                        }
                        else
                        {
                            dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
                        }
                    }

                    @Override
                    public void onActionError(Throwable exception) {

                    }
                });
            }
            else
            {
                String error = "You Don't Have Access Rights For Task<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>" + "STK" + "</strong><br/>Number: <strong>71</strong><br/>";
                dlg.ErrorDialog(error);
            }
        }
        catch (Exception exception)
        {
            dlg.ErrorDialog(exception.getMessage());
            curActivity.dlg.StatusView(false, "");
        }
    }

	/**
	 * Uses function 22 in the till access maps. curPOSTill and curUserGroup are passed on as
	 * extras, and curPOSTill must be set before this is called.
	 */
	void StartSalesOrder(DEBMaster acc)
	{
		try
		{
			// A "Y" here blocks sales orders before any profile or access check runs.
			if(!session.NO_CASHUP_SESSION.isEmpty() && session.NO_CASHUP_SESSION.equalsIgnoreCase("Y"))
			{
				dlg.ErrorDialog(getString(R.string.invalid_cashup_session));
				return;
			}
			curActivity.dlg.StatusView(true,"Sales Orders...");
			if (CheckUserProfile())
			{
				if (Utils.Number_Map_String(GENESIS.USER_TIL_Access,22).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access,22).equalsIgnoreCase("Y"))
				{
					boolean go_ahead_to_sales = true;
					SysTxTp curType = myDB.getSysTxtp("DEB","DEBSOR");
					if (acc == null)
					{
						dlg.ErrorDialog("Invalid Debtor");
						return;
					}
					// A temporarily stopped account shows the error but does not return. The
					// cash-up check below still runs, and only the launch is suppressed.
					if (acc.Status.equalsIgnoreCase("T"))
					{
						dlg.ErrorDialog("Account is Temporary STOPPED : Supervisor Override Required");
						go_ahead_to_sales = false;
					}
					// A cash-up number of 0 means the till has no open cash-up. AutoOpen is tried
					// once and the number is re-checked. If it is still 0, closing the error
					// dialog leads into StartCashUp.
					if (curPOSTill.CASHUPNO==0)
					{
						AutoOpen();
						if (curPOSTill.CASHUPNO==0)
						{
							String errormessage = "You Don't Have <b>Cash-up Number</b>." +
									"<br/><br/>You need to open till[<b>" + curPOSTill.TILLNO + "</b>]" +
									" to generate new <b>Cash-Up Number</b>.";
							dlg.ErrorDialog(errormessage,new DialogUtils.DialogListenerCallback() {
								@Override
								public void onClose() {
									StartCashUp();
								}

								@Override
								public void onError(Throwable exception) {

								}
							});
							go_ahead_to_sales = false;
						}
					}
					if (go_ahead_to_sales)
					{
						Intent launchSales = new Intent(curActivity, TerminalActivity.class);
						launchSales.putExtra("POSTILL",curPOSTill);
						launchSales.putExtra("USERGROUP",curUserGroup);
						// When a document is open in the session, the debtor and transaction type
						// come from the session, and the passed account is not sent. The account
						// must still be non-null to reach here.
						if(!session.CURRENT_DOCNO.isEmpty())
						{
							curType = myDB.getSysTxtp(session.CURRENT_MOD, session.CURRENT_TXTP);
							curDebtor = ACCDB.getDEBMaster(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, session.ACCOUNT, Utils.String2Int(GENESIS.APFormat.format(new Date())), SALE_REP);
							launchSales.putExtra("ACCOUNT",curDebtor);
							launchSales.putExtra("TXTP",curType);
						}
						else
						{
							launchSales.putExtra("ACCOUNT",acc);
							launchSales.putExtra("TXTP",curType);
						}
						// A fresh sale from this screen is neither an order update nor a CSV
						// import.
						launchSales.putExtra("UPDATEORDER",false);
						launchSales.putExtra("IMPORTCSV",false);
						launchActivity.launch(launchSales);
						dlg.StatusView(false, "");
					}
				}
				else if (Utils.Number_Map_String(GENESIS.USER_TIL_Access,22).equalsIgnoreCase("S"))
				{
					// After a successful sign-in the sale is restarted with the same account, but
					// only if the supervisor profile grants function 22 as "Y".
					GENESIS.SupervisorSignIn(this, myDB, "", "TIL", 22, new ActionListenerCallback() {
						@Override
						public void onActionComplete(SparseArray<String> response) {
							if(Utils.Number_Map_String(response, 0).equalsIgnoreCase("0"))
							{
								if(Utils.Number_Map_String(GENESIS.SUPERVISOR_TIL_Access,22).equalsIgnoreCase("Y"))
								{
									StartSalesOrder(acc);
								}
							}
							else
							{
								dlg.ErrorDialog("[Supervisor]::" + Utils.Number_Map_String(response, 1));
							}
						}

						@Override
						public void onActionError(Throwable exception) {

						}
					});
				}
				else
				{
					String err = "You Don't Have Access Rights For Sales Orders<br/><h2>Access Error</h2>Usergroup: <strong>" + session.USERGROUP + "</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>TIL</strong><br/>Number: <strong>22</strong><br/>";
					dlg.ErrorDialog(err);
				}
			}
		}
		catch(Exception exception)
		{
			dlg.ErrorDialog(exception.getMessage());
		}
	}

}
