package za.co.melsania.standalonetill.views.ui;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.standalonetill.R;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.STKAltBarcode;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.TemplateStore;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;

public class StockListFragment extends Fragment {
    private MyAppActivity curActivity;
    LOCAL_SESSION session;
    hubDB mDB;
    TemplateStore mTEMPLATE;
    stockDB myDB;
    final DocumentUtil documentUtil = new DocumentUtil();

    GenesisDialog dialog_new;

    /**
     * Opens the import dialog for one stock master. On confirm, a positive on-hand quantity is
     * booked as a stock adjustment, the item's alternative barcodes are pulled page by page, and
     * the master is saved with the entered price and cost.
     */
    void NewStock(STKMaster CURMST) {
        //Check Records Count
        if (mTEMPLATE != null && mTEMPLATE.MaxStock != 0){
            // Counts the stock masters of the current profile's CO and branch.
            int totstk = myDB.Total_STKMasters(0, GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, "", new String[0]);
            if (mTEMPLATE.MaxStock < totstk){
                curActivity.dlg.ErrorDialog("Maximum Records Reached!");
                return;
            }
        }

        // The field is replaced on every call. Only the most recently opened dialog is held.
        dialog_new = new GenesisDialog(curActivity, Gravity.CENTER);
        dialog_new.setContentView(R.layout.dialog_new_stock);

        TextView title = dialog_new.findViewById(R.id.title);
        TextView message = dialog_new.findViewById(R.id.message);
        TextInputEditText txtPrice = dialog_new.findViewById(R.id.txtPrice);
        TextInputEditText txtCost = dialog_new.findViewById(R.id.txtCost);
        TextInputEditText txtOnHand = dialog_new.findViewById(R.id.txtOnHand);
        Switch swtIncludeFam = dialog_new.findViewById(R.id.swtIncludeFam);
        ImageButton btnClose = dialog_new.findViewById(R.id.btnClose);
        // Closing only dismisses the dialog. Nothing is saved.
        btnClose.setOnClickListener(v->{
            dialog_new.dismiss();
        });

        Button button = dialog_new.findViewById(R.id.button);
        StringBuilder sb = new StringBuilder();

        // With no master, the message and the price and cost fields keep their layout defaults.
        if (CURMST != null){
            sb.append("Stock Code: <b>").append(CURMST.STOCKCODE).append("</b><br>");
            if (!CURMST.LINKCODE.isEmpty()){
                sb.append("Link Code: <b>").append(CURMST.LINKCODE).append("</b><br>");
            }
            if (!CURMST.BARCODE.isEmpty()){
                sb.append("Barcode: <b>").append(CURMST.BARCODE).append("</b><br>");
            }
            sb.append("<b>").append(CURMST.DESCRIPTION1).append("</b>");

            message.setText(Utils.fromHtml(sb.toString()));
            txtPrice.setText(Utils.formatDecimal(CURMST.DEFAULT_INCL));
            txtCost.setText(Utils.formatDecimal(CURMST.LastCostIncl));
        }
        button.setOnClickListener(v->{
            try{
                double NumOnHand = Utils.String2Int(Objects.requireNonNull(txtOnHand.getText()).toString());
                double NumPrice = Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString());
                double NumCost = Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString());
                // The status view shown here is hidden again in onNext or onError.
                curActivity.dlg.StatusView(true,"Importing Stock...");
                Observable<SparseArray<String>> observable = Observable.fromCallable(()->{
                    SparseArray<String> arrayData = new SparseArray<>();
                    try{
                        GENESIS.API_LICENSE_SKIP = "Y";
                        int Total_SQL = 0;

                        String uCO = GENESIS.CurrentProfile.CO.toUpperCase();
                        String uBR = GENESIS.CurrentProfile.BRANCH.toUpperCase();

                        //Check If Stock Found
                        if (CURMST != null){

                            //Stock Adjust Qty
                            if (NumOnHand > 0){
                                //Save Document Header
                                STKDocHdr docHdr = new STKDocHdr();
                                // This is reached only for a positive on-hand quantity. Zero or
                                // negative skips the adjustment document, but the alternative
                                // barcodes below are still imported.
                                docHdr.CO = GENESIS.CurrentProfile.CO;
                                docHdr.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                docHdr.FromBranch = docHdr.BRANCH;
                                docHdr.ToBranch = docHdr.BRANCH;
                                docHdr.FromWH = session.DEFWH;
                                // When the session has no default warehouse, entry 2 of the branch
                                // parameters is used. The same warehouse is both source and
                                // target.
                                if (docHdr.FromWH.isEmpty()) docHdr.FromWH = Utils.Number_Map_String(GENESIS.BR_Param,2);
                                docHdr.ToWH = docHdr.FromWH;

                                docHdr.TxTp = "STKADJ";
                                docHdr.Details = "Stock Adjustment";
                                docHdr.Status = "C";
                                docHdr.StockTake = "N";
                                docHdr.AdjReason = "STOCKITEM";

                                docHdr.TranDate = GENESIS.dateFormat.format(new Date());
                                docHdr.AP = Utils.String2Int(GENESIS.APFormat.format(new Date()));
                                docHdr.CreateDate = GENESIS.dateFormat.format(new Date());
                                docHdr.CreateTime = GENESIS.timeFormat.format(new Date());
                                docHdr.CreateUser = session.USERCODE;
                                docHdr.CreateMacID = GENESIS.DEVICE_ID;

                                List<STKDocDet> ListDetails = new ArrayList<>();

                                STKDocDet docDet = new STKDocDet();
                                docDet.Quantity = NumOnHand;
                                docDet.CO = docHdr.CO;
                                docDet.BRANCH = docHdr.BRANCH;

                                docDet.StockCode = CURMST.STOCKCODE;
                                docDet.LinkCode = CURMST.LINKCODE;

                                docDet.AdjustType = "A";
                                docDet.CaptureType = "A";
                                docDet.TxTp = "STKADD";
                                docDet.Status = "9";
                                docDet.VATCode = CURMST.VATCODE;
                                docDet.VATRate = Utils.sld_GetVATRate(mDB, docDet.VATCode);
                                docDet.Description1 = CURMST.DESCRIPTION1;
                                docDet.Description2 = CURMST.DESCRIPTION2;
                                docDet.BarCode = CURMST.BARCODE;
                                // The line is priced at the master's last cost, not at the entered
                                // selling price. The cost typed in the dialog is applied to CURMST
                                // only later, in onNext, so the adjustment uses the cost the
                                // master had before this dialog.
                                docDet.Price = CURMST.LastCostIncl;
                                docDet.CaptureQty = NumOnHand;
                                docDet.Units = CURMST.UNITS;
                                docDet.LineNo = 1;
                                // A unit count of zero or less is treated as 1, so LinkQty is
                                // never zero or negative for a positive quantity. For example, 5
                                // at 0 units gives LinkQty 5, and 5 at 12 units gives 60.
                                if (docDet.Units <= 0) docDet.Units = 1;
                                docDet.LinkQty = (docDet.Quantity * docDet.Units);
                                docDet.Onhand = 0;
                                docDet.Onhand2 = 0;
                                docDet.LastCostExcl = CURMST.LastCostExcl;
                                docDet.LastCostIncl = CURMST.LastCostIncl;
                                // Line totals come from the inclusive cost. For example, a cost of
                                // 11.50 with a quantity of 4 gives a TotalIncl of 46.00. VAT is
                                // taken as the difference, so TotalExcl plus TotalVAT always
                                // equals TotalIncl.
                                docDet.TotalIncl = (docDet.LastCostIncl * docDet.Quantity);
                                docDet.TotalExcl = Utils.CalculateExcl(docDet.TotalIncl, docDet.VATRate);
                                docDet.TotalVAT = (docDet.TotalIncl - docDet.TotalExcl);

                                docDet.AvgCostExcl = CURMST.AvgCostExcl;
                                docDet.AvgCostIncl = CURMST.AvgCostIncl;
                                docDet.SuppCode = CURMST.SUPPCODE;
                                docDet.StockType = CURMST.STOCKTYPE;
                                docDet.Sqmbox = CURMST.SQMBOX;
                                docDet.RebAmnt = CURMST.LastRebateExcl;
                                docDet.LineibtRebate = CURMST.LastRebateExcl;
                                docDet.Rebavgamnt = CURMST.AvgRebateExcl;
                                docDet.Virtualcard = CURMST.VirtualCard;

                                //Default
                                docDet.IBTType = "N";

                                docDet.SizeItem = CURMST.SIZEITEM;
                                docDet.SerialTrack = CURMST.SERIALTRACK;
                                docDet.TileItem = CURMST.TILEITEM;
                                docDet.TileBatchTrack = CURMST.TileBatchTrack;

                                ListDetails.add(docDet);

                                // The header totals are copied from the single detail line. If
                                // more lines are ever added, these values must become sums.
                                docHdr.DetailLines = 1;
                                docHdr.TotalIncl = docDet.TotalIncl;
                                docHdr.TotalExcl = docDet.TotalExcl;
                                docHdr.DocVAT = docDet.TotalVAT;
                                docHdr.Reference = "NEW ITEM";

                                documentDB docDB = new documentDB(curActivity);
                                documentUtil.SaveSTKDoc(mDB, docDB, myDB, docHdr, ListDetails, session.USERCODE);
                            }

                            //AltBarcodes -------------------------------------------------------------------------------------
                            StringBuilder stringBuilder = new StringBuilder();
                            // Only alternative barcodes whose stock code and link code pair also
                            // exists in GSMMASTER are counted and fetched. The same clause is used
                            // for the count and for every page.
                            stringBuilder.append(" WHERE ").append("EXISTS(SELECT S0.[RECID] FROM [GSMMASTER] S0 WITH(NOLOCK) WHERE S0.[STOCKCODE]=T0.[STOCKCODE] AND S0.[LINKCODE]=T0.[LINKCODE] )");

                            stringBuilder.append("  AND ").append("T0.[STOCKCODE]=").append(Utils.QuotedStr(CURMST.STOCKCODE));
                            stringBuilder.append(" AND ").append("T0.[LINKCODE]=").append(Utils.QuotedStr(CURMST.LINKCODE));

                            stringBuilder.append("  ");

                            // The rows are counted first so the page count is known before
                            // fetching. Total_SQL stays 0 if the call returns null, CODE is not
                            // "0", or RESULT is not an array, and then no barcodes are fetched.
                            JsonObject jsonObject = GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT'   FROM [GSMALTBARCODES] T0 WITH(NOLOCK)" + stringBuilder,"T");
                            if (jsonObject != null){
                                if (Utils.JSON_String(jsonObject, "CODE").equalsIgnoreCase("0")){
                                    JsonElement results = jsonObject.get("RESULT");
                                    if (results instanceof JsonArray){
                                        JsonArray jsonArray = jsonObject.getAsJsonArray("RESULT");
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            JsonObject data = jsonArray.get(i).getAsJsonObject();
                                            if (data != null){
                                                Total_SQL = Utils.JSON_Int(data, "TOT");
                                            }
                                        }
                                    }
                                }
                            }
                            // The page size is used both in OFFSET/FETCH and in the page count, so
                            // change it in one place only.
                            int nLimit = 1000;
                            // Number of pages, rounded up. For example, 2,350 barcodes with a
                            // limit of 1000 give 3 pages. A count of 0 gives 0 pages, so the fetch
                            // loop is skipped entirely.
                            int total_pages = (int) Math.ceil((double)Total_SQL/nLimit);
                            // Fetch the alternative barcodes page by page
                            for (int i = 1; i <= total_pages; i++) {
                                // The "*1000" in this text is fixed and does not follow nLimit.
                                curActivity.dlg.StatusView(true,"Importing <strong>Alternative Barcodes[" + i +"/" + total_pages + "]*1000</strong>...");
                                // Pages are fetched in RECID order so each OFFSET/FETCH window is
                                // stable and no row is repeated or skipped. SQL Server needs the
                                // ORDER BY for OFFSET to work. The server computes the offset,
                                // e.g. page 1 starts at row 0 and page 3 at row 2000.
                                jsonObject = GENESIS.connection.GetSQLResultJson("SELECT  T0.[STOCKCODE], T0.[LINKCODE], T0.[BARCODE], T0.[DESCRIPTION1]   FROM [GSMALTBARCODES] T0 WITH(NOLOCK)" + stringBuilder + " ORDER BY T0.[RECID]  OFFSET (" + (i) + "-1)*" + nLimit + " ROWS FETCH NEXT " + nLimit + " ROWS ONLY;","T");
                                if (jsonObject != null){
                                    if (Utils.JSON_String(jsonObject, "CODE").equalsIgnoreCase("0")){
                                        JsonElement results = jsonObject.get("RESULT");
                                        if (results instanceof JsonArray){
                                            JsonArray jsonArray = jsonObject.getAsJsonArray("RESULT");
                                            for (int y = 0; y < jsonArray.size(); y++) {
                                                JsonObject data = jsonArray.get(y).getAsJsonObject();
                                                if (data != null){
                                                    STKAltBarcode mBarcode = JSONObjectConvert.JSON2ALTBARCDOE(data);
                                                    // Rows with an empty barcode are dropped. CO and
                                                    // BRANCH are overwritten with the upper-cased
                                                    // profile values from above, whatever the remote row
                                                    // held.
                                                    if (!mBarcode.BARCODE.isEmpty()){
                                                        mBarcode.CO = uCO;
                                                        mBarcode.BRANCH = uBR;
                                                        myDB.updateSTKAltBarcodes(mBarcode);
                                                    }
                                                }
                                            }
                                            if (jsonArray.size() < nLimit){
                                            }
                                        }
                                    } else {
                                        String _MESSAGE = Utils.JSON_String(jsonObject, "MESSAGE");
                                    }
                                }
                            }
                            //-------------------------------------------------------------------------------------------------
                            //Result
                            arrayData.append(0,"0");
                            arrayData.append(1,"Done");
                        } else {
                            // A null master opens the dialog with empty fields. The import then
                            // always ends here with "X", and nothing is saved.
                            arrayData.append(0,"X");
                            arrayData.append(1, "Whoops, Stock Not Found From Global...Contact Administrator!");
                        }
                    } catch (Exception ex){
                        ex.fillInStackTrace();
                        // Exceptions are returned as an "EX" result instead of being thrown, so
                        // they reach onNext and show as an error dialog. onError only hides the
                        // status view.
                        arrayData.append(0,"EX");
                        arrayData.append(1,ex.getMessage());
                    }
                    return arrayData;
                });
                // Database and network work run on the io scheduler. Dialogs and the status view
                // are updated back on the main thread.
                observable.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<SparseArray<String>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(SparseArray<String> arrayData) {
                                curActivity.dlg.StatusView(false,"");
                                try{
                                    String ErrorCode = Utils.Number_Map_String(arrayData,0);
                                    if (!ErrorCode.equalsIgnoreCase("0")){
                                        curActivity.dlg.ErrorDialog(Utils.Number_Map_String(arrayData,1));
                                        return;
                                    }
                                    //Check If Stock Found
                                    if (CURMST == null){
                                        curActivity.dlg.ErrorDialog("Whoops, Stock Not Found From Global...Contact Administrator!");
                                        return;
                                    }
                                    // The price and cost entered in the dialog are applied to the
                                    // master only after the background work has finished, together
                                    // with the current profile's CO and BRANCH.
                                    CURMST.CO = GENESIS.CurrentProfile.CO;
                                    CURMST.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    CURMST.DEFAULT_INCL = NumPrice;
                                    CURMST.LastCostIncl = NumCost;

                                    // By this point the adjustment document and barcodes are
                                    // already stored. A missing description stops only
                                    // UpdateStock.
                                    if (CURMST.DESCRIPTION1.isEmpty()){
                                        curActivity.dlg.ErrorDialog("Whoops, Stock Description Missing!");
                                        return;
                                    }

                                    UpdateStock(CURMST, "NEWSTKMST", swtIncludeFam.isChecked());

                                } catch (Exception ex){
                                    curActivity.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                curActivity.dlg.StatusView(false,"");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            } catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
            }

        });
        title.setText(Utils.fromHtml("Import Stock"));

        // The number keyboard reports success with "0" in slot 0 and the entered value in slot 2.
        // Any other code shows the text from slot 1.
        txtPrice.setOnClickListener(v->{
            try{
                Utils.OpenNumberKeyboard(
                        curActivity
                        ,18
                        , Objects.requireNonNull(txtPrice.getHint()).toString()
                        ,true
                        ,Utils.String2Double(Objects.requireNonNull(txtPrice.getText()).toString())
                        ,new ActionListenerCallback(){

                            @Override
                            public void onActionComplete(SparseArray<String> arrayData) {
                                String ErrorCode = Utils.Number_Map_String(arrayData, 0);
                                String ErrorDesc = Utils.Number_Map_String(arrayData, 1);
                                String ReturnData = Utils.Number_Map_String(arrayData, 2);
                                if (ErrorCode.equalsIgnoreCase("0")){
                                    txtPrice.setText(ReturnData);
                                    return;
                                }
                                curActivity.dlg.ErrorDialog(ErrorDesc);
                            }

                            @Override
                            public void onActionError(Throwable th) {
                                curActivity.dlg.ErrorDialog(th.getMessage());
                            }
                        });
            } catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        // Same keyboard handling as the price field, but it writes back to the cost field.
        txtCost.setOnClickListener(v->{
            try{
                Utils.OpenNumberKeyboard(
                        curActivity
                        ,18
                        , Objects.requireNonNull(txtCost.getHint()).toString()
                        ,true
                        ,Utils.String2Double(Objects.requireNonNull(txtCost.getText()).toString())
                        ,new ActionListenerCallback(){

                            @Override
                            public void onActionComplete(SparseArray<String> arrayData) {
                                String ErrorCode = Utils.Number_Map_String(arrayData, 0);
                                String ErrorDesc = Utils.Number_Map_String(arrayData, 1);
                                String ReturnData = Utils.Number_Map_String(arrayData, 2);
                                if (ErrorCode.equalsIgnoreCase("0")){
                                    txtCost.setText(ReturnData);
                                    return;
                                }
                                curActivity.dlg.ErrorDialog(ErrorDesc);
                            }

                            @Override
                            public void onActionError(Throwable th) {
                                curActivity.dlg.ErrorDialog(th.getMessage());
                            }
                        });
            } catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });
        // Same keyboard handling as the price field, but it writes back to the on-hand field.
        txtOnHand.setOnClickListener(v->{
            try{
                Utils.OpenNumberKeyboard(
                        curActivity
                        ,18
                        , Objects.requireNonNull(txtOnHand.getHint()).toString()
                        ,true
                        ,Utils.String2Double(Objects.requireNonNull(txtOnHand.getText()).toString())
                        ,new ActionListenerCallback(){

                            @Override
                            public void onActionComplete(SparseArray<String> arrayData) {
                                String ErrorCode = Utils.Number_Map_String(arrayData, 0);
                                String ErrorDesc = Utils.Number_Map_String(arrayData, 1);
                                String ReturnData = Utils.Number_Map_String(arrayData, 2);
                                if (ErrorCode.equalsIgnoreCase("0")){
                                    txtOnHand.setText(ReturnData);
                                    return;
                                }
                                curActivity.dlg.ErrorDialog(ErrorDesc);
                            }

                            @Override
                            public void onActionError(Throwable th) {
                                curActivity.dlg.ErrorDialog(th.getMessage());
                            }
                        });
            } catch (Exception e){
                curActivity.dlg.ErrorDialog(e.getMessage());
            }
        });

        dialog_new.show();
        // After the dialog is shown, a master with no positive selling price opens the price
        // keyboard straight away.
        if (CURMST != null){
            if (CURMST.DEFAULT_INCL <= 0){
                txtPrice.performClick();
            }
        }


    }


}
