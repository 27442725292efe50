package za.co.melsania.standalonetill.control;

import android.graphics.Bitmap;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.STKDocDet;
import za.co.melsania.genesissystems.model.STKDocHdr;
import za.co.melsania.genesissystems.model.SysBranch;

public class PrintUtil {

    /**
     * Builds the printable stock document slip: header, document fields,
     * item detail lines and the adjustment summary.
     */
    public static StringBuilder STKDOC_Slip(Bitmap bitmap, SysBranch branch, STKDocHdr stkDocHdr, List<STKDocDet> list, String str) {
        String str2;
        double sumAddOH;
        double sumAddTot;
        double sumSubOH;
        double sumSubTot;
        double sumUnchOH;
        double sumUnchTot;
        StringBuilder slip = new StringBuilder();
        // Number of blank lines fed at the end of the slip. Missing, zero or negative settings
        // fall back to 5.
        int cnt = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
        if (cnt <= 0) {
            cnt = 5;
        }
        String charCode = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
        // Plain mode leaves out every bold, alignment and barcode printer command, so only text is
        // sent.
        boolean isPlain = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
        boolean isPaperCut = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        // The settings above are read before this check, so they are read even when no slip is
        // built.
        if (stkDocHdr == null) {
            return slip;
        }
        try {
            // Divider character for the header rule. An empty setting falls back to "*".
            String divider = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
            if (divider.isEmpty()) {
                divider = "*";
            }
            int divlength = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
            // Title by transaction type, ignoring case. STKIBI and STKIBO share one title, and any
            // type not listed here gets the generic title.
            if (stkDocHdr.TxTp.equalsIgnoreCase("STKADJ")) {
                str2 = "STOCK ADJUSTMENT";
            } else if (stkDocHdr.TxTp.equalsIgnoreCase("STKIBI") || stkDocHdr.TxTp.equalsIgnoreCase("STKIBO")) {
                str2 = "IBT";
            } else {
                str2 = stkDocHdr.TxTp.equalsIgnoreCase("STKWHT") ? "WAREHOUSE TRANSFER" : "STOCK DOCUMENT";
            }
            slip.append(PrinterCommands.RESET());
            slip.append(MySlipTitle("*** " + str2 + " ***", stkDocHdr.Details, bitmap));
            if (branch != null) {
                slip.append(MyBranchInfo(branch));
            }
            if (stkDocHdr.DocNo > 0) {
                slip.append("No. :");
                // Bold commands are encoded with the configured character code before they are
                // appended, so they reach the printer as bytes in that encoding.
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
            // Equal warehouse codes, ignoring case, print once as a single WH line. If both are
            // empty that line still prints with no code.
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
            // The mode is trimmed and upper-cased first. "2" prints item lines without prices, "3"
            // adds VAT, quantity, price and value, and any other value prints only the summary
            // with all totals zero.
            switch (str.trim().toUpperCase()) {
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
                    while (it.hasNext()) {
                        STKDocDet stkDocDet = it.next();
                        StringBuilder dtl = new StringBuilder();
                        String itemCode = stkDocDet.StockCode;
                        // On-hand after starts at the before value. A adds Quantity, S subtracts
                        // it, R overrides it and U or unknown leave it as is. Example: Onhand 10,
                        // Quantity 3 gives 13 for A and 7 for S.
                        double OnhandDif = stkDocDet.Onhand;
                        // A non-empty LinkCode is shown as the item code in place of StockCode.
                        if (!stkDocDet.LinkCode.isEmpty()) {
                            itemCode = stkDocDet.LinkCode;
                        }
                        String AdjLabel = "";
                        switch (stkDocDet.AdjustType) {
                            case "A":
                                sumAddOH += stkDocDet.Quantity;
                                sumAddTot += stkDocDet.TotalExcl;
                                OnhandDif += stkDocDet.Quantity;
                                AdjLabel = "Add to Onhand";
                                break;
                            case "R":
                                // A replace line counts under MINUS only when the old on-hand
                                // exceeds the captured count; an equal or higher count falls under
                                // ADD. Either way its Quantity is added as is. Example: Onhand 10,
                                // CaptureQty 6 adds Quantity to the MINUS totals; CaptureQty 12
                                // adds it to ADD.
                                if (stkDocDet.Onhand > stkDocDet.CaptureQty) {
                                    sumSubOH += stkDocDet.Quantity;
                                    sumSubTot += stkDocDet.TotalExcl;
                                } else {
                                    sumAddOH += stkDocDet.Quantity;
                                    sumAddTot += stkDocDet.TotalExcl;
                                }
                                // For a replace, on-hand after is the captured count itself, not
                                // Onhand plus or minus Quantity.
                                OnhandDif = stkDocDet.CaptureQty;
                                AdjLabel = "Replace Onhand";
                                break;
                            case "S":
                                sumSubOH += stkDocDet.Quantity;
                                sumSubTot += stkDocDet.TotalExcl;
                                OnhandDif -= stkDocDet.Quantity;
                                AdjLabel = "Subtract from Onhand";
                                break;
                            case "U":
                                sumUnchOH += stkDocDet.Quantity;
                                sumUnchTot += stkDocDet.TotalExcl;
                                AdjLabel = "Unchanged";
                                break;
                            // An unknown adjust type is labelled Unchanged but, unlike "U", adds
                            // nothing to any total.
                            default:
                                AdjLabel = "Unchanged";
                                break;
                        }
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
                        // VAT rate is rounded to a whole percent, so 15.0 prints as "15%".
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
            // Each summary column gets a third of the divider width, rounded down. Example: 48
            // gives 16 per column, and 40 gives 13, leaving one position unused.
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
            // Unchanged lines have no row of their own, but their quantity and value are included
            // in this net line.
            slip.append(Utils.FullSizeString("NETT ADJUSTMENT", " ", chunk));
            slip.append(Utils.FullSizeString(Utils.formatWeight(sumUnchOH + 0.0d + sumAddOH + sumSubOH), " ", chunk));
            slip.append(Utils.FullSizeString(Utils.format2Decimal(sumUnchTot + 0.0d + sumAddTot + sumSubTot), " ", chunk));
            slip.append("\n");
            slip.append("\n");
            if (!isPlain) {
                slip.append(PrinterCommands.V_ALIGN(0));
                slip.append(PrinterCommands.V_ALIGN(1));
                // Barcode data is "61" followed by the document number padded with "0" to 10
                // characters, so the code keeps a fixed length for any DocNo up to 10 digits.
                slip.append(Utils.ByteString(charCode, PrinterCommands.getPrintBarCode("61" + Utils.FullSizeString(String.valueOf(stkDocHdr.DocNo), "0", 10), 4, 80, 3, 2)));
                slip.append("\n");
                slip.append(PrinterCommands.V_ALIGN(0));
            }
            // Print time and the current user code are stamped on every slip, including plain
            // ones.
            slip.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date()));
            slip.append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n");
            slip.append(Utils.CharReplicate("\n", cnt));
            // The cut command goes after the trailing blank lines, so the feed is sent before the
            // cut.
            if (isPaperCut) {
                slip = slip.append(PrinterCommands.CUT_PAPER());
                return slip;
            }
            return slip;
        } catch (Exception e) {
            // The exception is not logged or rethrown here. The caller only gets the partial slip.
            e.fillInStackTrace();
            return slip;
        }
    }
}
