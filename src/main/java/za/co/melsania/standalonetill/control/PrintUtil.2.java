package za.co.melsania.standalonetill.control;

import android.graphics.Bitmap;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.printers.EscPosPrinterCommands;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.TempPayments;

/**
 * Builds the printable text for card payment, debtor balance, QR code and voucher slips, mixing
 * printer command strings into the text.
 */
public class PrintUtil {

    /**
     * Keeps the last four digits and replaces every earlier digit with '*', leaving spaces and
     * other separators in place, e.g. "4111 1111 1111 1234" becomes "**** **** **** 1234". With
     * four or fewer digits nothing is masked, and an empty input gives an empty result.
     */
    private static String maskCardNumber(String cardNo) {
        StringBuilder masked = new StringBuilder(cardNo);
        int digitsToKeep = 4;
        // Walks from the end so the digits kept are the trailing ones, whatever separators sit
        // between them.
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
     * Lists each card field that is non-empty as "label : value", then the total between two rule
     * lines, then the footers. If an exception is thrown partway, the text built up to that point
     * is still returned.
     */
    public static StringBuilder MyPaymentInfo(String paymentType, String footer1, String footer2, TempPayments payments) {
        StringBuilder builder = new StringBuilder();
        try {
            String encoding = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
            int pageWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            String lineChar = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            // when set, printer formatting commands are left out
            boolean plainText = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");

            // For "shop2shop" payments the POS entry and merchant ID fields are printed under shop
            // labels instead.
            if (!payments.CCPOSEntry.isEmpty()) {
                if (paymentType.equalsIgnoreCase("shop2shop")) {
                    builder.append("ShopName : ");
                } else {
                    builder.append("POS Entry : ");
                }
                if (!plainText) {
                    // Bold is switched on only around the value and switched off straight after
                    // it, so the next label starts in normal weight.
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCPOSEntry.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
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
                    builder.append("\n");
                }

            }

            if (!payments.CCTerminalID.isEmpty()) {
                builder.append("Terminal ID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCTerminalID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }

            if (!payments.CARDNO.isEmpty()) {
                builder.append("Card No: ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                // The card number is trimmed before masking so trailing spaces do not shift which
                // four digits are kept.
                builder.append(maskCardNumber(payments.CARDNO.trim()));
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            if (!payments.CARDNAME.isEmpty()) {
                builder.append("Card Name : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CARDNAME.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }
                
            }
            if (!payments.CCSessionID.isEmpty()) {
                builder.append("Session ID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCSessionID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            
            if (!payments.CCAcceptorID.isEmpty()) {
                builder.append("Acceptor ID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCAcceptorID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            if (!payments.CCRRN.isEmpty()) {
                builder.append("RRN : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCRRN.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            if (!payments.CCUUID.isEmpty()) {
                builder.append("UUID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCUUID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            // The app label is left off "shop2shop" slips even when it is filled in.
            if (!payments.CCEMVAppLabel.isEmpty() && !paymentType.equalsIgnoreCase("shop2shop")) {
                builder.append("App Label : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCEMVAppLabel.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            if (!payments.CCEMVAID.isEmpty()) {
                builder.append("AID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCEMVAID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            if (!payments.CCEMVTVR.isEmpty()) {
                builder.append("TVR : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCEMVTVR.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            if (!payments.CCEMVTSI.isEmpty()) {
                builder.append("TSI : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCEMVTSI.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            if (!payments.CCEMVTC.isEmpty()) {
                builder.append("TC : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCEMVTC.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            if (!payments.CCAuthID.isEmpty()) {
                builder.append("Auth ID : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCAuthID.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            if (!payments.CCPinStatement.isEmpty()) {
                builder.append("Pin Statement : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCPinStatement.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            if (!payments.CCMerchantRef.isEmpty()) {
                builder.append("Ref : ");
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                }
                builder.append(payments.CCMerchantRef.trim());
                if (!plainText) {
                    builder.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

            }
            // A non-empty CASHUPDATE takes precedence, and TRANDATE is printed only when
            // CASHUPDATE is empty. CASHUPTIME is appended with no check of its own, so it may add
            // only a trailing space.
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
                    builder.append("\n");
                }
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
                        builder.append("\n");
                    }

                }
            }
            if (!plainText) {

                // Alignment 1 is set only for the rule line and reset to 0 before the total, so
                // the total label starts at alignment 0.
                builder.append(PrinterCommands.V_ALIGN(1));
            }
            // The rule is lineChar repeated pageWidth times.
            builder.append(Utils.CharReplicate(lineChar, pageWidth));
            builder.append("\n");
            if (!plainText) {

                builder.append(PrinterCommands.V_ALIGN(0));
            }
            builder.append("TOTAL : ");
            if (!plainText) {
                builder.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
            }
            // The total always prints, even when every card field above it was empty.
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
            // footer2 is printed only when footer1 is non-empty. Both share the same alignment
            // block.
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
            e.fillInStackTrace();
        }
        return builder;
    }

    /**
     * Prints the debtor's balance block. When master or balance is null, only the reset command is
     * returned.
     */
    public static StringBuilder MyDEBBalanceInfo(DEBMaster master, DEBBalance balance, boolean showAgeing) {
        StringBuilder builder = new StringBuilder();
        try {
            String encoding = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
            int pageWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            String lineChar = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
            // Reset comes first so formatting left over from earlier output does not carry into
            // this block.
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
                // The ageing lines are optional, but the total below always sums all eight
                // buckets.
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

                // Open to buy is the credit limit less the total balance, never below zero. Limit
                // 1000 with balance 400 gives 600. Limit 1000 with balance 1250 gives -250, which
                // prints as 0.00.
                double totalBalance = balance.DCurr + balance.D030 + balance.D060 + balance.D090 + balance.D120 + balance.D150 + balance.D180 + balance.DOver;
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
     * Returns an empty builder when QRText is empty, so no title, reset or cut is printed for a
     * slip without a code.
     */
    public static StringBuilder QR_CODE_Slip(Bitmap logo, 
                                             SysBranch branch,
                                             String QRText,
                                             String ReportTitle,
                                             String ReportNotes) {
        StringBuilder builder = new StringBuilder();
        try {

            // A setting that is zero or negative falls back to five blank lines before the cut.
            int feedLines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
            if (feedLines <= 0) {
                feedLines = 5;
            }
            
            String encoding = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
            boolean PAPERCUT = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
            Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");

            if (!QRText.isEmpty()) {

                builder.append(PrinterCommands.RESET());
                // The branch block is optional, while the title is always printed.
                builder.append(MySlipTitle(ReportTitle, "", logo));
                if (branch != null) {
                    builder.append(MyBranchInfo(branch));
                }
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));

                if (!ReportNotes.isEmpty()) {
                    builder.append(ReportNotes);
                    builder.append("\n");
                }
                // Alignment 1 is held only while the QR code is printed, then reset to 0 for the
                // print time line.
                builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                builder.append(Utils.ByteString(encoding, PrinterCommands.getPrintQRCode(QRText, 16, 0)));
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                builder.append(PrinterCommands.V_ALIGN(0));
               
                builder.append("PRINT TIME: ");
                // The print time is taken at the moment the slip is built and is followed by the
                // current user code in brackets.
                builder.append(GENESIS.DTO.format(new Date()));
                builder.append(" [");
                builder.append(GENESIS.CURRENT_USERCODE);
                builder.append("]");
                builder.append("\n");
                // The blank lines are fed before the cut command, so the cut falls feedLines lines
                // below the last printed text.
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
     * Returns an empty builder when details is null. The settings are read before the try block,
     * so a failure while reading them is not caught here.
     */
    public static StringBuilder VOUCHER_Slip(Bitmap logo,
                                             SysBranch branch,
                                             DOCDetails details) {
        StringBuilder builder = new StringBuilder();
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

                // Large text is switched on for the "PIN" heading and the PIN value, and switched
                // back to normal before the call centre line. Plain-text output skips both
                // commands.
                if (!plainText) {

                    builder.append(PrinterCommands.V_ALIGN(1));
                    builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                    builder.append(Utils.ByteString(encoding, EscPosPrinterCommands.TEXT_SIZE_BIG));
                }
                builder.append("PIN");
                builder.append("\n");
                if (!plainText) {
                    // Background mode is set only around the PIN value in Text2 and cleared before
                    // any later text.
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
                // The call centre line is centred by padding it with spaces to PAGEWIDTH.
                builder.append(Utils.FullSizeString_CENTER("Call Center: " + details.Text4, " ", PAGEWIDTH));
                builder.append("\n");
                // Line notes get their own alignment block, which is added only when there are
                // notes.
                if (!details.LineNotes.isEmpty()) {
                    builder.append(PrinterCommands.V_ALIGN(1));
                    builder.append(details.LineNotes);
                    builder.append("\n");
                    builder.append(PrinterCommands.V_ALIGN(0));
                }
                builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(1)));
                // The voucher's QR code is built from Text3, while the PIN shown above it comes
                // from Text2.
                builder.append(Utils.ByteString(encoding, PrinterCommands.getPrintQRCode(details.Text3, 16, 0)));
                builder.append(Utils.ByteString(encoding, PrinterCommands.nextLine(2)));
                builder.append(PrinterCommands.V_ALIGN(0));
                builder.append("PRINT TIME: ");
                builder.append(GENESIS.DTO.format(new Date()));
                builder.append(" [");
                builder.append(GENESIS.CURRENT_USERCODE);
                builder.append("]");
                builder.append("\n");
                // As on the QR slip, the blank lines come before the optional cut.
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
    
}
