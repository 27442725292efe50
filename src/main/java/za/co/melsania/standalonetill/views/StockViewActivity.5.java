package za.co.melsania.standalonetill.views;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKPrice;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.Samba2FileSystem;
import za.co.melsania.standalonetill.views.widgets.StkPriceAdapter;

public class StockViewActivity extends MyAppActivity {

	private MyAppActivity curActivity = null;
	private LOCAL_SESSION session;
	private STKMaster STOCK;
	hubDB myDB;
	GenesisDialog dialog_;
	List<STKPrice> prices = new ArrayList<>();

	// Writes the PFI files for a chosen price to the Samba share, or asks for the share settings first.
	void actExtractPFIFile(){
		CloseActions();
		// Settings keys 60 to 64 hold host, username, password, domain and share name. They must
		// match the keys written when the setup dialog saves.
		String host = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 60),"");
		String username = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 61),"");
		String password = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 62),"");
		String domain = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 63),"");
		String shareName = Utils.ValidateValue(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 64),"");

		// Only host and share name are required to skip setup; username, password and domain may
		// stay empty.
		if(host.isEmpty() || shareName.isEmpty()) {
			if (dialog_ == null)
				dialog_ = new GenesisDialog(curActivity, Gravity.CENTER);
			dialog_.setContentView(R.layout.dialog_samba_setup);
			TextView textView1 = dialog_.findViewById(R.id.title);
			TextInputEditText txtHost = dialog_.findViewById(R.id.txtHost);
			TextInputEditText txtShareName = dialog_.findViewById(R.id.txtShareName);
			TextInputEditText txtUsername = dialog_.findViewById(R.id.txtUsername);
			TextInputEditText txtPassword = dialog_.findViewById(R.id.txtPassword);
			TextInputEditText txtDomain = dialog_.findViewById(R.id.txtDomain);
			TextView textView = dialog_.findViewById(R.id.message);
			ImageButton btnClose = dialog_.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(v -> dialog_.dismiss());
			textView.setText(Utils.fromHtml("Setup PFI Network Folder:"));
			Button btnAddItem = dialog_.findViewById(R.id.button);
			txtHost.setText(host);
			txtShareName.setText(shareName);
			txtUsername.setText(username);
			txtPassword.setText(password);
			txtDomain.setText(domain);
			btnAddItem.setOnClickListener(v -> {
				try {

					String txtHostValue = Objects.requireNonNull(txtHost.getText()).toString();
					String txtUsernameValue = Objects.requireNonNull(txtUsername.getText()).toString();
					String txtPasswordValue = Objects.requireNonNull(txtPassword.getText()).toString();
					String txtDomainValue = Objects.requireNonNull(txtDomain.getText()).toString();
					String txtShareNameValue = Objects.requireNonNull(txtShareName.getText()).toString();

					// The connection is opened and closed before anything is saved. If open()
					// throws, the updates are skipped, so only settings that connected once are
					// stored.
					dlg.StatusView(true, "Testing Connections..");
					// Runs on the io scheduler and reports on the main thread. Slot 0 holds "0" on
					// success or "E-0006" on failure, and slot 1 holds the message.
					Observable.fromCallable(() -> {
						SparseArray<String> results = new SparseArray<>();
						try {
							//Test the connection
							Samba2FileSystem test = new Samba2FileSystem(txtHostValue,txtDomainValue,txtUsernameValue,txtPasswordValue,txtShareNameValue);
							test.open();
							test.close();
							//Save
							myDB.updateAppParam("SYS", "SYS",60, txtHostValue);
							myDB.updateAppParam("SYS", "SYS",61, txtUsernameValue);
							myDB.updateAppParam("SYS", "SYS",62, txtPasswordValue);
							myDB.updateAppParam("SYS", "SYS",63, txtDomainValue);
							myDB.updateAppParam("SYS", "SYS",64, txtShareNameValue);
							//reload Settings into memory:
							GENESIS.ini(curActivity,GENESIS.CURRENT_APPID,GENESIS.CURRENT_MODULE);
							//Done:
							results.put(0, "0");
							results.put(1, "Ready For " + host + "/" + shareName);
						} catch (Exception e) {
							e.fillInStackTrace();
							results.put(0, "E-0006");
							results.put(1, e.getMessage());
						}
						return results;
					}).subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new Observer<SparseArray<String>>() {
								@Override
								public void onSubscribe(Disposable d) {
								}
								@Override
								public void onNext(SparseArray<String> result) {
									dlg.StatusView(false, "");
									try {
										String code= Utils.Number_Map_String(result, 0);
										String message= Utils.Number_Map_String(result, 1);
										if (code.equalsIgnoreCase("0")) {
											dialog_.dismiss();
											// This re-enters the method, which now finds host and
											// share set and opens the price list.
											actExtractPFIFile();
										}else
											dlg.ErrorDialog(message);
									} catch (Exception e) {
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
				}catch (Exception ex)
				{
					dlg.ErrorDialog(ex.getMessage());
					dialog_.dismiss();
				}
			});
			textView1.setText(Utils.fromHtml("PFI Folder:"));
			dlg.StatusView(false, "");
			dialog_.show();
		}else {
			// Files are first written to this private local folder, then copied to the share.
			String dest_path = curActivity.getDir("genesis_logs", Context.MODE_PRIVATE).getAbsolutePath();
			Utils.check_dir(dest_path, true);

			GenesisDialog dialog = new GenesisDialog(curActivity, Gravity.CENTER);
			dialog.setContentView(R.layout.dialog_list);
			TextView textView1 = dialog.findViewById(R.id.title);
			ListView list = dialog.findViewById(R.id.lstResults);
			ImageButton btnClose = dialog.findViewById(R.id.btnClose);
			btnClose.setOnClickListener(v -> dialog.dismiss());
			StkPriceAdapter adapter = new StkPriceAdapter(curActivity, prices);
			list.setAdapter(adapter);
			adapter.setOnBtnClickListener((v, position) -> {
				try {
					// The adapter's position indexes the same prices list it was built from.
					STKPrice selectedItem = prices.get(position);
					if (selectedItem != null) {
						Date d = new Date();
						String mFileName;
						String iFileName;
						String rFileName;
						// One time stamp, padded to six characters with "0", is shared by the M1,
						// I1 and R1 names so that the three files pair up.
						String time = Utils.FullSizeString(String.valueOf(Utils.getTimeInSeconds(GENESIS.timeFormat.format(d))), "0", 6);
						mFileName = "PS" + time + ".M1";
						iFileName = "PS" + time + ".I1";
						rFileName = "PS" + time + ".R1";
						dlg.StatusView(true, "Please Wait...");
						Observable.fromCallable(() -> {
							SparseArray<String> results = new SparseArray<>();
							try {
								dlg.publishStatus("Getting Onhand...");
								//Get Balance From Host
								String m_SQL = "SELECT  SUM(Onhand) AS Onhand,  SUM(PurOrder) AS PurOrder,  SUM(SalesOrder) AS SalesOrder,  SUM(Dispatch) AS Dispatch, "+
										" SUM(Laybye) AS Laybye ";
								m_SQL += " FROM STKBalance WITH (NOLOCK) ";
								m_SQL += " WHERE CO = '" + sqlText(STOCK.CO) + "' ";
								m_SQL += " AND Branch = '" + sqlText(STOCK.BRANCH) + "' ";
								m_SQL += " AND StockCode = '" + sqlText(STOCK.STOCKCODE) + "'";
								JSONObject result = GENESIS.connection.GetSQLResult(m_SQL, session.USERCODE);
								// If the query fails or returns no rows, the balance stays 0. The
								// SUM query gives one row, so the loop keeps that row's Onhand.
								double stkBal = 0;
								if (result != null && result.getString("CODE").equalsIgnoreCase("0")) {
									if (result.get("RESULT") instanceof JSONArray) {
										JSONArray results2 = result.getJSONArray("RESULT");
										for (int i = 0; i < results2.length(); i++) {
											JSONObject row = results2.getJSONObject(i);
											if (row != null) {
												stkBal = Utils.JSON_Float(row, "Onhand");
											}
										}
									}
								}
								// A negative balance is sent as 0.
								if (stkBal < 0) {
									stkBal = 0; //reset as 0
								}

								dlg.publishStatus("Getting Paths...");

								//Init
								Utils.check_dir(dest_path, true);
								// Branch params 125 and 126 override these default paths. File
								// names are appended directly, so an override needs its own
								// trailing separator.
								String m_param = "C:\\Pricer\\PFIFiles\\DataFiles\\";
								if (!Utils.Number_Map_String(GENESIS.BR_Param, 125).isEmpty())
									m_param = Utils.Number_Map_String(GENESIS.BR_Param, 125);
								String rfile = "C:\\Pricer\\PFIFiles\\Resultfiles\\";
								if (!Utils.Number_Map_String(GENESIS.BR_Param, 126).isEmpty())
									rfile = Utils.Number_Map_String(GENESIS.BR_Param, 126);
								//Get PFI
								dlg.publishStatus("Getting PFI Sign...");
								int pFISign = Utils.String2Int(GENESIS.connection.GENERATE_NUMBER(myDB, STOCK.CO, STOCK.BRANCH, "STK", "STKPFI"));
								// The sign is written as four digits, so after 9999 the stored
								// counter is reset and this file uses 1.
								if (pFISign > 9999) {
									//reset counter
									m_SQL = "UPDATE SysNumbers SET ";
									m_SQL += " [Number] = 0 ";
									m_SQL += " WHERE CO = '" + sqlText(STOCK.CO) + "' ";
									m_SQL += " AND Branch = '" + sqlText(STOCK.BRANCH) + "' ";
									m_SQL += " AND ModCode = 'STK'";
									m_SQL += " AND TxTp = 'STKPFI'";
									GENESIS.connection.ExecuteSQLResult(m_SQL, session.USERCODE);
									pFISign = 1;
								}
								String m_file = new File(dest_path, mFileName).getAbsolutePath();
								String i_file = new File(dest_path, iFileName).getAbsolutePath();

								//Get Pricer Contents
								StringBuilder errorMessage = new StringBuilder();
								dlg.publishStatus("Getting Pricer Contents...");
								StringBuilder pricer_contents = new StringBuilder();

								// Prices are sent in cents: the value is rounded to 2 places, then
								// multiplied by 100. String.valueOf keeps the double's decimal
								// part, so 10.5 gives "1050.0".
								String sales_price = String.valueOf(Utils.sg_RoundTo(selectedItem.EXCL,2) * 100.0);
								String sales_tax = String.valueOf(Utils.sg_RoundTo(selectedItem.INCL,2) * 100.0);
								String tottal_vat = String.valueOf(Utils.sg_RoundTo(selectedItem.INCL-selectedItem.EXCL,2) * 100.0);
								// The link code, when present, replaces the stock code in the
								// record.
								String code = STOCK.STOCKCODE;
								if (!STOCK.LINKCODE.isEmpty())
									code = STOCK.LINKCODE;
								// One I1 record holds the four-digit sign and the code, then
								// "field 0 |value|" groups, and ends with " ,". Text fields are
								// trimmed, and the balance is rounded to a whole number.
								pricer_contents =
										pricer_contents.append(Utils.FullSizeString(String.valueOf(pFISign), "0", 4))
												.append(" ").append(code)
												.append(" ").append(" 7 0 |").append(STOCK.DESCRIPTION1.trim()).append("|")
												.append(" 4 0 |").append(STOCK.BARCODE.trim()).append("|")
												.append(" 6 0 |").append(STOCK.DEPTCODE.trim()).append("|")
												.append(" 12 0 |").append(STOCK.PACKSIZE.trim()).append("|")
												.append(" 44 0 |").append(Math.round(stkBal)).append("|")
												.append(" 23 0 |").append(sales_tax).append("|")
												.append(" 28 0 |").append(tottal_vat).append("|")
												.append(" 81 0 |").append(selectedItem.FROMDATE).append("|")
												.append(" 85 0 |").append(sales_price).append("|")
												.append(" 121 0 |NORMAL|")
												.append(" ,");
								dlg.publishStatus("Writing I1 File...");

								File file = new File(i_file);
								if (file.exists())
									file.delete();

								FileOutputStream output = new FileOutputStream(file);
								PrintWriter pw = new PrintWriter(output);
								pw.write(pricer_contents.toString());
								pw.flush();
								pw.close();
								output.close();

								dlg.publishStatus("Writing M1 File...");

								//M1 contents
								file = new File(m_file);

								if (file.exists())
									file.delete();

								output = new FileOutputStream(file);
								pw = new PrintWriter(output);
								// The M1 line tells the receiver which I1 file to load from
								// m_param and where to write the R1 result file. It uses the same
								// sign as the I1 record.
								pw.write("UPDATE," + Utils.FullSizeString(String.valueOf(pFISign), "0", 4) + ",," + m_param + iFileName + "," + rfile + rFileName + ",");
								pw.flush();
								pw.close();
								output.close();

								//Copy both files to the share
								Samba2FileSystem samba = new Samba2FileSystem(host, domain, username, password, shareName);
								OutputStream sambaOut;
								PrintWriter sambaPrintWriter;

								samba.open();

								//I file
								String WriteI = Utils.getFileContent(new File(i_file), "");
								sambaOut = samba.createFile(iFileName);
								sambaPrintWriter = new PrintWriter(sambaOut);
								sambaPrintWriter.write(WriteI);
								sambaPrintWriter.flush();
								sambaPrintWriter.close();
								sambaOut.close();
								// A missing file does not stop the export. Each failure is
								// collected, and they are reported together as E-0006.
								if (!samba.exists(iFileName))
									errorMessage.append("Failed To Create File[").append(iFileName).append("].<br/>");

								//M file
								String WriteM = Utils.getFileContent(new File(m_file), "");
								sambaOut = samba.createFile(mFileName);
								sambaPrintWriter = new PrintWriter(sambaOut);
								sambaPrintWriter.write(WriteM);
								sambaPrintWriter.flush();
								sambaPrintWriter.close();
								sambaOut.close();
								// The M1 file is written after the I1 file, so the I1 file it
								// names is already on the share.
								if (!samba.exists(mFileName))
									errorMessage.append("Failed To Create File[").append(mFileName).append("].<br/>");

								samba.close();

								//Return
								if (errorMessage.toString().isEmpty()) {
									results.put(0, "0");
									results.put(1, "PFI Files Extracted To " + host + "/" + shareName);
								} else {
									results.put(0, "E-0006");
									results.put(1, errorMessage.toString());
								}

							} catch (Exception e) {
								e.fillInStackTrace();
								results.put(0, "E-0006");
								results.put(1, e.getMessage());
							}
							return results;
						}).subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Observer<SparseArray<String>>() {
									@Override
									public void onSubscribe(Disposable d) {
									}

									@Override
									public void onNext(SparseArray<String> result) {
										dlg.StatusView(false, "");
										try {
											String code = Utils.Number_Map_String(result, 0);
											String message = Utils.Number_Map_String(result, 1);
											if (code.equalsIgnoreCase("0")) {
												// The price list closes only on success. On error it
												// stays open so another price can be tried.
												dialog.dismiss();
												dlg.SuccessDialog(message);
											} else
												dlg.ErrorDialog(message);
										} catch (Exception e) {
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
				} catch (Exception e) {
					e.fillInStackTrace();
				}
			});
			textView1.setText(Utils.fromHtml("Prices:"));
			dlg.StatusView(false, "");
			dialog.show();
		}
	}

	// Renders a value for use inside a quoted SQL string literal.
	private static String sqlText(Object value) {
		// Single quotes are doubled so the value stays inside its quoted SQL literal. A null value
		// becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}

}
