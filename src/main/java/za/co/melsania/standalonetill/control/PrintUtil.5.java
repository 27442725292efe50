package za.co.melsania.standalonetill.control;
import android.graphics.Bitmap;
import java.util.Date;
import java.util.List;

import za.co.melsania.genesissystems.GENESIS;
import za.co.melsania.genesissystems.control.Utils;
import za.co.melsania.genesissystems.control.printers.PrinterCommands;
import za.co.melsania.genesissystems.model.STKGRVDETL;
import za.co.melsania.genesissystems.model.STKGRVHEAD;
import za.co.melsania.genesissystems.model.STKSTakeHead;
import za.co.melsania.genesissystems.model.STKSTakeSummary;
import za.co.melsania.genesissystems.model.SYSWH;
import za.co.melsania.genesissystems.model.SysBranch;

/**
 * Static builders for printed slips. Each returns a StringBuilder ready to send to the printer,
 * shaped by system settings for line width, separator, footer feed, font, plain text and paper
 * cut.
 */
public class PrintUtil
{
     //Stock Taking - Counting Slip
     public static StringBuilder STKTAKE_Slip(Bitmap imgLogo, SysBranch BR, STKSTakeHead S, SYSWH SWH, List<STKSTakeSummary> ItemList, String PDet)
     {
          // Builds the stock-take counting slip as one string of text and, unless plain text is
          // set, printer commands. An empty builder is returned when S is null. BR and SWH may be
          // null.
          StringBuilder mLoad = new StringBuilder();

          String sFooterSpace = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 308); //blank lines fed after the footer
          int mFooterSpace = Utils.String2Int(sFooterSpace);
          // A zero or negative value from the setting falls back to 5 fed lines.
          if (mFooterSpace <= 0)
               mFooterSpace = 5; //default is "5" Lines

          String printFont = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 309);

          // The setting is compared case-insensitively. Anything other than "Y", including an
          // empty setting, keeps printer commands on.
          boolean printPlainText = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 304).equalsIgnoreCase("Y"); //Will not use any printer commands if TRUE
          boolean cutPaper = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS, 307).equalsIgnoreCase("Y");
          if (S != null)
          {
               try
               {
                    String mSetupLineChar = Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,42); //Line Separator char
                    // An empty setting falls back to "*" as the separator character.
                    if (mSetupLineChar.isEmpty())
                         mSetupLineChar = "*"; //default separator
                    // Unlike the separator character, the width has no fallback. Whatever
                    // String2Int returns is used for every separator and totals line.
                    int mSetupLineWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41)); //Line Width

                    // RESET is appended even when printPlainText is set. Every later command is
                    // guarded by that flag except the paper cut, which follows setting 307 alone.
                    mLoad.append(PrinterCommands.RESET());
                    {
                         mLoad.append( MySlipTitle("*** STOCK TAKING ***", S.Details, imgLogo) );
                         if (BR!=null)
                              mLoad.append( MyBranchInfo(BR) );
                    }

                    {
                         // A batch number of 0 or less is left off this line, though the barcode
                         // below still encodes it.
                         if (S.BatchNo>0)
                         {
                              mLoad.append("No. :");
                              // Bold on and off sit under the same flag, so they always come as a
                              // pair. Only the value is bolded; the label and the newline stay
                              // outside.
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

                              // The warehouse name is used only when the looked-up record carries
                              // a code. With WHNAME "Main" and S.WH "W1" the line reads "Main
                              // [W1]"; otherwise it reads just "W1".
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
                              // A null Status makes Java's string switch throw, which lands in the
                              // catch. An unrecognised code prints the default text instead.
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
                         // The separator uses the configured character and width. It is wrapped in
                         // V_ALIGN(1) and V_ALIGN(0), so the item section starts back in mode 0.
                         mLoad.append(Utils.CharReplicate(mSetupLineChar, mSetupLineWidth));
                         mLoad.append("\n");
                         if (!printPlainText)
                              mLoad.append( PrinterCommands.V_ALIGN(0));
                    }

                    //Print item details by detail level

                    String mDetailLevel = PDet.trim().toUpperCase();
                    // Only detail levels "2" and "3" print item lines. Any other value, including
                    // blank, goes straight to the totals. Trimming and upper-casing first let " 2
                    // " match as well.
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
                                   mLoad.append(mItem.Description1 + "\n" + "Item Code: "+ mItem.StockCode+"\n");
                                   if (!printPlainText)
                                        mLoad.append(PrinterCommands.V_ALIGN(1));
                                   //----------------------
                                   mLoad.append("OnHand Before: ").append(Utils.formatWeight(mItem.Onhand));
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
                                   // At level 3 the count and cost line is printed in mode 2. The
                                   // separator then uses mode 1 before returning to mode 0 for the
                                   // next item.
                                   if (!printPlainText)
                                        mLoad.append(PrinterCommands.V_ALIGN(2));
                                   //----------------------
                                   mLoad.append("Count: ").append(Utils.formatWeight(mItem.TotalCount)).append(" @ ").append(Utils.formatDecimal(mItem.CostExcl)).append(" \n");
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
                    // Each value is padded with "." to 12 characters, then label plus value is
                    // padded with spaces to the configured line width. This keeps the three totals
                    // lined up.
                    mLoad.append(Utils.FullSizeString("ADJUSTMENT VALUE:" + Utils.FullSizeString(Utils.format2Decimal(S.AdjustValue),".",12), " ", mSetupLineWidth)).append("\n");
                    mLoad.append(Utils.FullSizeString("STOCK VALUE:" + Utils.FullSizeString(Utils.format2Decimal(S.StockValue),".",12), " ", mSetupLineWidth)).append("\n");
                    mLoad.append(Utils.FullSizeString("COUNT VALUE:" + Utils.FullSizeString(Utils.format2Decimal(S.CountValue),".",12), " ", mSetupLineWidth)).append("\n");
                    mLoad.append("\n");

                    if (!printPlainText)
                    {
                         mLoad.append(PrinterCommands.V_ALIGN(0));
                         mLoad.append(PrinterCommands.V_ALIGN(1));

                         // The barcode payload is the fixed prefix "61" followed by the batch
                         // number, padded with "0" to 10 characters by FullSizeString. It is a
                         // command sequence, so it is emitted only when printer commands are
                         // allowed.
                         mLoad.append(Utils.ByteString(printFont,
                                 PrinterCommands.getPrintBarCode("61"+Utils.FullSizeString(String.valueOf(S.BatchNo),"0",10), 4, 80, 3, 2))).append("\n");

                         mLoad.append(PrinterCommands.V_ALIGN(0));
                    }
                    // The print time is formatted by GENESIS.DTO and tagged with the current user
                    // code. Every print of the same slip therefore differs on this line.
                    mLoad.append("PRINT TIME: ").append(GENESIS.DTO.format(new Date())).append(" [").append(GENESIS.CURRENT_USERCODE).append("]\n");

                    // Blank lines are fed before the optional cut so the last printed line clears
                    // the printer.
                    mLoad.append(Utils.CharReplicate("\n",mFooterSpace)); // Just to get document free from the printer
                    if (cutPaper)
                         mLoad = mLoad.append(PrinterCommands.CUT_PAPER());
               }
               catch (Exception Er)
               {
                    // Any exception is caught here and the builder is still returned with whatever
                    // was appended before the failure. This includes a null Status, PDet or
                    // ItemList. A caller can therefore get a truncated slip with no totals,
                    // barcode, footer or cut.
                    Er.fillInStackTrace();
               }
          }
          return mLoad;
     }


     //Stock Receiving Slip / Stock Return Slip
     public static StringBuilder GRV_Slip(Bitmap imgLogo, String Rprint, SysBranch BR, STKGRVHEAD S, List<STKGRVDETL> ItemList, String PDet)
     {
          // Builds a receiving or stock return slip in the same way. An empty builder is returned
          // when S is null, and BR may be null.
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
                    if (mSetupLineChar.isEmpty())
                         mSetupLineChar = "*"; //default separator
                    int mSetupLineWidth = Utils.String2Int(Utils.Number_Map_String(GENESIS.SYSTEM_SETTINGS,41)); //Line Width

                    String mSuffix = "";
                    {
                         // Rprint is read before anything is appended, so a null value leaves the
                         // returned builder empty. Only "Y", in any case, adds the re-print suffix
                         // to the title.
                         if (Rprint.equalsIgnoreCase("Y")) {mSuffix = " RE-PRINT";}
                         mLoad.append(PrinterCommands.RESET());
                         // TXTP "STKRTD" switches both the title and the number label below to the
                         // return wording. Any other type prints as a receiving slip.
                         if (S.TXTP.equalsIgnoreCase("STKRTD"))
                              mLoad.append( MySlipTitle("*** STOCK RETURN ***", mSuffix, imgLogo) );
                         else
                              mLoad.append( MySlipTitle("*** GRV ***", mSuffix, imgLogo) );

                         if (BR!=null)
                              mLoad.append( MyBranchInfo(BR) );
                    }

                    //GRV No.
                    {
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

                         // An order number of 0 is treated as none and the line is omitted.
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

                         if (!S.Name.isEmpty())
                         {
                              mLoad.append("Supplier: ");
                              if (!printPlainText)
                                   mLoad.append(Utils.ByteString(printFont, PrinterCommands.boldOn()));
                              // The account is always printed, and the name is added in brackets
                              // only when non-empty, e.g. "SUP01[ABC]".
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
                                   // A non-empty LINKCODE replaces STOCKCODE as the printed item
                                   // code. The barcode is appended after it either way.
                                   if (!mItem.LINKCODE.isEmpty())
                                        tCode = mItem.LINKCODE;
                                   tItemInfo.append(tTempItem).append("\n")
                                           .append("Item Code: ").append(tCode);
                                   tItemInfo.append(" | ").append(mItem.BARCODE);
                                   tItemInfo.append("\n");
                                   // The base reference line appears only at detail level 2, and
                                   // only when BASEREF is non-empty.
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
                                   // The quantity line is printed under mode 2. When setting 943
                                   // is "Y" it starts with the tax rate rounded to a whole
                                   // percent, so a rate of 15.0 gives "15%  ".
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
                    mLoad.append(Utils.CharReplicate(mSetupLineChar,mSetupLineWidth));
                    mLoad.append("\n");
                    if (!printPlainText)
                         mLoad.append(PrinterCommands.V_ALIGN(0));

                    //Totals
                    mLoad.append(Utils.FullSizeString(" GRV EXCL.: " + Utils.FullSizeString(Utils.format2Decimal(S.GRVTOTALEXCL)," ",12), " ", mSetupLineWidth)).append("\n");
                    mLoad.append(Utils.FullSizeString(" GRV VAT  : " + Utils.FullSizeString(Utils.format2Decimal(S.GRVTAX)," ",12), " ", mSetupLineWidth)).append("\n");
                    mLoad.append(Utils.FullSizeString(" GRV INCL.: " + Utils.FullSizeString(Utils.format2Decimal(S.GRVTOTALINCL)," ",12), " ", mSetupLineWidth)).append("\n");
                    mLoad.append("\n");

                    //Barcode
                    if (!printPlainText)
                    {
                         mLoad.append(PrinterCommands.V_ALIGN(0));
                         mLoad.append(PrinterCommands.V_ALIGN(1));
                         if (!S.GRVNO.isEmpty())
                         {
                              // Same payload format as the stock take slip, but built from GRVNO.
                              // It is skipped when GRVNO is empty, so the barcode never holds
                              // padding alone.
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
               catch (Exception Er)
               {
                    // Same as the stock take slip: any exception ends output early and the partly
                    // built builder is returned. A truncated slip comes back with no error.
                    Er.fillInStackTrace();
               }
          }
          return mLoad;
     }
}
