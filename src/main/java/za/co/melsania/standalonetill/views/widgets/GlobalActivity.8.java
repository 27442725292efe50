package za.co.melsania.standalonetill.views.widgets;

import android.content.Intent;
import android.content.SharedPreferences;
import android.util.SparseArray;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.GenChatUtil;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipDet_SUM;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItem_SUM;
import za.co.melsania.genesissystems.model.ORDPickSlipKitItems;
import za.co.melsania.genesissystems.model.ORDPickSlipSerials;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKBalance;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKMaster;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.VIPMember;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.standalonetill.views.stk.PickTerminalActivity;

/**
 * Activity base that holds the database handles and the current user, branch and till used when
 * building picking slips. Subclasses must set these before calling ImportOrderPicking.
 */
public class GlobalActivity extends MyAppActivity {

    public hubDB myDB;
    public documentDB DOCDB;
    public stockDB STKDB;
    public accountDB ACCDB;

    public String SALE_REP = "";

    public DocumentUtil documentUtil = new DocumentUtil();



    public MyAppActivity curActivity;
    public SysUser curUser;
    public SysBranch curBranch;
    public POSTillMaster curPOSTill;

    // Builds a picking slip from a sales order and opens the pick terminal on success.
    public void ImportOrderPicking(final DOCHeader orderHeader) {
        // The status view is hidden again in onNext. Every outcome of the callable, success or
        // failure, arrives there.
        dlg.StatusView(true,"Importing...");

            // Runs on an io thread and delivers on the main thread. Every failure is caught inside
            // and returned as a result map instead of an error: key 0 holds the code ("0" on
            // success, "E-0001" or "E-0006" on failure) and key 1 holds an HTML message.
            Observable.fromCallable(() -> {
                SparseArray<String> RetundResult = new SparseArray<>();
                try {

                    // The shared branch is loaded only when missing. Its SHSTK value is printed in
                    // the on-hand rejection reasons, so a null SHARE_BRANCH there throws and
                    // aborts the import with E-0006.
                    if (GENESIS.SHARE_BRANCH == null || GENESIS.SHARE_BRANCH.SHSTK == null || GENESIS.SHARE_BRANCH.SHSTK.isEmpty()) {
                        GENESIS.SHARE_BRANCH = myDB.getSysBrShare(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH);
                    }



                    List<STKKitMaster> kitmaster;


                    ORDPickSlipHdr hdr;
                    ORDPickSlipDet det;

                    List<ORDPickSlipDet> listNewOrderPickDet;
                    ArrayList<ORDPickSlipSerials> listNewSerials;
                    List<ORDPickSlipKitItems> listNewKitItems;

                    DEBMaster debMaster;
                    VIPMember vipMember;
                    SYSWH sysWH;
                    SysSalesRep salesRep;


                    // Branch parameter 185 set to "Y" allows more than one picking slip per order.
                    // Parameter 183 set to "Y" turns on the on-hand check below.
                    boolean DuplicatePicking = Utils.Number_Map_String(GENESIS.BR_Param, 185).equalsIgnoreCase("Y");
                    boolean checkOnhand = Utils.Number_Map_String(GENESIS.BR_Param, 183).equalsIgnoreCase("Y");


                    hdr = new ORDPickSlipHdr();

                    SharedPreferences prefs = curActivity.getSharedPreferences(
                            curActivity.getString(za.co.melsania.standalonetill.R.string.app_name), MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The stored slip number is cleared first and written again only after a
                    // successful save. Any failed import therefore leaves it empty.
                    editor.putString("CURRENT_PICKING_SLIP", "");
                    editor.apply();


                    hdr.CO = orderHeader.CO;
                    hdr.BRANCH = orderHeader.BRANCH;
                    hdr.Account = orderHeader.Account;
                    hdr.DocNo = orderHeader.DocNo;
                    hdr.TxTp = orderHeader.TXTP;
                    hdr.WH = orderHeader.WH;

                    hdr.Picker = GENESIS.CURRENT_USERCODE;
                    hdr.Status = "0";


                    listNewOrderPickDet = new ArrayList<>();
                    listNewSerials = new ArrayList<>();
                    listNewKitItems = new ArrayList<>();

                    debMaster = ACCDB.getDEBMaster(orderHeader.CO, orderHeader.BRANCH, orderHeader.Account, orderHeader.AP, SALE_REP);
                    vipMember = ACCDB.getVIPMember(orderHeader.CO, orderHeader.Vipno);
                    sysWH = myDB.getSysWH(orderHeader.CO,orderHeader.BRANCH,orderHeader.WH);
                    salesRep = myDB.getSalesRep(orderHeader.CO,orderHeader.BRANCH,orderHeader.SalesRep);



                    if (!DuplicatePicking) {
                        // Any existing slip header for the same company, branch, type and document
                        // number blocks the import.
                        List<ORDPickSlipHdr> ORDPickSlipHdr_s = DOCDB.searchORDPickSlipHdrs(orderHeader.CO, orderHeader.BRANCH, orderHeader.TXTP, orderHeader.DocNo, new String[]{}, "", new HashMap<String, String>(), 0, 0);
                        if (!ORDPickSlipHdr_s.isEmpty()) {
                            RetundResult.put(0, "E-0001");
                            RetundResult.put(1, "We Already Have Picking Slip For Document <strong>#" + orderHeader.DocNo + "</strong>.");
                            return RetundResult;
                        }
                    }


                    dlg.publishStatus("Getting Items...");
                    List<DOCDetails> orderItems = DOCDB.getORDDetails(orderHeader.CO, orderHeader.BRANCH, orderHeader.TXTP, orderHeader.DocNo);
                    if (orderItems.isEmpty()) {
                        RetundResult.put(0, "E-0001");
                        RetundResult.put(1, "No Details Found From Selected Order");
                        return RetundResult;
                    }


                    StringBuilder sbReasons = new StringBuilder();
                    for (DOCDetails ordDet : orderItems) {
                        try {

                            dlg.publishStatus("Getting Item[" + ordDet.Description1 + "]...");

                            String tmpLinkCode = ordDet.LinkCode;
                            // Code shown in the reasons: the link code, or the stock code when there is none
                            String linkcode;

                            // LinkCode must not be null. A null throws, and the per-line catch
                            // then aborts the whole import.
                            if (tmpLinkCode.isEmpty()){
                                linkcode = ordDet.StockCode;
                            }else{
                                linkcode = ordDet.LinkCode;
                            }


                            // This is a per-user till parameter. Unless it is "Y", lines of type M
                            // or S are skipped with a reason instead of failing the import.
                            boolean allowNonStockitem = Utils.Number_Map_String(GENESIS.USER_TIL_Param, 98).equalsIgnoreCase("Y");
                            if (!allowNonStockitem) {
                                if (ordDet.StockType.equalsIgnoreCase("M") || ordDet.StockType.equalsIgnoreCase("S")) {
                                    sbReasons.append("Item[").append(linkcode).append(" - ").append(ordDet.Description1).append("] Is Not Allowed To Be Picked!<br/>");
                                    continue;
                                }
                            }



                            STKMaster stkMaster = STKDB.getSTKMaster(ordDet.CO, ordDet.BRANCH, ordDet.StockCode, ordDet.LinkCode);
                            // A missing stock master skips only this line. The reason is reported
                            // if no line ends up pickable.
                            if (stkMaster == null) {
                                sbReasons.append("Item[").append(linkcode).append(" - ").append(ordDet.Description1).append("] Is Not Found!<br/>");
                                continue;
                            }

                            // Sums what earlier slips for this order already picked of this item.
                            // Passing 0 as the slip number covers all slips.
                            ORDPickSlipDet_SUM pickedItem = DOCDB.GetPickSlipDet_SUM(orderHeader.CO, orderHeader.BRANCH, 0, orderHeader.TXTP, orderHeader.DocNo, ordDet.StockCode, ordDet.LinkCode, ordDet.Quantity);


                            det = new ORDPickSlipDet();

                            det.CO = hdr.CO;
                            det.BRANCH = hdr.BRANCH;
                            det.Account = hdr.Account;
                            det.DocNo = hdr.DocNo;
                            det.TxTp = hdr.TxTp;
                            det.SerialTrack = ordDet.SerialTrack;
                            det.StockType = ordDet.StockType;
                            det.StockCode = ordDet.StockCode;
                            det.LinkCode = ordDet.LinkCode;
                            det.Description1 = ordDet.Description1;
                            det.Description2 = ordDet.Description2;
                            det.OrdQty =  ordDet.Quantity;
                            det.Unit =  ordDet.Units;
                            try {
                                det.PickBinLoc = stkMaster.BINLOCATION;
                            } catch (Exception ex) {
                                ex.fillInStackTrace();
                            }
                            // With no earlier picks, AlreadyPicked keeps its default.
                            if (pickedItem != null) {
                                det.AlreadyPicked = pickedItem.PickQty;
                            }

                            det.PickQty = 0;

                            // Remaining equals ordered minus already picked. For example, OrdQty
                            // 10 and AlreadyPicked 4 leave 6, so the line is added. With OrdQty 10
                            // and AlreadyPicked 10 nothing remains, and only a kit line goes on.
                            if ((det.OrdQty - det.AlreadyPicked) > 0) {


                                // Kits and types M and S are never checked against on-hand.
                                if (checkOnhand && !(ordDet.StockType.equalsIgnoreCase("K")
                                        || ordDet.StockType.equalsIgnoreCase("M")
                                        || ordDet.StockType.equalsIgnoreCase("S"))) {
                                    try {
                                        STKBalance stkBal = STKDB.getSTKBalance(det.CO, det.BRANCH, det.StockCode, ordDet.Wh);
                                        if (stkBal != null) {
                                            // Converts the balance from base units to order units.
                                            // For example, Onhand 24 with Units 6 gives 4. Without
                                            // a balance row, DEFAULT_ONHAND keeps the stock master
                                            // value.
                                            stkMaster.DEFAULT_ONHAND = stkBal.Onhand/ordDet.Units;
                                        }
                                    } catch (Exception ex) {
                                        ex.fillInStackTrace();
                                    }


                                    // In this branch the type is never M or S, so with either
                                    // setting a line whose on-hand is zero or less is skipped with
                                    // a reason.
                                    boolean zeroOnhandItem = Utils.Number_Map_String(GENESIS.USER_TIL_Param, 96).equalsIgnoreCase("Y");
                                    if (zeroOnhandItem) {
                                        if (!(ordDet.StockType.equalsIgnoreCase("M") || ordDet.StockType.equalsIgnoreCase("S")) && stkMaster.DEFAULT_ONHAND <= 0) {
                                            sbReasons.append("Item[").append(linkcode).append(" - ").append(ordDet.Description1).append("] Can Not Be Picked...<b>OnHand</b> Is <b>ZERO</b> or Less.<br/>").append("Branch:<strong>").append(GENESIS.SHARE_BRANCH.SHSTK).append("</strong><br/>").append("Warehouse:<strong>").append(ordDet.Wh).append("</strong>");
                                            continue;
                                        }
                                    } else {
                                        if (stkMaster.DEFAULT_ONHAND <= 0) {
                                            sbReasons.append("Item[").append(linkcode).append(" - ").append(ordDet.Description1).append("] Can Not Be Picked...<b>OnHand</b> Is <b>ZERO</b> or Less.<br/>").append("Branch:<strong>").append(GENESIS.SHARE_BRANCH.SHSTK).append("</strong><br/>").append("Warehouse:<strong>").append(ordDet.Wh).append("</strong>");
                                            continue;
                                        }
                                    }


                                    if ((det.OrdQty - det.AlreadyPicked) <= 0) {
                                        sbReasons.append("Item[").append(linkcode).append(" - ").append(ordDet.Description1).append("] Can Not Be Picked...<b>Nothing Left To be Picked</b>.<br/>");
                                        continue;
                                    }
                                }



                                // PickQty starts at 0. The picker fills it in later.
                                listNewOrderPickDet.add(det);

                            } else if (ordDet.StockType.equalsIgnoreCase("K")) {
                                // Kit lines with nothing left to pick still get their component items
                                kitmaster = STKDB.searchSTKKitMaster(ordDet.CO,ordDet.BRANCH,ordDet.StockCode,"",0,0);
                                for (STKKitMaster kitMainItem:kitmaster){
                                    // Sums what earlier slips already picked of this component
                                    // within this kit line.
                                    ORDPickSlipKitItem_SUM kititem = DOCDB.GetPickSlipKitItem_SUM(orderHeader.CO, orderHeader.BRANCH, 0, orderHeader.TXTP, orderHeader.DocNo, ordDet.StockCode, ordDet.LinkCode,kitMainItem.KITSTOCKCODE,kitMainItem.KITLINKCODE,ordDet.Quantity);
                                    ORDPickSlipKitItems newkitItem = new ORDPickSlipKitItems();

                                    newkitItem.CO = ordDet.CO;
                                    newkitItem.BRANCH= ordDet.BRANCH;
                                    newkitItem.TxTp= ordDet.TXTP;
                                    newkitItem.DocNo= ordDet.DocNo;
                                    newkitItem.StockCode= kitMainItem.STOCKCODE;
                                    // Component rows carry their own codes in KitStockCode and
                                    // KitLinkCode, and the link code is left blank.
                                    newkitItem.LinkCode= "";
                                    newkitItem.KitStockCode= kitMainItem.KITSTOCKCODE;
                                    newkitItem.KitLinkCode= kitMainItem.KITLINKCODE;
                                    newkitItem.Description1= kitMainItem.DESCRIPTION1;
                                    // Component quantity scales with the kit quantity. For
                                    // example, 2 per kit times 5 kits gives 10.
                                    newkitItem.OrdQty= kitMainItem.KITQTY * det.OrdQty;
                                    newkitItem.PickQty= 0;
                                    newkitItem.Unit= kitMainItem.KITUNITS;

                                    if (kititem!=null){
                                        newkitItem.AlreadyPicked= kititem.PickQty;
                                    }

                                    listNewKitItems.add(newkitItem);
                                }

                                listNewOrderPickDet.add(det);
                            }
                        } catch (Exception ex) {
                            // A failure on any single line aborts the whole import, and nothing is
                            // saved.
                            ex.fillInStackTrace();
                            RetundResult.put(0, "E-0006");
                            RetundResult.put(1, ex.getMessage());
                            return RetundResult;
                        }
                    }


                    // Skipped lines do not fail the import by themselves. Only when no line
                    // qualifies are the collected reasons shown.
                    if (listNewOrderPickDet.isEmpty()) {

                        RetundResult.put(0, "E-0006");
                        RetundResult.put(1, "No Stock Found On The Order <b>Needing</b> Picking!<br/><br/>"+(!sbReasons.toString().isEmpty()?"The Following Are Reasons:<br/>"+sbReasons:""));
                        return RetundResult;
                    }


                    dlg.publishStatus("Updating Order...");
                    // Serial list is passed empty. The result map uses key 0 for the status ("0"
                    // is success), key 1 for the message and key 2 for the new slip number.
                    SparseArray saveResult = documentUtil.SaveOrderPicking(myDB,DOCDB,
                            STKDB,ACCDB,false,false,
                            curPOSTill,debMaster,vipMember,sysWH,salesRep,
                            hdr,listNewOrderPickDet,listNewSerials,listNewKitItems,
                            GENESIS.APP_VERSION,GENESIS.CURRENT_USERCODE);

                    if (!Utils.Number_Map_String(saveResult, 0).equalsIgnoreCase("0")) {
                        RetundResult.put(0, "E-0001");
                        RetundResult.put(1, "Failed To Create Picking Slip!!<br/>"+Utils.Number_Map_String(saveResult,1));
                        return RetundResult;
                    }





                    // A slip number that does not parse, or that is zero or negative, is rejected
                    // even though the save reported success.
                    hdr.PickSlipNo = Utils.String2Int(Utils.Number_Map_String(saveResult,2));

                    if (hdr.PickSlipNo <=0){
                        RetundResult.put(0, "E-0001");
                        RetundResult.put(1, "Picking Slip Number Can Not Be ZERO!!");
                        return RetundResult;
                    }

                    // DocOrigin must not be null. Each GenChat call has its own catch, so a failed
                    // notification never fails the import and one failure does not stop the other.
                    if (orderHeader.DocOrigin.equalsIgnoreCase("GENCHAT")){
                        //Notify Genchat Client application that a change has been made to the order
                        try{
                            String PickerMessage = "[" + curUser.USERNAME + "] is preparing your order.";
                            GenChatUtil.PostOrderStatus(curBranch,orderHeader.DocOriginRef,"I",PickerMessage,"","",Utils.Number_Map_String(saveResult,2));
                        }catch (Exception ex){
                            ex.fillInStackTrace();
                        }

                        try{
                            String PickerMessage = "[" + curUser.USERNAME + "] is preparing your order.";
                            GenChatUtil.SendOrderText(curBranch,orderHeader.DocOriginRef,PickerMessage);
                        }catch (Exception ex){
                            ex.fillInStackTrace();
                        }


                    }
                    // Written only after the save and the slip number check have both passed.
                    prefs = curActivity.getSharedPreferences(
                            curActivity.getString(za.co.melsania.standalonetill.R.string.app_name), MODE_PRIVATE);
                    editor = prefs.edit();
                    editor.putString("CURRENT_PICKING_SLIP", String.valueOf(hdr.PickSlipNo));
                    editor.apply();

                    RetundResult.put(0, "0");
                    RetundResult.put(1, "Done");
                    return RetundResult;
                } catch (Exception ex) {
                    // Any other exception becomes E-0006 with its message, which may be null.
                    ex.fillInStackTrace();
                    RetundResult.put(0, "E-0006");
                    RetundResult.put(1, ex.getMessage());
                    return RetundResult;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<SparseArray<String>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(SparseArray<String> al) {
                            dlg.StatusView(false,"");
                            try {
                                String ErrorCode = Utils.Number_Map_String(al, 0);
                                String Message = Utils.Number_Map_String(al, 1);
                                // Only code "0" opens the pick terminal. Any other code shows the
                                // returned message.
                                if (ErrorCode.equalsIgnoreCase("0")) {
                                    Intent intent = new Intent(curActivity, PickTerminalActivity.class);
                                    launchActivity.launch(intent);
                                } else {
                                    dlg.ErrorDialog(Message);
                                }
                            } catch (Exception ex) {
                                dlg.ErrorDialog(ex.getMessage());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The callable catches every Exception, so only Throwables that are
                            // not Exceptions arrive here.
                            dlg.ErrorDialog(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }

}
