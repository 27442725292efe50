package za.co.melsania.standalonetill;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.ComboItem;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.SYSDIARY;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.views.widgets.GlobalActivity;
import za.co.melsania.standalonetill.views.widgets.RecyclerMainEventsAdapter;

/**
 * Till main screen. MoreEvents reads curUser and curBranch, which start out null here.
 */
public class MainActivity extends GlobalActivity {
    private SysBranch curBranch = null;
    private SysUser   curUser = null;
    /**
     * Collects pending items into one dialog list. A null or empty etype shows every section,
     * while "PARK", "GRV", "ORDERS", "ORDPICK" or "DIARY" (any case) shows only that section. Any
     * other value passes no section filter, so the list stays empty and only the title shows the
     * value.
     */
    void MoreEvents(String etype){
        try{

            // The whole body runs on the main thread, including every database search, because it
            // builds and shows views. Later calls queue behind earlier ones rather than
            // overlapping.
            new Handler(Looper.getMainLooper()).post(() -> {
                try{
                    // With no current profile nothing is built and the dialog is not shown.
                    if(GENESIS.CurrentProfile != null) {
                        // One dialog is reused across calls. setContentView below replaces its
                        // layout each time, so the views and listeners are looked up and bound
                        // again.
                        if (dialog_browser == null){
                            dialog_browser = new GenesisDialog(curActivity, 17);
                        }
                        dialog_browser.setContentView(R.layout.dialog_event_list);

                        final TextView title  =  dialog_browser
                                .findViewById(R.id.title);
                        final RecyclerView lstResults =  dialog_browser
                                .findViewById(R.id.lstResults);

                        final ImageButton btnClose =  dialog_browser.findViewById(R.id.btnClose);

                        // Each section fetches only the first page of 10 rows, so a full list
                        // holds at most 50 items (10 for each of the five sections).
                        final int pageSize = 10;
                        final int page = 1;

                        btnClose.setOnClickListener(view2 -> {
                            dialog_browser.dismiss();
                        });

                        lstResults.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                        lstResults.setItemAnimator(new DefaultItemAnimator());

                        List<ComboItem> items = new ArrayList<>();
                        // Parked sales need till access flag 48 set to "Y".
                        if (etype == null || etype.isEmpty() || etype.equalsIgnoreCase("PARK")){
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 48).equalsIgnoreCase("Y")) {
                                HashMap<String, String> opts = new HashMap<>();
                                opts.put("SalesRep", curUser.DEFSALESREP);
                                // When system setting 948 is "Y", every section that honours it is
                                // narrowed to the user's default warehouse.
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")) {
                                    opts.put("WH", curUser.DEFWH);
                                }
                                // Only parked documents with status "A" for the session company
                                // are requested, filtered by the user's sales rep.
                                for (DOCHeader parkSale : DOCDB.searchParkDOCHeaders(session.CO, new String[]{"A"}, "", opts, page, pageSize)) {
                                    ComboItem eventItem = new ComboItem();
                                    eventItem.subtext1 = "PARK";
                                    eventItem.subtext2 = parkSale.TXTP;
                                    eventItem.subtext3 = parkSale.DocNo;
                                    // An empty Details falls back to a numbered title, so the row
                                    // never shows a blank heading.
                                    if (!parkSale.Details.isEmpty()) {
                                        eventItem.title = parkSale.Details;
                                    } else {
                                        eventItem.title = "PARK SALE #" + parkSale.DocNo;
                                    }
                                    eventItem.description = "Number: <b>" + parkSale.DocNo + "</b>";
                                    if (!parkSale.Name.isEmpty()) {
                                        eventItem.description += "<br/>Name: <b>" + parkSale.Name + "</b>";
                                    }
                                    if (!parkSale.TranDate.isEmpty()) {
                                        eventItem.description += "<br/>Date: <b>" + parkSale.TranDate + " " + parkSale.TranTime + "</b>";
                                    }
                                    items.add(eventItem);
                                }
                            }
                        }

                        // GRVs need both system setting 924 and stock access flag 2 set to "Y".
                        if (etype == null || etype.isEmpty() || etype.equalsIgnoreCase("GRV")){
                            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS ,924).equalsIgnoreCase("Y")) {
                                {
                                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")) {
                                        HashMap<String, String> opts = new HashMap<>();
                                        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")) {
                                            opts.put("WH", curUser.DEFWH);
                                        }
                                        // This search takes the branch from the current profile
                                        // but the company from the session.
                                        for (STKGRVHEAD ordHeader : DOCDB.searchSTKGRVHEADs(session.CO,GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{"5", "X", "0", "O"}, "", opts, page, pageSize)) {
                                            // Creditor lookup per row, using today's date in
                                            // APFormat as an integer. When none is found, the
                                            // titles below fall back to the raw account code.
                                            CRDMaster crd = ACCDB.getCRDMaster(ordHeader.CO, ordHeader.Branch, ordHeader.Account, Utils.String2Int(GENESIS.APFormat.format(new Date())));
                                            ComboItem eventItem = new ComboItem();
                                            eventItem.subtext1 = "GRV";
                                            eventItem.subtext2 = ordHeader.TXTP;
                                            eventItem.subtext3 = ordHeader.GRVNO;
                                            // Only an exact, case-sensitive "STKGRV" is labelled
                                            // GRV. Every other type, including a different case,
                                            // reads "Stock Return".
                                            String txtp = ordHeader.TXTP.equals("STKGRV") ? "GRV" : "Stock Return";
                                            // Status is upper-cased first, so lower-case codes
                                            // match. An unlisted status gets a plain "GRV From"
                                            // title with no state and no return wording.
                                            switch (ordHeader.GRVSTATUS.toUpperCase()) {
                                                case "X":
                                                    eventItem.title = "<b>PARKED</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account) + "</b>";
                                                    break;
                                                case "O":
                                                    eventItem.title = "<b>OPEN</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "S":
                                                    eventItem.title = "<b>SCANNING</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "T":
                                                    eventItem.title = "<b>SCAN DONE/OPEN</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "W":
                                                    eventItem.title = "<b>WAITING PINS</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "V":
                                                    eventItem.title = "<b>PIN VERIFIED</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "R":
                                                    eventItem.title = "<b>READY.Auth</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "C":
                                                    eventItem.title = "<b>AUTHORIZED</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account)  + "</b>";
                                                    break;
                                                case "P":
                                                    eventItem.title = "<b>PIN IMPORTED</b> " + txtp + " From <b>" + (crd != null ? crd.Name : ordHeader.Account) + "</b>";
                                                    break;
                                                default:
                                                    eventItem.title = "GRV From <b>"+(crd != null ? crd.Name : ordHeader.Account)+"</b>";
                                                    break;
                                            }
                                            // subtext2 and subtext3 carry the type and GRV number
                                            // that ViewGRV receives on a main click.
                                            eventItem.description = "Number: <b>" + ordHeader.GRVNO + "</b>";
                                            eventItem.description += "<br/>Type: <b>" + ordHeader.TXTP + "</b>";
                                            if (!ordHeader.DocNo.isEmpty()) {
                                                eventItem.description += "<br/>Invoice No.: <b>" + ordHeader.DocNo + "</b>";
                                            }
                                            if (!ordHeader.DOCREFERENCE.isEmpty()) {
                                                eventItem.description += "<br/>Reference: <b>" + ordHeader.DOCREFERENCE + "</b>";
                                            }
                                            if (!ordHeader.DOCDATE.isEmpty()) {
                                                eventItem.description += "<br/>Invoice Date: <b>" + ordHeader.DOCDATE + "</b>";
                                            }
                                            if (!ordHeader.GRVDATE.isEmpty()) {
                                                eventItem.description += "<br/>Date: <b>" + ordHeader.GRVDATE + "</b>";
                                            }
                                            items.add(eventItem);
                                        }
                                    }
                                }
                            }
                        }

                        // Unlike the other sections, orders are skipped entirely when there is no
                        // current user.
                        if (etype == null || etype.isEmpty() || etype.equalsIgnoreCase("ORDERS")){

                            if (curUser != null){
                                // Orders need system setting 935 and till access flag 21 both set
                                // to "Y".
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,935).equalsIgnoreCase("Y") && Utils.Number_Map_String(GENESIS.USER_TIL_Access, 21).equalsIgnoreCase("Y")) {

                                    HashMap<String, String> opts = new HashMap<>();
                                    opts.put("SalesRep", curUser.DEFSALESREP);
                                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,948).equalsIgnoreCase("Y")) {
                                        opts.put("WH", curUser.DEFWH);
                                    }
                                    // Sales orders and quotations are searched with status codes
                                    // 0, 3 and 5. Code 3 has no case in the status switch, so it
                                    // is shown raw.
                                    for (DOCHeader ordHeader : DOCDB.searchORDHeaders(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{"DEBSOR", "DEBQOT"}, new String[]{"0", "3", "5"}, "", opts, page, pageSize)) {
                                        ComboItem eventItem = new ComboItem();
                                        eventItem.subtext1 = "ORD";
                                        eventItem.subtext2 = ordHeader.TXTP;
                                        eventItem.subtext3 = ordHeader.DocNo;
                                        eventItem.subtext4 = ordHeader.Status;
                                        eventItem.subtext5 = ordHeader.DocOrigin;
                                        // Copied from the current branch for every order row.
                                        eventItem.subtext6 = curBranch.GENCHATCO;
                                        // Details wins over the type-based title. A row with empty
                                        // Details and a type other than DEBSOR or DEBQOT keeps the
                                        // ComboItem's own default title.
                                        if (!ordHeader.Details.isEmpty()) {
                                            eventItem.title = ordHeader.Details;
                                        } else if(ordHeader.TXTP.equalsIgnoreCase("DEBSOR")) {
                                            eventItem.title = "SALES ORDER #" + ordHeader.DocNo;
                                        } else if(ordHeader.TXTP.equalsIgnoreCase("DEBQOT")) {
                                            eventItem.title = "SALES QUOTATION #" + ordHeader.DocNo;
                                        }
                                        eventItem.description = "Number: <b>" + ordHeader.DocNo + "</b>";
                                        // Status codes are matched case-sensitively here, unlike
                                        // the GRV status above. Any unknown code is printed as is.
                                        switch(ordHeader.Status) {
                                            case "I":
                                                eventItem.description += "<br>Status: <b>IMPORTED</b>";
                                                break;
                                            case "0":
                                                eventItem.description += "<br>Status: <b>OPEN</b>";
                                                break;
                                            case "2":
                                                eventItem.description += "<br>Status: <b>INVOICING</b>";
                                                break;
                                            case "1":
                                                eventItem.description += "<br>Status: <b>PICKING</b>";
                                                break;
                                            case "5":
                                                eventItem.description += "<br>Status: <b>PARTIAL INVOICE</b>";
                                                break;
                                            case "9":
                                                eventItem.description += "<br>Status: <b>CLOSED</b>";
                                                break;
                                            case "A":
                                                eventItem.description += "<br>Status: <b>ACTIVE</b>";
                                                break;
                                            default:
                                                eventItem.description += "<br>Status: <b>" + ordHeader.Status + "</b>";
                                                break;
                                        }
                                        if (!ordHeader.Name.isEmpty()) {
                                            eventItem.description += "<br/>Name: <b>" + ordHeader.Name + "</b>";
                                        }
                                        if (!ordHeader.DocOrigin.isEmpty()) {
                                            eventItem.description += "<br/>Doc. Origin: <b>" + ordHeader.DocOrigin + "</b>";
                                        }
                                        if (!ordHeader.DocOriginRef.isEmpty()) {
                                            eventItem.description += "<br/>Doc. Origin Ref: <b>" + ordHeader.DocOriginRef + "</b>";
                                        }
                                        if (!ordHeader.TranDate.isEmpty()) {
                                            eventItem.description += "<br/>Date: <b>" + ordHeader.TranDate + " " + ordHeader.TranTime + "</b>";
                                        }
                                        items.add(eventItem);
                                    }
                                }
                            }
                        }

                        if (etype == null || etype.isEmpty() || etype.equalsIgnoreCase("ORDPICK")) {
                            // Pick slips are shown for access value "Y" or "S" on flag 139, and
                            // only when system setting 955 is "Y".
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("Y") || Utils.Number_Map_String(GENESIS.USER_TIL_Access, 139).equalsIgnoreCase("S")) {
                                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS ,955).equalsIgnoreCase("Y")) {

                                    HashMap<String, String> opts = new HashMap<>();
                                    if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS ,948).equalsIgnoreCase("Y")) {
                                        opts.put("WH", curUser.DEFWH);
                                    }
                                    for (ORDPickSlipHdr pickSlipHeader : DOCDB.searchORDPickSlipHdrs(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, new String[]{}, new String[]{"0"}, "", opts, page, pageSize)) {
                                        ComboItem eventItem = new ComboItem();
                                        eventItem.subtext1 = "ORDPICK";
                                        // The slip number is turned into a string because subtext2
                                        // is what ViewPickSlip receives.
                                        eventItem.subtext2 = "" + pickSlipHeader.PickSlipNo;
                                        eventItem.subtext3 = pickSlipHeader.DocNo;
                                        eventItem.subtext4 = pickSlipHeader.Status;
                                        eventItem.title = "PICKING SLIP FOR " + pickSlipHeader.DocNo;
                                        eventItem.description = "Number: <b>" + pickSlipHeader.PickSlipNo + "</b>";
                                        switch(pickSlipHeader.Status) {
                                            case "9":
                                                eventItem.description += "<br>Status: <b>INVOICED</b>";
                                                break;
                                            case "5":
                                                eventItem.description += "<br>Status: <b>CLOSED</b>";
                                                break;
                                            case "0":
                                                eventItem.description += "<br>Status: <b>OPEN</b>";
                                                break;
                                            default:
                                                eventItem.description += "<br>Status: <b>" + pickSlipHeader.Status + "</b>";
                                                break;
                                        }
                                        if (!pickSlipHeader.CreateDate.isEmpty()) {
                                            eventItem.description += "<br/>Time: <b>" + pickSlipHeader.CreateDate + " " + pickSlipHeader.CreateTime + "</b>";
                                        }
                                        items.add(eventItem);
                                    }
                                }
                            }
                        }

                        if (etype == null || etype.isEmpty() || etype.equalsIgnoreCase("DIARY")) {
                            // Diary entries are limited to today, with today used as both the from
                            // and to date. They need no access flag, and their page and size are
                            // written out as literals.
                            for (SYSDIARY sysEvent : myDB.searchSYSDIARY(GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH, GENESIS.dateFormat.format(new Date()), GENESIS.dateFormat.format(new Date()), "", 1, 10) ) {
                                ComboItem eventItem = new ComboItem();
                                eventItem.subtext1 = "DIARY";
                                eventItem.subtext2 = sysEvent.ACCOUNT;
                                eventItem.subtext3 = sysEvent.USERCODE;
                                eventItem.subtext4 = sysEvent.ENTRYDATE;
                                eventItem.subtext5 = sysEvent.DUEDATE;
                                eventItem.title = sysEvent.TITLE;
                                // Note text is wrapped at 100 before the account and module lines
                                // are appended.
                                eventItem.description = Utils.WrapText(sysEvent.NOTEPAD, 100);
                                if (!sysEvent.ACCOUNT.isEmpty()) {
                                    eventItem.description += "<br/>Account: <b>"+sysEvent.ACCOUNT+"</b>";
                                }
                                if (!sysEvent.MODCODE.isEmpty()) {
                                    eventItem.description += "<br/>Module Code: <b>"+sysEvent.MODCODE+"</b>";
                                }
                                items.add(eventItem);
                            }
                        }


                        // Items appear in section order: parked sales, GRVs, orders, pick slips,
                        // then diary.
                        RecyclerMainEventsAdapter adapter = new RecyclerMainEventsAdapter(MainActivity.this, items);
                        lstResults.setAdapter(adapter);
                        adapter.setOnItemClickListener(new RecyclerMainEventsAdapter.ItemClickListener() {
                            @Override
                            public void onItemClick(View view, ComboItem item) {
                                try {
                                    // Any failure while opening an item is caught so the list
                                    // stays usable.
                                    OpenEventItem(item);
                                } catch (Throwable e) {
                                    e.fillInStackTrace();
                                }
                            }

                            @Override
                            public void onInfoClick(View view, ComboItem item) {
                            }

                            @Override
                            public void onDeleteClick(View view, ComboItem item) {
                            }

                            @Override
                            public void onMainClick(View view, ComboItem item) {

                                // Dispatch is by the section tag in subtext1. PARK and DIARY rows
                                // do nothing on a main click.
                                if (item.subtext1.equalsIgnoreCase("PARK")){

                                }else if (item.subtext1.equalsIgnoreCase("GRV")){
                                    // Stock access is checked again at click time, because the
                                    // list may still show GRVs after the rights have changed.
                                    if (Utils.Number_Map_String(GENESIS.USER_STK_Access, 2).equalsIgnoreCase("Y")) {
                                        ViewGRV(item.subtext2, item.subtext3);
                                    } else {
                                        String error = "You don't have <b>Access Rights</b> for <b>Stock Receipts (GRVs)</b><br/><h2>Access Error</h2>Usergroup: <strong>"+session.USERGROUP+"</strong><br/>Usercode: <strong>" + session.USERCODE + "</strong><br/>Module: <strong>STK</strong><br/>Number: <strong>2</strong><br/>";
                                        dlg.ErrorDialog(error);
                                    }
                                }else if (item.subtext1.equalsIgnoreCase("ORD")){
                                    // subtext2 is the order type (DEBSOR or DEBQOT) and subtext3
                                    // is the document number.
                                    ViewOrder(item.subtext2, item.subtext3);
                                }else if (item.subtext1.equalsIgnoreCase("DIARY")){

                                }else if (item.subtext1.equalsIgnoreCase("ORDPICK")){
                                    ViewPickSlip(item.subtext2);
                                }

                            }

                        });

                        // Title matching is case-sensitive; any other type is shown as given
                        if (etype == null || etype.isEmpty()) {
                            title.setText(Utils.fromHtml("Pending: <b>Events</b>"));
                        } else if (etype.equals("ORDERS")) {
                            title.setText(Utils.fromHtml("Pending: <b>Orders</b>"));
                        }else if (etype.equals("GRV")) {
                            title.setText(Utils.fromHtml("Parked: <b>GRV</b>"));
                        }else if (etype.equals("PARK")) {
                            title.setText(Utils.fromHtml("Parked: <b>Sales</b>"));
                        }else {
                            title.setText(Utils.fromHtml("Pending: <b>" + etype + "</b>"));
                        }
                        // Clears the status view before the dialog is brought up.
                        dlg.StatusView(false, "");
                        // If the dialog is already visible, the contents are refreshed in place
                        // and show is not called again.
                        if (!dialog_browser.isShowing()) {
                            dialog_browser.show();
                        }
                    }
                }catch (Throwable e){
                    // A failure anywhere above stops the build. If it happens before show, the
                    // dialog does not appear, and the exception is not rethrown.
                    e.fillInStackTrace();
                }
            });
        }catch (Throwable e){
            e.fillInStackTrace();
        }
    }

}
