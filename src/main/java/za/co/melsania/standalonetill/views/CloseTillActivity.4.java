package za.co.melsania.standalonetill.views;

import com.google.android.material.textfield.TextInputEditText;
import java.util.Objects;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

public class CloseTillActivity extends MyAppActivity {

    private TextInputEditText edtCloseFloat, edt1Rand, edt10Cents, edt20Cents,
            edt50Cents, edt2Rands, edt5Rands, edt10Rands, edt20Rands, edt50Rands,
            edt100Rands, edt200Rands, edtCashCount, edtCardsCount, edtVoucherCount,
            edtWalletCount, edtChequesCount, edtTransferCount,
            edtTender1Count, edtTender2Count, edtTender3Count, edtTender4Count;

    hubDB myDB;
    private POSTillMaster curPOSTill;

    /**
     * Starts the next cash-up on this till record. Every session total, count and timestamp is
     * cleared in place, and the status is set to "C".
     */
    void NewCashup(){
        curPOSTill.CASHUPNO = 0;
        curPOSTill.CASHUPDATE = "";
        curPOSTill.DATECLOSE = "";
        curPOSTill.DATEOPEN = "";
        curPOSTill.OTLLICKEY = "";
        curPOSTill.TIMECLOSE = "";
        curPOSTill.TIMEOPEN = "";
        curPOSTill.UNLOCKKEY = "";
        curPOSTill.CASHIERID="";
        curPOSTill.STATUS = "C";
        curPOSTill.LASTTXTP="";
        curPOSTill.LASTDOCNO="";
        curPOSTill.LASTCASHUPDATE="";
        curPOSTill.LASTCASHUPTIME = "";
        curPOSTill.CASHCOUNT = 0.00D;
        curPOSTill.VOIDCOUNT = 0;

        curPOSTill.ExpressCallTime = 0;
        curPOSTill.WalletKey = "";

        //xxx Amounts              //########################### AMOUNTS #####################
        curPOSTill.OPENFLOAT = Utils.String2Float(Objects.requireNonNull(edtCloseFloat.getText()).toString());
        // The float typed into edtCloseFloat was copied into OPENFLOAT just above, so that cash
        // opens the next session. Empty text there throws before anything is saved.
        curPOSTill.CLOSEFLOAT = 0.0;
        curPOSTill.CASH = 0.0;
        curPOSTill.CHEQUES = 0.0;
        curPOSTill.CREDITCARDS = 0.0;
        curPOSTill.VOUCHERS = 0.0;
        curPOSTill.TRANSFERS = 0.0;
        curPOSTill.TENDERAMOUNT1 = 0.0;
        curPOSTill.TENDERAMOUNT2 = 0.0;
        curPOSTill.TENDERAMOUNT3 = 0.0;
        curPOSTill.TENDERAMOUNT4 = 0.0;

        //xxx Counts            ###########################COUNTS#####################
        curPOSTill.CHEQUESCOUNT = 0.0;
        // Despite their names, these COUNT fields hold money amounts, since AutoFillCount copies
        // the takings into them.
        curPOSTill.CREDITCARDSCOUNT = 0.0;
        curPOSTill.VOUCHERSCOUNT = 0.0;
        curPOSTill.TRANSFERSCOUNT = 0.0;
        curPOSTill.TENDER1COUNT = 0.0;
        curPOSTill.TENDER2COUNT = 0.0;
        curPOSTill.TENDER3COUNT = 0.0;
        curPOSTill.TENDER4COUNT = 0.0;

        //xxx Mans          ########################### MANS #####################
        curPOSTill.PICKUPS = 0.0;
        curPOSTill.PAYOUTS = 0.0;

        //xxx Sums                 ##########################SUMS#####################
        curPOSTill.DEFAULTFLOAT = 0.0;
        curPOSTill.ROUNDINGUP = 0.0;
        curPOSTill.ROUNDINGDOWN = 0.0;
        curPOSTill.CASHCOUNTGROSS = 0.0;
        curPOSTill.MANDISCOUNT = 0.0;
        curPOSTill.MANTOTAL = 0.0;
        curPOSTill.UnderOver = 0.0;
        curPOSTill.Wallets = 0.0;
        curPOSTill.WalletsCount = 0.0;

        // A failed save shows the dialog and creates no trigger. On success the trigger carries
        // cash-up number "0", because CASHUPNO was cleared above.
        if (!myDB.updatePOSTillMaster(curPOSTill)) {
            dlg.ErrorDialog("Failed To Save New Till!");
            return;
        }else{
            myDB.createAppTrigger(curPOSTill.CO,curPOSTill.Branch,"TILL","UPDATE","",curPOSTill.TILLNO,"","","", String.valueOf(curPOSTill.CASHUPNO),"");
        }
    }

    /**
     * Zeroes every denomination and tender field, then recalculates so the totals match the empty
     * inputs. If any call throws, the later fields keep their old values and the exception is
     * swallowed.
     */
    void ResetCounts() {
        try {
            edtCloseFloat.setText("0");
            edt1Rand.setText("0");
            edt10Cents.setText("0");
            edt20Cents.setText("0");
            edt50Cents.setText("0");
            edt2Rands.setText("0");
            edt5Rands.setText("0");
            edt10Rands.setText("0");
            edt20Rands.setText("0");
            edt50Rands.setText("0");
            edt100Rands.setText("0");
            edt200Rands.setText("0");
            edtCashCount.setText("0");
            edtCardsCount.setText("0");
            edtVoucherCount.setText("0");
            edtChequesCount.setText("0");
            edtTransferCount.setText("0");
            edtWalletCount.setText("0");
            edtTender1Count.setText("0");
            edtTender2Count.setText("0");
            edtTender3Count.setText("0");
            edtTender4Count.setText("0");
            ReCalc();
        }catch(Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * Uses each non-cash tender's recorded takings as its counted value, e.g. CREDITCARDS 350.00
     * gives CREDITCARDSCOUNT 350.00, so those tenders show no difference. Cash and the coin and
     * note fields are left for manual counting.
     */
    void AutoFillCount() {
        curPOSTill.VOUCHERSCOUNT = curPOSTill.VOUCHERS;
        curPOSTill.TRANSFERSCOUNT = curPOSTill.TRANSFERS;
        curPOSTill.CREDITCARDSCOUNT = curPOSTill.CREDITCARDS;
        curPOSTill.WalletsCount = curPOSTill.Wallets;
        curPOSTill.TENDER1COUNT = curPOSTill.TENDERAMOUNT1;
        curPOSTill.TENDER2COUNT = curPOSTill.TENDERAMOUNT2;
        curPOSTill.TENDER3COUNT = curPOSTill.TENDERAMOUNT3;
        curPOSTill.TENDER4COUNT = curPOSTill.TENDERAMOUNT4;
        curPOSTill.CHEQUESCOUNT = curPOSTill.CHEQUES;

        // Saved before the fields are refreshed. ReCalc runs last so its totals use the filled
        // counts.
        myDB.updatePOSTillMaster(curPOSTill);

        edtCardsCount.setText(Utils.formatDecimalSmart(curPOSTill.CREDITCARDSCOUNT));
        edtVoucherCount.setText(Utils.formatDecimalSmart(curPOSTill.VOUCHERSCOUNT));
        edtChequesCount.setText(Utils.formatDecimalSmart(curPOSTill.CHEQUESCOUNT));
        edtTransferCount.setText(Utils.formatDecimalSmart(curPOSTill.TRANSFERSCOUNT));
        edtWalletCount.setText(Utils.formatDecimalSmart(curPOSTill.WalletsCount));
        edtTender1Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER1COUNT));
        edtTender2Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER2COUNT));
        edtTender3Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER3COUNT));
        edtTender4Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER4COUNT));

        ReCalc();
    }
}
