/*
 * Handles the result the till terminal gets back from an activity it launched. It reads the Status
 * and message extras and dispatches on the lower-cased status. The handler keeps a
 * TerminalActivity and works only through that activity's fields and methods: it replaces the
 * session, sets the current debtor and document, and calls refresh, save, import and
 * stock-validation methods. For status 0 the extras are taken in a fixed order: debtor, then a
 * single trolley item or stock master(s), then document import by DOC_TYPE, then a document save
 * when CODE is present. A list of stock masters is loaded off the main thread and handed to
 * StockImportObserver, which finishes the import on the main thread.
 */
package za.co.melsania.standalonetill.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CheckItem;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.TrolleyItem;
import za.co.melsania.standalonetill.control.TILL_UTIL;

/**
 * Acts as an ActivityResultCallback, so onActivityResult runs for each result delivered to it.
 * StockImportObserver gets its terminal through the handler it is built with.
 */
class ActivityResultHandler implements ActivityResultCallback<ActivityResult> {

    /**
     * The terminal whose state the status branches read and change. StockImportObserver reads the
     * same terminal through this field.
     */
    final TerminalActivity terminal;

    ActivityResultHandler(final TerminalActivity activity){
        terminal = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {

        // Any exception is caught at the end, which hides the status view and shows an error dialog.
        try {

            TrolleyItem trolleyItem;

            // The status view is shown before the result is inspected. It is hidden again at the
            // normal exit, on the two trolley-item returns and in the outer catch.
            terminal.dlg.StatusView(true,"Please Wait...");
            // The session is rebuilt from the current activity before the result code is checked,
            // so a cancelled result also gets a fresh session.
            terminal.session = new LOCAL_SESSION(terminal.curActivity);

            if(result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                terminal.session = new LOCAL_SESSION(terminal.curActivity);
                // The result intent may be null when the launched activity set none. Extras then
                // stay null and nothing is dispatched, though the status view is still hidden at
                // the end.
                Bundle extras = (data != null) ? data.getExtras() : null;

                if (extras != null){

                    // msg starts empty so the isEmpty checks below are false when no message key
                    // is sent. MSG is read after Message, so when both are present MSG wins. A key
                    // present with a null value leaves msg or status null, and the requireNonNull
                    // calls then throw into the outer catch.
                    String msg = "";
                    // An absent Status key leaves this empty, and an empty string matches no case,
                    // so it falls to default.
                    String status = "";
                    if (extras.containsKey("Status")){
                        status = extras.getString("Status");
                    }
                    if (extras.containsKey("Message")){
                        msg = extras.getString("Message");
                    }
                    if (extras.containsKey("MSG")){
                        msg = extras.getString("MSG");
                    }

                    // Matching ignores case through toLowerCase, so "DONE" or "Paid" still match
                    // their cases.
                    switch (Objects.requireNonNull(status).toLowerCase()) {
                        // The trolley view is refreshed before the document is completed through
                        // DocDone.
                        case "done": {
                            terminal.RefreshMethod();
                            terminal.DocDone();
                            break;
                        }
                        // A non-empty message gives a success dialog, then the view refreshes. No
                        // document or stock extras are read on this path.
                        case "paid": {
                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                terminal.dlg.SuccessDialog(msg);
                            }
                            terminal.RefreshMethod();
                            break;
                        }
                        // Passes Status "0" and the received message back as the terminal's own
                        // result, then finishes the current activity. Whatever launched the
                        // terminal therefore sees a success carrying that message.
                        case "x-1": {
                            Intent it = new Intent();
                            it.putExtra("Status", "0");
                            it.putExtra("MSG", msg);
                            terminal.setResult(Activity.RESULT_OK, it);
                            terminal.curActivity.finish();
                            break;
                        }
                        // Finishes the current activity without setting a result of its own.
                        case "x":
                            terminal.curActivity.finish();
                            break;
                        // Only shows the message as an error. Nothing is refreshed.
                        case "1":
                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                terminal.dlg.ErrorDialog(msg);
                            }
                            break;
                        // Only calls DB_INI on the terminal.
                        case "xx":
                            terminal.DB_INI();
                            break;
                        // The main path: each extra key below is checked in turn and acted on when
                        // present.
                        case "0": {
                            if (extras.containsKey("DEBMASTER")) {
                                // The bundle value is cast to DEBMaster. A value of another type
                                // throws ClassCastException into the outer catch.
                                DEBMaster ac = (DEBMaster) extras.get("DEBMASTER");
                                if (ac != null) {
                                    // The debtor is stored before its status is checked, so a
                                    // blocked account below is still left as curDebtor.
                                    terminal.curDebtor = ac;
                                    // Status checks apply only to accounts other than
                                    // DEF_CASH_ACCOUNT, compared ignoring case. The cash account
                                    // always reaches the document copy.
                                    if (!terminal.curDebtor.Account.equalsIgnoreCase(terminal.DEF_CASH_ACCOUNT)) {
                                        // Each blocked status (T, I, H, C or X) sends back Status
                                        // 1, PATH MENU, an empty DEBMaster and a message naming
                                        // the account. It then finishes the current activity and
                                        // returns, so no document fields are copied and the status
                                        // view is not hidden here.
                                        if ((terminal.curDebtor.Status.equalsIgnoreCase("T"))) { // TEMPORARY STOP
                                            Intent it = new Intent();
                                            it.putExtra("Status", "1");
                                            it.putExtra("PATH", "MENU");
                                            it.putExtra("DEBMaster", new DEBMaster());
                                            it.putExtra("MSG", "Debtor Account " + terminal.curDebtor.Account + "'s Status is Temporary Stop (Supervisor).");
                                            terminal.curActivity.setResult(Activity.RESULT_OK, it);
                                            terminal.curActivity.finish();
                                            return;
                                        }
                                        if ((terminal.curDebtor.Status.equalsIgnoreCase("I"))) { // INACTIVE
                                            Intent it = new Intent();
                                            it.putExtra("Status", "1");
                                            it.putExtra("PATH", "MENU");
                                            it.putExtra("DEBMaster", new DEBMaster());
                                            it.putExtra("MSG", "Debtor Account " + terminal.curDebtor.Account + "'s Status is Inactive.");
                                            terminal.curActivity.setResult(Activity.RESULT_OK, it);
                                            terminal.curActivity.finish();
                                            return;
                                        }
                                        if ((terminal.curDebtor.Status.equalsIgnoreCase("H"))) { // HOLD
                                            Intent it = new Intent();
                                            it.putExtra("Status", "1");
                                            it.putExtra("PATH", "MENU");
                                            it.putExtra("DEBMaster", new DEBMaster());
                                            it.putExtra("MSG", "Debtor Account " + terminal.curDebtor.Account + "'s Status is Hold.");
                                            terminal.curActivity.setResult(Activity.RESULT_OK, it);
                                            terminal.curActivity.finish();
                                            return;
                                        }
                                        if ((terminal.curDebtor.Status.equalsIgnoreCase("C"))) { // CLOSE
                                            Intent it = new Intent();
                                            it.putExtra("Status", "1");
                                            it.putExtra("PATH", "MENU");
                                            it.putExtra("DEBMaster", new DEBMaster());
                                            it.putExtra("MSG", "Debtor Account " + terminal.curDebtor.Account + "'s Status is Close.");
                                            terminal.curActivity.setResult(Activity.RESULT_OK, it);
                                            terminal.curActivity.finish();
                                            return;
                                        }
                                        if ((terminal.curDebtor.Status.equalsIgnoreCase("X"))) { // ARCHIVE
                                            Intent it = new Intent();
                                            it.putExtra("Status", "1");
                                            it.putExtra("PATH", "MENU");
                                            it.putExtra("MSG", "Debtor Account " + terminal.curDebtor.Account + "'s Status is ARCHIVE.");
                                            it.putExtra("DEBMaster", new DEBMaster());
                                            terminal.curActivity.setResult(Activity.RESULT_OK, it);
                                            terminal.curActivity.finish();
                                            return;
                                        }
                                    }
                                    // The document takes the debtor's name, account and contact
                                    // numbers, but its four address lines come from the branch's
                                    // postal address. The debtor's business address goes into the
                                    // delivery address.
                                    terminal.curDocument.Name = terminal.curDebtor.Name;
                                    terminal.curDocument.Address1 = terminal.curBranch.BRPostAddress1;
                                    terminal.curDocument.Address2 = terminal.curBranch.BRPostAddress2;
                                    terminal.curDocument.Address3 = terminal.curBranch.BRPostAddress3;
                                    terminal.curDocument.Address4 = terminal.curBranch.BRPostAddress4;
                                    terminal.curDocument.Account = terminal.curDebtor.Account;
                                    terminal.curDocument.Contact = terminal.curDebtor.Contact;
                                    terminal.curDocument.Telephone = terminal.curDebtor.Telephone;
                                    terminal.curDocument.CellPhone = terminal.curDebtor.CellPhone;
                                    terminal.curDocument.Fax = terminal.curDebtor.Fax;
                                    terminal.curDocument.VATNumber = terminal.curDebtor.VATNumber;
                                    terminal.curDocument.RegNo = terminal.curDebtor.CORegNo;
                                    if (terminal.curDebtor.VATIndicator.isEmpty()) {
                                        terminal.curDocument.VATIndicator = "I";
                                    } else {
                                        terminal.curDocument.VATIndicator = terminal.curDebtor.VATIndicator;
                                    }
                                    terminal.curDocument.DeliveryAddress1 = terminal.curDebtor.BusAddress1;
                                    terminal.curDocument.DeliveryAddress2 = terminal.curDebtor.BusAddress2;
                                    terminal.curDocument.DeliveryAddress3 = terminal.curDebtor.BusAddress3;
                                    terminal.curDocument.DeliveryAddress4 = terminal.curDebtor.BusAddress4;
                                }
                            }
                            double actualValue;
                            // A non-null TROLLEYITEM ends processing here. A zero quantity returns
                            // at once. Otherwise price and line total are worked out and the item
                            // is validated only if its price is non-zero; for example, quantity 2
                            // at price 0 gives the ZERO error. The import, save, dialog and
                            // refresh steps further down do not run for it.
                            if (extras.containsKey("TROLLEYITEM")) {
                                trolleyItem = (TrolleyItem) extras.get("TROLLEYITEM");
                                if (trolleyItem != null) {
                                    if (trolleyItem.Quantity == 0) {
                                        terminal.dlg.StatusView(false,"");
                                        return;
                                    }
                                    // CalculatePrice runs before CalculateLineTotal, and Price is
                                    // read only after both.
                                    TILL_UTIL.CalculatePrice(trolleyItem);
                                    TILL_UTIL.CalculateLineTotal(trolleyItem);
                                    actualValue = trolleyItem.Price;
                                    terminal.dlg.StatusView(false,"");
                                    if (actualValue != 0) {
                                        terminal.ValidateTrolleyStock(trolleyItem, false, true);
                                    }
                                    else {
                                        terminal.dlg.ErrorDialog("Price Can Not Be ZERO!");
                                    }
                                    return;
                                }
                            }
                            // A single stock master is opened for editing through EditItem. Scale
                            // items skip the trolley lookup, so they always start from a new item
                            // with quantity 0.
                            if (extras.containsKey("STKMASTER")) {
                                STKMaster mst = (STKMaster) extras.get("STKMASTER");
                                if (mst != null) {
                                    TrolleyItem olditm = null;
                                    double curqty = 0;
                                    if(!mst.SCALEITEM.equalsIgnoreCase("Y")){
                                        // Looks for an existing trolley line by stock code, link
                                        // code and barcode with split 0. Its quantity is carried
                                        // over only when its recID is positive.
                                        olditm = terminal.sDB.getTrolleyItemEditable(mst.STOCKCODE,
                                                mst.LINKCODE,
                                                mst.BARCODE,
                                                0,
                                                "");
                                        if((olditm != null) && (olditm.recID > 0)){
                                            curqty = olditm.Quantity;
                                        }
                                    }

                                    TrolleyItem itm;
                                    // A returned trolley line is reused as it is. Only when none
                                    // is found is a new item built from the master with the
                                    // document's VAT indicator and the current transaction type.
                                    if(olditm == null) {
                                        itm = Utils.GetTrolleyItem(terminal.myDB,
                                                mst,
                                                terminal.COST_METHOD,
                                                terminal.curDocument.VATIndicator,
                                                terminal.curTxTp.TxTp,
                                                curqty);
                                    }
                                    else {
                                        itm = olditm;
                                    }

                                    // The warehouse is filled only when blank, so a reused line
                                    // keeps its own warehouse.
                                    if(itm.WH.isEmpty()){
                                        itm.WH = terminal.curWH.WH;
                                    }

                                    if((olditm != null) && (olditm.recID > 0)){
                                        itm.Editable = olditm.Editable;
                                    }

                                    // The quantity is reset to the existing line's quantity, or 0.
                                    // The price code is the session's account price code unless
                                    // that is empty, in which case the terminal's PRICECODE is
                                    // used. Old and first incl/excl prices come from the master's
                                    // defaults.
                                    itm.Quantity = curqty;
                                    itm.PriceCode = ((terminal.session.ACCOUNT_PRICECODE.isEmpty())? terminal.PRICECODE : terminal.session.ACCOUNT_PRICECODE);
                                    itm.OldIncl = mst.DEFAULT_INCL;
                                    itm.OldExcl = mst.DEFAULT_EXCL;
                                    itm.Incl01 = mst.DEFAULT_INCL;
                                    itm.Excl01 = mst.DEFAULT_EXCL;
                                    terminal.EditItem(itm,false, false);
                                }
                            }
                            else if (extras.containsKey("STKMASTERS")) {
                                // StockImportObserver hides this status view when it has handled
                                // the list.
                                terminal.dlg.StatusView(true,"Importing...");
                                try {
                                    // The lookup runs on an io thread and its list is delivered on
                                    // the main thread. This method does not wait, so the steps
                                    // below and the final status-view hide can run before the
                                    // import is applied.
                                    Observable.fromCallable(() ->{
                                        List<STKMaster> stk = new ArrayList<>();
                                        // An exception inside the loop is caught here and the
                                        // masters gathered so far are returned. A failing lookup
                                        // therefore reaches the observer as a shorter or empty
                                        // list, not through onError.
                                        try {
                                            List<CheckItem> items = terminal.sDB.getCheckedItems();
                                            for (CheckItem itm : items){
                                                STKMaster mst = terminal.STKDB.getSTKMaster(
                                                        GENESIS.CurrentProfile.CO,
                                                        GENESIS.CurrentProfile.BRANCH,
                                                        terminal.PRICECODE,
                                                        terminal.session.DEFWH,
                                                        terminal.curWH.WH,
                                                        itm.STOCKCODE,
                                                        itm.LINKCODE);
                                                if(mst != null){
                                                    stk.add(mst);
                                                }
                                            }
                                        }
                                        catch (Exception e) {e.fillInStackTrace();}
                                        return stk;
                                    })
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new StockImportObserver(ActivityResultHandler.this));
                                }
                                catch (Exception ex) {
                                    terminal.dlg.ErrorDialog(ex.getMessage());
                                }
                            }

                            // PARK imports with transaction type POSPRK, while ORDER_QUOT and
                            // INVOICE use the header's own TXTP. FOR_RETURN goes through
                            // ImportReturnDocument with only the number and type. Other values,
                            // null headers and headers with an empty DocNo are ignored. A null
                            // DOC_TYPE value throws from requireNonNull into the outer catch.
                            if (extras.containsKey("DOC_TYPE")) {
                                switch (Objects.requireNonNull(extras.getString("DOC_TYPE"))) {
                                    case "PARK":
                                        if (extras.containsKey("DOCHEADER")) {
                                            DOCHeader doc = (DOCHeader) extras.get("DOCHEADER");
                                            if (doc != null) {
                                                if (!doc.DocNo.isEmpty()) {
                                                    terminal.ImportDocument(doc, Objects.requireNonNull(doc).DocNo, "POSPRK");
                                                }
                                            }
                                        }
                                        break;
                                    case "ORDER_QUOT":
                                    case "INVOICE":
                                        if (extras.containsKey("DOCHEADER")) {
                                            DOCHeader doc = (DOCHeader) extras.get("DOCHEADER");
                                            if (doc != null) {
                                                if (!doc.DocNo.isEmpty()) {
                                                    terminal.ImportDocument(doc, Objects.requireNonNull(doc).DocNo, doc.TXTP);
                                                }
                                            }
                                        }
                                        break;
                                    case "FOR_RETURN":
                                        if (extras.containsKey("DOCHEADER")) {
                                            DOCHeader doc = (DOCHeader) extras.get("DOCHEADER");
                                            if (doc != null) {
                                                if (!doc.DocNo.isEmpty()) {
                                                    terminal.ImportReturnDocument(Objects.requireNonNull(doc).DocNo, doc.TXTP);
                                                }
                                            }
                                        }
                                        break;
                                }
                            }

                            // When CODE and DOCHEADER are both present, the header replaces the
                            // terminal's current document before the save. IGNORE_SLIP reads as
                            // false when absent and is passed as SaveDocument's second argument. A
                            // null header leaves curDocument null and skips the save.
                            boolean com_fin = false;
                            if (extras.containsKey("CODE")) {
                                if (extras.containsKey("DOCHEADER")) {
                                    terminal.curDocument = (DOCHeader) extras.get("DOCHEADER");
                                    if (extras.containsKey("DOCHEADER")) {
                                        com_fin = extras.getBoolean("IGNORE_SLIP");
                                    }
                                    if (terminal.curDocument != null) {
                                        terminal.SaveDocument(terminal.curDocument, com_fin);
                                    }
                                }
                            }
                            // The success dialog comes after any import or save. Tokens are
                            // validated before the final refresh.
                            if (!Objects.requireNonNull(msg).isEmpty()) {
                                terminal.dlg.SuccessDialog(msg);
                            }
                            terminal.ValidateTokens();
                            terminal.RefreshMethod();
                            break;
                        }
                        default:
                            break;
                    }
                }
            }

            // Reached for every handled case except the early returns, including non-OK results
            // and results without extras.
            terminal.dlg.StatusView(false,"");

        }
        catch (Exception e) {
            terminal.dlg.StatusView(false,"");
            terminal.dlg.ErrorDialog(e.getMessage());
        }

    }
}
