package za.co.melsania.standalonetill.views.stk;
import android.content.Intent;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.views.widgets.GlobalTerminal;
import za.co.melsania.standalonetill.views.widgets.RecyclerTrolleyGRVAdapter;

/**
 * Screen for one stock receiving or stock return document, whose header is curHEADER, listing its
 * lines so they can be edited, deleted or matched to a stock master.
 */
public class GRVTerminalActivity extends GlobalTerminal{

    private RecyclerView listDoc;

    Button btnDone;
    private List<STKGRVDETL> resultItems;
    private STKGRVHEAD curHEADER;
    private boolean ForceLineInput;

    /**
     * Ends on the UI thread. A response code of "0" refreshes the screen. An empty code or any
     * other code shows the message as an error.
     */
    protected void CleanTransaction(){

        dlg.StatusView(true,"Please Wait...");

        // Builds a two-entry result: key 0 holds the status code ("0" means success, "E-0006"
        // means an exception) and key 1 holds the message.
        Observable<SparseArray<String>> observable = Observable.fromCallable(() -> {
            SparseArray<String> response = new SparseArray<>();
            try{
                response.put(0, "0");
                response.put(1, "Ready");
            }
            catch (Exception exception){
                exception.fillInStackTrace();
                response.put(0, "E-0006");
                response.put(1, exception.getMessage());
            }
            return response;
        });

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SparseArray<String>>() {
                    @Override            public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(SparseArray<String> response) {
                        dlg.StatusView(false,"");
                        try{
                            String Response=Utils.Number_Map_String(response,0);
                            String ResponseMessage=Utils.Number_Map_String(response,1);
                            if(Response.isEmpty()){  dlg.ErrorDialog(ResponseMessage); }
                            else{
                                boolean Status = Response.equalsIgnoreCase("0")?true:false;
                                if(Status){
                                    RefreshMethod();
                                }else{dlg.ErrorDialog(ResponseMessage);}
                            }
                        }
                        catch (Exception sv){ dlg.ErrorDialog(sv.getMessage()); }
                    }
                    @Override            public void onError(Throwable e) { dlg.ErrorDialog(e.getMessage()); }
                    @Override            public void onComplete() {        }
                });


    }

    protected void RefreshMethod() {
        try {
            // Without a header there is no document to show, so the screen closes.
            if(curHEADER==null){ curActivity.finish(); return; }

            // STKRTD documents are returns and get the red theme. Every other type is treated as
            // receiving and gets green.
            if(curHEADER.TXTP.equalsIgnoreCase("STKRTD")){
                txtLogo.setText(Utils.fromHtml("Stock Return: <strong>#"+curHEADER.GRVNO+"</strong>"));
                Utils.StatusTextColor(curActivity, Utils.getColorHex(curActivity,R.color.colorRed));
                HeaderView.setBackgroundColor(ContextCompat.getColor(curActivity, R.color.colorRed));
                txtLogo.setTextColor(ContextCompat.getColor(curActivity, R.color.colorWhite));
                btnDone.setText(Utils.fromHtml("Complete Return"));
            }
            else{
                txtLogo.setText(Utils.fromHtml("Stock Receiving: <strong>#"+curHEADER.GRVNO+"</strong>"));
                Utils.StatusTextColor(curActivity, Utils.getColorHex(curActivity,R.color.colorGreen));
                HeaderView.setBackgroundColor(ContextCompat.getColor(curActivity, R.color.colorGreen));
                txtLogo.setTextColor(ContextCompat.getColor(curActivity, R.color.colorWhite));
                btnDone.setText(Utils.fromHtml("Complete Receiving"));
            }


            resultItems = DOCDB.getSTKGRVDETLs(curHEADER.CO, curHEADER.Branch, curHEADER.TXTP, curHEADER.GRVNO);
            // dbK1 is the sum of line totals and dbK2 the sum of received quantities. For example,
            // lines with totals 10.00 and 5.50 and quantities 2 and 1.5 show a total of 15.50 and
            // 3.5 items.
            double dbK1 = 0, dbK2 = 0;
            for (STKGRVDETL pi : resultItems) {
                dbK1 += pi.RECVTOTAL;
                dbK2 += pi.RECVQTY;
            }
            txtTotal.setText(Utils.format2Decimal(dbK1));
            txtSubTotal.setText(Utils.fromHtml("Lines: <strong>" + resultItems.size() + "</strong>" + "  |  Items: " + " <strong>" + Utils.formatWeight(dbK2) + "</strong> "));


            curActivity.lcd.SetLCDTextLines(new String[]{"Total:",Utils.format2Decimal(dbK1)});
            // The customer-facing display is optional and only updated when one is attached.
            if(presentation!=null){
                presentation.updateTotal(Utils.fromHtml(Utils.format2Decimal(dbK1)));
                presentation.updateTitle(Utils.fromHtml("Lines: <strong>" + resultItems.size() + "</strong>" + "  |  Items: " + " <strong>" + Utils.formatWeight(dbK2) + "</strong> "));
                presentation.updateImageUrl(GENESIS.Full_IMAGE_URL_360);
            }


            // A new adapter is built on every refresh, so the click positions below always index
            // the list loaded just above.
            RecyclerTrolleyGRVAdapter adapter = new RecyclerTrolleyGRVAdapter(curActivity, STKDB, resultItems, curHEADER.TAXINDICATOR, ForceLineInput,false);
            listDoc.setAdapter(adapter);
            adapter.setOnItemClickListener(new RecyclerTrolleyGRVAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    STKGRVDETL sp = resultItems.get(position);
                    if (sp != null) {
                        // Lines of stock type "H" cannot be edited.
                        if (!sp.STOCKTYPE.equalsIgnoreCase("H"))
                        {
                            EditItem(sp, true);
                        }
                        else {
                            dlg.ErrorDialog("Item Cannot be Edited!!");
                        }

                    }
                }

                @Override
                public void onUpdateClick(View view, int position,double ENQTY, int MULTIFOLD) {
                   try{

                       STKGRVDETL sp = resultItems.get(position);
                       if (sp != null &&!sp.STOCKCODE.isEmpty()) {
                           // A quantity above zero replaces the received quantity and is
                           // revalidated. Zero or less removes the line.
                           if(ENQTY>0){
                               sp.RECVQTY=ENQTY;
                               ValidateTrolleyStock(sp);
                           }
                           else{
                               DeleteTrolley(sp,true);
                           }
                       }
                   }
                   catch (Exception exception){
                       exception.fillInStackTrace();
                       dlg.ErrorDialog(exception.getMessage());
                   }
                }

                @Override
                public void onDeleteClick(View view, int position) {
                    try{

                        STKGRVDETL sp = resultItems.get(position);
                        if (sp != null &&!sp.STOCKCODE.isEmpty()) {
                                    DeleteTrolley(sp,false);
                        }
                    }
                    catch (Exception exception){
                        exception.fillInStackTrace();
                        dlg.ErrorDialog(exception.getMessage());
                    }

                }

                @Override
                public void onInfoClick(View view, int position) {

                    try{

                        STKGRVDETL sp = resultItems.get(position);
                        AutoEnrollment(sp);
                    }
                    catch (Exception exception){
                        exception.fillInStackTrace();
                    }
                }
            });

            // The record list is shown only when the document has at least one line.
            ShowRecords(!resultItems.isEmpty());

            edtStockcode.findFocus();

        }
        catch (Exception ex) {
            ex.fillInStackTrace();
            // Any failure while loading is handed back to the caller as Status "1" with the
            // message, even though the result code is RESULT_OK.
            final Intent result = new Intent();
            result.putExtra("Status", "1");
            result.putExtra("MSG", ex.getMessage());
            setResult(RESULT_OK, result);
            curActivity.finish();
        }

    }

    /**
     * Looks up a stock master for a document line on a background thread, trying each identifier
     * in turn. A match is written back to the line and then created or updated locally.
     */
    void AutoEnrollment(STKGRVDETL DELT) {

        if(DELT!=null) {

            curActivity.dlg.StatusView(true, "Looking For Stock <strong>" + DELT.DESCRIPTION1 + "</strong>");

            Observable<STKMaster> Stk = Observable.fromCallable(() -> {
                STKMaster STK = null;
                try {
                    // Skip the licence check and make sure a user code is set for the server lookups
                    String GENESISSkip = GENESIS.API_LICENSE_SKIP;
                    GENESIS.API_LICENSE_SKIP = "Y";
                    String curUser = GENESIS.CURRENT_USERCODE;
                    if (curUser.isEmpty()) {GENESIS.CURRENT_USERCODE = "T";}
                    // Lookups run in this order: stock code with link code, then supplier code
                    // with account, then barcode in the stock master, then barcode in the GSM
                    // master. The first match wins.
                    if(!DELT.STOCKCODE.isEmpty()){ STK = serverSTKConnection.SearchStkMaster(STKDB,DELT.STOCKCODE,DELT.LINKCODE); }
                    if(STK==null &&!DELT.SUPPCODE.isEmpty()){STK = serverSTKConnection.SearchStkMasterSuppcode(STKDB,DELT.SUPPCODE,DELT.Account);}
                    if(STK==null&&!DELT.BARCODE.isEmpty()){
                        STK = serverSTKConnection.SearchStkMaster(DELT.BARCODE,PRICECODE);
                        // The GSM flag routes the match to NewStock rather than UpdateStock.
                        if(STK==null){ STK = serverSTKConnection.SearchGSMMaster(DELT.BARCODE,PRICECODE); if(STK!=null){ STK.GSM = true; } }
                    }



                    // A positive received price replaces the master's last cost. The inclusive
                    // cost is derived with the VAT rate of the master's own VAT code.
                    if(STK!=null&&DELT.RECVPRICE>0 ){
                        double TAXRATE = Utils.sld_GetVATRate(myDB,STK.VATCODE);
                        STK.LastCostExcl = DELT.RECVPRICE;
                        STK.LastCostIncl  =  Utils.CalculateIncl(STK.LastCostExcl, TAXRATE);
                    }

                    // Puts back the values saved above so code running after this lookup sees them
                    // unchanged.
                    GENESIS.API_LICENSE_SKIP = GENESISSkip;
                    GENESIS.CURRENT_USERCODE = curUser;

                } catch (Exception ex) {
                    // Errors are swallowed here, so a failed lookup behaves like stock not found.
                    ex.fillInStackTrace();
                }

                return STK;
            });


            Stk.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<STKMaster>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(STKMaster STK) {
                            curActivity.dlg.StatusView(false, "");
                            try {
                                if (STK != null) {
                                    // The match is stamped with the current profile's company and
                                    // branch before it is stored.
                                    STK.CO = GENESIS.CurrentProfile.CO;
                                    STK.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                    DELT.STOCKCODE = STK.STOCKCODE;
                                    DELT.LINKCODE = STK.LINKCODE;
                                    DELT.BARCODE = STK.BARCODE;
                                    DELT.DESCRIPTION1 = STK.DESCRIPTION1;
                                    // The line is persisted with the matched identifiers before
                                    // the stock record is created or updated.
                                    DOCDB.updateSTKGRVDETL_ID(DELT);

                                    if(STK.GSM){ NewStock(false,STK); }
                                    else{ UpdateStock(false,STK,"STKMST",false); }

                                }
                                else{
                                    if(DELT.BARCODE.isEmpty()){ ManualEnrollment(DELT); }
                                    else{ dlg.ErrorDialog("Please range stock from GLOBAL"); }

                                }
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            curActivity.dlg.StatusView(false, "");
                            if(DELT.BARCODE.isEmpty()){
                                ManualEnrollment(DELT);
                            }
                            else{
                                dlg.ErrorDialog("Please range stock from GLOBAL");

                            }
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }

    }



}
