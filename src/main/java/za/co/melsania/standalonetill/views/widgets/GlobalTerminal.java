/*
 * Holds the state shared by a till activity: the local session, database helpers, dialogs, header
 * and empty-state views, and the current user, company, branch, till, debtor, transaction type,
 * rep and warehouse. The public fields are set and read from outside, and this class only supplies
 * defaults for a few of them. Its own behaviour covers three things: putting a
 * TerminalDisplayActivity on a second display, closing every database helper, and leaving through
 * curActivity. SetupSecondaryDisplay must run before anything uses presentation, because it is the
 * only place that creates it.
 */
package za.co.melsania.standalonetill.views.widgets;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Date;
import java.util.LinkedHashMap;

import za.co.melsania.genesissystems.control.DocumentUtil;
import za.co.melsania.genesissystems.control.LOCAL_SESSION;
import za.co.melsania.genesissystems.control.ServerSTKConnection;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCompany;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTxTp;
import za.co.melsania.genesissystems.model.SysUser;
import za.co.melsania.genesissystems.model.SysUserGroup;
import za.co.melsania.genesissystems.widgets.MyAppActivity;
import za.co.melsania.genesissystems.widgets.dialogs.GenesisDialog;
import za.co.melsania.standalonetill.control.SQLliteDB;
import za.co.melsania.standalonetill.control.ThirdPartyUtil;
import za.co.melsania.standalonetill.views.ui.secondarydisplays.TerminalDisplayActivity;

public class GlobalTerminal extends MyAppActivity {
    public String COST_METHOD = "L";
    public String SALE_REP = "";
    public String PRICECODE = "01";
    public String PRINTER_DEVICE = "";
    /**
     * Default decimal places: 2 for selling values, 5 for cost and 0 for quantity, until they are
     * overwritten.
     */
    public int sell_decimal = 2;
    public int cost_decimal = 5;
    public int qty_decimal = 0;
    public boolean ASK_TO_CUT_SLIP;
    /**
     * Captured once when the activity object is built, so it does not advance while the activity
     * stays open.
     */
    public Date TODAY_DATE = new Date();
    public TextView txtTotal;
    public TextView txtSubTotal;
    public ServerSTKConnection serverSTKConnection = new ServerSTKConnection();
    public ThirdPartyUtil thirdPartyUtil;

    public LOCAL_SESSION session;
    public GenesisDialog dialog_input;
    public GenesisDialog dialog_new;
    public GenesisDialog dialog_view;
    public GenesisDialog dialog_view_doc;
    public GenesisDialog dialog_done;
    public GenesisDialog dialog_browser;
    public GenesisDialog dialog_main;

    /**
     * A LinkedHashMap keeps slips in the order their keys were first added, and putting an
     * existing key again keeps its place.
     */
    public LinkedHashMap<String, StringBuilder> mySlips = new LinkedHashMap<>();
    public documentDB DOCDB;
    public stockDB STKDB;
    public accountDB ACCDB;
    public hubDB myDB;
    public SQLliteDB sDB;
    public DocumentUtil docUtil;
    public View HeaderView;
    public TextView lblPageTitle;
    public MyPrinter myPrinter;
    public View EmptyView;
    public TextView MessageEmpty;
    public View vwStockcode;
    public Button btnDone;
    public TextView txtLogo;

    public SysUserGroup curUserGroup;
    public SysUser curUser;
    public SysCompany curCompany;
    public SysBranch curBranch;
    public POSTillMaster curPOSTill;
    public DEBMaster curDebtor;
    public DEBMaster curDebtorDefault;
    public SysTxTp curTxTp;
    public SysSalesRep curRep;
    public SYSWH curWH;

    public int CURRENT_AP = 0;
    public TextInputEditText edtStockcode;

    /**
     * The activity that Out finishes, which may be a different object from this one.
     */
    public MyAppActivity curActivity;

    /**
     * When false, SetupSecondaryDisplay does nothing, so presentation stays null and no listener
     * is registered.
     */
    public boolean activate_secondary_screen = true;
    public DisplayManager displayManager;
    public TerminalDisplayActivity presentation;
    public Display[] displays;
    public DisplayManager.DisplayListener displayListener;

    /**
     * Called for every add, remove or change that displayListener receives; overriding it is how a
     * subclass reacts, since the presentation choice below is made only once per
     * SetupSecondaryDisplay call.
     */
    public void updateDisplays() {
    }


    public void SetupSecondaryDisplay(){
    if (activate_secondary_screen) {
        // The display list is read once here, and the choice of presentation display below uses
        // this snapshot.
        displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
    // Initial display check
        displays = displayManager.getDisplays();

// Listener for display changes
        displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            updateDisplays();
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            updateDisplays();
        }

        @Override
        public void onDisplayChanged(int displayId) {
            updateDisplays();
        }
    };

        // With a null Handler the callbacks arrive on the calling thread's looper.
        displayManager.registerDisplayListener(displayListener, null);

        // Index 1 gets the presentation: with display ids [0, 2] it is shown on id 2, and if a
        // later call sees [0, 3] the old one is dismissed and a new one is shown on id 3. With one
        // display, any existing presentation is dismissed and the field is cleared.
        if (displays.length > 1) {
        Display secondaryDisplay = displays[1];
        if (presentation == null) {
            presentation = new TerminalDisplayActivity(this, secondaryDisplay);
            presentation.show();
        } else if (presentation.getDisplay().getDisplayId() != secondaryDisplay.getDisplayId()) {
            presentation.dismiss();
            presentation = new TerminalDisplayActivity(this, secondaryDisplay);
            presentation.show();
        }
    } else {
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
    }
    }
}

    /**
     * Each helper is closed in its own try, so a failure on one still lets the rest close, in the
     * order sDB, myDB, DOCDB, STKDB, ACCDB. Null fields are skipped, so this can run before every
     * helper exists. The fields keep their references afterwards.
     */
    public void CloseAllDB(){
        try {
            if(sDB!=null){
                sDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        try {
            if(myDB!=null){
                myDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        try {
            if(DOCDB!=null){
                DOCDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        try {
            if(STKDB!=null){
                STKDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        try {
            if(ACCDB!=null){
                ACCDB.close();
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    /**
     * If curActivity is null the exception is caught and nothing happens, so leaving does nothing
     * until it is set.
     */
    public void Out() {
        try {
            curActivity.finish();
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        Out();
    }
}
