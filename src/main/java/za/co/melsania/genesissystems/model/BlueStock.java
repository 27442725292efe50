/*
 * Serializable voucher sale record for a company and branch, with transaction references, document
 * number and type, merchant, stock id, product, PIN, serial, barcode, an amount and printable
 * header, body, help and footer text.
 */
package za.co.melsania.genesissystems.model;

import java.io.Serializable;

public class BlueStock implements Serializable {
    public int RecID = 0;
    public int TransRef;
    public int Ref;
    public String CO = "";
    public String Branch = "";
    public String DOCNO = "";
    public String TXTP = "";
    public String ExternalMerchant = "";
    public String StockID = "";
    public String Reference = "";
    public String ProductName = "";
    public String PIN = "";
    public String PAID = "";
    /**
     * Amount is a float here, unlike the double amounts on the meter and voucher records.
     */
    public float Amount = 0;
    public String Serial = "";
    public String Date = "";
    public String BarCode = "";
    public String Reprint = "";
    public String TextHeader = "";
    public String TextBody = "";
    public String TextHelp = "";
    public String TextFooter = "";

    public String SessionID = "";

    /**
     * These three fields match the manufacturer and category fields on BlueLabelVoucher.
     */
    public String Manufacturer = "";
    public String CategoryCode = "";
    public String CategoryDescription = "";
}
