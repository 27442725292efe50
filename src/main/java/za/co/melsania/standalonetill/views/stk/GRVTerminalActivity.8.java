package za.co.melsania.standalonetill.views.stk;

import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;

/**
 * Goods receiving terminal. Holds the dialog for importing a stock item, which optionally
 * books an opening stock adjustment and pulls the item's alternative barcodes.
 */
public class GRVTerminalActivity extends GlobalTerminal {

    /**
     * Builds and shows the import dialog for m. With m null, no details are filled in and Validate
     * reports the stock as not found. add2cart is passed on to UpdateStock.
     */
    void NewStock(boolean add2cart,STKMaster m) {


        dialog_new = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_new.setContentView(R.layout.dialog_new_stock);


        TextView dlg_title = dialog_new.findViewById(R.id.title);
        TextView dlg_msg = dialog_new.findViewById(R.id.message);
        TextInputEditText txtPrice = dialog_new.findViewById(R.id.txtPrice);
        TextInputEditText txtCost = dialog_new.findViewById(R.id.txtCost);
        TextInputEditText txtOnHand = dialog_new.findViewById(R.id.txtOnHand);
        Switch swtIncludeFam = dialog_new.findViewById(R.id.swtIncludeFam);


        ImageButton btnCancel = dialog_new.findViewById(R.id.btnClose);
        // Closing only dismisses the dialog, and nothing is saved.
        btnCancel.setOnClickListener(v -> dialog_new.dismiss());

        Button btnValidate = dialog_new.findViewById(R.id.button);
        if (m != null) {
            StringBuilder msg = new StringBuilder();
            msg.append("Stock Code: <b>");
            msg.append(m.STOCKCODE).append("</b>");
            msg.append("<br>");



            // Empty link codes and barcodes get no line in the message. Both fields must be
            // non-null because isEmpty is called on them.
            if (!m.LINKCODE.isEmpty()) {
                msg.append("Link Code: <b>");

                msg.append(m.LINKCODE).append("</b>");
                msg.append("<br>");
            }

            if (!m.BARCODE.isEmpty()) {
                msg.append("Barcode: <b>");

                msg.append(m.BARCODE).append("</b>");
                msg.append("<br>");
            }

            msg.append("<b>").append(m.DESCRIPTION1).append("</b>");

            dlg_msg.setText(Utils.fromHtml(msg.toString()));

            txtPrice.setText(Utils.formatDecimal(m.DEFAULT_INCL));
            txtCost.setText(Utils.formatDecimal(m.LastCostIncl));
        }


        btnValidate.setOnClickListener(v -> {

            try {
                // The values are read on the main thread when Validate is tapped, so edits made
                // through the number keyboard are picked up. ONHAND is parsed as an integer and
                // then widened to double.
                double ONHAND = Utils.String2Int(Objects.requireNonNull(txtOnHand.getText()).toString());
                double PRICE = Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());
                double COST = Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());

                // The status view is cleared in onNext or onError.
                curActivity.dlg.StatusView(true, "Importing Stock...");
                Observable.fromCallable(new Callable<SparseArray<String>>() {
                    @Override
                    public SparseArray<String> call() {

                        // Result contract: key 0 is "0" on success, "X" when m is null, or "EX" on
                        // an exception. Key 1 holds the message shown to the user.
                        final SparseArray<String> objMap = new SparseArray<>();

                        try {

                            // This global flag is set before the remote queries, and nothing in
                            // this method resets it.
                            GENESIS.API_LICENSE_SKIP = "Y";


                            // The uppercased copies are used only for the alternative barcode
                            // rows. The adjustment header takes the profile values unchanged.
                            String myCO = GENESIS.CurrentProfile.CO.toUpperCase();
                            String myBranch = GENESIS.CurrentProfile.BRANCH.toUpperCase();
                            if(m!=null){

                                // A stock adjustment is booked only for a positive quantity. Zero
                                // or negative goes straight to the barcode import.
                                if (ONHAND > 0) {
                                    STKDocHdr myHdr = new STKDocHdr();
                                    myHdr.CO = GENESIS.CurrentProfile.CO;
                                    myHdr.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    myHdr.FromBranch = myHdr.BRANCH;
                                    myHdr.ToBranch = myHdr.BRANCH;

                                    // The same warehouse is used on both sides because the
                                    // adjustment stays within one branch and warehouse.
                                    myHdr.FromWH = Utils.Number_Map_String(GENESIS.BR_Param, 2);
                                    myHdr.ToWH = myHdr.FromWH;

                                    myHdr.TxTp = "STKADJ";
                                    myHdr.Details = "Stock Adjustment";
                                    myHdr.Status = "C";
                                    myHdr.StockTake = "N";
                                    myHdr.AdjReason = "STOCKITEM";

                                    myHdr.TranDate = GENESIS.dateFormat.format(new Date());
                                    myHdr.AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));

                                    myHdr.CreateDate = GENESIS.dateFormat.format(new Date());
                                    myHdr.CreateTime = GENESIS.timeFormat.format(new Date());
                                    myHdr.CreateUser = session.USERCODE;
                                    myHdr.CreateMacID = GENESIS.DEVICE_ID;

                                    List<STKDocDet> details = new ArrayList<>();

                                    STKDocDet myDet = new STKDocDet();
                                    myDet.Quantity = ONHAND;
                                    myDet.CO = myHdr.CO;
                                    myDet.BRANCH = myHdr.BRANCH;
                                    myDet.StockCode = m.STOCKCODE;
                                    myDet.LinkCode = m.LINKCODE;
                                    myDet.AdjustType = "A";
                                    myDet.CaptureType = "A";
                                    myDet.TxTp = "STKADD";
                                    myDet.Status = "9";

                                    myDet.VATCode = m.VATCODE;
                                    myDet.VATRate = Utils.sld_GetVATRate(myDB, myDet.VATCode);
                                    myDet.Description1 = m.DESCRIPTION1;
                                    myDet.Description2 = m.DESCRIPTION2;
                                    myDet.BarCode = m.BARCODE;

                                    // The line is valued at the item's last cost incl. The PRICE
                                    // and COST typed into the dialog are not used in the
                                    // adjustment.
                                    myDet.Price = m.LastCostIncl;

                                    myDet.CaptureQty = ONHAND;
                                    myDet.Units = m.UNITS;
                                    myDet.LineNo = 1;

                                    // Units has a floor of 1 so that LinkQty never becomes 0. For
                                    // example, Quantity 5 with Units 0 gives LinkQty 5, and with
                                    // Units 12 it gives 60.
                                    if (myDet.Units <= 0) {
                                        myDet.Units = 1;
                                    }
                                    myDet.LinkQty = myDet.Quantity * myDet.Units;
                                    myDet.Onhand = 0;
                                    myDet.Onhand2 = 0;
                                    myDet.LastCostExcl = m.LastCostExcl;
                                    myDet.LastCostIncl = m.LastCostIncl;

                                    // The totals come from last cost times quantity, for example
                                    // 11.50 × 4 = 46.00 incl. VAT is taken as the difference, so
                                    // excl plus VAT always equals incl.
                                    myDet.TotalIncl = myDet.LastCostIncl * myDet.Quantity;
                                    myDet.TotalExcl = Utils.CalculateExcl(myDet.TotalIncl, myDet.VATRate);
                                    myDet.TotalVAT = myDet.TotalIncl - myDet.TotalExcl;


                                    myDet.AvgCostExcl = m.AvgCostExcl;
                                    myDet.AvgCostIncl = m.AvgCostIncl;
                                    myDet.SuppCode = m.SUPPCODE;
                                    myDet.StockType = m.STOCKTYPE;

                                    myDet.Sqmbox = m.SQMBOX;

                                    myDet.RebAmnt = m.LastRebateExcl;
                                    myDet.LineibtRebate = m.LastRebateExcl;
                                    myDet.Rebavgamnt = m.AvgRebateExcl;
                                    myDet.Virtualcard = m.VirtualCard;
                                    myDet.IBTType = "N";
                                    myDet.SizeItem = m.SIZEITEM;
                                    myDet.SerialTrack = m.SERIALTRACK;
                                    myDet.TileItem = m.TILEITEM;
                                    myDet.TileBatchTrack = m.TileBatchTrack;
                                    details.add(myDet);

                                    // The header totals mirror the single detail line, and
                                    // DetailLines must match the size of the details list.
                                    myHdr.DetailLines = 1;
                                    myHdr.TotalIncl = myDet.TotalIncl;
                                    myHdr.TotalExcl = myDet.TotalExcl;
                                    myHdr.DocVAT = myDet.TotalVAT;
                                    myHdr.Reference = "NEW ITEM";

                                    documentDB saveDB = new documentDB(curActivity);
                                    // The adjustment is saved before the alternative barcodes are
                                    // fetched. If the barcode import later throws, this document
                                    // stays saved while the result code becomes "EX" and the
                                    // dialog only shows the error.
                                    docUtil.SaveSTKDoc(myDB, saveDB, STKDB, myHdr, details, session.USERCODE);

                                    //Complete STKADJ

                                }


                                //ALT BARCODES
                                String WHERE = " WHERE EXISTS(SELECT S0.[RECID] FROM [GSMMASTER] S0 WITH(NOLOCK) WHERE S0.[STOCKCODE]=T0.[STOCKCODE] AND S0.[LINKCODE]=T0.[LINKCODE] ) ";
                                // The same WHERE clause drives the count and every page query, so
                                // the page total matches the rows fetched. It keeps only
                                // alternative barcodes of this stock and link code whose pair also
                                // exists in GSMMASTER.
                                WHERE += " AND T0.[STOCKCODE]=" + Utils.QuotedStr(m.STOCKCODE);
                                WHERE += " AND T0.[LINKCODE]=" + Utils.QuotedStr(m.LINKCODE) + " ";
                                WHERE += " ";

                                JsonObject ctJSON = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' " +
                                        "  FROM [GSMALTBARCODES] T0 WITH(NOLOCK)" + WHERE, "T");
                                int CT = 0;
                                // CT stays 0 if the call returns null, if CODE is not "0", or if
                                // RESULT is not an array. If several rows come back, the last
                                // row's TOT wins.
                                if ((ctJSON != null) && Utils.JSON_String(ctJSON, "CODE").equalsIgnoreCase("0")) {
                                    if (ctJSON.get("RESULT") instanceof JsonArray) {
                                        JsonArray rsArr = ctJSON.getAsJsonArray("RESULT");
                                        for (int r = 0; r < rsArr.size(); r++) {
                                            JsonObject obj = rsArr.get(r).getAsJsonObject();
                                            if (obj != null) {
                                                CT = Utils.JSON_Int(obj, "TOT");
                                            }
                                        }
                                    }
                                }

                                // fetched in pages of 1000 rows
                                int totPage = ((int) Math.ceil((double) CT / 1000));
                                // totPage is ceil(CT / 1000). For example, CT 2500 gives 3 pages,
                                // and the last page holds 500 rows. CT 0 skips the loop, so no
                                // barcodes are imported.
                                for (int i = 1; i <= totPage; i++) {

                                    curActivity.dlg.StatusView(true, "Importing <strong>Alternative Barcodes[" + i + "/" + totPage + "]*1000</strong>...");

                                    // OFFSET/FETCH needs the ORDER BY, and ordering on RECID keeps
                                    // pages from overlapping. Page 1 skips 0 rows and page 3 skips
                                    // 2000.
                                    JsonObject ret = GENESIS.connection.GetSQLResultJson("SELECT  T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1] " +
                                            "  FROM [GSMALTBARCODES] T0 WITH(NOLOCK)" + WHERE + " ORDER BY T0.[RECID] " +
                                            " OFFSET (" + i + "-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;", "T");

                                    // A page that comes back null or with a non-"0" CODE is
                                    // skipped, and the loop moves on to the next page.
                                    if (ret != null) {
                                        if (Utils.JSON_String(ret, "CODE").equalsIgnoreCase("0")) {
                                            if (ret.get("RESULT") instanceof JsonArray) {

                                                JsonArray rsArr = ret.getAsJsonArray("RESULT");

                                                for (int r = 0; r < rsArr.size(); r++) {
                                                    JsonObject obj = rsArr.get(r).getAsJsonObject();
                                                    if (obj != null) {
                                                        STKAltBarcode f = JSONObjectConvert.JSON2ALTBARCDOE(obj);
                                                        // Rows with an empty barcode are not stored. CO and
                                                        // BRANCH are replaced with the uppercased profile
                                                        // values from above.
                                                        if (!f.BARCODE.isEmpty()) {
                                                            f.CO = myCO;
                                                            f.BRANCH = myBranch;
                                                            STKDB.updateSTKAltBarcodes(f);

                                                        }
                                                    }
                                                }

                                            }


                                        } else {
                                            Utils.JSON_String(ret, "MESSAGE");
                                        }
                                    }
                                }

                                //END ALT BARCODES



                                objMap.append(0, "0");
                                objMap.append(1, "Done");

                                return objMap;


                            }else{
                                objMap.append(0, "X");
                                objMap.append(1, "Whoops, Stock Not Found From Global...Contact Administrator!");
                                return objMap;
                            }

                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            // Exceptions are turned into a result map so onNext can show the
                            // message. onError therefore only ever clears the status view.
                            objMap.append(0, "EX");
                            objMap.append(1, ex.getMessage());
                            return objMap;
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<SparseArray<String>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull SparseArray<String> objMap) {
                        curActivity.dlg.StatusView(false, "");
                        try {
                            // Only code "0" continues. Any other code shows the message from key
                            // 1.
                            if (Utils.Number_Map_String(objMap, 0).equalsIgnoreCase("0")) {

                                if (m != null) {



                                    // The entered price and cost are applied to m only after the
                                    // background work succeeds. CO and BRANCH are overwritten with
                                    // the current profile.
                                    m.CO = GENESIS.CurrentProfile.CO;
                                    m.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    m.DEFAULT_INCL = PRICE;
                                    m.LastCostIncl = COST;



                                    // An empty description stops UpdateStock, even though the
                                    // adjustment and barcodes are already saved by this point.
                                    if(!m.DESCRIPTION1.isEmpty()){

                                        UpdateStock(add2cart, m, "NEWSTKMST",swtIncludeFam.isChecked());

                                    }else{
                                        curActivity.dlg.ErrorDialog("Whoops, Stock Description Missing!");
                                    }

                                } else {
                                    curActivity.dlg.ErrorDialog("Whoops, Stock Not Found From Global...Contact Administrator!");
                                }
                            } else {
                                curActivity.dlg.ErrorDialog(Utils.Number_Map_String(objMap, 1));
                            }
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // No message is shown here, only the status view is cleared.
                        curActivity.dlg.StatusView(false, "");
                    }
                });
            } catch (Exception ex) {
                // This catches the requireNonNull failure on null field text and any parse errors,
                // so the dialog stays open.
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }
        });

        String DialogText = "Import Stock";


        dlg_title.setText(Utils.fromHtml(DialogText));


        txtPrice.setOnClickListener(v -> {

            try {
                // The keyboard opens with the field's current value. On code "0", key 2 holds the
                // new value. The cost and on-hand fields follow the same pattern.
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtPrice.getHint()).toString(), true,  Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> objMap) {

                        String resCode = Utils.Number_Map_String(objMap, 0);
                        String resMessage = Utils.Number_Map_String(objMap, 1);
                        String value = Utils.Number_Map_String(objMap, 2);

                        if (resCode.equalsIgnoreCase("0")) {

                            txtPrice.setText(value);
                        } else {
                            curActivity.dlg.ErrorDialog(resMessage);
                        }

                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }

        });


        txtCost.setOnClickListener(v -> {

            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtCost.getHint()).toString(), true,  Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> objMap) {

                        String resCode = Utils.Number_Map_String(objMap, 0);
                        String resMessage = Utils.Number_Map_String(objMap, 1);
                        String value = Utils.Number_Map_String(objMap, 2);

                        if (resCode.equalsIgnoreCase("0")) {

                            txtCost.setText(value);
                        } else {
                            curActivity.dlg.ErrorDialog(resMessage);
                        }

                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }

        });


        txtOnHand.setOnClickListener(v -> {

            try {
                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtOnHand.getHint()).toString(), true,  Utils.String2Double(Objects.requireNonNull(txtOnHand.getText()).toString()), new ActionListenerCallback() {
                    @Override
                    public void onActionComplete(SparseArray<String> objMap) {

                        String resCode = Utils.Number_Map_String(objMap, 0);
                        String resMessage = Utils.Number_Map_String(objMap, 1);
                        String value = Utils.Number_Map_String(objMap, 2);

                        if (resCode.equalsIgnoreCase("0")) {

                            txtOnHand.setText(value);
                        } else {
                            curActivity.dlg.ErrorDialog(resMessage);
                        }

                    }

                    @Override
                    public void onActionError(Throwable ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                });
            } catch (Exception ex) {
                curActivity.dlg.ErrorDialog(ex.getMessage());
            }

        });


        // The dialog is shown first so the price keyboard opened below appears over it.
        dialog_new.show();


        if (m != null) {
            // A missing or non-positive default price opens the price keyboard straight away.
            if (m.DEFAULT_INCL  <= 0.0) {
                txtPrice.performClick();
            }
        }

    }

}
