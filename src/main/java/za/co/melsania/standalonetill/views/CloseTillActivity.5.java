package za.co.melsania.standalonetill.views;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.documentDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.model.POSTillCount;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.widgets.DialogUtils;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

/**
 * Close-till screen: shows the recalculated totals of the open cashup and the cash counted per
 * denomination, and leaves the screen with a result when the till is already closed.
 */
public class CloseTillActivity extends MyAppActivity{

    private TextInputEditText edtTillNo;
    private TextInputEditText edtName;
    private TextInputEditText edtCashupNo;
    private TextInputEditText edtOpenTime;
    private TextInputEditText edtLastDoc;
    private TextInputEditText edtOpenFloat;
    private TextInputEditText edtCashAmount;
    private TextInputEditText edtCreditCardsAmount;
    private TextInputEditText edtVoucherAmount;
    private TextInputEditText edtTransfersAmount;
    private TextInputEditText edtChequeAmount;
    private TextInputEditText edtWalletAmount;
    private TextInputEditText edtTender1Amount;
    private TextInputEditText edtTender2Amount;
    private TextInputEditText edtTender3Amount;
    private TextInputEditText edtTender4Amount;
    private TextInputEditText edtCloseFloat;
    private TextInputEditText edtPickUp;
    private TextInputEditText edtPayout;
    private TextInputEditText edtRoundingDown;
    private TextInputEditText edtRoundingUP;
    private TextInputEditText edtVoidCount;
    private TextInputEditText edtCardsCount;
    private TextInputEditText edtVoucherCount;
    private TextInputEditText edtChequesCount;
    private TextInputEditText edtTransferCount;
    private TextInputEditText edtWalletCount;
    private TextInputEditText edtTender1Count;
    private TextInputEditText edtTender2Count;
    private TextInputEditText edtTender3Count;
    private TextInputEditText edtTender4Count;
    private TextInputEditText edtCashback;
    private TextInputEditText edtAccountSales;
    private TextInputEditText edtAccountReturn;
    private TextInputEditText edtCashReturn;
    private TextInputEditText edtAccountPayment;
    private View vwLastDoc;
    private View vwPickUp;
    private View vwPayout;
    private View vwCashAmount;
    private View vwCreditCardsAmount;
    private View vwVoucherAmount;
    private View vwTransfersAmount;
    private View vwWalletAmount;
    private View vwChequeAmount;
    private View vwCashReturn;
    private View vwTender1Amount;
    private View vwTender2Amount;
    private View vwTender3Amount;
    private View vwTender4Amount;
    private View vwRoundingDown;
    private View vwRoundingUP;
    private View vwVoidCount;
    private View vwAccountSales;
    private View vwAccountReturn;
    private View vwAccountPayment;
    private View vwTillValues;

    private TextInputEditText edt1Rand;
    private TextInputEditText edt10Cents;
    private TextInputEditText edt20Cents;
    private TextInputEditText edt50Cents;
    private TextInputEditText edt2Rands;
    private TextInputEditText edt5Rands;
    private TextInputEditText edt10Rands;
    private TextInputEditText edt20Rands;
    private TextInputEditText edt50Rands;
    private TextInputEditText edt100Rands;
    private TextInputEditText edt200Rands;

    /**
     * These layouts wrap the per-denomination fields; RefreshWindow shows them, or only
     * vwCashCount, depending on one system setting.
     */
    private TextInputLayout vw1Rand;
    private TextInputLayout vw10Cents;
    private TextInputLayout vw20Cents;
    private TextInputLayout vw50Cents;
    private TextInputLayout vw2Rands;
    private TextInputLayout vw5Rands;
    private TextInputLayout vw10Rands;
    private TextInputLayout vw20Rands;
    private TextInputLayout vw50Rands;
    private TextInputLayout vw100Rands;
    private TextInputLayout vw200Rands;

    private TextInputLayout vwCashCount;
    private TextInputLayout vwCashback;
    /**
     * One count record per denomination; RefreshWindow reads COIN_COUNT from each, so all eleven
     * must be non-null before it runs with a till loaded.
     */
    private POSTillCount R1;
    private POSTillCount C10;
    private POSTillCount C20;
    private POSTillCount C50;
    private POSTillCount R2;
    private POSTillCount R5;
    private POSTillCount R10;
    private POSTillCount R20;
    private POSTillCount R50;
    private POSTillCount R100;
    private POSTillCount R200;
    /**
     * When true, RefreshWindow hides lblTotalDif and vwTillValues.
     */
    private boolean BLIND_CASHUP = false;
    private TextView lblTotalDif;
    private POSTillMaster curPOSTill;

    /**
     * Used in the closed-till callback because inside that anonymous class "this" is the callback,
     * not the activity; it must be set before a closed till can be refreshed.
     */
    private MyAppActivity curActivity;
    /**
     * Kept in a field, not a local, so the cashback total outlives RefreshWindow.
     */
    private double CASHBACK = 0;



    // DB Objects
    hubDB myDB;
    documentDB DOCDB;

    /**
     * Rebuilds the whole screen from the database; safe to call again, since every view it touches
     * is set on each pass.
     */
    void RefreshWindow(){
        try {
            // Only a case-insensitive "Y" selects the single cash-count field; any other value
            // shows the denomination fields.
            boolean ISCASHCOUNT = (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 953).equalsIgnoreCase("Y"));

            if (ISCASHCOUNT) {
                vwCashCount.setVisibility(View.VISIBLE);
                vw1Rand.setVisibility(View.GONE);
                vw10Cents.setVisibility(View.GONE);
                vw20Cents.setVisibility(View.GONE);
                vw50Cents.setVisibility(View.GONE);
                vw2Rands.setVisibility(View.GONE);
                vw5Rands.setVisibility(View.GONE);
                vw10Rands.setVisibility(View.GONE);
                vw20Rands.setVisibility(View.GONE);
                vw50Rands.setVisibility(View.GONE);
                vw100Rands.setVisibility(View.GONE);
                vw200Rands.setVisibility(View.GONE);
            }else{
                vwCashCount.setVisibility(View.GONE);
                vw1Rand.setVisibility(View.VISIBLE);
                vw10Cents.setVisibility(View.VISIBLE);
                vw20Cents.setVisibility(View.VISIBLE);
                vw50Cents.setVisibility(View.VISIBLE);
                vw2Rands.setVisibility(View.VISIBLE);
                vw5Rands.setVisibility(View.VISIBLE);
                vw10Rands.setVisibility(View.VISIBLE);
                vw20Rands.setVisibility(View.VISIBLE);
                vw50Rands.setVisibility(View.VISIBLE);
                vw100Rands.setVisibility(View.VISIBLE);
                vw200Rands.setVisibility(View.VISIBLE);
            }

            // With no till loaded only the count layout is toggled; every other view keeps its
            // previous content and ReCalc does not run.
            if (curPOSTill != null){
                // If the recalculation returns null, the earlier snapshot is kept and shown.
                POSTillMaster zPOSTill = myDB.recalcPOSTillMasters(curPOSTill.CO,curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO,DOCDB, true);
                if (zPOSTill != null){
                    curPOSTill = zPOSTill;
                }

                SysTender curTender1 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 10));
                SysTender curTender2 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 11));
                SysTender curTender3 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 12));
                SysTender curTender4 = myDB.getSysTender(curPOSTill.CO, Utils.Number_Map_String(GENESIS.BR_Param, 13));

                // Falls back to a numbered label when no tender is found for that branch
                // parameter.
                edtTender1Amount.setHint((curTender1!=null?curTender1.TENDERDESC:"Tender #1 Amount"));
                edtTender2Amount.setHint((curTender2!=null?curTender2.TENDERDESC:"Tender #2 Amount"));
                edtTender3Amount.setHint((curTender3!=null?curTender3.TENDERDESC:"Tender #3 Amount"));
                edtTender4Amount.setHint((curTender4!=null?curTender4.TENDERDESC:"Tender #4 Amount"));

                // STATUS must be non-null; a null ends the refresh through the catch below.
                if (curPOSTill.STATUS.equalsIgnoreCase("C")){
                    // No return follows, so the fields below are still filled while the dialog is
                    // up.
                    dlg.ErrorDialog("Till is Closed", new DialogUtils.DialogListenerCallback() {
                        @Override
                        public void onClose() {
                            // The caller gets RESULT_OK with the "Status" extra set to "707" when
                            // this screen closes over a closed till.
                            Intent i = new Intent();
                            i.putExtra("Status","707");
                            curActivity.setResult(RESULT_OK, i);
                            curActivity.finish();
                        }
                        @Override
                        public void onError(Throwable e) {

                        }
                    });
                }

                edtTillNo.setText(curPOSTill.TILLNO);
                edtName.setText(curPOSTill.NAME);
                edtCashupNo.setText(String.valueOf(curPOSTill.CASHUPNO));
                // Date and time are joined with one space, e.g. "DATE TIME".
                edtOpenTime.setText(curPOSTill.DATEOPEN + " " + curPOSTill.TIMEOPEN);

                // LASTDOCNO must be non-null; an empty value hides the row, otherwise it shows as
                // type/number.
                if (!curPOSTill.LASTDOCNO.isEmpty()){
                    vwLastDoc.setVisibility(View.VISIBLE);
                    edtLastDoc.setText(curPOSTill.LASTTXTP + "/" + curPOSTill.LASTDOCNO);
                }else{
                    vwLastDoc.setVisibility(View.GONE);
                }

                edtOpenFloat.setText(Utils.format2Decimal(curPOSTill.OPENFLOAT));
                edtCashAmount.setText(Utils.format2Decimal(curPOSTill.CASH));
                edtCreditCardsAmount.setText(Utils.format2Decimal(curPOSTill.CREDITCARDS));
                edtChequeAmount.setText(Utils.format2Decimal(curPOSTill.CHEQUES));
                edtWalletAmount.setText(Utils.format2Decimal(curPOSTill.Wallets));
                edtVoucherAmount.setText(Utils.format2Decimal(curPOSTill.VOUCHERS));
                edtTransfersAmount.setText(Utils.format2Decimal(curPOSTill.TRANSFERS));
                edtTender1Amount.setText(Utils.format2Decimal(curPOSTill.TENDERAMOUNT1));
                edtTender2Amount.setText(Utils.format2Decimal(curPOSTill.TENDERAMOUNT2));
                edtTender3Amount.setText(Utils.format2Decimal(curPOSTill.TENDERAMOUNT3));
                edtTender4Amount.setText(Utils.format2Decimal(curPOSTill.TENDERAMOUNT4));
                edtCloseFloat.setText(Utils.formatDecimalSmart(curPOSTill.CLOSEFLOAT));
                edtPickUp.setText(Utils.format2Decimal(curPOSTill.PICKUPS));
                edtPayout.setText(Utils.format2Decimal(curPOSTill.PAYOUTS));
                edtRoundingDown.setText(Utils.format2Decimal(curPOSTill.ROUNDINGDOWN));
                edtRoundingUP.setText(Utils.format2Decimal(curPOSTill.ROUNDINGUP));
                edtVoidCount.setText(Utils.formatDecimalSmart(curPOSTill.VOIDCOUNT));
                edtCardsCount.setText(Utils.formatDecimalSmart(curPOSTill.CREDITCARDSCOUNT));
                edtVoucherCount.setText(Utils.formatDecimalSmart(curPOSTill.VOUCHERSCOUNT));
                edtChequesCount.setText(Utils.formatDecimalSmart(curPOSTill.CHEQUESCOUNT));
                edtTransferCount.setText(Utils.formatDecimalSmart(curPOSTill.TRANSFERSCOUNT));
                edtWalletCount.setText(Utils.formatDecimalSmart(curPOSTill.WalletsCount));
                edtTender1Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER1COUNT));
                edtTender2Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER2COUNT));
                edtTender3Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER3COUNT));
                edtTender4Count.setText(Utils.formatDecimalSmart(curPOSTill.TENDER4COUNT));

                // The two empty arrays are passed as is, with no extra filter values.
                CASHBACK = DOCDB.Total_DOCHeaders_Till_Cashback(curPOSTill.CO, curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO, new String[0], new String[0]);
                edtCashback.setText(Utils.formatDecimalSmart(CASHBACK));

                double xAccountSales = DOCDB.Total_AccountSales(curPOSTill.CO, curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);
                double xAccountReturn = DOCDB.Total_AccountReturn(curPOSTill.CO, curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);
                double xCashReturn = DOCDB.Total_CashReturn(curPOSTill.CO, curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);
                double xAccountPayment = DOCDB.Total_AccountPayment(curPOSTill.CO, curPOSTill.Branch,curPOSTill.TILLNO,curPOSTill.CASHUPNO);

                edtAccountSales.setText(Utils.format2Decimal(xAccountSales));
                edtAccountReturn.setText(Utils.format2Decimal(xAccountReturn));
                edtCashReturn.setText(Utils.format2Decimal(xCashReturn));
                edtAccountPayment.setText(Utils.format2Decimal(xAccountPayment));

                // Rows are hidden only on an exact zero; a double left with a tiny residue such as
                // 0.0000001 still shows its row.
                vwCashback.setVisibility(CASHBACK!=0.00?View.VISIBLE:View.GONE);

                // These rows follow the recalculated till totals, so a tender with no takings in
                // this cashup is not shown.
                vwPickUp.setVisibility(curPOSTill.PICKUPS!=0.00?View.VISIBLE:View.GONE);
                vwPayout.setVisibility(curPOSTill.PAYOUTS!=0.00?View.VISIBLE:View.GONE);
                vwCashAmount.setVisibility(curPOSTill.CASH!=0.00?View.VISIBLE:View.GONE);
                vwCreditCardsAmount.setVisibility(curPOSTill.CREDITCARDS != 0.00 ? View.VISIBLE : View.GONE);
                vwVoucherAmount.setVisibility(curPOSTill.VOUCHERS!=0.00?View.VISIBLE:View.GONE);
                vwTransfersAmount.setVisibility(curPOSTill.TRANSFERS!=0.00?View.VISIBLE:View.GONE);
                vwWalletAmount.setVisibility(curPOSTill.Wallets !=0.00?View.VISIBLE:View.GONE);
                vwChequeAmount.setVisibility(curPOSTill.CHEQUES !=0.00?View.VISIBLE:View.GONE);
                vwTender1Amount.setVisibility(curPOSTill.TENDERAMOUNT1 != 0.00 ? View.VISIBLE : View.GONE);
                vwTender2Amount.setVisibility(curPOSTill.TENDERAMOUNT2 != 0.00 ? View.VISIBLE : View.GONE);
                vwTender3Amount.setVisibility(curPOSTill.TENDERAMOUNT3 != 0.00 ? View.VISIBLE : View.GONE);
                vwTender4Amount.setVisibility(curPOSTill.TENDERAMOUNT4 != 0.00 ? View.VISIBLE : View.GONE);
                vwRoundingDown.setVisibility(curPOSTill.ROUNDINGDOWN != 0.00 ? View.VISIBLE : View.GONE);
                vwRoundingUP.setVisibility(curPOSTill.ROUNDINGUP != 0.00 ? View.VISIBLE : View.GONE);
                vwVoidCount.setVisibility(curPOSTill.VOIDCOUNT != 0.00 ? View.VISIBLE : View.GONE);

                // These four totals come from the document tables, not from the till record, and
                // each row hides on an exact zero.
                vwAccountSales.setVisibility(xAccountSales != 0.00 ? View.VISIBLE : View.GONE);
                vwAccountReturn.setVisibility(xAccountReturn != 0.00 ? View.VISIBLE : View.GONE);
                vwCashReturn.setVisibility(xCashReturn != 0.00 ? View.VISIBLE : View.GONE);
                vwAccountPayment.setVisibility(xAccountPayment != 0.00 ? View.VISIBLE : View.GONE);

                // Every denomination goes through the same RoundLevel step of 0.02 before it is
                // shown.
                edt1Rand.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R1.COIN_COUNT, 0.02)));
                edt10Cents.setText(Utils.formatDecimalSmart(Utils.RoundLevel(C10.COIN_COUNT, 0.02)));
                edt20Cents.setText(Utils.formatDecimalSmart(Utils.RoundLevel(C20.COIN_COUNT, 0.02)));
                edt50Cents.setText(Utils.formatDecimalSmart(Utils.RoundLevel(C50.COIN_COUNT, 0.02)));
                edt2Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R2.COIN_COUNT, 0.02)));
                edt5Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R5.COIN_COUNT, 0.02)));
                edt10Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R10.COIN_COUNT, 0.02)));
                edt20Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R20.COIN_COUNT, 0.02)));
                edt50Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R50.COIN_COUNT, 0.02)));
                edt100Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R100.COIN_COUNT, 0.02)));
                edt200Rands.setText(Utils.formatDecimalSmart(Utils.RoundLevel(R200.COIN_COUNT, 0.02)));

                // A blind cashup hides the difference label and the expected till values, leaving
                // only the entry fields.
                lblTotalDif.setVisibility(BLIND_CASHUP?View.GONE:View.VISIBLE);
                vwTillValues.setVisibility(BLIND_CASHUP?View.GONE:View.VISIBLE);

                // Runs only after every field above has been filled, and only when a till is
                // loaded.
                ReCalc();
            }
        } catch (Exception e) {
            // Any failure above ends the refresh at that point; fields already set keep their new
            // values and ReCalc is skipped.
            e.fillInStackTrace();
        }
    }

}
