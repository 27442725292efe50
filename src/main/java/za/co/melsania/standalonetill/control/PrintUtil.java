/*
 * Builds till output of four kinds: text slips that mix plain lines with printer command bytes,
 * HTML documents turned into PDF files by ReportUtils, a ZPL price-label layout, and small
 * wrappers that queue a finished payload with PrintJobManager or open the cash drawer. The slip
 * builders read their layout from GENESIS.SYSTEM_SETTINGS on every call: key 41 is the line width,
 * 42 the separator text, 304 the plain-text flag, 307 the paper-cut flag, 308 the count of
 * trailing newlines and 309 the charset used for command bytes. Full-document slips start with
 * PrinterCommands.RESET(), reuse MySlipTitle and MyBranchInfo for their heads, and end with a
 * print-time line, feed lines and an optional cut. Most builders catch exceptions and return the
 * text built so far.
 */
package za.co.melsania.standalonetill.control;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.ReportUtils;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.EscPosPrinterCommands;
import za.co.melsania.genesissystems.control.printers.MyPrinter;
import za.co.melsania.genesissystems.control.printers.PrintJobManager;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.BlueMeterStock;
import za.co.melsania.genesissystems.model.BlueStock;
import za.co.melsania.genesissystems.model.CRDMaster;
import za.co.melsania.genesissystems.model.CRDTxan;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.MyPrintJob;
import za.co.melsania.genesissystems.model.ORDPickSlipDet;
import za.co.melsania.genesissystems.model.ORDPickSlipHdr;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSVoucher;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCompany;
import za.co.melsania.genesissystems.model.SysSalesRep;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.TempPayments;
import za.co.melsania.genesissystems.widgets.MyAppActivity;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds only static methods and keeps no fields of its own. Shared values come from GENESIS
 * globals (SYSTEM_SETTINGS, DTO, CURRENT_USERCODE, the USER_TIL_Param, BR_Param and VIP_Param
 * maps, and CurrentProfile), so the same call can give different output whenever those globals
 * change.
 */
public class PrintUtil
{
    // Default ZPL label layout for price labels; @TITLE, @PRICE and @BARCODE are placeholders
    public static String GetDefaultPriceLayout()
    {
              // The string holds two ZPL formats. The first ^XA…^XZ block only sends printer
              // settings; the second draws the label, with ^PW607 and ^LL200 giving print width
              // and label length in dots, two scalable-font text fields, a Code 128 barcode from
              // ^BCN and ^PQ1 for a single copy. Each field is switched to ^CI28 (UTF-8) for its
              // data and back to ^CI27 afterwards, and ^FH\ lets the field data carry backslash
              // hex escapes.
              return
                        "^XA\n" +
                        "~TA000\n" +
                        "~JSN\n" +
                        "^LT0\n" +
                        "^MNW\n" +
                        "^MTD\n" +
                        "^PON\n" +
                        "^PMN\n" +
                        "^LH0,0\n" +
                        "^JMA\n" +
                        "^PR9,9\n" +
                        "~SD15\n" +
                        "^JUS\n" +
                        "^LRN\n" +
                        "^CI27\n" +
                        "^PA0,1,1,0\n" +
                        "^XZ\n" +
                        "^XA\n" +
                        "^MMT\n" +
                        "^PW607\n" +
                        "^LL200\n" +
                        "^LS0\n" +
                        "^FPH,1^FT147,31^A0N,17,18^FH\\^CI28^FD@TITLE^FS^CI27\n" +
                        "^FT147,90^A0N,37,38^FH\\^CI28^FD@PRICE^FS^CI27\n" +
                        "^BY2,3,28^FT147,146^BCN,,Y,N\n" +
                        "^FH\\^FD>:@BARCODE^FS\n" +
                        "^PQ1,0,1,Y\n" +
                        "^XZ\n";
    }

    /**
     * Builds the title block shared by the slips: the title line, an optional subtitle, a
     * separator line and, when allowed, the logo. In plain-text mode (setting 304 is "Y") only the
     * text is produced, with no size, alignment or bold commands. A null subtitle throws at the
     * isEmpty check inside the try, and the caller then receives only the title part.
     */
    public static StringBuilder MySlipTitle(String title, String subtitle, Bitmap logo)
    {
        StringBuilder ret = new StringBuilder();
        try
        {
            // Separator text comes from setting 42 and is used as read here; some slips below
            // replace an empty value with "*", but this block does not.
            String THoriz_Line = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
            // BYTE_SET names the charset that Utils.ByteString uses to turn each command byte
            // sequence into text, so commands can sit in the same StringBuilder as the printable
            // lines.
            String BYTE_SET = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);
            // The width setting is converted once with String2Int; the subtitle padding and the
            // separator line below both use this column count.
            int ItemNameColSize = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
            boolean IssimpleReceipt = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,304).equalsIgnoreCase("Y");

            // Big text and TEXT_ALIGN_CENTER are switched on for the title only and switched back
            // to left and normal size right after it, so the subtitle and every following block
            // start from the default state.
            if (!IssimpleReceipt)
            {
                ret.append(Utils.ByteString(BYTE_SET, EscPosPrinterCommands.TEXT_SIZE_BIG));
                ret.append(Utils.ByteString(BYTE_SET, EscPosPrinterCommands.TEXT_ALIGN_CENTER));
            }
            ret.append(title);
            ret.append("\n");

            if (!IssimpleReceipt)
            {
                ret.append(Utils.ByteString(BYTE_SET, EscPosPrinterCommands.TEXT_ALIGN_LEFT));
                ret.append(Utils.ByteString(BYTE_SET, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
            }

            // An empty subtitle prints nothing at all, not even a blank line; QR_CODE_Slip,
            // VOUCHER_Slip and several other callers pass "" when they have nothing to show.
            if (!subtitle.isEmpty()) {
                if (!IssimpleReceipt)
                {
                    // The subtitle is bolded and wrapped in V_ALIGN(1) and V_ALIGN(0), and
                    // FullSizeString_CENTER pads it to the setting-41 width before the newline.
                    ret.append(PrinterCommands.V_ALIGN(1));
                    ret.append(Utils.ByteString(BYTE_SET, PrinterCommands.boldOn()));
                }
                ret.append(Utils.FullSizeString_CENTER(subtitle," ",ItemNameColSize));
                if (!IssimpleReceipt)
                {
                    ret.append(Utils.ByteString(BYTE_SET, PrinterCommands.boldOff()));
                    ret.append(PrinterCommands.V_ALIGN(0));
                }
                ret.append("\n");
            }

            // The separator line closes the title block and is written even in plain-text mode,
            // since CharReplicate output is plain text.
            ret.append(Utils.CharReplicate(THoriz_Line, ItemNameColSize));
            ret.append("\n");

            // The logo needs all three: formatting allowed, setting 956 equal to "Y" in any case,
            // and a non-null bitmap. bitmapToBytes output is passed through ByteString with the
            // same charset as the other commands.
            if (!IssimpleReceipt && Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956).equalsIgnoreCase("Y") && logo!=null)
            {
                ret.append(Utils.ByteString(BYTE_SET, EscPosPrinterCommands.bitmapToBytes(logo,false)));
                ret.append("\n");
            }
        }
        catch (Exception e)
        {
            // fillInStackTrace only refreshes the exception's trace; nothing is logged or
            // rethrown, so the caller gets whatever was appended before the failure. The same
            // pattern recurs through this class.
            e.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Prints the company's address and contact block from SysCompany. A null company gives an
     * empty builder, with no separator line either. Each field prints only when it is non-empty
     * after trimming, so a field holding only spaces is skipped.
     */
    public static StringBuilder MyCompanyInfo(SysCompany mySysCompany)
    {
        StringBuilder ret = new StringBuilder();
        try
        {
            String THoriz_Line = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
            int ItemNameColSize = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
            boolean IssimpleReceipt = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,304).equalsIgnoreCase("Y");
            // Setting 961 picks the joiner for the name and address parts: "Y" joins them on one
            // line with ", ", any other value starts each part on a new line.
            boolean IsBusAddressOnNewLine = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,961).equalsIgnoreCase("Y");

            if (mySysCompany!=null)
            {

                // Alignment mode 1 is turned on for the whole block and turned back to 0 after the
                // separator at its end.
                if (!IssimpleReceipt)
                {
                    ret.append(PrinterCommands.V_ALIGN(1));
                }

                // tmp collects the name and up to four address parts; the first non-empty piece
                // goes in without a joiner and each later one gets the joiner first. Example with
                // joiner ", ": name "Shop A", address1 "1 Main Rd", address2 empty, address3
                // "Town" gives "Shop A, 1 Main Rd, Town".
                String tmp = "";
                if (!mySysCompany.CONAME.trim().isEmpty())
                {
                    // The name is appended untrimmed while each address part is trimmed; the final
                    // tmp.trim() on output removes only the outer blanks.
                    tmp += mySysCompany.CONAME;
                }

                if (!mySysCompany.COBUSADDRESS1.trim().isEmpty())
                {
                    // This check is what stops a joiner being placed before the first address part
                    // when the name is empty.
                    if (tmp.trim().isEmpty())
                    {
                        tmp = tmp + mySysCompany.COBUSADDRESS1.trim();
                    }
                    else
                    {
                        tmp = tmp + (!IsBusAddressOnNewLine ? "\n" : ", ") + mySysCompany.COBUSADDRESS1.trim();
                    }
                }

                if (!mySysCompany.COBUSADDRESS2.trim().isEmpty())
                {
                    if (tmp.trim().isEmpty())
                    {
                        tmp = tmp + mySysCompany.COBUSADDRESS2.trim();
                    }
                    else
                    {
                        tmp = tmp + (!IsBusAddressOnNewLine ? "\n" : ", ") + mySysCompany.COBUSADDRESS2.trim();
                    }
                }

                if (!mySysCompany.COBUSADDRESS3.trim().isEmpty())
                {
                    if (tmp.trim().isEmpty())
                    {
                        tmp = tmp + mySysCompany.COBUSADDRESS3.trim();
                    }
                    else
                    {
                        tmp = tmp + (!IsBusAddressOnNewLine ? "\n" : ", ") + mySysCompany.COBUSADDRESS3.trim();
                    }
                }

                if (!mySysCompany.COBUSADDRESS4.trim().isEmpty())
                {
                    if (tmp.trim().isEmpty())
                    {
                        tmp = tmp + mySysCompany.COBUSADDRESS4.trim();
                    }
                    else
                    {
                        tmp = tmp + (!IsBusAddressOnNewLine ? "\n" : ", ") + mySysCompany.COBUSADDRESS4.trim();
                    }
                }

                // All parts print as one "Address : " entry; with the newline joiner the later
                // parts continue on the following lines without the label.
                if (!tmp.trim().isEmpty())
                {
                    ret.append("Address : ");
                    ret.append(tmp.trim());
                    ret.append("\n");
                }

                // Phone, fax and email each get their own labelled line with the trimmed value.
                if (!mySysCompany.COPHONE.trim().isEmpty())
                {
                    ret.append("Phone : ");
                    ret.append(mySysCompany.COPHONE.trim());
                    ret.append("\n");
                }

                if (!mySysCompany.COFAX.trim().isEmpty())
                {
                    ret.append("Fax : ");
                    ret.append(mySysCompany.COFAX.trim());
                    ret.append("\n");
                }

                if (!mySysCompany.COEMAIL.trim().isEmpty())
                {
                    ret.append("Email : ");
                    ret.append(mySysCompany.COEMAIL.trim());
                    ret.append("\n");
                }

                // Setting 943 equal to "Y" adds the registration and VAT numbers; the same key
                // also decides whether sub-total and VAT lines appear on the sale and GRV
                // documents below.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y"))
                {
                    if (!mySysCompany.COREGNO.trim().isEmpty())
                    {
                        ret.append("Reg No : ");
                        ret.append(mySysCompany.COREGNO.trim());
                        ret.append("\n");
                    }

                    if (!mySysCompany.COVATNO.trim().isEmpty())
                    {
                        ret.append("VAT No : ");
                        ret.append(mySysCompany.COVATNO.trim());
                        ret.append("\n");
                    }
                }

                // The separator is written before the alignment reset, so it is printed under mode
                // 1 like the rest of the block.
                ret.append(Utils.CharReplicate(THoriz_Line, ItemNameColSize));
                ret.append("\n");

                if (!IssimpleReceipt)
                {
                    ret.append(PrinterCommands.V_ALIGN(0));
                }

            }
        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Prints the branch header, passing each line through FullSizeString_END at the setting-41
     * width. Unlike MyCompanyInfo it wraps: the name and address parts are packed into a running
     * line that is written out whenever the next part would push it past the width. A null branch
     * still produces the separator line, because that line is appended outside the null check.
     */
    public static StringBuilder MyBranchInfo(SysBranch mySysBranch)
    {
        StringBuilder ret = new StringBuilder();
        try
        {
            String THoriz_Line = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);

            int ItemNameColSize = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));

            boolean IssimpleReceipt = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,304).equalsIgnoreCase("Y");
            // As in MyCompanyInfo, setting 961 equal to "Y" joins parts with ", ", otherwise with
            // a newline.
            boolean IsBusAddressOnNewLine = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,961).equalsIgnoreCase("Y");

            if (mySysBranch!=null)
            {

                if (!IssimpleReceipt)
                {
                    ret.append(PrinterCommands.V_ALIGN(1));
                }

                // tmp starts with the untrimmed branch name, so leading or trailing spaces in the
                // name count toward the width test below.
                String tmp = "";
                if (!mySysBranch.BRName.trim().isEmpty())
                {
                    tmp += mySysBranch.BRName;
                }

                // Flush the current line when the next address part would exceed the page width
                if (!mySysBranch.BRBusAddress1.trim().isEmpty())
                {
                    // The test adds the untrimmed part length to tmp's length and ignores the
                    // joiner. Example with width 32: tmp "Main Branch" (11 characters) plus
                    // address1 "12 Long Industrial Road" (23) is 34, above 32, so "Main Branch" is
                    // written as its own line and tmp restarts with the address.
                    if ((tmp.length()+mySysBranch.BRBusAddress1.length())>ItemNameColSize)
                    {
                        ret.append(Utils.FullSizeString_END(tmp.trim()," ", ItemNameColSize));
                        ret.append("\n");
                        tmp = "";
                    }
                    // After a flush tmp is empty, so the part is taken without a joiner.
                    if (tmp.trim().isEmpty())
                    {
                        tmp = tmp + mySysBranch.BRBusAddress1.trim();
                    }
                    else
                    {
                        tmp = tmp + (!IsBusAddressOnNewLine ? "\n" : ", ") + mySysBranch.BRBusAddress1.trim();
                    }
                }

                if (!mySysBranch.BRBusAddress2.trim().isEmpty())
                {
                    // Same overflow check for the second part; tmp.length() already includes
                    // joiners and any newline characters added so far, so a tmp that has grown
                    // through newline joins flushes sooner.
                    if ((tmp.length()+mySysBranch.BRBusAddress2.length())>ItemNameColSize)
                    {
                        ret.append(Utils.FullSizeString_END(tmp.trim()," ", ItemNameColSize));
                        ret.append("\n");
                        tmp = "";
                    }

                    if (tmp.trim().isEmpty())
                    {
                        tmp = tmp + mySysBranch.BRBusAddress2.trim();
                    }
                    else
                    {
                        tmp = tmp + (!IsBusAddressOnNewLine ? "\n" : ", ") + mySysBranch.BRBusAddress2.trim();
                    }
                }

                if (!mySysBranch.BRBusAddress3.trim().isEmpty())
                {
                    // Third address part, handled the same way as the first two.
                    if ((tmp.length()+mySysBranch.BRBusAddress3.length())>ItemNameColSize)
                    {
                        ret.append(Utils.FullSizeString_END(tmp.trim()," ", ItemNameColSize));
                        ret.append("\n");
                        tmp = "";
                    }

                    if (tmp.trim().isEmpty())
                    {
                        tmp = tmp + mySysBranch.BRBusAddress3.trim();
                    }
                    else
                    {
                        tmp = tmp + (!IsBusAddressOnNewLine ? "\n" : ", ") + mySysBranch.BRBusAddress3.trim();
                    }
                }

                if (!mySysBranch.BRBusAddress4.trim().isEmpty())
                {
                    // Fourth address part, handled the same way.
                    if ((tmp.length()+mySysBranch.BRBusAddress4.length())>ItemNameColSize)
                    {
                        ret.append(Utils.FullSizeString_END(tmp.trim()," ", ItemNameColSize));
                        ret.append("\n");
                        tmp = "";
                    }

                    if (tmp.trim().isEmpty())
                    {
                        tmp = tmp + mySysBranch.BRBusAddress4.trim();
                    }
                    else
                    {
                        tmp = tmp + (!IsBusAddressOnNewLine ? "\n" : ", ") + mySysBranch.BRBusAddress4.trim();
                    }
                }

                // Whatever remains after the last part is written as the final address line,
                // fitted by FullSizeString_END.
                if (!tmp.trim().isEmpty())
                {
                    ret.append(Utils.FullSizeString_END(tmp.trim()," ", ItemNameColSize));
                    ret.append("\n");
                }

                // Phone, fax and email lines are each built as one label-and-value string and
                // passed to FullSizeString_END at the line width; they are not wrapped here.
                if (!mySysBranch.BRTel.trim().isEmpty())
                {
                    ret.append(Utils.FullSizeString_END("Phone : " + mySysBranch.BRTel.trim()," ", ItemNameColSize));
                    ret.append("\n");
                }

                if (!mySysBranch.BRFax.trim().isEmpty())
                {
                    ret.append(Utils.FullSizeString_END("Fax : " + mySysBranch.BRFax.trim()," ", ItemNameColSize));
                    ret.append("\n");
                }

                if (!mySysBranch.BREmail.trim().isEmpty())
                {
                    ret.append(Utils.FullSizeString_END("Email : " + mySysBranch.BREmail.trim()," ", ItemNameColSize));
                    ret.append("\n");
                }

                // Registration and VAT numbers are gated by setting 943, as in MyCompanyInfo.
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y"))
                {
                    if (!mySysBranch.BRRegNo.trim().isEmpty())
                    {
                        ret.append(Utils.FullSizeString_END("Reg No : " + mySysBranch.BRRegNo.trim()," ", ItemNameColSize));
                        ret.append("\n");
                    }

                    if (!mySysBranch.BRVATNo.trim().isEmpty())
                    {
                        ret.append(Utils.FullSizeString_END("VAT No : " + mySysBranch.BRVATNo.trim()," ", ItemNameColSize));
                        ret.append("\n");
                    }
                }

                if (!IssimpleReceipt)
                {
                    ret.append(PrinterCommands.V_ALIGN(0));
                }

            }

            // Appended whether or not mySysBranch is null, so callers always get at least a
            // separator line from this method.
            ret.append(Utils.CharReplicate(THoriz_Line, ItemNameColSize));
            ret.append("\n");

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Walks the string from its end and keeps the last four digits, replacing every earlier digit
     * with '*' while leaving spaces, dashes and letters as they are. Example: "5500 0000 0000
     * 1234" becomes "**** **** **** 1234". A value with four or fewer digits comes back unchanged.
     */
    private static String maskCardNumber(String cardNo) {
        StringBuilder masked = new StringBuilder(cardNo);
        int digitsToKeep = 4;
        // Counting from the right is what makes the kept digits the trailing ones even when
        // separators are mixed into the number.
        for (int i = masked.length() - 1; i >= 0; i--) {
            if (Character.isDigit(masked.charAt(i))) {
                if (digitsToKeep > 0) {
                    digitsToKeep--;
                } else {
                    masked.setCharAt(i, '*');
                }
            }
        }
        return masked.toString();
    }

    /**
     * Lists card-terminal details from a TempPayments record, one labelled line per non-empty
     * field with the value in bold, then TOTAL between two separators and up to two footer lines.
     * Fields are tested with isEmpty before trimming, so a value made only of spaces still
     * produces its label. paymentType changes only labels: "shop2shop" in any case relabels the
     * POS Entry and Merchant ID lines and hides App Label.
     */
    public static StringBuilder MyPaymentInfo(String paymentType, String footer1, String footer2, TempPayments payments) {
        StringBuilder builder = new StringBuilder();
        try {
            String encoding = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
            int pageWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            String lineChar = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            // when set, printer formatting commands are left out
            boolean plainText = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");

            // Payment_Slip passes the tender description as paymentType, so which labels appear
            // here depends on that description.
            if (!payments.CCPOSEntry.isEmpty()) {
                if (paymentType.equalsIgnoreCase("shop2shop")) {
                    builder.append("ShopName : ");
                } else {
                    builder.append("POS Entry : ");
                }
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCPOSEntry.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            // For "shop2shop" this line is labelled ShopCode, otherwise Merchant ID; the value is
            // the same field either way.
            if (!payments.CCMerchantID.isEmpty()) {
                if (paymentType.equalsIgnoreCase("shop2shop")) {
                    builder.append("ShopCode : ");
                } else {
                    builder.append("Merchant ID : ");
                }
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCMerchantID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }

            if (!payments.CCTerminalID.isEmpty()) {
                builder.append("Terminal ID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCTerminalID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }

            // The card number is trimmed and then masked by maskCardNumber, so only its last four
            // digits reach the paper.
            if (!payments.CARDNO.isEmpty()) {
                builder.append("Card No: ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(maskCardNumber(payments.CARDNO.trim()));
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            if (!payments.CARDNAME.isEmpty()) {
                builder.append("Card Name : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CARDNAME.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");
                
            }
            if (!payments.CCSessionID.isEmpty()) {
                builder.append("Session ID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCSessionID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            
            if (!payments.CCAcceptorID.isEmpty()) {
                builder.append("Acceptor ID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCAcceptorID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            if (!payments.CCRRN.isEmpty()) {
                builder.append("RRN : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCRRN.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            if (!payments.CCUUID.isEmpty()) {
                builder.append("UUID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCUUID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            // App Label is the only field suppressed for "shop2shop"; the other EMV values (AID,
            // TVR, TSI, TC) still print when present.
            if (!payments.CCEMVAppLabel.isEmpty() && !paymentType.equalsIgnoreCase("shop2shop")) {
                builder.append("App Label : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCEMVAppLabel.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            if (!payments.CCEMVAID.isEmpty()) {
                builder.append("AID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCEMVAID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            if (!payments.CCEMVTVR.isEmpty()) {
                builder.append("TVR : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCEMVTVR.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            if (!payments.CCEMVTSI.isEmpty()) {
                builder.append("TSI : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCEMVTSI.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            if (!payments.CCEMVTC.isEmpty()) {
                builder.append("TC : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCEMVTC.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            if (!payments.CCAuthID.isEmpty()) {
                builder.append("Auth ID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCAuthID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            if (!payments.CCPinStatement.isEmpty()) {
                builder.append("Pin Statement : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCPinStatement.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            if (!payments.CCMerchantRef.isEmpty()) {
                builder.append("Ref : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCMerchantRef.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");

            }
            // When a cash-up date exists the line shows that date and CASHUPTIME under "Time";
            // CASHUPTIME has no empty check of its own. Without a cash-up date TRANDATE is used
            // under "Date", and with neither nothing is printed.
            if (!payments.CASHUPDATE.isEmpty()) {
                builder.append("Time : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CASHUPDATE.trim());
                builder.append(" ");
                builder.append(payments.CASHUPTIME.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                }
                builder.append("\n");
            }
            else {
                if (!payments.TRANDATE.isEmpty()) {
                    builder.append("Date : ");
                    if (!plainText) {
                        builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    }
                    builder.append(payments.TRANDATE.trim());
                    if (!plainText) {
                        builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    }
                    builder.append("\n");

                }
            }
            // The total is framed by two separator lines, each wrapped in V_ALIGN(1) and
            // V_ALIGN(0) when formatting is allowed.
            if (!plainText) {

                builder.append(PrinterCommands.V_ALIGN(1));
            }
            builder.append(Utils.CharReplicate(lineChar, pageWidth));
            builder.append("\n");
            if (!plainText) {

                builder.append(PrinterCommands.V_ALIGN(0));
            }
            // AMOUNT is formatted with format2Decimal on the same line as the TOTAL label, bolded
            // unless plain text is set.
            builder.append("TOTAL : ");
            if (!plainText) {
                builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
            }
            builder.append(Utils.format2Decimal(payments.AMOUNT));
            if (!plainText) {
                builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));

            }
            builder.append("\n");
            if (!plainText) {

                builder.append(PrinterCommands.V_ALIGN(1));
            }
            builder.append(Utils.CharReplicate(lineChar, pageWidth));
            builder.append("\n");
            if (!plainText) {

                builder.append(PrinterCommands.V_ALIGN(0));
            }
            // footer2 is printed only inside this block, so an empty footer1 hides footer2 too.
            // Payment_Slip passes its change and cash strings here as footer1 and footer2.
            if (!footer1.isEmpty()) {

                if (!plainText) {
                    builder.append(PrinterCommands.V_ALIGN(1));
                }
                builder.append(footer1);
                builder.append("\n");
                if (!footer2.isEmpty()) {
                    builder.append(footer2);
                    builder.append("\n");
                }
                if (!plainText) {
                    builder.append(PrinterCommands.V_ALIGN(0));
                }
            }
        } catch (Exception e) {
            // Any exception, including a null payments record or a null paymentType, ends here and
            // returns the partial builder.
            e.fillInStackTrace();
        }
        return builder;
    }

    /**
     * Prints an account balance block: a heading, optionally the ageing buckets, the total balance
     * and the open-to-buy amount. It writes bold and alignment commands without consulting the
     * plain-text flag. When master or balance is null only the RESET command is emitted.
     */
    public static StringBuilder MyDEBBalanceInfo(DEBMaster master, DEBBalance balance, boolean showAgeing) {
        StringBuilder builder = new StringBuilder();
        try {
            String encoding = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
            int pageWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            String lineChar = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
            // RESET is appended before the null check, so even a call with no account adds the
            // reset bytes to the caller's slip.
            builder.append(PrinterCommands.RESET());
            if ((master != null) && (balance != null)) {
                builder.append("\n");
                builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.CharReplicate(lineChar, pageWidth));
                builder.append("\n");
                builder.append(PrinterCommands.V_ALIGN(0));
                builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                builder.append("B A L A N C E\n");
                builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                builder.append("\n");
                builder.append(PrinterCommands.V_ALIGN(0));
                // showAgeing adds eight lines, Current through Over 180 Days, each bold value
                // followed by nextLine(1); Sale_Slip always passes true.
                if (showAgeing) {
                    builder.append("Current : ");
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    builder.append(Utils.format2Decimal(balance.DCurr).trim());
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                    builder.append("30 Days : ");
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    builder.append(Utils.format2Decimal(balance.D030).trim());
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                    builder.append("60 Days : ");
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    builder.append(Utils.format2Decimal(balance.D060).trim());
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                    builder.append("90 Days : ");
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    builder.append(Utils.format2Decimal(balance.D090).trim());
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                    builder.append("120 Days : ");
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    builder.append(Utils.format2Decimal(balance.D120).trim());
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                    builder.append("150 Days : ");
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    builder.append(Utils.format2Decimal(balance.D150).trim());
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                    builder.append("180 Days : ");
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    builder.append(Utils.format2Decimal(balance.D180).trim());
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                    builder.append("Over 180 Days : ");
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    builder.append(Utils.format2Decimal(balance.DOver).trim());
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                }

                // The total sums all eight buckets whether or not they were printed. Example:
                // DCurr 100, D030 50 and the rest 0 give 150.00.
                double totalBalance = balance.DCurr + balance.D030 + balance.D060 + balance.D090 + balance.D120 + balance.D150 + balance.D180 + balance.DOver;
                // Open to buy is the credit limit minus that total, floored at zero: with a total
                // of 150, a limit of 500 prints 350.00 and a limit of 100 gives -50, which prints
                // as 0.00.
                double openToBuy = master.CreditLimit - totalBalance;
                if (openToBuy < 0.0) {
                    openToBuy = 0.0;
                }

                builder.append("Total Balance : ");
                builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                builder.append(Utils.format2Decimal(totalBalance).trim());
                builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.CharReplicate(lineChar, pageWidth));
                builder.append("\n");
                builder.append(PrinterCommands.V_ALIGN(0));

                builder.append("OPEN TO BUY : ");
                builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                builder.append(Utils.format2Decimal(openToBuy).trim());
                builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return builder;
    }

    /**
     * Prints a slip that carries a QR code of QRText, with a title, an optional branch block and
     * optional notes. An empty QRText returns an empty builder, without even a RESET.
     */
    public static StringBuilder QR_CODE_Slip(Bitmap logo, 
                                             SysBranch branch,
                                             String QRText,
                                             String ReportTitle,
                                             String ReportNotes) {
        StringBuilder builder = new StringBuilder();
        try {

            // Setting 308 is the number of blank lines fed after the footer; zero or negative
            // values fall back to 5.
            int feedLines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
            if (feedLines <= 0) {
                feedLines = 5;
            }
            
            String encoding = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
            // Setting 307 equal to "Y" appends a paper-cut command after the feed lines.
            boolean PAPERCUT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");

            if (!QRText.isEmpty()) {

                builder.append(PrinterCommands.RESET());
                // The report title goes to MySlipTitle with no subtitle.
                builder.append(MySlipTitle(ReportTitle, "", logo));
                if (branch != null) {
                    builder.append(MyBranchInfo(branch));
                }
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));

                // Notes are printed as given, followed by one newline, only when non-empty.
                if (!ReportNotes.isEmpty()) {
                    builder.append(ReportNotes);
                    builder.append("\n");
                }
                builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                // The QR code is produced by getPrintQRCode(QRText, 16, 0), converted with the
                // setting-309 charset and framed by nextLine commands and an alignment switch.
                builder.append(Utils.ByteString(encoding, PrinterCommands.getPrintQRCode(QRText, 16, 0)));
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                builder.append(PrinterCommands.V_ALIGN(0));
               
                // The footer reads "PRINT TIME: " followed by the current time formatted by
                // GENESIS.DTO and the user code in brackets; every slip in this class ends with
                // the same line.
                builder.append("PRINT TIME: ");
                builder.append(GENESIS.DTO.format(new Date()));
                builder.append(" [");
                builder.append(GENESIS.CURRENT_USERCODE);
                builder.append("]");
                builder.append("\n");
                // The feed newlines come after the footer and before any cut, so the footer clears
                // the printer before the paper is cut.
                builder.append(Utils.CharReplicate("\n", feedLines));
                if (PAPERCUT) {
                    builder.append(PrinterCommands.CUT_PAPER());
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return builder;

    }

    /**
     * Prints a voucher PIN slip from one DOCDetails line: Description1 becomes the title, Text2
     * the PIN, Text4 the call-centre number, LineNotes optional notes and Text3 the QR payload. A
     * null details returns an empty builder; the settings are still read before that check.
     */
    public static StringBuilder VOUCHER_Slip(Bitmap logo,
                                             SysBranch branch,
                                             DOCDetails details) {
        StringBuilder builder = new StringBuilder();
        // Zero or negative feed settings fall back to 5 lines.
        int feedLines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
        if (feedLines <= 0) {
            feedLines = 5;
        }

        String encoding = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
        boolean PAPERCUT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        boolean plainText = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");

        if (details != null) {
            try {
                int PAGEWIDTH = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));

                builder.append(PrinterCommands.RESET());
                builder.append(MySlipTitle(details.Description1, "", logo));
                if (branch != null) {
                    builder.append(MyBranchInfo(branch));
                }

                // In plain-text mode the PIN heading and value are printed without the size and
                // background commands.
                if (!plainText) {

                    builder.append(PrinterCommands.V_ALIGN(1));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                    builder.append(Utils.ByteString(encoding, EscPosPrinterCommands.TEXT_SIZE_BIG));
                }
                builder.append("PIN");
                builder.append("\n");
                if (!plainText) {
                    // Background mode 1 applies only to the PIN value and is switched back to 0
                    // before the size returns to normal.
                    builder.append(PrinterCommands.BACKGROUND_MODE(1));
                }
                builder.append(details.Text2);
                builder.append("\n");

                if (!plainText) {

                    builder.append(PrinterCommands.BACKGROUND_MODE(0));
                    builder.append(Utils.ByteString(encoding, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
                }
                builder.append("\n");
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                builder.append(PrinterCommands.V_ALIGN(0));
                // The call-centre line is padded to the page width by FullSizeString_CENTER; an
                // empty Text4 still prints the "Call Center: " label.
                builder.append(Utils.FullSizeString_CENTER("Call Center: " + details.Text4, " ", PAGEWIDTH));
                builder.append("\n");
                // Line notes are printed only when non-empty, framed by alignment mode 1 and 0.
                if (!details.LineNotes.isEmpty()) {
                    builder.append(PrinterCommands.V_ALIGN(1));
                    builder.append(details.LineNotes);
                    builder.append("\n");
                    builder.append(PrinterCommands.V_ALIGN(0));
                }
                builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                // The QR code is built from Text3 with the same 16 and 0 arguments as
                // QR_CODE_Slip, followed by two line feeds.
                builder.append(Utils.ByteString(encoding, PrinterCommands.getPrintQRCode(details.Text3, 16, 0)));
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(2)));
                builder.append(PrinterCommands.V_ALIGN(0));
                builder.append("PRINT TIME: ");
                builder.append(GENESIS.DTO.format(new Date()));
                builder.append(" [");
                builder.append(GENESIS.CURRENT_USERCODE);
                builder.append("]");
                builder.append("\n");
                builder.append(Utils.CharReplicate("\n", feedLines));
                if (PAPERCUT) {
                    builder.append(PrinterCommands.CUT_PAPER());
                }

            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
        return builder;
    }

    /**
     * Prints a PIN slip for a BlueStock item: a header from TextHeader, the branch block, document
     * and stock fields, the PIN in large text, body, help and footer text, and a barcode when a
     * transaction reference exists. When MyDOCHeader is null the document fields and the stock
     * fields nested in that block are all skipped.
     */
    public static StringBuilder MyPin(DOCHeader MyDOCHeader,SysBranch MyBranch, BlueStock MyPin )
     {   		   
         StringBuilder MyResult = new StringBuilder(); 
         
         // PrintCopies holds the count of trailing newlines from setting 308, 5 when the setting
         // is zero or less; it is used only for the feed at the end.
         int PrintCopies=Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308));
         if (PrintCopies<=0) PrintCopies=5;
         
         String PRINT_FONT=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);

         // Setting 307 decides the paper cut at the end.
         boolean CUT_PAPER=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,307).equalsIgnoreCase("Y");
                        
         try {
             //PRINT SLIP HEADER
             final String MySpace=" ";  
             
             
             int PrinterWidth=Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
             String MyDash=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
             
             MyResult.append(PrinterCommands.RESET());
             MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_BIG));

             // The header lines print big with background mode 1 and alignment mode 1; all three
             // are reset after the header.
             MyResult.append(PrinterCommands.BACKGROUND_MODE(1));
             MyResult.append(PrinterCommands.V_ALIGN(1));
             
         
              // Stored texts use "||" as a line break: "Line A||Line B" becomes two elements. Each
              // element is passed to FullSizeString_CENTER at the printer width and appended with
              // no newline of its own.
              final String[] MyTextHeader = MyPin.TextHeader.replace("||","\n").split("\n");
              for(String text : MyTextHeader) {
                  MyResult.append(Utils.FullSizeString_CENTER(text, MySpace,PrinterWidth ));	                
              }                
            
             MyResult.append("\n");
             
             //Reset alignment and background
             MyResult.append(PrinterCommands.V_ALIGN(0));
             MyResult.append(PrinterCommands.BACKGROUND_MODE(0));
             MyResult.append("\n");
             MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
             
             //BRANCH INFORMATION
             if (MyBranch!=null)MyResult.append(MyBranchInfo(MyBranch));
             
             //DOCUMENT HEADER
             if (MyDOCHeader!=null )
             {
                 if (!MyDOCHeader.DocNo.isEmpty())
                 {
                     MyResult.append("Document No. : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyDOCHeader.DocNo);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 if (!MyDOCHeader.TranDate.isEmpty())
                 {
                     MyResult.append("Transaction Date : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                    
                     MyResult.append(MyDOCHeader.TranDate);
                     MyResult.append(" ");
                     MyResult.append(MyDOCHeader.TranTime);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 
                 // Stock ID, references, serial and barcode sit inside the MyDOCHeader check, so
                 // they print only when a document header is given; zero references are skipped.
                 if (!MyPin.StockID.isEmpty())
                 {
                     MyResult.append("Stock ID : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyPin.StockID); 
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                                     
                 // TransRef and Ref are numbers, printed only when non-zero.
                 if (MyPin.TransRef!=0)
                 {
                     MyResult.append("Transaction Reference : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyPin.TransRef);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 
                     if (MyPin.Ref!=0)
                     {
                         MyResult.append("Reference : ");
                         MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                         MyResult.append(MyPin.Ref);
                         MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                         MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                     }
                     
                     if (!MyPin.Serial.isEmpty())
                     {
                         MyResult.append("Serial : ");		
                         MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                         MyResult.append(MyPin.Serial);
                         MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                         MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                     }
                     
                     if (!MyPin.BarCode.isEmpty())
                     {
                         MyResult.append("Barcode : ");
                         MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                         MyResult.append(MyPin.BarCode);
                         MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));

                         MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                         
                     }
                     
 
             }
                         
             // A separator line under alignment mode 1 divides the fields from the PIN.
             MyResult.append(PrinterCommands.V_ALIGN(1));
             MyResult.append(Utils.CharReplicate(MyDash,PrinterWidth));
             MyResult.append("\n");
            

             // The PIN prints big with background mode 1, then size and background return to
             // normal so the body text prints in the default style.
             MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_BIG));
             MyResult.append("PIN");
             MyResult.append("\n");
             MyResult.append("\n");
            
             MyResult.append(PrinterCommands.BACKGROUND_MODE(1));
             MyResult.append(MyPin.PIN);
             MyResult.append("\n");
             MyResult.append(PrinterCommands.BACKGROUND_MODE(0));
             MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
             
       
             MyResult.append("\n");
              // Body, help and footer text
              final String[] MyBody = MyPin.TextBody.replace("||","\n").split("\n");
              // Body, help and footer are split on "||" like the header, but each element is
              // printed as is with its own newline.
              for(String text : MyBody) {
                  MyResult.append(text);
                  MyResult.append("\n");
                 }                
              final String[] MyTextHelp = MyPin.TextHelp.replace("||","\n").split("\n");
              for(String text : MyTextHelp) {
                  MyResult.append(text);
                  MyResult.append("\n");
                 } 
              final String[] MyTextFooter = MyPin.TextFooter.replace("||","\n").split("\n");
              for(String text : MyTextFooter) {
                  MyResult.append(text);
                  MyResult.append("\n");
                 } 
             
             
             // Alignment is set to 0 and straight back to 1 before the barcode.
             MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
             MyResult.append(PrinterCommands.V_ALIGN(0));
             MyResult.append(PrinterCommands.V_ALIGN(1));

             
             //BARCODE
             if (MyPin.TransRef!=0)
             {
                 // The barcode needs a non-zero TransRef; its content is BarCode when set,
                 // otherwise the TransRef digits. Example: TransRef 12345 with an empty BarCode
                 // prints a barcode of "12345".
                 if (MyPin.BarCode.isEmpty())
                 {

                     // Every barcode in this class uses the arguments 4, 80, 3, 2, except the
                     // SUNMI branch in Sale_Slip, which replaces the 4.
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.getPrintBarCode(String.valueOf(MyPin.TransRef), 4, 80, 3, 2)));
                     MyResult.append("\n");
                 }
                 else
                {
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.getPrintBarCode( MyPin.BarCode, 4, 80, 3, 2)));
                     MyResult.append("\n");
                 }
             
             }
             MyResult.append(PrinterCommands.V_ALIGN(0));
            
             //TIMESTAMP
             MyResult.append("PRINT TIME: ");
             MyResult.append(GENESIS.DTO.format(new Date()));
             MyResult.append(" [");
             MyResult.append(GENESIS.CURRENT_USERCODE);
             MyResult.append("]\n");
               
             //SLIP FOOTER
             MyResult.append( Utils.CharReplicate("\n" ,PrintCopies));
                        
             //Print Cut Paper
             if (CUT_PAPER) MyResult.append(PrinterCommands.CUT_PAPER());

             // This return and the one after the catch hand back the same builder; after an
             // exception it holds only the lines built before the failure.
             return MyResult;
         } catch (Exception e) {
             e.fillInStackTrace();
         }
      return MyResult;

     }

    /**
     * Prints a meter-vend receipt from BlueMeterStock: heading, branch, document and vend fields,
     * tariff and token blocks, the tendered amount, messages and a TransRef barcode. Several
     * fields have a fallback: customer name and address fall back to the CustomerDetails_ values,
     * and reason, receipt and tariff description fall back from the Debt_ values to the Fixed_
     * ones.
     */
    public static StringBuilder MyMeter(DOCHeader MyDOCHeader,SysBranch MyBranch, BlueMeterStock MyMeteVend)
     {       
         StringBuilder MyResult = new StringBuilder(); 
         // Feed count and cut flag come from settings 308 and 307 as in the other slips.
         int PrintCopies=Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308));
         if (PrintCopies<=0) PrintCopies=5;
         
         String PRINT_FONT=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);

         boolean CUT_PAPER=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,307).equalsIgnoreCase("Y");
         
         try {

             //PRINT SLIP HEADER
             final String MySpace=" ";  
             
             
             int PrinterWidth=Utils.String2Int( Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
             String MyDash=Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
                                          
          
            MyResult.append(PrinterCommands.RESET());
            MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_BIG));

            MyResult.append(PrinterCommands.BACKGROUND_MODE(1));
            MyResult.append(PrinterCommands.V_ALIGN(1));
         
            // An empty ReceiptHeading falls back to the fixed text "Meter Payment", printed big
            // with background mode 1.
            if (!MyMeteVend.ReceiptHeading.isEmpty()) {
                MyResult.append(Utils.FullSizeString_CENTER(MyMeteVend.ReceiptHeading, MySpace,PrinterWidth ));	                
            }
            else
            {
                MyResult.append(Utils.FullSizeString_CENTER("Meter Payment", MySpace,PrinterWidth ));	                
            }
            
            MyResult.append("\n");
             
            
             //Reset alignment and background
             MyResult.append(PrinterCommands.V_ALIGN(0));
             MyResult.append(PrinterCommands.BACKGROUND_MODE(0));
             MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
             
             MyResult.append("\n");
             
             //BRANCH INFORMATION
             if (MyBranch!=null)MyResult.append(MyBranchInfo(MyBranch));
                 
             //DOCUMENT HEADER
             if (MyDOCHeader!=null)
             {
                 // All vend fields sit inside the MyDOCHeader check, so a null header leaves only
                 // the tariff, token, amount and message sections.
                 if (!MyDOCHeader.DocNo.isEmpty())
                 {
                     MyResult.append("Document No. : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyDOCHeader.DocNo);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }	                
                 
                 if (!MyDOCHeader.TranDate.isEmpty())
                 {
                     MyResult.append("Transaction Date : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyDOCHeader.TranDate);
                     MyResult.append(" ");
                     MyResult.append(MyDOCHeader.TranTime);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 
              
                 
                 // Each text field prints as label, bold value and nextLine(1) only when
                 // non-empty.
                 if (!MyMeteVend.TaxInvoiceNumber.isEmpty())
                 {
                     MyResult.append("Tax Invoice Number : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.TaxInvoiceNumber);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 
                 if (MyMeteVend.TransRef!=0)
                 {
                     MyResult.append("Transaction Reference : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.TransRef);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                     
                 if (!MyMeteVend.Reference.isEmpty())
                 {
                     MyResult.append("Reference : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.Reference);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 
                 if (!MyMeteVend.ReceiptNumber.isEmpty())
                 {
                     MyResult.append("Receipt Number : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.ReceiptNumber);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }	                

                 if (!MyMeteVend.AccountNumber.isEmpty())
                 {
                     MyResult.append("Account Number : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.AccountNumber);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 if (!MyMeteVend.MeterNum.isEmpty())
                 {
                     MyResult.append("Meter Number : ");	                
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.MeterNum);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 // The customer name comes from CustomerName, or from CustomerDetails_Name when
                 // the first is empty; with both empty no line prints.
                 if (!MyMeteVend.CustomerName.isEmpty())
                 {
                     MyResult.append("Customer : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.CustomerName);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 else if (!MyMeteVend.CustomerDetails_Name.isEmpty())
                {
                     MyResult.append("Customer : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.CustomerDetails_Name);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 // The customer address follows the same fallback between CustomerAddress and
                 // CustomerDetails_Address.
                 if (!MyMeteVend.CustomerAddress.isEmpty())
                 {
                     MyResult.append("Customer Adr: ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.CustomerAddress);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }	                 
                 else if (!MyMeteVend.CustomerDetails_Address.isEmpty())
                 {
                     MyResult.append("Customer Adr: ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.CustomerDetails_Address);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 if (!MyMeteVend.Utility.isEmpty())
                 {
                     MyResult.append("Utility : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.Utility);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 if (!MyMeteVend.TariffName.isEmpty())
                 {
                     MyResult.append("Tariff Name : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.TariffName);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }	                
           
                 // TransactionTypeId is printed as its raw number when non-zero.
                 if (MyMeteVend.TransactionTypeId!=0)
                 {
                     MyResult.append("Transaction TypeId : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.TransactionTypeId);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 
                 if (!MyMeteVend.VatNo.isEmpty())
                 {
                     MyResult.append("Vat No : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.VatNo);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }

                 if (!MyMeteVend.DateTime.isEmpty())
                 {
                     MyResult.append("Date Time : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.DateTime);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }

                 // Debt_Reason wins over Fixed_Reason; only one Reason line is printed.
                 if (!MyMeteVend.Debt_Reason.isEmpty())
                 {
                     MyResult.append("Reason : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.Debt_Reason);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }	                
                 else if (!MyMeteVend.Fixed_Reason.isEmpty())
                 {
                     MyResult.append("Reason : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.Fixed_Reason);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
                 if (!MyMeteVend.Debt_Remain.isEmpty())
                 {
                     MyResult.append("Remain : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.Debt_Remain);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }	                

                 // Debt_Receipt wins over Fixed_Receipt in the same way.
                 if (!MyMeteVend.Debt_Receipt.isEmpty())
                 {
                     MyResult.append("Receipt : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.Debt_Receipt);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }	                

                 else if (!MyMeteVend.Fixed_Receipt.isEmpty())
                 {
                     MyResult.append("Receipt : ");
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOn()));
                     MyResult.append(MyMeteVend.Fixed_Receipt);
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.boldOff()));
                     MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
                 }
              }
                         
             MyResult.append(PrinterCommands.V_ALIGN(1));
             MyResult.append(Utils.CharReplicate(MyDash,PrinterWidth));
             MyResult.append("\n");	           

             // The tariff description, token lines and amount are printed whether or not the
             // header block was shown; Debt_Tariff_Desc wins over Fixed_Tariff_Desc.
             if (!MyMeteVend.Debt_Tariff_Desc.isEmpty())
             {
                 MyResult.append(MyMeteVend.Debt_Tariff_Desc);
                 MyResult.append("\n");
             }
             else if (!MyMeteVend.Fixed_Tariff_Desc.isEmpty())
             {
                 MyResult.append(MyMeteVend.Fixed_Tariff_Desc);
                 MyResult.append("\n");
             }
             
             
             MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
             
                         
             if (!MyMeteVend.Token_Desc.isEmpty())
             {
                 MyResult.append(MyMeteVend.Token_Desc);
                 MyResult.append("\n");
             }
             
             if (!MyMeteVend.Token_Tariff.isEmpty())
             {
                 MyResult.append(MyMeteVend.Token_Tariff);
                 MyResult.append("\n");
             }
             
             // The token number is printed big with background mode 1 after a "Token" heading and
             // a blank line; its description and tariff lines above stay in normal size.
             if (!MyMeteVend.Token_Number.isEmpty())
             {
                 MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_BIG));
                 MyResult.append("Token");
                 MyResult.append("\n");
                 MyResult.append("\n");
                 
                 MyResult.append(PrinterCommands.BACKGROUND_MODE(1));
                 MyResult.append(MyMeteVend.Token_Number);
                 MyResult.append("\n");
                 MyResult.append(PrinterCommands.BACKGROUND_MODE(0));
                 MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
                 MyResult.append("\n");
             }
                         
             if (!MyMeteVend.BSSTToken_Desc.isEmpty())
             {
                 MyResult.append(MyMeteVend.BSSTToken_Desc);
                 MyResult.append("\n");
             }
            
             // A second token block uses the BSSTToken_ fields with the same styling but without
             // the blank line after the "Token" heading.
             if (!MyMeteVend.BSSTToken_Number.isEmpty())
             {
                 MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_BIG));
                 MyResult.append("Token");
                 MyResult.append("\n");
                 MyResult.append(PrinterCommands.BACKGROUND_MODE(1));
                 MyResult.append(MyMeteVend.BSSTToken_Number);
                 MyResult.append("\n");
                 MyResult.append(PrinterCommands.BACKGROUND_MODE(0));
                 MyResult.append(Utils.ByteString(PRINT_FONT, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
                 MyResult.append("\n");
             }
             
             MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
             MyResult.append(Utils.CharReplicate(MyDash,PrinterWidth));
             MyResult.append("\n");
             
             MyResult.append(PrinterCommands.V_ALIGN(1));
             MyResult.append(PrinterCommands.V_ALIGN(0));	
             MyResult.append(PrinterCommands.V_ALIGN(1));
             
             // The amount formatted by formatDecimal is given a 12-character slot with
             // FullSizeString, and the whole line is then fitted to the printer width.
             final String chk1="Tender Amount..: "+Utils.FullSizeString( Utils.formatDecimal(MyMeteVend.Amount),MySpace,12);
             MyResult.append(Utils.FullSizeString(chk1,MySpace,PrinterWidth));	            
             
             
            
             MyResult.append("\n");
             MyResult.append(PrinterCommands.V_ALIGN(1));
             MyResult.append(Utils.CharReplicate(MyDash,PrinterWidth));
             MyResult.append("\n");

             
             // Customer message and notes are printed as given, each only when non-empty.
             if (!MyMeteVend.CustMsg.isEmpty())
             {
                 MyResult.append(MyMeteVend.CustMsg);
                 MyResult.append("\n");
             }
             if (!MyMeteVend.Notes.isEmpty())
             {
                 MyResult.append(MyMeteVend.Notes);
                 MyResult.append("\n");
             }
            
               
             MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.nextLine(1)));
             MyResult.append(PrinterCommands.V_ALIGN(0));
             MyResult.append(PrinterCommands.V_ALIGN(1));

             
             //BARCODE
             if (MyMeteVend.TransRef!=0)
             {
                 // Only TransRef is used for this barcode, unlike MyPin, which prefers BarCode
                 // when it is set.
                 MyResult.append(Utils.ByteString(PRINT_FONT,PrinterCommands.getPrintBarCode(String.valueOf(MyMeteVend.TransRef), 4, 80, 3, 2))); 
                 MyResult.append("\n");
             }
             MyResult.append(PrinterCommands.V_ALIGN(0));
            
             //TIMESTAMP
             MyResult.append("PRINT TIME: ");
             MyResult.append(GENESIS.DTO.format(new Date()));
             MyResult.append(" [");
             MyResult.append(GENESIS.CURRENT_USERCODE);
             MyResult.append("]\n");
               
             //SLIP FOOTER
             MyResult.append( Utils.CharReplicate("\n" ,PrintCopies));
                         
             //Print Cut Paper
             if (CUT_PAPER) MyResult.append(PrinterCommands.CUT_PAPER());
             return MyResult;
         } catch (Exception e) {
             e.fillInStackTrace();
         }
         return MyResult;
     }

    /**
     * Builds the printable stock document slip: header, document fields,
     * item detail lines and the adjustment summary.
     */
    public static StringBuilder STKDOC_Slip(Bitmap bitmap, SysBranch branch, STKDocHdr stkDocHdr, List<STKDocDet> list, String detailMode) {
        // The six sums are assigned in every branch of the detail switch below, which is why they
        // can be declared here without values.
        String title;
        double sumAddOH;
        double sumAddTot;
        double sumSubOH;
        double sumSubTot;
        double sumUnchOH;
        double sumUnchTot;
        StringBuilder slip = new StringBuilder();
        // Zero or negative feed settings fall back to 5 lines.
        int cnt = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
        if (cnt <= 0) {
            cnt = 5;
        }
        String charCode = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
        boolean isPlain = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
        boolean isPaperCut = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        // A null header returns the empty builder before any byte is added.
        if (stkDocHdr == null) {
            return slip;
        }
        try {
            String divider = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            // An empty separator setting falls back to "*" here, unlike MySlipTitle and
            // MyBranchInfo, which use the setting as read.
            if (divider.isEmpty()) {
                divider = "*";
            }
            int divlength = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            // The title follows the transaction type: STKADJ gives STOCK ADJUSTMENT, STKIBI or
            // STKIBO give IBT, STKWHT gives WAREHOUSE TRANSFER and anything else STOCK DOCUMENT;
            // GenerateSTKDOC_PDF uses the same mapping.
            if (stkDocHdr.TxTp.equalsIgnoreCase("STKADJ")) {
                title = "STOCK ADJUSTMENT";
            } else if (stkDocHdr.TxTp.equalsIgnoreCase("STKIBI") || stkDocHdr.TxTp.equalsIgnoreCase("STKIBO")) {
                title = "IBT";
            } else {
                title = stkDocHdr.TxTp.equalsIgnoreCase("STKWHT") ? "WAREHOUSE TRANSFER" : "STOCK DOCUMENT";
            }
            slip.append(PrinterCommands.RESET());
            // The header's Details becomes the subtitle, so an empty Details prints no subtitle
            // line.
            slip.append(MySlipTitle("*** " + title + " ***", stkDocHdr.Details, bitmap));
            if (branch != null) {
                slip.append(MyBranchInfo(branch));
            }
            // DocNo is numeric on this header; zero or negative numbers are not printed.
            if (stkDocHdr.DocNo > 0) {
                slip.append("No. :");
                if (!isPlain) {
                    slip.append(Utils.ByteString(charCode, PrinterCommands.boldOn()));
                }
                slip.append(stkDocHdr.DocNo);
                if (!isPlain) {
                    slip.append(Utils.ByteString(charCode, PrinterCommands.boldOff()));
                }
                slip.append("\n");
            }
            if (!stkDocHdr.TranDate.isEmpty()) {
                slip.append("Date  :");
                if (!isPlain) {
                    slip.append(Utils.ByteString(charCode, PrinterCommands.boldOn()));
                }
                slip.append(stkDocHdr.TranDate).append(" ");
                if (!isPlain) {
                    slip.append(Utils.ByteString(charCode, PrinterCommands.boldOff()));
                }
                slip.append("\n");
            }
            if (!stkDocHdr.Reference.isEmpty()) {
                slip.append("Document Ref: ");
                if (!isPlain) {
                    slip.append(Utils.ByteString(charCode, PrinterCommands.boldOn()));
                }
                slip.append(stkDocHdr.Reference);
                if (!isPlain) {
                    slip.append(Utils.ByteString(charCode, PrinterCommands.boldOff()));
                }
                slip.append("\n");
            }
            // Equal source and target warehouses, compared ignoring case, print a single "WH"
            // line; otherwise each non-empty side prints on its own line.
            if (stkDocHdr.ToWH.equalsIgnoreCase(stkDocHdr.FromWH)) {
                slip.append("WH: ");
                if (!isPlain) {
                    slip.append(Utils.ByteString(charCode, PrinterCommands.boldOn()));
                }
                slip.append(stkDocHdr.ToWH);
                if (!isPlain) {
                    slip.append(Utils.ByteString(charCode, PrinterCommands.boldOff()));
                }
                slip.append("\n");
            } else {
                if (!stkDocHdr.FromWH.isEmpty()) {
                    slip.append("From WH: ");
                    if (!isPlain) {
                        slip.append(Utils.ByteString(charCode, PrinterCommands.boldOn()));
                    }
                    slip.append(stkDocHdr.FromWH);
                    if (!isPlain) {
                        slip.append(Utils.ByteString(charCode, PrinterCommands.boldOff()));
                    }
                    slip.append("\n");
                }
                if (!stkDocHdr.ToWH.isEmpty()) {
                    slip.append("To WH: ");
                    if (!isPlain) {
                        slip.append(Utils.ByteString(charCode, PrinterCommands.boldOn()));
                    }
                    slip.append(stkDocHdr.ToWH);
                    if (!isPlain) {
                        slip.append(Utils.ByteString(charCode, PrinterCommands.boldOff()));
                    }
                    slip.append("\n");
                }
            }
            // The adjustment reason prints only when set.
            if (!stkDocHdr.AdjReason.isEmpty()) {
                slip.append("Adj. Reason: ");
                if (!isPlain) {
                    slip.append(Utils.ByteString(charCode, PrinterCommands.boldOn()));
                }
                slip.append(stkDocHdr.AdjReason);
                if (!isPlain) {
                    slip.append(Utils.ByteString(charCode, PrinterCommands.boldOff()));
                }
                slip.append("\n");
            }
            if (!isPlain) {
                slip.append(PrinterCommands.V_ALIGN(1));
            }
            slip.append(Utils.CharReplicate(divider, divlength));
            slip.append("\n");
            if (!isPlain) {
                slip.append(PrinterCommands.V_ALIGN(0));
            }
            // detailMode is trimmed and upper-cased, so " 2" also matches. "2" prints adjustment
            // lines, "3" adds VAT rate, quantity, price and total, and any other value prints no
            // items and a summary of zeros. A null detailMode throws here and the catch returns
            // the slip built so far.
            switch (detailMode.trim().toUpperCase()) {
                // The default case is listed first, but Java still sends "2" and "3" to their own
                // cases; this branch only zeroes the sums so the summary can print.
                default:
                    sumUnchOH = 0.0d;
                    sumAddOH = 0.0d;
                    sumAddTot = 0.0d;
                    sumSubOH = 0.0d;
                    sumSubTot = 0.0d;
                    sumUnchTot = 0.0d;
                    break;
                case "2":
                    if (!isPlain) {
                        slip.append(PrinterCommands.V_ALIGN(1));
                    }
                    slip.append("I T E M   D E T A I L S :--\n");
                    if (!isPlain) {
                        slip.append(PrinterCommands.V_ALIGN(0));
                    }
                    Iterator<STKDocDet> it = list.iterator();
                    sumUnchOH = 0.0d;
                    sumAddOH = 0.0d;
                    sumAddTot = 0.0d;
                    sumSubOH = 0.0d;
                    sumSubTot = 0.0d;
                    sumUnchTot = 0.0d;
                    // Each line adds its Quantity and TotalExcl to one bucket chosen by AdjustType
                    // and works out the on-hand figure after the adjustment.
                    while (it.hasNext()) {
                        STKDocDet stkDocDet = it.next();
                        StringBuilder dtl = new StringBuilder();
                        String itemCode = stkDocDet.StockCode;
                        double OnhandDif = stkDocDet.Onhand;
                        // A non-empty LinkCode replaces StockCode as the printed item code.
                        if (!stkDocDet.LinkCode.isEmpty()) {
                            itemCode = stkDocDet.LinkCode;
                        }
                        String AdjLabel = "";
                        switch (stkDocDet.AdjustType) {
                            case "A":
                                // Add: after equals before plus quantity. Example: Onhand 10 and
                                // Quantity 4 print OnHand After 14.
                                sumAddOH += stkDocDet.Quantity;
                                sumAddTot += stkDocDet.TotalExcl;
                                OnhandDif += stkDocDet.Quantity;
                                AdjLabel = "Add to Onhand";
                                break;
                            case "R":
                                // Replace: the captured count becomes the new on-hand figure, and
                                // the line is summed as a subtraction when the old figure was
                                // higher, otherwise as an addition. Example: Onhand 10 with
                                // CaptureQty 7 goes to MINUS and prints After 7; Onhand 5 with
                                // CaptureQty 8 goes to ADD.
                                if (stkDocDet.Onhand > stkDocDet.CaptureQty) {
                                    sumSubOH += stkDocDet.Quantity;
                                    sumSubTot += stkDocDet.TotalExcl;
                                } else {
                                    sumAddOH += stkDocDet.Quantity;
                                    sumAddTot += stkDocDet.TotalExcl;
                                }
                                OnhandDif = stkDocDet.CaptureQty;
                                AdjLabel = "Replace Onhand";
                                break;
                            case "S":
                                // Subtract: after equals before minus quantity, for example 10
                                // minus 4 prints 6.
                                sumSubOH += stkDocDet.Quantity;
                                sumSubTot += stkDocDet.TotalExcl;
                                OnhandDif -= stkDocDet.Quantity;
                                AdjLabel = "Subtract from Onhand";
                                break;
                            case "U":
                                // Unchanged lines are summed in their own bucket and leave OnHand
                                // After equal to OnHand Before.
                                sumUnchOH += stkDocDet.Quantity;
                                sumUnchTot += stkDocDet.TotalExcl;
                                AdjLabel = "Unchanged";
                                break;
                            // Any other adjustment type is labelled Unchanged but adds nothing to
                            // any sum.
                            default:
                                AdjLabel = "Unchanged";
                                break;
                        }
                        // dtl is a fresh builder for each line, holding the description and an
                        // "Item Code: code | barcode" line.
                        slip.append(dtl.append(stkDocDet.Description1)
                                .append("\n")
                                .append("Item Code: ").append(itemCode).append(" | ").append(stkDocDet.BarCode).append("\n"));
                        if (!isPlain) {
                            slip.append(PrinterCommands.V_ALIGN(1));
                        }
                        slip.append("Adjustment: ");
                        slip.append(AdjLabel);
                        slip.append("\n");
                        slip.append("Units: ");
                        slip.append(Utils.formatWeight(stkDocDet.Units));
                        slip.append("\n");
                        slip.append("Captured Qty.: ");
                        slip.append(Utils.formatWeight(stkDocDet.CaptureQty));
                        slip.append("\n");
                        slip.append("OnHand Before: ");
                        slip.append(Utils.formatWeight(stkDocDet.Onhand));
                        slip.append(" |  OnHand After: ");
                        slip.append(Utils.formatWeight(OnhandDif));
                        slip.append("\n");
                        // Each item ends with a dashed line of the full width.
                        slip.append(Utils.CharReplicate("-", divlength));
                        slip.append("\n");
                        if (!isPlain) {
                            slip.append(PrinterCommands.V_ALIGN(0));
                        }
                    }
                    break;
                case "3":
                    if (!isPlain) {
                        slip.append(PrinterCommands.V_ALIGN(1));
                    }
                    slip.append("I T E M   D E T A I L S :--\n");
                    if (!isPlain) {
                        slip.append(PrinterCommands.V_ALIGN(0));
                    }
                    Iterator<STKDocDet> it2 = list.iterator();
                    sumUnchOH = 0.0d;
                    sumAddOH = 0.0d;
                    sumAddTot = 0.0d;
                    sumSubOH = 0.0d;
                    sumSubTot = 0.0d;
                    sumUnchTot = 0.0d;
                    while (it2.hasNext()) {
                        StringBuilder dtl2 = new StringBuilder();
                        STKDocDet stkDocDet2 = it2.next();
                        String InvDesc = stkDocDet2.Description1;
                        String BarCode = stkDocDet2.StockCode;
                        if (!stkDocDet2.LinkCode.isEmpty()) {
                            BarCode = stkDocDet2.LinkCode;
                        }
                        double OnhandDif2 = stkDocDet2.Onhand;
                        String AdjLabel2 = "";
                        // Detail level 3 uses the same adjustment rules as level 2; only the
                        // printed lines differ.
                        switch (stkDocDet2.AdjustType) {
                            case "A":
                                sumAddOH += stkDocDet2.Quantity;
                                sumAddTot += stkDocDet2.TotalExcl;
                                OnhandDif2 += stkDocDet2.Quantity;
                                AdjLabel2 = "Add to Onhand";
                                break;
                            case "R":
                                if (stkDocDet2.Onhand > stkDocDet2.CaptureQty) {
                                    sumSubOH += stkDocDet2.Quantity;
                                    sumSubTot += stkDocDet2.TotalExcl;
                                } else {
                                    sumAddOH += stkDocDet2.Quantity;
                                    sumAddTot += stkDocDet2.TotalExcl;
                                }
                                OnhandDif2 = stkDocDet2.CaptureQty;
                                AdjLabel2 = "Replace Onhand";
                                break;
                            case "S":
                                sumSubOH += stkDocDet2.Quantity;
                                sumSubTot += stkDocDet2.TotalExcl;
                                OnhandDif2 -= stkDocDet2.Quantity;
                                AdjLabel2 = "Subtract from Onhand";
                                break;
                            case "U":
                                sumUnchOH += stkDocDet2.Quantity;
                                sumUnchTot += stkDocDet2.TotalExcl;
                                AdjLabel2 = "Unchanged";
                                break;
                            default:
                                AdjLabel2 = "Unchanged";
                                break;
                        }
                        slip.append(dtl2.append(InvDesc)
                                .append("\n")
                                .append("Item Code: ").append(BarCode).append(" | ").append(stkDocDet2.BarCode).append("\n"));
                        if (!isPlain) {
                            slip.append(PrinterCommands.V_ALIGN(2));
                        }
                        // Math.round turns the VAT rate into a whole number: 15.0 prints "15%" and
                        // 14.5 rounds up to "15%".
                        slip.append(Math.round(stkDocDet2.VATRate)).append("%  ");
                        slip.append(Utils.formatWeight(stkDocDet2.Quantity)).append(" @ ");
                        slip.append(Utils.formatDecimal(stkDocDet2.Price)).append("    ");
                        slip.append(Utils.formatDecimal(stkDocDet2.TotalExcl)).append("\n");
                        slip.append("Adjustment: ");
                        slip.append(AdjLabel2);
                        slip.append("\n");
                        slip.append("Units: ");
                        slip.append(Utils.formatWeight(stkDocDet2.Units));
                        slip.append("\n");
                        slip.append("Captured Qty.: ");
                        slip.append(Utils.formatWeight(stkDocDet2.CaptureQty));
                        slip.append("\n");
                        slip.append("OnHand Before: ");
                        slip.append(Utils.formatWeight(stkDocDet2.Onhand));
                        slip.append(" |  OnHand After: ");
                        slip.append(Utils.formatWeight(OnhandDif2));
                        slip.append("\n");
                        if (!isPlain) {
                            slip.append(PrinterCommands.V_ALIGN(1));
                            slip.append(PrinterCommands.V_ALIGN(2));
                            slip.append(Utils.CharReplicate("-", divlength));
                            slip.append("\n");
                            slip.append(PrinterCommands.V_ALIGN(0));
                        } else {
                            slip.append(Utils.CharReplicate("-", divlength));
                            slip.append("\n");
                        }
                    }
                    break;
            }
            if (!isPlain) {
                slip.append(PrinterCommands.V_ALIGN(2));
            }
            // The summary splits the line into three equal columns, rounding down: width 48 gives
            // three columns of 16, width 32 gives three of 10 with two characters unused.
            int chunk = (int) Math.floor(divlength / 3.0d);
            slip.append(Utils.FullSizeString(" SUMMARY ", " ", chunk));
            slip.append(Utils.FullSizeString(" QTY ", " ", chunk));
            slip.append(Utils.FullSizeString(" VALUE ", " ", chunk));
            slip.append("\n");
            slip.append(Utils.CharReplicate("_", divlength));
            slip.append("\n");
            slip.append(Utils.FullSizeString_END("ADD", " ", chunk));
            slip.append(Utils.FullSizeString(Utils.formatWeight(sumAddOH), " ", chunk));
            slip.append(Utils.FullSizeString(Utils.format2Decimal(sumAddTot), " ", chunk));
            slip.append("\n");
            slip.append(Utils.FullSizeString_END("MINUS", " ", chunk));
            slip.append(Utils.FullSizeString(Utils.formatWeight(sumSubOH), " ", chunk));
            slip.append(Utils.FullSizeString(Utils.format2Decimal(sumSubTot), " ", chunk));
            slip.append("\n");
            slip.append("\n");
            slip.append(Utils.FullSizeString("NETT ADJUSTMENT", " ", chunk));
            // The nett row adds the unchanged sum to additions minus subtractions. Example: add 5,
            // minus 3 and unchanged 2 give 4.
            slip.append(Utils.FullSizeString(Utils.formatWeight(sumUnchOH + 0.0d + sumAddOH - sumSubOH), " ", chunk));
            slip.append(Utils.FullSizeString(Utils.format2Decimal(sumUnchTot + 0.0d + sumAddTot - sumSubTot), " ", chunk));
            slip.append("\n");
            slip.append("\n");
            // The document barcode prints only when formatting is allowed; its content is "61"
            // followed by DocNo passed through FullSizeString with filler "0" and width 10.
            if (!isPlain) {
                slip.append(PrinterCommands.V_ALIGN(0));
                slip.append(PrinterCommands.V_ALIGN(1));
                slip.append(Utils.ByteString(charCode, PrinterCommands.getPrintBarCode("61" + Utils.FullSizeString(String.valueOf(stkDocHdr.DocNo), "0", 10), 4, 80, 3, 2)));
                slip.append("\n");
                slip.append(PrinterCommands.V_ALIGN(0));
            }
            slip.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date()));
            slip.append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n");
            slip.append(Utils.CharReplicate("\n", cnt));
            if (isPaperCut) {
                // Both returns hand back the same builder; the cut is appended only when setting
                // 307 is "Y".
                slip = slip.append(PrinterCommands.CUT_PAPER());
                return slip;
            }
            return slip;
        } catch (Exception e) {
            e.fillInStackTrace();
            return slip;
        }
    }

    //Stock Taking - Counting Slip
    public static StringBuilder STKTAKE_Slip(Bitmap imgLogo, SysBranch BR, STKSTakeHead S, SYSWH SWH, List<STKSTakeSummary> ItemList, String PDet)
    {
         // Stock-take slip: header fields of the batch, item lines at detail level "2" or "3",
         // then the adjustment, stock and count values and a barcode of the batch number. A null S
         // returns the empty builder, and ItemList is only read for levels 2 and 3.
         StringBuilder mLoad = new StringBuilder();

         String sFooterSpace = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308); //blank lines fed after the footer
         int mFooterSpace = Utils.String2Int(sFooterSpace);
         if (mFooterSpace <= 0)
              mFooterSpace = 5; //default is "5" Lines

         String printFont = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);

         boolean printPlainText = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y"); //Will not use any printer commands if TRUE
         boolean cutPaper = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
         if (S != null)
         {
              try
              {
                   String mSetupLineChar = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42); //Line Separator char
                   // An empty separator setting falls back to "*" as in STKDOC_Slip.
                   if (mSetupLineChar.isEmpty())
                        mSetupLineChar = "*"; //default separator
                   int mSetupLineWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41)); //Line Width

                   mLoad.append(PrinterCommands.RESET());
                   {
                        // The batch Details becomes the subtitle of the title block.
                        mLoad.append( MySlipTitle("*** STOCK TAKING ***", S.Details, imgLogo) );
                        if (BR!=null)
                             mLoad.append( MyBranchInfo(BR) );
                   }

                   {
                        // BatchNo is numeric; zero or negative values are not printed.
                        if (S.BatchNo>0)
                        {
                             mLoad.append("No. :");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             mLoad.append(S.BatchNo);
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }
                        if (!S.WH.isEmpty())
                        {
                             mLoad.append("Warehouse :");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             String tWHDesc = "";

                             // The warehouse name is used only when SWH is non-null and has a
                             // non-empty WH code, printed as "name [code]" with the code taken
                             // from S.WH; otherwise only S.WH is printed.
                             if (SWH!=null && SWH.WH != null && !SWH.WH.isEmpty())
                             {
                                  tWHDesc = SWH.WHNAME;
                                  mLoad.append(tWHDesc).append(" ["+S.WH+"]");
                             }
                             else
                                  mLoad.append(S.WH);

                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }
                        if (!S.BatchDate.isEmpty())
                        {
                             mLoad.append("Date  :");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             String tInfo = S.BatchDate;
                             mLoad.append(tInfo).append(" ");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }
                        //Status
                        {
                             mLoad.append("Status: ");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             // Status codes map to words: O Open, C Counting, A Adjusted (Closed),
                             // P Pending Adjustment; any other code prints the default text. A
                             // null Status throws from the String switch and the partial slip is
                             // returned.
                             switch (S.Status)
                             {
                                  case "O": mLoad.append("Open"); break;
                                  case "C": mLoad.append("Counting"); break;
                                  case "A": mLoad.append("Adjusted (Closed)"); break;
                                  case "P": mLoad.append("Pending Adjustment"); break;
                                  default: mLoad.append("Even me i don't know!"); break;
                             }
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }
                        if (!printPlainText)
                             mLoad.append( PrinterCommands.V_ALIGN(1));
                        mLoad.append(Utils.CharReplicate(mSetupLineChar, mSetupLineWidth));
                        mLoad.append("\n");
                        if (!printPlainText)
                             mLoad.append( PrinterCommands.V_ALIGN(0));
                   }

                   //Print item details by detail level

                   String mDetailLevel = PDet.trim().toUpperCase();
                   // Levels other than "2" and "3" skip the item section; the value lines below
                   // still print.
                   switch (mDetailLevel)
                   {
                        case "2":
                        {
                             if (!printPlainText)
                                  mLoad.append(PrinterCommands.V_ALIGN(1));
                             mLoad.append("I T E M   D E T A I L S ::-\n");
                             if (!printPlainText)
                                  mLoad.append(PrinterCommands.V_ALIGN(0));

                             for(STKSTakeSummary mItem : ItemList)
                             {
                                  // Items print by StockCode only; this slip does not use a link
                                  // code.
                                  mLoad.append(mItem.Description1 + "\n" + "Item Code: "+ mItem.StockCode+"\n");
                                  if (!printPlainText)
                                       mLoad.append(PrinterCommands.V_ALIGN(1));
                                  //----------------------
                                  mLoad.append("OnHand Before: ").append(Utils.formatWeight(mItem.Onhand));
                                  // Level 2 shows on-hand and adjust quantity for each summary
                                  // item, both through formatWeight.
                                  mLoad.append(" |  Adjust Qty.: ").append(Utils.formatWeight(mItem.AdjustQty));
                                  mLoad.append("\n");
                                  mLoad.append(Utils.CharReplicate("-", mSetupLineWidth));
                                  mLoad.append("\n");
                                  if (!printPlainText)
                                       mLoad.append(PrinterCommands.V_ALIGN(0));
                             }

                             break;
                        } //End of CASE 2
                        //----------------------------------
                        case "3":
                        {
                             if (!printPlainText)
                                  mLoad.append(PrinterCommands.V_ALIGN(1));
                             mLoad.append("I T E M   D E T A I L S ::-\n");
                             if (!printPlainText)
                                  mLoad.append(PrinterCommands.V_ALIGN(0));

                             for(STKSTakeSummary mItem : ItemList)
                             {
                                  mLoad.append(mItem.Description1 + "\n" + "Item Code: "+ mItem.StockCode+"\n");
                                  if (!printPlainText)
                                       mLoad.append(PrinterCommands.V_ALIGN(2));
                                  //----------------------
                                  mLoad.append("Count: ").append(Utils.formatWeight(mItem.TotalCount)).append(" @ ").append(Utils.formatDecimal(mItem.CostExcl)).append(" \n");
                                  // Level 3 adds a "Count: total @ cost" line above the on-hand
                                  // and adjust figures.
                                  mLoad.append("OnHand Before: ").append(Utils.formatWeight(mItem.Onhand));
                                  mLoad.append(" |  Adjust Qty.: ").append(Utils.formatWeight(mItem.AdjustQty));
                                  mLoad.append("\n");
                                  if (!printPlainText)
                                       mLoad.append(PrinterCommands.V_ALIGN(1));
                                  mLoad.append(Utils.CharReplicate("-", mSetupLineWidth));
                                  mLoad.append("\n");
                                  if (!printPlainText)
                                       mLoad.append(PrinterCommands.V_ALIGN(0));
                             }
                             break;
                        }
                   }

                   if (!printPlainText)
                        mLoad.append(PrinterCommands.V_ALIGN(2));
                   // Each value gets a 12-character slot filled with "." by FullSizeString, and
                   // the whole line is then fitted to the width.
                   mLoad.append(Utils.FullSizeString("ADJUSTMENT VALUE:" + Utils.FullSizeString(Utils.format2Decimal(S.AdjustValue),".",12), " ", mSetupLineWidth)).append("\n");
                   mLoad.append(Utils.FullSizeString("STOCK VALUE:" + Utils.FullSizeString(Utils.format2Decimal(S.StockValue),".",12), " ", mSetupLineWidth)).append("\n");
                   mLoad.append(Utils.FullSizeString("COUNT VALUE:" + Utils.FullSizeString(Utils.format2Decimal(S.CountValue),".",12), " ", mSetupLineWidth)).append("\n");
                   mLoad.append("\n");

                   if (!printPlainText)
                   {
                        mLoad.append(PrinterCommands.V_ALIGN(0));
                        mLoad.append(PrinterCommands.V_ALIGN(1));

                        // The barcode content is "61" followed by BatchNo passed through
                        // FullSizeString with filler "0" and width 10.
                        mLoad.append(Utils.ByteString(printFont,
                                PrinterCommands.getPrintBarCode("61"+Utils.FullSizeString(String.valueOf(S.BatchNo),"0",10), 4, 80, 3, 2))).append("\n");

                        mLoad.append(PrinterCommands.V_ALIGN(0));
                   }
                   mLoad.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n");

                   // The feed lines run before the optional cut.
                   mLoad.append(Utils.CharReplicate("\n",mFooterSpace)); // Just to get document free from the printer
                   if (cutPaper)
                        mLoad = mLoad.append(PrinterCommands.CUT_PAPER());
              }
              catch (Exception e)
              {
                   e.fillInStackTrace();
              }
         }
         return mLoad;
    }

    //Stock Receiving Slip / Stock Return Slip
    public static StringBuilder GRV_Slip(Bitmap imgLogo, String Rprint, SysBranch BR, STKGRVHEAD S, List<STKGRVDETL> ItemList, String PDet)
    {
         // Goods-received or stock-return slip: transactions of type STKRTD get return titles and
         // labels, every other type the GRV ones. After the header fields come item lines by
         // detail level, the three GRV totals, a barcode of the GRV number and the footer. A null
         // S returns the empty builder.
         StringBuilder mLoad = new StringBuilder();

         String sFooterSpace = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308); //blank lines fed after the footer
         int mFooterSpace = Utils.String2Int(sFooterSpace);
         if (mFooterSpace <= 0)
              mFooterSpace = 5; //default is "5" Lines

         String printFont = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);

         boolean printPlainText = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y"); //Will not use any printer commands if TRUE
         boolean cutPaper = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
         if (S != null)
         {
              try
              {
                   String mSetupLineChar = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42); //Line Separator char
                   // An empty separator setting falls back to "*".
                   if (mSetupLineChar.isEmpty())
                        mSetupLineChar = "*"; //default separator
                   int mSetupLineWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41)); //Line Width

                   String mSuffix = "";
                   {
                        // Rprint is compared with equalsIgnoreCase, so "y" also marks a reprint
                        // and " RE-PRINT" becomes the subtitle; a null Rprint throws and the
                        // partial slip is returned.
                        if (Rprint.equalsIgnoreCase("Y")) {mSuffix = " RE-PRINT";}
                        mLoad.append(PrinterCommands.RESET());
                        if (S.TXTP.equalsIgnoreCase("STKRTD"))
                             mLoad.append( MySlipTitle("*** STOCK RETURN ***", mSuffix, imgLogo) );
                        else
                             mLoad.append( MySlipTitle("*** GRV ***", mSuffix, imgLogo) );

                        if (BR!=null)
                             mLoad.append( MyBranchInfo(BR) );
                   }

                   //GRV No.
                   {
                        // The GRV number line is labelled "Stock Return No." for STKRTD and "Stock
                        // Receiving No." otherwise.
                        if (!S.GRVNO.isEmpty())
                        {
                             if (S.TXTP.equalsIgnoreCase("STKRTD"))
                                  mLoad.append("Stock Return No. :");
                             else
                                  mLoad.append("Stock Receiving No. :");

                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             mLoad.append(S.GRVNO);
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }
                        if (!S.GRVDATE.isEmpty())
                        {
                             mLoad.append("Date  :");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             String tInfo = S.GRVDATE;
                             mLoad.append(tInfo).append(" ");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }

                        // Invoice number, date and reference come from the supplier document
                        // fields and each prints only when set.
                        if (!S.DocNo.isEmpty())
                        {
                             mLoad.append("Invoice No: ");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             mLoad.append(S.DocNo);
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }

                        if (!S.DOCDATE.isEmpty())
                        {
                             mLoad.append("Invoice Date: ");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             String tInfo = S.DOCDATE;
                             mLoad.append(tInfo);
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }

                        if (!S.DOCREFERENCE.isEmpty())
                        {
                             mLoad.append("Invoice Ref: ");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             String tInfo = S.DOCREFERENCE;
                             mLoad.append(tInfo);
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }

                        // ORDERNO is numeric; zero means no order line.
                        if (S.ORDERNO != 0)
                        {
                             mLoad.append("Order No.: ");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             mLoad.append(S.ORDERNO);
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }

                        // With a supplier name the line reads "Account[Name]"; otherwise only the
                        // account, so a Supplier line always prints.
                        if (!S.Name.isEmpty())
                        {
                             mLoad.append("Supplier: ");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             mLoad.append(S.Account).append("[").append(S.Name).append("]");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }
                        else
                        {
                             mLoad.append("Supplier: ");
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                             mLoad.append(S.Account);
                             if (!printPlainText)
                                  mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                             mLoad.append("\n");
                        }

                        // The VAT indicator line prints unconditionally, even when the value is
                        // empty.
                        mLoad.append("VAT Indicator: ");
                        if (!printPlainText)
                             mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                        mLoad.append(S.TAXINDICATOR);
                        if (!printPlainText)
                             mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOff()));
                        mLoad.append("\n");

                        if (!printPlainText)
                             mLoad.append(PrinterCommands.V_ALIGN(1));
                        mLoad.append(Utils.CharReplicate(mSetupLineChar, mSetupLineWidth));
                        mLoad.append("\n");
                        if (!printPlainText)
                             mLoad.append(PrinterCommands.V_ALIGN(0));
                   }

                   //Print item details by detail level

                   String mDetailLevel = PDet.trim().toUpperCase();
                   // Detail levels match STKDOC_Slip: "2" prints codes, "3" adds quantities and
                   // prices, others print no items.
                   switch (mDetailLevel)
                   {
                        case "2":
                        {
                             if (!printPlainText)
                                  mLoad.append(PrinterCommands.V_ALIGN(1));
                             mLoad.append("I T E M   D E T A I L S\n");
                             if (!printPlainText)
                                  mLoad.append(PrinterCommands.V_ALIGN(0));

                             for(STKGRVDETL mItem : ItemList)
                             {
                                  StringBuilder tItemInfo = new StringBuilder();
                                  String tTempItem = mItem.DESCRIPTION1;
                                  String tCode = mItem.STOCKCODE;
                                  // LINKCODE replaces STOCKCODE as the printed code when set.
                                  if (!mItem.LINKCODE.isEmpty())
                                       tCode = mItem.LINKCODE;
                                  tItemInfo.append(tTempItem).append("\n")
                                          .append("Item Code: ").append(tCode);
                                  tItemInfo.append(" | ").append(mItem.BARCODE);
                                  tItemInfo.append("\n");
                                  // Level 2 adds the base reference with its type in brackets when
                                  // BASEREF is set, for example "Base Ref.: [ORD] 123".
                                  if (!mItem.BASEREF.isEmpty())
                                  {
                                       tItemInfo.append("Base Ref.: [").append(mItem.BASETYPE).append("] ").append(mItem.BASEREF).append("\n");
                                  }
                                  mLoad.append(tItemInfo);
                                  if (!printPlainText)
                                       mLoad.append(PrinterCommands.V_ALIGN(1));
                                  if (!printPlainText)
                                       mLoad.append(PrinterCommands.V_ALIGN(0));
                                  mLoad.append("\n");
                             }
                             break;
                        } //End of CASE 2
                        //----------------------------------
                        case "3":
                        {
                             if (!printPlainText)
                                  mLoad.append(PrinterCommands.V_ALIGN(1));
                             mLoad.append("I T E M   D E T A I L S\n");
                             if (!printPlainText)
                                  mLoad.append(PrinterCommands.V_ALIGN(0));

                             for(STKGRVDETL mItem : ItemList)
                             {
                                  StringBuilder tItemInfo = new StringBuilder();
                                  String tTempItem = mItem.DESCRIPTION1;
                                  String tCode = mItem.STOCKCODE;
                                  if (!mItem.LINKCODE.isEmpty())
                                       tCode = mItem.LINKCODE;

                                  tItemInfo.append(tTempItem).append("\n")
                                          .append("Item Code: ").append(tCode);
                                  tItemInfo.append(" | ").append(mItem.BARCODE);
                                  tItemInfo.append("\n");
                                  mLoad.append(tItemInfo);
                                  if (!printPlainText)
                                       mLoad.append(PrinterCommands.V_ALIGN(2));

                                  //Qty @ Price Total on one line
                                  if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y"))
                                  {
                                       //Print Tax Rate
                                       mLoad.append(Math.round(mItem.TAXRATE)).append("%  ")
                                               .append(Utils.formatWeight(mItem.RECVQTY)).append(" @ ")
                                               .append(Utils.format2Decimal(mItem.RECVPRICE)).append("    ")
                                               .append(Utils.format2Decimal(mItem.RECVTOTAL)).append("\n");
                                  }
                                  else
                                       mLoad.append(Utils.formatWeight(mItem.RECVQTY)).append(" @ ")
                                               .append(Utils.format2Decimal(mItem.RECVPRICE)).append("    ")
                                               .append(Utils.format2Decimal(mItem.RECVTOTAL)).append("\n");

                                  if (!printPlainText)
                                        mLoad.append(PrinterCommands.V_ALIGN(1));
                                  if (!printPlainText)
                                       mLoad.append(PrinterCommands.V_ALIGN(0));
                                  mLoad.append("\n"); // Make space
                             }
                             break;
                        } //END OF CASE 3

                   }
                   //----------------------------------------
                   if (!printPlainText)
                        mLoad.append(PrinterCommands.V_ALIGN(1));
                   // This separator and the totals print at every detail level.
                   mLoad.append(Utils.CharReplicate(mSetupLineChar,mSetupLineWidth));
                   mLoad.append("\n");
                   if (!printPlainText)
                        mLoad.append(PrinterCommands.V_ALIGN(0));

                   //Totals
                   mLoad.append(Utils.FullSizeString(" GRV EXCL.: " + Utils.FullSizeString(Utils.format2Decimal(S.GRVTOTALEXCL)," ",12), " ", mSetupLineWidth)).append("\n");
                   // The excl., VAT and incl. totals come from the header, not from summing the
                   // printed lines; each value has a 12-character slot.
                   mLoad.append(Utils.FullSizeString(" GRV VAT  : " + Utils.FullSizeString(Utils.format2Decimal(S.GRVTAX)," ",12), " ", mSetupLineWidth)).append("\n");
                   mLoad.append(Utils.FullSizeString(" GRV INCL.: " + Utils.FullSizeString(Utils.format2Decimal(S.GRVTOTALINCL)," ",12), " ", mSetupLineWidth)).append("\n");
                   mLoad.append("\n");

                   //Barcode
                   if (!printPlainText)
                   {
                        mLoad.append(PrinterCommands.V_ALIGN(0));
                        mLoad.append(PrinterCommands.V_ALIGN(1));
                        // With an empty GRVNO no barcode prints, but the alignment commands around
                        // it are still emitted.
                        if (!S.GRVNO.isEmpty())
                        {
                             mLoad.append(Utils.ByteString(printFont,
                                     PrinterCommands.getPrintBarCode("61" + Utils.FullSizeString(S.GRVNO,"0",10), 4, 80, 3, 2)))
                                     .append("\n");
                        }
                        mLoad.append(PrinterCommands.V_ALIGN(0));
                   }
                   //Last Line of the document
                   mLoad.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n");
                   mLoad.append(Utils.CharReplicate("\n",mFooterSpace)); // Just to get document free from the printer
                   if (cutPaper)
                        mLoad = mLoad.append(PrinterCommands.CUT_PAPER());
              }
              catch (Exception e)
              {
                   e.fillInStackTrace();
              }
         }
         return mLoad;
    }

    /**
     * Picking slip for a pick-slip header: slip number, created and closed times, order and
     * invoice references, then every detail line with its picked quantity, and a barcode of the
     * slip number. A null header returns an empty builder; there is no detail-level switch, so
     * mDet is always printed in full.
     */
    public static StringBuilder PICKING_Slip(Bitmap mLogo, String REPRINT, SysBranch mBranch, ORDPickSlipHdr mhdr, List<ORDPickSlipDet> mDet) {
        StringBuilder mData = new StringBuilder();
        int mLineFeeds = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
        if (mLineFeeds <= 0)
            mLineFeeds = 5;
        String mCHARSET = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
        boolean mAutoCut = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        try {
            if (mhdr != null) {
                boolean mPlainPrint = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
                // An empty separator setting falls back to "*".
                String StartStop = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
                if (StartStop.isEmpty())
                    StartStop = "*";
                String mRePrint = "";
                int mLineLength = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
                // "Y" in any case makes " RE-PRINT" the subtitle.
                if (REPRINT.equalsIgnoreCase("Y"))
                    mRePrint = " RE-PRINT";
                mData.append(PrinterCommands.RESET());
                mData.append(MySlipTitle("*** PICKING ***", mRePrint, mLogo));
                if (mBranch != null) mData.append(MyBranchInfo(mBranch));

                // PickSlipNo is numeric; zero skips the line.
                if (mhdr.PickSlipNo != 0) {
                    mData.append("Slip No. :");
                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    }
                    mData.append(mhdr.PickSlipNo);
                    mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));
                    mData.append(Utils.ByteString(mCHARSET, PrinterCommands.nextLine(1)));
                }
                if (!mhdr.CreateDate.isEmpty()) {
                    mData.append("Created  :");
                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    }
                    mData.append(mhdr.CreateDate);
                    mData.append(" ");
                    mData.append(mhdr.CreateTime);
                    mData.append(" ");

                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));
                    }
                    mData.append("\n");
                }
                // The closed date and time print only when CloseDate is set, so an open slip shows
                // only the created line.
                if (!mhdr.CloseDate.isEmpty()) {
                    mData.append("Closed  :");
                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    }
                    mData.append(mhdr.CloseDate);
                    mData.append(" ");
                    mData.append(mhdr.CloseTime);
                    mData.append(" ");

                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));
                    }
                    mData.append("\n");
                }
                // Order and invoice references print as "type/number", for example "DEBSOR/1001".
                if (!mhdr.DocNo.isEmpty()) {
                    mData.append("Order No: ");
                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    }
                    mData.append(mhdr.TxTp);
                    mData.append("/");
                    mData.append(mhdr.DocNo);

                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));
                    }
                    mData.append("\n");
                }
                if (!mhdr.ImportDocNo.isEmpty()) {
                    mData.append("Invoice No: ");
                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    }
                    mData.append(mhdr.ImportTxTp);
                    mData.append("/");
                    mData.append(mhdr.ImportDocNo);

                    if (!mPlainPrint) {
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));
                    }
                    mData.append("\n");
                }

                if (!mPlainPrint)
                    mData.append(PrinterCommands.V_ALIGN(1));
                mData.append(Utils.CharReplicate(StartStop, mLineLength));
                mData.append("\n");

                if (!mPlainPrint)
                    mData.append(PrinterCommands.V_ALIGN(0));


                if (!mPlainPrint)
                    mData.append(PrinterCommands.V_ALIGN(1));
                mData.append("I T E M   D E T A I L S\n");
                if (!mPlainPrint)
                    mData.append(PrinterCommands.V_ALIGN(0));

                for (ORDPickSlipDet mD : mDet) {
                    // The item code is LinkCode when set, else StockCode; barcodes are not shown
                    // on this slip.
                    mData.append(new StringBuilder().append(mD.Description1).append("\n").append("Item Code: ").append(mD.LinkCode.isEmpty() ? mD.StockCode : mD.LinkCode).append("\n"));
                    if (!mPlainPrint)
                        mData.append(PrinterCommands.V_ALIGN(2));
                    if (!mPlainPrint)
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOn()));
                    // The picked quantity is formatted by formatWeight and followed by " Picked"
                    // before the line is fitted to the width.
                    mData.append(Utils.FullSizeString(Utils.formatWeight(mD.PickQty) + " Picked", " ", mLineLength));
                    mData.append("\n");
                    if (!mPlainPrint)
                        mData.append(Utils.ByteString(mCHARSET, PrinterCommands.boldOff()));

                    if (!mPlainPrint)
                        mData.append(PrinterCommands.V_ALIGN(0));
                }

                if (!mPlainPrint)
                    mData.append(PrinterCommands.V_ALIGN(1));
                mData.append(Utils.CharReplicate(StartStop, mLineLength));
                mData.append("\n");


                if (!mPlainPrint) {
                    mData.append(PrinterCommands.V_ALIGN(1));
                    mData.append("\n");
                    mData.append(PrinterCommands.V_ALIGN(0));
                    mData.append(PrinterCommands.V_ALIGN(1));
                    // mhdr.PickSlipNo + "" turns the number into text before FullSizeString pads
                    // it with "0" to width 10 behind "61".
                    mData.append(Utils.ByteString(mCHARSET, PrinterCommands.getPrintBarCode("61" + Utils.FullSizeString(mhdr.PickSlipNo + "", "0", 10), 4, 80, 3, 2)));
                    mData.append("\n");
                    mData.append(PrinterCommands.V_ALIGN(0));
                }

                mData.append("PRINT TIME: ");
                mData.append(GENESIS.DTO.format(new Date()));
                mData.append(" [");
                mData.append(GENESIS.CURRENT_USERCODE);
                mData.append("]");
                mData.append("\n");

                mData.append(Utils.CharReplicate("\n", mLineFeeds));
                if (mAutoCut)
                    mData = mData.append(PrinterCommands.CUT_PAPER());
            }
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        return mData;
    }

    /**
     * Writes a GRV or stock-return document as a PDF: a file header from ReportUtils, a barcode,
     * supplier details and a document table, then one row per item and the totals. A null mhdr
     * skips the header and totals HTML, but naming the file calls Objects.requireNonNull(mhdr),
     * which then throws a NullPointerException that nothing here catches.
     */
    public static File GenerateGRV_PDF(Context context, SysBranch mBranch, String path, CRDMaster mCust, STKGRVHEAD mhdr, List<STKGRVDETL> mDet) {
        StringBuilder PDF_HTML = new StringBuilder("<table style='width:100%'><thead><tr><td>");
        // STKRTD selects the "STOCK RETURN" heading; any other type, or a null header, gets "STOCK
        // RECEIVING".
        if (mhdr != null && mhdr.TXTP.equalsIgnoreCase("STKRTD"))
            PDF_HTML.append(ReportUtils.Get_FILE_HEADER(mBranch, "STOCK RETURN", ""));
        else
            PDF_HTML.append(ReportUtils.Get_FILE_HEADER(mBranch, "STOCK RECEIVING", ""));

        PDF_HTML.append("</td></tr>");
        if (mhdr != null) {
            PDF_HTML.append("<tr><td><table style='width:100%'><tr ><td class='col-6  left  p-1'>");
            try {
                // Barcode generation is wrapped in its own try, so a barcode failure still leaves
                // the rest of the document.
                PDF_HTML.append(ReportUtils.GenerateBarcode("61" + Utils.FullSizeString(mhdr.GRVNO, "0", 10), 200, 50));
                PDF_HTML.append("<br/>");
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            // Each supplier field becomes a bold line with <br/> only when non-empty; a null mCust
            // leaves the block with only the barcode.
            if (mCust != null) {
                if (!mCust.Name.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.Name).append("</b><br/>");
                if (!mCust.Account.isEmpty())
                    PDF_HTML.append("Account: <b>").append(mCust.Account).append("</b><br/>");
                if (!mCust.BusAddress1.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress1).append("</b><br/>");
                if (!mCust.BusAddress2.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress2).append("</b><br/>");
                if (!mCust.BusAddress3.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress3).append("</b><br/>");
                if (!mCust.BusPostCode.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusPostCode).append("</b><br/>");
                if (!mCust.Telephone.isEmpty())
                    PDF_HTML.append("Telephone: <b>").append(mCust.Telephone).append("</b><br/>");
                if (!mCust.Fax.isEmpty())
                    PDF_HTML.append("Fax: <b>").append(mCust.Fax).append("</b><br/>");
                if (!mCust.Email.isEmpty())
                    PDF_HTML.append("Email: <b>").append(mCust.Email).append("</b><br/>");
                if (!mCust.CORegNo.isEmpty())
                    PDF_HTML.append("Reg No: <b>").append(mCust.CORegNo).append("</b><br/>");
                if (!mCust.VATNumber.isEmpty())
                    PDF_HTML.append("VAT Number: <b>").append(mCust.VATNumber).append("</b><br/>");
            }
            PDF_HTML.append("</td>");
            // The first row label depends on the type, "Return No." for STKRTD and "Receiving No."
            // otherwise.
            PDF_HTML.append("<td class='col-6 right p-1'><table class='bordered' style='width:100%'><tr ><td class='right'>").append((mhdr.TXTP.equalsIgnoreCase("STKRTD") ? "Return No." : "Receiving No.")).append(" :</td><td class='right'><b>").append(mhdr.GRVNO).append("</b></td></tr>");
            if (!mhdr.DocNo.isEmpty())
                PDF_HTML.append("<tr ><td class='right'>Invoice No. :</td><td class='right'><b>").append(mhdr.DocNo).append("</b></td></tr>");
            if (!mhdr.DOCREFERENCE.isEmpty())
                PDF_HTML.append("<tr ><td class='right'>Invoice Ref :</td><td class='right'><b>").append(mhdr.DOCREFERENCE).append("</b></td></tr>");
            if (!mhdr.DOCDATE.isEmpty())
                PDF_HTML.append("<tr ><td class='right'>Invoice Date :</td><td class='right'><b>").append(mhdr.DOCDATE).append("</b></td></tr>");

            // The date and print-time rows are added even when GRVDATE is empty.
            PDF_HTML.append("<tr ><td class='right'>Date :</td><td class='right'><b>").append(mhdr.GRVDATE).append("</b></td></tr>");
            PDF_HTML.append("<tr ><td class='right'>Print DTO :</td><td class='right'><b>").append(GENESIS.DTO.format(new Date())).append(" U: ").append(GENESIS.CURRENT_USERCODE).append("</b></td></tr>");
            PDF_HTML.append("</table></td></tr></table></td></tr>");
        }


        PDF_HTML.append("</thead>");
        //Table Data
        PDF_HTML.append("<tbody><tr><td><table class='bordered' style='width:100%'><thead class='border'><tr >" +
                "<th class='left bg-light-gray p-1'>Stock Code</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Description</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Units</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Qty</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Price</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>VAT</th>" +
                "<th class='font-size-9 right bg-light-gray p-1'>Total</th>" +
                "</tr></thead><tbody>");
        // mDet must be non-null; the loop is outside any try.
        for (STKGRVDETL mD : mDet) {
            String ST_CODE = mD.STOCKCODE;
            if (!mD.LINKCODE.isEmpty())
                ST_CODE = mD.LINKCODE;
            String DESC = mD.DESCRIPTION1;
            // Barcode and supplier code are added under the description with <br>, and a free
            // quantity above zero is added under the received quantity. Example: RECVQTY 10 and
            // RECVFREEQTY 2 put both formatted numbers in the Qty cell, the second marked FREE.
            if (!mD.BARCODE.isEmpty())
                DESC = DESC + "<br>Barcode: <b>" + mD.BARCODE + "</b>";
            if (!mD.SUPPCODE.isEmpty())
                DESC = DESC + "<br>Supplier Code: <b>" + mD.SUPPCODE + "</b>";
            String QTY = Utils.formatWeight(mD.RECVQTY);
            if (mD.RECVFREEQTY > 0)
                QTY = QTY + "<br>FREE: <b>" + Utils.formatWeight(mD.RECVFREEQTY) + "</b>";

            PDF_HTML.append("<tr ><td class='left p-1'>");
            PDF_HTML.append(ST_CODE).append("</td><td class='left p-1'>").append(DESC).append("</td><td class='left p-1'>").append(Utils.formatWeight(mD.UNITS)).append("</td><td class='left p-1'>").append(QTY).append("</td><td class='left p-1'>").append(Utils.format2Decimal(mD.RECVPRICE)).append("</td><td class='left p-1'>").append(Utils.format2Decimal(mD.RECVTAX)).append("</td><td class='right p-1'>").append(Utils.format2Decimal(mD.RECVTOTAL));
            PDF_HTML.append("</td></tr>");
        }
        PDF_HTML.append("</tbody></table></td></tr></tbody>");
        if (mhdr != null) {
            PDF_HTML.append("<tfoot><tr><td><table class='bordered' style='width:100%'><tfoot>");
            // Setting 943 equal to "Y" adds the sub-total and VAT rows before the total.
            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y"))
                PDF_HTML.append("<tr ><th class='left bg-light-gray p-1'>Sub-Total</th><th class='right p-1'>").append(Utils.format2Decimal(mhdr.GRVTOTALEXCL)).append("</th></tr><tr ><th class='left bg-light-gray  p-1'>V.A.T</th><th class='right  p-1'>").append(Utils.format2Decimal(mhdr.GRVTAX)).append("</th></tr>");
            PDF_HTML.append("<tr ><th class='left bg-light-gray p-1'>Total</th><th class='right p-1'>").append(Utils.format2Decimal(mhdr.GRVTOTALINCL)).append("</th></tr></tfoot></table></td></tr></tfoot>");
        }
        PDF_HTML.append("</table>");
        // The file name is TXTP, "_" and GRVNO, for example "STKRTD_123"; a non-empty path selects
        // the four-argument createPdfFromHtml_file overload.
        if (path != null && !path.isEmpty())
            return ReportUtils.createPdfFromHtml_file(context, Objects.requireNonNull(mhdr).TXTP + "_" + Objects.requireNonNull(mhdr).GRVNO, path, PDF_HTML.toString());
        else
            return ReportUtils.createPdfFromHtml_file(context, Objects.requireNonNull(mhdr).TXTP + "_" + Objects.requireNonNull(mhdr).GRVNO, PDF_HTML.toString());
    }

    /**
     * Writes a picking-slip PDF with the same page layout as GenerateGRV_PDF, but with ordered,
     * already picked and picked quantities per line and an empty table footer; the customer block
     * comes from a DEBMaster. A null header is tolerated while the HTML is built but not when
     * naming the file, which uses "PICK_" and the slip number.
     */
    public static File GeneratePICKSLIP_PDF(Context context, SysBranch mBranch, String path, DEBMaster mCust, ORDPickSlipHdr mhdr, List<ORDPickSlipDet> mDet) {
        StringBuilder PDF_HTML = new StringBuilder("<table style='width:100%'><thead><tr><td>");
        PDF_HTML.append(ReportUtils.Get_FILE_HEADER(mBranch, "ORDER PICKING", ""));
        PDF_HTML.append("</td></tr>");
        if (mhdr != null) {
            PDF_HTML.append("<tr><td><table style='width:100%'><tr ><td class='col-6  left  p-1'>");
            try {
                // The barcode text is "61" followed by the slip number passed through
                // FullSizeString with filler "0" and width 10.
                String PickSlipBC = "61" + Utils.FullSizeString(mhdr.PickSlipNo + "", "0", 10);
                PDF_HTML.append(ReportUtils.GenerateBarcode(PickSlipBC, 200, 50));
                PDF_HTML.append("<br/>");
            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
            if (mCust != null) {
                if (!mCust.Name.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.Name).append("</b><br/>");
                if (!mCust.Account.isEmpty())
                    PDF_HTML.append("Account: <b>").append(mCust.Account).append("</b><br/>");
                if (!mCust.BusAddress1.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress1).append("</b><br/>");
                if (!mCust.BusAddress2.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress2).append("</b><br/>");
                if (!mCust.BusAddress3.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusAddress3).append("</b><br/>");
                if (!mCust.BusPostCode.isEmpty())
                    PDF_HTML.append("<b>").append(mCust.BusPostCode).append("</b><br/>");
                if (!mCust.Telephone.isEmpty())
                    PDF_HTML.append("Telephone: <b>").append(mCust.Telephone).append("</b><br/>");
                if (!mCust.Fax.isEmpty())
                    PDF_HTML.append("Fax: <b>").append(mCust.Fax).append("</b><br/>");
                if (!mCust.Email.isEmpty())
                    PDF_HTML.append("Email: <b>").append(mCust.Email).append("</b><br/>");
                if (!mCust.CORegNo.isEmpty())
                    PDF_HTML.append("Reg No: <b>").append(mCust.CORegNo).append("</b><br/>");
                if (!mCust.VATNumber.isEmpty())
                    PDF_HTML.append("VAT Number: <b>").append(mCust.VATNumber).append("</b><br/>");
            }
            PDF_HTML.append("</td>");
            PDF_HTML.append("<td class='col-6 right p-1'><table class='bordered' style='width:100%'><tr ><td class='right'>Slip No. :</td><td class='right'><b>").append(mhdr.PickSlipNo).append("</b></td></tr>");
            if (!mhdr.DocNo.isEmpty())
                PDF_HTML.append("<tr ><td class='right'>Invoice No. :</td><td class='right'><b>").append(mhdr.DocNo).append("</b></td></tr>");
            // The created date and time are printed unconditionally, even when empty.
            PDF_HTML.append("<tr ><td class='right'>Created :</td><td class='right'><b>").append(mhdr.CreateDate).append(" ").append(mhdr.CreateTime).append("</b></td></tr>");
            PDF_HTML.append("<tr ><td class='right'>Print DTO :</td><td class='right'><b>").append(GENESIS.DTO.format(new Date())).append(" U: ").append(GENESIS.CURRENT_USERCODE).append("</b></td></tr>");
            PDF_HTML.append("</table></td></tr></table></td></tr>");
        }


        PDF_HTML.append("</thead>");
        //Table Data
        PDF_HTML.append("<tbody><tr><td><table class='bordered' style='width:100%'><thead class='border'><tr >" +
                "<th class='left bg-light-gray p-1'>Stock Code</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Description</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Units</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Order Qty.</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Already Picked</th>" +
                "<th class='font-size-9 left bg-light-gray p-1'>Picked Qty</th>" +
                "</tr></thead><tbody>");
        // Rows show units, ordered, already picked and picked quantities, all through
        // formatWeight; LinkCode replaces StockCode when set.
        for (ORDPickSlipDet mD : mDet) {
            String ST_CODE = mD.StockCode;
            if (!mD.LinkCode.isEmpty())
                ST_CODE = mD.LinkCode;
            String DESC = mD.Description1;
            String QTY = Utils.formatWeight(mD.OrdQty);


            PDF_HTML.append("<tr ><td class='left p-1'>");
            PDF_HTML.append(ST_CODE).append("</td><td class='left p-1'>").append(DESC).append("</td><td class='left p-1'>").append(Utils.formatWeight(mD.Unit)).append("</td><td class='left p-1'>").append(QTY).append("</td><td class='left p-1'>").append(Utils.formatWeight(mD.AlreadyPicked)).append("</td><td class='left p-1'>").append(Utils.formatWeight(mD.PickQty));
            PDF_HTML.append("</td></tr>");
        }
        PDF_HTML.append("</tbody></table></td></tr></tbody>");
        if (mhdr != null) {
            PDF_HTML.append("<tfoot><tr><td></td></tr></tfoot>");
        }
        PDF_HTML.append("</table>");
        if (path != null && !path.isEmpty())
            return ReportUtils.createPdfFromHtml_file(context, "PICK_" + Objects.requireNonNull(mhdr).PickSlipNo, path, PDF_HTML.toString());
        else
            return ReportUtils.createPdfFromHtml_file(context, "PICK_" + Objects.requireNonNull(mhdr).PickSlipNo, PDF_HTML.toString());
    }

    /**
     * Builds an HTML document for a parked sale and converts it into a PDF file.
     */
    public static File GenerateParkSales_PDF(Context context, SysBranch branch, String print_additionalSpace, POSTillMaster posTillMaster, DEBMaster deb, SysSalesRep rep, DOCHeader docHeader, List<DOCDetails> itemsData) {
        // docHeader is read outside any try (document number, totals and file name), so it must
        // not be null; deb, rep and posTillMaster are optional and each falls back to fields of
        // docHeader.
        StringBuilder sb = new StringBuilder();
        sb.append("<table style='width:100%'><thead>");
        sb.append("<tr><td>");
        sb.append(ReportUtils.Get_FILE_HEADER(branch, "PARK SALE", ""));
        sb.append("</td></tr>");
        sb.append("<tr>");
        sb.append("<td>");

        ///////DOC HEADER DETAILS/////

        sb.append("<table style='width:100%'>");
        sb.append("<tr >");

        ///////Customer DETAILS/////

        sb.append("<td class='col-6  left  p-1'>");
        try {
            // A failed barcode leaves the rest of the customer block in place.
            sb.append(ReportUtils.GenerateBarcode("61" + Utils.FullSizeString(docHeader.DocNo, "0", 10), 200, 50));
            sb.append("<br/>");
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // Customer details come from the DEBMaster when given, otherwise from the document
        // header's own name, account, address and contact fields, which include a fourth address
        // line but no email.
        if (deb != null) {
            if (!deb.Name.isEmpty()) {
                sb.append("<b>");
                sb.append(deb.Name);
                sb.append("</b><br/>");
            }
            if (!deb.Account.isEmpty()) {
                sb.append("Account: ");
                sb.append("<b>");
                sb.append(deb.Account);
                sb.append("</b><br/>");
            }
            if (!deb.BusAddress1.isEmpty()) {
                sb.append("<b>");
                sb.append(deb.BusAddress1);
                sb.append("</b><br/>");
            }
            if (!deb.BusAddress2.isEmpty()) {
                sb.append("<b>");
                sb.append(deb.BusAddress2);
                sb.append("</b><br/>");
            }
            if (!deb.BusAddress3.isEmpty()) {
                sb.append("<b>");
                sb.append(deb.BusAddress3);
                sb.append("</b><br/>");
            }
            if (!deb.BusPostCode.isEmpty()) {
                sb.append("<b>");
                sb.append(deb.BusPostCode);
                sb.append("</b><br/>");
            }
            if (!deb.Telephone.isEmpty()) {
                sb.append("Telephone: ");
                sb.append("<b>");
                sb.append(deb.Telephone);
                sb.append("</b><br/>");
            }
            if (!deb.Fax.isEmpty()) {
                sb.append("Fax: ");
                sb.append("<b>");
                sb.append(deb.Fax);
                sb.append("</b><br/>");
            }
            if (!deb.Email.isEmpty()) {
                sb.append("Email: ");
                sb.append("<b>");
                sb.append(deb.Email);
                sb.append("</b><br/>");
            }
            if (!deb.CORegNo.isEmpty()) {
                sb.append("Reg No: ");
                sb.append("<b>");
                sb.append(deb.CORegNo);
                sb.append("</b><br/>");
            }
            if (!deb.VATNumber.isEmpty()) {
                sb.append("VAT Number: ");
                sb.append("<b>");
                sb.append(deb.VATNumber);
                sb.append("</b><br/>");
            }
        } else {
            if (!docHeader.Name.isEmpty()) {
                sb.append("<b>");
                sb.append(docHeader.Name);
                sb.append("</b><br/>");
            }
            if (!docHeader.Account.isEmpty()) {
                sb.append("Account: ");
                sb.append("<b>");
                sb.append(docHeader.Account);
                sb.append("</b><br/>");
            }
            if (!docHeader.Address1.isEmpty()) {
                sb.append("<b>");
                sb.append(docHeader.Address1);
                sb.append("</b><br/>");
            }
            if (!docHeader.Address2.isEmpty()) {
                sb.append("<b>");
                sb.append(docHeader.Address2);
                sb.append("</b><br/>");
            }
            if (!docHeader.Address3.isEmpty()) {
                sb.append("<b>");
                sb.append(docHeader.Address3);
                sb.append("</b><br/>");
            }
            if (!docHeader.Address4.isEmpty()) {
                sb.append("<b>");
                sb.append(docHeader.Address4);
                sb.append("</b><br/>");
            }
            if (!docHeader.Telephone.isEmpty()) {
                sb.append("Telephone: ");
                sb.append("<b>");
                sb.append(docHeader.Telephone);
                sb.append("</b><br/>");
            }
            if (!docHeader.Fax.isEmpty()) {
                sb.append("Fax: ");
                sb.append("<b>");
                sb.append(docHeader.Fax);
                sb.append("</b><br/>");
            }
            if (!docHeader.RegNo.isEmpty()) {
                sb.append("Reg No: ");
                sb.append("<b>");
                sb.append(docHeader.RegNo);
                sb.append("</b><br/>");
            }
            if (!docHeader.VATNumber.isEmpty()) {
                sb.append("VAT Number: ");
                sb.append("<b>");
                sb.append(docHeader.VATNumber);
                sb.append("</b><br/>");
            }
        }

        sb.append("</td><td class='col-6 right p-1'>");

        sb.append("<table class='bordered' style='width:100%'>");
        sb.append("<tr ><td class='right'>Document No. :</td><td class='right'><b>");
        sb.append(docHeader.DocNo);
        sb.append("</b></td></tr>");

        // A non-empty TillNo prints a "Till No." row here and, when posTillMaster is null, a
        // second "Till" row below with the same number.
        if (!docHeader.TillNo.isEmpty()) {
            sb.append("<tr ><td class='right'>Till No. :</td><td class='right'><b>");
            sb.append(docHeader.TillNo);
            sb.append("</b></td></tr>");
        }

        // A SysSalesRep object wins over the header's SalesRep text and prints "code [name]".
        if (rep != null) {
            sb.append("<tr ><td class='right'>Rep :</td><td class='right'><b>");
            sb.append(rep.RepCode);
            sb.append(" [");
            sb.append(rep.RepName);
            sb.append("]</b></td></tr>");
        } else if (!docHeader.SalesRep.isEmpty()) {
            sb.append("<tr ><td class='right'>Rep :</td><td class='right'><b>");
            sb.append(docHeader.SalesRep);
            sb.append("</b></td></tr>");
        }

        if (posTillMaster != null) {
            sb.append("<tr ><td class='right'>Till :</td><td class='right'><b>");
            sb.append(posTillMaster.TILLNO);
            sb.append(" [");
            sb.append(posTillMaster.NAME);
            sb.append("]</b></td></tr>");
        } else if (!docHeader.TillNo.isEmpty()) {
            sb.append("<tr ><td class='right'>Till :</td><td class='right'><b>");
            sb.append(docHeader.TillNo);
            sb.append("</b></td></tr>");
        }

        // The cash-up row appears only for positive numbers.
        if (docHeader.CashUpnumber > 0) {
            sb.append("<tr ><td class='right'>Cash-Np Number :</td><td class='right'><b>");
            sb.append(docHeader.CashUpnumber);
            sb.append("</b></td></tr>");
        }

        if (!docHeader.Reference.isEmpty()) {
            sb.append("<tr ><td class='right'>Reference :</td><td class='right'><b>");
            sb.append(docHeader.Reference);
            sb.append("</b></td></tr>");
        }

        if (!docHeader.Details.isEmpty()) {
            sb.append("<tr ><td class='right'>Details :</td><td class='right'><b>");
            sb.append(docHeader.Details);
            sb.append("</b></td></tr>");
        }

        sb.append("<tr ><td class='right'>Date :</td><td class='right'><b>");
        sb.append(docHeader.TranDate);
        sb.append("</b></td></tr>");

        sb.append("<tr ><td class='right'>Print DTO :</td><td class='right'><b>");
        sb.append(GENESIS.DTO.format(new Date()));
        sb.append(" U: ");
        sb.append(GENESIS.CURRENT_USERCODE);
        sb.append("</b></td></tr>");

        sb.append("</table>");

        sb.append("</td>");
        sb.append("</tr>");
        sb.append("</table>");
        ///////END DOC HEADER DETAILS/////

        sb.append("</td>");
        sb.append("</tr>");

        sb.append("</thead><tbody><tr><td>");
        sb.append("<table class='bordered' style='width:100%'>");
        sb.append("<thead class='border'><tr ><th class='left bg-light-gray p-1'>Stock Code</th><th class='font-size-9 left bg-light-gray p-1'>Description</th><th class='font-size-9 left bg-light-gray p-1'>Units</th><th class='font-size-9 left bg-light-gray p-1'>Qty</th><th class='font-size-9 left bg-light-gray p-1'>Price</th><th class='font-size-9 left bg-light-gray p-1'>VAT</th><th class='font-size-9 right bg-light-gray p-1'>Total</th></tr></thead>");

        sb.append("<tbody>");
        for (DOCDetails i : itemsData) {
            String code = i.StockCode;
            if (!i.LinkCode.isEmpty()) {
                code = i.LinkCode;
            }
            String descr = i.Description1;
            if (!i.BarCode.isEmpty()) {
                descr = descr + "<br>Barcode: <b>" + i.BarCode + "</b>";
            }
            sb.append("<tr >");
            sb.append("<td class='left p-1'>");
            sb.append(code);
            sb.append("</td>");
            sb.append("<td class='left p-1'>");
            sb.append(descr);
            sb.append("</td>");
            sb.append("<td class='left p-1'>");
            sb.append(Utils.formatWeight(i.Units));
            sb.append("</td><td class='left p-1'>");
            sb.append(Utils.formatWeight(i.Quantity));
            sb.append("</td>");
            // VATIndicator "E" in any case prints the exclusive price and line total; any other
            // value prints Price and LineTotal. LineVAT is shown either way.
            if (docHeader.VATIndicator.equalsIgnoreCase("E")) {
                sb.append("<td class='left p-1'>");
                sb.append(Utils.format2Decimal(i.PriceExcl));
                sb.append("</td><td class='left p-1'>");
                sb.append(Utils.format2Decimal(i.LineVAT));
                sb.append("</td><td class='right p-1'>");
                sb.append(Utils.format2Decimal(i.LineTotalExcl));
                sb.append("</td>");
            } else {
                sb.append("<td class='left p-1'>");
                sb.append(Utils.format2Decimal(i.Price));
                sb.append("</td><td class='left p-1'>");
                sb.append(Utils.format2Decimal(i.LineVAT));
                sb.append("</td><td class='right p-1'>");
                sb.append(Utils.format2Decimal(i.LineTotal));
                sb.append("</td>");
            }
            sb.append("</tr>");

            // Line notes get their own row spanning six columns under the item row.
            if (!i.LineNotes.isEmpty()) {
                sb.append("<tr >");
                sb.append("<td class='left p-1' colspan='6'>");
                sb.append(i.LineNotes);
                sb.append("</td>");
                sb.append("</tr>");
            }
        }
        sb.append("</tbody></table>");
        sb.append("</td></tr>");
        sb.append("</tbody>");

        sb.append("<tfoot><tr><td>");
        sb.append("<table class='bordered' style='width:100%'>");
        sb.append("<tfoot>");
        // Setting 943 equal to "Y" adds the sub-total and VAT rows.
        if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")) {
            sb.append("<tr ><th class='left bg-light-gray p-1'>Sub-Total</th><th class='right p-1'>");
            sb.append(Utils.format2Decimal(docHeader.TotalExcl));
            sb.append("</th></tr>");

            sb.append("<tr ><th class='left bg-light-gray  p-1'>V.A.T</th><th class='right  p-1'>");
            sb.append(Utils.format2Decimal(docHeader.TotalVAT));
            sb.append("</th></tr>");
        }

        sb.append("<tr ><th class='left bg-light-gray p-1'>Total</th><th class='right p-1'>");
        sb.append(Utils.format2Decimal(docHeader.TotalIncl));
        sb.append("</th></tr>");
        sb.append("</tfoot>");
        sb.append("</table>");
        sb.append("</td></tr></tfoot>");

        sb.append("</table>");
        // A non-empty print_additionalSpace goes to the four-argument createPdfFromHtml_file
        // overload, in the same position as the path or css arguments of the other generators.
        if (print_additionalSpace != null && !print_additionalSpace.isEmpty()) {
            return ReportUtils.createPdfFromHtml_file(context, docHeader.TXTP + "_" + docHeader.DocNo, print_additionalSpace, sb.toString());
        } else
            return ReportUtils.createPdfFromHtml_file(context, docHeader.TXTP + "_" + docHeader.DocNo, sb.toString());

    }

    /**
     * Writes a sales or account document as a PDF. The heading comes from TXTP, the customer block
     * mixes CurrentCust's name and email with the header's account, delivery address and contact
     * fields, and the payment types DEBPMX and DEBPMT get no item table and only an Amount footer.
     */
    public static File GenerateDocheader_PDF(Context context, SysBranch sysBranch, String css, POSTillMaster tillMaster, DEBMaster CurrentCust, SysSalesRep currentrep, DOCHeader DOCH, List<DOCDetails> docds) {
        StringBuilder html = new StringBuilder();
        try {
            String Header = "";
            // Title rules: POSCSH, POSASL, DEBPMX and DEBPMT give INVOICE, or TAX INVOICE when the
            // branch has a non-empty VAT number; DEBSOR gives Order, DEBQOT Quotation, anything
            // else Receipt. DEBPMR, POSCSR and POSART then get a credit-note title, with TAX when
            // the branch has a VAT number.
            if (DOCH.TXTP.equalsIgnoreCase("POSCSH") || DOCH.TXTP.equalsIgnoreCase("POSASL") || DOCH.TXTP.equalsIgnoreCase("DEBPMX") || DOCH.TXTP.equalsIgnoreCase("DEBPMT")) {
                Header = "INVOICE";
                if (sysBranch != null && sysBranch.BRVATNo != null && !sysBranch.BRVATNo.isEmpty()) {
                    Header = "TAX INVOICE";
                }
            } else if (DOCH.TXTP.equalsIgnoreCase("DEBSOR")) {
                Header = "Order";
            } else if (DOCH.TXTP.equalsIgnoreCase("DEBQOT")) {
                Header = "Quotation";
            } else {
                Header = "Receipt";
            }
            if (DOCH.TXTP.equalsIgnoreCase("DEBPMR") || DOCH.TXTP.equalsIgnoreCase("POSCSR") || DOCH.TXTP.equalsIgnoreCase("POSART")) {
                Header = "*CREDIT-NOTE*";
                if (sysBranch != null && sysBranch.BRVATNo != null && !sysBranch.BRVATNo.isEmpty()) {
                    Header = "*TAX CREDIT-NOTE*";
                }
            }
            html.append("<table style='width:100%;height:100%'>");
            html.append("<thead>");
            html.append("<tr>");
                html.append("<td>");
                html.append(ReportUtils.Get_FILE_HEADER(sysBranch,Header,""));
                html.append("</td>");
            html.append("</tr>");
            html.append("<tr>");
                html.append("<td>");
                //region DOC INFORMATION
                html.append("<table style='width:100%'>");
                    html.append("<tr >");
                    html.append("<td class='col-6  left  p-1'>");
                    try {
                        // The int 61 joined to a String is string concatenation, so the text is
                        // the same as with "61".
                        html.append(ReportUtils.GenerateBarcode(61 + Utils.FullSizeString(DOCH.DocNo,"0",10), 200, 50));
                        html.append("<br/>");
                    } catch (Exception ex) {
                        ex.fillInStackTrace();
                    }
                    // Name and email come only from CurrentCust and are null-checked; the other
                    // customer fields come from DOCH.
                    if (CurrentCust != null && CurrentCust.Name != null && !CurrentCust.Name.isEmpty()) {
                        html.append("<b>");
                        html.append(CurrentCust.Name);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.Account.isEmpty()) {
                        html.append("Account: <b>");
                        html.append(DOCH.Account);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.DeliveryAddress1.isEmpty()) {
                        html.append("<b>");
                        html.append(DOCH.DeliveryAddress1);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.DeliveryAddress2.isEmpty()) {
                        html.append("<b>");
                        html.append(DOCH.DeliveryAddress2);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.DeliveryAddress3.isEmpty()) {
                        html.append("<b>");
                        html.append(DOCH.DeliveryAddress3);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.DeliveryAddress4.isEmpty()) {
                        html.append("<b>");
                        html.append(DOCH.DeliveryAddress4);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.Telephone.isEmpty()) {
                        html.append("Telephone: <b>");
                        html.append(DOCH.Telephone);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.Fax.isEmpty()) {
                        html.append("Fax: <b>");
                        html.append(DOCH.Fax);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (CurrentCust != null && CurrentCust.Email != null && !CurrentCust.Email.isEmpty()) {
                        html.append("Email: <b>");
                        html.append(CurrentCust.Email);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.RegNo.isEmpty()) {
                        html.append("Reg No: <b>");
                        html.append(DOCH.RegNo);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    if (!DOCH.VATNumber.isEmpty()) {
                        html.append("VAT Number: <b>");
                        html.append(DOCH.VATNumber);
                        html.append("</b>");
                        html.append("<br/>");
                    }
                    html.append("</td>");
                    html.append("<td class='col-6 right p-1'>");
                    html.append("<table class='bordered' style='width:100%'>");
                        html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>");
                        html.append("Document No.");
                        html.append(" :</td><td class='font-size-9 right p-1 col-7'><b>");
                        html.append(DOCH.DocNo);
                        html.append("</b></td></tr>");
                        // Each optional row appears only when its source is set; rep and till
                        // prefer the passed objects over DOCH's text fields.
                        if (!DOCH.Details.isEmpty()) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Details :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.Details);
                            html.append("</b></td></tr>");
                        }
                        if (currentrep != null) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Rep :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(currentrep.RepCode);
                            html.append(" [");
                            html.append(currentrep.RepName);
                            html.append("]");
                            html.append("</b></td></tr>");
                        } else if (!DOCH.SalesRep.isEmpty()) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Rep :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.SalesRep);
                            html.append("</b></td></tr>");
                        }
                        if (tillMaster != null) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Till :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(tillMaster.TILLNO);
                            html.append(" [");
                            html.append(tillMaster.NAME);
                            html.append("]");
                            html.append("</b></td></tr>");
                        } else if (!DOCH.TillNo.isEmpty()) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Till :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.TillNo);
                            html.append("</b></td></tr>");
                        }
                        // The cash-up row appears only for positive numbers.
                        if (DOCH.CashUpnumber > 0) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Cash-Up Number :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.CashUpnumber);
                            html.append("</b></td></tr>");
                        }
                        if (!DOCH.Reference.isEmpty()) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Reference :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.Reference);
                            html.append("</b></td></tr>");
                        }
                        if (!DOCH.DeliveryDate.isEmpty()) {
                            html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Delivery Date :</td><td class='font-size-9 right p-1 col-7'><b>");
                            html.append(DOCH.DeliveryDate);
                            html.append("</b></td></tr>");
                        }

                        html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Time :</td><td class='font-size-9 right p-1 col-7'><b>");
                        html.append(DOCH.TranDate);
                        html.append(" ");
                        html.append(DOCH.TranTime);
                        html.append("</b></td></tr>");
                        html.append("<tr ><td class='font-size-9 right bg-light-gray p-1 col-5'>Print DTO :</td><td class='font-size-9 right p-1 col-7'><b>");
                        html.append(GENESIS.DTO.format(new Date()));
                        html.append(" U: ");
                        html.append(GENESIS.CURRENT_USERCODE);
                        html.append("</b></td></tr>");
                    html.append("</table>");
                    html.append("</td>");
                    html.append("</tr>");
                html.append("</table>");
                //endregion
                html.append("</td>");
            html.append("</tr>");
            html.append("</thead>");

            // DEBPMX and DEBPMT skip the item table entirely.
            if (!DOCH.TXTP.equalsIgnoreCase("DEBPMX") && !DOCH.TXTP.equalsIgnoreCase("DEBPMT")) {

                html.append("<tbody>");
                //region DETAILS
                html.append("<tr>");
                html.append("<td>");
                    html.append("<table class='bordered' style='width:100%'>");
                    html.append("<thead class='border'>");
                        html.append("<tr >");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>Stock Code</th>");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>Description</th>");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>Units</th>");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>Qty</th>");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>Price</th>");
                        html.append("<th class='font-size-9 left bg-light-gray p-1'>VAT</th>");
                        html.append("<th class='font-size-9 right bg-light-gray p-1'>Total</th>");

                        html.append("</tr>");
                    html.append("</thead>");
                    html.append("<tbody>");
                    for (DOCDetails d: docds) {
                        String _stockcode = d.StockCode;
                        if (!d.LinkCode.isEmpty()) {
                            _stockcode = d.LinkCode;
                        }
                        String _description = d.Description1;
                        if (!d.BarCode.isEmpty()) {
                            _description = _description + "<br>Barcode: <b>" + d.BarCode + "</b>";
                        }
                        html.append("<tr >");
                        html.append("<td class='left p-1'>");
                        html.append(_stockcode);
                        html.append("</td>");
                        html.append("<td class='left p-1'>");
                        html.append(_description);
                        html.append("</td>");
                        html.append("<td class='left p-1'>");
                        html.append(Utils.formatWeight(d.Units));
                        html.append("</td>");
                        html.append("<td class='left p-1'>");
                        html.append(Utils.formatWeight(d.Quantity));
                        html.append("</td>");
                        // Prices follow VATIndicator as in GenerateParkSales_PDF: exclusive
                        // figures for "E", inclusive ones otherwise.
                        if (DOCH.VATIndicator.equalsIgnoreCase("E")) {
                            html.append("<td class='left p-1'>");
                            html.append(Utils.format2Decimal(d.PriceExcl));
                            html.append("</td>");
                            html.append("<td class='left p-1'>");
                            html.append(Utils.format2Decimal(d.LineVAT));
                            html.append("</td>");
                            html.append("<td class='right p-1'>");
                            html.append(Utils.format2Decimal(d.LineTotalExcl));
                            html.append("</td>");
                        } else {
                            html.append("<td class='left p-1'>");
                            html.append(Utils.format2Decimal(d.Price));
                            html.append("</td>");
                            html.append("<td class='left p-1'>");
                            html.append(Utils.format2Decimal(d.LineVAT));
                            html.append("</td>");
                            html.append("<td class='right p-1'>");
                            html.append(Utils.format2Decimal(d.LineTotal));
                            html.append("</td>");
                        }
                        html.append("</tr>");
                        if (!d.LineNotes.isEmpty()) {
                            html.append("<tr >");
                            html.append("<td class='left p-1' colspan='6'>");
                            html.append(d.LineNotes);
                            html.append("</td>");
                            html.append("</tr>");
                        }
                    }
                    html.append("</tbody>");
                    html.append("</table>");
                html.append("</td>");
                html.append("</tr>");
                //endregion
                html.append("</tbody>");
            }

            html.append("<tfoot>");
            html.append("<tr>");
                html.append("<td>");
                html.append("<table style='width:100%'>");
                    html.append("<tr >");
                    html.append("<td  class='col-6'>");
                    html.append("</td>");
                    html.append("<td  class='col-6'>");
                    html.append("<table class='bordered' style='width:100%'>");
                    //region TOTALS
                        html.append("<tfoot>");
                        // The footer repeats the payment-type check: payments show a single Amount
                        // row of TotalIncl, other types show the total, plus sub-total and VAT
                        // under setting 943.
                        if (!DOCH.TXTP.equalsIgnoreCase("DEBPMX") && !DOCH.TXTP.equalsIgnoreCase("DEBPMT")) {
                            if(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")){
                                html.append("<tr >");
                                html.append("<th class='left bg-light-gray p-1 col-5'>Sub-Total</th>");
                                html.append("<th class='right p-1 col-7'>");
                                html.append(Utils.format2Decimal(DOCH.TotalExcl));
                                html.append("</th>");
                                html.append("</tr>");
                                html.append("<tr >");
                                html.append("<th class='left bg-light-gray  p-1 col-5'>V.A.T</th>");
                                html.append("<th class='right  p-1 col-7'>");
                                html.append(Utils.format2Decimal(DOCH.TotalVAT));
                                html.append("</th>");
                                html.append("</tr>");
                            }
                            html.append("<tr >");
                            html.append("<th class='left bg-light-gray p-1 col-5'>Total</th>");
                            html.append("<th class='right p-1 col-7'>");
                            html.append(Utils.format2Decimal(DOCH.TotalIncl));
                            html.append("</th>");
                            html.append("</tr>");
                        } else {
                            html.append("<tr >");
                            html.append("<th class='left bg-light-gray p-1 col-5'>Amount</th>");
                            html.append("<th class='right p-1 col-7'>");
                            html.append(Utils.format2Decimal(DOCH.TotalIncl));
                            html.append("</th>");
                            html.append("</tr>");
                        }
                        html.append("</tfoot>");
                    //endregion
                    html.append("</table>");
                    html.append("</td>");
                    html.append("</tr>");
                html.append("</table>");
                html.append("</td>");
            html.append("</tr>");
            html.append("</tfoot>");

            html.append("</table>");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        // A non-empty css selects the four-argument overload; the file name is TXTP, "_" and
        // DocNo.
        if (css != null && !css.isEmpty()) {
            return ReportUtils.createPdfFromHtml_file(context,DOCH.TXTP + "_" + DOCH.DocNo,css,html.toString());
        }else {
            return ReportUtils.createPdfFromHtml_file(context,DOCH.TXTP + "_" + DOCH.DocNo,html.toString());
        }
    }

    /**
     * Writes a stock-document PDF with per-line adjustment details and a summary of additions,
     * subtractions and nett adjustment, applying the same AdjustType rules as STKDOC_Slip. docH
     * and stkDDets must be non-null; only the barcode step is guarded.
     */
    public static File GenerateSTKDOC_PDF(Context context, SysBranch sysBranch, String css, STKDocHdr docH, List<STKDocDet> stkDDets) {
        StringBuilder html = new StringBuilder();
        // Titles map from TxTp as in STKDOC_Slip, with "STOCK DOCUMENT" kept for any other type.
        String Header = "STOCK DOCUMENT";
        if (docH.TxTp.equalsIgnoreCase("STKADJ")) {
            Header = "STOCK ADJUSTMENT";
        } else if (docH.TxTp.equalsIgnoreCase("STKIBI") || docH.TxTp.equalsIgnoreCase("STKIBO")) {
            Header = "IBT";
        } else if (docH.TxTp.equalsIgnoreCase("STKWHT")) {
            Header = "WAREHOUSE TRANSFER";
        }
        html.append("<table style='width:100%'>");
        html.append("<thead>");
        html.append("<tr>");
        html.append("<td>");
        html.append(ReportUtils.Get_FILE_HEADER(sysBranch,Header,""));
        html.append("</td>");
        html.append("</tr>");
        html.append("<tr>");
        html.append("<td>");
        //region DOC INFORMATION
        html.append("<table style='width:100%'>");
        html.append("<tr >");
        html.append("<td class='col-6  left  p-1'>");
        try {
            // ""+docH.DocNo turns the numeric number into text before padding, and 61 joined to
            // that String concatenates.
            html.append(ReportUtils.GenerateBarcode(61 + Utils.FullSizeString(""+docH.DocNo,"0",10), 200, 50));
            html.append("<br/>");
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }
        html.append("</td>");
        html.append("<td class='col-6 right p-1'>");
        html.append("<table class='bordered' style='width:100%'>");
        html.append("<tr ><td class='right'>Document No. :</td><td class='right'><b>");
        html.append(docH.DocNo);
        html.append("</b></td></tr>");
        // Warehouse rows print "branch/warehouse" from the From and To fields, each only when its
        // warehouse is set.
        if (!docH.FromWH.isEmpty()) {
            html.append("<tr ><td class='right'>From WH. :</td><td class='right'><b>");
            html.append(docH.FromBranch);
            html.append("/");
            html.append(docH.FromWH);
            html.append("</b></td></tr>");
        }
        if (!docH.ToWH.isEmpty()) {
            html.append("<tr ><td class='right'>To WH. :</td><td class='right'><b>");
            html.append(docH.ToBranch);
            html.append("/");
            html.append(docH.ToWH);
            html.append("</b></td></tr>");
        }
        if (!docH.Reference.isEmpty()) {
            html.append("<tr ><td class='right'>Reference :</td><td class='right'><b>");
            html.append(docH.Reference);
            html.append("</b></td></tr>");
        }
        if (!docH.Details.isEmpty()) {
            html.append("<tr ><td class='right'>Details :</td><td class='right'><b>");
            html.append(docH.Details);
            html.append("</b></td></tr>");
        }
        html.append("<tr ><td class='right'>Date :</td><td class='right'><b>");
        html.append(docH.TranDate);
        html.append("</b></td></tr>");
        html.append("<tr ><td class='right'>Print DTO :</td><td class='right'><b>");
        html.append(GENESIS.DTO.format(new Date()));
        html.append(" U: ");
        html.append(GENESIS.CURRENT_USERCODE);
        html.append("</b></td></tr>");
        html.append("</table>");
        html.append("</td>");
        html.append("</tr>");
        html.append("</table>");
        //endregion
        html.append("</td>");
        html.append("</tr>");
        html.append("</thead>");
        html.append("<tbody>");
        //region DETAILS
        html.append("<tr>");
        html.append("<td>");
        html.append("<table class='bordered' style='width:100%'>");
        html.append("<thead class='border'>");
        html.append("<tr >");
        html.append("<th class='left bg-light-gray p-1'>Stock Code</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Description</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Units</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Adjustment</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Captured Qty.</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Quantity</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>Before Onhand</th>");
        html.append("<th class='font-size-9 right bg-light-gray p-1'>After Onhand</th>");
        html.append("</tr>");
        html.append("</thead>");
        html.append("<tbody>");
        double add_total = 0.0;
        double add_total_excl = 0.0;
        double minus_total = 0.0;
        double minus_total_excl = 0.0;
        double Unchanged_total = 0.0;
        double Unchanged_total_excl = 0.0;
        for (STKDocDet d: stkDDets) {
            String _stockcode = d.StockCode;
            if (!d.LinkCode.isEmpty()) {
                _stockcode = d.LinkCode;
            }
            String _description = d.Description1;
            if (!d.BarCode.isEmpty()) {
                _description = _description + "<br>Barcode: <b>" + d.BarCode + "</b>";
            }
            double qty_onhand_after = d.Onhand;
            String AdjustType = d.AdjustType;
            String adjustLabel = "Unchanged";
            // A null AdjustType throws from the String switch. An unknown type keeps the Unchanged
            // label and the before figure and adds to no total.
            switch (AdjustType) {
                case "A":
                    add_total += d.Quantity;
                    add_total_excl += d.TotalExcl;
                    // Add: example Onhand 10 and Quantity 3 give 13 after.
                    qty_onhand_after = d.Onhand + d.Quantity;
                    adjustLabel = "Add to Onhand";
                    break;
                case "S":
                    minus_total += d.Quantity;
                    minus_total_excl += d.TotalExcl;
                    qty_onhand_after = d.Onhand - d.Quantity;
                    adjustLabel = "Subtract from Onhand";
                    break;
                case "R": {
                    // Replace counts as a subtraction when the old on-hand is above the captured
                    // figure, else as an addition; after equals the captured quantity.
                    if (d.Onhand > d.CaptureQty) {
                        minus_total += d.Quantity;
                        minus_total_excl += d.TotalExcl;
                    } else {
                        add_total += d.Quantity;
                        add_total_excl += d.TotalExcl;
                    }
                    qty_onhand_after = d.CaptureQty;
                    adjustLabel = "Replace Onhand";
                    break;
                }
                case "U":
                    Unchanged_total += d.Quantity;
                    Unchanged_total_excl += d.TotalExcl;
                    qty_onhand_after = d.Onhand;
                    adjustLabel = "Unchanged";
                    break;
            }
            html.append("<tr >");
            html.append("<td class='left p-1'>");
            html.append(_stockcode);
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(_description);
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(Utils.formatWeight(d.Units));
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(adjustLabel);
            html.append("</td>");
            html.append("<td class='left p-1'>");
            // Captured, quantity and on-hand figures here use format2Decimal, while the slip
            // version uses formatWeight.
            html.append(Utils.format2Decimal(d.CaptureQty));
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(Utils.format2Decimal(d.Quantity));
            html.append("</td>");
            html.append("<td class='left p-1'>");
            html.append(Utils.format2Decimal(d.Onhand));
            html.append("</td>");
            html.append("<td class='right p-1'>");
            html.append(Utils.format2Decimal(qty_onhand_after));
            html.append("</td>");
            html.append("</tr>");
        }
        html.append("</tbody>");
        html.append("</table>");
        html.append("</td>");
        html.append("</tr>");
        html.append("</tbody>");
        //endregion
        html.append("<tfoot>");
        html.append("<tr>");
        html.append("<td>");
        html.append("<table class='bordered' style='width:100%'>");
        html.append("<thead class='border'>");
        html.append("<tr >");
        html.append("<th class='left bg-light-gray p-1'>" + "SUMMARY" + "</th>");
        html.append("<th class='font-size-9 left bg-light-gray p-1'>" + "QTY" + "</th>");
        html.append("<th class='font-size-9 right bg-light-gray p-1'>" + "VALUE" + "</th>");
        html.append("</tr>");
        html.append("</thead>");
        html.append("<tfoot>");
        html.append("<tr >");
        html.append("<th class='left bg-light-gray p-1'>" + "ADD" + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(add_total) + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(add_total_excl) + "</th>");
        html.append("</tr>");
        html.append("<tr >");
        html.append("<th class='left bg-light-gray p-1'>" + "MINUS" + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(minus_total) + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(minus_total_excl) + "</th>");
        html.append("</tr>");
        html.append("<tr >");
        html.append("<th class='left bg-light-gray p-1'>" + "NETT ADJUSTMENT" + "</th>");
        // Nett equals unchanged plus add minus minus, e.g. 2 + 5 - 3 = 4; the leading 0.0 does not
        // change the sum.
        html.append("<th class='right p-1'>" + Utils.format2Decimal(0.0 + Unchanged_total + add_total - minus_total) + "</th>");
        html.append("<th class='right p-1'>" + Utils.format2Decimal(0.0 + Unchanged_total_excl + add_total_excl - minus_total_excl) + "</th>");
        html.append("</tr>");
        html.append("</tfoot>");
        html.append("</table>");
        html.append("</td>");
        html.append("</tr>");
        html.append("</tfoot>");

        html.append("</table>");
        // A non-empty css selects the four-argument overload; the file name is TxTp, "_" and
        // DocNo.
        if (css != null && !css.isEmpty()) {
            return ReportUtils.createPdfFromHtml_file(context,docH.TxTp + "_" + docH.DocNo,css,html.toString());
        }else {
            return ReportUtils.createPdfFromHtml_file(context,docH.TxTp + "_" + docH.DocNo,html.toString());
        }
    }

    /**
     * Writes a payout PDF: payee, till and cash-up details on the left, document fields on the
     * right and the amount as a large heading. payout must be non-null because its fields are read
     * outside any try; Till may be null.
     */
    public static File GenerateExpense_PDF(Context context,SysBranch BR,String subfoler,POSTillMaster Till,POSPayout payout){
        StringBuilder HTML = new StringBuilder();
        //File op generation
        HTML.append("<table style='width:100%'>" +
                "<thead>" +
                "<tr>" +
                "<td>");
        HTML.append(ReportUtils.Get_FILE_HEADER(BR,"Expense","")); //Title
        HTML.append("</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" +
                "<table style='width:100%'>" +
                "<tr >" +
                "<td class='col-6  left  p-1'>");

        try{
            // The barcode is "61" followed by DocNo passed through FullSizeString with "0" and
            // width 10; a failure is caught and skipped.
            HTML.append(ReportUtils.GenerateBarcode( "61"+ Utils.FullSizeString(payout.DocNo,"0",10),200,50));
            HTML.append("<br/>");
        }catch (Exception e){ e.fillInStackTrace();}

        if(!payout.PAYEE.isEmpty()){
            HTML.append("Payee :<b>")
                    .append(payout.PAYEE)
                    .append("</b><br/>");
        }
        // A Till object with a number prints "name [number]"; otherwise the payout's own TILLNO is
        // used when present.
        if(Till!=null && !Till.TILLNO.isEmpty()){
            HTML.append("Till :<b>")
                    .append(Till.NAME)
                    .append(" [")
                    .append(Till.TILLNO)
                    .append("]</b><br/>");
        }else if(!payout.TILLNO.isEmpty()){
            HTML.append("Till :<b>")
                    .append(payout.TILLNO)
                    .append("</b><br/>");
        }

        // The cash-up number shows only when positive.
        if(payout.CASHUPNO>0){
            HTML.append("Cash-Up Number :<b>")
                    .append(payout.CASHUPNO)
                    .append("</b><br/>");
        }

        HTML.append("</td>" +
                //TX Infor
                "<td class='col-6 right p-1'>" +
                "<table class='bordered' style='width:100%'>" +
                "<tr >" +
                "<td class='right'>Document No. :</td><td class='right'><b>")
                .append(payout.DocNo)
                .append("</b></td>" +
                        "</tr>");

        // Code, details and reference rows each appear only when set; date and print time always
        // appear.
        if(!payout.PAYOUTCODE.isEmpty()){
            HTML.append("<tr >" +
                    "<td class='right'>Code :</td><td class='right'><b>")
                    .append(payout.PAYOUTCODE)
                    .append("</b></td>" +
                            "</tr>");
        }

        if(!payout.DETAILS.isEmpty()){
            HTML.append("<tr >" +
                    "<td class='right'>Details :</td><td class='right'><b>")
                    .append(payout.DETAILS)
                    .append("</b></td>" +
                            "</tr>");
        }

        if(!payout.REFERENCE.isEmpty()){
            HTML.append("<tr >" +
                    "<td class='right'>Reference :</td><td class='right'><b>")
                    .append(payout.REFERENCE)
                    .append("</b></td>" +
                            "</tr>");
        }

        HTML.append("<tr >" +
                "<td class='right'>Date :</td><td class='right'><b>")
                .append(payout.PAYDATE)
                .append("</b></td>" +
                        "</tr>");

        HTML.append("<tr >" +
                "<td class='right'>Print DTO :</td><td class='right'><b>")
                .append(GENESIS.DTO.format(new Date()))
                .append(" U: ")
                .append(GENESIS.CURRENT_USERCODE)
                .append("</b></td>" +
                        "</tr>")
                .append("</table>" +
                        "</td>" +
                        "</tr>" +//End of TX Infor
                        "</table>" +
                        "</td>" +
                        "</tr>" /*End of Title*/+
                        "</thead>" +
                        "<tbody>" +
                        "<tr>" +
                        "<td>" +
                        "<h1 class='center p-2'>")
                .append("Amount: ")
                .append(Utils.format2Decimal(payout.AMOUNT))
                .append("</h1>" +
                        "</td>" +
                        "</tr>" +
                        "</tbody>" +
                        "</table>");

        // The file name is TXTP, "_" and DocNo; a non-empty subfoler selects the four-argument
        // overload.
        return (subfoler!=null && !subfoler.isEmpty())
                ?ReportUtils.createPdfFromHtml_file(context,payout.TXTP+"_"+payout.DocNo,subfoler,HTML.toString())
                :ReportUtils.createPdfFromHtml_file(context,payout.TXTP+"_"+payout.DocNo,HTML.toString());
    }

    /**
     * Writes a stock-take PDF: warehouse details from SYSWH, batch fields, one row per summary
     * item and the adjustment, stock and count values. WH and stktakeHd must be non-null because
     * their fields are read outside any try.
     */
    public static File GenerateSTKTAKE_PDF(Context context, SysBranch BR, String subfolder, STKSTakeHead stktakeHd, SYSWH WH, List<STKSTakeSummary> stktakeDetails) {
        StringBuilder HTML = new StringBuilder();
        //File op generation
        HTML.append("<table style='width:100%'>" +
                "<thead>" +
                "<tr>" +
                "<td>");
        HTML.append(ReportUtils.Get_FILE_HEADER(BR,"Stock Taking","")); //Title
        HTML.append("</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" +
                "<table style='width:100%'>" +
                "<tr >" +
                "<td class='col-6  left  p-1'>");

        //Warehouse Info here
        try{
            // The barcode is "61" followed by the batch number passed through FullSizeString with
            // "0" and width 10.
            HTML.append(ReportUtils.GenerateBarcode( "61"+ Utils.FullSizeString(""+stktakeHd.BatchNo,"0",10),200,50));
            HTML.append("<br/>");
        }catch (Exception e){ e.fillInStackTrace();}

        // Warehouse name and address parts print only when non-empty; the warehouse code comes
        // from the stock-take header, not from WH.
        if(!WH.WHNAME.isEmpty())
            HTML.append("<b>")
                    .append(WH.WHNAME).append("</b>")
                    .append("<br/>");

        if(!stktakeHd.WH.isEmpty())
            HTML.append("Warehouse: <b>")
                    .append(stktakeHd.WH).append("</b>")
                    .append("<br/>");

        if(!WH.ADDRESS1.isEmpty())
            HTML.append("<b>")
                    .append(WH.ADDRESS1).append("</b>")
                    .append("<br/>");

        if(!WH.ADDRESS2.isEmpty())
            HTML.append("<b>")
                    .append(WH.ADDRESS2).append("</b>")
                    .append("<br/>");
        if(!WH.ADDRESS3.isEmpty())
            HTML.append("<b>")
                    .append(WH.ADDRESS3).append("</b>")
                    .append("<br/>");

        if(!WH.ADDRESS4.isEmpty())
            HTML.append("<b>")
                    .append(WH.ADDRESS4).append("</b>")
                    .append("<br/>");

        if(!WH.POSTCODE.isEmpty())
            HTML.append("<b>")
                    .append(WH.POSTCODE).append("</b>")
                    .append("<br/>");

        if(!WH.TELEPHONE.isEmpty())
            HTML.append("Telephone: <b>")
                    .append(WH.TELEPHONE).append("</b>")
                    .append("<br/>");

        if(!WH.FAX.isEmpty())
            HTML.append("Fax: <b>")
                    .append(WH.FAX).append("</b>")
                    .append("<br/>");

        HTML.append("</td>" +
                //TX Infor
                "<td class='col-6 right p-1'>" +
                "<table class='bordered' style='width:100%'>" +
                "<tr >" +
                "<td class='right'>Batch No. :</td><td class='right'><b>")
                .append(stktakeHd.BatchNo)
                .append("</b></td>" +
                        "</tr>");

        if(!stktakeHd.Details.isEmpty()){
            HTML.append("<tr >" +
                    "<td class='right'>Details :</td><td class='right'><b>")
                    .append(stktakeHd.Details)
                    .append("</b></td>" +
                            "</tr>");
        }

        HTML.append("<tr >" +
                "<td class='right'>Date :</td><td class='right'><b>")
                .append(stktakeHd.BatchDate)
                .append("</b></td>" +
                        "</tr>");

        HTML.append("<tr >" +
                "<td class='right'>Print DTO :</td><td class='right'><b>")
                .append(GENESIS.DTO.format(new Date()))
                .append(" U: ")
                .append(GENESIS.CURRENT_USERCODE)
                .append("</b></td>" +
                        "</tr>")
                .append("</table>" +
                        "</td>" +
                        "</tr>" +//End of TX Infor
                        "</table>" +
                        "</td>" +
                        "</tr>" /*End of Title*/+
                        "</thead>" +
                        "<tbody>" +
                        "<tr>" +
                        "<td>");

        //Build details here

        HTML.append("<table class='bordered' style='width:100%'>")
                .append("<thead class='border'>")
                .append("<tr >")
                    .append("<th class='left bg-light-gray p-1'>Stock Code</th>")
                    .append("<th class='font-size-9 left bg-light-gray p-1'>Description</th>")
                    .append("<th class='font-size-9 left bg-light-gray p-1'>OnHand</th>")
                    .append("<th class='font-size-9 left bg-light-gray p-1'>Total Count</th>")
                    .append("<th class='font-size-9 left bg-light-gray p-1'>Adjust Quantity</th>")
                    .append("<th class='font-size-9 left bg-light-gray p-1'>Cost</th>")
                    .append("<th class='font-size-9 right bg-light-gray p-1'>Total</th>")
                .append("</tr>")
                .append("</thead>");

        HTML.append("<tbody>");

        // Each row shows on-hand and total count through formatWeight, adjust quantity and cost
        // through format2Decimal, and VarTotalExcl in the Total column.
        for(STKSTakeSummary det:stktakeDetails) {
            String stockCode = det.StockCode;
            String Description1 = det.Description1;

            //Display stock Details here
            HTML.append("<tr >").append("<td class='left p-1'>").append(stockCode)
                    .append("</td>")
                    .append("<td class='left p-1'>").append(Description1)
                    .append("</td>")
                    .append("<td class='left p-1'>").append(Utils.formatWeight(det.Onhand)).append("</td>")
                    .append("<td class='left p-1'>").append(Utils.formatWeight(det.TotalCount)).append("</td>")
                    .append("<td class='left p-1'>").append(Utils.format2Decimal(det.AdjustQty)).append("</td>")
                    .append("<td class='left p-1'>").append(Utils.format2Decimal(det.CostExcl)).append("</td>")
                    .append("<td class='right p-1'>").append(Utils.format2Decimal(det.VarTotalExcl)).append("</td>")
                    .append("</tr>");
        }
        HTML.append("</tbody></table>");

        HTML.append("</td>" +
                        "</tr>" +
                        "</tbody>" +
                        "<tfoot>" +
                        //Start of footer
                        "<tr>" +
                        "<td>" +
                        "<table class='bordered' style='width:100%'>" +
                        "<tfoot>");
        //Adjustment Value
        HTML.append("<tr >" +
                "<th class='left bg-light-gray p-1'>ADJUSTMENT VALUE</th><th class='right p-1'>" + Utils.format2Decimal(stktakeHd.AdjustValue) + "</th>" +
                "</tr>");

        //Stock Value
        HTML.append("<tr >" +
                "<th class='left bg-light-gray p-1'>STOCK VALUE</th><th class='right p-1'>" + Utils.format2Decimal(stktakeHd.StockValue) + "</th>" +
                "</tr>");

        //Count Value
        HTML.append("<tr >" +
                "<th class='left bg-light-gray p-1'>COUNT VALUE</th><th class='right p-1'>" + Utils.format2Decimal(stktakeHd.CountValue) + "</th>" +
                "</tr>");

        HTML.append("</tfoot>" +
                "</table>" +
                "</td>" +
                "</tr>" +
                "</tfoot>" +
                "</table>");

        // The file name is "BATCH_" followed by the batch number.
        return (subfolder!=null && !subfolder.isEmpty())
                ?ReportUtils.createPdfFromHtml_file(context,"BATCH_"+stktakeHd.BatchNo,subfolder,HTML.toString())
                :ReportUtils.createPdfFromHtml_file(context,"BATCH_"+stktakeHd.BatchNo,HTML.toString());
    }

    /**
     * Writes a supplier-payment PDF from the creditor record and its transaction: creditor details
     * on the left, document fields on the right and the amount as a heading. Both CRD and TxAn
     * must be non-null, since their fields are read outside the try.
     */
    public static File GenerateCRDPayment_PDF(Context context,SysBranch BR,String subfoler,CRDMaster CRD,CRDTxan TxAn){
        StringBuilder HTML = new StringBuilder();
        //File op generation
        HTML.append("<table style='width:100%'>" +
                "<thead>" +
                "<tr>" +
                "<td>");
        HTML.append(ReportUtils.Get_FILE_HEADER(BR,"Supplier Payments","")); //Title
        HTML.append("</td>" +
                "</tr>" +
                "<tr>" +
                "<td>" +
                "<table style='width:100%'>" +
                "<tr >" +
                "<td class='col-6  left  p-1'>");

        try{
            // The barcode is "61" followed by DocNo passed through FullSizeString with "0" and
            // width 10.
            HTML.append(ReportUtils.GenerateBarcode( "61"+ Utils.FullSizeString(TxAn.DocNo,"0",10),200,50));
            HTML.append("<br/>");
        }catch (Exception e){ e.fillInStackTrace();}

        if(!CRD.Name.isEmpty()){
            HTML.append("<b>")
                    .append(CRD.Name)
                    .append("</b><br/>");
        }
        if(!CRD.Account.isEmpty()){
            HTML.append("Account: <b>")
                    .append(CRD.Account)
                    .append("</b><br/>");
        }

        if(!CRD.BusAddress1.isEmpty()){
            HTML.append("<b>")
                    .append(CRD.BusAddress1)
                    .append("</b><br/>");
        }

        if(!CRD.BusAddress2.isEmpty()){
            HTML.append("<b>")
                    .append(CRD.BusAddress2)
                    .append("</b><br/>");
        }

        if(!CRD.BusAddress3.isEmpty()){
            HTML.append("<b>")
                    .append(CRD.BusAddress3)
                    .append("</b><br/>");
        }

        if(!CRD.BusPostCode.isEmpty()){
            HTML.append("<b>")
                    .append(CRD.BusPostCode)
                    .append("</b><br/>");
        }

        if(!CRD.Telephone.isEmpty()){
            HTML.append("Telephone: <b>")
                    .append(CRD.Telephone)
                    .append("</b><br/>");
        }

        if(!CRD.Fax.isEmpty()){
            HTML.append("Fax: <b>")
                    .append(CRD.Fax)
                    .append("</b><br/>");
        }

        if(!CRD.Email.isEmpty()){
            HTML.append("Email: <b>")
                    .append(CRD.Email)
                    .append("</b><br/>");
        }

        if(!CRD.CORegNo.isEmpty()){
            HTML.append("Reg No: <b>")
                    .append(CRD.CORegNo)
                    .append("</b><br/>");
        }

        if(!CRD.VATNumber.isEmpty()){
            HTML.append("VAT Number: <b>")
                    .append(CRD.VATNumber)
                    .append("</b><br/>");
        }

        HTML.append("</td>" +//End Left Display

                //TX Infor
                "<td class='col-6 right p-1'>" +
                "<table class='bordered' style='width:100%'>" +
                "<tr >" +
                "<td class='right'>Document No. :</td><td class='right'><b>")
                .append(TxAn.DocNo)
                .append("</b></td>" +
                        "</tr>");

        // Details and reference rows appear only when set; the date row always appears.
        if(!TxAn.Details.isEmpty()){
            HTML.append("<tr >" +
                    "<td class='right'>Details :</td><td class='right'><b>")
                    .append(TxAn.Details)
                    .append("</b></td>" +
                            "</tr>");
        }
        if(!TxAn.Reference.isEmpty()){
            HTML.append("<tr >" +
                    "<td class='right'>Reference :</td><td class='right'><b>")
                    .append(TxAn.Reference)
                    .append("</b></td>" +
                            "</tr>");
        }
        HTML.append("<tr >" +
                "<td class='right'>Date :</td><td class='right'><b>")
                .append(TxAn.TranDate)
                .append("</b></td>" +
                        "</tr>");

        HTML.append("<tr >" +
                "<td class='right'>Print DTO :</td><td class='right'><b>")
                .append(GENESIS.DTO.format(new Date()))
                .append(" U: ")
                .append(GENESIS.CURRENT_USERCODE)
                .append("</b></td>" +
                        "</tr>")
                .append("</table>" +
                        "</td>" +
                        "</tr>" +//End of TX Infor
                        "</table>" +
                        "</td>" +
                        "</tr>" /*End of Title*/+
                        "</thead>" +
                        "<tbody>" +
                        "<tr>" +
                        "<td>" +
                        "<h1 class='center p-2'>")
                .append("Amount: ")
                .append(Utils.format2Decimal(TxAn.Amount))
                .append("</h1>" +
                        "</td>" +
                        "</tr>" +
                        "</tbody>" +
                        "</table>");
        // The file name is TxTp, "_" and DocNo.
        return (subfoler!=null && !subfoler.isEmpty())
                ?ReportUtils.createPdfFromHtml_file(context,TxAn.TxTp+"_"+TxAn.DocNo,subfoler,HTML.toString())
                :ReportUtils.createPdfFromHtml_file(context,TxAn.TxTp+"_"+TxAn.DocNo,HTML.toString());
    }

    /**
     * Picking slip built from a sales document: header fields, each item with its quantity and a
     * blank PICK field to fill in by hand, then the total quantity and a blank TOTAL PICK field. A
     * null DOCHeader returns the empty builder; DOCDetails is read in full.
     */
    public static StringBuilder Sale_PICKING_Slip(Bitmap Logo, SysBranch BR, DOCHeader DOCHeader, List<DOCDetails> DOCDetails) {
        StringBuilder Slip = new StringBuilder();
        int FeedLines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,308));
        // Zero or negative feed settings fall back to 5 lines.
        FeedLines=FeedLines>0?FeedLines:5; //Default to 5
        String Charset = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);
        boolean is_Cut_Paper = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,307).equalsIgnoreCase("Y");
        if(DOCHeader==null)
            return Slip;//Return Blank Slip here
        //Format Everything
        try {
            //Getting Printing Settings from Settings
            boolean isPlainText = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
            //Printing start her
            String Divider = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            // An empty separator setting falls back to "*".
            Divider = Divider.isEmpty() ? "*" : Divider;
            int SlipLength = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));

            Slip.append(PrinterCommands.RESET());

            Slip.append(MySlipTitle("*** INVOICE PICKING ***","",Logo));

            if(BR!=null)
                Slip.append(MyBranchInfo(BR));

            //Invoice Details here
            if(!DOCHeader.DocNo.isEmpty())
                Slip.append("Doc No. :").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOn())).append(DOCHeader.DocNo).append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOff())).append("\n");

            // Each header line follows one pattern: label, bold on, value, bold off, newline; in
            // plain-text mode the ternaries put an empty string where the commands would be.
            if(!DOCHeader.TranDate.isEmpty())
                Slip.append("Doc Date  :").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOn())).append(DOCHeader.TranDate).append(" ").append(DOCHeader.TranTime).append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOff())).append("\n");

            if(!DOCHeader.TillNo.isEmpty())
                Slip.append("Till: ").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOn())).append(DOCHeader.TillNo).append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOff())).append("\n");

            // The customer line prints "Account[Name]" and appears only when the name is set.
            if(!DOCHeader.Name.isEmpty())
                Slip.append("Customer: ").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOn())).append(DOCHeader.Account).append("[").append(DOCHeader.Name).append("]").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOff())).append("\n");

            if(!DOCHeader.Details.isEmpty())
                Slip.append("Details: ").append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOn())).append(DOCHeader.Details).append(isPlainText?"":Utils.ByteString(Charset, PrinterCommands.boldOff())).append("\n");

            // The item heading is framed by two separator lines, each with alignment switches
            // unless plain text is set.
            Slip.append(isPlainText?"":PrinterCommands.V_ALIGN(1)).append(Utils.CharReplicate(Divider,SlipLength)).append("\n").append(isPlainText?"":PrinterCommands.V_ALIGN(0));
            Slip.append(isPlainText?"":PrinterCommands.V_ALIGN(1)).append("I T E M   D E T A I L S\n").append(isPlainText?"":PrinterCommands.V_ALIGN(0));//Alignment left
            Slip.append(isPlainText?"":PrinterCommands.V_ALIGN(1)).append(Utils.CharReplicate(Divider,SlipLength)).append("\n").append(isPlainText?"":PrinterCommands.V_ALIGN(0));
            //Print Details
            double GrandQty = 0;
            //Loop through details
            for (DOCDetails i : DOCDetails){
                StringBuilder IHD = new StringBuilder();
                //Start Line
                String stockdesc = i.Description1;
                String stockcode = i.StockCode;
                // StyleCode is the LinkCode when set, else the stock code.
                String StyleCode = (!i.LinkCode.isEmpty())?i.LinkCode:stockcode;
                String Barcode = i.BarCode;
                double LineTotal = i.LineTotal;
                double iQty = i.Quantity;
                //Adding up quantity
                GrandQty += iQty;

                boolean Is_Display_Color_Size = Utils.Number_Map_String(GENESIS.USER_TIL_Param,82).equalsIgnoreCase("Y") && (i.TXTP.equalsIgnoreCase("POSCSH")||i.TXTP.equalsIgnoreCase("POSASL"));
                if(Is_Display_Color_Size)
                    i.StockType.equalsIgnoreCase("E");

                IHD.append(stockdesc)
                        .append("\n")
                        .append("Item Code: ").append(StyleCode).append(" | ")
                        .append(Barcode)
                        .append("\n");

                Slip.append(Utils.ByteString(Charset,PrinterCommands.boldOn())).append(IHD).append("\n").append(Utils.ByteString(Charset, PrinterCommands.boldOff()));
                // Each item gets "QTY: <qty> | PICK: ____" fitted to the slip width, leaving room
                // to write the picked quantity by hand.
                Slip.append(Utils.FullSizeString("QTY: "+Utils.formatWeight(iQty)+" | PICK: ________________"," ",SlipLength)).append("\n").append(Utils.ByteString(Charset, PrinterCommands.boldOff()));
                Slip.append(PrinterCommands.V_ALIGN(1)).append(Utils.CharReplicate("-",SlipLength)).append("\n").append(PrinterCommands.V_ALIGN(0));
            }
            //Print Grand total
            Slip.append(isPlainText?"":PrinterCommands.V_ALIGN(2));
            // GrandQty is the sum of every line's Quantity, e.g. 2 + 3.5 = 5.5, printed in a
            // 12-character slot.
            Slip.append(Utils.FullSizeString("TOTAL QTY: "+Utils.FullSizeString(Utils.formatWeight(GrandQty)," ",12)," ",SlipLength)).append("\n")//Grand Qty
                    .append(Utils.CharReplicate(Divider,SlipLength)).append("\n")
                    .append("\n").append(Utils.FullSizeString("TOTAL PICK: _________________________"," ",SlipLength)).append("\n");

            if(!isPlainText)
                Slip.append(Utils.ByteString(Charset, PrinterCommands.boldOff())).append(PrinterCommands.V_ALIGN(0));

            if(!isPlainText){//If not plain text then just print bar code
                Slip.append(PrinterCommands.V_ALIGN(1));
                // The barcode needs a non-empty DocNo; its content is "61" followed by DocNo
                // passed through FullSizeString with "0" and width 10.
                if(!DOCHeader.DocNo.isEmpty())
                    Slip.append(Utils.ByteString(Charset, PrinterCommands.getPrintBarCode("61"+Utils.FullSizeString(DOCHeader.DocNo,"0",10),4,80,3,2))).append("\n");
                Slip.append(PrinterCommands.V_ALIGN(0));
            }

            //Printing Time here
            Slip.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n");

            //Feeding Settings Here
            Slip.append(Utils.CharReplicate("\n",FeedLines));
            //Getting Cutting Decision here
            if(is_Cut_Paper)
                Slip.append(PrinterCommands.CUT_PAPER());
        }catch (Exception e){ e.fillInStackTrace();}
        return Slip;
    }

    /**
     * Parked-sale slip: header lines for the park number, date, till, rep, customer, registration
     * and VAT numbers, delivery address, contact and details, then items by detail option and the
     * park value. A null HEADER returns the empty builder. NoBold holds the plain-text flag, so
     * the bold and alignment commands written here are skipped when it is true.
     */
    public static StringBuilder Park_Slip(Bitmap Logo, SysBranch SYSBRANCH, POSTillMaster MASTER, SysSalesRep REP,DOCHeader HEADER, List<DOCDetails> DETAILS_List, String Item_Details_Opt) {
        String PrinterCharSet = "";
        int PrinterNewLines = 5;
        boolean Cutter = false;
        StringBuilder StringPrint = new StringBuilder();
        // Zero or negative feed settings fall back to 5 lines.
        PrinterNewLines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
        if (PrinterNewLines <= 0) {
            PrinterNewLines = 5;
        }
        PrinterCharSet = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
        Cutter = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        if (HEADER != null) {
            try {
                boolean NoBold = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
                String SepChar = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
                // An empty separator setting falls back to "*".
                if (SepChar.isEmpty()) {
                    SepChar = "*";
                }
                int CharPerLine = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
                StringPrint.append(PrinterCommands.RESET());
                StringPrint.append(MySlipTitle("*** PARK SALE ***", "", Logo));
                if (SYSBRANCH != null) {
                    StringPrint.append(MyBranchInfo(SYSBRANCH));
                }
                if (!HEADER.DocNo.isEmpty()) {
                    StringPrint.append("Park No. :");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(HEADER.DocNo);
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }
                if (!HEADER.TranDate.isEmpty()) {
                    StringPrint.append("Park Date  :");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(HEADER.TranDate);
                    StringPrint.append(" ");
                    StringPrint.append(HEADER.TranTime);
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }
                if (!HEADER.TillNo.isEmpty()) {
                    StringPrint.append("Till: ");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(HEADER.TillNo);
                    StringPrint.append("/");
                    // The till prints "number/name", with the name empty when MASTER is null.
                    StringPrint.append((MASTER != null) ? MASTER.NAME : "");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }
                // A rep object with a code prints "code[name]"; otherwise the Rep line still
                // prints, using the header's SalesRep, which may be empty.
                if (REP != null && !REP.RepCode.isEmpty()) {
                    StringPrint.append("Rep: ");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(REP.RepCode);
                    StringPrint.append("[");
                    StringPrint.append(REP.RepName);
                    StringPrint.append("]");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                } else {
                    StringPrint.append("Rep: ");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(HEADER.SalesRep);
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }
                if (!HEADER.Name.isEmpty()) {
                    StringPrint.append("Customer: ");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(HEADER.Account);
                    StringPrint.append("[");
                    StringPrint.append(HEADER.Name);
                    StringPrint.append("]");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }

                if (!HEADER.RegNo.isEmpty()) {
                    StringPrint.append("Reg No. : ");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(HEADER.RegNo);
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }
                if (!HEADER.VATNumber.isEmpty()) {
                    StringPrint.append("VAT No. : ");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(HEADER.VATNumber);
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }
                // Delivery address parts are joined with ", ", skipping empty ones. Example: "1
                // Main Rd", "", "Town", "" gives "1 Main Rd, Town"; an empty first part with
                // "Town" as third gives just "Town".
                String DelAddress = HEADER.DeliveryAddress1;
                if (!HEADER.DeliveryAddress2.isEmpty()) {
                    DelAddress = (DelAddress.isEmpty() ? DelAddress : DelAddress + ", ");
                    DelAddress = DelAddress + HEADER.DeliveryAddress2;
                }
                if (!HEADER.DeliveryAddress3.isEmpty()) {
                    DelAddress = (DelAddress.isEmpty() ? DelAddress : DelAddress + ", ");
                    DelAddress = DelAddress + HEADER.DeliveryAddress3;
                }
                if (!HEADER.DeliveryAddress4.isEmpty()) {
                    DelAddress = (DelAddress.isEmpty() ? DelAddress : DelAddress + ", ");
                    DelAddress = DelAddress + HEADER.DeliveryAddress4;
                }
                if (!DelAddress.isEmpty()) {
                    StringPrint.append("Address : ");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(DelAddress);
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }
                // Contact, telephone and details each print only when set.
                if (!HEADER.Contact.isEmpty()) {
                    StringPrint.append("Contact : ");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(HEADER.Contact);
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }
                if (!HEADER.Telephone.isEmpty()) {
                    StringPrint.append("Telephone : ");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(HEADER.Telephone);
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }

                if (!HEADER.Details.isEmpty()) {
                    StringPrint.append("Details: ");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOn()));
                    }
                    StringPrint.append(HEADER.Details);
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }

                if (!NoBold) {
                    StringPrint.append(PrinterCommands.V_ALIGN(1));
                }
                StringPrint.append(Utils.CharReplicate(SepChar, CharPerLine));
                StringPrint.append("\n");
                if (!NoBold) {
                    StringPrint.append(PrinterCommands.V_ALIGN(0));
                }

                // "3" prints item lines with quantity and price, "2" prints item lines only
                switch (Item_Details_Opt.trim().toUpperCase()) {
                    // "3" prints description, codes and a price line per item; "2" prints
                    // description and codes only; any other option prints no item section.
                    case "3":
                        if (!NoBold) {
                            StringPrint.append(PrinterCommands.V_ALIGN(1));
                        }
                        StringPrint.append("I T E M   D E T A I L S\n");
                        if (!NoBold) {
                            StringPrint.append(PrinterCommands.V_ALIGN(0));
                        }
                        for (DOCDetails line : DETAILS_List) {
                            StringBuilder sb = new StringBuilder();
                            String Description = line.Description1;
                            String ItemCode = line.StockCode;
                            if (!line.LinkCode.isEmpty()) {
                                ItemCode = line.LinkCode;
                            }
                            double LineVal = line.LineTotal;
                            // With USER_TIL_Param key 82 set to "Y", POSCSH and POSASL lines of
                            // stock type "E" print a negated value: a LineTotal of 25.00 prints as
                            // -25.00.
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Param, 82).equalsIgnoreCase("Y")) {
                                if ((line.TXTP.equalsIgnoreCase("POSCSH") || line.TXTP.equalsIgnoreCase("POSASL")) && line.StockType.equalsIgnoreCase("E")) {
                                    LineVal = -1D * LineVal;
                                }
                            }

                            StringPrint.append(sb.append(Description).append("\n").append("Item Code: ").append(ItemCode).append(" | ").append(line.BarCode).append("\n"));
                            if (!NoBold) {
                                StringPrint.append(PrinterCommands.V_ALIGN(2));
                            }
                            // Setting 943 equal to "Y" puts the rounded VAT rate in front of the
                            // quantity, e.g. "15%  2 @ 10.00    20.00".
                            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")) {
                                StringPrint.append(Math.round(line.VATRate)).append("%  ").append(Utils.formatWeight(line.Quantity)).append(" @ ").append(Utils.format2Decimal(line.Price)).append("    ").append(Utils.format2Decimal(LineVal)).append("\n");
                            } else {
                                StringPrint.append(Utils.formatWeight(line.Quantity)).append(" @ ").append(Utils.format2Decimal(line.Price)).append("    ").append(Utils.format2Decimal(LineVal)).append("\n");
                            }

                            if (!NoBold) {
                                StringPrint.append(PrinterCommands.V_ALIGN(1));
                            }
                            StringPrint.append(Utils.CharReplicate("-", CharPerLine));
                            StringPrint.append("\n");
                            if (!NoBold) {
                                StringPrint.append(PrinterCommands.V_ALIGN(0));
                            }
                        }
                        break;

                    case "2":
                        if (!NoBold) {
                            StringPrint.append(PrinterCommands.V_ALIGN(1));
                        }
                        StringPrint.append("I T E M   D E T A I L S\n");
                        if (!NoBold) {
                            StringPrint.append(PrinterCommands.V_ALIGN(0));
                        }
                        for (DOCDetails line : DETAILS_List) {
                            StringBuilder sb = new StringBuilder();
                            String Description = line.Description1;
                            String ItemCode = line.StockCode;
                            if (!line.LinkCode.isEmpty()) {
                                ItemCode = line.LinkCode;
                            }
                            StringPrint.append(sb.append(Description).append("\n").append("Item Code: ").append(ItemCode).append(" | ").append(line.BarCode).append("\n"));
                            if (!NoBold) {
                                StringPrint.append(PrinterCommands.V_ALIGN(1));
                            }
                            StringPrint.append(Utils.CharReplicate("-", CharPerLine));
                            StringPrint.append("\n");
                            if (!NoBold) {
                                StringPrint.append(PrinterCommands.V_ALIGN(0));
                            }
                        }
                        break;
                }

                if (!NoBold) {
                    StringPrint.append(PrinterCommands.V_ALIGN(2));
                }
                // The park value is the header's TotalIncl in a 12-character slot.
                StringPrint.append("Park Value: ").append(Utils.FullSizeString(Utils.format2Decimal(HEADER.TotalIncl), " ", 12)).append("\n");
                StringPrint.append("\n");

                if (!NoBold) {
                    StringPrint.append(PrinterCommands.V_ALIGN(0));
                    StringPrint.append(PrinterCommands.V_ALIGN(1));
                    // The barcode needs a non-empty DocNo and prints only when formatting is
                    // allowed.
                    if (!HEADER.DocNo.isEmpty()) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.getPrintBarCode("61" + Utils.FullSizeString(HEADER.DocNo, "0", 10), 4, 80, 3, 2)));
                        StringPrint.append("\n");
                    }
                    StringPrint.append(PrinterCommands.V_ALIGN(0));
                }


                StringPrint.append("PRINT TIME: " + GENESIS.DTO.format(new Date()) + " [" + GENESIS.CURRENT_USERCODE + "]").append("\n");

                StringPrint.append(Utils.CharReplicate("\n", PrinterNewLines));
                if (Cutter) {
                    StringPrint = StringPrint.append(PrinterCommands.CUT_PAPER());
                }

            } catch (Exception ex) {
                ex.fillInStackTrace();
            }
        }
        return StringPrint;
    }

    /**
     * Main sale receipt: title from the transaction type, header fields, each detail line with
     * promotion tags and an optional kit breakdown, totals and tenders, account balance, item
     * counts and savings, loyalty points, barcode and footer. The database handles supply kit
     * items, tender names and member points; deviceName "SUNMI" changes the barcode symbology
     * argument. A null docHeader throws before anything is appended, so the catch returns an empty
     * slip.
     */
    public static StringBuilder Sale_Slip(
            hubDB hubDatabase, accountDB accountDatabase,
            stockDB stockDatabase, Bitmap logoBitmap,
            String reprintStatus, DOCHeader docHeader,
            List<DOCDetails> details, POSTillMaster till,
            SysBranch branch, DEBMaster accountData,
            DEBBalance accountBalance, String deviceName) {

        StringBuilder slip = new StringBuilder();

        // Zero or negative feed settings fall back to 5 lines.
        int paperFeed = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
        if (paperFeed <= 0) paperFeed = 5;
        String encoding = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
        boolean paperCut = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");

        try {
            // boldEnabled holds setting 304, the plain-text flag: when it is true, every alignment
            // and bold command guarded by it is left out.
            boolean boldEnabled = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
            // Settings 302 and 303 supply header and footer messages that are printed as given,
            // each only when non-empty.
            String footerMessage = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 303);
            String headerMessage = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 302);
            // Setting 961 equal to "Y" joins delivery address parts with ", ", otherwise with
            // newlines.
            boolean addressSingleLine = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 961).equalsIgnoreCase("Y");
            int lineWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            String separatorSymbol = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);

            String slipTitle = "";
            if (docHeader.TXTP.equalsIgnoreCase("POSCSH") || docHeader.TXTP.equalsIgnoreCase("POSASL") ||
                    docHeader.TXTP.equalsIgnoreCase("DEBPMX") || docHeader.TXTP.equalsIgnoreCase("DEBPMT")) {
                // The titles follow the same TXTP rules as GenerateDocheader_PDF; the nested
                // ternary gives TAX INVOICE only for a branch with a non-null, non-empty VAT
                // number.
                slipTitle = branch != null && branch.BRVATNo != null ? branch.BRVATNo.isEmpty() ? "INVOICE" : "TAX INVOICE" : "INVOICE";
            } else if (docHeader.TXTP.equalsIgnoreCase("DEBSOR")) {
                slipTitle = "Order";
            } else if (docHeader.TXTP.equalsIgnoreCase("DEBQOT")) {
                slipTitle = "Quotation";
            } else {
                slipTitle = "Receipt";
            }

            if (docHeader.TXTP.equalsIgnoreCase("DEBPMR") || docHeader.TXTP.equalsIgnoreCase("POSCSR") ||
                    docHeader.TXTP.equalsIgnoreCase("POSART")) {
                // The credit-note types override any earlier title, again with TAX only when the
                // branch has a VAT number.
                slipTitle = branch != null && branch.BRVATNo != null ? branch.BRVATNo.isEmpty() ? "*CREDIT-NOTE*" : "*TAX CREDIT-NOTE*" : "*CREDIT-NOTE*";
            }

            // "Y" in any case marks a reprint; the marker becomes MySlipTitle's subtitle, and a
            // reprint also skips the balance block further down.
            String reprintMarker = reprintStatus.equalsIgnoreCase("Y") ? " RE-PRINT" : "";

            slip.append(PrinterCommands.RESET());
            slip.append(MySlipTitle(slipTitle, reprintMarker, logoBitmap));

            // Details is printed under the title through FullSizeString_CENTER, separately from
            // the subtitle, which carries the reprint marker.
            if (!docHeader.Details.isEmpty()) {
                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));
                slip.append(Utils.FullSizeString_CENTER(docHeader.Details, " ", lineWidth));
                slip.append("\n");
                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(0));
            }

            if (!headerMessage.isEmpty()) {
                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));
                slip.append(headerMessage);
                slip.append("\n");
                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(0));
            }

            // The branch block comes after the title and header message, unlike the other slips
            // where it follows the title directly.
            if (branch != null) slip.append(MyBranchInfo(branch));

            if (!docHeader.DocNo.isEmpty()) {
                slip.append("Document No. : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.DocNo);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            if (!docHeader.TranDate.isEmpty()) {
                slip.append("Time : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.TranDate);
                slip.append(" ");
                slip.append(docHeader.TranTime);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            if (!docHeader.Reference.isEmpty()) {
                slip.append("Reference : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.Reference);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            // The till line needs both a till object and a non-empty TillNo.
            if (till != null && !docHeader.TillNo.isEmpty()) {
                slip.append("Till : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.TillNo);
                slip.append("/");
                slip.append(till.NAME);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            if (!docHeader.Name.isEmpty()) {
                slip.append("Customer : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.Account);
                slip.append("[");
                slip.append(docHeader.Name);
                slip.append("]");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            if (!docHeader.RegNo.isEmpty()) {
                slip.append("Reg No. : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.RegNo);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            if (!docHeader.VATNumber.isEmpty()) {
                slip.append("VAT No. : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.VATNumber);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            // Example with setting 961 equal to "Y": "1 Main Rd", "Unit 4", "", "Town" gives "1
            // Main Rd, Unit 4, Town".
            String address = docHeader.DeliveryAddress1;
            if (!docHeader.DeliveryAddress2.isEmpty()) {
                if (!address.isEmpty()) address += (addressSingleLine ? ", " : "\n");
                address += docHeader.DeliveryAddress2;
            }
            if (!docHeader.DeliveryAddress3.isEmpty()) {
                if (!address.isEmpty()) address += (addressSingleLine ? ", " : "\n");
                address += docHeader.DeliveryAddress3;
            }
            if (!docHeader.DeliveryAddress4.isEmpty()) {
                if (!address.isEmpty()) address += (addressSingleLine ? ", " : "\n");
                address += docHeader.DeliveryAddress4;
            }

            if (!address.isEmpty()) {
                slip.append("Address : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(address);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            if (!docHeader.Contact.isEmpty()) {
                slip.append("Contact : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.Contact);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            if (!docHeader.Telephone.isEmpty()) {
                slip.append("Telephone : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.Telephone);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            if (!docHeader.DeliveryDate.isEmpty()) {
                slip.append("Delivery Date : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.DeliveryDate);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));
            slip.append(Utils.CharReplicate(separatorSymbol, lineWidth));
            slip.append("\n");
            if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(0));

            List<String> comboPacks = new ArrayList<>();
            // These accumulators feed the summary after the totals: item count, weight, the
            // base-price value used for the savings line, and the quantity bought on deals.
            double totalQty = 0, totalWeight = 0, totalBasePrice = 0, dealQty = 0;

            for (DOCDetails line : details) {
                totalQty += line.Quantity;
                totalWeight += line.Weight;
                // BasePrice times Quantity is summed as the undiscounted value; two items at a
                // base price of 60.00 add 120.00.
                totalBasePrice += line.BasePrice * line.Quantity;

                String itemDesc = line.Description1;
                String itemCode = line.StockCode;
                // LinkCode replaces StockCode as the printed code when set.
                if (!line.LinkCode.isEmpty()) itemCode = line.LinkCode;

                double lineTotal = line.LineTotal;
                double discount = line.LineDiscount;

                // The same USER_TIL_Param key 82 rule as Park_Slip, applied to both the line total
                // and the discount; a negated discount is no longer above zero, so it loses its
                // "-" label.
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Param, 82).equalsIgnoreCase("Y") &&
                        (line.TXTP.equalsIgnoreCase("POSCSH") || line.TXTP.equalsIgnoreCase("POSASL")) &&
                        line.StockType.equalsIgnoreCase("E")) {
                    lineTotal *= -1;
                    discount *= -1;
                }

                // A NumberFormat with exactly two decimals is created for each line; grouping and
                // decimal symbols follow the default locale, so 1234.5 prints as "1,234.50" in an
                // English locale.
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMinimumFractionDigits(2);
                nf.setMaximumFractionDigits(2);

                // A positive discount is shown before the amount: discount 5 and a total of 95
                // give "-5.00 95.00".
                String discountLabel = discount > 0 ? "-" + nf.format(discount) + " " : "";
                // In exclusive mode the amount is LineTotalExcl, which the negation above leaves
                // as it is; otherwise it is lineTotal.
                String amountStr = docHeader.VATIndicator.equalsIgnoreCase("E")
                        ? discountLabel + nf.format(line.LineTotalExcl)
                        : discountLabel + nf.format(lineTotal);

                String specialTag = "";
                // Promotion tags: type G adds " *C" and records Text1 once in comboPacks; other
                // promotions add " *V" when PromotionCode starts with "VAR", else " *P", and count
                // their quantity toward dealQty.
                if (line.Promotion.equalsIgnoreCase("Y")) {
                    if (line.PromotionType.equalsIgnoreCase("G")) {
                        specialTag = " *C";
                        if (!comboPacks.contains(line.Text1)) comboPacks.add(line.Text1);
                    } else {
                        specialTag = line.PromotionCode.startsWith("VAR") ? " *V" : " *P";
                        dealQty += line.Quantity;
                    }
                }

                // The quantity is wrapped in asterisks, so a line reads like " | *2* @ 10.00
                // -5.00 15.00 *P".
                String summaryLine = docHeader.VATIndicator.equalsIgnoreCase("E")
                        ? " | *" + Utils.formatWeight(line.Quantity) + "* @ " + Utils.format2Decimal(line.PriceExcl) + "  " + amountStr + specialTag
                        : " | *" + Utils.formatWeight(line.Quantity) + "* @ " + Utils.format2Decimal(line.Price) + "  " + amountStr + specialTag;

                slip.append(Utils.FullSizeString_END(itemDesc, " ", lineWidth));
                slip.append("\n");
                slip.append("Item Code: ").append(itemCode).append("\n");

                // The split code prints only when above zero, the barcode only when set.
                if (line.SplitCode > 0) {
                    slip.append("Split: ").append(line.SplitCode).append("\n");
                }

                if (!line.BarCode.isEmpty()) {
                    slip.append("Barcode: ").append(line.BarCode).append("\n");
                }

                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(Utils.FullSizeString(summaryLine, " ", lineWidth));
                slip.append("\n");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));

                // A failing kit breakdown is skipped; the rest of the slip still prints
                try {
                    // Kit lines (StockType "K") look up their parts for the current profile's
                    // company and branch; each part shows its description and KITQTY multiplied by
                    // the sold quantity at KITPRICEINCL. Example: KITQTY 2 on a line of 3 shows 6.
                    if (line.StockType.equalsIgnoreCase("K")) {
                        List<STKKitMaster> kitItems = stockDatabase.searchSTKKitMaster(
                                GENESIS.CurrentProfile.CO, GENESIS.CurrentProfile.BRANCH,
                                line.StockCode, "", 1, 0);

                        if (!kitItems.isEmpty()) {
                            slip.append(Utils.FullSizeString_CENTER("------------------------", " ", lineWidth)).append("\n");
                            slip.append(Utils.FullSizeString_CENTER("*> KIT ITEM BREAKDOWN <*", " ", lineWidth)).append("\n");
                            slip.append(Utils.FullSizeString_CENTER("------------------------", " ", lineWidth)).append("\n");

                            for (STKKitMaster kitItem : kitItems) {
                                slip.append(Utils.FullSizeString_END(kitItem.DESCRIPTION1, " ", lineWidth)).append("\n");
                                String kitLine = Utils.formatWeight(kitItem.KITQTY * line.Quantity) + " @ " + Utils.format2Decimal(kitItem.KITPRICEINCL);
                                slip.append(Utils.FullSizeString_CENTER(kitLine, " ", lineWidth)).append("\n");
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.fillInStackTrace();
                }

                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));
                slip.append(Utils.CharReplicate("-", lineWidth));
                slip.append("\n");
                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(0));
            }

            if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));

            // DEBPMX and DEBPMT show only an "A M O U N T" line; other types show Final Total,
            // preceded by Sub Total and V.A.T when setting 943 is "Y".
            if (docHeader.TXTP.equalsIgnoreCase("DEBPMX") ||
                    docHeader.TXTP.equalsIgnoreCase("DEBPMT")) {
                slip.append(Utils.FullSizeString("A M O U N T: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TotalIncl), " ", 12), " ", lineWidth)).append("\n");
            } else {
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")) {
                    slip.append(Utils.FullSizeString("Sub Total: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TotalExcl), " ", 12), " ", lineWidth)).append("\n");
                    slip.append(Utils.FullSizeString("V.A.T: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TotalVAT), " ", 12), " ", lineWidth)).append("\n");
                }
                slip.append(Utils.FullSizeString("Final Total: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TotalIncl), " ", 12), " ", lineWidth)).append("\n");
            }

            slip.append("\n");

            // When cash is the only tender among vouchers, cards, tender amounts 1 to 4, cheques
            // and transfers, the Tendered figure is printed under CASH; otherwise the Cash share
            // is printed.
            if (docHeader.Cash > 0) {
                if (docHeader.Vouchers == 0 && docHeader.CreditCards == 0 &&
                        docHeader.TenderAmount1 == 0 && docHeader.TenderAmount2 == 0 &&
                        docHeader.TenderAmount3 == 0 && docHeader.TenderAmount4 == 0 &&
                        docHeader.Cheques == 0 && docHeader.Transfers == 0) {
                    slip.append(Utils.FullSizeString("CASH: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.Tendered), " ", 12), " ", lineWidth)).append("\n");
                } else {
                    slip.append(Utils.FullSizeString("CASH: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.Cash), " ", 12), " ", lineWidth)).append("\n");
                }
            }

            // Each other tender prints its own line only when above zero.
            if (docHeader.Cheques > 0) {
                slip.append(Utils.FullSizeString("CHEQUES: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.Cheques), " ", 12), " ", lineWidth)).append("\n");
            }

            if (docHeader.CreditCards > 0) {
                slip.append(Utils.FullSizeString("CREDIT CARDS: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.CreditCards), " ", 12), " ", lineWidth)).append("\n");
            }

            if (docHeader.Vouchers > 0) {
                slip.append(Utils.FullSizeString("VOUCHERS: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.Vouchers), " ", 12), " ", lineWidth)).append("\n");
            }

            if (docHeader.Transfers > 0) {
                slip.append(Utils.FullSizeString("TRANSFERS : " + Utils.FullSizeString(Utils.format2Decimal(docHeader.Transfers), " ", 12), " ", lineWidth)).append("\n");
            }

            if (docHeader.Wallets > 0) {
                slip.append(Utils.FullSizeString("WALLET : " + Utils.FullSizeString(Utils.format2Decimal(docHeader.Wallets), " ", 12), " ", lineWidth)).append("\n");
            }

            if (docHeader.TenderAmount1 > 0) {
                // Tender names come from SysTender records whose codes are branch parameters 10 to
                // 13; a missing record gives "TENDER #1 :-" and so on, and the label is
                // upper-cased.
                SysTender tender = hubDatabase.getSysTender(docHeader.CO, Utils.Number_Map_String(GENESIS.BR_Param, 10));
                String label = (tender != null ? tender.TENDERDESC : "TENDER #1 :-").toUpperCase();
                slip.append(Utils.FullSizeString(label + " : " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TenderAmount1), " ", 12), " ", lineWidth)).append("\n");
            }

            if (docHeader.TenderAmount2 > 0) {
                SysTender tender = hubDatabase.getSysTender(docHeader.CO, Utils.Number_Map_String(GENESIS.BR_Param, 11));
                String label = (tender != null ? tender.TENDERDESC : "TENDER #2 :-").toUpperCase();
                slip.append(Utils.FullSizeString(label + " : " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TenderAmount2), " ", 12), " ", lineWidth)).append("\n");
            }

            if (docHeader.TenderAmount3 > 0) {
                SysTender tender = hubDatabase.getSysTender(docHeader.CO, Utils.Number_Map_String(GENESIS.BR_Param, 12));
                String label = (tender != null ? tender.TENDERDESC : "TENDER #3 :-").toUpperCase();
                slip.append(Utils.FullSizeString(label + " : " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TenderAmount3), " ", 12), " ", lineWidth)).append("\n");
            }

            if (docHeader.TenderAmount4 > 0) {
                SysTender tender = hubDatabase.getSysTender(docHeader.CO, Utils.Number_Map_String(GENESIS.BR_Param, 13));
                String label = (tender != null ? tender.TENDERDESC : "TENDER #4 :-").toUpperCase();
                slip.append(Utils.FullSizeString(label + " : " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TenderAmount4), " ", 12), " ", lineWidth)).append("\n");
            }

            // Change prints only when above zero.
            if (docHeader.TenderChange > 0) {
                slip.append(Utils.FullSizeString("C H A N G E : " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TenderChange), " ", 12), " ", lineWidth)).append("\n");
            }

            // The balance block is skipped on reprints and otherwise added, with ageing, for
            // POSART, POSASL, DEBPMR, DEBPMX and DEBPMT.
            if (!reprintStatus.equalsIgnoreCase("Y")) {
                if (docHeader.TXTP.equalsIgnoreCase("POSART") ||
                        docHeader.TXTP.equalsIgnoreCase("POSASL") ||
                        docHeader.TXTP.equalsIgnoreCase("DEBPMR") ||
                        docHeader.TXTP.equalsIgnoreCase("DEBPMX") ||
                        docHeader.TXTP.equalsIgnoreCase("DEBPMT")) {
                    slip.append(MyDEBBalanceInfo(accountData, accountBalance, true));
                }
            }

            // Item counts and the savings message are left out for DEBPMR, DEBPMX and DEBPMT.
            if (!docHeader.TXTP.equalsIgnoreCase("DEBPMR") &&
                    !docHeader.TXTP.equalsIgnoreCase("DEBPMX") &&
                    !docHeader.TXTP.equalsIgnoreCase("DEBPMT")) {
                if (!boldEnabled) {
                    slip.append(PrinterCommands.V_ALIGN(0));
                    slip.append(PrinterCommands.V_ALIGN(1));
                }

                slip.append(Utils.CharReplicate(separatorSymbol, lineWidth));
                slip.append("\n");

                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(0));

                if (totalQty > 0) {
                    slip.append("Total Items       : ");
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    // Total items is the summed quantity in asterisks, e.g. "*5*", in a
                    // 12-character slot.
                    slip.append(Utils.FullSizeString("*" + Utils.formatWeight(totalQty) + "*", " ", 12));
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    slip.append("\n");
                }

                if (dealQty > 0) {
                    slip.append("Total Deal Items  : ");
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    slip.append(Utils.FullSizeString(Utils.formatWeight(dealQty), " ", 12));
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    slip.append("\n");
                }

                if (totalWeight > 0) {
                    slip.append("Total Weight      : ");
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    slip.append(Utils.FullSizeString(Utils.formatWeight(totalWeight), " ", 12));
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    slip.append("\n");

                    if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));
                }

                // Combo packs counts distinct Text1 values: lines tagged "A", "A" and "B" give 2.
                if (comboPacks.size() > 0) {
                    slip.append("Combo Packs       : ");
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    slip.append(Utils.FullSizeString(Utils.formatWeight(comboPacks.size()), " ", 12));
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    slip.append("\n");
                }

                slip.append(Utils.CharReplicate(separatorSymbol, lineWidth));
                slip.append("\n");

                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));

                // Savings are the base value minus TotalIncl, rounded to two places by sg_RoundTo;
                // 120.00 minus 100.00 prints SAVED 20.00, and zero or a negative result prints
                // nothing.
                double totalSavings = Utils.sg_RoundTo(totalBasePrice - docHeader.TotalIncl, 2);
                if (totalSavings > 0) {
                    slip.append(Utils.FullSizeString_CENTER("***  Today you have SAVED " + Utils.format2Decimal(totalSavings) + "  ***", " ", lineWidth));
                    slip.append("\n");
                    slip.append(Utils.FullSizeString_CENTER("on our GREAT In-Store DEALS", " ", lineWidth));
                    slip.append("\n");
                }

                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(0));
            }

            if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(0));

            slip.append("\n");

            // POSASL and POSART add a signature line.
            if (docHeader.TXTP.equalsIgnoreCase("POSASL") ||
                    docHeader.TXTP.equalsIgnoreCase("POSART")) {
                slip.append("Signature : _____________________");
            }

            slip.append("\n");

            // Loyalty block: pointValue is the points times VIP_Param key 2 divided by 100, so 40
            // points at 5 give 2.00.
            if (docHeader.LoyaltyPnts > 0) {
                int pointValuePercentage = Utils.String2Int(Utils.Number_Map_String(GENESIS.VIP_Param, 2));
                double pointValue = docHeader.LoyaltyPnts * (pointValuePercentage / 100.0);

                if (accountDatabase != null && !docHeader.UField4.isEmpty()) {
                    // The member number is the digits after "MemberNo-" in UField4:
                    // "A|MemberNo-1234|B" yields "1234", and no match yields an empty string,
                    // which sends the flow to the non-member message.
                    Pattern pattern = Pattern.compile("MemberNo-(\\d+)");
                    Matcher matcher = pattern.matcher(docHeader.UField4);
                    String memberNumber = matcher.find() ? matcher.group(1) : "";

                    // VIP_Param key 1 names the programme, defaulting to "Loyalty Program"; the
                    // name prints big between asterisks unless plain text is set.
                    String programName = Utils.Number_Map_String(GENESIS.VIP_Param, 1);
                    if (programName.isEmpty()) programName = "Loyalty Program";

                    if (!boldEnabled) {
                        slip.append(Utils.ByteString(encoding, EscPosPrinterCommands.TEXT_SIZE_BIG));
                        slip.append(PrinterCommands.V_ALIGN(1));
                    }

                    slip.append("*").append(programName).append("*");
                    slip.append("\n\n");

                    if (!boldEnabled) {
                        slip.append(PrinterCommands.V_ALIGN(0));
                        slip.append(Utils.ByteString(encoding, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
                    }

                    if (memberNumber != null && !memberNumber.isEmpty()) {
                        // String2Int turns the member number into the int key for
                        // getVIPMemberPoints.
                        long currentPoints = accountDatabase.getVIPMemberPoints(docHeader.CO, Utils.String2Int(memberNumber));

                        slip.append(Utils.FullSizeString_END("NO.: " + memberNumber, " ", lineWidth));
                        slip.append("\n");

                        // Loyalty display
                        if (Utils.Number_Map_String(GENESIS.VIP_Param, 21).equalsIgnoreCase("Y")) {
                            // VIP_Param key 15 selects the style: "B" shows points with their
                            // value, "V" only the value, anything else only points. POSCSR and
                            // POSART read as points lost, other types as points earned.
                            if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("B")) {
                                if (docHeader.TXTP.equalsIgnoreCase("POSCSR") || docHeader.TXTP.equalsIgnoreCase("POSART")) {
                                    slip.append(Utils.FullSizeString_END("You Have Lost: " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + docHeader.LoyaltyPnts + " " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (docHeader.LoyaltyPnts > 1 ? "(S)" : "") +
                                            " (Value: " + Utils.format2Decimal(pointValue) + ") On This Transaction", " ", lineWidth));
                                    slip.append("\n");
                                } else {
                                    // "Point" gets "(S)" when the count is above 1, so one point
                                    // reads "Point" and three read "Point(S)".
                                    slip.append(Utils.FullSizeString_END("You Have Earned: " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + docHeader.LoyaltyPnts + " " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (docHeader.LoyaltyPnts > 1 ? "(S)" : "") +
                                            " (Value: " + Utils.format2Decimal(pointValue) + ") On This Sale", " ", lineWidth));
                                    slip.append("\n");
                                }
                            } else if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("V")) {
                                if (docHeader.TXTP.equalsIgnoreCase("POSCSR") || docHeader.TXTP.equalsIgnoreCase("POSART")) {
                                    slip.append(Utils.FullSizeString_END("You Have Lost: " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + Utils.format2Decimal(pointValue) + " " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOff()) + " On This Transaction", " ", lineWidth));
                                    slip.append("\n");
                                } else {
                                    slip.append(Utils.FullSizeString_END("You Have Earned: " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + Utils.format2Decimal(pointValue) + " " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOff()) + " On This Sale", " ", lineWidth));
                                    slip.append("\n");
                                }
                            } else {
                                if (docHeader.TXTP.equalsIgnoreCase("POSCSR") || docHeader.TXTP.equalsIgnoreCase("POSART")) {
                                    slip.append(Utils.FullSizeString_END("You Have Lost: " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + docHeader.LoyaltyPnts + " " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (docHeader.LoyaltyPnts > 1 ? "(S)" : "") +
                                            " On This Transaction", " ", lineWidth));
                                    slip.append("\n");
                                } else {
                                    slip.append(Utils.FullSizeString_END("You Have Earned: " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + docHeader.LoyaltyPnts + " " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (docHeader.LoyaltyPnts > 1 ? "(S)" : "") +
                                            " On This Sale", " ", lineWidth));
                                    slip.append("\n");
                                }
                            }
                        }

                        // VIP_Param key 23 equal to "Y" adds the member's current balance in the
                        // same style as above.
                        if (Utils.Number_Map_String(GENESIS.VIP_Param, 23).equalsIgnoreCase("Y")) {
                            if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("B")) {
                                slip.append(Utils.FullSizeString_END("YOU NOW HAVE: " +
                                        Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + currentPoints + " " +
                                        Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (currentPoints > 1 ? "(S)" : "") +
                                        " (Value: " + Utils.format2Decimal(currentPoints * (pointValuePercentage / 100.0)) + ")", " ", lineWidth));
                            } else if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("V")) {
                                // The value style converts the current points with the same
                                // percentage used for this sale's points.
                                double pointValue2 = currentPoints * (pointValuePercentage / 100.0);
                                slip.append(Utils.FullSizeString_END("YOU NOW HAVE: " +
                                        Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " +
                                        Utils.format2Decimal(pointValue2) + " " +
                                        Utils.ByteString(encoding, PrinterCommands.boldOff()) + " ", " ", lineWidth));
                            } else {
                                slip.append(Utils.FullSizeString_END("YOU NOW HAVE: " +
                                        Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + currentPoints + " " +
                                        Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (currentPoints > 1 ? "(S)" : ""), " ", lineWidth));
                            }
                        }
                        slip.append("\n\n");
                    } else if (Utils.Number_Map_String(GENESIS.VIP_Param, 22).equalsIgnoreCase("Y")) {
                        // Loyalty display for non-members
                        if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("B")) {
                            // Non-members see what they could have earned when VIP_Param key 22 is
                            // "Y", in the style picked by key 15.
                            slip.append(Utils.FullSizeString_CENTER("You Could Have Earned " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + docHeader.LoyaltyPnts + " " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (docHeader.LoyaltyPnts > 1 ? "(S)" : "") +
                                    " (Value: " + Utils.format2Decimal(pointValue) + ") On This Sale", " ", lineWidth));
                            slip.append("\n");
                        } else if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("V")) {
                            slip.append(Utils.FullSizeString_CENTER("You Could Have Earned " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + pointValue + " " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOff()) + " On This Sale", " ", lineWidth));
                            slip.append("\n");
                        } else {
                            slip.append(Utils.FullSizeString_CENTER("You Could Have Earned " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + docHeader.LoyaltyPnts + " " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (docHeader.LoyaltyPnts > 1 ? "(S)" : "") +
                                    " On This Sale", " ", lineWidth));
                            slip.append("\n");
                        }
                    }
                    // A separator closes the loyalty block in both the member and non-member
                    // paths.
                    slip.append(Utils.CharReplicate(separatorSymbol, lineWidth));
                    slip.append("\n");
                } else {
                    // Loyalty display for non-members
                    if (Utils.Number_Map_String(GENESIS.VIP_Param, 22).equalsIgnoreCase("Y")) {
                        if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("B")) {
                            slip.append(Utils.FullSizeString_CENTER("You Could Have Earned " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + docHeader.LoyaltyPnts + " " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (docHeader.LoyaltyPnts > 1 ? "(S)" : "") +
                                    " (Value: " + Utils.format2Decimal(pointValue) + ") On This Sale", " ", lineWidth));
                            slip.append("\n");
                        } else if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("V")) {
                            slip.append(Utils.FullSizeString_CENTER("You Could Have Earned " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + pointValue + " " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOff()) + " On This Sale", " ", lineWidth));
                            slip.append("\n");
                        } else {
                            slip.append(Utils.FullSizeString_CENTER("You Could Have Earned " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + docHeader.LoyaltyPnts + " " +
                                    Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (docHeader.LoyaltyPnts > 1 ? "(S)" : "") +
                                    " On This Sale", " ", lineWidth));
                            slip.append("\n");
                        }
                    }
                    slip.append(Utils.CharReplicate(separatorSymbol, lineWidth));
                    slip.append("\n");
                }
            }

            if (!boldEnabled) {
                slip.append(PrinterCommands.V_ALIGN(1));

                if (!docHeader.DocNo.isEmpty()) {
                    String barCode = "61" + Utils.FullSizeString(docHeader.DocNo, "0", 10);
                    // SUNMI devices take the symbology argument from
                    // Utils.getSumniBarcodeSymbology(DocNo); all others pass 4. The barcode
                    // content is "61" followed by DocNo passed through FullSizeString with "0" and
                    // width 10.
                    if (deviceName.equalsIgnoreCase("SUNMI")) {
                        slip.append(Utils.ByteString(encoding,
                                PrinterCommands.getPrintBarCode(barCode, Utils.getSumniBarcodeSymbology(docHeader.DocNo), 80, 3, 2)));
                        slip.append("\n");
                    } else {
                        slip.append(Utils.ByteString(encoding,
                                PrinterCommands.getPrintBarCode(barCode, 4, 80, 3, 2)));
                        slip.append("\n");
                    }
                }

                slip.append(PrinterCommands.V_ALIGN(0));
            }

            // The setting-303 footer message prints after the barcode and before the print time.
            if (!footerMessage.isEmpty()) {
                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));
                slip.append(footerMessage);
                slip.append("\n");
                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(0));
            }

            slip.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n");

            slip.append(Utils.CharReplicate("\n", paperFeed));

            if (paperCut) slip.append(PrinterCommands.CUT_PAPER());

        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return slip;
    }

    /**
     * Payment slip for one tender: the tender description is the title, the document details sit
     * below it, then the MyPaymentInfo block. The finally block always adds the print-time line,
     * feed and optional cut, so even a failed build, such as one with a null docHeader, still
     * yields a footer.
     */
    public static StringBuilder Payment_Slip(hubDB db, Bitmap mybitmap,
                                                    DOCHeader docHeader,
                                                    TempPayments TempPayments,
                                                    String changeAmount, String cashAmount
    ) {
        final StringBuilder builder = new StringBuilder();

        // Zero or negative feed settings fall back to 5 lines.
        int skiplines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308)); //Cutpaper Lines
        if (skiplines <= 0) {
            skiplines = 5;
        }
        boolean cutpaper = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        boolean plainprint = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
        try {
            int SCREEN_PRINTER_WIDTH = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41)); //Print Character Width

            String titleStr = "Payment";
            // A missing tender or an empty description leaves the title as "Payment"; titleStr
            // also becomes MyPaymentInfo's paymentType, so a tender described as "shop2shop"
            // switches that block's labels.
            SysTender SysTender = db.getSysTender(docHeader.CO, TempPayments.PAYCODE);
            if ((SysTender != null) && (SysTender.TENDERDESC != null)) {
                if (!SysTender.TENDERDESC.isEmpty()) titleStr = SysTender.TENDERDESC;
            }

            builder.append(PrinterCommands.RESET());

            builder.append(MySlipTitle(titleStr, "", mybitmap));

            // The document details print under the title, padded by FullSizeString_CENTER.
            if (!docHeader.Details.isEmpty()) {
                if (!plainprint) builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.FullSizeString_CENTER(docHeader.Details, " ", SCREEN_PRINTER_WIDTH)).append("\n");
                if (!plainprint) builder.append(PrinterCommands.V_ALIGN(0));
            }
            //Body
            builder.append(MyPaymentInfo(titleStr, changeAmount, cashAmount, TempPayments));
            if (!plainprint) builder.append(PrinterCommands.V_ALIGN(0));
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            builder.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n").append(Utils.CharReplicate("\n", skiplines));

            if (cutpaper) {
                builder.append(PrinterCommands.CUT_PAPER());
            }
        }
        return builder;
    }

    /**
     * Voucher slip from a POSVoucher; a null voucher still prints a title, an amount of 0.00 and
     * the footer. Type P hides the pension card value and skips the reason and signature block,
     * type G hides the issuer name, and type A shows EXTERNALNO as the auth number.
     */
    public static StringBuilder Voucher_Slip(
            Bitmap mybitmap,
            POSVoucher args
    ) {
        final StringBuilder builder = new StringBuilder();

        boolean plainprint = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");

        int skiplines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308)); //Cutpaper Lines
        if (skiplines <= 0) {
            skiplines = 5;
        }
        String characterSet = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309); //Printer Characterset
        boolean cutpaper = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        try {
            int SCREEN_PRINTER_WIDTH = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41)); //Print Character Width
            String LINE_SEPARATOR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42); //Line Separator

            builder.append(PrinterCommands.RESET());

            // The voucher description is the subtitle, empty for a null voucher.
            builder.append(MySlipTitle("Voucher", (args != null) ? args.DESCRIPTION : "", mybitmap));
            //Voucher Details
            String MyWording = "";
            if (args != null) {
                if (!args.DOCNO.isEmpty()) {
                    // MyWording is empty for these detail labels and becomes the amount label
                    // further down.
                    builder.append(MyWording).append("Document No. : ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.DOCNO);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                if (!args.VOUCHERNO.isEmpty()) {
                    builder.append(MyWording).append("Voucher No. : ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.VOUCHERNO);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                if (!args.TILLNO.isEmpty()) {
                    builder.append(MyWording).append("Till : ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.TILLNO);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                if (!args.ACCOUNT.isEmpty()) {
                    builder.append(MyWording).append("Account : ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.ACCOUNT);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                if (!args.NAME.isEmpty()) {
                    builder.append(MyWording).append("Name : ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.NAME);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                if (!args.DATECREATED.isEmpty()) {
                    builder.append(MyWording).append("Date Created : ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.DATECREATED);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                // The masked lines print fixed asterisks rather than any stored value.
                if (args.VOUCHERTYPE.equalsIgnoreCase("P")) {
                    builder.append(MyWording).append("Pension Card : ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append("**********");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                if (args.VOUCHERTYPE.equalsIgnoreCase("G")) {
                    builder.append(MyWording).append("Issuer Name : ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append("**********");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                if (args.VOUCHERTYPE.equalsIgnoreCase("A")) {
                    builder.append(MyWording).append("Auth No : ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.EXTERNALNO);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }
            }
            if (!plainprint) builder.append(PrinterCommands.V_ALIGN(1));
            builder.append(Utils.CharReplicate(LINE_SEPARATOR, SCREEN_PRINTER_WIDTH)).append("\n");
            if (!plainprint) {
                builder.append(PrinterCommands.V_ALIGN(0));

                builder.append(PrinterCommands.V_ALIGN(1)); //Vertical Align - Center
                builder.append(PrinterCommands.V_ALIGN(0));

                builder.append(PrinterCommands.V_ALIGN(1));
            }
            MyWording = "Amount..: ";
            // AMOUNT gets a 12-character slot, 0.00 when the voucher is null, and the whole line
            // is fitted to the width.
            builder.append(Utils.FullSizeString(MyWording + Utils.FullSizeString(Utils.format2Decimal((args != null) ? args.AMOUNT : 0.0), " ", 12), " ", SCREEN_PRINTER_WIDTH)).append("\n");
            if (!plainprint) builder.append(PrinterCommands.V_ALIGN(1));
            builder.append(Utils.CharReplicate(LINE_SEPARATOR, SCREEN_PRINTER_WIDTH)).append("\n");
            if (!plainprint) builder.append(PrinterCommands.V_ALIGN(0));
            // Non-pension vouchers print the reason from DESCRIPTION, when set, followed by blank
            // lines for authorisation and signature.
            if ((args != null) && (!args.VOUCHERTYPE.equalsIgnoreCase("P"))) {
                if (!args.DESCRIPTION.isEmpty()) {
                    builder.append("\n\n");
                    builder.append("Reason : ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.DESCRIPTION);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                builder.append("\n\n\n");
                builder.append("Authorised by : ______________________");
                builder.append("\n\n\n");
                builder.append("Signature : ______________________");
                builder.append("\n\n\n");
            }

            if (!plainprint) {
                builder.append(PrinterCommands.V_ALIGN(0));
                builder.append(PrinterCommands.V_ALIGN(1));
                if ((args != null) && (!args.VOUCHERNO.isEmpty())) {
                    // barcode holds at most the first 12 characters of the voucher number
                    String BARCODE = args.VOUCHERNO.replace("-", "").trim();
                    // Hyphens are removed before the cut: "1234-5678-9012-3456" becomes
                    // "1234567890123456" and then "123456789012".
                    if (BARCODE.length() >= 12) {
                        BARCODE = BARCODE.substring(0, 12);
                    }
                    builder.append(Utils.ByteString(characterSet, PrinterCommands.getPrintBarCode(BARCODE, 4, 80, 3, 2))).append("\n");
                }
                builder.append(PrinterCommands.V_ALIGN(0));
            }
            builder.append("\n\n\n");
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            // The footer is in finally, so it is appended after an exception too.
            builder.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n").append(Utils.CharReplicate("\n", skiplines));
            if (cutpaper) {
                builder.append(PrinterCommands.CUT_PAPER());
            }
        }
        return builder;
    }

    /**
     * Payout slip: header, till, payee, reference and details, then the amount twice, as Final
     * Total and TENDERED CASH, a signature line and a barcode of the expense number. A null args
     * returns the empty builder.
     */
    public static StringBuilder Expense_Slip(Bitmap mybitmap, String reprint, SysBranch branches,
                                                    POSTillMaster TILL,
                                                    POSPayout args
    ) {
        StringBuilder builder = new StringBuilder();

        int skiplines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308)); //Cutpaper Lines
        if (skiplines <= 0) {
            skiplines = 5;
        }
        String characterSet = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309); //Printer Characterset
        boolean plainprint = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
        boolean cutpaper = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        if (args != null) {
            try {
                String LINE_SEPARATOR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42); //Line Separator
                // An empty separator setting falls back to "*".
                if (LINE_SEPARATOR.isEmpty()) {
                    LINE_SEPARATOR = "*";
                }
                int SCREEN_PRINTER_WIDTH = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41)); //Print Character Width
                // "Y" in any case makes " RE-PRINT" the subtitle.
                boolean reprintinvo = reprint.equalsIgnoreCase("Y");

                builder.append(PrinterCommands.RESET());
                builder.append(MySlipTitle("*** PAYOUT ***", reprintinvo ? " RE-PRINT" : "", mybitmap));

                //Branch Info
                if (branches != null) {
                    builder.append(MyBranchInfo(branches));
                }
                if (!args.DocNo.isEmpty()) {
                    builder.append("Expense No. :");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.DocNo);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                if (!args.PAYDATE.isEmpty()) {
                    builder.append("Time  :");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.PAYDATE);
                    builder.append(" ").append(args.PAYTIME);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                if (!args.TILLNO.isEmpty()) {
                    builder.append("Till: ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    // The till prints "number/name", with the name empty when TILL is null.
                    builder.append(args.TILLNO).append("/").append((TILL != null) ? TILL.NAME : "");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }
                if (!plainprint) builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.CharReplicate(LINE_SEPARATOR, SCREEN_PRINTER_WIDTH)).append("\n");
                if (!plainprint) builder.append(PrinterCommands.V_ALIGN(0));

                //Payee
                if (!args.PAYEE.isEmpty()) {
                    builder.append("Payee: ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.PAYEE);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                //Reference
                if (!args.REFERENCE.isEmpty()) {
                    builder.append("Reference: ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.REFERENCE);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                //Details
                if (!args.DETAILS.isEmpty()) {
                    builder.append("Details: ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    builder.append(args.DETAILS);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }
                if (!plainprint) builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.CharReplicate(LINE_SEPARATOR, SCREEN_PRINTER_WIDTH)).append("\n");
                if (!plainprint) builder.append(PrinterCommands.V_ALIGN(0));

                if (!plainprint) builder.append(PrinterCommands.V_ALIGN(2));
                ///////////////////////////////// right ///////////////////////////
                String RIGHT_ITEM = Utils.FullSizeString(Utils.format2Decimal(args.AMOUNT), " ", 12);
                // Both the total and the tendered line show args.AMOUNT in a 12-character slot.
                builder.append(Utils.FullSizeString(("Final Total: " + RIGHT_ITEM), " ", SCREEN_PRINTER_WIDTH)).append("\n");
                //Amount Tendered
                builder.append("\n");
                builder.append(Utils.FullSizeString(("TENDERED CASH: " + Utils.FullSizeString(Utils.format2Decimal(args.AMOUNT), " ", 12)), " ", SCREEN_PRINTER_WIDTH)).append("\n");
                //Signature
                builder.append("\n\n");
                builder.append("Signature : _____________________");

                builder.append("\n");

                //barcode of the expense number
                if (!plainprint) {
                    builder.append(PrinterCommands.V_ALIGN(0));
                    builder.append(PrinterCommands.V_ALIGN(1));
                    if (!args.DocNo.isEmpty()) {
                        // The barcode is "61" followed by DocNo passed through FullSizeString with
                        // "0" and width 10, printed only when DocNo is set and formatting is
                        // allowed.
                        String BARCODE = "61" + Utils.FullSizeString(args.DocNo, "0", 10);
                        builder.append(Utils.ByteString(characterSet, PrinterCommands.getPrintBarCode(BARCODE, 4, 80, 3, 2))).append("\n");
                    }
                    builder.append(PrinterCommands.V_ALIGN(0));
                }

                builder.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n").append(Utils.CharReplicate("\n", skiplines));
                if (cutpaper) {
                    builder = builder.append(PrinterCommands.CUT_PAPER());
                    return builder;
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        return builder;
    }

    /**
     * Supplier payment slip from a CRDTxan transaction; a null transaction returns the empty
     * builder. The creditor's account and name come from HeaderData when given, otherwise only the
     * transaction's own account is printed.
     */
    public static StringBuilder CRDPayment_Slip(Bitmap LOGO, String ReprintInd, SysBranch MyBranch, CRDTxan DocHeader, CRDMaster HeaderData)
    {
        StringBuilder payload = new StringBuilder();
        int number_of_lines = 0;
        String myCharSet = "";
        boolean txt_only = false;
        boolean cut_paper = false;

        // Zero or negative feed settings fall back to 5 lines.
        number_of_lines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));

        if(number_of_lines <= 0)
        {
            number_of_lines = 5;
        }

        myCharSet = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS , 309);

        //get print ability
        txt_only =  Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS , 304)
                .equalsIgnoreCase("Y");
        cut_paper =  Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS , 307)
                .equalsIgnoreCase("Y");

        if(DocHeader != null) {
            try
            {

                String myDelimeter = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
                // An empty separator setting falls back to "*".
                if(myDelimeter.isEmpty())
                {
                    myDelimeter = "*";
                }

                int myCharWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));

                String ReprintTxt = "";

                // "Y" in any case makes " RE-PRINT" the subtitle.
                if(ReprintInd.equalsIgnoreCase("Y")) {
                    ReprintTxt = " RE-PRINT";
                }

                payload.append(PrinterCommands.RESET());
                payload.append(MySlipTitle("*** SUPPLIER PAYMENT ***", ReprintTxt, LOGO));
                if(MyBranch != null)
                {
                    payload.append(MyBranchInfo(MyBranch));
                }

                if(!DocHeader.DocNo.isEmpty())
                {
                    payload.append("Document No. :");

                    if(txt_only == false)
                    {
                        payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                    }

                    payload.append(DocHeader.DocNo);
                    if(txt_only == false)
                    {
                        payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                    }
                    payload.append("\n");
                }

                if(!DocHeader.TranDate.isEmpty())
                {
                    payload.append("Date  :");

                    if(txt_only == false)
                    {
                        payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                    }

                    payload.append(DocHeader.TranDate);
                    if(txt_only == false)
                    {
                        payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                    }
                    payload.append("\n");
                }

                if(txt_only == false)
                {
                    payload.append(PrinterCommands.V_ALIGN(1));
                }
                payload.append(Utils.CharReplicate(myDelimeter, myCharWidth));
                payload.append("\n");
                if(txt_only == false)
                {
                    payload.append(PrinterCommands.V_ALIGN(0));
                }

                // HeaderData present prints its account and name; without it the transaction's
                // account is used.
                if(HeaderData != null)
                {
                    if(!HeaderData.Account.isEmpty())
                    {
                        payload.append("Account: ");
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                        }
                        payload.append(HeaderData.Account);
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                        }
                        payload.append("\n");
                    }
                    if(!HeaderData.Name.isEmpty())
                    {
                        payload.append("Name: ");
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                        }
                        payload.append(HeaderData.Name);
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                        }
                        payload.append("\n");

                    }
                }
                else {
                    if (!DocHeader.Account.isEmpty()) {
                        payload.append("Account: ");
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                        }
                        payload.append(DocHeader.Account);
                        if(txt_only == false)
                        {
                            payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                        }
                        payload.append("\n");
                    }

                }

                if(!DocHeader.Reference.isEmpty())
                {
                    payload.append("Reference: ");
                    if(txt_only == false)
                    {
                        payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                    }
                    payload.append(DocHeader.Reference);
                    if(txt_only == false)
                    {
                        payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                    }
                    payload.append("\n");

                }

                if(!DocHeader.Details.isEmpty())
                {
                    payload.append("Details: ");
                    if(txt_only == false)
                    {
                        payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOn()));
                    }
                    payload.append(DocHeader.Details);
                    if(txt_only == false)
                    {
                        payload.append(Utils.ByteString(myCharSet ,PrinterCommands.boldOff()));
                    }
                    payload.append("\n");

                }
                if(txt_only == false)
                {
                    payload.append(PrinterCommands.V_ALIGN(1));
                }
                payload.append(Utils.CharReplicate(myDelimeter, myCharWidth));
                payload.append("\n");
                if(txt_only == false)
                {
                    payload.append(PrinterCommands.V_ALIGN(0));
                }

                if(txt_only == false)
                {
                    payload.append(PrinterCommands.V_ALIGN(2));
                }

                // The final total is the transaction Amount in a 12-character slot.
                payload.append(Utils.FullSizeString("Final Total: " + Utils.FullSizeString(Utils.format2Decimal(DocHeader.Amount), " ", 12), " ", myCharWidth));
                payload.append("\n");

                payload.append("\n");
                payload.append("\n");

                // CRDPMC adds a TENDERED CASH line and CRDPMT a TENDERED line, both showing the
                // same Amount; other types print no tender line.
                if(DocHeader.TxTp.equalsIgnoreCase("CRDPMC"))
                {
                    payload.append(Utils.FullSizeString("TENDERED CASH: " + Utils.FullSizeString(Utils.format2Decimal(DocHeader.Amount), " ", 12), " ", myCharWidth));
                    payload.append("\n");
                }
                else if(DocHeader.TxTp.equalsIgnoreCase("CRDPMT"))
                {
                    payload.append(Utils.FullSizeString("TENDERED: " + Utils.FullSizeString(Utils.format2Decimal(DocHeader.Amount), " ", 12), " ", myCharWidth));
                    payload.append("\n");
                }

                payload.append("\n");
                payload.append("\n");
                payload.append("\n");
                payload.append("Signature : _____________________") ;
                payload.append("\n");

                if(txt_only == false)
                {
                    payload.append(PrinterCommands.V_ALIGN(0));
                    payload.append(PrinterCommands.V_ALIGN(1));

                    // The barcode is "61" followed by DocNo passed through FullSizeString with "0"
                    // and width 10.
                    if (!DocHeader.DocNo.isEmpty())
                    {
                        payload.append(Utils.ByteString(myCharSet ,PrinterCommands.getPrintBarCode("61" + Utils.FullSizeString(DocHeader.DocNo, "0", 10), 4, 80, 3, 2)));
                        payload.append("\n");
                    }

                    payload.append(PrinterCommands.V_ALIGN(0));
                }

                payload.append("PRINT TIME: ");
                payload.append(GENESIS.DTO.format(new Date()));
                payload.append(" [");
                payload.append(GENESIS.CURRENT_USERCODE);
                payload.append("]\n");
                payload.append(Utils.CharReplicate("\n", number_of_lines));
                if( cut_paper == true)
                {
                    payload = payload.append(PrinterCommands.CUT_PAPER());
                }
            }
            catch (Exception ex)
            {
                ex.fillInStackTrace();
            }
        }
        return payload;
    }

    /**
     * Queues one payload with PrintJobManager under DocID and GoodID_Txt and reports the outcome
     * as a SparseArray: key 0 holds "0" and key 1 "Send" when the enqueue call returns normally,
     * or key 0 "EX" and key 1 the exception message when it throws.
     */
    public static SparseArray<String> Print(MyAppActivity appActivity, MyPrinter Printer_Btn, String GoodID_Txt, StringBuilder payload, String DocID )
    {
        try
        {
            if (Printer_Btn == null) {
                Printer_Btn = new MyPrinter(appActivity);
            }

            // payload.toString() takes a snapshot, so later changes to the builder do not reach
            // the queued job; a null payload throws here and is reported as "EX".
            PrintJobManager.enqueuePrintJob(appActivity, payload.toString(), DocID , GoodID_Txt);
            SparseArray<String> retur = new SparseArray<String>();
            retur.put(0, "0");
            retur.put(1, "Send");
            return retur;
        }
        catch (Exception ex) {
            SparseArray<String> retur = new SparseArray<String>();
            retur.put(0, "EX");
            retur.put(1, ex.getMessage());
            return retur;
        }
    }

    /**
     * Queues a list of MyPrintJob entries in one call and reports the result with the same keys as
     * Print.
     */
    public static SparseArray<String> PrintJobs(MyAppActivity appActivity, hubDB dbHub, MyPrinter Printer_Btn, String GoodID_Txt, List<MyPrintJob> payloads)
    {
        try
        {
            if (Printer_Btn == null) {
                Printer_Btn = new MyPrinter(appActivity);
            }
            // Logs the job count at error level under the tag PRINT_JOB; a null list throws here
            // and is reported as "EX".
            Log.e("PRINT_JOB", "TOTAL PRINT:" + payloads.size());
            PrintJobManager.enqueuePrintJobs(appActivity, dbHub, payloads, GoodID_Txt);
            SparseArray<String> retur = new SparseArray<String>();
            retur.put(0, "0");
            retur.put(1, "Send");
            return retur;
        }
        catch (Exception ex) {
            SparseArray<String> retur = new SparseArray<String>();
            retur.put(0, "EX");
            retur.put(1, ex.getMessage());
            return retur;
        }
    }

    /**
     * Asks the printer to open the drawer named by AppCashDrawer and returns "0" and "Done" on
     * success. On failure it shows the exception message in a short Toast and returns "x" with the
     * message. Unlike Print, a null printer is not replaced, so it ends in the catch.
     */
    public static SparseArray<String> OpenDrawer(MyAppActivity appActivity, MyPrinter Printer_Btn,String AppCashDrawer, boolean isDebug_Mode)
    {
        try {
            Printer_Btn.OpenCashBox(AppCashDrawer);
            SparseArray<String> retur = new SparseArray<String>();
            retur.put(0, "0");
            retur.put(1, "Done");
            return retur;
        } catch (Exception ex) {
            Toast.makeText(appActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            SparseArray<String> retur = new SparseArray<String>();
            retur.put(0, "x");
            retur.put(1, ex.getMessage());
            return retur;
        }

    }
}
