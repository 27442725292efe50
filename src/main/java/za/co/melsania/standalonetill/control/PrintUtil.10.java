package za.co.melsania.standalonetill.control;
import android.graphics.Bitmap;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.DOCDetails;
import za.co.melsania.genesissystems.model.DOCHeader;
import za.co.melsania.genesissystems.model.POSTillMaster;
import za.co.melsania.genesissystems.model.SysBranch;
import za.co.melsania.genesissystems.model.SysSalesRep;

public class PrintUtil {

    public static StringBuilder Park_Slip(Bitmap Logo, SysBranch SYSBRANCH, POSTillMaster MASTER, SysSalesRep REP,DOCHeader HEADER, List<DOCDetails> DETAILS_List, String Item_Details_Opt) {
        String PrinterCharSet = "";
        int PrinterNewLines = 5;
        boolean Cutter = false;
        StringBuilder StringPrint = new StringBuilder();
        // A missing or non-positive setting 308 falls back to 5 blank feed lines.
        PrinterNewLines = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308));
        if (PrinterNewLines <= 0) {
            PrinterNewLines = 5;
        }
        PrinterCharSet = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);
        // The cut command is added only when setting 307 is "Y", ignoring case.
        Cutter = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
        // A null HEADER returns an empty builder with no reset, feed lines or cut command.
        if (HEADER != null) {
            try {
                // When setting 304 is "Y", every bold and V_ALIGN command below is left out and
                // only plain text is sent.
                boolean NoBold = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y");
                String SepChar = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 42);
                // An empty setting 42 falls back to "*" as the separator character.
                if (SepChar.isEmpty()) {
                    SepChar = "*";
                }
                int CharPerLine = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 41));
                // The reset comes first so no earlier printer mode carries into this slip.
                StringPrint.append(PrinterCommands.RESET());
                StringPrint.append(MySlipTitle("*** PARK SALE ***", "", Logo));
                if (SYSBRANCH != null) {
                    StringPrint.append(MyBranchInfo(SYSBRANCH));
                }
                if (!HEADER.DocNo.isEmpty()) {
                    StringPrint.append("Park No. :");
                    // Bold on and off are always emitted as a pair around the value, both encoded
                    // with the charset from setting 309.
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
                    // A null MASTER still prints the "/" with nothing after it.
                    StringPrint.append((MASTER != null) ? MASTER.NAME : "");
                    if (!NoBold) {
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.boldOff()));
                    }
                    StringPrint.append("\n");
                }
                // With no rep, or a rep without a code, the line falls back to the plain
                // HEADER.SalesRep text.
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
                // The customer line depends on Name being non-empty, but it prints Account in
                // front of it.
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
                // Non-empty address parts are joined with ", " and no leading comma. For example,
                // "", "B", "", "D" gives "B, D", and all-empty parts print no Address line.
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

                // V_ALIGN(1) applies only to the separator line, and V_ALIGN(0) restores the
                // previous setting after it.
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
                    case "3":
                        if (!NoBold) {
                            StringPrint.append(PrinterCommands.V_ALIGN(1));
                        }
                        StringPrint.append("I T E M   D E T A I L S\n");
                        if (!NoBold) {
                            StringPrint.append(PrinterCommands.V_ALIGN(0));
                        }
                        for (DOCDetails DB : DETAILS_List) {
                            StringBuilder C = new StringBuilder();
                            String Description = DB.Description1;
                            String ItemCode = DB.StockCode;
                            // A non-empty LinkCode is shown instead of StockCode.
                            if (!DB.LinkCode.isEmpty()) {
                                ItemCode = DB.LinkCode;
                            }
                            double LineVal = DB.LineTotal;
                            // When till parameter 82 is "Y", POSCSH or POSASL lines with stock
                            // type "E" print with the sign flipped, e.g. a LineTotal of 25.00
                            // prints as -25.00. Only the printed line value changes; Park Value
                            // below still uses HEADER.TotalIncl.
                            if (Utils.Number_Map_String(GENESIS.USER_TIL_Param, 82).equalsIgnoreCase("Y")) {
                                if ((DB.TXTP.equalsIgnoreCase("POSCSH") || DB.TXTP.equalsIgnoreCase("POSASL")) && DB.StockType.equalsIgnoreCase("E")) {
                                    LineVal = -1D * LineVal;
                                }
                            }

                            StringPrint.append(C.append(Description).append("\n").append("Item Code: ").append(ItemCode).append(" | ").append(DB.BarCode).append("\n"));
                            if (!NoBold) {
                                StringPrint.append(PrinterCommands.V_ALIGN(2));
                            }
                            // When setting 943 is "Y", the line starts with the VAT rate rounded
                            // to a whole number, e.g. 14.5 prints as "15%".
                            if (Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 943).equalsIgnoreCase("Y")) {
                                StringPrint.append(Math.round(DB.VATRate)).append("%  ").append(Utils.formatWeight(DB.Quantity)).append(" @ ").append(Utils.format2Decimal(DB.Price)).append("    ").append(Utils.format2Decimal(LineVal)).append("\n");
                            } else {
                                StringPrint.append(Utils.formatWeight(DB.Quantity)).append(" @ ").append(Utils.format2Decimal(DB.Price)).append("    ").append(Utils.format2Decimal(LineVal)).append("\n");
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
                        // This branch prints description and codes only, with no quantity, price
                        // or value.
                        for (DOCDetails DB : DETAILS_List) {
                            StringBuilder C = new StringBuilder();
                            String Description = DB.Description1;
                            String ItemCode = DB.StockCode;
                            if (!DB.LinkCode.isEmpty()) {
                                ItemCode = DB.LinkCode;
                            }
                            StringPrint.append(C.append(Description).append("\n").append("Item Code: ").append(ItemCode).append(" | ").append(DB.BarCode).append("\n"));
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
                // The total comes from HEADER.TotalIncl, not from summing the printed lines.
                StringPrint.append("Park Value: ").append(Utils.FullSizeString(Utils.format2Decimal(HEADER.TotalIncl), " ", 12)).append("\n");
                StringPrint.append("\n");

                // With NoBold set, the barcode is skipped entirely along with the alignment
                // commands. Alignment is reset to 0 before switching to 1 so the value line's
                // setting doesn't carry into the barcode.
                if (!NoBold) {
                    StringPrint.append(PrinterCommands.V_ALIGN(0));
                    StringPrint.append(PrinterCommands.V_ALIGN(1));
                    if (!HEADER.DocNo.isEmpty()) {
                        // Barcode data is "61" followed by DocNo filled with "0" by FullSizeString
                        // to width 10. It is printed only when bold is allowed and DocNo is
                        // non-empty.
                        StringPrint.append(Utils.ByteString(PrinterCharSet, PrinterCommands.getPrintBarCode("61" + Utils.FullSizeString(HEADER.DocNo, "0", 10), 4, 80, 3, 2)));
                        StringPrint.append("\n");
                    }
                    StringPrint.append(PrinterCommands.V_ALIGN(0));
                }


                // The print time and current user code come after the barcode and before the feed
                // lines.
                StringPrint.append("PRINT TIME: " + GENESIS.DTO.format(new Date()) + " [" + GENESIS.CURRENT_USERCODE + "]").append("\n");

                // The feed lines go in before the cut command, so the cut follows the blank space.
                StringPrint.append(Utils.CharReplicate("\n", PrinterNewLines));
                if (Cutter) {
                    // append returns the same builder, so this assignment leaves StringPrint
                    // unchanged.
                    StringPrint = StringPrint.append(PrinterCommands.CUT_PAPER());
                }

            } catch (Exception ex) {
                // Any exception, including a null header field, a null Item_Details_Opt or a null
                // DETAILS_List, stops the build. The caller still gets whatever was appended so
                // far, which may lack the feed lines and cut.
                ex.fillInStackTrace();
            }
        }
        return StringPrint;
    }

}
