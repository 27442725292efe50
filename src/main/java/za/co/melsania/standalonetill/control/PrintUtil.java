package za.co.melsania.standalonetill.control;
import android.graphics.Bitmap;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.printers.EscPosPrinterCommands;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCompany;

public class PrintUtil
{
    // Default ZPL label layout for price labels; @TITLE, @PRICE and @BARCODE are placeholders
    public static String GetDefaultPriceLayout()
    {
              // The first ^XA..^XZ block only sets printer configuration; the second block is the
              // printed label. ^PW607 and ^LL200 fix the label at 607 dots wide and 200 dots long.
              // ^PQ1 prints a single copy.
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
     * Builds the slip header: the title, an optional centred subtitle, a separator line and, if
     * enabled, a logo. When IssimpleReceipt is set, no printer commands are emitted and only plain
     * text is produced.
     */
    public static StringBuilder MySlipTitle(String title, String subtitle, Bitmap logo)
    {
        StringBuilder ret = new StringBuilder();
        try
        {
            String THoriz_Line = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
            String BYTE_SET = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,309);
            int ItemNameColSize = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
            boolean IssimpleReceipt = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,304).equalsIgnoreCase("Y");

            if (!IssimpleReceipt)
            {
                ret.append(Utils.ByteString(BYTE_SET, EscPosPrinterCommands.TEXT_SIZE_BIG));
                ret.append(Utils.ByteString(BYTE_SET, EscPosPrinterCommands.TEXT_ALIGN_CENTER));
            }
            ret.append(title);
            ret.append("\n");

            if (!IssimpleReceipt)
            {
                // Alignment and size are set back to left and normal right after the title.
                // Without this, every later line would print big and centred.
                ret.append(Utils.ByteString(BYTE_SET, EscPosPrinterCommands.TEXT_ALIGN_LEFT));
                ret.append(Utils.ByteString(BYTE_SET, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
            }

            // The subtitle must not be null. A null throws here, is caught below, and the result
            // ends after the title line.
            if (!subtitle.isEmpty()) {
                if (!IssimpleReceipt)
                {
                    // V_ALIGN(1) and V_ALIGN(0) are always paired around the bold subtitle, so the
                    // surrounding lines keep their own setting.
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

            ret.append(Utils.CharReplicate(THoriz_Line, ItemNameColSize));
            ret.append("\n");

            // The logo is only added when formatting commands are in use, the setting is "Y" and a
            // bitmap was given. It comes after the separator line.
            if (!IssimpleReceipt && Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,956).equalsIgnoreCase("Y") && logo!=null)
            {
                ret.append(Utils.ByteString(BYTE_SET, EscPosPrinterCommands.bitmapToBytes(logo,false)));
                ret.append("\n");
            }
        }
        catch (Exception e)
        {
            // Any exception is swallowed and the partly built text is returned. Output may
            // therefore stop mid-slip, possibly after a formatting command with no matching reset.
            e.fillInStackTrace();
        }
        return ret;
    }

    /**
     * Builds the company block: address, contact lines and, when enabled, registration and VAT
     * numbers. Returns an empty builder when mySysCompany is null.
     */
    public static StringBuilder MyCompanyInfo(SysCompany mySysCompany)
    {
        StringBuilder ret = new StringBuilder();
        try
        {
            String THoriz_Line = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);
            int ItemNameColSize = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));
            boolean IssimpleReceipt = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,304).equalsIgnoreCase("Y");
            boolean IsBusAddressOnNewLine = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,961).equalsIgnoreCase("Y");

            if (mySysCompany!=null)
            {

                if (!IssimpleReceipt)
                {
                    ret.append(PrinterCommands.V_ALIGN(1));
                }

                String tmp = "";
                // Every text field of mySysCompany must be non-null, since each is trimmed. A null
                // throws after V_ALIGN(1) is written, and V_ALIGN(0) is then never appended.
                if (!mySysCompany.CONAME.trim().isEmpty())
                {
                    // The name is kept untrimmed, while address parts are trimmed. Only the ends
                    // of the joined text are trimmed later.
                    tmp += mySysCompany.CONAME;
                }

                if (!mySysCompany.COBUSADDRESS1.trim().isEmpty())
                {
                    // No separator goes before the first non-empty part, so the joined text never
                    // starts with "\n" or ", ".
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

                // The "Address : " line is left out entirely when the name and all four address
                // parts are blank.
                if (!tmp.trim().isEmpty())
                {
                    ret.append("Address : ");
                    ret.append(tmp.trim());
                    ret.append("\n");
                }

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
     * Builds the branch block. Address text is broken into lines that fit ItemNameColSize, and
     * each line is written through FullSizeString_END.
     */
    public static StringBuilder MyBranchInfo(SysBranch mySysBranch)
    {
        StringBuilder ret = new StringBuilder();
        try
        {
            String THoriz_Line = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42);

            int ItemNameColSize = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41));

            boolean IssimpleReceipt = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,304).equalsIgnoreCase("Y");
            boolean IsBusAddressOnNewLine = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,961).equalsIgnoreCase("Y");

            if (mySysBranch!=null)
            {

                if (!IssimpleReceipt)
                {
                    ret.append(PrinterCommands.V_ALIGN(1));
                }

                String tmp = "";
                // Every text field of mySysBranch must be non-null, for the same reason as in
                // MyCompanyInfo.
                if (!mySysBranch.BRName.trim().isEmpty())
                {
                    tmp += mySysBranch.BRName;
                }

                // Flush the current line when the next address part would exceed the page width
                if (!mySysBranch.BRBusAddress1.trim().isEmpty())
                {
                    // The check uses the untrimmed length of both parts, and tmp already counts
                    // any inserted "\n" or ", ". For example, with ItemNameColSize 32, a tmp of 11
                    // characters plus a 25-character address gives 36 > 32, so tmp is written as
                    // its own line and the address starts a fresh one.
                    if ((tmp.length()+mySysBranch.BRBusAddress1.length())>ItemNameColSize)
                    {
                        ret.append(Utils.FullSizeString_END(tmp.trim()," ", ItemNameColSize));
                        ret.append("\n");
                        tmp = "";
                    }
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

                // This writes out whatever is left after the last address part. It is skipped when
                // the name and all address parts are blank.
                if (!tmp.trim().isEmpty())
                {
                    ret.append(Utils.FullSizeString_END(tmp.trim()," ", ItemNameColSize));
                    ret.append("\n");
                }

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

            // Unlike MyCompanyInfo, the separator is written even when mySysBranch is null, so the
            // caller always gets at least one line.
            ret.append(Utils.CharReplicate(THoriz_Line, ItemNameColSize));
            ret.append("\n");

        }
        catch (Exception e)
        {
            e.fillInStackTrace();
        }
        return ret;
    }
}
