package za.co.melsania.genesissystems.control.printers;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.io.File;
import java.io.OutputStream;
import java.security.InvalidParameterException;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.serialports.SerialPort;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysCompany;

/**
 * This class builds slip text from system settings as StringBuilders and can open a cash drawer
 * over a serial port.
 */
public class MyPrinter {

    private final String PRINTER_SERIAL_PATH;
    /**
     * A value of -1 is treated as unconfigured by openSerialCashBox.
     */
    private int PRINTER_SERIAL_BAUDRATE;

    /* Serial Instance */
    private SerialPort mSerialPort;
    protected OutputStream mOutputStream_Serial;

    public SparseArray<String> openSerialCashBox() {
        SparseArray<String> sparseStack = new SparseArray<>();
        try {
            try {
                // A null path throws here too. Every failure lands in the Throwable catch, so the
                // caller always gets keys 0 and 1 and never an exception.
                if ((PRINTER_SERIAL_PATH.isEmpty()) || (PRINTER_SERIAL_BAUDRATE == -1))
                    throw new InvalidParameterException();

                /* Connect to serial port */
                this.mSerialPort = new SerialPort(new File(PRINTER_SERIAL_PATH), PRINTER_SERIAL_BAUDRATE, 0, true);

                if (this.mSerialPort.Serial_Port_Ready) {
                    this.mOutputStream_Serial = this.mSerialPort.getOutputStream();

                    // The drawer command goes out in a single write, wrapped in RESET commands.
                    // getBytes() uses the platform default charset.
                    serialWrite(
                            (PrinterCommands.RESET() + PrinterCommands.OPEN_CASHDRAWER() +
                                    PrinterCommands.RESET() + PrinterCommands.RESET()).getBytes()
                    );

                    // Key 0 holds the result code, where "0" means success. Key 1 holds a readable
                    // message.
                    sparseStack.put(0, "0");
                    sparseStack.put(1, "Done");
                } else {
                    sparseStack.put(0, this.mSerialPort.ERROR_CODE);
                    sparseStack.put(1, this.mSerialPort.ERROR_MESSAGE);
                }
            } catch (Throwable e0) {
                // Code "99999" marks a local failure, as opposed to an error code reported by
                // SerialPort. When the exception has no message, the path and baud rate are
                // reported instead.
                sparseStack.put(0, "99999");
                String msgString = e0.getMessage();
                if ((msgString == null) || (msgString.isEmpty())) {
                    msgString = "Failed to connect to serial[" + PRINTER_SERIAL_PATH + "] " +
                            "on baudrate[" + PRINTER_SERIAL_BAUDRATE + "]";
                }
                sparseStack.put(1, msgString);
            }
        } finally {
            /* Clear */
            if (this.mOutputStream_Serial != null) {
                try {
                    this.mOutputStream_Serial.close();
                    this.mOutputStream_Serial = null;
                } catch (Throwable ignored) {
                    ignored.fillInStackTrace();
                }
            }
            // The port is closed and released only when it reported ready. Otherwise mSerialPort
            // keeps its reference after this call.
            if ((this.mSerialPort != null) && (this.mSerialPort.Serial_Port_Ready)) {
                try {
                    this.mSerialPort.close();
                    this.mSerialPort = null;
                } catch (Throwable ignored) {
                    ignored.fillInStackTrace();
                }
            }
            /* /Clear */
        }

        return sparseStack;
    }

    /**
     * This builds the slip heading: the title, an optional bold centred subtitle, a separator line
     * and an optional logo.
     */
    public static StringBuilder MySlipTitle(
            boolean NORMAL_TEXT, String left_side_title, String right_side_title, Bitmap logo
    ) {
        StringBuilder strPrinter = new StringBuilder();

        try {
            String LINE_SEPARATOR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            int MAX_CHAR_SIZE_IN_ROW = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            // A missing or non-positive row width (setting 41) falls back to 32 characters. The
            // same fallback is used by every builder in this class.
            if (MAX_CHAR_SIZE_IN_ROW <= 0) MAX_CHAR_SIZE_IN_ROW = 32;
            String CODEPAGE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);

            // In NORMAL_TEXT mode no size, alignment or bold control bytes are emitted, only plain
            // text.
            if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_SIZE_BIG));
            if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_ALIGN_CENTER)); // |-----|CENTER|-----|
            strPrinter.append(left_side_title).append("\n");
            // Left alignment and normal size are restored right after the title so the rest of the
            // slip is not big or centred.
            if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_ALIGN_LEFT)); // |LEFT|-----------------|
            if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
            // An empty right_side_title skips the bold centred row. A null one throws, and the
            // catch then returns the text built so far.
            if (!right_side_title.isEmpty()) {
                if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_ALIGN_CENTER)); // |-----|CENTER|-----|
                if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, PrinterCommands.boldOn()));
                strPrinter.append(Utils.FullSizeString_CENTER(right_side_title, " ", MAX_CHAR_SIZE_IN_ROW)).append("\n");
                if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, PrinterCommands.boldOff()));
                if (!NORMAL_TEXT) strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_ALIGN_LEFT)); // |LEFT|-----------------|
            }

            strPrinter.append(Utils.CharReplicate(LINE_SEPARATOR, MAX_CHAR_SIZE_IN_ROW)).append("\n");

            if (!NORMAL_TEXT) {
                strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.TEXT_SIZE_NORMAL));
                // The logo is printed only outside NORMAL_TEXT, only when setting 956 is "Y", and
                // only when a bitmap is given.
                if ((Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 956).equalsIgnoreCase("Y")) && (logo != null)) {
                    strPrinter.append(Utils.ByteString(CODEPAGE, EscPosPrinterCommands.bitmapToBytes(logo, false))).append("\n");
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return strPrinter;
    }

    /**
     * This builds the company block: name and address, phone, fax, email and optional registration
     * and VAT numbers, followed by a separator.
     */
    public static StringBuilder MyCompanyInfo(
            boolean NORMAL_TEXT, SysCompany SYSTEM_COMPANY
    ) {
        StringBuilder strPrinter = new StringBuilder();
        try {
            String COMPANY_INFO; /* Stores information of address */

            String LINE_SEPARATOR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            boolean NEW_LINE_ON_NEXT_REPEAT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 961).equalsIgnoreCase("Y"); // Use commas instead of lines
            int MAX_CHAR_SIZE_IN_ROW = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            if (MAX_CHAR_SIZE_IN_ROW <= 0) MAX_CHAR_SIZE_IN_ROW = 32;

            // A null company produces an empty builder, not even a separator line.
            if (SYSTEM_COMPANY != null) {
                /* company info 1 -- center text */
                if (!NORMAL_TEXT) strPrinter.append(PrinterCommands.V_ALIGN(1));

                COMPANY_INFO = "";

                if (!SYSTEM_COMPANY.CONAME.trim().isEmpty()) {
                    COMPANY_INFO += SYSTEM_COMPANY.CONAME;
                }

                if (!SYSTEM_COMPANY.COBUSADDRESS1.trim().isEmpty()) {
                    // Checking for empty text here keeps a leading separator off when the company
                    // name is blank.
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SYSTEM_COMPANY.COBUSADDRESS1.trim();
                    } else {
                        // When setting 961 is "Y", parts are joined with ", "; otherwise each part
                        // goes on a new line. The variable name reads the other way round, but
                        // this is the rule. With "Y", name "Acme" and address "1 Main St" give
                        // "Acme, 1 Main St".
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SYSTEM_COMPANY.COBUSADDRESS1.trim();
                    }
                }
                if (!SYSTEM_COMPANY.COBUSADDRESS2.trim().isEmpty()) {
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SYSTEM_COMPANY.COBUSADDRESS2.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SYSTEM_COMPANY.COBUSADDRESS2.trim();
                    }
                }
                if (!SYSTEM_COMPANY.COBUSADDRESS3.trim().isEmpty()) {
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SYSTEM_COMPANY.COBUSADDRESS3.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SYSTEM_COMPANY.COBUSADDRESS3.trim();
                    }
                }
                if (!SYSTEM_COMPANY.COBUSADDRESS4.trim().isEmpty()) {
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SYSTEM_COMPANY.COBUSADDRESS4.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SYSTEM_COMPANY.COBUSADDRESS4.trim();
                    }
                }
                if (!COMPANY_INFO.trim().isEmpty()) {
                    // The joined address is trimmed once here, so an untrimmed CONAME only affects
                    // its own edges.
                    strPrinter.append("Address : ").append(COMPANY_INFO.trim()).append("\n");
                }
                if (!SYSTEM_COMPANY.COPHONE.trim().isEmpty()) {
                    strPrinter.append("Phone : ").append(SYSTEM_COMPANY.COPHONE.trim()).append("\n");
                }
                if (!SYSTEM_COMPANY.COFAX.trim().isEmpty()) {
                    strPrinter.append("Fax : ").append(SYSTEM_COMPANY.COFAX.trim()).append("\n");
                }
                if (!SYSTEM_COMPANY.COEMAIL.trim().isEmpty()) {
                    strPrinter.append("Email : ").append(SYSTEM_COMPANY.COEMAIL.trim()).append("\n");
                }
                // Registration and VAT numbers are printed only when setting 943 is "Y".
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")) {
                    if (!SYSTEM_COMPANY.COREGNO.trim().isEmpty()) {
                        strPrinter.append("Reg No : ").append(SYSTEM_COMPANY.COREGNO.trim()).append("\n");
                    }
                    if (!SYSTEM_COMPANY.COVATNO.trim().isEmpty()) {
                        strPrinter.append("VAT No : ").append(SYSTEM_COMPANY.COVATNO.trim()).append("\n");
                    }
                }

                strPrinter.append(Utils.CharReplicate(LINE_SEPARATOR, MAX_CHAR_SIZE_IN_ROW)).append("\n");

                // Alignment is restored after the centred block so later slip text is not centred.
                if (!NORMAL_TEXT) strPrinter.append(PrinterCommands.V_ALIGN(0));
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return strPrinter;
    }

    /**
     * Like MyCompanyInfo, but it builds from branch fields, passes each row through
     * FullSizeString_END at the row width, and wraps long address text.
     */
    public static StringBuilder MyBranchInfo(
            boolean NORMAL_TEXT, SysBranch SELECTED_BRANCH
    ) {
        StringBuilder strPrinter = new StringBuilder();
        try {
            String COMPANY_INFO; /* Stores information of address */

            String LINE_SEPARATOR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            int MAX_CHAR_SIZE_IN_ROW = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            if (MAX_CHAR_SIZE_IN_ROW <= 0) MAX_CHAR_SIZE_IN_ROW = 32;
            boolean NEW_LINE_ON_NEXT_REPEAT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 961).equalsIgnoreCase("Y"); // Use commas instead of lines

            if (SELECTED_BRANCH != null) {
                if (!NORMAL_TEXT) strPrinter.append(PrinterCommands.V_ALIGN(1));

                /* company info 1 -- center text */
                COMPANY_INFO = "";

                if (!SELECTED_BRANCH.BRName.trim().isEmpty()) {
                    COMPANY_INFO += SELECTED_BRANCH.BRName;
                }

                if (!SELECTED_BRANCH.BRBusAddress1.trim().isEmpty()) {
                    // Before each address part is added, the text gathered so far is flushed as
                    // its own row when its length plus the untrimmed part would exceed
                    // MAX_CHAR_SIZE_IN_ROW. With width 32, "Main Branch, 12 Long Street" (27) plus
                    // "Suburb" (6) gives 33, so the first 27 characters print alone and "Suburb"
                    // starts a new row.
                    if ((COMPANY_INFO.length() + SELECTED_BRANCH.BRBusAddress1.length()) > MAX_CHAR_SIZE_IN_ROW) {
                        strPrinter.append(
                                Utils.FullSizeString_END(COMPANY_INFO.trim(), " ", MAX_CHAR_SIZE_IN_ROW)
                        ).append("\n");
                        COMPANY_INFO = "";
                    }
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SELECTED_BRANCH.BRBusAddress1.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SELECTED_BRANCH.BRBusAddress1.trim();
                    }
                }
                if (!SELECTED_BRANCH.BRBusAddress2.trim().isEmpty()) {
                    if ((COMPANY_INFO.length() + SELECTED_BRANCH.BRBusAddress2.length()) > MAX_CHAR_SIZE_IN_ROW) {
                        strPrinter.append(
                                Utils.FullSizeString_END(COMPANY_INFO.trim(), " ", MAX_CHAR_SIZE_IN_ROW)
                        ).append("\n");
                        COMPANY_INFO = "";
                    }
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SELECTED_BRANCH.BRBusAddress2.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SELECTED_BRANCH.BRBusAddress2.trim();
                    }
                }
                if (!SELECTED_BRANCH.BRBusAddress3.trim().isEmpty()) {
                    if ((COMPANY_INFO.length() + SELECTED_BRANCH.BRBusAddress3.length()) > MAX_CHAR_SIZE_IN_ROW) {
                        strPrinter.append(
                                Utils.FullSizeString_END(COMPANY_INFO.trim(), " ", MAX_CHAR_SIZE_IN_ROW)
                        ).append("\n");
                        COMPANY_INFO = "";
                    }
                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SELECTED_BRANCH.BRBusAddress3.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SELECTED_BRANCH.BRBusAddress3.trim();
                    }
                }
                if (!SELECTED_BRANCH.BRBusAddress4.trim().isEmpty()) {
                    if ((COMPANY_INFO.length() + SELECTED_BRANCH.BRBusAddress4.length()) > MAX_CHAR_SIZE_IN_ROW) {
                        strPrinter.append(
                                Utils.FullSizeString_END(COMPANY_INFO.trim(), " ", MAX_CHAR_SIZE_IN_ROW)
                        ).append("\n");
                        COMPANY_INFO = "";
                    }

                    if (COMPANY_INFO.trim().isEmpty()) {
                        COMPANY_INFO += SELECTED_BRANCH.BRBusAddress4.trim();
                    } else {
                        COMPANY_INFO += ((NEW_LINE_ON_NEXT_REPEAT) ? ", " : "\n") +
                                SELECTED_BRANCH.BRBusAddress4.trim();
                    }
                }
                // This flushes whatever address text is left after the last wrap check.
                if (!COMPANY_INFO.trim().isEmpty()) {
                    strPrinter.append(Utils.FullSizeString_END(COMPANY_INFO.trim(), " ", MAX_CHAR_SIZE_IN_ROW)).append("\n");
                }
                if (!SELECTED_BRANCH.BRTel.trim().isEmpty()) {
                    strPrinter.append(Utils.FullSizeString_END(
                            "Phone : " + SELECTED_BRANCH.BRTel.trim(), " ", MAX_CHAR_SIZE_IN_ROW
                    )).append("\n");
                }
                if (!SELECTED_BRANCH.BRFax.trim().isEmpty()) {
                    strPrinter.append(Utils.FullSizeString_END(
                            "Fax : " + SELECTED_BRANCH.BRFax.trim(), " ", MAX_CHAR_SIZE_IN_ROW
                    )).append("\n");
                }
                if (!SELECTED_BRANCH.BREmail.trim().isEmpty()) {
                    strPrinter.append(Utils.FullSizeString_END(
                            "Email : " + SELECTED_BRANCH.BREmail.trim(), " ", MAX_CHAR_SIZE_IN_ROW
                    )).append("\n");
                }
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")) {
                    if (!SELECTED_BRANCH.BRRegNo.trim().isEmpty()) {
                        strPrinter.append(Utils.FullSizeString_END(
                                "Reg No : " + SELECTED_BRANCH.BRRegNo.trim(), " ", MAX_CHAR_SIZE_IN_ROW
                        )).append("\n");
                    }
                    if (!SELECTED_BRANCH.BRVATNo.trim().isEmpty()) {
                        strPrinter.append(Utils.FullSizeString_END(
                                "VAT No : " + SELECTED_BRANCH.BRVATNo.trim(), " ", MAX_CHAR_SIZE_IN_ROW
                        )).append("\n");
                    }
                }
                if (!NORMAL_TEXT) strPrinter.append(PrinterCommands.V_ALIGN(0));
            }
            // The separator is printed even when SELECTED_BRANCH is null. MyCompanyInfo prints
            // nothing at all for a null company.
            strPrinter.append(Utils.CharReplicate(LINE_SEPARATOR, MAX_CHAR_SIZE_IN_ROW)).append("\n");
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return strPrinter;
    }

    /**
     * This builds a complete QR slip: reset, title, branch block, description, the centred QR
     * code, the print time with the user code, line feeds and an optional cut.
     */
    public static StringBuilder QR_CODE_Slip(
            Bitmap logo, SysBranch branchInfo,
            String data, String title, String description
    ) {
        StringBuilder strPrinter = new StringBuilder();

        try {
            int LINE_FEED = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
            if (LINE_FEED <= 0) LINE_FEED = 5;

            String CODEPAGE = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);

            boolean CUT_SLIP = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");

            boolean NORMAL_TEXT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");

            // Empty data yields an empty builder, so nothing is printed. Null data or a null
            // description throws and is caught, returning what was built so far.
            if ((!data.isEmpty())) {
                // The slip starts with RESET so settings left from a previous job do not carry
                // over.
                strPrinter.append(PrinterCommands.RESET());

                /* Append title */
                strPrinter.append(MySlipTitle(NORMAL_TEXT, title, "", logo));

                /* Append branch info */
                if (branchInfo != null) {
                    strPrinter.append(MyBranchInfo(NORMAL_TEXT, branchInfo));
                }

                strPrinter.append(Utils.ByteString(CODEPAGE, PrinterCommands.nextLine(1)));

                if (!description.isEmpty()) {
                    strPrinter.append(description).append("\n");
                }

                strPrinter.append(PrinterCommands.V_ALIGN(1));
                strPrinter.append(Utils.ByteString(CODEPAGE, PrinterCommands.nextLine(1)));

                /* QR Code image */
                strPrinter.append(Utils.ByteString(
                        CODEPAGE, PrinterCommands.getPrintQRCode(data, 16, 0)
                ));

                strPrinter.append(Utils.ByteString(CODEPAGE, PrinterCommands.nextLine(1)));
                // Alignment returns to left after the QR code so the print time line is not
                // centred.
                strPrinter.append(PrinterCommands.V_ALIGN(0));

                strPrinter.append("PRINT TIME: ").
                        append(GENESIS.DTO.format(new Date())).
                        append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n");

                // LINE_FEED (setting 308, default 5) blank lines are fed before the optional cut.
                strPrinter.append(Utils.CharReplicate("\n", LINE_FEED));

                // The cut command is sent only when setting 307 is "Y".
                if (CUT_SLIP) strPrinter.append(PrinterCommands.CUT_PAPER());
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        return strPrinter;
    }

}
