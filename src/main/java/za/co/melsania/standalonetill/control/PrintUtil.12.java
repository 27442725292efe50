package za.co.melsania.standalonetill.control;
import android.graphics.Bitmap;
import java.util.Date;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSPayout;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.POSVoucher;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTender;
import za.co.melsania.genesissystems.model.TempPayments;

/**
 * Builds receipt-printer slips as StringBuilders made of text plus printer control sequences.
 * Width, separator, character set, plain printing, paper cut and feed lines all come from numbered
 * system settings, and exceptions are swallowed rather than passed on.
 */
public class PrintUtil {

    /**
     * Builds the slip for one tendered payment: the title, the document details centred, then the
     * payment body and the footer.
     */
    public static StringBuilder Payment_Slip(hubDB db, Bitmap mybitmap,
                                                    DOCHeader docHeader,
                                                    TempPayments TempPayments,
                                                    String changeAmount, String cashAmount
    ) {
        final StringBuilder builder = new StringBuilder();

        int skiplines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308)); //Cutpaper Lines
        // A missing, zero or negative "Cutpaper Lines" setting falls back to 5 feed lines before
        // the footer ends the slip.
        if (skiplines <= 0) {
            skiplines = 5;
        }
        // Only "Y" (any case) enables the cut; RESET and CUT_PAPER are written even when plain
        // printing is on, while the alignment, bold and barcode commands are left out.
        boolean cutpaper = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        // Plain printing ("Y") leaves out every V_ALIGN and bold sequence so the slip is plain
        // text apart from RESET and the cut.
        boolean plainprint = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
        try {
            int SCREEN_PRINTER_WIDTH = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41)); //Print Character Width

            String titleStr = "Payment";
            SysTender SysTender = db.getSysTender(docHeader.CO, TempPayments.PAYCODE);
            // The tender description replaces the "Payment" title only when the tender exists and
            // its description is non-null and non-empty.
            if ((SysTender != null) && (SysTender.TENDERDESC != null)) {
                if (!SysTender.TENDERDESC.isEmpty()) titleStr = SysTender.TENDERDESC;
            }

            builder.append(PrinterCommands.RESET());

            builder.append(MySlipTitle(titleStr, "", mybitmap));

            // A null Details throws here and is caught below, so the slip then has only the header
            // and footer.
            if (!docHeader.Details.isEmpty()) {
                if (!plainprint) builder.append(PrinterCommands.V_ALIGN(1));
                builder.append(Utils.FullSizeString_CENTER(docHeader.Details, " ", SCREEN_PRINTER_WIDTH)).append("\n");
                if (!plainprint) builder.append(PrinterCommands.V_ALIGN(0));
            }
            //Body
            builder.append(MyPaymentInfo(titleStr, changeAmount, cashAmount, TempPayments));
            // Alignment is set back to 0 so the footer that follows is not printed with the
            // centred setting.
            if (!plainprint) builder.append(PrinterCommands.V_ALIGN(0));
        } catch (Exception e) {
            e.fillInStackTrace();
        } finally {
            // The footer sits in finally, so even when building the body throws, the slip still
            // ends with the print time, user code, blank feed lines and, if enabled, the paper
            // cut; the caller gets the partial slip with this footer.
            builder.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n").append(Utils.CharReplicate("\n", skiplines));

            if (cutpaper) {
                builder.append(PrinterCommands.CUT_PAPER());
            }
        }
        return builder;
    }

    /**
     * Builds a voucher slip: the labelled voucher fields, the amount between separator rules, the
     * reason and signature lines, and a barcode of the voucher number.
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
            // Unlike Expense_Slip, no "*" fallback is applied here when the separator setting is
            // empty.
            String LINE_SEPARATOR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42); //Line Separator

            builder.append(PrinterCommands.RESET());

            // With a null voucher the title has an empty description, the detail lines and barcode
            // are skipped, and the amount prints as 0.00.
            builder.append(MySlipTitle("Voucher", (args != null) ? args.DESCRIPTION : "", mybitmap));
            //Voucher Details
            String MyWording = "";
            if (args != null) {
                if (!args.DOCNO.isEmpty()) {
                    builder.append(MyWording).append("Document No. : ");
                    // Bold on/off codes are converted through the configured printer character set
                    // before being appended, so they reach the printer as bytes of that set.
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

                // The pension card value is never printed, only a fixed row of asterisks; the
                // issuer name for "G" vouchers is masked the same way.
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
            // The amount is formatted to two decimals and filled with spaces to 12 characters, and
            // the whole line is then filled out to the printer width.
            builder.append(Utils.FullSizeString(MyWording + Utils.FullSizeString(Utils.format2Decimal((args != null) ? args.AMOUNT : 0.0), " ", 12), " ", SCREEN_PRINTER_WIDTH)).append("\n");
            if (!plainprint) builder.append(PrinterCommands.V_ALIGN(1));
            builder.append(Utils.CharReplicate(LINE_SEPARATOR, SCREEN_PRINTER_WIDTH)).append("\n");
            if (!plainprint) builder.append(PrinterCommands.V_ALIGN(0));
            // Pension ("P") vouchers skip the reason and the signature block; a null args skips it
            // as well.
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
                    // Dashes are stripped and the value trimmed before the length check, so the 12
                    // counts only the remaining characters; for example "12-3456-7890-12" becomes
                    // "123456789012". Shorter values are printed as they are.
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
            // Same finally footer as Payment_Slip: it is written even when args is null or a step
            // above throws.
            builder.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n").append(Utils.CharReplicate("\n", skiplines));
            if (cutpaper) {
                builder.append(PrinterCommands.CUT_PAPER());
            }
        }
        return builder;
    }

    /**
     * Builds a payout slip from the branch, till and payout record. Returns an empty builder when
     * args is null.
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
        // When args is null nothing is appended at all, not even RESET, so the caller receives an
        // empty builder.
        if (args != null) {
            try {
                String LINE_SEPARATOR = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42); //Line Separator
                // An empty separator setting would print blank rules, so "*" is used instead.
                if (LINE_SEPARATOR.isEmpty()) {
                    LINE_SEPARATOR = "*";
                }
                int SCREEN_PRINTER_WIDTH = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41)); //Print Character Width
                boolean reprintinvo = reprint.equalsIgnoreCase("Y");

                builder.append(PrinterCommands.RESET());
                // A reprint is only flagged when the reprint argument is "Y" in any case.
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
                    // PAYTIME is printed only together with a non-empty PAYDATE.
                    builder.append(" ").append(args.PAYTIME);
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOff()));
                    builder.append("\n");
                }

                if (!args.TILLNO.isEmpty()) {
                    builder.append("Till: ");
                    if (!plainprint) builder.append(Utils.ByteString(characterSet, PrinterCommands.boldOn()));
                    // With no till record the line still prints the till number followed by "/".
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

                // Alignment 2 is used for the totals block and is reset to 0 before the barcode.
                if (!plainprint) builder.append(PrinterCommands.V_ALIGN(2));
                ///////////////////////////////// right ///////////////////////////
                String RIGHT_ITEM = Utils.FullSizeString(Utils.format2Decimal(args.AMOUNT), " ", 12);
                builder.append(Utils.FullSizeString(("Final Total: " + RIGHT_ITEM), " ", SCREEN_PRINTER_WIDTH)).append("\n");
                //Amount Tendered
                builder.append("\n");
                // A payout is printed as paid fully in cash: the tendered figure is the same
                // AMOUNT shown as the final total.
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
                        // The barcode is "61" followed by DocNo filled out with "0" to a width of
                        // 10.
                        String BARCODE = "61" + Utils.FullSizeString(args.DocNo, "0", 10);
                        builder.append(Utils.ByteString(characterSet, PrinterCommands.getPrintBarCode(BARCODE, 4, 80, 3, 2))).append("\n");
                    }
                    builder.append(PrinterCommands.V_ALIGN(0));
                }

                builder.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n").append(Utils.CharReplicate("\n", skiplines));
                if (cutpaper) {
                    // Both branches return the same builder. Unlike Payment_Slip and Voucher_Slip,
                    // the footer and cut are inside the try here, so an exception anywhere above
                    // (including a null reprint) returns a slip with no print time and no cut.
                    builder = builder.append(PrinterCommands.CUT_PAPER());
                    return builder;
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }

        return builder;
    }

}
