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
import za.co.melsania.genesissystems.model.TempPayments;

public class documentDB {
    private SQLiteDatabase database;

    // update record
    public boolean updateDOCPayments_Voucher(TempPayments record) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (record!=null){
                if (!checkDOCPayments_Voucher(record))
                    return createDOCPayments(record);
                else {
                    ContentValues values = new ContentValues();

                    values.put("CO", record.CO);
                    values.put("BRANCH", record.BRANCH);
                    values.put("TXTP", record.TXTP);
                    values.put("TillNo", record.TILLNO);
                    values.put("DocNo", record.DOCNO);
                    values.put("Account", record.ACCOUNT);
                    values.put("PayCode", record.PAYCODE);
                    values.put("CheqNo", record.CHEQNO);
                    values.put("CheqDate", record.CHEQDATE);
                    values.put("CheqAccNo", record.CHEQACCNO);
                    values.put("CheqName", record.CHEQNAME);
                    values.put("CheqBank", record.CHEQBANK);
                    values.put("CardNo", record.CARDNO);
                    values.put("CardType", record.CARDTYPE);
                    values.put("CardExpDate", record.CARDEXPDATE);
                    values.put("CardCVC", record.CARDCVC);
                    values.put("CardName", record.CARDNAME);
                    values.put("Phone", record.PHONE);
                    values.put("IDNo", record.IDNO);
                    values.put("AuthCode", record.AUTHCODE);
                    values.put("BatchNo", record.BATCHNO);
                    values.put("Supervisor", record.SUPERVISOR);
                    values.put("Status", record.STATUS);
                    values.put("VoucherType", record.VOUCHERTYPE);
                    values.put("VoucherNo", record.VOUCHERNO);
                    values.put("VoucherBranch", record.VOUCHERBRANCH);
                    values.put("VoucherExpDate", record.VOUCHEREXPDATE);
                    values.put("VouchDate", record.VOUCHDATE);
                    values.put("VouchName", record.VOUCHNAME);
                    values.put("CashUpNumber", record.CASHUPNUMBER);
                    values.put("CashUpDate", record.CASHUPDATE);
                    values.put("CashUpTime", record.CASHUPTIME);
                    values.put("TranDate", record.TRANDATE);
                    values.put("SourceBranch", record.SOURCEBRANCH);
                    values.put("CCTerminalID", record.CCTerminalID);
                    values.put("CCSessionID", record.CCSessionID);
                    values.put("CCAcceptorID", record.CCAcceptorID);
                    values.put("CCAuthID", record.CCAuthID);
                    values.put("CCRRN", record.CCRRN);
                    values.put("CCMerchantID", record.CCMerchantID);
                    values.put("CCMerchantRef", record.CCMerchantRef);
                    values.put("CCUUID", record.CCUUID);
                    values.put("CCPOSEntry", record.CCPOSEntry);
                    values.put("CCPinStatement", record.CCPinStatement);
                    values.put("CCEMVAppLabel", record.CCEMVAppLabel);
                    values.put("CCEMVAID", record.CCEMVAID);
                    values.put("CCEMVTVR", record.CCEMVTVR);
                    values.put("CCEMVTSI", record.CCEMVTSI);
                    values.put("CCEMVTC", record.CCEMVTC);
                    values.put("ReconNo", record.ReconNo);
                    values.put("CCYCode", record.CCYCode);
                    values.put("CCYRateDate", record.CCYRateDate);
                    values.put("Response", record.Response);
                    values.put("Signature", record.Signature);
                    values.put("BPNumber", record.BPNumber);
                    values.put("CCYAmount", record.CCYAmount);
                    values.put("CCYChange", record.CCYChange);
                    values.put("VouchAmount", record.VOUCHAMOUNT);
                    values.put("Amount", record.AMOUNT);
                    values.put("LineNo", record.LINENO);
                    values.put("CardBudget", record.CARDBUDGET);
                    values.put("CCTxanID", record.CCTxanID);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    long returnCode = database.update("DOCPayments", values, "CO=? AND TXTP=? AND DocNo=? AND PayCode=? AND VoucherType=? AND VoucherNo=?", new String[]{String.valueOf(record.CO), String.valueOf(record.TXTP), String.valueOf(record.DOCNO), String.valueOf(record.PAYCODE), String.valueOf(record.VOUCHERTYPE), String.valueOf(record.VOUCHERNO)});

                    return returnCode > 0;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public boolean updateDOCPayments_PayCode(TempPayments record) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (record!=null){
                if (!checkDOCPayments_PayCode(record))
                    return createDOCPayments(record);
                else {
                    ContentValues values = new ContentValues();

                    values.put("CO", record.CO);
                    values.put("BRANCH", record.BRANCH);
                    values.put("TXTP", record.TXTP);
                    values.put("TillNo", record.TILLNO);
                    values.put("DocNo", record.DOCNO);
                    values.put("Account", record.ACCOUNT);
                    values.put("PayCode", record.PAYCODE);
                    values.put("CheqNo", record.CHEQNO);
                    values.put("CheqDate", record.CHEQDATE);
                    values.put("CheqAccNo", record.CHEQACCNO);
                    values.put("CheqName", record.CHEQNAME);
                    values.put("CheqBank", record.CHEQBANK);
                    values.put("CardNo", record.CARDNO);
                    values.put("CardType", record.CARDTYPE);
                    values.put("CardExpDate", record.CARDEXPDATE);
                    values.put("CardCVC", record.CARDCVC);
                    values.put("CardName", record.CARDNAME);
                    values.put("Phone", record.PHONE);
                    values.put("IDNo", record.IDNO);
                    values.put("AuthCode", record.AUTHCODE);
                    values.put("BatchNo", record.BATCHNO);
                    values.put("Supervisor", record.SUPERVISOR);
                    values.put("Status", record.STATUS);
                    values.put("VoucherType", record.VOUCHERTYPE);
                    values.put("VoucherNo", record.VOUCHERNO);
                    values.put("VoucherBranch", record.VOUCHERBRANCH);
                    values.put("VoucherExpDate", record.VOUCHEREXPDATE);
                    values.put("VouchDate", record.VOUCHDATE);
                    values.put("VouchName", record.VOUCHNAME);
                    values.put("CashUpNumber", record.CASHUPNUMBER);
                    values.put("CashUpDate", record.CASHUPDATE);
                    values.put("CashUpTime", record.CASHUPTIME);
                    values.put("TranDate", record.TRANDATE);
                    values.put("SourceBranch", record.SOURCEBRANCH);
                    values.put("CCTerminalID", record.CCTerminalID);
                    values.put("CCSessionID", record.CCSessionID);
                    values.put("CCAcceptorID", record.CCAcceptorID);
                    values.put("CCAuthID", record.CCAuthID);
                    values.put("CCRRN", record.CCRRN);
                    values.put("CCMerchantID", record.CCMerchantID);
                    values.put("CCMerchantRef", record.CCMerchantRef);
                    values.put("CCUUID", record.CCUUID);
                    values.put("CCPOSEntry", record.CCPOSEntry);
                    values.put("CCPinStatement", record.CCPinStatement);
                    values.put("CCEMVAppLabel", record.CCEMVAppLabel);
                    values.put("CCEMVAID", record.CCEMVAID);
                    values.put("CCEMVTVR", record.CCEMVTVR);
                    values.put("CCEMVTSI", record.CCEMVTSI);
                    values.put("CCEMVTC", record.CCEMVTC);
                    values.put("ReconNo", record.ReconNo);
                    values.put("CCYCode", record.CCYCode);
                    values.put("CCYRateDate", record.CCYRateDate);
                    values.put("Response", record.Response);
                    values.put("Signature", record.Signature);
                    values.put("BPNumber", record.BPNumber);
                    values.put("CCYAmount", record.CCYAmount);
                    values.put("CCYChange", record.CCYChange);
                    values.put("VouchAmount", record.VOUCHAMOUNT);
                    values.put("Amount", record.AMOUNT);
                    values.put("LineNo", record.LINENO);
                    values.put("CardBudget", record.CARDBUDGET);
                    values.put("CCTxanID", record.CCTxanID);
                    values.put("DTO", GENESIS.DTO.format(new Date()));
                    long returnCode = database.update("DOCPayments", values, "CO=? AND TXTP=? AND DocNo=? AND PayCode=?", new String[]{String.valueOf(record.CO), String.valueOf(record.TXTP), String.valueOf(record.DOCNO), String.valueOf(record.PAYCODE)});

                    return returnCode > 0;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    public boolean updateDOCPayments_ID(TempPayments record) {
        try {
            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }

            if (record!=null){
                ContentValues values = new ContentValues();

                values.put("CO", record.CO);
                values.put("BRANCH", record.BRANCH);
                values.put("TXTP", record.TXTP);
                values.put("TillNo", record.TILLNO);
                values.put("DocNo", record.DOCNO);
                values.put("Account", record.ACCOUNT);
                values.put("PayCode", record.PAYCODE);
                values.put("CheqNo", record.CHEQNO);
                values.put("CheqDate", record.CHEQDATE);
                values.put("CheqAccNo", record.CHEQACCNO);
                values.put("CheqName", record.CHEQNAME);
                values.put("CheqBank", record.CHEQBANK);
                values.put("CardNo", record.CARDNO);
                values.put("CardType", record.CARDTYPE);
                values.put("CardExpDate", record.CARDEXPDATE);
                values.put("CardCVC", record.CARDCVC);
                values.put("CardName", record.CARDNAME);
                values.put("Phone", record.PHONE);
                values.put("IDNo", record.IDNO);
                values.put("AuthCode", record.AUTHCODE);
                values.put("BatchNo", record.BATCHNO);
                values.put("Supervisor", record.SUPERVISOR);
                values.put("Status", record.STATUS);
                values.put("VoucherType", record.VOUCHERTYPE);
                values.put("VoucherNo", record.VOUCHERNO);
                values.put("VoucherBranch", record.VOUCHERBRANCH);
                values.put("VoucherExpDate", record.VOUCHEREXPDATE);
                values.put("VouchDate", record.VOUCHDATE);
                values.put("VouchName", record.VOUCHNAME);
                values.put("CashUpNumber", record.CASHUPNUMBER);
                values.put("CashUpDate", record.CASHUPDATE);
                values.put("CashUpTime", record.CASHUPTIME);
                values.put("TranDate", record.TRANDATE);
                values.put("SourceBranch", record.SOURCEBRANCH);
                values.put("CCTerminalID", record.CCTerminalID);
                values.put("CCSessionID", record.CCSessionID);
                values.put("CCAcceptorID", record.CCAcceptorID);
                values.put("CCAuthID", record.CCAuthID);
                values.put("CCRRN", record.CCRRN);
                values.put("CCMerchantID", record.CCMerchantID);
                values.put("CCMerchantRef", record.CCMerchantRef);
                values.put("CCUUID", record.CCUUID);
                values.put("CCPOSEntry", record.CCPOSEntry);
                values.put("CCPinStatement", record.CCPinStatement);
                values.put("CCEMVAppLabel", record.CCEMVAppLabel);
                values.put("CCEMVAID", record.CCEMVAID);
                values.put("CCEMVTVR", record.CCEMVTVR);
                values.put("CCEMVTSI", record.CCEMVTSI);
                values.put("CCEMVTC", record.CCEMVTC);
                values.put("ReconNo", record.ReconNo);
                values.put("CCYCode", record.CCYCode);
                values.put("CCYRateDate", record.CCYRateDate);
                values.put("Response", record.Response);
                values.put("Signature", record.Signature);
                values.put("BPNumber", record.BPNumber);
                values.put("CCYAmount", record.CCYAmount);
                values.put("CCYChange", record.CCYChange);
                values.put("VouchAmount", record.VOUCHAMOUNT);
                values.put("Amount", record.AMOUNT);
                values.put("LineNo", record.LINENO);
                values.put("CardBudget", record.CARDBUDGET);
                values.put("CCTxanID", record.CCTxanID);
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long returnCode = database.update("DOCPayments", values, "RECID=?", new String[]{String.valueOf(record.RecID)});

                return returnCode > 0;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }

    private TempPayments cursorToDOCPayments(Cursor cursor) {
        TempPayments record = new TempPayments();
        try {
            record.RecID = Utils.getCursorINT(cursor, "RECID");
            record.CO = Utils.getCursorString(cursor, "CO");
            record.BRANCH = Utils.getCursorString(cursor, "BRANCH");
            record.TXTP = Utils.getCursorString(cursor, "TXTP");
            record.TILLNO = Utils.getCursorString(cursor, "TillNo");
            record.DOCNO = Utils.getCursorString(cursor, "DocNo");
            record.ACCOUNT = Utils.getCursorString(cursor, "Account");
            record.PAYCODE = Utils.getCursorString(cursor, "PayCode");
            record.CHEQNO = Utils.getCursorString(cursor, "CheqNo");
            record.CHEQDATE = Utils.getCursorString(cursor, "CheqDate");
            record.CHEQACCNO = Utils.getCursorString(cursor, "CheqAccNo");
            record.CHEQNAME = Utils.getCursorString(cursor, "CheqName");
            record.CHEQBANK = Utils.getCursorString(cursor, "CheqBank");
            record.CARDNO = Utils.getCursorString(cursor, "CardNo");
            record.CARDTYPE = Utils.getCursorString(cursor, "CardType");
            record.CARDEXPDATE = Utils.getCursorString(cursor, "CardExpDate");
            record.CARDCVC = Utils.getCursorString(cursor, "CardCVC");
            record.CARDNAME = Utils.getCursorString(cursor, "CardName");
            record.PHONE = Utils.getCursorString(cursor, "Phone");
            record.IDNO = Utils.getCursorString(cursor, "IDNo");
            record.AUTHCODE = Utils.getCursorString(cursor, "AuthCode");
            record.BATCHNO = Utils.getCursorString(cursor, "BatchNo");
            record.SUPERVISOR = Utils.getCursorString(cursor, "Supervisor");
            record.STATUS = Utils.getCursorString(cursor, "Status");
            record.VOUCHERTYPE = Utils.getCursorString(cursor, "VoucherType");
            record.VOUCHERNO = Utils.getCursorString(cursor, "VoucherNo");
            record.VOUCHERBRANCH = Utils.getCursorString(cursor, "VoucherBranch");
            record.VOUCHEREXPDATE = Utils.getCursorString(cursor, "VoucherExpDate");
            record.VOUCHDATE = Utils.getCursorString(cursor, "VouchDate");
            record.VOUCHNAME = Utils.getCursorString(cursor, "VouchName");
            record.CASHUPNUMBER = Utils.getCursorString(cursor, "CashUpNumber");
            record.CASHUPDATE = Utils.getCursorString(cursor, "CashUpDate");
            record.CASHUPTIME = Utils.getCursorString(cursor, "CashUpTime");
            record.TRANDATE = Utils.getCursorString(cursor, "TranDate");
            record.SOURCEBRANCH = Utils.getCursorString(cursor, "SourceBranch");
            record.CCTerminalID = Utils.getCursorString(cursor, "CCTerminalID");
            record.CCSessionID = Utils.getCursorString(cursor, "CCSessionID");
            record.CCAcceptorID = Utils.getCursorString(cursor, "CCAcceptorID");
            record.CCAuthID = Utils.getCursorString(cursor, "CCAuthID");
            record.CCRRN = Utils.getCursorString(cursor, "CCRRN");
            record.CCMerchantID = Utils.getCursorString(cursor, "CCMerchantID");
            record.CCMerchantRef = Utils.getCursorString(cursor, "CCMerchantRef");
            record.CCUUID = Utils.getCursorString(cursor, "CCUUID");
            record.CCPOSEntry = Utils.getCursorString(cursor, "CCPOSEntry");
            record.CCPinStatement = Utils.getCursorString(cursor, "CCPinStatement");
            record.CCEMVAppLabel = Utils.getCursorString(cursor, "CCEMVAppLabel");
            record.CCEMVAID = Utils.getCursorString(cursor, "CCEMVAID");
            record.CCEMVTVR = Utils.getCursorString(cursor, "CCEMVTVR");
            record.CCEMVTSI = Utils.getCursorString(cursor, "CCEMVTSI");
            record.CCEMVTC = Utils.getCursorString(cursor, "CCEMVTC");
            record.ReconNo = Utils.getCursorString(cursor, "ReconNo");
            record.CCYCode = Utils.getCursorString(cursor, "CCYCode");
            record.CCYRateDate = Utils.getCursorString(cursor, "CCYRateDate");
            record.Response = Utils.getCursorString(cursor, "Response");
            record.Signature = Utils.getCursorString(cursor, "Signature");
            record.BPNumber = Utils.getCursorString(cursor, "BPNumber");
            record.CCYAmount = Utils.getCursorDouble(cursor, "CCYAmount");
            record.CCYChange = Utils.getCursorDouble(cursor, "CCYChange");
            record.VOUCHAMOUNT = Utils.getCursorDouble(cursor, "VouchAmount");
            record.AMOUNT = Utils.getCursorDouble(cursor, "Amount");
            record.LINENO = Utils.getCursorINT(cursor, "LineNo");
            record.CARDBUDGET = Utils.getCursorINT(cursor, "CardBudget");
            record.CCTxanID = Utils.getCursorINT(cursor, "CCTxanID");
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return record;
    }

    /** method to get all payment records of a document **/
    public List<TempPayments> getDOCPayments(String CO, String BRANCH, String TXTP, String DocNO) {

        List<TempPayments> ListsObjArr = new ArrayList<>();
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            Cursor cursor = database.query("DOCPayments", null,"CO=? AND BRANCH=? AND TXTP=? AND DocNo=?", new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DocNO)}, null, null, " RECID ASC");
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ListsObjArr.add(cursorToDOCPayments(cursor));
                cursor.moveToNext();
            }
            cursor.close();

        } catch (Exception e) {
            Log.e("SQL LITE ER", "[getDOCPayments]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return ListsObjArr;
    }

    public TempPayments getDOCPayment(String CO, String BRANCH, String TXTP, String DocNO, String PayCode, String CCTxanID) {

        TempPayments ListsObjArr = null;
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // query
            Cursor cursor = database.query("DOCPayments", null,
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? AND PayCode=? AND CCTxanID=?",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DocNO), String.valueOf(PayCode), String.valueOf(CCTxanID)},
                    null, null, " RECID ASC"
            );
            cursor.moveToFirst();

            // only the first matching row is used
            if (!cursor.isAfterLast()) {
                ListsObjArr = (cursorToDOCPayments(cursor));
                cursor.moveToNext();

            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[getDOCPayment]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return ListsObjArr;
    }
   public List<TempPayments> getDOCPayments(String CO, String BRANCH, String TXTP, String DocNO, String PayCode) {

        List<TempPayments> ListsObjArr = new ArrayList<>();
        try {

            if (database == null || !database.isOpen() || database.isDbLockedByCurrentThread()) {
                open();
            }
            // query
            Cursor cursor = database.query("DOCPayments", null,
                    "CO=? AND BRANCH=? AND TXTP=? AND DocNo=? AND PayCode=?",
                    new String[]{String.valueOf(CO), String.valueOf(BRANCH), String.valueOf(TXTP), String.valueOf(DocNO), String.valueOf(PayCode)},
                    null, null, " RECID ASC"
            );
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                ListsObjArr.add(cursorToDOCPayments(cursor));
                cursor.moveToNext();

            }
            // make sure to close the cursor
            cursor.close();
        } catch (Exception e) {
            Log.e("SQL LITE ER", "[getDOCPayments]::" + Objects.requireNonNull(e.getMessage()));
            e.fillInStackTrace();
        }
        return ListsObjArr;
    }
}
