package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.TempPayments;

public class documentDB {
    private SQLiteDatabase database;

    public List<DOCDetails> getDOCDetails(String CO, String BRANCH, String TXTP, String DOCNO, String STOCKCODE, String LINKCODE) {

        List<DOCDetails> details = new ArrayList<>();
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            Cursor cursor = this.database.query("DOCDetails", null, "CO=? AND BRANCH=? AND TXTP=? AND DOCNO=?  AND StockCode=? AND LinkCode=? ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DOCNO), String.valueOf(STOCKCODE), String.valueOf(LINKCODE)},
                    null, null, " RECID ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                details.add(cursorToDOCDetails(cursor));
                cursor.moveToNext();
            }
            // make sure to close the cursor
            cursor.close();
            return details;
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[getDOCDetails]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return details;
    }

    public void clearDOCPayments(String CO, String BRANCH, String TXTP, String DOCNO) {
        try {

            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            this.database.delete("DOCPayments", "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? ",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DOCNO)});

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void clearDOCPayments(String CO, String BRANCH, String TXTP, String DOCNO, String PAYCODE) {
        try {

            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            this.database.delete("DOCPayments", "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? AND PayCode=?",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DOCNO), String.valueOf(PAYCODE)});

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public void deleteDOCPayments(int RECID) {
        try {

            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            this.database.delete("DOCPayments", "RECID='" + RECID + "'", null);

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    public boolean checkDOCPayments(TempPayments payments) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            if (payments != null) {
                Cursor cursor = this.database.query("DOCPayments", new String[]{"RECID"},
                        "CO=? AND TXTP=? AND DocNo=? AND PayCode=? AND LineNo=? ",
                        new String[]{String.valueOf(payments.CO), String.valueOf(payments.TXTP), String.valueOf(payments.DOCNO),
                                String.valueOf(payments.PAYCODE), String.valueOf(payments.LINENO)},
                        null, null, null);
                boolean isCustomer = cursor.getCount() > 0;
                cursor.close();
                return isCustomer;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public boolean checkDOCPayments_txID(TempPayments payments) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            if (payments != null) {
                Cursor cursor = this.database.query("DOCPayments", new String[]{"RECID"},
                        "CO=? AND TXTP=? AND DocNo=? AND PayCode=? AND CCTxanID=? AND  CCUUID=?",
                        new String[]{String.valueOf(payments.CO), String.valueOf(payments.TXTP), String.valueOf(payments.DOCNO),
                                String.valueOf(payments.PAYCODE), String.valueOf(payments.CCTxanID), String.valueOf(payments.CCUUID)}, null, null, null);
                boolean isCustomer = cursor.getCount() > 0;
                cursor.close();
                return isCustomer;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public boolean checkDOCPayments_Voucher(TempPayments payments) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            if (payments != null) {
                Cursor cursor = this.database.query("DOCPayments", new String[]{"RECID"},
                        "CO=? AND TXTP=? AND DocNo=? AND PayCode=? AND VoucherType=? AND VoucherNo=?",
                        new String[]{String.valueOf(payments.CO), String.valueOf(payments.TXTP), String.valueOf(payments.DOCNO),
                                String.valueOf(payments.PAYCODE), String.valueOf(payments.VOUCHERTYPE), String.valueOf(payments.VOUCHERNO)},
                        null, null, null);
                boolean isCustomer = cursor.getCount() > 0;
                cursor.close();
                return isCustomer;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public boolean checkDOCPayments_PayCode(TempPayments payments) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            if (payments != null) {
                Cursor cursor = this.database.query("DOCPayments", new String[]{"RECID"},
                        "CO=? AND TXTP=? AND DocNo=? AND PayCode=?",
                        new String[]{String.valueOf(payments.CO), String.valueOf(payments.TXTP), String.valueOf(payments.DOCNO),
                                String.valueOf(payments.PAYCODE)},
                        null, null, null);
                boolean isCustomer = cursor.getCount() > 0;
                cursor.close();
                return isCustomer;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public boolean createDOCPayments(TempPayments payments) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            if (payments != null) {
                ContentValues values = new ContentValues();
                values.put("CO", payments.CO);
                values.put("BRANCH", payments.BRANCH);
                values.put("TXTP", payments.TXTP);
                values.put("TillNo", payments.TILLNO);
                values.put("DocNo", payments.DOCNO);
                values.put("Account", payments.ACCOUNT);
                values.put("PayCode", payments.PAYCODE);
                values.put("CheqNo", payments.CHEQNO);
                values.put("CheqDate", payments.CHEQDATE);
                values.put("CheqAccNo", payments.CHEQACCNO);
                values.put("CheqName", payments.CHEQNAME);
                values.put("CheqBank", payments.CHEQBANK);
                values.put("CardNo", payments.CARDNO);
                values.put("CardType", payments.CARDTYPE);
                values.put("CardExpDate", payments.CARDEXPDATE);
                values.put("CardCVC", payments.CARDCVC);
                values.put("CardName", payments.CARDNAME);
                values.put("Phone", payments.PHONE);
                values.put("IDNo", payments.IDNO);
                values.put("AuthCode", payments.AUTHCODE);
                values.put("BatchNo", payments.BATCHNO);
                values.put("Supervisor", payments.SUPERVISOR);
                values.put("Status", payments.STATUS);
                values.put("VoucherType", payments.VOUCHERTYPE);
                values.put("VoucherNo", payments.VOUCHERNO);
                values.put("VoucherBranch", payments.VOUCHERBRANCH);
                values.put("VoucherExpDate", payments.VOUCHEREXPDATE);
                values.put("VouchDate", payments.VOUCHDATE);
                values.put("VouchName", payments.VOUCHNAME);
                values.put("CashUpNumber", payments.CASHUPNUMBER);
                values.put("CashUpDate", payments.CASHUPDATE);
                values.put("CashUpTime", payments.CASHUPTIME);
                values.put("TranDate", payments.TRANDATE);
                values.put("SourceBranch",payments.SOURCEBRANCH);
                values.put("CCTerminalID", payments.CCTerminalID);
                values.put("CCSessionID", payments.CCSessionID);
                values.put("CCAcceptorID", payments.CCAcceptorID);
                values.put("CCAuthID", payments.CCAuthID);
                values.put("CCRRN", payments.CCRRN);
                values.put("CCMerchantID", payments.CCMerchantID);
                values.put("CCMerchantRef", payments.CCMerchantRef);
                values.put("CCUUID", payments.CCUUID);
                values.put("CCPOSEntry", payments.CCPOSEntry);
                values.put("CCPinStatement", payments.CCPinStatement);
                values.put("CCEMVAppLabel", payments.CCEMVAppLabel);
                values.put("CCEMVAID", payments.CCEMVAID);
                values.put("CCEMVTVR", payments.CCEMVTVR);
                values.put("CCEMVTSI", payments.CCEMVTSI);
                values.put("CCEMVTC", payments.CCEMVTC);
                values.put("ReconNo", payments.ReconNo);
                values.put("CCYCode", payments.CCYCode);
                values.put("CCYRateDate", payments.CCYRateDate);
                values.put("Response", payments.Response);
                values.put("Signature", payments.Signature);
                values.put("BPNumber", payments.BPNumber);
                values.put("CCYAmount", payments.CCYAmount);
                values.put("CCYChange", payments.CCYChange);
                values.put("VouchAmount", payments.VOUCHAMOUNT);
                values.put("Amount", payments.AMOUNT);
                values.put("LineNo", payments.LINENO);
                values.put("CardBudget", payments.CARDBUDGET);
                values.put("CCTxanID", payments.CCTxanID);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long id = this.database.insert("DOCPayments", null, values);
                if (id > 0) {
                    return true;
                }

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;

    }

    public void createDOCPayments(List<TempPayments> payments) {
        if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
            this.open();
        }
        this.database.beginTransaction();
        for (TempPayments payment : payments) {
            // a failing row is skipped, the remaining rows are still inserted
            try {
                ContentValues values = new ContentValues();
                values.put("CO", payment.CO);
                values.put("BRANCH", payment.BRANCH);
                values.put("TXTP", payment.TXTP);
                values.put("TillNo", payment.TILLNO);
                values.put("DocNo", payment.DOCNO);
                values.put("Account", payment.ACCOUNT);
                values.put("PayCode", payment.PAYCODE);
                values.put("CheqNo", payment.CHEQNO);
                values.put("CheqDate", payment.CHEQDATE);
                values.put("CheqAccNo", payment.CHEQACCNO);
                values.put("CheqName", payment.CHEQNAME);
                values.put("CheqBank", payment.CHEQBANK);
                values.put("CardNo", payment.CARDNO);
                values.put("CardType", payment.CARDTYPE);
                values.put("CardExpDate", payment.CARDEXPDATE);
                values.put("CardCVC", payment.CARDCVC);
                values.put("CardName", payment.CARDNAME);
                values.put("Phone", payment.PHONE);
                values.put("IDNo", payment.IDNO);
                values.put("AuthCode", payment.AUTHCODE);
                values.put("BatchNo", payment.BATCHNO);
                values.put("Supervisor", payment.SUPERVISOR);
                values.put("Status", payment.STATUS);
                values.put("VoucherType", payment.VOUCHERTYPE);
                values.put("VoucherNo", payment.VOUCHERNO);
                values.put("VoucherBranch", payment.VOUCHERBRANCH);
                values.put("VoucherExpDate", payment.VOUCHEREXPDATE);
                values.put("VouchDate", payment.VOUCHDATE);
                values.put("VouchName", payment.VOUCHNAME);
                values.put("CashUpNumber", payment.CASHUPNUMBER);
                values.put("CashUpDate", payment.CASHUPDATE);
                values.put("CashUpTime", payment.CASHUPTIME);
                values.put("TranDate", payment.TRANDATE);
                values.put("SourceBranch", payment.SOURCEBRANCH);
                values.put("CCTerminalID", payment.CCTerminalID);
                values.put("CCSessionID", payment.CCSessionID);
                values.put("CCAcceptorID", payment.CCAcceptorID);
                values.put("CCAuthID", payment.CCAuthID);
                values.put("CCRRN", payment.CCRRN);
                values.put("CCMerchantID", payment.CCMerchantID);
                values.put("CCMerchantRef", payment.CCMerchantRef);
                values.put("CCUUID", payment.CCUUID);
                values.put("CCPOSEntry", payment.CCPOSEntry);
                values.put("CCPinStatement", payment.CCPinStatement);
                values.put("CCEMVAppLabel", payment.CCEMVAppLabel);
                values.put("CCEMVAID", payment.CCEMVAID);
                values.put("CCEMVTVR", payment.CCEMVTVR);
                values.put("CCEMVTSI", payment.CCEMVTSI);
                values.put("CCEMVTC", payment.CCEMVTC);
                values.put("ReconNo", payment.ReconNo);
                values.put("CCYCode", payment.CCYCode);
                values.put("CCYRateDate", payment.CCYRateDate);
                values.put("Response", payment.Response);
                values.put("Signature", payment.Signature);
                values.put("BPNumber", payment.BPNumber);
                values.put("CCYAmount", payment.CCYAmount);
                values.put("CCYChange", payment.CCYChange);
                values.put("VouchAmount", payment.VOUCHAMOUNT);
                values.put("Amount", payment.AMOUNT);
                values.put("LineNo", payment.LINENO);
                values.put("CardBudget", payment.CARDBUDGET);
                values.put("CCTxanID",payment.CCTxanID);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                this.database.insert("DOCPayments", null, values);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        this.database.setTransactionSuccessful();
        this.database.endTransaction();

    }

    public boolean updateDOCPayments(TempPayments payments) {
        try {
            if (this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            if (payments != null) {
                if (!checkDOCPayments_txID(payments)) {
                    return createDOCPayments(payments);
                }
                ContentValues values = new ContentValues();
                values.put("CO", payments.CO);
                values.put("BRANCH", payments.BRANCH);
                values.put("TXTP", payments.TXTP);
                values.put("TillNo", payments.TILLNO);
                values.put("DocNo", payments.DOCNO);
                values.put("Account", payments.ACCOUNT);
                values.put("PayCode", payments.PAYCODE);
                values.put("CheqNo", payments.CHEQNO);
                values.put("CheqDate", payments.CHEQDATE);
                values.put("CheqAccNo", payments.CHEQACCNO);
                values.put("CheqName", payments.CHEQNAME);
                values.put("CheqBank", payments.CHEQBANK);
                values.put("CardNo", payments.CARDNO);
                values.put("CardType", payments.CARDTYPE);
                values.put("CardExpDate", payments.CARDEXPDATE);
                values.put("CardCVC", payments.CARDCVC);
                values.put("CardName", payments.CARDNAME);
                values.put("Phone", payments.PHONE);
                values.put("IDNo", payments.IDNO);
                values.put("AuthCode", payments.AUTHCODE);
                values.put("BatchNo", payments.BATCHNO);
                values.put("Supervisor", payments.SUPERVISOR);
                values.put("Status", payments.STATUS);
                values.put("VoucherType", payments.VOUCHERTYPE);
                values.put("VoucherNo", payments.VOUCHERNO);
                values.put("VoucherBranch", payments.VOUCHERBRANCH);
                values.put("VoucherExpDate", payments.VOUCHEREXPDATE);
                values.put("VouchDate", payments.VOUCHDATE);
                values.put("VouchName", payments.VOUCHNAME);
                values.put("CashUpNumber", payments.CASHUPNUMBER);
                values.put("CashUpDate", payments.CASHUPDATE);
                values.put("CashUpTime", payments.CASHUPTIME);
                values.put("TranDate", payments.TRANDATE);
                values.put("SourceBranch", payments.SOURCEBRANCH);
                values.put("CCTerminalID", payments.CCTerminalID);
                values.put("CCSessionID", payments.CCSessionID);
                values.put("CCAcceptorID", payments.CCAcceptorID);
                values.put("CCAuthID", payments.CCAuthID);
                values.put("CCRRN", payments.CCRRN);
                values.put("CCMerchantID", payments.CCMerchantID);
                values.put("CCMerchantRef", payments.CCMerchantRef);
                values.put("CCUUID", payments.CCUUID);
                values.put("CCPOSEntry", payments.CCPOSEntry);
                values.put("CCPinStatement", payments.CCPinStatement);
                values.put("CCEMVAppLabel", payments.CCEMVAppLabel);
                values.put("CCEMVAID", payments.CCEMVAID);
                values.put("CCEMVTVR", payments.CCEMVTVR);
                values.put("CCEMVTSI", payments.CCEMVTSI);
                values.put("CCEMVTC", payments.CCEMVTC);
                values.put("ReconNo", payments.ReconNo);
                values.put("CCYCode", payments.CCYCode);
                values.put("CCYRateDate", payments.CCYRateDate);
                values.put("Response", payments.Response);
                values.put("Signature", payments.Signature);
                values.put("BPNumber", payments.BPNumber);
                values.put("CCYAmount", payments.CCYAmount);
                values.put("CCYChange", payments.CCYChange);
                values.put("VouchAmount", payments.VOUCHAMOUNT);
                values.put("Amount", payments.AMOUNT);
                values.put("LineNo", payments.LINENO);
                values.put("CardBudget", payments.CARDBUDGET);
                values.put("CCTxanID", payments.CCTxanID);
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long id = this.database.update("DOCPayments", values,
                        "CO=? AND TXTP=? AND DocNo=? AND PayCode=? AND CCTxanID=? AND  CCUUID=?",
                        new String[]{String.valueOf(payments.CO), String.valueOf(payments.TXTP), String.valueOf(payments.DOCNO),
                                String.valueOf(payments.PAYCODE), String.valueOf(payments.CCTxanID), String.valueOf(payments.CCUUID)});
                if (id > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

}
