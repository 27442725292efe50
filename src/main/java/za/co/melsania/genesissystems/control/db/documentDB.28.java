package za.co.melsania.genesissystems.control.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.model.STKGRVHEAD;

public class documentDB {
    private SQLiteDatabase database;

    //Delete

        /*deletes all Goods Received Vouchers older than a specific number of days*/
    public void deleteSTKGRVHEAD_Days(String strCO, String strBranch, int deleteDays) {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }

            Date sDate =Utils.IncrementDay(new Date(), (deleteDays*-1));

            Cursor cursorData = null;
            String strTXTP = null; String strGRVNO = null;

            if(sDate != null) {
                StringBuilder sbWHERE = new StringBuilder(); List<String> SQLExecution = new ArrayList<>();

                cursorData = database.query("STKGRVHEAD", new String[]{"TXTP", "GRVNO"},
                        "CO='" + strCO + "' AND BRANCH='" + strBranch + "' AND (SERVER_UPDATE_DTO IS NOT NULL AND SERVER_UPDATE_DTO != '') AND SERVER_UPDATE_DTO<" + Utils.QuotedStr(GENESIS.DTO.format(sDate)), null, null, null, " RECID ASC");

                for(cursorData.moveToFirst(); !(cursorData.isAfterLast()); cursorData.moveToNext()) {
                    strTXTP = Utils.getCursorString(cursorData, "TXTP");
                    strGRVNO = Utils.getCursorString(cursorData, "GRVNO");

                    sbWHERE.append("DELETE FROM STKGRVDETL WHERE CO='"); sbWHERE.append(strCO); sbWHERE.append("' AND BRANCH='");
                    sbWHERE.append(strBranch); sbWHERE.append("' AND TXTP='"); sbWHERE.append(strTXTP);
                    sbWHERE.append("' AND GRVNO='"); sbWHERE.append(strGRVNO); sbWHERE.append("'; ");
                    SQLExecution.add(sbWHERE.toString()); sbWHERE.setLength(0);

                    sbWHERE.append("DELETE FROM STKGRVHEAD WHERE CO='"); sbWHERE.append(strCO); sbWHERE.append("' AND BRANCH='");
                    sbWHERE.append(strBranch); sbWHERE.append("' AND TXTP='"); sbWHERE.append(strTXTP);
                    sbWHERE.append("' AND GRVNO='"); sbWHERE.append(strGRVNO); sbWHERE.append("'; ");
                    SQLExecution.add(sbWHERE.toString()); sbWHERE.setLength(0);

                    sbWHERE.append("DELETE FROM STKGRVDDISC WHERE CO='"); sbWHERE.append(strCO); sbWHERE.append("' AND BRANCH='");
                    sbWHERE.append(strBranch); sbWHERE.append("' AND TXTP='"); sbWHERE.append(strTXTP);
                    sbWHERE.append("' AND GRVNO='"); sbWHERE.append(strGRVNO); sbWHERE.append("'; ");
                    SQLExecution.add(sbWHERE.toString()); sbWHERE.setLength(0);

                    sbWHERE.append("DELETE FROM STKGRVDAvgCosts WHERE CO='"); sbWHERE.append(strCO); sbWHERE.append("' AND BRANCH='");
                    sbWHERE.append(strBranch); sbWHERE.append("' AND TXTP='"); sbWHERE.append(strTXTP);
                    sbWHERE.append("' AND GRVNO='"); sbWHERE.append(strGRVNO); sbWHERE.append("'; ");
                    SQLExecution.add(sbWHERE.toString()); sbWHERE.setLength(0);

                    sbWHERE.append("DELETE FROM STKGLOG WHERE CO='"); sbWHERE.append(strCO); sbWHERE.append("' AND BRANCH='");
                    sbWHERE.append(strBranch); sbWHERE.append("' AND TXTP='"); sbWHERE.append(strTXTP);
                    sbWHERE.append("' AND GRVNO='"); sbWHERE.append(strGRVNO); sbWHERE.append("'; ");
                    SQLExecution.add(sbWHERE.toString()); sbWHERE.setLength(0);

                    sbWHERE.append("DELETE FROM STKGRVDPrice WHERE CO='"); sbWHERE.append(strCO); sbWHERE.append("' AND BRANCH='");
                    sbWHERE.append(strBranch); sbWHERE.append("' AND TXTP='"); sbWHERE.append(strTXTP);
                    sbWHERE.append("' AND GRVNO='"); sbWHERE.append(strGRVNO); sbWHERE.append("'; ");
                    SQLExecution.add(sbWHERE.toString()); sbWHERE.setLength(0);
                }
                cursorData.close();

                if(!sbWHERE.toString().isEmpty()) {
                    SQLExecution.add(sbWHERE.toString()); sbWHERE.setLength(0);
                }

                this.database.beginTransaction();
                for(String strSQL: SQLExecution) {
                    try
                    {
                        this.database.execSQL(strSQL);
                    } catch (SQLException e) {
                        e.fillInStackTrace();
                    }
                }
                this.database.setTransactionSuccessful();
                if(this.database != null) {
                    this.database.endTransaction();
                    this.database.close();
                }
            }
        }
        catch (Exception e) {
            e.fillInStackTrace();
        }
    }


    public boolean checkSTKGRVHEAD(STKGRVHEAD data) {
        boolean result = false;
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            if(data != null) {
                Cursor cursor = this.database.query("STKGRVHEAD", new String[]{"RECID"},
                        "CO=" + Utils.QuotedStr(data.CO) + " AND BRANCH=" + Utils.QuotedStr(data.Branch)
                                + " AND TXTP=" + Utils.QuotedStr(data.TXTP)
                                + " AND GRVNO=" + Utils.QuotedStr(data.GRVNO), null, null, null, null);
                if (cursor.getCount() > 0) {
                    result = true;
                }
                cursor.close();
            }
            return  result;
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return result;
    }

    /*Checks if Goods Received Voucher exists using the Company, Branch, Transaction Type and Document Number*/
    public boolean checkSTKGRVHEAD_CodeExist(String strCo, String strBranch, String strTXTP, String strGRVNO) {
        boolean result = false;
        try {
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }

            Cursor cursor = this.database.query("STKGRVHEAD", new String[]{"RECID"}, "CO='" + strCo + "' AND BRANCH='" + strBranch + "' AND TXTP='" + strTXTP + "'  AND GRVNO='" + strGRVNO + "' ", null, null, null, null);
            if (cursor.getCount() > 0){
                result = true;
            }

            cursor.close();

            return  result;
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return  result;
    }

    // create new Goods Received Voucher record from received object
    public boolean createSTKGRVHEAD(STKGRVHEAD data, boolean getServerDTO) {
        try{
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            if (data != null) {
                ContentValues values = new ContentValues();
                values.put("CO", data.CO); values.put("BRANCH", data.Branch); values.put("TXTP", data.TXTP); values.put("GRVNO", data.GRVNO);
                values.put("DocNo", data.DocNo);  values.put("Account", data.Account); values.put("SUBAccount", data.SUBAccount); values.put("InterCO", data.InterCO); values.put("VERSION", data.VERSION);
                values.put("SAPDOCNO", data.SAPDOCNO); values.put("Name", data.Name); values.put("GRVDATE", data.GRVDATE); values.put("DOCDATE", data.DOCDATE);
                values.put("DOCTYPE", data.DOCTYPE); values.put("DOCREFERENCE", data.DOCREFERENCE);
                values.put("AUTHUSER", data.AUTHUSER); values.put("AUTHDATE", data.AUTHDATE); values.put("AUTHTIME", data.AUTHTIME); values.put("AUTHMACID", data.AUTHMACID);
                values.put("CREATEUSER", data.CREATEUSER); values.put("CREATEDATE", data.CREATEDATE); values.put("CREATETIME", data.CREATETIME); values.put("CREATEMACID", data.CREATEMACID);
                values.put("POSTDATE", data.POSTDATE); values.put("DUEDATE", data.DUEDATE); values.put("INVDATE", data.INVDATE);
                values.put("DRIVER", data.DRIVER); values.put("TRUCKREGNO", data.TRUCKREGNO); values.put("CURRENCY", data.CURRENCY);
                values.put("TAXINDICATOR", data.TAXINDICATOR); values.put("CREDITORPOST", data.CREDITORPOST);
                values.put("DOCTOTALINCL", data.DOCTOTALINCL); values.put("DOCTOTALEXCL", data.DOCTOTALEXCL); values.put("DOCTAX", data.DOCTAX);	values.put("GRVTOTALEXCL", data.GRVTOTALEXCL);
                values.put("GRVTOTALINCL", data.GRVTOTALINCL); values.put("GRVTAX", data.GRVTAX); values.put("GRVDISCOUNT", data.GRVDISCOUNT); values.put("RATE", data.RATE);
                values.put("INVTOTAL", data.INVTOTAL); values.put("INVTAX", data.INVTAX);
                values.put("GRVTallyExcl", data.GRVTallyExcl); values.put("GRVTallyIncl", data.GRVTallyIncl); values.put("GRVReturnsExcl", data.GRVReturnsExcl); values.put("GRVReturnsVAT", data.GRVReturnsVAT);
                values.put("Tonnage", data.Tonnage); values.put("TonnageRebExcl", data.TonnageRebExcl); values.put("TonnageRebIncl", data.TonnageRebIncl);
                values.put("AP", data.AP);
                values.put("ORDERNO", data.ORDERNO); values.put("DETAILLINES", data.DETAILLINES);
                values.put("WH", data.WH); values.put("GRVSTATUS", data.GRVSTATUS); values.put("FreeStockGRV", data.FreeStockGRV);

                if(getServerDTO) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));

                long result = this.database.insert("STKGRVHEAD", null, values);
                if (result > 0) {
                    return true;
                }
            }
        }catch (Exception e){
            e.fillInStackTrace();
        }
        return  false;
    }

    //Update


    // update existing Goods Received Voucher record from received object
    public boolean updateSTKGRVHEAD(STKGRVHEAD data, boolean getServerDTO) {
        try {
            if(this.database == null || !this.database.isOpen() || this.database.isDbLockedByCurrentThread()) {
                this.open();
            }
            if (data != null) {
                if (!checkSTKGRVHEAD(data)) {
                    return createSTKGRVHEAD(data, getServerDTO);
                }

                ContentValues values = new ContentValues();
                values.put("CO", data.CO); values.put("BRANCH", data.Branch); values.put("TXTP", data.TXTP); values.put("DocNo", data.DocNo); values.put("GRVNO", data.GRVNO);
                values.put("Account", data.Account); values.put("SUBAccount", data.SUBAccount); values.put("InterCO", data.InterCO); values.put("VERSION", data.VERSION);
                values.put("SAPDOCNO", data.SAPDOCNO); values.put("Name", data.Name); values.put("GRVDATE", data.GRVDATE); values.put("DOCDATE", data.DOCDATE);
                values.put("DOCTYPE", data.DOCTYPE); values.put("DOCREFERENCE", data.DOCREFERENCE);
                values.put("CREATEUSER", data.CREATEUSER); values.put("CREATEDATE", data.CREATEDATE); values.put("CREATETIME", data.CREATETIME); values.put("CREATEMACID", data.CREATEMACID);
                values.put("AUTHUSER", data.AUTHUSER); values.put("AUTHDATE", data.AUTHDATE); values.put("AUTHTIME", data.AUTHTIME); values.put("AUTHMACID", data.AUTHMACID);
                values.put("POSTDATE", data.POSTDATE); values.put("DUEDATE", data.DUEDATE); values.put("INVDATE", data.INVDATE);
                values.put("DRIVER", data.DRIVER); values.put("TRUCKREGNO", data.TRUCKREGNO); values.put("CURRENCY", data.CURRENCY);
                values.put("TAXINDICATOR", data.TAXINDICATOR); values.put("CREDITORPOST", data.CREDITORPOST);
                values.put("DOCTOTALINCL", data.DOCTOTALINCL); values.put("DOCTOTALEXCL", data.DOCTOTALEXCL); values.put("DOCTAX", data.DOCTAX);	values.put("GRVTOTALEXCL", data.GRVTOTALEXCL);
                values.put("GRVTOTALINCL", data.GRVTOTALINCL); values.put("GRVTAX", data.GRVTAX); values.put("GRVDISCOUNT", data.GRVDISCOUNT); values.put("RATE", data.RATE);
                values.put("INVTOTAL", data.INVTOTAL); values.put("INVTAX", data.INVTAX);
                values.put("GRVTallyExcl", data.GRVTallyExcl); values.put("GRVTallyIncl", data.GRVTallyIncl); values.put("GRVReturnsExcl", data.GRVReturnsExcl); values.put("GRVReturnsVAT", data.GRVReturnsVAT);
                values.put("Tonnage", data.Tonnage); values.put("TonnageRebExcl", data.TonnageRebExcl); values.put("TonnageRebIncl", data.TonnageRebIncl);
                values.put("AP", data.AP);
                values.put("ORDERNO", data.ORDERNO); values.put("DETAILLINES", data.DETAILLINES);
                values.put("WH", data.WH); values.put("GRVSTATUS", data.GRVSTATUS); values.put("FreeStockGRV", data.FreeStockGRV);

                if(getServerDTO) {
                    values.put("SERVER_UPDATE_DTO", GENESIS.DTO.format(new Date()));
                }
                values.put("DTO", GENESIS.DTO.format(new Date()));
                long result = this.database.update("STKGRVHEAD", values, "CO=" + Utils.QuotedStr(data.CO) +
                        " AND BRANCH=" + Utils.QuotedStr(data.Branch) +
                        " AND TXTP=" + Utils.QuotedStr(data.TXTP) + " AND GRVNO=" + Utils.QuotedStr(data.GRVNO), null);
                if(result > 0)
                    return true;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return false;
    }


    /*converts Goods Received Voucher record from cursor to object*/
    private STKGRVHEAD cursorToSTKGRVHEAD(Cursor cursor)
    {
        STKGRVHEAD itemToReturn = new STKGRVHEAD();
        try {

            itemToReturn.recID = Utils.getCursorINT(cursor, "RECID");
            itemToReturn.CO = Utils.getCursorString(cursor, "CO"); itemToReturn.Branch = Utils.getCursorString(cursor, "BRANCH");
            itemToReturn.TXTP =  Utils.getCursorString(cursor, "TXTP");  itemToReturn.DocNo =  Utils.getCursorString(cursor, "DocNo");
            itemToReturn.GRVNO =  Utils.getCursorString(cursor, "GRVNO");
            itemToReturn.Account =  Utils.getCursorString(cursor, "Account"); itemToReturn.SUBAccount = Utils.getCursorString(cursor, "SUBAccount");
            itemToReturn.InterCO = Utils.getCursorString(cursor, "InterCO"); itemToReturn.VERSION = Utils.getCursorString(cursor, "VERSION");
            itemToReturn.SAPDOCNO = Utils.getCursorString(cursor, "SAPDOCNO"); itemToReturn.Name = Utils.getCursorString(cursor, "Name");
            itemToReturn.GRVDATE = Utils.getCursorString(cursor, "GRVDATE"); itemToReturn.DOCDATE = Utils.getCursorString(cursor, "DOCDATE");
            itemToReturn.DOCTYPE = Utils.getCursorString(cursor, "DOCTYPE"); itemToReturn.DOCREFERENCE = Utils.getCursorString(cursor, "DOCREFERENCE");
            itemToReturn.AUTHUSER =  Utils.getCursorString(cursor, "AUTHUSER"); itemToReturn.AUTHDATE =  Utils.getCursorString(cursor, "AUTHDATE");
            itemToReturn.AUTHTIME =  Utils.getCursorString(cursor, "AUTHTIME"); itemToReturn.AUTHMACID =  Utils.getCursorString(cursor, "AUTHMACID");
            itemToReturn.POSTDATE =  Utils.getCursorString(cursor, "POSTDATE"); itemToReturn.DUEDATE = Utils.getCursorString(cursor, "DUEDATE");
            itemToReturn.INVDATE = Utils.getCursorString(cursor, "INVDATE");
            itemToReturn.DRIVER = Utils.getCursorString(cursor, "DRIVER"); itemToReturn.TRUCKREGNO = Utils.getCursorString(cursor, "TRUCKREGNO");
            itemToReturn.CURRENCY = Utils.getCursorString(cursor, "CURRENCY"); itemToReturn.TAXINDICATOR =  Utils.getCursorString(cursor, "TAXINDICATOR");
            itemToReturn.CREDITORPOST = Utils.getCursorString(cursor, "CREDITORPOST");
            itemToReturn.DOCTOTALINCL = Utils.getCursorDouble(cursor, "DOCTOTALINCL"); itemToReturn.DOCTOTALEXCL =  Utils.getCursorDouble(cursor, "DOCTOTALEXCL");
            itemToReturn.DOCTAX = Utils.getCursorDouble(cursor, "DOCTAX"); itemToReturn.GRVTOTALEXCL = Utils.getCursorDouble(cursor, "GRVTOTALEXCL");
            itemToReturn.GRVTOTALINCL =  Utils.getCursorDouble(cursor, "GRVTOTALINCL"); itemToReturn.GRVTAX = Utils.getCursorDouble(cursor, "GRVTAX");
            itemToReturn.GRVDISCOUNT =  Utils.getCursorDouble(cursor, "GRVDISCOUNT");  itemToReturn.RATE = Utils.getCursorDouble(cursor, "RATE");
            itemToReturn.INVTOTAL = Utils.getCursorDouble(cursor, "INVTOTAL"); itemToReturn.INVTAX = Utils.getCursorDouble(cursor, "INVTAX");
            itemToReturn.GRVTallyExcl = Utils.getCursorDouble(cursor, "GRVTallyExcl");  itemToReturn.GRVTallyIncl = Utils.getCursorDouble(cursor, "GRVTallyIncl");
            itemToReturn.GRVReturnsExcl = Utils.getCursorDouble(cursor, "GRVReturnsExcl");  itemToReturn.GRVReturnsVAT = Utils.getCursorDouble(cursor, "GRVReturnsVAT");
            itemToReturn.Tonnage = Utils.getCursorDouble(cursor, "Tonnage");  itemToReturn.TonnageRebExcl = Utils.getCursorDouble(cursor, "TonnageRebExcl");
            itemToReturn.TonnageRebIncl = Utils.getCursorDouble(cursor, "TonnageRebIncl");
            itemToReturn.AP = Utils.getCursorINT(cursor,  "AP");
            itemToReturn.ORDERNO = Utils.getCursorINT(cursor,  "ORDERNO"); itemToReturn.DETAILLINES = Utils.getCursorINT(cursor,  "DETAILLINES");
            itemToReturn.WH =  Utils.getCursorString(cursor, "WH"); itemToReturn.GRVSTATUS =  Utils.getCursorString(cursor, "GRVSTATUS");
            itemToReturn.FreeStockGRV =  Utils.getCursorString(cursor, "FreeStockGRV"); itemToReturn.CREATEUSER =  Utils.getCursorString(cursor, "CREATEUSER");
            itemToReturn.CREATEDATE =  Utils.getCursorString(cursor, "CREATEDATE");  itemToReturn.CREATETIME =  Utils.getCursorString(cursor, "CREATETIME");
            itemToReturn.CREATEMACID =  Utils.getCursorString(cursor, "CREATEMACID");

        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return itemToReturn;
    }

}
