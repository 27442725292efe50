package za.co.melsania.standalonetill.control;
import android.graphics.Bitmap;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.db.accountDB;
import za.co.melsania.genesissystems.control.db.hubDB;
import za.co.melsania.genesissystems.control.db.stockDB;
import za.co.melsania.genesissystems.control.printers.EscPosPrinterCommands;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.DEBBalance;
import za.co.melsania.genesissystems.model.DEBMaster;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.STKKitMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysTender;

public class PrintUtil {
    /**
     * Builds the whole slip as one string that mixes printable text with printer control
     * sequences, in print order. Any exception after the settings are read is swallowed, and the
     * partly built slip is still returned.
     */
    public static StringBuilder Sale_Slip(
            hubDB hubDatabase, accountDB accountDatabase,
            stockDB stockDatabase, Bitmap logoBitmap,
            String reprintStatus, DOCHeader docHeader,
            List<DOCDetails> details, POSTillMaster till,
            SysBranch branch, DEBMaster accountData,
            DEBBalance accountBalance, String deviceName) {

        StringBuilder slip = new StringBuilder();

        // The feed count, encoding and cut flag are read outside the try, so a failure here
        // reaches the caller instead of returning a partial slip.
        int paperFeed = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
        // A non-positive feed count falls back to 5 blank lines.
        if (paperFeed <= 0) paperFeed = 5;
        // This encoding turns every byte command (bold, text size, barcode) into characters inside
        // the string slip.
        String encoding = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
        boolean paperCut = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");

        try {
            // Every bold and alignment command below is guarded by !boldEnabled, so setting 304 =
            // "Y" produces a slip with no formatting codes at all: plain text only, with no
            // centring, no big text and no barcode.
            boolean boldEnabled = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
            String footerMessage = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 303);
            String headerMessage = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 302);
            boolean addressSingleLine = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 961).equalsIgnoreCase("Y");
            // The slip width is used for centring, padding and the length of every separator line.
            int lineWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            String separatorSymbol = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);

            String slipTitle = "";
            if (docHeader.TXTP.equalsIgnoreCase("POSCSH") || docHeader.TXTP.equalsIgnoreCase("POSASL") ||
                    docHeader.TXTP.equalsIgnoreCase("DEBPMX") || docHeader.TXTP.equalsIgnoreCase("DEBPMT")) {
                // A branch with a non-empty VAT number gets the "TAX" wording. A null branch or a
                // null VAT number gives the plain title.
                slipTitle = branch != null && branch.BRVATNo != null ? branch.BRVATNo.isEmpty() ? "INVOICE" : "TAX INVOICE" : "INVOICE";
            } else if (docHeader.TXTP.equalsIgnoreCase("DEBSOR")) {
                slipTitle = "Order";
            } else if (docHeader.TXTP.equalsIgnoreCase("DEBQOT")) {
                slipTitle = "Quotation";
            } else {
                slipTitle = "Receipt";
            }

            // This must stay after the title block above. These credit types fall through to
            // "Receipt" there and are overwritten here. A null branch or a null VAT number gives
            // the plain credit-note title.
            if (docHeader.TXTP.equalsIgnoreCase("DEBPMR") || docHeader.TXTP.equalsIgnoreCase("POSCSR") ||
                    docHeader.TXTP.equalsIgnoreCase("POSART")) {
                slipTitle = branch != null && branch.BRVATNo != null ? branch.BRVATNo.isEmpty() ? "*CREDIT-NOTE*" : "*TAX CREDIT-NOTE*" : "*CREDIT-NOTE*";
            }

            // reprintStatus must not be null. "Y" marks the title and suppresses the account
            // balance below.
            String reprintMarker = reprintStatus.equalsIgnoreCase("Y") ? " RE-PRINT" : "";

            // The reset goes first so formatting left on the printer by an earlier job does not
            // carry into this slip.
            slip.append(PrinterCommands.RESET());
            slip.append(MySlipTitle(slipTitle, reprintMarker, logoBitmap));

            // The header fields are read without null checks and must be non-null strings. An
            // empty field omits its whole line.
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

            // The till line needs both a till record and a till number, because it prints the till
            // name next to the number.
            if (till != null && !docHeader.TillNo.isEmpty()) {
                slip.append("Till : ");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                slip.append(docHeader.TillNo);
                slip.append("/");
                slip.append(till.NAME);
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                slip.append("\n");
            }

            // The customer line is shown when a name exists and prints the account code with the
            // name in brackets.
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

            // Empty parts are skipped, and a separator is added only after text already collected,
            // so there is never a leading separator. For example, parts "", "A", "B" give "A, B"
            // with setting 961 = "Y", or "A\nB" otherwise.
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

            // This list holds distinct Text1 values only, so its size is the number of different
            // combo packs, not combo lines.
            List<String> comboPacks = new ArrayList<>();
            double totalQty = 0, totalWeight = 0, totalBasePrice = 0, dealQty = 0;

            // details must not be null. An empty list prints no item lines and leaves every total
            // at zero.
            for (DOCDetails line : details) {
                totalQty += line.Quantity;
                totalWeight += line.Weight;
                // This base-price total feeds the savings message after the totals. It uses
                // BasePrice, not the discounted line price.
                totalBasePrice += line.BasePrice * line.Quantity;

                String itemDesc = line.Description1;
                String itemCode = line.StockCode;
                // A non-empty LinkCode replaces the stock code as the printed item code.
                if (!line.LinkCode.isEmpty()) itemCode = line.LinkCode;

                double lineTotal = line.LineTotal;
                double discount = line.LineDiscount;

                // With till parameter 82 = "Y", lines of stock type E on POSCSH/POSASL print with
                // the sign of total and discount flipped. Only the printed amount changes;
                // totalQty, totalWeight and totalBasePrice above use the unflipped line values.
                if (Utils.Number_Map_String(GENESIS.USER_TIL_Param, 82).equalsIgnoreCase("Y") &&
                        (line.TXTP.equalsIgnoreCase("POSCSH") || line.TXTP.equalsIgnoreCase("POSASL")) &&
                        line.StockType.equalsIgnoreCase("E")) {
                    lineTotal *= -1;
                    discount *= -1;
                }

                // The formatter uses the device's default locale, so grouping and decimal marks
                // follow it. Exactly two decimals are shown, for example 1234.5 prints as
                // "1,234.50" in an English locale.
                NumberFormat nf = NumberFormat.getNumberInstance();
                nf.setMinimumFractionDigits(2);
                nf.setMaximumFractionDigits(2);

                // The discount prints only when positive, ahead of the amount. For example, a
                // discount of 5 and a total of 45 give "-5.00 45.00".
                String discountLabel = discount > 0 ? "-" + nf.format(discount) + " " : "";
                // A VAT-exclusive document (indicator "E") shows the exclusive line total and unit
                // price. Otherwise the inclusive values are shown.
                String amountStr = docHeader.VATIndicator.equalsIgnoreCase("E")
                        ? discountLabel + nf.format(line.LineTotalExcl)
                        : discountLabel + nf.format(lineTotal);

                String specialTag = "";
                // Group promotions (type "G") are tagged *C and counted per distinct Text1. Other
                // promotions are tagged *V when the code starts with "VAR", else *P, and their
                // quantity adds to the deal total.
                if (line.Promotion.equalsIgnoreCase("Y")) {
                    if (line.PromotionType.equalsIgnoreCase("G")) {
                        specialTag = " *C";
                        if (!comboPacks.contains(line.Text1)) comboPacks.add(line.Text1);
                    } else {
                        specialTag = line.PromotionCode.startsWith("VAR") ? " *V" : " *P";
                        dealQty += line.Quantity;
                    }
                }

                String summaryLine = docHeader.VATIndicator.equalsIgnoreCase("E")
                        ? " | *" + Utils.formatWeight(line.Quantity) + "* @ " + Utils.format2Decimal(line.PriceExcl) + "  " + amountStr + specialTag
                        : " | *" + Utils.formatWeight(line.Quantity) + "* @ " + Utils.format2Decimal(line.Price) + "  " + amountStr + specialTag;

                slip.append(Utils.FullSizeString_END(itemDesc, " ", lineWidth));
                slip.append("\n");
                slip.append("Item Code: ").append(itemCode).append("\n");

                // The split code is printed only when it is positive.
                if (line.SplitCode > 0) {
                    slip.append("Split: ").append(line.SplitCode).append("\n");
                }

                if (!line.BarCode.isEmpty()) {
                    slip.append("Barcode: ").append(line.BarCode).append("\n");
                }

                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                // Quantity, unit price, amount and promotion tag go on one bold line fitted to the
                // slip width.
                slip.append(Utils.FullSizeString(summaryLine, " ", lineWidth));
                slip.append("\n");
                if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));

                // A failing kit breakdown is skipped; the rest of the slip still prints
                try {
                    // Only kit stock (type K) lists its components. Each component quantity is
                    // scaled by the line quantity, for example KITQTY 2 on a line of 3 prints 6.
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
                    // The exception is neither rethrown nor reported. Breakdown lines appended
                    // before the failure stay on the slip, and the item separator below still
                    // prints.
                    ex.fillInStackTrace();
                }

                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));
                slip.append(Utils.CharReplicate("-", lineWidth));
                slip.append("\n");
                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(0));
            }

            if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));

            // Payments DEBPMX/DEBPMT show a single amount line. Other types show the final total,
            // preceded by exclusive and VAT lines when setting 943 = "Y".
            if (docHeader.TXTP.equalsIgnoreCase("DEBPMX") ||
                    docHeader.TXTP.equalsIgnoreCase("DEBPMT")) {
                // Amounts are fitted to 12 characters before the line is fitted to the slip width,
                // so the values line up in a column.
                slip.append(Utils.FullSizeString("A M O U N T: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TotalIncl), " ", 12), " ", lineWidth)).append("\n");
            } else {
                if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")) {
                    slip.append(Utils.FullSizeString("Sub Total: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TotalExcl), " ", 12), " ", lineWidth)).append("\n");
                    slip.append(Utils.FullSizeString("V.A.T: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TotalVAT), " ", 12), " ", lineWidth)).append("\n");
                }
                slip.append(Utils.FullSizeString("Final Total: " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TotalIncl), " ", 12), " ", lineWidth)).append("\n");
            }

            slip.append("\n");

            // When cash is the only listed tender used, the Tendered amount is printed instead of
            // Cash. With split tenders the Cash portion alone is printed. Wallets are not part of
            // this test.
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
                // Tender slots 1 to 4 take their descriptions from branch parameters 10 to 13,
                // with one database lookup for each tender printed. A missing tender falls back to
                // a numbered label, and either label is upper-cased.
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

            if (docHeader.TenderChange > 0) {
                slip.append(Utils.FullSizeString("C H A N G E : " + Utils.FullSizeString(Utils.format2Decimal(docHeader.TenderChange), " ", 12), " ", lineWidth)).append("\n");
            }

            // The account balance is printed only on a first print, never on a re-print, and only
            // for the listed account-affecting types.
            if (!reprintStatus.equalsIgnoreCase("Y")) {
                if (docHeader.TXTP.equalsIgnoreCase("POSART") ||
                        docHeader.TXTP.equalsIgnoreCase("POSASL") ||
                        docHeader.TXTP.equalsIgnoreCase("DEBPMR") ||
                        docHeader.TXTP.equalsIgnoreCase("DEBPMX") ||
                        docHeader.TXTP.equalsIgnoreCase("DEBPMT")) {
                    slip.append(MyDEBBalanceInfo(accountData, accountBalance, true));
                }
            }

            // The item summary and savings block is left out for the DEBPM* payment types.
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

                // The total lines print only for positive values, so an all-return slip shows no
                // item count or weight.
                if (totalQty > 0) {
                    slip.append("Total Items       : ");
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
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

                if (comboPacks.size() > 0) {
                    slip.append("Combo Packs       : ");
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOn()));
                    // This is a count of distinct combo Text1 values. For example, three "G" lines
                    // sharing one Text1 count as 1.
                    slip.append(Utils.FullSizeString(Utils.formatWeight(comboPacks.size()), " ", 12));
                    if (!boldEnabled) slip.append(Utils.ByteString(encoding, PrinterCommands.boldOff()));
                    slip.append("\n");
                }

                slip.append(Utils.CharReplicate(separatorSymbol, lineWidth));
                slip.append("\n");

                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));

                // Savings are the sum of BasePrice × Quantity minus the document total, rounded to
                // 2 places. For example, a base total of 120.00 against TotalIncl 100.00 gives
                // "SAVED 20.00". Zero or negative savings print nothing.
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

            if (docHeader.TXTP.equalsIgnoreCase("POSASL") ||
                    docHeader.TXTP.equalsIgnoreCase("POSART")) {
                // Only POSASL and POSART slips get a signature line.
                slip.append("Signature : _____________________");
            }

            slip.append("\n");

            // The loyalty section appears only when the document carries positive points.
            if (docHeader.LoyaltyPnts > 0) {
                int pointValuePercentage = Utils.String2Int(Utils.Number_Map_String(GENESIS.VIP_Param, 2));
                // VIP parameter 2 is a percentage of a point's worth. For example, 150 points at
                // 10 gives 150 × 0.10 = 15.00. Dividing by 100.0 keeps the fraction, which integer
                // division by 100 would drop.
                double pointValue = docHeader.LoyaltyPnts * (pointValuePercentage / 100.0);

                // The member block needs both a database and a non-empty UField4. Otherwise the
                // non-member message in the outer else branch is used.
                if (accountDatabase != null && !docHeader.UField4.isEmpty()) {
                    // Takes the digits after the first "MemberNo-" in UField4. For example,
                    // "x;MemberNo-1234;y" gives "1234". With no match the number is empty, and the
                    // inner non-member branch (parameter 22) runs instead.
                    Pattern pattern = Pattern.compile("MemberNo-(\\d+)");
                    Matcher matcher = pattern.matcher(docHeader.UField4);
                    String memberNumber = matcher.find() ? matcher.group(1) : "";

                    String programName = Utils.Number_Map_String(GENESIS.VIP_Param, 1);
                    if (programName.isEmpty()) programName = "Loyalty Program";

                    if (!boldEnabled) {
                        // The program name prints in large centred text, then normal size and left
                        // alignment are restored before the member lines.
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
                        // The member number is converted to an int for the balance lookup.
                        long currentPoints = accountDatabase.getVIPMemberPoints(docHeader.CO, Utils.String2Int(memberNumber));

                        slip.append(Utils.FullSizeString_END("NO.: " + memberNumber, " ", lineWidth));
                        slip.append("\n");

                        // Loyalty display
                        if (Utils.Number_Map_String(GENESIS.VIP_Param, 21).equalsIgnoreCase("Y")) {
                            // VIP parameter 15 picks the display: "B" shows points and value, "V"
                            // shows value only, anything else shows points only. POSCSR and POSART
                            // are worded as points lost, all other types as points earned.
                            if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("B")) {
                                if (docHeader.TXTP.equalsIgnoreCase("POSCSR") || docHeader.TXTP.equalsIgnoreCase("POSART")) {
                                    // "(S)" is added only when more than one point is shown.
                                    slip.append(Utils.FullSizeString_END("You Have Lost: " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + docHeader.LoyaltyPnts + " " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (docHeader.LoyaltyPnts > 1 ? "(S)" : "") +
                                            " (Value: " + Utils.format2Decimal(pointValue) + ") On This Transaction", " ", lineWidth));
                                    slip.append("\n");
                                } else {
                                    slip.append(Utils.FullSizeString_END("You Have Earned: " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + docHeader.LoyaltyPnts + " " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (docHeader.LoyaltyPnts > 1 ? "(S)" : "") +
                                            " (Value: " + Utils.format2Decimal(pointValue) + ") On This Sale", " ", lineWidth));
                                    slip.append("\n");
                                }
                            } else if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("V")) {
                                if (docHeader.TXTP.equalsIgnoreCase("POSCSR") || docHeader.TXTP.equalsIgnoreCase("POSART")) {
                                    slip.append(Utils.FullSizeString_END("You Have Lost: " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + pointValue + " " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOff()) + " On This Transaction", " ", lineWidth));
                                    slip.append("\n");
                                } else {
                                    slip.append(Utils.FullSizeString_END("You Have Earned: " +
                                            Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + pointValue + " " +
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

                        // VIP parameter 23 adds the member's current point balance, read from the
                        // account database, in the same B/V/points format.
                        if (Utils.Number_Map_String(GENESIS.VIP_Param, 23).equalsIgnoreCase("Y")) {
                            if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("B")) {
                                slip.append(Utils.FullSizeString_END("YOU NOW HAVE: " +
                                        Utils.ByteString(encoding, PrinterCommands.boldOn()) + " " + currentPoints + " " +
                                        Utils.ByteString(encoding, PrinterCommands.boldOff()) + " Point" + (currentPoints > 1 ? "(S)" : "") +
                                        " (Value: " + Utils.format2Decimal(currentPoints * (pointValuePercentage / 100.0)) + ")", " ", lineWidth));
                            } else if (Utils.Number_Map_String(GENESIS.VIP_Param, 15).equalsIgnoreCase("V")) {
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

            // The barcode is printed only when formatting is enabled. It is "61" followed by DocNo
            // filled to 10 characters with "0".
            if (!boldEnabled) {
                slip.append(PrinterCommands.V_ALIGN(1));

                if (!docHeader.DocNo.isEmpty()) {
                    String barCode = "61" + Utils.FullSizeString(docHeader.DocNo, "0", 10);
                    // A device reported as "SUNMI" gets its symbology from the document number.
                    // All other devices use a fixed symbology value. Both use the same height and
                    // size arguments.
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

            if (!footerMessage.isEmpty()) {
                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(1));
                slip.append(footerMessage);
                slip.append("\n");
                if (!boldEnabled) slip.append(PrinterCommands.V_ALIGN(0));
            }

            // This is the time of printing, not the transaction time, followed by the current user
            // code.
            slip.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n");

            // The blank lines move the last printed text past the cutter or tear bar.
            slip.append(Utils.CharReplicate("\n", paperFeed));

            // The cut must come after the feed, or the last lines would be cut off.
            if (paperCut) slip.append(PrinterCommands.CUT_PAPER());

        } catch (Exception e) {
            // The exception is neither rethrown nor reported. The caller gets whatever was
            // appended before the failure, which may lack the footer, the paper feed and the cut.
            e.fillInStackTrace();
        }

        return slip;
    }

}
