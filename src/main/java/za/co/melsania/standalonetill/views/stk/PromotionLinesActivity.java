/*
 * Maintains the detail lines of one promotion in the local stock database. The screen runs in one
 * of three modes, chosen by which header arrives in the launch extras: contract price lines for
 * stock, variant promotion lines, or combo component lines. RefreshMethod loads one page of lines
 * on an IO thread, binds a recycler adapter and rebuilds the numbered pager from the page totals
 * that stockDB leaves behind. New lines come back from the stock and variant pickers through
 * launchActivity, which either opens an edit dialog directly or first lists the lines that already
 * exist for the picked item. Saves and deletes write through stockDB, record an app trigger
 * through hubDB and reload the last page, while actImportRecord pulls the active promotion's lines
 * from the remote server and writes them locally.
 */
package za.co.melsania.standalonetill.views.stk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.JSONObjectConvert;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.interfaces.ActionListenerCallback;
import za.co.melsania.genesissystems.model.CheckItem;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.PROMO_COMBO_HDR;
import za.co.melsania.genesissystems.model.PROMO_COMBO_PRICE;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_HDR;
import za.co.melsania.genesissystems.model.PROMO_VARIANT_PRICE;
import za.co.melsania.genesissystems.model.STKCPRHDR;
import za.co.melsania.genesissystems.model.STKCprDet;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.STKVARIANT;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.R;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.views.selects.SelectStockActivity;
import za.co.melsania.standalonetill.views.selects.SelectVariantActivity;
import za.co.melsania.standalonetill.views.widgets.PROMO_VARIANT_PRICEItemAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerPromoComboAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerPromoContractAdapter;
import za.co.melsania.standalonetill.views.widgets.RecyclerPromoVariantAdapter;
import za.co.melsania.standalonetill.views.widgets.STKCprDetItemAdapter;

/**
 * Screen activity whose behaviour is steered by the three header fields CPRHDR, VARHDR and
 * COMBOHDR, which INI sets once. RefreshMethod, loadHeader_Controls, ShowRecords, the new-line
 * action and actImportRecord all test them in the order contract, variant, combo. So if more than
 * one header were present, the earlier one would decide what is listed and imported.
 */
public class PromotionLinesActivity extends MyAppActivity {
    /**
     * Current search text. It is seeded from the WORD extra and then updated by the search box
     * watcher and by the full keyboard callback. It is passed to every browse call and also shown
     * in the titles of the existing-lines dialogs. It starts empty, so without a WORD extra the
     * first load is unfiltered.
     */
    private String query="";
    /**
     * Page most recently requested from RefreshMethod, starting at 1. Pull-to-refresh and every
     * successful save, delete or header recalculation reload this page, so the user stays where
     * they were. The ShowPagination methods declare a local variable with the same name, which
     * hides this field inside them.
     */
    private int last_page=1;
    /**
     * Number of rows per page for the browse calls. It is final, so the constructor must assign
     * it, and it sets it to 10. RecalculateHeader does not use it and passes 0 instead.
     */
    private final int pagemax;
    /**
     * Hub database. Here it is used for VAT rate lookups through Utils.sld_GetVATRate and for
     * createAppTrigger after each successful save or delete. onDestroy closes it.
     */
    hubDB myDB;
    /**
     * Stock database used for every promotion line read and write. Besides the lists it returns,
     * the pager and RefreshMethod read its TOTAL_PAGES, PAGE_NUM and DBERROR fields after a browse
     * call. Those fields therefore describe whichever browse ran last on this instance, including
     * the unpaged one in RecalculateHeader.
     */
    private stockDB STKDB;
    /**
     * App-local SQLite helper. Only getCheckedItems is read here, when a picker returns several
     * checked stocks or variants instead of a single item.
     */
    private SQLliteDB sDB;
    /**
     * Set to this at the start of onCreate. It is used as the Context for dialogs, intents and
     * keyboards, and as the owner of dlg, inside anonymous callbacks where this would mean the
     * callback.
     */
    private MyAppActivity curActivity;
    /**
     * Adapter for contract lines, replaced on every contract-mode page load. The variant and combo
     * adapters below do the same in their modes, and only the adapter of the active mode is ever
     * set.
     */
    private RecyclerPromoContractAdapter objAdapter_CPR;
    private RecyclerPromoVariantAdapter objAdapter_VAR;
    private RecyclerPromoComboAdapter objAdapter_Combo;

    private TextInputEditText edtWords;
    private FloatingActionMenu vwActions;
    private RecyclerView listDoc;
    /**
     * Container for the numbered page buttons. Each ShowPagination call empties it and then adds
     * its buttons again, so no button survives from an earlier page.
     */
    private LinearLayout vwPager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shows either "page/total" when stockDB reports pages, or "Records n" for an unpaged result.
     * The ShowPagination methods set it after each load.
     */
    TextView txtFooter;
    TextView txtHeader;
    /**
     * Text inside the empty-state view. ShowRecords sets it on every load from the active mode,
     * whether or not the list is empty.
     */
    private TextView MessageEmpty;
    private View EmptyView;
    private LOCAL_SESSION session;
    /**
     * The most recently opened edit dialog. EditCPR, EditVAR and EditCOMBO each replace it.
     * launchActivity checks that it is still showing to decide whether a single stock pick belongs
     * in the free-stock field rather than starting a new line.
     */
    GenesisDialog dialogEdit;
    /**
     * Free stock code field of the most recent contract or variant edit dialog. When that dialog
     * is showing, launchActivity writes the picked item's LINKCODE into it, or its STOCKCODE when
     * LINKCODE is empty.
     */
    TextInputEditText txtFreeStockCode;
    /**
     * Contract price header from the STKCPRHDR extra. When it is set, the screen lists and edits
     * STKCprDet lines for its CO, Branch and CPRNO.
     */
    private STKCPRHDR CPRHDR;
    /**
     * Variant promotion header from the PROMO_VARIANT_HDR extra. Its CO, BRANCH and VARIANTPROMO
     * number key the variant price lines.
     */
    private PROMO_VARIANT_HDR VARHDR;
    /**
     * Combo header from the PROMO_COMBO_HDR extra. Unlike the other two headers it is also
     * written: RecalculateHeader overwrites its default sell and cost totals, saves it back and
     * relies on its SELLEXCL to spread the combo price.
     */
    private PROMO_COMBO_HDR COMBOHDR;

    /**
     * One result handler for every screen started from here: the stock and variant pickers, the
     * free-stock picker and VariantStockActivity. It is registered in a field initializer because
     * the activity result API requires registration before the activity is started. Only RESULT_OK
     * results are read; the Status extra picks the branch, and inside status "0" the payload key
     * names what came back.
     */
    protected final ActivityResultLauncher<Intent> launchActivity = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // Both start empty. A result without extras therefore leaves status empty, and
                    // the switch below matches no case and does nothing.
                    String status = "",msg = "";
                    STKMaster objResult;STKVARIANT objResultVariant;
                    Intent data = result.getData();

                    if(data != null) {
                        Bundle bd = data.getExtras();
                        if (bd != null) {
                            // Message is read before MSG, so when a result carries both keys the
                            // MSG text is the one shown.
                            if (bd.containsKey("Status")) status = bd.getString("Status");
                            if (bd.containsKey("Message")) msg = bd.getString("Message");
                            if (bd.containsKey("MSG")) msg = bd.getString("MSG");
                        }

                        // Status can only be non-empty when the extras bundle existed. So wherever
                        // case "0" reads bd below, bd is known to be non-null.
                        switch (Objects.requireNonNull(status).trim()) {
                            case "0":
                                // Any success text from the child is shown first. The payload keys
                                // are then tested in order, and the first one present is handled
                                // and returns.
                                if (!Objects.requireNonNull(msg).isEmpty()) dlg.SuccessDialog(msg);
                                // A single stock record came back, either from a new-line pick or
                                // from the free-stock field of an open edit dialog.
                                if (bd.containsKey("STKMASTER")) {
                                    objResult = (STKMaster) bd.get("STKMASTER");
                                    if (objResult != null) {
                                        // EditCPR and EditVAR launch the picker from
                                        // txtFreeStockCode while dialogEdit is showing. So a
                                        // single pick at that moment fills the free-stock field
                                        // and no new line is created.
                                        if (dialogEdit != null && dialogEdit.isShowing() && txtFreeStockCode!=null){
                                            if (objResult.LINKCODE.isEmpty()) txtFreeStockCode.setText(objResult.STOCKCODE);
                                            else txtFreeStockCode.setText(objResult.LINKCODE);
                                            return;
                                        }

                                        // Contract mode: look up lines of this contract that
                                        // already price the picked stock and link code pair. The
                                        // result decides whether to open the editor directly or to
                                        // list those lines first.
                                        if (CPRHDR != null) {
                                            List<STKCprDet> lstCPR=STKDB.getPROMO_CONTRACT_PRICE(CPRHDR.CO,CPRHDR.Branch,
                                                    CPRHDR.CPRNO,objResult.STOCKCODE,objResult.LINKCODE);
                                            // When lines already exist for this item, they are
                                            // listed instead of opening an editor. The user can
                                            // then edit one of them or deliberately add another
                                            // quantity range for the same item.
                                            if (!lstCPR.isEmpty()) {
                                                GenesisDialog dlgResults = new GenesisDialog(curActivity, Gravity.CENTER);
                                                dlgResults.setContentView(R.layout.dialog_list_add);
                                                //get a reference to your views
                                                TextView title = (TextView) dlgResults.findViewById(R.id.title);
                                                ListView lstResults = (ListView) dlgResults.findViewById(R.id.lstResults);

                                                ImageButton btnClose = (ImageButton) dlgResults.findViewById(R.id.btnClose);
                                                Button btnNewItem = (Button) dlgResults.findViewById(R.id.btnNewItem);
                                                // Closing the list dialog only dismisses it; no line
                                                // is created or changed.
                                                btnClose.setOnClickListener(
                                                        v -> dlgResults.dismiss());
                                                btnNewItem.setText("New Promotion Line");
                                                STKCprDetItemAdapter objAdapter = new STKCprDetItemAdapter(curActivity, lstCPR);
                                                lstResults.setAdapter(objAdapter);
                                                // A row's button edits that existing line in place.
                                                // Rows with an empty STOCKCODE are ignored, and
                                                // exceptions from the lookup, such as a position
                                                // outside the list, are swallowed.
                                                objAdapter.setOnBtnClickListener((v, position) -> {
                                                    STKCprDet objResultx;
                                                    try {
                                                        objResultx = lstCPR.get(position);
                                                        if (objResultx != null) {
                                                            if (!objResultx.STOCKCODE.isEmpty()) EditCPR(objResultx);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.fillInStackTrace();
                                                    }
                                                });
                                                // "New Promotion Line" builds a fresh line for the
                                                // picked stock, using the same defaults as the
                                                // no-match path below, and opens it in EditCPR.
                                                btnNewItem.setOnClickListener(v -> {
                                                    STKCprDet objCPRdetail=new STKCprDet();
                                                    objCPRdetail.CO=CPRHDR.CO;
                                                    objCPRdetail.Branch=CPRHDR.Branch;
                                                    objCPRdetail.CPRNO = CPRHDR.CPRNO;
                                                    objCPRdetail.STOCKCODE =  objResult.STOCKCODE;
                                                    objCPRdetail.LINKCODE = objResult.LINKCODE;
                                                    objCPRdetail.DESCRIPTION1 =  objResult.DESCRIPTION1;
                                                    objCPRdetail.FROMQTY = 1;
                                                    objCPRdetail.TOQTY = 99999;
                                                    objCPRdetail.FREEQTY =0;
                                                    objCPRdetail.FREEPER =1;
                                                    objCPRdetail.PRICEINCL =  objResult.DEFAULT_INCL;
                                                    objCPRdetail.PRICEEXCL =  objResult.DEFAULT_EXCL;
                                                    objCPRdetail.LastCostIncl= objResult.LastCostIncl;
                                                    objCPRdetail.LASTCOSTEXCL= objResult.LastCostExcl;
                                                    objCPRdetail.AvgCostIncl=  objResult.AvgCostIncl;
                                                    objCPRdetail.AVGCOSTEXCL= objResult.AvgCostExcl;
                                                    objCPRdetail.BuyCostIncl=  objResult.BuyCostIncl;
                                                    objCPRdetail.BUYCOSTEXCL= objResult.BuyCostExcl;
                                                    objCPRdetail.PRCODE= objResult.PRICECODE;
                                                    objCPRdetail.VATCode= objResult.VATCODE;
                                                    objCPRdetail.Units= objResult.UNITS;
                                                    EditCPR(objCPRdetail);
                                                });

                                                // The title shows the current search text from
                                                // query, not the description of the picked item.
                                                title.setText(Utils.fromHtml("Stocks: <b>" + query + "</b>"));
                                                dlg.StatusView(false, "");
                                                dlgResults.show();
                                                edtWords.requestFocus();
                                                // Return here so that no new-line editor opens
                                                // alongside the list of existing lines.
                                                return;
                                            }

                                            // No line exists yet for this stock, so the editor
                                            // opens straight away on a new line that belongs to
                                            // the current contract.
                                            STKCprDet objCPRdetail=new STKCprDet();
                                            objCPRdetail.CO=CPRHDR.CO;
                                            objCPRdetail.Branch=CPRHDR.Branch;
                                            objCPRdetail.CPRNO = CPRHDR.CPRNO;
                                            objCPRdetail.STOCKCODE =  objResult.STOCKCODE;
                                            objCPRdetail.LINKCODE = objResult.LINKCODE;
                                            objCPRdetail.DESCRIPTION1 =  objResult.DESCRIPTION1;
                                            // The new line covers quantities 1 to 99999 with
                                            // FREEQTY 0 and FREEPER 1. EditCPR shows these values
                                            // for the user to narrow before saving.
                                            objCPRdetail.FROMQTY = 1;
                                            objCPRdetail.TOQTY = 99999;
                                            objCPRdetail.FREEQTY =0;
                                            objCPRdetail.FREEPER =1;
                                            // Prices start from the stock's default incl and excl
                                            // prices. The last, average and buy costs, price code,
                                            // VAT code and units are copied across unchanged from
                                            // the stock record.
                                            objCPRdetail.PRICEINCL =  objResult.DEFAULT_INCL;
                                            objCPRdetail.PRICEEXCL =  objResult.DEFAULT_EXCL;
                                            objCPRdetail.LastCostIncl= objResult.LastCostIncl;
                                            objCPRdetail.LASTCOSTEXCL= objResult.LastCostExcl;
                                            objCPRdetail.AvgCostIncl=  objResult.AvgCostIncl;
                                            objCPRdetail.AVGCOSTEXCL= objResult.AvgCostExcl;
                                            objCPRdetail.BuyCostIncl=  objResult.BuyCostIncl;
                                            objCPRdetail.BUYCOSTEXCL= objResult.BuyCostExcl;
                                            objCPRdetail.PRCODE= objResult.PRICECODE;
                                            objCPRdetail.VATCode= objResult.VATCODE;
                                            objCPRdetail.Units= objResult.UNITS;
                                            // Nothing is written yet. The line is only stored if
                                            // the user saves it in EditCPR.
                                            EditCPR(objCPRdetail);
                                            return;
                                        }

                                        // Combo mode: ComboPrice returns the stored component for
                                        // this stock, or a new one with quantity 1, and EditCOMBO
                                        // opens on it.
                                        if (COMBOHDR != null) {
                                            EditCOMBO(ComboPrice(objResult));
                                            return;
                                        }
                                    }
                                    // Reached when the picked record is null, or when neither
                                    // contract nor combo mode is active, for example a stock pick
                                    // in variant mode. The result is dropped.
                                    return;
                                }

                                // Several stocks were checked in the picker. Their keys are read
                                // from the local checked-item table, not from the intent, and each
                                // is resolved to a full stock record off the main thread.
                                if (bd.containsKey("STKMASTERS")) {
                                    dlg.StatusView(true, "Importing...");
                                    try{
                                        // The callable resolves the checked items on the IO
                                        // scheduler. The list is then delivered to onNext on the
                                        // main thread, where dialogs can be created.
                                        Observable.fromCallable(() -> {
                                                            STKMaster objX;
                                                            String WareHouse="",PriceCode="";
                                                            List<STKMaster> lst= new ArrayList<>();
                                                            try {
                                                                // The price code and warehouse are resolved once for
                                                                // the whole batch. The price code is the value at
                                                                // key 6 of GENESIS.BR_Param, or "01" when that is
                                                                // empty. The warehouse is the session default, or
                                                                // the value at key 2 of BR_Param.
                                                                PriceCode = Utils.Number_Map_String(GENESIS.BR_Param, 6);
                                                                if (PriceCode.isEmpty()) PriceCode = "01";
                                                                WareHouse=session.DEFWH;
                                                                if (WareHouse.isEmpty()) WareHouse=Utils.Number_Map_String(GENESIS.BR_Param, 2);

                                                                List<CheckItem> objCheckList = sDB.getCheckedItems();
                                                                for (CheckItem objChk : objCheckList) {
                                                                    // Both session.DEFWH and the resolved WareHouse are
                                                                    // passed, so the two warehouse arguments differ when
                                                                    // the session default is empty. A checked item that
                                                                    // no longer resolves to a stock record is skipped.
                                                                    objX=STKDB.getSTKMaster(GENESIS.CurrentProfile.CO,GENESIS.CurrentProfile.BRANCH,PriceCode,session.DEFWH,WareHouse,objChk.STOCKCODE,objChk.LINKCODE);
                                                                    if (objX!=null) lst.add(objX);
                                                                }
                                                            } catch (Exception e) {
                                                                // The exception is rethrown so that fromCallable
                                                                // reports it to onError, which shows its message.
                                                                throw e;
                                                            }
                                                            return lst;
                                                        })
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Observer<List<STKMaster>>() {
                                                            @Override
                                                            public void onSubscribe(Disposable d) {
                                                            }

                                                            @Override
                                                            public void onNext(List<STKMaster> resultset) {
                                                                try{
                                                                    // Each resolved stock is handled like a single pick,
                                                                    // one after another. Every item that opens a dialog
                                                                    // opens its own, so several dialogs can be open at
                                                                    // once, and dialogEdit ends up referring to the last
                                                                    // editor opened.
                                                                    for (STKMaster objResult : resultset) {
                                                                        // Without a contract header, only combo mode acts on
                                                                        // checked stocks. Each stock then opens EditCOMBO on
                                                                        // its stored or new component.
                                                                        if (CPRHDR == null) {
                                                                            if (COMBOHDR != null) EditCOMBO(ComboPrice(objResult));
                                                                            continue;
                                                                        }
                                                                        // Same existing-line lookup as in the single-pick
                                                                        // path, run here on the main thread for each item in
                                                                        // turn.
                                                                        List<STKCprDet> lstCPR=STKDB.getPROMO_CONTRACT_PRICE(CPRHDR.CO,CPRHDR.Branch,
                                                                                CPRHDR.CPRNO,objResult.STOCKCODE,objResult.LINKCODE);
                                                                        if (!lstCPR.isEmpty()) {
                                                                            GenesisDialog dlgResults = new GenesisDialog(curActivity, Gravity.CENTER);
                                                                            dlgResults.setContentView(R.layout.dialog_list_add);
                                                                            //get a reference to your views
                                                                            TextView title = (TextView) dlgResults.findViewById(R.id.title);
                                                                            ListView lstResults = (ListView) dlgResults.findViewById(R.id.lstResults);

                                                                            ImageButton btnClose = (ImageButton) dlgResults.findViewById(R.id.btnClose);
                                                                            Button btnNewItem = (Button) dlgResults.findViewById(R.id.btnNewItem);
                                                                            btnClose.setOnClickListener(
                                                                                    v -> dlgResults.dismiss());
                                                                            btnNewItem.setText("New Promotion Line");
                                                                            STKCprDetItemAdapter objAdapter = new STKCprDetItemAdapter(curActivity, lstCPR);
                                                                            lstResults.setAdapter(objAdapter);
                                                                            // As in the single-pick path, a row's button edits
                                                                            // that existing contract line, and rows with an
                                                                            // empty STOCKCODE are ignored.
                                                                            objAdapter.setOnBtnClickListener((v, position) -> {
                                                                                STKCprDet objResultx;
                                                                                try {
                                                                                    objResultx = lstCPR.get(position);
                                                                                    if (objResultx != null) {
                                                                                        if (!objResultx.STOCKCODE.isEmpty()) EditCPR(objResultx);
                                                                                    }
                                                                                } catch (Exception ex) {
                                                                                    ex.fillInStackTrace();
                                                                                }
                                                                            });
                                                                            // Adds a new range for this stock, with the same
                                                                            // defaults as a fresh line, from inside the list
                                                                            // dialog.
                                                                            btnNewItem.setOnClickListener(v -> {
                                                                                STKCprDet objCPRdetail=new STKCprDet();
                                                                                objCPRdetail.CO=CPRHDR.CO;
                                                                                objCPRdetail.Branch=CPRHDR.Branch;
                                                                                objCPRdetail.CPRNO = CPRHDR.CPRNO;
                                                                                objCPRdetail.STOCKCODE =  objResult.STOCKCODE;
                                                                                objCPRdetail.LINKCODE = objResult.LINKCODE;
                                                                                objCPRdetail.DESCRIPTION1 =  objResult.DESCRIPTION1;
                                                                                objCPRdetail.FROMQTY = 1;
                                                                                objCPRdetail.TOQTY = 99999;
                                                                                objCPRdetail.FREEQTY =0;
                                                                                objCPRdetail.FREEPER =1;
                                                                                objCPRdetail.PRICEINCL =  objResult.DEFAULT_INCL;
                                                                                objCPRdetail.PRICEEXCL =  objResult.DEFAULT_EXCL;
                                                                                objCPRdetail.LastCostIncl= objResult.LastCostIncl;
                                                                                objCPRdetail.LASTCOSTEXCL= objResult.LastCostExcl;
                                                                                objCPRdetail.AvgCostIncl=  objResult.AvgCostIncl;
                                                                                objCPRdetail.AVGCOSTEXCL= objResult.AvgCostExcl;
                                                                                objCPRdetail.BuyCostIncl=  objResult.BuyCostIncl;
                                                                                objCPRdetail.BUYCOSTEXCL= objResult.BuyCostExcl;
                                                                                objCPRdetail.PRCODE= objResult.PRICECODE;
                                                                                objCPRdetail.VATCode= objResult.VATCODE;
                                                                                objCPRdetail.Units= objResult.UNITS;
                                                                                EditCPR(objCPRdetail);
                                                                            });

                                                                            title.setText(Utils.fromHtml("Stocks: <b>" + query + "</b>"));
                                                                            dlg.StatusView(false, "");
                                                                            dlgResults.show();
                                                                            edtWords.requestFocus();
                                                                            // continue, not return, so the remaining checked
                                                                            // stocks are still handled after this list dialog
                                                                            // opens.
                                                                            continue;
                                                                        }
                                                                        // No existing line for this stock, so its editor
                                                                        // opens directly with the default range of 1 to
                                                                        // 99999 and the stock's prices and costs.
                                                                        STKCprDet objCPRdetail=new STKCprDet();
                                                                        objCPRdetail.CO=CPRHDR.CO;
                                                                        objCPRdetail.Branch=CPRHDR.Branch;
                                                                        objCPRdetail.CPRNO = CPRHDR.CPRNO;
                                                                        objCPRdetail.STOCKCODE =  objResult.STOCKCODE;
                                                                        objCPRdetail.LINKCODE = objResult.LINKCODE;
                                                                        objCPRdetail.DESCRIPTION1 =  objResult.DESCRIPTION1;
                                                                        objCPRdetail.FROMQTY = 1;
                                                                        objCPRdetail.TOQTY = 99999;
                                                                        objCPRdetail.FREEQTY =0;
                                                                        objCPRdetail.FREEPER =1;
                                                                        objCPRdetail.PRICEINCL =  objResult.DEFAULT_INCL;
                                                                        objCPRdetail.PRICEEXCL =  objResult.DEFAULT_EXCL;
                                                                        objCPRdetail.LastCostIncl= objResult.LastCostIncl;
                                                                        objCPRdetail.LASTCOSTEXCL= objResult.LastCostExcl;
                                                                        objCPRdetail.AvgCostIncl=  objResult.AvgCostIncl;
                                                                        objCPRdetail.AVGCOSTEXCL= objResult.AvgCostExcl;
                                                                        objCPRdetail.BuyCostIncl=  objResult.BuyCostIncl;
                                                                        objCPRdetail.BUYCOSTEXCL= objResult.BuyCostExcl;
                                                                        objCPRdetail.PRCODE= objResult.PRICECODE;
                                                                        objCPRdetail.VATCode= objResult.VATCODE;
                                                                        objCPRdetail.Units= objResult.UNITS;
                                                                        EditCPR(objCPRdetail);
                                                                    }
                                                                } catch (Exception ex) {
                                                                    dlg.ErrorDialog(ex.getMessage());
                                                                }
                                                                dlg.StatusView(false, "");
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                // Errors from the background lookup, including the
                                                                // rethrown one, are shown here as an error dialog.
                                                                dlg.ErrorDialog(e.getMessage());
                                                            }

                                                            @Override
                                                            public void onComplete() {
                                                            }
                                                        });
                                    } catch (Exception ex) {
                                        // This only catches failures while the chain is being
                                        // built. Failures in the background lookup arrive at
                                        // onError instead.
                                        dlg.ErrorDialog(ex.getMessage());
                                    }
                                    return;
                                }

                                // A single variant came back from the variant picker. Only variant
                                // mode acts on it.
                                if (bd.containsKey("STKVARIANT")){
                                    objResultVariant = (STKVARIANT) bd.get("STKVARIANT");
                                    if (objResultVariant != null){
                                        // Same price code and warehouse fallbacks as the batch
                                        // stock path, resolved here on the main thread for this
                                        // one variant.
                                        String PriceCode = Utils.Number_Map_String(GENESIS.BR_Param, 6);
                                        if (PriceCode.isEmpty()) PriceCode = "01";
                                        String WareHouse=session.DEFWH;
                                        if (WareHouse.isEmpty()) WareHouse=Utils.Number_Map_String(GENESIS.BR_Param, 2);

                                        if (VARHDR != null) {
                                            // The stock master found by variant code supplies the
                                            // default price and VAT code for a new variant line.
                                            // When it is null, the new line gets no prices or VAT
                                            // code from it.
                                            STKMaster objMAS=STKDB.getSTKMaster_variantcode(VARHDR.CO,VARHDR.BRANCH,PriceCode,WareHouse,WareHouse,objResultVariant.VARIANTCODE);
                                            // Existing price lines of this variant promotion for
                                            // the picked variant decide between showing a list and
                                            // opening the editor directly.
                                            List<PROMO_VARIANT_PRICE> lstVAR=STKDB.getPROMO_VARIANT_PRICE(VARHDR.CO,VARHDR.BRANCH,VARHDR.VARIANTPROMO,objResultVariant.VARIANTCODE);
                                            if (!lstVAR.isEmpty()) {
                                                GenesisDialog dlgResults = new GenesisDialog(curActivity, Gravity.CENTER);
                                                dlgResults.setContentView(R.layout.dialog_list_add);
                                                //get a reference to your views
                                                TextView title = (TextView) dlgResults.findViewById(R.id.title);
                                                ListView lstResults = (ListView) dlgResults.findViewById(R.id.lstResults);

                                                ImageButton btnClose = (ImageButton) dlgResults.findViewById(R.id.btnClose);
                                                Button btnNewItem = (Button) dlgResults.findViewById(R.id.btnNewItem);
                                                btnClose.setOnClickListener(
                                                        v -> dlgResults.dismiss());
                                                btnNewItem.setText("New Promotion Line");
                                                PROMO_VARIANT_PRICEItemAdapter objAdapter = new PROMO_VARIANT_PRICEItemAdapter(curActivity, lstVAR);
                                                lstResults.setAdapter(objAdapter);
                                                // A row's button edits that existing variant line.
                                                // Rows with an empty VARIANTCODE are ignored, and
                                                // exceptions are swallowed.
                                                objAdapter.setOnBtnClickListener((v, position) -> {
                                                    PROMO_VARIANT_PRICE objResultxVar;
                                                    try {
                                                        objResultxVar = lstVAR.get(position);
                                                        if (objResultxVar != null) {
                                                            if (!objResultxVar.VARIANTCODE.isEmpty()) EditVAR(objResultxVar);
                                                        }
                                                    } catch (Exception ex) {
                                                        ex.fillInStackTrace();
                                                    }
                                                });
                                                // Builds a new variant line for this promotion with
                                                // a quantity range of 1 to 99999, named after the
                                                // picked variant's description.
                                                btnNewItem.setOnClickListener(v -> {
                                                    PROMO_VARIANT_PRICE objVARdetail=new PROMO_VARIANT_PRICE();
                                                    objVARdetail.CO=VARHDR.CO;
                                                    objVARdetail.BRANCH=VARHDR.BRANCH;
                                                    objVARdetail.VARIANTPROMO = VARHDR.VARIANTPROMO;
                                                    objVARdetail.VARIANTCODE =  objResultVariant.VARIANTCODE;
                                                    objVARdetail.VARIANTNAME =  objResultVariant.DESCRIPTION;
                                                    objVARdetail.VARIANTPROMONAME =  VARHDR.DESCRIPTION;
                                                    objVARdetail.FROMQTY = 1;
                                                    objVARdetail.TOQTY = 99999;
                                                    // Prices and VAT code are copied only when a stock
                                                    // master was found for the variant code.
                                                    if (objMAS!=null){
                                                        objVARdetail.PRICEINCL =  objMAS.DEFAULT_INCL;
                                                        objVARdetail.PRICEEXCL =  objMAS.DEFAULT_EXCL;
                                                        objVARdetail.VATCode= objMAS.VATCODE;
                                                    }
                                                    EditVAR(objVARdetail);
                                                });
                                                // The title uses the current search text, with the
                                                // label "Variants" instead of "Stocks".
                                                title.setText(Utils.fromHtml("Variants: <b>" + query + "</b>"));
                                                dlg.StatusView(false, "");
                                                dlgResults.show();
                                                edtWords.requestFocus();
                                                return;
                                            }

                                            // No line exists yet for this variant, so the editor
                                            // opens straight away on a new line with the default
                                            // range.
                                            PROMO_VARIANT_PRICE objVARdetail=new PROMO_VARIANT_PRICE();
                                            objVARdetail.CO=VARHDR.CO;
                                            objVARdetail.BRANCH=VARHDR.BRANCH;
                                            objVARdetail.VARIANTPROMO = VARHDR.VARIANTPROMO;
                                            objVARdetail.VARIANTCODE =  objResultVariant.VARIANTCODE;
                                            objVARdetail.VARIANTNAME =  objResultVariant.DESCRIPTION;
                                            objVARdetail.VARIANTPROMONAME =  VARHDR.DESCRIPTION;
                                            objVARdetail.FROMQTY = 1;
                                            objVARdetail.TOQTY = 99999;
                                            if (objMAS!=null){
                                                objVARdetail.PRICEINCL =  objMAS.DEFAULT_INCL;
                                                objVARdetail.PRICEEXCL =  objMAS.DEFAULT_EXCL;
                                                objVARdetail.VATCode= objMAS.VATCODE;
                                            }
                                            EditVAR(objVARdetail);
                                            return;
                                        }

                                        // Combo mode returns without acting on a single variant
                                        // pick, so the "New Variant" path adds nothing to a combo.
                                        if (COMBOHDR != null) {
                                            return;
                                        }
                                    }
                                    return;
                                }

                                // Several variants were checked in the picker. Each is resolved by
                                // company and variant code only, off the main thread.
                                if (bd.containsKey("STKSTKVARIANTS")) {
                                    dlg.StatusView(true, "Importing...");
                                    try{
                                        Observable.fromCallable(() -> {
                                                            STKVARIANT objX;
                                                            String WareHouse="",PriceCode="";
                                                            List<STKVARIANT> lst= new ArrayList<>();
                                                            try {
                                                                PriceCode = Utils.Number_Map_String(GENESIS.BR_Param, 6);
                                                                if (PriceCode.isEmpty()) PriceCode = "01";
                                                                WareHouse=session.DEFWH;
                                                                if (WareHouse.isEmpty()) WareHouse=Utils.Number_Map_String(GENESIS.BR_Param, 2);

                                                                List<CheckItem> objCheckList = sDB.getCheckedItems();
                                                                for (CheckItem objChk : objCheckList) {
                                                                    // A checked item that does not resolve to a variant
                                                                    // record is left out of the list passed to onNext.
                                                                    objX=STKDB.getSTKVARIANT(GENESIS.CurrentProfile.CO,objChk.VARIANTCODE);
                                                                    if (objX!=null) lst.add(objX);
                                                                }
                                                            } catch (Exception e) {
                                                                // The exception is rethrown so that onError shows
                                                                // its message.
                                                                throw e;
                                                            }
                                                            return lst;
                                                        })
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Observer<List<STKVARIANT>>() {
                                                            @Override
                                                            public void onSubscribe(Disposable d) {
                                                            }

                                                            @Override
                                                            public void onNext(List<STKVARIANT> resultset) {
                                                                try{
                                                                    // The price code and warehouse are resolved again on
                                                                    // the main thread, for the per-variant stock master
                                                                    // lookups in the loop below.
                                                                    String PriceCode = Utils.Number_Map_String(GENESIS.BR_Param, 6);
                                                                    if (PriceCode.isEmpty()) PriceCode = "01";
                                                                    String WareHouse=session.DEFWH;
                                                                    if (WareHouse.isEmpty()) WareHouse=Utils.Number_Map_String(GENESIS.BR_Param, 2);

                                                                    for (STKVARIANT objResultVariant : resultset) {
                                                                        // These lookups read VARHDR for company, branch and
                                                                        // promotion number, and run on the main thread
                                                                        // inside onNext.
                                                                        STKMaster objMAS=STKDB.getSTKMaster_variantcode(VARHDR.CO,VARHDR.BRANCH,PriceCode,WareHouse,WareHouse,objResultVariant.VARIANTCODE);
                                                                        List<PROMO_VARIANT_PRICE> lstVAR=STKDB.getPROMO_VARIANT_PRICE(VARHDR.CO,VARHDR.BRANCH,VARHDR.VARIANTPROMO,objResultVariant.VARIANTCODE);
                                                                        if (!lstVAR.isEmpty()) {
                                                                            GenesisDialog dlgResults = new GenesisDialog(curActivity, Gravity.CENTER);
                                                                            dlgResults.setContentView(R.layout.dialog_list_add);
                                                                            TextView title = (TextView) dlgResults.findViewById(R.id.title);
                                                                            ListView lstResults = (ListView) dlgResults.findViewById(R.id.lstResults);

                                                                            ImageButton btnClose = (ImageButton) dlgResults.findViewById(R.id.btnClose);
                                                                            Button btnNewItem = (Button) dlgResults.findViewById(R.id.btnNewItem);
                                                                            btnClose.setOnClickListener(
                                                                                    v -> dlgResults.dismiss());
                                                                            btnNewItem.setText("New Promotion Line");
                                                                            PROMO_VARIANT_PRICEItemAdapter objAdapter = new PROMO_VARIANT_PRICEItemAdapter(curActivity, lstVAR);
                                                                            lstResults.setAdapter(objAdapter);
                                                                            // A row's button edits that existing variant line,
                                                                            // as in the single-variant path.
                                                                            objAdapter.setOnBtnClickListener((v, position) -> {
                                                                                PROMO_VARIANT_PRICE objResultxVar;
                                                                                try {
                                                                                    objResultxVar = lstVAR.get(position);
                                                                                    if (objResultxVar != null) {
                                                                                        if (!objResultxVar.VARIANTCODE.isEmpty()) EditVAR(objResultxVar);
                                                                                    }
                                                                                } catch (Exception ex) {
                                                                                    ex.fillInStackTrace();
                                                                                }
                                                                            });
                                                                            // Adds another quantity range for this variant, with
                                                                            // the same defaults as a fresh line.
                                                                            btnNewItem.setOnClickListener(v -> {
                                                                                PROMO_VARIANT_PRICE objVARdetail=new PROMO_VARIANT_PRICE();
                                                                                objVARdetail.CO=VARHDR.CO;
                                                                                objVARdetail.BRANCH=VARHDR.BRANCH;
                                                                                objVARdetail.VARIANTPROMO = VARHDR.VARIANTPROMO;
                                                                                objVARdetail.VARIANTCODE =  objResultVariant.VARIANTCODE;
                                                                                objVARdetail.VARIANTNAME =  objResultVariant.DESCRIPTION;
                                                                                objVARdetail.VARIANTPROMONAME =  VARHDR.DESCRIPTION;
                                                                                objVARdetail.FROMQTY = 1;
                                                                                objVARdetail.TOQTY = 99999;
                                                                                if (objMAS!=null){
                                                                                    objVARdetail.PRICEINCL =  objMAS.DEFAULT_INCL;
                                                                                    objVARdetail.PRICEEXCL =  objMAS.DEFAULT_EXCL;
                                                                                    objVARdetail.VATCode= objMAS.VATCODE;
                                                                                }
                                                                                EditVAR(objVARdetail);
                                                                            });

                                                                            title.setText(Utils.fromHtml("Variants: <b>" + query + "</b>"));
                                                                            dlg.StatusView(false, "");
                                                                            dlgResults.show();
                                                                            edtWords.requestFocus();
                                                                            // continue keeps processing the remaining checked
                                                                            // variants after this list dialog opens.
                                                                            continue;
                                                                        }

                                                                        // No existing line for this variant, so its editor
                                                                        // opens directly with the default range.
                                                                        PROMO_VARIANT_PRICE objVARdetail=new PROMO_VARIANT_PRICE();
                                                                        objVARdetail.CO=VARHDR.CO;
                                                                        objVARdetail.BRANCH=VARHDR.BRANCH;
                                                                        objVARdetail.VARIANTPROMO = VARHDR.VARIANTPROMO;
                                                                        objVARdetail.VARIANTCODE =  objResultVariant.VARIANTCODE;
                                                                        objVARdetail.VARIANTNAME =  objResultVariant.DESCRIPTION;
                                                                        objVARdetail.VARIANTPROMONAME =  VARHDR.DESCRIPTION;
                                                                        objVARdetail.FROMQTY = 1;
                                                                        objVARdetail.TOQTY = 99999;
                                                                        if (objMAS!=null){
                                                                            objVARdetail.PRICEINCL =  objMAS.DEFAULT_INCL;
                                                                            objVARdetail.PRICEEXCL =  objMAS.DEFAULT_EXCL;
                                                                            objVARdetail.VATCode= objMAS.VATCODE;
                                                                        }
                                                                        EditVAR(objVARdetail);
                                                                    }
                                                                } catch (Exception ex) {
                                                                    // An exception stops the loop at the failing variant
                                                                    // and is shown as an error. The status view is
                                                                    // hidden afterwards either way.
                                                                    dlg.ErrorDialog(ex.getMessage());
                                                                }
                                                                dlg.StatusView(false, "");
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                dlg.ErrorDialog(e.getMessage());
                                                            }

                                                            @Override
                                                            public void onComplete() {
                                                            }
                                                        });
                                    } catch (Exception ex) {
                                        dlg.ErrorDialog(ex.getMessage());
                                    }
                                    return;
                                }

                                // Status "0" with none of the known payload keys only shows the
                                // success text above.
                                break;

                            case "1":
                                // Status "1" means the child reported an error. Its text is shown,
                                // and only when it is non-empty.
                                if (!Objects.requireNonNull(msg).isEmpty()) dlg.ErrorDialog(msg);
                                break;
                            // A child that returns "XX" makes this screen return "XX" with an
                            // empty message and close too. So every screen in a chain that handles
                            // "XX" this way closes in turn.
                            case "XX":
                                Intent returnIntent = new Intent();
                                returnIntent.putExtra("Status", "XX");
                                returnIntent.putExtra("Message", "");
                                curActivity.setResult(Activity.RESULT_OK, returnIntent);
                                curActivity.finish();
                                break;
                        }
                    }
                }
            });

    /**
     * Returns RESULT_OK with Status "0" to the caller and closes. The power button, the back
     * button, and RefreshMethod when no header is set all use it.
     */
    void Out() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Status","0");
        curActivity.setResult(Activity.RESULT_OK,returnIntent);
        curActivity.finish();
    }

    /**
     * Reads the launch extras that decide the mode and the initial search text, then makes sure
     * the shared GENESIS state is loaded. Every extra is optional; with no header at all, the
     * first RefreshMethod call ends in Out().
     */
    void INI(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("WORD")) query = extras.getString("WORD");
            // Each header is cast from a Bundle extra. A missing key leaves the field null, and a
            // null field turns that mode off everywhere.
            if (extras.containsKey("STKCPRHDR")) CPRHDR = (STKCPRHDR) extras.get("STKCPRHDR");
            if (extras.containsKey("PROMO_VARIANT_HDR")) VARHDR = (PROMO_VARIANT_HDR) extras.get("PROMO_VARIANT_HDR");
            if (extras.containsKey("PROMO_COMBO_HDR")) COMBOHDR = (PROMO_COMBO_HDR) extras.get("PROMO_COMBO_HDR");
        }

        // Reinitialises the GENESIS globals with the current app id and module whenever
        // NeedsRestart reports that this is needed.
        if (GENESIS.NeedsRestart()){
            GENESIS.ini(curActivity, GENESIS.CURRENT_APPID,GENESIS.CURRENT_MODULE);
        }
        // Without a current profile the activity finishes. finish() does not return from onCreate,
        // so the remaining setup calls still run afterwards.
        if (GENESIS.CurrentProfile==null) curActivity.finish();
    }

    /**
     * Sets the header title from the active mode, using the same header order as RefreshMethod.
     * The text goes through Utils.fromHtml, so a description that contains markup is rendered as
     * markup.
     */
    void loadHeader_Controls(){
        ImageView btnPower = findViewById(za.co.melsania.genesissystems.R.id.btnPower);
        txtHeader = (TextView) findViewById(za.co.melsania.genesissystems.R.id.txtHeader);

        if (CPRHDR != null) txtHeader.setText(Utils.fromHtml(CPRHDR.DESCRIPTION + "'s Stocks"));
        else if (VARHDR != null) txtHeader.setText(Utils.fromHtml(VARHDR.DESCRIPTION + "'s Variants"));
        else if (COMBOHDR != null) txtHeader.setText(Utils.fromHtml("Combo " + COMBOHDR.DESCRIPTION + "'s Details"));
        else txtHeader.setText(Utils.fromHtml("Promotion Stocks"));

        // The power button leaves the same way as back, through Out.
        btnPower.setOnClickListener(
                v -> Out());
    }

    /**
     * These views must exist before any page result arrives, because ShowRecords uses EmptyView
     * and MessageEmpty.
     */
    void loadEmpty_Controls(){
        EmptyView = findViewById(R.id.EmptyForm);
        MessageEmpty= (TextView) findViewById(R.id.txtEmpty);
    }

    /**
     * Switches between the list and the empty-state view. The empty message is chosen from the
     * active mode on every call, even when the list is the view being shown.
     */
    private void ShowRecords(boolean hasItems){
        if (CPRHDR != null) MessageEmpty.setText(Utils.fromHtml("No promotion stock found!!"));
        else if (VARHDR != null) MessageEmpty.setText(Utils.fromHtml("No promotion variant found!!"));
        else MessageEmpty.setText(Utils.fromHtml("No detail found!!"));

        if (hasItems) {
            listDoc.setVisibility(View.VISIBLE);
            EmptyView.setVisibility(View.GONE);
        }else {
            listDoc.setVisibility(View.GONE);
            EmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Wires the search box, list, pager, pull-to-refresh and floating action menu, then triggers
     * the first load of page 1.
     */
    void loadMain_Controls(){
        edtWords =  findViewById(R.id.edtWords);
        listDoc = findViewById(R.id.lstEvents);
        vwPager =  findViewById(R.id.pagePager);
        swipeRefreshLayout = findViewById(R.id.swiperefresh);

        txtFooter   = findViewById(R.id.txtFooter);
        vwActions=findViewById(R.id.vwActions);
        FloatingActionButton subNew = (FloatingActionButton) findViewById(R.id.subNew);
        FloatingActionButton subImport = (FloatingActionButton) findViewById(R.id.subImport);

        // The import action pulls this promotion's lines from the server in the background; see
        // actImportRecord.
        subImport.setOnClickListener (v -> actImportRecord());
        // A vertical linear layout manager with default animations. Each page load swaps in a new
        // adapter rather than updating the old one.
        listDoc.setLayoutManager(new LinearLayoutManager(this));
        listDoc.setItemAnimator(new DefaultItemAnimator());
        // Pull-to-refresh hides its spinner at once, because RefreshMethod shows its own status
        // view. It reloads the page last requested, not page 1.
        swipeRefreshLayout.setOnRefreshListener( () -> {
            swipeRefreshLayout.setRefreshing(false);
            RefreshMethod(last_page);
        });

        // Every text change re-runs the search from page 1. There is no delay or debounce, so each
        // keystroke starts a new background load.
        edtWords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start,int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                // Reads the trimmed text from the field rather than from the callback argument, so
                // query never carries leading or trailing spaces.
                query= Objects.requireNonNull( edtWords.getText()).toString().trim();
                RefreshMethod(1);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // setText fires the watcher above. That copies the WORD extra back into query and starts a
        // page-1 load with it as the filter.
        edtWords.setText(query);
        // Tapping the search box opens the app's full keyboard. On status "0" its text replaces
        // both the box and query, and page 1 is reloaded; any other status shows the message.
        edtWords.setOnClickListener(
                v -> {
                    try {
                        Utils.OpenFullKeyboard(curActivity, edtWords, true,new ActionListenerCallback() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onActionComplete(SparseArray<String> objMSG) {
                                // Keyboard callbacks return a SparseArray in which key 0 holds the
                                // status, key 1 a message and key 2 the entered text.
                                String Status =Utils.Number_Map_String(objMSG,0);
                                String Message =Utils.Number_Map_String(objMSG,1);
                                String Results =Utils.Number_Map_String(objMSG,2);

                                if (Status.equalsIgnoreCase("0")) {
                                    edtWords.setText(Results);
                                    query=Results;
                                    RefreshMethod(1);
                                    edtWords.requestFocus();
                                }else curActivity.dlg.ErrorDialog(Message);
                            }

                            @Override
                            public void onActionError(Throwable e) {
                                curActivity.dlg.ErrorDialog(e.getMessage());
                            }
                        });
                    } catch (Exception ex) {
                        curActivity.dlg.ErrorDialog(ex.getMessage());
                    }
                });

        // The new-line action opens the picker for the active mode, and launchActivity handles
        // what comes back. Contract mode picks stock, variant mode picks a variant, and combo mode
        // first shows a small chooser dialog.
        subNew.setOnClickListener(
                v -> {
                    CloseActions();
                    if (CPRHDR != null){
                        Intent showForm = new Intent(curActivity, SelectStockActivity.class);
                        showForm.putExtra("SELECTABLE",true);
                        launchActivity.launch(showForm);
                        return;
                    }

                    if (VARHDR != null){
                        Intent showForm = new Intent(curActivity, SelectVariantActivity.class);
                        showForm.putExtra("SELECTABLE",true);
                        launchActivity.launch(showForm);
                        return;
                    }

                    // Combo mode reuses a four-button task dialog. Only btn1 ("New Stock") is made
                    // visible, so btn2's text, icon and listener are set up but it stays hidden.
                    if (COMBOHDR != null) {
                        try{
                            GenesisDialog dlgResults = new GenesisDialog(curActivity, Gravity.CENTER);
                            dlgResults.setContentView(za.co.melsania.genesissystems.R.layout.dlg_profile_tasks);
                            //get a reference to your views
                            TextView title = (TextView) dlgResults.findViewById(za.co.melsania.genesissystems.R.id.title);
                            ImageButton btnClose = (ImageButton) dlgResults.findViewById(za.co.melsania.genesissystems.R.id.btnClose);
                            btnClose.setOnClickListener(
                                    v2 -> dlgResults.dismiss());
                            Button btn1 = (Button) dlgResults.findViewById(za.co.melsania.genesissystems.R.id.btn1);
                            Button btn2 = (Button) dlgResults.findViewById(za.co.melsania.genesissystems.R.id.btn2);
                            Button btn3 = (Button) dlgResults.findViewById(za.co.melsania.genesissystems.R.id.btn3);
                            Button btn4 = (Button) dlgResults.findViewById(za.co.melsania.genesissystems.R.id.btn4);
                            btn1.setVisibility(View.VISIBLE);btn2.setVisibility(View.GONE);btn3.setVisibility(View.GONE);btn4.setVisibility(View.GONE);
                            btn1.setText(Utils.fromHtml("New Stock"));btn2.setText(Utils.fromHtml("New Variant"));
                            btn1.setCompoundDrawablesWithIntrinsicBounds(null,  Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.open_link_50),null, null);
                            btn2.setCompoundDrawablesWithIntrinsicBounds(null,  Utils.getDrawable(curActivity, za.co.melsania.genesissystems.R.drawable.open_link_50),null, null);
                            btn1.setOnClickListener(
                                    v2 -> {
                                        dlgResults.dismiss();
                                        Intent showForm = new Intent(curActivity, SelectStockActivity.class);
                                        showForm.putExtra("SELECTABLE",true);
                                        // The picker opens with SELECTABLE true, and its result
                                        // reaches the combo branches of launchActivity.
                                        launchActivity.launch(showForm);
                                    });
                            btn2.setOnClickListener(
                                    v2 -> {
                                        dlgResults.dismiss();
                                        Intent showForm = new Intent(curActivity, SelectVariantActivity.class);
                                        showForm.putExtra("SELECTABLE",true);
                                        launchActivity.launch(showForm);
                                    });
                            title.setText(Utils.fromHtml("<b>New Detail Line</b>"));
                            dlgResults.show();
                        } catch (Exception ex) {
                            curActivity.dlg.ErrorDialog(ex.getMessage());
                        }
                    }
                });

        RefreshMethod(1);
        edtWords.requestFocus();
    }

    /**
     * Collapses the floating action menu with animation. Every path that opens a dialog or an
     * import calls it first.
     */
    void CloseActions() {
        vwActions.close(true);
    }

    /**
     * Downloads the active header's lines from the server through GENESIS.connection, writes each
     * accepted row into the local stock database, and reports one summary. The work runs on the IO
     * scheduler and returns a SparseArray: key 0 is the code ("0" success, "X" server error,
     * "E-0006" no profile or exception) and key 1 is the message.
     */
    void actImportRecord(){
        CloseActions();
        try {
            curActivity.dlg.StatusView(true,"Please wait...");
            Observable.fromCallable(() -> {
                                JsonArray Records;STKCprDet MyRecord;PROMO_VARIANT_PRICE MyRecordX;
                                PROMO_COMBO_PRICE MyRecordCombo; JsonObject obj,element;int tot=0,first_page=1,next_page=1;
                                String co,branch_code;
                                StringBuilder errorXX=new StringBuilder(),sucXX=new StringBuilder();String API_SKIP;
                                SparseArray<String> msg = new SparseArray<>();String WHERE;
                                try{
                                    // Without a registered profile nothing is queried, and the
                                    // result carries code "E-0006".
                                    if (GENESIS.CurrentProfile==null) {
                                        msg.put(0, "E-0006");
                                        msg.put(1, "Sorry, App is Not Registered!");
                                        return msg;
                                    }
                                    // The previous API_LICENSE_SKIP value is saved and "Y" is set
                                    // while the queries run. The saved value is put back just
                                    // before the summary is built.
                                    API_SKIP=GENESIS.API_LICENSE_SKIP;
                                    GENESIS.API_LICENSE_SKIP="Y";
                                    // Uppercased copies of the profile's company and branch are
                                    // used in every WHERE clause. They also fill rows that arrive
                                    // with an empty CO.
                                    co=GENESIS.CurrentProfile.CO.toUpperCase();
                                    branch_code=GENESIS.CurrentProfile.BRANCH.toUpperCase();

                                    // records are fetched in pages of 1000 rows
                                    if (CPRHDR != null){
                                        next_page = 1;
                                        // Only detail rows whose contract header exists on the
                                        // server for the same company and branch are counted and
                                        // fetched, narrowed to this contract number.
                                        WHERE = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKCPRHDR] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] "
                                                + "AND S0.[CprNo]=T0.[CprNo]) ";
                                        WHERE+=" AND T0.[CprNo]="+ Utils.QuotedStr(CPRHDR.CPRNO)+" AND T0.[CO]="+Utils.QuotedStr(co)
                                                +" AND T0.[BRANCH]="+Utils.QuotedStr(branch_code)+"  ";

                                        // A COUNT query sizes the import first. Unless CODE is "0"
                                        // and RESULT is an array, tot stays 0 and the page loop
                                        // below never runs.
                                        obj=GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' "
                                                + "  FROM [STKCprDet] T0 WITH(NOLOCK)"+WHERE,"T");

                                        if (obj!=null)
                                            if (Utils.JSON_String(obj,"CODE").equalsIgnoreCase("0"))
                                                if(obj.get("RESULT") instanceof JsonArray){
                                                    Records = obj.getAsJsonArray("RESULT");
                                                    for (int j = 0; j < Records.size(); j++) {
                                                        element = Records.get(j).getAsJsonObject();
                                                        if (element!=null) tot=Utils.JSON_Int(element,"TOT");
                                                    }
                                                }
                                        // The row count becomes a count of 1000-row pages. For
                                        // example, 2500 rows give ceil(2.5) = 3, so i runs from 1
                                        // to 3 with OFFSETs 0, 1000 and 2000. With tot at 0 the
                                        // condition 1 <= 0 fails and nothing is fetched.
                                        tot = (int) Math.ceil((double) tot/1000);next_page = first_page;
                                        for (int i = first_page;i <= next_page + (tot-1); i++) {
                                            dlg.StatusView(true,"Importing <strong>"+getString(R.string.standard_promotion)+" Details["+i+"/"+tot+"]*1000</strong>...");
                                            // ORDER BY RECID keeps the OFFSET/FETCH slices stable
                                            // from one page to the next. The offset is sent as the
                                            // expression (i-1)*1000 and evaluated by the server.
                                            obj=GENESIS.connection.GetSQLResultJson("SELECT  T0.[RECID], T0.[CO], T0.[BRANCH], T0.[CPRNO], T0.[STOCKCODE],"
                                                    + " T0.[LINKCODE], T0.[DESCRIPTION1], T0.[FROMQTY], T0.[TOQTY], T0.[PRCODE], T0.[DISCOUNTPERC], "
                                                    + "T0.[PRICEEXCL], T0.[PRICEINCL], T0.[MINBUY], T0.[MAXQTY], T0.[FREESTOCKCODE], "
                                                    + "T0.[FREELINKCODE], T0.[FREEDESCRIPTION1], T0.[FREEQTY], T0.[FREEPER], T0.[LASTCOSTEXCL], "
                                                    + "T0.[LASTCOSTINCL], T0.[AVGCOSTEXCL], T0.[AVGCOSTINCL], T0.[BUYCOSTEXCL], "
                                                    + "T0.[BUYCOSTINCL], T0.[REBAMNT], T0.[SALESQTY], T0.[SALESEXCL], T0.[SALESINCL], "
                                                    + "T0.[SALESCOSTEXCL], T0.[SALESPROFIT], T0.[SALESVAT], T0.[SALESREBATE], T0.[PAGENO], "
                                                    + "T0.[SPOTNO], T0.[SCALERANGE], T0.[UNITS], T0.[VATCODE], T0.[PRODUCTIONDATE], "
                                                    + "T0.[DEALRANGEDAYS], T0.[LOYALTYPNTS], T0.[PRICEDISCOUNT], T0.[VOUCHERDISCOUNT], "
                                                    + "T0.[SELLBELOWCOST], T0.[DTODATE], T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], "
                                                    + "T0.[OVERCOSTEXCL], T0.[OVERCOSTINCL], T0.[ONLINERANGE], T0.[SPIFPROMO], "
                                                    + "T0.[SPIFAMOUNT]  FROM [STKCprDet] T0 WITH(NOLOCK)"
                                                    +WHERE
                                                    +" ORDER BY T0.[RECID]  OFFSET ("+i+"-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;",
                                                    "T"
                                            );
                                            if (obj!=null) {
                                                // A page whose CODE is not "0" adds the server
                                                // MESSAGE to errorXX. Messages from several pages
                                                // are joined with no separator, and any entry makes
                                                // the whole import report "X".
                                                if (Utils.JSON_String(obj, "CODE").equalsIgnoreCase("0")) {
                                                    if (obj.get("RESULT") instanceof JsonArray) {
                                                        Records = obj.getAsJsonArray("RESULT");
                                                        for (int j = 0; j < Records.size(); j++) {
                                                            element = Records.get(j).getAsJsonObject();
                                                            if (element != null) {
                                                                MyRecord = JSONObjectConvert.JSON2STKCPRDET(element);
                                                                // Rows without a CPRNO are skipped. Rows with a
                                                                // blank CO take the profile's company and branch
                                                                // before being written.
                                                                if (!MyRecord.CPRNO.isEmpty()) {
                                                                    if (MyRecord.CO.isEmpty()) {
                                                                        MyRecord.CO = co;
                                                                        MyRecord.Branch = branch_code;
                                                                    }
                                                                    STKDB.updatePROMO_CONTRACT_PRICE(MyRecord);
                                                                }
                                                            }
                                                        }
                                                        // Each page adds Records.size() to the summary. That
                                                        // counts every row returned for the page, including
                                                        // any skipped for a missing contract number.
                                                        sucXX.append(getString(R.string.standard_promotion)).append(" Details<strong>").append(Records.size()).append("</strong> Imported!<br/>");
                                                    }
                                                } else errorXX.append(Utils.JSON_String(obj, "MESSAGE"));
                                            }
                                        }
                                    }else if (VARHDR != null){
                                        // Variant mode keeps only rows whose promotion header
                                        // exists for the same company and branch, narrowed to this
                                        // VarPromNo.
                                        next_page = 1;
                                        WHERE = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKVarPromHdr] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] "
                                                + "AND S0.[VarPromNo]=T0.[VarPromNo] ) ";
                                        // VARIANTPROMO goes through Integer.valueOf before
                                        // quoting, unlike the string keys of the other two modes.
                                        WHERE+=" AND T0.[VarPromNo]="+ Utils.QuotedStr(Integer.valueOf(VARHDR.VARIANTPROMO)) +" AND T0.[CO]="+Utils.QuotedStr(co)
                                                +" AND T0.[BRANCH]="+Utils.QuotedStr(branch_code)+"  ";

                                        obj=GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' "
                                                + "  FROM [STKVarPromDet] T0 WITH(NOLOCK)"+WHERE,"T");

                                        if (obj!=null)
                                            if (Utils.JSON_String(obj,"CODE").equalsIgnoreCase("0"))
                                                if(obj.get("RESULT") instanceof JsonArray){
                                                    Records = obj.getAsJsonArray("RESULT");
                                                    for (int j = 0; j < Records.size(); j++) {
                                                        element = Records.get(j).getAsJsonObject();
                                                        if (element!=null) tot=Utils.JSON_Int(element,"TOT");
                                                    }
                                                }
                                        tot = (int) Math.ceil((double) tot/1000);next_page = first_page;
                                        // Same page loop as contract mode, with a progress label
                                        // for variant details.
                                        for (int i = first_page;i <= next_page + (tot-1); i++) {
                                            curActivity.dlg.StatusView(true,"Importing <strong>Variant Promotion Details["+i+"/"+tot+"]*1000</strong>...");
                                            obj=GENESIS.connection.GetSQLResultJson("SELECT  T0.[RECID], T0.[CO], T0.[BRANCH], T0.[VARPROMNO], T0.[VARIANTCODE], T0.[FROMQTY], T0.[TOQTY], T0.[PRICECODE], T0.[EXCL], T0.[INCL], T0.[VATCODE], T0.[ONLINERANGE]  FROM [STKVarPromDet] T0 WITH(NOLOCK)"
                                                    +WHERE
                                                    +" ORDER BY T0.[RECID]  OFFSET ("+i+"-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;",
                                                    "T"
                                            );
                                            if (obj!=null) {
                                                if (Utils.JSON_String(obj,"CODE").equalsIgnoreCase("0")) {
                                                    if(obj.get("RESULT") instanceof JsonArray){
                                                        Records = obj.getAsJsonArray("RESULT");
                                                        List<PROMO_VARIANT_PRICE> posted_price = new ArrayList<>();
                                                        for (int j = 0; j < Records.size(); j++) {
                                                            element = Records.get(j).getAsJsonObject();
                                                            if (element!=null) {
                                                                MyRecordX=JSONObjectConvert.JSON2PROMO_VARIANT_PRICE( element);
                                                                // Rows are written only when VARIANTPROMO is
                                                                // positive. Rows with a blank CO take the profile's
                                                                // company and branch.
                                                                if (MyRecordX.VARIANTPROMO>0){
                                                                    if (MyRecordX.CO.isEmpty()){MyRecordX.CO=co;MyRecordX.BRANCH=branch_code;}
                                                                    STKDB.updatePROMO_VARIANT_PRICE(MyRecordX);}
                                                            }
                                                        }
                                                        sucXX.append("Variant Promotion Details<strong>").append(Records.size()).append("</strong> Imported!<br/>");
                                                    }
                                                } else errorXX.append(Utils.JSON_String(obj,"MESSAGE"));
                                            }
                                        }
                                    }else if (COMBOHDR != null){
                                        next_page = 1;
                                        // Combo mode keeps only rows whose combo header exists for
                                        // the same company and branch, narrowed to this COMBONO.
                                        WHERE = " WHERE EXISTS(SELECT S0.[RECID] FROM [STKComboHdr] S0 WITH(NOLOCK) WHERE S0.[CO]=T0.[CO] AND S0.[BRANCH]=T0.[BRANCH] "
                                                + "AND S0.[ComboNo]=T0.[ComboNo] ) ";
                                        WHERE+=" AND T0.[COMBONO]="+Utils.QuotedStr(COMBOHDR.COMBONO)+" AND T0.[CO]="+Utils.QuotedStr(co)
                                                +" AND T0.[BRANCH]="+Utils.QuotedStr(branch_code)+"  ";

                                        // The count uses the same LEFT JOIN to STKVARIANT as the
                                        // fetch below. That join brings each line's variant
                                        // DESCRIPTION back as VARIANTNAME.
                                        obj=GENESIS.connection.GetSQLResultJson("SELECT COUNT(T0.[RecID]) AS 'TOT' "
                                                + "  FROM [STKComboDet] T0 WITH(NOLOCK)  LEFT JOIN [STKVARIANT] T1 WITH(NOLOCK) ON "
                                                + "T0.[CO]=T1.[CO] AND T0.[VARIANTCODE]=T1.[VARIANTCODE] "
                                                +WHERE,"T");

                                        if (obj!=null)
                                            if (Utils.JSON_String(obj,"CODE").equalsIgnoreCase("0"))
                                                if(obj.get("RESULT") instanceof JsonArray){
                                                    Records = obj.getAsJsonArray("RESULT");
                                                    for (int j = 0; j < Records.size(); j++) {
                                                        element = Records.get(j).getAsJsonObject();
                                                        if (element!=null) tot=Utils.JSON_Int(element,"TOT");
                                                    }
                                                }
                                        tot = (int) Math.ceil((double) tot/1000);next_page = first_page;
                                        for (int i = first_page;i <= next_page + (tot-1); i++) {
                                            curActivity.dlg.StatusView(true,"Importing <strong>Combo Promotion Details["+i+"/"+tot+"]*1000</strong>...");
                                            obj=GENESIS.connection.GetSQLResultJson("SELECT  T0.[RECID], T0.[CO], T0.[BRANCH], T0.[COMBONO],"
                                                    + " T0.[STOCKCODE], T0.[LINKCODE], T0.[VARIANTCODE], T0.[DESCRIPTION], T0.[QUANTITY], T0.[COSTEXCL], T0.[COSTINCL], "
                                                    + "T0.[TOTCOSTEXCL], T0.[TOTCOSTINCL], T0.[PERCOFTOTAL], T0.[SELLEXCL], T0.[SELLINCL], "
                                                    + "T0.[TOTALEXCL], T0.[TOTALINCL], T0.[DEFSELLEXCL], T0.[DEFSELLINCL], T0.[DTODATE], "
                                                    + "T0.[DTOTIME], T0.[DTOUSER], T0.[DTOMACID], T0.[COSTOVERRIDE], T0.[OVERCOSTEXCL], "
                                                    + "T0.[OVERCOSTINCL] ,T1.[DESCRIPTION] AS [VARIANTNAME]   FROM [STKComboDet] T0 WITH(NOLOCK)"
                                                    + "  LEFT JOIN [STKVARIANT] T1 WITH(NOLOCK) ON T0.[CO]=T1.[CO] AND T0.[VARIANTCODE]=T1.[VARIANTCODE] "
                                                    +WHERE
                                                    +" ORDER BY T0.[RECID]  OFFSET ("+i+"-1)*1000 ROWS FETCH NEXT 1000 ROWS ONLY;",
                                                    "T"
                                            );
                                            if (obj!=null) {
                                                if (Utils.JSON_String(obj,"CODE").equalsIgnoreCase("0")) {
                                                    if(obj.get("RESULT") instanceof JsonArray){
                                                        Records = obj.getAsJsonArray("RESULT");
                                                        List<PROMO_COMBO_PRICE> posted_price = new ArrayList<>();
                                                        for (int j = 0; j < Records.size(); j++) {
                                                            element = Records.get(j).getAsJsonObject();
                                                            if (element!=null) {
                                                                MyRecordCombo=JSONObjectConvert.JSON2PROMO_COMBO_PRICE( element);
                                                                // Rows without a COMBONO are skipped. The others are
                                                                // written with updatePROMO_COMBO_PRICE, the same
                                                                // method RecalculateHeader uses.
                                                                if (!MyRecordCombo.COMBONO.isEmpty()){
                                                                    if (MyRecordCombo.CO.isEmpty()){MyRecordCombo.CO=co;MyRecordCombo.BRANCH=branch_code;}
                                                                    STKDB.updatePROMO_COMBO_PRICE(MyRecordCombo);}
                                                            }
                                                        }
                                                        sucXX.append("Combo Promotion Details<strong>").append(Records.size()).append("</strong> Imported!<br/>");
                                                    }
                                                } else errorXX.append(Utils.JSON_String(obj,"MESSAGE"));
                                            }
                                        }
                                    }

                                    // Restores the license-skip flag saved before the queries.
                                    GENESIS.API_LICENSE_SKIP=API_SKIP;
                                    // An empty errorXX means success. If no page added to sucXX
                                    // either, the user is told that nothing was found.
                                    if (errorXX.toString().isEmpty()) {
                                        msg.put(0,"0");
                                        if (sucXX.toString().isEmpty())msg.put(1,"Done, Nothing Found To Imported");
                                        else msg.put(1,sucXX.toString());
                                    }else {msg.put(0,"X");msg.put(1,errorXX.toString());}
                                }catch(Exception ex){ex.fillInStackTrace();msg.put(0,"E-0006");msg.put(1,ex.getMessage());msg.put(2,"");}
                                // All code paths inside the try return this SparseArray, so onNext
                                // handles success, server errors and caught exceptions alike.
                                return msg;
                            }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<SparseArray<String>>() {
                                public void onSubscribe(Disposable d) {}
                                // The status view is hidden first. An empty code shows key 1 as an
                                // error; "0" shows it as a success and reloads page 1 when that
                                // dialog closes or errors; any other code shows it as an error.
                                public void onNext(SparseArray<String> objMSG) {
                                    String code = "", err = "";
                                    boolean status;
                                    try {
                                        curActivity.dlg.StatusView(false, "");
                                        code = Utils.Number_Map_String(objMSG,0);
                                        err = Utils.Number_Map_String(objMSG,1);

                                        if (code.isEmpty()) {
                                            curActivity.dlg.ErrorDialog(err);
                                            return;
                                        }

                                        status = code.equalsIgnoreCase("0");
                                        if (status)
                                            curActivity.dlg.SuccessDialog(err, new DialogUtils.DialogListenerCallback() {
                                                @Override
                                                public void onClose() {
                                                    RefreshMethod(1);
                                                }
                                                @Override
                                                public void onError(Throwable e) {
                                                    RefreshMethod(1);
                                                }
                                            });
                                        else curActivity.dlg.ErrorDialog(err);
                                    } catch (Exception ex) {
                                        curActivity.dlg.ErrorDialog(ex.getMessage());
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Reached only for errors outside the callable's own try
                                    // block.
                                    curActivity.dlg.ErrorDialog(e.getMessage());
                                }
                                @Override
                                public void onComplete() {}
                            });
        } catch (Exception ex) {
            // Catches failures while building the chain, such as showing the status view.
            curActivity.dlg.ErrorDialog(ex.getMessage());
        }
    }

    /**
     * Opens the promotion-line dialog on one contract line, new or existing, and saves it when the
     * button is pressed. The object passed in is edited in place, so an item taken from the
     * visible list is changed in memory when the save runs.
     */
    void EditCPR(STKCprDet objResult){
        try {
            CloseActions();
            if (objResult!= null) {
                // Kept in dialogEdit so that launchActivity can tell a free-stock pick from a
                // new-line pick while this dialog is showing.
                dialogEdit = new GenesisDialog(curActivity, Gravity.CENTER);
                dialogEdit.setContentView(R.layout.dialog_edit_promotion_line);
                //get a reference to your views
                TextView title = (TextView) dialogEdit.findViewById(R.id.title);
                ImageButton btnClose = (ImageButton) dialogEdit.findViewById(R.id.btnClose);
                Button btnNew = (Button) dialogEdit.findViewById(R.id.button);

                TextInputEditText txtDesc =  dialogEdit.findViewById(R.id.txtDesc);
                // Tapping the description opens the full keyboard. Status "0" writes its text into
                // the field, and any other status shows the message.
                txtDesc.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenFullKeyboard(curActivity, txtDesc, true,new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtDesc.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                TextInputEditText txtIncl = dialogEdit.findViewById(R.id.txtIncl);
                txtIncl.setOnClickListener(
                        v -> {
                            try {
                                // Opens the numeric keyboard, titled with the field's hint and
                                // primed with the field's current value parsed by String2Float.
                                // Status "0" writes the typed text back into the field.
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtIncl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtIncl.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                // Same numeric keyboard pattern for the lower bound of the quantity range.
                TextInputEditText txtFromQty = dialogEdit.findViewById(R.id.txtFromQty);
                txtFromQty.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtFromQty.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtFromQty.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtFromQty.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                // Same pattern for the upper bound of the quantity range.
                TextInputEditText txtToQty = dialogEdit.findViewById(R.id.txtToQty);
                txtToQty.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtToQty.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtToQty.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtToQty.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                // Same pattern for the maximum quantity. On save it is raised to at least the
                // upper bound.
                TextInputEditText txtMAXQty = dialogEdit.findViewById(R.id.txtMAXQty);
                txtMAXQty.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtMAXQty.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtMAXQty.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtMAXQty.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                // Same pattern for the free quantity.
                TextInputEditText txtFreeQty = dialogEdit.findViewById(R.id.txtFreeQty);
                txtFreeQty.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtFreeQty.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtFreeQty.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtFreeQty.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                // Same pattern for the free-per value.
                TextInputEditText txtFreePer = dialogEdit.findViewById(R.id.txtFreePer);
                txtFreePer.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtFreePer.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtFreePer.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtFreePer.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                // Stored in the shared field so that launchActivity can write a picked free stock
                // into this dialog.
                txtFreeStockCode = dialogEdit.findViewById(R.id.txtFreeStockCode);
                btnClose.setOnClickListener(
                        v -> dialogEdit.dismiss());
                txtDesc.setText(objResult.DESCRIPTION1);
                // Shows the free item's link code when it has one, otherwise its stock code.
                // launchActivity uses the same preference when it writes a pick back.
                txtFreeStockCode.setText(objResult.FREELINKCODE.isEmpty()?objResult.FREESTOCKCODE:objResult.FREELINKCODE);

                // Opens the stock picker with ALLOW_CHECKLIST false. A single STKMASTER result is
                // then routed into this field while the dialog is showing.
                txtFreeStockCode.setOnClickListener(
                        v -> {
                            try {
                                Intent showList = new Intent(curActivity, SelectStockActivity.class);
                                showList.putExtra("SELECTABLE",true);
                                showList.putExtra("ALLOW_CHECKLIST",false);
                                launchActivity.launch(showList);
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                // Prices are formatted with formatDecimal and quantities with formatWeight.
                txtIncl.setText(Utils.formatDecimal(objResult.PRICEINCL));
                txtFromQty.setText(Utils.formatWeight(objResult.FROMQTY));
                txtToQty.setText(Utils.formatWeight(objResult.TOQTY));
                txtFreeQty.setText(Utils.formatWeight(objResult.FREEQTY));
                txtFreePer.setText(Utils.formatWeight(objResult.FREEPER));
                // MAXQTY is raised to TOQTY before it is shown. For example, a new line with TOQTY
                // 99999 and MAXQTY 0 shows 99999.
                if (objResult.TOQTY>objResult.MAXQTY) objResult.MAXQTY=objResult.TOQTY;
                txtMAXQty.setText(Utils.formatWeight(objResult.MAXQTY));

                btnNew.setOnClickListener(
                        v -> {
                            try {
                                // The VAT rate comes from the line's own VATCode, which new lines
                                // copy from the stock record.
                                double VatRate = Utils.sld_GetVATRate(myDB,objResult.VATCode);
                                // Company and branch are taken from the current profile, and CPRNO
                                // from the contract header, at save time.
                                objResult.CO = GENESIS.CurrentProfile.CO;
                                objResult.Branch = GENESIS.CurrentProfile.BRANCH;
                                objResult.CPRNO = CPRHDR.CPRNO;
                                objResult.DESCRIPTION1 = Objects.requireNonNull(txtDesc.getText()).toString();
                                // The incl price is parsed and rounded to 2 places. The excl price
                                // is then derived from it with the VAT rate, replacing whatever
                                // excl value the line held.
                                objResult.PRICEINCL = Utils.sg_RoundTo(Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString()), 2);
                                objResult.PRICEEXCL = Utils.sg_RoundTo(Utils.CalculateExcl(objResult.PRICEINCL, VatRate), 2);
                                objResult.FROMQTY = Utils.String2Float(Objects.requireNonNull(txtFromQty.getText()).toString());
                                objResult.TOQTY = Utils.String2Float(Objects.requireNonNull(txtToQty.getText()).toString());
                                objResult.FREEQTY = Utils.String2Float(Objects.requireNonNull(txtFreeQty.getText()).toString());
                                objResult.FREEPER = Utils.String2Float(Objects.requireNonNull(txtFreePer.getText()).toString());
                                objResult.TOQTY = Utils.String2Float(Objects.requireNonNull(txtToQty.getText()).toString());
                                objResult.MAXQTY = Utils.String2Float(Objects.requireNonNull(txtMAXQty.getText()).toString());
                                // Same rule as on display: MAXQTY never ends below TOQTY. For
                                // example, TOQTY 50 with MAXQTY 20 saves MAXQTY 50.
                                if (objResult.TOQTY>objResult.MAXQTY) objResult.MAXQTY=objResult.TOQTY;
                                // The free stock fields are cleared first and refilled only when
                                // the typed code resolves. An unknown or empty code therefore
                                // saves a line with no free item.
                                objResult.FREELINKCODE="";objResult.FREESTOCKCODE="";objResult.FREEDESCRIPTION1="";
                                String linkCode = Objects.requireNonNull(txtFreeStockCode.getText()).toString();
                                if (!linkCode.isEmpty()){
                                    // The code in the field may be a link code or a stock code,
                                    // and it is looked up under the line's company and branch.
                                    STKMaster objMAS=STKDB.getSTKMaster(objResult.CO,objResult.Branch,linkCode);
                                    if (objMAS!=null){
                                        objResult.FREELINKCODE=objMAS.LINKCODE;
                                        objResult.FREESTOCKCODE=objMAS.STOCKCODE;
                                        objResult.FREEDESCRIPTION1=objMAS.DESCRIPTION1;
                                    }
                                }

                                // A price of zero or below is refused. The dialog stays open so
                                // the user can correct it.
                                if (objResult.PRICEINCL <= 0) {
                                    curActivity.dlg.ErrorDialog("Sorry, promotion price can not be less than or equal ZERO.");
                                    return;
                                }

                                // Defaults: SellBelowCost becomes "N", and an empty price code
                                // falls back to key 6 of BR_Param, then to "01".
                                if (objResult.SellBelowCost==null || objResult.SellBelowCost.isEmpty()) objResult.SellBelowCost="N";
                                if (objResult.PRCODE==null || objResult.PRCODE.isEmpty()) objResult.PRCODE=Utils.Number_Map_String(GENESIS.BR_Param, 6);
                                if (objResult.PRCODE.isEmpty()) objResult.PRCODE="01";
                                // Stamps the date, time, user and device of the change on the
                                // line.
                                objResult.DTODATE= GENESIS.dateFormat.format(new Date());
                                objResult.DTOTIME= GENESIS.timeFormat.format(new Date());
                                objResult.DTOUSER=GENESIS.CURRENT_USERCODE;
                                objResult.DTOMACID=GENESIS.DEVICE_ID;

                                // The app trigger is recorded only after a successful write.
                                // RefreshMethod then reloads the page the user was on.
                                if (STKDB.updatePROMO_CONTRACT_PRICE(objResult)) {
                                    myDB.createAppTrigger(objResult.CO, objResult.Branch,"CPRHDR", "UPDATE", "STKCPR", objResult.CPRNO,  objResult.STOCKCODE, objResult.LINKCODE, "", "", "");
                                    RefreshMethod(last_page);
                                } else curActivity.dlg.ErrorDialog("Failed to update promotion line");
                                // The dialog closes after both success and failure; a failure also
                                // shows an error.
                                dialogEdit.dismiss();
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                title.setText(Utils.fromHtml("Edit Promotion Line: "+objResult.DESCRIPTION1));
                dialogEdit.show();
            }
        } catch (Exception e){
            // A failure while building the dialog hides the status view and shows the message.
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Asks for confirmation, then deletes the contract line by RecID. On success it records an app
     * trigger for the contract with empty stock and link codes, and reloads the last page.
     */
    void DeleteCPR(STKCprDet objResult){
        try {
            CloseActions();
            if (objResult != null){
                GenesisDialog confirmationDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                confirmationDialog.setContentView(R.layout.dialog_query);
                TextView title = (TextView) confirmationDialog.findViewById(R.id.title);
                TextView message = (TextView) confirmationDialog.findViewById(R.id.message);
                ImageButton btnClose = (ImageButton) confirmationDialog.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(
                        v -> confirmationDialog.dismiss());
                Button btnYes = (Button) confirmationDialog.findViewById(R.id.btnYes);
                Button btnNo = (Button) confirmationDialog.findViewById(R.id.btnNo);
                btnNo.setOnClickListener(
                        v -> confirmationDialog.dismiss());
                btnYes.setOnClickListener(
                        v -> {
                            confirmationDialog.dismiss();
                            // The dialog is dismissed before the delete runs, so a failure shows
                            // its error on its own.
                            if (STKDB.deletePROMO_CONTRACT_PRICE(objResult.RecID)) {
                                myDB.createAppTrigger(objResult.CO, objResult.Branch,"CPRHDR", "UPDATE", "STKCPR", objResult.CPRNO, "", "", "", "", "");
                                RefreshMethod(last_page);
                            } else dlg.ErrorDialog("Whoops,failed to delete promotion line!");
                        });
                btnNo.setText("[No]");btnYes.setText("[Yes]");
                title.setText(Utils.fromHtml("Remove Promotion Line"));
                message.setText(Utils.fromHtml("Are you sure you want to delete promotion line <strong>"+objResult.DESCRIPTION1+"</strong>?"));
                confirmationDialog.show();
            }
        } catch (Exception e){
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Reuses the contract-line dialog layout for a variant price line. The max quantity, free
     * quantity, free-per and free stock rows are hidden, leaving the name, incl price and quantity
     * range to edit.
     */
    void EditVAR(PROMO_VARIANT_PRICE objResult){
        try {
            CloseActions();
            if (objResult!= null) {
                dialogEdit = new GenesisDialog(curActivity, Gravity.CENTER);
                dialogEdit.setContentView(R.layout.dialog_edit_promotion_line);
                //get a reference to your views
                TextView title = (TextView) dialogEdit.findViewById(R.id.title);
                ImageButton btnClose = (ImageButton) dialogEdit.findViewById(R.id.btnClose);
                Button btnNew = (Button) dialogEdit.findViewById(R.id.button);

                TextInputEditText txtDesc =  dialogEdit.findViewById(R.id.txtDesc);

                // Full keyboard for the variant name. The text entered here is saved into
                // VARIANTNAME.
                txtDesc.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenFullKeyboard(curActivity, txtDesc, true,new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtDesc.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                TextInputEditText txtIncl = dialogEdit.findViewById(R.id.txtIncl);
                // Numeric keyboard for the incl price, following the same status rules as the
                // contract editor.
                txtIncl.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtIncl.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtIncl.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                TextInputEditText txtFromQty = dialogEdit.findViewById(R.id.txtFromQty);
                // Numeric keyboard for the lower bound of the range.
                txtFromQty.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtFromQty.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtFromQty.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtFromQty.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                TextInputEditText txtToQty = dialogEdit.findViewById(R.id.txtToQty);
                // Numeric keyboard for the upper bound of the range.
                txtToQty.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtToQty.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtToQty.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtToQty.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                // These rows are looked up only to be hidden below. Their inputs are never read
                // back on save.
                View vwMAQQty = dialogEdit.findViewById(R.id.vwMAXQty);
                TextInputEditText txtMAXQty = dialogEdit.findViewById(R.id.txtMAXQty);
                txtMAXQty.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtMAXQty.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtMAXQty.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtMAXQty.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                View vwFreeQty = dialogEdit.findViewById(R.id.vwFreeQty);
                TextInputEditText txtFreeQty = dialogEdit.findViewById(R.id.txtFreeQty);
                txtFreeQty.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtFreeQty.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtFreeQty.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtFreeQty.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                View vwFreePer = dialogEdit.findViewById(R.id.vwFreePer);
                TextInputEditText txtFreePer = dialogEdit.findViewById(R.id.txtFreePer);
                txtFreePer.setOnClickListener(
                        v -> {
                            try {
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtFreePer.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtFreePer.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtFreePer.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                View vwFreeStock = dialogEdit.findViewById(R.id.vwFreeStockCode);
                // Also stored in the shared field, although its row is hidden below.
                txtFreeStockCode = dialogEdit.findViewById(R.id.txtFreeStockCode);
                btnClose.setOnClickListener(
                        v -> dialogEdit.dismiss());
                // Shows the variant's name, or its code when the name is empty.
                String VariantName=objResult.VARIANTNAME.isEmpty()?objResult.VARIANTCODE:objResult.VARIANTNAME;
                txtDesc.setText(VariantName);

                txtFreeStockCode.setOnClickListener(
                        v -> {
                            try {
                                Intent showList = new Intent(curActivity, SelectStockActivity.class);
                                showList.putExtra("SELECTABLE",true);
                                showList.putExtra("ALLOW_CHECKLIST",false);
                                launchActivity.launch(showList);
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                txtIncl.setText(Utils.formatDecimal(objResult.PRICEINCL));
                txtFromQty.setText(Utils.formatWeight(objResult.FROMQTY));
                txtToQty.setText(Utils.formatWeight(objResult.TOQTY));

                // Hides the four rows that do not apply to variant lines.
                vwFreeQty.setVisibility(View.GONE);vwFreePer.setVisibility(View.GONE);vwMAQQty.setVisibility(View.GONE);vwFreeStock.setVisibility(View.GONE);
                btnNew.setOnClickListener(
                        v -> {
                            try {
                                // The VAT rate comes from the line's VATCode, which new lines copy
                                // from the stock master found by variant code.
                                double VatRate = Utils.sld_GetVATRate(myDB, objResult.VATCode);
                                objResult.CO = GENESIS.CurrentProfile.CO;
                                objResult.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                // The promotion number always comes from the header being edited,
                                // and the company and branch from the current profile.
                                objResult.VARIANTPROMO = VARHDR.VARIANTPROMO;
                                objResult.VARIANTNAME = Objects.requireNonNull(txtDesc.getText()).toString();
                                // Incl price rounded to 2 places, with excl derived from it by the
                                // VAT rate, as in the contract editor.
                                objResult.PRICEINCL = Utils.sg_RoundTo(Utils.String2Float(Objects.requireNonNull(txtIncl.getText()).toString()), 2);
                                objResult.PRICEEXCL = Utils.sg_RoundTo(Utils.CalculateExcl(objResult.PRICEINCL, VatRate), 2);
                                objResult.FROMQTY = Utils.String2Float(Objects.requireNonNull(txtFromQty.getText()).toString());
                                objResult.TOQTY = Utils.String2Float(Objects.requireNonNull(txtToQty.getText()).toString());
                                // Defaults: OnlineRange becomes "N", and an empty price code falls
                                // back to key 6 of BR_Param, then to "01".
                                if (objResult.OnlineRange==null || objResult.OnlineRange.isEmpty()) objResult.OnlineRange="N";
                                if (objResult.PriceCode==null || objResult.PriceCode.isEmpty()) objResult.PriceCode=Utils.Number_Map_String(GENESIS.BR_Param, 6);
                                if (objResult.PriceCode.isEmpty()) objResult.PriceCode="01";

                                // A price of zero or below is refused and the dialog stays open.
                                if (objResult.PRICEINCL <= 0) {
                                    curActivity.dlg.ErrorDialog("Sorry, promotion price can not be less than or equal ZERO.");
                                    return;
                                }

                                // Saved through updatePROMO_VARIANT_PRICE_ID, while the import
                                // writes through updatePROMO_VARIANT_PRICE.
                                if (STKDB.updatePROMO_VARIANT_PRICE_ID(objResult)) {
                                    // On success, a VARHDR trigger is recorded with the promotion
                                    // number as text and the variant code, and the last page is
                                    // reloaded.
                                    myDB.createAppTrigger(objResult.CO, objResult.BRANCH,"VARHDR", "UPDATE", "", String.valueOf(objResult.VARIANTPROMO),  objResult.VARIANTCODE, "", "", "", "");
                                    RefreshMethod(last_page);
                                } else curActivity.dlg.ErrorDialog("Failed to update promotion line");
                                dialogEdit.dismiss();
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                title.setText(Utils.fromHtml("Edit Promotion Line: "+objResult.VARIANTNAME));
                dialogEdit.show();
            }
        } catch (Exception e){
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Asks for confirmation, deletes the variant line by RECID, records a VARHDR trigger for the
     * promotion, and reloads the last page.
     */
    void DeleteVAR(PROMO_VARIANT_PRICE objResult){
        try {
            CloseActions();
            if (objResult != null){
                GenesisDialog confirmationDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                confirmationDialog.setContentView(R.layout.dialog_query);
                TextView title = (TextView) confirmationDialog.findViewById(R.id.title);
                TextView message = (TextView) confirmationDialog.findViewById(R.id.message);
                ImageButton btnClose = (ImageButton) confirmationDialog.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(
                        v -> confirmationDialog.dismiss());
                Button btnYes = (Button) confirmationDialog.findViewById(R.id.btnYes);
                Button btnNo = (Button) confirmationDialog.findViewById(R.id.btnNo);
                btnNo.setOnClickListener(
                        v -> confirmationDialog.dismiss());
                btnYes.setOnClickListener(
                        v -> {
                            confirmationDialog.dismiss();
                            // The confirmation dialog is dismissed before the delete, so a failure
                            // shows its error on its own.
                            if (STKDB.deletePROMO_VARIANT_PRICE(objResult.RECID)) {
                                myDB.createAppTrigger(objResult.CO, objResult.BRANCH,"VARHDR", "UPDATE", "", String.valueOf(objResult.VARIANTPROMO), "", "", "", "", "");
                                RefreshMethod(last_page);
                            } else dlg.ErrorDialog("Whoops,failed to delete promotion line!");
                        });

                btnNo.setText("[No]");
                btnYes.setText("[Yes]");
                title.setText(Utils.fromHtml("Remove Promotion Line"));
                message.setText(Utils.fromHtml("Are you sure you want to delete promotion line <strong>"+objResult.VARIANTNAME +"</strong>?"));
                confirmationDialog.show();
            }
        } catch (Exception e){
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /** The combo's stored price line for the item, else a new one of quantity 1 at the item's prices and costs. */
    private PROMO_COMBO_PRICE ComboPrice(STKMaster objResult) {
        // The lookup is by company, branch and combo number from the header, plus the stock and
        // link code pair of the picked item.
        PROMO_COMBO_PRICE obj=STKDB.getPROMO_COMBO_PRICE(COMBOHDR.CO,COMBOHDR.BRANCH,COMBOHDR.COMBONO,objResult.STOCKCODE,objResult.LINKCODE);
        if (obj != null) return obj;
        obj = new PROMO_COMBO_PRICE();
        obj.CO=COMBOHDR.CO;
        obj.BRANCH=COMBOHDR.BRANCH;
        obj.COMBONO=COMBOHDR.COMBONO;
        obj.STOCKCODE=objResult.STOCKCODE;
        obj.LINKCODE=objResult.LINKCODE;
        obj.DESCRIPTION=objResult.DESCRIPTION1;
        // Costs start from the stock's last cost. Totals, share and sell prices stay unset until
        // EditCOMBO computes them on save.
        obj.QUANTITY=1;
        obj.DEFSELLINCL = objResult.DEFAULT_INCL;
        obj.DEFSELLEXCL = objResult.DEFAULT_EXCL;
        obj.COSTINCL= objResult.LastCostIncl;
        obj.COSTEXCL= objResult.LastCostExcl;
        return obj;
    }

    /**
     * Edits one combo component, showing only its description and quantity. Saving refreshes the
     * default sell and cost prices from the stock master, recomputes this line's totals and share,
     * and then calls RecalculateHeader to spread the combo's price again over every line.
     */
    void EditCOMBO(PROMO_COMBO_PRICE objResult){
        try {
            CloseActions();
            if (objResult!= null) {
                dialogEdit = new GenesisDialog(curActivity, Gravity.CENTER);
                dialogEdit.setContentView(R.layout.dialog_edit_combo_promotion_line);
                //get a reference to your views
                TextView title = (TextView) dialogEdit.findViewById(R.id.title);
                ImageButton btnClose = (ImageButton) dialogEdit.findViewById(R.id.btnClose);
                Button btnNew = (Button) dialogEdit.findViewById(R.id.button);

                TextInputEditText txtDesc =  dialogEdit.findViewById(R.id.txtDesc);

                txtDesc.setOnClickListener(
                        v -> {
                            try {
                                // Full keyboard for the description. The text is displayed but is
                                // not copied back into the component on save.
                                Utils.OpenFullKeyboard(curActivity, txtDesc, true,new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtDesc.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                TextInputEditText txtQty = dialogEdit.findViewById(R.id.txtQty);
                txtQty.setOnClickListener(
                        v -> {
                            try {
                                // Numeric keyboard for the component quantity, the only value read
                                // back on save.
                                Utils.OpenNumberKeyboard(curActivity, 18, Objects.requireNonNull(txtQty.getHint()).toString(), true, Utils.String2Float(Objects.requireNonNull(txtQty.getText()).toString()),new ActionListenerCallback() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void onActionComplete(SparseArray<String> objMSG) {
                                        String Status =Utils.Number_Map_String(objMSG,0);
                                        String Message =Utils.Number_Map_String(objMSG,1);
                                        String Results =Utils.Number_Map_String(objMSG,2);

                                        if (Status.equalsIgnoreCase("0")) txtQty.setText(Results);
                                        else curActivity.dlg.ErrorDialog(Message);
                                    }

                                    @Override
                                    public void onActionError(Throwable e) {
                                        curActivity.dlg.ErrorDialog(e.getMessage());
                                    }
                                });
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                btnClose.setOnClickListener(
                        v -> dialogEdit.dismiss());
                // The quantity is shown with String.valueOf, not formatWeight as in the other
                // editors.
                txtQty.setText(String.valueOf(objResult.QUANTITY));
                // Variant components show their variant name, and stock components show their
                // description.
                txtDesc.setText(objResult.VARIANTNAME.isEmpty()?objResult.DESCRIPTION:objResult.VARIANTNAME);

                btnNew.setOnClickListener(
                        v -> {
                            try {
                                // The VAT code comes from key 9 of the company parameters, not
                                // from the item.
                                String VATCODE = Utils.Number_Map_String(GENESIS.CO_Param, 9);
                                double VatRate = Utils.sld_GetVATRate(myDB, VATCODE);
                                String PriceCode = Utils.Number_Map_String(GENESIS.BR_Param, 6);
                                if (PriceCode.isEmpty()) PriceCode = "01";
                                // Same warehouse fallback as the launcher: the session default,
                                // else key 2 of BR_Param.
                                String WareHouse=session.DEFWH;
                                if (WareHouse.isEmpty()) WareHouse=Utils.Number_Map_String(GENESIS.BR_Param, 2);

                                objResult.CO = GENESIS.CurrentProfile.CO;
                                objResult.BRANCH = GENESIS.CurrentProfile.BRANCH;
                                objResult.QUANTITY = Utils.String2Float(Objects.requireNonNull(txtQty.getText()).toString());
                                // A component without a stock code is treated as a variant line,
                                // so its prices come from the stock master found by variant code.
                                // When neither lookup finds a record, the old prices and costs are
                                // kept.
                                if (objResult.STOCKCODE.isEmpty()) {
                                    STKMaster objMAS=STKDB.getSTKMaster_variantcode(objResult.CO,objResult.BRANCH,PriceCode,WareHouse,WareHouse,objResult.VARIANTCODE);
                                    if (objMAS!=null){
                                        objResult.DEFSELLINCL=objMAS.DEFAULT_INCL;
                                        objResult.DEFSELLEXCL=objMAS.DEFAULT_EXCL;
                                        objResult.COSTINCL=objMAS.LastCostIncl;
                                        objResult.COSTEXCL=objMAS.LastCostExcl;
                                    }
                                }else {
                                    STKMaster objMAS=STKDB.getSTKMaster(objResult.CO,objResult.BRANCH,PriceCode,WareHouse,WareHouse,objResult.STOCKCODE,objResult.LINKCODE);
                                    if (objMAS!=null){
                                        objResult.DEFSELLINCL=objMAS.DEFAULT_INCL;
                                        objResult.DEFSELLEXCL=objMAS.DEFAULT_EXCL;
                                        objResult.COSTINCL=objMAS.LastCostIncl;
                                        objResult.COSTEXCL=objMAS.LastCostExcl;
                                    }
                                }
                                // Totals are the unit value times the quantity, rounded to 2
                                // places. For example, COSTEXCL 10.50 and QUANTITY 3 give
                                // TOTCOSTEXCL 31.50.
                                objResult.TOTCOSTEXCL=Utils.sg_RoundTo(objResult.COSTEXCL*objResult.QUANTITY, 2);
                                objResult.TOTCOSTINCL=Utils.sg_RoundTo(objResult.COSTINCL*objResult.QUANTITY, 2);
                                objResult.TOTALEXCL=Utils.sg_RoundTo(objResult.DEFSELLEXCL*objResult.QUANTITY, 2);
                                objResult.TOTALINCL=Utils.sg_RoundTo(objResult.DEFSELLINCL*objResult.QUANTITY, 2);
                                // The share is this line's default sell total over the header's.
                                // For example, TOTALEXCL 30 of DEFSELLEXCL 120 is 25.00 percent,
                                // and with header SELLEXCL 100 the line sells at 25.00 excl. The
                                // header total used is the one before this save; RecalculateHeader
                                // recomputes both afterwards.
                                objResult.PERCOFTOTAL=Utils.sg_RoundTo((objResult.TOTALEXCL/COMBOHDR.DEFSELLEXCL)*100, 2);
                                objResult.SELLEXCL=Utils.sg_RoundTo(COMBOHDR.SELLEXCL*(objResult.PERCOFTOTAL/100), 2);
                                // The incl sell price is derived from the excl share with the
                                // company VAT rate and rounded to 2 places.
                                objResult.SELLINCL=Utils.sg_RoundTo(Utils.CalculateIncl(objResult.SELLEXCL, VatRate), 2);
                                if (objResult.CostOverride==null || objResult.CostOverride.isEmpty()) objResult.CostOverride="N";
                                objResult.DTODATE= GENESIS.dateFormat.format(new Date());
                                objResult.DTOTIME= GENESIS.timeFormat.format(new Date());
                                objResult.DTOUSER=GENESIS.CURRENT_USERCODE;
                                objResult.DTOMACID=GENESIS.DEVICE_ID;

                                // Saved by ID. The header totals and every line's share are then
                                // rebuilt, and RecalculateHeader reloads the page.
                                if (STKDB.updatePROMO_COMBO_PRICE_ID(objResult)) {
                                    RecalculateHeader();
                                } else curActivity.dlg.ErrorDialog("Failed to update promotion line");
                                dialogEdit.dismiss();
                            } catch (Exception ex) {
                                curActivity.dlg.ErrorDialog(ex.getMessage());
                            }
                        });

                title.setText(Utils.fromHtml("Edit Promotion Line: "+objResult.VARIANTNAME));
                dialogEdit.show();
            }
        } catch (Exception e){
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Asks for confirmation, deletes the component by RECID, and on success calls
     * RecalculateHeader so the remaining lines share out the combo's price.
     */
    void DeleteCOMBO(PROMO_COMBO_PRICE objResult){
        try {
            CloseActions();
            if (objResult != null){
                GenesisDialog confirmationDialog = new GenesisDialog(curActivity, Gravity.CENTER);
                confirmationDialog.setContentView(R.layout.dialog_query);
                TextView title = (TextView) confirmationDialog.findViewById(R.id.title);
                TextView message = (TextView) confirmationDialog.findViewById(R.id.message);
                ImageButton btnClose = (ImageButton) confirmationDialog.findViewById(R.id.btnClose);
                btnClose.setOnClickListener(
                        v -> confirmationDialog.dismiss());
                Button btnYes = (Button) confirmationDialog.findViewById(R.id.btnYes);
                Button btnNo = (Button) confirmationDialog.findViewById(R.id.btnNo);
                btnNo.setOnClickListener(
                        v -> confirmationDialog.dismiss());
                btnYes.setOnClickListener(
                        v -> {
                            confirmationDialog.dismiss();
                            if (STKDB.deletePROMO_COMBO_PRICE(objResult.RECID)) {
                                RecalculateHeader();
                            } else dlg.ErrorDialog("Whoops,failed to delete promotion line!");
                        });

                btnNo.setText("[No]");
                btnYes.setText("[Yes]");
                title.setText(Utils.fromHtml("Remove Promotion Line"));
                message.setText(Utils.fromHtml("Are you sure you want to delete promotion line <strong>"+objResult.VARIANTNAME +"</strong>?"));
                confirmationDialog.show();
            }
        } catch (Exception e){
            curActivity.dlg.StatusView(false,"");
            curActivity.dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Rebuilds the combo header from its lines and spreads the header's SELLEXCL over them by
     * their share of the default sell value. EditCOMBO and DeleteCOMBO call it after a successful
     * write.
     */
    void RecalculateHeader(){
        HashMap<String, String> mapILT = new HashMap<>();
        // Loads the combo's lines with an empty filter and 0 for both the page and the page size.
        List<PROMO_COMBO_PRICE> lst = STKDB.browserPROMO_COMBO_PRICE(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, String.valueOf(COMBOHDR.COMBONO),
                                                                    mapILT, "", 0, 0);

        // The header totals are reset, then summed over the lines. For example, lines with
        // TOTALEXCL 30 and 90 give DEFSELLEXCL 120.
        COMBOHDR.DEFSELLEXCL = 0;COMBOHDR.DEFSELLINCL = 0;COMBOHDR.COSTEXCL = 0;COMBOHDR.COSTINCL = 0;
        for (PROMO_COMBO_PRICE obj : lst) {
            COMBOHDR.DEFSELLEXCL += obj.TOTALEXCL;
            COMBOHDR.DEFSELLINCL += obj.TOTALINCL;
            COMBOHDR.COSTEXCL += obj.TOTCOSTEXCL;
            COMBOHDR.COSTINCL+= obj.TOTCOSTINCL;
        }

        String VATCODE = Utils.Number_Map_String(GENESIS.CO_Param, 9);
        double VatRate = Utils.sld_GetVATRate(myDB, VATCODE);
        for (PROMO_COMBO_PRICE obj : lst) {
            // Continuing the example, the shares are 25.00 and 75.00, so a header SELLEXCL of 100
            // gives the lines SELLEXCL 25.00 and 75.00.
            obj.PERCOFTOTAL = Utils.sg_RoundTo((obj.TOTALEXCL/COMBOHDR.DEFSELLEXCL)*100, 2);
            obj.SELLEXCL=Utils.sg_RoundTo(COMBOHDR.SELLEXCL*(obj.PERCOFTOTAL/100), 2);
            obj.SELLINCL=Utils.CalculateIncl(obj.SELLEXCL, VatRate);
            // Each line is written back with its new share and sell prices before the header is
            // saved.
            STKDB.updatePROMO_COMBO_PRICE(obj);
        }

        // The header is saved last. On success a COMBOHDR trigger is recorded and the last page is
        // reloaded; a failure only shows an error.
        if (STKDB.updatePROMO_COMBO_HDR(COMBOHDR)) {
            myDB.createAppTrigger(COMBOHDR.CO, COMBOHDR.BRANCH,"COMBOHDR", "UPDATE", "", COMBOHDR.COMBONO, "", "", "", "", "");
            RefreshMethod(last_page);
        } else curActivity.dlg.ErrorDialog("Failed to update promotion");
    }

    /**
     * The setup order matters. curActivity and the three databases exist before Binding and INI.
     * INI sets the headers that loadHeader_Controls and loadMain_Controls read, and
     * loadMain_Controls starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_lines);
        try {
            curActivity = this;

            // All three database helpers are bound to this activity. onDestroy closes the hub and
            // stock databases.
            myDB = new hubDB(curActivity);
            STKDB = new stockDB(curActivity);
            sDB =  new SQLliteDB(curActivity);
            Binding();

            // The session supplies DEFWH, the default warehouse used by the launcher branches and
            // by EditCOMBO.
            session = new LOCAL_SESSION(curActivity);
            INI();
            loadHeader_Controls();
            loadEmpty_Controls();
            loadMain_Controls();
        }catch (Exception e) {
            // Any setup failure is shown as an error dialog, and the screen stays open.
            dlg.ErrorDialog(e.getMessage());
        }
    }

    /**
     * Back leaves through Out, so the caller receives RESULT_OK with Status "0".
     */
    @Override
    public void onBackPressed() {
        Out();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            // Each close has its own try block, so a failure closing the hub database does not
            // skip closing the stock database.
            myDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }


        try {
            STKDB.close();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Assigns the final page size used by every browse call in RefreshMethod.
     */
    public PromotionLinesActivity() {
        pagemax = 10;
    }

    /**
     * Draws the footer and the page buttons for the contract list, using the page state that
     * stockDB set during the last browse.
     */
    private void ShowPaginationCPR(int selected_page,List<STKCprDet> objResults){
        // A TOTAL_PAGES of 0 or below means the result is not paged, and the footer shows the
        // list's row count instead.
        if(STKDB.TOTAL_PAGES>0){
            txtFooter.setText(Utils.fromHtml("<b>"+STKDB.PAGE_NUM + "/" + STKDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(5,5,5,5);

            Button btnTag;
            // Buttons appear only when there are two or more pages and the selected page is within
            // range. With exactly one page the footer reads "1/1" and the pager stays empty.
            if (STKDB.TOTAL_PAGES>0 && STKDB.TOTAL_PAGES!=1 && selected_page<=STKDB.TOTAL_PAGES){
                // This local last_page hides the field and marks the exclusive end of the forward
                // window. For example, with 5 pages and page 3 selected, the pager shows << 2 [3]
                // 4 >>, where << is tagged 1 and >> is tagged 5.
                boolean vwVISIBLE = false;int first_page=1;int last_page=selected_page+2;

                //FIRST PAGE BUTTON
                if (selected_page==first_page){vwVISIBLE=true;
                }else if (selected_page>first_page){
                    //PREVIOUS PAGES BUTTONS
                    btnTag = new Button(curActivity);
                    // "<<" carries tag 1. Every button's listener reloads the page number stored
                    // in its tag.
                    btnTag.setLayoutParams(params);btnTag.setTag(1);btnTag.setText("<<");
                    btnTag.setHint("First Page");
                    btnTag.setOnClickListener(
                            v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btnTag);
                    // The loop runs from selected-1 up to but not including selected, so only the
                    // one page before the selection is shown.
                    int PageList=selected_page - 1;
                    for (int i=PageList;i<selected_page;i++) {
                        if (i>0) {
                            btnTag = new Button(curActivity);
                            btnTag.setLayoutParams(params);btnTag.setTag(i);btnTag.setText(String.valueOf(i));btnTag.setHint("Page "+i);
                            btnTag.setOnClickListener(
                                    v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(btnTag);
                        }
                    }
                }

                //CURRENT PAGE BUTTON
                if (vwVISIBLE){
                    // Whichever branch runs, the current page appears as one accent-styled button
                    // with no click listener.
                    btnTag = new Button(new ContextThemeWrapper(curActivity,R.style.buttonAccent), null,R.style.buttonAccent);
                    btnTag.setLayoutParams(params);btnTag.setTag(selected_page);btnTag.setText(String.valueOf(selected_page));btnTag.setHint("Page "+selected_page);
                    vwPager.addView(btnTag);
                }else if(selected_page==STKDB.TOTAL_PAGES) {
                    btnTag = new Button(new ContextThemeWrapper(curActivity,R.style.buttonAccent), null,R.style.buttonAccent);
                    btnTag.setLayoutParams(params);btnTag.setTag(selected_page);btnTag.setText(String.valueOf(selected_page));btnTag.setHint("Page "+selected_page);
                    vwPager.addView(btnTag);
                }else {
                    btnTag = new Button(new ContextThemeWrapper(curActivity,R.style.buttonAccent), null,R.style.buttonAccent);
                    btnTag.setLayoutParams(params);btnTag.setTag(selected_page);btnTag.setText(String.valueOf(selected_page));btnTag.setHint("Page "+selected_page);
                    vwPager.addView(btnTag);
                }

                //FORWARD PAGES BUTTONS
                int PageList=selected_page + 1;
                // The loop stops before selected+2, so at most one forward button (selected+1)
                // appears, and only if that page exists.
                for (int i=PageList;i<last_page;i++) {
                    if (i<=STKDB.TOTAL_PAGES) {
                        btnTag = new Button(curActivity);
                        btnTag.setLayoutParams(params);btnTag.setTag(i);btnTag.setText(String.valueOf(i));btnTag.setHint("Page "+i);
                        btnTag.setOnClickListener(
                                v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btnTag);
                    }
                }

                //LAST PAGE BUTTON
                if (selected_page<STKDB.TOTAL_PAGES) {
                    // ">>" jumps to TOTAL_PAGES and is shown while the selection is before the
                    // last page. For example, page 1 of 5 shows [1] 2 >>.
                    btnTag = new Button(curActivity);
                    btnTag.setLayoutParams(params);btnTag.setTag(STKDB.TOTAL_PAGES);btnTag.setText(">>");
                    btnTag.setHint("Last Page");
                    btnTag.setOnClickListener(
                            v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btnTag);
                }
            }
        }else{
            // An unpaged result shows its row count. For example, a list of 7 lines reads "Records
            // 7".
            txtFooter.setText(Utils.fromHtml("Records <b>" + objResults.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Same pager layout as ShowPaginationCPR, drawn for the variant list from the page fields left
     * by the variant browse.
     */
    private void ShowPaginationVAR(int selected_page,List<PROMO_VARIANT_PRICE> objResults){
        if(STKDB.TOTAL_PAGES>0){
            txtFooter.setText(Utils.fromHtml("<b>"+STKDB.PAGE_NUM + "/" + STKDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(5,5,5,5);

            Button btnTag;
            // For example, page 2 of 2 shows << 1 [2], with no forward or ">>" button because the
            // selection is already the last page.
            if (STKDB.TOTAL_PAGES>0 && STKDB.TOTAL_PAGES!=1 && selected_page<=STKDB.TOTAL_PAGES){
                boolean vwVISIBLE = false;int first_page=1;int last_page=selected_page+2;

                //FIRST PAGE BUTTON
                if (selected_page==first_page){vwVISIBLE=true;
                }else if (selected_page>first_page){
                    //PREVIOUS PAGES BUTTONS
                    btnTag = new Button(curActivity);
                    btnTag.setLayoutParams(params);btnTag.setTag(1);btnTag.setText("<<");
                    btnTag.setHint("First Page");
                    btnTag.setOnClickListener(
                            v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btnTag);
                    int PageList=selected_page - 1;
                    for (int i=PageList;i<selected_page;i++) {
                        if (i>0) {
                            btnTag = new Button(curActivity);
                            btnTag.setLayoutParams(params);btnTag.setTag(i);btnTag.setText(String.valueOf(i));btnTag.setHint("Page "+i);
                            btnTag.setOnClickListener(
                                    v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(btnTag);
                        }
                    }
                }

                //CURRENT PAGE BUTTON
                if (vwVISIBLE){
                    btnTag = new Button(new ContextThemeWrapper(curActivity,R.style.buttonAccent), null,R.style.buttonAccent);
                    btnTag.setLayoutParams(params);btnTag.setTag(selected_page);btnTag.setText(String.valueOf(selected_page));btnTag.setHint("Page "+selected_page);
                    vwPager.addView(btnTag);
                }else if(selected_page==STKDB.TOTAL_PAGES) {
                    btnTag = new Button(new ContextThemeWrapper(curActivity,R.style.buttonAccent), null,R.style.buttonAccent);
                    btnTag.setLayoutParams(params);btnTag.setTag(selected_page);btnTag.setText(String.valueOf(selected_page));btnTag.setHint("Page "+selected_page);
                    vwPager.addView(btnTag);
                }else {
                    btnTag = new Button(new ContextThemeWrapper(curActivity,R.style.buttonAccent), null,R.style.buttonAccent);
                    btnTag.setLayoutParams(params);btnTag.setTag(selected_page);btnTag.setText(String.valueOf(selected_page));btnTag.setHint("Page "+selected_page);
                    vwPager.addView(btnTag);
                }

                //FORWARD PAGES BUTTONS
                int PageList=selected_page + 1;
                for (int i=PageList;i<last_page;i++) {
                    if (i<=STKDB.TOTAL_PAGES) {
                        btnTag = new Button(curActivity);
                        btnTag.setLayoutParams(params);btnTag.setTag(i);btnTag.setText(String.valueOf(i));btnTag.setHint("Page "+i);
                        btnTag.setOnClickListener(
                                v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btnTag);
                    }
                }

                //LAST PAGE BUTTON
                if (selected_page<STKDB.TOTAL_PAGES) {
                    btnTag = new Button(curActivity);
                    btnTag.setLayoutParams(params);btnTag.setTag(STKDB.TOTAL_PAGES);btnTag.setText(">>");
                    btnTag.setHint("Last Page");
                    btnTag.setOnClickListener(
                            v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btnTag);
                }
            }
        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>" + objResults.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Same pager layout again, drawn for the combo list from the page fields left by the combo
     * browse.
     */
    private void ShowPaginationCOMBO(int selected_page,List<PROMO_COMBO_PRICE> objResults){
        if(STKDB.TOTAL_PAGES>0){
            txtFooter.setText(Utils.fromHtml("<b>"+STKDB.PAGE_NUM + "/" + STKDB.TOTAL_PAGES+"</b>"));
            vwPager.removeAllViews();
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(5,5,5,5);

            Button btnTag;
            // For example, page 4 of 9 shows << 3 [4] 5 >>, where >> is tagged 9.
            if (STKDB.TOTAL_PAGES>0 && STKDB.TOTAL_PAGES!=1 && selected_page<=STKDB.TOTAL_PAGES){
                boolean vwVISIBLE = false;int first_page=1;int last_page=selected_page+2;

                //FIRST PAGE BUTTON
                if (selected_page==first_page){vwVISIBLE=true;
                }else if (selected_page>first_page){
                    //PREVIOUS PAGES BUTTONS
                    btnTag = new Button(curActivity);
                    btnTag.setLayoutParams(params);btnTag.setTag(1);btnTag.setText("<<");
                    btnTag.setHint("First Page");
                    btnTag.setOnClickListener(
                            v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btnTag);
                    int PageList=selected_page - 1;
                    for (int i=PageList;i<selected_page;i++) {
                        if (i>0) {
                            btnTag = new Button(curActivity);
                            btnTag.setLayoutParams(params);btnTag.setTag(i);btnTag.setText(String.valueOf(i));btnTag.setHint("Page "+i);
                            btnTag.setOnClickListener(
                                    v -> RefreshMethod((int) v.getTag()));
                            vwPager.addView(btnTag);
                        }
                    }
                }

                //CURRENT PAGE BUTTON
                if (vwVISIBLE){
                    btnTag = new Button(new ContextThemeWrapper(curActivity,R.style.buttonAccent), null,R.style.buttonAccent);
                    btnTag.setLayoutParams(params);btnTag.setTag(selected_page);btnTag.setText(String.valueOf(selected_page));btnTag.setHint("Page "+selected_page);
                    vwPager.addView(btnTag);
                }else if(selected_page==STKDB.TOTAL_PAGES) {
                    btnTag = new Button(new ContextThemeWrapper(curActivity,R.style.buttonAccent), null,R.style.buttonAccent);
                    btnTag.setLayoutParams(params);btnTag.setTag(selected_page);btnTag.setText(String.valueOf(selected_page));btnTag.setHint("Page "+selected_page);
                    vwPager.addView(btnTag);
                }else {
                    btnTag = new Button(new ContextThemeWrapper(curActivity,R.style.buttonAccent), null,R.style.buttonAccent);
                    btnTag.setLayoutParams(params);btnTag.setTag(selected_page);btnTag.setText(String.valueOf(selected_page));btnTag.setHint("Page "+selected_page);
                    vwPager.addView(btnTag);
                }

                //FORWARD PAGES BUTTONS
                int PageList=selected_page + 1;
                for (int i=PageList;i<last_page;i++) {
                    if (i<=STKDB.TOTAL_PAGES) {
                        btnTag = new Button(curActivity);
                        btnTag.setLayoutParams(params);btnTag.setTag(i);btnTag.setText(String.valueOf(i));btnTag.setHint("Page "+i);
                        btnTag.setOnClickListener(
                                v -> RefreshMethod((int) v.getTag()));
                        vwPager.addView(btnTag);
                    }
                }

                //LAST PAGE BUTTON
                if (selected_page<STKDB.TOTAL_PAGES) {
                    btnTag = new Button(curActivity);
                    btnTag.setLayoutParams(params);btnTag.setTag(STKDB.TOTAL_PAGES);btnTag.setText(">>");
                    btnTag.setHint("Last Page");
                    btnTag.setOnClickListener(
                            v -> RefreshMethod((int) v.getTag()));
                    vwPager.addView(btnTag);
                }
            }
        }else{
            txtFooter.setText(Utils.fromHtml("Records <b>" + objResults.size() + "</b>"));
            vwPager.removeAllViews();
        }
    }

    /**
     * Loads page selected_page of the active mode's lines with the current query and pagemax rows,
     * binds a new adapter, and rebuilds the pager and the empty state.
     */
    private void RefreshMethod(int selected_page){
        // Recorded before the load starts, so later refreshes return to this page even if this
        // load fails.
        last_page = selected_page;

        // The contract, variant and combo modes are tried in that order. With no header at all,
        // the screen closes through Out.
        if (CPRHDR != null) {
            dlg.StatusView(true, "Loading Records...");
            Observable.fromCallable(() -> {
                                HashMap<String, String> mapILT = new HashMap<>();
                                // An empty map is passed as mapILT. The browse runs on the IO
                                // scheduler and its list arrives in onNext on the main thread.
                                return STKDB.browserPROMO_CONTRACT_PRICE(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,CPRHDR.CPRNO,mapILT,query,selected_page,pagemax);
                            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<STKCprDet>>() {
                        public void onSubscribe(Disposable d) {}
                        public void onNext(List<STKCprDet> objResults) {
                            dlg.StatusView(false, "");
                            try {
                                // The pager is drawn before the adapter is swapped. Both read this
                                // result, and the pager also reads STKDB's page fields.
                                ShowPaginationCPR(selected_page, objResults);
                                // A new adapter is created for each page. Positions in the click
                                // callbacks index the objResults list captured here.
                                objAdapter_CPR= new RecyclerPromoContractAdapter(curActivity,objResults,true);
                                listDoc.setAdapter(objAdapter_CPR);
                                objAdapter_CPR.setOnClickListener(new RecyclerPromoContractAdapter.ClickListener() {

                                    @Override
                                    public void onItemClick(View view, int position) {}

                                    @Override
                                    public void onPrintClick(View view, int position) {}

                                    @Override
                                    public void onEditClick(View view, int position) {
                                        // Edit works on the list's own object, so EditCPR's
                                        // in-place changes are seen by that item until the next
                                        // reload.
                                        STKCprDet objResult = objResults.get(position);
                                        if (objResult != null) {
                                            try {
                                                EditCPR(objResult);
                                            } catch (Exception ex) {
                                                dlg.ErrorDialog(ex.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDeleteClick(View view, int position) {
                                        STKCprDet objResult = objResults.get(position);
                                        if (objResult != null) {
                                            try {
                                                DeleteCPR(objResult);
                                            } catch (Exception ex) {
                                                dlg.ErrorDialog(ex.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onUpdateClick(View view, int position, DOCHeader objDOCHeader) {
                                    }
                                });
                                // DBERROR is checked after binding, so a database error is
                                // reported on top of whatever, possibly empty, list was shown.
                                ShowRecords(!objResults.isEmpty());
                                if (!STKDB.DBERROR.isEmpty()) dlg.ErrorDialog(STKDB.DBERROR);
                            } catch (Exception e) {
                                // A failure while binding shows the empty state with the error
                                // message.
                                ShowRecords(false);
                                dlg.StatusView(false, "");
                                dlg.ErrorDialog(e.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Failures in the background browse show their message.
                            dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }else if (VARHDR != null) {
            dlg.StatusView(true, "Loading Records...");
            Observable.fromCallable(() -> {
                                HashMap<String, String> mapILT = new HashMap<>();
                                return STKDB.browserPROMO_VARIANT_PRICE(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, 
                                                        String.valueOf(VARHDR.VARIANTPROMO),mapILT,query,selected_page,pagemax);
                            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<PROMO_VARIANT_PRICE>>() {
                        public void onSubscribe(Disposable d) {}
                        public void onNext(List<PROMO_VARIANT_PRICE> objResults) {
                            dlg.StatusView(false, "");
                            try {
                                ShowPaginationVAR(selected_page, objResults);
                                objAdapter_VAR= new RecyclerPromoVariantAdapter(curActivity,objResults,true);
                                listDoc.setAdapter(objAdapter_VAR);
                                objAdapter_VAR.setOnClickListener(new RecyclerPromoVariantAdapter.ClickListener() {

                                    @Override
                                    public void onItemClick(View view, int position) {
                                        PROMO_VARIANT_PRICE objResult = objResults.get(position);
                                        if (objResult != null) {
                                            try {
                                                Intent showForm = new Intent(curActivity, VariantStockActivity.class);
                                                showForm.putExtra("VARIANTCODE", objResult.VARIANTCODE);
                                                showForm.putExtra("VARIANTNAME", objResult.VARIANTNAME);
                                                launchActivity.launch(showForm);
                                            } catch (Exception ex) {
                                                curActivity.dlg.ErrorDialog(ex.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onPrintClick(View view, int position) {}

                                    @Override
                                    public void onEditClick(View view, int position) {
                                        PROMO_VARIANT_PRICE objResult = objResults.get(position);
                                        if (objResult != null) {
                                            try {
                                                // Opens EditVAR on the list's own object.
                                                EditVAR(objResult);
                                            } catch (Exception ex) {
                                                dlg.ErrorDialog(ex.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDeleteClick(View view, int position) {
                                        PROMO_VARIANT_PRICE objResult = objResults.get(position);
                                        if (objResult != null) {
                                            try {
                                                // Asks for confirmation before deleting this variant
                                                // line.
                                                DeleteVAR(objResult);
                                            } catch (Exception ex) {
                                                dlg.ErrorDialog(ex.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onUpdateClick(View view, int position, DOCHeader objDOCHeader) {
                                    }
                                });
                                ShowRecords(!objResults.isEmpty());
                                if (!STKDB.DBERROR.isEmpty()) dlg.ErrorDialog(STKDB.DBERROR);
                            } catch (Exception e) {
                                ShowRecords(false);
                                dlg.StatusView(false, "");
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

        }else if (COMBOHDR != null) {
            dlg.StatusView(true, "Loading Records...");
            Observable.fromCallable(() -> {
                                HashMap<String, String> mapILT = new HashMap<>();
                                // The combo number is passed as text, the same way as in
                                // RecalculateHeader.
                                return STKDB.browserPROMO_COMBO_PRICE(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, String.valueOf(COMBOHDR.COMBONO),mapILT,query,selected_page,pagemax);
                            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<List<PROMO_COMBO_PRICE>>() {
                        public void onSubscribe(Disposable d) {}
                        public void onNext(List<PROMO_COMBO_PRICE> objResults) {
                            dlg.StatusView(false, "");
                            try {
                                ShowPaginationCOMBO(selected_page, objResults);
                                objAdapter_Combo= new RecyclerPromoComboAdapter(curActivity,objResults,true);
                                listDoc.setAdapter(objAdapter_Combo);
                                objAdapter_Combo.setOnClickListener(new RecyclerPromoComboAdapter.ClickListener() {

                                    @Override
                                    public void onItemClick(View view, int position) {}

                                    @Override
                                    public void onPrintClick(View view, int position) {}

                                    @Override
                                    public void onEditClick(View view, int position) {
                                        PROMO_COMBO_PRICE objResult = objResults.get(position);
                                        if (objResult != null) {
                                            try {
                                                // Opens EditCOMBO on the stored component. Saving it
                                                // recalculates the whole combo.
                                                EditCOMBO(objResult);
                                            } catch (Exception ex) {
                                                dlg.ErrorDialog(ex.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onDeleteClick(View view, int position) {
                                        PROMO_COMBO_PRICE objResult = objResults.get(position);
                                        if (objResult != null) {
                                            try {
                                                // Deleting a component also re-spreads the combo
                                                // price through RecalculateHeader.
                                                DeleteCOMBO(objResult);
                                            } catch (Exception ex) {
                                                dlg.ErrorDialog(ex.getMessage());
                                            }
                                        }
                                    }

                                    @Override
                                    public void onUpdateClick(View view, int position, DOCHeader objDOCHeader) {
                                    }
                                });
                                // Same empty-state and DBERROR handling as the other two modes.
                                ShowRecords(!objResults.isEmpty());
                                if (!STKDB.DBERROR.isEmpty()) dlg.ErrorDialog(STKDB.DBERROR);
                            } catch (Exception e) {
                                ShowRecords(false);
                                dlg.StatusView(false, "");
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

        }else Out();
    }

}
